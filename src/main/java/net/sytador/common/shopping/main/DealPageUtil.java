/*
 * Maps deal page URLs to short page type codes, and maps those codes or URLs to tracking codes and
 * referer page numbers. getDealPageType and getRefererPageNoByUrl test the same paths in the same
 * order and return the first match. getTrackingCodeByPageType expects a type produced by
 * getDealPageType. Anything not recognised becomes an empty string.
 */
package net.sytador.common.shopping.main;

import net.sytador.qlibrary.utils.UriChecker;

public class DealPageUtil {

    /**
     * Keys for intent extras.
     */
    public static final String INTENT_START_PAGE = "startPage";
    public static final String INTENT_PAGE_TYPE = "pageType";
    public static final String INTENT_SECTION_SEARCH_INFO = "sectionSearchInfo";
    public static final String INTENT_SECTION_SEARCH = "sectionKeyword";
    public static final String INTENT_TOTAL_SEARCH = "keyword";

    public static final String TYPE_GROUP_BUY = "G";
    public static final String TYPE_TIME_SALE = "T";
    public static final String TYPE_DAILY_DEAL = "D";
    public static final String TYPE_QPRIME = "P";
    public static final String TYPE_QSTYLE_WEB = "QSTL";
    public static final String TYPE_REWARD = "R";

    /**
     * Example: a URL with the path /gmkt.inc/Mobile/Deal/DailyDeal.aspx yields "D", which
     * getTrackingCodeByPageType then turns into "2725".
     */
    public static String getDealPageType(UriChecker uriChecker) {
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/TimeSale.aspx")) {
            return TYPE_TIME_SALE;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/DailyDeal.aspx")) {
            return TYPE_DAILY_DEAL;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/GroupBuy.aspx")) {
            return TYPE_GROUP_BUY;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/express/prime.aspx")) {
            return TYPE_QPRIME;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/Qtalk/Rank/Reward.aspx")) {
            return TYPE_REWARD;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Qstyle/Default.aspx")) {
            return TYPE_QSTYLE_WEB;
        } else {
            return "";
        }
    }

    public static String getTrackingCodeByPageType(String pageType) {
        String trackingCode = "";
        // A switch on a null String throws NullPointerException, so pageType must be non-null;
        // TYPE_QSTYLE_WEB and "" match no case and give "".
        switch (pageType) {
            case TYPE_TIME_SALE:
                trackingCode = "2724";
                break;
            case TYPE_DAILY_DEAL:
                trackingCode = "2725";
                break;
            case TYPE_GROUP_BUY:
                trackingCode = "2726";
                break;
            case TYPE_QPRIME:
                trackingCode = "2727";
                break;
            case TYPE_REWARD:
                trackingCode = "2728";
                break;
        }
        return trackingCode;
    }

    /**
     * Unlike getDealPageType this has no Qstyle entry, so that path returns "".
     */
    public static String getRefererPageNoByUrl(String url) {
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/TimeSale.aspx")) {
            return "486";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/DailyDeal.aspx")) {
            return "482";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/GroupBuy.aspx")) {
            return "484";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/express/prime.aspx")) {
            return "2697";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/Qtalk/Rank/Reward.aspx")) {
            return "2390";
        } else {
            return "";
        }
    }

}
