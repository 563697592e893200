/*
 * Tests the class photo screens for class C1 against SchoolServer. Users are UT1001 with pageFlag
 * "2", who gets the management buttons, or UP2001 with "3", who does not. Each test signs in by
 * writing the preferences the app reads, then opens the album grid. It drives taps, dialogs and
 * pulls and checks both the screen and what the server lists, read back by stored. The app writes
 * without waiting, so server checks run inside waitUntil, and only a pull to refresh makes the
 * grid show the server's new state.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melrodor.jxtapp.util.HttpUtil;

public class ClassPhotoTest extends AppTestCase {

	/**
	 * Sends down, two moves and up at x 10. For a pull down y runs 100, 300, 500, 500, since
	 * Math.min caps the step at 2; for a pull up it runs 500, 300, 100, 100. That is a 400-pixel
	 * drag either way.
	 */
	static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, down ? 100 + 200 * Math.min(i, 2) : 500 - 200 * Math.min(i, 2), 0));
		// Waits until no refreshing label shows, so the refresh the drag started has answered;
		// (?s) lets the dot cross the newlines describe puts between texts.
		waitUntil(() -> !describe(view).matches("(?s).*(Refreshing|正在).*"));
	}

	private void signIn(String uid, String pageFlag) {
		// Writes a signed-in session: user, role flag, login mark and the server address under
		// eeePhone. commit writes at once, so the activity built next reads these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0).edit().putString("UID", uid)
				.putString("pageFlag", pageFlag).putString("ISLOGIN", "1").putString("eeePhone", server.baseUrl()).commit();
	}

	/** Class C1's albums, as opUtil('C1', ...) opens them. */
	private ClassPhotoActivity albums(String uid, String pageFlag) throws Exception {
		signIn(uid, pageFlag);
		// Built with the extras the class page passes: pkid names the class and title the bar
		// text.
		ClassPhotoActivity albums = Robolectric.buildActivity(ClassPhotoActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), ClassPhotoActivity.class).putExtra("pkid", "C1").putExtra("title", "相册")).setup().get();
		// 默认相册 appearing in the grid shows the first album-list answer has been applied.
		waitUntil(() -> describe(albums.refreshGridView).contains("默认相册"));
		return albums;
	}

	private ClassPhotoGroupDetailActivity openDefaultAlbum(ClassPhotoActivity albums) throws Exception {
		GridView grid = albums.refreshGridView.getRefreshableView();
		// The first tile is 默认相册, as the asserted order of the grid text shows.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ClassPhotoGroupDetailActivity detail = follow(albums, ClassPhotoGroupDetailActivity.class);
		// Needs both a loaded list and one grid child per photo, so later child lookups by index
		// line up with the rows of photoList.
		waitUntil(() -> detail.photoList.size() > 0 && detail.gridView.getChildCount() == detail.photoList.size());
		return detail;
	}

	/** What the server now lists for class C1: its albums ("Group") or its photos ("List"). The app writes them without waiting. */
	private String stored(String what) throws Exception {
		// Always asks as UT1001 with pageFlag 2 on the test thread, so the listing does not depend
		// on who is signed into the app.
		return HttpUtil.request(server.baseUrl() + "jxt/getClassphoto" + what + ".jsp",
				Map.of("uid", "UT1001", "classid", "C1", "pageFlag", "2", "curpage", "1"), "GBK");
	}

	/**
	 * Every tile must hold a view with the id; only tiles where it is VISIBLE are counted.
	 */
	private static int visible(ViewGroup grid, int id) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	private static void confirm(AlertDialog dialog) {
		// Drains the looper after the OK tap so the handler's toast or dismissal is there for the
		// next assert. On a refused name the dialog stays open and can be confirmed again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void albumsShowTilesHintAndManagementForTheClassTeacherOnly() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		// 5 photos are the 3 of 默认相册 plus the 2 of 春游.
		assertEquals("全部（5张），专辑（2个）", albums.hintText.getText().toString());
		assertTrue(describe(albums.refreshGridView).contains("默认相册\n3张\n春游\n2张\n"));
		assertTrue(albums.menu.findItem(R.id.createGroup).isVisible());
		// The default album has no buttons; 春游 (not empty) can be renamed, not deleted.
		assertEquals(1, visible(albums.refreshGridView.getRefreshableView(), R.id.btnEdit));
		assertEquals(0, visible(albums.refreshGridView.getRefreshableView(), R.id.btnDelete));
		// Its rename button lies wholly in the grid, so a tap at its centre reaches it.
		View rename = albums.refreshGridView.getRefreshableView().getChildAt(1).findViewById(R.id.btnEdit);
		Rect shown = new Rect();
		assertTrue(rename.getGlobalVisibleRect(shown) && shown.height() == rename.getHeight());
		int[] at = new int[2];
		rename.getLocationInWindow(at);
		// A real down and up at the button centre in window coordinates, sent through the decor
		// view, so the touch must pass the grid and its tile, unlike performClick.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			albums.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
					at[0] + rename.getWidth() / 2, at[1] + rename.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The rename dialog opens filled with the album's current name.
		assertEquals("春游", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtName)).getText().toString());

		// Signing in again overwrites the preferences; the first activity stays built but is no
		// longer used.
		ClassPhotoActivity parent = albums("UP2001", "3");
		// Robolectric builds the menu after the first answer; a pull answers again.
		pull(parent.refreshGridView, true);
		waitUntil(() -> !parent.menu.findItem(R.id.createGroup).isVisible());
		// The parent gets no rename button on any tile.
		assertEquals(0, visible(parent.refreshGridView.getRefreshableView(), R.id.btnEdit));
	}

	@Test
	public void albumIsCreatedRenamedAndDeletedOnTheServer() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		shadowOf(albums).clickMenuItem(R.id.createGroup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.edtName);
		// An empty name is refused with a toast and the dialog stays open, so the same dialog is
		// confirmed again below.
		confirm(dialog);
		assertEquals("专辑名称不能为空！！", ShadowToast.getTextOfLatestToast());
		// Eleven characters, one more than the 10 the toast names.
		name.setText("一二三四五六七八九十一");
		confirm(dialog);
		assertEquals("专辑名称 不能超过10个字符！！", ShadowToast.getTextOfLatestToast());
		name.setText("运动会");
		confirm(dialog);
		assertFalse(dialog.isShowing());
		// The hint already counts 3 albums before the server is checked, so the app updates it
		// without waiting for the write.
		assertEquals("全部（5张），专辑（3个）", albums.hintText.getText().toString());
		waitUntil(() -> stored("Group").contains("运动会"));

		ViewGroup grid = albums.refreshGridView.getRefreshableView();
		// The new album is the third tile, index 2.
		waitUntil(() -> grid.getChildCount() == 3);
		grid.getChildAt(2).findViewById(R.id.btnEdit).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edtName)).setText("秋游");
		confirm(dialog);
		waitUntil(() -> stored("Group").contains("秋游"));
		// The rename is on the server, but only the pull reloads the grid; the renamed album shows
		// 0 photos.
		pull(albums.refreshGridView, true);
		waitUntil(() -> describe(grid).contains("秋游\n0张\n"));
		// Delete shows on this empty album, while the non-empty 春游 had none.
		grid.getChildAt(2).findViewById(R.id.btnDelete).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		waitUntil(() -> !stored("Group").contains("秋游"));
		pull(albums.refreshGridView, true);
		waitUntil(() -> grid.getChildCount() == 2);
		assertFalse(describe(grid).contains("秋游"));
		assertEquals("全部（5张），专辑（2个）", albums.hintText.getText().toString());
	}

	@Test
	public void albumDetailPagesAndOffersEditToManagersAndUploaders() throws Exception {
		ClassPhotoGroupDetailActivity detail = openDefaultAlbum(albums("UT1001", "2"));
		String photos = describe(detail.gridView);
		// T1001 and P2001 are the uploaders printed under each photo; the message shows the whole
		// grid text when the check fails.
		assertTrue(photos, photos.contains("开学典礼\nT1001\n") && photos.contains("课间活动\nP2001\n"));
		// The manager may edit all three photos.
		assertEquals(3, visible(detail.gridView, R.id.btnEdit));
		// Page 2 is past the end and adds nothing; a pull down loads page 1 afresh.
		pull(detail.pullToRefreshGrid, false);
		// currentPage still moves on to 2 although that page adds nothing.
		assertEquals(2, detail.currentPage);
		pull(detail.pullToRefreshGrid, true);
		// The pull down resets to page 1 and the list stays at 3 photos.
		assertEquals(1, detail.currentPage);
		assertEquals(3, detail.photoList.size());

		// A member gets edit and delete only on the photo they uploaded.
		detail = openDefaultAlbum(albums("UP2001", "3"));
		// UP2001 gets edit and delete on exactly one photo.
		assertEquals(1, visible(detail.gridView, R.id.btnEdit));
		assertEquals(1, visible(detail.gridView, R.id.btnDelete));
		// Tiles with and without buttons have one height, so no row covers the one above.
		for (int i = 1; i < detail.gridView.getChildCount(); i++)
			assertEquals(detail.gridView.getChildAt(0).getHeight(), detail.gridView.getChildAt(i).getHeight());
	}

	@Test
	public void photoEditDialogStoresTheNewDescription() throws Exception {
		ClassPhotoGroupDetailActivity detail = openDefaultAlbum(albums("UT1001", "2"));
		// The test does not fix the photo order, so it finds 升旗仪式 by its des field;
		// openDefaultAlbum made grid children and list rows match.
		int row = 0;
		while (!"升旗仪式".equals(((Map) detail.photoList.get(row)).get("des"))) row++;
		detail.gridView.getChildAt(row).findViewById(R.id.btnEdit).performClick();
		// The edit dialog is a fragment added later under the tag webDialog, so the test waits for
		// it.
		waitUntil(() -> detail.getFragmentManager().findFragmentByTag("webDialog") != null);
		CommonWebviewDialog dialog = (CommonWebviewDialog) detail.getFragmentManager().findFragmentByTag("webDialog");
		// Waits until the dialog's WebView has been asked to load a page.
		waitUntil(() -> shadowOf(dialog.webView).getLastLoadedUrl() != null);
		WebBridgeTest.tapLink(dialog.webView, server.baseUrl() + "img/ph1.png");
		// What the page calls on load, and then its 公开 box.
		new WebJsInterface(dialog).setGroup("A1");
		new WebJsInterface(dialog).setPublic("0");
		// Lets work that the bridge calls queued on the main looper run before the fields are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		EditText title = dialog.getView().findViewById(R.id.edtTitle);
		assertEquals("升旗仪式", title.getText().toString());
		// Twenty-one characters, one over the 20 named by the toast.
		title.setText("一二三四五六七八九十一二三四五六七八九十一");
		dialog.getView().findViewById(R.id.btnQueding).performClick();
		assertEquals("相册名称 最多20个字符", ShadowToast.getTextOfLatestToast());
		title.setText("升旗仪式合影");
		dialog.getView().findViewById(R.id.btnQueding).performClick();
		assertEquals("成功修改相册！！", ShadowToast.getTextOfLatestToast());
		// The 公开 choice of "0" is written into the local photo map at once.
		assertEquals("0", ((Map) detail.photoList.get(row)).get("isPublic"));
		// The server gets the new title first; the grid shows it only after the pull.
		waitUntil(() -> stored("List").contains("升旗仪式合影"));
		pull(detail.pullToRefreshGrid, true);
		waitUntil(() -> describe(detail.gridView).contains("升旗仪式合影"));
	}

	@Test
	public void photoDeleteAndEditToastAnErrorWhenTheServerIsDown() throws Exception {
		ClassPhotoGroupDetailActivity detail = openDefaultAlbum(albums("UT1001", "2"));
		// With the server down, both delete and the edit submit must end in the 发生未知错误！！ toast.
		server.stop();
		detail.gridView.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		waitUntil(() -> ShadowToast.showedToast("发生未知错误！！"));
		// Clears the recorded toasts, so the second wait cannot pass on the first one.
		ShadowToast.reset();
		detail.gridView.getChildAt(0).findViewById(R.id.btnEdit).performClick();
		waitUntil(() -> detail.getFragmentManager().findFragmentByTag("webDialog") != null);
		((CommonWebviewDialog) detail.getFragmentManager().findFragmentByTag("webDialog")).getView().findViewById(R.id.btnQueding).performClick();
		waitUntil(() -> ShadowToast.showedToast("发生未知错误！！"));
	}

	@Test
	public void deletedPhotoLeavesTheDetailAndTheAlbumCount() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		ClassPhotoGroupDetailActivity detail = openDefaultAlbum(albums);
		// Kept so the server listing can be checked for its absence after the delete.
		String gone = (String) ((Map) detail.photoList.get(0)).get("des");
		detail.gridView.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// Passes only when the grid has dropped to 2 tiles and the server no longer lists the
		// photo.
		waitUntil(() -> detail.gridView.getChildCount() == 2 && !stored("List").contains(gone));
		detail.finish();
		// Handing the detail's result to the album grid makes it reload: 默认相册 then shows 2 photos
		// and the total 4.
		returnResult(albums, detail);
		waitUntil(() -> describe(albums.refreshGridView).contains("默认相册\n2张\n"));
		assertEquals("全部（4张），专辑（2个）", albums.hintText.getText().toString());
	}

	@Test
	public void uploadShowsTheQuotaAndStoresThePhotoInTheChosenAlbum() throws Exception {
		ClassPhotoActivity albums = albums("UT1001", "2");
		shadowOf(albums).clickMenuItem(R.id.uploadPhoto);
		ClassPhotoUploadActivity upload = follow(albums, ClassPhotoUploadActivity.class);
		// The quota texts arrive from the server; the per-file limit line being set shows that
		// answer was applied.
		waitUntil(() -> upload.danAmountText.getText().toString().equals("2、每个图片大小不能超过2M 。"));
		// 100M minus the 1.2207M used leaves 98.7793M.
		assertTrue(upload.amountText.getText().toString().contains("总空间为100M，已使用空间为：1.2207M，尚有98.7793M"));
		WebViewFragment page = (WebViewFragment) upload.getFragmentManager().findFragmentById(R.id.Container);
		assertTrue(page.getUrl().contains("classPhotoUpload_select.jsp?classID=C1"));
		// Picks album A2, 春游, for the upload as the page's select would.
		new WebViewJsBridge(page).setType("A2", "春游");
		shadowOf(Looper.getMainLooper()).idle();

		// The picker answers a Uri whose _data is a 1 MB picture.
		File picture = new File(upload.getCacheDir(), "outing.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// 1048576 zero bytes make the 1 MB file, under the 2M limit per picture.
			out.write(new byte[1048576]);
		}
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("_data"));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		// A query on this Uri now answers the file path under _data, which is how the picked
		// picture is turned into a file.
		shadowOf(upload.getContentResolver()).setCursor(Uri.parse("content://gallery/7"), cursor);
		upload.findViewById(R.id.btnSelectfile).performClick();
		// Answers the picker request with -1, Activity.RESULT_OK, and the gallery Uri.
		shadowOf(upload).receiveResult(shadowOf(upload).peekNextStartedActivityForResult().intent, -1,
				new Intent().setData(Uri.parse("content://gallery/7")));
		upload.findViewById(R.id.btnUpload).performClick();
		waitUntil(() -> "已成功上传图片，您可以继续上传！！".equals(ShadowToast.getTextOfLatestToast()));
		// 1.2207M plus the 1M picture gives 2.2207M, shown as 2.22M, leaving 97.78M.
		assertTrue(upload.amountText.getText().toString().contains("已使用空间为：2.22M，尚有97.78M"));

		upload.finish();
		returnResult(albums, upload);
		// 春游 goes from 2 to 3 photos once the grid reloads on the upload's result.
		waitUntil(() -> describe(albums.refreshGridView).contains("春游\n3张\n"));
	}

	@Test
	public void lookupPhotoShowsTheOriginalPicture() throws Exception {
		signIn("UP2001", "3");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab of a signed-in user is a FirstFragment in Container.
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.Container) instanceof FirstFragment);
		String pic = server.baseUrl() + "img/ph3.png";
		// Calls the bridge as the page's script would, with the original picture's URL.
		new JsBridge((FirstFragment) main.getFragmentManager().findFragmentById(R.id.Container)).lookupPhoto(pic);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView view = follow(main, ClassPhotoDetailActivity.class).findViewById(R.id.imgPhoto);
		// Passes once the shown bitmap is the one ImageLoader cached for this exact URI, so the
		// full picture and no other image was loaded.
		waitUntil(() -> view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(pic,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap()));
	}
}
