/*
 * Renders a fragment of HTML in a WebView row whose height is capped at three quarters of the
 * available width. The constructor creates a web controller that sends link loads, popups and new
 * windows to a new-task activity, registers this holder as the "AndroidFunction" JavaScript
 * object, and sizes the container to the cap. bind wraps the source in a page whose CSS clips it
 * to that cap and loads it. When loading finishes, injected JavaScript calls resize with the body
 * height, and handler shrinks the container to fit and posts an update event. The controller is
 * stored in a static field, so each new holder replaces the one set by the previous holder.
 */
package net.sytador.common.shopping.search.searchholders;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class HtmlViewHolder extends RecyclerView.ViewHolder {

    WebView webView;
    /**
     * The field starts empty, so bind loads any non-null source that differs from it. An empty
     * source on the first bind is therefore not loaded.
     */
    String source = "";
    Context mContext;
    FrameLayout rootView;
    /**
     * The cap is in pixels and is fixed in the constructor. It serves both as the CSS max-height
     * and as the upper bound in handler.
     */
    private int maxHeight = 0;
    private static QooWebBaseObject sWebViewController;

    public HtmlViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        rootView = itemView.findViewById(R.id.root_view);
        webView = itemView.findViewById(R.id.webView);
        sWebViewController = new QooWebBaseObject(mContext, webView, getWebHeaderInfoData(mContext), AppInitializer.sApplicationInfo) {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                AppUtils.startNewTaskActivityWithUrl(mContext, url);
            }

            @Override
            public void startNativeActivity(String s) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after each page load and reports the document body's scroll height to
                // resize. It depends on the interface registered below under the name
                // AndroidFunction.
                webView.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)");
            }

            @Override
            public void showAppAlert(String message, String btn0Title, String btn1Title) {
                // BadTokenException, thrown when the window token is no longer valid, is caught
                // and printed, so a late alert does not crash the app.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    if (!TextUtils.isEmpty(btn1Title))
                        builder.setPositiveButton(btn1Title, null);
                    else
                        builder.setPositiveButton(android.R.string.ok, null);

                    // Setting the positive button again replaces the earlier one, so a non-empty
                    // btn0Title wins over btn1Title and only one button appears.
                    if (!TextUtils.isEmpty(btn0Title))
                        builder.setPositiveButton(btn0Title, null);

                    builder.create();
                    builder.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void searchKeyword(String s) {

            }

            @Override
            public void openPopupWebView(String s, String s1, String s2) {
                // The base class handles the popup first, and then the first argument is also
                // opened as a URL in a new task.
                super.openPopupWebView(s, s1, s2);
                AppUtils.startNewTaskActivityWithUrl(mContext, s);
            }
        };
        sWebViewController.setCustomUserAgent(AppUtils.getCustomUserAgent(mContext));

        sWebViewController.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                final Message _msg = resultMsg;
                // requestFocusNodeHref asks the WebView to put the link under the last tap into
                // the message data, and its "url" entry is opened in a new task. Returning false
                // tells the WebView that no new window was created.
                webView.requestFocusNodeHref(_msg);
                String url = resultMsg.getData().getString("url");
                AppUtils.startNewTaskActivityWithUrl(mContext, url);
                return false;
            }
        });

        // This exposes resize to page JavaScript under the name onPageFinished calls. Only methods
        // marked @JavascriptInterface are reachable from the page.
        sWebViewController.addJavascriptInterface(this, "AndroidFunction");

        //스크롤바 가리기
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        //zoom in/out 안하기
        webView.getSettings().setSupportZoom(false);

        // Before layout the container measures 0, so the display width is used instead. A 1080 px
        // wide screen gives a maxHeight of 810.
        int width = 0;
        if (rootView.getMeasuredWidth() == 0) {
            width = getDispWidth();
        } else {
            width = rootView.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        maxHeight = (int) ((float) width * 0.75f);
        params.height = maxHeight;
        rootView.setLayoutParams(params);
    }


    public void bind(String source) {
        // The page reloads only for a non-null source that differs from the last loaded one, so
        // binding the same HTML again keeps the current page and height.
        if (this.source != null && source != null && !this.source.equals(source)) {
            // The CSS clips #parentDiv at maxHeight pixels and scales images down to the div's
            // width, keeping their aspect ratio.
            String css = "body { margin: 0 }" +
                    "#parentDiv { overflow: hidden; max-height: " + maxHeight + "px; }" +
                    "#parentDiv img { max-width: 100%; height: auto; }" +
                    "#parentDiv div { overflow: hidden }";
            String html;

            html = "";
            // A viewport meta tag set to device width is prepended, ahead of <html>, only when the
            // word "viewport" appears nowhere in the source.
            if (!source.contains("viewport")) {
                html = html + "<meta name='viewport' content='width=device-width' />";
            }
            html = html + "<html><head><style type='text/css'>" + css + "</style></head><body><div id='parentDiv'>" + source + "</div></body></html>";

            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            // The source is recorded only after loading, so the comparison above always refers to
            // the page currently shown.
            this.source = source;
        }
    }

    /**
     * The JavaScript bridge runs off the main thread, so resize hands the height to this Handler,
     * created with the holder, before touching views. Heights of maxHeight or more set the
     * container back to the cap set in the constructor.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The height changes when the report is under the cap or when the container is not at
            // the cap, and the new height is the smaller of the two. With a cap of 810: a report
            // of 500 sets 500, a later report of 900 restores 810, and a further 900 at 810 does
            // nothing and posts no event.
            if (msg.what < maxHeight || rootView.getLayoutParams().height != maxHeight) {
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.height = Math.min(msg.what, maxHeight);
                rootView.setLayoutParams(params);
                EventBusPostHelper.postEvent("search_html_view_update");
            }
        }
    };

    @JavascriptInterface
    public void resize(final float height) {
        // The page height in CSS pixels is converted to device pixels with the screen density and
        // truncated. For example, 300 at density 3.0 gives 900, which travels to handler in
        // Message.what.
        int h = (int) (height * mContext.getResources().getDisplayMetrics().density);

        Message m = new Message();
        m.what = h;
        handler.sendMessage(m);
    }

    /**
     * 디바이스의 width값을 가져옴
     */
    protected int getDispWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wmg = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wmg.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /**
     * Web Header 정보를 설정한다.
     */
    private QooWebLoadInfoData getWebHeaderInfoData(Context ctx) {
        // The request header data combines the language from DefaultDataManager and a currency
        // chosen by whether the QB nation is a target. It also carries location info, omitted for
        // the one package name checked, plus network state, last login gender and the referrer.
        QooWebLoadInfoData headerInfoData = new QooWebLoadInfoData();

        headerInfoData.setLangCode(DefaultDataManager.getInstance(ctx).getLanguageType());

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            headerInfoData.setCurrency(AppInitializer.sApplicationInfo.getQCOCurrencyCode());
        } else {
            headerInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());
        }

        Map<String, String> headerInfoMap = new HashMap<String, String>();
        if (!ctx.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfoMap.put("Sytador-Location-Info", AppUtils.getLocationInfo(ctx)); // GeoLocation 을 위해 사용
        }
        headerInfoMap.put("Sytador-Network-State", AppUtils.getNetworkState(ctx)); // 현재 네트워크 상태
        headerInfoMap.put("Sytador-Gender", PreferenceLoginManager.getInstance(ctx).getLastLoginGenderValue()); // 회원 성별

        headerInfoMap.put("Referrer", RefererDataManager.getInstance(ctx).getRefererData()); // 현재 referrer 상태
        headerInfoData.setHeaderInfo(headerInfoMap);

        return headerInfoData;
    }

}
