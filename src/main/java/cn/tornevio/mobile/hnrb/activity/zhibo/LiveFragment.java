/*
 * Shows a live event's posts and keeps both the list and the host activity's header current by
 * polling. getData asks DataMethod.getLiveDetail for the detail and replies go to the single
 * listHander. Each successful reply stores the detail and runs setData, which pushes the header
 * fields into ZhiBoActivity, then prepends any new posts and refreshes the adapter along with the
 * host avatar. Every handled reply posts refreshRunnable ten seconds later, so requests repeat
 * until onDestroy removes the pending run or the fragment loses its activity.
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
import cn.tornevio.mobile.hnrb.db.table.LiveDetail;
import cn.tornevio.mobile.hnrb.db.table.LiveDetailContent;
import cn.tornevio.mobile.hnrb.jsonparser.bean.LiveDetailParser;
import cn.tornevio.mobile.hnrb.view.MyToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LiveFragment extends Fragment {

	private ListView mListView;
	private LiveViewAdapter mAdapter;
	private List<LiveDetailContent> coll;
	private View viewContainer;
	private LiveDetail detail;
	private String avatar;
	/**
	 * One handler serves every request; it is created with the fragment, so it handles messages on
	 * the thread that constructs the fragment.
	 */
	private ListHander listHander = new ListHander(this);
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

	public LiveFragment() {
		coll = new ArrayList<LiveDetailContent>();
	}

	public LiveFragment(List<LiveDetailContent> coll) {
		this.coll = coll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		mBundle.getString("arg");
		// getArguments must be non-null; missing keys read as 0.
		classid = mBundle.getInt("classid");
		id = mBundle.getInt("id");
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.playcommentfragment,
					container, false);

			mListView = (ListView) viewContainer.findViewById(R.id.listview);
			// avatar is still null on first inflate, so rows show the default icon until a refresh
			// passes a host avatar.
			mAdapter = new LiveViewAdapter(getActivity(),avatar, coll);
			mListView.setAdapter(mAdapter);
			mListView
					.setOnScrollListener(new ListViewOnScrollListener(
							(ZhiBoActivity) getActivity()));
			getData();
		}
		// The cached view is detached from a previous parent before reuse, since a view can belong
		// to only one parent.
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;
	}

	private void getData() {
		DataMethod.getLiveDetail(getActivity(), String.valueOf(classid),
				String.valueOf(id), String.valueOf(coll.size()==0?0:coll.get(0).getID()),
				new Messenger(listHander));
	}

	private void setData() {
		// Runs on every successful poll, so the header is rewritten every ten seconds; the casts
		// require a ZhiBoActivity host.
		if (detail != null && getActivity() != null) {
			((ZhiBoActivity) getActivity()).setTitle(detail.getTitle(), true);
			((ZhiBoActivity) getActivity()).setStatu(detail.getStatus(), true);
			((ZhiBoActivity) getActivity()).setContent(detail.getAbsContent(),
					true);
			((ZhiBoActivity) getActivity()).setHost(detail.getAuthor(), true);
			((ZhiBoActivity) getActivity())
					.isShoucang(detail.getIsStore());
			((ZhiBoActivity) getActivity())
					.setSharepic(detail.getSharepic());
			avatar=detail.getAvatar();
			// When a reply brings no posts the adapter is not refreshed, so a changed avatar
			// reaches the rows only with the next batch of posts.
			if (detail.getPosts() != null && detail.getPosts().size() > 0) {
				coll.addAll(0, detail.getPosts());
				refresh();
			}
		}
	}

	public void refresh() {
		if (mAdapter != null) {
			mAdapter.refreshData(avatar,coll);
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
			if (mListView.getChildCount() > 0 && scrollFlag) {

				// 判断滚动方向
				if (firstVisibleItem > lastVisibleItemPosition) {
					// A rise in the first visible index, e.g. from the initial -1 to 0 on the
					// first touch scroll, or from 3 to 5, calls hideUpview through the true
					// branch.
					onScrollDirectionChanged(true);
				}
				if (firstVisibleItem < lastVisibleItemPosition) {

				}

				if (firstVisibleItem != lastVisibleItemPosition) {
					lastVisibleItemPosition = firstVisibleItem;
				}

			}
		}

		// 当滚动方向发生改变时调用该方法
		private void onScrollDirectionChanged(boolean isUp) {
			if (zhiBoActivity != null) {
				if (isUp) {
					zhiBoActivity.hideUpview();// 往下滚动隐藏根布局
				} else {
					zhiBoActivity.showUpView();// 往上滚动显示根布局
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	static class ListHander extends Handler {
		WeakReference<LiveFragment> mFragment;

		ListHander(LiveFragment fragment) {
			mFragment = new WeakReference<LiveFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LiveFragment fragment = mFragment.get();
			// If the fragment is gone or detached, the reply is dropped and polling stops.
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
					if (obj instanceof LiveDetailParser) {
						LiveDetailParser parser = (LiveDetailParser) obj;
						if (parser != null) {
							// A null detail makes setData do nothing, but the next poll is still
							// scheduled.
							fragment.detail = parser.getData();
							fragment.setData();
						}
					}
					break;
				default:
					break;
				}
				// Posted for every result code, so failed requests are retried after the same ten
				// seconds.
				fragment.refreshHandler.postDelayed(fragment.refreshRunnable,
						fragment.FRESH_RATE);
			}
		}
	}

}
