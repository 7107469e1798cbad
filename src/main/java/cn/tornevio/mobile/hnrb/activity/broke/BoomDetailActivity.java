/*
 * Shows the detail page of one reported item in a WebView. onCreate takes the item id from the
 * intent, and getData requests the detail through DataMethod. BoomDetailHander receives the reply
 * on the main thread and calls setData, which places the title, status, type, time and content
 * between HTML fragments and loads the result. initFont must run before setData, because it
 * chooses whether the HTML0–HTML17 and reply fields hold the small or the normal font fragments,
 * depending on screen size. A ViewFlipper shows child 0 while a request runs, child 1 once content
 * is set and child 2 when no detail is available. Image taps reach callback through a JavaScript
 * bridge, a right swipe closes the screen, and full-screen video takes the page's place in the
 * frame.
 */
package cn.tornevio.mobile.hnrb.activity.broke;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.news.GalleryActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.BoomDetail;
import cn.tornevio.mobile.hnrb.db.table.BrokeListItem;
import cn.tornevio.mobile.hnrb.db.table.IMG;
import cn.tornevio.mobile.hnrb.javascript.JSObject;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BoomDetailParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.Logcat;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The activity acts as the click listener for the reload and back views, the image callback for
 * JSObject and the gesture listener. Touch events reach its detector through dispatchTouchEvent.
 */
public class BoomDetailActivity extends BaseActivity implements View.OnClickListener, JSObject.OnClickImageCallback, View.OnTouchListener, GestureDetector.OnGestureListener {


	private WebView web_zixun;
	private LinearLayout backLayout;
	private ImageView titleback;
	private ImageView ivFav;
	public TextView tvTranslucent;
	private ViewFlipper vf_load;
	/**
	 * The reload view. Tapping it shows child 0 again and repeats getData.
	 */
	private TextView tv_reload;


	/**
	 * Taken from the intent extra "item", and only its id is used. If the extra is absent, id
	 * stays 0 and the request still runs with 0.
	 */
	private BrokeListItem item = null;
	/**
	 * Set by the handler on each successful reply. While it is null, a failed request shows the
	 * error child. Once it is set, later failures only show a toast and the loaded page stays.
	 */
	private BoomDetail detail = null;
	/**
	 * The images of the current detail. Each has a ref marker to replace in the content, a url and
	 * a width, all of which setData reads.
	 */
	private List<IMG> imgList = null;

	/**
	 * These are the active fragments, filled by initFont from either the _small_font or the
	 * _normal_font set. HTML0 ends inside the viewport meta tag right after initial-scale=, so a
	 * scale value must be appended before HTML1, which closes that tag; setData passes 1.2. HTML8
	 * holds a %s for String.format, and that value becomes the id passed to onclickxiangguan.
	 */
	private String HTML0;
	private String HTML1;
	private String HTML2;
	private String HTML3;
	private String HTML4;
	private String HTML5;
	private String HTML6;
	private String HTML7;
	private String HTML8;
	private String HTML9;
	private String HTML10;
	private String HTML11;
	private String HTML12;
	private String HTML13;
	private String HTML14;
	private String HTML15;
	private String HTML16;
	private String HTML17;

	//小字体
	/**
	 * 第一
	 */
	private String HTML0_small_font = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, maximum-scale=2.0,minimum-scale=1.1,initial-scale=";

	/**
	 * 第二
	 */
	private String HTML1_small_font = "\" /><title></title>"
			+ "<style type=\"text/css\">"
			+ "img{"
			+ "border:0px; max-width:100%; clear: both; display: block; margin:auto; "
			+ "}"
			+ "</style>"
			+ "<script language=\"javascript\" type=\"text/javascript\">"
			+ "function onclickimage(index){"
			+ " onimage.onclick(index);"
			+ " } function onclickxiangguan(id){"
			+ " onimage.onclickxiangguan(id);"
			+ " } function onclicktopinglun(){"
			+ " onimage.onclicktopinglun();"
			+ " } </script></head><body><div><div style=\"font-size:16px; color:#333; line-height:1.5em;padding:0 2px; font-weight:bold;\">";
	/**
	 * 第3
	 */
	private String HTML2_small_font = "</div><div style=\"font-size:10px; color:#999; line-height:16px; padding:4px 2px; overflow:hidden\"><div style=\"float:left; font-size:10px; padding-right:20px;\">";

	/**
	 * 第4
	 */
	private String HTML3_small_font = "</div><div style=\"float:left;\">";

	/**
	 * 第5
	 */
	private String HTML4_small_font = "</div></div><div style=\"padding:10px 2px\"><div style=\"font-size:14px; color:#555; line-height:24px; padding-bottom:10px; text-indent:2em;\">";

	/**
	 * 第6
	 */
	private String HTML5_small_font = "</div></div>";

	/**
	 * 第7
	 */
	private String HTML6_small_font = "<div style=\"background-color:#f3f3f3;padding:8px 0 8px 8px;font-size:16px; color:#222;border-top:1px solid #d7d7d7;margin-bottom:6px;\">";

	/**
	 * 第8
	 */
	private String HTML7_small_font = "</div>";

	/**
	 * 第9
	 */
	private String HTML8_small_font = "<div style=\"font-size:14px; color:#666;padding:6px 0px 6px;height:44px;line-height:22px;border-bottom:0.5px solid #d7d7d7;overflow:hidden;\" onclick=\"onclickxiangguan(%s)\" >";

	/**
	 * 第10
	 */
	private String HTML9_small_font = "</div>";

	/**
	 * 第11
	 */
	private String HTML11_small_font = "<div id=\"comment\">"
			+ " <div class=\"comment_content\">"
			+ " <div class=\"comment_top\" style=\" width:auto; height:20px; line-height:20px; margin-top:20px; font-size:16px; font-weight:bold;\"><span style=\"float:left; width:4px; height:20px; margin-right:6px; background:#ff6600;\"></span>用户评论</div>";

	/**
	 * 第12
	 */
	private String HTML12_small_font = "<div class=\"comment_other\" style=\"width:auto; height:auto; border-bottom:1px solid #ccc;\">"
			+ " <div class=\"comment_user\" style=\"width:auto; height:56px;\">"
			+ " <div class=\"comment_user_image\" style=\"float:left; width:30px; height:30px; margin-top:16px; border-radius:100px; border:2px solid #fff; overflow:hidden; -webkit-box-shadow:0 0 3px #ccc; box-shadow:0 0 3px #ccc;\"><img src=\"";
	/**
	 * 第13
	 */
	private String HTML13_small_font = "\" width=\"30\" height=\"30\" /></div>"
			+ " <div class=\"comment_user_sector\" style=\"float:left; width:auto; height:16px; line-height:16px; margin:28px 0 0 10px; font-size:14px; color:#999;\">";

	/**
	 * 第14
	 */
	private String HTML14_small_font = "</div><div class=\"comment_user_time\" style=\"float:right; width:auto; height:16px; line-height:16px; margin:28px 0 0 10px; font-size:14px; color:#999;\">";

	/**
	 * 第15
	 */
	private String HTML15_small_font = "</div>"
			+ " <div class=\"comment_user_pic\" style=\"float:right; width:26px; height:26px; margin-top:23px; background:url(../images/time@2X.png) no-repeat;\"></div>"
			+ " </div>"
			+ " <div class=\"comment_word\" style=\"width:100%; height:auto; line-height:28px; margin:0 5px 10px 5px; font-size:14px;\"><p style=\"margin:5px 0;\">";

	/**
	 * 第16
	 */
	private String HTML16_small_font = "</p></div> </div>";

	/**
	 * 第17
	 */
	private String HTML17_small_font = "<div class=\"comment_more\" style=\"width:auto; height:40px; line-height:40px; margin-top:12px; font-size:16px; font-weight:bold; text-align:center;\"><a style=\"float:left; width:100%; height:40px; color:#999;\" href=\"javascript:void(0);\" onclick=\"onclicktopinglun()\" onFocus=\"this.blur()\">查看更多</a></div> </div></div>";

	/**
	 * 第18
	 */
	private String HTML10_small_font = "</div></body></html>";

	//大字体
	/**
	 * 第一
	 */
	private String HTML0_normal_font = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, maximum-scale=2.0,minimum-scale=1.1,initial-scale=";

	/**
	 * 第二
	 */
	private String HTML1_normal_font = "\" /><title></title>"
			+ "<style type=\"text/css\">"
			+ "img{"
			+ "border:0px; max-width:100%; clear: both; display: block; margin:auto; "
			+ "}"
			+ "</style>"
			+ "<script language=\"javascript\" type=\"text/javascript\">"
			+ "function onclickimage(index){"
			+ " onimage.onclick(index);"
			+ " } function onclickxiangguan(id){"
			+ " onimage.onclickxiangguan(id);"
			+ " } function onclicktopinglun(){"
			+ " onimage.onclicktopinglun();"
			+ " }</script></head><body><div><div style=\"font-size:20px; color:#333; line-height:1.5em;padding:0 2px;font-weight:bold\">";
	/**
	 * 第3
	 */
	private String HTML2_normal_font = "</div><div style=\"font-size:14px; color:#999; line-height:16px; padding:4px 2px; overflow:hidden\"><div style=\"float:left; font-size:14px; padding-right:20px;\">";

	/**
	 * 第4
	 */
	private String HTML3_normal_font = "</div><div style=\"float:left;\">";

	/**
	 * 第5
	 */
	private String HTML4_normal_font = "</div></div><div style=\"padding:10px 4px\"><div style=\"font-size:17px; color:#555; line-height:28px; padding-bottom:12px; text-indent:2em;\">";

	/**
	 * 第6
	 */
	private String HTML5_normal_font = "</div></div>";

	/**
	 * 第7
	 */
	private String HTML6_normal_font = "<div style=\"background:#f3f3f3;padding:10px 0 10px 10px;font-size:17px; color:#222;border-top:1px solid #d7d7d7;margin-bottom:6px;\">";

	/**
	 * 第8
	 */
	private String HTML7_normal_font = "</div>";

	/**
	 * 第9
	 */
	private String HTML8_normal_font = "<div style=\"font-size:15px; color:#666; padding:7px 0px 7px; height:44px; line-height:22px;border-bottom:0.5px solid #d7d7d7;overflow:hidden;\" onclick=\"onclickxiangguan(%s)\" >";

	/**
	 * 第10
	 */
	private String HTML9_normal_font = "</div>";

	/**
	 * 第11
	 */
	private String HTML11_normal_font = "<div id=\"comment\">"
			+ " <div class=\"comment_content\">"
			+ " <div class=\"comment_top\" style=\" width:auto; height:20px; line-height:20px; margin-top:20px; font-size:17px; font-weight:bold;\"><span style=\"float:left; width:4px; height:20px; margin-right:6px; background:#ff6600;\"></span>用户评论</div>";

	/**
	 * 第12
	 */
	private String HTML12_normal_font = "<div class=\"comment_other\" style=\"width:auto; height:auto; border-bottom:1px solid #ccc;\">"
			+ " <div class=\"comment_user\" style=\"width:auto; height:56px;\">"
			+ " <div class=\"comment_user_image\" style=\"float:left; width:40px; height:40px; margin-top:16px; border-radius:100px;border:2px solid #fff;overflow:hidden;-webkit-box-shadow:0 0 3px #ccc;box-shadow:0 0 3px #ccc;\"><img src=\"";
	/**
	 * 第13
	 */
	private String HTML13_normal_font = "\" width=\"40\" height=\"40\" /></div>"
			+ " <div class=\"comment_user_sector\" style=\"float:left; width:auto; height:16px; line-height:16px; margin:28px 0 0 10px; font-size:15px; color:#999;\">";

	/**
	 * 第14
	 */
	private String HTML14_normal_font = "</div><div class=\"comment_user_time\" style=\"float:right; width:auto; height:16px; line-height:16px; margin:28px 0 0 10px; font-size:15px; color:#999;\">";

	/**
	 * 第15
	 */
	private String HTML15_normal_font = "</div>"
			+ " <div class=\"comment_user_pic\" style=\"float:right; width:26px; height:26px; margin-top:23px; background:url(../images/time@2X.png) no-repeat;\"></div>"
			+ " </div>"
			+ " <div class=\"comment_word\" style=\"width:100%; height:auto; line-height:28px; margin:0 5px 16px 5px; font-size:15px;\"><p style=\"margin:5px 0;\">";

	/**
	 * 第16
	 */
	private String HTML16_normal_font = "</p></div> </div>";

	/**
	 * 第17
	 */
	private String HTML17_normal_font = "<div class=\"comment_more\" style=\"width:auto; height:40px; line-height:40px; margin-top:12px; font-size:17px; font-weight:bold; text-align:center;\"><a style=\"float:left; width:100%; height:40px; color:#999;\" href=\"javascript:void(0);\" onclick=\"onclicktopinglun()\" onFocus=\"this.blur()\">查看更多</a></div> </div></div>";

	/**
	 * 第18
	 */
	private String HTML10_normal_font = "</div></body></html>";

	//小字体的回复模板
	/**
	 * 分隔线
	 */
	private String HTML_reply_start_small = "<div style='border-top:1px solid #cccccc; position:relative;'>";

	/**
	 * 结束div
	 */
	private String HTML_reply_end_small = "</div>";

	/**
	 * 背景色
	 */
	private String HTML_reply_bg_small = "<div style='margin-top:10px; width:6px; height:24px; background-color:#FF9900; float:left;'></div>";

	/**
	 * 官方回复
	 */
	private String HTML_reply_txt_small = "<div style='margin-top:11px; font-size:17px; color:#555; line-height:24px; margin-left:10px'>官方回复</div>";

	/**
	 * 办理部门 第一部分
	 */
	private String HTML_reply_bm1_small = "<div style='position: relative; font-size:14px; color:#555;'><p><span>办理部门：</span><span>";

	/**
	 * 办理部门 第二部分
	 */
	private String HTML_reply_bm2_small = "</span></p></div>";

	/**
	 * 回复内容 第一部分
	 */
	private String HTML_reply_content1_small = "<div style='position:relative; font-size:14px; color:#555; line-height:24px; padding:0px 2px;'><p>";
	/**
	 * 回复内容 第二部分
	 */
	private String HTML_reply_content2_small = "</p></div>";
	/**
	 * 当前状态 第一部分
	 */
	private String HTML_isReply_small = "<div style='font-size:13px; color:#00CC00; margin-left:5px;font-weight:normal;text-align:right;'>";
	//大字体的回复模板
	/**
	 * 分隔线
	 */
	private String HTML_reply_start_normal = "<div style='border-top:1px solid #cccccc; position:relative;'>";

	/**
	 * 结束div
	 */
	private String HTML_reply_end_normal = "</div>";

	/**
	 * 背景色
	 */
	private String HTML_reply_bg_normal = "<div style='margin-top:10px; width:6px; height:24px; background-color:#FF9900; float:left;'></div>";

	/**
	 * 官方回复
	 */
	private String HTML_reply_txt_normal = "<div style='margin-top:12px; font-size:18px; color:#555; line-height:24px; margin-left:10px'>官方回复</div>";

	/**
	 * 办理部门 第一部分
	 */
	private String HTML_reply_bm1_normal = "<div style='position: relative; font-size:14px; color:#555;'><p><span>办理部门：</span><span>";

	/**
	 * 办理部门 第二部分
	 */
	private String HTML_reply_bm2_normal = "</span></p></div>";

	/**
	 * 回复内容 第一部分
	 */
	private String HTML_reply_content1_normal = "<div style='position:relative; font-size:17px; color:#555; line-height:24px; padding:0px 2px;'><p>";
	/**
	 * 回复内容 第二部分
	 */
	private String HTML_reply_content2_normal = "</p></div>";
	/**
	 * 当前状态 第一部分
	 */
	private String HTML_isReply_normal = "<div style='font-size:15px; color:#00CC00; margin-left:5px;font-weight:normal;text-align:right;'>";

	/**
	 * These start empty and get their small or normal value in initFont. HTML_isReply_end is the
	 * same for both sizes, because it only closes the status div opened by either HTML_isReply
	 * variant.
	 */
	private String HTML_isReply = "";
	private String HTML_isReply_end = "</div>";
	private String HTML_reply_start = "";
	private String HTML_reply_end = "";
	private String HTML_reply_bg = "";
	private String HTML_reply_txt = "";
	private String HTML_reply_bm1 = "";
	private String HTML_reply_bm2 = "";
	private String HTML_reply_content1 = "";
	private String HTML_reply_content2 = "";


	private LinearLayout detail_bottom;
	/**
	 * Holds details_main normally and the custom video view in full screen. The two are swapped in
	 * and out, so they are never attached together.
	 */
	private FrameLayout frameLayout;
	private LinearLayout details_main;
	private LinearLayout llGuide;
	/**
	 * Read again from SharedPreferencesTools in each onCreate through initGuide.
	 */
	private boolean isShowGuide = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// screenSize must be filled before initView. initView runs initFont and then getData, and
		// both the font choice and the later image sizing read it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_detail_main);
		screenSize = CommonUtil.getScreen(this);
		// With screenSize {1080, 1920}, MIN_DISTANCE is 1080 / 3 = 360 and OffSET_Y is 1920 / 5 =
		// 384. A closing swipe must then move more than 360 px to the right while drifting less
		// than 384 px vertically.
		MIN_DISTANCE = screenSize[0] / 3;
		OffSET_Y = screenSize[1] / 5;
		item = (BrokeListItem) getIntent().getSerializableExtra("item");
		if (item != null) {
			id = item.getId();
		}
		// This title is only used until setData replaces it with the title of the fetched detail.
		title = getIntent().getStringExtra("title");

		// The detector exists before any touch arrives. initView ends by starting the request, and
		// the guide overlay is set up after that.
		initGesture();
		initView();
		initGuide();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity is still valid. The
		// null check covers an activity that never reached initView.
		if (web_zixun != null) {
			web_zixun.destroy();
		}
		super.onDestroy();
	}

	private void initGuide() {
		llGuide = (LinearLayout) findViewById(R.id.to_back_guide);
		isShowGuide = SharedPreferencesTools.isShowGuide(this);
		// The guide overlay is shown or hidden only according to the stored flag.
		if (isShowGuide) {
			llGuide.setVisibility(View.VISIBLE);
		} else {
			llGuide.setVisibility(View.GONE);
		}

		llGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the overlay hides it and writes false through setGuide.
				llGuide.setVisibility(View.GONE);
				SharedPreferencesTools
						.setGuide(BoomDetailActivity.this, false);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.detail_framelayout);
		details_main = (LinearLayout) findViewById(R.id.details_main);
		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		tvTranslucent = (TextView) findViewById(R.id.news_detail_translucent);

		vf_load = (ViewFlipper) findViewById(R.id.vf_load);
		tv_reload = (TextView) findViewById(R.id.tv_reload);
		// Reload and back clicks all go to onClick, which tells them apart by view id.
		tv_reload.setOnClickListener(this);

		titleback = (ImageView) findViewById(R.id.title_back);
		ivFav = (ImageView) findViewById(R.id.iv_fav);
		ivFav.setVisibility(View.GONE);
		backLayout.setOnClickListener(this);
		titleback.setOnClickListener(this);
		/**
		 * 底部按钮栏
		 */
		detail_bottom = (LinearLayout) findViewById(R.id.detail_bottom);
		detail_bottom.setVisibility(View.GONE);
		// Must run before getData, the last step of this method, because setData uses the
		// fragments chosen here.
		initFont();
		web_zixun = (WebView) findViewById(R.id.web_zixun);
		WebSettings webSettings = web_zixun.getSettings();
		// JavaScript is required. The page script's onclickimage, onclickxiangguan and
		// onclicktopinglun functions call methods on the object registered as onimage.
		webSettings.setJavaScriptEnabled(true);
		JSObject jsObject = new JSObject();
		jsObject.setOnClickImageCallback(this);
		// This name must match the object name used in the script in HTML1. JSObject passes image
		// taps to callback(int) with the index that setData wrote into each img tag.
		web_zixun.addJavascriptInterface(jsObject, "onimage");
		webSettings.setDefaultTextEncodingName("UTF-8");
		web_zixun.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(BoomDetailActivity.this,
						BrowserActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}
		});

		web_zixun.setWebChromeClient(new WebChromeClient() {
			@SuppressWarnings("deprecation")
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// While a custom view is already on screen, a new one is refused at once by
				// telling its callback it is hidden.
				if (myView != null) {
					callback.onCustomViewHidden();
				} else {
					// 全屏播放时切到横屏
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						setFullScreen();
					}
					frameLayout.removeView(details_main);
					frameLayout.addView(view);
					myView = view;
					myCallBack = callback;
				}
			}

			public void onHideCustomView() {
				// Undoes onShowCustomView only when a custom view is showing. It returns to
				// portrait, leaves full screen, removes the video view and clears myView before
				// details_main is re-added, and tells the saved callback last.
				if (myView != null) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						quitFullScreen();
					}
					frameLayout.removeView(myView);
					myView = null;
					frameLayout.addView(details_main);
					myCallBack.onCustomViewHidden();
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Sends page console output to logcat under tag ZR, with the source and line,
				// which helps when debugging the generated HTML.
				Log.d("ZR",
						consoleMessage.message() + " at "
								+ consoleMessage.sourceId() + ":"
								+ consoleMessage.lineNumber());
				return super.onConsoleMessage(consoleMessage);
			}
		});
		// Child 0 is shown before the first request. The handler's result then decides between
		// child 1 and child 2.
		vf_load.setDisplayedChild(0);
		getData();
	}

	/**
	 * A non-null myView means a custom view is on screen. Both fields are set together in
	 * onShowCustomView and used in onHideCustomView.
	 */
	private WebChromeClient.CustomViewCallback myCallBack;
	private View myView;

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// FLAG_FULLSCREEN is masked out of the window attributes, and FLAG_LAYOUT_NO_LIMITS is
		// cleared as well.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@SuppressLint("Wakelock")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the screen on while the configuration is landscape, as during full-screen video,
		// and lets it turn off again in portrait. Any other orientation value leaves the flag
		// unchanged.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void initFont() {
		// The small set is chosen unless both dimensions exceed the thresholds. A screen of 1080
		// by 2340 gets the small set because 1080 ≤ 1080, and so does 1200 by 1920. A screen of
		// 1440 by 2560 gets the normal set.
		if (screenSize[0] <= 1080 || screenSize[1] <= 1920) {
			HTML0 = HTML0_small_font;
			HTML1 = HTML1_small_font;
			HTML2 = HTML2_small_font;
			HTML3 = HTML3_small_font;
			HTML4 = HTML4_small_font;
			HTML5 = HTML5_small_font;
			HTML6 = HTML6_small_font;
			HTML7 = HTML7_small_font;
			HTML8 = HTML8_small_font;
			HTML9 = HTML9_small_font;
			HTML10 = HTML10_small_font;
			HTML11 = HTML11_small_font;
			HTML12 = HTML12_small_font;
			HTML13 = HTML13_small_font;
			HTML14 = HTML14_small_font;
			HTML15 = HTML15_small_font;
			HTML16 = HTML16_small_font;
			HTML17 = HTML17_small_font;

			// The reply fragments follow the same size choice as the main fragments.
			HTML_reply_start = HTML_reply_start_small;
			HTML_reply_bg = HTML_reply_bg_small;
			HTML_reply_txt = HTML_reply_txt_small;
			HTML_reply_bm1 = HTML_reply_bm1_small;
			HTML_reply_bm2 = HTML_reply_bm2_small;
			HTML_reply_content1 = HTML_reply_content1_small;
			HTML_reply_content2 = HTML_reply_content2_small;
			HTML_reply_end = HTML_reply_end_small;
			HTML_isReply = HTML_isReply_small;

		} else {
			HTML0 = HTML0_normal_font;
			HTML1 = HTML1_normal_font;
			HTML2 = HTML2_normal_font;
			HTML3 = HTML3_normal_font;
			HTML4 = HTML4_normal_font;
			HTML5 = HTML5_normal_font;
			HTML6 = HTML6_normal_font;
			HTML7 = HTML7_normal_font;
			HTML8 = HTML8_normal_font;
			HTML9 = HTML9_normal_font;
			HTML10 = HTML10_normal_font;
			HTML11 = HTML11_normal_font;
			HTML12 = HTML12_normal_font;
			HTML13 = HTML13_normal_font;
			HTML14 = HTML14_normal_font;
			HTML15 = HTML15_normal_font;
			HTML16 = HTML16_normal_font;
			HTML17 = HTML17_normal_font;

			HTML_reply_start = HTML_reply_start_normal;
			HTML_reply_bg = HTML_reply_bg_normal;
			HTML_reply_txt = HTML_reply_txt_normal;
			HTML_reply_bm1 = HTML_reply_bm1_normal;
			HTML_reply_bm2 = HTML_reply_bm2_normal;
			HTML_reply_content1 = HTML_reply_content1_normal;
			HTML_reply_content2 = HTML_reply_content2_normal;
			HTML_reply_end = HTML_reply_end_normal;
			HTML_isReply = HTML_isReply_normal;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the reload view and the two back views are handled. Clicks from any other view do
		// nothing.
		switch (v.getId()) {
			case R.id.tv_reload:
				vf_load.setDisplayedChild(0);
				getData();
				break;

			case R.id.title_back_layout:
			case R.id.title_back:
				finish();
				break;
		}
	}

	private void getData() {
		// Each call wraps a new handler in a Messenger, so the reply is delivered to handleMessage
		// on the thread that created it. The handler holds the activity only weakly.
		DataMethod.getBoomDetail(this, id, new Messenger(new BoomDetailHander(
				this)));
	}

	private void setData() {
		// Called only from the handler after it has checked that detail is non-null.
		String refimg = "";
		String whref = "";
		vf_load.setDisplayedChild(1);
		title = detail.getTitle();
		// Each image is given a width no greater than screenSize[0] − 80. With 1080 the limit is
		// 1000, so a 600 px image stays at 600px and a 1200 px image becomes 1000px; height auto
		// keeps the aspect ratio.
		if (imgList != null && imgList.size() > 0) {
			imgs = new String[imgList.size()];
			for (int i = 0; i < imgList.size(); i++) {
				IMG img = imgList.get(i);
				if (img.width <= screenSize[0] - 80) {
					whref = String.format("width=\"%dpx\" height=\"auto\"",
							img.width);

				} else {
					int refw = screenSize[0] - 80;
					whref = String.format(
							"width=\"%dpx\" height=\"auto\"", refw);
				}
				// The i in onclickimage(i) is the same position as in imgs, so callback(i) opens
				// the gallery at that image.
				refimg = String.format(
						"<img src=\"%s\" %s onclick=\"onclickimage(%d)\"/>",
						img.url, whref, i);
				Logcat.I("ref=" + img.ref);
				Logcat.I("refimg=" + refimg);
				// String.replace swaps every occurrence of img.ref, and the result is written back
				// into detail, so the next image works on the already changed content.
				detail.setContent(detail.getContent().replace(img.ref, refimg));
				imgs[i] = img.url;
			}
		}
		// The content is inserted without escaping, so its markup and the new img tags render.
		// Title, status, type and time pass through escapeText instead.
		String content = detail.getContent();
		String isReply = detail.getStatus();

		// The parts join in this order: HTML0, scale 1.2, HTML1, title, status div, HTML2, type
		// label, HTML3, time, HTML4, content and HTML5, and then HTML10 closes the body and html.
		// An empty type is shown as a fixed label, while a null type fails the equals test and
		// prints as "null".
		String HTMLMAIN = HTML0 + "1.2" + HTML1 + escapeText(title)
				+ HTML_isReply + escapeText(isReply) + HTML_isReply_end + HTML2
				+ "类型："
				+ escapeText("".equals(detail.getWtype()) ? "未指明" : detail.getWtype())
				+ HTML3 + escapeText(detail.getAddTime()) + HTML4 + content + HTML5;
		HTMLMAIN += HTML10;
		if (HTMLMAIN != null) {
			if (web_zixun != null) {
				// The page is loaded as data with no base URL and utf-8, the same charset as the
				// page's meta tag.
				web_zixun.loadDataWithBaseURL(null, HTMLMAIN, "text/html",
						"utf-8", null);
			}
		}
	}

	/**
	 * Image URLs in page order, built by setData and passed to the gallery. The field stays null
	 * when the detail has no images.
	 */
	private String[] imgs = null;

	/**
	 * String.valueOf turns null into the text "null". TextUtils.htmlEncode then escapes characters
	 * such as <, >, & and quotes, so these values cannot change the page markup.
	 */
	private static String escapeText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * 点击图片的回调
	 */
	@Override
	public void callback(int index) {
		// The gallery receives the tapped index as point, every image URL, the detail title and
		// from = 1.
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("point", index);
		intent.putExtra("imgs", imgs);
		intent.putExtra("title", detail.getTitle());
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	@TargetApi(11)
	@Override
	public void onResume() {
		super.onResume();
		if (web_zixun != null) {
			// Forwarding the activity's resume to the WebView lets the page run again after
			// onPause paused it.
			web_zixun.onResume();
		}
	}

	@TargetApi(11)
	@Override
	public void onPause() {
		super.onPause();
		if (web_zixun != null) {
			// Pauses the WebView together with the activity. onResume undoes this.
			web_zixun.onPause();
		}
	}

	/**
	 * Static and holding only a WeakReference, so a pending message does not keep a finished
	 * activity in memory. Once the activity is collected, the message is ignored.
	 */
	static class BoomDetailHander extends Handler {
		WeakReference<BoomDetailActivity> mActivity;

		BoomDetailHander(BoomDetailActivity activity) {
			mActivity = new WeakReference<BoomDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity.get() != null) {
				// The error text is read from the "message" entry of the bundle and is used only
				// for the failure toast.
				String errorStr = msg.getData().getString("message");
				switch (msg.arg1) {
					// 请求成功
					case RESULT.RESULT_SUCCESS:
						Object obj = msg.obj;
						// Only a BoomDetailParser counts as a result. Any other object on success
						// changes nothing, and the loading child stays on screen.
						if (obj instanceof BoomDetailParser) {
							BoomDetailParser parser = (BoomDetailParser) obj;
							if (parser != null) {
								mActivity.get().detail = parser.getBoomDetail();
								mActivity.get().imgList = parser.getImgList();
								// A successful reply without a detail shows child 2, the same as a
								// failed request would.
								if (mActivity.get().detail == null) {
									mActivity.get().vf_load
											.setDisplayedChild(2);
								} else {
									mActivity.get().setData();
								}
							}
						}
						break;
					// 请求失败
					case RESULT.ERROR:
					case RESULT.RESULT_FAIL:
					case RESULT.RESULT_NO_DATA:
						// The error child appears only when no detail has been loaded yet. The
						// toast is shown in every failure case.
						if (mActivity.get().detail == null) {
							mActivity.get().vf_load.setDisplayedChild(2);
						}
						MyToast.show(mActivity.get(), errorStr);
						break;
				}
			}
		}
	}

	private GestureDetector mGestureDetector;
	private int[] screenSize;
	/**
	 * Because the value is 0, the left-swipe branch in onFling accepts any nonzero horizontal
	 * speed.
	 */
	private static final int MIN_VELOCITY = 0;
	/**
	 * Default values that onCreate overwrites with fractions of the screen size.
	 */
	private int MIN_DISTANCE = 200;
	private int OffSET_Y = 80;
	int Y_scrollto = 0;
	int X_scrollto = 0;

	private void initGesture() {
		// The activity is the listener for this detector, and dispatchTouchEvent feeds it every
		// event.
		mGestureDetector = new GestureDetector(this);
	}

	/**
	 * Remains 0 unless the intent carried an item.
	 */
	private int id = 0;

	private String title = "";

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		Logcat.I("Y轴移动绝对值：" + Math.abs((e2.getY() - e1.getY())) + "--" + OffSET_Y);
		Logcat.I("X轴滑动的距离：" + (e2.getX() - e1.getX()) + "--屏幕1/3的值：" + MIN_DISTANCE);
		// Only a right swipe closes the screen. A left swipe is just logged. Returning false in
		// both cases leaves the event unconsumed.
		if (e2.getX() - e1.getX() > MIN_DISTANCE
				&& Math.abs((e2.getY() - e1.getY())) < OffSET_Y) {
			Logcat.I("向右滑动退出");
			finish();
		} else if (e1.getX() - e2.getX() > MIN_DISTANCE
				&& Math.abs(velocityX) > MIN_VELOCITY) {
			Logcat.I("向左滑");
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lets the activity also serve as a view touch listener that feeds the same detector and
		// returns its result.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event passes through the detector first, including events meant for the WebView.
		// Normal dispatch then continues regardless, so swipe-to-close does not block scrolling or
		// taps on the page.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
