/*
 * Hosts a web page in a WebView and serves as the native side of the page's script bridge. The URL
 * is passed in through create(); onCreate turns it into an absolute URL with getAvailableUrl,
 * appends one-time referrer parameters from preferences, and snapshots the login state.
 * onCreateView then wires the refresh and error views, applies headers, the chrome client and the
 * user agent, and starts the first load, so onCreate must run first. The page calls back into
 * ContentsControllable methods; many of them are left empty, and the rest open activities, update
 * preferences or run script in the page. mLoadUrl and mCurrentUrl drive navigation, and app-wide
 * error counters on CommApplication trigger a cache clear and reload once they reach 3.
 */
package net.sytador.common.shopping.curation.fragment;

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
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.PopupWebViewActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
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


/**
 * Acts as the page container through the base class, the bridge target for page script, and the
 * listener for the location manager whose address and geometry callbacks it leaves empty.
 */
public class WebFragment extends QooWebBaseFragment implements QLocationManager.OnLocationManagerEventListener, ContentsControllable {
    /**
     * Used both as the argument key read in onCreate and as the intent extra for the popup
     * activity in openPopupWebView.
     */
    private static final String URL_KEY = "url";
    private QLocationManager mLocationManager;
    private String mLoadUrl;
    private Button mWebViewUrlButton;

    /**
     * onCreate only rebuilds mLoadUrl from the arguments while this flag is false.
     */
    private boolean changeLoadUrl = false;

    /**
     * URL of the last page whose load finished; error reports, reloads and addProtocol's scheme
     * choice all read it, and it stays null until the first finish.
     */
    private String mCurrentUrl;
    /**
     * Turns true on the first finished load and stays true; onDestroy only resets the shared error
     * counters when it is set.
     */
    private boolean isPageLoadFinished = false;
    /**
     * Set once this fragment reports a script error, which stops onDestroy from resetting the
     * shared count.
     */
    private boolean calledJavascriptError = false;
    /**
     * Last console message judged to be an error; initWebSettings resets it to empty, and getHtml
     * sends it with the uploaded HTML.
     */
    private String uncaughtScriptError;

    /**
     * Login state as it was at creation or at the last resume; onResume compares it with the
     * stored state to spot a login or logout made elsewhere.
     */
    private boolean isLogin;

    //error view.
    private SwipeLayoutView mRefreshView;
    /**
     * Overlay shown by onReceivedError; its retry button reloads mLoadUrl.
     */
    private NetworkErrorView mErrorView;
    /**
     * Holds the ObservableWebView from the layout; scrollTop, cache clearing and pause/resume act
     * on it.
     */
    private WebView webview;


    public WebFragment() {
    }

    /**
     * The URL goes into the arguments bundle rather than a field, so onCreate can read it back
     * when the framework recreates the fragment through the empty constructor.
     */
    public static WebFragment create(String loadUrl) {
        WebFragment fragment = new WebFragment();

        Bundle args = new Bundle();
        args.putString(URL_KEY, loadUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including the built mLoadUrl, across configuration
        // changes instead of being recreated.
        setRetainInstance(true);
        if (!changeLoadUrl) {
            // Here mLoadUrl still holds the raw argument when getAvailableUrl reads it, so a
            // relative argument equals mLoadUrl and resolves under the site's "/gmkt.inc/" path.
            mLoadUrl = getArguments().getString(URL_KEY);
            mLoadUrl = getAvailableUrl(mLoadUrl);
            // Runs after normalization because it parses mLoadUrl with UriHelper and needs a
            // complete URL.
            addTrackingParamsUrl();
            mLoadUrl += "&__initpage=Y";

            // Snapshot later compared in onResume.
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
        }

    }

    /**
     * Init, listener registration and connect run in this order. getLocation reads
     * mLocationManager, so it only works after onCreateView has called this.
     */
    private void initLocation() {
        mLocationManager = QLocationManager.newInstance(getActivity());
        mLocationManager.init();
        mLocationManager.setOnSearchAddressEventListener(this);
        mLocationManager.connect();
    }

    /**
     * Reads the stored tracking value as a comma pair "pageNo,value", clears the store so the pair
     * applies to one load only, and adds each non-empty part as a query parameter. For example,
     * "12,main" adds referer_page_no=12 and referer_page_value=main. Any exception is printed and
     * leaves mLoadUrl as it was.
     */
    private void addTrackingParamsUrl() {
        try {
            String url = mLoadUrl;
            UriHelper uri = new UriHelper(url);
            String trackValue = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData();
            // Splitting an empty string gives one empty element, so index 0 always exists and the
            // emptiness test below skips it.
            String[] trackingData = trackValue.split(",");

            // Cleared before the parameters are added, so the stored pair is used up even if
            // building the URI fails later.
            PreferenceManager.getInstance(CommApplication.sAppContext).setTrackingData("", "");
            if (!TextUtils.isEmpty(trackingData[0]))
                uri.addParameter("referer_page_no", trackingData[0], true);

            // The value part is optional; "12" alone adds only referer_page_no.
            if (trackingData.length > 1 && !TextUtils.isEmpty(trackingData[1]))
                uri.addParameter("referer_page_value", trackingData[1], true);

            mLoadUrl = uri.getUri().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_layout_web, container, false);

        mRefreshView = (SwipeLayoutView) view.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // The spinner is turned off 500 ms after a pull whether or not the reload has finished;
        // onPageFinishedForUi also turns it off.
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

        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);
        // Retry loads the initial mLoadUrl, not mCurrentUrl, so a failure after navigation returns
        // the user to the first page.
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        // The layout supplies an ObservableWebView, which the field keeps as a plain WebView.
        webview = (ObservableWebView) view.findViewById(R.id.scroll_view);
        // The cache mode is set before the base class receives the view in initWebSettings.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebViewUrlButton = view.findViewById(R.id.show_url_mode_button);
        // Loads mLoadUrl right away, so the headers built inside it go with the first request.
        initWebSettings(webview);
        initLocation();
        // Needs mWebViewUrlButton, which is looked up just above.
        showUrlButton();
        return view;
    }

    /**
     * Configures the base class in order: headers and application info, debugging flag, chrome
     * client, user agent, and only then the first load, so all of them apply to that load.
     */
    private void initWebSettings(WebView webView) {
        uncaughtScriptError = "";

        setWebView(webView, getWebHeaderInfoData(getActivity()), AppInitializer.sApplicationInfo);
        setWebViewDebugingEnabled(DefaultDataManager.getInstance(getActivity()).isWebViewDebugEnabled());

        // Script dialogs open on the child activity when one exists, otherwise on this fragment's
        // activity.
        setWebChromeClient(new QooWebChromeClient(getActivity()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Activity activity = WebFragment.this.getActivity();
                activity = (CommApplication.getChildActivity() != null) ? CommApplication.getChildActivity() : activity;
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

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Activity activity = WebFragment.this.getActivity();
                activity = (CommApplication.getChildActivity() != null) ? CommApplication.getChildActivity() : activity;

                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (WebErrorReport.checkScriptError(WebFragment.this.getActivity())) {
                    String message = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(message)) {
                        uncaughtScriptError = message;
                        CommApplication.sScriptUncaughtErrorCount++;
                        if (CommApplication.sScriptUncaughtErrorCount >= 3) {
                            // The script calls the bridge's getHtml with the document's inner
                            // HTML; getHtml uploads it and resets the counter.
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        setCustomUserAgent(AppUtils.getCustomUserAgent(getActivity()));

        // Clearing history keeps the back stack from leading to whatever the WebView showed before
        // this first load.
        webviewLoadUrlWithClearHistory(mLoadUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds language, currency and the custom request headers. The location header is left out
     * for one fixed package name, and Referrer is added only when mLoadUrl is set and is not a
     * login page. Because initWebSettings calls this from onCreateView, mLoadUrl is already built
     * by then.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData qooWebLoadInfoData = new QooWebLoadInfoData();
        qooWebLoadInfoData.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        qooWebLoadInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> header = new HashMap<>();
        if (!context.getPackageName().equals("net.sytador.shopping.hk")) {
            header.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        }
        header.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        header.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        header.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        header.put("Sytador-Check", AppUtils.getCheckCode());

        if (!TextUtils.isEmpty(mLoadUrl) && !new UriChecker(mLoadUrl).isLoginWebView()) {
            header.put("Referrer", RefererDataManager.getInstance(getActivity()).getRefererData());
        }

        qooWebLoadInfoData.setHeaderInfo(header);
        return qooWebLoadInfoData;
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("WebFragment", "shouldOverrideUrlLoadingForUi : " + url);

        //소프트키보드를 닫는다.
        hideKeyboard();

        // Stops the spinner that onPageStartedForUi may have started, since the link might not
        // load here.
        if (mRefreshView != null)
            mRefreshView.setRefreshing(false);

        String path = (new UriHelper(mLoadUrl)).getPath();
        if (!url.toLowerCase().contains(path.toLowerCase())) {
            if (mLoadUrl.contains("DynamicAD/")) {
                view.stopLoading();
                view.loadUrl(url);
            } else {
                view.stopLoading();
                startWebActivity(url);
            }
        }
    }

    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        QLog.i("WebFragment", "onPageStartedForUi : " + url);

        //새로고침 구문 보여준다.
        if (mRefreshView != null)
            mRefreshView.setRefreshing(true);

        hideKeyboard();

    }

    /**
     * 소프트키보드를 닫는다.
     */
    @Override
    public void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void scrollTop() {
        if (webview != null)
            webview.scrollTo(0, 0);
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i("WebFragment", "onPageFinishedForUi : " + url);

        mCurrentUrl = url;

        //새로고침 구문 숨겨준다.
        if (mRefreshView != null)
            mRefreshView.setRefreshing(false);

        if (!isPageLoadFinished) {
            isPageLoadFinished = true;
        }
    }

    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void goPlayStoreDetail(String packageName) {
        String playStoreURI = String.format("market://details?id=%s", packageName);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(playStoreURI));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String query) {
        String playStoreURI = String.format("market://search?q=%s", query);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(playStoreURI));
        startActivity(intent);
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

    @Override
    public void addCartCnt(int cnt) {
        PreferenceManager.getInstance(getActivity()).addCartCount(cnt);
    }

    @Override
    public void resetCartCnt(int cnt) {
        PreferenceManager.getInstance(getActivity()).setCurrentCartCount(cnt);
    }

    @Override
    public void appPayResult(int resultCode, String orderno, String orderCheck) {

    }

    @Override
    public void shareLink(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = null;
        }

        ServiceNationType mNationType = DefaultDataManager.getInstance(getActivity()).getServiceNationType(getActivity());
        if (mNationType == ServiceNationType.CN || mNationType == ServiceNationType.M18) {
            CommShareDialogHelper.showShoppingShareDialogForCN(getActivity(), url, title);
        } else {
            CommShareDialogHelper.showShoppingShareDialog(getActivity(), url, title);
        }
    }

    @Override
    public void addTodaysViewSpecial(String data) {
        // DO NOTHING.
    }

    @Override
    public void syncTodaysView(String data) {
        TodayViewDataManager.getInstance(getActivity()).putDataForWeb(data);
    }

    @Override
    public void syncTodaysViewGoodsList(String goodsCodes) {
        // DO NOTHING.
    }

    @Override
    public void shareSns(String url, String title, String type) {
        String faceBookSharesURL = "http://www.facebook.com/sharer/sharer.php?u=";
        String faceBookSharesParameter = "&t=";

        String twitterSharesURL = "http://twitter.com/share?url=";
        String twitterSharesParameter = "&text=";

        String facebookPakage = "com.facebook.katana";
        String twiiterPakage = "com.twitter.android";

        if ("facebook".equals(type)) {
            if (isInstalledApp(facebookPakage)) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                shareIntent.setType("text/plain");
                shareIntent.setPackage(facebookPakage);
                startActivity(shareIntent);

            } else {
                String sharesUrl = faceBookSharesURL + url + faceBookSharesParameter + URLEncoder.encode(title);
                Uri uri = Uri.parse(sharesUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }

        } else if ("twitter".equals(type)) {
            if (isInstalledApp(twiiterPakage)) {
                Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
                tweetIntent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                tweetIntent.setType("text/plain");
                tweetIntent.setPackage(twiiterPakage);

                startActivity(tweetIntent);
            } else {
                String sharesUrl = twitterSharesURL + url + twitterSharesParameter + title;
                Uri uri = Uri.parse(sharesUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }
    }

    @Override
    public void showShareDialog(String url, String shareContent, String thumbUrl) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", shareContent);
        jsonObject.addProperty("image", thumbUrl);

        showShareDialog(jsonObject.toString());
    }

    @Override
    public void execApp(String url) {
        boolean hasInstalledApp = AppUtils.canOpenIntent(getActivity(), url);

        String javascriptEntry = "javascript: if(window.sytador && window.sytador.onOpenScheme)" +
                " window.sytador.onOpenScheme(" + new JsonPrimitive(String.valueOf(url)).toString() + "," + hasInstalledApp + ");";

        executeJavascriptFunction(javascriptEntry);

        if (hasInstalledApp) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void copyClipboard(String url) {
        AppUtils.copyClipboard(getActivity(), url);
        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void sendPurchaseInfoToTune(String productInfo) {
        if (TextUtils.isEmpty(productInfo)) {
            return;
        }
        QLocationManager.newInstance(getActivity());
        QLocationManager.getLocationInfo(getActivity(), "");
    }

    @Override
    public void getLocation() {
        mLocationManager.checkLocationSettings(true);
        Location location = mLocationManager.getLocation();
        if (location != null) {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());

            setAppLocation(latitude, longitude);
        }
    }

    private void setAppLocation(String latitude, String longitude) {
        // The values come from String.valueOf(double), so they hold no quotes; for example, 37.5
        // and 127.0 give setAppLocation('37.5','127.0'). The call is skipped when the page defines
        // no setAppLocation.
        String javascript = "javascript:if(window.setAppLocation)setAppLocation('" + latitude + "','" + longitude + "');";
        executeJavascriptFunction(javascript);
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo resultAddress) {
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo searchAddress) {
    }

    @Override
    public void returnResult(int requestCode, String resultValue) {
        if (requestCode == 0x58) {
            showShareDialog(resultValue);
        }
    }

    @Override
    public void returnResultForBool(int requestCode, boolean resultValue) {
    }

    @Override
    public void startWebBrowserWithLogin(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            UriChecker uriHelper = new UriChecker(url);

            if (uriHelper.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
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

    @Override
    public void startWebBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            UriChecker uriHelper = new UriChecker(url);

            if (uriHelper.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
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

    @Override
    public void startMarketBrowser(String pakcageName) {
        Uri uri =
                Uri.parse("market://details?id=" + pakcageName);
        Intent it =
                new Intent(Intent.ACTION_VIEW, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void openPopupWebView(String url, String title, String options) {
        UriChecker checker = new UriChecker(url);
        if (!url.startsWith("//") && checker.hasTargetHost("qq.com")) {
            webviewStopLoading();
            webviewLoadUrl(url);
        } else {
            url = getAvailableUrl(url);

            if (!TextUtils.isEmpty(options) && options.contains("app_header_type=popup") || checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
                Intent intent = new Intent(getActivity(), PopupWebViewActivity.class);
                intent.putExtra(URL_KEY, url);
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
    public void goodsDetailWebUrl(String url, boolean isKeepSearch) {
        if (isKeepSearch) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isGoodsUrl(boolean b) {
        // nothing
    }

    @Override
    public void isLoginWebView(boolean b) {
        if (b) {
            String pushMessageRegKey = DefaultDataManager.getInstance(getActivity()).getPushMessageRegKey();
            if (!pushMessageRegKey.equals("")) {
                String script = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", pushMessageRegKey);
                executeJavascriptFunction(script);
            }
        }
    }

    @Override
    public void startImageSearch(String url, String s1, String s2, String s3, String s4) {
        String[] ids = new String[]{s1, s2, s3, s4};
        LanguageDataHelper langDataHelper = LanguageDataHelper.getInstance();
        String s1Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s1, "");
        String s2Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s2, "");
        String s3Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s3, "");
        String s4Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s4, "");
        String[] names = new String[]{s1Name, s2Name, s3Name, s4Name};

        SearchInfo searchInfo = new SearchInfo(ids, names);
        searchInfo.setImageUrl(url);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }

    @Override
    public void startImageSearch(String url, String s1, String s2, String s3, String s4, String imagePV) {
        String[] ids = new String[]{s1, s2, s3, s4};
        LanguageDataHelper langDataHelper = LanguageDataHelper.getInstance();
        String s1Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s1, "");
        String s2Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s2, "");
        String s3Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s3, "");
        String s4Name = langDataHelper.getContentsMultiLangRes("CategoryMultiLang", s4, "");
        String[] names = new String[]{s1Name, s2Name, s3Name, s4Name};

        SearchInfo searchInfo = new SearchInfo(ids, names);
        searchInfo.setImageUrl(url);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        if (!TextUtils.isEmpty(imagePV))
            intent.putExtra("imagePV", imagePV);
        startActivity(intent);
    }

    @Override
    public void changeCurrency(String currency) {
        PriceUtils.changeCurrencyInfo(getActivity(),CurrencyDataHelper.getInstance(), currency, "");
    }

    @Override
    public void sendEQS(String productInfo) {
        // NOTHING.
    }

    @Override
    public void sendRedeemResultByNFC(String issuID, String state, String bresultMessage) {
        // NOTHING.
    }

    @Override
    public void excuteRedeemNFC() {
        // NOTHING.
    }

    @Override
    public void initTitle(String title) {
        // NOTHING.
    }

    @Override
    public void initTitle(String title, float height, boolean visible) {
        // NOTHING.
    }

    @Override
    public void initTitle(String title, boolean visible) {
        // NOTHING.
    }

    @Override
    public void showTitle(boolean visible) {
        // NOTHING.
    }

    @Override
    public void showTopButton(boolean visible) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        //새로고침 구문 숨겨준다.
        if (mRefreshView != null)
            mRefreshView.setRefreshing(false);

        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        try {
            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(getActivity(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
        // NOTHING.
    }

    @Override
    public void showPremiumReviewImages(String orderNo, String goodsCode) {
        // NOTHING.
    }

    @Override
    public void sendproductionInfoToLinePay(String data) {
        // NOTHING.
    }

    @Override
    public void sendProductInfoToAlipay(String payProtocol, String quantity, String optionNo, String optionValue, String shipping, String shipCode) {
        // NOTHING.
    }

    @Override
    public void reloadByCondition(String data) {
        // NOTHING.
    }

    @Override
    public void closeAndAction(String action) {
        // NOTHING.
    }

    @Override
    public void uploadReviewImage(String pickerType, String actionName, String actionId) {
        // NOTHING.
    }

    @Override
    public void uploadReviewImage(String pickerType, String actionName, String actionId, int orderNo, String goodsCode) {
        // NOTHING.
    }

    @Override
    public void uploadReviewImage() {
        // NOTHING.
    }

    @Override
    public void uploadReviewImage(String idx1, String idx2, String idx3, String idx4) {
        // NOTHING.
    }

    @Override
    public void uploadCropImage(String pickerType, String actionName, String actionId) {
        // NOTHING.
    }

    @Override
    public void uploadCropImage(String pickerType, String actionName, String actionId, int orderNo, String goodsCode) {
        // NOTHING.
    }

    @Override
    public void uploadCropImage() {
        // NOTHING.
    }

    @Override
    public void uploadCropImage(String idx1, String idx2, String idx3, String idx4) {
        // NOTHING.
    }

    @Override
    public void closeEventPopupHour(int hour) {
        // NOTHING.
    }

    @Override
    public void setOpenAffiliateCode(String openerWelcomeTitle, String openerDescription) {
        // NOTHING.
    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode) {
        // NOTHING.
    }

    @Override
    public void syncFollowTweet() {
        // NOTHING.
    }

    @Override
    public void openAllImageViews(String data) {
        // NOTHING.
    }

    @Override
    public void startNativeActivity(String nativeKey) {
        // NOTHING.
    }

    @Override
    public void startDeepLinkUrl(String url, String backUrl) {
        // NOTHING.
    }

    @Override
    public void openerControl(String target, String data) {
        // NOTHING.
    }

    @Override
    public void applySetting(String backgroundYn, String eventInfo, String currencyCode, String languageCode) {
        // NOTHING.
    }

    @Override
    public void googleLogin() {
        // NOTHING.
    }

    @Override
    public void facebookLogin() {
        // NOTHING.
    }

    @Override
    public void signOut() {
        // NOTHING.
    }

    @Override
    public void readyDocument() {
        // NOTHING.
    }

    @Override
    public void moveTab(int type, String gnb) {
        // NOTHING.
    }

    @Override
    public void getInventoryInfo(String goodsCode) {
        // NOTHING.
    }

    @Override
    public void setCurrentAffiliatecode(String affiliateCode) {
        // NOTHING.
    }

    @Override
    public void executeScan() {
        // NOTHING.
    }

    @Override
    public void print(String printHtml) {
        // NOTHING.
    }

    @Override
    public void setEnablePageScroll(String enabled_YN) {
        // NOTHING.
    }

    @Override
    public void setIsAbleRefresh(boolean isAbleRefresh) {
        // NOTHING.
    }

    @Override
    public void onSignInComplete(String credential) {
        // NOTHING.
    }

    @Override
    public void onRegisterComplete(String regKey) {
        // NOTHING.
    }

    @Override
    public void loginWithQoo10App() {
        // NOTHING.
    }

    @Override
    public void keepWebViewTimer() {
        // NOTHING.
    }

    @Override
    public void notifyLoginDataChanged() {
        // NOTHING.
    }

    @Override
    public void pageFinishedLogOut(String url) {
        // NOTHING.
    }

    @Override
    public void showSelectNationDialog() {
        // NOTHING.
    }

    @Override
    public void setListViewChangeButton(String leftText, String rightText) {
        // NOTHING.
    }

    @Override
    public void showListViewChangeButton(boolean isListVisible) {
        // NOTHING.
    }

    @Override
    public void changeCategory(int groupType) {
        // NOTHING.
    }

    @Override
    public void isGoodsDetailsWebView(boolean hiddenYn) {
        // NOTHING.
    }

    @Override
    public void isStyleHomeDetailsWebView(boolean hiddenYn) {
        // NOTHING.
    }

    @Override
    public void initLeftButton(String str, String value) {
        // NOTHING.
    }

    @Override
    public void showLeftButton(boolean hiddenYn) {
        // NOTHING.
    }

    @Override
    public void initRightButton(String str, String value) {
        // NOTHING.
    }

    @Override
    public void showRightButton(boolean hiddenYn) {
        // NOTHING.
    }

    @Override
    public void setSelectedOption(int stdSelNo, String statusCode, boolean status) {
        // NOTHING.
    }

    @Override
    public void setSelectedInventoryOption(String selectedOptionInfos) {
        // NOTHING.
    }

    @Override
    public void moveQStyleThemeSlot(String mrItemData2) {
        // NOTHING.
    }

    @Override
    public void setAbleSwipeRefresh(boolean isAbled) {
        // NOTHING.
    }

    @Override
    public void openEticketList() {
        // NOTHING.
    }

    @Override
    public void openEticketDetail(String ticketInfo) {
        // NOTHING.
    }

    @Override
    public void changeUserAgent(String controlRuleComponent, String customUserAget, String loadUrl) {
        // NOTHING.
    }

    @Override
    public void setReviewListChangeButton(String left, String right) {
        // NOTHING.

    }

    @Override
    public void showReviewListChangeButton(boolean isListVisible) {
        // NOTHING.
    }

    @Override
    public void decorationViewUpdate() {
        // NOTHING.
    }

    @Override
    public void procOpenerFunc(String action, String id, String param1, String param2, String callback) {

    }

    @Override
    public void showTimeSaleButton(boolean isEnabled) {
        //NOTHING.
    }

    @Override
    public void showTodayDealsButton(boolean isEnabled) {
        //NOTHING.
    }

    @Override
    public void showTodaysButton(boolean isEnabled) {

        //NOTHING.
    }

    @Override
    public void showTodaysViewList() {
        //NOTHING.
    }

    @Override
    public void hideTodaysViewList() {
//        NOTHING.
    }

    @Override
    public void showAppAlert(String Title, String text, String customButton) {
        //NOTHING.
    }

    @Override
    public void showKeyboard(EditText editText, TextView.OnEditorActionListener listener) {
        //NOTHING.
    }

    @Override
    public void saveLoginKeyValue(String loginKey, boolean supportLangCode, String langCode) {
        //NOTHING.
    }

    @Override
    public void saveLoginKeyValue(String loginKey, boolean supportLangCode) {
        //NOTHING.
    }

    @Override
    public void saveLoginKeyValue(String loginKey) {
        //NOTHING.
    }

    @Override
    public void autoCompleteSearchKeyword(boolean enabled) {

    }

    @Override
    public void searchKeyword(String keyword) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void showOptionView() {

    }

    @Override
    public void hideOptionView() {

    }

    @Override
    public void syncMultiOption() {

    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int shopBoardNo, boolean isSNSItem, String recommendCountValue, String topicNo) {
        //nothing
    }

    @Override
    public void goHome() {

    }

    @Override
    public void initFellowingYN(String followingYn) {

    }

    @Override
    public void initLiveTalkType(String type) {

    }

    @Override
    public void initCharityBadgeYN(String charityBadgeYn) {

    }

    @Override
    public void showSelectAllButton(boolean isEnabled, String buttonName) {

    }

    @Override
    public void addFoodBasketCnt(int count) {

    }

    @Override
    public void resetFoodBasketCnt(int count) {

    }

    @Override
    public void onJavascriptError(final String mode) {
        if (!TextUtils.isEmpty(mode)) {
            UriChecker uriHelper = new UriChecker(mCurrentUrl);

            if (uriHelper.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                // Tells onDestroy to keep the shared count for the next fragment instead of
                // resetting it.
                calledJavascriptError = true;
                try {
                    // Java evaluates the receiver before the arguments, so the count is not
                    // incremented if Logger.getInstance() itself throws.
                    Logger.getInstance().report(false, "JavascriptError", Log.ERROR, "JavascriptError : " + mode, WebErrorReport.getDetailMsg(getActivity(), ++CommApplication.sJavascriptErrorCount, mode, mCurrentUrl), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (CommApplication.sJavascriptErrorCount >= 3) {
                   CommApplicationUtils.clearWebViewCache(webview);
                    webviewLoadUrl(mCurrentUrl);
                    CommApplication.sJavascriptErrorCount = 0;
                }
            }
        }
    }

    //JavascriptInterface에서 호출되는 함수이므로 name 수정 시 확인 필요
    @Override
    public void getHtml(final String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                //서버로 html 정보 전송
                Logger.getInstance().reportFile(Log.ERROR, "JavascriptError", WebErrorReport.getDetailMsg(getActivity(), 0, uncaughtScriptError, mCurrentUrl), html);
                CommApplicationUtils.clearWebViewCache(webview);
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeGender(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            PreferenceLoginManager preferenceInstance = PreferenceLoginManager.getInstance(getActivity());

            String lastLoginGender = preferenceInstance.getLastLoginGenderValue();
            if (!preferenceInstance.isLogin() || (!"M".equalsIgnoreCase(lastLoginGender) && !"F".equalsIgnoreCase(lastLoginGender))) {
                preferenceInstance.setGenderValue(gender);
            }
        }
    }

    @Override
    public void showScrollTopButton(boolean visible) {
        if (visible) {
            ((ShoppingTalkActivity) getActivity()).showTopButton();
        } else {
            ((ShoppingTalkActivity) getActivity()).hideTopButton();
        }
    }

    @Override
    public void updateUserAdultInfo(String adultValue) {
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            PreferenceLoginManager.getInstance(getContext()).setAdultValue(adultValue);
        }
    }

    @Override
    public void updateGenderInfoForMember(String gender) {
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            PreferenceLoginManager.getInstance(getContext()).setGenderValue(gender);
        }
    }

    private boolean isInstalledApp(String packageName) {
        return AppUtils.isInstalledApplication(getActivity(), packageName);
    }

    String getAvailableUrl(String targetUrl) {
        try {
            String url = targetUrl.trim();
            String protocol = (new UriHelper(url)).getProtocol();
            if (!TextUtils.isEmpty(protocol))
                return url;

            if (url.startsWith("//")) {
                url = addProtocol(url);
                return url;
            }

            if (url.startsWith("/"))
                return AppInitializer.sApplicationInfo.getWebSiteUrl() + url;

            if (!hasHost(url)) {
                if (url.equals(mLoadUrl))
                    return AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + url;

                if(TextUtils.isEmpty(mLoadUrl))
                    return AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + url;

                return mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1) + url;
            }

            return "http://" + url;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String addProtocol(String url) {
        String protocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            Uri uri = Uri.parse(mCurrentUrl);
            if (!TextUtils.isEmpty(uri.getScheme()))
                protocol = uri.getScheme() + ":";
        }

        return protocol + url;
    }

    private boolean hasHost(String url) {
        Pattern urlPattern = Pattern.compile(
                "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+");

        Matcher urlMatcher = urlPattern.matcher(url);
        return urlMatcher.matches();
    }

    /**
     * Private overload that takes the JSON already built by the public showShareDialog or by
     * returnResult.
     */
    private void showShareDialog(String jsonObject) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jsonObject);
        startActivity(intent);
    }

    /**
     * NEW_TASK lets the browser start outside this activity's task.
     */
    private void goMobileWebBrowserApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * All "new screen" navigation in this class goes through here, so AppUtils decides which
     * activity the URL opens.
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
        super.onResume();
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.onResume();

        if (isLogin != PreferenceLoginManager.getInstance(getActivity()).isLogin()) {
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.onPause();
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
        super.onDestroy();
        if (mLocationManager != null)
            mLocationManager.disconnect();

        if (isPageLoadFinished) {
            if (!calledJavascriptError) {
                CommApplication.sJavascriptErrorCount = 0;
            }
            if (TextUtils.isEmpty(uncaughtScriptError)) {
                CommApplication.sScriptUncaughtErrorCount = 0;
            }
        }
    }

    /**
     * The button shows only when both developer mode and the show-URL setting are on. Its click
     * listener is attached either way, and it shows the initial mLoadUrl, not the current page.
     */
    private void showUrlButton() {
        //urlView
        if (DefaultDataManager.getInstance(getActivity()).isDeveloperMode() && DefaultDataManager.getInstance(getActivity()).isShowWebViewUrl()) {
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

    /**
     * The dialog's script action runs through the base class's executeWebFunction, and the
     * returned value is posted to the UI thread before setCallBackValue updates the dialog.
     */
    private void showUrlDialog(String url) {
        DeveloperUrlCopyDialog developerUrlCopyDialog = new DeveloperUrlCopyDialog(getActivity(), url) {
            @Override
            public void executeJavaStript(String url) {
                WebFragment.this.executeWebFunction(url, new ValueCallback<String>() {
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
        developerUrlCopyDialog.show();
    }

}
