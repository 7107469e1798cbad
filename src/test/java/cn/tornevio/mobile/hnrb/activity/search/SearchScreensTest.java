/*
 * Searches from the home screen's search button and checks paged results with the keyword
 * highlighted, the history list and its filter, and the refusal of an empty keyword. setUp opens
 * SearchActivity through the intent MainActivity started. search() types a keyword, submits it and
 * runs the queued requests. history() reads the history list without its footers.
 */
package cn.tornevio.mobile.hnrb.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.activity.zhuanti.ZhuantiListActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the home screen against the stand-in server, which matches titles. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search).performClick();
		search = (SearchActivity) AppHost.launch(shadowOf(main).getNextStartedActivity());
		AppHost.runServices();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private void search(String keyword) {
		((TextView) search.findViewById(R.id.search_text)).setText(keyword);
		search.findViewById(R.id.search_ok).performClick();
		// The short idle lets the click's posted work queue the request before runServices runs
		// it.
		AppHost.idleFor(10);
		AppHost.runServices();
	}

	private List<String> history() {
		ListView list = (ListView) search.findViewById(R.id.search_history_list);
		List<String> shown = new ArrayList<String>();
		// Footers are excluded so only entries are read; each remaining item is cast to String.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			shown.add((String) list.getItemAtPosition(i));
		}
		return shown;
	}

	@Test
	public void resultsArePagedWithTheKeywordMarkedAndOpenTheirScreens() throws Exception {
		search("Marathon");
		ListView results = (ListView) search.findViewById(android.R.id.list);
		assertEquals(20, results.getCount());
		AppHost.pull((PullToRefreshListView) search.findViewById(R.id.search_list), false);
		AppHost.runServices();
		// The first page holds 20 results and the pull adds 3, giving 23.
		assertEquals(23, results.getCount());

		results.setSelection(0);
		AppHost.idleFor(100);
		Spanned title = (Spanned) ((TextView) results.getChildAt(1).findViewById(R.id.search_list_title)).getText();
		assertEquals("Marathon route announced", title.toString());
		// The red span must cover the first 8 characters, the length of "Marathon", and end at 8.
		ForegroundColorSpan mark = title.getSpans(0, 8, ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, mark.getForegroundColor());
		assertEquals(8, title.getSpanEnd(mark));

		results.performItemClick(null, 0, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(ZhuantiListActivity.class.getName(), open.getComponent().getClassName());
		// Result 0 is topic 502, which starts ZhuantiListActivity with the int extra "zhuantiId".
		assertEquals(502, open.getIntExtra("zhuantiId", 0));
	}

	@Test
	public void historyKeepsTheLastFiveFiltersAndClears() {
		// After six searches the history keeps the five most recent, newest first, so "Culture"
		// drops out.
		for (String keyword : new String[] {"Culture", "Headlines", "Local news", "bridge", "Gallery", "Marathon"}) {
			search(keyword);
		}
		search.findViewById(R.id.search_del).performClick();
		assertEquals(Arrays.asList("Marathon", "Gallery", "bridge", "Local news", "Headlines"), history());

		((TextView) search.findViewById(R.id.search_text)).setText("L");
		// "L" keeps entries containing the letter in either case: "Gallery", "Local news" and
		// "Headlines" stay, while "Marathon" and "bridge" go.
		assertEquals(Arrays.asList("Gallery", "Local news", "Headlines"), history());
		((ListView) search.findViewById(R.id.search_history_list)).performItemClick(null, 1, 1);
		assertEquals("Local news", ((TextView) search.findViewById(R.id.search_text)).getText().toString());

		search.findViewById(R.id.clean_history_btn).performClick();
		assertEquals(0, history().size());
		// Clearing empties the history and hides its list.
		assertEquals(View.GONE, search.findViewById(R.id.search_history_list).getVisibility());
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		search("Gallery");
		search("");
		// The empty keyword sends no request. It hides and empties the earlier "Gallery" results
		// and shows a non-empty toast.
		assertEquals(0, AppHost.runServices());
		assertEquals(View.GONE, search.findViewById(R.id.search_list_layout).getVisibility());
		assertEquals(0, ((ListView) search.findViewById(android.R.id.list)).getAdapter().getCount());
		assertTrue(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().length() > 0);
		search.findViewById(R.id.search_del).performClick();
		// Only "Gallery" is recorded; the refused empty keyword is not added to the history.
		assertEquals(Arrays.asList("Gallery"), history());
	}
}
