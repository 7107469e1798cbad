/*
 * Collects a username, which must be a mobile number, and a password typed twice, and checks them
 * locally before sending a registration request through DataMethod.register. The request carries a
 * Messenger wrapping a static handler. That handler receives the result code, hides the progress
 * indicator and shows the returned message. On success it also hands a result code back to the
 * calling screen and closes.
 */
package cn.tornevio.mobile.hnrb.activity.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.jsonparser.bean.RegisterParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;

/**
 * 注册 Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button btnRegister;
    private EditText etUser, etPwd,etPwd2;
    /**
     * These values are re-read from the input fields on every click of the register button.
     */
    private String user, pwd,pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        init();
    }

    private void init() {
        initCommonBar("注册");

        etUser = (EditText) findViewById(R.id.register_username);
        etPwd = (EditText) findViewById(R.id.register_password);
        etPwd2 = (EditText) findViewById(R.id.register_password2);
        btnRegister = (Button) findViewById(R.id.register);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                user = etUser.getText().toString();
                pwd = etPwd.getText().toString();
                pwd2 = etPwd2.getText().toString();
                // Checks run in a fixed order and stop at the first failure, which shows a prompt
                // and focuses the offending field. For example, user "abc" with password "12345"
                // fails the length check before the mobile-number check, so focus goes to the
                // password field.
                if ("".equals(user)) {
                    MyToast.show(this, "请输入用户名");
                    etUser.requestFocus();
                } else if ("".equals(pwd)) {
                    MyToast.show(this, "请输入密码");
                    etPwd.requestFocus();
                } else if ("".equals(pwd2)) {
                    MyToast.show(this, "请输入确认密码");
                    etPwd2.requestFocus();
                } else if (pwd.length() < 6) {
					MyToast.show(this, "密码不能少于6位");
					etPwd.requestFocus();
				}else if (!CommonUtil.isMobile(user)) {
					MyToast.show(this, "请输入正确的手机号");
					etUser.requestFocus();
				}else if (!pwd.equals(pwd2)) {
					MyToast.show(this, "两次密码不一致");
					etPwd2.requestFocus();
				} else {
                    // The progress indicator shown here is dismissed by myHandler when a reply
                    // reaches it.
                    showProgress();
                    DataMethod.register(this, user, pwd, new Messenger(new myHandler(this)));
                }
                break;
            default:
                break;
        }

    }

    /**
     * The handler is static and holds the activity only weakly, so a pending reply does not keep a
     * closed screen alive. If the activity is gone, the reply is dropped.
     */
    static class myHandler extends Handler {
        WeakReference<RegisterActivity> mActivity;

        public myHandler(RegisterActivity activity) {
            mActivity = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.dismissProgress();
            String errorStr = msg.getData().getString("message");
            // arg1 carries the result code and the "message" entry carries the text to show. A
            // success whose obj is not a RegisterParser only dismisses the progress indicator.
            switch (msg.arg1) {
                case RESULT.ERROR:
                case RESULT.RESULT_FAIL:
                    MyToast.show(activity, errorStr);
                    break;
                case RESULT.RESULT_SUCCESS:
                    Object object = msg.obj;
                    if (object instanceof RegisterParser) {
                        MyToast.show(activity, errorStr);
                        // The caller receives RESULT_REGISTER_SUCCESS as the result code in its
                        // onActivityResult.
                        activity.setResult(RESULT.RESULT_REGISTER_SUCCESS);
                        activity.finish();
                    }
                    break;
            }
        }
    }

}
