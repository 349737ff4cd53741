/*
 * A home screen view that shows a pull-to-refresh list of shopping content, fed by a data
 * presenter and a shared event bus. Setup inflates the layout, registers the view on the event bus
 * and wires the list, refresh gesture, scroll-button logic and banner animation, then creates the
 * presenter. Each presenter load callback either pushes data into the existing adapter or, when no
 * adapter exists yet, builds one from that response. The adapter and saved news list are shared
 * state that a refresh clears. onDestroy must be called to cancel requests and undo the bus
 * registration made during setup.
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

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.jsonentity.ShoppingHomeDataListQB;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapterQB;
import net.sytador.common.shopping.main.MainDataPresenterQB;
import net.sytador.common.shopping.main.MainViewController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.Scrollable;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;
import de.greenrobot.event.EventBus;

/**
 * Subclasses supply onLoadError, which is reached only once an adapter exists.
 */
public abstract class HomeContentsViewQB extends FrameLayout implements MainViewController {

    private ObservableRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private HomeRecyclerAdapterQB mAdapter;
    private SwipeRefreshLayout mRefreshView;

    private MainDataPresenterQB mDataPresenter;

    private ShoppingMainActivity main;

    /**
     * Running sum of vertical scroll deltas since the last scrollTop, compared with the list
     * height to decide whether the scroll button shows.
     */
    private float mScrollPointer = 0;

    /**
     * Snapshot of the adapter's news list taken on unfollow so undo can put it back; cleared by a
     * refresh.
     */
    private List<ShoppingNewsData> tweetDataOrigin;

    public HomeContentsViewQB(Context context) {
        super(context);
        init();
    }

    public HomeContentsViewQB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors end here; the layout is inflated first because every findViewById below
     * depends on it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_contents, this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Makes onEvent receive bus posts; onDestroy removes this registration.
        EventBus.getDefault().register(this);

        mRecyclerView = findViewById(R.id.scroll_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mRefreshView = findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        // The spinner stops at header height plus 50dp, e.g. a 150px header at density 2 gives 150
        // + 100 = 250px.
        mRefreshView.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 50));
        mRefreshView.setOnRefreshListener(() -> {
            AppInitializer.getInstance(getContext()).updateContentsAppResourcePriceCurrency(getContext());
            // Dropping the adapter sends the next presenter callback through
            // initRecyclerViewAdapter, so a fresh adapter is built. Dropping the snapshot stops
            // undo from restoring a list from before the refresh.
            mAdapter = null;
            tweetDataOrigin = null;
            if (mDataPresenter != null)
                mDataPresenter.requestDataByRefresh();
            if (main != null)
                main.loadHeaderKeywordBannerContents();
            AppInformationManager.getInstance(getContext()).loadEventInfo();
            WriteAccessLogger.requestTrackingAPI(getContext(), "579", "", "", "", "");
            // The spinner is cleared after one second whether or not data has arrived; callbacks
            // that update an existing adapter clear it too.
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 1000);
        });

        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) findViewById(R.id.drawer_layout));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollPointer += dy;

                // When offset plus extent reaches the full range the list is at its bottom, and
                // the button hides even if the pointer is past one screen. For example, with a
                // 1000px list, scrolls of 400 and 700 give a pointer of 1100, so the button shows
                // unless the end is reached.
                final int scrollRangeValue = mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent();

                if (scrollRangeValue >= mRecyclerView.computeVerticalScrollRange()) {
                    main.hideScrollButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    main.showScrollButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    main.hideScrollButton();
                }
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator() {
            private int aniTimeMS = 50;

            @Override
            public boolean animateAdd(RecyclerView.ViewHolder holder) {
                if (holder instanceof BannerViewHolder) {
                    if (mAdapter != null) {
                        BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                        bannerHolder.itemView.setAlpha(0);
                        // Banners fade in one after another: each waits 50ms times its banner
                        // index and fades over 50ms, so index 3 starts after 150ms. This runs only
                        // once an adapter exists.
                        bannerHolder.itemView.animate().setDuration(aniTimeMS).setStartDelay(aniTimeMS * bannerHolder.getBannerIndex()).alpha(1).start();
                    }
                }
                return super.animateAdd(holder);
            }
        });

        // The host context must be a ShoppingMainActivity, or this cast fails. The refresh and
        // scroll listeners above read this field when they fire.
        main = (ShoppingMainActivity) getContext();

        mDataPresenter = new MainDataPresenterQB(getContext()) {

            @Override
            public void onMainContentsUpdate(MainIntegrationContentsData mainContentsData) {
                if (mAdapter != null) {
                    mAdapter.updateMainContents(mainContentsData);
                }
            }

            @Override
            public void onMainBannerContentsUpdate(MainBannerDataList bannerContentsData) {
                if (mAdapter != null) {
                    mAdapter.updateMainBannerContents(bannerContentsData);
                }
            }

            // All four load callbacks follow one pattern. An existing adapter gets the new data,
            // its own kind of change notification and a stopped spinner. Otherwise the first
            // response builds the adapter.
            @Override
            public void onContentsDataLoadComplete(ShoppingHomeDataListQB response) {
                if (mAdapter != null) {
                    mAdapter.setData(response);
                    mAdapter.notifyDataSetChanged();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(response);
                }
            }

            @Override
            public void onApiDataLoadComplete(ShoppingHomeDataListQB response) {
                if (mAdapter != null) {
                    mAdapter.setData(response);
                    mAdapter.notifyDataSetChangedApi();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(response);
                }
            }

            @Override
            public void onApiNewsLoadComplete(ShoppingHomeDataListQB response, boolean isForced) {
                if (mAdapter != null) {
                    mAdapter.setData(response);
                    mAdapter.notifyDataSetChangeNewsApi(isForced);
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(response);
                }
            }

            @Override
            public void onLoadCompleteTotalData(ShoppingHomeDataListQB response) {
                if (mAdapter != null) {
                    mAdapter.setData(response);
                    mAdapter.notifyDataSetChanged();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(response);
                }
            }

            @Override
            public void onLoadError(boolean isNetworkError, boolean isGlobalError) {
                if (mAdapter != null) {
                    // Either flag switches the adapter header into error mode. The subclass hook
                    // runs only inside this branch, so errors before the first successful load are
                    // not forwarded.
                    mAdapter.setErrorHeaderMode(isNetworkError | isGlobalError);
                    mAdapter.notifyHeaderStateChanged();
                    HomeContentsViewQB.this.onLoadError(isNetworkError, isGlobalError);
                }
            }
        };
    }

    /**
     * Builds the adapter on the first response. Its scroll jumps leave the target item 85dp below
     * the top while the activity header is shown, e.g. 255px at density 3, and flush with the top
     * otherwise.
     */
    private void initRecyclerViewAdapter(ShoppingHomeDataListQB response) {
        mAdapter = new HomeRecyclerAdapterQB(getContext()) {
            @Override
            public void scrollToPosition(int position) {
                int offset = 0;
                if (main.isHeaderShown())
                    offset = AppUtils.dipToPx(getContext(), 85);
                mLayoutManager.scrollToPositionWithOffset(position, offset);
            }
        };
        mAdapter.setData(response);
        mRecyclerView.setAdapter(mAdapter);
    }

    public abstract void onLoadError(boolean isNetworkError, boolean isGlobalError);

    public void setScrollCallbackListener(ObservableScrollViewCallbacks scrollCallbackListener) {
        mRecyclerView.setScrollViewCallbacks(scrollCallbackListener);
    }

    public void loadMainContentsWithoutCache() {
        if (mDataPresenter != null) {
            mDataPresenter.requestDataByRefresh();
        }
    }

    public void loadMainContents() {
        if (mDataPresenter != null) {
            mDataPresenter.requestData();
        }
    }

    /**
     * Scrolls up and clears adapter flags before reloading. A true argument uses requestData; a
     * false one uses requestDataByRefresh, the same call a pull-to-refresh makes.
     */
    public void resetHome(boolean isAutoRequest) {
        scrollTop();
        if (mAdapter != null)
            mAdapter.resetFlags();
        if (isAutoRequest) {
            loadMainContents();
        } else {
            loadMainContentsWithoutCache();
        }
    }

    public void resetFlags() {
        if (mAdapter != null)
            mAdapter.resetFlags();
    }

    public void updateGender(String gender) {
        if (mAdapter != null)
            mAdapter.updateGender(gender);
    }

    /**
     * The pointer is zeroed to match the new top position, so the scroll-button logic starts over.
     */
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            mScrollPointer = 0;
        }
    }

    public void stopScroll() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
    }

    public void startTimer() {
        if (mAdapter != null)
            mAdapter.startTimer();
    }

    public void stopTimer() {
        if (mAdapter != null)
            mAdapter.stopTimer();
    }

    /**
     * Asks for news with the flag false; onApiNewsLoadComplete passes that flag on to the
     * adapter's news notification.
     */
    public void requestNewsAPi() {
        if (mDataPresenter != null) {
            mDataPresenter.requestNewsApiData(false);
        }
    }

    /**
     * Event names are compared exactly. Unfollow and undo are ignored while there is no adapter,
     * and undo also while no list has been saved since the last refresh.
     */
    public void onEvent(QshoppingEventObj eventInfo) {
        // A changed-news event reloads news the same way requestNewsAPi does.
        if (eventInfo.getmEventMethodName().equals("tweets_data_changed")) {
            if (mDataPresenter != null)
                mDataPresenter.requestNewsApiData(false);
        } else if (eventInfo.getmEventMethodName().equals("tweets_data_unfollow") && mAdapter != null) {
            // The event object must be a ShoppingNewsData. Every item whose shop title matches it,
            // ignoring case, is removed: with titles A, b and B, unfollowing "b" leaves only A.
            // The snapshot is taken from the adapter's current list, so after two unfollows undo
            // restores only the second removal.
            ShoppingNewsData shopDataItem = (ShoppingNewsData) eventInfo.getmEventObj();
            tweetDataOrigin = mAdapter.getTweetData();
            List<ShoppingNewsData> newData = new ArrayList<>();
            for (ShoppingNewsData shopDataOrigin : tweetDataOrigin) {
                String shopOriginName = shopDataOrigin.getShop_title();
                if (!shopDataItem.getShop_title().equalsIgnoreCase(shopOriginName)) {
                    newData.add(shopDataOrigin);
                }
            }
            mAdapter.setTweetData(newData);
            mAdapter.notifyDataSetChanged();
        } else if (eventInfo.getmEventMethodName().equals("tweets_data_undo") && mAdapter != null && tweetDataOrigin != null) {
            // Puts back the list saved at the last unfollow.
            mAdapter.setTweetData(tweetDataOrigin);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Scrollable getScrollable() {
        return mRecyclerView;
    }

    /**
     * These scroll metrics come straight from the list, letting the host track scrolling through
     * MainViewController.
     */
    @Override
    public int computeVerticalScrollExtent() {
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

    /**
     * Listeners added here run alongside the scroll-button listener set up in init.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * Cancels pending presenter requests and removes the bus registration made in init, so the bus
     * stops delivering events to this view.
     */
    @Override
    public void onDestroy() {
        if (mDataPresenter != null) {
            mDataPresenter.cancelRequest();
        }
        EventBus.getDefault().unregister(this);
    }

    public void clearTopMenuData() {
        if (mAdapter != null)
            mAdapter.clearTopMenuData();
    }

    /**
     * This view keeps no menu data, so the header menu list is ignored.
     */
    @Override
    public void bindMenuData(QstyleHeaderMenuList menuList) {
    }

    /**
     * The host places this FrameLayout itself as the page view.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setHeaderBottomView(HomeHeaderView headerView, BottomNavigationView bottomView) {
    }

    @Override
    public void setViewListener(HomeContentsView.ViewListener listener) {
    }

    @Override
    public void setViewPagerPosition(int position) {
    }

    @Override
    public void showLoading() {
    }

}
