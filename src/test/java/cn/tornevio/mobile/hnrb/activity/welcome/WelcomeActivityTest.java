/*
 * Drives the splash screen through Robolectric, with the news server that AppHost starts before
 * each test and stops after. Three tests cover the routes to the home screen: about three seconds
 * after the ad picture loads, only on return from the article a tapped ad opens, and at the
 * timeout when no ad arrives. A fourth covers the location permission request and the location
 * that is stored once the permission is granted. Each test steps the looper clock with
 * AppHost.idleFor and reads the next started activity from the splash's shadow.
 */
package cn.tornevio.mobile.hnrb.activity.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.ImageView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void splashShowsTheAdThenOpensHomeThreeSecondsLater() {
		// Taken before setup, so the check below covers setup, ad loading and waiting together,
		// measured on the looper clock.
		long created = SystemClock.uptimeMillis();
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppHost.runServices();
		ImageView ad = waitForAd(splash);
		assertNotNull(ad.getDrawable());
		// Well before the 3.5 s timeout, so the jump below is the one the loaded ad schedules.
		assertTrue(SystemClock.uptimeMillis() - created < 400);
		// At 2900 ms after the ad loaded nothing has started; the next 200 ms cross the
		// three-second mark, so home opens between 2900 and 3100 ms after the ad.
		AppHost.idleFor(2900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		AppHost.idleFor(200);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTheArticleAdOpensItAndHomeOnlyOnReturn() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppHost.runServices();
		waitForAd(splash).performClick();
		// Tapping the ad starts the article screen at once, with no idling in between.
		Intent article = shadowOf(splash).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// 4000 ms is past the 3.5 s timeout, so the timer must not open home while the article is
		// showing.
		AppHost.idleFor(4000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Returning from the article, even with a cancelled result, is what opens home.
		shadowOf(splash).receiveResult(article, Activity.RESULT_CANCELED, null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** Returns the splash's ad view once its picture has loaded, or after 3000 steps. */
	private static ImageView waitForAd(WelcomeActivity splash) {
		ImageView ad = (ImageView) splash.findViewById(R.id.img);
		// The image loader's threads run on real time and batch on the looper clock: step both.
		for (int i = 0; i < 3000 && ad.getDrawable() == null; i++) {
			AppHost.idleFor(1);
			AppHost.sleep(2);
		}
		return ad;
	}

	@Test
	public void splashOpensHomeAtTheTimeoutWhenNoAdComes() {
		// Stopped before the splash is built, so nothing answers the ad request.
		AppHost.stopServer();
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppHost.runServices();
		// 3400 ms falls short of the 3.5 s timeout and 3600 ms passes it, which brackets when home
		// opens.
		AppHost.idleFor(3400);
		assertNull(shadowOf(splash).getNextStartedActivity());
		AppHost.idleFor(200);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashAsksForTheLocationPermissionAndStoresTheLocationOnceGranted() {
		String[] location = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		// Denied first, so creating the splash has to request both permissions.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
		AppHost.placeDevice(28.2, 112.98, "Riverside", "North", "Elm Road");
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertArrayEquals(location, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
		// Until the grant, the first stored location field is still "0".
		assertEquals("0", SharedPreferencesTools.getLocation(splash)[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
		splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, location,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// The location is stored asynchronously in real time; up to 100 sleeps of 10 ms wait for
		// the area field at index 2 to be non-empty.
		for (int i = 0; i < 100 && "".equals(SharedPreferencesTools.getLocation(splash)[2]); i++) {
			AppHost.sleep(10);
		}
		assertArrayEquals(new String[] { "28.2", "112.98", "Riverside", "North", "Elm Road" },
				SharedPreferencesTools.getLocation(splash));
	}
}
