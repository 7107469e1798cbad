/*
 * Lists the logged-in user's own tips as a paged pull-to-refresh list, reusing BrokeFragment's
 * adapter and row click listener, with a notice for when there are none. Each pull calls getData,
 * which requests a page with status BrokeFragment.STATUS_MY and gets the answer through a
 * Messenger around MyBrokeHandler. The handler keeps the same pageId and flag bookkeeping as the
 * column's, and also shows or hides the empty notice.
 */
package cn.tornevio.mobile.hnrb.activity.broke;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.BrokeListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BrokeListParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的爆料: the logged-in user's tips with their status, paged.
 */
public class MyBrokeListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private TextView tvEmpty;
	private BrokeFragment.BrokeAdapter adapter;
	/**
	 * The one list shared with the adapter and the click listener; it is only cleared and appended
	 * to.
	 */
	private List<BrokeListItem> list = new ArrayList<BrokeListItem>();
	private int pageId = 0;
	private boolean isShangla = false;
	private boolean isXiala = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_broke_list);
		initCommonBar(getString(R.string.broke_my));
		tvEmpty = (TextView) findViewById(R.id.my_broke_empty);
		// Hidden until a pull-down comes back with no data.
		tvEmpty.setVisibility(View.GONE);
		mListView = (PullToRefreshListView) findViewById(R.id.my_broke_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isXiala = true;
				getData();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageId++;
				isShangla = true;
				getData();
			}
		});
		mListView.setOnItemClickListener(new BrokeFragment.BrokeItemClick(list));
		adapter = new BrokeFragment.BrokeAdapter(this, list);
		mListView.setAdapter(adapter);
		// Marks the first refresh as a pull-down so page 0 is asked for and the list replaced.
		isXiala = true;
		mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));
	}

	private void getData() {
		// isXiala forces page 0; otherwise the page set by the last pull-up is sent.
		DataMethod.getBrokeList(this, isXiala ? 0 : pageId, BrokeFragment.STATUS_MY, new Messenger(new MyBrokeHandler(this)));
	}

	private static class MyBrokeHandler extends Handler {
		WeakReference<MyBrokeListActivity> mActivity;

		private MyBrokeHandler(MyBrokeListActivity activity) {
			mActivity = new WeakReference<MyBrokeListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyBrokeListActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			String message = msg.getData().getString("message");
			switch (msg.arg1) {
			case RESULT.RESULT_SUCCESS:
				if (msg.obj instanceof BrokeListParser) {
					if (activity.isXiala) {
						activity.list.clear();
						activity.pageId = 0;
					}
					activity.list.addAll(((BrokeListParser) msg.obj).getBrokeList());
					activity.adapter.notifyDataSetChanged();
					// Any rows received hide the empty notice again.
					activity.tvEmpty.setVisibility(View.GONE);
				}
				break;
			case RESULT.RESULT_NO_DATA:
				// Only an empty pull-down shows the notice and breaks out; an empty pull-up goes
				// on into the default branch, which lowers pageId and shows the toast.
				if (activity.isXiala) {
					activity.list.clear();
					activity.adapter.notifyDataSetChanged();
					activity.tvEmpty.setVisibility(View.VISIBLE);
					break;
				}
			default:
				// Undoes the pull-up increment so the same page is asked for next time.
				if (activity.isShangla) {
					activity.pageId--;
				}
				MyToast.show(activity, msg.arg1 == RESULT.RESULT_NO_MORE ? "没有更多了！" : message);
				break;
			}
			// Reset on every outcome, then the refresh indicator is stopped.
			activity.isShangla = false;
			activity.isXiala = false;
			activity.mListView.onRefreshComplete();
		}
	}
}
