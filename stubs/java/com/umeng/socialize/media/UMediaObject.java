/*
 * Stand-in for the umeng social SDK's media base: the picture or video a share carries.
 */
package com.umeng.socialize.media;

public abstract class UMediaObject {
	protected String url = "";

	public String getUrl() {
		return url;
	}
}
