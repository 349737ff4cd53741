/*
 * Integer keys for HistoryTag's map. The single-value tags use 0 and 2 through 22. HistoryTag
 * reads the keyword, brand and classification ranges as [100, 200), [200, 300) and [300, 1000),
 * with RESET serving as the upper bound of the classification range.
 */
package net.sytador.common.shopping.search;

public class HistoryTagType {
    // History tag keys; KEYWORD, BRAND and CLASSIFICATION are the base keys of their ranges.
    public static final int CATEGORY = 0;
    public static final int KEYWORD = 100;
    public static final int BRAND = 200;
    public static final int CLASSIFICATION = 300;
    public static final int RESET = 1000;

    public static final int PRICE = 2;
    public static final int COUPON = 3;

    public static final int DEAL = 4;
    public static final int E_TICKET = 5;
    public static final int DELEVERY_FREE = 6;
    public static final int QS = 7;
    public static final int QPRIME = 8;

    public static final int STORE_PICKUP = 9;
    public static final int SHIP_TO = 10;
    public static final int SHIPPING_FROM = 11;
    public static final int QX = 12;

    public static final int TIME_SALE = 20;
    public static final int DAILY_DEAL = 21;
    public static final int GROUP_BUY = 22;
}
