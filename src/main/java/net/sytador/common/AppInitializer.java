/*
 * Performs application startup through a singleton built once per launch or once per nation
 * change. init runs its steps in a fixed order: preference files for the current service nation,
 * crash reporting, static resource info, the contents manager, the default contents zip, the image
 * loader, the server logger, the Volley queue, the badge and a background ad-ID fetch. When the
 * default zip finishes, the contents app info is reloaded, replacing the shared sApplicationInfo.
 * That reload also updates the open API URL, initializes the web controller and starts push once,
 * then fires an optional completion listener. The nation-change constructor sets fromNationChange
 * and clears the stored test URL and API.
 */
package net.sytador.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.API;
import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsInitInfoList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;
import net.sytador.qlibrary.contents.ContentsPreferenceManager;
import net.sytador.qlibrary.contents.OnContentsDownCopyErrorListener;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AppInitializer {

    /**
     * Built in initContentsManager; later, initContentsAppResource pushes a changed open API URL
     * into it.
     */
    private ContentsManagerConfiguration sContentsConfig;
    /**
     * Static and shared by every instance. initAppInfo sets nation defaults, and the contents
     * reload may replace them. initContentsManager and initLogger read it, so initAppInfo must run
     * before them.
     */
    public static AppResourceInfoData sApplicationInfo;
    /**
     * Stays false until the default-zip callback reports its result, which arrives after init
     * returns.
     */
    private boolean isContentsInstalled = false;
    //국가 변경으로 실행이 되었는지 확인하는 플래그
    private boolean fromNationChange = false;
    /**
     * Per instance, so a new instance created on a nation change initializes and registers push
     * again.
     */
    private boolean isPushServiceInitialized = false;
    private ImageLoaderConfiguration mConfig;
    private Qoo10ImageLoader mImageLoader;
    private DisplayImageOptions mImageOption;
    private DisplayImageOptions mPlaceHolderOption;

    public interface AppInfoUpdateListener {
        void update(AppResourceInfoData MobileAppInfoData);
    }

    /**
     * Set only by the nation-change constructor. It is cleared after it fires from a successful
     * load, so it fires at most once on that path.
     */
    private API.OnCompleteListener mResourceInfoUpdateListener;

    /**
     * Replaced by newInstance; getInstance creates one only when none exists.
     */
    private static AppInitializer sInstance;

    /**
     * Destroy
     */
    public static void clearInstance() {
        // The next getInstance call then builds a new instance and reruns the whole init sequence.
        sInstance = null;
    }

    /*
     * 싱글톤 생성자 필요한 Context 를 미리 설정 한다.
     */
    public static AppInitializer getInstance(Context context) {
        // Creates the instance lazily with the first-launch constructor, so every init step runs
        // on this first call.
        if (sInstance == null)
            sInstance = new AppInitializer(context);

        return sInstance;
    }

    /*
     * 국가 변경시 AppResoure 가 필요하므로 Listener 를 통해 await 를 해준다.
     */
    public static AppInitializer newInstance(Context context, API.OnCompleteListener onCompletedListener) {
        // Always replaces any existing instance, so init reruns for the new nation even when one
        // was already built.
        sInstance = new AppInitializer(context, onCompletedListener);
        return sInstance;
    }

    /*
     * 국가변경시에 사용한다.
     * AppResourceInfo 로딩이 끝나면 onComplete 를 호출한다.
     */
    public AppInitializer(Context context, API.OnCompleteListener onCompletedListener) {
        this.mResourceInfoUpdateListener = onCompletedListener;

        // Must be set before init, because the contents callback passes it to
        // CommWebViewHolder.initWebController.
        fromNationChange = true;
        // Runs the full startup sequence before the test values below are cleared.
        init(context);

        /**
         * 국가 변경을 하므로 testUrl을 삭제
         */
        DefaultDataManager.getInstance(context).setCurrentTestUrl("");
        // Clearing both values makes later requests use the nation's normal endpoints instead of a
        // test override.
        DefaultDataManager.getInstance(context).setCurrentTestApi("");
    }

    /*
     * 처음 기동 시 사용한다.
     */
    public AppInitializer(Context context) {
        init(context);
    }

    /**
     * The order matters: preferences first, so every later step reads the new nation's files.
     * initAppInfo runs before initContentsManager and initLogger, which read sApplicationInfo.
     */
    private void init(Context context) {
        WriteAccessLogger.startAppTime();

        // Without this step, the managers would keep reading the preference files of the nation
        // active when they were first created.
        changePreferenceWithServiceNation(context);

        CrashlyticsUtil.initCrashlytics(context);

        initAppInfo(context);

        // Builds and installs the contents configuration before the default zip is copied, because
        // initDefaultContents uses ContentsManager.
        initContentsManager(context);

        // Contents Copy
        initDefaultContents(context);

        initImageLoader(context);

        initLogger(context);
        initVolleyManager(context);

        // ShortcutBadge Info
        if (PreferenceManager.getInstance(context).hasBadgeUrl()) {
            // Any stored badge URL makes the launch broadcast a badge count of 1.
            AppUtils.broadcastBadgeCount(context, 1);
        }

        // Runs on a separate thread and returns immediately. The ID stored now is only read by the
        // next contents configuration, not this one.
        saveGoogleAdvertisingId(context);
    }

    private void changePreferenceWithServiceNation(Context context) {

        // Singleton 생성 시점의 NationType 에 따라 preference 파일 변경.
        PreferenceManager.newInstance(context);
        PreferenceLoginManager.newInstance(context);
        ImageSearchLogManager.newInstance(context);
        TodayViewDataManager.newInstance(context);
        PageLogPreference.newInstance(context);
    }

    // 메인이 기동 되어 있으면 true
    public boolean isAppRunning(Context context) {
        // True if either the main shopping screen or the intro banner is running in this package;
        // checked before touching session cookies.
        return AppUtils.isBaseActivityRunning(context, context.getPackageName(), ShoppingMainActivity.class.getName())
                || AppUtils.isBaseActivityRunning(context, context.getPackageName(), IntroBannerActivity.class.getName());
    }

    /*
     * - 앱 버전이 바뀌었는지 여부에 따라 Contents 를 초기화한 뒤
     *   국가별 Default Contents Zip 으로 Contents 복사 진행
     */
    private void initDefaultContents(Context context) {
        try {
            // If this stored value were null, the equals call below would throw. The catch would
            // then skip the whole default-contents step.
            String preferenceContentsInitializeVersion = PreferenceManager.getInstance(context).getVersionForContentsInitialize();
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String nation = DefaultDataManager.getInstance(context).getServiceNationType(context).name().toLowerCase();
            // True whenever the stored contents-initialize version differs from the installed
            // versionName. Despite its name, it compares app versions, not nations.
            boolean isNationChanged = !preferenceContentsInitializeVersion.equals(versionName);

            ContentsManager.getInstance().resetContentsBeforeInitDefaultZip(nation, isNationChanged);
            // Stored right after the reset, so the next launch with the same app version passes
            // false and the reset runs once per version change.
            PreferenceManager.getInstance(context).setVersionForContentsInitialize(versionName);

            // The QStyle package inserts "qstl" before the nation name. For nation "qb", the
            // format first gives "qshop_and_qb.zip", and the check below replaces it with
            // "qube_and_qb.zip". Nation "m18" always ends as "qm18_and_cn.zip", whatever the
            // package.
            String zipFileName = String.format(AppUtils.isQStylePackage(CommApplication.sAppContext) ? "qshop_and_qstl%s.zip" : "qshop_and_%s.zip", nation);
            if ("m18".equalsIgnoreCase(nation))
                zipFileName = "qm18_and_cn.zip";
            else if ("qb".equalsIgnoreCase(nation))
                zipFileName = "qube_and_qb.zip";
            // The callback runs even when the copy fails: it reloads app resources, language and
            // nation data, and only then records isSuccess in isContentsInstalled.
            ContentsManager
                    .getInstance()
                    .initializeContentsWithDefaultZip(zipFileName,
                            this, isSuccess -> {
                                initContentsAppResource(context);
                                LanguageDataHelper.newInstance().loadContents(context);
                                NationHashMap.getInstance().loadNationContents();
                                isContentsInstalled = isSuccess;
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 현재 Contents 에서 최신 AppResourceInfoData 정보를 가져와 적용한다.
     * 국가가 바뀐 경우 (fromNationChange 이 true 일경우) WebController 초기화에 반영된다.
     */
    private void initContentsAppResource(final Context con) {
        // The class to deserialize into depends on the service nation, so each nation's
        // Contents.json maps onto its own subclass.
        Class aplicationInfoClass;
        try {
            aplicationInfoClass = AppResourceInfoData.get(DefaultDataManager.getInstance(con).getServiceNationType(con));
            ContentsManager
                    .getInstance()
                    .getContentsDeserializeObjectWithoutUpdate(con,
                            "ContentsAppInfo", "Contents.json", aplicationInfoClass,
                            new OnContentsManagerListener() {

                                @Override
                                public <T> void onContentsLoaded(
                                        boolean isSuccess, int errorCode,ContentsLoadData contentsInfo, T data) {
                                    // A null result skips every resource update below, but push
                                    // setup and the completion listener still run.
                                    AppResourceInfoData info = (AppResourceInfoData) data;
                                    if (info != null)
                                    {
                                        String openApiUrl = info.getOpenApiUrl();
                                        if (!TextUtils.isEmpty(openApiUrl))
                                        {
                                            // This compares against the info still in place,
                                            // before it is replaced further down. The contents
                                            // configuration and the "openApiUrl" preference change
                                            // only when the URL is non-empty and different.
                                            if (!openApiUrl.equals(sApplicationInfo.getOpenApiUrl()))
                                            {
                                                sContentsConfig.updateOpenApiURL(openApiUrl);
                                                PreferenceManager.getInstance(con).setString("openApiUrl", openApiUrl);
                                            }
                                        }

                                        // Session cookies are dropped only when a main screen is
                                        // already showing, such as during a nation change. A cold
                                        // start keeps them.
                                        if (isAppRunning(con)) {
                                            CommApplicationUtils.removeSessionCookie();
                                        }
                                        sApplicationInfo = info;

                                        try {
                                            // Failures are only printed, so the logger mode, push
                                            // setup and listener below still run.
                                            CommWebViewHolder.initWebController(con, isAppRunning(con), fromNationChange);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Logger.getInstance().setMode(sApplicationInfo.getLogMode());
                                    }
                                    // Push is set up after resource info is loaded because
                                    // initPushService reads the push service type from it.
                                    if (!isPushServiceInitialized)
                                    {
                                        initPushService(con);
                                        registrationGCM();
                                        isPushServiceInitialized = true;
                                    }

                                    if (mResourceInfoUpdateListener != null) {
                                        mResourceInfoUpdateListener.onComplete();
                                        mResourceInfoUpdateListener = null;
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
            // On this path the listener is called but not cleared, so a caller waiting on a nation
            // change still gets its completion.
            if (mResourceInfoUpdateListener != null)
                mResourceInfoUpdateListener.onComplete();
        }
    }

    /**
     * Unlike the startup reload, this uses the base AppResourceInfoData class and
     * getContentsDeserializeObject rather than the WithoutUpdate variant. It copies only the price
     * currency into the existing sApplicationInfo.
     */
    public void updateContentsAppResourcePriceCurrency(Context context)
    {
        Class aplicationInfoClass;
        try {
            aplicationInfoClass = AppResourceInfoData.class;
            ContentsManager.getInstance().getContentsDeserializeObject(
                   context,
                   "ContentsAppInfo",
                   "Contents.json",
                    aplicationInfoClass,
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int errorCode,ContentsLoadData contentsInfo, T data) {

                            AppResourceInfoData info = (AppResourceInfoData) data;
                            // The currency map is rebuilt only when the currency actually changed,
                            // so repeated calls with the same value cost nothing.
                            if (info != null && !info.getPriceCurrency().equals(sApplicationInfo.getPriceCurrency())) {
                                sApplicationInfo.setPriceCurrency(info.getPriceCurrency());
                                CurrencyDataHelper.getInstance().createMap();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVolleyManager(Context context) {
        // The queue may be null; starting happens only when the helper returns one.
        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue(context);
        if (queue != null) {
            queue.start();
        }
    }

    /**
     * Contents관련 초기화
     *
     * @param context Application Context
     */
    private void initContentsManager(Context context) {
        LogHelperForLib.setApplicationContext(context);
        // These stay empty only if sApplicationInfo is null, which init avoids by calling
        // initAppInfo first.
        String openApiUrl = "";
        String apiKey = "";
        String sytadorAppCode = "";

        if (sApplicationInfo != null) {
            openApiUrl = sApplicationInfo.getOpenApiUrl();
            apiKey = sApplicationInfo.getApiKey();
            sytadorAppCode = sApplicationInfo.getSytadorAppCode();
        }

        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue(context);
        // The configuration takes login gender, key, adult flag and the ad ID from preferences as
        // they stand now. An ID fetched by saveGoogleAdvertisingId later in this init is not
        // included.
        sContentsConfig =
                new ContentsManagerConfiguration.Builder(context,
                        openApiUrl, apiKey, sytadorAppCode, queue)
                        .userAgent(AppUtils.getCustomUserAgent(context, sApplicationInfo))
                        .idfa(DefaultDataManager.getInstance(CommApplication.sAppContext).getGoogleAdId())
                        .sytadorGender(PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue())
                        .loginKeyValue(PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue())
                        .isAdult(PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginAdultValue())
                        .contentsVersionFileName("contents_version.json")
                        .setDefaultContentsDir("__defaultContentsZip")
                        .setOnContentsDownCopyErrorListener(new OnContentsDownCopyErrorListener() {
                            @Override
                            public void onFail(Exception e, ContentsInitInfoList.ContentsInitInfo contentsInfo) {
                                // Download or copy failures and full storage are only reported to
                                // Crashlytics; contents setup itself continues.
                                CrashlyticsUtil.contentsDownCopyError(e, contentsInfo);
                            }

                            @Override
                            public void onNoSpaceLeftOnDevice(String message) {
                                CrashlyticsUtil.onNoSpaceLeftOnDevice(message);
                            }
                        })
                        .build();
        // Uses the nation enum name so each nation keeps its own contents preference file.
        ContentsPreferenceManager.newInstance(context, DefaultDataManager.getInstance(context).getServiceNationType(context).name());

        ContentsManager.getInstance().init(sContentsConfig, AppUtils.getCustomUserAgent(context, sApplicationInfo));
        // Read from stored defaults at each init, so a changed setting takes effect on the next
        // instance.
        ContentsManager.sShowErrorLog = DefaultDataManager.getInstance(context).getShowErrorLog();
    }

    /**
     * 서버 로그 수집관련 초기화
     *
     * @param context Application Context
     */
    private void initLogger(Context context) {
        // With no resource info, the logger is left uninitialized and the log mode set later by
        // the contents reload is the first configuration it gets.
        if(sApplicationInfo != null) {
            String openApiUrl = sApplicationInfo.getOpenApiUrl();
            String apiKey = sApplicationInfo.getApiKey();

            String appVersion;
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed version lookup still lets the logger start, with an empty version
                // string.
                appVersion = "";
            }
            String appNumber = sApplicationInfo.getAppNo();

            String userAgent = AppUtils.getCustomUserAgent(context, sApplicationInfo);
            String userInfo = getUserInfo(context);

            String logMode = sApplicationInfo.getLogMode();
            Logger.getInstance().init(context, logMode, openApiUrl, apiKey, appVersion, userInfo, appNumber, userAgent);
            // Clears whatever the logger had held before this init.
            Logger.getInstance().cleanAll();
        }
    }

    /**
     * Without login data this returns "[isLogin:NO]"; otherwise it returns
     * "[isLogin:YES//Name:<name>//Email:<email>]", using "//" as the separator.
     */
    private String getUserInfo(Context context) {
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if(loginInfo == null) {
            sb.append("isLogin:NO");
        } else {
            sb.append("isLogin:YES//");
            sb.append("Name:").append(loginInfo.getUserName()).append("//");
            sb.append("Email:").append(loginInfo.getUserEmail());
        }
        sb.append("]");
        return sb.toString();
    }

    private void initImageLoader(Context context) {

        // Built at most once per instance; the configuration is kept in mConfig and shared by both
        // loaders below.
        if (mImageLoader == null) {
            if (mConfig == null) {
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .memoryCacheSizePercentage(20)
                        .imageDownloader(new BaseImageDownloader(CommApplication.sAppContext) {
                            @Override
                            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                                // Every image request carries the app's custom User-Agent, set on
                                // each connection the downloader opens.
                                HttpURLConnection conn = super.createConnection(url, extra);
                                conn.setRequestProperty("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
                                return conn;
                            }
                        });

                try {
                    File cacheDir = StorageUtils.getCacheDirectory(context);
                    builder.diskCache(new UnlimitedDiskCache(cacheDir));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mConfig = builder.build();
            }
            mImageLoader = Qoo10ImageLoader.getInstance();
            mImageLoader.init(mConfig);

            // The global ImageLoader gets the same configuration, so code using either loader
            // shares caching and headers.
            ImageLoader.getInstance().init(mConfig);
        }
    }

    /**
     * 앱 리소스 정보 초기화
     *
     * @param context Application Context
     */
    public void initAppInfo(Context context) {


        // Loads nation defaults synchronously; the contents reload in initContentsAppResource may
        // replace them later.
        sApplicationInfo = AppResourceInfoData.init(DefaultDataManager.getInstance(context).getServiceNationType());
    }

    /**
     * 푸시 모듈 관련 초기화
     *
     * @param context Application Context
     */
    public void initPushService(Context context) {

        SytadorPushServiceRegister.PushServiceType type;
        // Reads through getInstance; the application info it returns is the static
        // sApplicationInfo either way.
        String pushServiceType = getInstance(context).getApplicationInfo().getPushServiceType();

        // Matched case-insensitively against the two named values; any other value, including
        // null, selects FCM.
        if ("TENCENT".equalsIgnoreCase(pushServiceType)) {
            type = SytadorPushServiceRegister.PushServiceType.TENCENT;
        } else if ("HUAWEI".equalsIgnoreCase(pushServiceType)) {
            type = SytadorPushServiceRegister.PushServiceType.HUAWEI;
        } else {
            type = SytadorPushServiceRegister.PushServiceType.FCM;
        }
        SytadorPushServiceRegister.getInstance().init(context, type);
    }

    /**
     * Push Service Call
     */
    private void registrationGCM() {
        // Registration only after init above, so the chosen push type is already set.
        SytadorPushServiceRegister.getInstance().registration();
    }

    /**
     * Universal Image Loader 설정
     */
    public DisplayImageOptions getUniversalDisplayImageOptions() {

        // Created on first call and cached. getUniversalDisplayNoDefaultImageOptions shares this
        // same field and builds identical options, so either method may create it.
        if (mImageOption == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565);
            mImageOption = builder.build();
        }
        return mImageOption;

    }

    /**
     * Universal Image Loader 설정
     */
    public DisplayImageOptions getUniversalPlaceHolderImageOptions() {

        // Same settings as the plain options plus a loading drawable shown while loading and on
        // failure; cached separately in mPlaceHolderOption.
        if (mPlaceHolderOption == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.loading_l)
                    .showImageOnFail(R.drawable.loading_l);
            mPlaceHolderOption = builder.build();
        }
        return mPlaceHolderOption;

    }

    /**
     * Universal Image Loader 설정
     */
    public DisplayImageOptions getUniversalDisplayNoDefaultImageOptions() {

        if (mImageOption == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565);
            mImageOption = builder.build();
        }
        return mImageOption;

    }

    private void saveGoogleAdvertisingId(Context context) {
        // The observable emits nothing and has no subscriber callbacks; it only moves the blocking
        // ad-ID lookup off the calling thread.
        Observable.create(subscriber -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // An empty string is stored when no info is returned. On a caught exception,
                // nothing is stored and the previous value remains.
                String idfa = "";
                if (adInfo != null) {
                    idfa = adInfo.getId();
                }
                DefaultDataManager.getInstance(context).setGoogleAdId(idfa);
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * AppResourceInfo
     *
     * @return ApplicationInfo
     */
    public AppResourceInfoData getApplicationInfo() {
        return sApplicationInfo;
    }

    public Qoo10ImageLoader getUniversalImageLoader() {
        return mImageLoader;
    }

    public boolean isContentsInstalled() {
        // Reflects only the default-zip copy result and stays false until its callback has run.
        return isContentsInstalled;
    }
}
