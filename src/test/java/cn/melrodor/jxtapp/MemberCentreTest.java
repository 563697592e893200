/*
 * Robolectric tests of the member-centre tab and the list screens it opens: the teacher and parent
 * centres, the identity switch, lists loaded page by page through pulls, row layouts and buttons,
 * the student list's edit and reload, the leave-word detail dialog, and publishing and editing
 * articles. mainAs writes the login preferences and then clicks a bottom-bar tab. list goes on to
 * click a centre menu item and builds a ListCommonActivity from the intent that click started.
 * loaded waits for the load toast and resets it. pull and press drive a list through touch events
 * and row buttons, and idle runs the main looper between steps.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melrodor.jxtapp.util.HttpUtil;
import cn.melrodor.jxtapp.util.Md5Hasher;

public class MemberCentreTest extends AppTestCase {

	/**
	 * Runs the tasks queued on the main looper, so UI work posted by a click is done before the
	 * next line.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logged in as the login screen leaves it: the main screen, then the tab clicked. */
	static MainActivity mainAs(String uid, String ehao, String flag, int tab) {
		// The values are committed, not applied, so they are stored before the main activity is
		// built.
		RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit().putString("UID", uid)
				.putString("EHAO", ehao).putString("pageFlag", flag).putString("ISLOGIN", "1").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.gvBottomBar), tab);
		idle();
		return main;
	}

	static void click(View grid, int i) {
		AdapterView<?> g = (AdapterView<?>) grid;
		// Passes the grid's laid-out child as the view; getChildAt gives null when the grid has no
		// child at i.
		g.performItemClick(g.getChildAt(i), i, i);
	}

	static View centre(MainActivity main) {
		// Assumes the container holds a fragment; if it does not, getView is called on null and
		// throws.
		return main.getFragmentManager().findFragmentById(R.id.Container).getView();
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The list screen the centre's menu item opens, with its first page loaded. */
	static ListMainFragment list(String uid, String ehao, String flag, int item) throws Exception {
		MainActivity main = mainAs(uid, ehao, flag, 2);
		click(centre(main).findViewById(R.id.gvMenu), item);
		// The menu item starts the list through an intent, which is taken from the main screen and
		// used to build the list activity.
		return loaded(Robolectric.buildActivity(ListCommonActivity.class, started(main)).setup().get());
	}

	static ListMainFragment loaded(Activity a) throws Exception {
		idle();
		ListMainFragment f = (ListMainFragment) a.getFragmentManager().findFragmentById(R.id.Container);
		// Needs both the success toast and at least one item; the toast is reset afterwards, so a
		// later loaded or pull waits for a toast of its own.
		waitUntil(() -> "成功加载数据！！".equals(ShadowToast.getTextOfLatestToast()) && !f.items.isEmpty());
		ShadowToast.reset();
		return f;
	}

	static String row(ListMainFragment f, int i) {
		return describe(f.adapter.getView(i, null, f.listView));
	}

	static void press(ListMainFragment f, int i, int button) {
		f.adapter.getView(i, null, f.listView).findViewById(button).performClick();
		idle();
	}

	/** A finger pull on the list: down (true) reloads page 1, up asks for the next page. */
	static void pull(ListMainFragment f, boolean down) throws Exception {
		// Selects the edge row the pull starts from: row 0 for a pull down, the last item for a
		// pull up.
		f.listView.setSelection(down ? 0 : f.items.size() - 1);
		idle();
		ShadowToast.reset();
		// Four events at x 100 with actions 0, 2, 2, 1 (down, move, move, up). For a pull down y
		// runs 100, 300, 500, 500, moving in 200-pixel steps, and a pull up runs the reverse.
		int[] ys = down ? new int[] {100, 300, 500, 500} : new int[] {500, 300, 100, 100};
		for (int i = 0; i < 4; i++) f.refreshListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 3 ? 1 : 2, 100, ys[i], 0));
		// Ends on any toast or once the list no longer shows 正在, which also covers a pull that
		// loads nothing.
		waitUntil(() -> ShadowToast.shownToastCount() > 0 || !describe(f.refreshListView).contains("正在"));
	}

	@Test
	public void memberCentreShowsTheTeacherAndOpensItsScreens() throws Exception {
		MainActivity main = mainAs("UT1001", "T1001", "2", 2);
		View hy = centre(main);
		waitUntil(() -> describe(hy).contains("王丽[手机：13900000001]\n阳光实验小学\n三年级一班\n更多"));
		assertTrue(describe(hy).contains("发送信息\n发送记录\n个人资料\n学生资料\n我的文章"));
		assertEquals(View.GONE, hy.findViewById(R.id.btnQiehuan).getVisibility());
		ImageView avatar = hy.findViewById(R.id.imgTouxiang);
		waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		assertEquals(-1, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		hy.findViewById(R.id.btnClassMore).performClick();
		// The 更多 button toasts every class of the teacher, joined by 、.
		assertEquals("三年级一班、五年级一班、三年级二班", ((TextView) ShadowToast.getLatestToast().getView()).getText());
		// Waits until no thread named FloatTextToast remains.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FloatTextToast")));

		click(hy.findViewById(R.id.gvMenu), 1);
		assertEquals("mySms", started(main).getStringExtra("flag"));
		click(hy.findViewById(R.id.gvMenu), 7);
		// Item 7 opens a page whose url carries the uid, the hashed password and flag 3.
		assertTrue(started(main).getStringExtra("url").endsWith("jxt/getTeacherClass.jsp?uid=UT1001&password=E1DB6F0379E148A24BE84916D1457BD0&flag=3"));
	}

	@Test
	public void identityButtonSwitchesTeacherToParent() throws Exception {
		MainActivity main = mainAs("UT1002", "T1002", "5", 2);
		waitUntil(() -> describe(centre(main)).contains("切换到家长身份"));
		centre(main).findViewById(R.id.btnQiehuan).performClick();
		waitUntil(() -> describe(centre(main)).contains("切换到老师身份"));
		assertTrue(describe(centre(main)).contains("查看信息\n个人资料\n我的文章"));
		assertTrue(describe(main.findViewById(R.id.gvBottomBar)).startsWith("首页\n信息\n我的"));
		click(centre(main).findViewById(R.id.gvMenu), 0);
		assertEquals("myReceiveSms", started(main).getStringExtra("flag"));
	}

	@Test
	public void sentListLoadsPageByPage() throws Exception {
		ListMainFragment f = list("UT1001", "T1001", "2", 1);
		assertEquals(10, f.items.size());
		assertEquals("完成数学口算50题。\n类别：家庭作业       来自：手机\n时间：2015-03-05 16:40\n", row(f, 0));
		pull(f, false);
		assertEquals(13, f.items.size());
		assertEquals("成功加载数据！！", ShadowToast.getTextOfLatestToast());
		assertTrue(row(f, 11).contains("来自：网站"));
		pull(f, false);
		assertEquals(13, f.items.size());
		pull(f, true);
		assertEquals(10, f.items.size());
		// With the server stopped, a pull down toasts the error instead of loading.
		server.stop();
		pull(f, true);
		assertEquals("发生未知错误！！", ShadowToast.getTextOfLatestToast());
		// The failed load ends the pull, so a pull after the server is back reloads.
		idle();
		assertFalse(describe(f.refreshListView).contains("正在"));
		server = schoolserver.SchoolServer.start();
		pull(f, true);
		assertEquals("成功加载数据！！", ShadowToast.getTextOfLatestToast());
		server.stop(); // a failed pull up leaves the next page to ask for again
		pull(f, false);
		server = schoolserver.SchoolServer.start();
		pull(f, false);
		// The retry brings the 3 rows of page 2, so the failed request did not move the list past
		// page 2.
		assertEquals(13, f.items.size());
	}

	@Test
	public void eachListLaysOutItsRowsAndButtons() throws Exception {
		ListMainFragment f = list("UP2001", "P2001", "3", 0);
		assertEquals("完成数学口算50题。\n班级：三年级一班\n发送者：王丽老师\n类别：家庭作业\n时间：2015-03-05 16:40\n回复\n", row(f, 0));
		assertEquals("欢迎使用家校通。\n班级：三年级一班\n发送者：系统\n类别：系统消息\n时间：2015-03-02 09:00\n", row(f, 4));
		press(f, 0, R.id.btnEdit);
		Intent reply = started(f.getActivity());
		// Class name and pkid are joined so that one assert checks both.
		assertEquals(LeaveWordReverkActivity.class.getName() + "M6", reply.getComponent().getClassName() + reply.getStringExtra("pkid"));

		f = list("UP2001", "P2001", "3", 8);
		assertTrue(row(f, 0).endsWith("服务手机号码：13800000001\n服务时间：2015-03-01\n　　　　　2015-07-31\n"));
		f = list("UT1001", "T1001", "2", 8);
		assertTrue(row(f, 0).endsWith("姓名：李四  身份：李小红家长\ne号或手机号：13800000002\n时间：2015-03-05 07:50\n删除\n"));
	}

	@Test
	public void studentListMasksOthersPhonesAndReloadsAfterAnEdit() throws Exception {
		MainActivity main = mainAs("UT1001", "T1001", "2", 0);
		JsBridge page = new JsBridge((FirstFragment) main.getFragmentManager().findFragmentById(R.id.Container));
		page.lookupStudent("C2", "三年级二班", "0");
		idle();
		ListMainFragment f = loaded(Robolectric.buildActivity(ListCommonActivity.class, started(main)).setup().get());
		assertTrue(row(f, 0).endsWith("家长1手机：139XXXXXXXX\n家长2手机：\n"));
		page.lookupStudent("C1", "三年级一班", "1");
		idle();
		Activity students = Robolectric.buildActivity(ListCommonActivity.class, started(main)).setup().get();
		ListMainFragment before = loaded(students);
		press(before, 0, R.id.btnEdit);
		Intent edit = started(students);
		assertTrue(edit.getStringExtra("url").startsWith(server.baseUrl() + "jxt/editStudent.jsp?pkid=S101&uid=UT1001&password="));
		// the page's form saves, then the page closes
		HttpUtil.request(server.baseUrl() + "jxt/saveStudent.jsp", Map.of("pkid", "S101", "uid", "UT1001",
				"password", "E1DB6F0379E148A24BE84916D1457BD0", "name", "张晓明"), "GBK");
		// The edit screen's OK result makes the list activity load again, and row 0 then shows the
		// saved name 张晓明 and both parent phones.
		shadowOf(students).receiveResult(edit, Activity.RESULT_OK, null);
		assertTrue(row(loaded(students), 0).matches("学号：2012001    姓名：张晓明\n(.*\n)+家长1手机：13800000001\n家长2手机：13800000011\n修改\n"));
		// the reload replaced the list, whose loading thread has ended
		before.loadHandler.getLooper().getThread().join(5000);
		assertFalse(before.loadHandler.getLooper().getThread().isAlive());
	}

	@Test
	public void leaveWordRowTapShowsThatRowsDetail() throws Exception {
		mainAs("UP2001", "P2001", "3", 2);
		Intent board = new Intent(RuntimeEnvironment.getApplication(), ClassLeavewordActivity.class)
				.putExtra("pkid", "C1").putExtra("url", server.baseUrl() + "jxt/getLeavewordList.jsp");
		ListMainFragment f = loaded(Robolectric.buildActivity(ClassLeavewordActivity.class, board).setup().get());
		f.listView.performItemClick(null, 1, 1);
		assertEquals("孩子们在学校的照片很好看！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The article screen once its article is read, after the category page (B16) reports the choice. */
	static PublishArticalActivity article(Activity list, String ptype, String pname) throws Exception {
		PublishArticalActivity a = follow(list, PublishArticalActivity.class);
		// The web fragment is attached after the activity starts, so the test waits for it before
		// making the bridge on it.
		waitUntil(() -> a.getFragmentManager().findFragmentById(R.id.Container) != null);
		// Calls the bridge method the category page calls, with the chosen public type code and
		// name.
		new WebViewJsBridge((WebViewFragment) a.getFragmentManager().findFragmentById(R.id.Container)).setPublicType(ptype, pname);
		idle();
		return a;
	}

	static void save(PublishArticalActivity a, String title) throws Exception {
		// Sets the title and presses the publish menu item, then waits until the activity
		// finishes.
		a.titleInput.setText(title);
		shadowOf(a).clickMenuItem(R.id.publish);
		waitUntil(a::isFinishing);
	}

	@Test
	public void publishAnArticleThenEditOne() throws Exception {
		ListMainFragment f = list("UT1001", "T1001", "2", 4);
		Activity articles = f.getActivity();
		shadowOf(articles).clickMenuItem(R.id.publish);
		PublishArticalActivity a = article(articles, "PT1", "校园新闻");
		new WebViewJsBridge((WebViewFragment) a.getFragmentManager().findFragmentById(R.id.Container)).setType("K2", "班级活动");
		idle();
		a.detailInput.setText("今天开运动会。");
		save(a, "运动会");
		assertEquals("成功发表文章", ShadowToast.getTextOfLatestToast());
		returnResult(articles, a);
		f = loaded(articles);
		assertTrue(row(f, 0), row(f, 0).matches("标题：运动会\n公共分类：校园新闻\n个人分类：班级活动\n阅读：0    评论：0\n创建时间：.*\n修改\n删除\n"));

		press(f, 2, R.id.btnEdit);
		PublishArticalActivity e = article(articles, "PT3", "家长园地");
		assertEquals("开学第一课", e.titleInput.getText().toString());
		assertTrue(e.detailInput.getText().toString().startsWith("今天是开学第一天，孩子们精神饱满。"));
		// The cached file name is the Md5Hasher digest of the picture URL followed by .png, in
		// jxtApp_2015 on external storage.
		String picture = new Md5Hasher().digest(server.baseUrl() + "img/ar1.png") + ".png";
		waitUntil(() -> new File(Environment.getExternalStorageDirectory(), "jxtApp_2015/" + picture).exists());
		save(e, "开学第一课（二）");
		assertEquals("成功修改文章", ShadowToast.getTextOfLatestToast());
		returnResult(articles, e);
		assertTrue(row(f, 2), row(f, 2).startsWith("标题：开学第一课（二）\n公共分类：家长园地\n个人分类：教学随笔\n阅读：35"));
	}
}
