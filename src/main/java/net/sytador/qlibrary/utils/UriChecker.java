/*
 * Wraps one URL in a UriHelper at construction and answers yes/no questions about its scheme,
 * host, path, query and raw text. Both fields are final, so every answer is about the same parsed
 * URL. The page checks come down to hasTargetPath substring tests, the scheme checks to isScheme,
 * and the pattern checks to the shared matches helper. A predicate that reads a missing URL part
 * answers false rather than throwing.
 */
package net.sytador.qlibrary.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * URL 판별
 * <p>
 * Predicates over one URL. Host and path comparisons ignore case. A "pattern" is a regular
 * expression searched for anywhere in the host or path, so a plain path also works as a pattern.
 */
public class UriChecker {

    /**
     * These are matched through hasTargetPath as case-insensitive substrings of the path. With no
     * trailing slash, "/gmkt.inc/Mobile/Search/BrandList" also counts as a brand shop page.
     */
    private static final String LOGIN_PATH = "/gmkt.inc/Mobile/Login/Login.aspx";
    private static final String CART_PATH = "/gmkt.inc/Mobile/Order/Cart.aspx";
    private static final String BRAND_SHOP_PATH = "/gmkt.inc/Mobile/Search/Brand";
    private static final String OMNI_SHOPPING_PATH = "/gmkt.inc/mobile/OSS/";
    private static final String SHOPPING_TALK_HOST = "shoppingtalk";
    // 모바일 브라우저로 열어야 하는 URL 표시
    private static final String GO_MOBILE_WEB_BROWSER = "GO_FRONT_SAFARI";

    private static final List<String> QOO10_SCHEMES = Arrays.asList("qoo10", "qoo10h");
    private static final List<String> QSTYLE_SCHEMES = Arrays.asList("qstyle", "qstl20");

    private final String mUrl;
    private final UriHelper mUriHelper;

    public UriChecker(String url) {
        // A null URL becomes "", which parses with no scheme, host or path, so the part-based
        // predicates answer false and isExecuteMobileWebBrowser needs no null check.
        mUrl = url == null ? "" : url;
        mUriHelper = new UriHelper(mUrl);
    }

    public UriHelper getUriHelper() {
        return mUriHelper;
    }

    public boolean hasHost() {
        return !TextUtils.isEmpty(mUriHelper.getHost());
    }

    /**
     * The host equals the target or ends with it, so ".example.com" and "example.com" both match
     * "www.example.com".
     */
    public boolean hasTargetHost(String targetHost) {
        String host = mUriHelper.getHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(targetHost)) {
            return false;
        }
        host = host.toLowerCase();
        String target = targetHost.toLowerCase();
        if (target.startsWith(".")) {
            target = target.substring(1);
        }
        // The dot in "." + target keeps the suffix to whole labels: for target "example.com",
        // "shop.example.com" matches but "badexample.com" does not.
        return host.equals(target) || host.endsWith("." + target);
    }

    public boolean hasTargetPatternHost(String pattern) {
        return matches(mUriHelper.getHost(), pattern);
    }

    /**
     * A null list, an empty list, or one holding only null or empty patterns gives false. The loop
     * stops at the first match.
     */
    public boolean hasTargetPatternHost(List<String> patterns) {
        if (patterns != null) {
            for (String pattern : patterns) {
                if (hasTargetPatternHost(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasTargetPath(String targetPath) {
        return mUriHelper.hasTargetPath(targetPath);
    }

    public boolean hasTargetPatternPath(String pattern) {
        return matches(mUriHelper.getPath(), pattern);
    }

    public boolean hasTargetPatternPath(List<String> patterns) {
        if (patterns != null) {
            for (String pattern : patterns) {
                if (hasTargetPatternPath(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 쿼리 문자열에 대상 문자열이 포함되어 있는지, 예: "bargain_item=Y"
     */
    public boolean hasTargetQuery(String targetQuery) {
        // The target is tested against the still-encoded query. As a substring test,
        // "bargain_item=Y" also matches "bargain_item=Yes".
        String query = mUriHelper.getParametersString();
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(targetQuery)) {
            return false;
        }
        return query.toLowerCase().contains(targetQuery.toLowerCase());
    }

    public boolean hasTargetQueryKey(String key) {
        // This check is exact and case-sensitive on the decoded key, so "Key" does not match
        // "key".
        return mUriHelper.getParametersMap().containsKey(key);
    }

    public boolean isLoginWebView() {
        return hasTargetPath(LOGIN_PATH);
    }

    public boolean isCartPage() {
        return hasTargetPath(CART_PATH);
    }

    public boolean isBrandShopPage() {
        return hasTargetPath(BRAND_SHOP_PATH);
    }

    public boolean isOmniShoppingPage() {
        return hasTargetPath(OMNI_SHOPPING_PATH);
    }

    /**
     * An app scheme link whose host is the shopping talk screen, e.g. "qoo10://shoppingtalk?tab=item".
     */
    public boolean isShoppingTalkPage() {
        return isQoo10Scheme() && SHOPPING_TALK_HOST.equalsIgnoreCase(mUriHelper.getHost());
    }

    public boolean isWebProtocol() {
        return isScheme("http", "https");
    }

    public boolean containHttpOrHttpsOrSytador() {
        return isScheme("http", "https", "sytador");
    }

    public boolean isExecuteMobileWebBrowser() {
        // Searches the raw URL text, not a parsed part, so the marker counts wherever it appears:
        // path, query or fragment.
        return mUrl.toLowerCase().contains(GO_MOBILE_WEB_BROWSER.toLowerCase());
    }

    public boolean isQoo10Scheme() {
        return isScheme(QOO10_SCHEMES.toArray(new String[0]));
    }

    public boolean isQStyleScheme() {
        return isScheme(QSTYLE_SCHEMES.toArray(new String[0]));
    }

    public boolean isPdfFile() {
        String path = mUriHelper.getPath();
        // getPath excludes the query, so "/doc/a.PDF?v=1" is a PDF but "/view?file=a.pdf" is not.
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".pdf");
    }

    private boolean isScheme(String... schemes) {
        String scheme = mUriHelper.getProtocol();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        for (String target : schemes) {
            if (target.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String value, String pattern) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        // The pattern is compiled on every call. An invalid expression throws
        // PatternSyntaxException to the caller, since nothing here catches it.
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(value).find();
    }
}
