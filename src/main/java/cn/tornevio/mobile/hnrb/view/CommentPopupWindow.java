/*
 * A bottom popup for writing a comment: an EditText whose text the OK button hands to an
 * ICommentCallback. The draft is kept in the private "commentContent" preferences under the key
 * "content". It is restored when the window is built, written back on every dismiss, and removed
 * only by clearContent. A text watcher rejects two-char emoji inserts and restyles the OK button
 * by text length, and the soft keyboard is toggled once right after construction.
 */
package cn.tornevio.mobile.hnrb.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.listener.ICommentCallback;
import cn.tornevio.mobile.hnrb.util.EmojiFilter;
import cn.tornevio.mobile.hnrb.util.Logcat;

public class CommentPopupWindow extends PopupWindow {

	private Context mContext;
	private View contentView;
	private LayoutInflater mInflater;
	/**
	 * True from the revert setText until the next onTextChanged call, which clears it.
	 */
	private boolean resetText;
	/**
	 * Text as it stood before the latest accepted change; the emoji revert restores it.
	 */
	private String tmp;

	private Button btnOk;
	private EditText etContent;
	private ICommentCallback listener;
	private SharedPreferences contentPreferences;
	private SharedPreferences.Editor editor;

	private String content;

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A two-character insert holding an emoji pair is refused, and the text reverts to
			// the snapshot taken in beforeTextChanged. resetText stops the setText call from
			// re-entering this check and from overwriting the snapshot.
			if (!resetText) {
				// count is how many chars were inserted at start; only a two-char insert, the size
				// of one surrogate pair, is tested, at the offsets it occupies in s.
				if (count == 2) {
					if (EmojiFilter.containsEmoji(s.toString().substring(start, start + 2))) {
						resetText = true;
						etContent.setText(tmp);
						etContent.invalidate();
						if (etContent.getText().length() > 1) {
							Selection.setSelection(etContent.getText(), etContent.getText().length());
						}
						Toast.makeText(mContext, "不支持表情输入", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				resetText = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// 这里的s表示输入框中变化前的内容，count表示被改变的字符数量,如果为0，就表示没有改变,after表示变化后的字符数量，主要用于半路删除或添加的时候
			if (!resetText) {
				tmp = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			// This only sets the style: "a" gets the disabled look and "ab" the enabled one. The
			// click handler sends the text whatever its length.
			if (s.length() >= 2) {
				btnOk.setBackgroundResource(R.drawable.pl_ok_bg_press);
				btnOk.setTextColor(mContext.getResources().getColor(R.color.pl_ok_enable));
			} else {
				btnOk.setBackgroundResource(R.drawable.pl_ok_bg);
				btnOk.setTextColor(mContext.getResources().getColor(R.color.pl_ok_disable));
			}
		}
	};

	public CommentPopupWindow(Context context, ICommentCallback listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		// The preferences must exist before init, because init reads the saved draft from them.
		contentPreferences = mContext.getSharedPreferences("commentContent",
				Context.MODE_PRIVATE);
		init();
	}

	private void init() {

		mInflater = LayoutInflater.from(mContext);
		contentView = mInflater.inflate(R.layout.pop_pinglun, null);
		btnOk = (Button) contentView.findViewById(R.id.btn_ok);
		etContent = (EditText) contentView.findViewById(R.id.edit_content);
		btnOk.setOnClickListener(mOnClickListener);

		// The draft is set before the watcher is attached, so restoring it skips the emoji check
		// and afterTextChanged. For that reason the button style is set here by hand with the same
		// two-char rule.
		content = getContent();
		if (!"".equals(content)) {
			etContent.setText(content);
			etContent.setSelection(content.length());
			if (content.length() >= 2) {
				btnOk.setBackgroundResource(R.drawable.pl_ok_bg_press);
				btnOk.setTextColor(mContext.getResources().getColor(
						R.color.pl_ok_enable));
			}
		}

		etContent.addTextChangedListener(watcher);

		setContentView(contentView);

		// 属性
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setFocusable(true);
		// With focus and outside touch enabled, a tap outside the window closes it.
		setOutsideTouchable(true);
		update();

		// 背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.PopupAnimation);

		contentView.setOnKeyListener(mOnKeyListener);

		// 弹出软键盘
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This runs from a Handler post, after the constructor has returned, on the
				// creating thread's looper. toggleSoftInput flips the keyboard state, so it opens
				// the keyboard only if it is hidden at that moment.
				InputMethodManager imm = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);

	}

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
			}
			// Returning false leaves the back key event unconsumed after the window is dismissed.
			return false;
		}
	};

	private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == 0) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					// 隐藏软键盘
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
			return false;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				content = etContent.getText().toString();
				Logcat.I("评论内容：" + content);
				if (listener != null) {
					// The draft stays stored after sending until clearContent is called.
					listener.addComment(content);
				}

				break;
			default:
				break;
			}
		}
	};

	public void showPopupWindow(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismissPopupWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		// Saves the current text before the window closes so the next instance restores it, then
		// notifies the listener.
		if (etContent != null) {
			content = etContent.getText().toString();
			saveContent();
		}
		if (listener != null) {
			listener.dismiss();
		}
		super.dismiss();
	}

	private String getContent() {
		if (contentPreferences != null) {
			return contentPreferences.getString("content", "");
		}
		return "";
	}

	private void saveContent() {
		if (contentPreferences != null) {
			editor = contentPreferences.edit();
			editor.putString("content", content);
			editor.commit();
		}
	}

	public void clearContent() {
		if (contentPreferences != null) {
			editor = contentPreferences.edit();
			editor.clear();
			editor.commit();
		}
	}
}
