/*
 * Shows push messages in a list that can be pulled from either end: a pull-down reloads page 0 and
 * replaces the rows, and a pull-up asks for the next page and appends it. Each request goes to
 * DataMethod.getPushList with a Messenger wrapping a new getPushListHandler. The handler reads
 * isXiala and isShangla to choose between replacing and appending, steps pageId back when a page
 * cannot be loaded, and then clears both flags and ends the refresh. Tapping a row passes that
 * row's item to IntentUtil.
 */
package cn.tornevio.mobile.hnrb.activity.push;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.main.MainListFragmentAdapter;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.PushListParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.IntentUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private MainListFragmentAdapter adapter;
	/**
	 * The adapter is built on this same list object, so the handler changes it in place and then
	 * notifies the adapter.
	 */
	private List<NewsListItem> list = new ArrayList<NewsListItem>();
	private int totalPages = -1;
	/**
	 * Zero-based index of the last requested page. It is raised before a pull-up request and
	 * lowered again if that page fails or does not exist.
	 */
	private int pageId = 0;
	// pull-up (load more) in progress
	private boolean isShangla = false;
	// pull-down (refresh) in progress
	private boolean isXiala = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_list);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		initCommonBar("消息");
		mListView = (PullToRefreshListView) findViewById(R.id.push_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MainListFragmentAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.getRefreshableView().setOverscrollFooter(null);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The flag is set before refreshing starts, so the first response is handled as a
		// pull-down: pageId is reset to 0 and the list is replaced.
		isXiala = true;
		mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));

	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isXiala = true;
			getPushListData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: after the first load pageId is 0, and a pull-up asks for page 1. If that
			// fails, the handler sets it back to 0, so the next pull-up asks for page 1 again.
			pageId++;
			isShangla = true;
			getPushListData();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on an empty list does nothing. The item is taken from the parent's adapter, so
			// the position is resolved by whatever adapter the ListView holds.
			if (list != null && list.size() > 0) {
				Object object = parent.getAdapter().getItem(position);
				IntentUtil.startIntent(PushListActivity.this, object, -1);
			}
		}
	};

	private void getPushListData() {
		// A pull-down always asks for the first page, however many pages are loaded.
		if (isXiala) {
			pageId = 0;
		}
		// Each request gets its own handler. It holds the activity only weakly, so a reply that
		// arrives after the activity is gone is dropped.
		DataMethod.getPushList(this, pageId, new Messenger(new getPushListHandler(this)));
	}

	static class getPushListHandler extends Handler {
		WeakReference<PushListActivity> mActivity;

		public getPushListHandler(PushListActivity activity) {
			mActivity = new WeakReference<PushListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PushListActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			String errorStr = msg.getData().getString("message");
			// arg1 carries the result code, and the bundle's "message" entry holds the text shown
			// on failure.
			switch (msg.arg1) {
				case RESULT.ERROR:
				case RESULT.RESULT_FAIL:
				case RESULT.RESULT_NO_DATA:
					// Only a pull-up raised pageId, so only a pull-up is rolled back.
					if (activity.isShangla) {
						activity.pageId--;
					}
					MyToast.show(activity, errorStr);
					break;
				case RESULT.RESULT_SUCCESS:
					Object object = msg.obj;
					if (object instanceof PushListParser) {
						PushListParser parser = (PushListParser) object;
						if (parser != null) {
							if (activity.isXiala) {
								activity.list.clear();
								activity.list.addAll(parser.getPushList());
								activity.pageId = 0;
								if (activity.adapter != null) {
									activity.adapter.notifyData(activity.list);
								}
							} else {
								activity.list.addAll(parser.getPushList());
							}
							if (activity.adapter != null) {
								activity.adapter.notifyData(activity.list);
							}
						}
					}
					break;
				case RESULT.RESULT_NO_MORE:
					// no more pages
					activity.pageId--;
					activity.totalPages = activity.pageId;
					MyToast.show(activity, "没有更多了！");
					break;
			}
			// Both flags are cleared after every reply, so the next gesture starts fresh, and
			// onRefreshComplete hides the loading indicator.
			if (activity.isShangla || activity.isXiala) {
				activity.isShangla = false;
				activity.isXiala = false;
				activity.mListView.onRefreshComplete();
			}
		}
	}
}
