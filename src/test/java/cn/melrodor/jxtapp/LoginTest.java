/*
 * Tests signing in. A fresh MainActivity starts LoginActivity, and logIn fills account and
 * password and taps the button. Success shows once the login activity finishes and its result is
 * handed back to main, which then sets up the home tab.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	private LoginActivity openLogin(MainActivity main) {
		return follow(main, LoginActivity.class);
	}

	private static void logIn(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.username)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void teacherLogsInAndSeesTheHomeTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = openLogin(main);
		logIn(login, "T1001", "123456");
		// The login activity finishes only after the server accepts the account.
		waitUntil(login::isFinishing);
		// Main reacts to the returned result; without it no home fragment is added.
		returnResult(main, login);

		// The teacher account is stored with pageFlag "2".
		assertEquals("2", main.getSharedPreferences("client_preferences", 0).getString("pageFlag", ""));
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.Container) != null);
		FirstFragment home = (FirstFragment) main.getFragmentManager().findFragmentById(R.id.Container);
		// The home tab loads the teacher page for the signed-in uid.
		assertTrue(home.getUrl(), home.getUrl().contains("teacher.jsp?uid="));
	}

	@Test
	public void wrongPasswordAndEmptyAccountAreRefused() throws Exception {
		LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
		logIn(login, "T1001", "654321");
		// The wrong password is reported from the server's answer, so the toast needs a wait.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		logIn(login, "", "123456");
		// The toast is asserted without waiting, so it must be shown during the click itself.
		assertEquals(login.getString(R.string.noUsername), ShadowToast.getTextOfLatestToast());
	}
}
