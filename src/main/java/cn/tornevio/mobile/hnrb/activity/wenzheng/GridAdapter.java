/*
 * Adapter for a grid of photos. Each cell shows the item's thumbnail through a shared image
 * loader, or, when the item has no thumbnail, the add-photo icon and its label. The caller owns
 * the list and swaps it through changeData.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;

import com.belteria.sdk.v2.model.AssetModel;

import darko.imagedownloader.ImageLoader;

import java.util.ArrayList;

/**
 * The picked photos of a write screen; an AssetModel without a thumbnail is the add-photo cell.
 */
public class GridAdapter extends BaseAdapter {

	private ArrayList<AssetModel> list;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public GridAdapter(Context context, ArrayList<AssetModel> list) {
		// The list is kept by reference, so the caller's later changes show after
		// notifyDataSetChanged.
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// PhotoPickerPlusApp hands out the app's one image loader.
		imageLoader = (ImageLoader) context.getApplicationContext().getSystemService("com.imagedownloader");
	}

	/**
	 * Replaces the list reference and asks the grid to redraw.
	 */
	public void changeData(ArrayList<AssetModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid; getItem and getView assume a non-null list.
		return list == null ? 0 : list.size();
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
		// New cells are inflated once and their child views kept in a Holder tag; recycled cells
		// reuse it.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.grid_adapter_item, null);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.grid_item_photo);
			holder.tvAdd = (TextView) convertView.findViewById(R.id.grid_item_add);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AssetModel model = list.get(position);
		// Both branches set tvAdd's visibility because a recycled cell may come from the other
		// kind.
		if (model.getThumbnail() == null) {
			holder.ivPhoto.setImageResource(R.drawable.icon_add_photo);
			holder.tvAdd.setVisibility(View.VISIBLE);
		} else {
			imageLoader.displayImage(model.getThumbnail(), holder.ivPhoto);
			holder.tvAdd.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder {
		private ImageView ivPhoto;
		private TextView tvAdd;
	}
}
