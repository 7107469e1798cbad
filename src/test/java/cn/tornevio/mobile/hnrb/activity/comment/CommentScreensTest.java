/*
 * Tests the comment list and comment box of article 506 under Robolectric. Before each test the
 * local server is started and a test account is logged in. One test seeds twenty comments, opens
 * the list from the article's comment icon, pulls for more and posts a comment. The others check
 * the box's input filtering and that a list reply for a screen already collected is dropped.
 */
package cn.tornevio.mobile.hnrb.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.CommentItem;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article's comment list and the comment box. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.login("13800000000", "123456");
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private static EditText openBox(Activity comments) {
		comments.findViewById(R.id.btn_start_pl).performClick();
		// The comment box is a popup, so its views are found from the app's latest popup window
		// rather than from the activity.
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return (EditText) box.findViewById(R.id.edit_content);
	}

	private static String row(ListView list, int position) {
		return ((CommentItem) list.getItemAtPosition(position)).getContent();
	}

	@Test
	public void commentsArePagedAndAWrittenOneShowsFirst() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 20; i++) {
			// Twenty comments are added in order, so the newest, number 20, must head the list.
			DataMethod.addComment(app, 1, 506, 0, 0, "Reader comment " + i, new AppHost.Replies().messenger);
		}
		AppHost.runServices();
		Activity article = AppHost.launch(AppHost.tapRow(506));
		article.findViewById(R.id.iv_comment).performClick();
		Activity comments = AppHost.launch(shadowOf(article).getNextStartedActivity());
		// The list arrives through a service reply, so the screen is settled before its rows are
		// counted.
		AppHost.settle(comments, 1000);
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.list_comment)).getRefreshableView();
		assertEquals(20, list.getCount());
		assertEquals("Reader comment 20", row(list, 0));
		// Opening the list records a time for article 506's comments in preferences.
		assertFalse(SharedPreferencesTools.getPtimeOfComment(app, "506").isEmpty());

		// Pulling with false loads more. The server's two other comments join the twenty, and the
		// last row, at position 21, is checked.
		AppHost.pull((PullToRefreshListView) comments.findViewById(R.id.list_comment), false);
		AppHost.settle(comments, 1000);
		assertEquals(22, list.getCount());
		assertEquals("Great news for our district.", row(list, 21));

		EditText text = openBox(comments);
		text.setText("See you at the library.");
		((View) text.getParent()).findViewById(R.id.btn_ok).performClick();
		AppHost.settle(comments, 1000);
		assertEquals("See you at the library.", row(list, 0));
	}

	@Test
	public void theCommentBoxRefusesAnEmojiAndTakesATwoCharacterWord() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		Activity comments = AppHost.launch(intent.putExtra("id", "506").putExtra("classid", "1"));
		EditText text = openBox(comments);
		text.append("ok");
		assertEquals("ok", text.getText().toString());
		// U+1F600 is an emoji made of a surrogate pair. The box must drop it, keep "ok" and show
		// exactly one toast.
		text.append(new String(Character.toChars(0x1F600)));
		assertEquals("ok", text.getText().toString());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aListReplyToAScreenLeftAndCollectedIsDropped() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		// The screen is opened, left and collected before its list request runs. runServices then
		// runs that single request, and its reply must not break anything on the gone screen.
		assertTrue(AppHost.leaveAndCollect(intent.putExtra("id", "506").putExtra("classid", "1")));
		assertEquals(1, AppHost.runServices());
	}
}
