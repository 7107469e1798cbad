/*
 * Calls DataMethod's entry points as the screens do, each with replies.messenger, then runs the
 * queued work through reply(). The assertions read three places: the result code in arg1, a parser
 * in obj, and the text under "message" in the data bundle. They also query the database through
 * getHelper's DAOs, check the login state in SharedPreferencesTools, and round-trip a parser
 * through a Parcel. The server is restarted around every test, and one test stops it early.
 */
package cn.tornevio.mobile.hnrb.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;
import android.os.Parcel;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.IMG;
import cn.tornevio.mobile.hnrb.db.table.LeftChannel;
import cn.tornevio.mobile.hnrb.db.table.NewsDetail;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.LeftChannelParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsDetailParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsListParser;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer as the screens call it: DataMethod, HttpService and the parsers, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataMethodTest {

	private Context context;
	private AppHost.Replies replies;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		replies = new AppHost.Replies();
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	/**
	 * Each DataMethod call here must queue exactly one job. More or none fails the assertion
	 * before the last collected Message is returned.
	 */
	private Message reply() {
		assertEquals(1, AppHost.runServices());
		return replies.last();
	}

	@Test
	public void newsListIsParsedCachedPagedAndReportsNoNewData() {
		DataMethod.getNewsList(context, 1, 0, 0, replies.messenger);
		Message first = reply();
		assertEquals(RESULT.RESULT_SUCCESS, first.arg1);
		assertEquals(20, ((NewsListParser) first.obj).getNewsList().size());
		// Besides queueing a request, getNewsList returns at once the 20 rows the first call
		// stored. The request it queues replies RESULT_NO_FRESH because nothing changed on the
		// server.
		assertEquals(20, DataMethod.getNewsList(context, 1, 0, 0, replies.messenger).size());
		assertEquals(RESULT.RESULT_NO_FRESH, reply().arg1);

		// This differs from the first call only in its third argument, 1 instead of 0, and asks
		// for the following page.
		DataMethod.getNewsList(context, 1, 1, 0, replies.messenger);
		Message second = reply();
		assertEquals(RESULT.RESULT_SUCCESS, second.arg1);
		NewsListParser page = (NewsListParser) second.obj;
		assertTrue(page.getNewsList().size() > 0);
		// Paging adds rows instead of replacing them, so the table ends with the 20 first-page
		// rows plus the new page's rows, all under classidForShow 1.
		assertEquals(20 + page.getNewsList().size(),
				DataMethod.getHelper(context).getNewsListItemDao().queryForEq("classidForShow", 1).size());
	}

	@Test
	public void aParcelledNewsItemKeepsItsSharingSetting() {
		DataMethod.getNewsList(context, 1, 0, 0, replies.messenger);
		NewsListParser parser = (NewsListParser) reply().obj;
		NewsListItem item = parser.getNewsList().get(0);
		// The flag is set to 0 so that a round trip that drops or defaults the field fails the
		// check.
		item.setIsShare(0);
		Parcel parcel = Parcel.obtain();
		parser.writeToParcel(parcel, 0);
		// The parcel must be rewound before reading. Otherwise createFromParcel would read from
		// the end of what was written.
		parcel.setDataPosition(0);
		NewsListItem copy = NewsListParser.CREATOR.createFromParcel(parcel).getNewsList().get(0);
		parcel.recycle();
		assertEquals(0, copy.getIsShare());
		assertTrue(item.equals(copy));
	}

	private static List<Integer> ids(List<LeftChannel> channels) {
		List<Integer> ids = new ArrayList<Integer>();
		for (LeftChannel channel : channels) {
			ids.add(channel.getId());
		}
		return ids;
	}

	@Test
	public void channelSyncCreatesNewAndDeletesStaleChannels() throws Exception {
		RuntimeExceptionDao<LeftChannel, Integer> dao = DataMethod.getHelper(context).getLeftChannelDao();
		DataMethod.getLeftChannelList(context, replies.messenger);
		reply();
		// Channel 4 is re-keyed as 9, then 2, 3 and 4 are deleted and 9 is inserted, leaving {1,
		// 9}. The sync must add back 2, 3 and 4 and remove 9.
		LeftChannel stale = dao.queryForId(4);
		stale.setId(9);
		dao.deleteIds(Arrays.asList(2, 3, 4));
		dao.create(stale);
		DataMethod.getLeftChannelList(context, replies.messenger);
		reply();
		assertEquals(Arrays.asList(1, 2, 3, 4), ids(dao.queryBuilder().orderBy("id", true).query()));

		// Now 3 is removed and 9 is added again, giving {1, 2, 4, 9}. After the sync the table is
		// again 1 to 4, while the parser that is handed back lists only 1, 2 and 3.
		dao.deleteById(3);
		dao.create(stale);
		DataMethod.getLeftChannelList(context, replies.messenger);
		LeftChannelParser parser = (LeftChannelParser) reply().obj;
		assertEquals(Arrays.asList(1, 2, 3, 4), ids(dao.queryBuilder().orderBy("id", true).query()));
		assertEquals(Arrays.asList(1, 2, 3), ids(parser.getChannelList()));
	}

	@Test
	public void articleComesWithDecodedBodyGalleryAndComments() {
		DataMethod.getNewsDetail(context, 1, 501, 0, 0, replies.messenger);
		Message msg = reply();
		assertEquals(RESULT.RESULT_SUCCESS, msg.arg1);
		NewsDetail detail = DataMethod.getHelper(context).getNewsDetailDao().queryForId(501);
		assertNotNull(detail);
		// The stored body contains markup, showing it was decoded before being saved under id 501.
		assertTrue(detail.getContent().contains("<"));
		assertEquals(4, ((NewsDetailParser) msg.obj).getTujiList().size());

		// A different first argument, 2, with article 506, stores two pictures and two comments
		// that getIMG and getCommentForNews then read back.
		DataMethod.getNewsDetail(context, 2, 506, 0, 0, replies.messenger);
		reply();
		assertEquals(2, DataMethod.getIMG(context, 506).size());
		IMG blank = new IMG();
		// equals compares field values rather than identity: two blank IMGs are equal, and a blank
		// one differs from a stored one.
		assertFalse(blank.equals(DataMethod.getIMG(context, 506).get(0)));
		assertTrue(blank.equals(new IMG()));
		assertEquals(2, DataMethod.getCommentForNews(context, 506).size());
	}

	@Test
	public void loginWithWrongPasswordIsRefusedAndRegisterThenLoginStoresToken() {
		DataMethod.login(context, "13800000000", "wrong1", replies.messenger);
		Message refused = reply();
		// A refused login reports RESULT_FAIL with a non-empty message and leaves the user logged
		// out.
		assertEquals(RESULT.RESULT_FAIL, refused.arg1);
		assertFalse(refused.getData().getString("message").isEmpty());
		assertFalse(SharedPreferencesTools.isLogin(context));

		DataMethod.register(context, "13712345678", "secret1", replies.messenger);
		assertEquals(RESULT.RESULT_SUCCESS, reply().arg1);
		// Clearing what register stored means that the isLogin check below can only pass if login
		// itself saved the user.
		SharedPreferencesTools.cleanUserInfo(context);
		DataMethod.login(context, "13712345678", "secret1", replies.messenger);
		assertEquals(RESULT.RESULT_SUCCESS, reply().arg1);
		assertTrue(SharedPreferencesTools.isLogin(context));
		assertEquals("13712345678", SharedPreferencesTools.getUserInfo(context, "mobile"));
	}

	@Test
	public void unreachableServerGivesFailureStatusAndMessage() {
		AppHost.stopServer();
		DataMethod.getDingyueList(context, replies.messenger);
		Message msg = reply();
		// An unreachable server gives RESULT.ERROR, not the RESULT_FAIL that the refused login
		// gives, and still carries a non-empty message.
		assertEquals(RESULT.ERROR, msg.arg1);
		assertFalse(msg.getData().getString("message").isEmpty());
	}
}
