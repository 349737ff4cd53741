/*
 * A FrameLayout that shows the shopping home feed as a pull-to-refresh recycler list and serves as
 * the MainViewController for its host screen. Data flows from MainDataPresenter callbacks into a
 * HomeRecyclerAdapter. The first completed load builds the adapter, and later loads replace its
 * data and notify it. Partial banner and content updates reach the adapter only once it exists,
 * and a pull-to-refresh drops the adapter so the next load rebuilds it. Scroll movement drives the
 * host activity's scroll button, and EventBus events filter or restore the news items.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapter;
import net.sytador.common.shopping.main.MainDataPresenter;
import net.sytador.common.shopping.main.MainViewController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.Scrollable;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;
import de.greenrobot.event.EventBus;

/**
 * Subclasses only have to supply onLoadError; everything else is handled here.
 */
public abstract class HomeContentsView extends FrameLayout implements MainViewController {
    private final String TAG = HomeContentsView.class.getSimpleName();

    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshView;

    private MainDataPresenter mDataPresenter;
    private LinearLayoutManager mLayoutManager;
    private HomeRecyclerAdapter mAdapter;

    private ViewListener viewListener;

    private ShoppingMainActivity main;

    private float mScrollPointer = 0; // accumulated vertical scroll distance

    /**
     * Holds the news list as it was before an unfollow filter, so an undo event can put it back; a
     * refresh or an undo clears it.
     */
    private List<ShoppingNewsData> tweetDataOrigin;

    public HomeContentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeContentsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_contents, this, true);

        // setLayerType exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Registered here at construction; onAttachedToWindow checks isRegistered first, so
        // attaching later does not register twice.
        EventBus.getDefault().register(this);

        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_view);
        // Catches these two exceptions from a layout pass and only prints them, so a failed layout
        // is skipped instead of ending the app.
        mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mRefreshView = (SwipeRefreshLayout) findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        // The refresh spinner stops 50dp below the bottom of the header area instead of at its
        // default spot under the top edge.
        mRefreshView.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 50));
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // Nulling the adapter and the saved news list makes the next presenter completion callback
        // go through initRecyclerViewAdapter and attach a fresh adapter. Until then, the partial
        // update callbacks are dropped.
        mRefreshView.setOnRefreshListener(() -> {
                    mAdapter = null;
                    tweetDataOrigin = null;

                    if (viewListener != null) {
                        viewListener.onRefresh();
                    }

                    if (mDataPresenter != null) {
                        mDataPresenter.requestDataByRefresh();
                    }
                    WriteAccessLogger.requestTrackingAPI(getContext(), "579", "", "", "", "");

                    // The spinner is switched off after one second whether or not data has
                    // arrived; completion callbacks with an existing adapter also switch it off.
                    mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 1000);
                }
        );


        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) findViewById(R.id.drawer_layout));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reaching the end of the list always hides the button. Otherwise the accumulated
                // distance is compared with one list height. For a list 1000 px high, 1200 px down
                // shows the button, and scrolling back 300 px leaves 900, which hides it.
                mScrollPointer += dy;

                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    // main is assigned after this listener is added, but it is set before init
                    // returns, so scroll events see it.
                    main.hideScrollButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    main.showScrollButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    main.hideScrollButton();
                }
            }
        });

        // Banner rows fade in one after another: each fade lasts 50 ms and starts 50 ms times the
        // banner index later, so index 3 begins after 150 ms.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator() {
            private int aniTimeMS = 50;

            @Override
            public boolean animateAdd(RecyclerView.ViewHolder holder) {
                if (holder instanceof BannerViewHolder && mAdapter != null) {
                    BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                    bannerHolder.itemView.setAlpha(0);
                    bannerHolder.itemView.animate().setDuration(aniTimeMS).setStartDelay(aniTimeMS * bannerHolder.getBannerIndex()).alpha(1).start();
                }

                // The default add animation still runs for every holder, banner or not.
                return super.animateAdd(holder);
            }
        });

        // The context must be a ShoppingMainActivity, or this cast throws; the scroll listener and
        // the adapter's scrollToPosition rely on it.
        main = (ShoppingMainActivity) getContext();

        mDataPresenter = new MainDataPresenter(getContext()) {
            @Override
            public void onMainBannerContentsUpdate(MainBannerDataList mainBannerDataList) {
                if (mAdapter != null) {
                    mAdapter.updateMainBannerContents(mainBannerDataList);
                }
            }

            @Override
            public void onMidBannerContentsUpdate(MiddleBannerDataList middleBannerDataList) {
                if (mAdapter != null) {
                    mAdapter.updateMidBannerContents(middleBannerDataList);
                }
            }

            @Override
            public void onMainContentsUpdate(MainIntegrationContentsData mainIntegrationContentsData) {
                if (mAdapter != null) {
                    mAdapter.updateMainContents(mainIntegrationContentsData);
                }
            }

            // Each full-load callback either refreshes the existing adapter or, when there is none
            // yet, creates and attaches one with this data.
            @Override
            public void onContentsDataLoadComplete(ShoppingHomeDataList shoppingHomeDataList) {
                if (mAdapter != null) {
                    mAdapter.setData(shoppingHomeDataList);
                    mAdapter.notifyDataSetChanged();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(shoppingHomeDataList);
                }
            }

            @Override
            public void onApiDataLoadComplete(ShoppingHomeDataList shoppingHomeDataList) {
                if (mAdapter != null) {
                    mAdapter.setData(shoppingHomeDataList);
                    // API and news loads use their own adapter notify methods; the news flag is
                    // passed on unchanged.
                    mAdapter.notifyDataSetChangedApi();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(shoppingHomeDataList);
                }
            }

            @Override
            public void onApiNewsLoadComplete(ShoppingHomeDataList shoppingHomeDataList, boolean flag) {
                if (mAdapter != null) {
                    mAdapter.setData(shoppingHomeDataList);
                    mAdapter.notifyDataSetChangeNewsApi(flag);
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(shoppingHomeDataList);
                }
            }

            @Override
            public void onLoadCompleteTotalData(ShoppingHomeDataList shoppingHomeDataList) {
                if (mAdapter != null) {
                    mAdapter.setData(shoppingHomeDataList);
                    mAdapter.notifyDataSetChanged();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(shoppingHomeDataList);
                }
            }

            @Override
            public void onLoadError(boolean isErrorHeader, boolean isErrorTotal) {
                // The header shows its error state if either part failed. The subclass hook is
                // called only when an adapter exists, so an error before the first successful load
                // is not reported.
                if (mAdapter != null) {
                    mAdapter.setErrorHeaderMode(isErrorHeader || isErrorTotal);
                    mAdapter.notifyHeaderStateChanged();

                    HomeContentsView.this.onLoadError(isErrorHeader, isErrorTotal);
                }
            }
        };
    }

    public abstract void onLoadError(boolean isErrorHeader, boolean isErrorTotal);

    /**
     * Creates the adapter and attaches it to the list; called from presenter callbacks whenever
     * mAdapter is null.
     */
    private void initRecyclerViewAdapter(ShoppingHomeDataList shoppingHomeDataList) {
        mAdapter = new HomeRecyclerAdapter(getContext()) {
            @Override
            public void scrollToPosition(int position) {
                // When the host's header is shown, the target row is placed 85dp below the top so
                // the header does not cover it; otherwise it is placed at the top.
                int headerHeight = main.isHeaderShown() ? AppUtils.dipToPx(HomeContentsView.this.getContext(), 85) : 0;
                mLayoutManager.scrollToPositionWithOffset(position, headerHeight);
            }
        };
        mAdapter.setData(shoppingHomeDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setScrollCallbackListener(ObservableScrollViewCallbacks callbacks) {
        mRecyclerView.setScrollViewCallbacks(callbacks);
    }

    @Override
    public void loadMainContents() {
        // For this one package name on a first install, nothing is requested, and no adapter is
        // built until another load path runs.
        if (getContext().getPackageName().equals("net.sytador.shopping.sg") && DefaultDataManager.getInstance(getContext()).isFirstInstall()) {
            return;
        }

        mDataPresenter.requestData();
    }

    @Override
    public void loadMainContentsWithoutCache() {
        // Uses the same request as pull-to-refresh but keeps the current adapter, so the results
        // update it in place.
        mDataPresenter.requestDataByRefresh();
    }

    @Override
    public void updateGender(String gender) {
        if (mAdapter != null) {
            mAdapter.updateGender(gender);
        }
    }

    @Override
    public void resetFlags() {
        if (mAdapter != null) {
            mAdapter.resetFlags();
        }
    }

    @Override
    public void resetHome(boolean shouldUseCache) {
        // The list goes back to the top before the reload starts, whichever source is used.
        scrollTop();
        if (shouldUseCache) {
            loadMainContents();
        } else {
            loadMainContentsWithoutCache();
        }
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            // Resetting the distance makes the scroll button logic start again from zero.
            mScrollPointer = 0;
        }
    }

    @Override
    public void startTimer() {
        // Before the first load there is no adapter, so both timer calls do nothing.
        if (mAdapter != null) {
            mAdapter.startTimer();
        }
    }

    @Override
    public void stopTimer() {
        if (mAdapter != null) {
            mAdapter.stopTimer();
        }
    }

    public void stopScroll() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
    }

    @Override
    public Scrollable getScrollable() {
        return mRecyclerView;
    }

    @Override
    public int computeVerticalScrollExtent() {
        // These three delegate to the list, which init always assigns, so they need no null check.
        return mRecyclerView.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mRecyclerView.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return mRecyclerView.computeVerticalScrollRange();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    @Override
    public void showLoading() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
            // The spinner is shown for half a second only, as a brief loading hint.
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 500);
        }
    }

    @Override
    public void bindMenuData(QstyleHeaderMenuList qstyleHeaderMenuData) {
    }

    @Override
    public void clearTopMenuData() {
        if (mAdapter != null) {
            mAdapter.clearTopMenuData();
        }
    }

    @Override
    public void requestNewsAPi() {
        if (mDataPresenter != null) {
            mDataPresenter.requestNewsApiData(false);
        }
    }

    /**
     * EventBus delivers to this method by its onEvent name. Three event names are handled, and any
     * other is ignored.
     */
    public void onEvent(QshoppingEventObj eventObj) {
        if (eventObj.getmEventMethodName().equals("tweets_data_changed")) {
            if (mDataPresenter != null) {
                mDataPresenter.requestNewsApiData(false);
            }

        } else if (eventObj.getmEventMethodName().equals("tweets_data_unfollow")) {
            if (mAdapter == null) {
                return;
            }
            ShoppingNewsData shoppingNewsData = (ShoppingNewsData) eventObj.getmEventObj();
            // Saves the full list, then keeps only items whose shop title differs from the
            // event's, ignoring case. Unfollowing "Shop" also removes "SHOP" entries. A second
            // unfollow before an undo saves the already filtered list, so an undo then restores
            // only the last step.
            tweetDataOrigin = mAdapter.getTweetData();

            List<ShoppingNewsData> list = new ArrayList<>();

            for (ShoppingNewsData node : tweetDataOrigin) {
                if (!shoppingNewsData.getShop_title().equalsIgnoreCase(node.getShop_title())) {
                    list.add(node);
                }
            }

            mAdapter.setTweetData(list);
            mAdapter.notifyDataSetChanged();

        } else if (eventObj.getmEventMethodName().equals("tweets_data_undo")) {
            // Undo needs both an adapter and a saved list. Clearing the saved list afterwards
            // makes a repeated undo do nothing.
            if (mAdapter != null && tweetDataOrigin != null) {
                mAdapter.setTweetData(tweetDataOrigin);
                mAdapter.notifyDataSetChanged();
                tweetDataOrigin = null;
            }
        }
    }

    @Override
    public View getView() {
        // The controller's view is this layout itself.
        return this;
    }

    @Override
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void setViewPagerPosition(int position) {
    }

    @Override
    public void setHeaderBottomView(HomeHeaderView homeHeaderView, BottomNavigationView bottomNavView) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The screen's onDestroy does not reach this view, so the bus lets it go when it leaves the
     * window with its screen, and takes it back if it is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches, so events posted after this point no longer
        // reach the view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called at the start of each pull-to-refresh, after the adapter is dropped and before the
     * presenter request.
     */
    public interface ViewListener {
        void onRefresh();
    }
}
