/*
 * Stand-in for the umeng social SDK's share service: a plain share panel. It keeps the content
 * prepared for each platform, lists the configured platforms in a dialog, and hands the chosen
 * platform its content (logged and shown; nothing leaves the device).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private BaseShareContent lastShared;

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public BaseShareContent getShareContent(SHARE_MEDIA platform) {
		return contents.get(platform);
	}

	/** The content last handed to a platform, or null before any share. */
	public BaseShareContent getLastShared() {
		return lastShared;
	}

	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).getShowWord();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postShare(activity, platforms.get(which));
			}
		}).setNegativeButton("取消", null).show();
	}

	/** Hands the platform the content prepared for it. */
	public void postShare(Activity activity, SHARE_MEDIA platform) {
		lastShared = contents.get(platform);
		Log.i(TAG, "share to " + platform + ": " + lastShared);
		Toast.makeText(activity, "已分享到" + platform.getShowWord() + "："
				+ (lastShared == null ? "" : lastShared.getTitle()), Toast.LENGTH_SHORT).show();
	}
}
