package net.sytador.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.web.QWebViewClient;

/**
 * CommWebViewClient
 *
 */
@Deprecated
public abstract class CommWebViewClient extends QWebViewClient
{
    /**
     * Log tag passed to QLog by the callbacks below.
     */
    private final String Tag = "CommWebViewClient";
    
    /**
     * Web View Constants
     *
     */
    public class Constants
    {
        public static final String WEB_OPENER_CONTROL = "sytador://javascript:opener.";
        /**
         * Prefix written by the injected window.open and Util.openPopup overrides; it is stripped
         * again to recover the target URL.
         */
        public static final String OPEN_POPUP_WEBVIEW = "sytador://open/";
        /**
         * Navigation target of the injected self.close and window.close overrides.
         */
        public static final String SELF_CLOSE_POPUP_WEBVIEW = "sytador://close";
        public static final String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
        /**
         * Marker token: any URL containing it, in any letter case, is sent to
         * startWebBrowserWithLogin instead of loading in this view.
         */
        public static final String GO_MOBILE_WEB_BROWSER = "GO_FRONT_SAFARI";
        public static final String QSTYLE_URL = "/gmkt.inc/Mobile/QStyle/Default.aspx";
        public static final String ITEM_DETAILS_URL = "/gmkt.inc/Mobile/Goods/GoodsDetail";
        public static final String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";
        public static final String GOODS_ALL_IMG_URL = "gmkt.inc/Mobile/Goods/GoodsAllImages.aspx";
        public static final String GOOD_DETAIL_URL_KEYWORD_GOODS = "Goods/Goods.aspx";
        public static final String GOOD_DETAIL_URL_KEYWORD_G = "/G/";
        public static final String GOOD_DETAIL_URL_KEYWORD_ITEM = "/Item/";
        
        // Q-tlak packageName
        public static final String QTALK_PGK = "net.sytador.qpost";
        
        // 이벤트 팝업 다시 보지 않기 시간을 저장하기 위한 샤어드 프리퍼런스 Key값 상수
        public static final String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";
        
        /**
         * Marker looked for in goods-detail URLs to decide whether the listener should open the
         * page in the same view.
         */
        public static final String GOODS_PAGE_TARGET_SELF = "goods_target_self";
    }
    
    private Context context;
    /**
     * Starts true and is only ever set to false, by each branch that stops the view's own loading,
     * so after the first handled URL it stays false.
     */
    private boolean isSelfLoading = true;
    private CommWebClientListener mListener;
    
    /**
     * WebviewClient의 호출이 현재 웹뷰에서 직접 처리되었는가, 외부(리스너)로 넘겨졌는가를 체크한다.
     * @return true : 현재 웹뷰에서 로드, false : 외부 처리로 넘김
     */
    public boolean isSelfLoading()
    {
        return isSelfLoading;
    }
    
    /**
     * Set webview client listener to controller
     * 
     * @param listener
     */
    public void setOnWebClientListener(CommWebClientListener listener)
    {
        mListener = listener;
    }
    
    /**
     * check string to http or https or sytador
     * 
     * @param url
     *            check string
     * @return
     */
    private boolean containHttpOrHttpsOrSytador(final String url)
    {
        boolean result = false;
        if (url != null && !TextUtils.isEmpty(url))
        {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.contains("http://") || lowerUrl.contains("https://") || lowerUrl.contains("sytador://"))
                result = true;
        }
        
        return result;
    }
    
    /**
     * Constructor
     * 
     * @param con
     *            Context
     */
    public CommWebViewClient(Context con)
    {
        this.context = con;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        QLog.i(Tag, "ShouldOverrideUrlLoading url = " + url);
        // Every requested URL is stored as the referer before any routing decision, including URLs
        // that are later blocked or handed off.
        PreferenceManager.getInstance(context).setRefererUrl(url);
        
        // Stays true, meaning the app consumed the navigation, unless the final fallback asks the
        // superclass.
        boolean isOverrideUrl = true;
        
        // Subclass hook runs before classification, for every URL.
        this.shouldOverrrideUrlLoading();
        
        // The checks run in order and the first match wins. A URL carrying GO_FRONT_SAFARI goes to
        // the login browser even if it also has the popup prefix.
        if (containHttpOrHttpsOrSytador(url))
        {
            if (isExecuteMobileWebBrowser(url))
            {
                if (mListener != null)
                {
                    mListener.startWebBrowserWithLogin(url);
                }
                
                // Stopping the view keeps the handed-off URL from also loading here; the view
                // stops even when no listener is set.
                view.stopLoading();
                isSelfLoading = false;
            }
            else if (isOpenPopupWebView(url))
            {
                view.stopLoading();
                isSelfLoading = false;
                
                String openUrl = url.replace(Constants.OPEN_POPUP_WEBVIEW, "");
                
                if (mListener != null)
                {
                    mListener.openPopupWebView(openUrl);
                }
            }
            else if (isClosePopupWebView(url))
            {
                view.stopLoading();
                isSelfLoading = false;
                
                if (mListener != null)
                {
                    mListener.closePopupWebView();
                }
            }
            else if (isOpenerControl(url))
            {
                view.stopLoading();
                isSelfLoading = false;
                
                String functionScript = url;
                String openerFunctionScript = url.replace(Constants.WEB_OPENER_CONTROL, "javascript:")
                        .replace("self.close();", "");
                
                if (mListener != null)
                {
                    mListener.openerControl(functionScript, openerFunctionScript);
                }
            }
            else if (isGoodsAllImagesURL(url))
            {
                view.stopLoading();
                isSelfLoading = false;
                
                if (mListener != null)
                {
                    mListener.openAllImageViews(getGoodsCode(url));
                }
            }
            else if (CommQWebViewUtils.isGoodsDetailWebURL(url))
            {
                view.stopLoading();
                isSelfLoading = false;
                
                // Same-view mode is chosen by the marker in any letter case, or by the literal
                // "_target=_self", which is matched case-sensitively.
                boolean isTargerSelf = url.toLowerCase().contains(Constants.GOODS_PAGE_TARGET_SELF);
                if (url.contains("_target=_self"))
                    isTargerSelf = true;
                
                if (mListener != null)
                {
                    mListener.goodsDetailWebUrl(url, isTargerSelf);
                }
            }
            else
            {
                // Only http, https or sytador URLs that matched none of the checks above reach
                // here; the superclass result becomes the return value.
                isOverrideUrl = super.shouldOverrideUrlLoading(view, url);
            }
        }
        else if (url.contains("itms-apps://") || url.contains("itms://"))
        { // 아이폰 앱스토어
            url = url.replace("itms-apps", "https").replace("itms", "https");
            if (mListener != null)
            {
                mListener.startWebBrowser(url);
            }
            
            view.stopLoading();
            isSelfLoading = false;
        }
        else if (url.contains("market://"))
        { // 안드로이드 마켓
            int idx = url.lastIndexOf("id=");
            String appId = url.substring(idx + 3);
            if (mListener != null)
            {
                mListener.startMarketBrowser(appId);
            }
            
            view.stopLoading();
            isSelfLoading = false;
        }
        else
        {
            // Any other string with a scheme goes to the external browser. Scheme-less strings are
            // simply stopped, and both cases return true.
            if (url.contains("://"))
            { // URL Scheme 체크 -> 기타등등 다른 프로토콜
                if (mListener != null)
                {
                    mListener.startWebBrowser(url);
                }
            }
            view.stopLoading();
            isSelfLoading = false;
        }
        
        return isOverrideUrl;
    }
    
    /**
     * OverrideUrlLoading Check Method
     *
     * @param url
     * @return
     */
    private boolean isExecuteMobileWebBrowser(String url)
    {
        // The constant is wrapped in ".*" so matches() acts as a contains test on the lower-cased
        // URL. The constant is read as a regex, and without DOTALL a URL containing a line break
        // never matches.
        String lowerUrl = url.toLowerCase();
        String compUrl = Constants.GO_MOBILE_WEB_BROWSER.toLowerCase();
        
        return lowerUrl.matches(".*" + compUrl + ".*");
    }

    /**
     * isOpenPopupWebView (OverrideUrlLoading Check Method)
     *
     * @param url
     * @return
     */
    private boolean isOpenPopupWebView(String url)
    {
        // Same contains-style regex test; ":" and "/" have no special regex meaning, so the prefix
        // matches literally.
        String lowerUrl = url.toLowerCase();
        String compUrl = Constants.OPEN_POPUP_WEBVIEW.toLowerCase();

        return lowerUrl.matches(".*" + compUrl + ".*");
    }

    /**
     * isClosePopupWebView (OverrideUrlLoading Check Method)
     *
     * @param url
     * @return
     */
    private boolean isClosePopupWebView(String url)
    {
        String lowerUrl = url.toLowerCase();
        String compUrl = Constants.SELF_CLOSE_POPUP_WEBVIEW.toLowerCase();

        return lowerUrl.matches(".*" + compUrl + ".*");
    }
    
    /**
     * isOpenerControl (OverrideUrlLoading Check Method) - This method check
     * openerControl web page. If webpage is not openerControl webpage, do
     * nothing.
     *
     * @param url
     * @return
     */
    private boolean isOpenerControl(String url)
    {
        String lowerUrl = url.toLowerCase();
        // The trailing "." of the constant is a regex wildcard here, so any character may follow
        // "opener".
        String compUrl = Constants.WEB_OPENER_CONTROL.toLowerCase();
        
        return lowerUrl.matches(".*" + compUrl + ".*");
    }
    
    /**
     * isLoginWebView (OverrideUrlLoading Check Method) - This method check
     * login web page. If webpage is not login page, do nothing.
     *
     * @param url
     * @return
     */
    private boolean isLoginWebView(String url)
    {
        String lowerUrl = url.toLowerCase();
        // The dots in ".inc" and ".aspx" act as regex wildcards in this contains-style test.
        String compUrl = Constants.LOGIN_ROOT_URL.toLowerCase();
        return lowerUrl.matches(".*" + compUrl + ".*");
    }
    
    /**
     * Deliberately empty and does not call super, so resource loads get no superclass handling.
     */
    @Override
    public void onLoadResource(WebView view, String url)
    {
    }
    
    /**
     * Subclass hook invoked at the start of every shouldOverrideUrlLoading call.
     */
    public abstract void shouldOverrrideUrlLoading();
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        QLog.i(Tag, "OnPageStarted url = " + url);
        // Subclass hook runs for every started page, before the filtering below.
        this.onPageStarted();
        
        /** Intent Scheme 체크 {native function 호출 -> popup open} */
        String regex = ".*sytador://.*";
        // URLs that shouldOverrideUrlLoading turns into native actions never reach the superclass.
        // Of the rest, super runs only when the URL contains the same-view marker (case-sensitive)
        // and is not a goods-detail URL.
        if (!url.matches(regex) && !url.contains("market://") && !url.contains("itms-apps://")
                && !isExecuteMobileWebBrowser(url) && !isGoodsAllImagesURL(url))
        {
            if (!url.contains(Constants.GOODS_PAGE_TARGET_SELF) || CommQWebViewUtils.isGoodsDetailWebURL(url))
                return;
            
            super.onPageStarted(view, url, favicon);
        }
    }
    
    @Override
    public void onPageFinished(WebView view, String url)
    {
        QLog.i(Tag, "OnPageFinished url = " + url);
        
        // Subclass hook runs first, then the superclass, then the cookie flush.
        this.onPageFinished();
        super.onPageFinished(view, url);
        
        // Flushes the WebView's cookies to persistent storage once the page is done, so session
        // cookies survive the process.
        CookieSyncManager.getInstance().sync();
        
        if (mListener != null)
        {
            mListener.pageFinishedLogOut(url);
        }
        
        // Re-injected after every page load because navigation discards the previous page's
        // JavaScript overrides.
        setPopupWebViewJavaScript(view);
        if (mListener != null)
        {
            mListener.isGoodsDetailsWebView(isGoodsDetailsWebView(url));
            mListener.isLoginWebView(isLoginWebView(url));
            mListener.isGoodsDetailsUrl(CommQWebViewUtils.isGoodsDetailWebURL(url));

            // The Handler is bound to the calling thread's looper, so the check runs on that
            // thread 200 ms later. It reads mListener again at that time.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mListener.isStyleHomeDetailsWebView(isStyleHomeDetailWebURL(url));
                }
            }, 200);

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {

        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mListener != null)
        {
            // Tells the listener whether the failing URL was a goods-detail page, along with the
            // WebView error code.
            mListener.onReceivedError(isGoodsDetailsWebView(failingUrl), errorCode);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend)
    {
        // Always resends the form data without asking the user.
        resend.sendToTarget();
    }
    
    public abstract void onPageFinished();
    
    public abstract void onPageStarted();
    
    /**
     * 웹 자식 페이지 오픈에 따른 자바스크립트 구현 ( native Function과 매핑 ) 1.window.open
     * 2.self.close / window.close 3.opener 링크 변환 4.procOpenerFunc 5.checkInstallQtalk
     *
     * @param mWebview
     */
    private void setPopupWebViewJavaScript(WebView mWebview)
    {
        // The install check runs now and is embedded as a literal true or false, so the page sees
        // that value until the next page finish re-injects it.
        String checkInstallQtalkScript = "javascript:checkInstallQtalk = function() {    return " + CommQWebViewUtils.isQtalkInstalled(context) + ";};";
        
        mWebview.loadUrl("javascript:" +
                // window.open을 어플단에서 오버라이드 함
                "window.open = function(url, name, opt){ window.location.href = 'sytador://open/' + url;};" +
                "javascript:Util.openPopup = function(url, width, height, name, left, top)" +
                "{" +
                "window.location.href = 'sytador://open/' + url;" +
                "};" +
                
                "javascript:self.close = function(){window.location.href = 'sytador://close';};" +
                
                // window.close 호출시에도 self.close와 같이 sytador://close를 호출하도록 함
                "javascript:window.close = function(){window.location.href = 'sytador://close';};" +
                
                // opener 함수를 호출하는 링크를 sytador:// 스킴으로 변환
                "javascript:var tags = document.getElementsByTagName(\"a\");" +
                "for (i = 0; i < tags.length; i++){" +
                "    var tag = tags[i];" +
                "    var h = tag.getAttribute(\"href\");" +
                "    if(h && h.indexOf(\"opener.\") >= 0){" +
                "        tag.setAttribute(\"href\", \"sytador://\"+tag);" +
                "    }" +
                "}" +
                
                // procOpenerFunc를 네이티브에서 처리하기 위한 스크립트
                "javascript:procOpenerFunc = function(name, closeYN, param1, param2, param3) {" +
                "    window.sytador.procOpenerFunc(name, closeYN, param1, param2, param3);" +
                "};" +
                
                // Q톡 설치 여부 확인
                checkInstallQtalkScript);
    }
    
    /**
     * Webpage의 Goods로 부터 template url의 Goodscode를 추출한다.
     *
     * @param url
     * @return
     */
    private String getGoodsCode(String url)
    {
        // Returns "" when the URL has no query string. Uri.getQueryParameter gives null when
        // "goodscode" is absent, and its key match is case-sensitive. For example,
        // "...GoodsAllImages.aspx?goodscode=123" gives "123".
        String goodsCode = "";
        if (url.contains("?"))
        {
            goodsCode = Uri.parse(url).getQueryParameter("goodscode");
        }
        
        return goodsCode;
    }
    
    /**
     * 모바일 웹 브라우저 앱을 호출한다.
     *
     * @param url
     *            모바일 앱을 호출할 Click시 실행될 URL
     */
    public void goMobileWebBrowserApp(String url)
    {
        // Hands the URL to whichever installed app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        
        context.startActivity(intent);
    }
    
    /**
     * 현재 웹페이지가 상품 상세 페이지 인지,아닌지 확인한다. ( 페이지 url로 처리함 )
     *
     * @param url
     *            현재 페이지의 url String 값.
     * @return 결과값에 따른 boolean값. ( true : 상품 상세 webpage, false : 아닌경우 )
     */
    private boolean isGoodsDetailsWebView(String url)
    {
        String lowerUrl = url.toLowerCase();
        // Same contains-style regex test, on the item-detail path.
        String compUrl = Constants.ITEM_DETAILS_URL.toLowerCase();
        return lowerUrl.matches(".*" + compUrl + ".*");
    }
    
    /**
     * 현재 페이지가 QStyle 페이지인지 아닌지 확인하는 Method
     *
     * @param url
     *            전송 url
     * @return if contains QStyle page URL, return true. otherwise return false
     */
    private boolean isStyleHomeDetailWebURL(String url)
    {
        boolean result = false;

        if (!TextUtils.isEmpty(url))
        {
            String lowerUrl = url.toLowerCase();
            // Only the part before "?" is tested, so the path inside a query parameter does not
            // count. For example, "/a.aspx?next=/gmkt.inc/mobile/qstyle/qstyletop.aspx" gives
            // false.
            String pagePath = (lowerUrl.contains("?")) ? lowerUrl.substring(0, lowerUrl.indexOf("?")) : lowerUrl;

            String compUrl = Constants.STYLE_HOME_SITE_URL.toLowerCase();
            if (pagePath.matches(".*" + compUrl + ".*"))
                result = true;
        }

        return result;
    }
    
    /**
     * ALL IMAGE 여부 확인
     *
     * @param url
     *            확인할 URL
     * @return 이미지 모아보기 여부
     */
    private boolean isGoodsAllImagesURL(String url)
    {
        boolean result = false;
        // Null or empty URLs give false without reaching the regex.
        if (!TextUtils.isEmpty(url))
        {
            String lowerUrl = url.toLowerCase();
            String compUrl = Constants.GOODS_ALL_IMG_URL.toLowerCase();
            if (lowerUrl.matches(".*" + compUrl + ".*"))
            {
                result = true;
            }
        }
        
        return result;
    }
}
