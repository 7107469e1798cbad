/*
 * Stand-in for the umeng social SDK's WeChat callback screen: WeChat is not on the device, so it
 * only logs the call and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXCallbackActivity", "wechat callback: " + getIntent());
		finish();
	}
}
