/*
 * Hosts a web page in a QWebView inside this layout and keeps a native title bar
 * (CommWebTitleView) in step with what the page asks for. Page scripts call the command bridge,
 * whose listener posts each request to the handler so title, buttons, login storage, cart count
 * and activity launches change on the thread that built the view. The controller also injects
 * "javascript:" URLs whose last statement hands a value back to one of two return bridges; an
 * integer function ID tagged onto each request picks the branch there. Button clicks run script
 * strings the page stored earlier, so those fields carry state between page and native UI.
 * setTopTitleView must come before initWebView, and initWebView before any load, or the web view
 * is null.
 */
package net.sytador.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.qstyle.PushNotificationInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.qstyle.activitys.StyleWebViewActivity;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.NoticePopupController;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.OptionView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import com.android.volley.Response;
import net.sytador.qlibrary.web.QWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout that owns the web view, its clients and bridges, and drives the supplied title bar from
 * page callbacks and page-load events.
 */
@Deprecated
public class CommWebViewController extends RelativeLayout {

    /**
     * Log tag shared by every QLog call in this class and its inner classes.
     */
    private final String TAG = "WebViewControll";

    /**
     * Function IDs are written into injected scripts and echoed back to returnResult or
     * returnResultForBool, whose switch statements dispatch on them; each value must stay distinct
     * within the bridge that receives it.
     */
    public static final int GET_CHECK_OPTION = 92;
    public static final int GET_CHECK_INVENTORY = 93;
    public static final int GET_ADD_MULTI_OPTION = 94;
    public static final int GET_QTY_SELECTED_OPTION_INIT_DATA = 95;
    public static final int GET_CHECK_QTY = 96;
    public static final int GET_OPTION_INIT_DATA = 97;
    static final int GET_TODAYS_VIEW_GOODS_LIST = 98;
    static final int GET_CONTENT_SIZE_FUNCTION = 99;
    static final int GET_GOODS_CODE_FUNCTION = 100;
    /***
     * 상단으로 이동
     */
    public static final int MOVE_PAGE_TOP = 101;
    static final int GET_CATEGORY = 102;
    public static final int GET_LOGIN_INFO = 103;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the view; the bridge callbacks below post through it to reach that thread.
     */
    private final Handler handler = new Handler();

    final int MSG_SHOW_DIALOG = 1;

    // 루트 URL 재로딩 후 히스토리를 지우기 위한 플래그
    boolean mIsRootUrlReload;
    /**
     * Set through setErrorView; on a load error it is made visible, and when it is null the whole
     * controller is hidden.
     */
    private View mErrorView;

    /**
     * Root page that refreshRootUrl reloads; it is public and nothing in this class assigns it, so
     * callers must set it before refreshing.
     */
    public String mRootWebUrl;
    /**
     * Assigned only in loadUrl, before the extra query parameters are appended, so it keeps the
     * caller's URL and does not follow links the page opens itself.
     */
    private String mCurrentLoadUrl;

    /**
     * Static, so every controller shares one cycle; setNextListViewType rebuilds it, and each key
     * maps to the list type that comes after it.
     */
    static HashMap<String, String> mRightListTypeMap;
    /**
     * Maps each list type name to the icon that represents it; getListViewTypeIconResID expects
     * exactly three entries.
     */
    static HashMap<String, Integer> mRightListTypeButtonIconMap;

    static {
        mRightListTypeButtonIconMap = new HashMap<String, Integer>();
        // Runs once when the class loads and reads the application context, so
        // CommApplication.sAppContext must already be set by then; the app type chooses between
        // the two icon sets.
        if (CommApplicationUtils.getApplicationType(CommApplication.sAppContext.getPackageName()) == CommConstants.AppType.Qshopping) {
            mRightListTypeButtonIconMap.put("list", R.drawable.shopping_list_right_one_btn_selector);
            mRightListTypeButtonIconMap.put("gallery", R.drawable.shopping_list_right_two_btn_selector);
            mRightListTypeButtonIconMap.put("qplay", R.drawable.shopping_list_right_slide_btn_selector);
        } else {
            mRightListTypeButtonIconMap.put("list", R.drawable.qstyle_navi_viewtype_l);
            mRightListTypeButtonIconMap.put("gallery", R.drawable.qstyle_navi_viewtype_g);
            mRightListTypeButtonIconMap.put("qplay", R.drawable.qstyle_navi_viewtype_b);
        }
    }

    /**
     * Must be called before initWebView, which throws IllegalStateException when the title view is
     * missing.
     */
    public void setTopTitleView(CommWebTitleView topView) {
        this.mTopView = topView;
    }

    private CommWebTitleView mTopView;

    /**
     * Saved by executeJavascriptWebHolderFunctions and called when a non-empty today's-view goods
     * list comes back from the page.
     */
    private WebCookieHolder.DataReceivedListener mTodaysViewDataSyncListener;

    private boolean mIsShowLeftMemuButton = false;

    /**
     * Tracks which cart "select all" icon is shown; showSelectAllButton sets it and each tap on
     * the button toggles it.
     */
    private boolean mIsCartSelected = false;

    // UI Event에서 web으로 던져줄 function name (runtime에 값이 바뀜)
    String mExecuteFunctionJsForLeft;
    /**
     * Script strings the page registers for title bar buttons; an empty string means a right-side
     * tap runs nothing, and the left one is compared with "javascript:history.go(-1)" in
     * showLeftButton.
     */
    String mExecuteFunctionJsForRight;
    String mExecuteFunctionJsForRightListChange;
    String mExecuteFunctionJsForRightCartSelect;

    /**
     * Clears all button scripts; runs from init, from refreshRootUrl and when a self-loading page
     * starts, so scripts from the previous page cannot fire on the new one.
     */
    public void initExecuteFunctionJS() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

    // 이미지 업로드관련 변수
    public String mStrReviewImageUploadCallback;
    /**
     * Filled by the parameterised uploadReviewImage bridge call just before the image selection
     * dialog opens; they are kept in public fields rather than passed to showSelectImageDialog.
     */
    public String mStrReviewImageUploadParams;
    public String mStrReviewImageUploadID;

    // FaceBook
    public FacebookLogin fbLogin;

    /**
     * Null until initWebView finds it in the inflated layout and again after destroyWebview;
     * loadUrl and the goBack path dereference it unchecked, so they must run between those two
     * calls.
     */
    public QWebView mWebview;

    /**
     * Captured from CommApplication in initWebView; when set, option data is requested from that
     * activity's controller instead of from this page.
     */
    private Activity parentActivity;

    private UrlChangedListerner mUrlChangedListerner;

    /**
     * Set by the page through keepWebViewTimer; nothing in this class resets it.
     */
    public boolean keepWebviewTimer = false;

    /**
     * Inflation constructor; both constructors finish through init, so every instance starts with
     * the layout inflated and empty button scripts.
     */
    public CommWebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CommWebViewController(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Inflates first and then clears scripts and the reload flag; the web view itself is not
     * configured until initWebView.
     */
    private void init(Context context) {
        mIsRootUrlReload = false;
        initLayout();
        initExecuteFunctionJS();
    }

    /**
     * The layout is attached to this view, and it must contain R.id.qwebview for initWebView to
     * find the web view.
     */
    private void initLayout() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.qstyle_view_common_webview, this, true);
    }

    public WebView getWebview() {
        return mWebview;
    }

    /**
     * 웹뷰 소멸 시 사용되는 메소드
     */
    public void destroyWebview() {
        if (mWebview != null) {
            ViewGroup rootGroup = (ViewGroup) mWebview.getParent();
            rootGroup.removeView(mWebview);
            mWebview.setFocusable(true);
            mWebview.removeAllViews();
            mWebview.clearHistory();
            mWebview.destroy();
            mWebview = null;
        }
    }

    /**
     * Kept as a field because CommonWebViewClient.onPageStarted asks it whether the current load
     * is self-loading.
     */
    private CommWebViewClient webClinet;

    /**
     * Receives every call the page makes on the command bridge; those calls arrive on a WebView
     * background thread, so most methods post to the handler before touching views, while the ones
     * that return a value or only set a flag run directly on the calling thread.
     */
    private CommJavascriptExcListener bridgeListener = new CommJavascriptExcListener() {

        @Override
        public void uploadReviewImage(String params, String callback, String id) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mStrReviewImageUploadParams = params;
                    mStrReviewImageUploadCallback = callback;
                    mStrReviewImageUploadID = id;

                    showSelectImageDialog();
                }

            });
        }

        @Override
        public void saveLoginKeyValue(final String keyValue) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    setLoginKeyValue(keyValue);
                    WebCookieHolder.requestSyncTodaysViewItemLocalStorage();
                }

            });
        }

        @Override
        public void saveLoginKeyValue(final String keyValue, final boolean isKeep) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    setLoginKeyValue(keyValue, isKeep);
                    WebCookieHolder.requestSyncTodaysViewItemLocalStorage();
                }

            });
        }

        @Override
        public void saveLoginKeyValue(final String keyValue, final boolean isKeep, final String loginInfoJson) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    setLoginKeyValue(keyValue, isKeep, loginInfoJson);
                    WebCookieHolder.requestSyncTodaysViewItemLocalStorage();
                }

            });
        }

        /**
         * 텍스트 크기를 지정해 주는 부분임
         */
        @Override
        public void initTitle(final String title, final float textSize, boolean isCenterAlign) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mTopView.getTitleTextView().setText(title);
                    mTopView.getTitleTextView().setTextSize(textSize);
                    mTopView.getTitleTextView().setGravity(Gravity.CENTER);
                }

            });
        }

        //initTitle
        @Override
        public void initTitle(final String title) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Checks the URL the web view actually shows, not mCurrentLoadUrl, so pages
                    // reached by in-page navigation are classified too.
                    if (mWebview != null && isGoodsDetailWebURL(mWebview.getUrl())) {
                        mTopView.getTitleTextView().setText("");
                        mTopView.getTitleMiniShopButton().setText("");
                        mTopView.getTitleTextView().setVisibility(GONE);
                        mTopView.getTitleMiniShopButton().setVisibility(VISIBLE);
                        mTopView.getTitleMiniShopButton().setText(title);

                        mTopView.getRightMiniShopButton().setVisibility(INVISIBLE);
                        mTopView.setCategoryButtonVisiblity(View.VISIBLE);
                        mTopView.getRightButton().setVisibility(View.GONE);
                        mTopView.getRightListTypeButton().setVisibility(View.GONE);
                        mTopView.getRightCartSelectButton().setVisibility(View.GONE);

                        QLog.d(TAG, "initTitle(" + mTopView.getTitleMiniShopButton().getText().toString() + ")");

                    } else {

                        mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
                        mTopView.getRightMiniShopButton().setVisibility(View.GONE);

                        mTopView.getTitleTextView().setText(title);

                        // The length check runs on the raw title; an empty or null title falls to
                        // the 18 branch.
                        if(!TextUtils.isEmpty(title) && title.length() > 22){
                            mTopView.getTitleTextView().setTextSize(14);
                            mTopView.getTitleTextView().setGravity(Gravity.CENTER);

                        }else{
                            mTopView.getTitleTextView().setTextSize(18);
                            mTopView.getTitleTextView().setGravity(Gravity.CENTER);

                        }

                        QLog.d(TAG, "initTitle(" + title + ")");

                    }
                }

            });
        }

        //centering
        @Override
        public void initTitle(final String title, final boolean isCenterAlign) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mTopView.getTitleTextView().setText(title);
                    mTopView.getTitleTextView().setGravity(Gravity.CENTER);

                    QLog.d(TAG, "initTitle(" + title + ", " + isCenterAlign + ")");
                }

            });
        }

        //showTitle
        @Override
        public void showTitle(final boolean show) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // INVISIBLE rather than GONE keeps the title's space in the bar so the buttons
                    // around it do not shift.
                    if(show){
                        mTopView.getTitleTextView().setVisibility(View.VISIBLE);

                    }else{
                        mTopView.getTitleTextView().setVisibility(View.INVISIBLE);
                    }

                    QLog.d(TAG, "showTitle(" + show + ")");
                }

            });
        }

        //initLeftButton
        @Override
        public void initLeftButton(final String title, final String executeFunction) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mExecuteFunctionJsForLeft = executeFunction;

                    mTopView.getLeftButton().setVisibility(View.VISIBLE);


                    QLog.d(TAG, "initLeftButton(" + title + ", " + executeFunction + ")");
                }

            });
        }

        //showLeftButton
        @Override
        public void showLeftButton(final boolean show) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    QLog.d(TAG, "showLeftButton(" + show + ")");

                    if (show) {
                        if (mExecuteFunctionJsForLeft.equals("javascript:history.go(-1)")) {
                            // Clearing here as well as in onPageFinished covers the case where the
                            // page asks for the button before the load finishes.
                            if (mIsRootUrlReload) {
                                mWebview.clearHistory();
                                mIsRootUrlReload = false;
                            }

                            if (!mWebview.canGoBack()) {
                                QLog.d(TAG, "showLeftButton(canGoBack " + "false" + ") " + mExecuteFunctionJsForLeft);
                                mTopView.getLeftButton().setVisibility(View.INVISIBLE);
                            } else {
                                QLog.d(TAG, "showLeftButton(canGoBack " + "true" + ") " + mExecuteFunctionJsForLeft);
                                mTopView.getLeftButton().setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTopView.getLeftButton().setVisibility(View.VISIBLE);
                        }

                    } else {
                        mTopView.getLeftButton().setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        //initRightButton
        @Override
        public void initRightButton(final String text, final String executeFunction) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String title = URLDecoder.decode(text);
                    setButtonTextWithMultiLineCheck(mTopView.getRightButton(), title);

                    mExecuteFunctionJsForRight = executeFunction;

                    QLog.d(TAG, "initRightButton(" + text + ", " + executeFunction + ")");
                }
            });
        }

        //showRightButton
        @Override
        public void showRightButton(final boolean show) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (show) {
                        mTopView.getRightButton().setVisibility(View.VISIBLE);
                    } else {
                        mTopView.getRightButton().setVisibility(View.INVISIBLE);
                    }

                    QLog.d(TAG, "showRightButton(" + show + ")");
                }
            });
        }

        @Override
        public void showTimeSaleButton(final boolean show) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    QLog.d(TAG, "showTimeSaleButton(" + show + ")");
                }
            });
        }

        @Override
        public void showTodayDealsButton(final boolean show) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    QLog.d(TAG, "showTodayDealsButton(" + show + ")");
                }
            });
        }

        // 부모(opener) 페이지의 콜백 함수를 호출
        @Override
        public void procOpenerFunc(final String functionName, final String closeYN, final String param1, final String param2, final String param3) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    QLog.d(TAG, "procOpenerFunc(" + functionName + ", " + closeYN + ", " + param1 + ", " + param2 + ", " + param3 + ")");

                    // The pattern accepts names like "fn" or "App.cart.reload" and rejects
                    // anything with parentheses, quotes or spaces, so only a plain function
                    // reference is placed before the argument list.
                    if (functionName == null || !functionName.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                        return;
                    }

                    String openerFunctionScript = String.format("javascript:%s('%s', '%s', '%s');", functionName, escapeJsString(param1), escapeJsString(param2), escapeJsString(param3));

                    if (getContext() == null) {
                        return;
                    }

                    // Either hosting activity type forwards the script to its opener; with closeYN
                    // "Y" (any case) this popup activity is then finished.
                    if (getContext() instanceof StyleWebViewActivity) {
                        ((StyleWebViewActivity) getContext()).excuteOpenerJavascript(openerFunctionScript);

                        if (closeYN.equalsIgnoreCase("Y")) {
                            closePopupActivity();
                        }

                    }

                    if (getContext() instanceof ShoppingWebViewActivity) {
                        ((ShoppingWebViewActivity) getContext()).excuteOpenerJavascript(openerFunctionScript);

                        if (closeYN.equalsIgnoreCase("Y")) {
                            closePopupActivity();
                        }

                    }
                }

            });

        }

        //uploadReviewImage
        @Override
        public void uploadReviewImage() {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    showSelectImageDialog();

                    QLog.d(TAG, "uploadReviewImage()");
                }
            });

        }

        @Override
        public void sendEQS(String id) {
        }

        // Delegates to moveQStyleThemeSlotMenu, which is empty here and protected, so the call
        // does nothing unless a subclass overrides it.
        @Override
        public void moveQStyleThemeSlot(final String slotNo) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appID = getContext().getPackageName();
                    CommWebViewController.this.moveQStyleThemeSlotMenu(slotNo);

                    QLog.d(TAG, appID + " / moveQStyleThemeSlot(" + slotNo + ")");
                }
            });
        }

        // moveTabWithUrl is empty in this class, so the request is only logged.
        @Override
        public void moveTab(final int index, final String loadURL) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appID = getContext().getPackageName();

                    moveTabWithUrl(index, loadURL);

                    QLog.d(TAG, appID + " / moveTab(" + index + ", " + loadURL + ")");
                }
            });
        }

        //add
        @Override
        public void addCartCnt(final int count) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appID = getContext().getPackageName();

                    CommWebViewController.this.addCartCount(count);

                    QLog.d(TAG, appID + " / addCartCount(" + count + ")");
                }
            });
        }

        //reset
        @Override
        public void resetCartCnt(final int count) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appID = getContext().getPackageName();

                    resetCartCount(count);

                    QLog.d(TAG, appID + " / resetCartCount(" + count + ")");
                }
            });
        }

        // Only StyleWebViewActivity hosts receive the URL; other contexts ignore the call.
        @Override
        public void closeAndAction(final String loadURL) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appID = getContext().getPackageName();

                    closeAndActionWithURL(loadURL);

                    QLog.d(TAG, appID + " / closeAndAction(" + loadURL + ")");
                }
            });
        }

        // Resets the content version kept by ContentsManager.
        @Override
        public void clearContents() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appID = getContext().getPackageName();

                    clearAppContents();

                    QLog.d(TAG, appID + " / clearContents()");
                }
            });
        }

        @Override
        public void goPlayStoreDetail(final String appPackageName) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appLink = String.format("market://details?id=%s", appPackageName);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appLink));

                    getContext().startActivity(intent);

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / goPlayStoreDetail(" + appPackageName + ")");
                }
            });
        }

        @Override
        public void goPlayStoreSearch(final String searchKeyword) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String appLink = String.format("market://search?q=%s", searchKeyword);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appLink));

                    getContext().startActivity(intent);

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / goPlayStoreSearch(" + searchKeyword + ")");
                }
            });
        }

        // Stores the suppression period for the event popup through NoticePopupController; the
        // page passes the number of hours.
        @Override
        public void setDoNotShowAgainEventPopupHour(final int hour) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    new NoticePopupController(getContext()).setEventPopupDoNotShowAgainMills(hour);

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / setDoNotShowAgainEventPopupHour(" + hour + ")");
                }
            });
        }

        // Stores the same suppression period and then finishes the popup activity.
        @Override
        public void closeEventPopupHour(final int hour) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    new NoticePopupController(getContext()).setEventPopupDoNotShowAgainMills(hour);

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / closeEventPopupHour(" + hour + ")");

                    closePopupActivity();
                }
            });
        }

        // Clears saved search keywords in PreferenceManager.
        @Override
        public void clearSearchKeyword() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    PreferenceManager.getInstance(getContext()).clearSearchKeyword();
                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / clearSearchKeyword()");
                }
            });
        }

        // Persists whether search keyword auto-complete is on.
        @Override
        public void autoCompleteSearchKeyword(final boolean on) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    PreferenceManager.getInstance(getContext()).setAutoCompleteSearchKeyword(on);
                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / autoCompleteSearchKeyword(" + on + ")");
                }
            });
        }

        // Leaves review mode, builds the type cycle and sets the icon to the type a tap would
        // switch to. With "list|gallery" the cycle is list to gallery to list, current is list,
        // and the gallery icon shows; with "qplay" the default three-type cycle applies and the
        // list icon shows.
        @Override
        public void setListViewChangeButton(final String listType, final String executeFunction) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // An empty review type tells onRightListChangeButtonClick to use the cycle map
                    // instead of the review toggle.
                    mReviewCurrentListViewType = "";
                    mExecuteFunctionJsForRightListChange = executeFunction;
                    setNextListViewType(listType);
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(mCurrentListViewType)));
                    mTopView.getRightButton().setVisibility(View.INVISIBLE);
                    mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / setListViewChangeButton(" + listType + ", " + executeFunction + ")");
                }
            });
        }

        // Showing the list type button hides the cart select button, since both occupy the right
        // side of the bar.
        @Override
        public void showListViewChangeButton(final boolean show) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    if (show) {
                        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
                        mTopView.getRightCartSelectButton().setVisibility(View.GONE);
                    } else {
                        mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
                    }

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / showListViewChangeButton(" + show + ")");

                }
            });
        }

        // Enters review mode: "review" shows the list icon and "feedback" shows the gallery icon.
        // Any other value leaves the next type empty, the icon lookup returns 0, and
        // setBackgroundResource(0) removes the button background.
        @Override
        public void setReviewListChangeButton(final String listType, final String executeFunction) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mReviewCurrentListViewType = listType;

                    mExecuteFunctionJsForRightListChange = executeFunction;
                    String reviewNextListType = "";

                    if (mReviewCurrentListViewType.equals("review")) {
                        reviewNextListType = "list";
                    } else if (mReviewCurrentListViewType.equals("feedback")) {
                        reviewNextListType = "gallery";
                    }

                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(reviewNextListType));
                    mTopView.getRightButton().setVisibility(View.INVISIBLE);
                    mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / setReviewListChangeButton(" + listType + ", " + executeFunction + ")");

                }
            });
        }

        @Override
        public void showReviewListChangeButton(final boolean show) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    if (show) {
                        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
                    } else {
                        mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
                    }

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / showListViewChangeButton(" + show + ")");

                }
            });
        }

        // Passes both image lists to CommDetailImageActivity, started for result with request code
        // 1; the cast requires this view's context to be an Activity.
        @Override
        public void showPremiumReviewImages(final String thumbnailImages, final String images) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    Intent intent = new Intent().setClass(getContext(), CommDetailImageActivity.class);
                    intent.putExtra("premiumReviewThumnailImage", thumbnailImages);
                    intent.putExtra("premiumReviewImage", images);
                    ((Activity) getContext()).startActivityForResult(intent, 1);

                    String appID = getContext().getPackageName();
                    QLog.d(TAG, appID + " / showPremiumReviewImages(" + thumbnailImages + ", " + images + ")");

                }
            });
        }

        // Acts only when the last loaded URL is non-empty and contains the site cookie domain. A
        // false value clears the stored key and login info; true is only logged.
        @Override
        public void setIsLogin(final boolean isLogin) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    String appID = getContext().getPackageName();

                    if (TextUtils.isEmpty(mCurrentLoadUrl)) {
                        return;
                    }

                    String appCookieDomain = AppInitializer.sApplicationInfo.getSiteCookieDomain();
                    if (!mCurrentLoadUrl.contains(appCookieDomain)) {
                        return;
                    }

                    QLog.d(TAG, appID + " / setIsLogin(" + isLogin + ")");

                    if (isLogin == false) {
                        setLoginKeyValue("", false);
                        PreferenceLoginManager.getInstance(getContext()).setLoginInfoValue("", false);
                    }

                }
            });
        }

        // Packs the page's payment fields into a ProductInfo and starts the Alipay flow, passing
        // this controller along to it.
        @Override
        public void sendProductInfoToAlipay(final String outTradeNo, final String subject, final String body, final String totalFee, final String notifyUrl, final String resultUrl) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ProductInfo productInfo = new ProductInfo(outTradeNo, subject, body, totalFee, notifyUrl, resultUrl);

                    Alipay alipay = new Alipay(getContext(), CommWebViewController.this);
                    alipay.initProgress(productInfo);
                }

            });

        }

        // Creates the FacebookLogin helper once and reuses it, so logout later acts on the same
        // instance.
        @Override
        public void facebookLogin() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (fbLogin == null) {
                        fbLogin = new FacebookLogin(getContext(), CommWebViewController.this);

                    }

                    fbLogin.login();

                }
            });

        }

        // Opens the URL in a new web activity instead of this view.
        @Override
        public void pushPage(final String url) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    startNewWebActivity(url);
                }

            });

        }

        // Stores the select-all script, swaps the right button for the cart select button and
        // shows the on or off icon for the app type. mIsCartSelected is set to match, so the next
        // tap toggles from the page's stated state.
        @Override
        public void showSelectAllButton(final boolean selected, final String executeFunction) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    QLog.d(TAG, "showSelectAllButton(" + selected + ", " + executeFunction + ")");

                    mExecuteFunctionJsForRightCartSelect = executeFunction;

                    mTopView.getRightButton().setVisibility(View.INVISIBLE);
                    mTopView.getRightCartSelectButton().setVisibility(View.VISIBLE);
                    mTopView.getRightListTypeButton().setVisibility(View.GONE);

                    if (selected) {
                        mIsCartSelected = true;
                        mTopView.getRightCartSelectButton().setBackgroundResource(CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping ?
                                R.drawable.shopping_cart_all_on : R.drawable.qstyle_cart_all_on);
                    } else {
                        mIsCartSelected = false;
                        // normal button Icon Widget Setting
                        mTopView.getRightCartSelectButton().setBackgroundResource(CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping ?
                                R.drawable.shopping_cart_all_off : R.drawable.qstyle_cart_all_off);
                    }

                }
            });
        }

        // When the last loaded URL is a goods detail page, the hosting activity refreshes its
        // today's-view side menu; the goods string is then saved through TodayViewDataManager
        // either way.
        @Override
        public void syncTodaysView(final String goods) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (isGoodsDetailWebURL(mCurrentLoadUrl)) {
                        if (getContext() instanceof ShoppingWebViewActivity) {
                            ((ShoppingWebViewActivity) getContext()).setTodaysViewSideMenuData();
                        } else if (getContext() instanceof StyleWebViewActivity) {
                            ((StyleWebViewActivity) getContext()).setTodaysViewSideMenuData();
                        }
                    }

                    TodayViewDataManager manager = TodayViewDataManager.getInstance(getContext());
                    manager.putDataForWeb(goods);
                }

            });

        }

        // Not posted: it only writes a flag, so it runs on the bridge thread.
        @Override
        public void keepWebViewTimer() {
            keepWebviewTimer = true;
        }

        // Runs synchronously because its boolean goes straight back to the calling script.
        @Override
        public boolean checkInstallQtalk() {
            return isInstalledApplication(getContext(), "net.sytador.qpost");
        }

        // An empty or null message does nothing, and an empty link becomes null before the dialog
        // is chosen; two package names get the CN dialog variant and everything else the standard
        // one.
        @Override
        public void shareLink(String msg, String link) {
            if (msg != null && !msg.equals("")) {
                if (link == null || link.equals("")) {
                    link = null;
                }

                if (getContext().getPackageName().equals("net.sytador.shopping.cn.nonepush") || getContext().getPackageName().equals("com.m18.mobile.android")) {
                    CommShareDialogHelper.showShoppingShareDialogForCN(getContext(), msg, link);
                } else {
                    CommShareDialogHelper.showShoppingShareDialog(getContext(), msg, link);
                }
            }
        }

        // Only logs; the stored list is updated through the return bridge path instead.
        @Override
        public void syncTodaysViewGoodsList(final String json) {
            QLog.d(TAG, "goods list = (" + json + ")");
        }

        // When a parent activity exists and this page is a goods detail page, option data is
        // requested from the parent's page; otherwise the goods code and option data come from
        // this page. A true result means a request went out and the option view will appear when
        // the data returns; false means it is already drawn and is shown now.
        @Override
        public void showOptionView() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    boolean isFirstDraw = true;

                    if (parentActivity != null && isGoodsDetailsWebView(mWebview.getUrl())) {
                        isFirstDraw = executeJavascriptForParentOption();
                    } else {
                        excuteJavascriptForReturnValue(GET_GOODS_CODE_FUNCTION, "$('#gd_no').val();");
                        isFirstDraw = executeJavascriptForOption();
                    }

                    if (getContext() instanceof ShoppingWebViewActivity) {
                        if (!isFirstDraw) {
                            ((ShoppingWebViewActivity) getContext()).showOptionView();
                        }
                    } else if (getContext() instanceof StyleWebViewActivity) {
                        if (!isFirstDraw) {
                            ((StyleWebViewActivity) getContext()).showOptionView();
                        }
                    }

                    QLog.d(TAG, "showOptionView()");

                }
            });
        }

        @Override
        public void hideOptionView() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getContext() instanceof ShoppingWebViewActivity) {
                        ((ShoppingWebViewActivity) getContext()).hideOptionView();
                    } else if (getContext() instanceof StyleWebViewActivity) {
                        ((StyleWebViewActivity) getContext()).hideOptionView();
                    }

                    QLog.d(TAG, "hideOptionView()");
                }
            });
        }

        // Looks up the option view of the current activity, which is the child activity when one
        // is registered, then feeds the inventory JSON as the next option level and rebuilds that
        // list, but only after initial option data has been loaded.
        @Override
        public void getInventoryInfo(final String info) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    QLog.d(TAG, "getInventoryInfo : " + info);
                    Activity activity = getCurrentActivity();
                    OptionView optionView = null;

                    if (activity instanceof ShoppingWebViewActivity) {
                        optionView = ((ShoppingWebViewActivity) activity).getOptionView();
                    } else if (activity instanceof StyleWebViewActivity) {
                        optionView = ((StyleWebViewActivity) activity).getOptionView();
                    }

                    if (optionView.getOptionViewDataManager().getOptionViewData() != null) {
                        optionView.getOptionViewDataManager().setNextOptionInventoryData(info);
                        optionView.setNextOneDetailOptionList();
                    }

                }
            });
        }

        // Returns synchronously so the calling script gets the JSON as the call's value.
        @Override
        public String getSimHpNo() {
            return QstyleUtils.getSimHpNoJson(getContext());
        }

        // Forwards to whichever of the two hosting activity types owns this view; other contexts
        // ignore it.
        @Override
        public void showTodaysViewList() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getContext() instanceof ShoppingWebViewActivity) {
                        ((ShoppingWebViewActivity) getContext()).showTodaysViewList();
                    } else if (getContext() instanceof StyleWebViewActivity) {
                        ((StyleWebViewActivity) getContext()).showTodaysViewList();
                    }
                }

            });

        }

        @Override
        public void hideTodaysViewList() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getContext() instanceof ShoppingWebViewActivity) {
                        ((ShoppingWebViewActivity) getContext()).hideTodaysViewList();
                    } else if (getContext() instanceof StyleWebViewActivity) {
                        ((StyleWebViewActivity) getContext()).hideTodaysViewList();
                    }
                }

            });

        }

        // Called from the bridge thread, so the category request is moved to the UI thread with
        // runOnUiThread. It only fires for goods detail URLs, and the result comes back under
        // GET_CATEGORY.
        @Override
        public void readyDocument() {
            if (isGoodsDetailWebURL(mCurrentLoadUrl) && getContext() instanceof Activity) {
                //UI 처리를 위한 메인 쓰레드 동작
                ((Activity) getContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        excuteJavascriptForReturnValue(GET_CATEGORY, "Common.Basic.GetCategory()");
                    }

                });
            }
        }
    };

    /**
     * Wires the web view in a fixed order: web view client with its listener, chrome client tied
     * to the title bar progress bar, scroll and zoom settings, the three JavaScript bridges, and
     * the user agent. The listener may be null. If the layout has no R.id.qwebview, nothing is
     * configured and mWebview stays null.
     */
    public void initWebView(final WebPageLoadListener listener) {
        if (mTopView == null) {
            throw new IllegalStateException("You must call setTopTitleView() before call initWebView()");
        }

        mWebview = (QWebView) findViewById(R.id.qwebview);

        if (mWebview != null) {
            mWebview.getSettings().setJavaScriptEnabled(true);

            // Subclass that forwards page events to the caller's listener and re-enables the title
            // bar buttons when a page finishes.
            webClinet = new CommWebViewClient(getContext()) {

                @Override
                public void onPageFinished() {
                    if (listener != null) {
                        listener.onPageFinished();
                    }

                    if (CommWebViewController.this.mTopView != null) {
                        CommWebViewController.this.mTopView.enableButtons();
                    }
                }

                @Override
                public void onPageStarted() {
                    if (listener != null) {
                        listener.onPageStarted();
                    }
                }

                @Override
                public void shouldOverrrideUrlLoading() {
                    if (listener != null) {
                        listener.shouldOverrrideUrlLoading();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (listener != null) {
                        listener.onRecieveError(view, errorCode, description, failingUrl);
                    }

                    // Error reporting is wrapped so a failure in Logger or WebErrorReport cannot
                    // stop the super call below.
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description,
                                WebErrorReport.getDetailMsg(CommWebViewController.this.getContext(), errorCode, description, failingUrl), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            };

            // The client gets clientListener for app-level events such as logout or popup requests
            // and a CommonWebViewClient for the standard page callbacks.
            webClinet.setOnWebClientListener(clientListener);
            webClinet.setWebViewClient(new CommonWebViewClient());
            mWebview.setWebViewClient(webClinet);

            // The chrome client drives the title bar's header progress bar as pages load.
            CommWebChromeClient chromeClient = new CommWebChromeClient(getContext());
            chromeClient.setProgressBar(mTopView.getHeaderProgress());
            mWebview.setWebChromeClient(chromeClient);

            mWebview.setVerticalScrollbarOverlay(true);
            mWebview.setVerticalFadingEdgeEnabled(false);
            mWebview.setHorizontalScrollbarOverlay(true);
            mWebview.setHorizontalFadingEdgeEnabled(false);
            mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebview.setVerticalScrollBarEnabled(true);
            mWebview.setHorizontalScrollBarEnabled(false);

            mWebview.getSettings().setUseWideViewPort(true);
            mWebview.getSettings().setSupportZoom(true);
            mWebview.getSettings().setBuiltInZoomControls(true);
            mWebview.getSettings().setLoadWithOverviewMode(true);
            // Database and DOM storage are enabled so page scripts can keep local storage, which
            // the today's-view sync scripts read and write.
            mWebview.getSettings().setDatabaseEnabled(true);
            mWebview.getSettings().setDomStorageEnabled(true);

            // Three interface names are registered here; page scripts and every injected script
            // string call them by name, so renaming one means changing each script that uses it.
            CommJavaScriptBridge mBridge = new CommJavaScriptBridge();
            mBridge.setOnJavascriptExcListener(bridgeListener);
            mWebview.addJavascriptInterface(mBridge, "sytador");
            mWebview.addJavascriptInterface(new CommonWebViewReturnBridge(), "sytador_return");
            mWebview.addJavascriptInterface(new OptionViewReturnBridge(), "sytador_return_option");

            // Appends the app's custom token to the default WebView user agent.
            setCustomUserAgent(mWebview, AppInitializer.sApplicationInfo.getAppName());

            // Read once here; a parent activity registered later is not seen by this controller.
            parentActivity = CommApplication.getParentActivity();
        }
    }

    /**
     * Any installed package resolves, and NameNotFoundException means it is absent.
     */
    private boolean isInstalledApplication(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setQStyleTitle(String title) {
        mTopView.getTitleTextView().setText(title);
    }

    /**
     * Asks the parent activity's controller to evaluate the option init data expression in the
     * parent page, so the result arrives at the parent's option bridge. parentActivity is cast to
     * the same type as this view's context. It returns false only when this option view has
     * already drawn; a missing parent or another context type returns true.
     */
    public boolean executeJavascriptForParentOption() {
        boolean isFirstDraw = true;
        if (parentActivity != null) {
            if (getContext() instanceof ShoppingWebViewActivity) {
                if (((ShoppingWebViewActivity) getContext()).getOptionView().isFirstDrawing) {
                    ((ShoppingWebViewActivity) parentActivity).getWebController().excuteJavascriptForReturnValue(GET_OPTION_INIT_DATA, "( window.Common ? Common.GetInitData() : null )", "sytador_return_option", "returnResult");
                } else {
                    isFirstDraw = false;
                }
            } else if (getContext() instanceof StyleWebViewActivity) {
                if (((StyleWebViewActivity) getContext()).getOptionView().isFirstDrawing) {
                    ((StyleWebViewActivity) parentActivity).getWebController().excuteJavascriptForReturnValue(GET_OPTION_INIT_DATA, "( window.Common ? Common.GetInitData() : null )", "sytador_return_option", "returnResult");
                } else {
                    isFirstDraw = false;
                }
            }
        }
        return isFirstDraw;
    }

    /**
     * Same check as the parent variant, but the option data request runs on this page.
     */
    public boolean executeJavascriptForOption() {
        boolean isFirstDraw = true;

        if (getContext() instanceof ShoppingWebViewActivity) {
            if (((ShoppingWebViewActivity) getContext()).getOptionView().isFirstDrawing) {
                excuteJavascriptForReturnValue(GET_OPTION_INIT_DATA, "( window.Common ? Common.GetInitData() : null )", "sytador_return_option", "returnResult");
            } else {
                isFirstDraw = false;
            }
        } else if (getContext() instanceof StyleWebViewActivity) {
            if (((StyleWebViewActivity) getContext()).getOptionView().isFirstDrawing) {
                excuteJavascriptForReturnValue(GET_OPTION_INIT_DATA, "( window.Common ? Common.GetInitData() : null )", "sytador_return_option", "returnResult");
            } else {
                isFirstDraw = false;
            }
        }
        return isFirstDraw;
    }

    /**
     * bridge interface
     */
    public void excuteJavascriptForReturnValue(final int functionID, final String jsScript, final String bridgeName, final String methodName) {
        final String excuteJS = "javascript: var resultForApp = " + jsScript + "; " + bridgeName + "." + methodName + "(" + String.valueOf(functionID) + ",resultForApp);";
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mWebview != null) {
                    mWebview.loadUrl(excuteJS);
                }
            }

        });
    }

    /**
     * common bridge interface
     */
    public void excuteJavascriptForReturnValue(final int functionID, final String jsScript) {
        // Same wrapper with the common return bridge and method fixed, so results reach
        // CommonWebViewReturnBridge.returnResult.
        final String excuteJS = "javascript: var resultForApp = " + jsScript + "; " + "sytador_return" + ".returnResult(" + String.valueOf(functionID) + ",resultForApp);";

        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mWebview != null) {
                    mWebview.loadUrl(excuteJS);
                }
            }

        });
    }

    /**
     * return webview size
     */
    public void excuteJavascriptForReturnContentSize() {

        // The page must define getWindowWidth and getDocumentHeight; their values come back as one
        // "width,height" string that GET_CONTENT_SIZE_FUNCTION splits.
        final String excuteJS = "javascript: var windowWidth = getWindowWidth(); var contentHeight = getDocumentHeight(); var resultForApp = windowWidth +','+ contentHeight; " + "sytador_return" + ".returnResult(" + String.valueOf(GET_CONTENT_SIZE_FUNCTION) + ",resultForApp);";
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mWebview != null) {
                    mWebview.loadUrl(excuteJS);
                }
            }

        });
    }


    /**
     * Always asks the page for its today's-view goods list (ID 98). When isFunctionCalled is false
     * the same script also calls initTodaysViewGoodsList with the stored data and asks for login
     * info (ID 103). The list is read before init runs, since that statement comes first in the
     * script.
     */
    public void executeJavascriptWebHolderFunctions(final boolean isFunctionCalled, final WebCookieHolder.DataReceivedListener listener) {
        mTodaysViewDataSyncListener = listener;

        String todaysItemsListData = TodayViewDataManager.getInstance(getContext()).getDataForWeb();
        String executeJs = "javascript:";

        executeJs += String.format(" var returnForApp = %s; %s.returnResult(%s,returnForApp);", "getTodaysViewGoodsList()", "sytador_return", String.valueOf(GET_TODAYS_VIEW_GOODS_LIST));

        if (isFunctionCalled == false) {
            // The stored data goes inside a single-quoted literal without escaping, so it must not
            // contain an unescaped quote.
            executeJs += String.format("initTodaysViewGoodsList('%s');", todaysItemsListData);
            executeJs += String.format(" var resultForApp = %s; %s.returnResult(%s,resultForApp);", "getLoginInfo()", "sytador_return", String.valueOf(GET_LOGIN_INFO));
        }

        final String beLoadedJs = executeJs;
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mWebview != null) {
                    mWebview.loadUrl(beLoadedJs);
                }
            }

        });
    }

    /**
     * Sends location, network state and last login gender as custom request headers with each load
     * made through this method.
     */
    private void loadUrlWithAddHeaderInfo(String webURL) {

        Map<String, String> headerInfo = new HashMap<String, String>();

        headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(getContext()));
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(getContext()));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue());

        mWebview.loadUrl(webURL, headerInfo);
    }

    public void loadUrl(String webURL) {
        if (isGoodsDetailsWebView(webURL)) {
            mWebview.getSettings().setUseWideViewPort(true);
        }

        if (webURL.matches(".*goodscode.*")) {
            // When the URL contains "goodscode", its last nine characters are recorded as the
            // goods code, so "...goodscode=123456789" records "123456789"; this assumes the code
            // sits at the very end.
            TodayViewDataManager.getInstance(getContext()).addGoodsCode(webURL.substring(webURL.length() - 9, webURL.length()));
        }

        mCurrentLoadUrl = webURL;

        String addParams = "";

        String langCode = AppUtils.getLangCodeByDeviceSetting();

        String anchor = null;
        // The fragment is split off so the parameters go before it and it is re-attached
        // afterwards.
        if (webURL.contains("#")) {
            anchor = webURL.substring(webURL.indexOf("#"));
            webURL = webURL.substring(0, webURL.indexOf("#"));
        }


        if (webURL.contains("?")) {

            if (!webURL.contains("jaehuid=")) {
                addParams += "&jaehuid=" + AppInitializer.sApplicationInfo.getJaehuId();
            }

            if (!webURL.contains("__langcd=")) {
                addParams += "&__langcd=" + langCode;
            }
        }

        if (!TextUtils.isEmpty(anchor)) {
            addParams += anchor;
        }

        loadUrlWithAddHeaderInfo(webURL + addParams);


    }

    /**
     * The flag makes onPageFinished or showLeftButton clear history again once the new page is
     * current, so the page being left does not remain as a back entry.
     */
    public void loadUrlWithClearHistory(String webURL) {
        if (mWebview != null) {
            mIsRootUrlReload = true;
            mWebview.clearHistory();
            mTopView.getTitleTextView().setText("");
            loadUrl(webURL);
        }
    }

    /**
     * Finishes the hosting activity when the context is an Activity; otherwise it does nothing.
     */
    public void closePopupActivity() {

        if (getContext() == null) {
            return;
        }

        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * 뒤로가기 버튼 클릭 시 화면 닫기와 메인 페이지 refresh 이벤트를 전달
     *
     * @param sender
     */
    public void onBackButtonClick(View sender) {
        EventBusPostHelper.postEvent("event_action_close_activity");

        //메인 페이지의 화면에 refresh를 알려줌
        EventBusPostHelper.postEvent("event_action_refresh_home");
    }

    /**
     * Calls the page's recvResultFromAlipay when the status equals "9000" or a result string is
     * present; otherwise the page is told to close itself. The three values are inserted into
     * quoted literals as given.
     */
    public void sendAlipayResult(String resultStatus, String memo, String result) {

        if (resultStatus.equals("9000") || !TextUtils.isEmpty(result)) {
            String excuteFunctionJs = "javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + resultStatus + "','" + memo + "','" + result + "')";
            executeJavascriptFunction(excuteFunctionJs);
        } else {
            executeJavascriptFunction("javascript:self.close();");
        }

    }

    /**
     * Every value is escaped, so a name such as O'Neil reaches openPopupFBMemberProc as one intact
     * argument.
     */
    public void sendFacebookUserInfo(String userId, String userEmail, String userName, String userGender) {
        String excuteFunctionJs = "javascript:if (openPopupFBMemberProc) openPopupFBMemberProc('" + escapeJsString(userId) + "','" + escapeJsString(userEmail) + "','" + escapeJsString(userName) + "','" + escapeJsString(userGender) + "')";
        executeJavascriptFunction(excuteFunctionJs);

    }

    // 자바스크립트 문자열 리터럴 안에 넣을 값을 이스케이프한다
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }


    /**
     * mini shop title 눌렀을때 실행하는 함수
     *
     * @param sender
     */
    public void onMiniShopTitleClick(View sender) {
        executeJavascriptFunction("javascript:if (goSellerCoupon) goSellerCoupon();");
    }

    /**
     * The five values are inserted as raw JavaScript expressions, so callers must pass numbers or
     * already-quoted literals.
     */
    public void sendSelInventoryData(String level, String selValue1, String selValue2, String selValue3, String selValue4) {
        String excuteFunctionJs = String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", level, selValue1, selValue2, selValue3, selValue4);
        executeJavascriptFunction(excuteFunctionJs);
    }

    /**
     * Runs only when the page registered a right-button script.
     */
    public void onRightButtonClick(View sender) {
        if (mExecuteFunctionJsForRight != null && !mExecuteFunctionJsForRight.equals("")) {
            executeJavascriptFunction(mExecuteFunctionJsForRight);
        }
    }

    String mCurrentListViewType = "";

    /**
     * Non-empty only while the page has put the list button into review mode; it switches
     * onRightListChangeButtonClick to the review toggle.
     */
    String mReviewCurrentListViewType = "";

    /**
     * In review mode a tap toggles feedback and review and sets the icon from the new current
     * type. Otherwise the current type moves to its successor and the icon shows the type after
     * that: with list, gallery and qplay cycling and current list, a tap makes gallery current and
     * shows the qplay icon. The page script runs afterwards.
     */
    public void onRightListChangeButtonClick(View sender) {
        if (!TextUtils.isEmpty(mReviewCurrentListViewType)) {
            if (mReviewCurrentListViewType.equals("feedback")) {
                mCurrentListViewType = "list";
                mReviewCurrentListViewType = "review";

            } else if (mReviewCurrentListViewType.equals("review")) {
                mCurrentListViewType = "gallery";
                mReviewCurrentListViewType = "feedback";

            }

            mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mCurrentListViewType));

        } else {
            mCurrentListViewType = mRightListTypeMap.get(mCurrentListViewType);
            mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(mCurrentListViewType)));
        }

        if (mExecuteFunctionJsForRightListChange != null && !mExecuteFunctionJsForRightListChange.equals("")) {
            executeJavascriptFunction(mExecuteFunctionJsForRightListChange);
        }
    }

    public void onRightSeeTodayButtonClick(View sender) {
        executeJavascriptFunction("javascript:if (BtnTodayViewOpen) BtnTodayViewOpen();");
    }

    /**
     * The icon flips locally before the page's script runs; the page learns of the tap only
     * through that script.
     */
    public void onRightCartSelectButtonClick(View sender) {
        if (mIsCartSelected) {
            mTopView.getRightCartSelectButton().setBackgroundResource(CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping ?
                    R.drawable.shopping_cart_all_off : R.drawable.qstyle_cart_all_off);
            mIsCartSelected = false;
        } else {
            // Selected button Icon, Widget Setting
            mTopView.getRightCartSelectButton().setBackgroundResource(CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping ?
                    R.drawable.shopping_cart_all_on : R.drawable.qstyle_cart_all_on);
            mIsCartSelected = true;
        }

        if (mExecuteFunctionJsForRightCartSelect != null && !mExecuteFunctionJsForRightCartSelect.equals("")) {
            executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
        }
    }

    /**
     * Builds a fresh cycle map on every call. "list|gallery|qplay" maps list to gallery, gallery
     * to qplay and qplay back to list via the modulo, and starts at list. A single value uses the
     * default three-type cycle, and a value outside it has no successor, so its icon lookup gives
     * 0.
     */
    void setNextListViewType(String listType) {
        mRightListTypeMap = new HashMap<String, String>();
        if (listType.contains("|")) {
            String[] listTypes = listType.split("\\|");
            for (int i = 0; i < listTypes.length; i++) {
                mRightListTypeMap.put(listTypes[i], listTypes[(i + 1) % listTypes.length]);
            }
            mCurrentListViewType = listTypes[0];
        } else {
            mRightListTypeMap.put("gallery", "qplay");
            mRightListTypeMap.put("list", "gallery");
            mRightListTypeMap.put("qplay", "list");
            mCurrentListViewType = listType;
        }
    }

    /**
     * Returns 0 unless the icon map holds exactly three entries and knows the type; both icon sets
     * in the static block have three.
     */
    int getListViewTypeIconResID(String listType) {
        if (mRightListTypeButtonIconMap == null || mRightListTypeButtonIconMap.size() != 3 || mRightListTypeButtonIconMap.get(listType) == null) {
            return 0;
        }
        return mRightListTypeButtonIconMap.get(listType);
    }


    /**
     * Only disables the tapped view; this class never re-enables it.
     */
    public void onLeftMenuButtonClick(View sender) {
        sender.setEnabled(false);
    }

    /**
     * Keeps the WebView's default agent string and adds the app's token after a space.
     */
    private void setCustomUserAgent(WebView webview, String appName) {

        WebSettings webSettings = webview.getSettings();
        StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString());
        userAgent.append(" ");
        userAgent.append(AppUtils.getCustomUserAgent(getContext()));
        QLog.i(TAG, "WebView UserAgent : " + userAgent.toString());
        webSettings.setUserAgentString(userAgent.toString());

    }

    /**
     * Target URL shared between startWebBrowserWithLogin and the key-login response, which reads
     * it after the request returns.
     */
    public String mobileWebBrowserTargetURL;

    /**
     * Opens the target in an external browser through the site's pass-through login page. The
     * app's open-scheme prefix is replaced with "/", so the target becomes a site path that is
     * URL-encoded into next_url. The host is the site URL with "www" replaced by "my" (every
     * occurrence), and https is used unless a test URL is configured. Nothing happens when the
     * stored key is empty.
     */
    public void goMobileWebBrowserAppWithLogin() {
        String keyValue = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        String nextUrl = "";

        try {
            mobileWebBrowserTargetURL = mobileWebBrowserTargetURL.replace("sytador://open/", "/");
            nextUrl = URLEncoder.encode(mobileWebBrowserTargetURL, "utf-8");
        } catch (UnsupportedEncodingException e) {
            QLog.i(TAG, e.toString());
            e.printStackTrace();
        }


        if (!keyValue.equals("") && getContext() != null) {
            AppResourceInfoData data = AppInitializer.sApplicationInfo;

            String urlType = "https://";
            String siteUrl = "";

            if (TextUtils.isEmpty(DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl())) {
                urlType = "https://";
            } else {
                urlType = "http://";
            }

            siteUrl = data.getSiteUrl().replace("www", "my");

            String urlSchema = urlType + siteUrl + "/gmkt.inc/Mobile/MobilePass.aspx";
            String keyParam = "?key_value=" + keyValue;
            String nextParam = "&next_url=" + nextUrl;
            String jaehuidParam = "&jaehuid=" + data.getJaehuId();

            goMobileWebBrowserApp(urlSchema + keyParam + nextParam + jaehuidParam);
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the view start even when its context is not an Activity.
     */
    public void goMobileWebBrowserApp(String url) {

        if (getContext() == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void setOnUrlChangedListener(UrlChangedListerner listerner) {
        mUrlChangedListerner = listerner;
    }

    /**
     * Receives events that CommWebViewClient derives from page URLs and maps them onto controller
     * actions.
     */
    private CommWebClientListener clientListener = new CommWebClientListener() {

        // With a stored key, a key-login request goes out first and its response opens the browser
        // or logs out; without one, the target opens directly.
        @Override
        public void startWebBrowserWithLogin(String url) {
            mobileWebBrowserTargetURL = url;
            String keyValue = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
            if (keyValue != null && !keyValue.equals("")) {
                requestMobileAPIForKeyValueLogin();
            } else {
                goMobileWebBrowserApp(mobileWebBrowserTargetURL);
            }

        }

        // Any failure to start the intent is caught; when the URL uses the messenger scheme
        // checked here, the user is sent to the store page for that app instead.
        @Override
        public void startWebBrowser(String url) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(url) && url.contains("qtalk://")) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getContext(), "net.sytador.qpost");
                }
                e.printStackTrace();
            }
        }

        @Override
        public void startMarketBrowser(String appId) {
            String marketUrl = "market://details?id=" + appId;
            Uri uri = Uri.parse(marketUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }

        // URLs whose host contains the checked domain stay in this web view after the current load
        // is stopped; any other URL opens in a new web activity, and the current load is stopped
        // afterwards. A malformed URL is only logged and nothing opens.
        @Override
        public void openPopupWebView(String openUrl) {
            // "qq.com" 은 현재 웹뷰에서 열고,
            // 그외의 경우, 웹뷰를 새로 띄운다.

            try {
                URL u = new URL(openUrl);

                if (u.getHost().toLowerCase().contains("qq.com")) {
                    mWebview.stopLoading();
                    loadUrl(openUrl);
                } else {
                    startNewWebActivity(openUrl);
                    mWebview.stopLoading();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void closePopupWebView() {
            closePopupActivity();
        }

        // Acts only in StyleWebViewActivity, where a function script containing self.close()
        // closes the popup; the dots and parentheses in that pattern are regex syntax, so the
        // match is looser than a literal search.
        @Override
        public void openerControl(String functionScript, String openerFunctionScript) {
            if (getContext() == null) {
                return;
            }

            if (getContext() instanceof StyleWebViewActivity) {
                openerFunctionScript.replace("self.close();", "");

                if (functionScript.matches(".*self.close().*")) {
                    QLog.i(TAG, "isOpenerControl Close");
                    closePopupActivity();
                }
            }
        }


        // Opens the full image viewer for the goods number; unlike showPremiumReviewImages it is
        // not started for a result.
        @Override
        public void openAllImageViews(String code) {
            Intent intent = new Intent().setClass(getContext(), CommDetailImageActivity.class);
            intent.putExtra("GoodsNO", code);
            getContext().startActivity(intent);
        }

        // Loads in this view when the page targets itself, otherwise in a new web activity.
        @Override
        public void goodsDetailWebUrl(String url, boolean isTargerSelf) {
            if (isTargerSelf) {
                loadUrl(url);
            } else {
                startNewWebActivity(url);
            }
        }


        // Hides the progress bar and, when a parent activity exists, requests option data from the
        // parent's page.
        @Override
        public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
            if (isGoodsDetailsWebView) {
                mTopView.getHeaderProgress().setVisibility(View.GONE);

                if (parentActivity != null) {
                    executeJavascriptForParentOption();
                }
            }
        }

        // On the login page, the push registration ID is injected into the form.
        @Override
        public void isLoginWebView(boolean isLoginWebView) {
            if (isLoginWebView) {
                setRegstrationIDForLogin();
            }
        }

        // Requests the goods code and the option init data from this page once a goods detail URL
        // is detected.
        @Override
        public void isGoodsDetailsUrl(boolean isGoodsDetailsUrl) {
            if (isGoodsDetailsUrl) {
                excuteJavascriptForReturnValue(GET_GOODS_CODE_FUNCTION, "$('#gd_no').val();");
                executeJavascriptForOption();
            }
        }

        // With an error view the view is shown and the web view is blanked with empty HTML;
        // without one the whole controller is hidden.
        @Override
        public void onReceivedError(boolean isGoodsDetailsWebView, int errorCode) {
            if (isGoodsDetailsWebView) {
                mTopView.getHeaderProgress().setVisibility(View.GONE);
            }

            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
                mWebview.loadData("", "text/html; charset=UTF-8", null);
            } else {
                setVisibility(View.GONE);
            }
        }

        @Override
        public void pageFinishedLogOut(String url) {
            logout(url);
        }

        // Asks a style home page for its size so the web view can be resized to the content
        // height.
        @Override
        public void isStyleHomeDetailsWebView(boolean isStyleHome) {
            if (isStyleHome) {
                excuteJavascriptForReturnContentSize();
            }
        }
    };

    /**
     * Matches the logout path case-insensitively; the dots in that path are regex wildcards. On a
     * match it logs out of Facebook if a helper exists, zeroes the cart, clears key and login
     * info, and finishes the hosting activity; other URLs are ignored.
     */
    public void logout(String url) {
        url = url.toLowerCase();

        String compUrl = "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase();

        if (url.matches(".*" + compUrl + ".*")) {
            if (fbLogin != null) {
                fbLogin.logout();
            }
            resetCartCount(0);
            setLoginKeyValue("", false);
            PreferenceLoginManager.getInstance(getContext()).setLoginInfoValue("", false);
            QLog.i(TAG, "logout : " + url);

            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }

        }
    }

    /**
     * Empty hook that the page's theme slot request reaches; subclasses override it to act.
     */
    @Deprecated
    protected void moveQStyleThemeSlotMenu(String slotNo) {
    }

    /**
     * Loads the root through the header method directly, so the extra query parameters are not
     * appended and mCurrentLoadUrl is not updated. The flag clears history again once the load
     * finishes, and the button scripts are reset for the new page.
     */
    public void refreshRootUrl() {
        mWebview.clearHistory();
        mIsRootUrlReload = true;
        loadUrlWithAddHeaderInfo(mRootWebUrl);
        initExecuteFunctionJS();
        QLog.d(TAG, "refreshRootUrl(" + mRootWebUrl + ")");
    }

    /**
     * Updated in onPageFinished with the URL of each finished page.
     */
    private String mCurrentUrlForBack;

    public String getCurrentUrlForBack() {
        return mCurrentUrlForBack;
    }

    /**
     * The history.go(-1) script is mapped to a native goBack, which skips the null check the other
     * branch has; every other string is loaded as a javascript: URL.
     */
    public void executeJavascriptFunction(String executeJs) {
        if (executeJs.equals("javascript:history.go(-1)")) {
            mWebview.goBack();
        } else {
            if (mWebview != null) {
                mWebview.loadUrl(executeJs);
            }
        }
        QLog.d(TAG, "executeJavascriptFunction(" + executeJs + ")");
    }

    /**
     * Stores the key only; unlike the other overloads it does not request the cart count.
     */
    public void setLoginKeyValue(String keyValue) {
        QLog.d(TAG, "ResourceUtils setLoginKeyValue() success");
        //save global variable and sharedPreference
        PreferenceLoginManager.getInstance(getContext()).setLoginKeyValue(keyValue);
    }

    /**
     * A non-empty key starts the cart count request; an empty key, as on logout, does not.
     */
    public void setLoginKeyValue(String keyValue, boolean isKeep) {
        QLog.d(TAG, "ResourceUtils setLoginKeyValue(" + isKeep + ") success");
        //save global variable and sharedPreference
        PreferenceLoginManager.getInstance(getContext()).setLoginKeyValue(keyValue, isKeep);

        if (!TextUtils.isEmpty(keyValue)) {
            requestAppVersioAndCartCount();
        }
    }

    /**
     * Also stores the page's login info with the keep flag set to true, whatever isKeep is.
     */
    public void setLoginKeyValue(String keyValue, boolean isKeep, String loginInfo) {
        QLog.d(TAG, "ResourceUtils setLoginKeyValue(" + isKeep + ") success");
        //save global variable and sharedPreference
        PreferenceLoginManager.getInstance(getContext()).setLoginKeyValue(keyValue, isKeep);
        PreferenceLoginManager.getInstance(getContext()).setLoginInfoValue(loginInfo, true);

        if (!TextUtils.isEmpty(keyValue)) {
            requestAppVersioAndCartCount();
        }
    }

    /**
     * Parses the response with Gson and resets the cart badge from the count string. "12" sets 12;
     * an unparsable value such as "abc" falls back to 0 because the exception is swallowed; a null
     * or empty count also sets 0.
     */
    private Response.Listener<JSONObject> cartAndCartCountlistener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            PushNotificationInfoData data = new Gson().fromJson(response.toString(), PushNotificationInfoData.class);

            if (data.getDatas().getCartCount() != null && !data.getDatas().getCartCount().equals("")) {
                int cartCount = 0;

                try {
                    cartCount = Integer.valueOf(data.getDatas().getCartCount());
                } catch (NumberFormatException e) {
                }

                resetCartCount(cartCount);

            } else {
                resetCartCount(0);
            }
        }
    };

    /**
     * Only app_code and key_value carry real values; the other fields are fixed defaults. The
     * request is tagged with this controller so volleyRequestCancel can drop it, and no error
     * listener is given, so failures leave the badge as it was.
     */
    private void requestAppVersioAndCartCount() {
        if (getContext() == null) return;
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPushNotificationInfo4");

        PreferenceLoginManager manager = PreferenceLoginManager.getInstance(getContext());

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("MsgSeqNo", "0");
        jObject.insert("SeqNo", "0");
        jObject.insert("device_token", "");
        jObject.insert("device_token_change", "N");
        jObject.insert("os_type", "");
        jObject.insert("login_id", "");
        jObject.insert("enc_cust_no", "");
        jObject.insert("device_code", "");
        jObject.insert("already_chk", "Y");
        jObject.insert("adv_id", "");
        jObject.insert("platform", "");
        jObject.insert("timestamp", "");
        jObject.insert("app_id", "");
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("key_value", manager.getLoginKeyValue());

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, cartAndCartCountlistener, null);
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    private void addCartCount(int increaseCnt) {
        PreferenceManager.getInstance(getContext()).addCartCount(increaseCnt);

        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    public void resetCartCount(int cnt) {
        PreferenceManager.getInstance(getContext()).setCurrentCartCount(cnt);

        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    private void clearAppContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    /**
     * webView를 가진 Activity를 반환한다.
     */
    public Activity getCurrentActivity() {

        //자식 웹뷰가 있을때 자식액티비티를 리턴한다.
        Activity activity = CommApplication.getChildActivity();

        if (activity == null) {
            activity = (Activity) getContext();
        }

        return activity;

    }

    // 이 화면에서는 탭 이동을 처리하지 않는다.
    private void moveTabWithUrl(int index, String loadURL) {
    }

    /**
     * Only StyleWebViewActivity hosts act on the URL; other contexts ignore it.
     */
    private void closeAndActionWithURL(String url) {
        if (getContext() == null) {
            return;
        }

        if (getContext() instanceof StyleWebViewActivity) {
            ((StyleWebViewActivity) getContext()).closeAndActionWithURL(url);
        }
    }

    /**
     * 새 웹뷰 액티비티를 띄운다
     */
    private void startNewWebActivity(String url) {

        Intent webIntent;

        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            webIntent = new Intent(getContext(), ShoppingWebActivity.class);

        } else {
            webIntent = new Intent(getContext(), StyleWebViewActivity.class);
        }

        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * Stored by setFowardButton; nothing else in this class reads it.
     */
    private ImageButton btnFoward;

    public void setFowardButton(ImageButton v) {
        btnFoward = v;
    }

    /**
     * Page events forwarded from the web view client; the method names, misspellings included, are
     * the contract implementers must match.
     */
    public interface WebPageLoadListener {

        void onPageFinished();

        void onPageStarted();

        void shouldOverrrideUrlLoading();

        void onRecieveError(WebView view, int errorCode, String description, String failingUrl);
    }


    /**
     * Handles per-page title bar updates: reset and progress on navigation, default title and
     * buttons on start, history cleanup and listener notification on finish.
     */
    private class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            QLog.i(TAG, "shouldOverrideUrlLoading");

            if (mTopView != null) {
                mTopView.initRightButtonWidgets();
                mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            QLog.i(TAG, "onPageStarted");

            if (mTopView != null) {
                mTopView.disableButtons();
                mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
            }
            if (webClinet.isSelfLoading() == true) {
                mTopView.getHeaderProgress().setVisibility(View.VISIBLE);

                initExecuteFunctionJS();
                mExecuteFunctionJsForLeft = "javascript:self.close();";

                mTopView.getRightButton().setVisibility(View.INVISIBLE);
                mTopView.getRightCartSelectButton().setVisibility(View.INVISIBLE);
                mTopView.getRightListTypeButton().setVisibility(View.GONE);

                String title = ResourceUtils.getServerTitle(getContext(), url);


                if(title != null && !title.equals("")){

                    if(title.length() > 22){
                        mTopView.getTitleTextView().setTextSize(14);
                        mTopView.getTitleTextView().setText(title);

                    }else{
                        mTopView.getTitleTextView().setTextSize(18);
                        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
                        mTopView.getTitleTextView().setText(title);

                    }
                }


                if (isGoodsDetailsWebView(url)) {
                    if (url.contains("jaehuid=")){
                        mTopView.getTitleTextView().setText(getContext().getString(R.string.webcontroller_item_details_text));
                    }

                    mTopView.getRightButton().setVisibility(View.GONE);
                    mTopView.getLeftButton().setVisibility(View.VISIBLE);
                }

            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            QLog.i(TAG, "onPageFinished");

            if (mTopView != null) {
                mTopView.enableButtons();
            }

            if (mUrlChangedListerner != null) {
                mUrlChangedListerner.onUrlChanged(url);
            }

            super.onPageFinished(view, url);

            // Clearing here, after the new page is current, removes the entry for the page that
            // was left.
            if (mIsRootUrlReload) {
                mWebview.clearHistory();
                mIsRootUrlReload = false;
            }

            mTopView.getHeaderProgress().setVisibility(View.GONE);

            mCurrentUrlForBack = url;


            if (getContext() instanceof StyleWebViewActivity) {
                ((StyleWebViewActivity) getContext()).setTodaysViewVisibility(url);
            }

        }
    }


    /**
     * Only the two hosting activity types can show the dialog; other contexts ignore the request.
     */
    public void showSelectImageDialog() {
        if (getContext() == null) {
            return;
        }

        if (getContext() instanceof StyleWebViewActivity) {
            ((StyleWebViewActivity) getContext()).showSelectImageDialog();

        } else if (getContext() instanceof ShoppingWebViewActivity) {
            ((ShoppingWebViewActivity) getContext()).showSelectImageDialog();
        }

    }

    /**
     * Case-insensitive regex match on the goods detail path; for example
     * ".../Mobile/Goods/GoodsDetail.aspx?no=1" matches. The dots in the path act as wildcards.
     */
    public boolean isGoodsDetailsWebView(String url) {
        url = url.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Goods/GoodsDetail".toLowerCase();

        if (url.matches(".*" + compUrl + ".*")) {
            return true;
        } else {
            return false;
        }

    }

    private boolean isGoodsDetailWebURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            String webURL = url.toLowerCase();

            if (webURL.contains("?")) {
                webURL = webURL.substring(0, webURL.indexOf("?"));
            }

            String compUrlGoods = "Goods/Goods.aspx".toLowerCase();
            String compUrlItem = "/Item/".toLowerCase();
            String compUrlG = "/G/".toLowerCase();

            if (webURL.matches(".*" + compUrlGoods + ".*")) {
                return true;
            } else if (webURL.matches(".*" + compUrlItem + ".*")) {
                return true;
            } else if (webURL.matches(".*" + compUrlG + ".*")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends the stored key to the key-login API; keyvalueLoginListener handles the reply. The
     * request is tagged like the cart request, so volleyRequestCancel drops it too.
     */
    public void requestMobileAPIForKeyValueLogin() {

        //getFullUrl
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("LoginByKeyValue");

        String savedKeyValue = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("key_value", savedKeyValue);


        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, keyvalueLoginListener, null);
        request.setTag(this);

        QstyleVolleyManager.getVolleyRequestQueue().add(request);

    }

    /**
     * Writes the push registration ID into the page's mobile_device_token field; an empty ID skips
     * the injection.
     */
    private void setRegstrationIDForLogin() {

        String registration_id = DefaultDataManager.getInstance(getContext()).getPushMessageRegKey();

        if (!registration_id.equals("")) {

            String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", registration_id);
            mWebview.loadUrl(executeJs);
        }
    }

    /**
     * Reads SUCC_YN and KEY_VALUE under "d"; missing fields leave empty strings. The returned key
     * overwrites the stored one even when empty. Success needs a SUCC_YN other than "N" and a
     * non-empty key, so "Y" with an empty key still takes the logout path of removing cookies and
     * reloading the root.
     */
    private Response.Listener<JSONObject> keyvalueLoginListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            //parse data
            String keyValue = "";
            String successYN = "";

            try {
                successYN = response.getJSONObject("d").getString("SUCC_YN");
                keyValue = response.getJSONObject("d").getString("KEY_VALUE");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //resaving to login key
            PreferenceLoginManager.getInstance(getContext()).setLoginKeyValue(keyValue);

            if (successYN != null && !successYN.equalsIgnoreCase("N") && !keyValue.equals("")) {

                goMobileWebBrowserAppWithLogin();

            } else {
                //로그아웃
                removeCookieAll();
                refreshRootUrl();
            }

        }
    };

    /**
     * CookieSyncManager is created before CookieManager is used, and only session cookies are
     * removed. The calling thread then sleeps 500 ms before the stored key is cleared.
     */
    private void removeCookieAll() {
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PreferenceLoginManager.getInstance(getContext()).setLoginKeyValue("", false);
    }

    public boolean isShowLeftMemuButton() {
        return mIsShowLeftMemuButton;
    }

    /**
     * Measures the text with a Paint at size 14 and pads the width by half. Text measuring 80 px
     * becomes 120; a 100 px button leaves 90, which is less, so "Add All" becomes "Add\nAll".
     * Before layout the button width is 0, so any text with spaces gets split. The size is 14 in
     * both cases.
     */
    @SuppressWarnings("deprecation")
    public void setButtonTextWithMultiLineCheck(Button v, String text) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTypeface(v.getTypeface());
        textPaint.setTextSize(14);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = (int) (bounds.width() * 1.5);
        float textSize = 14;
        String replacedText = text;

        if ((v.getWidth() - 10) < width) {
            textSize = 14;
            replacedText = replacedText.replace(" ", "\n");
        }

        v.setTextSize(textSize);
        v.setText(replacedText);
    }

    public void setIsShowLeftMemuButton(boolean mIsShowLeftMemuButton) {
        this.mIsShowLeftMemuButton = mIsShowLeftMemuButton;
    }

    /**
     * Cancels every request tagged with this controller, covering both the cart count and
     * key-login requests.
     */
    public void volleyRequestCancel() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * WebView Top visivility change
     *
     * @param visible
     */
    public void setTopMenuVisivility(int visible) {
        if (mTopView != null) {
            mTopView.setVisibility(visible);
        }
    }

    public void setErrorView(NetworkErrorView v) {
        this.mErrorView = v;
    }

    public interface UrlChangedListerner {
        void onUrlChanged(String url);
    }

    /**
     * Receives values from scripts that excuteJavascriptForReturnValue and the related methods
     * inject, and dispatches them on the handler by function ID; unknown IDs are ignored.
     */
    public class CommonWebViewReturnBridge {

        @JavascriptInterface
        public void returnResult(final int functionID, final String result) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    switch (functionID) {
                        case GET_CONTENT_SIZE_FUNCTION:
                            try {
                                // Expects "width,height", for example "360,2400"; a missing or
                                // non-numeric part throws, and the catch hides the web view.
                                String[] results = result.split(",");
                                int windowWidth = Integer.parseInt(results[0]);
                                int documentHeight = Integer.parseInt(results[1]);
                                setWebViewSize(mWebview, windowWidth, documentHeight);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mWebview != null) {
                                    mWebview.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // The goods code is recorded for today's view and set as the current
                        // page's code on the hosting activity's option view.
                        case GET_GOODS_CODE_FUNCTION:
                            TodayViewDataManager.getInstance(getContext()).addGoodsCode(result);

                            if (getContext() instanceof ShoppingWebViewActivity) {
                                ((ShoppingWebViewActivity) getContext()).getOptionView().getOptionViewDataManager().setCurrentPageGoodsCode(result);
                            } else if (getContext() instanceof StyleWebViewActivity) {
                                ((StyleWebViewActivity) getContext()).getOptionView().getOptionViewDataManager().setCurrentPageGoodsCode(result);
                            }

                            break;
                        case GET_CATEGORY:
                            //웹페이지 정보 로딩 완료
                            if (getContext() instanceof ShoppingWebViewActivity) {
                                try {
                                    ((ShoppingWebViewActivity) getContext()).webDocumentReadyForCategory(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (getContext() instanceof StyleWebViewActivity) {
                                try {
                                    ((StyleWebViewActivity) getContext()).webDocumentReadyForCategory(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                        // Empty results are dropped, so an empty page list never overwrites the
                        // stored data or reaches the sync listener.
                        case GET_TODAYS_VIEW_GOODS_LIST:
                            if (!TextUtils.isEmpty(result)) {
                                TodayViewDataManager.getInstance(getContext()).putData(result);
                                if (mTodaysViewDataSyncListener != null) {
                                    mTodaysViewDataSyncListener.onReceived(result);
                                }
                            }
                            break;
                        // The returned login info is saved only while a login key is stored, so a
                        // page answer received after logout is not kept.
                        case GET_LOGIN_INFO:
                            String keyValue = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

                            if (!TextUtils.isEmpty(keyValue)) {

                                // Base64.DEFAULT inserts line breaks into longer output, and
                                // getBytes uses the platform default charset.
                                byte[] encodeByte = Base64.encode(result.getBytes(), Base64.DEFAULT);
                                String loginInfo = new String(encodeByte);
                                PreferenceLoginManager.getInstance(getContext()).setLoginInfoValue(loginInfo, true);
                            }
                            break;
                        // Only the exact result "moveTop" scrolls the web view back to its origin.
                        case MOVE_PAGE_TOP:
                            if (!TextUtils.isEmpty(result)) {
                                if (result.equals("moveTop")) {
                                    if (getWebview() != null) {
                                        getWebview().scrollTo(0, 0);
                                    }
                                }
                            }

                            break;
                    }
                }
            });
        }

        /**
         * Scales the height so the page fills the device width: a 1080 px screen and 360 x 2400
         * content give 1080 / 360 = 3.0, times 2400 = 7200 px. The division is in float, so a
         * width of 0 yields infinity, which the int cast turns into Integer.MAX_VALUE instead of
         * throwing.
         */
        private void setWebViewSize(WebView webview, int windowWidth, int documentHeight) throws Exception {
            int contentWidth = windowWidth;
            int contentHeight = documentHeight;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceWidth = displayMetrics.widthPixels;

            RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(deviceWidth, (int) ((float) deviceWidth / contentWidth * contentHeight));

            webview.setLayoutParams(layoutParameters);
        }
    }

    /**
     * Receives option panel data from the page and applies it to the option view of the current
     * activity, which is the child activity when one is registered.
     */
    public class OptionViewReturnBridge {
        //리턴 받은 결과값을 처리하는 함수.
        @JavascriptInterface
        public void returnResult(final int functionID, final String result) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    QLog.d("OptionView", "returnResult(" + functionID + ", " + result + ")");

                    Activity activity = getCurrentActivity();
                    OptionView optionView = null;

                    // Any context that is not ShoppingWebViewActivity is treated as
                    // StyleWebViewActivity for the cast.
                    if (getContext() instanceof ShoppingWebViewActivity) {
                        optionView = ((ShoppingWebViewActivity) activity).getOptionView();
                    } else {
                        optionView = ((StyleWebViewActivity) activity).getOptionView();
                    }

                    switch (functionID) {
                        // Option data is loaded and drawn only on the first drawing, so repeated
                        // requests do not rebuild a drawn view; the panel is shown when its isShow
                        // flag is set.
                        case GET_OPTION_INIT_DATA:
                            if (!TextUtils.isEmpty(result)) {
                                if (optionView.isFirstDrawing) {
                                    optionView.getOptionViewDataManager().setOptionViewData(result);
                                    optionView.setOptionView();
                                }
                                if (optionView.isShow) {
                                    if (getContext() instanceof ShoppingWebViewActivity) {
                                        ((ShoppingWebViewActivity) activity).showOptionView();
                                    } else {
                                        ((StyleWebViewActivity) activity).showOptionView();
                                    }
                                }
                            }
                            break;
                        //optionview 갯수 return
                        case GET_QTY_SELECTED_OPTION_INIT_DATA:
                            // Updates this activity's option view and also the child activity's,
                            // when that activity shows a goods detail page, so both screens show
                            // the same quantities.
                            if (!TextUtils.isEmpty(result)) {
                                if (getContext() instanceof ShoppingWebViewActivity) {
                                    ((ShoppingWebViewActivity) getContext()).getOptionView().getOptionViewDataManager().setQtySelectedOptionData(result);
                                    ((ShoppingWebViewActivity) getContext()).getOptionView().setQtyView();

                                    // The child activity is cast to the same type as this view's
                                    // context.
                                    ShoppingWebViewActivity tobActivity = (ShoppingWebViewActivity) CommApplication.getChildActivity();
                                    if (tobActivity != null && isGoodsDetailsWebView(tobActivity.getWebController().getWebview().getUrl())) {
                                        tobActivity.getOptionView().getOptionViewDataManager().setQtySelectedOptionData(result);
                                        tobActivity.getOptionView().setQtyView();
                                    }
                                } else if (getContext() instanceof StyleWebViewActivity) {
                                    ((StyleWebViewActivity) getContext()).getOptionView().getOptionViewDataManager().setQtySelectedOptionData(result);
                                    ((StyleWebViewActivity) getContext()).getOptionView().setQtyView();

                                    StyleWebViewActivity tobActivity = (StyleWebViewActivity) CommApplication.getChildActivity();
                                    if (tobActivity != null && isGoodsDetailsWebView(tobActivity.getWebController().getWebview().getUrl())) {
                                        tobActivity.getOptionView().getOptionViewDataManager().setQtySelectedOptionData(result);
                                        tobActivity.getOptionView().setQtyView();
                                    }
                                }
                            }
                            break;
                        // Forwards the quantity string to the option view; empty results are
                        // ignored.
                        case GET_CHECK_QTY:
                            if (!TextUtils.isEmpty(result)) {
                                optionView.setQtyCurrentCount(result);
                            }
                            break;
                    }
                }
            });
        }

        /**
         * Same dispatch as returnResult for results the page reports as booleans.
         */
        @JavascriptInterface
        public void returnResultForBool(final int functionID, final boolean result) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    QLog.d("OptionView", "returnResultForBool(" + functionID + ", " + result + ")");
                    Activity activity = getCurrentActivity();
                    OptionView optionView = null;

                    if (getContext() instanceof ShoppingWebViewActivity) {
                        optionView = ((ShoppingWebViewActivity) activity).getOptionView();
                    } else {
                        optionView = ((StyleWebViewActivity) activity).getOptionView();
                    }

                    switch (functionID) {
                        case GET_ADD_MULTI_OPTION:
                            // After a successful multi-option add, the view resets, confirms with
                            // a toast and asks the page again for the selected-quantity data,
                            // which returns under GET_QTY_SELECTED_OPTION_INIT_DATA.
                            if (result) {
                                optionView.resetView();
                                optionView.showConfirmToast();
                                excuteJavascriptForReturnValue(GET_QTY_SELECTED_OPTION_INIT_DATA, "Common.GetInitData()", "sytador_return_option", "returnResult");
                            }
                            break;

                        // Option and inventory checks both go to the same check listener with the
                        // boolean, and nothing happens when no listener is set.
                        case GET_CHECK_OPTION:
                            if (optionView.getOptionCheckListener() != null) {
                                optionView.getOptionCheckListener().checkResult(result);
                            }
                            break;
                        case GET_CHECK_INVENTORY:
                            if (optionView.getOptionCheckListener() != null) {
                                optionView.getOptionCheckListener().checkResult(result);
                            }
                            break;
                    }
                }
            });
        }
    }


}
