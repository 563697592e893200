/*
 * Robolectric tests of the message screens: the class leave-word board, posting to it and
 * replying, replies to a teacher's message, a parent contacting teachers, and teachers sending
 * class notices, group messages and homework. Screens are opened the way the app opens them: a
 * JsBridge call on the home page from js(home(...)) starts an activity, and open or next picks up
 * the started intent. What the server stored is checked by requesting its list pages over HTTP in
 * GBK, and stopping the server checks that each failure toasts an error.
 */
package cn.melrodor.jxtapp;

import static cn.melrodor.jxtapp.WebBridgeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melrodor.jxtapp.util.HttpUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTestCase {

	/**
	 * Opens class C1's board through the home page's opUtil call and returns its list once loaded.
	 */
	ListMainFragment board(String uid) throws Exception {
		js(home(server.baseUrl(), uid)).opUtil("C1", "三年级一班", "2", "1");
		return loaded(open(ClassLeavewordActivity.class));
	}

	static ListMainFragment loaded(Activity a) throws Exception {
		// Resetting first makes the wait need a new load toast rather than one left from an
		// earlier list.
		ShadowToast.reset();
		waitUntil(() -> "成功加载数据！！".equals(ShadowToast.getTextOfLatestToast()));
		return (ListMainFragment) a.getFragmentManager().findFragmentById(R.id.Container);
	}

	/** The first page of a list the server gives that user. */
	String stored(String path, String uid) throws Exception {
		// Requests page 1 of the list for that uid, with GBK as the charset.
		return HttpUtil.request(server.baseUrl() + path, Map.of("uid", uid, "curpage", "1"), "GBK");
	}

	static View view(ListMainFragment f, int r) { return f.adapter.getView(r, null, f.listView); }

	/**
	 * Appends one character per call, n times. The tests pass n above a limit (502 for 500) to see
	 * the count stop at the limit.
	 */
	static void type(EditText e, int n) { for (int i = 0; i < n; i++) e.getText().append("字"); }

	static void click(View v) throws Exception {
		// Repeats until performClick returns true, meaning a click listener ran; the second wait
		// then lets the work it posted settle.
		waitUntil(() -> v.performClick());
		waitUntil(() -> true);
	}

	static String toast() { return ShadowToast.getTextOfLatestToast(); }

	@Test
	public void classBoardShowsMessagesAndDeletesForAuthorOrTeacher() throws Exception {
		ListMainFragment f = board("UP2002");
		assertTrue(describe(view(f, 2)).startsWith("张三\n请问春游是哪一天？\n2015-03-01 20:00\n"));
		f.listView.performItemClick(view(f, 0), 0, 0);
		assertEquals("春游定在3月20日，具体另行通知。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, view(f, 2).findViewById(R.id.btnDelete).getVisibility());
		View pictured = view(f, 1);
		ImageView picture = pictured.findViewById(R.id.imgView);
		// -1 marks a drawable not made from a resource, that is, the loaded picture.
		waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == -1);
		f.adapter.getView(0, pictured, f.listView); // scrolling reuses the row for a message without a picture
		assertEquals(R.drawable.nopic, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// The deleted row's text is kept so it can be looked for on the server.
		String gone = f.items.get(1).get("detail");
		click(view(f, 1).findViewById(R.id.btnDelete));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("已成功删除该条记录！！", toast());
		// the app deletes without waiting for the server
		waitUntil(() -> !HttpUtil.request(server.baseUrl() + "jxt/getLeavewordList.jsp", Map.of("pkid", "C1", "curpage", "1"), "GBK").contains(gone));

		ListMainFragment teacher = board("UT1001");
		// The teacher sees the three remaining messages, with a delete button even on messages
		// others wrote.
		assertEquals(3, teacher.items.size());
		assertEquals(View.VISIBLE, view(teacher, 1).findViewById(R.id.btnDelete).getVisibility());
		server.stop(); // a delete the server never gets is reported
		click(view(teacher, 0).findViewById(R.id.btnDelete));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitUntil(() -> "发生未知错误！！".equals(toast()));
	}

	@Test
	public void postToTheBoardAndReplyToAMessage() throws Exception {
		ListMainFragment f = board("UP2001");
		shadowOf(f.getActivity()).clickMenuItem(R.id.publish);
		ClassLeavewordFabuActivity post = open(ClassLeavewordFabuActivity.class);
		click(post.findViewById(R.id.btnPublishTjiao));
		assertEquals("留言内容 不能为空", toast());
		type(post.detailEdit, 502);
		assertEquals("500字以内，您已输入500字，还能输入0字", post.hintText.getText().toString());
		String text = "春游要带午饭吗？" + "字".repeat(40);
		post.detailEdit.setText(text);
		click(post.findViewById(R.id.btnPublishTjiao));
		waitUntil(post::isFinishing);
		assertEquals("成功发布发布班级留言", toast());
		returnResult(f.getActivity(), post);
		ListMainFragment again = loaded(f.getActivity());
		assertTrue(describe(view(again, 0)).startsWith("张三\n" + text.substring(0, 40) + "......\n"));

		// Row 1's reply button opens the post screen prefilled with To and the author's name.
		click(view(again, 1).findViewById(R.id.btnEdit));
		assertEquals("To  王丽：", open(ClassLeavewordFabuActivity.class).detailEdit.getText().toString());
	}

	@Test
	public void replyToATeacherMessageShowsAtOnceAndIsStored() throws Exception {
		js(home(server.baseUrl(), "UP2001")).myReceiveSms();
		click(view(loaded(open(ListCommonActivity.class)), 3).findViewById(R.id.btnEdit));
		ActivityController<LeaveWordReverkActivity> screen = Robolectric.buildActivity(LeaveWordReverkActivity.class, next()).setup();
		LeaveWordReverkActivity a = screen.get();
		waitUntil(() -> a.items.size() == 2);
		assertEquals("2015-03-03 18:00\n好的，会督促孩子。\n", describe(a.adapter.getView(1, null, a.listView)));
		click(a.findViewById(R.id.btnReverk));
		assertEquals("回复内容 不能为空", toast());
		EditText edit = (EditText) a.findViewById(R.id.edtReverk);
		edit.setText("好的。");
		click(a.findViewById(R.id.btnReverk));
		String row = describe(a.adapter.getView(2, null, a.listView));
		// Only the date part of the current time is matched exactly; the time is matched by
		// pattern.
		assertTrue(row, row.matches(cn.melrodor.jxtapp.util.DateUtil.getCurrentTime().substring(0, 10) + " \\d\\d:\\d\\d\n好的。\n"));
		waitUntil(() -> HttpUtil.request(server.baseUrl() + "jxt/getReverk.jsp", // the reply is stored before the pull
				Map.of("uid", "UP2001", "pkid", a.extras.getString("pkid")), "GBK").contains("好的。"));
		ShadowToast.reset();
		// Calls the listener's a on the refresh list view, then waits for the toast the reload
		// gives.
		new LeaveWordRefreshListener(a).a(a.refreshListView);
		waitUntil(() -> toast() != null);
		assertEquals("好的。", a.items.get(2).get("detail"));

		// Twelve more replies make the list longer than the 480-pixel screen. Each of the 30
		// scrolls of 60 pixels is followed by a measure and layout at 480 by 480, so the list
		// binds the rows that come into view.
		for (int i = 0; i < 12; i++) {
			edit.setText("好" + i);
			click(a.findViewById(R.id.btnReverk));
		}
		for (int i = 0; i < 30; i++) { // scrolling reuses rows of both layouts
			a.listView.scrollListBy(60);
			int size = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
			a.getWindow().getDecorView().measure(size, size);
			a.getWindow().getDecorView().layout(0, 0, 480, 480);
		}
		// Each visible child must read the same as a freshly built view for its position, so no
		// reused row keeps old content.
		for (int c = 0; c < a.listView.getChildCount(); c++)
			assertEquals(describe(a.adapter.getView(a.listView.getFirstVisiblePosition() + c, null, a.listView)),
					describe(a.listView.getChildAt(c)));

		server.stop(); // a reply the server never gets is reported
		edit.setText("好的。");
		click(a.findViewById(R.id.btnReverk));
		waitUntil(() -> "发生未知错误！！".equals(toast()));
		screen.destroy(); // closing the screen ends its loading thread
		a.loadHandler.getLooper().getThread().join(5000);
		assertFalse(a.loadHandler.getLooper().getThread().isAlive());
	}

	@Test
	public void parentContactsATeacher() throws Exception {
		logIn(server.baseUrl(), "UP2001");
		ContactTeacherActivity a = Robolectric.buildActivity(ContactTeacherActivity.class).setup().get();
		WebViewFragment w = (WebViewFragment) a.getFragmentManager().findFragmentById(R.id.Container);
		waitUntil(() -> (server.baseUrl() + "jxt/getTeacherList.jsp?uid=UP2001").equals(shadowOf(w.webView).getLastLoadedUrl()));
		tapLink(w.webView, server.baseUrl() + "img/ph1.png");
		click(a.findViewById(R.id.btnPublishTjiao));
		assertEquals("请至少选择一个老师！！", toast());
		((WebViewJsBridge) shadowOf(w.webView).getJavascriptInterface("wwweeecn")).setTeacher("UT1001");
		click(a.findViewById(R.id.btnPublishTjiao));
		assertEquals("联系老师正文内容 不能为空", toast());
		type(a.detailEdit, 201);
		assertEquals("200字以内，您已输入200字，还能输入0字", a.hintText.getText().toString());
		a.detailEdit.setText("孩子明天请假一天。");
		click(a.findViewById(R.id.btnPublishTjiao));
		waitUntil(a::isFinishing);
		assertEquals("网上联系老师提交成功！！", toast());
		assertTrue(stored("jxt/getJzReverk.jsp", "UT1001").contains("孩子明天请假一天。"));
	}

	/** The send screen as a class page opens it, with the server's limit and the selection made. */
	SendSmsActivity sms(String flag, String ids, String page) throws Exception {
		js(home(server.baseUrl(), "UT1001")).sendBjtz("C1", flag, "1");
		SendSmsActivity a = open(SendSmsActivity.class);
		WebViewFragment w = (WebViewFragment) a.getFragmentManager().findFragmentById(R.id.Container);
		waitUntil(() -> (server.baseUrl() + page + "?classid=C1&uid=UT1001").equals(shadowOf(w.webView).getLastLoadedUrl()));
		click(a.submitButton);
		assertEquals("请至少选择一个学生！！", toast());
		((WebViewJsBridge) shadowOf(w.webView).getJavascriptInterface("wwweeecn")).setStudent(ids);
		return a;
	}

	@Test
	public void teacherSendsAClassNoticeThatParentsReceive() throws Exception {
		SendSmsActivity a = sms("1", "S101,S102", "getClassInfo.jsp");
		assertEquals("200字以内，您已输入0字，还能输入200字", a.hintText.getText().toString());
		assertEquals("请选择班级：三年级一班学生＞＞", a.titleText.getText().toString());
		click(a.submitButton);
		assertEquals("短信内容 不能为空", toast());
		a.contentInput.setText("明天停课一天。");
		click(a.submitButton);
		waitUntil(a::isFinishing);
		assertEquals("成功发送班级通知", toast());
		assertTrue(stored("jxt/getMyReceiveSms.jsp", "UP2002").contains("明天停课一天。"));
	}

	@Test
	public void groupSmsAndHomeworkHaveTheirLimitsPagesAndBusyAnswer() throws Exception {
		SendSmsActivity group = sms("2", "X9", "getGroupInfo.jsp");
		type(group.contentInput, 72);
		assertEquals(70, group.contentInput.length());
		assertEquals("你输入的字数已经超过了限制！", toast());
		click(group.submitButton);
		waitUntil(() -> "系统繁忙，请稍候！！".equals(toast()));
		assertTrue(group.submitButton.isEnabled());

		SendSmsActivity homework = sms("3", "S101", "getClassInfo.jsp");
		assertEquals("300字以内，您已输入0字，还能输入300字", homework.hintText.getText().toString());
		homework.contentInput.setText("背课文。");
		click(homework.submitButton);
		waitUntil(homework::isFinishing);
		assertTrue(stored("jxt/getMyReceiveSms.jsp", "UP2001").contains("日家庭作业"));

		server.stop(); // no limit reply: the screen says so, and typing still works
		// The new screen reuses the homework intent, so it asks for the limit again while the
		// server is stopped.
		SendSmsActivity off = Robolectric.buildActivity(SendSmsActivity.class, homework.getIntent()).setup().get();
		waitUntil(() -> "出现未知异常".equals(toast()));
		off.contentInput.setText("背课文。");
	}
}
