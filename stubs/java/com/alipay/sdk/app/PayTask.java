// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this project with
// only the members the app calls. It is a billing stand-in: it contacts nothing and charges
// nothing, so every payment comes back unpaid (resultStatus 6001, "cancelled", or 4000 when
// there is no order string). Only a test may make it answer otherwise, through
// setResultStatusForTest. The result string has the form
//   resultStatus={6001};memo={...};result={...}
// and com.alipay.sdk.f.a.b reads its resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String testResultStatus;

	/** The activity is not used: this stand-in shows no payment screen. */
	public PayTask(Activity activity) {
	}

	/**
	 * TEST ONLY: the resultStatus the next payments answer ("9000" = paid, "8000" = pending,
	 * anything else = failed); null (the default) goes back to unpaid. The app never calls it.
	 */
	public static void setResultStatusForTest(String status) {
		testResultStatus = status;
	}

	/** Pays the order described by payInfo; answers the result string (see the top comment). */
	public String pay(String payInfo) {
		String status = testResultStatus;
		String memo;
		String result = "";
		if (status != null) {
			memo = "test result " + status;
			if ("9000".equals(status)) result = payInfo == null ? "" : payInfo;
		} else if (payInfo == null || payInfo.length() == 0) {
			status = "4000";
			memo = "no order information";
		} else {
			status = "6001";
			memo = "payment not made: no payment service in this build";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
