/*
 * Base for the app tests: each test gets its own SchoolServer, started before and stopped after,
 * plus static helpers that drive Robolectric's main looper. A test builds an activity, calls
 * waitUntil while the app's background requests answer, then follows the next started intent. Once
 * a child activity finishes, the test hands its result to the parent with returnResult. describe
 * and snapshot only read the view tree, so they can be called at any point.
 */
package cn.melrodor.jxtapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * Runs the app under Robolectric against a freshly seeded stand-in school server.
 * The app's requests run on their own threads and answer through the main looper,
 * so waitUntil idles the looper until the expected screen state shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected SchoolServer server;

	@Before
	public void startServer() {
		server = SchoolServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper, letting delayed hand-overs come due, until the condition holds,
	 * or fails after 20 s.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, while each round advances the looper's virtual clock by
		// 200 ms; the 20 ms sleep gives the request threads real time to answer.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// A null answer counts as false, and an exception from the condition ends the wait and
			// fails the test. The condition is checked before the deadline, so one true on the
			// last round still passes.
			if (Boolean.TRUE.equals(condition.call())) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
			Thread.sleep(20);
		}
	}

	/** Opens the activity that the given one started last, as Android would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A missing intent, or one for another class, fails with what was actually started;
		// getNextStartedActivity also consumes the intent, so a second follow sees the start after
		// it.
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		// Built from the captured intent so its extras reach the new activity, which setup takes
		// through create, start and resume.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	protected static void returnResult(Activity caller, Activity finished) {
		// Passes the finished activity's own starting intent, which lets Robolectric match it to
		// the caller's pending request and deliver the code and data to its onActivityResult.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The texts of the visible text views of a screen, one per line. */
	protected static String describe(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden buttons
		// and rows never appear in the text.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons and edit fields are TextViews too, so their labels and contents are listed;
		// empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	protected static File snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window not yet laid out reports 0, and createBitmap rejects a zero size, so 480 by 800
		// is used then.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on first use; a picture of the same name is overwritten.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
