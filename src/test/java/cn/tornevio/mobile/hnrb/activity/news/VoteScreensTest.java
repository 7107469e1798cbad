/*
 * Drives VotesActivity for the multiple-choice vote 503, opened from the home screen, and for the
 * yes/no vote 508, opened directly. The tests cover logging in before voting, the result bars, the
 * comment box, the favourite toggle, related rows, and refusing a second vote. The tests treat the
 * return value of AppHost.runServices as the number of requests a step sent. logIn fills
 * LoginActivity and returns its result code. Tests pass that code back through receiveResult as
 * the vote screen's login answer.
 */
package cn.tornevio.mobile.hnrb.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Votes on the stand-in server: 503 lists three routes (12, 7 and 3 votes), 508 is yes (20) or no (5). */
@RunWith(RobolectricTestRunner.class)
public class VoteScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private static Activity openVoteFromHome() throws Exception {
		// Running the queued services lets the vote's data load before callers read the screen.
		Activity vote = AppHost.launch(AppHost.tapRow(503));
		AppHost.runServices();
		return vote;
	}

	/** Logs Tester in on the LoginActivity the intent opens; returns the result it sets. */
	private static int logIn(Intent login) throws Exception {
		Activity activity = AppHost.launch(login);
		((TextView) activity.findViewById(R.id.login_username)).setText("13800000000");
		((TextView) activity.findViewById(R.id.login_password)).setText("123456");
		activity.findViewById(R.id.login).performClick();
		AppHost.runServices();
		// The code is returned as is, so callers hand the waiting screen exactly what
		// LoginActivity set.
		return shadowOf(activity).getResultCode();
	}

	private static String text(View parent, int id) {
		// Trimmed so the startsWith and equals checks ignore leading and trailing spaces.
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void choosingAfterLoginPostsTheVoteAndShowsTheResultBars() throws Exception {
		Activity vote = openVoteFromHome();
		assertEquals("Vote: which new bus route first?", text(vote.getWindow().getDecorView(), R.id.title));
		ViewGroup options = (ViewGroup) vote.findViewById(R.id.votecontainer);
		assertEquals(3, options.getChildCount());

		// The second option, 7 votes, is chosen and confirmed while logged out, which starts
		// LoginActivity instead of voting.
		options.getChildAt(1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(10);
		Intent login = shadowOf(vote).getNextStartedActivity();
		shadowOf(vote).receiveResult(login, logIn(login), null);
		// Once the login result arrives, exactly one request, the vote, is sent.
		assertEquals(1, AppHost.runServices());
		ViewGroup bars = (ViewGroup) vote.findViewById(R.id.votecontainer);
		// Only the chosen route changes, from 7 to 8; the others stay at 12 and 3.
		int[] counts = {12, 8, 3};
		// Bar widths must be positive and strictly falling in option order, as 12 > 8 > 3.
		// Starting at MAX_VALUE, the first bar only needs a positive width.
		int wider = Integer.MAX_VALUE;
		for (int i = 0; i < 3; i++) {
			assertTrue(text(bars.getChildAt(i), R.id.votenumtext).startsWith(counts[i] + ""));
			int width = bars.getChildAt(i).findViewById(R.id.votenum).getLayoutParams().width;
			assertTrue(width > 0 && width < wider);
			wider = width;
		}
	}

	@Test
	public void commentBoxPostsFavouriteTogglesAndRelatedRowsOpenArticles() throws Exception {
		Activity vote = openVoteFromHome();
		vote.findViewById(R.id.btn_pinglun).performClick();
		Intent login = shadowOf(vote).getNextStartedActivity();
		shadowOf(vote).receiveResult(login, logIn(login), null);
		PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) box.getContentView().findViewById(R.id.edit_content)).setText("Route B please");
		box.getContentView().findViewById(R.id.btn_ok).performClick();
		// One request for the comment, after which the box must be closed.
		assertEquals(1, AppHost.runServices());
		assertFalse(box.isShowing());

		ImageView fav = (ImageView) vote.findViewById(R.id.iv_fav);
		fav.performClick();
		AppHost.runServices();
		assertEquals(R.drawable.icon_fav_pre, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		AppHost.runServices();
		assertEquals(R.drawable.icon_fav_normal, shadowOf(fav.getDrawable()).getCreatedFromResId());

		ViewGroup rows = (ViewGroup) vote.findViewById(R.id.related);
		// The last related row is tapped; the opened article's HTML must contain that row's title.
		View related = rows.getChildAt(rows.getChildCount() - 1);
		related.performClick();
		Activity article = AppHost.launch(shadowOf(vote).getNextStartedActivity());
		AppHost.runServices();
		WebView web = (WebView) article.findViewById(R.id.web_zixun);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text(related, R.id.title)));

		// A freshly opened vote screen shows the posted comment as its first reply.
		View reply = ((ViewGroup) openVoteFromHome().findViewById(R.id.replyview)).getChildAt(0);
		assertEquals("Route B please", text(reply, R.id.content));
	}

	@Test
	public void yesNoVoteShowsTheNewCountsAndIsNotSentTwice() throws Exception {
		// Logging in first lets the yes press be sent at once.
		logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VotesActivity.class)
				.putExtra("id", "508").putExtra("classid", "2");
		Activity vote = AppHost.launch(open);
		AppHost.runServices();
		vote.findViewById(R.id.post).performClick();
		assertEquals(1, AppHost.runServices());
		View screen = vote.getWindow().getDecorView();
		// Yes rises from 20 to 21 and no stays at 5. The yes bar's layout weight equals its count,
		// 21.
		assertTrue(text(screen, R.id.postnumtext).startsWith("21"));
		assertTrue(text(screen, R.id.negativenumtext).startsWith("5"));
		assertEquals(21f, ((LinearLayout.LayoutParams) vote.findViewById(R.id.postnum).getLayoutParams()).weight, 0);

		vote.findViewById(R.id.post).performClick();
		// A second press on the same vote sends no request.
		assertEquals(0, AppHost.runServices());
	}
}
