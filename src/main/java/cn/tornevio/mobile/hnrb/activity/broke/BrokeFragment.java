/*
 * Shows the tips column as a paged pull-to-refresh list and opens the write or my-tips screen from
 * its two buttons. A pull in either direction calls getListData, which asks
 * DataMethod.getBrokeList for a page and passes it a Messenger around a BrokeListHandler. The
 * handler merges the answer into the list that the adapter and the row click listener both hold,
 * then clears the isXiala and isShangla flags and ends the refresh. pageId is raised before a
 * pull-up request and lowered again when that request does not succeed. BrokeItemClick and
 * BrokeAdapter are also used by MyBrokeListActivity.
 */
package cn.tornevio.mobile.hnrb.activity.broke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.api.API;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.BoomDetail;
import cn.tornevio.mobile.hnrb.db.table.BrokeListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BrokeListParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 爆料: the tips column, paged, with the write and my-tips buttons (both need a login).
 */
public class BrokeFragment extends Fragment implements View.OnClickListener {

	/** get_boom_list status of the user's own tips; the column asks for API_BROKE_STATUS_VALUE_DEFAULT. */
	static final int STATUS_MY = 1;

	/**
	 * Kept across onCreateView calls so the inflated list and its rows survive when the fragment's
	 * view is recreated.
	 */
	private View contentView;
	private PullToRefreshListView mListView;
	private BrokeAdapter adapter;
	/**
	 * The one list instance shared by the adapter and the row click listener; the handler only
	 * clears and appends to it, never replaces it, so both keep seeing the current rows.
	 */
	private List<BrokeListItem> list = new ArrayList<BrokeListItem>();
	/**
	 * Last page asked for by a pull-up; a pull-down always asks for page 0 and, on success, resets
	 * this to 0.
	 */
	private int pageId = 0;
	/**
	 * Set by a pull-up and read by the handler to undo the pageId increment when the answer is not
	 * a success; both flags are cleared after every response.
	 */
	private boolean isShangla = false;
	private boolean isXiala = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are inflated and wired only the first time; later calls reuse contentView.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_broke, null);
			((Button) contentView.findViewById(R.id.btn_write_broke)).setOnClickListener(this);
			((Button) contentView.findViewById(R.id.btn_my_broke)).setOnClickListener(this);

			mListView = (PullToRefreshListView) contentView.findViewById(R.id.broke_list);
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setOnRefreshListener(mOnRefreshListener);
			mListView.setOnItemClickListener(new BrokeItemClick(list));
			adapter = new BrokeAdapter(getActivity(), list);
			mListView.setAdapter(adapter);

			// Set before the first refresh so its response is treated like a pull-down: page 0 is
			// requested and the list is replaced.
			isXiala = true;
			mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(getActivity()));
		}
		// A reused view may still sit in the previous container; it is detached first because
		// Android refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isXiala = true;
			getListData();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is raised before the request, e.g. 2 becomes 3 and page 3 is asked for; a
			// failed or empty answer lowers it back to 2.
			pageId++;
			isShangla = true;
			getListData();
		}
	};

	private void getListData() {
		if (getActivity() != null) {
			// A new handler for each request; the Messenger lets DataMethod post the result back
			// to it.
			DataMethod.getBrokeList(getActivity(), isXiala ? 0 : pageId, API.API_BROKE_STATUS_VALUE_DEFAULT,
					new Messenger(new BrokeListHandler(this)));
		}
	}

	@Override
	public void onClick(View v) {
		// Read once per click; without a login, LoginActivity is started for a result with a
		// request code that tells the host activity which screen to open afterwards.
		boolean login = SharedPreferencesTools.isLogin(getActivity());
		switch (v.getId()) {
		case R.id.btn_write_broke:
			if (login) {
				getActivity().startActivity(new Intent(getActivity(), WriteBrokeActivity.class));
			} else {
				// The host activity gets the login result and opens the write screen.
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), RESULT.RESULT_WRITE_BROKE_LOGIN);
			}
			break;
		case R.id.btn_my_broke:
			if (login) {
				getActivity().startActivity(new Intent(getActivity(), MyBrokeListActivity.class));
			} else {
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), RESULT.RESULT_MY_BROKE_LOGIN);
			}
			break;
		default:
			break;
		}
	}

	static class BrokeListHandler extends Handler {
		/**
		 * Weak so a pending request does not keep a closed fragment alive.
		 */
		WeakReference<BrokeFragment> mFragment;

		BrokeListHandler(BrokeFragment fragment) {
			mFragment = new WeakReference<BrokeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BrokeFragment fragment = mFragment.get();
			// Nothing is touched once the fragment is gone or no longer attached to an activity.
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			// arg1 holds the result code, obj the parsed page, and the data bundle a message for
			// the toast.
			String message = msg.getData().getString("message");
			switch (msg.arg1) {
			case RESULT.RESULT_SUCCESS:
				if (msg.obj instanceof BrokeListParser) {
					// A pull-down answer replaces the rows; a pull-up answer is appended to them.
					if (fragment.isXiala) {
						fragment.list.clear();
						fragment.pageId = 0;
					}
					fragment.list.addAll(((BrokeListParser) msg.obj).getBrokeList());
					fragment.adapter.notifyDataSetChanged();
				}
				break;
			// This case has no break: after an empty pull-down clears the list, control goes on
			// into the default branch and the toast is shown as well.
			case RESULT.RESULT_NO_DATA:
				if (fragment.isXiala) {
					fragment.list.clear();
					fragment.adapter.notifyDataSetChanged();
				}
			default:
				if (fragment.isShangla) {
					// Undoes the increment made in onPullUpToRefresh so the next pull-up asks for
					// the same page again.
					fragment.pageId--;
				}
				MyToast.show(fragment.getActivity(), msg.arg1 == RESULT.RESULT_NO_MORE ? "没有更多了！" : message);
				break;
			}
			// The flags are reset and the refresh indicator stopped on every outcome, success or
			// not.
			fragment.isShangla = false;
			fragment.isXiala = false;
			fragment.mListView.onRefreshComplete();
		}
	}

	/** Opens the tip of the clicked row; the column and my tips share it. */
	static class BrokeItemClick implements AdapterView.OnItemClickListener {
		/**
		 * The same list instance as the adapter's, so a click reads the rows currently shown.
		 */
		private List<BrokeListItem> list;

		BrokeItemClick(List<BrokeListItem> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the end of the list are ignored.
			if (position < list.size()) {
				BrokeListItem item = list.get(position);
				Intent intent = new Intent(view.getContext(), BoomDetailActivity.class);
				intent.putExtra("item", (Serializable) item);
				intent.putExtra("title", item.getTitle());
				view.getContext().startActivity(intent);
			}
		}
	}

	/** Rows of tips: picture, title, time and status; the column and my tips share it. */
	static class BrokeAdapter extends BaseAdapter {
		private Context mContext;
		private List<BrokeListItem> mList;
		/**
		 * One instance reused for every row: its status is set from the row, then read back as the
		 * label, so the two calls must stay in that order.
		 */
		private BoomDetail status = new BoomDetail();

		BrokeAdapter(Context context, List<BrokeListItem> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row has its views looked up once and stored in a Holder tag; recycled rows
			// reuse them.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.broke_list_item, null);
				holder.ivPic = (ImageView) convertView.findViewById(R.id.broke_item_pic);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.broke_item_title);
				holder.tvTime = (TextView) convertView.findViewById(R.id.broke_item_time);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.broke_item_status);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			BrokeListItem item = mList.get(position);
			holder.tvTitle.setText(item.getTitle());
			holder.tvTime.setText(item.getAddTime());
			// BoomDetail holds the labels of the status codes.
			status.setStatus(item.getStatus());
			holder.tvStatus.setText(status.getStatus());
			// The picture shows only when isPic is 1 and the URL is non-empty; otherwise it is
			// hidden, which also hides a picture left visible in a recycled row.
			if (item.getIsPic() == 1 && !TextUtils.isEmpty(item.getPic())) {
				holder.ivPic.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(item.getPic()).placeholder(R.drawable.broke_pic_default).into(holder.ivPic);
			} else {
				holder.ivPic.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class Holder {
			private ImageView ivPic;
			private TextView tvTitle, tvTime, tvStatus;
		}
	}
}
