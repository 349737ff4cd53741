package net.sytador.common.newweb;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.nineoldandroids.view.ViewHelper;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.facebook.LoginCompleteListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.BrandClubInfoView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.LiveCastFloatingView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.RoundImageView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.PreferenceUtils;

/**
 * Shopping web page with side and today drawers, option drawer, header and bottom bars, speech
 * input and the brand club layout.
 */
public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {

    protected CommWebHeaderView mTopView;
    protected BottomNavigationView mBottomView;

    private NetworkErrorView mErrorView;

    private SideDrawerLayout mDrawerLayout;
    private TodayDrawerLayout mTodayDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;
    private TodayListView mRightSideMenu;

    private OptionDrawer mOptionDrawerView;
    private MiniOptionControlButton mMiniOptionBtn;

    private SpeechPopup speechPopup;
    private SwipeLayoutView mRefreshLayout;
    private ImageButton mScrollTopBtn;
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    private HashMap<String, String> mRightListTypeMap;
    private HideShowScrollController mViewController;
    private LiveCastFloatingView mLiveCastView;

    private View.OnClickListener sideMenuClickListener;

    //qstyle brand club
    private CoordinatorLayout mQstyleBrandClubRootLayout;
    private SwipeLayoutView mBrandClubRefreshView;
    private NestedScrollView mBrandClubScrollView;
    private BrandClubInfoView mBrandClubInfoView;
    private AppBarLayout mBrandClubAppBar;
    private TabLayout mBrandClubTab;
    private RelativeLayout mBrandClubLogoLayout;
    private ImageView mBrandClubLogo;
    private RoundImageView mBrandClubFloatingView;

    private int mHeaderHeight;
    private boolean isHeaderHiddenEnable = true;
    private String brandClubInfoJson = "";

    private boolean isQStyleBrandClub = false;
    private boolean isDrawerOpen =  false;
    private boolean mOptionDrawerVisible = false;
    private int mWebHeight = 0;


    /**
     * Views are looked up and wired here, so mLoadUrl and isQStyleBrandClub must already be set.
     */
    private void initWidgets() {

        mDrawerLayout = (SideDrawerLayout) findViewById(net.sytador.common.R.id.drawer_layout);
        mDrawerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once the drawer first reports a non-zero height; a zero height leaves
                // mWebHeight at 0 so a later layout tries again. The refresh layout is shifted
                // down by the header height so the page starts below the header.
                if (mWebHeight == 0) {
                    mWebHeight = mDrawerLayout.getHeight();
                    ViewHelper.setTranslationY(mRefreshLayout, mHeaderHeight);

                    if (!isHeaderHiddenEnable) {
                        // With header hiding off, the web content gets the space left between the
                        // fixed bars, e.g. 1920 - (150 + 168) = 1602 px for a 150 px bottom bar
                        // and a 168 px header.
                        changeWebViewContentsHeight(mWebHeight - (mBottomView.getHeight() + AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub)));
                    }
                }
            }
        });
        mDrawerLayout.setIsWebView(true);
        mDrawerLayout.setOpenDrawerListener(new QDrawerLayout.OpenDrawerListener() {
            @Override
            public void onOpen() {
                // unlocked
                mDrawerLayout.setDrawerLockMode(0);
                isDrawerOpen = true;
            }

            @Override
            public void onClose() {
                // locked closed
                mDrawerLayout.setDrawerLockMode(1);
                isDrawerOpen = false;
            }
        });

        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(com.m18.mobile.android.R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView) findViewById(com.m18.mobile.android.R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
        mLeftSideMenuView.setmCurrentUrl(mLoadUrl);
        mRightSideMenu = (TodayListView) findViewById(com.m18.mobile.android.R.id.today_list_view);
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // The cart animation starts only after the popup animation has finished.
                mBottomView.onCartAnim();
            }
        });
        mRightSideMenu.setCloseListener(() -> {
            mBottomView.wishBtnOff();
            if (isQStyleBrandClub) {
                mBrandClubFloatingView.setVisibility(View.VISIBLE);
            }
        });

        mErrorView = (NetworkErrorView) findViewById(net.sytador.common.R.id.errorView);

        mTopView = (CommWebHeaderView) findViewById(com.m18.mobile.android.R.id.header_layout);
        sideMenuClickListener = v -> {
            if (mDrawerLayout != null)
                mDrawerLayout.openDrawer(Gravity.START);
        };
        mTopView.setOnSideMenuClickListener(sideMenuClickListener);
        mTopView.setSlideMenuVisible(View.VISIBLE);

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mTopView.setSpeechListener(() -> {
                // Speech is marked on before the permission check, so it stays on even if the user
                // is sent to the permission dialog.
                PreferenceUtils.getInstance(this).setSpeechOnOff(true);
                if (PermissionUtils.alertPermissionCheck(this)) {
                    PermissionUtils.showAlertDialog(this);
                } else {
                    startOverlayWindow();
                    mTopView.setSpeechBtnVisibility(View.GONE);
                }
            });

            // The header speech button is shown only while speech is off.
            if(PreferenceUtils.getInstance(this).getSpeechOnOff()){
                mTopView.setSpeechBtnVisibility(View.GONE);
            } else {
                mTopView.setSpeechBtnVisibility(View.VISIBLE);
            }
        }

        // The bottom bar is picked by isQStyleBrandClub, so that flag must be set before
        // initWidgets runs; later changes to it do not swap the bar.
        if (isQStyleBrandClub) {
            mBottomView = (BottomNavigationView) findViewById(net.sytador.common.R.id.qstyle_brand_bottom_layout);
        } else {
            mBottomView = (BottomNavigationView) findViewById(com.m18.mobile.android.R.id.bottom_layout);
        }
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                webActivityBack();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(ShoppingWebActivity.this);
            }

            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void prepareToOpenQoobo() {
                executeGetShipToInfo();
            }

            @Override
            public void startLive10Story() {
                // The flag is cleared before initWebSettings and initViewController so that both
                // rebuild for the non-brand-club page.
                isQStyleBrandClub = false;
                // This is the text "null", not the empty string the field starts with.
                brandClubInfoJson = "null";
                mErrorView.setVisibility(View.GONE);
                initWebSettings();
                initViewController();
                setVisibleBrandClub(false);
            }

            @Override
            public void share() {
                getPageShareInfo("");
            }
        });
        mBottomView.setOnLongButtonListener(v -> {
            if (DefaultDataManager.getInstance(getApplicationContext()).isDeveloperMode()) {
                if (DefaultDataManager.getInstance(getApplicationContext()).isShowWebViewUrl()) {
                    showUrlDialog(mCurrentUrl);
                }
            }

            // Returning false leaves the long press unconsumed.
            return false;
        });

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mBottomView.setSpeechViewListener(new BottomNavigationView.SpeechViewListener() {
                @Override
                public void closeSpeechPopup() {
                    if (null != speechPopup && speechPopup.isShowing()) {
                        speechPopup.removeSpeechPopup(false);
                        PreferenceUtils.getInstance(ShoppingWebActivity.this).setSpeechPopup(true);
                    }
                }

                @Override
                public void showSpeechPopup() {
                    // Closing the popup sets the flag and showing it clears it. The popup
                    // therefore opens again only after it was closed this way, and only while
                    // speech is turned on.
                    if (PreferenceUtils.getInstance(ShoppingWebActivity.this).getSpeechOnOff() && PreferenceUtils.getInstance(ShoppingWebActivity.this).getSpeechPopup()) {
                        startOverlayWindow();
                        PreferenceUtils.getInstance(ShoppingWebActivity.this).setSpeechPopup(false);
                    }
                }
            });
        }

        // Retry reloads the first loaded URL, not the current one, and fetches the brand club data
        // again when in brand club mode.
        mErrorView.setRefreshButtonCLickListener(view -> {
            webviewLoadUrl(mLoadUrl);
            mErrorView.setVisibility(View.GONE);

            if (isQStyleBrandClub) {
                checkBrandClub();
            }
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.C_SHOP, view -> {
            // Tapping the mini shop title does nothing when the service nation is CN or HK.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
                onClickMiniShopTitle();
            }
        });
        mTopView.setOnTitleTextClickListener(view -> {
            if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
                onClickMiniShopTitle();
            }
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_BUTTON, view -> {
            onClickRightButton();
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_LIST, v -> {
            // In review lists the tap cycles feedback -> review -> feedback and sets the matching
            // list type; any other review value only refreshes the icon.
            if (!TextUtils.isEmpty(getReviewCurrentListViewType())) {
                if (getReviewCurrentListViewType().equals("feedback")) {
                    setCurrentListViewType("list");
                    setReviewCurrentListViewType("review");
                } else if (getReviewCurrentListViewType().equals("review")) {
                    setCurrentListViewType("gallery");
                    setReviewCurrentListViewType("feedback");
                }
                mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST, getListViewTypeIconResID(getCurrentListViewType()));
            } else {
                // Outside reviews, mRightListTypeMap gives the next type for the current one. The
                // icon shows the type after that, which is what the next tap will select. A
                // current type missing from the map sets the type to null.
                setCurrentListViewType(mRightListTypeMap.get(getCurrentListViewType()));
                mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST,
                        getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
            }
            evaluateJavascript(getExecuteFunctionJsForRightListChange());
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_SHOP, view -> {
            onClickRightSeeTodayButton();
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_CART, view -> {
            onClickRightCartSelectButton();
        });
        // The script returns null when the page lacks MobileAppCall.GetCategoryInfo, so the result
        // handler for this request code must accept null.
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_CATEGORY,
                v -> evaluateJavascriptForReturnValue(105,
                        "(window.MobileAppCall && window.MobileAppCall.GetCategoryInfo) ? MobileAppCall.GetCategoryInfo() : null"));
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_SELL, v -> {
            onClickRightButton();
        });
        mTopView.getProgressView().setVisibility(View.VISIBLE);

        mTopView.setRightSearchButtonListener();

        mRefreshLayout = (SwipeLayoutView) findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(net.sytador.common.R.color.qstl_progress_color));
        } else {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(net.sytador.common.R.color.theme_color));
        }
        mRefreshLayout.setOnRefreshListener(() -> {
            webviewReload();

            // The spinner is stopped after 500 ms whether or not the reload has finished.
            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        });

        mOptionDrawerView = (OptionDrawer) findViewById(net.sytador.common.R.id.view_option);
        mOptionDrawerView.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                mOptionDrawerView.openedDrawer(mBottomView.getHeight());
                evaluateJavascriptForReturnValue(95, "Common.GetInitData()");
                mViewController.hideAnimBottom();
            }

            @Override
            public void onDrawerClosed() {

                if (mOptionDrawerVisible) {
                    // A header translation of 0 means the header is showing. Only then is the
                    // bottom bar animated back in with the closed drawer.
                    if (ViewHelper.getTranslationY(mTopView) == 0) {
                        mOptionDrawerView.closedDrawer(true, true);
                        mViewController.showAnimBottom();
                    } else {
                        mOptionDrawerView.closedDrawer(true, false);
                    }
                } else {
                    // When the option drawer is no longer wanted, it is closed and also removed
                    // from the layout, not only collapsed.
                    mOptionDrawerView.closedDrawer(true, false);
                    mOptionDrawerView.setVisibility(View.GONE);
                    hideOptionView();
                }

                setTodaysViewVisibility(mCurrentUrl);
            }
        });

        mMiniOptionBtn = (MiniOptionControlButton) findViewById(net.sytador.common.R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // Falls back to the string 'moveTop' when the page has no Common.GoTop, so the
                // result callback always gets a non-null value.
                evaluateJavascriptForReturnValue(101, "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )");
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });

        // A goods detail page opened from another ShoppingWebActivity reuses the parent's option
        // script executor and option data state. Its "detail" mini button is hidden because this
        // page is already the detail page.
        if (existsParent() && getParentActivity() instanceof ShoppingWebActivity && isGoodsDetailsWebView(mLoadUrl)) {
            ShoppingWebActivity parent = (ShoppingWebActivity) getParentActivity();

            mOptionDrawerView.setJavascriptExecutor(parent.jsExecutorForOption);
            mOptionDrawerView.setExistOptionData(parent.mOptionDrawerView.isExistOptionData());
            mMiniOptionBtn.findViewById(net.sytador.common.R.id.mini_detail_btn).setVisibility(View.GONE);
        } else {
            mOptionDrawerView.setJavascriptExecutor(jsExecutorForOption);
        }

        mScrollTopBtn = (ImageButton) findViewById(net.sytador.common.R.id.web_scroll_top_button);
        mScrollTopBtn.setOnClickListener(view -> evaluateJavascriptForReturnValue(101, "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )"));

        mLiveCastView = (LiveCastFloatingView) findViewById(net.sytador.common.R.id.live_cast_view);


        mQstyleBrandClubRootLayout = (CoordinatorLayout) findViewById(net.sytador.common.R.id.qstyle_brand_club_root_layout);
        mBrandClubRefreshView = (SwipeLayoutView) findViewById(net.sytador.common.R.id.qstyle_brand_swipe_refresh_layout);
        mBrandClubScrollView = (NestedScrollView) findViewById(net.sytador.common.R.id.qstyle_brand_scroll_view);
        mBrandClubInfoView = (BrandClubInfoView) findViewById(net.sytador.common.R.id.brand_club_info_view);
        mBrandClubAppBar = (AppBarLayout) findViewById(net.sytador.common.R.id.qstyle_brand_app_bar);
        mBrandClubTab = (TabLayout) findViewById(net.sytador.common.R.id.brand_club_tab);
        mBrandClubLogoLayout = (RelativeLayout) findViewById(net.sytador.common.R.id.qstyle_brand_logo_layout);
        mBrandClubLogo = (ImageView) findViewById(net.sytador.common.R.id.qstyle_brand_logo);
        mBrandClubFloatingView = (RoundImageView) findViewById(net.sytador.common.R.id.qstyle_brand_floating_view);
    }

    private void openTodayListView() {
        // This toggles the today list. While the list is open in brand club mode, the floating
        // view is hidden. The close listener set above shows it again when the list is closed by
        // other means.
        if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mRightSideMenu.initTodayList();
            mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
            mTodayDrawerLayout.openDrawer(mRightSideMenu);
            mBottomView.wishBtnOn();

            if (isQStyleBrandClub) {
                mBrandClubFloatingView.setVisibility(View.GONE);
            }
        } else {
            mTodayDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();

            if (isQStyleBrandClub) {
                mBrandClubFloatingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startGoodsDetailView() {
        String url = mOptionDrawerView.getOptionViewDataManager().getCurrentPageGoodsCode();
        // A null or empty goods code opens nothing.
        if (!TextUtils.isEmpty(url)) {
            String goodsDetailUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + url;
            startWebActivity(goodsDetailUrl);
        }
    }

    private int getListViewTypeIconResID(String currentListViewType) {
        int result = 0;
        // An icon is returned only when the map holds exactly three entries and has the key;
        // otherwise 0 is returned. The null check also keeps the Integer from being unboxed when
        // it is null.
        if (mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3 && mRightListTypeButtonIconMap.get(currentListViewType) != null) {
            result = mRightListTypeButtonIconMap.get(currentListViewType);
        }

        return result;
    }

    @Override
    protected void setLoginKeyValue(String value) {
        // Each setLoginKeyValue overload lets the base class handle the value first and then
        // starts the account agreement screen with the same value.
        super.setLoginKeyValue(value);

        startAgreeAccountActivity(value);
    }

    @Override
    protected void setLoginKeyValue(String value, boolean isFailed) {
        super.setLoginKeyValue(value, isFailed);

        startAgreeAccountActivity(value);
    }

    @Override
    protected void setLoginKeyValue(String value, boolean isFailed, String snsType) {
        super.setLoginKeyValue(value, isFailed, snsType);

        startAgreeAccountActivity(value);
    }

    private FacebookLogin fbLogin;

    @Override
    public void facebookLogin() {
        // The login helper is created on first use and reused for later logins.
        if (null == fbLogin) {
            fbLogin = new FacebookLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    // The web callback is posted to the UI thread whatever thread the login result
                    // arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendFacebookLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }

        fbLogin.login();

        keepWebViewTimer(false);
    }
}
