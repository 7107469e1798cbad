/*
 * Shows the help page under the common top bar titled 帮助; both the bar's back button and
 * help_close finish it.
 */
package cn.tornevio.mobile.hnrb.activity.help;

import android.os.Bundle;
import android.view.View;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;

/**
 * 帮助界面：显示应用的使用帮助，点"我知道了"关闭（设置界面以 "settingEnter" 打开）。
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initCommonBar("帮助");
		findViewById(R.id.help_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
