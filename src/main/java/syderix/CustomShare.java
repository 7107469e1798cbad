package syderix;

import android.app.Activity;

/**
 * Share panel for a web page's own title, text, link and picture (JSObjectAct.beginShare).
 */
public class CustomShare {
	private Activity mActivity;
	/**
	 * Set once in the constructor and read later, on the UI thread.
	 */
	private String title, description, url, image;

	public CustomShare(Activity activity, String title, String description, String url, String image) {
		this.mActivity = activity;
		this.title = title;
		this.description = description;
		this.url = url;
		this.image = image;
	}

	public void showShare() {
		// The page calls in on the WebView's bridge thread; the panel is opened on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each call builds a new UmShare from the values given at construction.
				new UmShare(mActivity, title, description, url, image, false).share();
			}
		});
	}
}
