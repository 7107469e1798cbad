/*
 * Walks topic 502's screen through one session against the server that AppHost starts in setUp and
 * stops in tearDown. The screen is launched from the intent a tapped home row gives. Each launch,
 * pull or tap is followed by AppHost.runServices, so the queued loading has finished before any
 * view is read. The same intent is then launched a second time with the network reported as gone.
 */
package cn.tornevio.mobile.hnrb.activity.zhuanti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Topic 502 on the stand-in server, opened from the home screen's list: 23 rows, 20 a page. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void topicShowsItsPictureAndPagedRowsRefreshesOpensARowAndShares() throws Exception {
		// The intent is kept in opened so that the identical screen can be launched again at the
		// end of the test.
		Intent opened = AppHost.tapRow(502);
		Activity topic = AppHost.launch(opened);
		AppHost.runServices();
		ListView rows = (ListView) topic.findViewById(android.R.id.list);
		// The list view counts its header as a row, so a first page of 20 gives 21.
		assertEquals(1 + 20, rows.getCount()); // the header and the first page
		ImageView head = (ImageView) topic.findViewById(R.id.zhuanti_banner_iv);
		// The banner loads outside the main thread, so this polls for it. Each of at most 100
		// rounds idles AppHost for 50 and sleeps 20 ms of real time, giving up after about 7 s.
		for (int t = 0; t < 100 && head.getDrawable() == null; t++) {
			AppHost.idleFor(50);
			Thread.sleep(20);
		}
		// Robolectric reports -1 for a drawable that was not built from a resource, so this shows
		// a downloaded picture rather than a packaged one.
		assertEquals(-1, shadowOf(head.getDrawable()).getCreatedFromResId()); // not the fallback

		PullToRefreshListView pull = (PullToRefreshListView) topic.findViewById(R.id.zhuanti_list);
		// Pulling with false fetches the next page. With 23 rows in all it adds the last 3, giving
		// the header plus 23.
		AppHost.pull(pull, false);
		AppHost.runServices();
		assertEquals(1 + 23, rows.getCount());

		AppHost.pull(pull, true);
		// A refresh must queue exactly one piece of work. When it is done, the pull view must no
		// longer show as refreshing.
		assertEquals(1, AppHost.runServices());
		assertFalse(pull.isRefreshing());

		// Position 0 is the header, so position 1 is the topic's first row.
		rows.performItemClick(null, 1, 1);
		Activity article = AppHost.launch(shadowOf(topic).getNextStartedActivity());
		AppHost.runServices();
		WebView web = (WebView) article.findViewById(R.id.web_zixun);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Marathon route announced"));

		topic.findViewById(R.id.top_bar_other).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		BaseShareContent shared = UMServiceFactory.getUMSocialService("cn.tornevio.mobile.hnrb").getLastShared();
		assertEquals("Topic: the city marathon", shared.getTitle());
		assertEquals("http://www.news.example/topic/502.html", shared.getTargetUrl());

		// Opened again and paged while the device reports no network: the cached last rows are
		// shown at once and the server's reply takes their place.
		Activity again = AppHost.launch(opened);
		AppHost.runServices();
		rows = (ListView) again.findViewById(android.R.id.list);
		// The network is dropped only after the first page has loaded online. Only the paging
		// request runs offline.
		shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppHost.pull((PullToRefreshListView) again.findViewById(R.id.zhuanti_list), false);
		AppHost.runServices();
		assertEquals(1 + 23, rows.getCount());
	}
}
