/*
 * Stand-in for the kankan wheel library's WheelView: a small working wheel showing five rows of
 * its adapter around the current item, which sits in the marked middle row. Dragging up or down
 * turns it a row at a time, tapping a row makes it current; a cyclic wheel wraps at its ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Rows are rebuilt on each change and a drag steps a row at a time, unlike the library, which
 * scrolls smoothly and flings.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;
	private AbstractWheelTextAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private float lastY;
	private float dragged;
	private boolean dragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		// The library keeps the current item when the adapter changes; this stub resets it to 0.
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			// Out of range, a non-cyclic index is clamped here; the library ignores it.
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic) {
				index = ((index % count) + count) % count;
			}
			boolean real = index >= 0 && index < count;
			View row = adapter.getItem(real ? index : 0, this);
			if (!real) {
				row.setVisibility(INVISIBLE);
			} else {
				final int target = index;
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(target);
					}
				});
			}
			if (offset == 0) {
				row.setBackgroundColor(0x33C62828);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			dragged = 0;
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			dragged += ev.getY() - lastY;
			lastY = ev.getY();
			int rowHeight = Math.max(1, getChildAt(0).getHeight());
			while (Math.abs(dragged) >= rowHeight) {
				int step = dragged > 0 ? -1 : 1;
				dragged += step * rowHeight;
				setCurrentItem(currentItem + step);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			dragged = 0;
		}
		return true;
	}
}
