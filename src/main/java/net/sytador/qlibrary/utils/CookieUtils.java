package net.sytador.qlibrary.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Cookie 내용 WebView로부터 받음
 */
public class CookieUtils {

    /**
     * 쿠키 동기화 설정
     */
    public static void syncCookie() {
        // From API 21 on, flush() persists cookies. Older versions need CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 5.0+ 부터는 따로 싱크를 맞추지 않고 바로 wirte/save 됩니다.
            if (CookieManager.getInstance() != null)
                CookieManager.getInstance().flush();

        } else {
            if (CookieSyncManager.getInstance() != null)
                CookieSyncManager.getInstance().sync();
        }

    }

    /**
     * Url 통해서 쿠기 얻는 메소드
     *
     * @param url String : url 주소
     * @return String :  String 으로 쿠키 값 내려줌.
     */
    public static String getCookieString(String url) {
        // Returns null when no cookie is stored for the url.
        return CookieManager.getInstance().getCookie(url);
    }


    /**
     * 쿠키 스트링 -> String 배열 형식
     *
     * @param url String : url 주소
     * @return String[] : 파싱된 Cookie String Array 값
     */
    public static String[] getCookieList(String url) {

        String cookie = getCookieString(url);
        // Null or blank cookies give an empty array, never null.
        cookie = cookie == null ? "" : cookie.trim();
        String[] cookieList = new String[0];

        if (!TextUtils.isEmpty(cookie)) {
            // Entries keep the space that follows each ";". For example, "a=1; b=2" gives "a=1"
            // and " b=2".
            cookieList = cookie.split(";");
        }

        return cookieList;
    }

    /**
     * Cookie 초기화
     */
    public static void removeCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Cookie 작성 -> 파싱된 Cookie String[] 을 CookieManager 에 기록.
     *
     * @param url       Url 주소
     * @param cookieArr 쿠키 배열 string[]
     */
    public static void writeCookieList(String url, String[] cookieArr) {

        // Empty entries are skipped and each entry is trimmed. Cookies are synced once, after all
        // writes.
        for (String aCookieArr : cookieArr) {
            if (!TextUtils.isEmpty(aCookieArr))
                CookieManager.getInstance().setCookie(url, aCookieArr.trim());
        }

        syncCookie();
    }


    /**
     * 쿠키 출력 TEST
     *
     * @param name String : 출력할 이름 tag
     * @param url  String : url 주소
     */
    public static void printString(String name, String url) {
        // An empty url is only reported; the lookup still runs.
        if (TextUtils.isEmpty(url)) {
            System.out.println(name + " :  Url Empty");
        }

        String[] cookieList = getCookieList(url);

        if (cookieList != null) {

            System.out.println(name + " : " + url + " size : " + cookieList.length + " ----------");

            for (String aCookieList : cookieList) {
                System.out.println(name + " : " + aCookieList.trim());
            }

            System.out.println(name + " : ---------------------------");

        } else {
            System.out.println(name + " :  Cookie Empty");
        }
    }

    /**
     * 쿠키 String 생성.
     *
     * @param url String : url 주소
     * @return String : 쿠키 정보를 String 형태로 출력.
     */
    public static String getCookieListString(String url) {

        String logMessage;

        if (TextUtils.isEmpty(url)) {
            logMessage = "\nCookie info\n";
            logMessage += "Url Empty";
        } else {
            // Both branches begin with the same header.
            logMessage = "\nCookie info\n";
        }

        String[] cookieList = getCookieList(url);

        if (cookieList != null) {
            logMessage += url;
            logMessage += "\n";
            logMessage += "\n";

            logMessage += "Cookie size = " + cookieList.length;
            logMessage += "\n";
            logMessage += "\n";

            for (String aCookieList : cookieList) {
                logMessage += aCookieList;
                logMessage += "\n";
                logMessage += "-------------------------------------------------------------------------------------------------------------\n";
            }
        } else {
            logMessage += "Cookie Empty.";
        }

        return logMessage;
    }

}
