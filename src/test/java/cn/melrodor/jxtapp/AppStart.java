/*
 * Drives a first launch screen by screen. It builds the welcome activity and lets five seconds of
 * main-looper time pass, so a start it posts with a delay up to that long can run. It then follows
 * the started intents from welcome to main to login. show prints and draws each screen with the
 * helpers of AppTestCase.
 */
package cn.melrodor.jxtapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (see README): launches WelcomeActivity against the
 * stand-in school server and follows the app as a user would, printing what each screen
 * shows and saving a picture of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome, "1-welcome");
		// Advances the looper's virtual clock rather than sleeping; without it the main activity
		// has not been started yet and follow fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MainActivity main = follow(welcome, MainActivity.class);
		show(main, "2-main");
		LoginActivity login = follow(main, LoginActivity.class);
		show(login, "3-login");
	}

	private static void show(Activity activity, String name) throws Exception {
		// Drains queued main-looper work first, so the printed texts and the picture show the
		// screen after its pending updates.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		System.out.print(describe(activity.getWindow().getDecorView()));
		System.out.println("   picture: " + snapshot(activity, name));
	}
}
