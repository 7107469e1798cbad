/*
 * Draws one row per favourite showing its title and a delete icon, and reports taps on the icon to
 * the CollectionListener together with the row position. It reads the list object the caller
 * passes in, so the caller's changes appear after notifyData.
 */
package cn.tornevio.mobile.hnrb.activity.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.listener.CollectionListener;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The empty default is replaced in the constructor by the caller's list.
	 */
	private List<NewsListItem> list = new ArrayList<NewsListItem>();
	private CollectionListener listener;

	public FavoritesAdapter(Context context, List<NewsListItem> list, CollectionListener listener) {
		this.mContext = context;
		this.list = list;
		this.listener = listener;

		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps in the given reference and redraws; passing the same list object only redraws it.
	 */
	public void notifyData(List<NewsListItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return (list != null && list.size() > 0) ? list.size() : 0;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// New rows cache their views in a Holder kept in the tag, so recycled rows skip the
			// lookups.
			convertView = mInflater.inflate(R.layout.favorite_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.favorite_item_name);
			holder.ivDel = (ImageView) convertView.findViewById(R.id.favorite_item_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		NewsListItem item = list.get(position);

		holder.tvName.setText(item.getTitle());

		// The click listener is attached again on every bind, so a recycled row reports the
		// position it now shows, not the one it was created for.
		final int pos = position;

		holder.ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.delOnClick(v, pos);
				}
			}
		});

		return convertView;
	}

	private class Holder {
		private TextView tvName;
		private ImageView ivDel;
	}
}
