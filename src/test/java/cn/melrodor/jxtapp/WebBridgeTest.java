/*
 * Tests the app's web screens: `FirstFragment`'s WebView, its `FirstFragmentWebViewClient` and
 * `WebChromeClient`, and the `JsBridge` registered as "wwweeecn", through which page scripts open
 * native screens. `logIn` writes the preferences a login leaves, and `home` or `web` then build
 * `MainActivity` or `CommonWebActivity`. `page` waits until the fragment sits in `R.id.Container`
 * and has loaded a URL, because each load follows a check made off the screen's thread. `next` and
 * `open` take started activities in order, so each bridge call is followed by one `next` before
 * the next call.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WebBridgeTest extends AppTestCase {
	/**
	 * Stored as PASSWORD by `logIn` and carried in the start URLs, so the two must agree.
	 */
	static final String PW = "E10ADC3949BA59ABBE56E057F20F883E";

	/** The prefs login leaves (UT… teacher, UP… parent) and the server address MainActivity copies. */
	static void logIn(String base, String uid) {
		// EHAO is the uid without its first letter, so "UT1001" gives "T1001". `pageFlag` is "2"
		// for a "UT" uid and "3" for any other.
		RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit().putString("UID", uid)
				.putString("EHAO", uid.substring(1)).putString("pageFlag", uid.startsWith("UT") ? "2" : "3")
				.putString("PASSWORD", PW).putString("ISLOGIN", "1").putString("eeePhone", base).commit();
	}

	static FirstFragment home(String base, String uid) throws Exception {
		logIn(base, uid);
		return page(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** The screen's page, once its status check has loaded a URL. */
	static FirstFragment page(Activity a) throws Exception {
		// The fragment is added after setup, and its URL only after the status check, so the two
		// waits cannot be merged.
		waitUntil(() -> a.getFragmentManager().findFragmentById(R.id.Container) != null);
		FirstFragment f = (FirstFragment) a.getFragmentManager().findFragmentById(R.id.Container);
		waitUntil(() -> url(f) != null);
		return f;
	}

	static String url(FirstFragment f) { return shadowOf(f.webView).getLastLoadedUrl(); }

	/** Taps a link: the page stays while the link is checked off the screen's thread, then the link loads. */
	static void tapLink(WebView page, String link) throws Exception {
		// Calling the client directly stands in for a tap. The assertion that follows proves the
		// link is not loaded at once.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		assertNotEquals(link, shadowOf(page).getLastLoadedUrl());
		waitUntil(() -> link.equals(shadowOf(page).getLastLoadedUrl()));
	}

	static JsBridge js(FirstFragment f) { return (JsBridge) shadowOf(f.webView).getJavascriptInterface("wwweeecn"); }

	static Intent next() throws Exception {
		waitUntil(() -> true);
		// `getNextStartedActivity` removes the intent it returns, so successive calls read
		// successive starts, and a call with none pending gives null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type) throws Exception {
		Intent i = next();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// The activity is built from the intent the app started, so it sees exactly the extras the
		// app gave it.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/**
	 * The "url" extra is the server base plus `path`. The "title" extra becomes the action bar
	 * title.
	 */
	CommonWebActivity web(String path, String title) {
		return Robolectric.buildActivity(CommonWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CommonWebActivity.class).putExtra("url", server.baseUrl() + path).putExtra("title", title)).setup().get();
	}

	@Test
	public void homePageLoadsAfterTheCheckAndAnswersAlertAndConfirm() throws Exception {
		FirstFragment f = home(server.baseUrl(), "UT1001");
		// The teacher home carries uid, `PW` and `pageFlag` 2, as `logIn` stored them.
		String start = server.baseUrl() + "teacher.jsp?uid=UT1001&password=" + PW + "&pageFlag=2";
		assertEquals(start, url(f));
		FirstFragmentWebViewClient client = (FirstFragmentWebViewClient) shadowOf(f.webView).getWebViewClient();
		// The client hides the page while it loads and shows it once loading has finished.
		client.onPageStarted(f.webView, start, null);
		assertEquals(View.INVISIBLE, f.webView.getVisibility());
		client.onPageFinished(f.webView, start);
		assertEquals(View.VISIBLE, f.webView.getVisibility());
		// nothing.jsp is not on the server, so the check replaces the link with the fragment's
		// error page.
		client.shouldOverrideUrlLoading(f.webView, server.baseUrl() + "nothing.jsp");
		assertEquals(start, url(f)); // the link is checked off the screen's thread
		waitUntil(() -> f.errorPageUrl.equals(url(f)));

		WebChromeClient chrome = shadowOf(f.webView).getWebChromeClient();
		// The receiver ignores the answer; the test reads it back from the `JsResult` itself.
		JsResult answer = new JsResult(r -> {});
		chrome.onJsAlert(f.webView, start, "已保存", answer);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		chrome.onJsConfirm(f.webView, start, "确定吗？", answer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认提示", shadowOf(dialog).getTitle().toString());
		// Only the positive button confirms the `JsResult`, which is what the wait looks for.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(answer::getResult);
	}

	@Test
	public void missingPageNoServerAndNoNetworkLoadTheAssetPages() throws Exception {
		// A missing page loads `errorPageUrl`. A stopped server and then no active network both
		// load `noNetworkPageUrl`.
		FirstFragment f = page(web("nothing.jsp", ""));
		assertEquals(f.errorPageUrl, url(f));
		server.stop();
		assertEquals(f.noNetworkPageUrl, url(page(web("teacher.jsp", ""))));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(f.noNetworkPageUrl, url(page(web("teacher.jsp", ""))));
		// Starts a new server in place of the one stopped above.
		server = schoolserver.SchoolServer.start();
	}

	@Test
	public void commonWebScreenShowsTitleRunsSaveOrSendAndGoesBackInThePage() throws Exception {
		logIn(server.baseUrl(), "UT1001");
		CommonWebActivity a = web("editTeacherInfo.jsp?uid=UT1001&pageFlag=2&password=" + PW, "修改资料");
		FirstFragment f = page(a);
		assertEquals("修改资料", a.getActionBar().getTitle());
		// The menu item's title depends on the page: 保存 for the edit page, 发送 for sendZxbx.jsp.
		assertEquals("保存", shadowOf(a).getOptionsMenu().findItem(R.id.publish).getTitle());
		shadowOf(a).clickMenuItem(R.id.publish);
		// The menu item runs a function of the page's own script through a javascript: URL.
		assertEquals("javascript:tijiao()", url(f));
		shadowOf(f.webView).pushEntryToHistory("a");
		shadowOf(f.webView).pushEntryToHistory("b");
		// With history in the WebView, back goes one page back instead of finishing the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(f.webView).getGoBackInvocations());
		assertFalse(a.isFinishing());
		// The page reports success through the bridge, which shows the message as a toast and
		// finishes the screen.
		js(f).tijiaoSuccess("保存成功");
		waitUntil(a::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		CommonWebActivity send = web("sendZxbx.jsp?classid=C1&uid=UT1001", "");
		FirstFragment g = page(send);
		assertEquals("发送", shadowOf(send).getOptionsMenu().findItem(R.id.publish).getTitle());
		shadowOf(send).clickMenuItem(R.id.publish);
		assertEquals("javascript:sendBx();", url(g));
	}

	@Test
	public void teacherPageCallsOpenTheirScreensAndFinishFlagZeroCloses() throws Exception {
		JsBridge js = js(home(server.baseUrl(), "UT1001"));
		// `auth` is the query the bridge appends to pages that need the login.
		String b = server.baseUrl(), auth = "?uid=UT1001&password=" + PW;
		js.sendBjtz();
		assertEquals(b + "classBjtz.jsp" + auth, next().getStringExtra("url"));
		js.sendZxbx("C1", "1");
		assertEquals(b + "sendZxbx.jsp?classid=C1&uid=UT1001", next().getStringExtra("url"));
		// The third argument picks the target: "1" opens the class album, titled with the class
		// name, and "3" opens the class share list.
		js.opUtil("C1", "三年级一班", "1", "1");
		assertEquals("三年级一班班级相册", next().getStringExtra("title"));
		js.opUtil("C1", "三年级一班", "3", "1");
		assertEquals(b + "jxt/getClassShareList.jsp", next().getStringExtra("url"));
		js.editPass();
		assertTrue(next().getComponent().getClassName().endsWith("EditpasswordActivity"));
		js.openWeb(b + "img/ph1.png");
		assertEquals(Intent.ACTION_VIEW, next().getAction());
		js.housemasterReverk();
		assertEquals("housemasterReverk", next().getStringExtra("flag"));
		js.lookupStudent("C1", "三年级一班", "1");
		// The student list is the one call whose screen is built here, to check that it loads the
		// class's four students.
		Activity students = open(ListCommonActivity.class);
		assertEquals("三年级一班学生列表", students.getActionBar().getTitle());
		waitUntil(() -> ((ListMainFragment) students.getFragmentManager().findFragmentById(R.id.Container)).items.size() == 4);

		CommonWebActivity picker = web("classBjtz.jsp" + auth, "");
		// With a last argument of "0", the call opens its screen with the chosen class and also
		// finishes the page it came from.
		js(page(picker)).sendBjtz("C2", "1", "0");
		assertEquals("C2", next().getStringExtra("classid"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void parentPageShowsPhotoAndOpensTheReplyScreen() throws Exception {
		FirstFragment f = home(server.baseUrl(), "UP2001");
		// A "UP" uid gets houseMaster.jsp as its home, with uid and password in the query.
		assertTrue(url(f).startsWith(server.baseUrl() + "houseMaster.jsp?uid=UP2001&password="));
		String pic = server.baseUrl() + "img/ph1.png";
		js(f).lookupPhoto(pic);
		open(ClassPhotoDetailActivity.class);
		// Universal Image Loader keys its memory cache by image URI followed by size, so a key
		// that starts with the URL shows the photo was loaded.
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(pic)));

		// The bridge passes the message's fields. The reply screen lists this message first and
		// then the replies from the server, two items in all.
		js(f).pageReverk("王丽", "班级通知", "开家长会。", "", "M1", "三年级一班", "", "1", "2015-03-02 08:30");
		LeaveWordReverkActivity a = open(LeaveWordReverkActivity.class);
		waitUntil(() -> a.items.size() == 2);
		assertEquals("开家长会。\n班级：三年级一班\n发送者：王丽老师   类别：班级通知\n时间：2015-03-02 08:30\n",
				describe(a.adapter.getView(0, null, a.listView)));
		assertEquals("收到，一定准时参加。", a.items.get(1).get("detail"));
	}

	@Test
	public void refreshBackClearHistoryAndShareToWx() throws Exception {
		logIn(server.baseUrl(), "UT1001");
		FirstFragment f = page(web("classBjtz.jsp", ""));
		String start = url(f);
		f.webView.loadUrl(server.baseUrl() + "exercise.jsp");
		// `onRefresh` goes back to the URL the screen started with, not the page now shown. After
		// one task the URL is unchanged while the check runs, and then the start URL loads.
		js(f).onRefresh();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the refresh; its check runs off the screen's thread
		assertEquals(server.baseUrl() + "exercise.jsp", url(f));
		waitUntil(() -> start.equals(url(f)));
		shadowOf(f.webView).pushEntryToHistory("a");
		shadowOf(f.webView).pushEntryToHistory("b");
		// `onBack` goes back once and `clearHistory` empties the history, so afterwards nothing is
		// left to go back to.
		js(f).onBack();
		js(f).clearHistory();
		waitUntil(() -> shadowOf(f.webView).wasClearHistoryCalled());
		assertEquals(1, shadowOf(f.webView).getGoBackInvocations());
		assertFalse(f.webView.canGoBack());

		IWXAPI wx = f.wxApi;
		Object[] sent = new Object[1];
		// The proxy records the request given to `sendReq` and passes every call on to the real
		// API. It must be installed in `f.wxApi` before `shareToWx` runs.
		f.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
				(p, m, args) -> { if (m.getName().equals("sendReq")) sent[0] = args[0]; return m.invoke(wx, args); });
		js(f).shareToWx("春游定在3月20日");
		waitUntil(() -> sent[0] != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
		assertEquals("春游定在3月20日", ((WXTextObject) req.message.mediaObject).text);
		// The text is sent as a `WXTextObject` to a chat session.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
	}

	@Test
	public void selectionPageToastsMissingPageAndNoNetwork() throws Exception {
		// The "none/" base makes every page missing on the server, so the contact screen shows the
		// not-found toast. With no active network it shows the no-network toast instead.
		logIn(server.baseUrl() + "none/", "UP2001");
		Robolectric.buildActivity(ContactTeacherActivity.class).setup();
		waitUntil(() -> "没有找到数据！！".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ContactTeacherActivity.class).setup();
		waitUntil(() -> "无网络连接，请核实，谢谢！！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
