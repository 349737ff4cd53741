/*
 * Picks what the root web view loads when the page opens. If ResourceUtils holds a pending push
 * URL, that URL gets the missing jaehuid and __langcd parameters and is loaded, and the stored URL
 * is then cleared. Otherwise the fixed navigation page loads with both parameters added. Both
 * paths set mRootWebUrl to the navigation page first.
 */
package net.sytador.shopping.common;

import android.os.Bundle;
import android.view.View;

import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.common.webview.CommonNewWebViewController;
import net.sytador.shopping.util.ResourceUtils;

/**
 * MyPage Activity
 * 기본 navigator 페이지 표시
 */
public class MyPageActivity extends CommonNewWebViewActivity {
    /**
     * The only web view controller this screen creates. It is handed to addRootView in onCreate
     * and then used by whichever init path runs.
     */
    private CommonNewWebViewController mRootWebviewController;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The controller is marked as a root (not sub) web view and must be attached before either
        // init path calls loadUrl on it.
        mRootWebviewController = new CommonNewWebViewController(this);
        mRootWebviewController.setIsSubWebView(false);
        View[] addViews = new View[] { mRootWebviewController };
        addRootView(addViews);
        
        // Only a non-null, non-empty stored URL takes the push path. An empty string, which
        // initForPushMessageEvent writes back after use, falls through to the default page.
        String pushMessageDPUrl = ResourceUtils.getRunPushDPUrl(getApplicationContext());
        if(pushMessageDPUrl != null && !pushMessageDPUrl.equals(""))
            initForPushMessageEvent(pushMessageDPUrl);
        else
            init();
    }
    
    private void init()
    {
        // mRootWebUrl is stored without query parameters, while the URL actually loaded adds them.
        // For jaehuid J and language L the load becomes
        // ".../Navigation.aspx?jaehuid=J&__langcd=L".
        mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/My/Navigation.aspx";
        String langCode = ResourceUtils.getLangCodeByDeviceSetting(getApplicationContext());
        mRootWebviewController.loadUrl(new StringBuilder(mRootWebviewController.mRootWebUrl).append("?jaehuid=").append(ResourceUtils.getCurrentJaehuID(getApplicationContext())).append("&__langcd=").append(langCode).toString());
    }
    
    private void initForPushMessageEvent(String pushMessageUrl)
    {
        mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/My/Navigation.aspx";
        String langCode = ResourceUtils.getLangCodeByDeviceSetting(getApplicationContext());
        String addParams = "";
        // Each branch adds only the parameters the URL lacks. For "x?a=1" it appends
        // "&jaehuid=J&__langcd=L". For "x" it appends "?jaehuid=J&__langcd=L". For "x" that
        // already has both parameters, nothing is appended.
        if(pushMessageUrl.contains("?"))
        {
            if(!pushMessageUrl.contains("jaehuid="))
                addParams += "&jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext());
            if(!pushMessageUrl.contains("__langcd="))
                addParams += "&__langcd=" + langCode;
        }
        else if(!pushMessageUrl.contains("jaehuid="))
        {
            addParams += "?jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext());
            if(!pushMessageUrl.contains("__langcd="))
                addParams += "&__langcd=" + langCode;
        }
        else if(!pushMessageUrl.contains("__langcd="))
        {
            // This branch is reached only when the URL has no "?" but already contains "jaehuid=",
            // so only the language parameter is added.
            addParams += "?__langcd=" + langCode; 
        }
            
        mRootWebviewController.loadUrl(new StringBuilder(pushMessageUrl).append(addParams).toString());
        // Clearing the stored URL means the next onCreate loads the default navigation page
        // instead of repeating this push target.
        ResourceUtils.setRunPushDPUrl(getApplicationContext(), "");
    }
}
