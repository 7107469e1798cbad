/*
 * Stand-in for the pull-to-refresh library: the refresh header's label.
 */
package com.handmark.pulltorefresh.library;

/**
 * Unlike the library's interface, which also sets the pull, release and refreshing labels, this
 * stub has only this method.
 */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
