package cn.melrodor.jxtapp;

import static cn.melrodor.jxtapp.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.*;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import cn.melrodor.jxtapp.util.HttpUtil;

@Config(shadows = MainScreenTest.NoPackageMonitor.class)
public class MainScreenTest extends AppTestCase {

	/** Robolectric's package manager cannot register the package monitor that the share action's model starts. */
	@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
	public static class NoPackageMonitor {
		@Implementation
		protected void register(Context context, android.os.UserHandle user, android.os.Handler handler) {
		}
	}

	static void tab(MainActivity main, int index) throws Exception {
		((GridView) main.findViewById(R.id.gvBottomBar)).performItemClick(null, index, index);
		waitUntil(() -> true);
	}

	/** The bottom bar's labels, the highlighted one in brackets. */
	static String labels(MainActivity main) {
		GridView bar = main.findViewById(R.id.gvBottomBar);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			TextView label = bar.getAdapter().getView(i, null, bar).findViewById(R.id.txtMenu);
			boolean on = label.getCurrentTextColor() == main.getResources().getColor(R.color.huangseColor);
			s.append(on ? "[" + label.getText() + "]" : label.getText()).append(' ');
		}
		return s.toString().trim();
	}

	static Object shown(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.Container);
	}

	/** A swipe on the content, handed to the touch listener the main screen registered on it. */
	static void fling(MainActivity main, float fromX, float toX) throws Exception {
		View content = main.findViewById(R.id.Container);
		main.onTouch(content, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		main.onTouch(content, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		main.onTouch(content, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 300, 0));
		waitUntil(() -> true);
	}

	static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		waitUntil(() -> true);
	}

	@Test
	public void teacherTabsAskForLoginThenFollowTheRole() throws Exception {
		MainActivity main = main();
		shadowOf(main).getNextStartedActivity(); // tab 0 asked for login
		tab(main, 3);
		assertTrue(shown(main) instanceof OptionFragment);
		tab(main, 1);
		logIn(main, "T1001");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("首页 [发送] 我的 选项", labels(main));
		ShadowDialog.getLatestDialog().dismiss();
		tab(main, 2);
		assertTrue(shown(main) instanceof HuiyuanFragment);
		fling(main, 400, 100); // left: next tab
		assertTrue(shown(main) instanceof OptionFragment);
		fling(main, 100, 400); // right: previous tab
		fling(main, 100, 400);
		fling(main, 100, 400);
		waitUntil(() -> shown(main) instanceof FirstFragment);
		assertTrue(((FirstFragment) shown(main)).getUrl().contains("teacher.jsp?uid=UT1001"));
		assertEquals("[首页] 发送 我的 选项", labels(main));
	}

	@Test
	public void parentHomeAndMessagesTab() throws Exception {
		MainActivity main = main();
		logIn(main, "P2001");
		waitUntil(() -> shown(main) instanceof FirstFragment);
		assertTrue(((FirstFragment) shown(main)).getUrl().contains("houseMaster.jsp?uid=UP2001"));
		tab(main, 1);
		assertEquals("首页 [信息] 我的 选项", labels(main));
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ListCommonActivity.class.getName() + " myReceiveSms",
				list.getComponent().getClassName() + " " + list.getStringExtra("flag"));
	}

	@Test
	public void sendDialogRowsOpenThePagesTheBridgeOpens() throws Exception {
		MainActivity main = main();
		logIn(main, "T1001");
		waitUntil(() -> shown(main) instanceof FirstFragment);
		JsBridge bridge = new JsBridge((FirstFragment) shown(main));
		Runnable[] pages = {bridge::sendBjtz, bridge::sendJtzy, bridge::sendZxbx};
		for (int i = 0; i < 3; i++) {
			tab(main, 1);
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
			Intent row = shadowOf(main).getNextStartedActivity();
			pages[i].run();
			waitUntil(() -> true);
			Intent page = shadowOf(main).getNextStartedActivity();
			assertEquals(page.getStringExtra("title") + page.getStringExtra("url"),
					row.getStringExtra("title") + row.getStringExtra("url"));
			assertEquals(CommonWebActivity.class.getName(), row.getComponent().getClassName());
		}
		tab(main, 2);
		waitUntil(() -> shown(main) instanceof HuiyuanFragment);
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
		assertEquals("关于", describe(grid.getAdapter().getView(1, null, grid)).trim());
		grid.performItemClick(null, 1, 1);
		follow(main, SystemAboutActivity.class);
		grid.performItemClick(null, 0, 0);
		SystemSetActivity set = follow(main, SystemSetActivity.class);
		assertEquals("1.0", set.version);
		set.findViewById(R.id.btnExit).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(set.isFinishing());
		returnResult(main, set);
		assertEquals("0", prefs("ISLOGIN", "UID", "pageFlag", "PASSWORD"));
		assertTrue(shown(main) instanceof OptionFragment);
	}

	static AlertDialog confirm() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void settingsClearCacheCheckVersionDownloadAndAbout() throws Exception {
		main();
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class,
				new Intent().putExtra("version", "1.0")).setup().get();
		ListView rows = set.findViewById(R.id.listMenu);
		assertEquals("关于V1.0版本", describe(rows.getAdapter().getView(2, null, rows)).trim());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(Environment.getExternalStorageDirectory(), "jxtApp_2015/a/b.png");
		cache.getParentFile().mkdirs();
		cache.createNewFile();
		cache.setLastModified(System.currentTimeMillis() - 1000);
		rows.performItemClick(null, 0, 0);
		press(confirm(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("已成功清除缓存！！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cache.getParentFile().getParentFile().list().length);

		rows.performItemClick(null, 1, 1);
		waitUntil(() -> "当前为最新版本，谢谢！！".equals(ShadowToast.getTextOfLatestToast()));
		server.setAppVersion("1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		rows.performItemClick(null, 1, 1);
		press(confirm(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(set.getString(R.string.nosdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		rows.performItemClick(null, 1, 1);
		AlertDialog update = confirm();
		assertEquals("发现新版本1.1，请更新！", shadowOf(update).getMessage().toString());
		press(update, AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertEquals(100, set.progressDialog.getProgress());
		assertFalse(set.progressDialog.isShowing());

		rows.performItemClick(null, 2, 2);
		follow(set, SystemAboutActivity.class);
	}

	@Test
	public void aboutShowsTheVersionSharesTheLinkAndGoesUp() throws Exception {
		main();
		SystemAboutActivity about = Robolectric.buildActivity(SystemAboutActivity.class).setup().get();
		assertEquals("For Android V1.0", describe(about.findViewById(R.id.txtVersion)).trim());
		ShareActionProvider share = (ShareActionProvider) shadowOf(about).getOptionsMenu()
				.findItem(R.id.menu_share).getActionProvider();
		Object model = org.robolectric.util.ReflectionHelpers.callStaticMethod(
				Class.forName("android.widget.ActivityChooserModel"), "get",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Context.class, about),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class,
						ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		Intent sent = org.robolectric.util.ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertNotNull(share);
		assertEquals("推荐下载手机数字校园网 " + server.baseUrl() + "download/jxtapp.apk",
				sent.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertEquals(SystemSetActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionAtStartDownloadsAndInstalls() throws Exception {
		server.setAppVersion("1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = main();
		AlertDialog update = confirm();
		assertEquals("系统更新 发现新版本1.1，请更新！", shadowOf(update).getTitle() + " " + shadowOf(update).getMessage());
		press(update, AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "eee.apk").getPath(), install.getData().getPath());
		assertEquals(100, main.downloadDialog.getProgress());
		assertFalse(main.downloadDialog.isShowing());
	}

	@Test
	public void backGoesBackInThePageOrAsksToExit() throws Exception {
		MainActivity main = main();
		logIn(main, "T1001");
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
		exit.findViewById(R.id.btnCancel).performClick();
		assertFalse(exit.isShowing() || main.isFinishing());
		pressBack(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(main.isFinishing());
	}

	static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void alarmNoticesUnreadCountsAndTheServerAcknowledges() throws Exception {
		main();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(NotificationService.class).create();
		waitUntil(() -> true); // the alarm's first, logged-out round
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(4 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notices = shadowOf(manager);
		String[][] roles = {{"UP2001", "3", "有2条老师发送的短信需要查看", "myReceiveSms", "jxt/getReceiveSms.jsp", "10"},
				{"UT1001", "2", "有1条家长回复需要查看", "housemasterReverk", "jxt/getJzReverkNotify.jsp", "20"}};
		for (String[] r : roles) {
			app.getSharedPreferences("client_preferences", 0).edit().putString("UID", r[0]).putString("pageFlag", r[1]).commit();
			manager.cancelAll();
			// Android makes a new receiver for each broadcast of the alarm
			Intent alarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
			new BackgroundSchedleReceiver().onReceive(app, alarm);
			waitUntil(() -> notices.size() > 0);
			HashMap<String, String> uid = new HashMap<>();
			uid.put("uid", r[0]);
			waitUntil(() -> r[5].equals(HttpUtil.request(server.baseUrl() + r[4], uid, "GBK")));
			Notification n = notices.getNotification(10);
			assertEquals(r[2], n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(r[3], shadowOf(n.contentIntent).getSavedIntent().getStringExtra("flag"));
		}
	}
}
