/*
 * Tests the live-room screens against the NewsServer that setUp starts, opening each room as a
 * user does, by tapping the room's row on the home screen. open rewrites the row's ZhiBoActivity
 * intent to the requested subclass, so the video and picture-text rooms receive the same extras. A
 * room's pager holds the posts list at page 0 and the talk list at page 1. Helpers read rows
 * through the adapter and lay a row out at 600 px to tell the user's own comments, whose avatar
 * sits on the right, from other people's. Login state from logIn carries into rooms opened
 * afterwards.
 */
package cn.tornevio.mobile.hnrb.activity.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.db.table.LiveDetailContent;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Live rooms: opened from the live row of the home screen's first column, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomsTest {

	/**
	 * The room whose row open taps, and to which addLivePost adds posts.
	 */
	private static final int ROOM = 505;
	/**
	 * Kept so a test can add live posts while a room is open.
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

	@Test
	public void roomShowsHeaderAndPostsNewestFirstAndPollsForNewOnes() throws Exception {
		ZhiBoActivity room = open(ZhiBoActivity.class);
		assertEquals("Live: the river bridge opening", text(room, R.id.common_title));
		assertEquals(host(room), text(room, R.id.zhibo_host));
		// The status text is entry 1 of the zhibo_status array.
		assertEquals(room.getResources().getStringArray(R.array.zhibo_status)[1], text(room, R.id.zhibo_status));
		assertEquals("Follow the opening of the new bridge as it happens.", text(room, R.id.zhibo_content));
		Adapter posts = list(room, 0).getAdapter();
		// Posts are newest first: three of them, with Crowds gather, the oldest, at the end.
		assertEquals(3, posts.getCount());
		assertEquals("First cars cross", ((LiveDetailContent) posts.getItem(0)).getTitle());
		assertEquals("Crowds gather", ((LiveDetailContent) posts.getItem(2)).getTitle());

		server.addLivePost(ROOM, "Bridge open", "Traffic flows both ways.", "Reporter Ma");
		// 10 s of looper time lets the room's poll come due; runServices then completes the
		// request, and the new post lands at the top.
		AppHost.idleFor(10000);
		AppHost.runServices();
		assertEquals(4, posts.getCount());
		assertEquals("Bridge open", ((LiveDetailContent) posts.getItem(0)).getTitle());
		assertEquals("Crowds gather", ((LiveDetailContent) posts.getItem(3)).getTitle());
	}

	@Test
	public void talkTabShowsOwnCommentsOnTheRightAndPostsNewOnes() throws Exception {
		// Logging in first lets the room tell which comments are the user's own.
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		ZhiBoActivity room = open(ZhiBoActivity.class);
		room.findViewById(R.id.zhibo_tab_comment).performClick();
		ListView talk = list(room, 1);
		// After the tab tap, the talk list must be attached and visible.
		assertTrue(talk.getParent() != null && talk.isShown());
		assertEquals("I can see it from my window.", content(talk, 0));
		assertTrue(onRight(talk, 0));
		assertEquals("Finally!", content(talk, 1));
		assertFalse(onRight(talk, 1));

		((EditText) room.findViewById(R.id.zhibo_comment_edit)).setText("What a crowd");
		// Sending puts the comment at the top, on the right, and clears the edit box.
		room.findViewById(R.id.zhibo_comment_send).performClick();
		AppHost.runServices();
		assertEquals(3, talk.getAdapter().getCount());
		assertEquals("What a crowd", content(talk, 0));
		assertTrue(onRight(talk, 0));
		assertEquals("", text(room, R.id.zhibo_comment_edit));
	}

	@Test
	public void writingLoggedOutOpensLoginThenSendsTheComment() throws Exception {
		ZhiBoActivity room = open(ZhiBoActivity.class);
		((EditText) room.findViewById(R.id.zhibo_comment_edit)).setText("Hello from the bridge");
		room.findViewById(R.id.zhibo_comment_send).performClick();
		ShadowActivity.IntentForResult login = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Zero services run, so nothing is sent while logged out.
		assertEquals(0, AppHost.runServices());

		Activity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		logIn(screen);
		// The login screen's result code is fed back unchanged, and on it the room sends the held
		// comment.
		assertEquals(30002, shadowOf(screen).getResultCode());
		shadowOf(room).receiveResult(login.intent, 30002, null);
		AppHost.runServices();
		ListView talk = list(room, 1);
		assertEquals("Hello from the bridge", content(talk, 0));
		assertTrue(onRight(talk, 0));
	}

	@Test
	public void favouriteAndShareTheRoom() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		ZhiBoActivity room = open(ZhiBoActivity.class);
		assertEquals(room.getString(R.string.zhibo_fav), text(room, R.id.zhibo_fav));
		// The favourite label changes once the request completes; a second room instance shows the
		// stored state, and tapping it there removes the favourite.
		room.findViewById(R.id.zhibo_fav).performClick();
		AppHost.runServices();
		assertEquals(room.getString(R.string.zhibo_fav_done), text(room, R.id.zhibo_fav));
		ZhiBoActivity again = open(ZhiBoActivity.class);
		assertEquals(room.getString(R.string.zhibo_fav_done), text(again, R.id.zhibo_fav));
		again.findViewById(R.id.zhibo_fav).performClick();
		AppHost.runServices();
		assertEquals(room.getString(R.string.zhibo_fav), text(again, R.id.zhibo_fav));

		room.findViewById(R.id.common_other).performClick();
		ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 0 of the share panel shares the room; the test reads the content the social service
		// last shared.
		panel.clickOnItem(0);
		BaseShareContent shared = UMServiceFactory.getUMSocialService("cn.tornevio.mobile.hnrb").getLastShared();
		assertEquals("Live: the river bridge opening", shared.getTitle());
		// The share link is the url extra of the room's intent.
		assertEquals(room.getIntent().getStringExtra("url"), shared.getTargetUrl());
	}

	@Test
	public void videoAndPictureTextRoomsShowTheirOwnContent() throws Exception {
		VideoZhiBoActivity video = open(VideoZhiBoActivity.class);
		View play = video.findViewById(R.id.videoplay);
		assertTrue(play.isShown());
		assertEquals(host(video), text(video, R.id.zhibo_host));
		// Play hands the video to another app with ACTION_VIEW.
		play.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(video).getNextStartedActivity().getAction());

		TuWenZhiBoActivity tuwen = open(TuWenZhiBoActivity.class);
		// The picture-text room shows its text body as well as the three posts.
		assertTrue(tuwen.findViewById(R.id.contentTV).isShown());
		assertTrue(text(tuwen, R.id.contentTV).length() > 0);
		assertEquals(host(tuwen), text(tuwen, R.id.zhibo_host));
		assertEquals(3, list(tuwen, 0).getAdapter().getCount());
	}

	/** Opens the live row of the home screen's first column as the given room screen. */
	private static <T extends ZhiBoActivity> T open(Class<T> cls) throws Exception {
		Intent intent = AppHost.tapRow(ROOM);
		// The tapped row must start ZhiBoActivity; setClass swaps in the subclass under test and
		// keeps the extras.
		assertEquals(ZhiBoActivity.class.getName(), intent.getComponent().getClassName());
		T room = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		AppHost.settle(room, 500);
		return room;
	}

	private static void logIn(Activity login) {
		((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		AppHost.runServices();
		assertTrue(login.isFinishing());
	}

	private static String host(Activity room) {
		// The expected host line is the zhibo_host format filled with the desk name.
		return room.getString(R.string.zhibo_host, "Live desk");
	}

	/** The list of the room's page: 0 live posts, 1 talk. */
	private static ListView list(Activity room, int page) {
		ViewGroup pager = (ViewGroup) room.findViewById(R.id.zhibo_viewpager);
		// Every pager child holds its list under the same listview id.
		return (ListView) pager.getChildAt(page).findViewById(R.id.listview);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String content(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_content)).getText().toString();
	}

	/** Whether the row draws its avatar on the right, as for the user's own comments. */
	private static boolean onRight(ListView list, int position) {
		View row = row(list, position);
		// Measured at an exact 600 px width and laid out so the avatar has a position; a left edge
		// beyond 300 puts it in the right half.
		row.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, 600, row.getMeasuredHeight());
		return row.findViewById(R.id.iv_userhead).getLeft() > 300;
	}

	private static View row(ListView list, int position) {
		// A fresh row from the adapter, built with a null convert view.
		View row = list.getAdapter().getView(position, null, list);
		assertNotNull(row);
		return row;
	}
}
