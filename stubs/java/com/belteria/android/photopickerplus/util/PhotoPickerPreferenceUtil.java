/*
 * Stand-in for the belteria photo picker's preferences: keeps the application context it is given.
 */
package com.belteria.android.photopickerplus.util;

import android.content.Context;

public class PhotoPickerPreferenceUtil {

	private static Context context;

	public static void init(Context context) {
		PhotoPickerPreferenceUtil.context = context;
	}
}
