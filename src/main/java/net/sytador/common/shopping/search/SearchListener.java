/*
 * Callback base for search screen events in which every method has an empty body, so a subclass
 * overrides only the clicks, keyword searches and wish-list changes it actually handles.
 */
package net.sytador.common.shopping.search;

import android.view.View;

public abstract class SearchListener {

    public void onChangeTabClick(String jsonData) {}

    public void onMoreClick(View priceView, int productRemainCount) {}

    public void onMoreClick() {}

    public void onImageClick(String goodCode) {}

    public void onMoreImageClick() {}

    public void onAddedWishItem(int position, boolean isAdded, String goodCode, int isCoupon) {}

    public void onSearchKeyword(String keyword) {}

    public void onChangeGlobalShippingNation(String countryCode){}

    public void onButtonClick(View target) {}

    public void onBrandClick(String brandNo) {}
}
