/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): a plain one; the
 * app receives no pushes, so starting the push work does nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginValue, String apiKey) {
	}
}
