/*
 * Stand-in for the umeng social SDK's share content: the title, text, link and picture prepared for
 * one platform, which the share panel hands to that platform.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private String title = "";
	private String targetUrl = "";
	private String shareContent = "";
	private UMediaObject shareMedia;

	public abstract SHARE_MEDIA getTargetPlatform();

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	public UMediaObject getShareMedia() {
		return shareMedia;
	}

	@Override
	public String toString() {
		return getTargetPlatform() + " title=" + title + " text=" + shareContent + " url=" + targetUrl + " media=" + shareMedia;
	}
}
