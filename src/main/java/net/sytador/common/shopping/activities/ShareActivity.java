/*
 * Shows a dimmed share sheet for one item and sends its link to a chosen messenger, social service
 * or the copy box. The item's details arrive as a JSON extra. onCreate binds views and picks share
 * buttons by service nation and installed apps. onResume parses the data, lays out price and
 * reward text, and fetches a short URL for the copy box. Each button becomes an sns code that
 * reaches sendMsg through requestAPIGetShareShortUrl, or through a ShoppingWebActivity parent and
 * setChangeShareData. The copy-box URL state is shared by onResume, the network reply and the "U"
 * branch of sendMsg.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.ShareInfoData;
import net.sytador.common.jsonentity.ShareShortUrlData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * Keeps the parsed share data and the short URLs between lifecycle calls and network callbacks. It
 * is on the app's activity stack from onCreate until onDestroy.
 */
public class ShareActivity extends Activity {
    /**
     * Views with suffix 1 are used only when TYPE equals TYPE_NORMAL, and views with suffix 2 for
     * any other value. layoutSpecial is shown only for TYPE_SPECIAL.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_SPECIAL = 2;
    private int TYPE = TYPE_NORMAL;

    private FrameLayout mWholeLayout;
    private LinearLayout mContenstLayout;
    private TextView mBtnClose;
    private TextView mExplainText;
    private ConstraintLayout mItemPriceLayout;
    private LinearLayout mCuratorPriceLayout;
    private TextView mItemPriceText;
    private TextView mCuratorPriceText;
    private ImageView mContentsImage;
    private TextView mContentsText;
    private LinearLayout mLive10ReferralLayout;
    private TextView mRewardPriceText;
    private TextView mRewardTitleText;
    private TextView mAffMsgText;
    private TextView mRewardInfoText;

    private TextView mCopyUrlText;
    /**
     * Title followed by one space; a URL is appended to form the text sent to apps. For example,
     * title "Shoes" and URL "u1" give "Shoes u1".
     */
    private String mApiContentsText;
    private Button mBtnCopy;

    private ImageButton btnQtalk;
    private ImageButton btnFacebook;
    private ImageButton btnTwitter;
    private ImageButton btnKakao;
    private ImageButton btnLine;
    private ImageButton btnEtc;
    private ImageButton btnQQ;
    private ImageButton btnWeibo;
    private ImageButton btnWhatsApp;

    private ShareInfoData mShareData;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private Context mContext;

    /**
     * Short URL from the latest GetShareShortUrl2 reply, whichever sns code asked for it.
     */
    private String mAfterApiUrl;
    /**
     * Short URL shown in the copy box. It is taken from replies only while isCopyApiCall is false,
     * so later share requests do not replace it.
     */
    private String mAfterCopyApiUrl;
    private boolean isAffiliate = false;

    /**
     * Becomes true once a "U" reply has filled the copy box. From then on onResume reuses
     * mAfterCopyApiUrl instead of requesting again.
     */
    private boolean isCopyApiCall = false;

    private String keyword;
    /**
     * Code of the last requested share. setChangeShareData sends with it, so
     * requestAPIGetShareShortUrl must have set it before that call.
     */
    private String selectedSnsCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageContextWrapper before the activity uses it, so
        // resources and strings resolve through the wrapped context.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mContext = getApplicationContext();

        // Dims whatever lies behind this window at 0.75 and turns off window animations; finish()
        // also removes the exit transition.
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(0);

        // Pushed on the app's activity stack here and removed by index in onDestroy.
        CommApplication.addStack(this);

        mWholeLayout = (FrameLayout) findViewById(R.id.whole_layout);
        mContenstLayout = (LinearLayout) findViewById(R.id.contents_layout);
        mBtnClose = (TextView) findViewById(R.id.btnClose);

        // The contents layout gets the same listener even though it never finishes the sheet.
        // Being clickable, it takes taps inside the card, so they do not reach the whole layout,
        // which closes on click.
        mWholeLayout.setOnClickListener(closeButtonClickListener);
        mContenstLayout.setOnClickListener(closeButtonClickListener);
        mBtnClose.setOnClickListener(closeButtonClickListener);

        // A missing extra defaults to TYPE_NORMAL. onResume reads the same extra again.
        TYPE = getIntent().getIntExtra("type",  TYPE_NORMAL);
        mContentsImage = (TYPE == TYPE_NORMAL) ? (ImageView) findViewById(R.id.contentsImage1) : (ImageView) findViewById(R.id.contentsImage2);
        mContentsText = (TYPE == TYPE_NORMAL) ? (TextView) findViewById(R.id.contentsText1) : (TextView) findViewById(R.id.contentsText2);

        // Stops parent views from intercepting drags on the title text, so its scrolling movement
        // method can scroll it. Returning false leaves normal touch handling to the TextView.
        mContentsText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mExplainText = (TextView) findViewById(R.id.contentsText);
        mCuratorPriceLayout = (LinearLayout) findViewById(R.id.curator_price_layout);

        mItemPriceLayout = (ConstraintLayout) findViewById(R.id.itemPriceLayout);
        mItemPriceText = (TYPE == TYPE_NORMAL) ? (TextView) findViewById(R.id.item_price_text1) : (TextView) findViewById(R.id.item_price_text2);
        mCuratorPriceText = (TextView) findViewById(R.id.curator_price_text);
        mRewardInfoText = (TextView) findViewById(R.id.rewards_info_text);

        mLive10ReferralLayout = (LinearLayout) findViewById(R.id.live10_referral_layout);
        mRewardPriceText = (TextView) findViewById(R.id.live10_referral_text);
        mRewardTitleText = (TextView) findViewById(R.id.reward_title_text);

        mAffMsgText = (TextView) findViewById(R.id.aff_msg);

        //URLCOPY 기능
        mCopyUrlText = (TextView) findViewById(R.id.copy_url_text);
        mBtnCopy = (Button) findViewById(R.id.copy_btn);
        // Copies whatever the copy box holds at click time. That is the raw URL until the short
        // URL reply arrives.
        mBtnCopy.setOnClickListener(v -> {
            AppUtils.copyClipboard(getApplicationContext(), mCopyUrlText.getText().toString());
            Toast toast = Toast.makeText(getApplicationContext(), R.string.clipboard_text_copy, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });

        // CN and M18 use a separate button row with their own qtalk and etc buttons. Both variants
        // share the same click listener.
        ServiceNationType serviceNation = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
        if (serviceNation == ServiceNationType.CN || serviceNation == ServiceNationType.M18) {
            btnQtalk = (ImageButton) findViewById(R.id.btnShareQtalkCN);
            btnEtc = (ImageButton) findViewById(R.id.btnShareEtcCN);
        } else {
            btnQtalk = (ImageButton) findViewById(R.id.btnShareQtalk);
            btnEtc = (ImageButton) findViewById(R.id.btnShareEtc);
        }
        btnFacebook = (ImageButton) findViewById(R.id.btnShareFaceBook);
        btnTwitter = (ImageButton) findViewById(R.id.btnShareTwitter);
        btnLine = (ImageButton) findViewById(R.id.btnShareLine);
        btnQQ = (ImageButton) findViewById(R.id.btnShareQQCN);
        btnWeibo = (ImageButton) findViewById(R.id.btnShareWeiboCN);
        btnWhatsApp = (ImageButton) findViewById(R.id.btnShareWhatsApp);
        btnKakao = (ImageButton) findViewById(R.id.btnShareKakao);

        // Every share button uses one listener, which maps the clicked view to an sns code.
        btnQtalk.setOnClickListener(shareButtonClickListener);
        btnFacebook.setOnClickListener(shareButtonClickListener);
        btnTwitter.setOnClickListener(shareButtonClickListener);
        btnLine.setOnClickListener(shareButtonClickListener);
        btnEtc.setOnClickListener(shareButtonClickListener);
        btnQQ.setOnClickListener(shareButtonClickListener);
        btnWeibo.setOnClickListener(shareButtonClickListener);
        btnWhatsApp.setOnClickListener(shareButtonClickListener);
        btnKakao.setOnClickListener(shareButtonClickListener);

        if (TYPE != TYPE_SPECIAL) {
            findViewById(R.id.layoutProduct).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutSpecial).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutProduct).setVisibility(View.GONE);
            findViewById(R.id.layoutSpecial).setVisibility(View.VISIBLE);
        }

        // The nation is read again here; CN and M18 swap the normal button row for the CN row.
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
        if (serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.M18) {
            findViewById(R.id.btnLayoutCN).setVisibility(View.VISIBLE);
            findViewById(R.id.btnLayout).setVisibility(View.GONE);
        }

        if (serviceNationType == ServiceNationType.SG)
            btnLine.setVisibility(View.GONE);

        // Traced per nation: SG with WhatsApp installed hides Line, Twitter and Kakao and shows
        // WhatsApp. US without the Kakao app shows Twitter and hides Kakao and WhatsApp. QB hides
        // Twitter and always shows Line. Every other nation shows Twitter and hides Kakao and
        // WhatsApp.
        if (serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.MY || serviceNationType == ServiceNationType.ID) {
            if (isInstalledApp("com.whatsapp")) {
                btnTwitter.setVisibility(View.GONE);
                btnWhatsApp.setVisibility(View.VISIBLE);
            } else {
                btnTwitter.setVisibility(View.VISIBLE);
                btnWhatsApp.setVisibility(View.GONE);
            }
            btnKakao.setVisibility(View.GONE);
        } else if (serviceNationType == ServiceNationType.US) {
            if (isInstalledApp("com.kakao.talk")) {
                btnKakao.setVisibility(View.VISIBLE);
                btnTwitter.setVisibility(View.GONE);
            } else {
                btnKakao.setVisibility(View.GONE);
                btnTwitter.setVisibility(View.VISIBLE);
            }
            btnWhatsApp.setVisibility(View.GONE);
        } else if (serviceNationType == ServiceNationType.QB) {
            btnTwitter.setVisibility(View.GONE);
            if (isInstalledApp("com.whatsapp")) {
                btnWhatsApp.setVisibility(View.VISIBLE);
                btnLine.setVisibility(View.VISIBLE);
            } else {
                btnWhatsApp.setVisibility(View.GONE);
                btnLine.setVisibility(View.VISIBLE);
            }
        } else {
            btnKakao.setVisibility(View.GONE);
            btnTwitter.setVisibility(View.VISIBLE);
            btnWhatsApp.setVisibility(View.GONE);
        }
    }

    /**
     * True when AppUtils reports the package as installed.
     */
    private boolean isInstalledApp(String packageName) {
        return AppUtils.isInstalledApplication(getApplicationContext(), packageName);
    }

    /**
     * Returns true only when the package exists and its ApplicationInfo is enabled. An unknown
     * package is caught and gives false.
     */
    private boolean isEnabledApp(String packageName) {
        boolean result = false;
        PackageManager manager = getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.enabled)
                result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 설치됐지만 버전은 설치되지 않은 앱인지 체크한다.
     */
    private boolean isStubApp(String packageName) {
        // True when the installed package's versionName contains "stub". A package that is not
        // found gives false after its stack trace is printed.
        boolean result = false;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            result = info.versionName.contains("stub");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 세팅에 패키지 정보 페이지(앱 정보)를 띄운다.
     */
    private void moveToAppSetting(String packageName) {
        // Opens the system App info screen for the package in a new task, with request code 0.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + packageName));
        startActivityForResult(intent, 0);
    }

    private void startIntentSend(String shareText, String packageName) {
        // Sends plain text to one named app. When that package has no matching activity the
        // exception is only printed, and the user sees nothing.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        try {
            // a try/catch is needed here because if the intent can't be
            // resolved an exception is thrown
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 큐톡앱 share_page로 실행하기 위한 메소드
     *
     * @param urlStr        페이지 URL
     * @param pageShareInfo 페이지 Share json String
     */
    private void startQtalkSend(String urlStr, String pageShareInfo) {
        // Builds a qtalk link URI. Text values are Uri-encoded, while open_page_type and
        // svc_nation_cd are appended as they are.
        StringBuilder urlStringBuilder = new StringBuilder();

        urlStringBuilder.append("qtalk://link?");
        urlStringBuilder.append("contents_title=");
        urlStringBuilder.append(Uri.encode(getApplicationContext().getString(R.string.page_link)));
        urlStringBuilder.append("&contents=");
        urlStringBuilder.append(Uri.encode(mApiContentsText));
        urlStringBuilder.append("&contents_url=");
        urlStringBuilder.append(Uri.encode(urlStr));

        urlStringBuilder.append("&img_url=");
        urlStringBuilder.append(Uri.encode(mShareData.getImage()));

        urlStringBuilder.append("&open_page_type=");
        urlStringBuilder.append(mShareData.getOpenPageType());

        urlStringBuilder.append("&contents_type=PS");

        urlStringBuilder.append("&page_share_info=");
        urlStringBuilder.append(Uri.encode(pageShareInfo));

        // Login fields are added only when a login key exists. In that case, if the target package
        // is missing, the finished URI is also posted through requestMobileSchemeInfo before the
        // store page opens.
        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        if (!TextUtils.isEmpty(keyValue)) {
            urlStringBuilder.append("&auth_key=");
            urlStringBuilder.append(Uri.encode(keyValue));

            urlStringBuilder.append("&svc_nation_cd=");
            urlStringBuilder.append(AppInitializer.sApplicationInfo.getContentsSiteCode());

            urlStringBuilder.append("&app_code=");
            urlStringBuilder.append(Uri.encode(AppInitializer.sApplicationInfo.getSytadorAppCode()));

            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            // The display name falls back to the e-mail when the user name is empty.
            String loginInfo = "";
            if (!TextUtils.isEmpty(loginInfoData.getUserName())) {
                loginInfo = loginInfoData.getUserName();
            } else {
                loginInfo = loginInfoData.getUserEmail();
            }
            urlStringBuilder.append("&login_info_text=");
            urlStringBuilder.append(Uri.encode(loginInfo));

            if (!AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
                requestMobileSchemeInfo(keyValue, urlStringBuilder.toString());
            }
        }

        // If the package is installed, the URI opens with a view intent. Otherwise the user goes
        // to that package's store page, whether logged in or not.
        if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
            AppUtils.sendIntentActionView(getApplicationContext(), urlStringBuilder.toString());
        } else {
            AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The share data is a JSON string in the "data" extra. Gson gives null for a missing or
        // empty string, and the sheet then closes.
        TYPE = getIntent().getIntExtra("type",  TYPE_NORMAL);
        String data = getIntent().getStringExtra("data");
        mShareData = new Gson().fromJson(data, ShareInfoData.class);

        //shareData should not be null, if null then close this page.
        if (mShareData == null) {
            finish();
            return;
        }

        keyword = getIntent().getStringExtra("keyword");

        // A null or empty URL becomes the empty string here.
        String url = "";
        if (!TextUtils.isEmpty(mShareData.getUrl())) {
            url = mShareData.getUrl();
        }
        String title = mShareData.getTitle();
        mApiContentsText = mShareData.getTitle() + " ";

        mContentsText.setText(title);

        // The first resume shows the raw URL and asks for a short one with code "U". Once a "U"
        // reply has been handled, resumes show the stored short URL without a new request.
        if (!isCopyApiCall) {
            mCopyUrlText.setText(url);
            requestAPIGetShareShortUrl(url, "U", mShareData.getTitle(), mApiContentsText);
        } else{
            mCopyUrlText.setText(mAfterCopyApiUrl);
        }

        // Falls back to the app's share logo when no image is given.
        String imagePath = mShareData.getImage();
        if (!TextUtils.isEmpty(imagePath)) {
            imageLoader.displayImage(imagePath, mContentsImage, CommApplication.getUniversalDisplayImageOptions());
        } else {
            imagePath = AppUtils.getShareImageLogoUrl(this);
            imageLoader.displayImage(imagePath, mContentsImage, CommApplication.getUniversalDisplayImageOptions());
        }

        // Stays 0 when getFinalPrice throws NumberFormatException, which hides the price further
        // down.
        double finalPrice = 0f;
        try {
            finalPrice = mShareData.getFinalPrice();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A non-empty getShoppingtalkAffiliate value sets isCurator. A non-empty curator reward
        // sets useCuratorRegistration.
        boolean isCurator = TextUtils.isEmpty(mShareData.getShoppingtalkAffiliate()) ? false : true;
        boolean isExceptionType = mShareData.isExceptionType();
        boolean useCuratorRegistration = TextUtils.isEmpty(mShareData.getCuratorAffiliateReward()) ? false : true;

        // QB treats shares without a curator reward as exception type
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            isExceptionType = isExceptionType || !useCuratorRegistration;
        }

        // Exception type hides the referral row, curator price and rewards info and shows the
        // exception message. The price appears only when isPriceShow is true and the price is
        // above 0.
        if (isExceptionType) {
            mExplainText.setVisibility(View.GONE);
            mAffMsgText.setText(getString(R.string.share_exception_type_message));

            mLive10ReferralLayout.setVisibility(View.GONE);
            mCuratorPriceLayout.setVisibility(View.GONE);
            mRewardInfoText.setVisibility(View.GONE);
            if (mShareData.isPriceShow() && finalPrice > 0) {
                mItemPriceLayout.setVisibility(View.VISIBLE);
                mItemPriceText.setVisibility(View.VISIBLE);
                mContentsText.setMovementMethod(ScrollingMovementMethod.getInstance());
                mItemPriceText.setText(PriceUtils.getCurrencyPrice(getApplicationContext(), finalPrice));
            } else {
                mItemPriceLayout.setVisibility(View.GONE);
                mItemPriceText.setVisibility(View.GONE);
                mContentsText.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        } else {
            mExplainText.setVisibility(View.VISIBLE);
            mAffMsgText.setText(getString(R.string.share_aff_msg));

            // Normal type with a price: the title is cut to two lines. The referral row shows the
            // curator reward for curators and the share affiliate value for others. An empty value
            // hides both the referral row and the explain text.
            if (mShareData.isPriceShow() && finalPrice > 0) {
                mItemPriceLayout.setVisibility(View.VISIBLE);
                mItemPriceText.setVisibility(View.VISIBLE);
                mItemPriceText.setText(PriceUtils.getCurrencyPrice(getApplicationContext(), finalPrice));
                mContentsText.setMaxLines(2);
                if (isCurator) {
                    if (!TextUtils.isEmpty(mShareData.getCuratorAffiliateReward())) {
                        mLive10ReferralLayout.setVisibility(View.VISIBLE);
                        mRewardPriceText.setText(mShareData.getCuratorAffiliateReward());
                    } else {
                        mLive10ReferralLayout.setVisibility(View.GONE);
                        mExplainText.setVisibility(View.GONE);
                    }
                    mCuratorPriceLayout.setVisibility(View.GONE);
                    mRewardInfoText.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(mShareData.getShareAffiliate())) {
                        mLive10ReferralLayout.setVisibility(View.VISIBLE);
                        mRewardPriceText.setText(mShareData.getShareAffiliate());
                    } else {
                        mLive10ReferralLayout.setVisibility(View.GONE);
                        mExplainText.setVisibility(View.GONE);
                    }
                    mCuratorPriceLayout.setVisibility(View.GONE);
                    mRewardInfoText.setVisibility(View.GONE);
                }
                mAffMsgText.setVisibility(View.VISIBLE);
            } else { // 금액이 없거나, 0인 경우에 해당한다.
                // The price, explain and affiliate message views are hidden here. The rewards info
                // text is shown only when non-empty; otherwise its visibility is left as it was.
                mItemPriceLayout.setVisibility(View.GONE);
                mItemPriceText.setVisibility(View.GONE);
                mExplainText.setVisibility(View.GONE);
                mAffMsgText.setVisibility(View.GONE);
                mContentsText.setMovementMethod(ScrollingMovementMethod.getInstance());
                if (!TextUtils.isEmpty(mShareData.getRewardsInfoText())) {
                    mRewardInfoText.setVisibility(View.VISIBLE);
                    mRewardInfoText.setText(mShareData.getRewardsInfoText());
                }
            }
        }
        // Sets the explain text and reward title. A later short-URL reply calls this again with
        // the server's curator flag.
        setUserInfoContentsView(isCurator);
    }


    private void setUserInfoContentsView(boolean isCurator) {
        // A stored login selects the intro comment and refreshes isAffiliate; without one the
        // logout comment is shown. Both strings are parsed as HTML.
        LoginInfoData loginInfoValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoValue != null) {
            isAffiliate = loginInfoValue.isAffiliateUser();
            mExplainText.setText(Html.fromHtml(getString(R.string.share_intro_comment)));
        } else {
            mExplainText.setText(Html.fromHtml(getString(R.string.share_logout_comment)));
        }

        //리워드 + 이름 설정
        if (isCurator) {
            // Curators get the share reward title, and others the curator referral title.
            mRewardTitleText.setText(getString(R.string.share_reward));
        } else {
            mRewardTitleText.setText(getString(R.string.curator_referral_reward));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startWebPage(String url) {
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");// 트래킹정보 초기화

        // Opens the URL and then closes this sheet.
        AppUtils.startActivityWithUrl(this, url);
        finish();
    }

    private View.OnClickListener closeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the backdrop and the close button finish the sheet. Clicks on the contents
            // layout do nothing.
            if (v == mWholeLayout || v == mBtnClose) {
                finish();
            }
        }
    };

    private View.OnClickListener shareButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = "";
            // Login info is read again on each click, so isAffiliate follows the current login.
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            if (loginInfoData != null) {
                isAffiliate = loginInfoData.isAffiliateUser();
            }

            if (!TextUtils.isEmpty(mShareData.getUrl())) {
                url = mShareData.getUrl();
            }
            // Codes per button: Q qtalk, F Facebook, T Twitter, L Line, E etc, 2 QQ, W Weibo, A
            // WhatsApp, K Kakao. "U" comes only from the copy box path.
            if (v == btnQtalk) {
                requestAPIGetShareShortUrl(url, "Q", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnFacebook) {
                requestAPIGetShareShortUrl(url, "F", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnTwitter) {
                requestAPIGetShareShortUrl(url, "T", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnLine) {
                requestAPIGetShareShortUrl(url, "L", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnEtc) {
                requestAPIGetShareShortUrl(url, "E", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnQQ) {
                requestAPIGetShareShortUrl(url, "2", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnWeibo) {
                requestAPIGetShareShortUrl(url, "W", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnWhatsApp) {
                requestAPIGetShareShortUrl(url, "A", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnKakao) {
                requestAPIGetShareShortUrl(url, "K", mShareData.getTitle(), mApiContentsText);
            }
        }
    };

    /**
     * Either hands the share to a ShoppingWebActivity parent, or asks GetShareShortUrl2 for a
     * short URL and passes it to sendMsg with the same code.
     */
    private void requestAPIGetShareShortUrl(String shareUrl, final String snsCode, String title, String contents) {
        // Recorded before any branch, so setChangeShareData can reuse it.
        selectedSnsCode = snsCode;

        Activity currentActivity = CommApplication.getParentActivity();
        // Under a ShoppingWebActivity parent no request is made. Codes other than "U" ask the
        // parent for page share info, and "U" does nothing, so the copy box keeps the raw URL.
        if(currentActivity != null && currentActivity instanceof ShoppingWebActivity) {
            if(!"U".equals(snsCode)) {  //링크공유 제외
                ((ShoppingWebActivity) currentActivity).getPageShareInfo(snsCode);
            }
            return;
        }

        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The affiliate code is empty when there is no stored login info. A code returned by the
        // server is saved at the end of the reply.
        String affCode = "";
        if (loginInfoData != null) {
            affCode = loginInfoData.getOpenAffiliateCode();
        }

        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShareShortUrl2");
        CommJsonObject jsonObject = new CommJsonObject();
        if (TextUtils.isEmpty(keyValue)) {
            jsonObject.insert("key_value", "");
        } else {
            jsonObject.insert("key_value", keyValue);
        }
        jsonObject.insert("url", shareUrl);
        jsonObject.insert("sns_cd", snsCode);
        jsonObject.insert("title", title);
        jsonObject.insert("message", contents);
        jsonObject.insert("affiliate_contract_cd", affCode);

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(requestUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is decoded in two steps: the outer object, then its data
                        // string into ShortData. A parse error at either step is logged, and the
                        // reply is dropped without sharing.
                        ShareShortUrlData apiSubData = null;
                        try {
                            apiSubData = new Gson().fromJson(response.toString(), ShareShortUrlData.class);
                        } catch (JsonSyntaxException e) {
                            CrashlyticsUtil.leftApiExceptionLog("GetShareShortUrl2::" + response.toString());
                        }
                        if (apiSubData != null) {
                            ShareShortUrlData.ShortData shortDataData = null;
                            try {
                                shortDataData = new Gson().fromJson(apiSubData.getData(), ShareShortUrlData.ShortData.class);
                            } catch (JsonSyntaxException e) {
                                CrashlyticsUtil.leftApiExceptionLog("GetShareShortUrl2::" + response.toString());
                            }
                            if (shortDataData == null) {
                                return;
                            }

                            // Every reply updates mAfterApiUrl, but the copy URL changes only
                            // until the first "U" reply is handled. For example, onResume's "U"
                            // reply sets both URLs and sendMsg then sets isCopyApiCall, so a later
                            // Facebook reply leaves the copy box alone.
                            mAfterApiUrl = shortDataData.getShortURL();
                            if (!isCopyApiCall) {
                                mAfterCopyApiUrl = shortDataData.getShortURL();
                            }
                            // The share text is the title, a space and the short URL.
                            String mApiAfterShareContents = mApiContentsText + mAfterApiUrl;

                            sendMsg(snsCode, mApiAfterShareContents, mAfterApiUrl, mShareData.getTitle(), "");
                            // The server's curator-registration flag replaces the isCurator value
                            // onResume used for the reward title.
                            setUserInfoContentsView(shortDataData.isAvailableCuratorRegister());

                            if (!TextUtils.isEmpty(shortDataData.getAffiliateContrackCd())) {
                                PreferenceLoginManager.getInstance(getApplicationContext()).setOpenAffiliateCode(shortDataData.getAffiliateContrackCd());
                            }
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        // Network failures show the common error dialog; parse failures show
                        // nothing.
                        showNetworkErrorDialog(ShareActivity.this);
                    }
                }
        );
        // Tagged with this activity so onDestroy can cancel it.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Dispatches by sns code. Facebook, Twitter, Line, QQ and Weibo get shareText through
     * ACTION_SEND when installed. If missing, Line opens its store page and the others a web share
     * page built from url and title. "E" opens the app's share dialog, "U" only fills the copy
     * box, and unknown codes do nothing.
     */
    public void sendMsg(String snsCode, String shareText, String url, String title, String pageShareInfo) {
        if (snsCode.equals("Q")) {
            startQtalkSend(url, pageShareInfo);
        } else if (snsCode.equals("F")) {
            if (isInstalledApp("com.facebook.katana")) {
                startIntentSend(shareText, "com.facebook.katana");
            } else {
                //  Web / Mobile Web
                Uri.Builder builder = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
                builder.appendQueryParameter("u", url);
                builder.appendQueryParameter("t", title);
                AppUtils.sendIntentActionView(getApplicationContext(), builder.build().toString());
            }
        } else if (snsCode.equals("T")) {
            if (isInstalledApp("com.twitter.android")) {
                startIntentSend(shareText, "com.twitter.android");
            } else {
                Uri.Builder builder = Uri.parse("http://twitter.com/share").buildUpon();
                builder.appendQueryParameter("url", url);
                builder.appendQueryParameter("text", title);
                AppUtils.sendIntentActionView(getApplicationContext(), builder.build().toString());
            }
        } else if (snsCode.equals("L")) {
            if (isInstalledApp("jp.naver.line.android")) {
                startIntentSend(shareText, "jp.naver.line.android");
            } else {
                AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "jp.naver.line.android");
            }
        } else if (snsCode.equals("E")) {
            ServiceNationType serviceNation = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
            if (serviceNation == ServiceNationType.CN || serviceNation == ServiceNationType.M18) {
                CommShareDialogHelper.showShoppingShareDialogForCN(this, shareText, "");
            } else {
                CommShareDialogHelper.showShoppingShareDialog(this, shareText, "");
            }
        } else if (snsCode.equals("2")) {
            if (isInstalledApp("com.tencent.mobileqq")) {
                startIntentSend(shareText, "com.tencent.mobileqq");
            } else {
                Uri.Builder builder = Uri.parse("http://v.t.qq.com/share/share.php").buildUpon();
                builder.appendQueryParameter("title", title);
                builder.appendQueryParameter("url", url);
                builder.appendQueryParameter("appkey", "YOUR_QQ_APP_KEY");
                AppUtils.sendIntentActionView(getApplicationContext(), builder.build().toString());
            }
        } else if (snsCode.equals("W")) {
            if (isInstalledApp("com.sina.weibo")) {
                startIntentSend(shareText, "com.sina.weibo");
            } else {
                Uri.Builder builder = Uri.parse("http://v.t.sina.com.cn/share/share.php").buildUpon();
                builder.appendQueryParameter("title", title);
                builder.appendQueryParameter("appkey", "YOUR_WEIBO_APP_KEY");
                // For Weibo the URL is not a query parameter: it is encoded and appended after a
                // space to the built share address.
                String postMsg = builder.build().toString() + " " + Uri.encode(url);
                AppUtils.sendIntentActionView(getApplicationContext(), postMsg);
            }
        } else if (snsCode.equals("U")) {
            // Shows the stored copy URL and sets isCopyApiCall. That freezes mAfterCopyApiUrl and
            // stops onResume from requesting again.
            mCopyUrlText.setText(mAfterCopyApiUrl);
            isCopyApiCall = true;
        } else if (snsCode.equals("K")) {
            // Kakao and WhatsApp do nothing when their app is missing. WhatsApp receives only the
            // encoded URL, not the title.
            if (isInstalledApp("com.kakao.talk"))
                startKakaoSend(url, title);
        } else if (snsCode.equals("A")) {
            if (isInstalledApp("com.whatsapp")) {
                String encodedUrlString = Uri.encode(url);
                AppUtils.sendIntentActionView(getApplicationContext(), "whatsapp://send?text=" + encodedUrlString);
            }
        }
    }

    public void startKakaoSend(String webUrl, String description) {
        // Builds a feed message titled with the description argument, with the share image or the
        // logo and one button. The web and mobile links are both the same URL.
        String imgUrl = mShareData.getImage();

        FeedTemplate params = FeedTemplate.newBuilder(ContentObject.newBuilder(description,
                TextUtils.isEmpty(imgUrl) ? AppUtils.getShareImageLogoUrl(this) : imgUrl,
                LinkObject.newBuilder().setWebUrl(webUrl).setMobileWebUrl(webUrl).build())
                .build())
                .addButton(new ButtonObject(getResources().getString(R.string.share_kakao_btn),
                        LinkObject.newBuilder().setWebUrl(webUrl).setMobileWebUrl(webUrl).build()))
                .build();


        // On failure an alert with an OK button is shown; on success nothing happens.
        KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareActivity.this);
                builder.setMessage(R.string.share_kakao_fail);
                builder.setNegativeButton(getString(R.string.ok_text), null);
                builder.create().show();
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {

            }
        });
    }

    /**
     * Replaces mShareData with the given JSON and shares again with selectedSnsCode. It uses the
     * raw URL rather than a short one and passes the JSON as the page share info that the "Q" path
     * embeds.
     */
    public void setChangeShareData(String data) {
        mShareData = new Gson().fromJson(data, ShareInfoData.class);
        String url = "";
        if (!TextUtils.isEmpty(mShareData.getUrl())) {
            url = mShareData.getUrl();
        }
        mApiContentsText = mShareData.getTitle() + " ";
        String shareContents = mApiContentsText + url;

        sendMsg(selectedSnsCode, shareContents, mShareData.getUrl(), mShareData.getTitle(), data);
    }

    private void requestMobileSchemeInfo(String keyValue, String schemeInfo) {
        // Posts the built scheme URI with the login key. The reply and any network error are
        // ignored.
        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("SetMobileSchemeInfo");
        CommJsonObject jsonObject = new CommJsonObject();
        if (TextUtils.isEmpty(keyValue)) {
            jsonObject.insert("key_value", "");
        } else {
            jsonObject.insert("key_value", keyValue);
        }
        jsonObject.insert("scheme_info", schemeInfo);

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(requestUrl, jsonObject,
                new QooResponseListener(this) {
                    @Override
                    public void onResult(JSONObject response) {
                    }

                    @Override
                    public void onPm() {
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                    }
                }
        );
        // Tagged so onDestroy cancels it together with the other requests.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued request tagged with this activity, so no reply reaches a destroyed
        // sheet.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        // Removes the entry at the current stack index. Any failure is printed and teardown
        // continues.
        int stackIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(stackIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() to drop the exit transition, matching the zero window
        // animation set in onCreate.
        overridePendingTransition(0, 0);
    }

    /**
     * Issues the same "U" short-URL request as onResume, starting it from an AsyncTask's
     * doInBackground.
     */
    private void test(String shareUrl){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                requestAPIGetShareShortUrl(shareUrl, "U", mShareData.getTitle(), mApiContentsText);
                return null;
            }
        }.execute();
    }
}
