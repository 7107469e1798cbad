/*
 * Exercises the citizen-questions feature end to end through Robolectric, backed by the NewsServer
 * that setUp starts. It covers the questions column on the home screen, its filter popup, the ask
 * screen with its type wheel and its area, leader and photo choosers, the user's own questions,
 * and the official replies list. Private helpers drive the real views: questionsColumn opens the
 * column, list, ids and rowText read the pull-to-refresh lists, choose runs a chooser screen and
 * feeds its result back, and fill completes the ask form. The login session carries across screens
 * within a test, so tests that use the ask screen call logIn before opening it.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.activity.welcome.WelcomeActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.RegisterParser;
import cn.tornevio.mobile.hnrb.util.HttpUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import kankan.wheel.widget.WheelView;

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

/** Citizen questions, from the home screen's questions column, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WenZhengScreensTest {

	/**
	 * Kept so a test can check what the server received, as in the check that nothing was sent in
	 * clear text.
	 */
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	/** The home screen showing its questions column, with the column's list loaded. */
	private static MainActivity questionsColumn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the home screen load before its tab strip is read.
		AppHost.settle(main, 300);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
		// Clicks every tab labelled Questions; if none matches, the home screen comes back on
		// whatever column it opened with.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("Questions".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// The column's list loads after the tab click, which is why a second, longer settle
		// follows.
		AppHost.settle(main, 500);
		return main;
	}

	private static ListView list(Activity activity, int id) {
		// The layout id names the pull-to-refresh wrapper; the inner ListView holds the adapter.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is cast to NewsListItem, so this helper suits only lists of
			// questions.
			ids.add(((NewsListItem) list.getAdapter().getItem(i)).getNewsid());
		}
		return ids;
	}

	/** A text of the row the list shows for the given question. */
	private static String rowText(ListView list, int newsId, int id) {
		// Builds the row fresh with a null convert view; the question has to be in the list,
		// because indexOf gives -1 otherwise.
		View row = list.getAdapter().getView(ids(list).indexOf(newsId), null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls up at the list's end, which asks for the next page. */
	private static void loadMore(Activity activity, int id) {
		// false pulls up from the end; the refresh check passes true to pull down from the top.
		AppHost.pull((PullToRefreshListView) activity.findViewById(id), false);
		AppHost.settle(activity, 500);
	}

	/** The text of the toast on screen (MyToast shows its own view). */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen the intent opens; returns the result it finished with. */
	private static int logIn(Intent loginIntent, String mobile, String password) throws Exception {
		// Fields are filled with setText, so no key events are sent; runServices carries out the
		// login request before the screen is checked to be finishing.
		Activity login = AppHost.launch(loginIntent);
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login).performClick();
		AppHost.runServices();
		assertTrue(login.isFinishing());
		// The result code is returned so a caller can hand it to the screen that opened the login,
		// as askAndMyQuestionsNeedALogin does.
		return shadowOf(login).getResultCode();
	}

	private static void logIn() throws Exception {
		logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13800000000", "123456");
	}

	/** Picks the row in the screen the last tap opened and hands that screen's result back. */
	private static void choose(Activity write, int listId, int row) throws Exception {
		// Takes the start that the last tap requested; a listId of 0 selects the photo-picker
		// branch instead of a list click.
		ShadowActivity.IntentForResult opened = shadowOf(write).getNextStartedActivityForResult();
		Activity chooser = AppHost.launch(opened.intent);
		if (listId != 0) {
			shadowOf((ListView) chooser.findViewById(listId)).performItemClick(row);
		} else {// the photo picker: tick the picture, then OK
			// This depends on the picker's view order: child 1 of the root is the picture grid,
			// and child 2 is the button bar whose child 1 is OK.
			ViewGroup root = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
			shadowOf((GridView) root.getChildAt(1)).performItemClick(row);
			((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
		}
		// Hands back the original intent so the result matches the request the ask screen started;
		// runServices then lets any follow-up request finish.
		shadowOf(write).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		AppHost.runServices();
	}

	/** The ask screen as the column's ask button opens it for a logged-in user, its lists loaded. */
	private static WriteWenZhengActivity askScreen(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_write_wenzheng).performClick();
		// Assumes a logged-in user; when logged out, the button opens the login screen and this
		// cast fails.
		WriteWenZhengActivity write = (WriteWenZhengActivity) AppHost.launch(shadowOf(main).getNextStartedActivity());
		AppHost.settle(write, 200);
		return write;
	}

	/** Fills the ask screen: type 2 from the wheel, area Hillview, its leader, and the texts. */
	private static void fill(WriteWenZhengActivity write, String title, String content, String phone) throws Exception {
		write.findViewById(R.id.write_wenzheng_type).performClick();
		PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) wheel.getContentView().findViewById(R.id.type)).setCurrentItem(1);
		wheel.getContentView().findViewById(R.id.btnOK).performClick();
		write.findViewById(R.id.write_wenzheng_area).performClick();
		// Area row 1 is Hillview and leader row 0 under it is Director Wu, as the my-questions
		// check reads back; the leader is chosen after the area.
		choose(write, R.id.area_list, 1);
		write.findViewById(R.id.write_wenzheng_leader).performClick();
		choose(write, R.id.leader_list, 0);
		type(write, R.id.write_wenzheng_title, title);
		type(write, R.id.write_wenzheng_content, content);
		type(write, R.id.write_wenzheng_name, "Tester");
		type(write, R.id.write_wenzheng_phone, phone);
	}

	@Test
	public void columnListsQuestionsPagedWithRefreshAndOpensArticle() throws Exception {
		MainActivity main = questionsColumn();
		ListView questions = list(main, R.id.main_wenzheng_list);
		// The first page holds 20 questions, with 9001 on top.
		assertEquals(20, questions.getAdapter().getCount());
		assertEquals(9001, (int) ids(questions).get(0));
		// an unanswered question's row names the department asked, an answered one its reply
		assertEquals(main.getString(R.string.tousu_danwei) + "：Director Zhao", rowText(questions, 902, R.id.wz_list_item_reply));
		assertEquals("回复单位：The lights were repaired on Friday. Thank you for telling us.",
				rowText(questions, 901, R.id.wz_list_item_reply));
		// The second page adds 5 questions, giving 25; asking again adds nothing and shows the
		// no-more toast.
		loadMore(main, R.id.main_wenzheng_list);
		assertEquals(25, questions.getAdapter().getCount());
		loadMore(main, R.id.main_wenzheng_list);
		assertEquals(25, questions.getAdapter().getCount());
		assertEquals("没有更多了！", toast());

		// another citizen asks, straight to the server; a pull-down shows it
		AppHost.Replies replies = new AppHost.Replies();
		// A second account logs in directly through DataMethod; its last reply carries the token
		// that the post needs.
		DataMethod.login(main, "13900000000", "654321", replies.messenger);
		AppHost.runServices();
		HttpUtil.doPostByte("http://cgi.news.example/voccgi/app/mobile/mobilepush.php?action=set_wen_news&title=Potholes"
				+ "&content=Deep+holes+on+Hill+Street&oauth_token=" + ((RegisterParser) replies.last().obj).getAuth(), new byte[0]);
		AppHost.pull((PullToRefreshListView) main.findViewById(R.id.main_wenzheng_list), true);
		AppHost.settle(main, 500);
		// Pull-down refresh replaces the list with a new first page of 20 instead of appending,
		// and the new question sits on top.
		assertEquals(20, questions.getAdapter().getCount());
		assertEquals("Potholes", ((NewsListItem) questions.getAdapter().getItem(0)).getTitle());

		shadowOf(questions).performItemClick(2);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// The article intent carries the question id as a string extra.
		assertEquals("901", article.getStringExtra("newsID"));
	}

	/** Chooses a row of the column's filter (0 leaders' replies, 1 nearest to me) and lets the list load. */
	private static void filter(MainActivity main, int row) {
		TextView filter = (TextView) main.findViewById(R.id.wz_reply);
		filter.performClick();
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.wz_pop_list);
		shadowOf(rows).performItemClick(row);
		AppHost.settle(main, 500);
		// The label must show the chosen row's text, which confirms the choice took effect.
		assertEquals(rows.getAdapter().getItem(row), filter.getText().toString());
	}

	@Test
	public void leadersRepliesLeaveOutUnansweredQuestions() {
		MainActivity main = questionsColumn();
		ListView questions = list(main, R.id.main_wenzheng_list);
		assertTrue(ids(questions).contains(902));
		// 902 is unanswered, so the leaders' replies filter drops it while answered 901 stays near
		// the top.
		filter(main, 0);
		assertFalse(ids(questions).contains(902));
		assertEquals(Arrays.asList(9001, 901, 9002, 9003, 9004, 9005), ids(questions).subList(0, 6));
	}

	@Test
	public void theSplashStoresTheDevicesLocationAndNearestToMeListsTheNearestQuestionFirst() throws Exception {
		// Placed before the splash launches, so the splash stores this point, and the
		// nearest-first order is measured from it.
		AppHost.placeDevice(28.49, 113.19, "Hillview", "North", "8 Hill Street");
		Activity splash = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		// settle returns the next started intent, which here is the home screen after 6000 ms of
		// splash.
		assertEquals(MainActivity.class.getName(), AppHost.settle(splash, 6000).getComponent().getClassName());
		assertArrayEquals(new String[] { "28.49", "113.19", "Hillview", "North", "8 Hill Street" },
				SharedPreferencesTools.getLocation(splash));

		MainActivity main = questionsColumn();
		ListView questions = list(main, R.id.main_wenzheng_list);
		filter(main, 1); // straight after all questions
		// From the stored point 903 is nearest, at 1.5 km, ahead of 901 and 902.
		assertEquals(Arrays.asList(903, 901, 902), ids(questions).subList(0, 3));
		assertEquals("1.5km", rowText(questions, 903, R.id.wz_list_item_distance));
	}

	@Test
	public void askAndMyQuestionsNeedALogin() throws Exception {
		MainActivity main = questionsColumn();
		// When logged out, both buttons open the login screen for a result, each under its own
		// request code.
		main.findViewById(R.id.btn_write_wenzheng).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(RESULT.RESULT_WRITE_WZ_LOGIN, ask.requestCode);
		main.findViewById(R.id.btn_my_wenzheng).performClick();
		ShadowActivity.IntentForResult my = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), my.intent.getComponent().getClassName());
		assertEquals(RESULT.RESULT_MY_WZ_LOGIN, my.requestCode);

		// A real login's own result code, fed back under the ask request, opens the ask screen;
		// the my-questions request is fed RESULT_LOGIN_SUCCESS directly.
		shadowOf(main).callOnActivityResult(RESULT.RESULT_WRITE_WZ_LOGIN, logIn(ask.intent, "13800000000", "123456"), null);
		assertEquals(WriteWenZhengActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).callOnActivityResult(RESULT.RESULT_MY_WZ_LOGIN, RESULT.RESULT_LOGIN_SUCCESS, null);
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWenZhengListActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(9, mine.getIntExtra("classid", -1));
	}

	@Test
	public void askUploadsThePhotoPostsTheQuestionAndShowsItInMyQuestions() throws Exception {
		// Logging in before the home screen opens means the ask button opens the ask screen
		// directly.
		logIn();
		MainActivity main = questionsColumn();
		WriteWenZhengActivity write = askScreen(main);
		fill(write, "Bridge repairs", "When will the old bridge on Elm Road be repaired?", "13800000000");
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// Written to external storage so that the photo picker has a picture to show.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "bridge.jpg"));
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		GridView photos = (GridView) write.findViewById(R.id.grid);
		shadowOf(photos).performItemClick(0);// the add-photo cell
		// With listId 0, choose runs the photo picker and ticks its first picture.
		choose(write, 0, 0);
		// Two cells: the chosen photo and the add-photo cell.
		assertEquals(2, photos.getAdapter().getCount());

		write.findViewById(R.id.write_wenzheng_submit).performClick();
		// Submitting uploads the photo and posts the question in the background; up to 100 rounds
		// of 100 ms of looper time and 20 ms of real sleep wait for the screen to finish.
		for (int i = 0; i < 100 && !write.isFinishing(); i++) {
			AppHost.idleFor(100);
			AppHost.sleep(20);
		}
		assertEquals("提交成功！", toast());
		// the photo and the question, with the token, went over https only
		assertEquals("[]", server.sentInClear().toString());

		main.findViewById(R.id.btn_my_wenzheng).performClick();
		Activity mine = AppHost.launch(shadowOf(main).getNextStartedActivity());
		AppHost.settle(mine, 300);
		ListView questions = list(mine, R.id.my_wenzheng_list);
		// Item 0 is the question just asked.
		NewsListItem asked = (NewsListItem) questions.getAdapter().getItem(0);
		assertEquals(2, questions.getAdapter().getCount());// and 901, asked before
		assertEquals("Bridge repairs", asked.getTitle());
		assertEquals("Hillview", asked.getArea());
		assertEquals("Director Wu", asked.getDepart());
		assertEquals("Suggestion", asked.getWtype());
		// The stored picture is fetched from the URL that the question carries.
		InputStream uploaded = new URL(asked.getPic()).openStream();
		assertTrue(uploaded.read() == 0xFF && uploaded.read() == 0xD8);// the photo, stored as a JPEG
		uploaded.close();
	}

	@Test
	public void myQuestionsWithNoneShowsTheEmptyViewWhichOpensAsk() throws Exception {
		MainActivity main = questionsColumn();
		// A fresh account with no questions, registered directly through DataMethod.
		DataMethod.register(main, "13700000000", "777777", new AppHost.Replies().messenger);
		AppHost.runServices();
		logIn(new Intent(main, LoginActivity.class), "13700000000", "777777");
		main.findViewById(R.id.btn_my_wenzheng).performClick();
		Activity mine = AppHost.launch(shadowOf(main).getNextStartedActivity());
		AppHost.settle(mine, 300);
		// With no questions, the list is hidden and the empty view is shown.
		assertEquals(View.GONE, mine.findViewById(R.id.my_wenzheng_list).getVisibility());
		View none = mine.findViewById(R.id.my_wenzheng_no);
		assertEquals(View.VISIBLE, none.getVisibility());
		none.performClick();
		assertEquals(WriteWenZhengActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		// Tapping the empty view opens the ask screen and closes the my-questions screen.
		assertTrue(mine.isFinishing());
	}

	@Test
	public void officialRepliesPagedAndOpenArticle() throws Exception {
		MainActivity main = questionsColumn();
		main.findViewById(R.id.wz_official_reply).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Built from the intent the button started, so the screen receives the same extras.
		Activity replies = Robolectric.buildActivity(OfficialReplyActivity.class, opened).setup().get();
		AppHost.settle(replies, 300);
		ListView list = list(replies, R.id.official_reply_list);
		assertEquals(20, list.getAdapter().getCount());
		// Official replies leave out unanswered 902; the second page adds 4 more, including 903.
		assertFalse(ids(list).contains(902));
		loadMore(replies, R.id.official_reply_list);
		assertEquals(24, list.getAdapter().getCount());
		assertTrue(ids(list).contains(903));

		shadowOf(list).performItemClick(1);
		Intent article = shadowOf(replies).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("901", article.getStringExtra("newsID"));
	}

	@Test
	public void pullUpWhileTheDeviceReportsNoNetworkShowsThePageOnce() throws Exception {
		// This first home screen only fills the cache with both pages of questions and is then
		// dropped.
		loadMore(questionsColumn(), R.id.main_wenzheng_list);// both pages of questions are cached now
		MainActivity main = questionsColumn();
		Activity replies = Robolectric.buildActivity(OfficialReplyActivity.class).setup().get();
		AppHost.settle(replies, 300);
		loadMore(replies, R.id.official_reply_list);
		// A fresh replies screen built after its pages were cached, matching the second home
		// screen.
		replies = Robolectric.buildActivity(OfficialReplyActivity.class).setup().get();
		AppHost.settle(replies, 300);
		// The data calls return the cached next page at once; the server still answers.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The counts match the online ones, 25 and 24, so the next page is added only once even
		// though both the cache and the server answer.
		loadMore(main, R.id.main_wenzheng_list);
		assertEquals(25, list(main, R.id.main_wenzheng_list).getAdapter().getCount());
		loadMore(replies, R.id.official_reply_list);
		assertEquals(24, list(replies, R.id.official_reply_list).getAdapter().getCount());
	}

	@Test
	public void choosingAnotherAreaClearsTheLeader() throws Exception {
		logIn();
		WriteWenZhengActivity write = askScreen(questionsColumn());
		write.findViewById(R.id.write_wenzheng_leader).performClick();
		// Choosing a leader before an area is refused with a toast.
		assertEquals("请先选择地域，再选部门领导！", toast());
		fill(write, "Bridge repairs", "When will the old bridge be repaired?", "13800000000");
		write.findViewById(R.id.write_wenzheng_area).performClick();
		// Area row 2 is Seaport; changing the area empties the chosen leader.
		choose(write, R.id.area_list, 2);
		assertEquals("Seaport", text(write, R.id.write_wenzheng_area));
		assertEquals("", text(write, R.id.write_wenzheng_leader));
		write.findViewById(R.id.write_wenzheng_submit).performClick();
		// With the leader empty, submit is refused.
		assertEquals("所有内容都必须填写", toast());

		write.findViewById(R.id.write_wenzheng_leader).performClick();
		ListView leaders = (ListView) AppHost.launch(shadowOf(write).getNextStartedActivity()).findViewById(R.id.leader_list);
		// Seaport's leader list has two names, with Director Zhao first.
		assertEquals(2, leaders.getAdapter().getCount());
		assertEquals("Director Zhao", leaders.getAdapter().getItem(0));
	}

	@Test
	public void askScreenRecreatedKeepsItsPhotoAndOneAddCell() throws Exception {
		// Built directly, without the home screen or a login, because only the photo grid is
		// checked.
		ActivityController<WriteWenZhengActivity> controller = Robolectric.buildActivity(WriteWenZhengActivity.class).setup();
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "bridge.jpg"));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf((GridView) controller.get().findViewById(R.id.grid)).performItemClick(0);
		choose(controller.get(), 0, 0);
		// After recreate, the grid must still hold the photo plus a single add cell.
		controller.recreate();
		assertEquals(2, ((GridView) controller.get().findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void aCancelledAskSendsNothingAndALargeSquarePhotoIsSentAfter() throws Exception {
		logIn();
		MainActivity main = questionsColumn();
		WriteWenZhengActivity write = askScreen(main);
		fill(write, "Bridge repairs", "When will the old bridge on Elm Road be repaired?", "13800000000");
		// a photo of fine detail, kept at full size and still above 100 KB at the lowest JPEG quality
		int[] pixels = new int[1800 * 1800];
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			// Opaque random colours from a fixed seed give the same hard-to-compress picture on
			// every run.
			pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
		}
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "square.jpg"));
		Bitmap.createBitmap(pixels, 1800, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf((GridView) write.findViewById(R.id.grid)).performItemClick(0);
		choose(write, 0, 0);

		write.findViewById(R.id.write_wenzheng_submit).performClick();
		// Submitting shows a progress dialog whose message becomes non-empty once the upload
		// starts; it is polled for up to 500 rounds of 10 ms of looper time and 5 ms of sleep.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && shadowOf(progress).getMessage().length() == 0; i++) {// until the upload has begun
			AppHost.idleFor(10);
			AppHost.sleep(5);
		}
		// Cancelling mid-upload must leave no question behind; the second submit then sends the
		// whole large photo.
		progress.cancel();
		write.findViewById(R.id.write_wenzheng_submit).performClick();
		// Up to 1500 rounds are allowed, because the large photo takes longer to send than the
		// small one.
		for (int i = 0; i < 1500 && !write.isFinishing(); i++) {
			AppHost.idleFor(100);
			AppHost.sleep(20);
		}
		assertEquals("提交成功！", toast());
		main.findViewById(R.id.btn_my_wenzheng).performClick();
		Activity mine = AppHost.launch(shadowOf(main).getNextStartedActivity());
		AppHost.settle(mine, 300);
		assertEquals(2, list(mine, R.id.my_wenzheng_list).getAdapter().getCount());// and 901, asked before
	}

	@Test
	public void shortTitleShortContentAndWrongPhoneAreRefused() throws Exception {
		logIn();
		WriteWenZhengActivity write = askScreen(questionsColumn());
		fill(write, "Bridge repairs", "When will the old bridge be repaired?", "13800000000");
		// Each field is paired by index with a bad value and the toast it must cause.
		int[] fields = { R.id.write_wenzheng_title, R.id.write_wenzheng_content, R.id.write_wenzheng_phone };
		String[][] cases = { { "B", "标题不能少于2个字" }, { "Bridge?", "内容不能少于10个字" }, { "1380000", "请输入正确手机号" } };
		for (int i = 0; i < fields.length; i++) {
			// The good value is restored after each case, so only one field is wrong at a time.
			String good = text(write, fields[i]);
			type(write, fields[i], cases[i][0]);
			write.findViewById(R.id.write_wenzheng_submit).performClick();
			assertEquals(cases[i][1], toast());
			type(write, fields[i], good);
		}
		// None of the refused submits closes the screen.
		assertFalse(write.isFinishing());
	}
}
