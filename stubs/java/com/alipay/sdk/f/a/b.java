// Stand-in for the Alipay SDK's result parser (short name com.alipay.sdk.f.a.b from the
// obfuscated SDK the app used), written for this project with only the member the app reads:
// field a, the resultStatus of a result string "resultStatus={..};memo={..};result={..}"
// as com.alipay.sdk.app.PayTask answers it (null when the string has none).
package com.alipay.sdk.f.a;

public class b {

	/** The resultStatus: "9000" paid, "8000" pending, anything else failed. */
	public String a;

	public b(String raw) {
		a = value(raw, "resultStatus");
	}

	/** The text between "key={" and the next "}" in raw, or null. */
	private static String value(String raw, String key) {
		if (raw == null) return null;
		for (String part : raw.split(";")) {
			String p = part.trim();
			if (p.startsWith(key + "={")) {
				int end = p.lastIndexOf('}');
				if (end < key.length() + 2) return null;
				return p.substring(key.length() + 2, end);
			}
		}
		return null;
	}
}
