package cn.tornevio.mobile.hnrb.activity.broke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.activity.news.GalleryActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.BiaoqianList;
import cn.tornevio.mobile.hnrb.db.table.BoomDetail;
import cn.tornevio.mobile.hnrb.db.table.BrokeListItem;
import cn.tornevio.mobile.hnrb.javascript.JSObject;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News tips, from the home screen's tips column, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BrokeScreensTest {

	/**
	 * The current test's server, kept so a test can ask it what was sent without encryption.
	 */
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		// startServer stops any server still running first, so every test begins from the seeded
		// data.
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		// Without this, the next startServer would still stop the old server. Stopping here ends
		// the test's traffic at once.
		AppHost.stopServer();
	}

	/** The home screen showing its tips column, with the column's list loaded. */
	private static MainActivity tipsColumn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle runs the started HttpService intents and moves main-looper time on in 100 ms
		// steps, so 300 ms gives the home screen three rounds for its first requests before the
		// tabs are read.
		AppHost.settle(main, 300);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// The tab is found by its shown label and each child is cast to TextView. A relabelled
			// tab leaves nothing clicked, and a tab of another view type throws.
			if ("Tips".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// A second settle lets the requests started by the tab click answer and fill the column's
		// list.
		AppHost.settle(main, 500);
		return main;
	}

	/** Logs in through the login screen the intent opens; returns the result it finished with. */
	private static int logIn(Intent loginIntent) throws Exception {
		// launch builds the activity from the intent's component class name, so the login intent
		// must name its class.
		Activity login = AppHost.launch(loginIntent);
		((TextView) login.findViewById(R.id.login_username)).setText("13800000000");
		((TextView) login.findViewById(R.id.login_password)).setText("123456");
		// The click starts the login request as a service intent. It runs only in the next line,
		// which also idles the looper so the reply reaches the screen before isFinishing is
		// checked.
		login.findViewById(R.id.login).performClick();
		AppHost.runServices();
		assertTrue(login.isFinishing());
		// Callers pass this code to the host's onActivityResult, as the system would.
		return shadowOf(login).getResultCode();
	}

	/** Opens the screen the click started and runs its requests. */
	private static Activity open(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// is opened once.
		Activity next = AppHost.launch(shadowOf(from).getNextStartedActivity());
		AppHost.runServices();
		// Runs the main-thread work the replies posted, such as adapters filled from the answered
		// requests.
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	private static ListView list(Activity activity, int id) {
		// The given id names a container, and the ListView inside it carries android.R.id.list.
		return (ListView) activity.findViewById(id).findViewById(android.R.id.list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the toast on screen (MyToast shows its own view in one reused toast). */
	private static String toast() {
		// The toast's text is read from the TextView inside its own view, because the message sits
		// there.
		return text(ShadowToast.getLatestToast().getView(), R.id.toast);
	}

	private static String status(int code) {
		// The label is taken from BoomDetail's own code-to-text mapping, so the assertions hold
		// whatever wording that mapping uses.
		BoomDetail detail = new BoomDetail();
		detail.setStatus(code);
		return detail.getStatus();
	}

	private static String html(Activity detail) {
		// The detail screen fills web_zixun through loadDataWithBaseURL. This returns the HTML of
		// its last such call.
		return shadowOf((WebView) detail.findViewById(R.id.web_zixun)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void tipsColumnListsTipsPagedAndOpensDetail() throws Exception {
		MainActivity main = tipsColumn();
		ListView tips = list(main, R.id.broke_list);
		// The seeded server puts two tips in this column.
		assertEquals(2, tips.getAdapter().getCount());
		assertEquals("Broken pipe on Main Street", text(tips.getChildAt(0), R.id.broke_item_title));
		assertEquals(status(3), text(tips.getChildAt(0), R.id.broke_item_status));
		assertEquals("Rubbish by the river", text(tips.getChildAt(1), R.id.broke_item_title));
		// A list that ends on screen asks for no next page until the user pulls up.
		assertNull(ShadowToast.getLatestToast());

		// Clicks the second row, whose tip has id 1202.
		shadowOf(tips).performItemClick(1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BoomDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's list item reaches the detail screen as the serializable "item" extra.
		assertEquals(1202, ((BrokeListItem) detail.getSerializableExtra("item")).getId());
	}

	@Test
	public void loggedOutButtonsLogInFirstThenHostOpensScreen() throws Exception {
		MainActivity main = tipsColumn();
		main.findViewById(R.id.btn_write_broke).performClick();
		// Logged out, the button starts the login screen for a result. The request code records
		// which button asked.
		ShadowActivity.IntentForResult write = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), write.intent.getComponent().getClassName());
		assertEquals(RESULT.RESULT_WRITE_BROKE_LOGIN, write.requestCode);
		main.findViewById(R.id.btn_my_broke).performClick();
		ShadowActivity.IntentForResult my = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RESULT.RESULT_MY_BROKE_LOGIN, my.requestCode);

		// Both login screens share one intent, so the results are handed to the host by request code.
		shadowOf(main).callOnActivityResult(RESULT.RESULT_WRITE_BROKE_LOGIN, logIn(write.intent), null);
		// The host answers a successful login result by starting the screen that belongs to that
		// request code.
		assertEquals(WriteBrokeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// This result is handed over directly, without running the login screen a second time.
		shadowOf(main).callOnActivityResult(RESULT.RESULT_MY_BROKE_LOGIN, RESULT.RESULT_LOGIN_SUCCESS, null);
		assertEquals(MyBrokeListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The write screen, opened from the column by a logged-in user, with its types loaded. */
	private static WriteBrokeActivity writeScreen(MainActivity main) throws Exception {
		// Logging in first makes the write button open the write screen straight away instead of
		// the login screen.
		logIn(new Intent(main, LoginActivity.class));
		main.findViewById(R.id.btn_write_broke).performClick();
		return (WriteBrokeActivity) open(main);
	}

	private static void fill(Activity write, String title, String content, String tel) {
		((TextView) write.findViewById(R.id.write_broke_title)).setText(title);
		((TextView) write.findViewById(R.id.write_broke_content)).setText(content);
		((TextView) write.findViewById(R.id.write_broke_name)).setText("Tester");
		((TextView) write.findViewById(R.id.write_broke_tel)).setText(tel);
	}

	/** Picks the pictures at the given places of the picker the add-photo cell opens. */
	private static void pickPhotos(WriteBrokeActivity write, int... places) throws Exception {
		GridView grid = (GridView) write.findViewById(R.id.grid);
		// The grid's last cell is the add-photo cell, and clicking it starts the picker for a
		// result.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
		Activity picker = AppHost.launch(pick.intent);
		// The picker is read by position: child 1 of its root is the picture grid, and the second
		// child of child 2 is the button that confirms. Reordering that layout breaks this helper.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		for (int place : places) {
			((GridView) root.getChildAt(1)).performItemClick(null, place, place);
		}
		((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
		// The picker's result code and intent go back to the write screen under the original
		// request, as the system would deliver them.
		shadowOf(write).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Writes a picture of noise of the given size as PNG. */
	private static void picture(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Seeding with the width gives the same pixels for the same size. Random noise barely
		// compresses, so large sizes give large files.
		Random random = new Random(width);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The alpha byte is forced opaque, and nextInt(0xFFFFFF) gives an RGB value from 0
				// to 0xFFFFFE.
				bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void writeTipWithTypeAndPhotosUploadsInChunksAndShowsInMyTips() throws Exception {
		MainActivity main = tipsColumn();
		WriteBrokeActivity write = writeScreen(main);
		// Child 1 of vf_type shows once the types have loaded. Child 2 shows after a failed load,
		// as the reload test checks.
		assertEquals(1, ((ViewFlipper) write.findViewById(R.id.vf_type)).getDisplayedChild());
		write.findViewById(R.id.write_broke_type).performClick();
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The wheel shows two rows above its current item (the first type) and two below it.
		((ViewGroup) wheel.findViewById(R.id.type)).getChildAt(3).performClick();
		wheel.findViewById(R.id.btnOK).performClick();
		// Index 2 is the current, first type, so index 3 is the second type, which is expected to
		// read "Environment".
		assertEquals("Environment", text(write.getWindow().getDecorView(), R.id.write_broke_type));
		fill(write, "Fallen tree", "A tree blocks the road by the school.", "13800000000");
		File folder = write.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// a large square photo, kept at full size and still above 100 KB at the lowest JPEG quality
		picture(new File(folder, "a.png"), 1800, 1800);
		picture(new File(folder, "b.png"), 40, 30);
		pickPhotos(write, 0, 1);
		// Two picked photos plus the add cell give three cells.
		assertEquals(3, ((GridView) write.findViewById(R.id.grid)).getCount());

		write.findViewById(R.id.write_broke_submit).performClick();
		// Up to 1000 rounds of 100 ms looper time and 20 ms real sleep let the upload run off the
		// main thread. The loop stops as soon as the screen finishes.
		for (int i = 0; i < 1000 && !write.isFinishing(); i++) {
			AppHost.idleFor(100);
			Thread.sleep(20);
		}
		assertEquals("爆料成功！", toast());
		assertTrue(write.isFinishing());
		// the photos and the tip, with the token, went over https only
		assertEquals("[]", server.sentInClear().toString());

		main.findViewById(R.id.btn_my_broke).performClick();
		Activity my = open(main);
		ListView mine = list(my, R.id.my_broke_list);
		// The seeded user's one tip plus the new one, with the new tip in the first row.
		assertEquals(2, mine.getAdapter().getCount());
		assertEquals("Fallen tree", text(mine.getChildAt(0), R.id.broke_item_title));
		assertEquals(status(1), text(mine.getChildAt(0), R.id.broke_item_status));
		// The first photo, as the server put its chunks together, is the file the screen sent.
		byte[] stored = fetch(((BrokeListItem) mine.getAdapter().getItem(0)).getPic());
		// 2 * 102400 = 204800, so the stored photo is larger than two 102400-byte pieces.
		assertTrue(stored.length > 2 * 102400);
		boolean sent = false;
		// The screen keeps its copies of the sent photos under tornevio/takephoto. A byte-for-byte
		// match with any of them proves the stored file is one the screen sent.
		for (File file : new File(write.getSDPath(), "tornevio/takephoto").listFiles()) {
			sent |= Arrays.equals(stored, Files.readAllBytes(file.toPath()));
		}
		assertTrue(sent);
		shadowOf(mine).performItemClick(0);
		String html = html(open(my));
		assertTrue(html.contains("Environment") && html.contains("A tree blocks the road by the school."));
		// The page has a click handler for image index 1, so a second image is shown too.
		assertTrue(html.contains("onclickimage(1)"));
	}

	@Test
	public void writeScreenRefusesShortFieldsWrongPhoneAndTooManyPhotos() throws Exception {
		WriteBrokeActivity write = writeScreen(tipsColumn());
		View submit = write.findViewById(R.id.write_broke_submit);
		// The count of dialogs shown so far, so the check below sees only dialogs opened by these
		// submits.
		int dialogs = ShadowDialog.getShownDialogs().size();
		fill(write, "Fallen tree", "A tree blocks the road by the school.", "13800000000");
		submit.performClick();
		// No type has been chosen yet, so this first submit is refused.
		assertEquals("所有内容都必须填写", toast());
		write.findViewById(R.id.write_broke_type).performClick();
		// Pressing OK without turning the wheel picks its current item, the first type.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOK).performClick();
		fill(write, "F", "A tree blocks the road by the school.", "13800000000");
		submit.performClick();
		assertEquals("标题不能少于2个字", toast());
		fill(write, "Fallen tree", "A tree", "13800000000");
		submit.performClick();
		assertEquals("内容不能少于10个字", toast());
		fill(write, "Fallen tree", "A tree blocks the road by the school.", "12345");
		submit.performClick();
		assertEquals("请输入正确手机号", toast());
		// Nothing was sent: the upload's progress dialog never showed.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		File folder = write.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		for (int i = 0; i < 10; i++) {
			picture(new File(folder, "p" + i + ".png"), 8, 8);
		}
		// Ten pictures exceed PIC_LIMIT, so the choice is refused and the grid keeps only its add
		// cell.
		pickPhotos(write, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals("最多选" + WriteBrokeActivity.PIC_LIMIT + "张照片，请重新选择", toast());
		assertEquals(1, ((GridView) write.findViewById(R.id.grid)).getCount());
	}

	@Test
	public void writeScreenRecreatedKeepsItsPhotosAndOneAddCell() throws Exception {
		// Built directly, without the home screen or a login.
		ActivityController<WriteBrokeActivity> controller = Robolectric.buildActivity(WriteBrokeActivity.class).setup();
		picture(new File(controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png"), 8, 8);
		pickPhotos(controller.get(), 0);
		// recreate destroys and rebuilds the screen. Two cells means the one photo survived and
		// only one add cell was added back.
		controller.recreate();
		assertEquals(2, ((GridView) controller.get().findViewById(R.id.grid)).getCount());
	}

	@Test
	public void writeScreenReloadsTypesAfterFailure() throws Exception {
		MainActivity main = tipsColumn();
		logIn(new Intent(main, LoginActivity.class));
		// The database helper outlives a test: forget the types an earlier one stored.
		RuntimeExceptionDao<BiaoqianList, Integer> stored = DataMethod.getHelper(main).getBiaoqianListDao();
		// Deletes the stored rows of type "0", so the write screen has to ask the server for its
		// types.
		stored.delete(stored.queryForEq("type", "0"));
		// With the server down, that request fails and the screen shows child 2.
		AppHost.stopServer();
		main.findViewById(R.id.btn_write_broke).performClick();
		Activity write = open(main);
		ViewFlipper types = (ViewFlipper) write.findViewById(R.id.vf_type);
		assertEquals(2, types.getDisplayedChild());
		// A new server lets the reload button's request succeed and switch back to child 1.
		AppHost.startServer();
		write.findViewById(R.id.btn_reload_type).performClick();
		AppHost.runServices();
		assertEquals(1, types.getDisplayedChild());
	}

	@Test
	public void myTipsListTheUsersTipsWithStatus() throws Exception {
		MainActivity main = tipsColumn();
		logIn(new Intent(main, LoginActivity.class));
		main.findViewById(R.id.btn_my_broke).performClick();
		Activity my = open(main);
		ListView mine = list(my, R.id.my_broke_list);
		// The seeded user has one tip, the same one that is first in the column.
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals("Broken pipe on Main Street", text(mine.getChildAt(0), R.id.broke_item_title));
		assertEquals(status(3), text(mine.getChildAt(0), R.id.broke_item_status));
		shadowOf(mine).performItemClick(0);
		assertEquals(BoomDetailActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tipDetailShowsTipWithImagesAndOpensGalleryAtImage() throws Exception {
		MainActivity main = tipsColumn();
		ListView tips = list(main, R.id.broke_list);
		shadowOf(tips).performItemClick(0);
		Activity detail = open(main);
		String html = html(detail);
		// Expected in the HTML: the title, the status label, the type, the list item's add time,
		// the text, the first image with a width attribute, and the image click handler.
		for (String shown : new String[] { "Broken pipe on Main Street", status(3), "Traffic",
				((BrokeListItem) tips.getAdapter().getItem(0)).getAddTime(),
				"Water covers half of Main Street.", "/pic/1201-1.jpg\" width=\"", "onclickimage(1)" }) {
			assertTrue(shown, html.contains(shown));
		}

		((JSObject) shadowOf((WebView) detail.findViewById(R.id.web_zixun)).getJavascriptInterface("onimage")).onclick("1");
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
		Activity gallery = AppHost.launch(open);
		// The gallery opens on page 1 of two, which it labels "2/2".
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getCurrentItem());
		assertEquals("2/2", text(gallery.getWindow().getDecorView(), R.id.gallery_num));

		// A video played full screen gives its place back to the tip when it ends.
		WebChromeClient chrome = shadowOf((WebView) detail.findViewById(R.id.web_zixun)).getWebChromeClient();
		View video = new View(detail);
		// The callback does nothing, because only the detaching of the view is under test.
		chrome.onShowCustomView(video, () -> { });
		chrome.onHideCustomView();
		// Once the video is hidden, the view is no longer attached to any parent.
		assertNull(video.getParent());
	}
}
