/*
 * Opens the screen for a tapped list entry. startIntent copies the routing and display fields out
 * of a ZhuantiList or a NewsListItem, chooses the target activity from the direct flag, dtype and
 * isAtlas, fills that activity's extras, and starts it from the given activity. A null object
 * starts nothing, and mType adds hot-event extras after the target is chosen.
 */
package cn.tornevio.mobile.hnrb.util;

import android.app.Activity;
import android.content.Intent;

import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.news.GalleryActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.activity.news.VotesActivity;
import cn.tornevio.mobile.hnrb.activity.zhibo.ZhiBoActivity;
import cn.tornevio.mobile.hnrb.activity.zhuanti.ZhuantiListActivity;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.db.table.ZhuantiList;

public class IntentUtil {

	public static void startIntent(Activity activity, Object object, int mType) {
		Intent intent = null;
		boolean isDirect = false;
		int isAtlas = -1, dtype = -1;
		String title = "";
		String url = "";
		int newsId = -1, classId = -1;
		String pic = "";
		String shareContent = "";
		String shareUrl = "";
		int statusdirect = 0;
		int isShare = 0;
		// An object of any other type keeps the defaults (not direct, isAtlas -1, ids -1), so it
		// falls through to the news-detail branch with newsID "-1".
		if (object != null) {
			if (object instanceof ZhuantiList) {
				ZhuantiList zhuantiList = (ZhuantiList) object;
				isDirect = zhuantiList.getDirect();
				isAtlas = zhuantiList.getIsAtlas();
				dtype = zhuantiList.getDtype();
				url = zhuantiList.getUrl();
				newsId = zhuantiList.getNewsid();
				classId = zhuantiList.getClassId();
				pic = zhuantiList.getPic();
				// For a ZhuantiList the title comes from its class name field, and for both types
				// shareUrl holds the same value as url.
				title = zhuantiList.getClassCn();
				shareContent = zhuantiList.getAbsContent();
				shareUrl = zhuantiList.getUrl();
				statusdirect = zhuantiList.getStatusdirect();
				isShare = zhuantiList.getIsShare();
			} else if (object instanceof NewsListItem) { // 普通新闻列表
				NewsListItem newsListItem = (NewsListItem) object;
				isDirect = newsListItem.getDirect();
				isAtlas = newsListItem.getIsAtlas();
				dtype = newsListItem.getDtype();
				title = newsListItem.getTitle();
				url = newsListItem.getUrl();
				newsId = newsListItem.getNewsid();
				classId = newsListItem.getClassId();
				pic = newsListItem.getPic();
				shareContent = newsListItem.getAbsContent();
				shareUrl = newsListItem.getUrl();
				statusdirect = newsListItem.getStatusdirect();
				isShare = newsListItem.getIsShare();
			}
			if (isDirect) { // 直播和其它跳转
				// A direct item with any dtype other than 0 leaves intent null, so nothing is
				// started.
				if (dtype == 0) {
					intent = new Intent(activity, ZhiBoActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("id", newsId);
					intent.putExtra("classid", classId);
					intent.putExtra("url", url);
					intent.putExtra("pic", pic);
					intent.putExtra("type", dtype);
					intent.putExtra("absContent", shareContent);
					intent.putExtra("dtype", dtype);
					intent.putExtra("statusdirect", statusdirect);
				}
			} else { // 专题和正文
				if (isAtlas == 6) { // 跳转链接
					intent = new Intent(activity, BrowserActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					intent.putExtra("absContent", shareContent);
					intent.putExtra("isShare", isShare);
				} else if (isAtlas == 1) { // 图集
					intent = new Intent(activity, GalleryActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("id", newsId);
					intent.putExtra("classid", classId);
					intent.putExtra("url", url);
					intent.putExtra("pic", pic);
					intent.putExtra("type", isAtlas);
				} else if (isAtlas == 2) { // 专题
					intent = new Intent(activity, ZhuantiListActivity.class);
					intent.putExtra("zhuantiId", newsId);
					intent.putExtra("zhuantiType", isAtlas);
					intent.putExtra("zhuantiTitle", title);
					intent.putExtra("zhuantiShareContent", shareContent);
					intent.putExtra("zhuantiShareUrl", shareUrl);
				}else if(isAtlas == 9){//投票
					// The vote screen takes id and classid as strings and the URL under the key
					// "Url", unlike the other targets.
					intent = new Intent(activity,VotesActivity.class);
					intent.putExtra("id",newsId+"");
					intent.putExtra("Url",url);
					intent.putExtra("classid",classId+"");
				}
				else { // 普通文章、广告、话题
					// Every isAtlas value not matched above, including the -1 default, opens the
					// news detail screen with the ids passed as strings.
					intent = new Intent(activity, NewsDetailActivity.class);
					intent.putExtra("newsID", String.valueOf(newsId));
					intent.putExtra("classid", String.valueOf(classId));
					intent.putExtra("title", String.valueOf(title));
					intent.putExtra("type", isAtlas);
				}
			}
			if (intent != null) {
				// This runs after the branch, so for mType 1 it overwrites any "type" extra set
				// above with 2.
				if (mType == 1) {// 发送热点事件
					intent.putExtra("mtype", mType);
					intent.putExtra("type", 2);
				}
				activity.startActivity(intent);
			}
		}
	}
}
