/*
 * Takes a username and password, checks them locally, and sends them through DataMethod.login with
 * a Messenger around a loginHandler. The handler closes the progress indicator; on success with a
 * RegisterParser payload, it returns RESULT_LOGIN_SUCCESS to the caller and finishes. The register
 * button starts RegisterActivity for a result, and a registration success is passed up as the same
 * login result. The forgot-password button shows a popup that opens the dialer when tapped, and
 * hideRunnable closes it after two seconds.
 */
package cn.tornevio.mobile.hnrb.activity.center;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.jsonparser.bean.RegisterParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;

/**
 *  登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLogin, btnRegister, btnForgot;
	private EditText etUser, etPwd;
	private String user, pwd;
	private PopupWindow mPopupWindow;
	
	/**
	 * Second element of CommonUtil.getScreen; used only to lift the forgot-password popup by an
	 * eighth of it from the bottom.
	 */
	private int screenHeight = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		screenHeight = CommonUtil.getScreen(this)[1];
		init();
	}
	
	private void init() {
		initCommonBar("登录");
		
		etUser = (EditText) findViewById(R.id.login_username);
		etPwd = (EditText) findViewById(R.id.login_password);
		btnLogin = (Button) findViewById(R.id.login);
		btnRegister = (Button) findViewById(R.id.to_register);
		btnForgot = (Button) findViewById(R.id.login_forgot);
		
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForgot.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login:
			user = etUser.getText().toString();
			pwd = etPwd.getText().toString();
			// The checks run in order and stop at the first failure, which toasts and focuses that
			// field. For example, user "a" with password "12345" fails the length check (5 < 6).
			// The username has no length rule.
			if ("".equals(user)) {
				MyToast.show(this, "请输入用户名");
				etUser.requestFocus();
			}else if ("".equals(pwd)) {
				MyToast.show(this, "请输入密码");
				etPwd.requestFocus();
			}else if (pwd.length() < 6) {
				MyToast.show(this, "密码不能少于6位");
				etPwd.requestFocus();
			}else {
				// Progress is shown before the request; the handler dismisses it for any reply, as
				// long as the activity can still be reached.
				showProgress();
				// The Messenger wraps a static handler that holds the activity only weakly, so a
				// reply arriving after the activity is gone is dropped.
				DataMethod.login(this, user, pwd, new Messenger(new loginHandler(this)));
			}
			break;
		case R.id.login_forgot:
			forgotPassword();
			break;
		case R.id.to_register:
			intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, RESULT.RESULT_REGISTER);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT.RESULT_REGISTER && resultCode == RESULT.RESULT_REGISTER_SUCCESS) {
			// Registration logs the user in, so it is passed on as a completed login (30002), the
			// result every caller waits for.
			setResult(RESULT.RESULT_LOGIN_SUCCESS);
			finish();
		}
	}
	
	/**
	 *  忘记密码
	 */
	private void forgotPassword() {
		// Builds the popup from the toast layout, with HTML-coloured text.
		View view = LayoutInflater.from(this).inflate(R.layout.my_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast);
		tv.setTextSize(16);
		String str = "<font color=\"#FFFFFF\">请联系客服 </font>" +
				"<font color=\"#2e99e8\">0000-12345678</font>" +
				"<font color=\"#FFFFFF\"> 重置密码！</font>";
		tv.setText(Html.fromHtml(str));
		// A tap opens the dialer with ACTION_DIAL and then closes the popup. If no dialer exists,
		// the exception is caught and the popup stays until hideRunnable runs.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri telUri = Uri.parse("tel:000012345678");
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
					mPopupWindow.dismiss();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setContentView(view);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation((View) findViewById(R.id.login_main), Gravity.BOTTOM, 0, screenHeight/8);
		// Any hide still pending from an earlier tap is removed before the new 2000 ms one is
		// posted, so each popup gets a full two seconds.
		if (hideHandler != null) {
			hideHandler.removeCallbacks(hideRunnable);
		}
		hideHandler.postDelayed(hideRunnable, 2000);
	}
	
	
	// 设置popWindow的倒计时
	private Handler hideHandler = new Handler();
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Dismisses only if the popup is still showing, so one already closed by the dial tap
			// is left alone.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	};
	
	static class loginHandler extends Handler {
		WeakReference<LoginActivity> mActivity;

		public loginHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.dismissProgress();

			// The text under the "message" key is shown on error, on failure and on success alike.
			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
				case RESULT.ERROR:
				case RESULT.RESULT_FAIL:
					MyToast.show(activity, errorStr);
					break;
					
				case RESULT.RESULT_SUCCESS:
					Object object = msg.obj;
					// Only a RegisterParser payload completes the login. Any other success payload
					// leaves the screen open with progress dismissed.
					if (object instanceof RegisterParser) {
						MyToast.show(activity, errorStr);
						activity.setResult(RESULT.RESULT_LOGIN_SUCCESS);
						activity.finish();
					}
					break;
				default:
					break;
			}
		}
	};
}
