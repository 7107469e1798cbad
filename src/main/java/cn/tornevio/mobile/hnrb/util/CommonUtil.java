package cn.tornevio.mobile.hnrb.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

/**
 * Network, metadata, screen size and input helpers.
 */
public class CommonUtil {

	/**
	 * Eleven digits, the first 1 and the second 3 to 9, with nothing around them. "13912345678"
	 * matches, but "12912345678" and "+8613912345678" do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A meta-data value of the application in the manifest, or null. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString gives null for a value that is not a String, so numeric meta-data
			// reads as null.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The screen's width and height in pixels. */
	public static int[] getScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getScreenWidth(Context context) {
		return getScreen(context)[0];
	}

	public static int getScreenHeight(Context context) {
		return getScreen(context)[1];
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to nearest: 45dp at density 2.75 is
		// 123.75, giving 124.
		return (int) (dpValue * scale + 0.5f);
	}

	/** The banner of a column's list: full width, half as high. */
	public static int getBannerHeight(Context context) {
		return getScreenWidth(context) / 2;
	}

	/** The banner together with the common top bar above it. */
	public static int getBannerAndMenuHeight(Context context) {
		return getBannerHeight(context) + dip2px(context, 45);
	}

	/** A topic's header picture: full width less the margins on both sides, half as high. */
	public static int getZhuantiheight(Context context, int marginDp) {
		// For a screen 1080 px wide and a 10dp margin at density 3: (1080 - 60) / 2 = 510.
		return (getScreenWidth(context) - 2 * dip2px(context, marginDp)) / 2;
	}

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** The file name's extension without the dot, or the whole name when it has none. */
	public static String getExtensionName(String filename) {
		if (filename != null) {
			int dot = filename.lastIndexOf('.');
			// A trailing dot counts as no extension. "a.jpg" gives "jpg", but "a." and "a" come
			// back whole and null stays null.
			if (dot > -1 && dot < filename.length() - 1) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}
}
