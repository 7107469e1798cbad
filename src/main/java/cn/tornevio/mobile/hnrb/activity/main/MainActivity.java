/*
 * Runs the home screen: a ViewPager of subscribed columns with a tab row kept in step with it, a
 * dialog of left channels, and buttons to search, the user centre and push messages. On create it
 * shows the cached columns and channels from DataMethod at once and lets DingyueHandler and
 * ChannelHandler replace them with the server's answers. It also receives the login results
 * started by the column fragments and opens the screen each login was for.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.broke.MyBrokeListActivity;
import cn.tornevio.mobile.hnrb.activity.broke.WriteBrokeActivity;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.center.CenterActivity;
import cn.tornevio.mobile.hnrb.activity.push.PushListActivity;
import cn.tornevio.mobile.hnrb.activity.search.SearchActivity;
import cn.tornevio.mobile.hnrb.activity.wenzheng.WriteWenZhengActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;
import cn.tornevio.mobile.hnrb.db.table.LeftChannel;
import cn.tornevio.mobile.hnrb.jsonparser.bean.DingyueListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.LeftChannelParser;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：the subscribed columns as pages with a row of titles, the left channel menu, and the
 * entries to search, the user centre and the push messages.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private LinearLayout tabs;
	private MainFragmentAdapter adapter;

	/**
	 * Replaced as a whole by setColumns, which hands the same list to the adapter.
	 */
	private List<DingyueList> columns = new ArrayList<DingyueList>();
	/**
	 * Channels for the menu dialog; replaced by the cache on create and by ChannelHandler later.
	 */
	private List<LeftChannel> channels = new ArrayList<LeftChannel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = (LinearLayout) findViewById(R.id.main_tabs);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		findViewById(R.id.main_menu).setOnClickListener(this);
		findViewById(R.id.main_search).setOnClickListener(this);
		findViewById(R.id.main_center).setOnClickListener(this);
		findViewById(R.id.main_push).setOnClickListener(this);

		adapter = new MainFragmentAdapter(getSupportFragmentManager(), columns);
		viewPager.setAdapter(adapter);
		// Swiping selects the matching tab and tapping a tab moves the pager, so the two stay in
		// step.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurTab(position);
			}
		});

		// Cached rows are shown at once; the handlers show the server's when they come.
		setColumns(DataMethod.getDingyueList(this, new Messenger(new DingyueHandler(this))));
		// A null cache leaves the empty channel list in place.
		List<LeftChannel> cached = DataMethod.getLeftChannelList(this, new Messenger(new ChannelHandler(this)));
		if (cached != null) {
			channels = cached;
		}
	}

	/**
	 * A null list, as from a missing cache, leaves the current columns and tabs unchanged.
	 */
	private void setColumns(List<DingyueList> list) {
		if (list == null) {
			return;
		}
		columns = list;
		adapter.notifyData(columns);
		// Tabs are rebuilt from scratch on every call, one per column in the same order as the
		// pages.
		tabs.removeAllViews();
		for (int i = 0; i < columns.size(); i++) {
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_item, tabs, false);
			tab.setText(columns.get(i).getClass_cn());
			// Copied to a final local so each click listener keeps its own index.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabs.addView(tab);
		}
		// Re-marks the selected tab, e.g. with 3 tabs and page 1 showing, tab 1 is selected and
		// tabs 0 and 2 are not.
		setCurTab(viewPager.getCurrentItem());
	}

	private void setCurTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
	}

	/** 左侧频道：a link channel opens its page, any other one its column alone. */
	private void showChannels() {
		// Names are listed in channel order, so the chosen index maps straight back to a channel.
		String[] names = new String[channels.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = channels.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.main_channel)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openChannel(channels.get(which));
					}
				}).show();
	}

	private void openChannel(LeftChannel channel) {
		Intent intent;
		if (channel.getType() == 1) {// 链接
			intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("title", channel.getName());
			intent.putExtra("url", channel.getUrl());
			// Passed on so BrowserActivity shows its share button when it is 1.
			intent.putExtra("isShare", channel.getIsShare());
		} else {
			// Any other type opens as a single column: a DingyueList is built from the channel's
			// id and name so CommonLeftActivity gets the same kind of item as a subscribed column.
			DingyueList item = new DingyueList();
			item.setId(channel.getId());
			item.setClass_cn(channel.getName());
			intent = new Intent(this, CommonLeftActivity.class);
			intent.putExtra("item", (Serializable) item);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_menu:
			showChannels();
			break;
		case R.id.main_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.main_center:
			startActivity(new Intent(this, CenterActivity.class));
			break;
		case R.id.main_push:
			startActivity(new Intent(this, PushListActivity.class));
			break;
		default:
			break;
		}
	}

	/** The column fragments start the login with this activity; as in CommonLeftActivity. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays null when no screen should open, e.g. for a failed login or an unknown request
		// code.
		Intent intent = null;
		if (requestCode == RESULT.RESULT_WRITE_WZ_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {//去往问政写帖界面
			intent = new Intent(this, WriteWenZhengActivity.class);
		} else if (requestCode == RESULT.RESULT_MY_WZ_LOGIN && resultCode == RESULT.RESULT_LOGIN_SUCCESS) {//去往我的问政界面
			// My-wenzheng is handed to the fragment, and only when the adapter holds one.
			if (adapter.wenZhengFragment != null) {
				adapter.wenZhengFragment.gotoMyWenzhengList();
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

	static class DingyueHandler extends Handler {
		WeakReference<MainActivity> mActivity;

		DingyueHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = mActivity.get();
			// Only a successful, parsed answer changes the columns; any other result keeps what is
			// shown.
			if (activity != null && msg.arg1 == RESULT.RESULT_SUCCESS && msg.obj instanceof DingyueListParser) {
				activity.setColumns(((DingyueListParser) msg.obj).getList());
			}
		}
	}

	static class ChannelHandler extends Handler {
		WeakReference<MainActivity> mActivity;

		ChannelHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = mActivity.get();
			// 1: changed channels, 3: none left to show.
			if (activity != null && (msg.arg1 == RESULT.RESULT_SUCCESS || msg.arg1 == RESULT.RESULT_NO_DATA) && msg.obj instanceof LeftChannelParser) {
				// Both a success and a no-data answer replace the channel list with the parser's,
				// so the next menu shows what the server sent.
				activity.channels = ((LeftChannelParser) msg.obj).getChannelList();
			}
		}
	}
}
