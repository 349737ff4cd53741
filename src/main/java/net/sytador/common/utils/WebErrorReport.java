/*
 * Builds diagnostic text for WebView failures and decides whether JavaScript console errors should
 * be reported. getDetailMsg puts together a report with user, device and URL sections, using the
 * login, default-data and preference stores. It calls getErrorDetailMsgByErrorCode to describe the
 * error code and getCookieString to attach the cookies held for the failing URL's host.
 * checkScriptError picks which setting turns console checks on, and checkConsoleMessage filters
 * single console lines down to two known error shapes. All members are static and the only fields
 * are constants.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;

import java.net.URL;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.Log.QLog;

public class WebErrorReport {

    public static final String SCRIPT_REPORT = "JavascriptError";
    public static final String SCRIPT_REFERENCE_ERROR = "Uncaught ReferenceError";
    public static final String SCRIPT_TYPE_ERROR = "Uncaught TypeError: Cannot read property";
    public static final String SCRIPT_NOT_DEFINED =  "is not defined";
    public static final String SCRIPT_UNDEFINED = "of undefined";

    /**
     * Looks up cookies by the host part of url only, so the path and query in url do not narrow
     * the lookup. If url cannot be parsed, for example a string with no scheme, the exception is
     * printed and the empty string set above is returned.
     */
    public static String getCookieString(Context context, String url) {

        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        String cookieString = "";
        try {
            cookieString = cm.getCookie( new URL(url).getHost() );
            QLog.d("Cookie", cookieString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookieString;
    }

    /**
     * Builds plain text with one " Label : value" line per field and a blank line after each
     * bracketed section. A null LoginInfoData is treated as logged out: isLogin reads NO and name,
     * email and gender stay blank, but the login key is still read from PreferenceLoginManager.
     * The Error Code line holds the raw number and the next line its description, which is empty
     * for codes the switch below does not list. AppInitializer.sApplicationInfo must already be
     * set, because it is dereferenced directly.
     */
    public static String getDetailMsg(Context context, int errorCode, String description, String failingUrl) throws PackageManager.NameNotFoundException {

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(context).getLoginInfoValue();

        String errorCodeDetailMsg = getErrorDetailMsgByErrorCode(errorCode);

        StringBuilder sb = new StringBuilder();
        sb.append("[User Info]");
        sb.append("\n isLogin : ").append((loginInfoData == null) ? "NO" : "YES");
        sb.append("\n Name : ").append((loginInfoData == null) ? "" : loginInfoData.getUserName());
        sb.append("\n Email : ").append((loginInfoData == null) ? "" : loginInfoData.getUserEmail());
        sb.append("\n Gender : ").append((loginInfoData == null) ? "" : loginInfoData.getGender());
        sb.append("\n Key Value :").append(PreferenceLoginManager.getInstance(context).getLoginKeyValue());
        sb.append("\n Description :").append(description).append("\n\n");

        sb.append("[Device Info]");
        sb.append("\n DeviceID :").append(AppUtils.getUUID(context));
        sb.append("\n Platform : ").append(AppInitializer.sApplicationInfo.getDeviceType());
        sb.append("\n System OS Info :").append(Build.VERSION.RELEASE);
        sb.append("\n GCM RegKey :").append(DefaultDataManager.getInstance(context).getGCMRegKey());
        sb.append("\n TENCENT RegKey : ").append(DefaultDataManager.getInstance(context).getTencentRegKey()).append("\n\n");

        sb.append("[URL Info]");
        sb.append("\n Error Code :").append(errorCode);
        sb.append("\n Error Code Detail :").append(errorCodeDetailMsg);
        sb.append("\n FailingUrl :").append(failingUrl);
        sb.append("\n CookieString : ").append(getCookieString(context, failingUrl));
        sb.append("\n Referer URL : ").append(PreferenceManager.getInstance(context).getRefererUrl()).append("\n\n");

        return sb.toString();
    }

    /**
     * In developer mode the locally stored JS-error setting decides; otherwise the app-wide
     * console-check flag does.
     */
    public static boolean checkScriptError(Context context) {
        boolean isScriptError;

        if(DefaultDataManager.getInstance(context).isDeveloperMode()){
            isScriptError = DefaultDataManager.getInstance(context).isJsErrorMode();
        } else {
            isScriptError = AppInitializer.sApplicationInfo.isCheckJavascriptConsole();
        }

        return isScriptError;
    }

    /**
     * Each shape needs both of its substrings. "Uncaught ReferenceError: foo is not defined" and
     * "Uncaught TypeError: Cannot read property 'x' of undefined" return true, while "Uncaught
     * TypeError: foo is not a function" returns false. consoleMessage must not be null, since
     * contains is called on it directly.
     */
    public static boolean checkConsoleMessage(String consoleMessage) {
        boolean referenceError = consoleMessage.contains(WebErrorReport.SCRIPT_REFERENCE_ERROR) &&
                consoleMessage.contains(WebErrorReport.SCRIPT_NOT_DEFINED);
        boolean typeError = consoleMessage.contains(WebErrorReport.SCRIPT_TYPE_ERROR) &&
                consoleMessage.contains(WebErrorReport.SCRIPT_UNDEFINED);

        return referenceError || typeError;
    }

    /**
     * Maps a WebViewClient error constant to a label and a short description for the report; any
     * code not listed leaves the result as the empty string.
     */
    private static String getErrorDetailMsgByErrorCode(int errorCode){

        String errorDetailMsg = "";

        switch (errorCode) {
            case WebViewClient.ERROR_UNKNOWN:
                errorDetailMsg = "ERROR_UNKNOWN : Generic error";
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:
                errorDetailMsg = "ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                errorDetailMsg = "ERROR_UNSUPPORTED_AUTH_SCHEME : Unsupported authentication scheme (not basic or digest)";
                break;
            case WebViewClient.ERROR_AUTHENTICATION:
                errorDetailMsg = "ERROR_AUTHENTICATION : User authentication failed on server";
                break;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                errorDetailMsg = "ERROR_PROXY_AUTHENTICATION : User authentication failed on proxy";
                break;
            case WebViewClient.ERROR_CONNECT:
                errorDetailMsg = "ERROR_CONNECT : Failed to connect to the server";
                break;
            case WebViewClient.ERROR_IO:
                errorDetailMsg = "ERROR_IO : Failed to read or write to the server";
                break;
            case WebViewClient.ERROR_TIMEOUT:
                errorDetailMsg = "ERROR_TIMEOUT : Connection timed out";
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                errorDetailMsg = "ERROR_REDIRECT_LOOP : Too many redirects";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                errorDetailMsg = "ERROR_UNSUPPORTED_SCHEME : Unsupported URI scheme";
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                errorDetailMsg = "ERROR_FAILED_SSL_HANDSHAKE : Failed to perform SSL handshake";
                break;
            case WebViewClient.ERROR_BAD_URL:
                errorDetailMsg = "ERROR_BAD_URL : Malformed URL";
                break;
            case WebViewClient.ERROR_FILE:
                errorDetailMsg = "ERROR_FILE : Generic file error";
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                errorDetailMsg = "ERROR_FILE_NOT_FOUND : File not found";
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                errorDetailMsg = "ERROR_TOO_MANY_REQUESTS : Too many requests during this load";
                break;
        }
        return errorDetailMsg;
    }
}
