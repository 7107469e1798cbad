// Stand-in for the maker's update library (cn.com.voc.mobile.versionupdate): asks the news server
// for the newest version (GET CHECK_URL, JSON with versionCode, versionName, description, url) on a
// background thread, compares it with the app's versionCode and tells its observers on the main
// thread: AUTOUPDATE_CHECKING, then AUTOUPDATE_GOT_UPDATE, AUTOUPDATE_NO_UPDATE or
// AUTOUPDATE_CHECKED_ERROR. The update dialog opens the package's url; nothing is downloaded here.
package cn.com.voc.mobile.versionupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;

import org.json.JSONObject;

public class AutoUpdateApk extends Observable {

	public static final String CHECK_URL = "http://cgi.news.example/voccgi/app/mobile/mobilepush.php?action=get_version";
	public static final String AUTOUPDATE_CHECKING = "autoupdate_checking";
	public static final String AUTOUPDATE_GOT_UPDATE = "autoupdate_got_update";
	public static final String AUTOUPDATE_NO_UPDATE = "autoupdate_no_update";
	public static final String AUTOUPDATE_CHECKED_ERROR = "autoupdate_checked_error";

	private final Context context;
	private final String appName;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private UpdateInfo updateInfo;
	private AlertDialog dialog;

	public AutoUpdateApk(Context context, String appName) {
		this.context = context;
		this.appName = appName;
	}

	/** The library skips downloads over mobile data; this stand-in downloads nothing. */
	public static void disableMobileUpdates() {
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void checkUpdatesManually() {
		tell(AUTOUPDATE_CHECKING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					JSONObject json = new JSONObject(get(CHECK_URL));
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (json.getInt("versionCode") > current) {
						File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
						updateInfo = new UpdateInfo(json.getString("versionName"),
								json.optString("description"), json.optString("url"),
								new File(dir, appName + "_" + json.getString("versionName") + ".apk").getAbsolutePath());
						result = AUTOUPDATE_GOT_UPDATE;
					} else {
						result = AUTOUPDATE_NO_UPDATE;
					}
				} catch (Exception e) {
					result = AUTOUPDATE_CHECKED_ERROR;
				}
				tell(result);
			}
		}).start();
	}

	private static String get(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void tell(final String what) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				setChanged();
				notifyObservers(what);
			}
		});
	}

	/** The update dialog: "立即更新" opens the new package's url, "以后再说" closes it. */
	public void showBaseUpdateDialog(final Activity activity, Uri installUri, String title, String message,
			int screenWidth, int screenHeight) {
		dismissBaseUpdateDialog();
		dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getUrl())));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("以后再说", null).create();
		dialog.show();
		dialog.getWindow().setLayout(screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void dismissBaseUpdateDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
