/*
 * Lets the user type a keyword, searches news by it page by page, and keeps the last five distinct
 * keywords as a history list that narrows while the user types. startSearch hides the keyboard,
 * clears old results, saves the keyword, hides the history and starts a pull-down refresh. The
 * refresh listener calls getData, which sends the keyword and a Messenger wrapping searchHandler
 * to DataMethod.getSearchList. The handler uses the same replace-or-append rules, keyed on isXiala
 * and isShangla, as a paged list. SearchAdapter marks the first match of the keyword in each row,
 * and the history lives in SharedPreferences as one comma-separated string that is re-read after
 * each change.
 */
package cn.tornevio.mobile.hnrb.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.SearchListParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.IntentUtil;
import cn.tornevio.mobile.hnrb.util.TimeConvert;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the preferences file name and as the key of the single history string inside
	 * it.
	 */
	public static final String SEARCH_HISTORY = "search_history";// 搜索历史记录
	private Button btnBack;
	private Button btnOk;
	private Button btnClean;
	private ImageView ivDel;

	private AutoCompleteTextView autoText;
	/**
	 * Holds the results list. It is GONE while the history is showing, and performFiltering checks
	 * its visibility to decide whether to show the history.
	 */
	private LinearLayout layout;
	private PullToRefreshListView mListView;
	private SearchAdapter adapter;
	private List<NewsListItem> list = new ArrayList<NewsListItem>();
	/**
	 * The last searched text. getData sends it, and SearchAdapter uses it for highlighting.
	 */
	private String keywords = "";

	private int totalPages = -1;
	private int pageId = 0;
	// pull-up (load more) in progress
	private boolean isShangla = false;
	// pull-down (refresh) in progress
	private boolean isXiala = false;

	private ListView lvHistory;
	private View cleanView;
	private SearchHistoryAdapter historyAdapter;

	private SharedPreferences sp;
	/**
	 * The full stored history. Filtering hands new lists to the adapter but never changes this
	 * one.
	 */
	private List<String> historyList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Preferences must be open before init, because init reads the history.
		sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		btnBack = (Button) findViewById(R.id.search_back);
		btnOk = (Button) findViewById(R.id.search_ok);
		autoText = (AutoCompleteTextView) findViewById(R.id.search_text);
		layout = (LinearLayout) findViewById(R.id.search_list_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.search_list);
		ivDel = (ImageView) findViewById(R.id.search_del);
		autoText.addTextChangedListener(mTextWatcher);
		autoText.setOnKeyListener(mOnKeyListener);
		ivDel.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getRefreshableView().setOverscrollFooter(null);
		mListView.setOnRefreshListener(mOnRefreshListener2);
		mListView.setOnItemClickListener(mOnItemClickListener);

		// The adapter shares this activity's list object, so clearing list in startSearch also
		// empties the adapter's rows.
		adapter = new SearchAdapter(this, list, keywords);
		mListView.setAdapter(adapter);
		autoText.requestFocus();

		lvHistory = (ListView) findViewById(R.id.search_history_list);
		cleanView = LayoutInflater.from(this).inflate(R.layout.clean_search_history, null);
		btnClean = (Button) cleanView.findViewById(R.id.clean_history_btn);
		btnClean.setOnClickListener(this);
		historyList = getHistory();
		historyAdapter = new SearchHistoryAdapter(this, historyList);
		// The footer is added before setAdapter, which older ListView versions require.
		lvHistory.addFooterView(cleanView);
		lvHistory.setAdapter(historyAdapter);
		lvHistory.setOnItemClickListener(historyItemClickListener);
		refreshCleanBtn(historyList);
	}

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				startSearch();
			}
			// Returning false lets the text view still handle the key after the search starts.
			return false;
		}
	};

	private void startSearch() {
		// getCurrentFocus can be null. Any exception here is printed and the search goes on.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		keywords = autoText.getText().toString();
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		layout.setVisibility(View.GONE);
		// An empty keyword only shows a prompt: the results stay hidden and nothing is saved.
		if ("".equals(keywords)) {
			MyToast.show(this, "请输入关键词");
		} else {
			saveSearchHistory(keywords);
			// The history is reloaded after saving, so later filtering sees the new order.
			historyList = getHistory();
			lvHistory.setVisibility(View.GONE);
			if (adapter != null) {
				// The adapter gets the new keyword before the refresh, so the rows that arrive are
				// highlighted with it.
				adapter.notifyKeywords(keywords);
			}
			layout.setVisibility(View.VISIBLE);
			isXiala = true;
			mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));
		}
	}

	private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the adapter may show a filtered list, so take the entry from it
			if (historyList.size() > 0 && position < historyAdapter.getCount()) {
				// Filling the box does not start a search. The text watcher fires, narrowing the
				// history to entries that contain this text.
				keywords = (String) historyAdapter.getItem(position);
				autoText.setText(keywords);
				autoText.setSelection(keywords.length());
			}
		}

	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The delete icon shows only while there is text.
			if (s.length() > 0) {
				ivDel.setVisibility(View.VISIBLE);
			} else {
				ivDel.setVisibility(View.GONE);
			}
			performFiltering(s);
		}
	};

	/**
	 * The history list and its footer divider show only when there is at least one entry to list.
	 */
	private void refreshCleanBtn(List<String> toList) {
		if (toList.size() > 0) {
			lvHistory.setVisibility(View.VISIBLE);
			lvHistory.setFooterDividersEnabled(true);
		} else {
			lvHistory.setVisibility(View.GONE);
			lvHistory.setFooterDividersEnabled(false);
		}
	}

	private void performFiltering(Editable s) {
		// This is a case-insensitive substring match, not a prefix match. Matches are added as
		// stored, so clicking a filtered entry fills the box with the keyword as it was searched.
		String prefixStr = s.toString().toLowerCase();
		// Example: with history ["News", "weather"], typing "ne" leaves ["News"]. Empty text
		// matches every entry, because every string contains "".
		if (historyList.size() > 0) {
			int count = historyList.size();
			List<String> newList = new ArrayList<String>(count);
			for (int i = 0; i < count; i++) {
				String value = historyList.get(i).toLowerCase();
				if (value.contains(prefixStr)) {
					newList.add(historyList.get(i));
				}
			}
			historyAdapter.notifyData(newList);
			// The history is only shown or hidden while the results are hidden, so typing after a
			// search does not cover the results.
			if (layout.getVisibility() == View.GONE) {
				refreshCleanBtn(newList);
			}
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An empty results list ignores taps. The item comes from the parent's adapter rather
			// than from list directly.
			if (list != null && list.size() > 0) {
				Object object = parent.getAdapter().getItem(position);
				IntentUtil.startIntent(SearchActivity.this, object, -1);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(SearchActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isXiala = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: from page 0 a pull-up asks for page 1. The handler rolls it back to 0 if
			// that fails.
			pageId++;
			isShangla = true;
			getData();
		}
	};

	private void cleanHistory() {
		SharedPreferences.Editor editor = sp.edit();
		// This clears the whole preferences file, which in this class holds only the history key.
		editor.clear();
		editor.commit();
		historyList = getHistory();
		historyAdapter.notifyData(historyList);
		refreshCleanBtn(historyList);
	}

	private List<String> getHistory() {
		List<String> list = new ArrayList<String>();
		String longhistory = sp.getString(SEARCH_HISTORY, "");
		if (!"".equals(longhistory)) {
			// The stored string ends with a comma, and String.split drops trailing empty strings,
			// so "a,b," gives [a, b]. An empty string gives an empty list.
			String[] hisArrays = longhistory.split(",");
			for (int i = 0, length = hisArrays.length; i < length; i++) {
				list.add(hisArrays[i]);
			}
		}
		return list;
	}

	/**
	 * 把指定关键词添加到搜索历史中。
	 */
	private void saveSearchHistory(String key) {
		// Example: stored "a,b," and key "b" gives [a, b]. "b" is removed and put back at the
		// front as [b, a], which is stored as "b,a,". A keyword already saved moves to the front
		// instead of appearing twice.
		if (!"".equals(key)) {
			String sp_string = sp.getString(SEARCH_HISTORY, "");
			// Splitting an empty string gives one empty entry, so a first save stores "key,,".
			// getHistory reads that back as [key] because trailing empties are dropped.
			String[] sp_history = sp_string.split(",");
			List<String> history = new ArrayList<String>(Arrays.asList(sp_history));
			if (history.size() > 0) {
				for (int i = 0; i < history.size(); i++) {
					if (key.equals(history.get(i))) {
						history.remove(i);
						break;
					}
				}
				history.add(0, key);
			}
			List<String> newList = new ArrayList<String>();
			// Only the five most recent keywords are kept.
			if (history.size() > 5) {
				for (int i = 0; i < 5; i++) {
					newList.add(history.get(i));
				}
			} else {
				newList = history;
			}
			if (newList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < newList.size(); i++) {
					sb.append(newList.get(i) + ",");
				}
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else {
				sp.edit().putString(SEARCH_HISTORY, key + ",").commit();
			}
		}
	}

	private void getData() {
		// A pull-down always asks for page 0, and a pull-up uses the raised pageId. The handler
		// resets pageId to 0 on a successful pull-down.
		if (isXiala) {
			DataMethod.getSearchList(this, 0, keywords, new Messenger(new searchHandler(this)));
		} else {
			DataMethod.getSearchList(this, pageId, keywords, new Messenger(new searchHandler(this)));
		}
	}

	static class searchHandler extends Handler {
		WeakReference<SearchActivity> mActivity;

		public searchHandler(SearchActivity activity) {
			mActivity = new WeakReference<SearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SearchActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
				case RESULT.ERROR:
				case RESULT.RESULT_FAIL:
				case RESULT.RESULT_NO_DATA:
					// Unlike the push list, a failure also empties the shown results, even when it
					// was a pull-up that failed.
					if (activity.isShangla) {
						activity.pageId--;
					}
					MyToast.show(activity, errorStr);
					activity.list.clear();
					activity.adapter.notifyData(activity.list);
					break;
				case RESULT.RESULT_SUCCESS:
					// Results are made visible on any successful reply, including a pull-up.
					activity.layout.setVisibility(View.VISIBLE);
					Object object = msg.obj;
					if (object instanceof SearchListParser) {
						SearchListParser parser = (SearchListParser) object;
						if (parser != null) {
							if (activity.isXiala) {
								List<NewsListItem> tempList = parser.getSearchList();
								activity.list.clear();
								activity.list.addAll(tempList);
								activity.pageId = 0;
								if (activity.adapter != null) {
									activity.adapter.notifyData(activity.list);
								}
							} else {
								List<NewsListItem> tempList = parser.getSearchList();
								activity.list.addAll(tempList);
							}
							if (activity.adapter != null) {
								activity.adapter.notifyData(activity.list);
							}
						}
					}
					break;
				case RESULT.RESULT_NO_MORE:
					// no more pages
					activity.pageId--;
					activity.totalPages = activity.pageId;
					MyToast.show(activity, "没有更多了！");
					break;
			}
			// The flags are cleared after every reply, and onRefreshComplete stops the loading
			// indicator.
			if (activity.isShangla || activity.isXiala) {
				activity.isShangla = false;
				activity.isXiala = false;
				activity.mListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_back:
				finish();
				break;
			case R.id.search_ok:
				startSearch();
				break;
			case R.id.search_del:
				// Clearing the text fires the watcher, which hides the delete icon and shows all
				// history entries again.
				autoText.setText("");
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				layout.setVisibility(View.GONE);
				lvHistory.setVisibility(View.VISIBLE);
				// The history is re-read from storage, so entries saved by earlier searches
				// appear.
				historyList = getHistory();
				if (historyAdapter != null) {
					historyAdapter.notifyData(historyList);
				}
				break;
			case R.id.clean_history_btn:
				cleanHistory();
				break;
		}
	}

	/**
	 * Starts out holding the activity's list object, and notifyData swaps in whatever list it is
	 * given. The keyword set by notifyKeywords is used only when rows are next drawn.
	 */
	private class SearchAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<NewsListItem> list = new ArrayList<NewsListItem>();
		private String keywords = "";

		private SearchAdapter(Context context, List<NewsListItem> list, String words) {
			this.mContext = context;
			this.list = list;
			this.keywords = words;
			mInflater = LayoutInflater.from(mContext);
		}

		public void notifyData(List<NewsListItem> toList) {
			this.list = toList;
			notifyDataSetChanged();
		}

		public void notifyKeywords(String key) {
			this.keywords = key;
		}

		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : 0;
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
			// A new row is inflated only when there is no view to recycle. Its TextViews are kept
			// in a Holder tag so they are not looked up again.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.search_list_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.search_list_title);
				holder.tvClassCn = (TextView) convertView.findViewById(R.id.search_list_class_cn);
				holder.tvDate = (TextView) convertView.findViewById(R.id.search_list_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NewsListItem item = list.get(position);
			if (item != null) {
				String title = item.getTitle();
				String classCn = item.getClassCn();
				setKeyWord(holder.tvName, title);
				setKeyWord(holder.tvClassCn, classCn);
				String date = TimeConvert.getStrTime(item.getPublishTime(), "yyyy年MM月dd日");
				holder.tvDate.setText(date);
			}
			return convertView;
		}

		private void setKeyWord(TextView tv, String values) {
			// An empty value clears the recycled row's old text. A null value throws here, at
			// indexOf.
			if (!"".equals(values)) {
				// Example: keyword "rain" and title "heavy rain today" give start 6 and end 10,
				// which split the title into "heavy ", "rain" and " today". The middle part is
				// colored apart from the rest. Only the first match is marked, and the match is
				// case-sensitive. Any markup already in the text is read as HTML by fromHtml.
				int start = values.indexOf(keywords, 0);
				if (start >= 0) {
					int end = start + keywords.length();
					String startStr = values.substring(0, start);
					String keyStr = values.substring(start, end);
					String endStr = values.substring(end, values.length());
					tv.setText(Html
							.fromHtml("<font color=\"#5a5a5a\">" + startStr + "</font><font color=\"#FF0000\">" + keyStr + "</font><font color=\"#5a5a5a\">"
									+ endStr + "</font>"));
				} else {
					// With no match, the text is set plainly and the normal text color is applied
					// explicitly.
					tv.setText(values);
					tv.setTextColor(mContext.getResources().getColor(R.color.text_normal));
				}
			} else {
				tv.setText(values);
			}
		}

		private class Holder {
			private TextView tvName;
			private TextView tvClassCn;
			private TextView tvDate;
		}
	}

	/**
	 * Lists history strings. notifyData replaces the list with a filtered or reloaded one, so
	 * positions refer to what is currently shown.
	 */
	private class SearchHistoryAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<String> list = new ArrayList<String>();

		private SearchHistoryAdapter(Context context, List<String> toList) {
			this.mContext = context;
			this.list = toList;
			mInflater = LayoutInflater.from(mContext);
		}

		public void notifyData(List<String> toList) {
			this.list = toList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : 0;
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
				convertView = mInflater.inflate(R.layout.search_history_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.search_history_name);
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
}
