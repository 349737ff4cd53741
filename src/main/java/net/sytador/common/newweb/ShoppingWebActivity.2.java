package net.sytador.common.newweb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;

import org.apache.http.util.EncodingUtils;

/**
 * This is the shopping web screen. It hides and shows the header and bottom bar while the page
 * scrolls, resizes the refresh layout to match, and routes JavaScript dialogs and console errors.
 */
public class ShoppingWebActivity extends CommWebBaseActivity implements SearchSideMenuListener, RefererRecordable, QLocationManager.OnLocationManagerEventListener, PageWritable {
    private SpeechPopup speechPopup;

    private ObservableWebView mWebView;
    private SwipeLayoutView mRefreshLayout;
    protected BottomNavigationView mBottomView;
    protected CommWebHeaderView mTopView;
    private OptionDrawer mOptionDrawerView;
    private MiniOptionControlButton mMiniOptionBtn;
    private boolean mOptionDrawerVisible = false;

    //Header 숨김 기능 ON/OFF
    private boolean isHeaderHiddenEnable = true;
    private boolean isNavigationPayType = false;
    private HideShowScrollController mViewController;

    private String uncaughtScriptError;

    private HashMap<String, Integer> mRightListTypeButtonIconMap;

    private ImageButton mScrollTopBtn;

    private SideDrawerLayout mDrawerLayout;
    private QooWebChromeClient chromeClient;

    //Q스타일 섹션 전용
    private boolean isQStyleBrandClub = false;

    /**
     * This is the full web area height used when the bars are hidden. The bar heights are
     * subtracted from it when they are shown.
     */
    private int mWebHeight = 0;

    /**
     * This maps list view type names to the icons for the right-hand button.
     */
    private void initIcons() {
        mRightListTypeButtonIconMap = new HashMap<>();
        mRightListTypeButtonIconMap.put("list", R.drawable.viewtype_list);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.viewtype_thum);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.viewtype_big);
    }

    private void initWebSettings() {
        // The stored script error is cleared on each setup.
        uncaughtScriptError = "";
        if (isQStyleBrandClub) {
            mWebView = (ObservableWebView) findViewById(R.id.qstyle_brand_web_view);
        } else {
            mWebView = (ObservableWebView) findViewById(R.id.webview);

        }

        setWebView(mWebView, getWebHeaderInfoData(getApplicationContext()), AppInitializer.sApplicationInfo);

        setWebViewDebugingEnabled(DefaultDataManager.getInstance(getApplicationContext()).isWebViewDebugEnabled());

        // The default cache mode is set first. Only developer mode with the no-cache flag switches
        // it to LOAD_NO_CACHE.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (DefaultDataManager.getInstance(getApplicationContext()).isDeveloperMode()) {
            if (DefaultDataManager.getInstance(getApplicationContext()).isWebViewNoCacheMode()) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }

        chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Context context = null;
                Activity activity = ShoppingWebActivity.this;
                // The current child activity is preferred as the dialog owner so the alert shows
                // on the window the user is looking at. This activity is used only when there is
                // no child activity.
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                } else {
                    context = activity;
                }

                final Context tempContext = context;
                try {
                    // 넘어온 Context 대상으로 AlertDialog 생성
                    new AlertDialog.Builder(tempContext)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Confirming in the dismiss listener unblocks the page's
                                    // alert() whether the user taps OK or dismisses the dialog
                                    // another way. If the JsResult is never resolved, the script
                                    // stays paused.
                                    result.confirm();
                                }
                            })
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException badTokenException) {
                    badTokenException.printStackTrace();

                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", 6,
                                "WebErrorReporter : BadTokenException",
                                WebErrorReport.getDetailMsg(view.getContext(), 0, "BadTokenException : message = " + message, url) +
                                        "\n" + badTokenException.getLocalizedMessage(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView the alert was handled here, so it shows no
                // dialog of its own.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                try {
                    Context context = null;
                    Activity activity = ShoppingWebActivity.this;
                    if (CommApplication.getChildActivity() != null) {
                        context = CommApplication.getChildActivity();
                    } else {
                        context = activity;
                    }

                    final Context tempContext = context;
                    new AlertDialog.Builder(tempContext)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> result.confirm())
                            .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> result.cancel())
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException badTokenException) {
                    badTokenException.printStackTrace();

                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", 6,
                                "WebErrorReporter2 : BadTokenException",
                                WebErrorReport.getDetailMsg(view.getContext(), 0, "BadTokenException : message = " + message, url) +
                                        "\n" + badTokenException.getLocalizedMessage(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (WebErrorReport.checkScriptError(getApplicationContext())) {
                    String errorText = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(errorText)) {
                        // Only the most recent matching console error is kept. Earlier ones are
                        // overwritten.
                        uncaughtScriptError = errorText;
                        // The counter is shared application-wide and is not reset here. From the
                        // third counted error on, every further one sends the page HTML again.
                        CommApplication.sScriptUncaughtErrorCount += 1;

                        if (CommApplication.sScriptUncaughtErrorCount >= 3) {
                            // This hands the page's HTML to the app through the
                            // window.sytador.getHtml bridge.
                            evaluateJavascript("javascript:" +
                                    "window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        };
        // mTopView must already be set before this method runs, because its progress view is wired
        // to the chrome client.
        chromeClient.setProgressBar(mTopView.getProgressView());
        setWebChromeClient(chromeClient);

        setCustomUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
    }

    private void initLoadUrl() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB) && getApplicationContext() instanceof CartActivity) {
            // The POST body is "AppUrl=" plus the app scheme plus "://kcppay".
            byte[] postParam = EncodingUtils.getBytes("AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay", "BASE64");
            webviewPostUrl(mLoadUrl, postParam);
        } else {
            // History is cleared so back navigation cannot return to the page shown before this
            // load.
            webviewLoadUrlWithClearHistory(mLoadUrl);
        }
    }

    private void changeWebViewContentsHeight(int height) {
        ViewGroup.LayoutParams refreshParams = mRefreshLayout.getLayoutParams();
        // The layout is only reapplied when the height actually changes. Scroll passing is
        // activated before the resize.
        if (refreshParams.height != height) {
            mViewController.activatePassScroll();
            refreshParams.height = height;
            mRefreshLayout.setLayoutParams(refreshParams);
        }
    }

    private int mHeaderHeight;
    /**
     * This expects mWebView, mTopView, mBottomView, mRefreshLayout and mLoadUrl to be set already.
     */
    private void initViewController() {
        mHeaderHeight = AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub);

        mViewController = new HideShowScrollController(mWebView, mTopView, mBottomView);
        mViewController.addHeaderOptionView(mMiniOptionBtn);
        mViewController.addBottomOptionView(mOptionDrawerView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mViewController.setEnableLastShow(false);
        mViewController.setWebState(true);
        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onTranslateBottom(float translateY) {
                //DO NOTHING
            }

            @Override
            public void onTranslateHeader(float translateY) {
                // The refresh layout follows the header so it always sits right below it. With a
                // header of 150 and translateY -50, the layout moves to 100; with the header fully
                // hidden at -150 it is at 0.
                float refreshTranslateY = mHeaderHeight + translateY;
                ViewHelper.setTranslationY(mRefreshLayout, refreshTranslateY);
            }

            @Override
            public void onAnimBottom(float translateY) {
                if (translateY == 0) {
                    //최하단에서 mHeaderHeight + mBottomView Height 만큼 내려갔을 때와 중간에 내려갔을 때 차이 확인.
                    int webHeight = mViewController.isReachedBottom() ? mWebHeight : mWebHeight - (mHeaderHeight + mBottomView.getHeight());
                    changeWebViewContentsHeight(webHeight);
                } else {
                    changeWebViewContentsHeight(mWebHeight);
                }
            }

            @Override
            public void onAnimHeader(float translateY) {
                if (translateY == 0) {
                    int headerAnimationDuration = 200;
                    // Any running animation is cancelled first so two translations of the refresh
                    // layout do not fight.
                    ViewPropertyAnimator.animate(mRefreshLayout).cancel();
                    ViewPropertyAnimator.animate(mRefreshLayout).translationY(mHeaderHeight)
                            .setDuration(headerAnimationDuration).start();
                } else {
                    int headerAnimationDuration = 200;
                    ViewPropertyAnimator.animate(mRefreshLayout).cancel();
                    ViewPropertyAnimator.animate(mRefreshLayout).translationY(0)
                            .setDuration(headerAnimationDuration).start();
                }
            }

            @Override
            public void onScrollFinished(boolean isScrolled) {
                // if no more scroll, check option drawer visibility
                if (isScrolled || mOptionDrawerView == null) {
                    return;
                }

                if (mOptionDrawerView.getVisibility() != View.VISIBLE && mOptionDrawerVisible) {
                    mOptionDrawerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // This is the same as dragging || firstScroll.
                if (dragging || (firstScroll && !dragging)) {
                    if (mViewController.isHeaderShowing() && mViewController.isBottomShowing()) {
                        // The size is only corrected when the current height does not match the
                        // space left between the visible header and bottom bar.
                        if (mRefreshLayout.getHeight() != mDrawerLayout.getHeight() - (mHeaderHeight + mBottomView.getHeight())) {
                            changeWebViewContentsHeight(mWebHeight - (mHeaderHeight + mBottomView.getHeight()));
                        }
                    } else {
                        if (mRefreshLayout.getHeight() != mDrawerLayout.getHeight()) {
                            changeWebViewContentsHeight(mWebHeight);
                        }
                    }
                }

                // This is true only for scrollY below -10, that is, upward movement of more than
                // 10 pixels.
                if (Math.abs(scrollY) > 10 && !(scrollY > 0) && mOptionDrawerVisible) {
                    mOptionDrawerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDownMotionEvent() {
                //DO NOTHING
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // At the bottom of a page that is not at its top, the header is hidden and the
                // bottom bar is shown when the finger lifts.
                if (!mViewController.isReachedTop() && mViewController.isReachedBottom()) {
                    int headerAnimationDuration = 200;
                    int bottomAnimationDuration = 200;
                    if (ViewHelper.getTranslationY(mRefreshLayout) != -mHeaderHeight) {
                        ViewPropertyAnimator.animate(mRefreshLayout).translationY(-mHeaderHeight)
                                .setDuration(headerAnimationDuration).start();
                    }
                    if (ViewHelper.getTranslationY(mTopView) != -mHeaderHeight) {
                        ViewPropertyAnimator.animate(mTopView).translationY(-mHeaderHeight)
                                .setDuration(headerAnimationDuration).start();
                    }
                    if (ViewHelper.getTranslationY(mBottomView) != 0) {
                        ViewPropertyAnimator.animate(mBottomView).translationY(0)
                                .setDuration(bottomAnimationDuration).start();
                    }
                }

                if (mOptionDrawerVisible) {
                    mOptionDrawerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollEnded() {
                if (mViewController.isEnable()) {
                    changeWebViewContentsHeight(mWebHeight);

                    // After 500 ms the position is checked again. Nothing moves if the user has
                    // started dragging in the meantime.
                    mRefreshLayout.postDelayed(() -> {
                        if (!mViewController.isReachedTop() && mViewController.isReachedBottom() &&
                                !mViewController.isDragging()) {
                            int bottomAnimationDuration = 200;
                            int headerAnimationDuration = 200;

                            // 최하단이라면 최상단 헤더/탭부는 가린다.
                            if (ViewHelper.getTranslationY(mRefreshLayout) != -mHeaderHeight) {
                                ViewPropertyAnimator.animate(mRefreshLayout).translationY(-mBottomView.getHeight())
                                        .setDuration(headerAnimationDuration).start();
                            }
                            if (ViewHelper.getTranslationY(mTopView) != -mHeaderHeight) {
                                ViewPropertyAnimator.animate(mTopView).translationY(-mHeaderHeight)
                                        .setDuration(headerAnimationDuration).start();
                            }
                            if (ViewHelper.getTranslationY(mBottomView) != 0) {
                                ViewPropertyAnimator.animate(mBottomView).translationY(0)
                                        .setDuration(bottomAnimationDuration).start();
                            }
                        }
                    }, 500);
                }
            }
        });
        // This uses the same arguments as mHeaderHeight, so the controller and this listener agree
        // on the header height.
        mViewController.setHeaderHeight(AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub));
        // The controller starts disabled. checkWebContentsHeight turns it on only for long enough
        // pages.
        mViewController.setEnable(false);
        // The WebView's scroll callbacks go to the controller, which drives the listener above.
        mWebView.setScrollViewCallbacks(mViewController);
    }

    private void checkWebContentsHeight() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRefreshLayout.getLayoutParams();
        // Pay-type navigation never hides the header. Only a top margin is reserved and no bottom
        // margin.
        if (isNavigationPayType) {
            mViewController.setEnable(false);
            params.setMargins(0, AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub), 0, 0);
        } else if (isHeaderHiddenEnable) {
            // Hiding is allowed only when the content is at least twice the drawer height. For
            // example, a 1600 drawer needs a scroll range of 3200.
            if (mWebView.getComputeVerticalScrollRange() >= mDrawerLayout.getHeight() * 2) {
                if (mViewController.isHeaderShowing()) {
                    ViewHelper.setTranslationY(mRefreshLayout, mHeaderHeight);
                }
                // Margins are zero here because the header offset is handled by translation, not
                // by layout.
                params.setMargins(0, 0, 0, 0);
                mViewController.setEnable(true);
            } else {
                ViewHelper.setTranslationY(mRefreshLayout, 0);
                // Short pages get fixed space for the header and bottom bar, with no translation.
                params.setMargins(0, AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub), 0, AppUtils.getBottomHeight(getApplicationContext()));
                mViewController.setEnable(false);
            }
        } else {
            ViewHelper.setTranslationY(mRefreshLayout, 0);
            params.setMargins(0, AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub), 0, AppUtils.getBottomHeight(getApplicationContext()));
            mViewController.setEnable(false);
            // With hiding switched off, both bars are forced back into view without notifying the
            // listener.
            mViewController.showHeaderWithoutListener();
            mViewController.showBottomWithoutListener();
        }
        mRefreshLayout.setLayoutParams(params);
    }

    private void setTodaysViewVisibility(String url) {
        if (TextUtils.isEmpty(url)) return;
    }

    private void setOptionViewVisibility(String url) {
        // The option view stays only on goods-detail pages; any other URL hides it.
        if (!isGoodsDetailsWebView(url) && !isGoodsDetailWebURL(url)) {
            hideOptionView();
        }
    }

    public void startOverlayWindow() {
        // The speech overlay exists only in the QStyle package.
        if (!AppUtils.isQStylePackage(getApplicationContext())) {
            return;
        }

        if (PermissionUtils.alertPermissionCheck(this)) {
            mTopView.setSpeechBtnVisibility(View.VISIBLE);
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);
            if (speechPopup != null) {
                // The popup is moved far off-screen at -9999, -9999 instead of being dismissed.
                speechPopup.setDefaultXYPosition(-9999, -9999);
            }
        } else {
            if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
                PreferenceUtils.getInstance(this).setSpeechPopup(false);
                // The popup is not rebuilt while one is already showing.
                if (speechPopup != null && speechPopup.isShowing())
                    return;

                initSpeechPopup();
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                speechPopup.showSpeechPopup(DefaultDataManager.getInstance(
                        getApplicationContext()).getLanguageType(), rect, AppUtils.dipToPx(this, 125), () -> {
                    // This returns true after requesting RECORD_AUDIO with request code 105. It
                    // returns false when the permission is already granted.
                    if (!PermissionUtils.permissionCheck(ShoppingWebActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtils.requestPermission(ShoppingWebActivity.this, 105,
                                Manifest.permission.RECORD_AUDIO);
                        return true;
                    }
                    return false;
                }, (state, keyword) -> {
                    if (state == SpeechConstant.STATE.SUCCESS) {
                        // On a successful recognition, the keyword is saved and the QStyle search
                        // page opens with it as the k parameter.
                        PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword.trim());
                        UriHelper uriHelper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                        uriHelper.addParameter("k", keyword, true);
                        String qookaQueryUrl = uriHelper.getUri().toString();
                        AppUtils.startActivityWithUrl(ShoppingWebActivity.this, qookaQueryUrl);
                    }
                });
            }
        }
    }

    private void initSpeechPopup() {
        //speechPopup null 인 경우만 새로 만든다
        if (speechPopup == null) {
            // The popup is created once and reused on later calls.
            speechPopup = SpeechPopup.getInstance(this, () -> {
                //즉시 꺼질때
                EventBusPostHelper.postEvent("speech_off");
            });
        }
    }
}
