/*
 * Shows one web page inside a fragment and carries out the page-driven actions declared by
 * ContentsControllable. create stores the start URL in the arguments. onCreate turns it into an
 * absolute URL with referer tracking parameters and an initial-page marker. onCreateView then
 * wires the refresh, error and developer URL views before initWebSettings sets headers, JavaScript
 * dialogs and script-error handling and loads that URL. The page callbacks from the base class
 * keep the refresh spinner and mCurrentUrl in step and send links that leave the start path to new
 * activities. Script console errors are counted in an application-wide counter that getHtml and
 * onDestroy reset.
 */
package net.sytador.common.camera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.newweb.CommWebBaseActivity;
import net.sytador.common.newweb.PopupWebViewActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.DeveloperUrlCopyDialog;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseFragment;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class WebFragment extends QooWebBaseFragment implements QLocationManager.OnLocationManagerEventListener, ContentsControllable {
    /**
     * Bundle key under which create stores the start URL and onCreate reads it back.
     */
    private static final String URL_KEY = "url";
    /**
     * While false, onCreate rebuilds mLoadUrl and isLogin from the arguments; nothing shown here
     * sets it to true.
     */
    private boolean changeLoadUrl = false;

    /**
     * Start URL after normalisation and tracking parameters. It is what the first load, the error
     * view's retry, the developer URL dialog and the path check in shouldOverrideUrlLoadingForUi
     * all use, not the page currently shown.
     */
    private String mLoadUrl;
    /**
     * URL of the last finished page. addProtocol borrows its scheme and getHtml reloads it after a
     * script-error report.
     */
    private String mCurrentUrl;
    /**
     * Last console message that WebErrorReport accepted as a script error. A non-empty value keeps
     * onDestroy from resetting the shared error counter.
     */
    private String uncaughtScriptError;
    /**
     * Set once the first page finishes. onDestroy only resets the error counter for fragments
     * whose page actually loaded.
     */
    private boolean isPageLoadFinished = false;
    /**
     * Activity fetched from CommApplication in onCreate. When present it must be a
     * CommWebBaseActivity, because executeJavascriptFunctionParent casts it.
     */
    private Activity parentActivity;
    /**
     * Login state seen at creation or at the last resume, compared in onResume to tell when the
     * page must refresh.
     */
    private boolean isLogin;
    private WebView webview;
    private NetworkErrorView mErrorView;

    private SwipeLayoutView mRefreshView;
    private QLocationManager mLocationManager;

    private Button mWebViewUrlButton;


    /**
     * Factory that passes the URL through arguments rather than a constructor, so onCreate can
     * read it with getArguments when the fragment is built.
     */
    public static WebFragment create(String url) {
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        webFragment.setArguments(args);
        return webFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps mLoadUrl and the other fields across configuration changes
        // instead of rebuilding them from arguments.
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        parentActivity = CommApplication.getParentActivityFromWebFragment();
        if (changeLoadUrl == false) {
            // Steps must run in this order: normalise first so addTrackingParamsUrl parses an
            // absolute URL, then append the marker last. For example "/Event/a.aspx?x=1" becomes
            // site URL + "/Event/a.aspx?x=1" with the referer parameters and finally
            // "&__initpage=Y".
            mLoadUrl = getArguments().getString(URL_KEY);
            mLoadUrl = getAvailableUrl(mLoadUrl);
            addTrackingParamsUrl();
            mLoadUrl += "&__initpage=Y";
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
        }
    }

    /**
     * Registers this fragment for location events and connects. getLocation relies on
     * mLocationManager being set here, and onDestroy disconnects it.
     */
    private void initLocation() {
        mLocationManager = QLocationManager.newInstance(getActivity());
        mLocationManager.init();
        mLocationManager.setOnSearchAddressEventListener(this);
        mLocationManager.connect();
    }

    /**
     * Consumes the stored tracking value once. It is split on commas, the stored value is cleared
     * straight away, and the first part becomes referer_page_no and the second referer_page_value.
     * A stored "12,main" adds referer_page_no=12 and referer_page_value=main. A value without a
     * comma adds only the first.
     */
    private void addTrackingParamsUrl() {
        try {
            String strUrl = mLoadUrl;

            UriHelper uriHelper = new UriHelper(strUrl);

            UriChecker uriChecker = new UriChecker(strUrl);
            PreferenceManager prefManager = PreferenceManager.getInstance(CommApplication.sAppContext);
            String trackingDataValue = prefManager.getTrackingData();

            String[] strs = trackingDataValue.split(",");
            // Cleared before the parameters are added, so a later fragment never reuses the same
            // referer even if building the URL fails below.
            PreferenceManager.getInstance(CommApplication.sAppContext).setTrackingData("", "");
            if (strs[0] != null) {
                uriHelper.addParameter("referer_page_no", strs[0], true);
            }
            if (strs.length > 1) {
                if (strs[1] != null) {
                    uriHelper.addParameter("referer_page_value", strs[1], true);
                }
            }
            mLoadUrl = uriHelper.getUri().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_web, container, false);

        mRefreshView = (SwipeLayoutView) rootView.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // A pull reloads the page and the spinner is hidden after 500 ms. onPageStartedForUi and
        // onPageFinishedForUi set it again while the reload actually runs.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webviewReload();

                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        // Retry always reloads the start URL, not mCurrentUrl, then hides the error overlay that
        // onReceivedError showed.
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        webview = (ObservableWebView) rootView.findViewById(R.id.scroll_view);
        // Pages are fetched without the HTTP cache, so each load and reload asks the server again.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebViewUrlButton = (Button) rootView.findViewById(R.id.show_url_mode_button);

        // initWebSettings also starts loading mLoadUrl, so this order has the page loading before
        // location setup and the URL button exist.
        initWebSettings(webview);
        initLocation();
        showUrlButton();

        return rootView;
    }

    /**
     * Connects the WebView to the base class with the header data and app info, then overrides
     * alert, confirm and console handling so native dialogs and error counting replace the
     * defaults. It finishes by loading mLoadUrl with history cleared.
     */
    private void initWebSettings(WebView webview) {
        // Cleared on every setup so a script error from an earlier page does not block the counter
        // reset in onDestroy.
        uncaughtScriptError = "";
        setWebView(webview, getWebHeaderInfoData(getActivity()), AppInitializer.sApplicationInfo);
        setWebViewDebugingEnabled(DefaultDataManager.getInstance(getActivity()).isWebViewDebugEnabled()); // debug용
        setWebChromeClient(new QooWebChromeClient(getActivity()) {
            // Alert 창
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Activity activity = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    activity = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                result.confirm();
                            }
                        })
                        .create()
                        .show();
                return true;
            }

            // Confirm 창
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Activity activity = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    activity = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            // 스크립트 에러 처리 로직
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (WebErrorReport.checkScriptError(WebFragment.this.getActivity())) {
                    String message = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(message)) {
                        uncaughtScriptError = message;

                        // 3회 이상시 데이터 수집
                        if (++CommApplication.sScriptUncaughtErrorCount >= 3) {
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }

                // The console message always goes on to the parent client, whether or not it was
                // counted.
                return super.onConsoleMessage(consoleMessage);
            }
        });
        setCustomUserAgent(AppUtils.getCustomUserAgent(getActivity()));

        webviewLoadUrlWithClearHistory(mLoadUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the language, currency and extra request headers sent with page loads. Location info
     * is left out for one package name. The Referrer header is added only when mLoadUrl is set and
     * is not a login page. From onCreateView, mLoadUrl is already built, so normal pages carry it.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData infoData = new QooWebLoadInfoData();
        infoData.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        infoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<String, String>();
        if (context.getPackageName().equals("net.sytador.shopping.hk")) {
        } else {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headerInfo.put("Sytador-Check", AppUtils.getCheckCode());
        if(!TextUtils.isEmpty(mLoadUrl)) {
            if (!(new UriChecker(mLoadUrl).isLoginWebView())) {
                headerInfo.put("Referrer", RefererDataManager.getInstance(getActivity()).getRefererData());
            }
        }

        infoData.setHeaderInfo(headerInfo);
        return infoData;
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i(WebFragment.class.getSimpleName(), "shouldOverrideUrlLoadingForUi : " + url);

        hideKeyboard();

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        UriHelper helper = new UriHelper(mLoadUrl);
        String path = helper.getPath();
        String lUrl = url.toLowerCase();
        if (!lUrl.contains(path.toLowerCase())) {
            String lLoadUrl = mLoadUrl;
            if (lLoadUrl.contains("DynamicAD/")) {
                view.stopLoading();
                view.loadUrl(url);
            } else {
                view.stopLoading();
                startWebActivity(url);
            }
        }
    }

    @Override
    protected void onPageStartedForUi(WebView webView, String url, Bitmap favicon) {
        QLog.i(WebFragment.class.getSimpleName(), "onPageStartedForUi : " + url);

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
        }

        hideKeyboard();
    }

    @Override
    public void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void scrollTop() {
        if (webview != null) {
            this.webview.scrollTo(0, 0);
        }
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i(WebFragment.class.getSimpleName(), "onPageFinishedForUi : " + url);

        mCurrentUrl = url;

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        if (isPageLoadFinished == false) {
            isPageLoadFinished = true;
        }
    }

    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void goPlayStoreDetail(String packageName) {
        String marketUrl = String.format("market://details?id=%s", packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(marketUrl));
        startActivity(marketIntent);
    }

    @Override
    public void goPlayStoreSearch(String keyword) {
        String marketUrl = String.format("market://search?q=%s", keyword);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(marketUrl));
        startActivity(marketIntent);
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getActivity()).clearSearchKeyword();
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        PreferenceManager.getInstance(getActivity()).setAutoCompleteSearchKeyword(isLogin);
    }

    @Override
    public void pushPage(String url) {
        startWebActivity(url);
    }

    @Override
    public boolean checkInstallQtalk() {
        return isInstalledApp("net.sytador.qpost");
    }

    // parent가 존재하는지 확인하는 함수
    protected boolean existsParent() {
        return parentActivity != null;
    }

    // 부모에서 실행시키는 함수
    protected void executeJavascriptFunctionParent(String function) {
        final String url = function;

        ((CommWebBaseActivity) parentActivity).evaluateJavascript(url);
    }


    @Override
    public void procOpenerFunc(String returnAction, String returnType, String returnValue1, String returnValue2, String returnValue3) {
        if (returnAction == null || !returnAction.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
            return;
        }
        String url = String.format("javascript:%s('%s', '%s', '%s');", returnAction,
                escapeJsString(returnValue1), escapeJsString(returnValue2), escapeJsString(returnValue3));
        if (existsParent()) {
            executeJavascriptFunctionParent(url);
            if (returnType.equalsIgnoreCase("Y")) {
                getActivity().finish();
            }
        } else {
            if (returnType.equalsIgnoreCase("Y")) {
                getActivity().finish();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.parent_webview_call_error_text)
                        .setPositiveButton(R.string.ok_text, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(getActivity(), IntroBannerActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses an existing IntroBannerActivity
                                // and removes the activities above it instead of stacking a new
                                // copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }


    @Override
    public void addCartCnt(int cnt) {
        PreferenceManager.getInstance(getActivity()).addCartCount(cnt);
    }

    @Override
    public void resetCartCnt(int cnt) {
        PreferenceManager.getInstance(getActivity()).setCurrentCartCount(cnt);
    }

    @Override
    public void shareLink(String url, String title) {
        if (!TextUtils.isEmpty(url)) { // url이 존재할때만 공유하기 기능 실행
            if (TextUtils.isEmpty(title)) {
                title = null;
            }

            ServiceNationType nationType = DefaultDataManager.getInstance(getActivity()).getServiceNationType(getActivity());
            if (nationType == ServiceNationType.CN || nationType == ServiceNationType.M18){
                CommShareDialogHelper.showShoppingShareDialogForCN(getActivity(), url, title);
            }else{
                CommShareDialogHelper.showShoppingShareDialog(getActivity(), url, title);
            }
        }
    }

    @Override
    public void syncTodaysView(String jsondata) {
        TodayViewDataManager.getInstance(getActivity()).putDataForWeb(jsondata);
    }

    @Override
    public void shareSns(String url, String title, String snsName) {
        if ("facebook".equals(snsName)) {
            if (isInstalledApp("com.facebook.katana")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");
                startActivity(intent);
            } else {
                // Only the title is URL-encoded here; the url goes in as given.
                Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + url + "&t=" + URLEncoder.encode(title));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else if ("twitter".equals(snsName)) {
            if (isInstalledApp("com.twitter.android")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                intent.setType("text/plain");
                intent.setPackage("com.twitter.android");
                startActivity(intent);
            } else {
                // 트위터 설치안된경우: 트위터앱 또는 브라우저에서 오픈
                Uri uri = Uri.parse("http://twitter.com/share?url=" + url + "&text=" + title);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    @Override
    public void showShareDialog(String url, String title, String image) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("image", image);

        showShareDialog(jsonObject.toString());
    }

    @Override
    public void execApp(String url) {
        // 설치 여부 체크
        boolean canOpenIntent = AppUtils.canOpenIntent(getActivity(), url);
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + escapeJsString(url) + "'," + canOpenIntent + ");");

        if (canOpenIntent) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void copyClipboard(String html) {
        AppUtils.copyClipboard(getActivity(), html);
        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void sendPurchaseInfoToTune(String purchaseInfoJsonString) {
        if (TextUtils.isEmpty(purchaseInfoJsonString) == false) {
            QLocationManager.newInstance(getActivity());
            QLocationManager.getLocationInfo(getActivity(), "");
        }
    }

    @Override
    public void getLocation() {
        mLocationManager.checkLocationSettings(true);
        Location location = mLocationManager.getLocation();
        if (location != null) {
            onSetAppLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    /**
     * The call is guarded by window.setAppLocation, so pages without that function just ignore it.
     */
    private void onSetAppLocation(final String latitude, final String longitude) {
        executeJavascriptFunction("javascript:if(window.setAppLocation)setAppLocation('" + latitude + "','" + longitude + "');");
    }


    @Override
    public void returnResult(int isOpenSnsCorrectly, String resultText) {
        if (isOpenSnsCorrectly == 88) {
            showShareDialog(resultText);
        }
    }

    @Override
    public void startWebBrowserWithLogin(String url) {
        if (TextUtils.isEmpty(url) == false) {
            try {
                UriChecker uriChecker = new UriChecker(url);
                if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                    String loginValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
                    if (loginValue == null || loginValue.equals("")) {
                        goMobileWebBrowserApp(url);
                    }
                } else {
                    goMobileWebBrowserApp(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                startWebBrowser(url);
            }
        }
    }

    @Override
    public void startWebBrowser(String url) {
        if (TextUtils.isEmpty(url) == false) {
            try {
                UriChecker uriChecker = new UriChecker(url);
                if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                    String loginValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
                    if (loginValue == null || loginValue.equals("")) {
                        goMobileWebBrowserApp(url);
                    }
                } else {
                    goMobileWebBrowserApp(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                goMobileWebBrowserApp(url);
            }
        }
    }


    @Override
    public void startMarketBrowser(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void openPopupWebView(String url, String position, String type) {
        UriChecker uriChecker = new UriChecker(url);
        if(!url.startsWith("//") && uriChecker.hasTargetHost("qq.com")) {
            webviewStopLoading();
            webviewLoadUrl(url);
        } else {
            url = getAvailableUrl(url);
            if ((!TextUtils.isEmpty(type) && type.contains("app_header_type=popup"))           // app_header_type=popup
                    || uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
                Intent intent = new Intent(getActivity(), PopupWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                startWebActivity(url);
            }

            webviewStopLoading();
        }
    }

    @Override
    public void closePopupWebView() {
        getActivity().finish();
    }

    @Override
    public void goodsDetailWebUrl(String url, boolean isAppInnerPage) {
        if (isAppInnerPage) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isLoginWebView(boolean isLogin) {
        if (isLogin) {
            String regId = DefaultDataManager.getInstance(getActivity()).getPushMessageRegKey();
            if (regId.equals("") == false) {
                executeJavascriptFunction(String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", regId));
            }
        }
    }


    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        //에러리포팅
        try {
            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description,
                    WebErrorReport.getDetailMsg(getActivity(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getAvailableUrl(String url) {
        try {
            url = url.trim();
            UriHelper uriHelper = new UriHelper(url);
            String protocol = uriHelper.getProtocol();
            if (TextUtils.isEmpty(protocol) == false) {
                return url;
            }

            if (url.startsWith("//")) {
                return addProtocol(url);
            }

            if (url.startsWith("/")) {
                return AppInitializer.sApplicationInfo.getWebSiteUrl() + url;
            }

            // regex check
            if (hasHost(url) == false) {
                // When onCreate calls this, mLoadUrl is still null, so a relative start URL always
                // takes the "/gmkt.inc/" branch.
                if (url.equals(mLoadUrl)) {
                    return AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + url;
                } else if (TextUtils.isEmpty(mLoadUrl)) {
                    return AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + url;
                } else {
                    return mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1) + url;
                }
            } else {
                return "http://" + url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String addProtocol(String url) {
        String protocol = "http:";
        if (TextUtils.isEmpty(mCurrentUrl) == false) {
            Uri uri = Uri.parse(mCurrentUrl);
            if (TextUtils.isEmpty(uri.getScheme()) == false) {
                protocol = uri.getScheme() + ":";
            }
        }

        return protocol + url;
    }

    private boolean hasHost(String url) {
        Pattern HOST_AND_PORT_PATTERN = Pattern.compile(
                "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|" +
                        "(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]" +
                        "|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]" +
                        "|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]" +
                        "|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|" +             // abc.com/def, abc.p.p.com
                        "([a-zA-Z0-9.]+)://|" +
                        "(\\+{1}|\\d)(\\d|\\-){6,}+"
        );

        Matcher matcher = HOST_AND_PORT_PATTERN.matcher(url);
        return matcher.matches();
    }

    private boolean isInstalledApp(String packageName) {
        return AppUtils.isInstalledApplication(getActivity(), packageName);
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void showShareDialog(String data) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    private void goMobileWebBrowserApp(String url) {
        // NEW_TASK lets the external browser run as its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The only route by which links from this fragment open a new in-app web screen.
     */
    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getActivity(), url);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Resumes the WebView's paused work on API 11 and later. If the login state changed while
        // away, the page's window.sytador.refreshPage runs, if it exists, and the new state
        // becomes the baseline for the next comparison.
        super.onResume();

        if (webview != null) {
            // onResume and onPause API 레벨 11부터 적용
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.onResume();
            }
        }

        // 로그인 상태가 변경되었을 때 처리
        if (isLogin != PreferenceLoginManager.getInstance(getActivity()).isLogin()) {
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();");
        }
    }

    @Override
    public void onPause() {
        // Pauses the WebView on API 11 and later, matching the resume in onResume.
        super.onPause();

        if (webview != null) {
            // onResume and onPause API 레벨 11부터 적용
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Disconnects location updates started in initLocation. The shared script-error counter
        // resets only when this fragment's page loaded and it recorded no script error, so errors
        // from a broken page carry over to the next fragment.
        super.onDestroy();

        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }

        // 정상적으로 화면을 load하면 초기화
        // 비정상적인경우 - 스크립트 에러 발생의 경우는 제외
        if (isPageLoadFinished && TextUtils.isEmpty(uncaughtScriptError)) {
            CommApplication.sScriptUncaughtErrorCount = 0;
        }
    }

    /**
     * The URL button appears only when both developer mode and the show-URL option are on. Its
     * click listener is set either way and always shows the start URL.
     */
    private void showUrlButton() {
        if (DefaultDataManager.getInstance(getActivity()).isDeveloperMode()
                && DefaultDataManager.getInstance(getActivity()).isShowWebViewUrl()) {
            mWebViewUrlButton.setVisibility(View.VISIBLE);
        } else {
            mWebViewUrlButton.setVisibility(View.GONE);
        }

        mWebViewUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlDialog(mLoadUrl);
            }
        });
    }

    private void showUrlDialog(String url) {
        // Scripts typed in the developer dialog run in this WebView. The result is handed back
        // through runOnUiThread so setCallBackValue always runs on the UI thread.
        DeveloperUrlCopyDialog dialog = new DeveloperUrlCopyDialog(getActivity(), url) {
            @Override
            public void executeJavaStript(String script) {
                executeWebFunction(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        WebFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallBackValue(value);
                            }
                        });
                    }
                });
            }
        };
        dialog.show();
    }



    @Override
    public void startImageSearch(String imageUrl, String L, String M, String S, String SS) {
        String largeCategoryNumber = L;
        String MiddleCategoryNumber = M;
        String SmallCategoryNumber = S;
        String SCategoryNumber = SS;

        String LC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", largeCategoryNumber, "");
        String MC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", MiddleCategoryNumber, "");
        String SC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", SmallCategoryNumber, "");
        String SCC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", SCategoryNumber, "");

        String[] CATEGORY_VALUE = new String[]{largeCategoryNumber, MiddleCategoryNumber, SmallCategoryNumber, SCategoryNumber};
        String[] CATEGORY_TITLE = new String[]{LC, MC, SC, SCC};
        SearchInfo searchHistory = new SearchInfo(CATEGORY_VALUE, CATEGORY_TITLE);
        searchHistory.setImageUrl(imageUrl);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchHistory);
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }

    @Override
    public void startImageSearch(String imageUrl, String L, String M, String S, String SS, String pv) {
        String largeCategoryNumber = L;
        String MiddleCategoryNumber = M;
        String SmallCategoryNumber = S;
        String SCategoryNumber = SS;

        String LC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", largeCategoryNumber, "");
        String MC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", MiddleCategoryNumber, "");
        String SC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", SmallCategoryNumber, "");
        String SCC = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", SCategoryNumber, "");

        String[] CATEGORY_VALUE = new String[]{largeCategoryNumber, MiddleCategoryNumber, SmallCategoryNumber, SCategoryNumber};
        String[] CATEGORY_TITLE = new String[]{LC, MC, SC, SCC};
        SearchInfo searchHistory = new SearchInfo(CATEGORY_VALUE, CATEGORY_TITLE);
        searchHistory.setImageUrl(imageUrl);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchHistory);
        if(!TextUtils.isEmpty(pv)) {
            intent.putExtra("imagePV", pv);
        }

        startActivity(intent);
    }



    @Override
    public void changeCurrency(String currencyCode) {
        PriceUtils.changeCurrencyInfo(getActivity(), CurrencyDataHelper.getInstance(), currencyCode, "");
    }

    @Override
    public void getHtml(String html) {
        if (TextUtils.isEmpty(html) == false) {
            try {
                Logger.getInstance().reportFile(Log.ERROR, "JavascriptError",
                        WebErrorReport.getDetailMsg(getActivity(), 0, uncaughtScriptError, mCurrentUrl),
                        html);

                CommApplicationUtils.clearWebViewCache(webview); // Webview 캐시삭제후 로드
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeGender(String gender) {
        if (TextUtils.isEmpty(gender) == false) {
            PreferenceLoginManager preferenceLoginManager = PreferenceLoginManager.getInstance(getActivity());
            String genderValue = preferenceLoginManager.getLastLoginGenderValue();
            if (preferenceLoginManager.isLogin() && ("M".equalsIgnoreCase(genderValue) || "F".equalsIgnoreCase(genderValue))) {
                // 로그인 했고, 이미 확인한 회원인 경우 웹에서 전달한 값은 무시
            } else {
                preferenceLoginManager.setGenderValue(gender);
            }
        }
    }

    @Override
    public void updateUserAdultInfo(String isAdultYN) {
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            PreferenceLoginManager.getInstance(getContext()).setAdultValue(isAdultYN);
        }
    }

    @Override
    public void updateGenderInfoForMember(String gender) {
        // 성별 확인 결과 회원 정보가 있을 경우 회원정보 업데이트
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            PreferenceLoginManager.getInstance(getContext()).setGenderValue(gender);
        }
    }

    /**
     * This override and every one below it have empty bodies, so these page requests and location
     * callbacks do nothing in this fragment.
     */
    @Override
    public void startNativeActivity(String activityName) {
    }

    @Override
    public void onRegisterComplete(String s) {

    }

    @Override
    public void onSignInComplete(String s) {

    }

    @Override
    public void moveQStyleThemeSlot(String str) {
    }

    @Override
    public void excuteRedeemNFC() {
    }

    @Override
    public void changeCategory(int flag) {
    }

    @Override
    public void sendRedeemResultByNFC(String k1, String k2, String k3) {
    }

    @Override
    public void showSelectNationDialog() {
    }

    @Override
    public void showAppSetting() {
    }

    @Override
    public void setEnablePageScroll(String scrollEnable) {
    }

    @Override
    public void setOpenAffiliateCode(String code) {
    }

    @Override
    public void setCurrentAffiliatecode(String code) {
    }

    @Override
    public void appPayResult(int nPayAction, String status, String merchantConfirmID) {
    }

    @Override
    public void openerControl(String functionName, String arg) {
    }

    @Override
    public void syncMultiOption() {
    }

    @Override
    public void syncTodaysViewGoodsList(String s) {

    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int m) {
    }

    @Override
    public void closeEventPopupHour(int m) {
    }

    @Override
    public void returnResultForBool(int requestCode, boolean isPrintAvailable) {
    }

    @Override
    public void showAppAlert(String msg1, String msg2, String args) {
    }

    @Override
    public void sendproductionInfoToLinePay(String pid) {

    }

    /**
     * None of the four crop-image upload overloads do anything here, whatever parameters the page
     * sends.
     */
    @Override
    public void uploadCropImage() {

    }

    @Override
    public void uploadCropImage(String param1, String param2, String param3) {
    }

    @Override
    public void uploadCropImage(String param1, String param2, String param3, int param4, String param5) {
    }

    @Override
    public void uploadCropImage(String param1, String param2, String param3, String param4) {
    }

    @Override
    public void autoCompleteSearchKeyword(boolean cancel) {

    }

    @Override
    public void reloadByCondition(String needReload) {

    }

    @Override
    public void signOut() {

    }

    @Override
    public void goHome() {
    }

    @Override
    public void closeAndAction(String action) {

    }

    @Override
    public void searchKeyword(String searchKeyWord) {

    }

    /**
     * The review-image upload overloads are empty too, like the crop-image ones above.
     */
    @Override
    public void uploadReviewImage() {

    }

    @Override
    public void uploadReviewImage(String param1, String param2, String param3) {
    }

    @Override
    public void uploadReviewImage(String param1, String param2, String param3, int param4, String param5) {
    }

    @Override
    public void uploadReviewImage(String param1, String param2, String param3, String param4) {

    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {

    }

    @Override
    public void setSelectedOption(int param1, String param2, boolean param3) {

    }

    @Override
    public void setSelectedInventoryOption(String param1) {

    }

    @Override
    public void getInventoryInfo(String param1) {

    }

    @Override
    public void setIsAbleRefresh(boolean isAbleRefresh) {

    }

    @Override
    public void setAbleSwipeRefresh(boolean isAble) {

    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView) {

    }

    @Override
    public void openAllImageViews(String param1) {

    }

    @Override
    public void setOpenAffiliateCode(String param1, String param2) {

    }

    /**
     * Empty here, so the keyboard is only ever hidden by this fragment, never shown by it.
     */
    @Override
    public void showKeyboard(EditText editText, TextView.OnEditorActionListener doneListener) {

    }

    @Override
    public void initTitle(String title) {

    }

    @Override
    public void initTitle(String title, boolean isTitleCenter) {

    }

    @Override
    public void initTitle(String title, float size, boolean isBold) {

    }

    @Override
    public void initLeftButton(String buttonTitle, String icon) {

    }

    @Override
    public void initRightButton(String buttonTitle, String icon) {

    }

    @Override
    public void initLiveTalkType(String liveTalkYN) {

    }

    @Override
    public void initCharityBadgeYN(String badgeYN) {

    }

    @Override
    public void initFellowingYN(String followingYN) {

    }

    @Override
    public void isGoodsUrl(boolean isGoodsUrl) {

    }

    @Override
    public void openEticketDetail(String userOrderNo) {

    }

    @Override
    public void readyDocument() {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void notifyLoginDataChanged() {

    }

    @Override
    public void setReviewListChangeButton(String jsonString, String pattern) {

    }

    @Override
    public void showReviewListChangeButton(boolean isShow) {

    }

    @Override
    public void showPremiumReviewImages(String param1, String param2) {

    }

    @Override
    public void facebookLogin() {

    }

    @Override
    public void googleLogin() {
    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void showListViewChangeButton(boolean isShow) {

    }

    @Override
    public void setListViewChangeButton(String jsonString, String pattern) {

    }

    @Override
    public void keepWebViewTimer() {

    }

    /**
     * None of the login-key overloads store anything here; login keys are only read, in
     * startWebBrowser and startWebBrowserWithLogin.
     */
    @Override
    public void saveLoginKeyValue(String loginKeyValue) {

    }

    @Override
    public void saveLoginKeyValue(String loginKeyValue, boolean isAdult) {

    }

    @Override
    public void saveLoginKeyValue(String loginKeyValue, boolean isAdult, String privacyAgree) {

    }

    @Override
    public void showLeftButton(boolean isShow) {

    }

    @Override
    public void showRightButton(boolean isShow) {

    }

    @Override
    public void showTitle(boolean isShow) {

    }

    @Override
    public void startDeepLinkUrl(String param1, String param2) {

    }

    @Override
    public void showScrollTopButton(boolean isShow) {

    }

    @Override
    public void showTodaysButton(boolean isShow) {

    }

    @Override
    public void showTimeSaleButton(boolean isShow) {

    }

    @Override
    public void showTopButton(boolean isShow) {

    }

    @Override
    public void showTodayDealsButton(boolean isShow) {

    }

    @Override
    public void showOptionView() {

    }

    @Override
    public void hideOptionView() {

    }

    /**
     * The user agent stays the one set in initWebSettings, because this request does nothing.
     */
    @Override
    public void changeUserAgent(String userAgent, String length, String attr) {
    }

    @Override
    public void moveTab(int flag, String openArg) {

    }

    @Override
    public void showSelectAllButton(boolean isShow, String text) {

    }

    @Override
    public void showTodaysViewList() {

    }

    @Override
    public void hideTodaysViewList() {

    }

    @Override
    public void executeScan() {
    }

    @Override
    public void sendEQS(String param1) {

    }

    @Override
    public void sendProductInfoToAlipay(String userId, String productId, String quantity, String price, String buyerId, String orderNo) {

    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int param1, boolean param2, String param3, String param4) {

    }

    @Override
    public void addTodaysViewSpecial(String arg) {

    }

    @Override
    public void applySetting(String param1, String param2, String param3, String param4) {

    }

    @Override
    public void syncFollowTweet() {

    }

    /**
     * initLocation registers this fragment for these events, but the address and geometry results
     * are discarded; getLocation reads the location directly instead.
     */
    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo addressInfo) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {

    }

    /**
     * Unlike addCartCnt and resetCartCnt, the food basket counts are never stored.
     */
    @Override
    public void addFoodBasketCnt(int param1) {
    }

    @Override
    public void resetFoodBasketCnt(int param1) {
    }

    @Override
    public void pageFinishedLogOut(String param1) {
    }

    @Override
    public void decorationViewUpdate() {

    }

    @Override
    public void print(String param1) {

    }
}
