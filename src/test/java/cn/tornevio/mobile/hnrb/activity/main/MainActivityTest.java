/*
 * Drives the home screen under Robolectric against a server that is started before each test and
 * stopped after it. The tests check the column tabs, one column's rows and its next page, a
 * channel screen rebuilt after recreation, banner wrap-around, and which screen each kind of row
 * starts. setUp builds a fresh MainActivity and lets it settle, so every test begins with the
 * first column loaded. The two helpers find a column's list by walking the view tree and count its
 * news rows. Results are read through Robolectric shadows: started intents, the latest dialog and
 * the connectivity state.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.news.GalleryActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.activity.news.VotesActivity;
import cn.tornevio.mobile.hnrb.activity.zhibo.ZhiBoActivity;
import cn.tornevio.mobile.hnrb.activity.zhuanti.ZhuantiListActivity;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Built fresh in setUp for each test; the first test replaces it to open the home screen a
	 * second time.
	 */
	private MainActivity home;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The assertions that follow expect the first column's rows to be in the view tree once
		// this returns, so the lookups below find a list.
		AppHost.settle(home, 1000);
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	/** The list of the column whose rows are shown for the given column id. */
	private ListView columnList(View view, int classid) {
		// A ListView matches only when at least one of its adapter items is a NewsListItem whose
		// getClassidForShow equals classid; items of other types are ignored. Children are
		// searched depth first and the first match in child order wins.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof NewsListItem && ((NewsListItem) item).getClassidForShow() == classid) {
					return list;
				}
			}
		}
		// A ListView is also a ViewGroup, so a list that did not match still has its children
		// searched.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = columnList(((ViewGroup) view).getChildAt(i), classid);
				if (found != null) {
					return found;
				}
			}
		}
		// Callers use the result directly, so a missing column fails the test with a
		// NullPointerException rather than an assertion.
		return null;
	}

	/**
	 * Only NewsListItem entries are counted; adapter items of any other type are left out.
	 */
	private int rows(ListView list) {
		int count = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsListItem) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void homeShowsTheServersColumnsAndAColumnsRowsAndLoadsMore() {
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.main_tabs);
		// The tab strip is expected to hold the six columns the server lists, in the server's
		// order.
		assertEquals(6, tabs.getChildCount());
		assertEquals("Headlines", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Newspaper", ((TextView) tabs.getChildAt(5)).getText().toString());

		ListView list = columnList(home.getWindow().getDecorView(), 1);
		assertEquals(20, rows(list));
		// Pulling with false is used here to load more: 20 rows become 31, so the second page adds
		// 11 rows to the same list.
		AppHost.pull((PullToRefreshListView) list.getParent(), false);
		AppHost.settle(home, 500);
		assertEquals(31, rows(list));

		// Opened again and paged while the device reports no network: the cached second page is
		// shown at once and the server's reply takes its place.
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle(home, 1000);
		list = columnList(home.getWindow().getDecorView(), 1);
		assertEquals(20, rows(list));
		// Clearing the active network info makes the device report no connection for the paging
		// that follows, yet the count must still reach 31.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppHost.pull((PullToRefreshListView) list.getParent(), false);
		AppHost.settle(home, 500);
		assertEquals(31, rows(list));
	}

	@Test
	public void aChannelScreenRecreatedKeepsOneColumn() {
		home.findViewById(R.id.main_menu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The intent the menu item started builds CommonLeftActivity, which is then recreated;
		// exactly one child in news_list_fragment means the rebuild did not add a second column
		// view.
		CommonLeftActivity channel = Robolectric.buildActivity(CommonLeftActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().recreate().get();
		assertEquals(1, ((ViewGroup) channel.findViewById(R.id.news_list_fragment)).getChildCount());
	}

	@Test
	public void bannerRowsPastTheListWrapOntoIt() {
		List<NewsListItem> banners = Arrays.asList(new NewsListItem(), new NewsListItem());
		// With two banners, position 3 maps to index 3 mod 2 = 1, so positions past the list's end
		// wrap around. assertSame requires the very same object, not an equal one.
		assertSame(banners.get(1), new BannerAdapter(home, banners).getItem(3));
	}

	@Test
	public void eachKindOfRowOpensItsScreen() {
		ListView list = columnList(home.getWindow().getDecorView(), 1);
		// Each pair holds a news id from the first column and the activity class its row must
		// start.
		Object[][] kinds = { { 501, GalleryActivity.class }, { 502, ZhuantiListActivity.class },
				{ 503, VotesActivity.class }, { 504, BrowserActivity.class }, { 505, ZhiBoActivity.class },
				{ 506, NewsDetailActivity.class } };
		for (Object[] kind : kinds) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				// Every row whose id matches is clicked, so an id shown twice would queue two
				// intents while the check below reads only the first.
				if (item instanceof NewsListItem && ((NewsListItem) item).getNewsid() == (Integer) kind[0]) {
					list.performItemClick(null, i, i);
				}
			}
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) kind[1]).getName(), opened.getComponent().getClassName());
		}
		// After the six rounds no intent is left, so each id's click started exactly one screen.
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
	}
}
