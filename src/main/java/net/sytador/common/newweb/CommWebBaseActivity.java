/*
 * Base activity for the app's in-app web screens. It keeps itself on the application's activity
 * stack, pauses and resumes WebView timers and cookie sync with the lifecycle, and answers
 * JavaScript bridge calls made by the loaded pages. Review-media uploads run in a fixed order: a
 * bridge call stores the upload params, callback name and element id, then a dialog or a direct
 * route opens the camera or gallery. onActivityResult sends the result through image rescaling,
 * circular cropping or video transcoding, and uploadFile posts the file and reports back through
 * evaluateJavascript. The three upload fields and mImageCaptureUri are saved in
 * onSaveInstanceState and restored in onCreate, so the flow continues after the activity is
 * recreated.
 */
package net.sytador.common.newweb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.VideoInfoActivity;
import net.sytador.common.camera.data.VideoFormatStrategy;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.common.crop.circle.CropImage;
import net.sytador.common.crop.circle.CropImageView;
import net.sytador.common.gallery.ImageGalleryActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.FileCopyTask;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.QooAlarmManager;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.FileUploadResultMap;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseActivity;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.ypresto.androidtranscoder.MediaTranscoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply refreshRootUrl. getWebView, evaluateJavascript and
 * evaluateJavascriptForReturnValue come from QooWebBaseActivity, and most bridge methods
 * overridden below come from it too. Several of those overrides have empty bodies, so a page call
 * to them does nothing at this level.
 */
public abstract class CommWebBaseActivity extends QooWebBaseActivity {

    /**
     * Intent extra key under which a child screen returns a script. When the result arrives with
     * request code INTENT_START_POPUP_WEBVIEW and RESULT_OK, onActivityResult evaluates that
     * script in this page.
     */
    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";
    /**
     * Request code used by showPremiumReviewImages. A non-empty script returned under it is run in
     * this activity's WebView.
     */
    public static final int INTENT_START_POPUP_WEBVIEW = 1;

    private static final int WEBVIEW_TIMER_PAUSE = 99999;

    /**
     * URL used to judge this screen in several places: getWebHeaderInfoData adds the Referrer
     * header when it is set and is not a login page, keepRunningWebViewTimer checks its host and
     * query, and getAvailableUrl resolves relative paths against its last directory.
     */
    protected String mLoadUrl;
    /**
     * Read only by addProtocol, which copies this URL's scheme onto scheme-relative links. When it
     * is empty, "http:" is used instead.
     */
    protected String mCurrentUrl;
    /**
     * Created in onCreate. onPause and onDestroy dismiss it without a null check, so both rely on
     * onCreate having run first.
     */
    private CommLoadingDialog mLoadingDialog;

    //Review Image Upload Params
    private String mStrReviewImageUploadParams;
    /**
     * The JavaScript function name and the element id passed back to the page once an upload
     * succeeds. Together with the params field they describe one pending upload. Each
     * uploadReviewImage or uploadCropImage bridge call overwrites them.
     */
    private String mStrReviewImageUploadCallback;
    private String mStrReviewImageUploadID;

    //Image Capture File Uri
    private static Uri mImageCaptureUri;

    /**
     * Holds only the most recent count request, so onDestroy cancels that one alone. Earlier
     * requests replaced by a new call to requestAPIForMyQpostCount are not cancelled here.
     */
    private GetMyItemCount3 mGetMyCountRequest;

    /**
     * When true, onPause pauses the WebView and its timers unless keepRunningWebViewTimer exempts
     * the current mLoadUrl. When false, onPause leaves them running. The bridge method
     * keepWebViewTimer() sets it to true, and the overload with a boolean sets it either way.
     */
    protected boolean keepWebViewTimer = false;
    /**
     * Compared with equals to detect empty key values and subjects. Unlike TextUtils.isEmpty,
     * these comparisons do not treat null as empty.
     */
    private String empty = "";

    /**
     * Set by requestMobileAPIForKeyValueLogin before the network call. Read by
     * goMobileWebBrowserAppWithLogin after a successful response, which also rewrites it in place.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;

    /**
     * Future returned by MediaTranscoder for the transcode that is running. The encoding dialog's
     * cancel listener cancels it with interruption.
     */
    private Future<Void> mFuture;
    /**
     * Created lazily by encodingVideoFile or uploadFile and then reused for later uploads. Each
     * use installs its own cancel listener, so the listener in effect belongs to the latest step
     * (encoding or uploading).
     */
    private VideoProgressDialog mVideoProgressDialog;

    /**
     * Applies the stored language configuration when the instance is constructed, before onCreate
     * runs.
     */
    public CommWebBaseActivity() {
        LanguageContextWrapper.updateConfig(this);
    }

    /**
     * Each time this instance receives a new intent, it is dropped from the application's activity
     * stack and registered again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    /**
     * Stops cookie syncing, may pause WebView timers according to keepWebViewTimer, and closes the
     * loading dialog so it does not stay visible while the screen is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        CookieSyncManager.getInstance().stopSync();

        stopRunningWebViewTimer();

        mLoadingDialog.dismiss();
    }

    /**
     * AppInformationManager.isBackgroundState is set to true by onWindowFocusChanged when the app
     * goes to the background. On return, this logs an APP_OPEN analytics event, follows any stored
     * badge URL and asks for fresh app info. The flag is not reset here. WebView timers and cookie
     * sync are resumed before super.onResume.
     */
    @Override
    public void onResume() {

        if (AppInformationManager.isBackgroundState) {
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

            doBadgeUrlAction();//뱃지 url이동 action
            AppInformationManager.getInstance(this).requestAppInfoData(this, false);//앱 정보 받아오기
        }

        startRunningWebViewTimer();

        CookieSyncManager.getInstance().startSync();

        super.onResume();
    }

    /**
     * Cancels every Volley request tagged with this activity, which includes the key-value login
     * request. It then removes the entry at the application's current stack index, which is
     * whatever is on top at that moment. Failures from that removal are printed and ignored.
     * Finally it cancels the latest item-count request and dismisses the loading dialog.
     */
    @Override
    protected void onDestroy() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        int lastIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(lastIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mGetMyCountRequest != null) {
            mGetMyCountRequest.cancelRequest();
        }
        mLoadingDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Restores the pending upload state saved by onSaveInstanceState, so a camera or gallery
     * result that arrives after the activity is recreated can still be uploaded with the right
     * params and callback. The parent activity is taken from the application once, at creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            mStrReviewImageUploadParams = savedInstanceState.getString("mStrReviewImageUploadParams");
            mStrReviewImageUploadCallback = savedInstanceState.getString("mStrReviewImageUploadCallback");
            mStrReviewImageUploadID = savedInstanceState.getString("mStrReviewImageUploadID");
        }

        CommApplication.addStack(this);

        mLoadingDialog = new CommLoadingDialog(this);

        parentActivity = CommApplication.getParentActivity();
    }

    /**
     * Does nothing when no badge URL is stored. Otherwise it opens a web screen for that URL and
     * broadcasts a badge count of 0.
     */
    private void doBadgeUrlAction() {
        String badgeUrl = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        if (!TextUtils.isEmpty(badgeUrl)) {
            AppUtils.startWebActivityWithBadgeUrl(this, badgeUrl);
            AppUtils.broadcastBadgeCount(getApplication(), 0);
        }
    }

    public void startWebViewActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    /**
     * Stores the same four keys that onCreate reads back. The capture URI is a static field, but
     * it is saved here too because the process may be restarted.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putString("mStrReviewImageUploadParams", mStrReviewImageUploadParams);
        outState.putString("mStrReviewImageUploadCallback", mStrReviewImageUploadCallback);
        outState.putString("mStrReviewImageUploadID", mStrReviewImageUploadID);

        super.onSaveInstanceState(outState);
    }

    /**
     * The activity the application reported as parent when this one was created. It may be null;
     * existsParent tests that. The parent-forwarding methods cast it to CommWebBaseActivity, so
     * callers must check existsParent first, and the parent must be of that type.
     */
    private Activity parentActivity;

    protected Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * Called after a key-value login fails and the session cookies and key have been cleared, to
     * reload this screen's starting page.
     */
    protected abstract void refreshRootUrl();

    /**
     * Builds what the base web class sends with page loads: the language code, a currency (the QCO
     * currency code when QB is among the target nations, otherwise the regular one) and custom
     * headers. The location header is left out for one specific application package. Referrer is
     * added only when mLoadUrl is set and UriChecker does not classify it as a login page.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context context) {

        QooWebLoadInfoData webLoadInfoData = new QooWebLoadInfoData();

        webLoadInfoData.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            webLoadInfoData.setCurrency(AppInitializer.sApplicationInfo.getQCOCurrencyCode());
        } else {
            webLoadInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());
        }

        Map<String, String> hashMap = new HashMap<>();

        if (!context.getPackageName().equals("net.sytador.shopping.hk")) {
            hashMap.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        }
        hashMap.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        hashMap.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        hashMap.put("Sytador-Check", AppUtils.getCheckCode());

        if (!TextUtils.isEmpty(mLoadUrl) && !new UriChecker(mLoadUrl).isLoginWebView())
            hashMap.put("Referrer", RefererDataManager.getInstance(getApplicationContext()).getRefererData());

        webLoadInfoData.setHeaderInfo(hashMap);


        return webLoadInfoData;
    }

    /**
     * Stores the key and refreshes the joined-nation list. Unlike the other overloads, it does not
     * request the item count.
     */
    protected void setLoginKeyValue(String loginKeyValue) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(loginKeyValue);
        CommWebViewHolder.requestAPIJoinedNationList(this);
    }

    /**
     * Same as the one-argument form, plus the silent-login flag and a fresh item-count request.
     */
    protected void setLoginKeyValue(String loginKeyValue, boolean isSilentLogin) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(loginKeyValue, isSilentLogin);
        requestAPIForMyQpostCount();
        CommWebViewHolder.requestAPIJoinedNationList(this);
    }

    /**
     * Also stores the login info JSON. The wallet-address check is skipped when QB is among the
     * target nations.
     */
    protected void setLoginKeyValue(String loginKeyValue, boolean isSilentLogin, String loginInfo) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(loginKeyValue, isSilentLogin);
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfo, true);
        requestAPIForMyQpostCount();
        CommWebViewHolder.requestAPIJoinedNationList(this);

        // QB 아닌 경우에만 QCoin Wallet Address 체크
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB) == false) {
            AppUtils.checkQCoinWalletAddress(getApplicationContext());
        }
    }

    public void setStrReviewImageUploadParams(String strReviewImageUploadParams) {
        mStrReviewImageUploadParams = strReviewImageUploadParams;
    }

    public void setStrReviewImageUploadCallback(String strReviewImageUploadCallback) {
        mStrReviewImageUploadCallback = strReviewImageUploadCallback;
    }

    public void setStrReviewImageUploadID(String strReviewImageUploadID) {
        mStrReviewImageUploadID = strReviewImageUploadID;
    }

    protected boolean existsParent() {
        return parentActivity != null;
    }

    protected void executeJavascriptFunctionParent(String functionParams) {
        ((CommWebBaseActivity) parentActivity).evaluateJavascript(functionParams);
    }

    protected void addCartCount(int cartCount) {
        PreferenceManager.getInstance(getApplicationContext()).addCartCount(cartCount);
    }

    protected void resetCartCount(int cartCount) {
        PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(cartCount);
    }

    /**
     * The complete callback is empty, so this request's effect lies inside GetMyItemCount3 itself.
     * Each call replaces mGetMyCountRequest.
     */
    protected void requestAPIForMyQpostCount() {
        mGetMyCountRequest = new GetMyItemCount3(this) {
            @Override
            public void complete() {

            }
        };

        mGetMyCountRequest.request();
    }

    /**
     * Exchanges the stored login key for a fresh one through the LoginByKeyValue open API, then
     * opens the target URL outside the app. If the response carries a notice, it stops there. A
     * non-empty returned key is stored. If SUCC_YN is null or "N", or the returned key is empty,
     * cookies and the key are cleared and refreshRootUrl reloads the page. Otherwise
     * goMobileWebBrowserAppWithLogin runs.
     */
    protected void requestMobileAPIForKeyValueLogin(String url) {
        targetUrlForGoMobileWebBrowserAppWithLogin = url;

        String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("LoginByKeyValue");
        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("key_value", keyValue);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(LoginKeyByValueResult.class, apiUrl, jsonObject, new GsonResponseListener<LoginKeyByValueResult>(getApplicationContext()) {
            @Override
            public void onResult(LoginKeyByValueResult result) {

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (result.isExistNotice()) {
                    return;
                }
                String responseKeyValue = result.keyValue;
                String succUnYn = result.successYn;
                if (!TextUtils.isEmpty(responseKeyValue)) {
                    PreferenceLoginManager.getInstance(CommWebBaseActivity.this.getApplicationContext()).setLoginKeyValue(responseKeyValue);
                }
                if (succUnYn == null || succUnYn.equalsIgnoreCase("N") || responseKeyValue.equals(empty)) {
                    //key value 설정을 실패하였다면 로그아웃 처리 한다.
                    removeCookieAll();
                    refreshRootUrl();//origin loadurl
                } else {
                    goMobileWebBrowserAppWithLogin();
                }
            }
        }, null);

        // Tagging with this activity lets onDestroy's cancelAll(this) drop the request if the
        // screen closes before the response arrives.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void goMobileWebBrowserAppWithLogin() {

        UriChecker uriChecker = new UriChecker(targetUrlForGoMobileWebBrowserAppWithLogin);
        if (!uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
            goMobileWebBrowserApp(targetUrlForGoMobileWebBrowserAppWithLogin);
        } else {
            targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
            String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            String nextUrl = targetUrlForGoMobileWebBrowserAppWithLogin;

            if (!keyValue.equals(empty)) {
                //TODO App간 로그인 처리시 silent로그인 화면으로 바로 가지 않고 중간 페이지를 거쳐서 넘어가기 테스트시 테스트 domain으로 변경
                String goMobilePassUrl;
                AppResourceInfoData appInfo = AppInitializer.sApplicationInfo;
                String newTestDomain = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();


                Uri.Builder mobilePassUrlBuilder = new Uri.Builder();
                if (TextUtils.isEmpty(newTestDomain)) {
                    Uri sslUri = Uri.parse(appInfo.getSiteSSLUri());
                    mobilePassUrlBuilder = sslUri.buildUpon();
                } else {
                    mobilePassUrlBuilder.scheme("http");
                    mobilePassUrlBuilder.authority(new UriHelper(appInfo.getWebSiteUrl()).getHost());
                }

                mobilePassUrlBuilder.path("/gmkt.inc/Mobile/MobilePass.aspx");
                mobilePassUrlBuilder.appendQueryParameter("key_value", keyValue);
                mobilePassUrlBuilder.appendQueryParameter("next_url", nextUrl);

                goMobilePassUrl = mobilePassUrlBuilder.build().toString();
                goMobileWebBrowserApp(goMobilePassUrl);
            }
        }
    }

    /**
     * Hands the URL to AppUtils, which sends an ACTION_VIEW intent so another app, such as a
     * browser, handles it.
     */
    protected void goMobileWebBrowserApp(String url) {
        AppUtils.sendIntentActionView(getApplicationContext(), url);
    }

    /**
     * Only session cookies are removed here; persistent cookies stay. The thread then sleeps 500
     * ms. When this runs from the Volley response callback, that blocks the calling thread for
     * that time. Last, the stored login key is set to an empty, non-silent value.
     */
    private void removeCookieAll() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue("", false);
    }

    /**
     * Points the capture URI at originTemp.jpg and deletes any leftover file there before offering
     * the choice. Row 0 opens the camera and row 1 the gallery; other positions do nothing.
     * requestCode (ImageUtils.ORIGINAL or CROP) is carried through to pick the request code used
     * later.
     */
    protected void showSelectImageDialog(final int requestCode) {
        mImageCaptureUri = ImageUtils.getImageFileUri(this, "originTemp.jpg");
        ImageUtils.deleteTempImageFile(mImageCaptureUri);

        ArrayList<String> arrItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, arrItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upload_image_title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case 0:
                        getPicFromCamera(requestCode);
                        break;

                    case 1:
                        getPicFromAlbum(requestCode);
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Video version of the picker: row 0 records a video and row 1 picks one from the gallery. No
     * temporary file is prepared here, because video results come back as a data URI.
     */
    protected void showSelectVideoDialog() {

        ArrayList<String> arrItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.items_upload_video)));

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, arrItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upload_video_title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case 0:
                        getVideoFromCamera();
                        break;

                    case 1:
                        getVideoFromAlbum();
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * When the camera permission is missing, this only requests it and returns. The capture is not
     * started in this method, so the user has to choose again once permission is granted.
     */
    private void getPicFromCamera(int requestCode) {
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_CAMERA_CODE, Manifest.permission.CAMERA);
        } else {
            doCameraAction(requestCode);
        }
    }

    /**
     * For QB builds, the output target becomes a FileProvider content URI for the review temp
     * file. Otherwise the URI prepared in showSelectImageDialog is used. ORIGINAL maps to
     * PICK_FROM_CAMERA and CROP to PICK_FROM_CROP_CAMERA; any other code starts nothing. Any
     * exception, for example when no camera app is present, is printed and ignored.
     */
    private void doCameraAction(int requestCode) {
        Intent intent;

        try {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                String authority = getString(R.string.provider_authorities);
                mImageCaptureUri = FileProvider.getUriForFile(this,
                        authority, ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
            }

            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            switch (requestCode) {
                case ImageUtils.ORIGINAL:
                    startActivityForResult(intent, ImageUtils.PICK_FROM_CAMERA);
                    break;

                case ImageUtils.CROP:
                    startActivityForResult(intent, ImageUtils.PICK_FROM_CROP_CAMERA);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getVideoFromCamera() {
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_CAMERA_CODE, Manifest.permission.CAMERA);
        } else {
            doVideoAction();
        }
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera app returns the recorded video's URI in the result
     * data. onActivityResult relies on that data.
     */
    private void doVideoAction() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        startActivityForResult(intent, ImageUtils.PICK_VIDEO_FROM_CAMERA);
    }

    /**
     * Uses the write-storage permission for gallery access. A missing permission is only
     * requested, and the pick has to be started again afterwards.
     */
    private void getPicFromAlbum(int requestCode) {
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            doGalleryAction(requestCode);
        }
    }

    /**
     * ORIGINAL maps to PICK_FROM_ALBUM and CROP to PICK_FROM_CROP_ALBUM, so onActivityResult can
     * tell whether to upload directly or crop first.
     */
    private void doGalleryAction(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        switch (requestCode) {
            case ImageUtils.ORIGINAL:
                startActivityForResult(intent, ImageUtils.PICK_FROM_ALBUM);
                break;
            case ImageUtils.CROP:
                startActivityForResult(intent, ImageUtils.PICK_FROM_CROP_ALBUM);
                break;
        }
    }

    /**
     * Same permission gate as for photos, and again the pick is not resumed automatically after
     * the request.
     */
    private void getVideoFromAlbum() {
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            doVideoGalleryAction();
        }
    }

    private void doVideoGalleryAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(intent, ImageUtils.PICK_VIDEO_FROM_ALBUM);
    }

    /**
     * The VIDEO_VIEW cancel check comes before the RESULT_OK filter, because otherwise it would
     * never be seen. Backing out of VideoInfoActivity therefore reopens the gallery picker. Every
     * other non-OK result is ignored, which also covers cancelled camera and crop screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == ImageUtils.VIDEO_VIEW && resultCode == RESULT_CANCELED) {
            getVideoFromAlbum();
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_START_POPUP_WEBVIEW) {
                if (intent != null) {
                    String script = intent.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                    if (!TextUtils.isEmpty(script)) {
                        evaluateJavascript(script);
                    }
                }

            } else if (requestCode == ImageUtils.PICK_FROM_CAMERA || requestCode == ImageUtils.PICK_FROM_ALBUM) {
                // A camera capture with EXTRA_OUTPUT usually returns no data, so the review temp
                // file is the default source. A gallery pick supplies its own URI in the intent
                // data, and that URI replaces the default.
                mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
                Uri originUri = mImageCaptureUri;

                if (intent != null && intent.getData() != null) {
                    originUri = intent.getData();
                }
                // URIs from that photos content provider are first resolved to a local file by
                // ImageUtils, then rescaled and uploaded like any other image.
                if (originUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                    File file = ImageUtils.getGooglePhotoPathFromURI(getApplicationContext(), originUri);
                    Uri googlePhotoUri = Uri.fromFile(new File(file.toURI()));
                    requestUploadImageFile(encodingImageFile(googlePhotoUri));
                } else {
                    requestUploadImageFile(encodingImageFile(originUri));
                }
            } else if (requestCode == ImageUtils.PICK_VIDEO_FROM_CAMERA || requestCode == ImageUtils.PICK_VIDEO_FROM_ALBUM || requestCode == ImageUtils.VIDEO_VIEW) {
                // Gallery videos first go to VideoInfoActivity, which returns with VIDEO_VIEW.
                // Camera recordings and confirmed VIDEO_VIEW results are resolved to a file path
                // and sent to transcoding. A result without data is ignored.
                if (intent != null && intent.getData() != null) {
                    if (requestCode == ImageUtils.PICK_VIDEO_FROM_ALBUM) {
                        Intent customVideoIntent = new Intent(this, VideoInfoActivity.class);
                        customVideoIntent.setData(intent.getData());
                        startActivityForResult(customVideoIntent, ImageUtils.VIDEO_VIEW);
                    } else {
                        encodingVideoFile(new File(ImageUtils.getRealPathFromURI(getApplicationContext(), intent.getData())));
                    }
                }
            } else if (requestCode == ImageUtils.PICK_FROM_CROP_CAMERA || requestCode == ImageUtils.PICK_FROM_CROP_ALBUM) {

                // The source URI is chosen as in the plain photo branch, but it goes to the
                // circular cropper: oval shape, 1:1 aspect ratio, guidelines shown. The cropped
                // image comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
                Uri originUri = mImageCaptureUri;

                if (intent != null && intent.getData() != null) {
                    originUri = intent.getData();
                }

                CropImage.activity(originUri).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(1, 1).start(this);

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                // The cropped image's URI is rescaled and uploaded in the same way as an uncropped
                // pick.
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);

                if (resultCode == RESULT_OK) {
                    requestUploadImageFile(encodingImageFile(result.getUri()));
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
        }
    }

    /**
     * Decodes the source at a sample size chosen by ImageUtils and rotates it by the EXIF
     * orientation read from the source's real path. It then resizes it with a bound of 1440 and
     * writes it as JPEG quality 100 over the review temp originTemp.jpg. For a camera capture the
     * source is that same file; the bitmap is fully decoded before the file is overwritten. If
     * decoding yields null, the activity is finished and null is returned. Otherwise the return
     * value depends only on whether the temp file exists after the attempt.
     */
    private File encodingImageFile(Uri imageUri) {
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        File encodingFile = new File(mImageCaptureUri.getPath());
        File file = null;

        try {
            Uri uri = mImageCaptureUri;
            if (imageUri != null) {
                uri = imageUri;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, uri);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

            if (bitmap == null) {
                finish();
                return null;
            }

            String encodingImageFilePath = ImageUtils.getRealPathFromURI(getApplicationContext(), uri);
            ExifInterface oldexif = new ExifInterface(encodingImageFilePath);
            int orientation = oldexif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            bitmap = ImageUtils.rotate(bitmap, ImageUtils.exifOrientationToDegrees(orientation));

            bitmap = ImageUtils.resize(bitmap, 1440.0F);

            FileOutputStream fos = new FileOutputStream(encodingFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mImageCaptureUri == null) {
            mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        }

        file = new File(mImageCaptureUri.getPath());

        if (file.exists()) {

            return file;
        } else {
            return null;
        }
    }

    /**
     * Transcodes a supported video before uploading it. The original is copied to videoTemp.mp4,
     * and when the copy finishes, the copy is transcoded into videoEncodingTemp.mp4 using the
     * strategy chosen from the "video_size" param. On success the encoded file is uploaded and
     * flagged as compressed. On failure the original is uploaded instead, unflagged, so it is
     * never deleted. Unsupported files only get an alert.
     */
    private void encodingVideoFile(final File originFile) {
        if (FileUploadTaskManager.isSupportVideoFile(originFile)) {
            if (mVideoProgressDialog == null) {
                // The dialog and its size limit, taken from the "size" param, are set only when
                // the dialog is first created; later videos reuse both.
                mVideoProgressDialog = new VideoProgressDialog(this);
                long videoUploadLimitSize = QMathUtils.parseLong(FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size"));
                mVideoProgressDialog.setUploadLimitSize(videoUploadLimitSize);
            }
            mVideoProgressDialog.show(VideoProgressDialog.TYPE_ENCODING);
            // While encoding, cancelling closes the dialog and cancels the transcode future. The
            // listener's onTranscodeCanceled then removes both temporary files.
            mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    mVideoProgressDialog.dismiss();
                    if (mFuture != null) {
                        mFuture.cancel(true);
                    }
                }
            });

            final File copyFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoTemp.mp4");
            final File encodingFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoEncodingTemp.mp4");

            if (copyFile.exists()) {
                copyFile.delete();
            }
            if (encodingFile.delete()) {
                encodingFile.delete();
            }

            final MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {

                @Override
                public void onTranscodeProgress(double progress) {
                    if (mVideoProgressDialog != null) {
                        // Progress runs from 0 to 1 and is shown as a percentage rounded up. For
                        // example, 0.421 becomes 42.1, which ceil turns into 43.
                        mVideoProgressDialog.setProgress((int) Math.ceil(progress * 100));
                    }
                }

                @Override
                public void onTranscodeCompleted() {
                    // The encoded file is uploaded before the source copy is deleted. The encoded
                    // file itself is deleted by uploadFile after upload, or when it is over the
                    // size limit.
                    if (encodingFile.exists()) {
                        requestUploadVideoFile(encodingFile, true);
                    }

                    if (copyFile.exists()) {
                        copyFile.delete();
                    }
                }

                @Override
                public void onTranscodeCanceled() {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }

                    if (copyFile.exists()) {
                        copyFile.delete();
                    }

                    if (encodingFile.exists()) {
                        encodingFile.delete();
                    }
                }

                @Override
                public void onTranscodeFailed(Exception exception) {

                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }

                    if (originFile.exists()) {
                        requestUploadVideoFile(originFile, false);
                    }

                    if (copyFile.exists()) {
                        copyFile.delete();
                    }

                    if (encodingFile.exists()) {
                        encodingFile.delete();
                    }
                }
            };

            // Transcoding starts only after the copy finishes, so the transcoder reads a private
            // copy instead of the picked file.
            FileCopyTask fileCopyTask = new FileCopyTask(originFile, copyFile) {
                @Override
                public void onFinished() {
                    String videoSize = FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "video_size");
                    try {
                        mFuture = MediaTranscoder.getInstance().transcodeVideo(copyFile.getAbsolutePath(), encodingFile.getAbsolutePath(), VideoFormatStrategy.getVideoFormatStrategy(videoSize), listener);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                }
            };

            fileCopyTask.start();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.upload_file_unsupported);
            builder.setNegativeButton(getString(R.string.ok_text), null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Does nothing unless upload params are stored. Each backslash in the params is replaced by
     * %5c before upload; for example, a\b becomes a%5cb. The regex "\\\\" matches one literal
     * backslash. Images are always passed as compressed, so the rescaled temp file is removed
     * after use.
     */
    private void requestUploadImageFile(File uploadFile) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {
            String params = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");
            uploadFile(params, uploadFile, true);
        }
    }

    /**
     * The local params copy is taken before the stored field is changed, so this request is sent
     * with the old text. The field then has video_compress=Y turned into video_compress=N when a
     * transcoded file is sent (isCompressed true). When the original is sent, Y stays in place.
     */
    private void requestUploadVideoFile(File uploadFile, boolean isCompressed) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {
            String params = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");
            String compressFlag = isCompressed ? "video_compress=N" : "video_compress=Y";
            mStrReviewImageUploadParams = mStrReviewImageUploadParams.replace("video_compress=Y", compressFlag);
            uploadFile(params, uploadFile, isCompressed);
        }
    }

    /**
     * Rejects files larger than the "size" param. For example, with size=10485760 a 12 MB file
     * shows the size-limit alert, and the file is deleted if it was compressed. Images also show
     * the loading dialog. The upload runs through FileUploadTaskManager, with byte progress
     * forwarded to the progress dialog, and the result is reported to the page through the stored
     * callback.
     */
    private void uploadFile(String params, final File uploadFile, final boolean isCompressed) {

        if (uploadFile == null) {
            return;
        }

        long fileSizeLimit = QMathUtils.parseLong(FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size"));
        if (fileSizeLimit < uploadFile.length()) {
            if (mVideoProgressDialog != null) {
                mVideoProgressDialog.dismiss();
            }
            showSizeLimitDialog();

            if (uploadFile.exists() && isCompressed) {
                uploadFile.delete();
            }
            return;
        }

        if (!isVideoType(mStrReviewImageUploadParams)) {
            mLoadingDialog.show();
        }

        final AsyncHttpClient client = FileUploadTaskManager.getInstance(getApplication()).requestUploadFile(params, uploadFile, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (mVideoProgressDialog != null) {
                    mVideoProgressDialog.setProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    final FileUploadResultMap hmReturn = new FileUploadResultMap(response);

                    // Only a "result" value of exactly "OK" reaches the page callback. Any other
                    // result, or a null response body, just closes the dialogs and stays silent.
                    if (hmReturn.get("result") != null && hmReturn.get("result").equals("OK")) {
                        if (!isVideoType(mStrReviewImageUploadParams)) {
                            // Builds a call to the stored callback with nine quoted arguments. For
                            // callback "cb" and id "img1" it gives javascript:cb('OK', '<path>',
                            // 'img1', '<size>', '<width>', '<height>', '<name>', '<full path>',
                            // '<log no>'). Keys missing from the response are formatted as the
                            // text null.
                            String str = String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');", mStrReviewImageUploadCallback,
                                    hmReturn.get("result"),
                                    hmReturn.get("path"),
                                    mStrReviewImageUploadID,
                                    hmReturn.get("conv_file_size"),
                                    hmReturn.get("conv_width"),
                                    hmReturn.get("conv_height"),
                                    hmReturn.get("src_file_name"),
                                    hmReturn.get("src_file_full_path"),
                                    hmReturn.get("log_no"));
                            evaluateJavascript(str);

                            // Deletes the file at the current capture URI, which for images is the
                            // rescaled originTemp.jpg written by encodingImageFile.
                            File file = new File(mImageCaptureUri.getPath());
                            if (file.exists() && isCompressed) {
                                file.delete();
                            }

                            if (mVideoProgressDialog != null) {
                                mVideoProgressDialog.dismiss();
                            }

                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        } else {
                            // For videos, the callback runs 1500 ms later on the Handler of the
                            // thread that runs onSuccess. It adds three more arguments: duration,
                            // thumbnail path and vc_no.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String str = String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');", mStrReviewImageUploadCallback,
                                            hmReturn.get("result"),
                                            hmReturn.get("path"),
                                            mStrReviewImageUploadID,
                                            hmReturn.get("conv_file_size"),
                                            hmReturn.get("conv_width"),
                                            hmReturn.get("conv_height"),
                                            hmReturn.get("src_file_name"),
                                            hmReturn.get("src_file_full_path"),
                                            hmReturn.get("log_no"),
                                            hmReturn.get("video_duration"),
                                            hmReturn.get("thumbnail_path"),
                                            hmReturn.get("vc_no"));
                                    evaluateJavascript(str);

                                    if (uploadFile.exists() && isCompressed) {
                                        uploadFile.delete();
                                    }

                                    if (mVideoProgressDialog != null) {
                                        mVideoProgressDialog.dismiss();
                                    }

                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                }
                            }, 1500);
                        }
                    } else {
                        if (mVideoProgressDialog != null) {
                            mVideoProgressDialog.dismiss();
                        }

                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                }
            }

            // A failed upload only closes the dialogs. The page callback is not called and no
            // temporary file is removed.
            @Override
            public void onFailure(Throwable error, String content) {
                if (mVideoProgressDialog != null) {
                    mVideoProgressDialog.dismiss();
                }

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });

        // The upload cancel listener replaces any encoding listener. It aborts this client's
        // requests for the app context and deletes the uploaded file when it was compressed.
        if (mVideoProgressDialog == null) {
            mVideoProgressDialog = new VideoProgressDialog(this);
        }

        mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                mVideoProgressDialog.dismiss();
                client.cancelRequests(getApplicationContext(), true);

                if (uploadFile.exists() && isCompressed) {
                    uploadFile.delete();
                }
            }
        });

        // The progress dialog is shown in uploading mode for images as well as videos, with the
        // same size limit that was checked above.
        mVideoProgressDialog.show(VideoProgressDialog.TYPE_UPLOADING);
        mVideoProgressDialog.setUploadLimitSize(fileSizeLimit);
    }

    /**
     * Saves, and optionally shares, an image from a URL. Glide's submit() starts the load with no
     * target, and all the work happens in the listener. The bitmap is written as JPEG quality 80
     * into DCIM under CommConstants.FOLDER_DIRECTORY, then the system media scanner is told about
     * the file. A missing storage permission is only requested, and the download is not retried.
     */
    private void downloadFile(final String url, final boolean isShareOption) {

        if (!PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        Glide.with(CommApplication.sAppContext)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                        Toast saveFailToast = Toast.makeText(getApplicationContext(), R.string.photo_save_fail, Toast.LENGTH_SHORT);
                        saveFailToast.setGravity(Gravity.CENTER, 0, 0);
                        saveFailToast.show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {

                            // Creates the app's folder under the public DCIM directory when it is
                            // missing. A failed mkdirs is not reported here; it shows up later as
                            // a save failure.
                            File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/" + CommConstants.FOLDER_DIRECTORY);

                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }

                            // File names come from the current time down to the second. Two saves
                            // within the same second use the same name: createNewFile is skipped
                            // because the file exists, and the earlier image is overwritten.
                            final String pattern = "yyyy-MM-dd_HH-mm-ss";
                            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                            String fileName = dateFormat.format(System.currentTimeMillis()) + ".jpg";

                            myDir = new File(myDir + "/" + fileName);
                            FileOutputStream out = null;
                            try {
                                if (!myDir.exists()) {
                                    myDir.createNewFile();
                                }
                                out = new FileOutputStream(myDir);
                                resource.compress(Bitmap.CompressFormat.JPEG, 80, out);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast saveFailToast = Toast.makeText(getApplicationContext(), R.string.photo_save_fail, Toast.LENGTH_SHORT);
                                saveFailToast.setGravity(Gravity.CENTER, 0, 0);
                                saveFailToast.show();
                            } finally {
                                try {
                                    // Share or success feedback runs only when the stream was
                                    // opened. If the file could not be opened, out stays null, and
                                    // only the failure toast from the catch block appears.
                                    if (out != null) {
                                        out.close();

                                        if (isShareOption) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, ImageUtils.getImageFileUri(getApplicationContext(), myDir));
                                            shareIntent.setType("image/*");
                                            // Shares through the system chooser, using a URI built
                                            // by ImageUtils for the saved file rather than the raw
                                            // path.
                                            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
                                        } else {

                                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View toastLayout = inflater.inflate(R.layout.view_toast, null);

                                            FrameLayout imageLayout = (FrameLayout) toastLayout.findViewById(R.id.popup_image);
                                            imageLayout.setBackgroundResource(R.drawable.photo_save_bg);

                                            TextView textView = (TextView) toastLayout.findViewById(R.id.popup_text);
                                            textView.setText(getString(R.string.photo_save_success));
                                            textView.setGravity(Gravity.CENTER);

                                            // The text view in the custom toast is 80 dp wide and
                                            // placed 28 dp from the top of its frame, so it sits
                                            // inside the photo_save_bg background.
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.dipToPx(getApplicationContext(), 80), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                                            params.setMargins(0, AppUtils.dipToPx(getApplicationContext(), 28), 0, 0);

                                            textView.setLayoutParams(params);

                                            Toast saveSuccessToast = new Toast(getApplicationContext());
                                            saveSuccessToast.setDuration(Toast.LENGTH_SHORT);
                                            saveSuccessToast.setGravity(Gravity.CENTER, 0, 0);
                                            saveSuccessToast.setView(toastLayout);
                                            saveSuccessToast.show();
                                        }
                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{myDir.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                            @Override
                                            public void onScanCompleted(final String path, final Uri uri) {
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Returning false from both callbacks lets Glide carry on with its normal
                        // result handling after the file work is done.
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Reads the "ext" param and ignores case. "video" and "mp4" count as video, so ext=MP4 gives
     * true and ext=jpg gives false. The result decides whether video or image pickers are used and
     * whether the upload callback gets the extra video fields.
     */
    private boolean isVideoType(String uploadParamReview) {

        String ext = FileUploadTaskManager.getValueString(uploadParamReview, "ext");

        if (!TextUtils.isEmpty(ext) && "video".equals(ext.toLowerCase())) {
            return true;
        } else if ("mp4".equals(ext.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    private void showSizeLimitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.upload_file_size_limit);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * True when the URL path matches the item detail page pattern from the app resource info. A
     * null or empty URL gives false.
     */
    protected boolean isGoodsDetailsWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        UriChecker uriChecker = new UriChecker(url);
        return uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern());
    }

    /**
     * Same test against the separate item page pattern.
     */
    protected boolean isGoodsDetailWebURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        UriChecker uriChecker = new UriChecker(url);
        return uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern());
    }

    /**
     * Forwards a script to the parent's WebView with a request code for the returned value. The
     * same cast rule applies as for executeJavascriptFunctionParent.
     */
    protected void evaluateJavascriptForReturnValueForParent(int requestCode, String script) {

        ((CommWebBaseActivity) parentActivity).evaluateJavascriptForReturnValue(requestCode, script);
    }

    /**
     * Resumes this WebView and, through resumeTimers, the JavaScript timers of every WebView in
     * the process. This runs on each resume whatever keepWebViewTimer says.
     */
    private void startRunningWebViewTimer() {
        getWebView().onResume();
        getWebView().resumeTimers();
    }

    /**
     * Gson target for the LoginByKeyValue response. The notice check comes from JsonBaseObject.
     */
    class LoginKeyByValueResult extends JsonBaseObject {
        @SerializedName("SUCC_YN")
        private String successYn;
        @SerializedName("KEY_VALUE")
        private String keyValue;

    }

    /**
     * Pauses only when keepWebViewTimer is true and the current URL is not exempt. pauseTimers is
     * process-wide, so it stops timers in every WebView of the app.
     */
    private void stopRunningWebViewTimer() {
        if (keepWebViewTimer == true && !keepRunningWebViewTimer()) {
            getWebView().onPause();
            getWebView().pauseTimers();
        }
    }

    /**
     * A URL is exempt when its host is outside the site cookie domain or it has a __keeprunning
     * query key. For example, a page on the site domain with ?__keeprunning=1 keeps running. An
     * empty mLoadUrl is not exempt.
     */
    private boolean keepRunningWebViewTimer() {
        String loadUrl = mLoadUrl;

        if (!TextUtils.isEmpty(loadUrl)) {
            UriChecker checker = new UriChecker(loadUrl);
            if (!checker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain()) || checker.hasTargetQueryKey("__keeprunning")) {
                return true;
            }
        }

        return false;
    }

    /**
     * On a login page, the device's push registration key is written into the page's
     * #mobile_device_token field using jQuery. Nothing is injected when the key is empty.
     */
    @Override
    public void isLoginWebView(boolean isLogin) {
        if (isLogin) {
            String regKeyValue = DefaultDataManager.getInstance(getApplicationContext()).getPushMessageRegKey();
            if (!regKeyValue.equals(empty)) {
                evaluateJavascript(String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", regKeyValue));
            }
        }
    }

    @Override
    public void openAllImageViews(String goodsNo) {
        Intent intent = new Intent().setClass(getApplicationContext(), ImageGalleryActivity.class);
        intent.putExtra("GoodsNO", goodsNo);
        startActivity(intent);
    }

    @Override
    public void startMarketBrowser(String url) {
        try {
            Uri usingUri = Uri.parse("market://details?id=" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, usingUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three routes. http/https links get extra params from AppUtils and open only if some app
     * resolves them. intent: links are parsed, forced to a browsable VIEW with component and
     * selector removed, and started only if their package is installed. Anything else is parsed as
     * an android-app URI. In the last two routes, an unresolvable intent with a package opens the
     * store page for that package; one without a package is reported through Logger.
     */
    @Override
    public void startWebBrowser(String shareUrl) {
        try {
            UriChecker uriChecker = new UriChecker(shareUrl);
            if (uriChecker.isWebProtocol()) {
                shareUrl = AppUtils.getWebBrowserUrlWithParams(getApplicationContext(), shareUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else if (shareUrl.startsWith("intent:")) {
                Intent intent = Intent.parseUri(shareUrl, Intent.URI_INTENT_SCHEME);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector means the intent is resolved by its action,
                // categories and data, not by any class the page named.
                intent.setComponent(null);
                intent.setSelector(null);
                if (AppUtils.isInstalledApplication(getApplicationContext(), intent.getPackage())) {
                    startActivity(intent);
                } else {
                    if (intent.getPackage() != null) {
                        AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), intent.getPackage());
                    } else {
                        String flag = "WebErrorReporter";
                        String tag = "startWebBrowser(url) : Not found intent package,can handle it";
                        Logger.getInstance().report(false, flag, Log.ERROR, tag, shareUrl, false);
                    }
                }
            } else {
                Intent intent = Intent.parseUri(shareUrl, Intent.URI_ANDROID_APP_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    if (intent.getPackage() != null) {
                        AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), intent.getPackage());
                    } else {
                        String flag = "WebErrorReporter";
                        String tag = "startWebBrowser(url) : Not found intent package,can handle it";
                        Logger.getInstance().report(false, flag, Log.ERROR, tag, shareUrl, false);
                    }
                }
            }
        } catch (Exception e) {
            // 설치여부 미확인으로 인하여 Q메세지앱 설치 화면으로 이동
            if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("qtalk://")) {
                AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
            }
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the subject is null or empty. An empty URL becomes null before it reaches
     * the dialog helper. CN and M18 service nations get their own share dialog.
     */
    @Override
    public void shareLink(String subject, String url) {
        if (subject != null && !subject.equals(empty)) {
            if (url == null || url.equals(empty)) {
                url = null;
            }
            ServiceNationType nation = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
            if (nation == ServiceNationType.CN || nation == ServiceNationType.M18) {
                CommShareDialogHelper.showShoppingShareDialogForCN(CommWebBaseActivity.this, subject, url);
            } else {
                CommShareDialogHelper.showShoppingShareDialog(CommWebBaseActivity.this, subject, url);
            }

        }
    }

    /**
     * Opens the gallery under INTENT_START_POPUP_WEBVIEW, so a script the gallery returns is run
     * in this page.
     */
    @Override
    public void showPremiumReviewImages(String thumnailList, String imageList) {
        Intent intent = new Intent(getApplicationContext(), ImageGalleryActivity.class);
        intent.putExtra("ThumbNailImages", thumnailList);
        intent.putExtra("Images", imageList);
        startActivityForResult(intent, INTENT_START_POPUP_WEBVIEW);
    }

    /**
     * This overload stores no params or callback, so a later upload runs only if earlier calls
     * left upload params in place.
     */
    @Override
    public void uploadReviewImage() {
        showSelectImageDialog(ImageUtils.ORIGINAL);
    }

    /**
     * Stores the upload target first, because every later step reads these fields. The "ext" param
     * then chooses between video and image pickers.
     */
    @Override
    public void uploadReviewImage(String params, String callbackFunctionName, String id) {
        setStrReviewImageUploadCallback(callbackFunctionName);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);

        if (isVideoType(params)) {
            showSelectVideoDialog();
        } else {
            showSelectImageDialog(ImageUtils.ORIGINAL);
        }
    }

    @Override
    public void uploadReviewImage(String params, String callbackFunctionName, String id, String getImageType) {
        uploadReviewImage(params, callbackFunctionName, id, 0, getImageType);
    }

    /**
     * getImageType "G" goes straight to the gallery, "C" straight to the camera, and any other
     * value, including null, shows the choice dialog. maxSize does not affect this path.
     */
    @Override
    public void uploadReviewImage(String params, String callbackFunctionName, String id, int maxSize, String getImageType) {

        setStrReviewImageUploadCallback(callbackFunctionName);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);

        if ("G".equals(getImageType)) {
            if (isVideoType(params)) {
                getVideoFromAlbum();
            } else {
                getPicFromAlbum(ImageUtils.ORIGINAL);
            }
        } else if ("C".equals(getImageType)) {
            if (isVideoType(params)) {
                getVideoFromCamera();
            } else {
                getPicFromCamera(ImageUtils.ORIGINAL);
            }
        } else {
            if (isVideoType(params)) {
                showSelectVideoDialog();
            } else {
                showSelectImageDialog(ImageUtils.ORIGINAL);
            }
        }
    }

    @Override
    public void uploadCropImage() {
        showSelectImageDialog(ImageUtils.CROP);
    }

    /**
     * Like uploadReviewImage, but image picks go through the circular cropper. Video params still
     * use the normal video pickers.
     */
    @Override
    public void uploadCropImage(String params, String callbackFunctionName, String id) {
        setStrReviewImageUploadCallback(callbackFunctionName);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);

        if (isVideoType(params)) {
            showSelectVideoDialog();
        } else {
            showSelectImageDialog(ImageUtils.CROP);
        }
    }

    @Override
    public void uploadCropImage(String params, String callbackFunctionName, String id, String getImageType) {
        uploadCropImage(params, callbackFunctionName, id, 0, getImageType);
    }

    /**
     * Same routing as the five-argument uploadReviewImage, with CROP as the image request code.
     * maxWidth does not affect this path.
     */
    @Override
    public void uploadCropImage(String params, String callbackFunctionName, String id, int maxWidth, String getImageType) {
        setStrReviewImageUploadCallback(callbackFunctionName);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);

        if ("G".equals(getImageType)) {
            if (isVideoType(params)) {
                getVideoFromAlbum();
            } else {
                getPicFromAlbum(ImageUtils.CROP);
            }
        } else if ("C".equals(getImageType)) {
            if (isVideoType(params)) {
                getVideoFromCamera();
            } else {
                getPicFromCamera(ImageUtils.CROP);
            }
        } else {
            if (isVideoType(params)) {
                showSelectVideoDialog();
            } else {
                showSelectImageDialog(ImageUtils.CROP);
            }
        }
    }

    /**
     * Parses only when the text contains "&". For example, "a=1&b=&c" gives {a=1, b=""}: "b="
     * splits into one part and gets an empty value, and "c" has no "=" so it is skipped. A single
     * pair such as "a=1" gives an empty map. A later duplicate key overwrites an earlier one, and
     * "x=1=2" keeps only "1".
     */
    private Map<String, String> getMapFromParams(String params) {
        Map<String, String> paramsHashmap = new HashMap<>();

        if (!TextUtils.isEmpty(params) && params.contains("&")) {
            String[] paramsArray = params.split("&");
            for (String param : paramsArray) {
                if (param.contains("=")) {
                    String[] paramArray = param.split("=");
                    if (paramArray.length > 1)
                        paramsHashmap.put(paramArray[0], paramArray[1]);
                    else
                        paramsHashmap.put(paramArray[0], "");
                }
            }
        }
        return paramsHashmap;
    }

    @Override
    public boolean checkInstallQtalk() {
        return AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost");
    }

    @Override
    public void setLocalPushMessage(String messageData) {
        new QooAlarmManager(getApplicationContext()).setNotification(messageData);
    }

    /**
     * Closes the screen whatever hour is given.
     */
    @Override
    public void closeEventPopupHour(int hour) {
        finish();
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean status) {
        PreferenceManager.getInstance(getApplicationContext()).setAutoCompleteSearchKeyword(status);
    }

    /**
     * Logs the app out when a page on the site cookie domain, other than GoodsDetailOriginal.aspx,
     * reports it is logged out while the app still has a login. A page saying it is logged in
     * never changes the app state here.
     */
    @Override
    public void setIsLogin(boolean isLogin) {

        if (getWebView() != null) {
            String currentLoadUrl = getWebView().getUrl();

            if (!TextUtils.isEmpty(currentLoadUrl)) {

                UriChecker uriChecker = new UriChecker(currentLoadUrl);

                if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain()) && !uriChecker.hasTargetPath("GoodsDetailOriginal.aspx")) {
                    if (isLogin == false && PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                        AppUtils.appLogOut(getApplication());
                    }
                }
            }
        }
    }

    @Override
    public void goPlayStoreDetail(String packageName) {
        String playStoreDetailUrl = String.format("market://details?id=%s", packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(playStoreDetailUrl));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String target) {
        String playStoreSearchUrl = String.format("market://search?q=%s", target);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(playStoreSearchUrl));
        startActivity(intent);
    }

    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    /**
     * Order matters: the key is stored before today's-view sync and the language update, and the
     * WebView is reloaded last so it loads with the new login.
     */
    @Override
    public void saveLoginKeyValue(String keyValue) {
        setLoginKeyValue(keyValue);
        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
        setMyLanguage();
        AppUtils.checkQCoinWalletAddress(getApplicationContext());
        CommWebViewHolder.reloadWebView();
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isSilentLogin) {
        setLoginKeyValue(keyValue, isSilentLogin);
        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
        setMyLanguage();
        AppUtils.checkQCoinWalletAddress(getApplicationContext());
        CommWebViewHolder.reloadWebView();
    }

    /**
     * setLoginKeyValue stores the login info JSON before setMyLanguage reads the member's language
     * from it.
     */
    @Override
    public void saveLoginKeyValue(String keyValue, boolean isSilentLogin, String loginInfoValue) {
        setLoginKeyValue(keyValue, isSilentLogin, loginInfoValue);
        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
        setMyLanguage();
        AppUtils.checkQCoinWalletAddress(getApplicationContext());
        CommWebViewHolder.reloadWebView();
    }

    /**
     * Applies only when US is among the target nations and the user has not picked a language. The
     * login info's language replaces the stored language type, and the resulting web language code
     * is pushed to the WebView holder twice: once to change the page language and once to set the
     * member's language.
     */
    private void setMyLanguage() {
        // QM Client의 언어 설정이 변경되어 있지 않을때 로그인 사용자의 국가정보로 언어 설정 실시 함.
        Context context = getApplicationContext();
        if (ServiceNationType.containsTargetNation(ServiceNationType.US)
                && !PreferenceManager.getInstance(context).isLanguageSelected()) {
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
            String countryCode = loginInfoData != null ? loginInfoData.getMyLanguage() : null;
            if (loginInfoData != null && !TextUtils.isEmpty(countryCode)) {
                DefaultDataManager.getInstance(context).setLanguageType(countryCode);
                String langCode = LanguageDataHelper.getInstance().getLangCodeForWeb();
                CommWebViewHolder.executeChangeLang(langCode);
                CommWebViewHolder.executeSetMemberLanguage(langCode);
            }
        }
    }

    @Override
    public void syncTodaysViewGoodsList(String jsonSource) {

    }

    @Override
    public void showTimeSaleButton(boolean isShow) {

    }

    @Override
    public void showTodayDealsButton(boolean isShow) {

    }

    @Override
    public void moveTab(int tabIndex, String usingParam) {

    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int i) {

    }

    @Override
    public void sendEQS(String jsonSale) {

    }

    @Override
    public void closeAndAction(String jsonOption) {
    }

    /**
     * Expects JSON like {"url": "..."}. Malformed JSON, or a missing url key (getString then
     * throws JSONException), is ignored silently. An empty URL is also skipped.
     */
    @Override
    public void saveImageFile(String strData) {
        try {
            JSONObject jsonData = new JSONObject(strData);
            String url = jsonData.getString("url");
            if (url != null && url.length() > 0) {
                downloadFile(url, false);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Same parsing as saveImageFile, but the saved image is also offered to the share chooser.
     */
    @Override
    public void shareImageFile(String strData) {
        try {
            JSONObject jsonData = new JSONObject(strData);
            String url = jsonData.getString("url");
            if (url != null && url.length() > 0) {
                downloadFile(url, true);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void resetFoodBasketCnt(int cnt) {

    }

    @Override
    public void addFoodBasketCnt(int cnt) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHome) {

    }

    @Override
    public void moveQStyleThemeSlot(String msg) {

    }

    @Override
    public void changeSvcNationSetting(String svcNationSetting) {
    }

    String getAvailableUrl(String loadUrl) {
        try {

            loadUrl = loadUrl.trim();
            String protocol = new UriHelper(loadUrl).getProtocol();

            if (!TextUtils.isEmpty(protocol)) {
                //http://, https://, sytador://
                if (new UriChecker(loadUrl).containHttpOrHttpsOrSytador()) {
                    return loadUrl;
                } else {
                    startWebBrowser(loadUrl);
                    return null;
                }
            } else if (loadUrl.startsWith("//")) {
                loadUrl = addProtocol(loadUrl);
            } else if (loadUrl.startsWith("/")) {
                loadUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + loadUrl;
            } else if (!(hasHost(loadUrl))) {

                // A relative value equal to mLoadUrl cannot be joined to itself, so it goes under
                // the site's /gmkt.inc/ path. The same base is used when mLoadUrl is empty.
                if (loadUrl.equals(mLoadUrl)) {
                    String defaultLoadUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                    loadUrl = defaultLoadUrl + loadUrl;

                } else if (!TextUtils.isEmpty(mLoadUrl)) {
                    // 상대 경로는 현재 로드된 url의 마지막 path 기준으로 붙인다.
                    int lastSlashPosition = mLoadUrl.lastIndexOf("/");
                    CharSequence subString = mLoadUrl.substring(0, lastSlashPosition + 1);
                    loadUrl = subString + loadUrl;

                } else {

                    String defaultLoadUrl1 = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                    loadUrl = defaultLoadUrl1 + loadUrl;
                }
            } else {
                loadUrl = "http://" + loadUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return loadUrl;
    }

    private String addProtocol(String false_absPath) {
        UriHelper helper;
        String strProtocol;

        if (TextUtils.isEmpty(mCurrentUrl)) {
            strProtocol = "http:";

        } else {
            helper = new UriHelper(mCurrentUrl);
            if (TextUtils.isEmpty(helper.getProtocol())) {
                strProtocol = "http:";
            } else {
                strProtocol = helper.getProtocol() + ":";
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append(strProtocol);
        builder.append(false_absPath);

        strProtocol = builder.toString();
        return strProtocol;
    }

    private boolean hasHost(String loadUrl) {
        Pattern p = Pattern.compile("([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+");

        Matcher m = p.matcher(loadUrl);

        if (m.matches()) {
            return true;
        }
        return false;
    }


    /**
     * Called by subclasses to set whether onPause may pause the WebView timers.
     */
    public void keepWebViewTimer(boolean keepWebViewTimer) {
        this.keepWebViewTimer = keepWebViewTimer;
    }

    /**
     * Bridge form, which can only turn pausing on.
     */
    @Override
    public void keepWebViewTimer() {
        keepWebViewTimer = true;
    }

    /**
     * Marks the app as backgrounded whenever focus changes while AppUtils reports the app is no
     * longer in front. onResume reads this flag, and this class never sets it back to false.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }
}
