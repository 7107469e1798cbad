/*
 * Feeds a news ListView with one of four row layouts per item, chosen by the item's stored type.
 * It reuses recycled rows through holder objects kept in each view's tag. The constructor derives
 * pixel sizes for the gallery thumbnails and the big image from the screen width once. getView
 * applies those sizes only when it inflates a row, then fills text and loads images through AQuery
 * on every call. notifyData swaps the backing list and asks the ListView to redraw.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.DateUtil;
import cn.tornevio.mobile.hnrb.util.ItemType;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class MainListFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsListItem> list = new ArrayList<NewsListItem>();
	private LayoutInflater mInflater;
	private AQuery aq;
	
	/**
	 * item and isDirect are scratch fields that each getView call overwrites; they hold the row
	 * being bound only during that call.
	 */
	private NewsListItem item = new NewsListItem();
	private int width = 0;
	private int height = 0;
	private int atlasWidth = 0;
	private int atlasheight = 0;
	private int bigWith = 0;
	private int bigHeight = 0;
	private boolean isDirect = false;
	private final int TYPE_ISATLAS = 1;
	public MainListFragmentAdapter(Context context,List<NewsListItem> list){
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		aq = new AQuery(mContext);
		int[] scrren = CommonUtil.getScreen(mContext);
		width = scrren[0];
		// The three gallery thumbnails share the screen width minus 26dp at a 90:66 aspect. For
		// example, a 1080px screen at density 3 loses 78px, giving (1080-78)/3 = 334 wide and
		// 334/90*66 = 244 high after truncation.
		atlasWidth = (width - CommonUtil.dip2px(mContext, 26.0f))/3;
		atlasheight = (int) (atlasWidth/90.0 * 66);
		// The big image spans the width minus 10dp at a 606:200 ratio. For example, 1080-30 = 1050
		// wide gives 1050/606*200 = 346 high after truncation.
		bigWith = width - CommonUtil.dip2px(mContext, 10.0f);
		bigHeight = (int) (bigWith/606.0 * 200);
	}
	
	public void notifyData(List<NewsListItem> list){
		// The reference is stored as given, so later changes the caller makes to this list show up
		// in the adapter.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null or empty list yields 0, so the ListView shows no rows and never calls getView.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds or null check; this relies on the ListView only asking for positions
		// below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The ListView keeps one recycle pool per type, so every value getItemViewType returns
		// must lie between 0 and this count minus one.
		return ItemType.values().length;
	}
	
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default of 0 is returned only when the list is empty; otherwise the item's
		// own type, which is compared against ItemType ordinals, wins.
		int type = super.getItemViewType(position);
		if (list != null && list.size() > 0) {
			NewsListItem item = list.get(position);
			type = item.getItemType();
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		item = list.get(position);
		isDirect = item.getDirect();
		HolderCommon holderCommon = null;
		HolderAtlas holderAtlas = null;
		HolderText holderText = null;
		HolderBig holderBig = null;
		// The type decides both which layout to inflate and which holder class to cast the tag to.
		// A recycled convertView comes from the pool for the same type, so the cast matches the
		// holder stored at inflation.
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == ItemType.TYPE_ATLAS.ordinal()) {
				convertView = mInflater.inflate(R.layout.list_item_atlas, null);
				holderAtlas = new HolderAtlas();
				holderAtlas.tvTitle = (TextView) convertView.findViewById(R.id.list_item_atlas_title);
				holderAtlas.tvCount = (TextView) convertView.findViewById(R.id.list_item_atlas_count);
				holderAtlas.tvTime = (TextView) convertView.findViewById(R.id.list_item_atlas_time);
				holderAtlas.iv1 = (ImageView) convertView.findViewById(R.id.list_item_atlas_1);
				holderAtlas.iv2 = (ImageView) convertView.findViewById(R.id.list_item_atlas_2);
				holderAtlas.iv3 = (ImageView) convertView.findViewById(R.id.list_item_atlas_3);
				// Sizes are set only at inflation; recycled rows keep them, so they are not
				// reapplied below.
				aq.id(holderAtlas.iv1).height(atlasheight, false).width(atlasWidth, false);
				aq.id(holderAtlas.iv2).height(atlasheight, false).width(atlasWidth, false);
				aq.id(holderAtlas.iv3).height(atlasheight, false).width(atlasWidth, false);
				convertView.setTag(holderAtlas);
			}else if (type == ItemType.TYPE_NORMAL.ordinal()) {
				convertView = mInflater.inflate(R.layout.list_item_common, null);
				holderCommon = new HolderCommon();
				holderCommon.tvTitle = (TextView) convertView.findViewById(R.id.list_item_common_title);
				holderCommon.tvTag = (TextView) convertView.findViewById(R.id.list_item_common_tag);
				holderCommon.tvTime = (TextView) convertView.findViewById(R.id.list_item_common_time);
				holderCommon.ivThumb = (ImageView) convertView.findViewById(R.id.list_item_common_thumb);
				holderCommon.ivPaly = (ImageView) convertView.findViewById(R.id.list_item_common_play);
				convertView.setTag(holderCommon);
			}else if (type == ItemType.TYPE_TEXT.ordinal()) {
				convertView = mInflater.inflate(R.layout.list_item_text, null);
				holderText = new HolderText();
				holderText.tvTitle = (TextView) convertView.findViewById(R.id.list_item_text_title);
				holderText.tvTag = (TextView) convertView.findViewById(R.id.list_item_text_tag);
				holderText.tvTime = (TextView) convertView.findViewById(R.id.list_item_text_time);
				convertView.setTag(holderText);
			}else if (type == ItemType.TYPE_BIGIMG.ordinal()) {
				convertView = mInflater.inflate(R.layout.list_item_big_img, null);
				holderBig = new HolderBig();
				holderBig.tvTitle = (TextView) convertView.findViewById(R.id.list_item_big_title);
				holderBig.ivBg = (ImageView) convertView.findViewById(R.id.list_item_big);
				aq.id(holderBig.ivBg).height(bigHeight, false).width(bigWith, false);
				convertView.setTag(holderBig);
			}
		}else {
			if (type == ItemType.TYPE_ATLAS.ordinal()) {
				holderAtlas = (HolderAtlas) convertView.getTag();
			}else if (type == ItemType.TYPE_NORMAL.ordinal()) {
				holderCommon = (HolderCommon) convertView.getTag();
			}else if (type == ItemType.TYPE_TEXT.ordinal()) {
				holderText = (HolderText) convertView.getTag();
			}else if (type == ItemType.TYPE_BIGIMG.ordinal()) {
				holderBig = (HolderBig) convertView.getTag();
			}
		}
		// Binding runs for new and recycled rows alike, so every per-item value, including each
		// visibility, must be set here.
		if (type == ItemType.TYPE_ATLAS.ordinal()) {
			holderAtlas.tvTitle.setText(item.getTitle());
			holderAtlas.tvCount.setText(item.getTnum());
			holderAtlas.tvTime.setText(DateUtil.getTimeAgo(item.getPublishTime()));
			// AQuery loads with memory and file caching, no target width, and a small placeholder
			// drawable as fallback.
			aq.id(holderAtlas.iv1).image(item.getImageUrl1(), true, true, 0, R.drawable.pic_default_small);
			aq.id(holderAtlas.iv2).image(item.getImageUrl2(), true, true, 0, R.drawable.pic_default_small);
			aq.id(holderAtlas.iv3).image(item.getImageUrl3(), true, true, 0, R.drawable.pic_default_small);
			
		}else if (type == ItemType.TYPE_NORMAL.ordinal()) {
			// A direct item shows the play icon. The else branch is needed because a recycled row
			// may still have it visible.
			if (isDirect) {
				holderCommon.ivPaly.setVisibility(View.VISIBLE);
			}else {
				holderCommon.ivPaly.setVisibility(View.GONE);
			}
			holderCommon.tvTitle.setText(item.getTitle());
			holderCommon.tvTime.setText(DateUtil.getTimeAgo(item.getPublishTime()));
			String tag = item.getTag();
			// A null or empty tag hides the label instead of leaving stale text from a recycled
			// row.
			if (TextUtils.isEmpty(tag)) {
				holderCommon.tvTag.setVisibility(View.GONE);
			}else {
				holderCommon.tvTag.setVisibility(View.VISIBLE);
				holderCommon.tvTag.setText(tag);
			}
			aq.id(holderCommon.ivThumb).image(item.getPic(), true, true, 0, R.drawable.pic_default_small);
			
		}else if (type == ItemType.TYPE_TEXT.ordinal()) {
			holderText.tvTitle.setText(item.getTitle());
			holderText.tvTime.setText(DateUtil.getTimeAgo(item.getPublishTime()));
			String tag = item.getTag();
			if (TextUtils.isEmpty(tag)) {
				holderText.tvTag.setVisibility(View.GONE);
			}else {
				holderText.tvTag.setVisibility(View.VISIBLE);
				holderText.tvTag.setText(tag);
			}
		}else if (type == ItemType.TYPE_BIGIMG.ordinal()) {
			holderBig.tvTitle.setText(item.getTitle());
			aq.id(holderBig.ivBg).image(item.getPic(), true, true, 0, R.drawable.pic_default_small);
		}
		
		return convertView;
	}
	/**
	 * The holders cache findViewById results per layout so that rebinding a recycled row skips the
	 * lookups.
	 */
	private class HolderCommon{
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvTag;
		private ImageView ivThumb;
		private ImageView ivPaly;
		
	}
	private class HolderAtlas{
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvCount;
		private ImageView iv1;
		private ImageView iv2;
		private ImageView iv3;
	}
	private class HolderText{
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvTag;
	}
	private class HolderBig{
		private TextView tvTitle;
		private ImageView ivBg;
	}
}
