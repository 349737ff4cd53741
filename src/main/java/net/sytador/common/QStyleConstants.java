/*
 * Groups the QStyle tab's string constants into nested holders: app package names, web view bridge
 * object names, HTTP header keys, site paths and URL fragments, plus an enum of tab types. The
 * holders are inner classes but their fields are compile-time constants, so they are read as
 * QStyleConstants.WebViewConstants.NAME without any instance.
 */
package net.sytador.common;

/**
 * QStyle탭에 사용되는 상수 모음 클래스 입니다.
 * 
 */
public class QStyleConstants {

    /**
     * Package names compared or launched by callers; each value is a full Android application id.
     */
    public class QstyleAppPackages {
        public static final String PACKAGE_QSTYLE_M18 = "com.m18.mobile.android";
        public static final String PACKAGE_QSTYLE_SG = "net.sytador.common.sg";
        public static final String PACKAGE_QSTYLE_JP = "net.sytador.common.jp";
    }

    public class WebViewConstants {
        /**
         * Names under which the web view bridge objects are exposed to page scripts; the return
         * variants are a separate pair from the main bridge.
         */
        public static final String COMMON_WEBVIEW_BRIDGE_DOM = "sytador";
        public static final String COMMON_WEBVIEW_RETURN_BRIDGE_DOM = "sytador_return";
        /**
         * Header names sent with web view requests; only the keys live here, and callers supply
         * the values.
         */
        public static final String HTTP_HEADER_NETWORK_STATE_KEY = "Sytador-Network-State";
        public static final String HTTP_HEADER_GENDER_KEY = "Sytador-Gender";
        public static final String HTTP_HEADER_LOCATION_INFO_KEY = "Sytador-Location-Info";

        public static final String OPTION_VIEW_RETURN_BRIDGE_DOM = "sytador_return_option";

        public static final String ITEM_DETAILS_URL = "/gmkt.inc/Mobile/Goods/GoodsDetail";
        public static final String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";
        public static final String MOBILE_RE_LOGIN_URL = "/gmkt.inc/Mobile/MobilePass.aspx";
        public static final String TITLE_JSON = "titleJson";
        public static final String QTALK_SCHEME = "qtalk://";
        /**
         * Three alternative path fragments grouped under the goods detail keyword names; a caller
         * matching URLs would check each of them.
         */
        public static final String GOOD_DETAIL_URL_KEYWORD_GOODS = "Goods/Goods.aspx";
        public static final String GOOD_DETAIL_URL_KEYWORD_G = "/G/";
        public static final String GOOD_DETAIL_URL_KEYWORD_ITEM = "/Item/";
    }

    /**
     * Constant names are case-sensitive, so valueOf lookups must match this spelling exactly.
     */
    public enum TabTypes {
        Home,
        Category,
        Qbox,
        Qstyle,
    }
}
