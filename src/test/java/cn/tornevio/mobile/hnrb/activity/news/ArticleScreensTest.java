/*
 * Checks the article screen opened from row 506: its rendered HTML, the cached second visit, its
 * JSObject bridge, and the bottom bar's comment box, favourite toggle and share. It also checks
 * the gallery opened from row 501. page() returns the HTML last given to web_zixun through
 * loadDataWithBaseURL. Checks on the body, pictures, related items and comments are therefore
 * substring tests on that HTML. Each test starts the server and drives the screens through AppHost
 * helpers, settling long enough for their requests to finish.
 */
package cn.tornevio.mobile.hnrb.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.activity.comment.CommentActivity;
import cn.tornevio.mobile.hnrb.javascript.JSObject;

import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading from the home screen: the article and its bottom bar, and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private static String page(Activity article) {
		// Each render replaces the recorded data, so this always reflects the latest render, for
		// example the one after a comment is posted.
		return shadowOf((WebView) article.findViewById(R.id.web_zixun)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the first platform of the share panel; returns the link it was handed. */
	public static String shareFromDialog() {
		// Clicks the panel's first entry and returns the target URL of the last share the service
		// recorded. It is public and static, so other tests can call it after opening a share
		// panel.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return UMServiceFactory.getUMSocialService("cn.tornevio.mobile.hnrb").getLastShared().getTargetUrl();
	}

	@Test
	public void articleShowsItsBodyImagesRelatedAndCommentsAndItsBridgeOpensThem() throws Exception {
		Intent row = AppHost.tapRow(506);
		// The row's intent carries the news id as the String extra "newsID".
		assertEquals("506", row.getStringExtra("newsID"));
		Activity article = AppHost.launch(row);
		AppHost.settle(article, 2000);
		for (String shown : new String[] {"New library opens downtown", "News Example Daily", "two hundred thousand books",
				"http://img.news.example/pic/506-2.jpg", "Gallery: spring flowers in the park", "I will visit on Saturday."}) {
			assertTrue(shown, page(article).contains(shown));
		}
		// A second visit shows the cached article before the server answers.
		assertTrue(page(AppHost.launch(row)).contains("two hundred thousand books"));

		JSObject bridge = (JSObject) shadowOf((WebView) article.findViewById(R.id.web_zixun)).getJavascriptInterface("onimage");
		// Index "1" is the second picture: the gallery opens at pager item 1 and its 1-based
		// counter reads "2/2", so the article has two pictures.
		bridge.onclick("1");
		Activity gallery = AppHost.launch(shadowOf(article).getNextStartedActivity());
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getCurrentItem());
		assertEquals("2/2", text(gallery, R.id.gallery_num));
		// The related item opens with that item's id and title as String extras.
		bridge.onclickxiangguan(501);
		Intent related = shadowOf(article).getNextStartedActivity();
		assertEquals("501", related.getStringExtra("newsID"));
		assertEquals("Gallery: spring flowers in the park", related.getStringExtra("title"));
		bridge.onclicktopinglun();
		Intent comments = shadowOf(article).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("506", comments.getStringExtra("id"));
	}

	@Test
	public void bottomBarWritesACommentTogglesTheFavouriteAndShares() throws Exception {
		// Logging in first lets the comment button open the box directly instead of LoginActivity.
		AppHost.login("13800000000", "123456");
		Intent row = AppHost.tapRow(506);
		Activity article = AppHost.launch(row);
		AppHost.settle(article, 2000);
		article.findViewById(R.id.btn_pinglun).performClick();
		// The comment box is the latest PopupWindow; its content view holds the text field and the
		// OK button.
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) box.findViewById(R.id.edit_content)).setText("A fine new library.");
		box.findViewById(R.id.btn_ok).performClick();
		AppHost.settle(article, 1000);
		// After the post succeeds, the article re-renders with the new comment in its HTML.
		assertTrue(page(article).contains("A fine new library."));

		article.findViewById(R.id.iv_fav).performClick();
		AppHost.settle(article, 1000);
		// The server now holds the favourite: the article opened again shows it stored.
		Activity again = AppHost.launch(row);
		AppHost.settle(again, 1000);
		ImageView fav = (ImageView) again.findViewById(R.id.iv_fav);
		assertEquals(R.drawable.icon_fav_pre, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		AppHost.settle(again, 1000);
		assertEquals(R.drawable.icon_fav_normal, shadowOf(fav.getDrawable()).getCreatedFromResId());

		// The first instance is still usable; its share link is the article's page URL.
		article.findViewById(R.id.iv_share).performClick();
		assertEquals("http://www.news.example/article/506.html", shareFromDialog());
	}

	@Test
	public void writingACommentLoggedOutOpensLoginAndTheBoxAfterIt() throws Exception {
		// Not logged in, and launched without settling, since only the login redirect is checked.
		Activity article = AppHost.launch(AppHost.tapRow(506));
		article.findViewById(R.id.btn_pinglun).performClick();
		ShadowActivity.IntentForResult login = shadowOf(article).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// No box may be opened before login.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		AppHost.login("13800000000", "123456");
		// Logging in and returning 30002 for the pending request makes the screen open the comment
		// box.
		shadowOf(article).receiveResult(login.intent, 30002, null);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void galleryRowPagesThroughTheArticlesPicturesWithCaptions() throws Exception {
		Intent row = AppHost.tapRow(501);
		assertEquals(GalleryActivity.class.getName(), row.getComponent().getClassName());
		Activity gallery = AppHost.launch(row);
		AppHost.settle(gallery, 1000);
		// The counter is 1-based over four pictures. setCurrentItem(3), the last index, then shows
		// "4/4" and the last caption.
		assertEquals("1/4", text(gallery, R.id.gallery_num));
		assertTrue(text(gallery, R.id.gallery_text).contains("Red tulips by the lake."));
		((ViewPager) gallery.findViewById(R.id.gallery_pager)).setCurrentItem(3);
		assertEquals("4/4", text(gallery, R.id.gallery_num));
		assertTrue(text(gallery, R.id.gallery_text).contains("The park after sunset."));
	}
}
