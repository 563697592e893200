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
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WebBridgeTest extends AppTestCase {
	static final String PW = "E10ADC3949BA59ABBE56E057F20F883E";

	/** The prefs the login screen writes, and the server address MainActivity copies. */
	static void logIn(String base, String uid, String ehao, String pageFlag) {
		RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit()
				.putString("UID", uid).putString("EHAO", ehao).putString("pageFlag", pageFlag)
				.putString("PASSWORD", PW).putString("ISLOGIN", "1").putString("eeePhone", base).commit();
	}

	/** The page fragment of a screen, once its status check has loaded a URL. */
	static FirstFragment page(Activity a) throws Exception {
		waitUntil(() -> a.getFragmentManager().findFragmentById(R.id.Container) instanceof FirstFragment);
		FirstFragment f = (FirstFragment) a.getFragmentManager().findFragmentById(R.id.Container);
		waitUntil(() -> url(f) != null);
		return f;
	}

	static String url(FirstFragment f) { return shadowOf(f.webView).getLastLoadedUrl(); }

	static JsBridge js(FirstFragment f) { return (JsBridge) shadowOf(f.webView).getJavascriptInterface("wwweeecn"); }

	/** waitUntil, letting the app's delayed hand-overs (its one-second list loads) come due. */
	static void await(Callable<Boolean> c) throws Exception {
		waitUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); return c.call(); });
	}

	/** The activity the app started last, checked against the expected class. */
	static Intent started(Class<?> type) throws Exception {
		Intent i = next();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	static Intent next() throws Exception {
		waitUntil(() -> true);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** What a screen shows once laid out (list rows included). */
	static String shown(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
		return describe(root);
	}

	CommonWebActivity web(String path, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
				.putExtra("url", server.baseUrl() + path).putExtra("title", title);
		return Robolectric.buildActivity(CommonWebActivity.class, i).setup().get();
	}

	@Test
	public void homePageLoadsAfterTheCheckAndAnswersAlertAndConfirm() throws Exception {
		logIn(server.baseUrl(), "UT1001", "T1001", "2");
		FirstFragment home = page(Robolectric.buildActivity(MainActivity.class).setup().get());
		String start = server.baseUrl() + "teacher.jsp?uid=UT1001&password=" + PW + "&pageFlag=2";
		assertEquals(start, url(home));

		FirstFragmentWebViewClient client = (FirstFragmentWebViewClient) shadowOf(home.webView).getWebViewClient();
		client.onPageStarted(home.webView, start, null);
		assertEquals(View.INVISIBLE, home.webView.getVisibility());
		client.onPageFinished(home.webView, start);
		assertEquals(View.VISIBLE, home.webView.getVisibility());
		client.shouldOverrideUrlLoading(home.webView, server.baseUrl() + "nothing.jsp");
		assertEquals(home.errorPageUrl, url(home));
		client.shouldOverrideUrlLoading(home.webView, server.baseUrl() + "exercise.jsp?uid=UT1001&password=" + PW);
		assertTrue(url(home).contains("exercise.jsp"));

		shadowOf(home.webView).getWebChromeClient().onJsAlert(home.webView, start, "已保存", new JsResult(r -> {}));
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		JsResult answer = new JsResult(r -> {});
		shadowOf(home.webView).getWebChromeClient().onJsConfirm(home.webView, start, "确定删除吗？", answer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(answer::getResult);
	}

	@Test
	public void missingPageNoNetworkAndNoServerLoadTheirAssetPages() throws Exception {
		logIn(server.baseUrl(), "UT1001", "T1001", "2");
		FirstFragment f = page(web("nothing.jsp", "无"));
		assertEquals(f.errorPageUrl, url(f));
		server.stop();
		f = page(web("teacher.jsp", "无"));
		assertEquals(f.noNetworkPageUrl, url(f));
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		f = page(web("teacher.jsp", "无"));
		assertEquals(f.noNetworkPageUrl, url(f));
		server = schoolserver.SchoolServer.start();
	}

	@Test
	public void commonWebScreenShowsTitleSaveOrSendAndGoesBackInThePage() throws Exception {
		logIn(server.baseUrl(), "UT1001", "T1001", "2");
		CommonWebActivity edit = web("editTeacherInfo.jsp?uid=UT1001&pageFlag=2&password=" + PW, "修改资料");
		FirstFragment f = page(edit);
		assertEquals("修改资料", edit.getActionBar().getTitle());
		waitUntil(() -> shadowOf(edit).getOptionsMenu().findItem(R.id.publish) != null);
		assertEquals("保存", shadowOf(edit).getOptionsMenu().findItem(R.id.publish).getTitle());
		shadowOf(edit).clickMenuItem(R.id.publish);
		assertEquals("javascript:tijiao()", url(f));

		shadowOf(f.webView).pushEntryToHistory("a");
		shadowOf(f.webView).pushEntryToHistory("b");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(f.webView).getGoBackInvocations());
		assertFalse(edit.isFinishing());
		js(f).tijiaoSuccess("个人资料保存成功");
		waitUntil(edit::isFinishing);
		assertEquals("个人资料保存成功", ShadowToast.getTextOfLatestToast());

		CommonWebActivity send = web("sendZxbx.jsp?classid=C1&uid=UT1001", "发送在校表现");
		FirstFragment g = page(send);
		waitUntil(() -> shadowOf(send).getOptionsMenu().findItem(R.id.publish) != null);
		assertEquals("发送", shadowOf(send).getOptionsMenu().findItem(R.id.publish).getTitle());
		shadowOf(send).clickMenuItem(R.id.publish);
		assertEquals("javascript:sendBx();", url(g));
	}

	@Test
	public void teacherPageCallsOpenTheirScreens() throws Exception {
		logIn(server.baseUrl(), "UT1001", "T1001", "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JsBridge js = js(page(main));
		String b = server.baseUrl(), auth = "?uid=UT1001&password=" + PW;
		js.sendBjtz();
		assertEquals(b + "classBjtz.jsp" + auth, started(CommonWebActivity.class).getStringExtra("url"));
		js.sendJtzy();
		assertEquals("发送家庭作业", started(CommonWebActivity.class).getStringExtra("title"));
		js.sendZxbx();
		assertEquals(b + "zxbx.jsp" + auth, started(CommonWebActivity.class).getStringExtra("url"));
		js.sendZxbx("C1", "1");
		assertEquals(b + "sendZxbx.jsp?classid=C1&uid=UT1001", started(CommonWebActivity.class).getStringExtra("url"));
		js.sendBjtz("C1", "3", "1");
		Intent sms = started(SendSmsActivity.class);
		assertEquals("C1/3", sms.getStringExtra("classid") + "/" + sms.getStringExtra("flag"));
		js.opUtil("C1", "三年级一班", "1", "1");
		assertEquals("三年级一班班级相册", started(ClassPhotoActivity.class).getStringExtra("title"));
		js.opUtil("C1", "三年级一班", "2", "1");
		assertEquals(b + "jxt/getLeavewordList.jsp", started(ClassLeavewordActivity.class).getStringExtra("url"));
		js.opUtil("C1", "三年级一班", "3", "1");
		assertEquals("C1", started(ClassShareActivity.class).getStringExtra("pkid"));
		js.editPass();
		started(EditpasswordActivity.class);
		js.openWeb(b + "img/ph1.png");
		assertEquals(Intent.ACTION_VIEW, next().getAction());
		js.housemasterReverk();
		Activity replies = Robolectric.buildActivity(ListCommonActivity.class, started(ListCommonActivity.class)).setup().get();
		await(() -> shown(replies).contains("孩子这两天感冒"));
		js.lookupStudent("C1", "三年级一班", "1");
		Activity students = Robolectric.buildActivity(ListCommonActivity.class, started(ListCommonActivity.class)).setup().get();
		assertEquals("三年级一班学生列表", students.getActionBar().getTitle());
		await(() -> shown(students).contains("张小明"));
		assertFalse(main.isFinishing());

		CommonWebActivity picker = web("classBjtz.jsp" + auth, "发送班级通知");
		js(page(picker)).sendBjtz("C2", "1", "0");
		assertEquals("C2", started(SendSmsActivity.class).getStringExtra("classid"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void parentPageCallsShowMessagesPhotosAndReplies() throws Exception {
		logIn(server.baseUrl(), "UP2001", "P2001", "3");
		FirstFragment home = page(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(server.baseUrl() + "houseMaster.jsp?uid=UP2001&password=" + PW + "&pageFlag=3", url(home));
		js(home).myReceiveSms();
		Activity sms = Robolectric.buildActivity(ListCommonActivity.class, started(ListCommonActivity.class)).setup().get();
		await(() -> shown(sms).contains("完成数学口算50题。"));

		String pic = server.baseUrl() + "img/ph1.png";
		js(home).lookupPhoto(pic);
		Robolectric.buildActivity(ClassPhotoDetailActivity.class, started(ClassPhotoDetailActivity.class)).setup();
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(pic)));

		js(home).pageReverk("王丽", "班级通知", "明天上午9点开家长会，请准时参加。", "", "M1", "三年级一班", "", "1", "2015-03-02 08:30");
		Activity reverk = Robolectric.buildActivity(LeaveWordReverkActivity.class, started(LeaveWordReverkActivity.class)).setup().get();
		await(() -> shown(reverk).contains("收到，一定准时参加。"));
		assertTrue(shown(reverk).contains("发送者：王丽老师   类别：班级通知"));
	}

	@Test
	public void refreshBackAndClearHistoryActOnThePage() throws Exception {
		logIn(server.baseUrl(), "UT1001", "T1001", "2");
		FirstFragment f = page(web("classBjtz.jsp?uid=UT1001&password=" + PW, "发送班级通知"));
		String start = url(f);
		f.webView.loadUrl(server.baseUrl() + "exercise.jsp");
		js(f).onRefresh();
		waitUntil(() -> start.equals(url(f)));
		shadowOf(f.webView).pushEntryToHistory("a");
		shadowOf(f.webView).pushEntryToHistory("b");
		js(f).onBack();
		waitUntil(() -> shadowOf(f.webView).getGoBackInvocations() == 1);
		js(f).clearHistory();
		waitUntil(() -> shadowOf(f.webView).wasClearHistoryCalled());
		assertFalse(f.webView.canGoBack());
	}

	@Test
	public void shareToWxSendsTheTextMessage() throws Exception {
		logIn(server.baseUrl(), "UT1001", "T1001", "2");
		FirstFragment f = page(web("classBjtz.jsp", "发送班级通知"));
		IWXAPI real = f.wxApi;
		Object[] sent = new Object[1];
		f.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
				(p, m, args) -> {
					if (m.getName().equals("sendReq")) sent[0] = args[0];
					return m.invoke(real, args);
				});
		js(f).shareToWx("");
		waitUntil(() -> true);
		assertNull(sent[0]);
		js(f).shareToWx("春游定在3月20日");
		waitUntil(() -> sent[0] != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
		assertEquals("春游定在3月20日", ((WXTextObject) req.message.mediaObject).text);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.transaction.startsWith("text"));
	}
}
