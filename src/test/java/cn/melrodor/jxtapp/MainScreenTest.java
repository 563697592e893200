/*
 * Robolectric tests of the main screen and the settings and about screens it leads to. They cover
 * tab switching by click and swipe after a teacher or parent logs in, the send dialog's rows, the
 * option grid, cache clearing, the version check with its update download, the back key, and the
 * alarm that posts unread-count notices. Small static helpers drive the UI: tab clicks the bottom
 * bar, fling feeds a down, move and up sequence to the activity's touch listener, and confirm
 * presses the newest alert's positive button; labels and shown read the state back. The tests
 * share one school server, whose app version and running state some of them change, and
 * Robolectric's static records of dialogs and toasts, which are reset before waiting for a new
 * one.
 */
package cn.melrodor.jxtapp;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static cn.melrodor.jxtapp.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import cn.melrodor.jxtapp.util.HttpUtil;

/**
 * The shadow applies to every test in this class, not only the about test that shows the share
 * action.
 */
@Config(shadows = MainScreenTest.NoPackageMonitor.class)
public class MainScreenTest extends AppTestCase {

	/** Robolectric's package manager cannot register the package monitor that the share action's model starts. */
	@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
	public static class NoPackageMonitor {
		/**
		 * The empty body takes the place of registration, so the monitor is never attached and
		 * never calls back.
		 */
		@Implementation
		protected void register(Context context, android.os.UserHandle user, android.os.Handler handler) {
		}
	}

	/**
	 * Passes null for the row view, so only the position and id reach the bar's item click
	 * listener; the always-true wait follows so the fragment switch can run before the caller
	 * checks shown().
	 */
	static void tab(MainActivity main, int index) throws Exception {
		((GridView) main.findViewById(R.id.gvBottomBar)).performItemClick(null, index, index);
		waitUntil(() -> true);
	}

	/** The bottom bar's labels, the highlighted one in brackets. */
	static String labels(MainActivity main) {
		GridView bar = main.findViewById(R.id.gvBottomBar);
		String s = "";
		// Reads exactly four cells and marks the one whose text colour equals huangseColor, so a
		// teacher on tab 1 gives 首页[发送]我的选项.
		for (int i = 0; i < 4; i++) {
			// A new view is built from the adapter for each position instead of reading the grid's
			// children, so the result does not depend on the grid having been laid out.
			TextView label = bar.getAdapter().getView(i, null, bar).findViewById(R.id.txtMenu);
			boolean on = label.getCurrentTextColor() == main.getResources().getColor(R.color.huangseColor);
			s += on ? "[" + label.getText() + "]" : label.getText();
		}
		return s;
	}

	/**
	 * Null when no fragment is attached to Container; the tests check its class to learn which tab
	 * is showing.
	 */
	static Object shown(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.Container);
	}

	/** A swipe on the content, handed to the touch listener the main screen registered on it. */
	static void fling(MainActivity main, float fromX, float toX) throws Exception {
		// Three events at y 300, 10 ms apart in event time, with the move halfway between; 400 to
		// 100 is a leftward swipe and 100 to 400 a rightward one.
		View content = main.findViewById(R.id.Container);
		main.onTouch(content, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		main.onTouch(content, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		main.onTouch(content, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 300, 0));
		waitUntil(() -> true);
	}

	/** Waits for the next alert dialog and presses its positive button. */
	static AlertDialog confirm() throws Exception {
		// The shadow's record is reset before the click, so a later confirm waits for a newly
		// shown dialog and does not return this one again.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		dialog.getButton(BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		return dialog;
	}

	@Test
	public void teacherTabsAskForLoginThenFollowTheRole() throws Exception {
		MainActivity main = main();
		// Taking this intent off the queue keeps it from being mistaken for a start caused later
		// in the test.
		shadowOf(main).getNextStartedActivity(); // tab 0 asked for login
		// Before login the options tab shows its fragment directly, while tab 1 is followed by the
		// login that logIn completes.
		tab(main, 3);
		assertTrue(shown(main) instanceof OptionFragment);
		tab(main, 1);
		logIn(main, "T1001");
		// After a teacher logs in, the tab-1 choice opens the dialog tagged publishDialog, and the
		// bar then labels tab 1 as 发送.
		waitUntil(() -> main.getFragmentManager().findFragmentByTag("publishDialog") != null);
		assertEquals("首页[发送]我的选项", labels(main));
		tab(main, 2);
		assertTrue(shown(main) instanceof HuiyuanFragment);
		fling(main, 400, 100); // left: the next tab
		assertTrue(shown(main) instanceof OptionFragment);
		// Three rightward swipes go from tab 3 back to tab 0, and the wait covers the home
		// fragment being created after the last swipe.
		for (int i = 0; i < 3; i++) fling(main, 100, 400); // right: the previous tab
		waitUntil(() -> shown(main) instanceof FirstFragment);
		assertTrue(((FirstFragment) shown(main)).getUrl().contains("teacher.jsp?uid=UT1001"));
		assertEquals("[首页]发送我的选项", labels(main));
	}

	@Test
	public void parentHomeAndMessagesTab() throws Exception {
		MainActivity main = main();
		logIn(main, "P2001");
		waitUntil(() -> shown(main) instanceof FirstFragment);
		// A parent's home page is houseMaster.jsp rather than teacher.jsp, and its tab 1 is
		// labelled 信息 and opens the received-messages list with flag myReceiveSms instead of a
		// send dialog.
		assertTrue(((FirstFragment) shown(main)).getUrl().contains("houseMaster.jsp?uid=UP2001"));
		tab(main, 1);
		assertEquals("首页[信息]我的选项", labels(main));
		assertEquals("myReceiveSms", follow(main, ListCommonActivity.class).getIntent().getStringExtra("flag"));
	}

	@Test
	public void sendDialogRowsOpenThePagesTheBridgeOpens() throws Exception {
		MainActivity main = main();
		logIn(main, "T1001");
		waitUntil(() -> shown(main) instanceof FirstFragment);
		JsBridge bridge = new JsBridge((FirstFragment) shown(main));
		Runnable[] pages = {bridge::sendBjtz, bridge::sendJtzy, bridge::sendZxbx};
		for (int i = 0; i < 3; i++) {
			// Tab 1 is clicked again each round so that the latest alert is a freshly shown send
			// dialog.
			tab(main, 1);
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
			Intent row = shadowOf(main).getNextStartedActivity();
			// The bridge call runs only after the row's intent is taken, so each
			// getNextStartedActivity returns the start that directly precedes it.
			pages[i].run();
			waitUntil(() -> true);
			Intent page = shadowOf(main).getNextStartedActivity();
			assertEquals(CommonWebActivity.class.getName(), row.getComponent().getClassName());
			assertEquals(page.getExtras().toString(), row.getExtras().toString());
		}
		tab(main, 2);
		waitUntil(() -> shown(main) instanceof HuiyuanFragment);
		// Resetting here means the wait below succeeds only on the dialog opened by the member
		// centre's first menu item, which must also list three rows.
		ShadowAlertDialog.reset();
		menu((HuiyuanFragment) shown(main), 0); // 发送信息
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
	}

	@Test
	public void optionsOpenSettingsAndAboutAndSettingsLogsOut() throws Exception {
		MainActivity main = main();
		logIn(main, "T1001");
		tab(main, 3);
		GridView grid = ((OptionFragment) shown(main)).getView().findViewById(R.id.gvMenu);
		// Cell 1 of the option grid is 关于 and cell 0 opens settings, which receives version 1.0.
		assertEquals("关于\n", describe(grid.getAdapter().getView(1, null, grid)));
		grid.performItemClick(null, 1, 1);
		follow(main, SystemAboutActivity.class);
		grid.performItemClick(null, 0, 0);
		SystemSetActivity set = follow(main, SystemSetActivity.class);
		assertEquals("1.0", set.version);
		set.findViewById(R.id.btnExit).performClick(); // 退出登录
		confirm();
		assertTrue(set.isFinishing());
		returnResult(main, set);
		assertEquals("0", prefs("ISLOGIN", "UID", "pageFlag", "PASSWORD"));
		assertTrue(shown(main) instanceof OptionFragment);
	}

	@Test
	public void settingsClearCacheCheckVersionDownloadAndAbout() throws Exception {
		main();
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class, new Intent().putExtra("version", "1.0"))
				.setup().get();
		ListView rows = set.findViewById(R.id.listMenu);
		assertEquals("关于V1.0版本\n", describe(rows.getAdapter().getView(2, null, rows)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A file in jxtApp_2015 on mounted storage, dated one second back, must be removed by the
		// confirmed clear-cache row, leaving the folder empty.
		File cached = new File(Environment.getExternalStorageDirectory(), "jxtApp_2015/b.png");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		cached.setLastModified(System.currentTimeMillis() - 1000);
		rows.performItemClick(null, 0, 0);
		confirm();
		assertEquals("已成功清除缓存！！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cached.getParentFile().list().length);

		// With the server at the app's own version, the check only toasts. After the server moves
		// to 1.1, a confirmed update with the card removed stops with the nosdcard message, and
		// one with the card mounted downloads the package and starts an install intent.
		rows.performItemClick(null, 1, 1);
		waitUntil(() -> "当前为最新版本，谢谢！！".equals(ShadowToast.getTextOfLatestToast()));
		server.setAppVersion("1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		rows.performItemClick(null, 1, 1);
		confirm();
		assertEquals(set.getString(R.string.nosdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		rows.performItemClick(null, 1, 1);
		assertEquals("发现新版本1.1，请更新！", shadowOf(confirm()).getMessage());
		// The download runs in the background, so the test peeks until the install intent appears
		// before taking it.
		waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// Once the package is written, the progress dialog stands at 100 and is no longer showing.
		assertEquals(100, set.progressDialog.getProgress());
		assertFalse(set.progressDialog.isShowing());
		rows.performItemClick(null, 2, 2);
		follow(set, SystemAboutActivity.class);
	}

	@Test
	public void aboutShowsTheVersionSharesTheLinkAndGoesUp() throws Exception {
		main();
		SystemAboutActivity about = Robolectric.buildActivity(SystemAboutActivity.class).setup().get();
		assertEquals("For Android V1.0\n", describe(about.findViewById(R.id.txtVersion)));
		assertTrue(shadowOf(about).getOptionsMenu().findItem(R.id.menu_share).getActionProvider() instanceof ShareActionProvider);
		Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.widget.ActivityChooserModel"), "get",
				from(Context.class, about), from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		Intent shared = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals("推荐下载手机数字校园网 " + server.baseUrl() + "download/jxtapp.apk", shared.getStringExtra(Intent.EXTRA_TEXT));
		// Pressing the home button starts the settings screen.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertEquals(SystemSetActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionAtStartDownloadsAndInstalls() throws Exception {
		server.setAppVersion("1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = main();
		AlertDialog update = confirm();
		assertEquals("系统更新 发现新版本1.1，请更新！", shadowOf(update).getTitle() + " " + shadowOf(update).getMessage());
		// The download is asynchronous, so the test waits until the next started intent is an
		// ACTION_VIEW.
		waitUntil(() -> Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
		File apk = new File(Environment.getExternalStorageDirectory(), "eee.apk");
		assertEquals(apk.getPath(), shadowOf(main).getNextStartedActivity().getData().getPath());
		assertTrue(apk.length() > 0);
		assertEquals(100, main.downloadDialog.getProgress());
		assertFalse(main.downloadDialog.isShowing());
	}

	@Test
	public void updateDownloadWithoutALengthOrOfAMissingFileFailsOnce() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress to
		// build the first URL.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // sent in chunks, with no Content-Length
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[4096]);
			}
		});
		chunked.start();
		server.setAppVersion("1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The loop makes two failing downloads, each on a new main screen: one from a server that
		// sends 4096 bytes with no length, and one of a file the school server does not have. Each
		// must toast the error exactly once, close the dialog and leave no eee.apk.
		for (String apk : new String[] {"http://127.0.0.1:" + chunked.getAddress().getPort() + "/jxtapp.apk", server.baseUrl() + "download/none.apk"}) {
			MainActivity main = main();
			// EEEURL is written after the screen starts but before confirm, so the download that
			// confirming starts uses this URL.
			RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit().putString("EEEURL", apk).commit();
			ShadowToast.reset();
			confirm();
			waitUntil(() -> ShadowToast.shownToastCount() > 0 && !main.downloadDialog.isShowing());
			// An extra pass after the dialog closes gives any second toast a chance to appear, so
			// the count of 1 below shows the error is reported only once.
			waitUntil(() -> true);
			assertEquals("下载出现错误！！", ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowToast.shownToastCount());
			assertFalse(new File(Environment.getExternalStorageDirectory(), "eee.apk").exists());
		}
		chunked.stop(0);
	}

	/**
	 * Sends a full press, down then up, through the activity's key dispatch.
	 */
	static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backGoesBackInThePageOrAsksToExit() throws Exception {
		MainActivity main = main();
		logIn(main, "T1001");
		// The home page's WebView is found inside the container by its tag webView.
		waitUntil(() -> main.findViewById(R.id.Container).findViewWithTag("webView") != null);
		WebView page = main.findViewById(R.id.Container).findViewWithTag("webView");
		shadowOf(page).setCanGoBack(true);
		ShadowDialog.reset();
		pressBack(main);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(page).setCanGoBack(false);
		pressBack(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btnCancel).performClick(); // 取消
		assertFalse(exit.isShowing() || main.isFinishing());
		pressBack(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // 确定
		assertTrue(main.isFinishing());
	}

	@Test
	public void alarmNoticesUnreadCountsAndTheServerAcknowledges() throws Exception {
		main();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(NotificationService.class).create();
		waitUntil(() -> true); // the alarm's first round, logged out
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(4 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each row holds the uid, the pageFlag, the expected notice title, the flag extra of the
		// notice's intent, the server page polled afterwards and the answer it must give.
		String[][] roles = {{"UP2001", "3", "有2条老师发送的短信需要查看", "myReceiveSms", "jxt/getReceiveSms.jsp", "10"},
				{"UT1001", "2", "有1条家长回复需要查看", "housemasterReverk", "jxt/getJzReverkNotify.jsp", "20"}};
		for (String[] r : roles) {
			app.getSharedPreferences("client_preferences", 0).edit().putString("UID", r[0]).putString("pageFlag", r[1]).commit();
			// Cleared so that the wait below sees only the notice from this round.
			manager.cancelAll();
			// Android makes a new receiver for each broadcast of the alarm
			new BackgroundSchedleReceiver().onReceive(app, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
			waitUntil(() -> shadowOf(manager).size() > 0);
			waitUntil(() -> r[5].equals(HttpUtil.request(server.baseUrl() + r[4], Collections.singletonMap("uid", r[0]), "GBK")));
			Notification n = shadowOf(manager).getNotification(10); // the other count was "0": no notice of it
			assertEquals(r[2], n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(r[3], shadowOf(n.contentIntent).getSavedIntent().getStringExtra("flag"));
		}
	}
}
