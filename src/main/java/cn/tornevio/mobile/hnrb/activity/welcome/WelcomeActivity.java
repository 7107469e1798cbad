/*
 * Runs the launch splash: it shows a welcome ad, starts push and user-agent setup, stores the
 * device location and then opens MainActivity. The ad comes from DataMethod.get_welcome_ad, both
 * as its return value and later as a success message to APIHandler; a 3500 ms timeout message goes
 * to the same handler. Whichever comes first, image load end or timeout, sets if_goto_homepage and
 * queues the what=1 message that GoHandler turns into jumpTo. That message fires 3000 ms after a
 * load, or at once on timeout. Tapping the ad cancels that message and opens the ad target, and
 * the return comes back through onActivityResult to jumpTo.
 */
package cn.tornevio.mobile.hnrb.activity.welcome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.activity.news.GalleryActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.activity.news.VotesActivity;
import cn.tornevio.mobile.hnrb.activity.zhibo.ZhiBoActivity;
import cn.tornevio.mobile.hnrb.activity.zhuanti.ZhuantiListActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.WelcomeAD;
import cn.tornevio.mobile.hnrb.jsonparser.bean.WelcomeADParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.HttpUtil;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.PushManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Request code for every ad target opened from the splash; any result with this code leads to
	 * jumpTo.
	 */
	public static final int TO_WEB = 0x34;

	private static final int REQUEST_LOCATION = 0x35;

	private WelcomeAD welcomeAD;
	private ImageView img, welcome_bottom_logo;
	private int bottom_height, ad_img_height;
	private AQuery aq;

	private int screenWidth, screenHeight;

	private GoHandler goHandler;
	private APIHandler apiHandler;

	private boolean isLoadIMG = false;

	private Message timeOutMsg;

	public boolean showHelp;

	private boolean if_goto_homepage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If this instance is not the task root and was started by a launcher MAIN intent, the
		// app's task already exists, so it finishes instead of showing the splash again on top.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		PushManager.startWork(getApplicationContext(), 0,
				CommonUtil.getMetaValue(this, "com.baidu.lbsapi.API_KEY"));

		HttpUtil.initUserAgent(this);

		// The device's location: from SDK 23 on the user is asked first, and it is stored once granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION);
		} else {
			storeLocation();
		}

		aq = new AQuery(this);
		if_goto_homepage = false;
		// 判定是否为第一次登陆
		showHelp = SharedPreferencesTools.getShowHelp(WelcomeActivity.this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 720 * 168
		bottom_height = (int) (screenWidth / 720.0 * 168.0);
		ad_img_height = screenHeight - bottom_height;
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap acts only when an ad of nonzero type has a drawable in the view; type 1
				// opens its URL in the browser, and type 2 picks the screen from getIsDirect and
				// getIsAtlas.
				if (welcomeAD != null && welcomeAD.getType() != 0 && img.getDrawable() != null) {
					Intent intent = null;
					if (welcomeAD.getType() == 1) {// 内嵌网页
						// message is created only by getMessage, so when it is null no jump has
						// been queued and there is nothing to remove.
						if (message != null) {
							goHandler.removeMessages(1);
						}

						intent = new Intent(WelcomeActivity.this, BrowserActivity.class);
						intent.putExtra("url", welcomeAD.getUrl());

						startActivityForResult(intent, TO_WEB);
					} else if (welcomeAD.getType() == 2) {// 跳转到文章内容
						String newsID = welcomeAD.getNewsID();
						String classID = welcomeAD.getClassID();
						String url = welcomeAD.getUrl();
						int isAtlas = welcomeAD.getIsAtlas();
						// getIsDirect == 1 selects ZhiBoActivity before the atlas value is looked
						// at; atlas values 6, 1, 2 and 9 select BrowserActivity, GalleryActivity,
						// ZhuantiListActivity and VotesActivity, and any other value selects
						// NewsDetailActivity.
						if (welcomeAD.getIsDirect() == 1) {
							intent = new Intent(WelcomeActivity.this, ZhiBoActivity.class);
							// Integer.parseInt throws NumberFormatException if the ad's IDs are
							// not plain integers; the votes and detail branches pass the IDs as
							// strings instead.
							intent.putExtra("id", Integer.parseInt(newsID));
							intent.putExtra("classid", Integer.parseInt(classID));
							intent.putExtra("url", url);
						} else if (isAtlas == 6) {
							intent = new Intent(WelcomeActivity.this, BrowserActivity.class);
							intent.putExtra("url", url);
						} else if (isAtlas == 1) {
							intent = new Intent(WelcomeActivity.this, GalleryActivity.class);
							intent.putExtra("id", Integer.parseInt(newsID));
							intent.putExtra("classid", Integer.parseInt(classID));
							intent.putExtra("url", url);
							intent.putExtra("type", isAtlas);
						} else if (isAtlas == 2) {
							intent = new Intent(WelcomeActivity.this, ZhuantiListActivity.class);
							intent.putExtra("zhuantiId", Integer.parseInt(newsID));
							intent.putExtra("zhuantiType", isAtlas);
						} else if (isAtlas == 9) {
							intent = new Intent(WelcomeActivity.this, VotesActivity.class);
							intent.putExtra("id", String.valueOf(newsID));
							intent.putExtra("Url", url);
							intent.putExtra("classid", String.valueOf(classID));
						} else {
							intent = new Intent(WelcomeActivity.this, NewsDetailActivity.class);
							intent.putExtra("newsID", String.valueOf(newsID));
							intent.putExtra("classid", String.valueOf(classID));
							intent.putExtra("type", isAtlas);
						}
						if (intent != null) {
							// As for a web ad, MainActivity opens from onActivityResult on return.
							if (message != null) {
								goHandler.removeMessages(1);
							}
							startActivityForResult(intent, TO_WEB);
						}
					}
				}
			}
		});
		welcome_bottom_logo = (ImageView) findViewById(R.id.welcome_bottom_logo);
		aq.id(welcome_bottom_logo).width(screenWidth, false).height(bottom_height, false);
		getData();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Location is stored only if coarse access was granted, so a refusal leaves nothing
		// stored; the permission is checked again instead of reading grantResults.
		if (requestCode == REQUEST_LOCATION
				&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			storeLocation();
		}
	}

	/**
	 * Stores the device's last known location (network, else GPS) with the city, province and
	 * first address line the Geocoder finds for it, off the main thread. Without a location nothing
	 * is stored.
	 */
	private void storeLocation() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location last;
		try {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last == null) {
				last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) { // GPS needs the fine location, which may be refused
			return;
		}
		if (last == null) {
			return;
		}
		final Location location = last;
		final Context context = getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				String city = "", province = "", addr = "";
				try {
					List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						city = addresses.get(0).getLocality();
						province = addresses.get(0).getAdminArea();
						addr = addresses.get(0).getAddressLine(0);
					}
				} catch (IOException e) {
					// no address service: the coordinates are stored alone
				}
				SharedPreferencesTools.setLocation(context, String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()), city, province, addr);
			}
		}.start();
	}

	private void getData() {
		// The handlers are created before the request so that the Messenger and the timeout have a
		// target. The timeout message carries RESULT_TIMEOUT in arg1 and has what 0. It is never
		// removed, so APIHandler relies on if_goto_homepage to ignore it once a jump is queued.
		goHandler = new GoHandler(WelcomeActivity.this);
		apiHandler = new APIHandler(WelcomeActivity.this);
		// The returned ad may be null; setData then does nothing and the screen waits for a
		// success reply or the timeout.
		welcomeAD = DataMethod.get_welcome_ad(WelcomeActivity.this, new Messenger(apiHandler));
		timeOutMsg = Message.obtain();
		timeOutMsg.arg1 = RESULT.RESULT_TIMEOUT; // 超时
		apiHandler.sendMessageDelayed(timeOutMsg, 3500);
		setData();
	}

	private void setData() {
		if (welcomeAD != null) {
			String imageUrl;
			if ((welcomeAD != null) && (welcomeAD.getImage_url() != null)
					&& !"".equals(welcomeAD.getImage_url())) {
				imageUrl = welcomeAD.getImage_url();
			} else {
				imageUrl = "http://";
			}
			// Only the first call with an ad displays it; a later success reply only fetches its
			// image into Picasso's cache.
			if (isLoadIMG) {
				Picasso.with(getApplicationContext()).load(imageUrl).fetch();
			} else {
				// isLoadIMG is set even when there is no image URL, so a later reply with an image
				// only prefetches it.
				isLoadIMG = true;
				if (!"http://".equals(imageUrl)) {
					aq.id(R.id.img).width(screenWidth, false).height(ad_img_height, false);
					welcome_bottom_logo.setImageResource(R.drawable.welcome01);
					// Success and failure of the image load both schedule the jump, 3000 ms after
					// the load ends.
					Picasso.with(getApplicationContext()).load(imageUrl).into(img,
							new com.squareup.picasso.Callback() {

								@Override
								public void onSuccess() {
									gotoHomePage(false);

								}

								@Override
								public void onError() {
									gotoHomePage(false);

								}
							});
				}
			}
		}
	}

	private Message message;

	/** 获取消息实例 **/
	public Message getMessage() {
		// The message is built once with what 1, the code GoHandler dispatches on and the one the
		// ad tap removes.
		if (message == null) {
			message = new Message();
			message.what = 1;
		}
		return message;
	}

	private void gotoHomePage(boolean isTimeOut) {
		// if_goto_homepage lets only the first call queue a jump, and it also makes APIHandler
		// ignore later replies.
		if (!if_goto_homepage) {
			if_goto_homepage = true;
			if (isTimeOut) {
				goHandler.sendMessage(getMessage());
			} else {
				goHandler.sendMessageDelayed(getMessage(), 3000);
			}
		}
	}

	/** 处理跳转 **/
	private static class GoHandler extends Handler {
		WeakReference<WelcomeActivity> activity;

		GoHandler(WelcomeActivity activity) {
			this.activity = new WeakReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				activity.get().jumpTo();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_WEB:
			jumpTo();
			break;
		default:
			break;
		}
	}

	/**
	 * finish takes the splash off the back stack; overridePendingTransition follows startActivity
	 * and finish so that the enter animation applies to this switch.
	 */
	private void jumpTo() {
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_enter, 0);
	}

	private static class APIHandler extends Handler {
		WeakReference<WelcomeActivity> mActivity;

		APIHandler(WelcomeActivity activity) {
			mActivity = new WeakReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WelcomeActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}

			if (!activity.if_goto_homepage) {
				switch (msg.arg1) {
				case RESULT.RESULT_SUCCESS:
					Object obj = msg.obj;
					// Only a WelcomeADParser payload is used; success messages with any other obj
					// are ignored.
					if (null != obj && obj instanceof WelcomeADParser) {
						activity.welcomeAD = ((WelcomeADParser) obj).getWelcomeAD();
						activity.setData();
					}

					break;
				case RESULT.RESULT_TIMEOUT:
					activity.gotoHomePage(true);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left before it forwards to MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired across the lifecycle so that the analytics
		// session covers this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
