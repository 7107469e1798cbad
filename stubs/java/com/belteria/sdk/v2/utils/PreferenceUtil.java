/*
 * Stand-in for the belteria SDK's preferences: keeps the application context it is given.
 */
package com.belteria.sdk.v2.utils;

import android.content.Context;

public class PreferenceUtil {

	private static Context context;

	public static void init(Context context) {
		PreferenceUtil.context = context;
	}
}
