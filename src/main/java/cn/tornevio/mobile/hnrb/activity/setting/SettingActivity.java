/*
 * Shows the settings list and the logout button, and runs the cache work on background threads.
 * When the screen opens, a worker thread reads the cache size and delivers it to handler as a
 * what=2 message. Clearing runs on another worker under the progress dialog and ends with a what=1
 * message. Both cases write cacheSize and refresh the adapter, whose first row displays that
 * string. Row taps are dispatched by position, so the position constants must match the order of
 * SettingAdapter's titles.
 */
package cn.tornevio.mobile.hnrb.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.help.HelpActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.util.DataCleanManager;
import cn.tornevio.mobile.hnrb.util.Logcat;

import com.androidquery.util.AQUtility;

import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * CLEAR_CACHE, COOPERATION and FEEDBACK equal the indices of their titles in
	 * SettingAdapter.TITLE; reordering TITLE without changing them would make a tap open the wrong
	 * screen.
	 */
	public static final int CLEAR_CACHE = 0;
	public static final int COOPERATION = 1;
	public static final int FEEDBACK = 2;
	public static final int HELP = 10;

	private ListView mListView;
	private Button btnLoginout;
	private boolean isLogin = false;
	private SettingAdapter adapter;

	private ProgressDialog progress;

	/**
	 * Text shown beside the clear-cache row; handler writes it on the main thread and getView
	 * reads it.
	 */
	String cacheSize = "0.00B";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		init();
		onGetCacheSize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logout does not wait for the server reply: stored user info is cleared and the screen
		// closes with RESULT_LOGIN_OUT at once, while loginOutHanlder only logs the reply's
		// message.
		case R.id.setting_loginout:
			DataMethod.loginOut(this, new Messenger(new loginOutHanlder(this)));
			SharedPreferencesTools.cleanUserInfo(this);
			setResult(RESULT.RESULT_LOGIN_OUT);
			finish();
			break;

		default:
			break;
		}
	}

	private void init() {
		initCommonBar("设置");
		btnLoginout = (Button) findViewById(R.id.setting_loginout);

		mListView = (ListView) findViewById(R.id.setting_list);
		adapter = new SettingAdapter(SettingActivity.this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		btnLoginout.setOnClickListener(this);

		// The button appears only when a login is stored; its visibility is set once here and is
		// not refreshed later.
		isLogin = SharedPreferencesTools.isLogin(this);
		if (isLogin) {
			btnLoginout.setVisibility(View.VISIBLE);
		} else {
			btnLoginout.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case CLEAR_CACHE:
				onClearcache();
				break;
			case COOPERATION:
				Intent intent = new Intent(SettingActivity.this, BrowserActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", "http://cgi.paper.example/3g/business_cooperation.html");
				startActivity(intent);
				break;
			case FEEDBACK:
				Intent fintent = new Intent(SettingActivity.this, FeedbackActivity.class);
				startActivity(fintent);
				break;
			case HELP:
				Intent hintent = new Intent(SettingActivity.this, HelpActivity.class);
				hintent.putExtra("settingEnter", true);
				startActivity(hintent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any dialog still showing is dismissed before the new one is created, so only one dialog is
	 * tracked in progress; the new dialog is indeterminate and the user can cancel it.
	 */
	public void showProgress() {
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		}
		progress = null;
		progress = ProgressDialog.show(this, null, getResources().getString(R.string.proress), true, true);
	}

	public void dismissProgress() {
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		}
		progress = null;
	}

	public class SettingAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		private String[] TITLE = { "清除缓存", "商务合作", "意见反馈" };
		private int[] ICON = { R.drawable.icon_clean_cache, R.drawable.icon_bussiness,
				R.drawable.icon_feedback };

		public SettingAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public Object getItem(int position) {
			return TITLE[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new row inflates the layout and caches its views in a Holder
			// tag, and a reused row reads them back.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.setting_item, null);
				holder.llMain = (LinearLayout) convertView.findViewById(R.id.setting_item_main);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.setting_item_icon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.setting_item_name);
				holder.tvOther = (TextView) convertView.findViewById(R.id.setting_item_other);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tvTitle.setText(TITLE[position]);
			holder.ivIcon.setImageResource(ICON[position]);
			// Visibility is set in both branches because a recycled view may come from the
			// clear-cache row and would otherwise keep showing the size.
			if (position == CLEAR_CACHE) {
				holder.tvOther.setVisibility(View.VISIBLE);
				holder.tvOther.setText(cacheSize);
			} else {
				holder.tvOther.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class Holder {
			private LinearLayout llMain;
			private ImageView ivIcon;
			private TextView tvTitle;
			private TextView tvOther;
		}
	}

	static class loginOutHanlder extends Handler {
		WeakReference<SettingActivity> mActivity;

		public loginOutHanlder(SettingActivity activity) {
			mActivity = new WeakReference<SettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String errorStr = msg.getData().getString("message");
			Logcat.I(errorStr);
		}
	}

	private void onClearcache() {
		// Cleaning the application data and the AQuery cache purge run off the main thread; the
		// dialog stays up until handler receives what=1, which is sent after both calls return.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				DataCleanManager.cleanApplicationData(SettingActivity.this);
				AQUtility.cleanCacheAsync(SettingActivity.this);
				handler.sendEmptyMessage(1);
			}
		});
		showProgress();
		thread.start();
	}

	private void onGetCacheSize() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String size = DataCleanManager.getCacheSize(SettingActivity.this);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = size;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * The handler is created with the activity, so it is bound to the main thread's looper and
	 * exists before either worker thread starts; it is the only place where cacheSize changes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissProgress();
				// After clearing, the size is reset to the fixed zero text rather than measured
				// again.
				cacheSize = "0.00B";
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				cacheSize = (String) msg.obj;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
}
