package cn.tornevio.mobile.hnrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import syderix.UmShare;

/**
 * Base of the app's screens: the common top bar, a progress dialog and the share panel.
 */
public class BaseActivity extends Activity {

	/**
	 * Created on the first showProgress and then kept, so repeated calls reuse one dialog.
	 */
	private ProgressDialog progressDialog;

	/** Binds the common top bar: its title, a back button that finishes, the other button hidden. */
	protected void initCommonBar(String title) {
		((TextView) findViewById(R.id.common_title)).setText(title);
		findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_other).setVisibility(View.GONE);
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
		}
		// Skipped while the activity is finishing, so no dialog is attached to a closing window. A
		// dialog already on screen is not shown a second time.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A new UmShare is built for each call. pic may be empty, as BrowserActivity passes "".
	 */
	public void showShare(String title, String content, String url, String pic, boolean isVideo) {
		new UmShare(this, title, content, url, pic, isVideo).share();
	}
}
