package cn.tornevio.mobile.hnrb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.service.HttpService;

import com.androidquery.callback.AbstractAjaxCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import newsserver.NewsServer;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does the host's part that Robolectric leaves undone, for the tests and the start: runs the
 * stand-in news server behind the JVM's proxy settings (http and https, its certificate trusted),
 * and runs the HttpService intents the app starts on the service's own worker thread, then lets
 * the main looper handle the replies.
 */
public class AppHost {

	/**
	 * Only one server runs at a time. startServer stops the previous one first, so the proxy
	 * settings never point at an old port.
	 */
	private static NewsServer server;

	/**
	 * Starts a fresh server (its data as seeded) and points the app's hosts at it. Each test is a
	 * fresh app process too: the database helper a previous test opened is let go. The device's
	 * storage is mounted and the location permission granted, as on a phone.
	 */
	public static NewsServer startServer() throws Exception {
		// Stopping first means a test that failed before tearDown does not leave its server
		// running.
		stopServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// The field is static and lasts between tests. It is released and cleared only when a
		// helper was opened, so each open is matched by one release.
		Field helper = DataMethod.class.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			OpenHelperManager.releaseHelper();
			helper.set(null, null);
		}
		server = NewsServer.start();
		// Plain http goes to the server's port. https goes through its tunnel port, where the
		// connection opens with CONNECT.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
		// The device trusts the stand-in's certificate, as a phone trusts the news server's.
		HttpsURLConnection.setDefaultSSLSocketFactory(NewsServer.sslContext().getSocketFactory());
		// AQuery's shared HTTP client does not read the JVM's proxy setting: point it there too.
		Method getClient = AbstractAjaxCallback.class.getDeclaredMethod("getClient");
		// getClient cannot be reached from here, so it is called by reflection. invoke(null) works
		// because the method is static.
		getClient.setAccessible(true);
		((HttpClient) getClient.invoke(null)).getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
				new HttpHost("127.0.0.1", server.port()));
		return server;
	}

	public static void stopServer() {
		// Does nothing when no server runs. The field is cleared so a second call does not stop
		// the same server again.
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs every service intent started so far, and those their replies start; returns the count. */
	public static int runServices() {
		Application app = RuntimeEnvironment.getApplication();
		int count = 0;
		Intent intent;
		// The queue is read again on every pass, so intents started by replies handled during this
		// call also run in it. Intents for other services are taken off the queue and dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (HttpService.class.getName().equals(intent.getComponent().getClassName())) {
				// The count doubles as the start id: 1 for the first run.
				runHttpService(intent, ++count);
			}
		}
		return count;
	}

	private static void runHttpService(Intent intent, int startId) {
		ServiceController<HttpService> controller = Robolectric.buildService(HttpService.class, intent);
		// The service does its work on its own thread while this thread drives the main looper.
		HttpService service = controller.create().startCommand(0, startId).get();
		// Waits up to 30 s for stopSelf. After that the service is destroyed anyway and the test
		// goes on.
		long end = System.currentTimeMillis() + 30000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			// Idling here delivers the replies posted so far while the worker is still running.
			shadowOf(Looper.getMainLooper()).idle();
			sleep(5);
		}
		controller.destroy();
		// A last idle delivers what the worker posted just before it stopped.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Places the device as the host would: a last known network location, and the address its geocoder finds there. */
	public static void placeDevice(double latitude, double longitude, String city, String province, String line) {
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		// A new Address on each call. The geocoder returns it for any coordinates.
		DeviceGeocoder.address = new Address(Locale.getDefault());
		DeviceGeocoder.address.setLocality(city);
		DeviceGeocoder.address.setAdminArea(province);
		DeviceGeocoder.address.setAddressLine(0, line);
	}

	/** The device's geocoder (registered in robolectric.properties): it finds the address placeDevice gave. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		private static Address address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// With no place set, the result is an empty list, as from a geocoder that finds
			// nothing.
			return address == null ? new ArrayList<Address>() : Collections.singletonList(address);
		}

		@Resetter
		public static void reset() {
			address = null;
		}
	}

	/** Logs the seeded user in as LoginActivity does (DataMethod.login), so the app holds its token. */
	public static void login(String mobile, String password) {
		// A throwaway Replies: the login reply is not looked at here.
		DataMethod.login(RuntimeEnvironment.getApplication(), mobile, password, new Replies().messenger);
		runServices();
	}

	/** Creates, starts and shows the activity the intent names, as the system would. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name a component. An implicit intent has a null component and throws
		// here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, as the system would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Opens the screen the intent names and leaves it before its requests are answered; the system
	 * destroys it and the garbage collector takes it. Returns whether it was taken.
	 */
	public static boolean leaveAndCollect(Intent intent) throws ClassNotFoundException {
		WeakReference<Activity> screen = openAndDestroy(intent);
		// Up to 10 rounds of 20 ms each, about 200 ms in all, before giving up.
		for (int i = 0; i < 10 && screen.get() != null; i++) {
			System.gc();
			sleep(20);
		}
		return screen.get() == null;
	}

	/** In its own frame, so that no local of the caller still holds the screen. */
	private static WeakReference<Activity> openAndDestroy(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		// Only the weak reference leaves this frame.
		WeakReference<Activity> screen = new WeakReference<Activity>(controller.get());
		// Pause, stop and destroy in that order, as when the user leaves the screen.
		controller.pause().stop().destroy();
		return screen;
	}

	/**
	 * Lets the activity work for up to the given time, running its requests and letting time pass;
	 * returns the intent of the first activity it starts, or null when it starts none.
	 */
	public static Intent settle(Activity activity, long millis) {
		// Steps of 100 ms of looper time: 1500 gives 15 steps. Each step also sleeps 20 ms of real
		// time so worker threads can move.
		for (long t = 0; t < millis; t += 100) {
			runServices();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				// A second run serves requests started together with the next screen.
				runServices();
				return next;
			}
			idleFor(100);
			sleep(20);
		}
		return null;
	}

	/** Opens the home screen, taps its first column's row of the given news and returns the intent it sent. */
	public static Intent tapRow(int newsId) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(main, 1500);
		ListView rows = (ListView) main.findViewById(R.id.main_list_fragment_listview)
				.findViewById(android.R.id.list);
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItemAtPosition(i);
			if (item instanceof NewsListItem && ((NewsListItem) item).getNewsid() == newsId) {
				// Every matching row is clicked. The intent read afterwards is the first one
				// started, or null when no row matched.
				rows.performItemClick(null, i, i);
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Pulls the list as a finger would: from its first row down (a refresh), or from its last row
	 * up (the next page).
	 */
	public static void pull(PullToRefreshListView view, boolean down) {
		ListView list = view.getRefreshableView();
		// The selection comes first so the list sits at its top or bottom, where a pull is taken.
		list.setSelection(down ? 0 : list.getCount() - 1);
		idleFor(100);
		// Points sit 10 px inside each edge, so on an 800 px view the drag covers 780 px.
		float top = 10, bottom = view.getHeight() - 10;
		// Event times of 0, 50 and 100 ms form one down, move and up gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, down ? top : bottom, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, down ? bottom : top, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, down ? bottom : top, 0));
		idleFor(10);
	}

	/** Lets the given time pass on the main looper, running what falls due. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of losing it.
			Thread.currentThread().interrupt();
		}
	}

	/** A Messenger that keeps a copy of every reply it is handed, as a screen's handler would get it. */
	public static class Replies {
		public final List<Message> list = new ArrayList<Message>();
		public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, because the handler's message is recycled
				// after handleMessage returns.
				list.add(Message.obtain(msg));
			}
		});

		public Message last() {
			// Throws when no reply has come yet.
			return list.get(list.size() - 1);
		}
	}
}
