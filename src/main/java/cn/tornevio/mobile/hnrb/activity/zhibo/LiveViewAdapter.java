/*
 * Binds LiveDetailContent posts to rows of a ListView, all using the left chat layout with child
 * views cached in a ViewHolder tag. Every row shows the same avatar, which refreshData replaces
 * together with the list before notifying the view; text, time, picture and avatar are all set on
 * each bind, so recycled rows carry nothing over.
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
import cn.tornevio.mobile.hnrb.db.table.LiveDetailContent;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.DateUtil;
import cn.tornevio.mobile.hnrb.view.RoundTransformation;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * <p>
 * Description:消息列表适配器
 * </p>
 */
public class LiveViewAdapter extends BaseAdapter {

	private static final String TAG = LiveViewAdapter.class.getSimpleName();

	private Context ctx;
	private int popWidth = 0;

	private List<LiveDetailContent> coll;
	private LayoutInflater mInflater;
	private String avatar;
	private AQuery aq;
	public LiveViewAdapter(Context context,String avatar, List<LiveDetailContent> coll) {
		ctx = context;
		this.avatar=avatar;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		// One AQuery instance, tied to this context, loads every post picture.
		aq = new AQuery(context);
		popWidth = CommonUtil.getScreenWidth(ctx)
				- CommonUtil.dip2px(ctx, 2 + 48 + 31);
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
		// Ids are positions and shift whenever posts are prepended.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final LiveDetailContent entity = coll.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.chatting_item_msg_text_left, null);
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
			// Two full-width spaces indent the start of the post text.
			viewHolder.content.setText("　　" + entity.getContent());
		} else {
			viewHolder.content.setText("");
		}
		// 设置标题
		if (!TextUtils.isEmpty(entity.getSource())) {
			viewHolder.source.setText("来源：" + entity.getSource());
		} else {
			viewHolder.source.setText("");
		}
		// 设置时间
		if (!TextUtils.isEmpty(entity.getPubtime())) {
			// pubtime must parse with Long.parseLong or a NumberFormatException is thrown.
			viewHolder.pubtime
					.setText(
					DateUtil.getTimeAgo(Long.parseLong(entity.getPubtime())));
		} else {
			viewHolder.pubtime.setText("");
		}
		// 设置图片
		if (!TextUtils.isEmpty(entity.getPicurl())) {
			viewHolder.image.setVisibility(View.VISIBLE);
			aq.id(viewHolder.image).image(entity.getPicurl(), true, true,
					0, R.drawable.pic_default_small);
		} else {
			viewHolder.image.setVisibility(View.GONE);
		}
		// 设置头像
		if (!TextUtils.isEmpty(avatar)) {
			Picasso.with(ctx).load(avatar)
					.transform(new RoundTransformation())
					.into(viewHolder.avatar);
		} else {
			Picasso.with(ctx).load(R.drawable.icon_personal)
					.transform(new RoundTransformation())
					.into(viewHolder.avatar);
		}
		return convertView;
	}

	public void refreshData(String avatar,List<LiveDetailContent> coll) {
		this.avatar=avatar;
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
