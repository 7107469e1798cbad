/*
 * Callback for a delete click on the list item at pos.
 */
package cn.tornevio.mobile.hnrb.listener;

import android.view.View;

public interface CollectionListener {
	void delOnClick(View v, int pos);
}
