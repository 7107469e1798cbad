/*
 * Callback for a click on a view, paired with its item position.
 */
package cn.tornevio.mobile.hnrb.listener;

import android.view.View;

public interface IOnClickListener {
	void onClick(View v, int pos);
}
