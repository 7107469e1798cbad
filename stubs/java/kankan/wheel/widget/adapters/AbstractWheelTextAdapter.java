/*
 * Stand-in for the kankan wheel library's text adapter base: WheelView asks it for the number of
 * items and for a row showing each item's text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** Lets a subclass style the row of the item at index. */
	protected void configureTextView(TextView view, int index) {
	}

	/**
	 * This stub builds a row for any index; kankan's adapter gives null outside the items.
	 */
	public View getItem(int index, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(0xFF333333);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(getItemText(index));
		configureTextView(view, index);
		return view;
	}
}
