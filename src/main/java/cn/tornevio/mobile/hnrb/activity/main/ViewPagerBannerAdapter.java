/*
 * Supplies banner pages to a ViewPager, one per news item. Each page is an image loaded by AQuery
 * with a progress indicator, and tapping it reports the page position to the listener given at
 * construction. instantiateItem adds the inflated page to the pager and returns it as the page
 * key; destroyItem removes it. notifyData replaces the list, and getItemPosition forces every page
 * to be rebuilt.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.listener.IOnClickListener;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerBannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<NewsListItem> bannerList = new ArrayList<NewsListItem>();
	private LayoutInflater mInflater;
	private AQuery aq;
	private IOnClickListener listener;
	public ViewPagerBannerAdapter(Context context,List<NewsListItem> list,IOnClickListener listener){
		this.mContext = context;
		this.bannerList = list;
		this.listener = listener;
		aq = new AQuery(mContext);
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void notifyData(List<NewsListItem> list){
		bannerList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return bannerList != null && bannerList.size() > 0 ? bannerList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The key object from instantiateItem is the page view itself, so identity comparison
		// suffices.
		return view == obj;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View v = null;
		// With a null or empty list, nothing is added and null is returned as the key.
		if (bannerList != null && bannerList.size() > 0) {
			v = mInflater.inflate(R.layout.banner_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.banner_item_img);
			// The position is captured when the page is created. This stays correct because all
			// pages are recreated on data changes.
			iv.setOnClickListener(new ViewOnClickListener(position));
			// The progress view is shown while the image loads, and the default picture is the
			// fallback.
			aq.id(iv).progress(R.id.banner_item_pro).image(bannerList.get(position).getPic(), true, true, 0, R.drawable.pic_default);
			try {
				((ViewPager)container).addView(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	// Forces every page to be rebuilt when the data set changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup)container).removeView((View)object);
	}
	
	private class ViewOnClickListener implements android.view.View.OnClickListener{
		private int pos;
		public ViewOnClickListener(int position){
			this.pos = position;
		}
		@Override
		public void onClick(View v) {
			// The listener may be null, in which case taps are ignored.
			if (listener != null) {
				listener.onClick(v, pos);
			}
		}
	}
}
