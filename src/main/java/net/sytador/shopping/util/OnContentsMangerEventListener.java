/*
 * Callbacks marking the start and end of the content data copy, and of each ContentsType update
 * along with its success flag.
 */
package net.sytador.shopping.util;

public interface OnContentsMangerEventListener {
	public void onContentsDataCopyStart();
	public void onContentsDataCopyComplete();

	public void onContentsDataUpdateStart(ContentsType type);
	public void onContentsDataUpdateComplete(ContentsType type, boolean result);
}
