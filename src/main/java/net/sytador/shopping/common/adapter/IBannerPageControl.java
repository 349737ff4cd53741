/*
 * Contract for banner paging state: reading and setting the current page index, and setting and
 * reading the page count.
 */
package net.sytador.shopping.common.adapter;

public interface IBannerPageControl {
	public int getCurrentPageIndex();
	public void setPageIndex(int index);
	public void setPageSize(int size);
	public int getPageSize();
}
