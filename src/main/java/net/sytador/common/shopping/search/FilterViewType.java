/*
 * Integer view-type constants for the search filter layer. They do not form one sequence: Filter,
 * SHIPPING_TO and CLASSIFICATION use 30 to 32, and the rest use 0 to 8. All twelve values are
 * distinct.
 */
package net.sytador.common.shopping.search;

public class FilterViewType {

    public static final int SEARCH_RESULT = 1;

    public static final int Filter = 30;
    public static final int BRAND = 0;
    public static final int SHIPPING_TO = 31;
    public static final int PRICE = 2;
    public static final int COUPON = 3;
    public static final int SHIPPING_FROM = 4;
    public static final int SHIPPING_TYPE = 5;
    public static final int COUNTRY_OF_ORIGIN = 6;
    public static final int SPECIAL_DEALS = 7; // deal, timesale, daily deal, group buy
    public static final int CLASSIFICATION = 32;
    public static final int EMPTY = 8; // 필터검색결과 empty

}
