/*
 * Feeds a wheel widget from a string array and gives the item at one index the broke_wheel_current
 * colour; other items keep their view's colour.
 */
package cn.tornevio.mobile.hnrb.activity.broke;

import android.content.Context;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel of plain texts; the item at index current is shown in the app's colour.
 */
public class WheelAdapter extends AbstractWheelTextAdapter {

	private String[] items;
	/**
	 * Index to highlight; a value outside the array highlights nothing.
	 */
	private int current;

	public WheelAdapter(Context context, String[] items, int current) {
		super(context);
		this.items = items;
		this.current = current;
	}

	@Override
	public int getItemsCount() {
		// A null array gives an empty wheel.
		return items == null ? 0 : items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index];
	}

	@Override
	protected void configureTextView(TextView view, int index) {
		if (index == current) {
			view.setTextColor(context.getResources().getColor(R.color.broke_wheel_current));
		}
	}
}
