/*
 * Binds wenzheng items to rows showing title, hit count, content, type, a reply or department
 * line, distance and a relative publish time. It keeps the list object it is given, so the
 * fragment's adds and removes reach it, and notifyData switches to another list and redraws. Rows
 * are recycled through a Holder stored as the view's tag.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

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
import cn.tornevio.mobile.hnrb.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class WenZhengMainAdapter extends BaseAdapter {


    /**
     * Replaced in the constructor by the caller's list, which the fragment then changes in place.
     */
    private List<NewsListItem> mList = new ArrayList<NewsListItem>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Label for the department line, read once from resources.
     */
    private String danwei;

    public WenZhengMainAdapter(Context context, List<NewsListItem> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
        danwei = mContext.getResources().getString(R.string.tousu_danwei);
    }

    /**
     * Must be called after the list changes so the view redraws; a null list shows no rows.
     */
    public void notifyData(List<NewsListItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null or empty list counts as 0 rows.
        return mList == null || mList.size() <= 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, and WenZhengFragment uses it to index its own list on click.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.fragment_wenzheng_main_list_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.wz_list_item_title);
            holder.tvRead = (TextView) convertView.findViewById(R.id.wz_list_item_read);
            holder.tvContent = (TextView) convertView.findViewById(R.id.wz_list_item_content);

            holder.tvType = (TextView)convertView.findViewById(R.id.wz_list_item_type);
            holder.tvReply = (TextView)convertView.findViewById(R.id.wz_list_item_reply);
            holder.tvDistance = (TextView)convertView.findViewById(R.id.wz_list_item_distance);
            holder.tvTime = (TextView)convertView.findViewById(R.id.wz_list_item_time);
            holder.ivIsReply = (ImageView)convertView.findViewById(R.id.wz_list_item_is_reply);
            // The reply icon is made visible once, when the row is inflated; binding never changes
            // it.
            holder.ivIsReply.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }

        NewsListItem listItem=mList.get(position);
        // For a null item the row keeps whatever a recycled view showed before.
        if(listItem != null){
                holder.tvTitle.setText(listItem.getTitle());
                holder.tvRead.setText(String.valueOf(listItem.getHits()));
                holder.tvContent.setText(listItem.getWcontent());

                // The type line is hidden when the type is null or empty.
                if(!TextUtils.isEmpty(listItem.getWtype())){
                    holder.tvType.setVisibility(View.VISIBLE);
                    holder.tvType.setText("类型："+listItem.getWtype());
                } else {
                    holder.tvType.setVisibility(View.GONE);
                }

                String replyCompany = listItem.getAbsContent();
                // Only an exactly empty absContent falls back to the department line, labelled
                // with danwei and hidden when there is no department; any other value, null
                // included, shows the answer under a fixed label.
                if("".equals(replyCompany)){
                	if(!TextUtils.isEmpty(listItem.getDepart())){
                        holder.tvReply.setVisibility(View.VISIBLE);
                        holder.tvReply.setText(danwei+"："+listItem.getDepart());
                	}else{
                		holder.tvReply.setVisibility(View.GONE);
                	}
                }else{
                	holder.tvReply.setVisibility(View.VISIBLE);
                	
                	holder.tvReply.setText("回复单位："+listItem.getAnswer());
                }
                
            holder.tvDistance.setText(listItem.getDistance());
            holder.tvTime.setText(DateUtil.getTimeAgo(listItem.getPublishTime()));
        }

        return convertView;
    }

    private class Holder {
        private TextView tvTitle;
        private TextView tvRead;//阅读
        private TextView tvContent;
        private ImageView ivIsReply;
        private TextView tvType;//类型
        private TextView tvReply;//回复单位
        private TextView tvDistance;//距离
        private TextView tvTime;//时间
    }
}
