/*
 * Checks, under Robolectric, that tapping home-screen row 504 opens the browser screen. The local
 * server is started before each test and stopped after it. The browser must load the row's page,
 * take its title from the row, register the JavaScript bridge under BrowserActivity.JS_NAME, and
 * share the page address from its title-bar button.
 */
package cn.tornevio.mobile.hnrb.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.news.ArticleScreensTest;
import cn.tornevio.mobile.hnrb.javascript.JSObjectAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link row of the home screen opens its page. */
@RunWith(RobolectricTestRunner.class)
public class LinkPageTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void linkRowOpensItsPageWithTheBridgeAndAShareButton() throws Exception {
		// AppHost.tapRow gives back the intent the tap started, not a screen. The component check
		// that follows makes sure the row is routed to the browser before it is launched.
		Intent row = AppHost.tapRow(504);
		assertEquals(BrowserActivity.class.getName(), row.getComponent().getClassName());
		Activity browser = AppHost.launch(row);
		WebView web = (WebView) browser.findViewById(R.id.browser_web);
		assertEquals("http://www.news.example/special.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("Link: the election special page", ((TextView) browser.findViewById(R.id.common_title)).getText().toString());
		// Pages can only call back into the app if the object registered under JS_NAME is a
		// JSObjectAct.
		assertTrue(shadowOf(web).getJavascriptInterface(BrowserActivity.JS_NAME) instanceof JSObjectAct);
		// common_other is the title bar's right-hand button. Its click must lead to a share dialog
		// from which ArticleScreensTest.shareFromDialog reads back the shared address.
		browser.findViewById(R.id.common_other).performClick();
		assertEquals("http://www.news.example/special.html", ArticleScreensTest.shareFromDialog());
	}
}
