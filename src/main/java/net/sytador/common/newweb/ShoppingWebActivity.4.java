package net.sytador.common.newweb;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.facebook.LoginCompleteListener;
import net.sytador.common.jsonentity.NETsPayInfoData;
import net.sytador.common.jsonentity.NETsPayResultData;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.UriChecker;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {

    protected BottomNavigationView mBottomView;
    protected CommWebHeaderView mTopView;

    private HashMap<String, String> mRightListTypeMap;

    private NetworkErrorView mErrorView;
    private CoordinatorLayout mQstyleBrandClubRootLayout;
    private MiniOptionControlButton mMiniOptionBtn;
    private OptionDrawer mOptionDrawerView;
    private ObservableWebView mWebView;

    private FacebookLogin fbLogin;
    private GoogleLogin googleLogin;

    @Override
    public void googleLogin() {
        if (googleLogin == null) {
            googleLogin = new GoogleLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendGoogleLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }
        googleLogin.signIn();

        keepWebViewTimer(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Floating Button 관련
        if (requestCode == 9999) {
            startOverlayWindow();
        }

        if (requestCode == 32) {
            if (data != null) {
                boolean status = data.getBooleanExtra("com.nets.enets.view.extra.TXN_STATUS", false);
                NETsPayResultData resultData = new NETsPayResultData();
                if (status) {
                    resultData.setStatus("Y");
                    resultData.setErrorCode("00");
                } else {
                    String errorCode = data.getStringExtra("com.nets.enets.view.extra.ERROR_CODE");
                    resultData.setStatus("N");
                    resultData.setErrorCode(errorCode);
                }

                if (!TextUtils.isEmpty(mNetsPayCallback)) {
                    String json = new Gson().toJson(resultData);

                    evaluateJavascript(String.format("javascript:if(window.%s) window.%s('%s');", mNetsPayCallback, mNetsPayCallback, json));
                }
            }
        } else if (requestCode == 9001) {
            if (googleLogin != null) {
                googleLogin.onActivityResult(data);
            }
        } else {
            if (fbLogin != null) {
                fbLogin.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (data == null) return;

        if (resultCode == Activity.RESULT_OK) {
            // 검색어 입력 Activity
            if (requestCode == 99) {
                Bundle bundle = data.getExtras();
                String searchWord = bundle.getString("keyword");
                String sectionSearchInfo = bundle.getString("sectionSearchInfo");

                if (!TextUtils.isEmpty(searchWord)) {
                    PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");

                    Intent intent = new Intent(this, SearchTotalActivity.class);
                    intent.putExtra("keyword", searchWord);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(sectionSearchInfo)) {
                    String referer = DealPageUtil.getRefererPageNoByUrl(webviewGetUrl());
                    PreferenceManager.getInstance(getApplicationContext()).setTrackingData(referer, "");

                    Intent intent = new Intent(this, SectionResultActivity.class);
                    intent.putExtra("sectionSearchInfo", sectionSearchInfo);
                    startActivity(intent);
                }
            } else if (requestCode == 49) {
                // Image Upload
                String callbackFunction = data.getStringExtra("callBack");
                String callbackData = data.getStringExtra("jsonData");

                // Call Back to Web
                executeImageUploadCallback(callbackFunction, callbackData);
            }
        }
    }

    private String mNetsPayCallback = "";

    @Override
    public void requestNETSPayInApp(String jsonData) {
        executeNETsPayInApp(jsonData);
    }

    private void executeNETsPayInApp(String jsonData) {
        if (DefaultDataManager.getInstance(this).getServiceNationType(this) != ServiceNationType.SG) return;

        if (TextUtils.isEmpty(jsonData)) return;

        if (isInstalledApp("com.nets.netspay")) {
            NETsPayInfoData netsPayInfoData = new Gson().fromJson(jsonData, NETsPayInfoData.class);
            if (netsPayInfoData != null
                    && !TextUtils.isEmpty(netsPayInfoData.getQrData())
                    && !TextUtils.isEmpty(netsPayInfoData.getCallbackFunc())) {

                Bundle bundle = new Bundle();
                bundle.putString("com.nets.netspay.intent.extra.QR_DATA", netsPayInfoData.getQrData());

                Intent intent = new Intent();
                intent.setAction("com.nets.netspay.action.BILL_PAY");
                intent.putExtra("com.nets.netspay.intent.extra.MERCHANT_APP", true);
                intent.putExtras(bundle);

                mNetsPayCallback = netsPayInfoData.getCallbackFunc();
                startActivityForResult(intent, 32);
            }
        } else {
            AppUtils.movePlayStoreForQShoppingAppDownload(this, "com.nets.netspay");
        }
    }

    @Override
    public void pushPage(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    @Override
    public void initTitle(String titleText, float size, boolean isNewLine) {
        mTopView.setTitleText(titleText, size, Gravity.CENTER);
    }

    /**
     * (헤더 타이틀 세팅)
     */
    @Override
    public void initTitle(String titleText) {
        if (mTopView != null) {
            mTopView.initTitle(titleText, webviewGetUrl());
        }
    }

    @Override
    public void initTitle(String title, boolean titleNewline) {
        mTopView.setTitleText(title);
        mTopView.setTitleTextViewAlign(Gravity.CENTER);
    }

    /**
     * 타이틀 보기(true) / 감추기(false)
     */
    @Override
    public void showTitle(boolean visibleType) {
        if (visibleType) {
            mTopView.setTitleTextViewVisibility(View.VISIBLE);
        } else {
            mTopView.setTitleTextViewVisibility(View.INVISIBLE);
        }
    }

    /**
     * 좌측버튼
     */
    @Override
    public void initLeftButton(String buttonText, String eventFunc) {
        setExecuteFunctionJsForLeft(eventFunc);//이벤트명 저장 eventFunc
        mTopView.setHomeButtonVisibility(View.VISIBLE);
    }

    /**
     * 좌측버튼 보기/감추기
     *
     * @param visibleType true : visible, false : invisible
     */
    @Override
    public void showLeftButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setHomeButtonVisibility(View.VISIBLE);
        } else {
            mTopView.setHomeButtonVisibility(View.INVISIBLE);
        }
    }

    /**
     * 상단 우측버튼
     */
    @Override
    public void initRightButton(String buttonText, String eventFunc) {
        String decodedButtonText = URLDecoder.decode(buttonText);
        if (!decodedButtonText.equals("QSQUARE-MNG")) {
            mTopView.setButtonTextWithMultiLineCheck(decodedButtonText);
        }
        setExecuteFunctionJsForRight(eventFunc);
    }

    /**
     * 상단 우측버튼 보기/감추기
     */
    @Override
    public void showRightButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.VISIBLE);
        } else {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        }
    }

    @Override
    public void initFellowingYN(String flwYn) {
        if (mTopView != null) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)
                    && isGoodsDetailWebURL(webviewGetUrl())) {
                flwYn = "";
            }

            mTopView.initFellowSetting(flwYn, view -> {
                if (mTopView.isFellow()) {
                    onClickUnfollowButton();
                } else {
                    onClickJoinFellowButton();
                }
            });

            mTopView.setSearchLayoutPadding(0);
        }
    }

    @Override
    public void initCharityBadgeYN(String charityBadgeYN) {
        if (mTopView != null) {
            mTopView.setBadgeShownState(charityBadgeYN.equalsIgnoreCase("Y"));
        }
    }

    @Override
    public void copyClipboard(String copyText) {
        AppUtils.copyClipboard(this, copyText);
        Toast.makeText(this, net.sytador.common.R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void procOpenerFunc(String eventFunc, String isClose, String eventName, String reloadYn, String resultYn) {
        String exeFuncString = String.format("javascript:%s('%s', '%s', '%s');"
                , eventFunc, eventName, reloadYn, resultYn);
        if (existsParent()) {
            executeJavascriptFunctionParent(exeFuncString);

            // parent항목 검증 후(부모가 있는 경우) is_close값에 따라 child창을 close
            if (isClose.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            //부모가 없는 경우 is_close값이 Y이면 close, 아니면 오류 안내
            if (isClose.equalsIgnoreCase("Y")) {
                finish();
            } else {
                new AlertDialog.Builder(this).setMessage(net.sytador.common.R.string.parent_webview_call_error_text).setPositiveButton(net.sytador.common.R.string.ok_text, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(ShoppingWebActivity.this, IntroBannerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }

    /**
     * 장바구니 갯수
     */
    @Override
    public void addCartCnt(int cartCnt) {
        addCartCount(cartCnt);
    }

    @Override
    public void resetCartCnt(int cartCnt) {
        resetCartCount(cartCnt);
    }

    @Override
    public void setListViewChangeButton(String iconType, String listToggleFunc) {
        setReviewCurrentListViewType("");
        setExecuteFunctionJsForRightListChange(listToggleFunc);//이벤트명 저장 listToggleFunc
        setNextListViewType(iconType);
        mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST,
                getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
        //list toggle button
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
    }

    @Override
    public void showListViewChangeButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_CART, View.GONE);
        } else {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.INVISIBLE);
        }
    }

    @Override
    public void setReviewListChangeButton(String currentView, String listToggleFunc) {
        setReviewCurrentListViewType(currentView);
        setExecuteFunctionJsForRightListChange(listToggleFunc);//이벤트명 저장 listToggleFunc

        String iconType = "";
        if (getReviewCurrentListViewType().equals("review")) {
            iconType = "list";
        } else if (getReviewCurrentListViewType().equals("feedback")) {
            iconType = "gallery";
        }
        mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST,
                getListViewTypeIconResID(iconType));
        //list toggle button
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
    }

    @Override
    public void showReviewListChangeButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
        } else {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.INVISIBLE);
        }
    }

    /**
     * alipay 결제 진행
     */
    @Override
    public void sendProductInfoToAlipay(String productName, String productDescription, String price, String shipment, String callbackUrl, String orderNo) {
        ProductInfo pInfo = new ProductInfo(productName, productDescription, price, shipment, callbackUrl, orderNo);

        Alipay alipay = new Alipay(this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String resultStatus, String memo, String result) {
                sendAlipayResult(resultStatus, memo, result);
            }
        });
        alipay.initProgress(pInfo);
    }

    /**
     * 장바구니 전체 선택 버튼 노출, check handler
     * @param state
     * @param checkFunc
     */
    @Override
    public void showSelectAllButton(boolean state, String checkFunc) {
        setExecuteFunctionJsForRightCartSelect(checkFunc);//이벤트명 저장 checkFunc
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_CART, View.VISIBLE);
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.GONE);

        mTopView.onClickCartButton();
    }

    @Override
    public void startWebBrowserWithLogin(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UriChecker uriChecker = new UriChecker(url);
                if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                    //login 도메인인것만 로그인
                    String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                    if (keyValue != null && !keyValue.equals("")) {//key 값 있으면
                        //Mobile API로 Login
                        requestMobileAPIForKeyValueLogin(url);
                    } else {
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
    public void startNativeActivity(String strNativePageInfo) {
        AppUtils.startActivityWithUrl(this, strNativePageInfo);
        finish();
    }

    @Override
    public void syncTodaysView(String jsonArrayData) {
        TodayViewDataManager.getInstance(getApplicationContext()).putDataForWeb(jsonArrayData);
    }

    @Override
    public void syncMultiOption() {
        //multi option 초기 데이타 요청
        evaluateJavascriptForReturnValue(95, "Common.GetInitData()");
    }

    @Override
    public void openPopupWebView(String url, String isMobileGo, String showTopMenuYn) {
        final String POPUP_WEB_VIEW_HEADER = "app_header_type=popup";

        UriChecker uriChecker = new UriChecker(url);

        if (!url.startsWith("//") && uriChecker.hasTargetHost("qq.com")) {
            webviewLoadUrl(url);
        } else if (url.contains("GO_FRONT_SAFARI")) {
            goMobileWebBrowserApp(url);
        } else {
            String checkUrl = getAvailableUrl(url);

            if ((!TextUtils.isEmpty(showTopMenuYn) && showTopMenuYn.contains(POPUP_WEB_VIEW_HEADER))
                    || uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
                Intent intent = new Intent(getApplicationContext(), PopupWebViewActivity.class);
                intent.putExtra("url", checkUrl);
                startActivity(intent);
            } else {
                startWebActivity(checkUrl);
            }
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void openerControl(String openerUrl, String evaluateFunc) {
        if (existsParent()) {
            executeJavascriptFunctionParent(evaluateFunc);
            evaluateJavascript(openerUrl);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(net.sytador.common.R.string.parent_webview_call_error_text)
                    .setPositiveButton(net.sytador.common.R.string.ok_text, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            startMainActivity();
                        }
                    }).show();
        }
    }

    /**
     * true이면 현재 웹뷰에서 로드, 아니면 새 화면으로 연다
     */
    @Override
    public void goodsDetailWebUrl(String url, boolean isStartActivity) {
        if (isStartActivity) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    /**
     * 상품 상세 확인용
     */
    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {//상품이면 true
        if (isGoodsDetailsWebView) { // 상품 상세인 경우에만 gui 처리 하도록 한다.
            mTopView.getProgressView().setVisibility(View.GONE);

            if (existsParent() && mOptionDrawerView.isFirstDrawing) {
                evaluateJavascriptForReturnValueForParent(97, "( window.Common ? Common.GetInitData() : null )");
            }
        }
    }

    @Override
    public void isGoodsUrl(boolean goodsUrl) {

        if (goodsUrl) {
            evaluateJavascriptForReturnValue(100, "$('#gd_no').val();");

            if (mOptionDrawerView.isFirstDrawing) {
                evaluateJavascriptForReturnValue(97, "( window.Common ? Common.GetInitData() : null )");
            }
        } else {
            if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
                mMiniOptionBtn.findViewById(net.sytador.common.R.id.mini_detail_btn).setVisibility(View.GONE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }

        UriChecker checker = new UriChecker(new String(mCurrentUrl));
        if (checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern()) ||
                checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern())) {
            getGoodsInfo();
        } else {
            //상품이 아닌 경우
            if (mBottomView != null) {
                mBottomView.qooboButtonActivate(true);//퍼스널 모드로
                mBottomView.setChangeQooboInfo("PERSONAL", "", "", "", mCurrentUrl);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {
        if (url.toLowerCase().matches(".*" + "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase() + ".*") ) {
            AppUtils.appLogOut(getApplication());

            finish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        if (mTopView.getProgressView().isShown()) {
            mTopView.getProgressView().setVisibility(View.GONE);
        }

        if (mErrorView != null) {
            webviewLoadWhitePage();

            mQstyleBrandClubRootLayout.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            findViewById(com.m18.mobile.android.R.id.bottom_layout).setVisibility(View.VISIBLE);
        }

        if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
            new TracePath(this, errorCode, description, failingUrl).start();
        } else {
            try {
                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startDeepLinkUrl(String type, String url) {
        AppUtils.startDeepLinkUrl(this, type, url);
    }

    @Override
    public void readyDocument() {//문서가 준비된 시점에 호출
        // 서비스 국가 호스트의 페이지에서만 공유 정보 함수 존재 여부를 확인
        new Handler().post(() -> {
            UriChecker uriChecker = new UriChecker(mWebView.getUrl());
            if (uriChecker.hasTargetHost(AppUtils.getServiceNationHost(getApplicationContext()))) {
                evaluateJavascriptForReturnBool(87, "false; if(window.getPageShareInfo)resultForApp = true");
            }
        });
    }
}
