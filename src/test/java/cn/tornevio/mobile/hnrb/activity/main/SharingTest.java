/*
 * Opens screens from the home screen's rows and checks the content each one hands to the UMeng
 * share service. It also drives the JSObjectAct bridge of a link row's page the way the page's
 * script would. openRow taps a row by news id, remembers it in row and launches the screen the tap
 * started. assertShared reads the latest dialog and the content stored for every platform. The
 * bridge tests call a bridge method on a separate thread, then parse the JSON object out of the
 * javascript: URL the WebView last loaded, which is how the bridge answers the page. Logging in
 * goes through LoginActivity with fixed credentials.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.javascript.JSObjectAct;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sharing from the screens the home screen's rows open, and the web page bridge of a link row's page. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	/**
	 * Suffix appended to every shared text, in both the plain and the Weibo form, as
	 * assertRowShared and the long-text test build them.
	 */
	private static final String FROM = " 分享自@示例新闻";

	private MainActivity home;
	/**
	 * Set by openRow to the last tapped row whose id matched. assertRowShared reads its title,
	 * link and picture, so openRow must run before it.
	 */
	private NewsListItem row;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle(home, 1000);
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	/**
	 * Returns the first ListView in depth-first order that has any adapter; openRow treats that
	 * list as the first column.
	 */
	private ListView columnList(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() != null)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = columnList(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the first column's row of the given news and opens the screen it starts. */
	private Activity openRow(int newsid) throws Exception {
		ListView list = columnList(home.getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NewsListItem && ((NewsListItem) item).getNewsid() == newsid) {
				// If several rows share the id, each is clicked and row ends up as the last of
				// them; if none matches, row keeps its previous value.
				row = (NewsListItem) item;
				list.performItemClick(null, i, i);
			}
		}
		// The screen is launched and settled for 1000 so its loads finish before callers press its
		// share button.
		Activity screen = AppHost.launch(shadowOf(home).getNextStartedActivity());
		AppHost.settle(screen, 1000);
		return screen;
	}

	/** The panel lists the six platforms; each holds the title, its text, the link and the picture. */
	private static void assertShared(String title, String text, String weiboText, String url, String pic) {
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		// The panel must offer six entries. The loop below still checks every SHARE_MEDIA value,
		// so each platform's stored content must match.
		assertEquals(6, panel.getListView().getAdapter().getCount());
		for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
			BaseShareContent content = UMServiceFactory.getUMSocialService("cn.tornevio.mobile.hnrb")
					.getShareContent(platform);
			// Sina and Tencent get the Weibo form, with the link written into the text; other
			// platforms get the text plus suffix and carry the link only as the target URL.
			boolean weibo = platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.TENCENT;
			assertEquals(title, content.getTitle());
			assertEquals(weibo ? weiboText : text, content.getShareContent());
			assertEquals(url, content.getTargetUrl());
			assertEquals(pic, content.getShareMedia().getUrl());
		}
	}

	private void assertRowShared(String text) {
		// For a text "abc" and link U, the plain text is "abc" + FROM and the Weibo text is "abc"
		// + U + FROM.
		assertShared(row.getTitle(), text + FROM, text + row.getUrl() + FROM, row.getUrl(), row.getPic());
	}

	@Test
	public void anArticleATopicAndAVoteAreSharedFromTheirScreens() throws Exception {
		// The article (506) and the topic (502) share the row's abstract, and the topic's share
		// button is top_bar_other. The vote (503) shares the text of its content view instead.
		openRow(506).findViewById(R.id.iv_share).performClick();
		assertRowShared(row.getAbsContent());
		openRow(502).findViewById(R.id.top_bar_other).performClick();
		assertRowShared(row.getAbsContent());
		Activity vote = openRow(503);
		vote.findViewById(R.id.iv_share).performClick();
		assertRowShared(((TextView) vote.findViewById(R.id.content)).getText().toString());
	}

	/** Calls the bridge as the page's script does, from the WebView's bridge thread. */
	private static void fromPage(Runnable call) throws InterruptedException {
		// join blocks until the bridge call returns. The idle step then runs work the call posted
		// to the main looper, so the WebView's reply load is visible to answer.
		Thread bridge = new Thread(call);
		bridge.start();
		bridge.join();
		AppHost.idleFor(100);
	}

	private static JSObjectAct bridge(Activity page) {
		return (JSObjectAct) shadowOf((WebView) page.findViewById(R.id.browser_web))
				.getJavascriptInterface(BrowserActivity.JS_NAME);
	}

	/** The object the page's function was called with, checked to be that function. */
	private static JSONObject answer(Activity page, String function) throws Exception {
		String js = shadowOf((WebView) page.findViewById(R.id.browser_web)).getLastLoadedUrl();
		// The bridge answers by loading "javascript:" + function + "(" + JSON + ")"; the full URL
		// is the failure message.
		assertTrue(js, js.startsWith("javascript:" + function + "("));
		// Takes the text between the first '(' and the last character. For example,
		// "javascript:setUserInfo({"uid":"1"})" yields {"uid":"1"}. This relies on the URL ending
		// with ')'.
		return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
	}

	private static void logIn(Activity login) {
		((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		AppHost.settle(login, 1000);
		// 30002 is the result code a successful login must set; the logged-out test feeds the same
		// code back to the page as the login answer.
		assertEquals(30002, shadowOf(login).getResultCode());
	}

	private void assertUser(JSONObject user) throws Exception {
		assertEquals("1", user.getString("uid"));
		assertEquals("Tester", user.getString("username"));
		assertFalse(user.getString("token").isEmpty());
		// The token handed to the page must equal the "auth" value the login stored in shared
		// preferences.
		assertEquals(SharedPreferencesTools.getUserInfo(home, "auth"), user.getString("token"));
	}

	@Test
	public void aPageSharesItsOwnTitleTextLinkAndPicture() throws Exception {
		final JSObjectAct js = bridge(openRow(504));
		// A 130-character run of 'x' is longer than both limits, so both cutting paths are
		// exercised.
		final String text = new String(new char[130]).replace('\0', 'x');
		fromPage(new Runnable() {
			public void run() {
				js.beginShare("{\"share_title\":\"Election night\",\"share_des\":\"" + text
						+ "\",\"share_url\":\"http://www.news.example/night.html\",\"share_img\":\"http://img.news.example/pic/night.jpg\"}");
			}
		});
		// Long texts are cut: at 120 for WeChat and QQ, at 95 before the link for Weibo.
		assertShared("Election night", text.substring(0, 120) + "..." + FROM,
				text.substring(0, 95) + "...http://www.news.example/night.html" + FROM,
				"http://www.news.example/night.html", "http://img.news.example/pic/night.jpg");
	}

	@Test
	public void aPageGetsTheLoggedInUserAndTheStoredLocation() throws Exception {
		logIn(AppHost.launch(new Intent(home, LoginActivity.class)));
		// Stored before the page opens. Only latitude, longitude and city name are checked against
		// the page's answer.
		SharedPreferencesTools.setLocation(home, "28.2", "112.98", "Riverside", "North", "Elm Road");
		final Activity page = openRow(504);
		final JSObjectAct js = bridge(page);
		fromPage(new Runnable() {
			public void run() {
				js.getUserInfo();
			}
		});
		// A logged-in user must be answered directly, without starting LoginActivity.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertUser(answer(page, "setUserInfo"));
		fromPage(new Runnable() {
			public void run() {
				js.getUserInfoForVote();
			}
		});
		assertUser(answer(page, "setUserInfoForVote"));
		fromPage(new Runnable() {
			public void run() {
				js.getLocationInfo();
			}
		});
		JSONObject location = answer(page, "setLocationInfo");
		assertEquals("28.2", location.getString("latitude"));
		assertEquals("112.98", location.getString("longitude"));
		assertEquals("Riverside", location.getString("cityname"));
	}

	@Test
	public void aLoggedOutPageAskingForTheUserOpensLoginThenIsAnswered() throws Exception {
		final Activity page = openRow(504);
		final JSObjectAct js = bridge(page);
		fromPage(new Runnable() {
			public void run() {
				js.getUserInfo();
			}
		});
		// Logged out, the call starts LoginActivity for a result with request code 30000. The
		// WebView keeps its page URL, so no javascript: answer was sent yet.
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(30000, login.requestCode);
		assertEquals("http://www.news.example/special.html",
				shadowOf((WebView) page.findViewById(R.id.browser_web)).getLastLoadedUrl());
		logIn(AppHost.launch(login.intent));
		// Returning 30002 for that request makes the page answer setUserInfo with the user who
		// just logged in.
		shadowOf(page).receiveResult(login.intent, 30002, null);
		AppHost.idleFor(100);
		assertUser(answer(page, "setUserInfo"));
	}
}
