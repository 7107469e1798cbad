/*
 * Callback reporting which item position was clicked in a dialog.
 */
package cn.tornevio.mobile.hnrb.listener;

public interface IDialogCallback {
	public void onItemClick(int position);
}
