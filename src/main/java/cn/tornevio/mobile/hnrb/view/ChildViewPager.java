/*
 * A ViewPager that pauses an owning list fragment's auto scroll while the user touches it and
 * restarts the scroll when the touch ends.
 */
package cn.tornevio.mobile.hnrb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.tornevio.mobile.hnrb.activity.main.MainListFragment;

public class ChildViewPager extends ViewPager {
	/**
	 * Optional; while it is null, touches only page the view, as in a plain ViewPager.
	 */
	private MainListFragment fragment;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A gesture ending in ACTION_UP, or in ACTION_CANCEL when a parent takes the drag, resumes
		// the auto scroll.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (getFragment() != null) {
				getFragment().stopScroll();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (getFragment() != null) {
				getFragment().startScroll();
			}
		}
		// Always delegates after notifying the fragment, so manual paging still works whether or
		// not a fragment is set.
		return super.onTouchEvent(event);
	}

	public void setFragment(MainListFragment fragment) {
		this.fragment = fragment;
	}

	public MainListFragment getFragment() {
		return this.fragment;
	}
}
