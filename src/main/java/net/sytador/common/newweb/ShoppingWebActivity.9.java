package net.sytador.common.newweb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;
import android.view.WindowManager;
import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BiometricsSaveResult;
import net.sytador.common.jsonentity.BrandClubInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.QspecialTitleData;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.biometric.BiometricDeleteResult;
import net.sytador.qlibrary.biometric.BiometricLoginData;
import net.sytador.qlibrary.biometric.BiometricLoginDataManager;
import net.sytador.qlibrary.biometric.BiometricLoginResult;
import net.sytador.qlibrary.biometric.BiometricManager;
import net.sytador.qlibrary.biometric.BiometricResolver;
import net.sytador.qlibrary.biometric.BiometricSimpleListener;
import net.sytador.qlibrary.biometric.CustBiometricsLoadResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsDeleteResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsLoadResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsSaveResult;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.UriHelper;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {

    private BiometricManager mBiometricManager;

    private String mGoBackFunction;
    protected CommWebHeaderView mTopView;
    private String mSpeechToTextFunction;

    private boolean isQspecialPage = false;

    @Override
    public void requestBiometricAuth(final String key, final String func_name) {

        mBiometricManager = new BiometricManager(this, getString(net.sytador.common.R.string.app_name));
        mBiometricManager.authenticate(new BiometricSimpleListener() {

            @Override
            public void onSucceeded() {

                new Thread(() -> {
                    LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
                    String custNo = "";
                    if(loginData != null) custNo = loginData.getCustNo();

                    CustBiometricsLoadResult result = BiometricDataManager.getInstance(getApplicationContext()).loadBiometricsData(custNo, key);
                    String ret = new Gson().toJson(result);
                    executeJsonStringCallback(ret, func_name);
                }).start();
            }

            @Override
            public void onFailed(int errCode) {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_FAIL, "생체 인식 실패", key);
                if(errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                } else if (errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT_PERMANENT);
                }
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);
            }

            @Override
            public void onCancelled() {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_CANCELED, "생체 인식 취소", key);
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);

            }

            @Override
            public void onBiometricChanged() {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_CHANGED, "생체 인식 정보 변경", key);
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);
            }


        });

    }


    @Override
    public void deleteBiometricConfig(String key, String func_name) {

        String ret;
        BiometricDeleteResult result;

        if(BiometricDataManager.Constants.KEY_BIO_SIGN_IN.equalsIgnoreCase(key)){
            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String custNo = "";
            if(loginData != null) custNo = loginData.getCustNo();

            deleteBiometricsDataForLogin(func_name, custNo);
            return;
        }

        BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());
        if(!TextUtils.isEmpty(key)) {

            String qcoinWalletAddress = PreferenceLoginManager.getInstance(getApplicationContext()).getQcoinWalletAddress();

            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            if(loginData != null) {
                String custNo = loginData.getCustNo();
                bioDataManager.deleteBiometricsData(custNo, key);

                if(key.equals(qcoinWalletAddress)) {
                    bioDataManager.deleteBiometricsData(custNo, "QCOIN_FINDPW");
                } else if(key.equals("QCOIN_FINDPW")) {
                    bioDataManager.deleteBiometricsData(custNo, qcoinWalletAddress);
                }

                result = new BiometricDeleteResult(0, "삭제 성공");
            } else {
                result = new BiometricDeleteResult(-1, "삭제 실패");
            }

        } else {
            result = new BiometricDeleteResult(-1, "삭제 실패");
        }

        ret = new Gson().toJson(result);
        executeJsonStringCallback(ret, func_name);
    }


    @Override
    public void getAuthInfoWithoutBiometric(String key, String func_name) {

        new Thread(() -> {
            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String custNo = "";
            if(loginData != null) custNo = loginData.getCustNo();


            CustNonBiometricsLoadResult result = BiometricDataManager.getInstance(getApplicationContext()).loadNonBiometricsData(custNo, key);
            String ret = new Gson().toJson(result);
            executeJsonStringCallback(ret, func_name);

        }).start();
    }

    @Override
    public void saveAuthInfoWithoutBiometric(String key, String value, String func_name) {
        String ret;
        CustNonBiometricsSaveResult result;

        BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());

        if (android.os.Build.VERSION.SDK_INT < 18) {
            result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NOT_SUPPORT_VERSION);

        } else {
            if(TextUtils.isEmpty(key)) {
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NO_KEY);

            } else if(TextUtils.isEmpty(value)) {
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NO_DATA);

            } else if(!PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_FAIL);

            } else {
                String custNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();

                bioDataManager.saveNonBiometricsData(custNo, key, value);
                bioDataManager.updateOtherApp(custNo);
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_SUCCESS);
            }
        }

        ret = new Gson().toJson(result);
        executeJsonStringCallback(ret, func_name);
    }

    @Override
    public void deleteAuthInfoWithoutBiometric(String key, String func_name) {
        String ret;
        CustNonBiometricsDeleteResult result;

        if(!TextUtils.isEmpty(key)) {
            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String custNo = "";
            if(loginData != null) custNo = loginData.getCustNo();

            BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());
            result = bioDataManager.deleteNonBiometricsData(custNo, key);
            bioDataManager.deleteNonBiometricDataOtherApp(custNo, key);

        } else {
            result = new CustNonBiometricsDeleteResult(key, CustNonBiometricsDeleteResult.RETURN_CODE_NO_KEY);
        }

        ret = new Gson().toJson(result);
        executeJsonStringCallback(ret, func_name);
    }

    @Override
    public void showAppAlert(final String message, String negativeButton, String positiveButton) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingWebActivity.this);
            builder.setMessage(message);
            builder.setCancelable(false);

            if (!TextUtils.isEmpty(positiveButton)) {
                final String[] buttons = positiveButton.split("\\|");
                builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (buttons.length > 1 && !TextUtils.isEmpty(buttons[1])) {
                            evaluateJavascript("javascript: " + buttons[1] + ";");
                        }
                    }
                });
            } else {
                builder.setPositiveButton(android.R.string.ok, null);
            }

            if (!TextUtils.isEmpty(negativeButton)) {
                final String[] buttons = negativeButton.split("\\|");
                builder.setNegativeButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (buttons.length > 1 && !TextUtils.isEmpty(buttons[1])) {
                            evaluateJavascript("javascript: " + buttons[1] + ";");
                        }
                    }
                });
            }

            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            try {
                Logger.getInstance().report(false, "WebErrorReporter", 6, "WebErrorReporter : BadTokenException",
                        WebErrorReport.getDetailMsg(this, 0, "BadTokenException : message = " + message, mLoadUrl) + "\n" + e.getLocalizedMessage(), false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void syncFollowTweet() {
        PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", true);
    }

    @Override
    public void setWebHistoryBackFunction(String function) {
        if(!TextUtils.isEmpty(function)) {

            String evaluateStr = "(window." + function + ") ? \"" + function + "\" : null";
            evaluateJavascriptForReturnValue(106, evaluateStr);

        } else {
            mGoBackFunction = null;
        }
    }

    @Override
    public void speechToText(String function) {
        mSpeechToTextFunction = function;
        speechToText();
    }

    @Override
    public void initQspecialTitle(String json_str) {
        if(!TextUtils.isEmpty(json_str)) {
            QspecialTitleData titleData = new Gson().fromJson(json_str, QspecialTitleData.class);
            if(mTopView != null && titleData != null) {
                isQspecialPage = true;
                mTopView.initQspecailTitle(titleData);
            }
        }
    }

    @Override
    public void saveBiometricsDataForLogin(String func_name, String userData, String key) {
        String SAVE_KEY = BiometricDataManager.Constants.KEY_BIO_SIGN_IN;
        //Param 체크
        if(TextUtils.isEmpty(func_name) || TextUtils.isEmpty(userData) || TextUtils.isEmpty(key)) {
            if(!TextUtils.isEmpty(func_name)) {
                String msg = "웹에서 전달 된 Param 값 없음";
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_NO_PASSWORD, msg, SAVE_KEY);
                executeJsonStringCallback(result.getJsonString(), func_name);
            }
            return;
        }

        //로그인상태 체크
        if(!PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
            String msg = "로그인 되어 있지 않음";
            BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL, msg, SAVE_KEY);
            executeJsonStringCallback(result.getJsonString(), func_name);
            return;
        }

        final String saveValue = userData;
        final String dspText = key;
        final String callback = func_name;
        final String custNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();
        final BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
        final BiometricLoginDataManager loginDataManager = BiometricLoginDataManager.getInstance(getApplicationContext());

        //저장 가능 개수 체크 (3개 초과)
        if( !loginDataManager.containsKey(custNo) && (loginDataManager.isLoginDataFull()) ) {
            String msg = "저장 개수 초과(3개)";
            BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_SAVE_FULL, msg, SAVE_KEY);
            executeJsonStringCallback(result.getJsonString(), callback);
            return;
        }

        mBiometricManager = new BiometricManager(this, getString(net.sytador.common.R.string.app_name));
        mBiometricManager.authenticate(new BiometricSimpleListener() {
            @Override
            public void onSucceeded() {

                new Thread(){
                    @Override
                    public void run() {

                        BiometricLoginData loginData = new BiometricLoginData(custNo, dspText, biometricDataManager.getCurrentTimeMs());
                        loginDataManager.saveBiometricLoginData(loginData);
                        BiometricResolver.saveBiometricLoginData(getApplicationContext(), loginData.toJsonString());

                        biometricDataManager.saveBiometricsLoginData(custNo, saveValue, biometricDataManager.getCurrentTimeMs());

                        BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_OK, "저장 완료", SAVE_KEY);
                        executeJsonStringCallback(result.getJsonString(), callback);

                        biometricDataManager.updateOtherApp(custNo);
                    }
                }.start();

            }

            @Override
            public void onFailed(int errCode) {
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", SAVE_KEY);

                if(errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                } else if (errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT_PERMANENT);
                }

                executeJsonStringCallback(result.getJsonString(), callback);
            }

            @Override
            public void onCancelled() {
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_CANCEL_BIOMETRIC, "생체 인증 취소", SAVE_KEY);
                executeJsonStringCallback(result.getJsonString(), callback);

            }

            @Override
            public void onBiometricChanged() {
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", SAVE_KEY);
                result.setErrorCode(CustBiometricsLoadResult.ERROR_FAILED_DELETE_ENTRY);

                executeJsonStringCallback(result.getJsonString(), callback);
            }
        });

    }

    @Override
    public void deleteBiometricsDataForLogin(final String func_name, final String custNo) {
        if(TextUtils.isEmpty(func_name)) {
            return;
        }

        new Thread(){
            @Override
            public void run() {
                BiometricLoginDataManager loginDataManager = BiometricLoginDataManager.getInstance(getApplicationContext());
                BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());

                boolean result = false;

                if(!TextUtils.isEmpty(custNo)) {
                    result = loginDataManager.deleteLoginData(custNo);
                    bioDataManager.deleteBiometricsData(custNo, BiometricDataManager.Constants.KEY_BIO_SIGN_IN);

                } else {
                    //CustNo Param이 없을 경우 로그인 계정 삭제
                    if(PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                        String loginCustNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();
                        result = loginDataManager.deleteLoginData(loginCustNo);
                        bioDataManager.deleteBiometricsData(loginCustNo, BiometricDataManager.Constants.KEY_BIO_SIGN_IN);
                    }
                }

                if(result) {
                    BiometricResolver.deleteBiometricLoginData(getApplicationContext(), custNo);
                }

                int code = 0;
                if(!result) code = -1;
                BiometricDeleteResult deleteResult = new BiometricDeleteResult(code, result ? "삭제 성공" : "삭제 실패");
                executeJsonStringCallback(deleteResult.toJsonString(), func_name);
            }
        }.start();
    }

    @Override
    public void requestBiometricsLogin(final String func_name, final String key) {
        if(TextUtils.isEmpty(func_name) || TextUtils.isEmpty(key)) {
            return;
        }

        mBiometricManager = new BiometricManager(this, getString(net.sytador.common.R.string.app_name));
        mBiometricManager.authenticate(new BiometricSimpleListener() {

            @Override
            public void onSucceeded() {
                new Thread(() -> {
                    BiometricLoginResult result = BiometricDataManager.getInstance(getApplicationContext()).loadBiometricsLoginData(key);
                    executeJsonStringCallback(result.toJsonString(), func_name);

                }).start();
            }

            @Override
            public void onFailed(int errCode) {
                BiometricLoginResult result = new BiometricLoginResult(BiometricLoginResult.RESULT_BIOMETRIC_FAIL, "");
                executeJsonStringCallback(result.toJsonString(), func_name);
            }

            @Override
            public void onCancelled() {
                BiometricLoginResult result = new BiometricLoginResult(BiometricLoginResult.RESULT_BIOMETRIC_CANCELED, "");
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);

            }

            @Override
            public void onBiometricChanged() {
                BiometricLoginResult result = new BiometricLoginResult(BiometricLoginResult.RESULT_BIOMETRIC_FAIL, "");
                executeJsonStringCallback(result.toJsonString(), func_name);
            }


        });
    }

    @Override
    public void openBrandClub(String data) {
        Gson gson = new Gson();
        BrandClubInfo info = gson.fromJson(data, BrandClubInfo.class);

        String baseUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx";
        UriHelper helper = new UriHelper(baseUrl);
        helper.addParameter("brand_no", info.getBrandNo(), true);
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        intent.putExtra("url", helper.getUri().toString());
        intent.putExtra("brand_club_info", data);
        startActivity(intent);
    }

    @Override
    public void getBiometricsDataForLogin(final String callback) {
        if(TextUtils.isEmpty(callback)) return;

        new Thread() {
            @Override
            public void run() {
                BiometricLoginDataManager loginDataManager = BiometricLoginDataManager.getInstance(getApplicationContext());
                loginDataManager.syncShareData();

                String result = loginDataManager.getBiometricLoginDataString();
                executeJsonStringCallback(result, callback);
                DevLog.devLog("getBiometricsDataForLogin", result);
            }
        }.start();
    }

}
