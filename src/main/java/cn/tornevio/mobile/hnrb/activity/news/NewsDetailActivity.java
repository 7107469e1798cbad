/*
 * Loads one article by its ids, shows any cached copy at once as a single generated HTML page in a
 * WebView, and renders it again when the server reply reaches NewsDetailHandler. Taps inside the
 * page reach Java through the object registered as "onimage": an image opens the gallery, a
 * related article opens another instance of this screen, and the more-comments row opens the
 * comment list. Writing a comment and toggling the favourite both need a login; without one, the
 * action is kept as a request code and resumed in onActivityResult. setData fills detail,
 * relatedList and imgs, and the page callbacks read them, so those callbacks can only fire after a
 * render.
 */
package cn.tornevio.mobile.hnrb.activity.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.activity.comment.CommentActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.CommentForNews;
import cn.tornevio.mobile.hnrb.db.table.IMG;
import cn.tornevio.mobile.hnrb.db.table.NewsDetail;
import cn.tornevio.mobile.hnrb.db.table.RelatedNews;
import cn.tornevio.mobile.hnrb.javascript.JSObject;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsDetailParser;
import cn.tornevio.mobile.hnrb.listener.ICommentCallback;
import cn.tornevio.mobile.hnrb.view.CommentPopupWindow;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 新闻详情界面: the article in a WebView (as BoomDetailActivity shows a tip), with JSObject as the
 * bridge for its images, related articles and comments, and the bottom bar for writing a comment,
 * the comment list, the favourite and sharing.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, JSObject.OnClickImageCallback,
		JSObject.OnClickxiangguanCallback, JSObject.OnClickToPinglunCallback {

	/**
	 * onActivityResult compares against these two codes to pick the action to resume, so they must
	 * differ; if they were equal, the comment branch would always win.
	 */
	private static final int PINGLUN_LOGIN_REQUEST_CODE = 1000;// 评论跳到登陆界面
	private static final int SHOUCANG_LOGIN_REQUEST_CODE = RESULT.RESULT_DETAIL_LOGIN;// 收藏跳到登陆界面

	/**
	 * setData builds the page as HTML_HEAD + title + HTML_INFO + source or type and time +
	 * HTML_BODY + body, then the optional blocks, then HTML_END; each constant closes the div the
	 * previous one opened. The script functions forward to the Java object registered as "onimage"
	 * in initView, so that name and these function names must match the onclick attributes written
	 * in setData.
	 */
	private static final String HTML_HEAD = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" /><style type=\"text/css\">"
			+ "img{border:0px; max-width:100%; clear:both; display:block; margin:auto;}</style>"
			+ "<script type=\"text/javascript\">function onclickimage(index){ onimage.onclick(index); }"
			+ " function onclickxiangguan(id){ onimage.onclickxiangguan(id); }"
			+ " function onclicktopinglun(){ onimage.onclicktopinglun(); }</script></head><body>"
			+ "<div style=\"font-size:18px; color:#333; line-height:1.5em; padding:0 2px; font-weight:bold;\">";
	private static final String HTML_INFO = "</div><div style=\"font-size:12px; color:#999; padding:4px 2px;\">";
	private static final String HTML_BODY = "</div><div style=\"font-size:16px; color:#555; line-height:26px; padding:10px 2px;\">";
	/**
	 * Closes the current div and opens a grey header. setData then appends the header text and
	 * either '</div><div>', which closes the header and opens the container for its rows, or
	 * HTML_BODY for the official reply.
	 */
	private static final String HTML_BLOCK = "</div><div style=\"background:#f3f3f3; padding:8px; font-size:16px; color:#222; border-top:1px solid #d7d7d7;\">";
	/**
	 * This has no closing '>', so callers can add attributes: related rows append an onclick
	 * handler and then '>', while comment rows append '><b>' directly.
	 */
	private static final String HTML_ROW = "<div style=\"font-size:15px; color:#666; padding:6px 2px; border-bottom:1px solid #d7d7d7;\"";
	private static final String HTML_END = "</div></body></html>";

	private WebView web_zixun;
	/**
	 * Child 0 shows while data is awaited, child 1 once setData has rendered an article, and child
	 * 2 when a reply fails and no article is held.
	 */
	private ViewFlipper vf_load;
	private ImageView ivFav;
	private LinearLayout detail_bottom;
	/**
	 * showPinglunEditext creates it again whenever none is showing; onDestroy clears its content.
	 */
	private CommentPopupWindow popupWindow;

	/** newsID and classid arrive as Strings; type, mtype and detailType (1 for questions) as ints. */
	private int id, classid, type, mtype, detailType;
	private String title;
	/**
	 * Null until the cache or the server supplies an article; the favourite and share clicks check
	 * it before acting.
	 */
	private NewsDetail detail;
	private List<RelatedNews> relatedList;
	/**
	 * Image URLs in the order their onclickimage indexes were written; the whole array goes to the
	 * gallery.
	 */
	private String[] imgs;
	/**
	 * Set from the article's isStore flag on each render and from each successful favourite
	 * request.
	 */
	private boolean isShoucang = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_detail_main);
		// newsID and classid are parsed as decimal strings, so a missing or non-numeric extra
		// throws here.
		id = Integer.parseInt(getIntent().getStringExtra("newsID"));
		classid = Integer.parseInt(getIntent().getStringExtra("classid"));
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		mtype = getIntent().getIntExtra("mtype", 0);
		detailType = getIntent().getIntExtra("detailType", 0);
		// initView must run before getData, because a cached article is rendered straight away
		// into the WebView and vf_load.
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		if (popupWindow != null)
			popupWindow.clearContent();
		if (web_zixun != null)
			web_zixun.destroy();
		super.onDestroy();
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void initView() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.tv_reload).setOnClickListener(this);
		findViewById(R.id.btn_pinglun).setOnClickListener(this);
		findViewById(R.id.iv_comment).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		ivFav = (ImageView) findViewById(R.id.iv_fav);
		ivFav.setOnClickListener(this);
		vf_load = (ViewFlipper) findViewById(R.id.vf_load);
		detail_bottom = (LinearLayout) findViewById(R.id.detail_bottom);

		web_zixun = (WebView) findViewById(R.id.web_zixun);
		WebSettings webSettings = web_zixun.getSettings();
		// JavaScript must be on for the page's onclick handlers to reach the bridge object.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		JSObject jsObject = new JSObject();
		jsObject.setOnClickImageCallback(this);
		jsObject.setOnClickxiangguanCallback(this);
		jsObject.setOnClickToPinglunCallback(this);
		// This name is the one the page's script functions call; renaming either side breaks every
		// tap in the article.
		web_zixun.addJavascriptInterface(jsObject, "onimage");
		web_zixun.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page tries to follow opens in BrowserActivity, and returning true
				// keeps the WebView on the article.
				Intent intent = new Intent(NewsDetailActivity.this, BrowserActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}
		});
	}

	/**
	 * Shows the cached article at once, and asks the server for the current one.
	 */
	private void getData() {
		// DataMethod returns what it already holds for these ids, or null, and the server result
		// comes back through the Messenger to NewsDetailHandler. A cached article is therefore
		// rendered twice: once now and once when the reply arrives.
		NewsDetail cached = DataMethod.getNewsDetail(this, classid, id, mtype, type,
				new Messenger(new NewsDetailHandler(this)));
		if (cached != null) {
			detail = cached;
			setData();
		} else {
			// With nothing cached, the loading child stays up until the handler answers.
			vf_load.setDisplayedChild(0);
		}
	}

	private void setData() {
		vf_load.setDisplayedChild(1);
		// The article's own title replaces the one from the intent, so the gallery, share and
		// comment list all use it.
		title = detail.getTitle();
		// An isStore of 1 means favourited; any other value counts as not favourited.
		isShoucang = detail.getIsStore() == 1;
		ivFav.setImageResource(isShoucang ? R.drawable.icon_fav_pre : R.drawable.icon_fav_normal);

		// Each image's ref in the body becomes the image, which opens the gallery at its index.
		String content = detail.getContent();
		// Images are read per article id. Index i in imgs and in onclickimage(i) point to the same
		// picture; for example, the third IMG becomes onclickimage(2) and opens the gallery at
		// imgs[2].
		List<IMG> imgList = DataMethod.getIMG(this, id);
		imgs = new String[imgList.size()];
		for (int i = 0; i < imgList.size(); i++) {
			IMG img = imgList.get(i);
			imgs[i] = img.url;
			// replace swaps every occurrence of the ref; if the ref is not in the body, the image
			// appears only in the gallery list.
			content = content.replace(img.ref, String.format("<img src=\"%s\" onclick=\"onclickimage(%d)\"/>", img.url, i));
		}
		// Title, source, type, time and comment fields go through escapeText, while the body and
		// the official answer are inserted as HTML.
		StringBuilder html = new StringBuilder(HTML_HEAD).append(escapeText(title)).append(HTML_INFO);
		// For a question the info line shows its type, with an empty type shown as 未指明; for
		// anything else it shows the source.
		if (detailType == 1)
			html.append("类型：").append(escapeText("".equals(detail.getWtype()) ? "未指明" : detail.getWtype()));
		else
			html.append(escapeText(detail.getSource()));
		html.append("&nbsp;&nbsp;").append(escapeText(detail.getPublishTime())).append(HTML_BODY).append(content);
		// A question shows its official reply under the body.
		if (detailType == 1 && !TextUtils.isEmpty(detail.getAnswer()))
			html.append(HTML_BLOCK).append("官方回复").append(HTML_BODY).append(detail.getAnswer());

		// Kept in a field because xgCallback looks up the tapped id in it.
		relatedList = DataMethod.getRelatedNews(this, id);
		// The related block appears only when there is at least one related article; the comment
		// block below is written even when there are no comments.
		if (relatedList.size() > 0) {
			html.append(HTML_BLOCK).append("相关新闻</div><div>");
			for (RelatedNews related : relatedList)
				html.append(HTML_ROW).append(" onclick=\"onclickxiangguan(").append(related.newsID).append(")\">")
						.append(escapeText(related.title)).append("</div>");
		}
		List<CommentForNews> comments = DataMethod.getCommentForNews(this, id);
		html.append(HTML_BLOCK).append("用户评论</div><div>");
		for (CommentForNews comment : comments)
			html.append(HTML_ROW).append("><b>").append(escapeText(comment.username)).append("</b>&nbsp;&nbsp;")
					.append(escapeText(comment.addtime)).append("<br/>").append(escapeText(comment.content)).append("</div>");
		// This closing row calls onclicktopinglun, which reaches plCallback through the bridge.
		html.append("<div style=\"text-align:center; padding:10px; color:#999;\" onclick=\"onclicktopinglun()\">查看更多</div>");
		html.append(HTML_END);
		// The whole page is rebuilt and reloaded on every render.
		web_zixun.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	}

	/**
	 * String.valueOf lets any value be passed; htmlEncode turns characters such as < and & into
	 * entities, so field text shows as text rather than markup.
	 */
	private static String escapeText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_layout:
			case R.id.title_back:
				finish();
				break;
			// Shows the loading child and repeats the same cache-then-server request.
			case R.id.tv_reload:
				vf_load.setDisplayedChild(0);
				getData();
				break;
			// Writing needs a login. Otherwise the request code records the intent, so a
			// successful login reopens the box.
			case R.id.btn_pinglun:
				if (SharedPreferencesTools.isLogin(this))
					showPinglunEditext();
				else
					toLogin(PINGLUN_LOGIN_REQUEST_CODE);
				break;
			// Opens the same screen as the page's more-comments row.
			case R.id.iv_comment:
				plCallback();
				break;
			case R.id.iv_fav:
				// Ignored until an article is held, because the favourite state comes from it.
				if (detail == null)
					break;
				if (SharedPreferencesTools.isLogin(this))
					shoucang();
				else
					toLogin(SHOUCANG_LOGIN_REQUEST_CODE);
				break;
			case R.id.iv_share:
				// The share image falls back to the article picture when no share picture is set.
				if (detail != null)
					showShare(title, detail.getAbsContent(), detail.getUrl(),
							TextUtils.isEmpty(detail.getSharepic()) ? detail.getPic() : detail.getSharepic(), false);
				else
					MyToast.show(this, "无分享数据!");
				break;
		}
	}

	private void toLogin(int requestCode) {
		// The request code returns in onActivityResult and picks the action to resume.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("isCallBack", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LoginActivity answers 30002 once the user is logged in.
		if (resultCode != RESULT.RESULT_LOGIN_SUCCESS)
			return;
		// Reached only after a successful login; the request code chooses between reopening the
		// comment box and sending the favourite request.
		if (requestCode == PINGLUN_LOGIN_REQUEST_CODE)
			showPinglunEditext();
		else if (requestCode == SHOUCANG_LOGIN_REQUEST_CODE)
			shoucang();
	}

	/**
	 * 点击图片的回调: opens the gallery at that image.
	 */
	@Override
	public void callback(int index) {
		// index is the value written into onclickimage, so it is a position in imgs; title is the
		// one from the last render.
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("point", index);
		intent.putExtra("imgs", imgs);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * 点击相关新闻的回调: opens the related article by its id.
	 */
	@Override
	public void xgCallback(String newsID) {
		// The new screen gets this article's classid by default, and mtype is not passed, so it
		// reads as 0 there. When newsID matches a related entry, that entry's ClassID, title and
		// IsAtlas replace the classid, title and type extras.
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("newsID", newsID);
		intent.putExtra("classid", String.valueOf(classid));
		for (RelatedNews related : relatedList) {
			if (related.newsID.equals(newsID)) {
				intent.putExtra("classid", related.ClassID);
				intent.putExtra("title", related.title);
				intent.putExtra("type", related.IsAtlas);
			}
		}
		startActivity(intent);
	}

	/**
	 * 查看评论列表
	 */
	@Override
	public void plCallback() {
		// The comment list gets the same ids and types that loaded this article.
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", String.valueOf(id));
		intent.putExtra("classid", String.valueOf(classid));
		intent.putExtra("mtype", mtype);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * The current state picks the action, and the handler gets the state to apply on success. For
	 * example, when not favourited it sends set_news_store, and a successful reply sets isShoucang
	 * to true.
	 */
	private void shoucang() {
		showProgress();
		DataMethod.addOrDelCollect(this, classid, id, type, isShoucang ? "del_news_store" : "set_news_store",
				new Messenger(new CollectHandler(this, !isShoucang)));
	}

	private void showPinglunEditext() {
		// A new popup is built only when none is showing, so repeated taps do not stack windows.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new CommentPopupWindow(this, mICommentCallback);
			popupWindow.showPopupWindow(findViewById(R.id.details_main));
		}
		// The bottom bar slides out while the box is open, and the callback's dismiss brings it
		// back.
		if (detail_bottom != null && detail_bottom.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
			detail_bottom.startAnimation(animation);
			detail_bottom.setVisibility(View.GONE);
		}
	}

	private void dismissPinglunEditext() {
		// Clearing after dismissal empties the typed text once a comment has been posted.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismissPopupWindow();
			popupWindow.clearContent();
		}
	}

	private ICommentCallback mICommentCallback = new ICommentCallback() {
		@Override
		public void addComment(String content) {
			// Input is trimmed first, and empty or one-character text is rejected with a toast, so
			// a comment needs at least two characters after trimming.
			String comment = content.trim();
			if ("".equals(comment)) {
				MyToast.show(NewsDetailActivity.this, getString(R.string.comm_empty));
				return;
			}
			if (comment.length() <= 1) {
				MyToast.show(NewsDetailActivity.this, getString(R.string.comm_short));
				return;
			}
			// AddCommentHandler dismisses this progress indicator whatever the outcome.
			showProgress();
			DataMethod.addComment(NewsDetailActivity.this, classid, id, mtype, type, comment,
					new Messenger(new AddCommentHandler(NewsDetailActivity.this)));
		}

		@Override
		public void dismiss() {
			// Restores the bottom bar that showPinglunEditext hid.
			if (detail_bottom != null && !detail_bottom.isShown()) {
				Animation animation = AnimationUtils.loadAnimation(NewsDetailActivity.this, R.anim.push_bottom_in);
				detail_bottom.startAnimation(animation);
				detail_bottom.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Static with a weak reference, so a queued reply does not keep a closed activity alive;
	 * replies that arrive after it is collected are dropped.
	 */
	static class NewsDetailHandler extends Handler {
		WeakReference<NewsDetailActivity> mActivity;

		NewsDetailHandler(NewsDetailActivity activity) {
			mActivity = new WeakReference<NewsDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NewsDetailActivity activity = mActivity.get();
			if (activity == null)
				return;
			// arg1 carries the result code, and on success obj holds the parser with the article.
			switch (msg.arg1) {
				case RESULT.RESULT_SUCCESS:
					// A fresh article replaces the held one and is rendered again.
					activity.detail = ((NewsDetailParser) msg.obj).getData();
					activity.setData();
					break;
				// 0: the cached article is current; its images, related articles and comments
				// may still have changed, so it is shown again.
				case RESULT.RESULT_NO_FRESH:
					// With no held article there is nothing to show, so the error child appears.
					if (activity.detail != null)
						activity.setData();
					else
						activity.vf_load.setDisplayedChild(2);
					break;
				default:
					// For any other code, a held article stays on screen and only the server
					// message is added.
					if (activity.detail == null)
						activity.vf_load.setDisplayedChild(2);
					MyToast.show(activity, msg.getData().getString("message"));
					break;
			}
		}
	}

	/**
	 * Holds the favourite state the request aimed at. It is applied only on success, so a failed
	 * request leaves both the flag and the icon unchanged.
	 */
	static class CollectHandler extends Handler {
		WeakReference<NewsDetailActivity> mActivity;
		boolean isFav;

		CollectHandler(NewsDetailActivity activity, boolean isFav) {
			mActivity = new WeakReference<NewsDetailActivity>(activity);
			this.isFav = isFav;
		}

		@Override
		public void handleMessage(Message msg) {
			NewsDetailActivity activity = mActivity.get();
			if (activity == null)
				return;
			// The progress indicator from shoucang is dismissed and the server message shown for
			// every reply.
			activity.dismissProgress();
			MyToast.show(activity, msg.getData().getString("message"));
			if (msg.arg1 == RESULT.RESULT_SUCCESS) {
				activity.isShoucang = isFav;
				activity.ivFav.setImageResource(isFav ? R.drawable.icon_fav_pre : R.drawable.icon_fav_normal);
			}
		}
	}

	static class AddCommentHandler extends Handler {
		WeakReference<NewsDetailActivity> mActivity;

		AddCommentHandler(NewsDetailActivity activity) {
			mActivity = new WeakReference<NewsDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NewsDetailActivity activity = mActivity.get();
			if (activity == null)
				return;
			activity.dismissProgress();
			MyToast.show(activity, msg.getData().getString("message"));
			// A posted comment closes the box and reloads the article with its latest comments.
			if (msg.arg1 == RESULT.RESULT_SUCCESS) {
				// After the box closes, getData repeats the cache lookup and the server request
				// for the same ids.
				activity.dismissPinglunEditext();
				activity.getData();
			}
		}
	}
}
