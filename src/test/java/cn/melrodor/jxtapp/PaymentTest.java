/*
 * Drives the app's payment flow with Robolectric against the test server that `AppTestCase`
 * provides. The payment home lists a parent's records, its menu item opens step one, step one
 * checks a name and phone with the server, and step two pays through the `PayTask` stub.
 * `paymentHome` writes the preferences the screens read (uid, page flag, phone, server address)
 * before it builds the activity, so every test goes through it or through `stepOne`. The stub's
 * result status is static, so `unpaidAgain` clears it after each test.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTestCase {

	/**
	 * `PayTask`'s result status is static and outlives a test, so it is reset here and the next
	 * test starts with payments unpaid (6001).
	 */
	@After
	public void unpaidAgain() {
		PayTask.setResultStatusForTest(null);
	}

	private static String screen(Activity activity) {
		return describe(activity.getWindow().getDecorView());
	}

	/** The payment home of parent P2001, as the member centre's 数字校园缴费 opens it. */
	private OnpayMainActivity paymentHome() throws Exception {
		// The activity reads these on setup, so they must be committed before it is built. A "UP…"
		// uid with `pageFlag` "3" is what `WebBridgeTest.logIn` writes for a parent.
		RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit()
				.putString("UID", "UP2001").putString("pageFlag", "3").putString("PHONE", "13800000001")
				.putString("eeePhone", server.baseUrl()).commit();
		OnpayMainActivity home = Robolectric.buildActivity(OnpayMainActivity.class).setup().get();
		// The record list arrives from the server after setup, so a "支付状态：" line shows that at
		// least one record has been drawn.
		waitUntil(() -> screen(home).contains("支付状态："));
		return home;
	}

	private static void submit(OnpayFirstActivity first, String name, String phone) {
		((EditText) first.findViewById(R.id.edtName)).setText(name);
		((EditText) first.findViewById(R.id.edtPhone)).setText(phone);
		// The click starts the server check. Its answer comes later, as a toast or as a started
		// activity, which callers wait for.
		first.findViewById(R.id.btnFirst).performClick();
	}

	private OnpayFirstActivity stepOne() throws Exception {
		OnpayMainActivity home = paymentHome();
		// The options item `R.id.publish` is how a new payment is started from the home.
		shadowOf(home).clickMenuItem(R.id.publish);
		return follow(home, OnpayFirstActivity.class);
	}

	@Test
	public void paymentHomeListsTheRecordsAndStartsAPayment() throws Exception {
		OnpayMainActivity home = paymentHome();
		assertTrue(screen(home).contains("班级：三年级一班\n学生姓名：张小明   手机号：13800000001\n支付方式：支付宝   金额：100.00元\n支付状态：已缴费\n"));
		shadowOf(home).clickMenuItem(R.id.publish);
		OnpayFirstActivity first = follow(home, OnpayFirstActivity.class);
		assertEquals("13800000001", ((EditText) first.findViewById(R.id.edtPhone)).getText().toString());
	}

	@Test
	public void stepOneShowsTheServersAnswer() throws Exception {
		OnpayFirstActivity first = stepOne();
		// An empty name is refused before any request, so the toast is asserted without waiting.
		submit(first, "", "13800000001");
		assertEquals("学生姓名 不能为空", ShadowToast.getTextOfLatestToast());
		// Each row holds a name, a phone and the refusal toast the server's answer leads to. Only
		// the pair submitted after the loop passes on to step two.
		String[][] answers = {
				{ "王五", "13800000001", "学生姓名或者家长手机号码输入有误，请核对！！" },
				{ "张小华", "13800000001", "本期您已经成功缴费，无需重复缴费，谢谢！！" },
				{ "吴小明", "13800000004", "学校暂不支持网上支付数字校园缴费，谢谢！！" },
				{ "李小龙", "13900000002", "学校暂未设置数字校园网上支付缴费金额，谢谢！！" } };
		for (String[] answer : answers) {
			submit(first, answer[0], answer[1]);
			// Every answer replaces the previous toast, so waiting for this exact text proves that
			// this answer arrived.
			waitUntil(() -> answer[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		submit(first, "张小明", "13800000001");
		waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent second = shadowOf(first).peekNextStartedActivity();
		assertEquals(OnpaySecondActivity.class.getName(), second.getComponent().getClassName());
		// The amount is passed as the text the server gave, "100.00", the same figure the home
		// list shows as 金额.
		assertEquals("100.00", second.getStringExtra("amount"));
	}

	@Test
	public void stepTwoPaysOnlyWhenAlipayAnswersPaid() throws Exception {
		OnpayFirstActivity first = stepOne();
		submit(first, "张小明", "13800000001");
		waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		OnpaySecondActivity second = follow(first, OnpaySecondActivity.class);
		assertTrue(screen(second).contains("学校：阳光实验小学\n班级：三年级一班\n学生姓名：张小明\n缴费金额：100.00元\n"));

		// With no status set, the stub answers 6001, which the app shows as 支付失败. A freshly built
		// home then still lists the record as 未缴费.
		second.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen(paymentHome()).contains("支付状态：未缴费"));
		// 8000 is treated as pending: a toast is shown, but the screen stays open.
		PayTask.setResultStatusForTest("8000");
		second.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());

		// 9000 is paid: the screen finishes and reopens the home with `FLAG_ACTIVITY_CLEAR_TOP`,
		// where the record no longer shows 未缴费.
		PayTask.setResultStatusForTest("9000");
		second.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(second.isFinishing());
		assertTrue((shadowOf(second).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		OnpayMainActivity home = follow(second, OnpayMainActivity.class);
		waitUntil(() -> screen(home).contains("支付状态："));
		assertFalse(screen(home).contains("未缴费"));
	}
}
