/*
 * Builds the rows of a comment list: each shows the user's name, the time, the text and an avatar
 * loaded with Picasso and passed through RoundTransformation. notifyData swaps in a new list and
 * redraws.
 */
package cn.tornevio.mobile.hnrb.activity.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.db.table.CommentItem;
import cn.tornevio.mobile.hnrb.view.RoundTransformation;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; it may be null, in which case the list shows no rows.
	 */
	private List<CommentItem> list;
	private LayoutInflater mInflater;

	public CommentAdapter(Context context, List<CommentItem> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the whole list with the caller's instance rather than merging into it.
	 */
	public void notifyData(List<CommentItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		// Views of a new row are looked up once and kept in a ViewHolder tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_item_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.comment_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentItem item = list.get(position);
		holder.name.setText(item.getUserName());
		holder.time.setText(item.getPubtime());
		holder.content.setText(item.getContent());
		if (!TextUtils.isEmpty(item.getAvatar())) {
			Picasso.with(mContext).load(item.getAvatar()).placeholder(R.drawable.pic_default)
					.transform(new RoundTransformation()).into(holder.avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.pic_default);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name, time, content;
	}
}
