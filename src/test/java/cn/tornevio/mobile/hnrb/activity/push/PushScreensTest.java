/*
 * Opens the push message list from the home screen's main_push button and checks that it lists six
 * pushed news rows with the library article first. The third row must start ZhiBoActivity with 505
 * as the int extra "id". runServices lets the list's load finish before the rows are counted.
 */
package cn.tornevio.mobile.hnrb.activity.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.activity.zhibo.ZhiBoActivity;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push messages from the home screen, against the stand-in server's pushed news. */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void pushListShowsThePushedNewsAndARowOpensItsScreen() throws Exception {
		// The home screen is not settled; only its push button is used.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_push).performClick();
		Activity push = AppHost.launch(shadowOf(main).getNextStartedActivity());
		AppHost.runServices();
		ListView rows = (ListView) push.findViewById(android.R.id.list);
		assertEquals(6, rows.getCount());
		assertEquals("New library opens downtown", ((NewsListItem) rows.getItemAtPosition(0)).getTitle());

		// Position 2 is the third row, news 505, the kind of row that opens ZhiBoActivity.
		rows.performItemClick(null, 2, 2);
		Intent open = shadowOf(push).getNextStartedActivity();
		assertEquals(ZhiBoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(505, open.getIntExtra("id", 0));
	}
}
