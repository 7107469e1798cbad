/*
 * A base live-room screen. It reads the room's ids, texts and status from the intent and fills a
 * header that subclasses can extend through addContentView. It pages between a live fragment and a
 * comment fragment that both receive the same classid and id. Public setters update the title,
 * status, description, host, favourite state and share picture after creation, and the share
 * action sends the current title, description and share picture. Commenting and favouriting check
 * the login first, resume through onActivityResult after a successful login, and report back
 * through static handlers that update the screen.
 */
package cn.tornevio.mobile.hnrb.activity.zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;

import syderix.UmShare;

/**
 * 直播间：头部（主持人、状态、简介和子类的内容），直播与互动两页，底部评论框、收藏和分享。
 */
public class ZhiBoActivity extends FragmentActivity implements View.OnClickListener {

	private static final int LOGIN_COMMENT_REQUEST_CODE = 30020;// 评论跳到登陆界面
	private static final int LOGIN_FAV_REQUEST_CODE = 30021;// 收藏跳到登陆界面

	/**
	 * title, absContent and sharepic start from the intent; setTitle, setContent and setSharepic
	 * replace them, and share sends the current values.
	 */
	private String title, url, pic, absContent, sharepic;
	/**
	 * dtype is passed as the type in favourite requests, and statusdirect indexes the zhibo_status
	 * array.
	 */
	private int id, classid, dtype, statusdirect;
	private boolean isShoucang = false;

	private LinearLayout upView;
	private TextView tvTitle, tvHost, tvStatu, tvContent, tabLive, tabComment;
	private EditText etComment;
	private Button btnFav;
	private ViewPager viewPager;
	private LiveFragment liveFragment;
	private CommentFragment commentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		id = intent.getIntExtra("id", 0);
		classid = intent.getIntExtra("classid", 0);
		url = intent.getStringExtra("url");
		pic = intent.getStringExtra("pic");
		absContent = intent.getStringExtra("absContent");
		dtype = intent.getIntExtra("dtype", 0);
		statusdirect = intent.getIntExtra("statusdirect", 0);
		// The share picture is the list picture until setSharepic supplies a non-empty one.
		sharepic = pic;
		init();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.common_title);
		findViewById(R.id.common_back).setOnClickListener(this);
		Button btnShare = (Button) findViewById(R.id.common_other);
		btnShare.setText(R.string.zhibo_share);
		btnShare.setOnClickListener(this);
		upView = (LinearLayout) findViewById(R.id.zhibo_upview);
		tvHost = (TextView) findViewById(R.id.zhibo_host);
		tvStatu = (TextView) findViewById(R.id.zhibo_status);
		tvContent = (TextView) findViewById(R.id.zhibo_content);
		tabLive = (TextView) findViewById(R.id.zhibo_tab_live);
		tabComment = (TextView) findViewById(R.id.zhibo_tab_comment);
		etComment = (EditText) findViewById(R.id.zhibo_comment_edit);
		btnFav = (Button) findViewById(R.id.zhibo_fav);
		viewPager = (ViewPager) findViewById(R.id.zhibo_viewpager);
		tabLive.setOnClickListener(this);
		tabComment.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		findViewById(R.id.zhibo_comment_send).setOnClickListener(this);

		// 子类的内容（视频、图文）加在头部
		View contentView = addContentView();
		// The subclass view goes into the header before the header texts are set; the base class
		// adds nothing.
		if (contentView != null) {
			upView.addView(contentView);
		}
		setTitle(title, true);
		setStatu(statusdirect, true);
		setContent(absContent, true);
		// The host line starts hidden with an empty name.
		setHost("", false);

		// Both fragments are created once and kept in fields so the handlers can reach
		// commentFragment; getItem returns these same instances.
		liveFragment = new LiveFragment();
		liveFragment.setArguments(getArgs(getString(R.string.zhibo_tab_live)));
		commentFragment = new CommentFragment();
		commentFragment.setArguments(getArgs(getString(R.string.zhibo_tab_comment)));
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? liveFragment : commentFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		// Swiping updates the tab highlight, while a tab tap sets both the page and the highlight
		// directly.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
	}

	/**
	 * Each fragment gets its label under "arg" plus the room's classid and id.
	 */
	private Bundle getArgs(String arg) {
		Bundle bundle = new Bundle();
		bundle.putString("arg", arg);
		bundle.putInt("classid", classid);
		bundle.putInt("id", id);
		return bundle;
	}

	/**
	 * Every tab change shows the header again, undoing hideUpview.
	 */
	private void selectTab(int position) {
		tabLive.setSelected(position == 0);
		tabComment.setSelected(position == 1);
		showUpView();
	}

	/**
	 * 子类返回加到头部的内容，基类没有
	 */
	public View addContentView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.common_other:
			// The last argument is true only when this screen is the video subclass.
			new UmShare(this, title, absContent, url, sharepic, this instanceof VideoZhiBoActivity).share();
			break;
		case R.id.zhibo_tab_live:
			viewPager.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.zhibo_tab_comment:
			viewPager.setCurrentItem(1);
			selectTab(1);
			break;
		case R.id.zhibo_comment_send:
			sendComment();
			break;
		case R.id.zhibo_fav:
			shoucang();
			break;
		default:
			break;
		}
	}

	private void sendComment() {
		// The login is checked before the text, so a logged-out user's typed comment stays in the
		// box and onActivityResult sends it after login.
		if (!SharedPreferencesTools.isLogin(this)) {
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_COMMENT_REQUEST_CODE);
			return;
		}
		String content = etComment.getText().toString().trim();
		// Only empty text is rejected, so a single character is sent.
		if ("".equals(content)) {
			MyToast.show(this, getString(R.string.zhibo_comment_empty));
			return;
		}
		DataMethod.addLiveComment(this, String.valueOf(classid), String.valueOf(id), content,
				new Messenger(new AddCommentHandler(this)));
	}

	private void shoucang() {
		if (!SharedPreferencesTools.isLogin(this)) {
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_FAV_REQUEST_CODE);
			return;
		}
		// The current state picks the action, and the handler receives the opposite state, which
		// it applies only on success.
		DataMethod.addOrDelCollect(this, classid, id, dtype, isShoucang ? "del_news_store" : "set_news_store",
				new Messenger(new CollectHandler(this, !isShoucang)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功（30002）后接着评论或收藏
		if (resultCode == RESULT.RESULT_LOGIN_SUCCESS) {
			if (requestCode == LOGIN_COMMENT_REQUEST_CODE) {
				sendComment();
			} else if (requestCode == LOGIN_FAV_REQUEST_CODE) {
				shoucang();
			}
		}
	}

	public void setTitle(String title, boolean isShow) {
		// An empty title keeps the previous one, but the visibility is still applied.
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
			tvTitle.setText(title);
		}
		tvTitle.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void setStatu(int statu, boolean isShow) {
		String[] status = getResources().getStringArray(R.array.zhibo_status);
		// Out-of-range statuses fall back to the first entry; with three entries, for example, a
		// status of 5 or -1 shows status[0].
		tvStatu.setText(status[statu >= 0 && statu < status.length ? statu : 0]);
		tvStatu.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setContent(String content, boolean isShow) {
		if (!TextUtils.isEmpty(content)) {
			// The new description also becomes the text that share sends.
			absContent = content;
			tvContent.setText(content);
		}
		tvContent.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setHost(String host, boolean isShow) {
		// host is formatted into the zhibo_host string even while the line is hidden.
		tvHost.setText(getString(R.string.zhibo_host, host));
		tvHost.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void isShoucang(int isStore) {
		// Only 1 counts as favourited; the button's selected state and label follow the flag.
		isShoucang = isStore == 1;
		btnFav.setSelected(isShoucang);
		btnFav.setText(isShoucang ? R.string.zhibo_fav_done : R.string.zhibo_fav);
	}

	public void setSharepic(String sharepic) {
		if (!TextUtils.isEmpty(sharepic)) {
			this.sharepic = sharepic;
		}
	}

	public void hideUpview() {
		upView.setVisibility(View.GONE);
	}

	public void showUpView() {
		upView.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the activity weakly, like the favourite handler, so replies to a closed screen are
	 * ignored.
	 */
	static class AddCommentHandler extends Handler {
		WeakReference<ZhiBoActivity> mActivity;

		AddCommentHandler(ZhiBoActivity activity) {
			mActivity = new WeakReference<ZhiBoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ZhiBoActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			MyToast.show(activity, msg.getData().getString("message"));
			if (msg.arg1 == RESULT.RESULT_SUCCESS) {
				// 评论成功：清空评论框，切到互动页并立即取新评论
				activity.etComment.setText("");
				activity.viewPager.setCurrentItem(1);
				activity.selectTab(1);
				CommentFragment fragment = activity.commentFragment;
				fragment.refreshHandler.removeCallbacks(fragment.refreshRunnable);
				fragment.getData();
			}
		}
	}

	static class CollectHandler extends Handler {
		WeakReference<ZhiBoActivity> mActivity;
		boolean isFav;

		CollectHandler(ZhiBoActivity activity, boolean isFav) {
			mActivity = new WeakReference<ZhiBoActivity>(activity);
			this.isFav = isFav;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ZhiBoActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			MyToast.show(activity, msg.getData().getString("message"));
			if (msg.arg1 == RESULT.RESULT_SUCCESS) {
				// isShoucang(int) updates both the flag and the button's look.
				activity.isShoucang(isFav ? 1 : 0);
			}
		}
	}
}
