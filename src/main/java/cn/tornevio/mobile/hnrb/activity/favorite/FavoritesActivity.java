/*
 * Shows the user's favourited news as a pull-to-refresh list that loads page by page and lets each
 * entry be removed. A pull-down reloads page 0, and a pull-up advances pageId first. getData picks
 * the page from the isXiala flag, and favoriteHandler reads the same flags to decide whether to
 * replace or append results or step the page back, then clears both flags and ends the refresh.
 * The list object is shared with FavoritesAdapter, so handlers change it in place and then call
 * notifyData. Delete taps come back from the adapter through the CollectionListener, and
 * delCollectionHandler drops the row once the reply reports success.
 */
package cn.tornevio.mobile.hnrb.activity.favorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.CollectListParser;
import cn.tornevio.mobile.hnrb.listener.CollectionListener;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.IntentUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseActivity{

	private PullToRefreshListView mListView;
	/**
	 * Handed to FavoritesAdapter in init and never reassigned, so every clear, addAll and remove
	 * on it is what the adapter draws.
	 */
	private List<NewsListItem> list = new ArrayList<NewsListItem>();
	private FavoritesAdapter adapter;

	/**
	 * Written only on RESULT_NO_MORE, where it is set to the last page index that still held data.
	 */
	private int totalPages = -1;
	/**
	 * Zero-based index of the last page asked for; a pull-up raises it before the request and the
	 * handler lowers it again when that page fails or is empty.
	 */
	private int pageId = 0;

	/**
	 * isShangla marks a pull-up load in flight and isXiala a full reload; favoriteHandler reads
	 * both and then resets them after every reply.
	 */
	private boolean isShangla = false;
	private boolean isXiala = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		initCommonBar("收藏");
		mListView = (PullToRefreshListView) findViewById(R.id.favorites_list); 
		// BOTH enables pulling down and pulling up, which reach the two callbacks of
		// mOnRefreshListener2.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getRefreshableView().setOverscrollFooter(null);
		mListView.setOnRefreshListener(mOnRefreshListener2);

		adapter = new FavoritesAdapter(this, list, mOnCollectionListener);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

		// Set before the refresh starts so the first reply is handled as a full reload: the list
		// is replaced and pageId reset.
		isXiala = true;
		mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));
	}

	private void getData() {
		if (isXiala) {
			// A reload always asks for page 0 whatever pageId holds; each request gets a fresh
			// handler that keeps the activity only weakly.
			DataMethod.getCollectList(this, 0, new Messenger(new favoriteHandler(this)));
		} else {
			// Here pageId has already been advanced by the pull-up callback.
			DataMethod.getCollectList(this, pageId, new Messenger(new favoriteHandler(this)));
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (list != null && list.size() > 0) {
				// The item is read through the parent's adapter, so the position is resolved by
				// whatever adapter the list view actually holds.
				Object object = parent.getAdapter().getItem(position);
				int mType = -1;
				if (object instanceof NewsListItem) {
					NewsListItem item = (NewsListItem) object;
					// Items of type 2 open with mType 1; any other item, or an object that is not
					// a NewsListItem, passes -1.
					if (item.getType() == 2) {
						mType = 1;
					}
				}
				IntentUtil.startIntent(FavoritesActivity.this, object, mType);
			}
		}
	};

	private CollectionListener mOnCollectionListener = new CollectionListener() {

		@Override
		public void delOnClick(View view, int position) {
			// The position comes from the row that FavoritesAdapter bound to the tapped delete
			// icon.
			if (position > -1 && list != null && list.size() > 0) {
				NewsListItem item = list.get(position);
				if (item != null) {
					int classid = item.getClassId();
					int id = item.getNewsid();
					int type = item.getIsAtlas();
					// Progress stays up until delCollectionHandler gets the reply, which dismisses
					// it whatever the result.
					showProgress();
					DataMethod.addOrDelCollect(FavoritesActivity.this, classid, id, type, "del_news_store", 
							new Messenger(new delCollectionHandler(FavoritesActivity.this, position)));
				}
			}
		}
	};

	/**
	 * Remembers the tapped row position for the reply, and holds the activity weakly so a late
	 * reply for a finished activity is dropped.
	 */
	static class delCollectionHandler extends Handler {

		WeakReference<FavoritesActivity> mActivity;
		int position = -1;

		public delCollectionHandler(FavoritesActivity activity, int pos) {
			mActivity = new WeakReference<FavoritesActivity>(activity);
			position = pos;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FavoritesActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.dismissProgress();
			String errorStr = msg.getData().getString("message");
			MyToast.show(activity, errorStr);
			switch (msg.arg1) {
			case RESULT.RESULT_SUCCESS:
				// The position is checked against the current size because the list may change
				// between tap and reply; position 5 with only 3 rows is ignored.
				if (activity.list != null && activity.list.size() > 0 && position > -1 && position < activity.list.size()) {
					activity.list.remove(position);
					activity.adapter.notifyData(activity.list);
				}
				break;

			default:
				break;
			}
		}
	}

	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			String label = DateUtils.formatDateTime(FavoritesActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isXiala = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Advanced before the request; for example pageId 2 becomes 3, and a RESULT_NO_MORE
			// reply brings it back to 2 and stores 2 in totalPages.
			pageId ++;
			isShangla = true;
			getData();
		}
	};

	/**
	 * Receives the page reply and, guided by isXiala and isShangla, replaces or extends the list,
	 * or steps pageId back.
	 */
	static class favoriteHandler extends Handler {

		WeakReference<FavoritesActivity> mActivity;

		public favoriteHandler(FavoritesActivity activity) {
			mActivity = new WeakReference<FavoritesActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FavoritesActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// The server's text arrives in the data bundle under "message" and is shown as a toast
			// on failure.
			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
			case RESULT.ERROR:
			case RESULT.RESULT_FAIL:
			case RESULT.RESULT_NO_DATA:
				// Only a pull-up advanced pageId, so only that case is undone on error. A reload
				// answered with no data (3), e.g. once every favourite was removed, empties the list.
				if (activity.isShangla) {
					activity.pageId --;
				} else if (activity.isXiala && msg.arg1 == RESULT.RESULT_NO_DATA) {
					activity.list.clear();
					activity.adapter.notifyData(activity.list);
				}
				MyToast.show(activity, errorStr);
				break;
			case RESULT.RESULT_SUCCESS:
				Object object = msg.obj;
				if (object instanceof CollectListParser) {
					CollectListParser parser = (CollectListParser)object;
					if (parser != null) {
						// A reload replaces the whole list and resets pageId to 0, so the next
						// pull-up asks for page 1.
						if (activity.isXiala) {
							activity.list.clear();
							activity.list.addAll(parser.getNewsList());
							activity.pageId = 0;
							if (activity.adapter != null) {
								activity.adapter.notifyData(activity.list);
							}
						} else {
							// A pull-up appends the new page after the rows already shown.
							activity.list.addAll(parser.getNewsList());
						}
						if (activity.adapter != null) {
							activity.adapter.notifyData(activity.list);
						}
					}
				}
				break;
			case RESULT.RESULT_NO_MORE:
				// The requested page was empty, so the step taken by the pull-up is undone and
				// that index recorded as the last page.
				activity.pageId --;
				activity.totalPages = activity.pageId;
				MyToast.show(activity, "没有更多了！");
				break;

			default:
				break;
			}
			// The refresh view is only closed when a request was in flight, and both flags are
			// cleared together so the next reply is classified afresh.
			if (activity.isShangla || activity.isXiala) {
				activity.isShangla = false;
				activity.isXiala = false;
				activity.mListView.onRefreshComplete();
			}
		};
	}
}
