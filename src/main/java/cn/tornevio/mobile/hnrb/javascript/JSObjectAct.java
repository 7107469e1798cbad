/*
 * Bridge object exposed to page scripts. It lets a page start a share, request the user's login
 * info, and request the stored location. Requests that need a reply read data from
 * SharedPreferencesTools, build a JSONObject, and push it back by loading a "javascript:" URL that
 * calls a page function. That URL load is posted onto the WebView's own thread. The constructor
 * needs a Context that is an Activity, because beginShare and getUserInfo cast it.
 */
package cn.tornevio.mobile.hnrb.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;

import org.json.JSONException;
import org.json.JSONObject;

import syderix.CustomShare;

public class JSObjectAct {
	private Context context;
	private WebView mWebView;
	private TelephonyInfo mTelephony;

	public JSObjectAct(Context context, WebView mWebView) {
		this.context = context;
		this.mWebView = mWebView;
		this.mTelephony = new TelephonyInfo(context);
	}
	
	/**
	 * 分享
	 * 
	 * @param json(share_title,share_des,share_url,share_img)
	 */
	@JavascriptInterface
	public void beginShare(String json) {

		// These are set only after all four keys parse, because a missing key aborts the share.
		String share_title = "",share_des = "",share_url = "",share_img = "";
		try {
			JSONObject obj = new JSONObject(json);
			// getString throws if the key is absent, so a payload lacking any one of the four keys
			// returns without showing the share view.
			share_title = obj.getString("share_title");
			share_des = obj.getString("share_des");
			share_url = obj.getString("share_url");
			share_img = obj.getString("share_img");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		CustomShare shareView=new CustomShare((Activity) context, share_title, share_des, share_url, share_img);
		shareView.showShare();
	}

	@JavascriptInterface
	public void getUserInfoForVote() {
		// JavaScript interface calls arrive on a background thread. WebView methods must run on
		// the WebView's thread, so the reply is posted instead of loaded directly.
		mWebView.post(new Runnable() {
			public void run() {
				mWebView.loadUrl("javascript:setUserInfoForVote("
					+ getUserInfoForWeb() + ")");
			}
		});
	}
	
	/**
	 * Builds the JSON object that both vote and user-info replies pass to the page. status is "1"
	 * when logged in and "0" otherwise. If a put fails, the keys added before the failure are
	 * still returned.
	 */
	public String getUserInfoForWeb ()
	{
		JSONObject map = new JSONObject();
		try {
			map.put("uid", SharedPreferencesTools.getUserInfo(context, "uid"));
			map.put("username", SharedPreferencesTools.getUserInfo(context, "username"));
			map.put("token", SharedPreferencesTools.getUserInfo(context, "auth"));
			map.put("photo", SharedPreferencesTools.getUserInfo(context, "photo"));
			map.put("deviceid", mTelephony.getDeviceId());
			map.put("status", SharedPreferencesTools.isLogin(context) ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map.toString();
	}
	
	@JavascriptInterface
	public void getUserInfo() {

		// When the user is not logged in, no reply goes to the page here. LoginActivity is started
		// for a result with isCallBack set, and any later reply depends on the activity result
		// handling.
		if(!SharedPreferencesTools.isLogin(context))
		{
			Intent intent = new Intent(context, LoginActivity.class);
			 intent.putExtra("isCallBack", true);
			 // 同时，我们希望可以得到服务返回的结果
			 ((Activity) context).startActivityForResult(intent, RESULT.RESULT_LOGIN);
					 
		}else
		{
			mWebView.post(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:setUserInfo("
						+ getUserInfoForWeb() + ")");
				}
			});
		}
	}

	@JavascriptInterface
	public void getLocationInfo() {
		mWebView.post(new Runnable() {
			public void run() {

				// Indexes 0, 1 and 2 are read as latitude, longitude and city name, so the stored
				// array needs at least three entries.
				String[] dizhi = SharedPreferencesTools.getLocation(context);
				JSONObject json = new JSONObject();
				try {
					json.put("latitude", dizhi[0]);
					json.put("longitude", dizhi[1]);
					json.put("cityname", dizhi[2]);
					json.put("status", "1");
				} catch (JSONException e) {
					try {
						json.put("stauts", "0");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				// This runs whether or not the puts succeeded, so the page always gets a
				// setLocationInfo call.
				mWebView.loadUrl("javascript:setLocationInfo(" + json.toString()
						+ ")");
			}
		});
	}

}
