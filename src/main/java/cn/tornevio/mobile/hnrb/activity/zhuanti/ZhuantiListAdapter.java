/*
 * Turns topic items into list rows of three layouts, picked by each item's type: a three-picture
 * atlas row, a normal row with a thumbnail, and a text-only row. Views are recycled per type, with
 * view holders kept as tags, and images load through AQuery. The activity hands over its list in
 * the constructor, and again through notifyData after replacing or editing it.
 */
package cn.tornevio.mobile.hnrb.activity.zhuanti;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.db.table.ZhuantiList;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.DateUtil;
import cn.tornevio.mobile.hnrb.util.ItemType;

import com.androidquery.AQuery;

import java.util.List;

public class ZhuantiListAdapter extends BaseAdapter{

	private Context mContext;
	private List<ZhuantiList> mList;
	private LayoutInflater mInflater;
	
	private AQuery aq;//ImageView工具
	
	/**
	 * Scratch fields reset by each getView call; they hold the row being bound, not adapter state.
	 */
	private ZhuantiList item;
	
	private int width = 0;//屏幕宽度
	private int height = 0;
	/**
	 * Derived in the constructor so that three pictures plus the gaps between them fill the screen
	 * width.
	 */
	private int atlasWidth = 0;//图集默认图片宽度
	private int atlasheight = 0;//图集默认图片高度
	
	private boolean isDirect = false;//是否为直播
	
	public ZhuantiListAdapter(Context context, List<ZhuantiList> list){
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
		aq = new AQuery(mContext);
		int[] scrren = CommonUtil.getScreen(mContext);
		width = scrren[0];
		// Three equal widths come from the screen width less 26dp of gaps, and the height keeps a
		// 90:66 ratio. For example, a 1080px screen where 26dp is 78px gives (1080-78)/3 = 334
		// wide and (int)(334/90.0*66) = 244 high.
		atlasWidth = (width - CommonUtil.dip2px(mContext, 26.0F))/3;
		atlasheight = (int) (atlasWidth/90.0*66);
	}

	/**
	 * Keeps the list reference itself, so later edits to it by the activity show after the next
	 * notifyDataSetChanged.
	 */
	public void notifyData(List<ZhuantiList> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	 
	@Override
	public int getCount() {
		// A null or empty list yields no rows.
		if(mList != null && mList.size() > 0)
			return mList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Position serves as the id.
		return pos;
	}
	
	@Override
    public int getViewTypeCount() {
        // One view type per ItemType constant, so getItemViewType must stay between 0 and this
        // count minus one.
        return ItemType.values().length;
    }
 
    @Override
    public int getItemViewType(int pos) {
    	// Each item's getItemType decides the layout; getView compares it to ItemType ordinals, so
    	// the values must match them.
    	if(mList !=null && mList.size() > 0)
    		return mList.get(pos).getItemType();
    	else
    		return super.getItemViewType(pos);
    }

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		item = mList.get(pos);
		isDirect = item.getDirect();
		HolderCommon holderCommon = null;
		HolderAtlas holderAtlas = null;
		HolderText holderText = null;
		int type = getItemViewType(pos);
		// ListView hands back only a recycled view of the same type, so the tag cast in the else
		// branch matches the holder made here.
		if(view == null){
			if(type == ItemType.TYPE_ATLAS.ordinal()){//图集
				view = mInflater.inflate(R.layout.list_item_atlas, null);
				holderAtlas = new HolderAtlas();
				holderAtlas.tvTitle = (TextView) view.findViewById(R.id.list_item_atlas_title);
				holderAtlas.tvCount = (TextView) view.findViewById(R.id.list_item_atlas_count);
				holderAtlas.tvTime = (TextView) view.findViewById(R.id.list_item_atlas_time);
				holderAtlas.iv1 = (ImageView) view.findViewById(R.id.list_item_atlas_1);
				holderAtlas.iv2 = (ImageView) view.findViewById(R.id.list_item_atlas_2);
				holderAtlas.iv3 = (ImageView) view.findViewById(R.id.list_item_atlas_3);
				
				// Picture sizes are set once at inflation, and recycled atlas rows keep them.
				aq.id(holderAtlas.iv1).height(atlasheight, false).width(atlasWidth, false);
				aq.id(holderAtlas.iv2).height(atlasheight, false).width(atlasWidth, false);
				aq.id(holderAtlas.iv3).height(atlasheight, false).width(atlasWidth, false);
				
				view.setTag(holderAtlas);
			}else if(type == ItemType.TYPE_NORMAL.ordinal()){//普通
				view = mInflater.inflate(R.layout.list_item_common, null);
				holderCommon = new HolderCommon();
				holderCommon.tvTitle = (TextView) view.findViewById(R.id.list_item_common_title);
				holderCommon.tvTag = (TextView) view.findViewById(R.id.list_item_common_tag);
				holderCommon.tvTime = (TextView) view.findViewById(R.id.list_item_common_time);
				holderCommon.ivThumb = (ImageView) view.findViewById(R.id.list_item_common_thumb);
				holderCommon.ivPaly = (ImageView) view.findViewById(R.id.list_item_common_play);
				view.setTag(holderCommon);
			}else{//纯文字
				view = mInflater.inflate(R.layout.list_item_text, null);
				holderText = new HolderText();
				holderText.tvTitle = (TextView) view.findViewById(R.id.list_item_text_title);
				holderText.tvTag = (TextView) view.findViewById(R.id.list_item_text_tag);
				holderText.tvTime = (TextView) view.findViewById(R.id.list_item_text_time);
				view.setTag(holderText);
			}
		}else{
			if(type == ItemType.TYPE_ATLAS.ordinal()){//图集
				holderAtlas = (HolderAtlas) view.getTag();
			}else if(type == ItemType.TYPE_NORMAL.ordinal()){//普通
				holderCommon = (HolderCommon) view.getTag();
			}else{//纯文字
				holderText = (HolderText) view.getTag();
			}
		}
		
		
		if(type == ItemType.TYPE_ATLAS.ordinal()){//图集
			holderAtlas.tvTitle.setText(item.getTitle());
			holderAtlas.tvCount.setText(item.getTnum());
			holderAtlas.tvTime.setText(DateUtil.getTimeAgo(item.getPublishTime()));
			// AQuery arguments: memory and file caching on, no target width, and pic_default as
			// the fallback.
			aq.id(holderAtlas.iv1).image(item.getImageUrl1(), true, true, 0, R.drawable.pic_default);
			aq.id(holderAtlas.iv2).image(item.getImageUrl2(), true, true, 0, R.drawable.pic_default);
			aq.id(holderAtlas.iv3).image(item.getImageUrl3(), true, true, 0, R.drawable.pic_default);
		}else if(type == ItemType.TYPE_NORMAL.ordinal()){//普通
			// Visibility is set both ways because a recycled row may carry the previous item's
			// state.
			if(isDirect){
				holderCommon.ivPaly.setVisibility(View.VISIBLE);
			}else{
				holderCommon.ivPaly.setVisibility(View.GONE);
			}
			holderCommon.tvTitle.setText(item.getTitle());
			holderCommon.tvTime.setText(DateUtil.getTimeAgo(item.getPublishTime()));
			String tag = item.getTag();
			// An empty or null tag hides the label, so a recycled row must set it visible again
			// explicitly.
			if(TextUtils.isEmpty(tag)){
				holderCommon.tvTag.setVisibility(View.GONE);
			}else{
				holderCommon.tvTag.setVisibility(View.VISIBLE);
				holderCommon.tvTag.setText(tag);
			}
			
			aq.id(holderCommon.ivThumb).image(item.getPic(), true, true, 0, R.drawable.pic_default);
		}else{//纯文字
			holderText.tvTitle.setText(item.getTitle());
			holderText.tvTime.setText(DateUtil.getTimeAgo(item.getPublishTime()));
			String tag = item.getTag();
			if(TextUtils.isEmpty(tag)){
				holderText.tvTag.setVisibility(View.GONE);
			}else{
				holderText.tvTag.setVisibility(View.VISIBLE);
				holderText.tvTag.setText(tag);
			}
		}
		
		
		return view;
	}
	
	
	/**
	 * Views of one atlas row, cached as the row's tag so that reuse skips findViewById.
	 */
	private class HolderAtlas{
		private TextView tvTitle;
		private TextView tvCount;
		private TextView tvTime;
		private ImageView iv1;//图集图片1
		private ImageView iv2;//图集图片2
		private ImageView iv3;//图集图片3
	}
	
	private class HolderCommon{
		private TextView tvTitle;
		private TextView tvTag;
		private TextView tvTime;
		private ImageView ivThumb;//缩略图
		private ImageView ivPaly;//是否为直播
	}
	
	private class HolderText{
		private TextView tvTitle;
		private TextView tvTag;
		private TextView tvTime;
	}
}
