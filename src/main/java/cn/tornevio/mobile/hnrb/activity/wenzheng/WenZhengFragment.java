/*
 * Shows a pull-to-refresh list of wenzheng items for one category, and lets the user pick a
 * filter, open an item, or reach the write and personal-list screens behind a login check.
 * Pull-down and pull-up listeners set isXiala or isShangla and call getListData. getListData asks
 * DataMethod.getWZList for a page and may add rows that call returns at once. The response then
 * reaches WzListHandler, which replaces or appends to list, rolls pageId back on failure and
 * clears both flags. The filter code in wen is read through SharedPreferencesTools in onCreateView
 * and written back after a successful first-page load; list is the same object WenZhengMainAdapter
 * draws from.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.activity.news.NewsDetailActivity;
import cn.tornevio.mobile.hnrb.api.API;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;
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
 * 问政
 */
public class WenZhengFragment extends Fragment implements View.OnClickListener {

	/**
	 * Built once and kept across view recreations, so a returning fragment keeps its rows, page
	 * and filter instead of reloading.
	 */
	private View contentView;
	private PullToRefreshListView mListView;
	private WenZhengMainAdapter adapter;
	private List<NewsListItem> list;

	private Button btnReply,btn_write_wenzheng,btn_my_wenzheng;
	private PopupWindow pop;
	private List<String> wzList = null;
	private ListView wzListView;
	private DingyueList map;
	private LayoutInflater mInflater;

	/**
	 * Taken from the id of the "map" argument and left at 0 when that is absent; it is sent with
	 * every list request and to the personal list screen.
	 */
	private int classid = 0;// 分类id
	/**
	 * Written only on RESULT_NO_MORE, set to the page index then in effect.
	 */
	private int totalPages = -1;
	/**
	 * Zero-based index of the last requested page; a successful pull-down resets it to 0, and a
	 * pull-up raises it before the request.
	 */
	private int pageId = 0;
	private int type = 0;
	/**
	 * Rows per page; row index pageSize * pageId is the first row of page pageId, which the
	 * handler uses to trim and to decide rollbacks.
	 */
	private int pageSize = Integer.parseInt(API.API_WZ_SIZE_VALUE);

	/**
	 * isShangla marks a pull-up load and isXiala a pull-down or first load; the handler reads them
	 * to choose append or replace and clears both when a response arrives.
	 */
	private boolean isShangla = false;
	private boolean isXiala = false;

	/**
	 * Filter code 0, 1 or 2 sent to getWZList; code 1 is the first popup entry, 2 the second and 0
	 * the third.
	 */
	private int wen;

	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Ignored while detached, since both the time label and the request need the activity.
			if (getActivity() != null) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isXiala = true;
				getListData();
			}
		}

		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// The page is advanced before the request goes out. Every failure path in
			// WzListHandler has to step pageId back again, or the next pull-up skips a page.
			pageId++;
			isShangla = true;
			getListData();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (list == null || list.size() <= 0) {
				return;
			} else {
				// Looked up by the adapter id, which WenZhengMainAdapter sets equal to the
				// position it was given.
				NewsListItem listItem=list.get((int)id);
				if (listItem == null) {
					return;
				} else {
					Intent intent = new Intent(getActivity(),
							NewsDetailActivity.class);
					// Ids and title are sent as strings, type as the item's atlas flag, and
					// detailType is fixed at 1.
					intent.putExtra("newsID", String.valueOf(listItem.getNewsid()));
					intent.putExtra("classid", String.valueOf(listItem.getClassId()));
					intent.putExtra("title", String.valueOf(listItem.getTitle()));
					intent.putExtra("type", listItem.getIsAtlas());
					intent.putExtra("detailType", 1);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_wenzheng_main,
					null);
			btnReply = (Button) contentView.findViewById(R.id.wz_reply);
			btn_write_wenzheng=(Button) contentView.findViewById(R.id.btn_write_wenzheng);
			btn_my_wenzheng=(Button) contentView.findViewById(R.id.btn_my_wenzheng);
			btnReply.setOnClickListener(this);
			btn_write_wenzheng.setOnClickListener(this);
			btn_my_wenzheng.setOnClickListener(this);
			contentView.findViewById(R.id.wz_official_reply).setOnClickListener(this);

			// getArguments() must not be null; a missing "map" only leaves classid at 0.
			map = (DingyueList) getArguments().getSerializable("map");
			if (map != null) {
				classid = map.getId();
			}

			wzList = new ArrayList<String>();
			wzList.add("领导回复");
			wzList.add("离我最近");
			wzList.add(getActivity().getResources().getString(R.string.tousu_all));

			wen = SharedPreferencesTools.getWenzhengWen(getActivity());
			// Maps the stored code to a popup entry: 0 to the third, 1 to the first and 2 to the
			// second, the inverse of mWZOnItemClickListener; any other code leaves temp 0 and
			// shows the first label.
			int temp = 0;
			switch (wen) {
			case 0:
				temp = 2;
				break;
			case 1:
				temp = 0;
				break;
			case 2:
				temp = 1;
				break;

			default:
				break;
			}
			btnReply.setText(wzList.get(temp));

			mListView = (PullToRefreshListView) contentView
					.findViewById(R.id.main_wenzheng_list);
			// BOTH enables pull-down for the first page and pull-up for the next.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.getRefreshableView().setOverscrollFooter(null);
			mListView.setOnRefreshListener(mOnRefreshListener);
			mListView.setOnItemClickListener(mOnItemClickListener);

			// The adapter gets this same list object, so later changes to list show after
			// notifyData.
			list = new ArrayList<NewsListItem>();
			adapter = new WenZhengMainAdapter(getActivity(), list);
			mListView.setAdapter(adapter);

			// Set before the refresh starts, so the handler treats the result as a first-page
			// replace.
			isXiala = true;
			mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(getActivity()));
		}
		// The kept view may still be attached to an earlier container and must be removed first,
		// because adding a view that already has a parent throws.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	/**
	 * Static, with a weak reference, so a pending response does not keep a closed fragment alive;
	 * getListData makes a new handler for each request.
	 */
	static class WzListHandler extends Handler {
		WeakReference<WenZhengFragment> mFragment;

		public WzListHandler(WenZhengFragment fragment) {
			mFragment = new WeakReference<WenZhengFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WenZhengFragment fragment = mFragment.get();
			// A response arriving after the fragment is gone or detached is dropped, and the
			// refresh flags stay set.
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			Bundle data = msg.getData();
			String message = data.getString("message");

			// arg1 carries the RESULT code, and the bundle's "message" is the text shown in
			// toasts.
			switch (msg.arg1) {
			case RESULT.RESULT_SUCCESS:
				Object obj = msg.obj;
				if (obj instanceof NewsListParser) {
					NewsListParser parser = (NewsListParser) obj;
					if (parser != null) {
						if (fragment.isXiala) {
							List<NewsListItem> tempList = parser.getNewsList();
							fragment.list.clear();
							fragment.list.addAll(tempList);
							// pageId goes back to 0 so the next pull-up asks for page 1, and the
							// filter code is stored only once it has produced data.
							fragment.pageId = 0;
							SharedPreferencesTools.setWenzhengWen(fragment.getActivity(), fragment.wen);
						} else {
							List<NewsListItem> tempList = parser.getNewsList();
							// A pull-up appends the page, in place of the rows getListData
							// already added for it from a synchronous return.
							while (fragment.list.size() > fragment.pageSize * fragment.pageId) {
								// Each pass drops the last row: with pageSize 10 and pageId 2, 25
								// rows shrink to 20 before the response is appended.
								fragment.list.remove(fragment.list.size() - 1);
							}
							fragment.list.addAll(tempList);
						}
						if (fragment.adapter != null) {
							fragment.adapter.notifyData(fragment.list);
						}
					}
				}
				break;
			case RESULT.RESULT_NO_MORE:// 没有更多了
				// pageId steps back to the last page that had rows, and totalPages records it.
				fragment.pageId -= 1;
				fragment.totalPages = fragment.pageId;
				MyToast.show(fragment.getActivity(), "没有更多了！");
				break;
			case RESULT.RESULT_FAIL:
				// Only a pull-up raised pageId, so only a pull-up is rolled back.
				if (fragment.isShangla)
					fragment.pageId -= 1;

				MyToast.show(fragment.getActivity(), message);
				break;
			case RESULT.ERROR:
			case RESULT.RESULT_NO_DATA:
				if (fragment.isShangla) {
					// Rolled back only if no rows were added for the new page: with pageSize 10
					// and pageId 2, 20 rows go back to page 1, while 25 rows keep page 2.
					if (fragment.list.size() <= fragment.pageSize * fragment.pageId) {
						fragment.pageId -= 1;
					}
				}
				MyToast.show(fragment.getActivity(), message);
				break;
			default:
				break;
			}

			// The flags are cleared and the refresh indicator stopped only when a load was marked
			// as running.
			if (fragment.isShangla || fragment.isXiala) {
	            fragment.isShangla = false;
	            fragment.isXiala = false;
	            fragment.mListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Requests rows for the current category and filter, page 0 on pull-down and pageId on
	 * pull-up, with the response sent to a new WzListHandler; rows the call returns at once are
	 * added now, and the handler later replaces or trims them.
	 */
	private void getListData() {

		if (isXiala){
			if(list!=null && list.size()>0){
				DataMethod.getWZList(getActivity(), classid, type,
						wen, 0,new Messenger(new WzListHandler(this)));
			} else {
				// With an empty list, a new list object is filled from the immediate return, and
				// notifyData points the adapter at that new object.
				list = new ArrayList<NewsListItem>();
				list.addAll(DataMethod.getWZList(getActivity(), classid, type,
						wen, 0,new Messenger(new WzListHandler(this))));
				if (adapter != null) {
					adapter.notifyData(list);
				}
			}

		} else {
			List<NewsListItem> temp = DataMethod.getWZList(getActivity(), classid,
					type, wen, pageId,new Messenger(new WzListHandler(this)));
			// Immediate rows are added only while list holds fewer than pageId + 1 pages, e.g.
			// fewer than 30 rows for pageSize 10 and pageId 2.
			if (temp != null && list.size() < pageSize * (pageId + 1)) {
				list.addAll(temp);
			}
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wz_reply:
			showPop(v);
			break;
		case R.id.btn_my_wenzheng:
			if (SharedPreferencesTools.isLogin(getActivity())) {
				gotoMyWenzhengList();
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				// The login request codes are delivered to the activity's
				// onActivityResult, not to this fragment's, because the activity starts the login.
				getActivity().startActivityForResult(intent,
						RESULT.RESULT_MY_WZ_LOGIN);
			}
			break;
		case R.id.wz_official_reply:
			getActivity().startActivity(new Intent(getActivity(), OfficialReplyActivity.class));
			break;
		case R.id.btn_write_wenzheng:
			if (SharedPreferencesTools.isLogin(getActivity())) {
				Intent intent = new Intent(getActivity(),
						WriteWenZhengActivity.class);
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivityForResult(intent,
						RESULT.RESULT_WRITE_WZ_LOGIN);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * classid goes as an int extra, unlike the string extras sent to the detail screen.
	 */
	public void gotoMyWenzhengList() {
		Intent intent = new Intent(getActivity(),
				MyWenZhengListActivity.class);
		intent.putExtra("classid",classid);
		getActivity().startActivity(intent);
	}

	private void showPop(View parentView) {
		// dismissPop clears pop, so the next call rebuilds it, while a dismiss by outside touch
		// keeps it for reuse; the height is the button height times the entry count, e.g. 3
		// entries at 40 px give 120 px.
		if (pop == null) {
			View view = mInflater.inflate(R.layout.wz_pop_list, null);
			wzListView = (ListView) view.findViewById(R.id.wz_pop_list);
			wzListView.setAdapter(new WZPopAdapter(getActivity(), wzList));
			wzListView.setOnItemClickListener(mWZOnItemClickListener);

			pop = new PopupWindow(view, parentView.getWidth(), parentView
					.getHeight() * wzList.size());
			pop.setContentView(view);
		}

		// Focusable and outside-touchable with a background set, so a touch outside or Back closes
		// it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setAnimationStyle(R.style.PopupAnimationWenzhengBtn);// 设置动画
		pop.showAsDropDown(parentView, 0, 0);

		// Any dismiss puts the show icon back on the button; the hide icon below is shown while
		// the popup is open.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			    if(btnReply != null){
			    	btnReply.setCompoundDrawables(null, null, getDrawable(R.drawable.icon_wenzheng_show), null);
			    }
			}
		});

		btnReply.setCompoundDrawables(null, null, getDrawable(R.drawable.icon_wenzheng_hide), null);
	}

	/**
	 * Returns null while detached, and setCompoundDrawables then shows no icon in that slot.
	 */
	private Drawable getDrawable(int id) {
	    Drawable drawable = null;
		if (getActivity() != null) {
            drawable = getActivity().getResources().getDrawable(id);
            // setCompoundDrawables needs bounds, otherwise nothing is shown
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
		return drawable;
	}

	private AdapterView.OnItemClickListener mWZOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int temp = 0;
			// Popup position to filter code: first entry 1, second 2, third 0, the inverse of the
			// mapping in onCreateView.
			switch (position) {
			case 0:
				temp = 1;
				break;
			case 1:
				temp = 2;
				break;
			case 2:
				temp = 0;
				break;

			default:
				break;
			}
			// Choosing the current filter only closes the popup; a new one clears the rows,
			// redraws the empty list and starts a first-page reload.
			if (WenZhengFragment.this.wen != temp) {
				WenZhengFragment.this.wen = temp;
				String name = wzList.get(position);
				btnReply.setText(name);
				list.clear();
				if (adapter != null) {
					adapter.notifyData(list);
				}
				isXiala = true;
				mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(getActivity()));
			}
			dismissPop();
		}
	};

	/**
	 * pop is cleared after a dismiss here so the next showPop builds a fresh window.
	 */
	private void dismissPop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	/**
	 * Shares the fragment's wzList object; each item id is its position.
	 */
	private class WZPopAdapter extends BaseAdapter {
		private List<String> list = new ArrayList<String>();
		private Context mContext;
		private LayoutInflater mInflater;

		private WZPopAdapter(Context context, List<String> list) {
			this.mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.wz_pop_list_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.wz_pop_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position));
			return convertView;
		}

		private class Holder {
			private TextView tvName;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
