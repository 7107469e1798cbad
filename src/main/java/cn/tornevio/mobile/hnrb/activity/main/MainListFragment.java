/*
 * Shows one subscription entry's news in a pull-to-refresh list, optionally topped by a banner
 * pager that rotates every five seconds while the fragment is started. Pulling down or up sets the
 * isXiala or isShangla flag, moves pageId and calls getListData, which adds the rows DataMethod
 * returns at once and hands it a Messenger. The NewsListHandler or BannerListHander behind that
 * Messenger later merges the reply into list or bannerList, rolls pageId back on failure and
 * clears the flags. Rotation runs on a scheduled executor that only bumps curVpIndex and posts to
 * taskHandler, so the pager itself is always moved on the main thread.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.api.API;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsListParser;
import cn.tornevio.mobile.hnrb.listener.IOnClickListener;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.IntentUtil;
import cn.tornevio.mobile.hnrb.util.Logcat;
import cn.tornevio.mobile.hnrb.view.ChildViewPager;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainListFragment extends Fragment {

	/**
	 * One indicator per banner page, rebuilt by initDots; the enabled dot marks the selected page.
	 */
	private ImageView[] dots;
	/**
	 * Index of the dot currently enabled, compared by setCurDot so it can switch off the old one.
	 */
	private int currentIndex = 0;
	private int padding = 8;
	/**
	 * Banner page to show next; written by ScrollTask on the executor thread and by the page
	 * listener, and reset to 0 on pull-down.
	 */
	private int curVpIndex = 0;
	private RelativeLayout bannerLayout;
	private LinearLayout llTitleBar;
	private ChildViewPager vpBanner;
	private LinearLayout viewGroup;
	private TextView tvBannerTag;
	private TextView tvBannerTitle;
	private ImageView imageView;
	public View contentView;
	private PullToRefreshListView mListView;
	/**
	 * Entry passed in the "map" argument; getMid() not 0 means a banner is shown, and getId()
	 * selects the news list.
	 */
	private DingyueList map;

	/**
	 * Set to the last page that had data once the server reports no more.
	 */
	private int totalPages = -1;
	/**
	 * Zero-based page being loaded; it grows before a pull-up request and is rolled back by the
	 * handler when that page brings nothing.
	 */
	private int pageId = 0;
	private int type = 0;
	/**
	 * Rows per page; page pageId starts at index pageSize * pageId in list.
	 */
	private int pageSize = Integer.parseInt(API.API_GET_NEWS_LIST_VALUE_4);
	/**
	 * True while a pull-up request is pending; cleared by NewsListHandler.
	 */
	private boolean isShangla = false;
	/**
	 * True while a first-page load is pending; decides whether a reply replaces or extends list.
	 */
	private boolean isXiala = false;
	/**
	 * Last visibility hint, used so toasts appear only for the page the user is looking at.
	 */
	private boolean isShow = false;

	private List<NewsListItem> list;
	private List<NewsListItem> bannerList = new ArrayList<NewsListItem>();

	private MainListFragmentAdapter adapter;
	private ViewPagerBannerAdapter bannerAdapter;

	/**
	 * 下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (getActivity() != null) {
				String label = DateUtils
						.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isXiala = true;
				// Restarts automatic rotation from the first banner after the refresh.
				curVpIndex = 0;
				getListData();
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (getActivity() != null) {
				// Raised before the request so getListData asks for the next page; failure results
				// undo it.
				pageId++;
				isShangla = true;
				getListData();
			}

		}
	};

	/**
	 * 广告栏滑动切换事件
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			if (bannerList != null && bannerList.size() > 0) {
				curVpIndex = index;
				// 设置当前选择项的索引
				setCurDot(index, bannerList.size());
				setBannerInfo(index);
			}
		}
	};

	/**
	 * 广告点击事件
	 */
	private IOnClickListener mIOnClickListener = new IOnClickListener() {

		@Override
		public void onClick(View v, int position) {
			// Positions reported by the banner adapter are indexes into bannerList.
			IntentUtil.startIntent(getActivity(), bannerList.get(position), -1);
		}
	};

	/**
	 * listview点击事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (list != null && list.size() > 0) {
				// Going through the parent's adapter keeps the position correct when the banner
				// header occupies the first row.
				Object object = parent.getAdapter().getItem(position);
				IntentUtil.startIntent(getActivity(), object, -1);
			}
		}

	};
	private View bannerView = null;
	private ImageView ivBannerNull;
	private ScheduledExecutorService service;

	/**
	 * 轮播图处理类
	 */
	private Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because ScrollTask's thread may not touch views.
			vpBanner.setCurrentItem(curVpIndex);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		// Rotation runs only between onStart and onStop.
		startScroll();
		super.onStart();
	}

	@Override
	public void onStop() {
		stopScroll();
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 轮播调度池
	 */
	public void startScroll() {
		// 通过调度池创建了一个只包含单线程的线程池
		service = Executors.newSingleThreadScheduledExecutor();
		// 每隔一段时间执行一次
		service.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * 关闭线程池
	 */
	public void stopScroll() {
		// No further ticks run after shutdown; the pager keeps whatever page it last showed.
		service.shutdown();
	}

	/**
	 * 轮播任务，判断当前的索引是否是最后一个，如果最后一个则清零，否则指向下一个
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (vpBanner) {
				// Wraps past the end: with 3 banners, index 2 becomes 3 and then 0.
				if (bannerList != null && bannerList.size() > 0) {
					curVpIndex++;
					if (curVpIndex >= bannerList.size()) {
						curVpIndex = 0;
					}
					taskHandler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so list, adapter and banner state
		// survive.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.main_list_fragment, null);
			map = (DingyueList) getArguments().getSerializable("map");
			mListView = (PullToRefreshListView) contentView
					.findViewById(R.id.main_list_fragment_listview);
			// Pull down reloads the first page, pull up loads the next one.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.getRefreshableView().setOverscrollFooter(null);
			mListView.setOnRefreshListener(mOnRefreshListener);
			mListView.setOnItemClickListener(mOnItemClickListener);
			// 有广告栏时添加广告头部
			if (map != null && map.getMid() != 0) {
				// The banner is added as a list header, so it scrolls with the news rows.
				mListView.getRefreshableView().addHeaderView(createAdView());
			}
			list = new ArrayList<NewsListItem>();
			adapter = new MainListFragmentAdapter(getActivity(), list);
			mListView.setAdapter(adapter);

			// Marks the first load as a pull-down so the reply replaces the list.
			isXiala = true;

			// 首次进入界面，先实行下拉刷新
			Logcat.I("bannerAndMenuHeight = "
					+ CommonUtil.getBannerAndMenuHeight(getActivity()));
			mListView
					.setRefreshing(CommonUtil.getBannerAndMenuHeight(getActivity()));

		}
		// A kept view may still belong to the previous container; it must be detached before being
		// returned again.
		ViewGroup viewGroup = (ViewGroup) contentView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(contentView);
		}
		return contentView;
	}

	/**
	 * 创建广告模块控件
	 */
	private View createAdView() {
		// 初始化广告栏
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				CommonUtil.getScreenWidth(getActivity()),
				CommonUtil.getBannerHeight(getActivity()));
		bannerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.banner_layout, null);
		bannerLayout = (RelativeLayout) bannerView
				.findViewById(R.id.banner_layout);
		ivBannerNull = (ImageView) bannerView.findViewById(R.id.banner_null);

		bannerLayout.setLayoutParams(lp);

		llTitleBar = (LinearLayout) bannerView
				.findViewById(R.id.banner_title_layout);
		vpBanner = (ChildViewPager) bannerView
				.findViewById(R.id.banner_viewpager);
		tvBannerTag = (TextView) bannerView.findViewById(R.id.banner_tag);
		tvBannerTitle = (TextView) bannerView.findViewById(R.id.banner_title);
		viewGroup = (LinearLayout) bannerView
				.findViewById(R.id.banner_indicator);
		if (vpBanner != null) {
			// Gives the pager a reference to this fragment.
			vpBanner.setFragment(this);
		}
		return bannerView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Stored before the super call so later handler replies see the current visibility.
		isShow = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Holds the fragment weakly so a late reply does not keep a destroyed fragment alive; arg1
	 * carries the result code and msg.obj the parsed list.
	 */
	static class NewsListHandler extends Handler {
		WeakReference<MainListFragment> mFragment;

		NewsListHandler(MainListFragment fragment) {
			mFragment = new WeakReference<MainListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainListFragment fragment = mFragment.get();
			// Replies arriving after the fragment is gone or detached are dropped.
			if (fragment != null && fragment.getActivity() != null) {
				String msgTxt = msg.getData().getString("message");
				switch (msg.arg1) {
				case RESULT.RESULT_SUCCESS:
					Object obj = msg.obj;
					if (obj instanceof NewsListParser) {
						NewsListParser newsListParser = (NewsListParser) obj;
						if (newsListParser != null) {
							// First-page reply replaces everything and resets paging to page 0.
							if (fragment.isXiala) {
								List<NewsListItem> tempList = newsListParser
										.getNewsList();
								fragment.list.clear();
								fragment.list.addAll(tempList);
								fragment.pageId = 0;
							} else {
								List<NewsListItem> tempList = newsListParser
										.getNewsList();
								// The page's cached rows, appended when it was asked for, give way
								// to the reply's.
								if (fragment.list.size() > fragment.pageSize * fragment.pageId) {
									// Example: pageSize 10, pageId 2, list of 25 rows; rows 20 to
									// 24 are cut before the reply's rows are added.
									fragment.list.subList(fragment.pageSize * fragment.pageId,
											fragment.list.size()).clear();
								}
								fragment.list.addAll(tempList);
							}
							if (fragment.adapter != null) {
								fragment.adapter.notifyData(fragment.list);
							}
						}
					}
					break;
				case RESULT.RESULT_NO_MORE:
					// Undoes the pull-up increment, e.g. a request for page 3 leaves pageId at 2.
					fragment.pageId--;
					fragment.totalPages = fragment.pageId;
					if (fragment.isShow) {
						MyToast.show(fragment.getActivity(), "没有更多了！");
					}
					break;
				case RESULT.ERROR:
				case RESULT.RESULT_NO_DATA:
					// Rolls back only when no rows for this page were added earlier: with pageSize
					// 10 and pageId 2, 20 rows roll back, 25 rows keep the page.
					if (fragment.isShangla
							&& fragment.list.size() <= fragment.pageSize * fragment.pageId) {
						fragment.pageId--;
					}
					if (fragment.isShow) {
						MyToast.show(fragment.getActivity(), msgTxt);
					}
					break;
				case RESULT.RESULT_FAIL:
					// A failed pull-up always returns to the previous page.
					if (fragment.isShangla) {
						fragment.pageId--;
					}
					if (fragment.isShow) {
						MyToast.show(fragment.getActivity(), msgTxt);
					}
					break;
				default:
					break;
				}
				// After any result code the pending flags are cleared and the refresh indicator
				// stops.
				if (fragment.isShangla || fragment.isXiala) {
					fragment.isShangla = false;
					fragment.isXiala = false;
					fragment.mListView.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * 广告
	 */
	static class BannerListHander extends Handler {
		WeakReference<MainListFragment> mFragment;

		BannerListHander(MainListFragment fragment) {
			mFragment = new WeakReference<MainListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainListFragment fragment = mFragment.get();
			if (fragment != null && fragment.getActivity() != null) {
				msg.getData().getString("message");
				switch (msg.arg1) {
				case RESULT.RESULT_SUCCESS:
					Object obj = msg.obj;
					if (obj instanceof NewsListParser) {
						NewsListParser newsListParser = (NewsListParser) obj;
						if (newsListParser != null) {
							// The reply replaces the banner list entirely and the banner is
							// rebuilt from it.
							fragment.bannerList = newsListParser.getNewsList();
							fragment.setBannerData();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 广告
	 */
	private void setBannerData() {
		// With no banners the placeholder image is shown instead of the pager content.
		if (bannerList != null && bannerList.size() > 0) {
			ivBannerNull.setVisibility(View.GONE);
			llTitleBar.setVisibility(View.VISIBLE);
			// A new adapter and new dots are made on each call, so old pages and indicators are
			// discarded.
			bannerAdapter = new ViewPagerBannerAdapter(getActivity(),
					bannerList, mIOnClickListener);
			vpBanner.setAdapter(bannerAdapter);
			vpBanner.setOnPageChangeListener(mOnPageChangeListener);
			// 设置小圆点
			initDots(bannerList.size());
			setBannerInfo(0);
		} else {
			ivBannerNull.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新当前广告栏信息
	 */
	private void setBannerInfo(int index) {
		if (bannerList != null && bannerList.size() > 0) {
			// index comes from the pager or is 0, so it stays within bannerList.
			NewsListItem newListItem = bannerList.get(index);
			String tag = newListItem.getTag();
			if (!TextUtils.isEmpty(tag)) {
				tvBannerTag.setText(newListItem.getTag());
				tvBannerTag.setVisibility(View.VISIBLE);
			} else {
				tvBannerTag.setVisibility(View.GONE);
			}
			tvBannerTitle.setText(newListItem.getTitle());
		}
	}

	/**
	 * Rebuilds the indicator row and enables the first dot; size must be at least 1 because
	 * dots[0] is used.
	 */
	public void initDots(int size) {
		if (getActivity() != null) {
			dots = new ImageView[size];
			// 先清空已有的小圆点
			viewGroup.removeAllViews();
			for (int i = 0; i < size; i++) {
				imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setAdjustViewBounds(true);
				imageView.setPadding(padding, 0, padding, 0);
				imageView.setImageResource(R.drawable.dot_selector);
				dots[i] = imageView;
				dots[i].setEnabled(false);
				// Each dot carries its page index as a tag.
				dots[i].setTag(Integer.valueOf(i));
				viewGroup.addView(dots[i]);
			}
			currentIndex = 0;
			dots[currentIndex].setEnabled(true);
		}
	}

	public void setCurDot(int positon, int size) {
		// Ignores positions outside 0..size-1, the already selected dot, and calls before dots
		// exist; with 4 banners, position 4 does nothing.
		if (positon < 0 || positon > size - 1 || currentIndex == positon
				|| dots == null) {
			return;
		}
		dots[positon].setEnabled(true);
		dots[currentIndex].setEnabled(false);
		currentIndex = positon;
	}

	/**
	 * Issues the request for the current mode; returned rows are shown at once and the handler
	 * later corrects them.
	 */
	private void getListData() {
		if (isXiala) {
			if (map != null) {
				int id = map.getMid();
				if (id != 0) {// 广告栏数据
					Messenger mg = new Messenger(new BannerListHander(this));
					// Returned banners are shown now and replaced when BannerListHander gets the
					// reply.
					bannerList = DataMethod.getNewsListAD(getActivity(), id,
							mg);
					setBannerData();
				}
			}
			// Existing rows stay visible until the reply replaces them, so the list does not blank
			// out during refresh.
			if (list != null && list.size() > 0) {
				Messenger mg = new Messenger(new NewsListHandler(this));
				DataMethod.getNewsList(getActivity(), map.getId(), 0, type, mg);
			} else {
				list = new ArrayList<NewsListItem>();
				List<NewsListItem> tempList = DataMethod.getNewsList(
						getActivity(), map.getId(), 0, type, new Messenger(
								new NewsListHandler(this)));
				list.addAll(tempList);
				if (adapter != null) {
					adapter.notifyData(list);
				}
			}
		} else {
			List<NewsListItem> tempList = DataMethod.getNewsList(getActivity(),
					map.getId(), pageId, type, new Messenger(
							new NewsListHandler(this)));
			// Adds returned rows only when the list has not yet reached the end of page pageId:
			// pageSize 10, pageId 1 and 10 rows gives 10 < 20, so they are appended.
			if (tempList != null&&list.size()<pageSize*(pageId+1)) {
				list.addAll(tempList);
			}
		}
	}
}
