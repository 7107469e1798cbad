/*
 * Shows the user's own submissions in a pull-to-refresh list, fetched page by page through
 * DataMethod.getMyWZList, with each result coming back as a Message to MyWenzhengHandler. Pulling
 * down sets isXiala and asks for page 0; pulling up increments pageId, sets isShangla and asks for
 * that page. The handler reads these flags to decide whether to replace or append to the shared
 * list and whether to roll pageId back, then clears both flags and ends the refresh animation.
 * When a refresh finds no data, an empty-state panel replaces the list, and tapping it opens the
 * writing screen.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.MyWenzhengListParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的问政列表
 */
public class MyWenZhengListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the launching Intent, or -1 if the extra is absent, and passed unchanged to every
	 * request.
	 */
	private int classid = 0;
	private Button btnBack, btnEdit;
	private TextView tvTitle;
	private LinearLayout llNoWenZheng;

	private int totalPages = -1;
	/**
	 * Zero-based page index of the latest pull-up; a successful refresh resets it to 0.
	 */
	private int pageId = 0;

	/**
	 * These flags mark which kind of request is in flight; the handler uses them to choose between
	 * replace and append and to undo the pageId step, then clears both.
	 */
	private boolean isShangla = false;
	private boolean isXiala = false;

	private PullToRefreshListView mListView;
	/**
	 * This list is shared by the adapter and the handler; the handler changes it in place and then
	 * calls notifyData.
	 */
	private List<NewsListItem> list = new ArrayList<NewsListItem>();

	private WenZhengMainAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wenzheng_list);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		classid = this.getIntent().getIntExtra("classid", -1);

		btnBack = (Button) findViewById(R.id.top_bar_back);
		btnEdit = (Button) findViewById(R.id.top_bar_other);
		tvTitle = (TextView) findViewById(R.id.top_bar_title);
		btnBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.tousu_my));
		btnEdit.setText("编辑");

		llNoWenZheng = (LinearLayout) findViewById(R.id.my_wenzheng_no);
		llNoWenZheng.setOnClickListener(this);
		llNoWenZheng.setVisibility(View.GONE);

		mListView = (PullToRefreshListView) findViewById(R.id.my_wenzheng_list);
		mListView.setVisibility(View.VISIBLE);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getRefreshableView().setOverscrollFooter(null);
		mListView.setOnRefreshListener(mOnRefreshListener2);
		mListView.setOnItemClickListener(mOnItemClickListener);

		adapter = new WenZhengMainAdapter(this, list);
		mListView.setAdapter(adapter);

		// Marks the first load as a refresh so that its result replaces the list instead of being
		// appended.
		isXiala = true;
		mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(MyWenZhengListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isXiala = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Incremented before the request; the no-data and failure paths in the handler undo
			// it, so the next pull-up asks for the same page again.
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

			// Uses the row id as the index into list.
			NewsListItem data = list.get((int) id);
			if (data != null) {
				Intent intent = new Intent(MyWenZhengListActivity.this, NewsDetailActivity.class);
				// Ids and title are sent as strings, the atlas flag as it is, and detailType is
				// always 1.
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
			// A refresh always requests page 0 whatever pageId holds; each request gets a new
			// Messenger wrapping a new handler.
			DataMethod.getMyWZList(this, classid, 0, 0, 0, new Messenger(new MyWenzhengHandler(this)));
		} else {
			DataMethod.getMyWZList(this, classid, 0, 0, pageId, new Messenger(new MyWenzhengHandler(this)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_back:
				MyWenZhengListActivity.this.finish();
				break;

			case R.id.my_wenzheng_no:
				Intent intent = new Intent(MyWenZhengListActivity.this, WriteWenZhengActivity.class);
				startActivity(intent);
				// Finishes after opening the writer, so Back from the writer skips this screen.
				finish();
				break;
		}
	}

	/**
	 * Holds the activity weakly, so a reply that arrives after the activity has been collected is
	 * dropped and does not keep it alive.
	 */
	private static class MyWenzhengHandler extends Handler {
		WeakReference<MyWenZhengListActivity> mActivity;

		private MyWenzhengHandler(MyWenZhengListActivity activity) {
			mActivity = new WeakReference<MyWenZhengListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			MyWenZhengListActivity activity = mActivity.get();
			if (activity == null)
				return;

			// Error text taken from the "message" entry of the Bundle; it is shown in the no-data
			// and failure toasts.
			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
				case RESULT.RESULT_SUCCESS:
					// Any successful result brings back the list and hides the empty panel.
					activity.mListView.setVisibility(View.VISIBLE);
					activity.llNoWenZheng.setVisibility(View.GONE);
					Object object = msg.obj;
					if (object instanceof MyWenzhengListParser) {
						MyWenzhengListParser parser = (MyWenzhengListParser) object;
						List<NewsListItem> tempList = null;
						if (parser != null) {
							// A refresh replaces the rows and resets paging; a pull-up appends the
							// received page to the rows already shown.
							if (activity.isXiala) {
								tempList = parser.getMyWZList();
								activity.list.clear();
								activity.list.addAll(tempList);
								activity.pageId = 0;
								if (activity.adapter != null)
									activity.adapter.notifyData(activity.list);
							} else {
								tempList = parser.getMyWZList();
								activity.list.addAll(tempList);
							}
							if (activity.adapter != null)
								activity.adapter.notifyData(activity.list);
						}
					}
					break;

				case RESULT.RESULT_NO_MORE:
					// Steps pageId back and records it in totalPages. For example, if a pull-up to
					// page 3 reports no more, pageId returns to 2 and the next pull-up asks for
					// page 3 again.
					activity.pageId--;
					activity.totalPages = activity.pageId;
					MyToast.show(activity, "没有更多了！");
					break;

				case RESULT.RESULT_NO_DATA:
					// An empty pull-up keeps the current rows and undoes the page step; an empty
					// refresh swaps the list for the empty-state panel.
					if (activity.isShangla){
						activity.pageId--;
						MyToast.show(activity, errorStr);
					}
					else if (activity.isXiala) {
						activity.mListView.setVisibility(View.GONE);
						activity.llNoWenZheng.setVisibility(View.VISIBLE);
					}
					break;

				case RESULT.RESULT_FAIL:
				case RESULT.ERROR:
					if (activity.isShangla)
						activity.pageId--;
					MyToast.show(activity, errorStr);
					break;
			}
			// Runs after every result: it resets both flags together and stops the spinner only
			// when a pull was pending.
			if (activity.isShangla || activity.isXiala) {
				activity.isShangla = false;
				activity.isXiala = false;
				activity.mListView.onRefreshComplete();
			}
		}

	}
}
