/*
 * Runs the personal-center screen: a header with avatar and nickname built from the login state in
 * SharedPreferencesTools, a four-row menu supplied by CenterAdapter, and a settings button. Header
 * and menu taps start other screens, mostly for a result, and onActivityResult refreshes the
 * header according to which request came back. The update row creates an AutoUpdateApk with this
 * activity as its Observer. update() turns the library's status strings into messages for the
 * handler, which shows toasts or the new-version dialog, and the checkUpdate flag limits those
 * toasts to a check the user started.
 */
package cn.tornevio.mobile.hnrb.activity.center;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.voc.mobile.versionupdate.AutoUpdateApk;
import cn.com.voc.mobile.versionupdate.UpdateInfo;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.favorite.FavoritesActivity;
import cn.tornevio.mobile.hnrb.activity.setting.SettingActivity;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;
import cn.tornevio.mobile.hnrb.view.RoundTransformation;

import com.squareup.picasso.Picasso;

import java.util.Observable;
import java.util.Observer;

/**
 *  个人中心界面
 */
public class CenterActivity extends BaseActivity implements
		View.OnClickListener, Observer {

	/**
	 * Menu positions matched in onItemClick; they must follow the order of NAME and IMG in
	 * CenterAdapter (favorites, recommend, about, check update).
	 */
	public static final int FAV = 0;
	public static final int TJ = 1;
	public static final int ABOUT = 2;
	public static final int UPDATE = 3;
	
	private ListView mListView;
	private CenterAdapter adapter;
	
	private ImageButton ibHead;
	private TextView tvNick;
	private Button btnSetting; //设置
	
	private LinearLayout loginLayout;
	
	/**
	 * Cache of what the header shows; the account branch of onActivityResult compares fresh
	 * preference values against these and redraws only what changed.
	 */
	private String name = "";
	private String photo = "";
	/**
	 * Snapshot taken by the last setUserInfo call; onClick uses it to choose between the account
	 * and login screens.
	 */
	private boolean isLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		init();
	}
	
	private void init() {
		initCommonBar("个人中心");
		// The common bar's spare button is reused here as the settings entry.
		btnSetting = (Button) findViewById(R.id.common_other);
		
		loginLayout = (LinearLayout) findViewById(R.id.center_login);
		ibHead = (ImageButton) findViewById(R.id.center_head_img);
		tvNick = (TextView) findViewById(R.id.center_nick);
		mListView = (ListView) findViewById(R.id.center_list);
		
		btnSetting.setText("设置");
		btnSetting.setVisibility(View.VISIBLE);
		
		//添加事件
		btnSetting.setOnClickListener(this);
		ibHead.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		
		adapter = new CenterAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		setUserInfo();
	}
	
	/**
	 * 设置用户信息
	 */
	private void setUserInfo() {
		// Re-reads the login flag on every call, so the header and isLogin follow the stored state
		// rather than any earlier value.
		isLogin = SharedPreferencesTools.isLogin(this);
		
		if (isLogin) {
			name = SharedPreferencesTools.getUserInfo(this, "username");
			photo = SharedPreferencesTools.getUserInfo(this, "photo");
			// Only a non-empty photo URL goes to Picasso, with the bundled icon as placeholder and
			// error image; otherwise the icon itself is drawn with the same round transform.
			if (!"".equals(photo) && photo != null) {
				Picasso.with(this).load(photo).placeholder(R.drawable.icon_personal).error(R.drawable.icon_personal).transform(new RoundTransformation()).into(ibHead);
			}else {
				Picasso.with(this).load(R.drawable.icon_personal).transform(new RoundTransformation()).into(ibHead);
			}
		}else {
			Picasso.with(this).load(R.drawable.icon_personal).transform(new RoundTransformation()).into(ibHead);
			// When logged out, name holds this prompt rather than a user name, and later
			// comparisons in onActivityResult start from it.
			name = "请登录/注册";
		}
		tvNick.setText(name);
	}
	
	@Override
	public void onClick(View v) {
		// Every target here is started for a result, and the request code tells onActivityResult
		// which screen returned.
		switch (v.getId()) {
		case R.id.common_other: // 设置
			Intent intent = new Intent(this, SettingActivity.class);
			startActivityForResult(intent, RESULT.RESULT_SETTING);
			break;
		case R.id.center_login:
		case R.id.center_head_img:
			if (isLogin) {
				intent = new Intent(this, AccountActivity.class);
				startActivityForResult(intent, RESULT.RESULT_ACCOUNT);
			}else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, RESULT.RESULT_LOGIN);
			}
			break;
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (adapter != null) {
				adapter.getItem(position).toString();
			}
			switch (position) {
			case FAV:  // 收藏
				// Login is checked again at tap time instead of using isLogin. Without a login,
				// RESULT_FAV_LOGIN marks the request so that a successful login continues on into
				// favorites.
				if (SharedPreferencesTools.isLogin(CenterActivity.this)) {
					Intent intent = new Intent(CenterActivity.this,FavoritesActivity.class);
					startActivity(intent);					
				}else {
					Intent intent = new Intent(CenterActivity.this,LoginActivity.class);
					startActivityForResult(intent, RESULT.RESULT_FAV_LOGIN);
				}
				break;
			case TJ: // 推荐给好友
				// A plain-text share through a chooser titled with this activity's title. If no
				// activity can take it, ActivityNotFoundException is caught and a failure toast is
				// shown.
				try {
					String content = "海南日报客户端是由海南日报报业集团主办的海南省新闻客户端，为您提供权威、快捷、全面的新闻资讯。“呼吸好空气，端上好新闻”，与国际旅游岛共同成长。\n下载地址：http://cgi.news.example/3g/appdownload.php";
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "推荐");
					intent.putExtra(Intent.EXTRA_TEXT, content);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent,getTitle()));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					MyToast.show(CenterActivity.this, "推荐失败!");
				}
				break;
			case ABOUT: // 关于我们
				Intent intent = new Intent(CenterActivity.this,
						BrowserActivity.class);
				// Opens the in-app browser with an empty title and a fixed page.
				intent.putExtra("title", "");
				intent.putExtra("url", "http://cgi.news.example/3g/about_us.html");
				startActivity(intent);
				break;
			case UPDATE:  // 版本更新
				// The flag is set before the check starts, so the handler shows toasts for this
				// user-started check.
				checkUpdate = true;
				initUpdate();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Three outcomes are handled. A login or registration success on the login request, or a
		// logout from settings, reloads the whole header. An account edit updates only the fields
		// that changed. A login started from the favorites row reloads the header and then opens
		// favorites.
		super.onActivityResult(requestCode, resultCode, data);
		
		//用户信息更新
		if ((requestCode == RESULT.RESULT_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS)
			 || (requestCode == RESULT.RESULT_SETTING && resultCode == RESULT.RESULT_LOGIN_OUT)
			 || (requestCode == RESULT.RESULT_LOGIN && resultCode == RESULT.RESULT_REGISTER_SUCCESS_OK)) {
			setUserInfo();
		}else if (requestCode == RESULT.RESULT_ACCOUNT && resultCode == RESULT.RESULT_ACCOUNT_OK) {
			// These locals shadow the fields; this.name and this.photo are the cached values being
			// compared.
			String name = SharedPreferencesTools.getUserInfo(this, "username");
			if (!this.name.equals(name)) {
				this.name = name;
				tvNick.setText(this.name);
			}
			String photo = SharedPreferencesTools.getUserInfo(this, "photo");
			if (!this.photo.equals(photo)) {
				this.photo = photo;
				if (!"".equals(this.photo) && this.photo != null) {
					Picasso.with(this).load(this.photo).transform(new RoundTransformation()).into(ibHead);
				}else {
					Picasso.with(this).load(R.drawable.icon_personal).transform(new RoundTransformation()).into(ibHead);
				}
			}
		}else if (requestCode == RESULT.RESULT_FAV_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {
			setUserInfo();
			Intent intent = new Intent(this,FavoritesActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * True only between a tap on the update row and its outcome. The got-update, no-update and
	 * error messages clear it; the checking message leaves it set so a later result toast can
	 * still appear.
	 */
	private boolean checkUpdate = false;
	private AutoUpdateApk autoUpdateApk;
	/**
	 * Set from the downloaded file path in showUpdataDialog and handed to the dialog.
	 */
	private Uri installUri = null;
	
	@Override
	public void update(Observable observable, Object data) {
		// Each status string from AutoUpdateApk maps to its own message code for the handler; only
		// got_update also carries the UpdateInfo in obj. Strings that match none of the four are
		// ignored.
		if ("autoupdate_got_update".equalsIgnoreCase((String) data)) {
			Message msg = new Message();
			msg.what = 32768;
			msg.obj = ((AutoUpdateApk) observable).getUpdateInfo();
			handler.sendMessage(msg);
		} else if ("autoupdate_no_update".equalsIgnoreCase((String) data)) {
			Message msg = new Message();
			msg.what = 32770;
			handler.sendMessage(msg);
		} else if ("autoupdate_checking".equalsIgnoreCase((String) data)) {
			Message msg = new Message();
			msg.what = 32769;
			handler.sendMessage(msg);
		} else if ("autoupdate_checked_error".equalsIgnoreCase((String) data)) {
			Message msg = new Message();
			msg.what = 32771;
			handler.sendMessage(msg);
		}
	}

	// 手动检查更新
	private void initUpdate() {
		// A new instance is created on every tap. The observer is added before
		// checkUpdatesManually so that the first status notification reaches update().
		autoUpdateApk = new AutoUpdateApk(this, "tornevio");
		autoUpdateApk.addObserver(this);
		AutoUpdateApk.disableMobileUpdates();
		autoUpdateApk.checkUpdatesManually();
	}

	/**
	 *  显示新版本对话框
	 * @param update
	 */
	private void showUpdataDialog(UpdateInfo update) {
		if (!isFinishing()) {
			installUri = Uri.parse("file://"
					+ update.getFilePath());
			if (autoUpdateApk != null) {
				autoUpdateApk.showBaseUpdateDialog(this, installUri,"发现新版本", "海南日报 " + update.getVersionName() + "\n" + update.getDescription(),
						CommonUtil.getScreenWidth(this), CommonUtil.getScreenHeight(this));
			}
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The code sent for got_update. A null UpdateInfo is reported as a failure only during
			// a manual check, and the flag is cleared in either case.
			case 32768:
				UpdateInfo updateInfo = (UpdateInfo) msg.obj;
				if (updateInfo != null) {
					showUpdataDialog(updateInfo);
				} else if (checkUpdate) {
					MyToast.show(CenterActivity.this, "对不起，检查更新失败！");
				}
				checkUpdate = false;
				break;
			// The code sent while checking; the flag is left set so the final outcome can still
			// toast.
			case 32769:
				if (checkUpdate) {
					MyToast.show(CenterActivity.this, "正在检测新版本,请稍候...");
				}
				break;
			case 32770:
				if (checkUpdate) {
					MyToast.show(CenterActivity.this, "已是最新版本");
					checkUpdate = false;
				}
				break;
			case 32771:
				if (checkUpdate) {
					MyToast.show(CenterActivity.this, "对不起，检查更新失败！");
					checkUpdate = false;
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		// Dismisses any update dialog before super.onDestroy, while the activity's window still
		// exists.
		if (autoUpdateApk != null) {
			autoUpdateApk.dismissBaseUpdateDialog();
		}
		super.onDestroy();
	}
}
