/*
 * Stand-in for the pull-to-refresh library (the served 2.1.1 lacks setRefreshing(int)): a small
 * working version. Pulling down at the top, or setRefreshing, fires onPullDownToRefresh; pulling up
 * at the end of the content fires onPullUpToRefresh; onRefreshComplete ends either.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Unlike the library, whose Mode also has MANUAL_REFRESH_ONLY, this stub has only these
		 * four modes.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY = -1;
	private float upY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("\u2026");
		header.setGravity(android.view.Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content shows its first item at its top, where a pull down starts. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the content shows its last item at its bottom, where a pull up starts. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** The refresh header, which shows when the content was last updated. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// This proxy sets only the header's label, while the library's proxy also covers the
		// footer shown when pulling up.
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				header.setText(label);
			}
		};
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a pull-down refresh as though the user pulled the given distance. */
	public final void setRefreshing(int pullDistance) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setVisibility(VISIBLE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = isReadyForPullStart() ? ev.getY() : -1;
			upY = isReadyForPullEnd() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > getHeight() / 5 && mode.allowsStart()) {
				setRefreshing((int) (ev.getY() - downY));
			} else if (upY >= 0 && upY - ev.getY() > getHeight() / 5 && mode.allowsEnd() && !refreshing
					&& listener != null) {
				refreshing = true;
				listener.onPullUpToRefresh(this);
			}
			downY = -1;
			upY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
