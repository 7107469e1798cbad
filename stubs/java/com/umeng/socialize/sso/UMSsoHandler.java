/*
 * Stand-in for the umeng social SDK's platform login handler: it only records its app id and key
 * in the share configuration; no platform is contacted.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
	protected String appId = "";
	protected String appKey = "";

	public UMSsoHandler() {
	}

	public UMSsoHandler(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}
}
