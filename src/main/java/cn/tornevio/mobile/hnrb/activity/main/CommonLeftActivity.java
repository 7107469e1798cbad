/*
 * Hosts a single channel screen picked from the DingyueList passed in the intent extra "item",
 * under a top bar with the channel's class_cn title and a back button. The channel id selects the
 * fragment type, and the item is handed on as the fragment argument "map". Login results started
 * from the hosted screens also come back here, and on success the screen the login was for is
 * opened.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.broke.BrokeFragment;
import cn.tornevio.mobile.hnrb.activity.broke.MyBrokeListActivity;
import cn.tornevio.mobile.hnrb.activity.broke.WriteBrokeActivity;
import cn.tornevio.mobile.hnrb.activity.newspaper.NewspaperFragment;
import cn.tornevio.mobile.hnrb.activity.wenzheng.WenZhengFragment;
import cn.tornevio.mobile.hnrb.activity.wenzheng.WriteWenZhengActivity;
import cn.tornevio.mobile.hnrb.api.API;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;

public class CommonLeftActivity extends FragmentActivity implements View.OnClickListener{

	private LinearLayout topBar;
	private Button btnBack;
	private TextView tvTitle;

	private Fragment fragment;
	private FragmentTransaction transaction;

	private String title;
	private DingyueList item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		// Recreated from saved state, the fragment manager has already restored the fragment.
		if (savedInstanceState == null) {
			transaction = getSupportFragmentManager().beginTransaction();
		}
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		item = (DingyueList) getIntent().getSerializableExtra("item");
		if (item != null) {
			title = item.getClass_cn();
		}

		topBar = (LinearLayout) findViewById(R.id.common_top_bar);
		btnBack = (Button) findViewById(R.id.top_bar_back);
		tvTitle = (TextView) findViewById(R.id.top_bar_title);

		tvTitle.setText(title);
		btnBack.setOnClickListener(this);

		// WZ_ID, BROKE_ID and NEWSPAPER_ID get their own fragments; every other channel gets a
		// MainListFragment.
		switch (item.getId()) {
		case API.WZ_ID://问政
			fragment = new WenZhengFragment();
			break;
		case API.BROKE_ID://报料
			fragment = new BrokeFragment();
			break;
		case API.NEWSPAPER_ID://报纸
			fragment = new NewspaperFragment();
			break;
		default:
			fragment = new MainListFragment();
			break;
		}

		// A transaction exists only on first creation; after recreation the restored fragment is
		// looked up by its container id, so fragment still refers to the one on screen for
		// onActivityResult.
		if (fragment != null && transaction != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", item);
			fragment.setArguments(bundle);

			transaction.add(R.id.news_list_fragment, fragment).commit();
			// The fragment is marked visible here because no pager sets the hint for it.
			fragment.setUserVisibleHint(true);
		} else {
			fragment = getSupportFragmentManager().findFragmentById(R.id.news_list_fragment);
			fragment.setUserVisibleHint(true);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_bar_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The super call lets FragmentActivity pass results on to fragments that started them.
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code leads somewhere only when resultCode is RESULT_LOGIN_SUCCESS; any
		// other pair does nothing.
		Intent intent = null;
		if (requestCode == RESULT.RESULT_WRITE_WZ_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {//去往问政写帖界面
			intent = new Intent(this, WriteWenZhengActivity.class);
		} else if (requestCode == RESULT.RESULT_MY_WZ_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {//去往我的问政界面
			// This case hands over to the hosted fragment instead of starting an activity.
			if (fragment != null) {
				((WenZhengFragment)fragment).gotoMyWenzhengList();
			}
		} else if (requestCode == RESULT.RESULT_WRITE_BROKE_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {//去往我要爆料界面
			intent = new Intent(this, WriteBrokeActivity.class);
		} else if (requestCode == RESULT.RESULT_MY_BROKE_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {//去往我的爆料界面
			intent = new Intent(this, MyBrokeListActivity.class);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
