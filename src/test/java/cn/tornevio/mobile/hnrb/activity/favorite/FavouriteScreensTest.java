/*
 * Tests the favourites screen under Robolectric against the local server, which starts each test
 * with two favourites for the test account. The first test goes from the home screen through the
 * centre and login to the list, deletes a row, relaunches, and opens the remaining item. The
 * second deletes both favourites outside the screen and pulls to reload. The third checks that a
 * list reply for a screen already left and collected is dropped.
 */
package cn.tornevio.mobile.hnrb.activity.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.CenterActivity;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites from the user centre, against the stand-in server's seeded favourites of Tester. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private static String title(ListView rows, int position) {
		return ((NewsListItem) rows.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void theUsersFavouritesListDeleteAndOpen() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_center).performClick();
		Activity centre = AppHost.launch(shadowOf(main).getNextStartedActivity());
		((ListView) centre.findViewById(R.id.center_list)).performItemClick(null, CenterActivity.FAV, 0);
		Intent login = shadowOf(centre).getNextStartedActivity();
		Activity loginScreen = AppHost.launch(login);
		((TextView) loginScreen.findViewById(R.id.login_username)).setText("13800000000");
		((TextView) loginScreen.findViewById(R.id.login_password)).setText("123456");
		loginScreen.findViewById(R.id.login).performClick();
		AppHost.runServices();
		// The login result is handed to the centre by hand, and the centre then starts the
		// favourites screen.
		shadowOf(centre).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
		Intent favourites = shadowOf(centre).getNextStartedActivity();

		Activity list = AppHost.launch(favourites);
		// The rows come from a service, so the list stays empty until runServices.
		AppHost.runServices();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals(2, rows.getCount());
		assertEquals("Headlines news 3", title(rows, 0));
		assertEquals("Local news 5", title(rows, 1));

		// Deleting the second row leaves one row. Relaunching the same intent then shows the
		// server dropped it too.
		rows.getChildAt(1).findViewById(R.id.favorite_item_del).performClick();
		AppHost.runServices();
		assertEquals(1, rows.getCount());
		ListView reloaded = (ListView) AppHost.launch(favourites).findViewById(android.R.id.list);
		AppHost.runServices();
		assertEquals(1, reloaded.getCount());
		assertEquals("Headlines news 3", title(reloaded, 0));

		// Clicking the remaining row opens its article, with the news id passed as a string extra.
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("1003", open.getStringExtra("newsID"));
	}

	@Test
	public void aReloadAfterEveryFavouriteWasRemovedElsewhereEmptiesTheList() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppHost.login("13800000000", "123456");
		Activity list = AppHost.launch(new Intent(app, FavoritesActivity.class));
		AppHost.runServices();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals(2, rows.getCount());
		// Deletes both favourites through DataMethod, outside the open list screen, so the list
		// still shows two rows.
		DataMethod.addOrDelCollect(app, 1, 1003, 0, "del_news_store", new AppHost.Replies().messenger);
		DataMethod.addOrDelCollect(app, 2, 2005, 0, "del_news_store", new AppHost.Replies().messenger);
		AppHost.runServices();

		// Pulling with true reloads from the start. A reload that returns nothing must clear the
		// old rows rather than keep them.
		AppHost.pull((PullToRefreshListView) list.findViewById(R.id.favorites_list), true);
		AppHost.runServices();
		assertEquals(0, rows.getCount());
	}

	@Test
	public void aListReplyToAScreenLeftAndCollectedIsDropped() throws Exception {
		AppHost.login("13800000000", "123456");
		// The screen is left and collected before its list request runs. The one request still
		// runs, and its reply must be dropped without harm.
		assertTrue(AppHost.leaveAndCollect(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)));
		assertEquals(1, AppHost.runServices());
	}
}
