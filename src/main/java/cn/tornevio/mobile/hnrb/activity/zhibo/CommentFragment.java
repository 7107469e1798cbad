/*
 * Shows a live event's comments in a list and keeps the list current by polling. onCreateView
 * reads classid and id from the arguments, builds the list once and calls getData, which asks
 * DataMethod.getLiveComment for comments and has the reply delivered to a ListHander. The handler
 * prepends any new comments to coll, which the adapter shares, then posts refreshRunnable ten
 * seconds later to call getData again, so each reply schedules the next request. onDestroy drops a
 * pending run, and a reply arriving after the fragment lost its activity schedules nothing, ending
 * the loop.
 */
package cn.tornevio.mobile.hnrb.activity.zhibo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.LiveDetailComment;
import cn.tornevio.mobile.hnrb.jsonparser.bean.LiveCommentParser;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 评论
 * 
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends Fragment {

	private ListView mListView;
	private CommentViewAdapter mAdapter;
	private List<LiveDetailComment> coll;
	private View viewContainer;
	private int classid;
	private int id;

	private final int FRESH_RATE = 10 * 1000;// 刷新速度
	Handler refreshHandler = new Handler();// 刷新的handler
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			getData();
		}
	};

	public CommentFragment() {
		coll = new ArrayList<LiveDetailComment>();
	}

	/**
	 * When the system recreates the fragment it uses the no-argument constructor, so a list passed
	 * here does not survive that; the list is kept by reference and shared with the adapter.
	 */
	public CommentFragment(List<LiveDetailComment> coll) {
		this.coll = coll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments must be non-null here; missing classid or id keys read as 0.
		Bundle mBundle = getArguments();
		mBundle.getString("arg");
		classid = mBundle.getInt("classid");
		id = mBundle.getInt("id");
		// The view is inflated and the first request sent only once per fragment instance; later
		// calls return the same view.
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.playcommentfragment,
					container, false);

			mListView = (ListView) viewContainer.findViewById(R.id.listview);
			mAdapter = new CommentViewAdapter(getActivity(), coll);
			mListView.setAdapter(mAdapter);
			// The cast requires the host activity to be a ZhiBoActivity.
			mListView
					.setOnScrollListener(new ListViewOnScrollListener(
							(ZhiBoActivity) getActivity()));
			getData();
		}
		// A view can have only one parent, so the cached view is detached from an earlier
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;
	}

	public void getData() {
		// The third argument is the id of coll's first item, or 0 when the list is empty; e.g.
		// once a batch whose first item has id 12 is prepended, the next poll sends "12". Each
		// request wraps a new ListHander in a Messenger.
		DataMethod.getLiveComment(getActivity(), String.valueOf(classid),
				String.valueOf(id), String.valueOf(coll.size()==0?0:coll.get(0).getId()),
				new Messenger(new ListHander(this)));
	}

	private void setData() {
		refresh();
	}

	public void refresh() {
		if (mAdapter != null) {
			mAdapter.refreshData(coll);
			mListView.setSelection(0);
		}
	}

	private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
		private ZhiBoActivity zhiBoActivity;
		private boolean scrollFlag = false;// 标记是否滑动
		private int lastVisibleItemPosition = -1;// 标记上次滑动位置

		public ListViewOnScrollListener(ZhiBoActivity zhiBoActivity) {
			super();
			this.zhiBoActivity = zhiBoActivity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				scrollFlag = true;
			} else {
				scrollFlag = false;
			}
		}

		/**
		 * firstVisibleItem:当前一屏第一个可见的item的位置 ， visibleItemCount：当前
		 * 屏幕可见的数目， 在滚动时回一直返回该方法 totalItemCount：总数
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only touch-driven scrolling over a non-empty list counts. lastVisibleItemPosition
			// starts at -1, so the first such event with item 0 on top already calls hideUpview;
			// moving from 3 to 5 calls it too, while 5 to 3 only records 3.
			if (mListView.getChildCount() > 0 && scrollFlag) {

				// 判断滚动方向
				if (firstVisibleItem > lastVisibleItemPosition) {
					onScrollDirectionChanged();
				}
				if (firstVisibleItem < lastVisibleItemPosition) {

				}

				if (firstVisibleItem != lastVisibleItemPosition) {
					lastVisibleItemPosition = firstVisibleItem;
				}

			}
		}

		// 当滚动方向发生改变时调用该方法
		private void onScrollDirectionChanged() {
			if (zhiBoActivity != null) {
				zhiBoActivity.hideUpview(); // 往下滚动隐藏根布局
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	/**
	 * Holds the fragment weakly so a pending reply does not keep a destroyed fragment alive;
	 * messages are handled on the thread that created the handler.
	 */
	static class ListHander extends Handler {
		WeakReference<CommentFragment> mFragment;

		ListHander(CommentFragment fragment) {
			mFragment = new WeakReference<CommentFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommentFragment fragment = mFragment.get();
			// With no fragment or no activity the reply is dropped and no next poll is posted.
			if (fragment != null && fragment.getActivity() != null) {
				Bundle data = msg.getData();
				String message = data.getString("message");
				switch (msg.arg1) {
				case RESULT.ERROR:
				case RESULT.RESULT_FAIL:// 异常提示
					MyToast.show(fragment.getActivity(), message);
					break;
				case RESULT.RESULT_SUCCESS:
					// 获得数据
					Object obj = msg.obj;
					if (obj instanceof LiveCommentParser) {
						LiveCommentParser parser = (LiveCommentParser) obj;
						if (parser != null && parser.getList() != null
								&& parser.getList().size() > 0) {

							// New comments go in front, so the cursor getData sends next comes
							// from this batch's first item.
							fragment.coll.addAll(0, parser.getList());
							fragment.setData();
						}
					}
					break;
				default:
					break;
				}
				// Reached for every result code, including errors, so polling continues after a
				// failed request.
				fragment.refreshHandler.postDelayed(fragment.refreshRunnable,
						fragment.FRESH_RATE);
			}
		}
	}
}
