/*
 * Feeds an endless-looking image carousel: it reports Integer.MAX_VALUE items whenever the list is
 * non-empty and maps every position onto an entry by modulo, so scrolling wraps around. Each row's
 * image is loaded by AQuery, with a default picture as fallback.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<NewsListItem> mList = new ArrayList<NewsListItem>();
	
	private AQuery aq;
	
	public BannerAdapter(Context context, List<NewsListItem> list) {
		this.mContext = context;
		this.mList = list;
		
		mInflater = LayoutInflater.from(mContext);
		aq = new AQuery(mContext);
	}
	
	public void notifyData(List<NewsListItem> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 3 banners the count is Integer.MAX_VALUE; with none it is 0, so nothing is drawn.
		return (mList != null && mList.size() > 0) ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position 7 over 3 banners gives entry 1.
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerHolder holder;
		if (convertView == null) {
			holder = new BannerHolder();
			convertView = mInflater.inflate(R.layout.banner_view_item, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.banner_view_item_img);
			convertView.setTag(holder);
		} else {
			holder = (BannerHolder) convertView.getTag();
		}
		
		// When the list is empty a recycled row keeps whatever image it had.
		if (mList != null && mList.size() > 0) {
			position = position % mList.size();
			NewsListItem item = mList.get(position);
			// AQuery loads the picture with memory and file caching on, width 0 for no
			// downsampling, and pic_default as the fallback.
			aq.id(holder.ivImg).image(item.getPic(), true, true, 0, R.drawable.pic_default);
		}
		return convertView;
	}
	
	private class BannerHolder {
		private ImageView ivImg;
	}
}
