package net.sytador.common;

/**
 * 웹뷰 관련 요청 파라미터로 사용하는 값등 상수 관리
 */
public class QConstants {

    /* 웹뷰 관련 파라미터 */
    public class WebViewConstants {

        public static final String TITLE_JSON = "titleJson";
        /**
         * Includes "://", so prefix checks against it also match the separator.
         */
        public static final String QTALK_SCHEME = "qtalk://";
        // 로그아웃 관련 URL
        public static final String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";
        // 휴대폰 재인증관련 URL
        public static final String MOBILE_RE_LOGIN_URL = "/gmkt.inc/Mobile/MobilePass.aspx";

        /* 웹뷰 HTTP Header Key */
        public static final String HTTP_HEADER_SERVER_CHECK_KEY = "Sytador-Check";
        /**
         * Names of extra headers attached to WebView requests.
         */
        public static final String HTTP_HEADER_NETWORK_STATE_KEY = "Sytador-Network-State";  //해당 네트워크 정보
        public static final String HTTP_HEADER_GENDER_KEY = "Sytador-Gender";
        public static final String HTTP_HEADER_LOCATION_INFO_KEY = "Sytador-Location-Info";
        /**
         * The name sent is "Referrer", which is a different header from the standard "Referer".
         */
        public static final String HTTP_REFERER_KEY = "Referrer"; //  어느 사이트로 부터 왔는지

        /* value */
        public static final String COMMON_WEBVIEW_BRIDGE_DOM = "sytador";
        public static final String COMMON_WEBVIEW_RETURN_BRIDGE_DOM = "sytador_return";
        public static final String OPTION_VIEW_RETURN_BRIDGE_DOM = "sytador_return_option";
    }


}
