package net.sytador.common.newweb;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import com.google.gson.Gson;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;

import net.sytador.common.AppInitializer;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.jsonentity.GoodsPageInfo;
import net.sytador.common.jsonentity.QCoinPwdLoadResult;
import net.sytador.common.jsonentity.QCoinPwdSaveResult;
import net.sytador.common.jsonentity.WxPayData;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QCoinPasswordManager;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.SamsungPayManager;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishSpecialDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.WeixinUtil;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.DeveloperUrlCopyDialog;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.qlibrary.location.QLocationManager;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener,

        RefererRecordable, SearchSideMenuListener {

    private AppLocationManager mAppLocationManager;
    protected BottomNavigationView mBottomView;
    private CommLoadingDialog mLoadingDialog;
    private SwipeLayoutView mRefreshLayout;
    private SamsungPayManager mSamsungPayManager;
    private String mTargetUrlForLogin;
    protected CommWebHeaderView mTopView;
    private ObservableWebView mWebView;
    private String mWeixinCallback;
    private String mWxPayCallback;

    /**
     * 상품 페이지 정보에 따라 Qoobo 버튼 정보 변경
     */
    @Override
    public void goodsInfoResult(String goodsInfo) {
        if (TextUtils.isEmpty(goodsInfo)) {
            if (mBottomView != null) {
                mBottomView.qooboButtonActivate(true);
                mBottomView.setChangeQooboInfo("PERSONAL", "", "", "", mCurrentUrl);
            }
        } else {
            if (mBottomView != null) {
                mBottomView.qooboButtonActivate(true);
                Gson gson = new Gson();
                GoodsPageInfo goodsPageInfo = gson.fromJson(goodsInfo, GoodsPageInfo.class);
                if (goodsPageInfo != null && !TextUtils.isEmpty(goodsPageInfo.getGdNo())) {
                    mBottomView.setChangeQooboInfo("GOODS", "", goodsPageInfo.getGdNo(), "", mCurrentUrl);
                } else {
                    mBottomView.setChangeQooboInfo("PERSONAL", "", "", "", mCurrentUrl);
                }
            }
        }
    }

    /**
     * 웹뷰에서 찜에 추가된 경우(상품)
     *
     * @param itemCode 아이템코드
     * @param siteCode 씨이트 코드
     */
    @Override
    public void addWishItemList(String itemCode, String siteCode) {
        WishDataHelper.getInstance(this).addWishItemDataMap(itemCode, siteCode);
    }

    /**
     * 웹뷰에서 찜에 삭제된 경우(상품)
     *
     * @param itemCode
     * @param siteCode
     */
    @Override
    public void removeWishItemList(String itemCode, String siteCode) {
        WishDataHelper.getInstance(this).removeWishItemDataMap(itemCode, siteCode);
    }

    /**
     * 웹뷰에서 찜에 추가된 경우(행사)
     *
     * @param itemCode 아이템코드
     */
    @Override
    public void addFavoriteSpecialList(String itemCode) {
        WishSpecialDataHelper.getInstance(this).addWishItemDataMap(itemCode);
    }

    /**
     * 웹뷰에서 찜에 삭제된 경우(행사)
     *
     * @param itemCode
     */
    @Override
    public void removeFavoriteSpecialList(String itemCode) {
        WishSpecialDataHelper.getInstance(this).removeWishItemDataMap(itemCode);
    }


    /**
     * 사용자의 Q캐시 결제 비밀번호 설정 여부 조회<br/>
     * 비밀번호 설정여부에 따라 Q Cash 관련하여 (결제 / 충전) 하는 단계 수를 다르게 제공한다.
     *
     * @param userID        조회 요청하는 사용자의 아이디 (String)
     * @param callbackMthod 비밀번호 설정여부 수신(callback)하는 함수 명칭 (String)
     */
    @Override
    public void existsQCoinPassword(String userID, String callbackMthod) {
        if (!TextUtils.isEmpty(callbackMthod) && !TextUtils.isEmpty(userID)) {
            QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
            final String existsResult = manager.existsQCoinPassword(userID) ? "Y" : "N";
            runOnUiThread(() -> evaluateJavascript(String.format("javascript:if(window.%s)%s('%s');", callbackMthod, callbackMthod, existsResult)));
        }
    }

    /**
     * Q캐시 결제 비밀번호 저장 요청
     *
     * @param userID        저장요청하는 사용자 아이디 (String)
     * @param password      저장하려는 Q Cash 결제 비밀번호 (String)
     * @param callbackMthod 비밀번호 저장 요청 결과를 수신(callback)하는 함수 명칭 (String)
     */
    @Override
    public void saveQCoinPassword(String userID, String password, String callbackMthod) {
        QCoinPwdSaveResult result = null;

        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(callbackMthod) || TextUtils.isEmpty(password)) {
            result = new QCoinPwdSaveResult(QCoinPwdSaveResult.RESULT_FAIL, "웹에서 전달 된 Param 값 없음", userID);
        } else {
            QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
            result = manager.saveQCoinPassword(userID, password);
        }

        Gson gson = new Gson();
        final String callbackJsonParam = gson.toJson(result);

        runOnUiThread(() -> {
            JSONObject jsonObject = null;


            try {
                jsonObject = new JSONObject(callbackJsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            evaluateJavascript("javascript:if(window." + callbackMthod + ")" + callbackMthod + "(" + jsonObject + ");");
        });
    }

    /**
     * 사용자가 설정한 Q캐시 결재 비밀번호 정보 조회
     *
     * @param userID        조회 요청하는 사용자의 아이디 (String)
     * @param callbackMthod Q Cash 결제 비밀번호 설정정보 수신(callback)하는 함수 명칭 (String)
     */
    @Override
    public void loadQCoinPassword(String userID, String callbackMthod) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            QCoinPwdLoadResult result = null;

            if (TextUtils.isEmpty(userID) && TextUtils.isEmpty(callbackMthod)) {
                result = new QCoinPwdLoadResult(QCoinPwdLoadResult.RESULT_FAIL, "웹에서 전달 된 Param 값 없음", userID);
            } else {
                QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
                result = manager.loadQCoinPassword(userID);
            }

            Gson gson = new Gson();
            final String callbackJsonParam = gson.toJson(result);

            runOnUiThread(() -> {
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(callbackJsonParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                evaluateJavascript("javascript:if(window." + callbackMthod + ")" + callbackMthod + "(" + jsonObject + ");");
            });
        }
    }

    /**
     * Q캐시 지갑 설정 화면 이동
     *
     * @param userID  Q Cash 결제 비밀번호 설정을 진행하려는 사용자의 아이디 (String)
     * @param gateUrl Q Caash 결제 비밀번호 설정 화면을 호출할 수 있는 APP GATEWAY 페이지 명칭 (String)
     */
    @Override
    public void openQCoinWalletSettingPage(String userID, String gateUrl) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(gateUrl)) {
                QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
                boolean existsPwd = manager.existsQCoinPassword(userID);
                final String targetUrl = gateUrl + "?existsPassword=" + (existsPwd ? "Y" : "N");
                runOnUiThread(() -> startWebActivity(targetUrl));
            }
        }
    }

    public void executeImageUploadCallback(String callbackMethod, String imgInfo) {
        if (!TextUtils.isEmpty(callbackMethod) && !TextUtils.isEmpty(imgInfo)) {
            String javaScript = String.format("javascript:if(window.%s)%s('%s');", callbackMethod, callbackMethod, imgInfo);
            evaluateJavascript(javaScript);
        }
    }

    @Override
    public void getLocation() {
        if (PermissionUtils.permissionCheck(this, "android.permission.ACCESS_FINE_LOCATION")) {
            requestLocation();
        } else {
            PermissionUtils.requestPermission(this, 101, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    requestLocation();
                }
                break;
            case 105:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    speechToText();
                }
                break;
        }
    }

    private void requestLocation() {
        if (mAppLocationManager != null) {
            mAppLocationManager.requestLocation(new AppLocationManager.RequestCallback() {
                @Override
                public void onLocationChanged(Location loc) {
                    if (loc != null) {
                        setAppLocation(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));

                        mAppLocationManager.canCelUpdate();
                        mAppLocationManager.canCelUpdate(mAppLocationManager.getListener());
                    }
                }
            });
        }
    }

    private void setAppLocation(String lat, String lon) {
        evaluateJavascript("javascript:if(window.setAppLocation)setAppLocation('" + lat + "','" + lon + "');");
    }

    @Override
    public void showQsquareMngButton(boolean mngStatus) {
        if (mTopView != null) {
            mTopView.initQsquareMngSettings(mngStatus);
        }
    }

    @Override
    public void setAbleSwipeRefresh(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setAbleRefresh(enable);
        }
    }

    private void loadMobilePass(String successUrl, String failUrl, String etcMsg) {
        if (TextUtils.isEmpty(failUrl)) {
            failUrl = TextUtils.isEmpty(mTargetUrlForLogin) ? "close" : mTargetUrlForLogin;
        }
        String url = AppUtils.getMobilePassUrl(successUrl, etcMsg, failUrl);
        webviewLoadUrl(url);
    }


    @Override
    public void recodeReferer(boolean isSPMFlag) {
        RefererDataManager manager = RefererDataManager.getInstance(getApplicationContext());
        manager.recode(RefererRecordable.RefererType.WEB, getPageUri());
    }

    @Override
    public void setCurrentAffiliatecode(String currentAffiliatecode) {
        AppInitializer.sApplicationInfo.setCurrentJaehuId(currentAffiliatecode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("pay", "[PayDemoActivity] called__onResume + INPROGRESS=[" + KcpConstants.getInstance().m_nStat + "]");
        KcpConstants.getInstance().setChangePaymentListener(new KcpConstants.ChangePaymentListener() {
            @Override
            public void webviewLoadUrl(String url) {
                ShoppingWebActivity.this.webviewLoadUrl(url);
            }

            @Override
            public void onFinishActivity(String paymentResultCode) {
                finishActivity(paymentResultCode);
            }
        });
        KcpConstants.getInstance().checkResult(AppUtils.getSchemeString(getApplicationContext()));
    }

    /**
     * 액티비티 종료 처리
     *
     * @param paymentResultCode
     */
    public void finishActivity(String paymentResultCode) {
        Intent intent = new Intent();

        if (paymentResultCode != null) {
            intent.putExtra("ActivityResult", paymentResultCode);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public void showUrlDialog(String url) {
        DeveloperUrlCopyDialog dialog = new DeveloperUrlCopyDialog(this, url) {
            @Override
            public void executeJavaStript(String code) {
                executeWebFunction(code, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallBackValue(value);
                            }
                        });
                    }
                });
            }
        };
        dialog.setUserAgent(mWebView.getSettings().getUserAgentString());
        dialog.show();
    }

    /**
     * 이미지 검색 결과 액티비티 시작
     *
     * @param imageUrl     이미지 URL
     * @param categoryCode 카테고리 코드
     */
    @Override
    public void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4) {
        String[] codes = new String[]{categoryCode, param2, param3, param4};
        String[] categoryMulti = new String[4];

        categoryMulti[0] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[0], "");
        categoryMulti[1] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[1], "");
        categoryMulti[2] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[2], "");
        categoryMulti[3] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[3], "");

        SearchInfo searchInfo = new SearchInfo(codes, categoryMulti);
        searchInfo.setImageUrl(imageUrl);

        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }

    @Override
    public void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4, String imagePVCode) {
        String[] codes = new String[]{categoryCode, param2, param3, param4};
        String[] categoryMulti = new String[4];

        categoryMulti[0] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[0], "");
        categoryMulti[1] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[1], "");
        categoryMulti[2] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[2], "");
        categoryMulti[3] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[3], "");

        SearchInfo searchInfo = new SearchInfo(codes, categoryMulti);
        searchInfo.setImageUrl(imageUrl);

        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        if (!TextUtils.isEmpty(imagePVCode)) {
            intent.putExtra("imagePV", imagePVCode);
        }
        startActivity(intent);
    }

    @Override
    public void openQsquareItem(String tabType, String userType, String postSeq,
                                String size, String returnUrl, String cropName, String url, String width, String height) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tabType", tabType);
            jsonObject.put("userType", userType);
            jsonObject.put("postUrl", postSeq);
            jsonObject.put("myItemUrl", size);
            jsonObject.put("callback", returnUrl);
            jsonObject.put("folder", cropName);
            jsonObject.put("basePath", url);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startCameraModuleActivity(jsonObject.toString(), true);
    }

    @Override
    public void openQsquareMultiItem(String jsonParamString) {
        startCameraModuleActivity(jsonParamString, false);
    }

    private void startCameraModuleActivity(String jsonParamString, boolean isCallback) {
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        intent.putExtra("jsonData", jsonParamString);
        intent.putExtra("function", isCallback);
        startActivityForResult(intent, 49);
    }

    @Override
    public void changeCurrency(String currencyCode) {
        //Q Bank앱 제외
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            PriceUtils.changeCurrencyInfo(getApplicationContext(), CurrencyDataHelper.getInstance(), currencyCode, "");
        }
    }

    @Override
    public void loginWithWeixin(String callback) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
        if (serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.M18) {
            if (WeixinUtil.regToWx(this)) {
                if (!TextUtils.isEmpty(callback)) {
                    mWeixinCallback = callback;
                }

                if (mLoadingDialog == null) {
                    mLoadingDialog = new CommLoadingDialog(this);
                }
                mLoadingDialog.show();
                registerCallbackReceiver();
                WeixinUtil.requestLogIn();

            } else {
                if (!TextUtils.isEmpty(callback)) {
                    String javaScript = String.format("javascript:if(window.%s) window.%s(%d,'%s');", callback, callback, -7, "");
                    evaluateJavascript(javaScript);
                }
            }
        }
    }

    @Override
    public void requestWxPay(String payReqData) {
        Gson gson = new Gson();
        WxPayData wxPayData = gson.fromJson(payReqData, WxPayData.class);


        if (wxPayData != null) {
            WeixinUtil.regToWx(this, wxPayData.getAppId());
            if (WeixinUtil.isPaySupport()) {
                mWxPayCallback = wxPayData.getCallback();
                registerCallbackReceiver();
                WeixinUtil.requestPay(wxPayData.getPayReq());
            }
        }
    }

    @Override
    public void notifyTodaysViewDataChanged() {
        if (mBottomView != null) {
            mBottomView.requestTodaysViewData();
        }
    }

    @Override
    public void checkEnableSamsungPay(final String callback) {
        if (!AppUtils.isQStylePackage(getApplicationContext()) && !ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (!TextUtils.isEmpty(callback)) {
                mSamsungPayManager = new SamsungPayManager(this, new StatusListener() {
                    @Override
                    public void onSuccess(int status, Bundle bundle) {
                        if (status == 2) {
                            String result = "Y";

                            final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                            evaluateJavascript(javaScriptMetod);

                        } else if (status == 1) {
                            String result = "Y";

                            final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                            evaluateJavascript(javaScriptMetod);
                        } else {
                            String result = "N";
                            final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                            evaluateJavascript(javaScriptMetod);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, Bundle bundle) {
                        String result = "N";

                        final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                        evaluateJavascript(javaScriptMetod);
                    }
                });

            }
        }
    }
}
