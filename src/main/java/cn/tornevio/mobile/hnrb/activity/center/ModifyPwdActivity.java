/*
 * Lets a logged-in user change their password through old, new and confirm fields, with the common
 * bar's spare button restyled as the confirm button. A click validates locally, then calls
 * DataMethod.changePWD with a Messenger around modifyPwdHandler. The handler dismisses progress
 * and toasts the returned message, and on success it clears all three fields. The activity stays
 * open afterwards.
 */
package cn.tornevio.mobile.hnrb.activity.center;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;

/**
 *  修改密码
 *
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText etOld, etNew, etNew2;
	private Button btnOk;
	private String oldPwd, newPwd, newPwd2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		init();
	}
	private void init() {
		
		initCommonBar("重设密码");
		
		// The common bar's spare button is restyled as a transparent text button and made visible
		// here.
		btnOk = (Button) findViewById(R.id.common_other);
		etOld = (EditText) findViewById(R.id.account_old_pwd);
		etNew = (EditText) findViewById(R.id.account_new_pwd);
		etNew2 = (EditText) findViewById(R.id.account_new_pwd2);
		
		btnOk.setText("确定");
		btnOk.setTextColor(getResources().getColor(R.color.btn_defult_bg));
		btnOk.setTextSize(20);
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_other:
			oldPwd = etOld.getText().toString();
			newPwd = etNew.getText().toString();
			newPwd2 = etNew2.getText().toString();
			// The checks run in order and stop at the first failure. New "abc12" with confirm
			// "abc12" fails the length rule before any match test. New "abcdef" with confirm
			// "abcdeg" gives the mismatch toast and focuses the confirm field. The old password
			// has no length rule.
			if (TextUtils.isEmpty(oldPwd)) {
				MyToast.show(this, "请输入原密码");
				etOld.requestFocus();
			}else if (TextUtils.isEmpty(newPwd)) {
				MyToast.show(this, "请输入新密码");
				etNew.requestFocus();
			}else if (TextUtils.isEmpty(newPwd2)) {
				MyToast.show(this, "请输入确认密码");
				etNew2.requestFocus();
			}else if (newPwd.length() < 6) {
				MyToast.show(this, "密码不能少于6位");
				etNew.requestFocus();
			}else if (!newPwd.equals(newPwd2)) {
				MyToast.show(this, "修改密码不一致");
				etNew2.requestFocus();
			}else {
				showProgress();
				// Progress is shown before the request; modifyPwdHandler dismisses it on any reply
				// while the activity is still reachable.
				DataMethod.changePWD(this, oldPwd, newPwd, new Messenger(new modifyPwdHandler(this)));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static with a weak reference, so a late reply does nothing once the activity has been
	 * collected.
	 */
	static class modifyPwdHandler extends Handler {
		WeakReference<ModifyPwdActivity> mActivity;
		
		public modifyPwdHandler(ModifyPwdActivity activity) {
			mActivity = new WeakReference<ModifyPwdActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ModifyPwdActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.dismissProgress();
			
			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
				case RESULT.ERROR:
				case RESULT.RESULT_FAIL:
					MyToast.show(activity, errorStr);
					break;
				case RESULT.RESULT_SUCCESS:
						// On success all three fields are cleared, so another change needs every
						// field entered again.
						MyToast.show(activity, errorStr);
						activity.etOld.setText("");
						activity.etNew.setText("");
						activity.etNew2.setText("");
					break;
				default:
					break;
			}
		}
	};
}
