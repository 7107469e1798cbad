/*
 * Callback that receives submitted comment text or a request to dismiss.
 */
package cn.tornevio.mobile.hnrb.listener;

public interface ICommentCallback {
	public void addComment(String commentMsg);
	public void dismiss();
}
