/*
 * Robolectric tests of the account flows against the server at server.baseUrl(): login,
 * registration, password recovery and change, phone binding, avatar upload and switching users.
 * Most steps go through rows, which types a pipe-separated row into a screen's fields, clicks a
 * button and waits for a toast starting with the row's last part. prefs joins stored values so one
 * assertEquals checks several keys. main starts the app, logIn completes the login screen the main
 * screen opened and hands its result back, and centre reaches the member centre from tab 2 before
 * menu opens its items.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {
	static final int[] LOGIN = {R.id.username, R.id.password};
	static final int[] FORM = {R.id.edtName, R.id.edtPhone, R.id.edtregPass, R.id.edtregPass1};

	/**
	 * Looks each key up with "" as default, joins them with spaces and trims, so prefs("ISLOGIN")
	 * is "" when unset; a missing key between two set ones leaves a double space, as in "x  y".
	 */
	static String prefs(String... keys) {
		String s = "";
		for (String k : keys) s += " " + RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).getString(k, "");
		return s.trim();
	}

	/** Each row "v1|v2|…|toast": types the values into the fields, presses the button, waits for a toast so starting. */
	static void rows(Activity a, int button, int[] fields, String... rows) throws Exception {
		for (String row : rows) {
			// -1 keeps empty parts, so "||||姓名 不能为空" gives four empty field values and the toast
			// prefix in v[4]; every row needs one part more than fields has.
			String[] v = row.split("\\|", -1);
			for (int i = 0; i < fields.length; i++) ((EditText) a.findViewById(fields[i])).setText(v[i]);
			// Reset before the click so the previous row's toast cannot satisfy this row's wait.
			ShadowToast.reset();
			a.findViewById(button).performClick();
			// String.valueOf turns a missing toast into "null", so the check keeps failing instead
			// of throwing while no toast has shown.
			waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(v[fields.length]));
		}
	}

	/** The app's start: the main screen loads the raw config and opens login for tab 0. */
	static MainActivity main() {
		// setup() carries the activity through create, start and resume, so its onCreate work has
		// begun before the test continues.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Logs in on the login screen that the main screen opened last, and hands the result back. */
	static void logIn(MainActivity main, String account) throws Exception {
		LoginActivity login = follow(main, LoginActivity.class);
		// logIn always types 123456, and returnResult runs only after the success toast.
		rows(login, R.id.btnLogin, LOGIN, account + "|123456|登录成功");
		returnResult(main, login);
	}

	/** Logged out, the user taps 我的 (tab 2) and logs in there: the member centre shows. */
	static HuiyuanFragment centre(MainActivity main, String account) throws Exception {
		// Consumes the login intent queued for tab 0, so the next one examined belongs to the
		// tab-2 tap.
		shadowOf(main).getNextStartedActivity(); // the login tab 0 asked for
		((GridView) main.findViewById(R.id.gvBottomBar)).performItemClick(null, 2, 2);
		logIn(main, account);
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.Container) instanceof HuiyuanFragment);
		HuiyuanFragment centre = (HuiyuanFragment) main.getFragmentManager().findFragmentById(R.id.Container);
		waitUntil(() -> centre.enameText.getText().length() > 0);
		return centre;
	}

	/**
	 * Item positions depend on the account: position 9 is 修改手机 for P2001 and 切换用户 for T1001 in the
	 * tests below.
	 */
	static void menu(HuiyuanFragment centre, int position) {
		((GridView) centre.getView().findViewById(R.id.gvMenu)).performItemClick(null, position, position);
	}

	@Test
	public void logInByPhoneReturnsToTheTabThatAsked() throws Exception {
		// Logging in by phone still stores the account's own UID and EHAO, and USERNAME is the
		// phone with "#@!" appended.
		HuiyuanFragment centre = centre(main(), "13800000001");
		assertEquals("UP2001 P2001 13800000001 13800000001#@! 3 1 E10ADC3949BA59ABBE56E057F20F883E",
				prefs("UID", "EHAO", "PHONE", "USERNAME", "pageFlag", "ISLOGIN", "PASSWORD"));
		assertEquals("张三[手机：13800000001]", centre.enameText.getText().toString());
	}

	@Test
	public void unknownDisabledAndOtherRolesAreRefused() throws Exception {
		LoginActivity login = follow(main(), LoginActivity.class);
		rows(login, R.id.btnLogin, LOGIN, "X9|123456|e号或手机号错误", "P2003|123456|账号已禁用", "S3001|123456|只允许任课老师和家长");
		assertFalse(login.isFinishing());
		assertEquals("", prefs("ISLOGIN"));
	}

	@Test
	public void parentRegistersFromLoginAndIsLoggedIn() throws Exception {
		LoginActivity login = follow(main(), LoginActivity.class);
		login.findViewById(R.id.btnRegister).performClick();
		RegisterSelectActivity select = follow(login, RegisterSelectActivity.class);
		((GridView) select.findViewById(R.id.gvMenu)).performItemClick(null, 0, 0); // 家长注册
		RegisterActivity reg = follow(select, RegisterActivity.class);
		assertEquals("填写家长注册信息\n学生姓名：\n", describe(reg.findViewById(R.id.txtTitle)) + describe(reg.findViewById(R.id.txtName)));
		rows(reg, R.id.btnRegTijiao, FORM, "周五|13800000005|abcdef|abcdef|恭喜您成功注册");
		// Success starts MainActivity and finishes the register screen, leaving the new account
		// logged in with the values checked below.
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
		assertEquals("3 1 13800000005 E80B5017098950FC58AAD83C8C14978E", prefs("pageFlag", "ISLOGIN", "PHONE", "PASSWORD"));
	}

	static RegisterActivity form(String flag) {
		return Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("flag", flag)).setup().get();
	}

	@Test
	public void registerFormChecksAndServerRefusals() throws Exception {
		// main() first, so the configuration it loads is in place for the register screens built
		// directly.
		main();
		RegisterActivity parent = form("3");
		String p = "张三|13800000001|";
		// One form, rows in the order of its checks: each row rewrites all four fields so that
		// only the field under test is wrong, and the last two rows get server answers.
		rows(parent, R.id.btnRegTijiao, FORM, "||||姓名 不能为空", "张三||||手机号不能为空", "张三|12345|||手机号不合格",
				p + "||密码不能为空", p + "123456||确认密码不能为空", p + "123456|654321|密码和确认密码必须相同",
				p + "12345|12345|密码长度至少6", p + "123456|123456|根据您的输入", "无名|13800000001|123456|123456|姓名或者");
		// A student (a role that does not log in) takes the username phone+"#@!"
		rows(form("1"), R.id.btnRegTijiao, FORM, "陈小丽|13800000013|123456|123456|您已成功注册");
		assertEquals("", prefs("ISLOGIN"));
		// Depends on the student row above: its phone-based username is now taken, so the parent
		// form with the same phone is refused.
		rows(parent, R.id.btnRegTijiao, FORM, "陈小丽|13800000013|123456|123456|该用户名已被占用");
		rows(form("2"), R.id.btnRegTijiao, FORM, "吴刚|13900000004|123456|123456|系统检测到您在多个学校");
	}

	@Test
	public void findPasswordAnswers() throws Exception {
		LoginActivity login = follow(main(), LoginActivity.class);
		login.findViewById(R.id.btnFindpass).performClick();
		FindpassActivity find = follow(login, FindpassActivity.class);
		rows(find, R.id.btnFindpassTijiao, new int[] {R.id.edtFindEhao}, "|请输入用户名", "X9|e号或手机号错误", "S3001|无对应的手机号码");
		((EditText) find.findViewById(R.id.edtFindEhao)).setText("T1001");
		// The success case writes txtDisplay instead of a toast, so it is clicked and waited on
		// outside rows.
		find.findViewById(R.id.btnFindpassTijiao).performClick();
		TextView sent = find.findViewById(R.id.txtDisplay);
		waitUntil(() -> sent.getText().toString().equals("您的登录账号和密码已发送到您的手机，请查收！！"));
		assertEquals(View.INVISIBLE, find.findViewById(R.id.lDisplay).getVisibility());
		assertEquals(find.getResources().getColor(R.color.red), sent.getCurrentTextColor());
	}

	@Test
	public void changePasswordFromThePageThenLogInWithTheNewOne() throws Exception {
		MainActivity main = main();
		logIn(main, "T1001");
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.Container) != null);
		// editPass is called directly, as the page's script would, on the FirstFragment now in the
		// container; the wait covers the screen starting after the call returns.
		new JsBridge((FirstFragment) main.getFragmentManager().findFragmentById(R.id.Container)).editPass();
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		EditpasswordActivity edit = follow(main, EditpasswordActivity.class);
		rows(edit, R.id.btnEditpassword, new int[] {R.id.edtOldpassword, R.id.edtNewpassword, R.id.edtNewpassword1},
				"|||原密码不能为空", "123456|||新密码不能为空", "123456|654321||确认密码不能为空", "123456|654321|1|新密码和确认",
				"123456|65432|65432|密码长度至少6", "111111|654321|654321|原密码不正确", "123456|654321|654321|密码修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("C39338CCFD28D5E87D0ECAD3EB584A0B", prefs("PASSWORD"));
		// A fresh login screen after the change: the old password is refused and the new one
		// accepted, in that order.
		rows(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.btnLogin, LOGIN, "T1001|123456|密码错误",
				"T1001|654321|登录成功");
	}

	@Test
	public void parentBindsANewPhone() throws Exception {
		MainActivity main = main();
		HuiyuanFragment centre = centre(main, "P2001");
		menu(centre, 9); // 修改手机
		BindPhoneActivity bind = follow(main, BindPhoneActivity.class);
		assertEquals("您当前的手机号码：13800000001\n", describe(bind.findViewById(R.id.txtPhone)));
		rows(bind, R.id.btnGetYanzheng, new int[] {R.id.edtNewPhone}, "|手机号不能为空", "123|手机号不合格",
				"13800000009|验证码已发送", "13800000009|请不要频繁提交"); // the fourth request is refused
		// 1111 is refused and 6666 accepted; repeating the current number fails even with 6666.
		rows(bind, R.id.btnBindPhone, new int[] {R.id.edtNewPhone, R.id.edtYanzheng}, "13800000001|6666|新手机号不能和旧",
				"13800000009||验证码不能为空", "13800000009|1111|验证码错误", "13800000009|6666|恭喜，您已成功修改手机号码");
		assertTrue(bind.isFinishing());
		returnResult(main, bind);
		// After the result goes back, both the centre's text and PHONE carry the new number.
		waitUntil(() -> "张三[手机：13800000009]".equals(centre.enameText.getText().toString()));
		assertEquals("13800000009", prefs("PHONE"));
	}

	static boolean shown(String url) {
		// A prefix match, because a memory-cache key can hold more than the bare URI.
		return ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url));
	}

	@Test
	public void changeAvatarUploadsAndTheMemberCentreShowsIt() throws Exception {
		MainActivity main = main();
		centre(main, "T1001").avatarView.performClick();
		EditPicActivity edit = follow(main, EditPicActivity.class);
		waitUntil(() -> shown(server.baseUrl() + "img/avt1.png"));
		File picture = new File(edit.getCacheDir(), "me.png");
		Files.copy(new URL(server.baseUrl() + "img/avt2.png").openStream(), picture.toPath());
		// The gallery's answer: a content URI whose DATA column names the picked file.
		Uri uri = Uri.parse("content://gallery/images/7");
		// Every column name maps to index 0 and every getString returns the copied file's path, so
		// whichever column the screen reads yields that file.
		shadowOf(edit.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return picture.getPath(); }
			@Override public void close() { }
		});
		edit.findViewById(R.id.btnSelectfile).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.displayBar).getVisibility()); // the upload's progress
		waitUntil(() -> "上传成功！！".equals(ShadowToast.getTextOfLatestToast()));
		edit.finish();
		returnResult(main, edit);
		// Back in the centre, an image from upload/ showing marks the new avatar.
		waitUntil(() -> shown(server.baseUrl() + "upload/"));
	}

	@Test
	public void switchUserShowsTheOtherAccount() throws Exception {
		MainActivity main = main();
		HuiyuanFragment centre = centre(main, "T1001");
		menu(centre, 9); // 切换用户
		logIn(main, "P2001");
		waitUntil(() -> "张三[手机：13800000001]".equals(centre.enameText.getText().toString()));
		// The same centre fragment is reused: its text and grid switch to the P2001 account's, 11
		// items.
		assertEquals(11, ((GridView) centre.getView().findViewById(R.id.gvMenu)).getAdapter().getCount());
	}
}
