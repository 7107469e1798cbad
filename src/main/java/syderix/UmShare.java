/*
 * Builds and opens a social share panel through the Umeng social SDK for one article or video. The
 * constructor stores the title, text, link and image, then calls init(), which registers the
 * platform login handlers and then builds one share-content object per platform on the shared
 * mController. The caller then calls share() to show the panel. The text is rewritten once into
 * two forms: a short form with an attribution suffix for WeChat, WeChat Circle, QQ and Qzone, and
 * a weibo form that also embeds the link for SINA and TENCENT.
 */
package syderix;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng_social_sdk_res_lib.R;

public class UmShare {
	/**
	 * Obtained once per instance. Every handler registration and every content object goes through
	 * this controller, which share() then opens.
	 */
	private final UMSocialService mController;
	private String content = "";
	/**
	 * Starts as the same constructor argument as content but is formatted separately for the two
	 * weibo platforms.
	 */
	private String weiboContent = "";
	private Activity mActivity;
	private String title = "";
	private String url = "";
	private String img_url = "";
	/**
	 * Decides whether every platform gets a UMVideo or a UMImage.
	 */
	private boolean isVideo = false;

	public UmShare(Activity activity, String title, String content, String url, String img_url, boolean video) {
		this.mController = UMServiceFactory.getUMSocialService("cn.tornevio.mobile.hnrb");
		this.mActivity = activity;
		this.title = title;
		this.content = content;
		this.weiboContent = content;
		this.url = url;
		this.img_url = img_url;
		this.isVideo = video;
		// Runs last so that configPlatforms and setShareContent see the activity and all stored
		// fields.
		init();
	}

	private void init() {
		configPlatforms();
		setShareContent();
	}

	public void share() {
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE,
				SHARE_MEDIA.TENCENT,
				SHARE_MEDIA.SINA);
		// The false argument is passed straight to the SDK's openShare call.
		mController.openShare(mActivity, false);
	}

	/**
	 * QQ and Qzone use the same id and key. WeChat needs two handlers with the same credentials;
	 * the second is marked setToCircle(true) to serve WEIXIN_CIRCLE.
	 */
	private void configPlatforms() {
//		配置平台
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				Constants.QQ_ID, Constants.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				Constants.QQ_ID, Constants.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();

		UMWXHandler wxHandler = new UMWXHandler(mActivity, Constants.WX_ID, Constants.WX_SECRET);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, Constants.WX_ID, Constants.WX_SECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	/**
	 * Rewrites content and weiboContent in place, so a second call would append the suffix again;
	 * init() is its only caller.
	 */
	private void setShareContent() {
		UMImage umImage = null;
		UMVideo umVideo = null;
		// In video mode umImage stays null and the thumbnail is skipped when img_url is empty. In
		// image mode an empty img_url falls back to the bundled logo drawable.
		if (isVideo) {
			umVideo = new UMVideo(url);
			if (!TextUtils.isEmpty(img_url)) {
				umVideo.setThumb(img_url);
			}
		} else {
			if (!TextUtils.isEmpty(img_url)) {
				umImage = new UMImage(mActivity, img_url);
			} else {
				umImage = new UMImage(mActivity, R.drawable.hnrb_logo);
			}
		}
		// A null or empty text becomes just the suffix. For example, 150 characters keep the first
		// 120, then "...", a space and the suffix; 120 characters are kept whole, followed by a
		// space and the suffix.
		if (!TextUtils.isEmpty(content)) {
			content = (content.length() <= 120 ? content : content.substring(0,
					120) + "...")
					+ " "
					+ "分享自@示例新闻";
		} else {
			content = "分享自@示例新闻";
		}
		if (!TextUtils.isEmpty(weiboContent)) {
			// A 100-character text becomes its first 95 characters, "...", the url, a space and
			// the suffix. An empty text gives the url followed directly by the suffix, with no
			// space.
			if (weiboContent.length() > 95) {
				weiboContent = weiboContent.substring(0, 95) + "..." + url
						+ " " + "分享自@示例新闻";
			} else {
				weiboContent = weiboContent + url + " " + "分享自@示例新闻";
			}
		} else {
			weiboContent = url + "分享自@示例新闻";
		}

		// Each platform-specific object is registered separately on mController, so each platform
		// gets its own text and media.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareContent(content);
		if (isVideo) {
			weixinContent.setShareMedia(umVideo);
		} else {
			weixinContent.setShareMedia(umImage);
		}
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(url);
		if (isVideo) {
			circleMedia.setShareMedia(umVideo);
		} else {
			circleMedia.setShareMedia(umImage);
		}
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(title);
		sinaContent.setTargetUrl(url);
		sinaContent.setShareContent(weiboContent);
		if (isVideo) {
			sinaContent.setShareMedia(umVideo);
		} else {
			sinaContent.setShareMedia(umImage);
		}
		mController.setShareMedia(sinaContent);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareContent(content);
		if (isVideo) {
			qqShareContent.setShareMedia(umVideo);
		} else {
			qqShareContent.setShareMedia(umImage);
		}
		mController.setShareMedia(qqShareContent);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		if (isVideo) {
			qzone.setShareMedia(umVideo);
		} else {
			qzone.setShareMedia(umImage);
		}
		mController.setShareMedia(qzone);

		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setTitle(title);
		tencent.setTargetUrl(url);
		tencent.setShareContent(weiboContent);
		if (isVideo) {
			tencent.setShareMedia(umVideo);
		} else {
			tencent.setShareMedia(umImage);
		}
		mController.setShareMedia(tencent);
	}

}
