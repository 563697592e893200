package cn.melrodor.jxtapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ClassPhotoTest extends AppTestCase {

	/** Waits, letting the app's delayed messages and layout passes come due. */
	static void await(Callable<Boolean> condition) throws Exception {
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.call();
		});
	}

	/** A pull down (or up) on the view, then waits until the reload is done. */
	static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			float y = down ? 100 + 200 * Math.min(i, 2) : 500 - 200 * Math.min(i, 2);
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, y, 0));
		}
		await(() -> !describe(view).matches("(?s).*(Refreshing|Loading|正在).*"));
	}

	/** The class C1 albums, as opUtil('C1', ...) opens them for the signed-in account. */
	private ClassPhotoActivity albums(String uid, String pageFlag) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit()
				.putString("UID", uid).putString("pageFlag", pageFlag).putString("eeePhone", server.baseUrl())
				.putString("eee", server.baseUrl() + "eee/").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassPhotoActivity.class)
				.putExtra("pkid", "C1").putExtra("title", "三年级一班班级相册");
		ClassPhotoActivity albums = Robolectric.buildActivity(ClassPhotoActivity.class, intent).setup().get();
		await(() -> describe(albums.refreshGridView).contains("默认相册"));
		return albums;
	}

	private ClassPhotoGroupDetailActivity openAlbum(ClassPhotoActivity albums, int position) throws Exception {
		GridView grid = albums.refreshGridView.getRefreshableView();
		grid.performItemClick(grid.getChildAt(position), position, position);
		ClassPhotoGroupDetailActivity detail = follow(albums, ClassPhotoGroupDetailActivity.class);
		await(() -> detail.gridView.getChildCount() == detail.photoList.size() && detail.photoList.size() > 0);
		return detail;
	}

	private static int visible(ViewGroup grid, int id) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void albumsShowTilesHintAndManagementForTheClassTeacherOnly() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		assertEquals("全部（5张），专辑（2个）", albums.hintText.getText().toString());
		String tiles = describe(albums.refreshGridView);
		assertTrue(tiles, tiles.contains("默认相册\n3张\n") && tiles.contains("春游\n2张\n"));
		assertTrue(albums.menu.findItem(R.id.createGroup).isVisible());
		// The default album has no buttons; 春游 holds photos, so it can be renamed but not deleted.
		assertEquals(1, visible(albums.refreshGridView.getRefreshableView(), R.id.btnEdit));
		assertEquals(0, visible(albums.refreshGridView.getRefreshableView(), R.id.btnDelete));

		ClassPhotoActivity parent = albums("UP2001", "3");
		// Robolectric builds the action bar's menu after the first answer; a pull answers again.
		pull(parent.refreshGridView, true);
		assertFalse(parent.menu.findItem(R.id.createGroup).isVisible());
		assertEquals(0, visible(parent.refreshGridView.getRefreshableView(), R.id.btnEdit));
	}

	@Test
	public void albumIsCreatedRenamedAndDeletedOnTheServer() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		shadowOf(albums).clickMenuItem(R.id.createGroup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.edtName);
		confirm(dialog);
		assertEquals("专辑名称不能为空！！", ShadowToast.getTextOfLatestToast());
		name.setText("一二三四五六七八九十一");
		confirm(dialog);
		assertEquals("专辑名称 不能超过10个字符！！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		name.setText("运动会");
		confirm(dialog);
		assertFalse(dialog.isShowing());
		assertEquals("全部（5张），专辑（3个）", albums.hintText.getText().toString());

		pull(albums.refreshGridView, true);
		ViewGroup grid = albums.refreshGridView.getRefreshableView();
		assertTrue(describe(grid).contains("运动会\n0张\n"));
		grid.getChildAt(2).findViewById(R.id.btnEdit).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edtName)).setText("秋游");
		confirm(dialog);
		pull(albums.refreshGridView, true);
		assertTrue(describe(grid).contains("秋游\n0张\n"));

		grid.getChildAt(2).findViewById(R.id.btnDelete).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("全部（5张），专辑（2个）", albums.hintText.getText().toString());
		pull(albums.refreshGridView, true);
		assertFalse(describe(grid).contains("秋游"));
	}

	@Test
	public void albumDetailPagesAndOffersEditToManagersAndUploaders() throws Exception {
		ClassPhotoGroupDetailActivity detail = openAlbum(albums("UT1001", "2"), 0);
		String photos = describe(detail.gridView);
		assertTrue(photos, photos.contains("开学典礼\nT1001\n") && photos.contains("课间活动\nP2001\n"));
		assertEquals(3, visible(detail.gridView, R.id.btnEdit));
		pull(detail.pullToRefreshGrid, false);
		assertEquals(2, detail.currentPage);
		assertEquals(3, detail.photoList.size());
		pull(detail.pullToRefreshGrid, true);
		assertEquals(1, detail.currentPage);
		assertEquals(3, detail.photoList.size());

		// A member sees edit and delete only on the photo they uploaded.
		detail = openAlbum(albums("UP2001", "3"), 0);
		assertEquals(1, visible(detail.gridView, R.id.btnEdit));
		assertEquals(1, visible(detail.gridView, R.id.btnDelete));
	}

	@Test
	public void photoEditDialogStoresTheNewDescription() throws Exception {
		ClassPhotoGroupDetailActivity detail = openAlbum(albums("UT1001", "2"), 0);
		int row = 0;
		while (!"升旗仪式".equals(((Map) detail.photoList.get(row)).get("des"))) row++;
		detail.gridView.getChildAt(row).findViewById(R.id.btnEdit).performClick();
		await(() -> detail.getFragmentManager().findFragmentByTag("webDialog") != null);
		CommonWebviewDialog dialog = (CommonWebviewDialog) detail.getFragmentManager().findFragmentByTag("webDialog");
		await(() -> shadowOf(dialog.webView).getLastLoadedUrl() != null);
		assertTrue(dialog.getUrl().contains("jxt/classphotoEdit.jsp?pkid=PH2&classID=C1&iBzrCount=1"));
		// What the page's onload and its public box call.
		WebJsInterface page = new WebJsInterface(dialog);
		page.setGroup("A1");
		page.setFirstTuijian("1");
		page.setPublic("0");
		shadowOf(Looper.getMainLooper()).idle();
		EditText title = dialog.getView().findViewById(R.id.edtTitle);
		assertEquals("升旗仪式", title.getText().toString());
		title.setText("");
		dialog.getView().findViewById(R.id.btnQueding).performClick();
		assertEquals("相册名称 不能为空", ShadowToast.getTextOfLatestToast());
		title.setText("一二三四五六七八九十一二三四五六七八九十一");
		dialog.getView().findViewById(R.id.btnQueding).performClick();
		assertEquals("相册名称 最多20个字符", ShadowToast.getTextOfLatestToast());
		title.setText("升旗仪式合影");
		dialog.getView().findViewById(R.id.btnQueding).performClick();
		assertEquals("成功修改相册！！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((Map) detail.photoList.get(row)).get("isPublic"));

		pull(detail.pullToRefreshGrid, true);
		assertTrue(describe(detail.gridView).contains("升旗仪式合影"));
	}

	@Test
	public void deletedPhotoLeavesTheDetailAndTheAlbumCount() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		ClassPhotoGroupDetailActivity detail = openAlbum(albums, 0);
		detail.gridView.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("已成功删除该相册！！", ShadowToast.getTextOfLatestToast());
		await(() -> detail.gridView.getChildCount() == 2);

		detail.finish();
		returnResult(albums, detail);
		await(() -> albums.hintText.getText().toString().equals("全部（4张），专辑（2个）"));
		assertTrue(describe(albums.refreshGridView).contains("默认相册\n2张\n"));
	}

	@Test
	public void uploadShowsTheQuotaAndStoresThePhotoInTheChosenAlbum() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		shadowOf(albums).clickMenuItem(R.id.uploadPhoto);
		ClassPhotoUploadActivity upload = follow(albums, ClassPhotoUploadActivity.class);
		await(() -> upload.danAmountText.getText().length() > 0);
		assertEquals("1、班级相册的总空间为100M，已使用空间为：1.2207M，尚有98.7793M空间未使用。 ", upload.amountText.getText().toString());
		assertEquals("2、每个图片大小不能超过2M 。", upload.danAmountText.getText().toString());
		WebViewFragment page = (WebViewFragment) upload.getFragmentManager().findFragmentById(R.id.Container);
		assertTrue(page.getUrl().endsWith("jxt/classPhotoUpload_select.jsp?classID=C1&pkid=0"));
		new JsBridge2(page).setType("A2", "春游");
		shadowOf(Looper.getMainLooper()).idle();

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "outing.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[1048576]);
		}
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("_data"));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(upload.getContentResolver()).setCursor(uri, cursor);
		upload.findViewById(R.id.btnSelectfile).performClick();
		Intent pick = shadowOf(upload).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(ShadowToast.getTextOfLatestToast(), "outing.png(1M)", ((TextView) upload.findViewById(R.id.txtFile)).getText().toString());

		upload.findViewById(R.id.btnUpload).performClick();
		await(() -> "已成功上传图片，您可以继续上传！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1、班级相册的总空间为100M，已使用空间为：2.22M，尚有97.78M空间未使用。 ", upload.amountText.getText().toString());

		upload.finish();
		returnResult(albums, upload);
		await(() -> describe(albums.refreshGridView).contains("春游\n3张\n"));
	}

	@Test
	public void lookupPhotoShowsTheOriginalPicture() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit()
				.putString("UID", "UP2001").putString("pageFlag", "3").putString("ISLOGIN", "1").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> main.getFragmentManager().findFragmentById(R.id.Container) instanceof FirstFragment);
		new JsBridge((FirstFragment) main.getFragmentManager().findFragmentById(R.id.Container))
				.lookupPhoto(server.baseUrl() + "img/ph3.png");
		shadowOf(Looper.getMainLooper()).idle();
		ClassPhotoDetailActivity photo = follow(main, ClassPhotoDetailActivity.class);
		assertEquals(server.baseUrl() + "img/ph3.png", photo.getIntent().getStringExtra("pic"));
		android.widget.ImageView view = photo.findViewById(R.id.imgPhoto);
		await(() -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 64);
	}
}
