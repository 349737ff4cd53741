package net.sytador.common.web;

import android.webkit.JavascriptInterface;

/**
 * QStyle Web Main 에서 사용하는 Web Application 과의 Javascript 인터페이스 정의
 */
@Deprecated
public abstract class StyleMainJavaScriptBridge {

    /**
     * Open web page with Class name
     *
     * @param className Class Name
     */
    @JavascriptInterface
    public abstract void openPopupWebActivity(String className);

    /**
     * Open web page with current Qstyle category name
     *
     * @param categoryName QStyle category Name
     */
    @JavascriptInterface
    public abstract void setQstyleMainCategory(String categoryName);

    /**
     * Open web page QstyleInfoPage (Qstyle category)
     *
     * @param category   QStyle category name
     * @param styleCode  QStyle category code number
     * @param styleDepth QStyle category depth
     * @param styleUrl   QStyle category url path
     */
    @JavascriptInterface
    public abstract void category(String category, String styleCode, String styleDepth, String styleUrl);

    /**
     * Open web page QStyleMainAll ( QStyle Main Web with All category )
     */
    @JavascriptInterface
    public abstract void showMainQstyleAll();

    /**
     * Open web page QStyleMainAll ( QStyle Main Web with selected category )
     *
     * @param categoryCode selected category code
     */
    @JavascriptInterface
    public abstract void showMainQstyleAll(String categoryCode);

    /**
     * Open web page QstylePick ( QStyle Main Web with selected category and seller )
     *
     * @param goodsNo    selected seller goods number
     * @param goodsName  selected seller goods name
     * @param goodsImage goods thumbnail image
     * @param price      Sell goods price (can include currency symbol)
     * @param sellerName seller name
     * @param sellerCode seller member code
     */
    @JavascriptInterface
    public abstract void showMainQstyle(String goodsNo, String goodsName, String goodsImage, String price, String sellerName, String sellerCode);

    /**
     * Open web page QstylePick Best SellerView ( QStyle Main Web with selected category and best Seller )
     *
     * @param goodsNo    Best goods number
     * @param goodsName  Best goods name
     * @param goodsImage Best goods thumbnail image
     * @param price      Best goods price Get discount price ( can include ₩ )
     */
    @JavascriptInterface
    public abstract void showMainBestSeller(String goodsNo, String goodsName, String goodsImage, String price);

    /**
     * Push search Keyword Open Main search panel
     *
     * @param searchKeyword input keyword
     */
    @JavascriptInterface
    public abstract void search(String searchKeyword);

    /**
     * Requist app UsrInfo
     * return JSON Type Data
     * <p>
     * ex)
     * {
     * "Code":"...",
     * "SessionId":"...",
     * "DeviceId":"...",
     * "AppVer":"...",
     * "DeviceOs":"...",
     * "DeviceNm":"...",
     * "OptLogAgree":"Y",
     * "OptPush":"Y",
     * "OptMkt":""
     * }
     *
     * @return user information with Json
     */
    @JavascriptInterface
    public abstract String getUserInfo();

    /**
     * Sign out
     */
    @JavascriptInterface
    public abstract void signOut();
}
