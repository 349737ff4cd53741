/*
 * Callbacks through which web pages drive native UI. They cover title text and style, left and
 * right buttons, cart counts, sharing, list and review toggles, opener functions and review image
 * upload. initTitle has three overloads, and uploadReviewImage comes with and without limits.
 */
package net.sytador.common.web;

@Deprecated
public interface JavaScriptExcListenerForUi {
    void initTitle(String title);

    void shareLink(String title, String link);

    void initTitle(String title, boolean isLinkTitle);

    /**
     * The overloads let a page set the title alone, mark it as a link, or also set text size and
     * arrow visibility.
     */
    void initTitle(String title, float textSize, boolean isArrowShow);

    void showTitle(boolean b);

    void initRightButton(String value, String action);

    void initLeftButton(String value, String action);

    void showRightButton(boolean isVs);

    void showLeftButton(boolean isVs);

    void addCartCnt(int goodsSize);

    void resetCartCnt(int goodsSize);

    void sendProductInfoToAlipay(String goodsName, String goodsNo, String price, String imageUrl, String itemUrl, String description);

    void showSelectAllButton(boolean isShow, String status);
    
    void showReviewListChangeButton(boolean isShow);

    void setReviewListChangeButton(String updateValue, String title);

    void showListViewChangeButton(boolean isShow);

    void setListViewChangeButton(String updateValue, String title);

    void showTodayDealsButton(boolean isShow);

    void showTimeSaleButton(boolean isShow);

    void procOpenerFunc(String name, String param1, String param2, String param3, String param4);

    void showPremiumReviewImages(String goodsCode, String imageList);

    /**
     * The parameterised form passes count, maximum and use values as strings from the page; the
     * no-argument form takes none.
     */
    void uploadReviewImage(String count, String max, String use);

    void uploadReviewImage();
}
