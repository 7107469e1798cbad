/*
 * Stand-in for the umeng social SDK's share picture: a web address, or a drawable of the app.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
	private int resId = 0;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

	@Override
	public String toString() {
		return resId != 0 ? "drawable:" + resId : url;
	}
}
