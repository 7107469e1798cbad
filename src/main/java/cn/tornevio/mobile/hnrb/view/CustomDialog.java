/*
 * A dialog anchored to the bottom of the screen that lists the given strings and reports the
 * tapped row's position to an IDialogCallback; it does not dismiss itself on a tap. The window
 * layout and the list are built in onCreate, and the adapter reads the array passed to the
 * constructor, which must be non-null.
 */
package cn.tornevio.mobile.hnrb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.listener.IDialogCallback;

public class CustomDialog extends Dialog {

	private Context mContext;
	private ListView mListView;
	private CustomDialogAdapter adapter;
	private IDialogCallback listener;
	private String[] array;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	};

	public CustomDialog(Context context, String[] array, IDialogCallback listener) {
		super(context, R.style.custom_dialog);
		// onCreate later sets this to false, so once the dialog has been created an outside touch
		// does not cancel it.
		this.setCanceledOnTouchOutside(true);
		this.mContext = context;
		this.array = array;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// The window is full width with wrapped height and sits at the bottom through the gravity
		// set just above.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.dialog_animation);
		this.setCanceledOnTouchOutside(false);
		initWidget();
	}

	private void initWidget() {

		mListView = (ListView) findViewById(R.id.custom_dialog_list);
		adapter = new CustomDialogAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	private class CustomDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its Holder is stored as the view tag,
			// while a recycled row reuses its tag.
			Holder holder = null;
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_item, null);

				holder.tvName = (TextView) convertView.findViewById(R.id.custom_dialog_item_name);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// 标记：最后一个显示
			if (position == array.length - 1) {
				// The color is set in both branches because a recycled row may carry the other
				// color. For example, with three items only position 2 gets text_normal.
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_normal));
			} else {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.dialog_item_color));
			}

			holder.tvName.setText(array[position]);

			return convertView;
		}

		private class Holder {

			private TextView tvName;
		}
	}
}
