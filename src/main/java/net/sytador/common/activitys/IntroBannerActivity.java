/*
 * Runs the launch intro on top of the shopping main screen: onCreate reads the launch extras to
 * decide whether to skip the intro, open nation selection, show the intro window, log out a
 * session that is not kept, and count launches. It does this before handing over to
 * ShoppingMainActivity. showIntroView reads the intro banner map on an IO thread and picks a
 * banner image on the main thread. loadIntroContents then schedules initContentsHandler, which
 * calls initContents to close the intro and load the main views. The isShowIntro flag set by the
 * banner choice decides how long that hand-off waits.
 */
package net.sytador.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.IntroImageItem;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.shopping.ContentsIntroDataMap;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.lounge.LoungeDataHelper;
import net.sytador.common.shopping.main.lounge.LoungeViewData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.IntroContentsDataHelper;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.IntroDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.IntroWindowHelper;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.BannerResolutionHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IntroBannerActivity extends ShoppingMainActivity {

    public final static String TAG = "IntroBannerActivity";

    public static final String INTRO_PASS = "intro_pass";
    public static final String ACCESS_BY_LAUNCHER = "access_by_launcher";

    /**
     * Set to true only when a banner image is chosen in showIntroView; loadIntroContents reads it
     * to pick a 5000 ms or 0 ms wait.
     */
    boolean isShowIntro = false;

    private IntroWindowHelper introWindowHelper;
    private IntroImageManager introImageManager;

    /**
     * Guards initContents so it runs at most once per instance, whether triggered by the timer or
     * by the skip button.
     */
    private boolean isStart;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // True only when the extras carry "nationCode" and that code's ServiceNationType equals
        // the stored push nation type; a launch from a push for another nation counts as a normal
        // launch.
        startFromPush = extras != null && extras.containsKey("nationCode")
                && DefaultDataManager.getInstance(getApplicationContext()).getServiceNationPushType(getApplicationContext()) == ServiceNationType.get(extras.getString("nationCode"));

        if (startFromPush) {
            ContentsManager.getInstance().setEnableServerVersionRequest(false);
        }

        // App information is requested only on a normal launch, not a push launch.
        AppInformationManager.getInstance(this).setNeedToRequest(!startFromPush);
        // Drops the IntroDataManager instance so that showIntroView gets a new one through
        // getInstance.
        IntroDataManager.removeInstance();

        introImageManager = IntroImageManager.getInstance(this);

        isIntroPassed = false;
        isIntroBannerPassed = false;
        // Extras are read only on a first creation; a recreated activity with saved state keeps
        // both flags false and runs the full intro path.
        if (extras != null && savedInstanceState == null) {
            isIntroPassed = extras.getBoolean(INTRO_PASS, false);
            isIntroBannerPassed = extras.getBoolean(ACCESS_BY_LAUNCHER, false);
        }
        if (!isIntroPassed) {
            // Branch for packages where isM18Package is false and isQStylePackage is true: a first
            // install opens SelectNationActivity and skips the intro window and the login check.
            if (!AppUtils.isM18Package(CommApplication.sAppContext) && AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                if (DefaultDataManager.getInstance(getApplicationContext()).isFirstInstall()) {
                    Intent intent = new Intent(this, SelectNationActivity.class);
                    intent.putExtra("SELECT_NATION", true);
                    startActivity(intent);
                } else {
                    if (!showSelectNation()) {
                        // The intro window appears only when the launch carried ACCESS_BY_LAUNCHER
                        // set to true; otherwise no banner or timer is set up here.
                        if (isIntroBannerPassed) {
                            showIntroView();
                        }

                        // When QB is a target nation these three singletons are created up front,
                        // before the main views load.
                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                            NationHashMap.getInstance();
                            CurrencyDataHelper.getInstance();
                            LanguageDataHelper.getInstance();
                        }

                        checkKeepLoginState();
                    }
                }
            } else {
                if (!showSelectNation()) {
                    if (isIntroBannerPassed) {
                        showIntroView();
                    }

                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        NationHashMap.getInstance();
                        CurrencyDataHelper.getInstance();
                        LanguageDataHelper.getInstance();
                    }


                    checkKeepLoginState();
                }
            }

            // Runs on every launch that does not pass the intro, including the nation-selection
            // paths.
            countExecuteApplication();

            LoungeDataHelper.getInstance().setLoungeViewData(new LoungeViewData());

        } else {
            // With INTRO_PASS set, all intro work is skipped and the main screen is marked as
            // started right away.
            isMainStart = true;
        }

        String loginKeyVaule = PreferenceLoginManager.getInstance(this).getLoginKeyValue();
        String joinedNationList = PreferenceLoginManager.getInstance(this).getJoinedNationList();
        // A stored login key with no cached joined-nation list triggers a request for that list.
        if (!TextUtils.isEmpty(loginKeyVaule) && TextUtils.isEmpty(joinedNationList)) {
            CommWebViewHolder.requestAPIJoinedNationList(this);
        }
        // The parent onCreate is called last so that the flags set above are already in place when
        // ShoppingMainActivity.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For the package checked in showSelectNation, onCreate opens nothing itself; this check
        // launches SelectNationActivity on each resume until isFirstInstall turns false.
        if (!isIntroPassed && showSelectNation()) {
            Intent intent = new Intent(this, SelectNationActivity.class);
            intent.putExtra("SELECT_NATION", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Only the "net.sytador.shopping.sg" package on first install asks for a nation.
     */
    private boolean showSelectNation() {
        // 최초 실행시
        return getPackageName().equals("net.sytador.shopping.sg") && DefaultDataManager.getInstance(getApplicationContext()).isFirstInstall();
    }


    private void showIntroView() {
        if (introWindowHelper == null) {
            introWindowHelper = new IntroWindowHelper(this);
        }

        try {
            // Shows the installed version name with a "V " prefix, e.g. "1.2" becomes "V 1.2"; if
            // the package lookup fails, no version is set.
            introWindowHelper.setVersion("V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The map is read on an IO thread; any error is replaced by an empty ContentsIntroDataMap,
        // so the main-thread step below still runs.
        Observable.create(subscriber -> {
            subscriber.onNext(IntroDataManager.getInstance(this).getContentsMap());
            subscriber.unsubscribe();
        })
                .onErrorReturn(throwable -> new ContentsIntroDataMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // These loads run on every emission, even when the map is empty, so the
                    // hand-off timer in loadIntroContents is always started.
                    NationHashMap.getInstance().loadNationContents();
                    loadIntroContents();

                    ContentsIntroDataMap item = (ContentsIntroDataMap) o;
                    if (item != null && item.size() > 0) {
                        String curShipToKey = AppUtils.getFirstShipToNation(getApplicationContext());
                        String siteKey = getSiteDefaultShipTo();
                        IntroImageItem siteInfo = item.get(siteKey);
                        IntroImageItem curShipToInfo = item.get(curShipToKey);

                        boolean passedOneDay = introImageManager.isPassedOneDay();

                        // The banner for the current ship-to nation takes priority. If it has both
                        // an entry and a stored image, the site banner is never tried, even when
                        // the period or one-day check hides this one.
                        if (curShipToInfo != null && introImageManager.hasContents(curShipToKey)) {
                            if (curShipToInfo.isVisiblePeriod() && passedOneDay) {
                                isShowIntro = true;
                                introWindowHelper.setIntroImage(introImageManager.getIntroImagePath(curShipToKey));
                            }
                        } else {
                            // A missing stored image is downloaded for a later launch;
                            // reDownloadBanner does nothing when the entry is null.
                            if (!introImageManager.hasContents(curShipToKey)) {
                                reDownloadBanner(curShipToInfo, curShipToKey);
                            }

                            // Falls back to the site default key, with the same period and one-day
                            // rules.
                            if (siteInfo != null && introImageManager.hasContents(siteKey)) {
                                if (siteInfo.isVisiblePeriod() && passedOneDay) {
                                    isShowIntro = true;
                                    introWindowHelper.setIntroImage(introImageManager.getIntroImagePath(siteKey));
                                }
                            } else {
                                if (!introImageManager.hasContents(siteKey)) {
                                    reDownloadBanner(siteInfo, siteKey);
                                }
                            }
                        }
                    }
                });

        // The window is shown at once; the banner image is set later when the subscriber runs on
        // the main thread.
        introWindowHelper.showIntroView();
    }

    /**
     * Downloads the item's image URL, adjusted by BannerResolutionHelper for this device, and
     * stores it under saveKey; a null item is ignored.
     */
    private void reDownloadBanner(IntroImageItem introItem, String saveKey) {
        if (introItem != null) {
            BannerResolutionHelper resolutionHelper = new BannerResolutionHelper(this, introItem.getImgUrl());
            introImageManager.downloadIntroImage(resolutionHelper.getUrlWithResolution(), saveKey);
        }
    }

    /**
     * Gives the map key for the site nation: QB maps to "SG", and any other type uses its enum
     * name, e.g. a type named US gives "US".
     */
    private String getSiteDefaultShipTo() {
        ServiceNationType siteType = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType();
        if (siteType == ServiceNationType.QB) {
            return "SG";
        }
        return siteType.name();
    }

    // intro contents load
    private void loadIntroContents() {
        IntroContentsDataHelper dataHelper = new IntroContentsDataHelper(this) {
            @Override
            public void onContentsLoadFinish() {
                // After loading finishes, it waits 500 ms and then reads isShowIntro. With a
                // banner, initContents runs about 5500 ms after loading; without one, about 500 ms
                // after.
                initContentsHandler.postDelayed(() -> {
                    long delay = isShowIntro ? 5000L : 0;
                    initContentsHandler.sendEmptyMessageDelayed(0, delay);
                    if (introWindowHelper != null) {
                        introWindowHelper.setLoadingVisible(View.INVISIBLE);
                        // Skipping records the skip time, which the one-day check uses, and
                        // replaces the pending delayed message with an immediate one.
                        introWindowHelper.setSkipListener(v -> {
                            introImageManager.setIntroPassTimeMs(System.currentTimeMillis());
                            initContentsHandler.removeMessages(0);
                            initContentsHandler.sendEmptyMessage(0);
                        });
                    }
                }, 500L);
            }
        };
        dataHelper.loadIntroContents();
    }

    /**
     * Runs on the main looper; any message calls initContents, and onDestroy clears pending
     * messages.
     */
    private Handler initContentsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            initContents();
        }
    };

    /**
     * Runs on a background thread: it updates the launch counter, and once the stored count
     * reaches 4 or more it clears all cached contents and sets the count back to 1.
     */
    private void countExecuteApplication() {
        new Thread(() -> {
            PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "+");
            int iCount = PreferenceManager.getInstance(getApplicationContext()).getExcuteCount(getApplicationContext());
            if (iCount >= 4) {
                ContentsManager.getInstance().clearAllContents();
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), 1);

                try {
                    // A failure while reporting is caught so that it cannot end the thread after
                    // the reset.
                    Logger.getInstance().report(false, "ClearAllContents", Log.DEBUG,
                            "ClearAllContents : CommIntroActivity", "ExecuteCount : " + iCount, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void checkKeepLoginState() {
        // Applies only when keep-login is off and login info is stored: it removes session
        // cookies, pauses the calling thread for 500 ms, then logs out with no dialog and calls
        // appLogOut when that finishes.
        if (!PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin() && PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() != null) {
            // 쿠키정보 삭제
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            logoutHelper = new WebLogoutHelper(getApplicationContext(), null) {
                @Override
                public void logOutFinished() {
                    // 자동로그인 없을 경우 로그아웃 호출
                    AppUtils.appLogOut(IntroBannerActivity.this.getApplication());
                }
            };

            logoutHelper.logoutWithoutAlert();
        }
    }

    /**
     * Set only by checkKeepLoginState; it stays null when no logout is needed.
     */
    private WebLogoutHelper logoutHelper;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters this activity from ContentsManager callbacks.
        ContentsManager.getInstance().unRegisterCallbackObj(this);

        // Removes the pending delayed runnable and messages so that initContents cannot run after
        // the activity is destroyed.
        initContentsHandler.removeCallbacksAndMessages(null);

        if (introWindowHelper != null) {
            introWindowHelper.onDestroyActivity();
        }
    }

    private void initContents() {
        if (isStart) {
            return;
        }

        isStart = true;
        isMainStart = true;

        // The handler is only fed from loadIntroContents, which is reached only through
        // showIntroView, so introWindowHelper has already been created here.
        introWindowHelper.removeIntroView();

        // The overlay window starts only while the main screen is not paused.
        if (!isMainPaused) {
            startOverlayWindow();
        }

        DefaultDataManager.getInstance(this).isFirstShowQooboGuide();
        // These parent views are null-checked because they may not exist yet when this runs.
        if (mContentsView != null) {
            mContentsView.resetHome(true);
        }

        if (mHomeSideMenu != null) {
            mHomeSideMenu.loadContents();
        }

        if (mLoungeView != null) {
            mLoungeView.loadEventInfo(true);
        }

        // For QB targets, the settings dialog opens if no ship-to nation is set, and the current
        // version is saved; M18 packages instead get the language dialog on first install.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (!AppUtils.isSetUpShipTo(this)) {
                initSettingDialog();
            }

            // 업데이트 버전코드 저장
            setCurrentVersion();

        } else if (AppUtils.isM18Package(getApplicationContext())) {
            if (DefaultDataManager.getInstance(getApplicationContext()).isFirstInstall()) {
                showLanguageDialog();
            }
        }
    }
}
