/*
 * Bridge object meant to be added to a WebView as a JavaScript interface. It forwards four kinds
 * of page events (image click, related item click, go to comments, play an m3u8 stream) to
 * callbacks that the host registers through the matching setters. A callback that was never set
 * makes its event a silent no-op. Exceptions thrown inside any bridge method are caught and
 * printed, so they never reach the page.
 */
package cn.tornevio.mobile.hnrb.javascript;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JSObject {
	private Context context;
	private WebView mWebView;
	OnClickImageCallback mCallback;
	OnClickxiangguanCallback xgCallback;
	OnClickToPinglunCallback plCallback;
	OnClickToPlayM3U8Callback m3u8Callback;
	
	public JSObject(){
	}
	
	public JSObject(Context context, WebView mWebView){
		this.context=context;
		this.mWebView = mWebView;
	}
	
	/**
	 * The index arrives as a string and is parsed. Input such as "abc" throws
	 * NumberFormatException, which is caught and printed, and no callback runs. Input "3" calls
	 * callback(3).
	 */
	@JavascriptInterface
	public void onclick(String i) {
		try {
			int jb = Integer.valueOf(i);
			if(mCallback != null){
				mCallback.callback(jb);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void onclickxiangguan(int id) {
		try {
			if(xgCallback != null){
				// The int from the page is passed on as text, so 42 arrives as "42".
				xgCallback.xgCallback(String.valueOf(id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void onclicktopinglun() {
		try {
			if(plCallback != null){
				plCallback.plCallback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void onclicktom3u8(String m3u8) {
		try {
			if(m3u8Callback != null){
				m3u8Callback.m3u8Callback(m3u8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface OnClickImageCallback {
		public void callback(int i);
	}
	public void setOnClickImageCallback(
			OnClickImageCallback cb) {
		mCallback = cb;
	}
	
	public interface OnClickxiangguanCallback {
		public void xgCallback(String i);
	}
	public void setOnClickxiangguanCallback(
			OnClickxiangguanCallback cb) {
		xgCallback = cb;
	}
	
	public interface OnClickToPinglunCallback {
		public void plCallback();
	}
	public void setOnClickToPinglunCallback(
			OnClickToPinglunCallback cb) {
		plCallback = cb;
	}
	
	public interface OnClickToPlayM3U8Callback {
		public void m3u8Callback(String m3u8);
	}
	public void setOnClickToPlayM3U8Callback(
			OnClickToPlayM3U8Callback cb) {
		m3u8Callback = cb;
	}
}
