/*
 * Parses a custom-scheme link string and passes it to one of the abstract action methods that a
 * subclass implements. init stores the raw string and parses it at once. parseData logs the
 * string, reads the query parameters with URLEncodedUtils, takes the method name from the text
 * between "//" and "?", and picks a branch by comparing that name with the Constants values. A
 * non-empty string that java.net.URI rejects goes to execute("keep", "", "") instead. When no
 * method name is found and the decoded remainder contains "http", that remainder is sent to
 * execute as a URL. CategoryInfoEntity carries category search fields and turns them into a group
 * position and localized names.
 */
package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Subclasses supply every handler; parsing happens only through init, and each handler runs on the
 * caller's thread before init returns.
 */
public abstract class SchemeActionController {

    /**
     * Each value is matched exactly and case-sensitively against the method name, so "search" does
     * not match a link whose name is "searchCategory".
     */
    public class Constants {
        public static final String METHOD_MOVETAB = "moveTab";
        public static final String METHOD_EXECUTE = "execute";
        public static final String METHOD_SEARCH = "search";
        public static final String METHOD_SEARCH_CATEGORY = "searchCategory";
        public static final String METHOD_SCANQR = "scanQR";

        public static final String METHOD_QLOGIN = "appLogin";
        public static final String METHOD_APP_PAY = "appPay";
        public static final String METHOD_APP_PAYMENT_CALLBACK = "appPaymentCallback";
        public static final String METHOD_APP_LOGIN_RESULT = "appLoginResult";
        public static final String METHOD_LINE_PAY = "linepay";
        public static final String METHOD_KCP_PAY = "kcppay";
        public static final String METHOD_KAKAOLINK = "kakaolink";
        public static final String METHOD_RELATED_APP_LOGIN = "relatedAppLogin";
    }

    /**
     * Raw link from the latest init call; parseData reads it several times: for the URI, the
     * method name, the "//" fallback and the Uri handed to kcpCardPay.
     */
    private String data;

    /**
     * Each call replaces the stored string and runs the whole dispatch again, so one controller
     * can handle several links in turn.
     */
    public void init(String data) {
        this.data = data;
        parseData();
    }

    private void parseData() {
        URI uri = getURI(data);
        try {
            // Reporting is wrapped in its own try so that a logging failure never stops the
            // dispatch below.
            Logger.getInstance().report(false, "SchemeAction", Log.DEBUG, "SchemeData : " + data,
                    WebErrorReport.getDetailMsg(CommApplication.sAppContext, 999, "SchemeTest", data.toString()), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<NameValuePair> params;
        if (uri != null) {
            try {
                // Decodes names and values of the URI query as UTF-8; if this throws, parseData
                // returns and no handler is called.
                params = URLEncodedUtils.parse(uri, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            // Reached only when getURI returned null; an empty string is dropped, while any other
            // string goes to execute with type "keep" and an empty URL and script.
            if (!TextUtils.isEmpty(data)) {
                execute("keep", "", "");
            }
            return;
        }

        String method = null;
        try {
            // Throws when the string has no "//", or in the QB branch when there is no "?"; the
            // catch leaves method null so the decode fallback below runs.
            method = getMethodName(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 메서드 이름을 얻지 못한 경우 "//" 이후의 값을 디코딩하여 처리
        try {
            if (TextUtils.isEmpty(method)) {
                String tempData = data.substring(data.indexOf("//") + 2, data.length());
                tempData = URLDecoder.decode(tempData, "utf-8");
                if (!TextUtils.isEmpty(tempData) && tempData.contains("http")) {
                    execute("", tempData, "");
                    return;
                } else if (!TextUtils.isEmpty(tempData) && tempData.equals(Constants.METHOD_KAKAOLINK)) {
                    method = Constants.METHOD_KAKAOLINK;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Duplicate names keep the last value parsed; keys absent from the query read back as
        // null, and handlers receive those nulls as they are.
        Map<String, String> paramMap = new HashMap<>();
        for (NameValuePair param : params) {
            paramMap.put(param.getName(), param.getValue());
        }

        // Only the first matching branch runs; a null or unknown method calls no handler but still
        // reaches the dummy step at the end.
        if (method != null && method.equals(Constants.METHOD_MOVETAB)) {
            moveTab(paramMap.get("index"), paramMap.get("url"));

        } else if (method != null && method.equals(Constants.METHOD_EXECUTE)) {
            execute(paramMap.get("type"), paramMap.get("url"), paramMap.get("script"));

        } else if (method != null && method.equals(Constants.METHOD_SEARCH)) {
            search(paramMap.get("keyword"));

        } else if (method != null && method.equals(Constants.METHOD_LINE_PAY)) {
            String url = paramMap.get("url");
            if (!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")) {
                url = "https://" + url;
            }
            execute("", url, "");

        } else if (method != null && method.equals(Constants.METHOD_SEARCH_CATEGORY)) {
            // Every setter is called, so a field missing from the query becomes null rather than
            // keeping the "" default.
            CategoryInfoEntity categoryInfo = new CategoryInfoEntity();
            categoryInfo.setKeyword(paramMap.get("keyword"));
            categoryInfo.setGroup_cd(paramMap.get("group_cd"));
            categoryInfo.setGroup_nm(paramMap.get("group_nm"));
            categoryInfo.setGdlc_cd(paramMap.get("gdlc_cd"));
            categoryInfo.setGdlc_nm(paramMap.get("gdlc_nm"));
            categoryInfo.setGdmc_cd(paramMap.get("gdmc_cd"));
            categoryInfo.setGdmc_nm(paramMap.get("gdmc_nm"));
            categoryInfo.setGdsc_cd(paramMap.get("gdsc_cd"));
            categoryInfo.setGdsc_nm(paramMap.get("gdsc_nm"));

            searchCategory(categoryInfo);

        } else if (method != null && method.equals(Constants.METHOD_SCANQR)) {
            executeScanQR();

        } else if (method != null && method.equals(Constants.METHOD_QLOGIN)) {
            qLogin(paramMap.get("appPkg"), paramMap.get("appKey"), paramMap.get("appCode"),
                    paramMap.get("sdkVersion"), paramMap.get("appSignature"), paramMap.get("callbackUri"));

        } else if (method != null && method.equals(Constants.METHOD_APP_PAY)) {
            String appPkg = paramMap.get("appPkg");
            String appKey = paramMap.get("appKey");
            String appCode = paramMap.get("appCode");
            String sdkVersion = paramMap.get("sdkVersion");
            String appSignature = paramMap.get("appSignature");
            String callbackUri = paramMap.get("callbackUri");
            String orderNo = paramMap.get("orderNo");
            String decodeParams = paramMap.get("params");
            String sign = paramMap.get("sign");
            // URLEncodedUtils has already decoded the value once; a missing value is passed on as "".
            String params2 = decodeParams != null ? decodeParams : "";
            appPay(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri, orderNo, params2, sign);

        } else if (method != null && method.equals(Constants.METHOD_APP_PAYMENT_CALLBACK)) {
            appPaymentCallback(paramMap.get("txnrefld"));

        } else if (method != null && method.equals(Constants.METHOD_APP_LOGIN_RESULT)) {
            appLoginResult(paramMap.get("auth_key"), paramMap.get("next_url"), paramMap.get("org_nation_cd"));

        } else if (method != null && method.equals(Constants.METHOD_KCP_PAY)) {
            // Unlike the other branches, this one re-parses the whole original string with
            // android.net.Uri, so the handler sees the scheme, path and raw query rather than the
            // parameter map.
            Uri kcpPayUri = Uri.parse(data);
            kcpCardPay(kcpPayUri);

            // 카카오톡 링크 처리
        } else if (method != null && method.equals(Constants.METHOD_KAKAOLINK)) {
            String url = paramMap.get("url");
            kakaoLink(url);

        } else if (method != null && method.equals(Constants.METHOD_RELATED_APP_LOGIN)) {
            String keyValue = paramMap.get("key_value");
            String custNm = paramMap.get("cust_nm");
            String requestNationCd = paramMap.get("request_nation_cd");
            String nextUrl = paramMap.get("next_url");

            relatedAppLogin(keyValue, custNm, requestNationCd, nextUrl);
        }

        // Runs after any branch, including when no method matched; it is skipped only by the
        // earlier returns.
        if (!TextUtils.isEmpty(paramMap.get("dummy"))) {
            String dummy = paramMap.get("dummy");

            PreferenceManager.getInstance(CommApplication.sAppContext).setSchemeDummy(dummy);
        }
    }

    // "//" 뒤부터 "?" 앞까지를 메서드 이름으로 사용
    private String getMethodName(String scheme) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            return scheme.split("//")[1].substring(0, scheme.split("//")[1].indexOf("?"));
        } else {
            String[] splitArray = scheme.split("//");
            return splitArray[1].contains("?") ? splitArray[1].substring(0, splitArray[1].indexOf("?")) : splitArray[1];
        }
    }

    /**
     * Returns null only when java.net.URI rejects the syntax; parseData treats null as the signal
     * for the "keep" path.
     */
    private URI getURI(String url) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public abstract void moveTab(String index, String strURL);

    public abstract void execute(String type, String strURL, String callback);

    public abstract void search(String keyword);

    public abstract void searchCategory(CategoryInfoEntity categoryInfoDTO);

    public abstract void executeScanQR();


    public abstract void qLogin(String appPkg, String appKey, String appCode,
                                String sdkVersion, String appSignature, String callbackUri);

    public abstract void appPay(String appPkg, String appKey, String appCode,
                                String sdkVersion, String appSignature, String callbackUri,
                                String orderNo, String params, String sign);

    public abstract void appPaymentCallback(String txnrefld);

    public abstract void appLoginResult(String authKey, String nextUrl, String orgNationCd);

    public abstract void kcpCardPay(Uri uri);

    public abstract void kakaoLink(String path);

    public abstract void relatedAppLogin(String keyValue, String custNm, String requestNotionCd, String nextUrl);


    /**
     * 엔진 드롭다운 카테고리 정보 엔터티
     **/
    public class CategoryInfoEntity {
        /**
         * All fields start as "" and are only replaced through the setters;
         * getGroupPositionForCategory needs group_cd to hold a decimal integer.
         */
        private String group_cd = "";
        private String group_nm = "";
        private String gdlc_cd = "";
        private String gdlc_nm = "";
        private String gdmc_cd = "";
        private String gdmc_nm = "";
        private String gdsc_cd = "";
        private String gdsc_nm = "";
        private String keyword = "";

        public String getGroup_cd() {
            return group_cd;
        }

        public void setGroup_cd(String group_cd) {
            this.group_cd = group_cd;
        }

        public String getGroup_nm() {
            return group_nm;
        }

        public void setGroup_nm(String group_nm) {
            this.group_nm = group_nm;
        }

        public String getGdlc_cd() {
            return gdlc_cd;
        }

        public void setGdlc_cd(String gdlc_cd) {
            this.gdlc_cd = gdlc_cd;
        }

        public String getGdlc_nm() {
            return gdlc_nm;
        }

        public void setGdlc_nm(String gdlc_nm) {
            this.gdlc_nm = gdlc_nm;
        }

        public String getGdmc_cd() {
            return gdmc_cd;
        }

        public void setGdmc_cd(String gdmc_cd) {
            this.gdmc_cd = gdmc_cd;
        }

        public String getGdmc_nm() {
            return gdmc_nm;
        }

        public void setGdmc_nm(String gdmc_nm) {
            this.gdmc_nm = gdmc_nm;
        }

        public String getGdsc_cd() {
            return gdsc_cd;
        }

        public void setGdsc_cd(String gdsc_cd) {
            this.gdsc_cd = gdsc_cd;
        }

        public String getGdsc_nm() {
            return gdsc_nm;
        }

        public void setGdsc_nm(String gdsc_nm) {
            this.gdsc_nm = gdsc_nm;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        // 엔진 드롭다운 상태에 따라 위치 이동을 위한 메서드
        public int getGroupPositionForCategory() {
            // Codes 1 to 6 map to positions 0 to 5 and code 10 maps to 6; any other integer, e.g.
            // 7, gives -1. A non-numeric or empty group_cd makes parseInt throw
            // NumberFormatException.
            List<Integer> groupCdList = Arrays.asList(1, 2, 3, 4, 5, 6, 10);
            int groupCode = Integer.parseInt(this.getGroup_cd());

            if (!groupCdList.contains(groupCode)) {
                return -1;
            }
            return (groupCode == 10 ? 7 : groupCode) - 1;

        }

        /**
         * The codes come in a fixed order, group_cd, gdlc_cd, gdmc_cd, gdsc_cd, which matches the
         * order of getCategoryNames, so both arrays can be read by the same index.
         */
        public String[] getCategoryCodes() {
            return new String[] {group_cd, gdlc_cd, gdmc_cd, gdsc_cd};
        }

        public String[] getCategoryNames() {
            return new String[]{
                    getCategoryMultiLang(getGroup_cd(), getGroup_nm()),
                    getCategoryMultiLang(getGdlc_cd(), getGdlc_nm()),
                    getCategoryMultiLang(getGdmc_cd(), getGdmc_nm()),
                    getCategoryMultiLang(getGdsc_cd(), getGdsc_nm())
            };
        }

        /**
         * Looks up the localized name under "CategoryMultiLang" by code, passing the URI-decoded
         * name; a NullPointerException during the lookup yields "".
         */
        private String getCategoryMultiLang(String cd, String name) {
            String result = "";
            try {
                result = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", cd, Uri.decode(name));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

}
