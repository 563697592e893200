/*
 * Tests the class share list of class C1, opened from the class page as different users: the row
 * buttons 查看, 修改 and 删除, editing, uploading and deleting. Each is checked on screen and against
 * SchoolServer. mainAs, started, loaded, row, press, pull and idle come from MemberCentreTest
 * through the static import. open stores the opened activity and its list fragment in the fields
 * that the later steps read.
 */
package cn.melrodor.jxtapp;

import static cn.melrodor.jxtapp.MemberCentreTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

public class ClassShareTest extends AppTestCase {
	ClassShareActivity shares;
	/**
	 * Set by open; reloaded with loaded after an upload returns, since the list fragment may
	 * change.
	 */
	ListMainFragment f;

	/** The class page's 共享 link (JS opUtil type 3) for class C1. */
	void open(String uid, String ehao, String flag) throws Exception {
		MainActivity main = mainAs(uid, ehao, flag, 0);
		// Type "3" of opUtil opens the shares of C1; the activity is then built from the intent
		// this started on main.
		new JsBridge((FirstFragment) main.getFragmentManager().findFragmentById(R.id.Container)).opUtil("C1", "三年级一班", "3", "1");
		idle();
		shares = Robolectric.buildActivity(ClassShareActivity.class, started(main)).setup().get();
		f = loaded(shares);
	}

	static void tap(Activity a, int button) {
		a.findViewById(button).performClick();
		idle();
	}

	@Test
	public void listShowsTheFilesWithTheOwnersButtonsAndTheDocumentIcon() throws Exception {
		open("UT1001", "T1001", "2");
		assertEquals("三年级一班班级共享", shares.getActionBar().getTitle());
		assertEquals("春游路线.png\n上传者：张三\n上传时间：2015-03-02 20:00\n查看\n", row(f, 0));
		assertEquals("\uFFFC教学计划.txt\n上传者：王丽\n上传时间：2015-02-26 09:00\n修改\n删除\n", row(f, 1));
		Spanned name = (Spanned) ((TextView) f.adapter.getView(1, null, f.listView).findViewById(R.id.txtTitle)).getText();
		ImageSpan icon = name.getSpans(0, 1, ImageSpan.class)[0];
		assertEquals(R.drawable.classshare_file, shadowOf(icon.getDrawable()).getCreatedFromResId());

		open("UT1002", "T1002", "5");
		// UT1002 with flag 5 sees row 1 without buttons.
		assertEquals("\uFFFC教学计划.txt\n上传者：王丽\n上传时间：2015-02-26 09:00\n", row(f, 1));
		// a scrolled list hands the row's view on to another row
		assertTrue(describe(f.adapter.getView(0, f.adapter.getView(1, null, f.listView), f.listView)).endsWith("查看\n"));
	}

	@Test
	public void viewOpensTheSharesPage() throws Exception {
		open("UT1001", "T1001", "2");
		// On a row without owner rights, btnEdit is the 查看 button.
		press(f, 0, R.id.btnEdit);
		Intent web = started(shares);
		String url = server.baseUrl() + "jxt/lookupClassShare.jsp?pkid=SH2";
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("url"));
		// Confirms the URL handed to the web activity is really served, and with the share's text.
		assertEquals(200, CommonUtils.getUrlStatusCode(url));
		assertTrue(HttpUtil.request(url, Map.of(), "GBK").contains("春游路线图"));
	}

	@Test
	public void ownerEditsTheNameAndDescription() throws Exception {
		open("UT1001", "T1001", "2");
		press(f, 1, R.id.btnEdit);
		ClassShareEditActivity e = follow(shares, ClassShareEditActivity.class);
		assertEquals("本学期语文教学计划", e.detailEdit.getText().toString());
		// Fifty characters are refused: the limit is fewer than 50.
		e.detailEdit.setText("说".repeat(50));
		tap(e, R.id.btnPublishTjiao);
		assertEquals("说明文字要少于50字", ShadowToast.getTextOfLatestToast());
		// The & checks that the name, which the list holds as HTML, is shown and edited as plain
		// text.
		e.titleEdit.setText("练习&答案.txt");
		e.detailEdit.setText("下学期");
		tap(e, R.id.btnPublishTjiao);
		// The edit activity finishes only after a successful save.
		waitUntil(e::isFinishing);
		assertEquals("成功修改班级共享", ShadowToast.getTextOfLatestToast());
		// The row changes from the returned result alone, before the pull reloads it from the
		// server.
		returnResult(shares, e);
		assertTrue(row(f, 1), row(f, 1).startsWith("\uFFFC练习&答案.txt\n上传者：王丽"));
		assertEquals("下学期", f.items.get(1).get("des"));
		pull(f, true);
		assertTrue(row(f, 1).startsWith("\uFFFC练习&答案.txt"));
		// The list's name is HTML; the edit field shows its text.
		press(f, 1, R.id.btnEdit);
		assertEquals("练习&答案.txt", follow(shares, ClassShareEditActivity.class).titleEdit.getText().toString());
	}

	@Test
	public void uploadShowsTheQuotaThenStoresTheFile() throws Exception {
		open("UT1001", "T1001", "2");
		shadowOf(shares).clickMenuItem(R.id.publish);
		ClassShareUploadActivity u = follow(shares, ClassShareUploadActivity.class);
		waitUntil(() -> u.amountText.getText().length() > 0);
		assertEquals("1、班级共享的总空间为50M，已使用空间为：2M，尚有48M空间未使用。 ", u.amountText.getText().toString());
		assertEquals("2、每个文件大小不能超过5M ，说明文字少于50字。", u.danAmountText.getText().toString());
		// Upload without a chosen file is refused at once.
		tap(u, R.id.btnUpload);
		assertEquals("请选择需要上传的文件", ShadowToast.getTextOfLatestToast());

		tap(u, R.id.btnSelectfile);
		Intent pick = started(u);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = new File(u.getCacheDir(), "期中复习提纲.txt");
		Files.write(file.toPath(), "第三周作业：背诵古诗。".getBytes("GBK"));
		Uri picked = Uri.parse("content://picker/7");
		// A minimal cursor: every column is index 0 and answers the file's path, enough to turn
		// the picked Uri into a file.
		shadowOf(u.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return file.getPath(); }
			public void close() {}
		});
		shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The chosen file's name shows, followed by "(".
		assertTrue(describe(u.findViewById(R.id.txtFile)).startsWith("期中复习提纲.txt("));
		EditText des = u.findViewById(R.id.edtDes);
		des.setText("说".repeat(50));
		tap(u, R.id.btnUpload);
		assertEquals("说明文字要少于50字", ShadowToast.getTextOfLatestToast());
		des.setText("第三周作业");
		// A failed upload toasts 上传失败！！ and keeps the activity open so it can be tried again.
		server.stop();
		tap(u, R.id.btnUpload);
		waitUntil(() -> "上传失败！！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(u.isFinishing());
		// Assigned to the field so @After stops this new server.
		server = schoolserver.SchoolServer.start();
		tap(u, R.id.btnUpload);
		waitUntil(u::isFinishing);
		assertEquals("成功上传班级共享文件！！", ShadowToast.getTextOfLatestToast());
		assertEquals("100 %", describe(u.findViewById(R.id.txtProgress)).trim());
		returnResult(shares, u);
		// The list fragment is fetched again after the result reloads the screen.
		f = loaded(shares);
		assertTrue(row(f, 0).startsWith("\uFFFC期中复习提纲.txt\n上传者：王丽"));
		assertEquals("第三周作业", f.items.get(0).get("des"));
	}

	@Test
	public void ownerDeletesAShare() throws Exception {
		open("UT1001", "T1001", "2");
		press(f, 1, R.id.btnDelete);
		assertEquals("您确认要删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// -1 is AlertDialog.BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		idle();
		assertEquals("已成功删除该条记录！！", ShadowToast.getTextOfLatestToast());
		// The row leaves the list at once; the wait then checks that SH1 left the server, and the
		// pull keeps the count at 1.
		assertEquals(1, f.items.size());
		waitUntil(() -> !HttpUtil.request(server.baseUrl() + "jxt/getClassShareList.jsp", Map.of("pkid", "C1"), "GBK").contains("SH1"));
		pull(f, true);
		assertEquals(1, f.items.size());
	}
}
