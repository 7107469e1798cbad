/*
 * Sends the text typed in the feedback box through DataMethod.feedback and reacts to the reply on
 * the main thread. A tap on the title-bar button checks the text, shows the progress dialog and
 * sends the text. feedBackHandler later hides the dialog, toasts the reply's message and closes
 * the screen on success.
 */
package cn.tornevio.mobile.hnrb.activity.setting;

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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private String content = "";
	private Button btnSend;

	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		init();
	}

	private void init() {
		initCommonBar("意见反馈");
		btnSend = (Button) findViewById(R.id.common_other);
		btnSend.setText("发送");
		btnSend.setTextColor(getResources().getColor(R.color.btn_defult_bg));
		btnSend.setVisibility(View.VISIBLE);
		etContent = (EditText) findViewById(R.id.feedback_content);

		btnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_other:
			content = etContent.getText().toString();
			// TextUtils.isEmpty is true only for null or a zero-length string, so text made only
			// of spaces is still sent.
			if (TextUtils.isEmpty(content)) {
				MyToast.show(this, "请说点什么吧...");
				etContent.requestFocus();
			} else {
				showProgress();
				DataMethod.feedback(FeedbackActivity.this, content,
						new Messenger(new feedBackHandler(FeedbackActivity.this)));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The handler is static and holds the activity weakly, so a pending reply does not keep a
	 * closed screen alive; a reply that arrives after the activity is collected is dropped.
	 */
	static class feedBackHandler extends Handler {

		WeakReference<FeedbackActivity> mActivity;

		private feedBackHandler(FeedbackActivity activity) {
			mActivity = new WeakReference<FeedbackActivity>(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FeedbackActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.dismissProgress();
			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
			case RESULT.RESULT_SUCCESS:
				activity.finish();
				break;
			case RESULT.RESULT_FAIL:
			default:
				break;
			}
			// The toast runs for success and failure alike and shows whatever message the reply
			// carries.
			MyToast.show(activity, errorStr);
		}
	}

}
