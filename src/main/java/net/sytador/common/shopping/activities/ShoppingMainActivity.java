/*
 * Hosts the shopping home screen. onCreate builds the header, a home contents view chosen by
 * package and service nation, the bottom navigation bar, the lounge view, a left side-menu drawer
 * and a right drawer holding the recently viewed list, and wires their callbacks to each other.
 * HideShowScrollController, or the contents view itself when AppUtils.isQStylePackage is true,
 * hides and shows the header and bottom bar as the contents scroll. onResume compares the current
 * language, currency, ship-to nation and login state with snapshots kept in fields, and restarts
 * or reloads the home when one has changed. The default EventBus is registered in onCreate and
 * unregistered in onDestroy; its events unlock the side menu and switch the floating speech popup
 * off.
 */
package net.sytador.common.shopping.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.shopping.main.HeaderMenuClickListener;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.MainViewController;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.shopping.main.activities.HomeContentsViewQB;
import net.sytador.common.shopping.main.activities.HomeContentsViewQSTL;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.SettingLanguageSelectView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.TotalSettingDialog;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.qlibrary.contents.ContentsManager;
import de.greenrobot.event.EventBus;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriHelper;

public class ShoppingMainActivity extends CommMainBaseActivity implements RefererRecordable, PageWritable, SearchSideMenuListener {
    /**
     * Static reference set to the running instance in onCreate; the speech, permission and header
     * callbacks use it as their context.
     */
    public static Context mainContext;

    /**
     * The last parsed main integration contents, shared by the home blocks that show them.
     */
    public static ShoppingHomeDataList sHomeDataList;
    /**
     * Holds the side menu. It starts locked closed, only the shipto_contents_loaded event unlocks
     * it (outside the QStyle package), and getPageContainer returns it.
     */
    private SideDrawerLayout mLeftDrawerLayout;
    /**
     * Right drawer whose drawer view is mTodayListView. It is opened and closed through
     * openTodayListView and the bottom bar callbacks, and the bottom bar's wish button is switched
     * on or off to match each time.
     */
    private TodayDrawerLayout mRightDrawerLayout;
    private TodayListView mTodayListView;
    protected HomeSideMenuView mHomeSideMenu;

    protected boolean isIntroBannerPassed; // 웹으로부터 받아온 인트로 배너 확인
    /**
     * Read by the lounge listener: a lounge position change loads event info only once this is
     * true.
     */
    protected boolean isIntroPassed; // 인트로 배너 패스 확인, 로드 컨텐츠 시에 배너 재생성 판단

    /**
     * Set through setMainStart; when true, onResume in the QStyle package tries to bring the
     * speech popup back.
     */
    protected boolean isMainStart; // 메인 시작 판단

    protected LoungeView mLoungeView;
    private BottomNavigationView mBottomView;
    private HomeHeaderView mHeaderView;

    private ImageButton mScrollTopBtn;
    private HideShowScrollController mViewController;
    /**
     * Created in initWidgets before initViewController, which reads its scrollable; most reload
     * paths in this class go through its loadMainContents.
     */
    protected MainViewController mContentsView; //홈화면 웹뷰와 네이티브 뷰를 가지고 있다가 관리해주는 클래스

    /**
     * Created lazily by initSettingDialog and then kept, so a later call shows the same instance
     * again.
     */
    private TotalSettingDialog dialog;

    /**
     * Created in onCreate, replaced by SpeechPopup.getInstance when the overlay starts, and set to
     * null when onPause or onDestroy removes it; callers check for null before using it.
     */
    private SpeechPopup speechPopup;
    /**
     * Set false in onCreate and true in onPause.
     */
    protected boolean isMainPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState to the base class, so the base class sees no
        // saved state.
        super.onCreate(null);

        setContentView(R.layout.shopping_activity_main);
        try {
            // Asks Google Play services to update the security provider before the requests
            // started in initWidgets. Every failure is only printed, so the screen still starts
            // without the update.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered here and unregistered in onDestroy, so onEvent receives posts for the
        // activity's lifetime.
        EventBus.getDefault().register(this);

        mainContext = this;
        isMainPaused = false;

        // 오늘 본 상품 기본 탭 설정
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // Stores the default tab of the recently viewed list: value 2 for the QStyle package,
            // 0 otherwise.
            PreferenceManager.getInstance(this).setTodaysViewTab(2);
        } else {
            PreferenceManager.getInstance(this).setTodaysViewTab(0);
        }

        // The callback posts speech_off, which onEvent turns into switching the speech setting off
        // and showing the header speech button again.
        speechPopup = SpeechPopup.newInstance(this, () -> EventBusPostHelper.postEvent("speech_off"));

        // Order matters: initWidgets creates mContentsView, mHeaderView, mBottomView and
        // mScrollTopBtn, and initViewController hands them to the scroll controller.
        initWidgets();
        initViewController();
        setCurrentVersion();

        // Launcher shortcuts arrive as the access_by_shortcut extra of the starting intent.
        doShortCutAction(getIntent());

        // Snapshot of language, currency, ship-to and login state, which onResume compares
        // against. QB nations track the exchange currency code and others the plain currency code.
        mCurrentLanguage = DefaultDataManager.getInstance(this).getLanguageType();

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mCurrentCurrency = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
        } else {
            mCurrentCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
        }
        mCurrentShipTo = AppUtils.getFirstShipToNation(this);
        isLoginState = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
    }

    /**
     * Shows the floating voice search popup, for the QStyle package only. When
     * PermissionUtils.alertPermissionCheck returns true, the setting is turned off and the header
     * speech button is shown instead. Otherwise, if the stored setting is on and no popup is
     * showing, the header button is hidden and the popup is placed inside the window's visible
     * frame, with 125 dp converted to pixels as its offset.
     */
    public void startOverlayWindow() {
        if (!AppUtils.isQStylePackage(getApplicationContext())) {
            return;
        }

        if (PermissionUtils.alertPermissionCheck(this)) {
            mHeaderView.setSpeechBtnVisibility(View.VISIBLE);
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);
            if (speechPopup != null) {
                // Both coordinates are reset to -9999, the same values the speech_off handler in
                // onEvent uses.
                speechPopup.setDefaultXYPosition(-9999,-9999);
            }
            return;
        }

        if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
            // Returning here keeps a second call, such as onResume after onActivityResult, from
            // stacking another popup.
            if (speechPopup != null && speechPopup.isShowing()) return;

            speechPopup = SpeechPopup.getInstance(this, () -> EventBusPostHelper.postEvent("speech_off"));

            mHeaderView.setSpeechBtnVisibility(View.GONE);

            // getWindowVisibleDisplayFrame gives the area not covered by system decorations, so
            // the popup is positioned within what is actually visible.
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);

            speechPopup.showSpeechPopup(DefaultDataManager.getInstance(getApplicationContext()).getLanguageType(), rect, AppUtils.dipToPx(this, 125.0f), () -> {
                // Permission callback: returns true when it had to request RECORD_AUDIO and false
                // when the permission is already held.
                if (!PermissionUtils.permissionCheck(mainContext, Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.requestPermission(mainContext, PermissionConstants.REQUEST_AUDIO_CODE, Manifest.permission.RECORD_AUDIO);
                    return true;
                }
                return false;
            }, (speechResult, keyword) -> {
                // Only a SUCCESS result searches. The trimmed keyword is stored as the last search
                // keyword, while the keyword as received is sent as parameter k of the search page
                // URL, which opens through AppUtils.startActivityWithUrl.
                if (speechResult == SpeechConstant.STATE.SUCCESS) {
                    PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword.trim());

                    UriHelper helper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                    helper.addParameter("k", keyword, true);

                    AppUtils.startActivityWithUrl(mainContext, helper.getUri().toString());
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the overlay permission screen retries startOverlayWindow, which checks
        // the permission again before showing anything.
        if (requestCode == PermissionConstants.REQ_CODE_OVERLAY_PERMISSION) {
            startOverlayWindow();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds and wires every view. The contents view type depends on the package and the nation,
     * and loading starts only at the end, after all listeners are in place.
     */
    private void initWidgets() {
        mHeaderView = findViewById(R.id.toolBar);
        mHeaderView.getLogo().setOnClickListener(mHeaderOnClickListener);
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // Header category tabs and the contents pager stay in step: a tab click moves the
            // pager and scrolls to the top, and pageSelected below moves the tab.
            mHeaderView.setCategoryMenuListener(new HeaderMenuClickListener() {
                @Override
                public void onClickMenu(int position) {
                    mContentsView.setViewPagerPosition(position);
                    mContentsView.scrollTop();
                }

                @Override
                public void onContentsReady(QstyleHeaderMenuList qstyleHeaderMenuList) {
                    if (qstyleHeaderMenuList != null) {
                        mContentsView.bindMenuData(qstyleHeaderMenuList);
                    }
                }
            });

            // Tapping the header speech button turns the setting on first, so startOverlayWindow
            // finds it on whether it runs now or after the permission dialog.
            mHeaderView.setSpeechListener(() -> {
                PreferenceUtils.getInstance(mainContext).setSpeechOnOff(true);
                if (PermissionUtils.alertPermissionCheck(this)) {
                    PermissionUtils.showAlertDialog(this);
                } else {
                    startOverlayWindow();
                }
            });
        }

        FrameLayout contentsLayout = findViewById(R.id.contents_layout);
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // QStyle package: a pager-based contents view whose page changes select the matching
            // header tab; clearTopMenuData does nothing in this variant.
            mContentsView = new HomeContentsViewQSTL(ShoppingMainActivity.this, mHeaderView.getProgressBar()) {
                @Override
                public void pageSelected(int position) {
                    if (mHeaderView != null) {
                        mHeaderView.setSelectedTabPosition(position);
                    }
                }

                @Override
                public void clearTopMenuData() {
                }
            };

            mContentsView.setViewListener(() -> {
                mHeaderView.loadKeywordContents();
            });
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // The QB and default variants handle errors the same way: a failed load shows the
            // header error view, and a tap on it reloads the main contents.
            mContentsView = new HomeContentsViewQB(ShoppingMainActivity.this) {
                @Override
                public void onLoadError(boolean isServerError, boolean isInternetConnected) {
                    if (mHeaderView != null) {
                        mHeaderView.showHideContentsErrorView(isServerError, isInternetConnected);
                        mHeaderView.setErrorLayoutClickListener(v -> mContentsView.loadMainContents());
                    }
                }
            };
        } else {
            mContentsView = new HomeContentsView(ShoppingMainActivity.this) {
                @Override
                public void onLoadError(boolean isServerError, boolean isInternetConnected) {
                    if (mHeaderView != null) {
                        mHeaderView.showHideContentsErrorView(isServerError, isInternetConnected);
                        mHeaderView.setErrorLayoutClickListener(v -> mContentsView.loadMainContents());
                    }
                }
            };
            // Once the contents view signals through this listener, the header loads its keyword
            // contents; the QStyle variant above does the same without the null check.
            mContentsView.setViewListener(() -> {
                if (mHeaderView != null) {
                    mHeaderView.loadKeywordContents();
                }
            });
        }
        contentsLayout.addView(mContentsView.getView());
        // An empty click listener makes the header layout clickable, so taps on it are consumed
        // instead of reaching views beneath.
        findViewById(R.id.headerLayout).setOnClickListener(view -> {
        });

        mLoungeView = findViewById(R.id.laougeView);

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_menu);
        mBottomView.setPageType(BottomNavigationView.MAIN_PAGE);
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
        // getPageUri supplies the fixed page address the bar is given.
        mBottomView.setPageUri(getPageUri());
        mBottomView.syncBadgeCount();

        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                // 해당 메뉴 열렸을 때 다른 Drawer 열리면 닫히도록
                mRightDrawerLayout.closeDrawers();
                mBottomView.wishBtnOff();
            }

            @Override
            public void prepareToOpenQoobo() {
                mBottomView.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            }

            @Override
            public void goBack() {
            }

            @Override
            public void share() {
                mRightDrawerLayout.closeDrawers();
                mBottomView.wishBtnOff();
                mainShare();
            }

            @Override
            public void startHistory() {
            }

            @Override
            public void startLive10Story() {
            }
        });

        mBottomView.setLoungeListener(new BottomNavigationView.LoungeListener() {
            @Override
            public void setLoungeView(int position) {
                // Moves the lounge to the bar's position and reloads its event info only once
                // isIntroPassed is true.
                mLoungeView.setLoungeViewPosition(position);
                // 인트로 배너 처리가 끝난 후에 불러 줘야 함
                if (isIntroPassed) {
                    mLoungeView.loadEventInfo(true);
                }
            }

            @Override
            public void onLounge() {
                if (mLoungeView != null) {
                    // Opening the lounge from the bar first dismisses the floating lounge view,
                    // then lets the bar navigate.
                    mLoungeView.dismiss(false);
                }
                mBottomView.goLounge();
            }
        });

        // Same tracking code that recodeReferer assigns to mTrackingCode on pause.
        mBottomView.setQooboTrackingParam("579", "");

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // closeSpeechPopup removes a showing popup and sets the speech popup flag true.
            // showSpeechPopup restarts it only while the speech setting is on, and then clears the
            // flag.
            mBottomView.setSpeechViewListener(new BottomNavigationView.SpeechViewListener() {
                @Override
                public void closeSpeechPopup() {
                    if (speechPopup != null && speechPopup.isShowing()) {
                        speechPopup.removeSpeechPopup(false);
                        PreferenceUtils.getInstance(mainContext).setSpeechPopup(true);
                    }
                }

                @Override
                public void showSpeechPopup() {
                    if (PreferenceUtils.getInstance(mainContext).getSpeechOnOff()) {
                        startOverlayWindow();
                        PreferenceUtils.getInstance(mainContext).setSpeechPopup(false);
                    }

                }
            });
        }

        // Firebase 이벤트 등록
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

        AppInformationManager.getInstance(this).requestAppInfoData(this, true);

        mLeftDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed until the shipto_contents_loaded event unlocks it, which happens only
        // outside the QStyle package, so the side menu cannot be swiped open before that event.
        mLeftDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mRightDrawerLayout = (TodayDrawerLayout) findViewById(com.m18.mobile.android.R.id.today_drawer_layout);
        // bringToFront reorders siblings, so call order decides the top view. Opening raises the
        // drawer and then the bottom bar, keeping the bar above the list. Closing raises the
        // lounge view and then the drawer.
        mRightDrawerLayout.setDrawerListener(new QDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mRightDrawerLayout.bringToFront();
                mBottomView.bringToFront();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mLoungeView.bringToFront();
                mRightDrawerLayout.bringToFront();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mTodayListView = (TodayListView) findViewById(com.m18.mobile.android.R.id.today_list_view);

        // When the list's popup animation ends, the bottom bar plays its cart animation;
        // openTodayListView aims that popup at the bar's cart position.
        mTodayListView.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });

        mTodayListView.setCloseListener(() -> mBottomView.wishBtnOff());

        mHomeSideMenu = (HomeSideMenuView) findViewById(R.id.mainLeftMenu);
        // The side menu is handed the drawer it lives in, so it can close or query that drawer
        // itself.
        mHomeSideMenu.setDrawerLayout(mLeftDrawerLayout);

        mScrollTopBtn = findViewById(R.id.main_scroll_top_button);
        mScrollTopBtn.setOnClickListener(view -> {
            if (mContentsView != null) {
                mContentsView.scrollTop();
            }
        });

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // The QStyle package starts with the scroll-to-top button hidden, and
            // initViewController does not register the button with the scroll controller in that
            // case.
            mScrollTopBtn.setVisibility(View.GONE);
        }

        if (mContentsView != null) {
            // Loading starts last, once the error, pager and keyword listeners above are attached.
            mContentsView.loadMainContents();
        }
    }

    /**
     * Needs the views created by initWidgets. The controller is built in every case. Only the
     * non-QStyle path adds the scroll button and registers the controller as the contents scroll
     * callback. In the QStyle path the contents view receives header and bottom bar directly, and
     * showHeader and the other helpers below still go through the controller.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mContentsView.getScrollable(), mHeaderView, mBottomView);
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mContentsView.setHeaderBottomView(mHeaderView, mBottomView);
        } else {
            mViewController.addBottomOptionView(mScrollTopBtn);

            mViewController.setControlListener(new HideShowControlListener() {
                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                }

                @Override
                public void onDownMotionEvent() {
                }

                @Override
                public void onScrollFinished(boolean shown) {
                }

                @Override
                public void onScrollChanged(int i, boolean b, boolean b1) {
                }

                @Override
                public void onScrollEnded() {
                }

                @Override
                public void onAnimHeader(float v) {
                }

                @Override
                public void onAnimBottom(float v) {
                    // A value of 0 shows the lounge view with animation and any other value
                    // dismisses it; onTranslateBottom applies the same rule.
                    if (v == 0) {
                        mLoungeView.showWithAnimation();
                    } else {
                        mLoungeView.dismiss();
                    }
                }

                @Override
                public void onTranslateHeader(float v) {
                }

                @Override
                public void onTranslateBottom(float v) {
                    if (v == 0) {
                        mLoungeView.showWithAnimation();
                    } else {
                        mLoungeView.dismiss();
                    }
                }
            });

            mContentsView.setScrollCallbackListener(mViewController);
        }
    }

    /**
     * Refreshes everything on the home in order. QB nations update the price currency first. Then
     * come lounge event info, the contents, header keyword contents and header reset, and the
     * bottom category group. Finally header and bottom bar are forced back into view. resetTab
     * goes through to the contents view: the logo click passes true, a new intent passes false.
     */
    private void resetHome(boolean resetTab) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // 환율 정보 갱신
            AppInitializer.getInstance(getApplicationContext()).updateContentsAppResourcePriceCurrency(getApplicationContext());
        }

        if (mLoungeView != null) {
            mLoungeView.loadEventInfo(false);
        }

        if (mContentsView != null) {
            mContentsView.resetHome(resetTab);
        }

        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
            mHeaderView.resetHome();
        }

        mBottomView.clearCategoryGroup();

        showHeader();
        showBottom();

    }

    /**
     * Logo click clears the contents flags and resets the home including its tab. The left button
     * opens the side menu, but it only gets this listener after the shipto_contents_loaded event.
     */
    private View.OnClickListener mHeaderOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mHeaderView.getLogo()) {
                if (mContentsView != null) mContentsView.resetFlags();
                resetHome(true);
            } else if (v == mHeaderView.getLeftButton()) {
                if (mLeftDrawerLayout != null) {
                    mLeftDrawerLayout.openDrawer(Gravity.START);
                }
            }
        }
    };

    /**
     * Acts as a toggle for the side menu rather than building a menu. An open end drawer is
     * closed, the start drawer flips between open and closed, and returning false tells Android
     * not to show an options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mLeftDrawerLayout != null) {
            if (mLeftDrawerLayout.isDrawerOpen(Gravity.END)) {
                mLeftDrawerLayout.closeDrawer(Gravity.END);
            }
            if (mLeftDrawerLayout.isDrawerOpen(Gravity.START)) {
                mLeftDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mLeftDrawerLayout.openDrawer(Gravity.START);
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // isAppFinish restarts the flow: this activity finishes and IntroBannerActivity starts
        // with the same extras plus intro_pass true, and the rest of this method does not run.
        if (intent.getBooleanExtra("isAppFinish", false)) {
            this.finish();

            Intent schemeIntent = new Intent(this, IntroBannerActivity.class);
            schemeIntent.putExtras(intent.getExtras());
            schemeIntent.putExtra("intro_pass", true);
            startActivity(schemeIntent);
            return;
        }

        if (mLeftDrawerLayout != null) {
            mLeftDrawerLayout.closeDrawers();
            // The side menu is closed and its contents reloaded on every new intent.
            mHomeSideMenu.loadContents();
        }

        String url = intent.getStringExtra("scheme_info_param");
        String appUrl = intent.getStringExtra("appIntentUrl");
        String appIntentNextUrl = intent.getStringExtra("appIntentNextUrl");

        // Only one action is taken, in priority order: a scheme parameter, then an app intent URL
        // with its optional next URL, otherwise the badge URL action.
        if (!TextUtils.isEmpty(url)) {
            doSchemeAction(url);
        } else if (!TextUtils.isEmpty(appUrl)) {
            doAppIntentAction(appUrl, appIntentNextUrl);
        } else {
            doBadgeUrlAction();
        }

        if (mContentsView != null) {
            mContentsView.resetFlags();
        }

        // The home is refreshed without resetting its tab, after the contents flags are cleared.
        resetHome(false);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long backPressedTime = 0;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with both drawers closed does a press count
        // toward exiting.
        if (mLeftDrawerLayout != null && mLeftDrawerLayout.isDrawerOpen(Gravity.START)) {
            mLeftDrawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (mRightDrawerLayout != null && mRightDrawerLayout.isDrawerOpen(mTodayListView)) {
            mRightDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();
            return;
        }

        long currentTime = System.currentTimeMillis();

        // 기존 뒤로 가기 버튼이 눌린 시간 값보다 2000보다 작으면 종료, 크면 다시 시작하도록한다.
        if (currentTime < backPressedTime + 2000) {
            // Example: a press at 10000 ms sets backPressedTime. A second press at 11500 ms is
            // below 12000, so it clears the AppInitializer and CurrencyDataHelper instances and
            // finishes. A press at 12500 ms only shows the toast again and restarts the window.
            AppInitializer.clearInstance();
            CurrencyDataHelper.clearInstance();
            finish();
        } else {
            backPressedTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.exit_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start as empty strings. onCreate fills all but mCurrentGender, which onResume sets once
     * login info exists and the stored gender differs.
     */
    private String mCurrentGender = "";
    private String mCurrentCurrency = "";
    private String mCurrentLanguage = "";
    private String mCurrentShipTo = "";
    private boolean isLoginState = false;

    @Override
    protected void onResume() {
        super.onResume();

        // For QB nations, a resume that is not from the background state calls dismiss(false) on
        // the lounge view.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && !AppInformationManager.isBackgroundState) {
            if (mLoungeView != null) {
                mLoungeView.dismiss(false);
            }
        }

        // A changed language restarts the whole screen through onChangedLanguage; the check runs
        // only once a language has been selected.
        if (PreferenceManager.getInstance(this).isLanguageSelected()) {
            String languageType = DefaultDataManager.getInstance(this).getLanguageType();

            if (!mCurrentLanguage.equals(languageType)) {
                onChangedLanguage();
            }
        }
        mCurrentLanguage = DefaultDataManager.getInstance(this).getLanguageType();

        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        //성별이 바뀐 경우 다시 세팅한다.
        if (loginInfo != null && !mCurrentGender.equals(PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue())) {
            mCurrentGender = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
        }

        if (mHeaderView != null) {
            mHeaderView.setLoginState(loginInfo);
            mHeaderView.setLocalLogo();
        }

        if (mHomeSideMenu != null) {
            mHomeSideMenu.refresh();
        }

        String currency = "";

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            currency = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
        } else {
            currency = AppInitializer.sApplicationInfo.getCurrencyCode();
        }
        String shipToNation = AppUtils.getFirstShipToNation(this);
        boolean isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        // Any change of currency, ship-to nation or login state reloads contents, gender and
        // lounge events after the user best seller category code is fetched; only the completion
        // is used here, not the code itself. Without a change, only the news API is requested, and
        // only when the tweets_sync preference is set.
        if (!mCurrentCurrency.equals(currency) || !mCurrentShipTo.equals(shipToNation) || isLoginState != isLogin) {
            CommWebViewHolder.getUserBestSellerCategoryCode(getApplicationContext(), categoryCode -> {
                if (mContentsView != null) {
                    mContentsView.loadMainContents();
                    mContentsView.updateGender(mCurrentGender);
                    mLoungeView.loadEventInfo(false);
                }
            });
        } else {
            if (PreferenceManager.getInstance(CommApplication.sAppContext).getBoolean("tweets_sync")) {
                mContentsView.requestNewsAPi();
            }
        }

        // Snapshots are updated after the comparison above. For example, a new first ship-to
        // nation reloads the home on this resume, but the next resume sees equal values and skips
        // the reload.
        if (!mCurrentShipTo.equals(shipToNation)) {
            mCurrentShipTo = shipToNation;
        }
        if (!mCurrentCurrency.equals(currency)) {
            mCurrentCurrency = currency;
        }

        if (isLoginState != isLogin) {
            isLoginState = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        }

        // startFromPush comes from the base class and is cleared in onPause; while it is set, the
        // bottom bar is not refreshed on this resume.
        if (mBottomView != null && !startFromPush) {
            mBottomView.refresh();
        }

        if (mContentsView != null) {
            // The contents timer runs only while resumed: it is started here and stopped in
            // onPause and onDestroy.
            mContentsView.startTimer();
        }
        // 스피치 설정값이 켜지고, 권한을 확인 받은 경우
        // 메인에서 다른 페이지 이동시(온베딩 제외) onResume에서 다시 띄어줄것 인지 판단하여 띄운다.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            if (isMainStart) {
                startOverlayWindow();
            }
            if (PreferenceUtils.getInstance(mainContext).getSpeechOnOff()) {
                PreferenceUtils.getInstance(mainContext).setSpeechPopup(false);
            }
        }
        // Records the home referer and stores the current mTrackingCode as tracking data.
        recodeReferer(true);

        // 다국어 리소스 업데이트
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    @Override
    protected void onPause() {
        super.onPause();

        startFromPush = false;
        isMainPaused = true;

        // A referer that already contains todaysviewlayer is kept rather than overwritten with the
        // home referer.
        if (!RefererDataManager.getInstance(getApplicationContext()).getRefererData().contains("todaysviewlayer")) {
            recodeReferer(false);
        }

        // A screenshot of this activity is saved on every pause.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);

        if (mContentsView != null) {
            mContentsView.stopTimer();
        }

        if (null != mLoungeView) {
            mLoungeView.dismiss(false);
        }
        // Removes a showing speech popup on pause unless the speech popup flag is already true,
        // then drops the instance and sets the flag. startOverlayWindow later gets a new one from
        // SpeechPopup.getInstance.
        if (AppUtils.isQStylePackage(getApplicationContext()) && !PreferenceUtils.getInstance(mainContext).getSpeechPopup()) {
            if (speechPopup != null && speechPopup.isShowing()) {
                speechPopup.removeSpeechPopup(false);
                speechPopup = null;
                PreferenceUtils.getInstance(mainContext).setSpeechPopup(true);
            }
        }
    }

    /**
     * Stores the default currency and reloads language data, then shows the total setting dialog
     * if one exists; for QB nations without a ship-to setup, one is created. Dismissing it reloads
     * main contents through notifyChangePriceDisplay, and failures while showing are only printed.
     */
    protected void initSettingDialog() {
        // 국가와 통화 정보를 가져와서 저장해둔다.
        CommApplicationUtils.setDefaultCurrency(this);
        // language 데이터를 업데이트 한다.
        LanguageDataHelper.getInstance().loadContents(getApplicationContext());
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && !AppUtils.isSetUpShipTo(this)) {
            if (dialog == null) {
                dialog = new TotalSettingDialog(this);
            }
        }

        if (dialog != null && !ShoppingMainActivity.this.isFinishing()) {
            try {
                dialog.setOnDismissListener(dialog -> ShoppingMainActivity.this.notifyChangePriceDisplay());
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected void showLanguageDialog() {
        SettingLanguageSelectView view = new SettingLanguageSelectView(this);
        // Each call creates and shows a new language selection view.
        view.show();
    }

    public void setCurrentVersion() {
        // 버전 변경시 현재 버전 저장
        String lastVersion = PreferenceManager.getInstance(getApplicationContext()).getCurrentVersion();
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (!lastVersion.equals(version)) {
                PreferenceManager.getInstance(getApplicationContext()).setCurrentVersion(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (AppUtils.isQStylePackage(getApplicationContext()) && speechPopup != null) {
            speechPopup.removeSpeechPopup(false);
            speechPopup = null;
            // Sets the speech popup flag false here, while onPause sets it true after removing the
            // popup.
            PreferenceUtils.getInstance(mainContext).setSpeechPopup(false);
        }

        EventBus.getDefault().unregister(this);

        // Cancels queued network requests tagged with this activity.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        CookieUtils.syncCookie();

        if (mHeaderView != null) {
            mHeaderView.destroyView();
        }
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mContentsView != null) {
            mContentsView.stopTimer();

            // Only QB nations call the contents view's onDestroy; for others the timer is just
            // stopped.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mContentsView.onDestroy();
            }
        }
    }

    @Override
    public void finish() {
        // Finish paths in this class, including back-press exit, language change and isAppFinish,
        // sync cookies through this override first.
        CookieUtils.syncCookie();
        super.finish();
    }

    /**
     * Opens the best seller screen; it reads the gender and goods number stored before the call.
     */
    public void startBestSellerActivity() {
        startActivity(new Intent(this, BestSellerActivity.class));
    }

    @Override
    public void notifyChangePriceDisplay() {
        // Called by the setting dialog's dismiss listener; a price display change reloads the main
        // contents.
        if (mContentsView != null)
            mContentsView.loadMainContents();
    }

    public void setMainStart(boolean isMainStart) {
        this.isMainStart = isMainStart;
    }

    private void showBottom() {
        // The show and hide helpers below skip the call while mViewController is null, that is
        // before initViewController runs.
        if (mViewController != null) {
            mViewController.showBottom();
        }
    }

    public void showHeader() {
        if (mViewController != null) {
            mViewController.showHeader();
        }
    }

    private void hideHeader() {
        if (mViewController != null) {
            mViewController.hideHeader();
        }
    }

    public void hideBottom() {
        if (mViewController != null) {
            mViewController.hideBottom();
        }
    }

    public void hideScrollButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.GONE);
        }
    }

    public void showScrollButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    public boolean isHeaderShown() {
        return mViewController.isHeaderShowing();
    }

    @Override
    public void recodeReferer(boolean isChecking) {
        // Always records HOME as the referer. With isChecking true (from onResume), the current
        // tracking code is stored with an empty second value. With false (from onPause),
        // mTrackingCode is set to 579, the code also given to the bottom bar's tracking
        // parameters.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererType.HOME, "home");

        if (isChecking) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, "");
        } else {
            mTrackingCode = "579";
        }
    }

    @Override
    public View getPageContainer() {
        // Returns the left drawer layout as the page container.
        return mLeftDrawerLayout;
    }

    /**
     * Toggles the recently viewed list. Opening reloads its items and aims its cart popup at the
     * bar's cart button, and the wish button follows the drawer either way.
     */
    public void openTodayListView() {
        if (!mRightDrawerLayout.isDrawerOpen(mTodayListView)) {
            mTodayListView.initTodayList();
            mTodayListView.setCartPopupTarget(mBottomView.getCartPosition());
            mRightDrawerLayout.openDrawer(mTodayListView);
            mBottomView.wishBtnOn();
        } else {
            mRightDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();
        }
    }

    private void mainShare() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile";
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        // Affiliate users get their open affiliate code appended as jaehuid, with ? or & depending
        // on the URL. For example, a URL without ? gains ?jaehuid= followed by the code; a URL
        // already containing jaehuid is left unchanged.
        if (loginInfo != null && loginInfo.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                url += url.contains("?") ? "&jaehuid=" + loginInfo.getOpenAffiliateCode() : "?jaehuid=" + loginInfo.getOpenAffiliateCode();
            }
        }

        // The share screen receives url, title and image as one JSON string in the data extra.
        JsonObject sendData = new JsonObject();
        sendData.addProperty("url", url);
        sendData.addProperty("title", getResources().getString(R.string.qoo10_name));
        sendData.addProperty("image", AppUtils.getShareImageLogoUrl(getApplicationContext()));

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", sendData.toString());
        startActivity(intent);
    }

    private void sendRerunPush() {
        // Builds a one-field JSON object whose key ct holds the localized message, and runs
        // TotalMessageHelper on it.
        String data = "\"ct\":\"" + getRerunPushMassage() + "\"";
        StringBuilder builder = new StringBuilder();
        builder.append("{").append(data).append("}");

        TotalMessageHelper helper = TotalMessageHelper.newInstance(this, builder.toString());
        helper.run();
    }

    private String getRerunPushMassage() {
        String languageType = DefaultDataManager.getInstance(getApplicationContext()).getLanguageType();

        String data = "";
        // Entries are picked by language: ko uses index 0, ja 2, zh-cn 3, zh-hk 4, id 5, and any
        // other language 1. For example, ja returns the third entry, so the array needs at least
        // six entries.
        String[] pushMessage = getResources().getStringArray(R.array.rerun_push_message_list);

        if (languageType.equals("ko")) {
            data = pushMessage[0];
        } else if (languageType.equals("ja")) {
            data = pushMessage[2];
        } else if (languageType.equals("zh-cn")) {
            data = pushMessage[3];
        } else if (languageType.equals("zh-hk")) {
            data = pushMessage[4];
        } else if (languageType.equals("id")) {
            data = pushMessage[5];
        } else {
            data = pushMessage[1];
        }

        return data;
    }

    /**
     * Each shortcut runs 500 ms later through a Handler on the calling thread's looper, so when
     * called from onCreate the target starts after onCreate has returned. qbox and cart bring an
     * existing instance forward through FLAG_ACTIVITY_REORDER_TO_FRONT, and other types are
     * ignored.
     */
    public void doShortCutAction(Intent intent) {
        if (intent.hasExtra("access_by_shortcut")) {
            String shortcutType = intent.getStringExtra("access_by_shortcut");
            if (shortcutType.equals("qbox")) {
                new Handler().postDelayed(() -> {
                    Intent schemeIntent = new Intent(ShoppingMainActivity.this, QboxActivity.class);
                    schemeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    schemeIntent.putExtra("access_by_shortcut", true);
                    startActivity(schemeIntent);
                }, 500);
            } else if (shortcutType.equals("cart")) {
                new Handler().postDelayed(() -> {
                    String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
                    Intent schemeIntent = new Intent(ShoppingMainActivity.this, CartActivity.class);
                    schemeIntent.putExtra("url", url);
                    schemeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(schemeIntent);
                }, 500);
            } else if (shortcutType.equals("todaysview")) {
                new Handler().postDelayed(() -> {
                    openTodayListView();
                }, 500);
            }
        }
    }

    @Override
    public void onChangedLanguage() {
        // Finishes and restarts from IntroBannerActivity with intro_pass true, so the home is
        // built anew in the new language; CLEAR_TOP with SINGLE_TOP reuses an intro activity
        // already in the task.
        finish();

        Intent mainIntent = new Intent(this, IntroBannerActivity.class);
        mainIntent.putExtra("intro_pass", true);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }

    @Override
    public void onChangedCurrency() {
        // A currency change only reloads the contents; a ship-to change also clears caches.
        if (mContentsView != null) {
            mContentsView.loadMainContents();
        }
    }

    /**
     * A ship-to change bypasses the cache. The contents load without it, flags and top menu are
     * cleared, and the cached key corner is set to null with cache time 0. Lounge events and
     * header keywords are then reloaded.
     */
    @Override
    public void onChangedShipTo() {
        if (mContentsView != null) {
            mContentsView.showLoading();
            mContentsView.loadMainContentsWithoutCache();
            mContentsView.resetFlags();
            mContentsView.clearTopMenuData();
            PreferenceManager.getInstance(this).setCachedKeyCorner(null);
            PreferenceManager.getInstance(this).setKeyCornerCacheTime(0);
        }
        if (mLoungeView != null) {
            mLoungeView.loadEventInfo(false);
        }
        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }


    }

    @Override
    public void onLogout() {
        if (mContentsView != null) {
            mContentsView.loadMainContents();
            // isLoginState is cleared only when the contents view exists; the next onResume then
            // compares the login state against false.
            isLoginState = false;
        }
        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }
    }

    /**
     * The EventBus calls this for each post, and the event name picks the action.
     * shipto_contents_loaded is matched case-sensitively and the other names case-insensitively.
     */
    public void onEvent(QshoppingEventObj eventObj) {
        if (eventObj.getmEventMethodName().equals("shipto_contents_loaded")) {
            if (mLeftDrawerLayout != null && !AppUtils.isQStylePackage(getApplicationContext())) {
                mLeftDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            if (mHeaderView != null && !AppUtils.isQStylePackage(getApplicationContext())) {
                mHeaderView.getLeftButton().setOnClickListener(mHeaderOnClickListener);
            }

        } else if (eventObj.getmEventMethodName().equalsIgnoreCase("refresh_login_info")) {
            if (mHeaderView != null) {
                mHeaderView.loadKeywordContents();
            }
        } else if (eventObj.getmEventMethodName().equalsIgnoreCase("speech_off")) {
            // Same steps as the permission branch of startOverlayWindow: setting off, position
            // reset, popup stopped and header button shown.
            PreferenceUtils.getInstance(mainContext).setSpeechOnOff(false);
            if (speechPopup != null) {
                speechPopup.setDefaultXYPosition(-9999,-9999);
            }
            // speech state 초기화
            if (speechPopup != null) {
                speechPopup.onStop();
            }
            if (mHeaderView != null) {
                mHeaderView.setSpeechBtnVisibility(View.VISIBLE);
            }
        }
    }

    public void loadHeaderKeywordBannerContents() {
        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted audio permission opens voice search in the header, outside the QStyle package;
        // the QStyle popup requests the permission through its own callback in startOverlayWindow.
        if (requestCode == PermissionConstants.REQUEST_AUDIO_CODE) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                //음성검색 추가.
                if (!AppUtils.isQStylePackage(getApplicationContext())) {
                    mHeaderView.showVoiceSearch();
                }
            }
        }
    }

    @Override
    public String getPageTitle() {
        return "Home";
    }

    @Override
    public String getPageUri() {
        // Fixed page URI, also given to the bottom bar in initWidgets.
        return "qoo10://home?url=qoo10://home?url=home";
    }
}
