/*
 * Lists official replies in a pull-to-refresh list using DataMethod.getOfficialReplyList, which
 * returns a list at once and also posts a Message to OfficialReplyHandler later. getData merges
 * the returned list right away, and the handler then reconciles the shared list with the page it
 * receives. Pulling down sets isXiala and asks for page 0; pulling up increments pageId, sets
 * isShangla and asks for that page. Each empty or failed result on a pull-up rolls pageId back.
 * Every result clears both flags and ends the refresh animation.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.api.API;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsListParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 官方回复列表
 */
public class OfficialReplyActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private TextView tvTitle;

	private int pageId = 0;
	/**
	 * Parsed from a string constant, so a non-numeric value throws NumberFormatException while the
	 * activity is being built; it sets both the append cap in getData and the trim point in the
	 * handler.
	 */
	private int pageSize = Integer.parseInt(API.API_OFFICIAL_REPLY_SIZE_VALUE);

	private boolean isShangla = false;
	private boolean isXiala = false;

	private PullToRefreshListView mListView;
	private List<NewsListItem> list = new ArrayList<NewsListItem>();

	private WenZhengMainAdapter adapter;
	/**
	 * Fixed class id sent with every request.
	 */
	private int id = API.API_OFFICIAL_REPLY_CLASSID_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_reply);
		init();
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.top_bar_back);
		tvTitle = (TextView) findViewById(R.id.top_bar_title);
		tvTitle.setText("官方回复");
		btnBack.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.official_reply_list);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getRefreshableView().setOverscrollFooter(null);
		mListView.setOnRefreshListener(mOnRefreshListener2);
		mListView.setOnItemClickListener(mOnItemClickListener);

		adapter = new WenZhengMainAdapter(this, list);
		mListView.setAdapter(adapter);

		isXiala = true;
		// Marks the first load as a refresh so that the handler replaces the list with the result.
		mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));

	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(OfficialReplyActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isXiala = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageId++;
			isShangla = true;
			getData();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (list == null || list.size() <= 0)
				return;

			// Reads the tapped item from the list view's adapter by position.
			NewsListItem data = (NewsListItem) parent.getAdapter().getItem(position);
			if (data != null) {
				Intent intent = new Intent(OfficialReplyActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsID", String.valueOf(data.getNewsid()));
				intent.putExtra("classid", String.valueOf(data.getClassId()));
				intent.putExtra("title", String.valueOf(data.getTitle()));
				intent.putExtra("type", data.getIsAtlas());
				intent.putExtra("detailType", 1);
				startActivity(intent);
			}
		}
	};

	private void getData() {
		if (isXiala) {
			// When rows are already shown, a refresh leaves them in place and waits for the
			// handler to replace them; on an empty list, the returned rows fill a new list at
			// once.
			if (list != null && list.size() > 0) {
				DataMethod.getOfficialReplyList(this, id, 0, new Messenger(new OfficialReplyHandler(this)));
			} else {
				// The field now points to a new list, and notifyData hands it to the adapter;
				// later handler calls change this new object.
				list = new ArrayList<NewsListItem>();
				list.addAll(DataMethod.getOfficialReplyList(this, id, 0, new Messenger(new OfficialReplyHandler(this))));
				if (adapter != null)
					adapter.notifyData(list);
			}
		} else {
			// A pull-up requests the current pageId, and the rows returned at once may be appended
			// before the handler's Message arrives.
			List<NewsListItem> temp = DataMethod.getOfficialReplyList(this, id, pageId, new Messenger(new OfficialReplyHandler(this)));
			// Appends the synchronous result only while the list is below the cap for this page.
			// With pageId 1 that means fewer than 40 items. The handler's code 1 path replaces
			// these rows with the page it receives.
			if (temp != null && list.size() < pageSize * (pageId + 1)) {
				list.addAll(temp);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_back:
				finish();
				break;
		}
	}

	/**
	 * Keeps only a weak reference, so a late reply for a collected activity is ignored.
	 */
	static class OfficialReplyHandler extends Handler {
		WeakReference<OfficialReplyActivity> mActivity;

		public OfficialReplyHandler(OfficialReplyActivity activity) {
			mActivity = new WeakReference<OfficialReplyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			OfficialReplyActivity activity = mActivity.get();
			if (activity == null)
				return;

			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
				case RESULT.RESULT_SUCCESS:
					Object object = msg.obj;
					if (object instanceof NewsListParser) {
						NewsListParser parser = (NewsListParser) object;
						List<NewsListItem> tempList = null;
						if (parser != null) {
							if (activity.isXiala) {
								tempList = parser.getNewsList();
								// Refresh replaces the contents and resets paging to page 0; a
								// pull-up drops the rows getData appended for this page, then appends.
								activity.list.clear();
								activity.list.addAll(tempList);
								activity.pageId = 0;
								if (activity.adapter != null)
									activity.adapter.notifyData(activity.list);
							} else {
								tempList = parser.getNewsList();
								// For example, with pageSize 20 and pageId 2, rows past index 39
								// are removed so that only pages 0 and 1 remain, and then the
								// received page is appended, so rows that getData already added
								// for this page are not doubled.
								while (activity.list.size() > activity.pageSize * activity.pageId)
									activity.list.remove(activity.list.size() - 1);
								activity.list.addAll(tempList);
							}
							if (activity.adapter != null)
								activity.adapter.notifyData(activity.list);
						}
					}
					break;

				case RESULT.RESULT_NO_MORE:
					// Rolls back the pull-up increment so the same page is requested again on the
					// next pull; a refresh never moved pageId.
					if (activity.isShangla)
						activity.pageId--;
					MyToast.show(activity, "没有更多了！");
					break;

				case RESULT.RESULT_NO_DATA:
					// A refresh that finds no data keeps the current rows and only shows the
					// message.
					if (activity.isShangla)
						activity.pageId--;
					MyToast.show(activity, errorStr);
					break;

				case RESULT.RESULT_FAIL:
				case RESULT.ERROR:
					if (activity.isShangla)
						activity.pageId--;
					MyToast.show(activity, errorStr);
					break;
			}
			// Only resets the flags and stops the spinner when a pull was pending, so a stray
			// Message leaves the refresh state unchanged.
			if (activity.isShangla || activity.isXiala) {
				activity.isShangla = false;
				activity.isXiala = false;
				activity.mListView.onRefreshComplete();
			}
		}
	}
}
