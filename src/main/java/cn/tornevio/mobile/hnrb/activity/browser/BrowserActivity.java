package cn.tornevio.mobile.hnrb.activity.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.javascript.JSObjectAct;

/**
 * 网页浏览界面: loads the url, shows the title, and gives the page the JSObjectAct bridge.
 */
public class BrowserActivity extends BaseActivity {

	/** The name the page calls the bridge by, e.g. window.jsObj.beginShare(json). */
	public static final String JS_NAME = "jsObj";

	private WebView webView;
	private JSObjectAct jsObjectAct;
	private String title, url, absContent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		// Any of the three extras may be absent. An empty title lets the page's own title show in
		// the bar.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		absContent = getIntent().getStringExtra("absContent");
		initCommonBar(title);
		// isShare 1 shows the share button in the top bar.
		if (getIntent().getIntExtra("isShare", 0) == 1) {
			Button btnShare = (Button) findViewById(R.id.common_other);
			btnShare.setText(R.string.share);
			btnShare.setVisibility(View.VISIBLE);
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShare(title, absContent, url, "", false);
				}
			});
		}

		webView = (WebView) findViewById(R.id.browser_web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Kept in a field so onActivityResult can hand the login result back to the bridge.
		jsObjectAct = new JSObjectAct(this, webView);
		// Page scripts reach the bridge's methods as window.jsObj.
		webView.addJavascriptInterface(jsObjectAct, JS_NAME);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView rather than handing it
				// to another app.
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// Pages opened without a title (About, Business, the splash ad) show their own.
				if (TextUtils.isEmpty(title)) {
					((TextView) findViewById(R.id.common_title)).setText(pageTitle);
				}
			}
		});
		// With no url nothing loads and the view stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page asked for the user while logged out (JSObjectAct.getUserInfo): answer it now.
		if (requestCode == RESULT.RESULT_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {
			jsObjectAct.getUserInfo();
		}
	}

	@Override
	protected void onDestroy() {
		// destroy releases the WebView, ending the page and its bridge along with the screen.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
