package net.sytador.common.newweb;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BrandClubInfo;
import net.sytador.common.jsonentity.LiveCastInfoList;
import net.sytador.common.shopping.main.BrandClubTabListener;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.WeixinUtil;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.BrandClubInfoView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.LiveCastFloatingView;
import net.sytador.common.views.RoundImageView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechEventListener;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.speechtotext.SpeechToTextDialog;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {
    protected CommWebHeaderView mTopView;

    protected BottomNavigationView mBottomView;

    // 브랜드 클럽
    private NestedScrollView mBrandClubScrollView;
    private BrandClubTabListener mBrandClubListener;
    private CoordinatorLayout mQstyleBrandClubRootLayout;
    private BrandClubInfoView mBrandClubInfoView;
    private ImageView mBrandClubLogo;
    private RelativeLayout mBrandClubLogoLayout;
    private RoundImageView mBrandClubFloatingView;
    private TabLayout mBrandClubTab;
    private AppBarLayout mBrandClubAppBar;
    private SwipeLayoutView mBrandClubRefreshView;

    // 라이브 캐스트
    private LiveCastFloatingView mLiveCastView;

    public void scrollToTop(String tabUrlStr) {
        ArrayList<String> mTargetUrls = new ArrayList<>();
        mTargetUrls.add(tabUrlStr);

        UriChecker mCurrentUrl = new UriChecker(mLoadUrl);
        if (mCurrentUrl.hasTargetPatternPath(mTargetUrls)) {
            webviewMoveToScrollTop();
        }
    }

    // 음성 검색
    private SpeechPopup speechPopup;
    private String mSpeechToTextFunction;

    private SwipeLayoutView mRefreshLayout;

    private String brandClubInfoJson = "";
    private boolean isQStyleBrandClub = false;
    private boolean isNavigationPayType = false;

    private SupportLive10InstallDialog supportLive10InstallDialog;

    // 음성 검색
    private void speechToText() {
        if (!TextUtils.isEmpty(mSpeechToTextFunction)) {
            if (PermissionUtils.permissionCheck(ShoppingWebActivity.this, "android.permission.RECORD_AUDIO")) {
                SpeechToTextDialog dialog = new SpeechToTextDialog(ShoppingWebActivity.this, DefaultDataManager.getInstance(getApplicationContext()).getLanguageType());
                dialog.setSpeechEventListener(new SpeechEventListener() {

                    @Override
                    public void onResult(SpeechConstant.STATE state, String resultStr) {
                        if (state != null && state == SpeechConstant.STATE.SUCCESS) {
                            evaluateJavascript("javascript:if(window." + mSpeechToTextFunction + ")" + mSpeechToTextFunction + "({\"return_value\":" + new Gson().toJson(String.valueOf(resultStr)) + ", \"return_code\":\"" + 0 + "\"});");
                        } else {
                            evaluateJavascript("javascript:if(window." + mSpeechToTextFunction + ")" + mSpeechToTextFunction + "({\"return_value\":\"\", \"return_code\":\"" + -1 + "\"});");
                        }
                    }
                });
                dialog.show();
            } else {
                PermissionUtils.requestPermission(this, 105, "android.permission.RECORD_AUDIO");
                evaluateJavascript("javascript:if(window." + mSpeechToTextFunction + ")" + mSpeechToTextFunction + "({\"return_value\":\"\", \"return_code\":\"" + -2 + "\"});");
            }

        }
    }

    private void executeJsonStringCallback(final String msg, final String functionName) {
        runOnUiThread(() -> evaluateJavascript(String.format("javascript:if(window.%s)%s(%s);", functionName, functionName, new Gson().toJson(String.valueOf(msg)))));
    }

    private void executeGetShipToInfo() {
        runOnUiThread(() -> evaluateJavascriptForReturnValue(201,
                "(window.MobileAppCall && MobileAppCall.GetShipToInfo) ? window.MobileAppCall.GetShipToInfo() : null"));
    }

    // 회원 로그인 화면 및 톡톡 로그인 화면 노출 여부 전달
    private String addEnableAppLoginParameter(UriHelper mUriHelper) {
        if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.shopping.sg") || AppUtils.isInstalledApplication(getApplicationContext(), "com.m18.mobile.android")) {
            mUriHelper.addParameter("enableQoo10AppLogin", "Y", true);
        } else {
            mUriHelper.addParameter("enableQoo10AppLogin", "N", true);
        }

        if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
            mUriHelper.addParameter("enableQtalkLogin", "Y", true);
        } else {
            mUriHelper.addParameter("enableQtalkLogin", "N", true);
        }

        return mUriHelper.getUri().toString();
    }

    @Override
    public void startPDFFileViewer(String assetsFileName) {
        AppUtils.startPDFFileViewer(this, assetsFileName);
    }

    @Override
    public void onChangedLanguage() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedShipTo() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onLogout() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void isWXAppInstalled(String callback) {
        boolean registered = WeixinUtil.regToWx(this);
        if (!TextUtils.isEmpty(callback)) {
            evaluateJavascript(String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, registered ? "Y" : "N"));
        }
    }

    //region BrandClub

    /*
     * QStyle Brand Club Page Controller
     */
    private void checkBrandClub() {
        if (!"null".equalsIgnoreCase(brandClubInfoJson)) {
            brandClubInfoJson = getIntent().getStringExtra("brand_club_info");
        }
        if (TextUtils.isEmpty(brandClubInfoJson) || "null".equalsIgnoreCase(brandClubInfoJson)) {
            isQStyleBrandClub = false;
            setVisibleBrandClub(false);
            initWebSettings();
            initViewController();
        } else {
            isQStyleBrandClub = true;

            Toolbar toolBar = findViewById(R.id.brand_club_tool_bar);
            setSupportActionBar(toolBar);

            initWidgets();
            initWebSettings();
            initViewController();
            initBrandClub(new Gson().fromJson(brandClubInfoJson, BrandClubInfo.class), mLoadUrl);
        }
    }

    private void initBrandClub(final BrandClubInfo entity, String loadUrl) {
        mBrandClubInfoView.bind(entity);
        setVisibleBrandClub(true);
        Qoo10ImageLoader.getInstance().displayImage(entity.getBrandLogo(), mBrandClubLogo);
        mBrandClubLogo.setOnClickListener(v -> AppUtils.startActivityWithUrl(ShoppingWebActivity.this, entity.getBrandUrl()));
        mBrandClubFloatingView.setOnClickListener(v -> {
            if (!AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
                if (supportLive10InstallDialog == null)
                    supportLive10InstallDialog = new SupportLive10InstallDialog(this, R.layout.support_live10_install_dialog);
                supportLive10InstallDialog.show();
            } else {
                String currentUrl = mLoadUrl;
                if (mCurrentUrl != null && !mCurrentUrl.isEmpty())
                    currentUrl = mCurrentUrl;

                if (currentUrl.contains("/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx")) {
                    String url = "qtalk://sendTweet";
                    AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);

                } else if (currentUrl.contains("/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx")) {
                    String url = "qtalk://livecast";
                    AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);

                } else if (currentUrl.contains("/gmkt.inc/Mobile/QStyle/BrandClub/Story.aspx")) {
                    String url = "qtalk://run?url=/gmkt.inc/Mobile/Live/Story/Compose.aspx";
                    AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);
                }
            }
        });

        if ("Y".equalsIgnoreCase(entity.getOwnerYN())) { // 브랜드 클럽 오너일때만 노출
            mBrandClubFloatingView.setVisibility(View.VISIBLE);
        } else {
            mBrandClubFloatingView.setVisibility(View.GONE);
        }

        mBrandClubListener = tabUrl -> {
            webviewStopLoading();
            webviewLoadUrl(tabUrl);
        };

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mBrandClubRefreshView.setColorSchemeColors(getResources().getColor(R.color.qstl_progress_color));
        } else {
            mBrandClubRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        }

        mBrandClubRefreshView.setOnRefreshListener(() -> {
            webviewReload();

            mBrandClubRefreshView.postDelayed(() -> {
                mBrandClubRefreshView.setRefreshing(false);

                scrollToTopBrandClub();
            }, 500);
        });

        mBrandClubTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() != null) {
                    String tabUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + tab.getTag().toString();
                    UriHelper mUri = new UriHelper(tabUrl);
                    mUri.addParameter("brand_no", entity.getBrandNo(), true);

                    if (mBrandClubListener != null)
                        mBrandClubListener.tabSelected(mUri.getUri().toString());

                    scrollToTopBrandClub();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        initBrandClubTab(loadUrl);
    }

    private void scrollToTopBrandClub() {
        if (mBrandClubScrollView != null) {
            mBrandClubScrollView.scrollTo(0, 0);
        }

        if (mBrandClubAppBar != null) {
            mBrandClubAppBar.setExpanded(true, false);

            mBrandClubLogoLayout.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(0).start();
            mBottomView.animate().translationY(0).setDuration(0).start();

            ViewGroup.LayoutParams params = mBrandClubTab.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (64 * getResources().getDisplayMetrics().density);
            mBrandClubTab.setLayoutParams(params);
        }
    }

    private void initBrandClubTab(String url) {
        UriChecker mUri = new UriChecker(url);

        mBrandClubTab.removeAllTabs();
        mBrandClubTab.addTab(mBrandClubTab.newTab().setText(R.string.brand_club_story).setTag("/gmkt.inc/Mobile/QStyle/BrandClub/Story.aspx"), mUri.hasTargetPath("/gmkt.inc/Mobile/QStyle/BrandClub/Story.aspx"));
        mBrandClubTab.addTab(mBrandClubTab.newTab().setText(R.string.brand_club_rundway).setTag("/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx"), mUri.hasTargetPath("/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx"));
        mBrandClubTab.addTab(mBrandClubTab.newTab().setText(R.string.brand_club_tweet).setTag("/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx"), mUri.hasTargetPath("/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx"));
    }

    public void selectBrandClubTab(UriChecker uri) {
        for (int i = 0; i < mBrandClubTab.getTabCount(); i++) {
            TabLayout.Tab tab = mBrandClubTab.getTabAt(i);
            if (tab != null) {
                String tabUrl = (String) tab.getTag();
                if (uri.hasTargetPath(tabUrl)) {
                    mBrandClubTab.selectTab(tab);
                    break;
                }
            }
        }
    }

    private void setVisibleBrandClub(boolean visible) {
        if (visible) {
            mRefreshLayout.setVisibility(View.GONE);
            mTopView.setVisibility(View.GONE);
            findViewById(com.m18.mobile.android.R.id.bottom_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.qstyle_brand_bottom_layout).setVisibility(View.VISIBLE);
            mQstyleBrandClubRootLayout.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mTopView.setVisibility(View.VISIBLE);
            if (!isNavigationPayType)
                findViewById(com.m18.mobile.android.R.id.bottom_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.qstyle_brand_bottom_layout).setVisibility(View.GONE);
            mQstyleBrandClubRootLayout.setVisibility(View.GONE);
        }
    }

    //endregion

    private boolean isQStyleSearchPage(String url) {
        UriChecker mUri = new UriChecker(url);
        return mUri.hasTargetPath("/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
    }

    private boolean isQStyleImageSearchPage(String url) {
        UriChecker mUri = new UriChecker(url);
        return mUri.hasTargetPath("/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx");
    }

    private boolean isQStyleCategory(String url) {
        //Pattern 정의
        Pattern pattern = Pattern.compile("(http|https):\\/\\/.*\\.qoo10\\.(sg|com|in)\\/gmkt\\.inc\\/mobile\\/qstyle\\/qstylecategory\\.aspx\\?.*g=([1-9]\\d*).*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    public boolean isGoodsDetailPage() {
        return isGoodsDetailsWebView(mLoadUrl) || isGoodsDetailWebURL(mLoadUrl);
    }

    /*
     * Live Cast
     */
    private void enableLiveCast(boolean isVisible) {
        if (isVisible)
            mLiveCastView.setVisibility(true);
        else
            mLiveCastView.setVisibility(false);
    }

    private void loadLiveCast(String ctgCode) {
        if (!TextUtils.isEmpty(ctgCode)) {
            String url = VolleyRequestHelper.getOpenAPIFullUrl("GetQStyle20AppOnAirLiveCastList_570");

            CommJsonObject commJsonObject = new CommJsonObject();
            commJsonObject.insert("ctg_code", ctgCode);

            GsonRequest<LiveCastInfoList> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(LiveCastInfoList.class, url, commJsonObject, new GsonResponseListener<LiveCastInfoList>(this) {

                @Override
                public void onResult(LiveCastInfoList liveCastInfoList) {
                    if (liveCastInfoList != null && liveCastInfoList.size() > 0) {
                        mLiveCastView.setLiveCastData(liveCastInfoList);
                        enableLiveCast(true);
                    } else {
                        enableLiveCast(false);
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    enableLiveCast(false);
                }
            });
            gsonRequest.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
        }
    }

    public void onEvent(QshoppingEventObj eventObj) {
        if (eventObj.getmEventMethodName().equalsIgnoreCase("speech_off")) {
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);
            if (speechPopup != null) {
                speechPopup.setDefaultXYPosition(-9999, -9999);
            }
            if (speechPopup != null) {
                speechPopup.onStop();
            }
            if (mTopView != null) {
                mTopView.setSpeechBtnVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void addFoodBasketCnt(int addCnt) {

    }

    @Override
    public void resetFoodBasketCnt(int resultCode) {

    }

    @Override
    public void onRegisterComplete(String result) {

    }

    @Override
    public void changeWebSettingsForKcp(boolean isKcp) {

    }

    @Override
    public void canOpenScanner(String methodName) {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String orderNo) {

    }

    @Override
    public void onSignInComplete(String result) {

    }

    @Override
    public void print(String orderNo) {

    }

    @Override
    public void searchKeyword(String kwd) {

    }

    @Override
    public void mobilePrint(String orderNo) {

    }

    @Override
    public void scanCreditCardInfo(String callbackFuncName) {

    }

    @Override
    public void changeUserAgent(String modelName, String osVersion, String imei) {

    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void applySetting(String isAds, String isAdsDatas, String isPush, String isPushSound) {

    }

    @Override
    public void initiateSamsungPassAuthService(String callback) {

    }

    @Override
    public void checkEnableSamsungPass(String callback) {

    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchInfo) {
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void goHome() {
    }

    @Override
    public void logout() {

    }

    @Override
    public void sendCriteoProductInfo(String productSaleNo, double price) {

    }

    @Override
    public void sendCriteoTransactionInfo(String orderNo, String productInfo) {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String transactionId) {

    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String productInfo, String currencyCode) {

    }

    @Override
    public void sendPurchaseInfoToTune(String orderInfo) {

    }

    @Override
    public void sendRedeemResultByNFC(String isSuccess, String qCard, String redeemCode) {

    }

    @Override
    public void setIsAbleRefresh(boolean isable) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void openTab(String url, String title) {

    }

    @Override
    public void addTodaysViewSpecial(String sGd) {

    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void showTodaysButton(boolean isShow, int todaysCnt) {

    }

    @Override
    public void showTodaysButton(boolean isShow) {

    }

    @Override
    public void openPopup(String url, String option, String frameId) {

    }

    @Override
    public void setLocationRequestSettings(String requestMode, String intervalSec, String minDistanceM) {
    }

    @Override
    public void setEnablePageScroll(String isEnable) {
    }

    @Override
    public void initLiveTalkType(String type) {
    }

    @Override
    public void openDeliveryConfirmPage(String orderNo) {
    }
}
