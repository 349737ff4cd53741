/*
 * Base screen for deal lists, which subclasses finish by supplying init, initFitItems and share.
 * onCreate reads the selected-item and fit extras, looks up the shared recycler layout's views,
 * wires the header's side-menu button and builds a scroll controller over the header, bottom bar
 * and scroll-to-top button, then calls init last. The activity registers as an observer of a
 * MainCommonHelper and removes every observer in onDestroy. Back presses close an open drawer
 * before leaving, and onActivityResult turns search or image results into new screens.
 */
package net.sytador.common.shopping.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;

public abstract class DealsBaseActivity extends EventBusActivity implements Observer, SearchSideMenuListener {

    /**
     * Intent extra keys; onCreate reads only SELECTED_NO_KEY and FIT_DATA_KEY, and the others are
     * names shared with other screens.
     */
    public static String SELECTED_NO_KEY = "no_key"; // 선택된 상품
    public static String FIT_DATA_KEY = "fit";
    public static String SEARCH_KEYWORD = "search_keyword";
    public static String SHIP_TO_FROM_MAIN = "ship_to_from_main";
    public static String SEARCH_KEYWORD_SHIP_TO = "search_keyword_ship_to";
    public static String CATEGORY_KEY = "category_key";

    protected MainCommonHelper mCommonDataHelper;

    protected CommWebHeaderView mHeaderView;

    protected ObservableRecyclerView mRecyclerView;
    /**
     * Set from getCurrentScrollY on every scroll event and compared with the list's own height to
     * decide whether the top button shows.
     */
    protected int mScrollPointer = 0;
    /**
     * Never null after onCreate: a missing or empty extra becomes the empty string.
     */
    protected String mFit;
    protected HideShowScrollController mViewController;

    protected View mErrorView;
    protected CommLoadingView mLoadingLayout;

    protected SwipeLayoutView mRefreshView;

    private BottomNavigationView mBottomView;
    private TodayListView mRightSideMenu;

    private SideDrawerLayout mDrawerLayout;
    private TodayDrawerLayout mTodayDrawerLayout;

    protected ImageButton mScrollTopBtn;

    private HomeSideMenuView mLeftSideMenuView;

    protected String mSelectedGdNo;

    /**
     * Runs at the end of onCreate, so subclasses can rely on every view, the helper and the scroll
     * controller already being set.
     */
    abstract void init();

    /**
     * Called from onDestroy just before super.onDestroy.
     */
    abstract void initFitItems();

    abstract void share();

    protected void initTitle(int pageId, String search) {
        String title = getString(pageId);
        mHeaderView.initDealsHeader(title, search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        // May be null when the extra is absent, which hasSelectedItem reports as no selection.
        mSelectedGdNo = getIntent().getStringExtra(SELECTED_NO_KEY);
        mFit = getIntent().getStringExtra(FIT_DATA_KEY);
        if (TextUtils.isEmpty(mFit)) {
            mFit = "";
        }

        // Order matters: initHeaderView and initViewController dereference views that only
        // initViews looks up, and init must see all of them.
        initViews();
        initHeaderView();
        initViewController();
        init();
    }

    @Override
    protected void onResume() {
        // Refreshed on every return to the screen, not just at creation.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    private void initViews() {
        mRecyclerView = (ObservableRecyclerView) findViewById(com.m18.mobile.android.R.id.recycler_view);
        // This listener drives the scroll-to-top button; the scroll controller set later receives
        // scroll events through a separate callback.
        mRecyclerView.addOnScrollListener(mScrollListener);

        mRefreshView = (SwipeLayoutView) findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        mErrorView = findViewById(com.m18.mobile.android.R.id.error_view);
        mLoadingLayout = (CommLoadingView) findViewById(com.m18.mobile.android.R.id.loading_layout);

        mHeaderView = (CommWebHeaderView) findViewById(com.m18.mobile.android.R.id.header_layout);

        mBottomView = (BottomNavigationView) findViewById(com.m18.mobile.android.R.id.bottom_layout);
        mDrawerLayout = (SideDrawerLayout) findViewById(com.m18.mobile.android.R.id.drawer_layout_total);
        mRightSideMenu = findViewById(com.m18.mobile.android.R.id.today_list_view);
        // When the today-list popup animation finishes, the bottom bar plays its cart animation,
        // so both sit on the same timeline.
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });

        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(com.m18.mobile.android.R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView) findViewById(com.m18.mobile.android.R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
        // The helper is bound to this activity, and the registration is undone in onDestroy
        // through deleteObservers.
        mCommonDataHelper = new MainCommonHelper(this);
        mCommonDataHelper.addObserver(this);
        mScrollTopBtn = findViewById(com.m18.mobile.android.R.id.scroll_top_button);
    }

    private void initViewController() {
        // The controller hides and shows the header and bottom bar together, and the top button is
        // added so it moves with the bottom bar.
        mViewController = new HideShowScrollController(mRecyclerView, mHeaderView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void initHeaderView() {
        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because the drawer comes from findViewById and may be absent from the
                // layout.
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mHeaderView.setSlideMenuVisible(View.VISIBLE);
    }

    protected boolean hasSelectedItem() {
        return !TextUtils.isEmpty(mSelectedGdNo);
    }

    /**
     * Besides installing the listener, this switches on the share and Qoobo buttons, so subclasses
     * call it once their content can be shared.
     */
    protected void setBottomControl(BottomNavigationView.ButtonClickListener clickListener) {
        mBottomView.setOnButtonClickListener(clickListener);
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
    }

    protected void setQooboTrackingPV(String qooboParam) {
        // Only the first tracking parameter is supplied; the second is always passed as an empty
        // string.
        mBottomView.setQooboTrackingParam(qooboParam, "");
    }

    protected void setSearchKeyword(String keyword) {
        mHeaderView.setKeyword(keyword);
    }

    protected void setQooboShipToParameter(String shipTo) {
        mBottomView.showQooboPopupWithShipTo(shipTo);
    }

    @Override
    protected void onDestroy() {
        // Observers are dropped before the views are torn down, and initFitItems runs while this
        // activity is still valid.
        mCommonDataHelper.deleteObservers();
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        if (mRightSideMenu != null) {
            mRightSideMenu.destroyView();
        }
        initFitItems();
        super.onDestroy();
    }


    protected void setCurrentPageUri(String pageUri) {
        mBottomView.setPageUri(pageUri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void openTodayListView() {
        // Acts as a toggle: a second call closes the drawer instead of reopening it.
        if (mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mTodayDrawerLayout.closeDrawers();
            return;
        }

        // The list is rebuilt and the cart popup target is taken from the bottom bar's current
        // cart position before the drawer opens, so the popup animation ends at the cart.
        mRightSideMenu.initTodayList();
        mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
        mTodayDrawerLayout.openDrawer(mRightSideMenu);
    }

    protected HomeSideMenuView getHomeSlideMenu() {
        return mLeftSideMenuView;
    }

    protected void closeTodaySideMenu() {
        mTodayDrawerLayout.closeDrawers();
    }


    @Override
    public void onBackPressed() {
        // The left menu takes priority, then the today drawer, and only with both closed does the
        // default back action run.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(com.m18.mobile.android.R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    protected void showTopButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoItemToast() {
        String msg = getString(R.string.deal_page_no_items);
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = toast.getView();
        // getView can return null, and the message text then keeps the toast's default gravity.
        TextView messageTextView = toastView != null ? (TextView) toastView.findViewById(android.R.id.message) : null;
        if (messageTextView != null)
            messageTextView.setGravity(Gravity.CENTER);
        toast.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored whatever its result code.
        if (data == null)
            return;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A keyword wins over section search info; when both are empty, nothing is
                // started.
                case 99: {
                    Bundle extras = data.getExtras();
                    String keyword = extras.getString("keyword");
                    String sectionSearchInfo = extras.getString("sectionSearchInfo");
                    if (!TextUtils.isEmpty(keyword)) {
                        startSearchTotalActivity(keyword, true);
                    } else if (!TextUtils.isEmpty(sectionSearchInfo)) {
                        Intent intent = new Intent(DealsBaseActivity.this, SectionResultActivity.class);
                        intent.putExtra("sectionSearchInfo", sectionSearchInfo);
                        startActivity(intent);
                    }

                    break;
                }

                // Request 12 passes the returned data straight on to the image crop screen.
                case 12: {
                    startImageCropActivity(data, true);
                    break;
                }

            }
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            mScrollPointer = mRecyclerView.getCurrentScrollY();
            // Example: offset 1800 plus extent 1200 reaches range 3000, so the button hides at the
            // bottom. Otherwise a scroll of 1200 against a list height of 1000 shows it, and
            // anything under 1000 hides it.
            if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                // end of the scroll - 바닥 닿았을 때 상단 / 돋보기 숨김
                mScrollTopBtn.setVisibility(View.GONE);
            } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                // 스크롤한 픽셀 높이가 페이지의 세로길이 보다 클 경우 상단 / 돋보기 버튼 나타냄
                mScrollTopBtn.setVisibility(View.VISIBLE);
            } else if (mScrollPointer < mRecyclerView.getHeight()) {
                // 스크롤을 최상단으로 위치 시켰을 때 상단 / 돋보기 버튼 숨김
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    };

    public void showLoading() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);

            // 강제 종료
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 500);
        }
    }
}
