/*
 * Shows one special topic as a pull-to-refresh list topped by a banner image, loading its items
 * through DataMethod and a Handler. The launching intent supplies the topic id, type, title and
 * share text. Pull-down reloads from page 0, while pull-up raises pageId and loads the next page.
 * DataMethod.getZhuantiList returns items that some branches use at once, and later posts a reply
 * to ZhuantiListHandler, which rewrites the shared list, moves pageId back on failure and ends the
 * refresh state. The flags isXiala and isShangla must be set before getListData runs, since both
 * it and the handler branch on them.
 */
package cn.tornevio.mobile.hnrb.activity.zhuanti;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.API;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.ZhuantiList;
import cn.tornevio.mobile.hnrb.jsonparser.bean.ZhuantiListParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.IntentUtil;
import cn.tornevio.mobile.hnrb.util.Logcat;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题(列表)
 */
public class ZhuantiListActivity extends BaseActivity implements View.OnClickListener{
	
	private View bannerView = null;
	private Button btnBack;
	private TextView tvTitle;
	private Button btnShare;
	
	private PullToRefreshListView mListView;
	private ZhuantiListAdapter adapter;
	
	private ImageView ivHead;//头图
	private AQuery aq;
	private String headUrl = "";
	
	private int id = 0;//专题id
	private int mtype = 1;
	private int type = 0;//专题类型
	
	private String title = "";
	private String shareContent = "";//分享的内容
	private String shareUrl = "";//分享连接
	
	private int width = 0;
	private int height = 0;
	
	/**
	 * Stays -1 until a RESULT_NO_MORE reply sets it to the last page that held data.
	 */
	private int totalPages = -1;
	/**
	 * Zero-based; raised before a pull-up request and lowered again by the handler when that page
	 * brings nothing.
	 */
	private int pageId = 0;//页码
	/**
	 * Parsed from an API constant when the activity is built, so a non-numeric value would throw
	 * NumberFormatException there.
	 */
	private int pageSize = Integer.parseInt(API.API_GET_ZHUANTI_LIST_VALUE_4);//每页条数
	/**
	 * Set while a pull-up is in flight; the handler uses it to undo the pageId step on failure and
	 * clears it when the request ends.
	 */
	private boolean isShangla = false;
	
	/**
	 * Set while a pull-down is in flight; it decides whether getListData and the handler replace
	 * the list or append to it.
	 */
	private boolean isXiala = false;
	
	/**
	 * Shared with the adapter through notifyData; the handler edits it in place.
	 */
	private List<ZhuantiList> list = new ArrayList<ZhuantiList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanti_list);
		
		width = CommonUtil.getScreenWidth(this);
		// createHead uses these as the banner size, so they must be set before init runs.
		height = CommonUtil.getZhuantiheight(this, 10);
		
		// Missing extras leave id and type at 0, and getStringExtra returns null for absent
		// strings.
		id = getIntent().getIntExtra("zhuantiId", 0);
		type = getIntent().getIntExtra("zhuantiType", 0);
		title = getIntent().getStringExtra("zhuantiTitle");
		shareContent = getIntent().getStringExtra("zhuantiShareContent");
		shareUrl = getIntent().getStringExtra("zhuantiShareUrl");
		
		aq = new AQuery(this);
		init();
	}
	
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void init(){
		btnBack = (Button) findViewById(R.id.top_bar_back);
		tvTitle = (TextView) findViewById(R.id.top_bar_title);
		tvTitle.setText(title);
		btnShare = (Button) findViewById(R.id.top_bar_other);
		btnShare.setBackgroundResource(R.drawable.btn_share_selector);
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.zhuanti_list);
		
		// BOTH enables pull-down and pull-up, routed to the two callbacks of mOnRefreshListener.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getRefreshableView().setOverscrollFooter(null);//去除加载更多时的阴影
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		// ListView wraps the adapter to include this header, so click positions count the header
		// row too.
		mListView.getRefreshableView().addHeaderView(createHead());
		adapter = new ZhuantiListAdapter(this, list);
		mListView.setAdapter(adapter);
		// Marks the first load as a pull-down so that it is handled as a refresh, not an append.
		isXiala = true;
		mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));
	}
	
	private View createHead(){
		// Sizes the inner banner layout, not the inflated root, to width by height.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
		bannerView = LayoutInflater.from(this).inflate(R.layout.zhuanti_banner, null);
		RelativeLayout rl = (RelativeLayout) bannerView.findViewById(R.id.zhuanti_banner_layout);
		ivHead = (ImageView) bannerView.findViewById(R.id.zhuanti_banner_iv);
		rl.setLayoutParams(lp);
		
		return bannerView;
	}
	
	/**
	 * The Messenger passed in lets the handler settle the list again when the reply arrives.
	 */
	private void getListData(){
		if(isXiala){
			// With items already shown, a refresh asks for page 0 and leaves the list as it is
			// until the handler replaces it.
			if(list!= null && list.size() > 0){
				DataMethod.getZhuantiList(this, id, 0, type, new Messenger(new ZhuantiListHandler(this)));
			}else{
				// The list becomes a new object here, so the adapter only sees it after the
				// notifyData call below.
				list = new ArrayList<ZhuantiList>();
				list.addAll(DataMethod.getZhuantiList(this, id, pageId, type, new Messenger(new ZhuantiListHandler(this))));
				
				setHeadImg();
				if(adapter != null)
					adapter.notifyData(list);
			}
		}else{//上拉
			// Pull-up path: pageId was already raised by onPullUpToRefresh.
			List<ZhuantiList> temp = DataMethod.getZhuantiList(this, id, pageId, type, new Messenger(new ZhuantiListHandler(this)));
			// Appends only while the list is short of the pages loaded so far. For example, with
			// pageSize 10 and pageId 2, returned items are added only while the list holds fewer
			// than 30.
			if(temp != null && list.size() < pageSize*(pageId+1))
				list.addAll(temp);
		}
	}
	
	/**
	 * The first item doubles as the topic head: its picture fills the banner, its share address
	 * replaces the one from the intent, and the share button is made visible. AQuery loads it with
	 * no memory or file cache.
	 */
	private void setHeadImg(){
		if(list != null && list.size() > 0){
			headUrl = list.get(0).getPicurl();
			shareUrl = list.get(0).getShareAdd();//专题分享连接加载网页
			aq.id(ivHead).image(headUrl, false, false, 0, R.drawable.pic_default_small);
			btnShare.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 下拉刷新与上拉加载更多
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			// Stamps the pull header with the current date and time as the last update.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			isXiala = true;
			getListData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// pageId steps forward before loading; the handler steps it back if the page yields
			// nothing.
			pageId = pageId + 1;
			isShangla = true;
			getListData();
		}
	};
	
	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if(list != null && list.size() > 0){
				// pos counts the header, and the wrapped adapter returned by parent.getAdapter()
				// maps it to the right item.
				Object object = parent.getAdapter().getItem(pos);
				IntentUtil.startIntent(ZhuantiListActivity.this, object, 1);
			}
		}
	};
	
	
	/**
	 * Receives DataMethod replies. It holds the activity weakly so that a pending message does not
	 * keep a finished activity alive, and it returns early once the activity is gone.
	 */
	static class ZhuantiListHandler extends Handler{
		
		WeakReference<ZhuantiListActivity> mActivity;
		
		ZhuantiListHandler(ZhuantiListActivity activity){
			mActivity = new WeakReference<ZhuantiListActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final ZhuantiListActivity activity = mActivity.get();
			if(activity == null)
				return;
			// arg1 carries a RESULT code, and the bundle carries a text that is shown in toasts.
			String message = msg.getData().getString("message");

			switch (msg.arg1) {
			case RESULT.RESULT_SUCCESS:// 读取数据成功
				Object obj = msg.obj;
				if(obj instanceof ZhuantiListParser){
					ZhuantiListParser parser = (ZhuantiListParser) obj;
					if(parser != null){
						// A refresh reply replaces the whole list, updates the banner and resets
						// paging to page 0.
						if(activity.isXiala){//下啦刷新
							List<ZhuantiList> tempList = parser.getNewsList();
							activity.list.clear();
							activity.list.addAll(tempList);
							activity.setHeadImg();
							activity.pageId = 0;
						}else{
							List<ZhuantiList> tempList = parser.getNewsList();
							// The page's cached items, appended when it was asked for, give way to
							// the reply's.
							if(activity.list.size() > activity.pageSize*activity.pageId)
								activity.list.subList(activity.pageSize*activity.pageId, activity.list.size()).clear();
							// For example, with pageSize 10 and pageId 2, 20 items plus 5 cached
							// ones make 25; the 5 from index 20 are removed and the reply is
							// appended.
							activity.list.addAll(tempList);
						}
						
						if(activity.adapter != null)
							activity.adapter.notifyData(activity.list);
					}
				}
				
				break;
			case RESULT.ERROR:
			case RESULT.RESULT_NO_DATA:
				// A failed pull-up rolls pageId back only if nothing beyond the earlier pages was
				// added. For example, with pageSize 10, pageId 2 and 20 items, pageId returns to
				// 1.
				if(activity.isShangla && activity.list.size() <= activity.pageSize*activity.pageId)
					activity.pageId = activity.pageId - 1;
				MyToast.show(activity, message);
				break;
			case RESULT.RESULT_FAIL:// 读取数据错误
				// RESULT_FAIL rolls back any pull-up step without checking the list size.
				if(activity.isShangla)
					activity.pageId = activity.pageId - 1;
				MyToast.show(activity, message);
				break;
			case RESULT.RESULT_NO_MORE://没有更多了
				// This step back runs whatever request was in flight.
				activity.pageId = activity.pageId - 1;//因当前页码以无数据，所以上到页码才是有数据的最后一页
				activity.totalPages = activity.pageId;//总共页码的多少页
				MyToast.show(activity, "没有更多了！");
				break;
			default:
				
				break;
			}
			
			// Every reply, including unknown codes, ends here: both flags are cleared and the
			// list's refresh indicator is closed.
			if(activity.isShangla || activity.isXiala){//结束刷新状态
				activity.isShangla = false;
				activity.isXiala = false;
				activity.mListView.onRefreshComplete();
			}
			Logcat.D("handler1 message= " + message);
		}

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back://返回键
			finish();
			break;
		case R.id.top_bar_other://分享键
			// headUrl and shareUrl come from setHeadImg once data has loaded; before that they
			// hold the empty initial value and the intent's value.
			showShare(title, shareContent, shareUrl, headUrl, false);
			break;

		default:
			break;
		}
	}
}
