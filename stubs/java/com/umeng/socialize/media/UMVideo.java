/*
 * Stand-in for the umeng social SDK's share video: its address and thumbnail.
 */
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {
	private String thumb = "";

	public UMVideo(String url) {
		this.url = url;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb() {
		return thumb;
	}

	@Override
	public String toString() {
		return "video:" + url + " thumb:" + thumb;
	}
}
