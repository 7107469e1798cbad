/*
 * Binds LiveDetailComment items to chat-style rows of a ListView. Rows differ by message type:
 * getItemViewType and getViewTypeCount report the type's ordinal and the number of types so a
 * recycled view always has the matching layout, and getView inflates the right or left layout on
 * first use and caches its child views in a ViewHolder tag. refreshData swaps in a list and
 * notifies the view.
 */
package cn.tornevio.mobile.hnrb.activity.zhibo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.db.table.LiveDetailComment;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.DateUtil;
import cn.tornevio.mobile.hnrb.view.RoundTransformation;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * <p>
 * Description:消息列表适配器
 * </p>
 */
public class CommentViewAdapter extends BaseAdapter {

	private static final String TAG = CommentViewAdapter.class.getSimpleName();

	private Context ctx;
	private int popWidth = 0;

	private List<LiveDetailComment> coll;
	private LayoutInflater mInflater;

	public CommentViewAdapter(Context context, List<LiveDetailComment> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		popWidth = CommonUtil.getScreenWidth(ctx)
				- CommonUtil.dip2px(ctx, 2 + 62 + 40);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after a batch is prepended every existing row's id shifts.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		LiveDetailComment entity = coll.get(position);
		return entity.getMsgType().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return LiveDetailComment.IMsgViewType.values().length;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final LiveDetailComment entity = coll.get(position);
		if (convertView == null) {
			// IMVT_TO_MSG messages use the right-side layout; every other type uses the left one.
			if (entity.getMsgType() == LiveDetailComment.IMsgViewType.IMVT_TO_MSG) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.tv_source);
			viewHolder.pubtime = (TextView) convertView
					.findViewById(R.id.tv_pubtime);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置文字
		if (!TextUtils.isEmpty(entity.getContent())) {
			viewHolder.content.setText(entity.getContent());
		} else {
			viewHolder.content.setText("");
		}
		// 设置标题
		if (!TextUtils.isEmpty(entity.getUsername())) {
			viewHolder.source.setText("用户名：" + entity.getUsername());
		} else {
			viewHolder.source.setText("");
		}
		// 设置时间
		if (!TextUtils.isEmpty(entity.getPubtime())) {
			// pubtime must be a numeric string, otherwise Long.parseLong throws
			// NumberFormatException; the number is formatted by DateUtil.getTimeAgo.
			viewHolder.pubtime.setText(
					DateUtil.getTimeAgo(Long.parseLong(entity.getPubtime())));
		} else {
			viewHolder.pubtime.setText("");
		}
		// 设置图片
		viewHolder.image.setVisibility(View.GONE);
		// 设置头像
		if (!TextUtils.isEmpty(entity.getAvatar())) {
			// Avatars load through Picasso cropped by RoundTransformation; with no avatar URL the
			// bundled icon_personal drawable is loaded the same way, which also replaces a
			// recycled row's old picture.
			Picasso.with(ctx).load(entity.getAvatar())
					.transform(new RoundTransformation())
					.into(viewHolder.avatar);
		} else {
			Picasso.with(ctx).load(R.drawable.icon_personal)
					.transform(new RoundTransformation())
					.into(viewHolder.avatar);
		}
		return convertView;
	}

	public void refreshData(List<LiveDetailComment> coll) {
		// The shown caller passes the same list the adapter already holds, so this mainly triggers
		// a redraw.
		this.coll = coll;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView source;
		public TextView pubtime;
		public TextView content;
		public ImageView avatar;
		public ImageView image;
	}
}
