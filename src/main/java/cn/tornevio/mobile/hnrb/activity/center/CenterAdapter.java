/*
 * Supplies the four fixed rows of the personal-center menu, each an icon and a title taken from
 * two parallel arrays by position. getView inflates center_list_item only when no recycled view is
 * given, keeps the child views in a Holder stored as the tag, and resets icon and text on every
 * call. The row order is what CenterActivity's FAV, TJ, ABOUT and UPDATE constants rely on.
 */
package cn.tornevio.mobile.hnrb.activity.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;

/**
 *  个人中心的listadapter
 *
 */
public class CenterAdapter extends BaseAdapter {
	
	/**
	 * Parallel to IMG: getCount uses NAME.length and getView indexes IMG with the same position,
	 * so both arrays must keep the same length and order.
	 */
	private String[] NAME = {"收藏", "推荐给好友", "关于我们", "检查更新"};
	private int[] IMG = {R.drawable.icon_center_collect, 
										R.drawable.icon_center_send,
										R.drawable.icon_center_about,
										R.drawable.icon_center_refresh};
	private Context mContext;
	private LayoutInflater mInflater;
	
	
	public CenterAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return NAME.length;
	}

	@Override
	public Object getItem(int position) {
		return NAME[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.center_list_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.center_list_item_layout);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.center_list_img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.center_list_title);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// Both values are reset on each call because a recycled view still shows the previous
		// row's icon and text.
		holder.ivImg.setBackgroundResource(IMG[position]);
		holder.tvTitle.setText(NAME[position]);
		
		return convertView;
	}
	
	
	private class Holder {
		private LinearLayout layout;
		private ImageView ivImg;
		private TextView tvTitle;
	}
}
