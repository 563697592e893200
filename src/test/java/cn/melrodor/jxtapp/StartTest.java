/*
 * Checks a cold start: after five seconds on the main looper's clock, the splash opens
 * `MainActivity`, which opens `LoginActivity` for a remembered uid. It also checks that the start
 * copies the test server's address into "eeePhone", stores the same PASSWORD value that
 * `WebBridgeTest.PW` holds, and starts the service by its action.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

	/** Splash, then after 5 s the main screen, which (logged out) opens login. */
	@Test
	public void splashLeadsToMainAndLogin() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("client_preferences", 0);
		// A remembered uid that is no longer logged in: the start still asks its password.
		prefs.edit().putString("UID", "UT1001").commit();

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// `idleFor` moves the looper's clock forward, so the splash's delayed work runs without
		// any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MainActivity main = follow(welcome, MainActivity.class);
		follow(main, LoginActivity.class);

		assertEquals(server.baseUrl(), prefs.getString("eeePhone", ""));
		// PASSWORD is stored after the screens have opened, so the test waits for it instead of
		// reading it at once.
		waitUntil(() -> "E1DB6F0379E148A24BE84916D1457BD0".equals(prefs.getString("PASSWORD", "")));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("cn.melrodor.jxtapp.NotificationService", service.getAction());
	}
}
