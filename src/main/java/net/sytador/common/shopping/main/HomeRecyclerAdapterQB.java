/*
 * Builds a shopping home screen list by turning one data object into a flat list of row
 * descriptors, each holding a view type and an optional item. The inner map rebuilds that list
 * after each data or fold change. The adapter's count, view type and bind calls all read that list
 * by position, so a rebuild must come before any notify call that reports the change. Row creation
 * picks a holder and layout for each view type, and binding casts each row's item to the type that
 * view type implies. A minute timer, started in the constructor, pushes a payload-only refresh to
 * the time-sale rows, and subclasses supply the scrolling.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.HotPopularKeyword;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.ShopLiveItem;
import net.sytador.common.jsonentity.ShoppingHomeDataListQB;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.holders.BulkDealItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.BannerFooterViewHolder;
import net.sytador.common.shopping.main.holdersQB.BannerHeaderViewHolder;
import net.sytador.common.shopping.main.holdersQB.BannerViewHolder;
import net.sytador.common.shopping.main.holdersQB.DailyDealItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.EmptyViewHolder;
import net.sytador.common.shopping.main.holdersQB.FooterViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuyBracketViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuyDetailViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuyItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuySimpleViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupCategoryViewHolder;
import net.sytador.common.shopping.main.holdersQB.HeaderViewHolder;
import net.sytador.common.shopping.main.holdersQB.KeywordViewHolder;
import net.sytador.common.shopping.main.holdersQB.MainBestSellerViewHolder;
import net.sytador.common.shopping.main.holdersQB.MainDealTitleViewHolder;
import net.sytador.common.shopping.main.holdersQB.RouletteChanceViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShopLiveItemDetailViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShopLiveItemSimpleViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShoppingTweetsItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShoppingTweetsMoreViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShoppingTweetsViewHolder;
import net.sytador.common.shopping.main.holdersQB.TimeSaleItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.TopMenuHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Abstract only for scrollToPosition, which the banner fold handlers and the news refresh call to
 * move the list.
 */
public abstract class HomeRecyclerAdapterQB extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context used to inflate layouts, read the login preference and build the top menu lists.
     */
    private Context mContext;
    private AdapterMap mAdapterMap;

    /**
     * Handler that calls updateTimeStamp once a minute; it is created and started in the
     * constructor, and stopTimer and startTimer pause and resume it.
     */
    private CountTimer mTimer;
    /**
     * Gender value passed to banner header and banner item binds; it starts from the last login
     * preference, and updateGender replaces it without rebinding any row.
     */
    private String mGender;

    /**
     * Source for every section; it is null until setData, and while it is null the map holds only
     * the header and footer rows and binding returns early.
     */
    private ShoppingHomeDataListQB data;
    /**
     * Tweet list the map builds tweet rows from; setData seeds it from the data object, and
     * setTweetData can replace it on its own.
     */
    private List<ShoppingNewsData> tweetData;

    // banner
    private RecyclerItems bannerHeaderRi;
    /**
     * Last banner header holder created; the map asks it which banner is showing so that banner is
     * left out of the expanded rows, and the footer's fold handler sets its fold state directly.
     */
    private BannerHeaderViewHolder bannerHeaderViewHolder;
    /**
     * Banner index handed to the header on each bind; it stays -1 until resetFlags gets a random
     * one from the header holder.
     */
    private int bannerHeaderIndex = -1;

    // error header
    private boolean isErrorHeaderMode = false;

    // best Seller
    private boolean isBestSellerUpdated = true;
    private MainBestSellerViewHolder bestSellerViewHolder;

    // todays sales
    private TimeSaleItemViewHolder todaysSaleTimeViewHolder;
    private DailyDealItemViewHolder todaysSaleDailyViewHolder;
    private BulkDealItemViewHolder bulkDealItemViewHolder;

    /**
     * The map is built here while data is still null, so the list starts as header plus footer.
     */
    public HomeRecyclerAdapterQB(Context context) {
        mContext = context;
        mAdapterMap = new AdapterMap();
        mGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

        // A new CountTimer starts disabled, so this check passes and the first tick is scheduled;
        // the no-argument Handler constructor uses the creating thread's Looper, so the adapter
        // must be built on a thread that has one.
        mTimer = new CountTimer(this);
        if (!mTimer.getEnable()) {
            mTimer.start();
        }
    }

    /**
     * The header row is always first in the map, so this rebinds it with the current error flag.
     */
    public void notifyHeaderStateChanged() {
        notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_HEADER));
    }

    /**
     * Only stores the flag; it takes effect on the header's next bind, for example through
     * notifyHeaderStateChanged.
     */
    public void setErrorHeaderMode(boolean isError) {
        isErrorHeaderMode = isError;
    }

    /**
     * Stored only; rows already bound keep the old value until they are bound again.
     */
    public void updateGender(String gender) {
        this.mGender = gender;
    }

    /**
     * Does nothing unless both the current data and the new contents are non-null; the map is
     * rebuilt before positions are looked up so they match the new rows.
     */
    public void updateMainContents(MainIntegrationContentsData dataList) {
        if (data != null && dataList != null) {
            HotPopularKeyword hotPopularKeyword = dataList.getHotPopularKeyword();
            ArrayList<DummyCategory> dummyCategories = dataList.getCategories();

            data.setKeywordData(hotPopularKeyword);
            data.setGroupCategoryData(dummyCategories);

            mAdapterMap.refreshIndex();
            // The category row is always in the map, so it is rebound with the new categories.
            this.notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_GROUP_CATEGORY));
            // The keyword row is added whenever data is set, so this position exists here.
            this.notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_ALL_KEYWORD));
        }
    }

    /**
     * Replaces the banner data and rebinds only the header row; banner item rows already on screen
     * are not notified.
     */
    public void updateMainBannerContents(MainBannerDataList bannerDataList) {
        if (data != null) {
            data.setMainBannerDataList(bannerDataList);

            mAdapterMap.refreshIndex();
            this.notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_BANNER_HEADER));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps each view type to a holder and layout. The fold and load-more holders are anonymous
        // subclasses that reach the map and data through the enclosing adapter. An unknown type
        // falls through to an empty holder around a bare View.
        if(viewType == AdapterMap.VIEW_TYPE_HEADER) {
            // The one-argument inflate passes no parent, so the layout root gets no parent-based
            // layout parameters; the two-argument form inflates against the list without
            // attaching, as RecyclerView attaches views itself.
            return new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));

        } else if(viewType == AdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            return new GroupCategoryViewHolder(getInflatedView(R.layout.view_main_category, parent));

        } else if(viewType == AdapterMap.VIEW_TYPE_BANNER_HEADER) {
            View headerView;
            // QB nation uses a separate banner layout, and the same holder class binds both.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                headerView = getInflatedView(R.layout.recycler_view_banner_qb, parent);
            else
                headerView = getInflatedView(R.layout.recycler_view_banner, parent);

            // Kept in a field because refreshIndex asks it for the banner on show and bannerFold
            // updates its fold state.
            bannerHeaderViewHolder = new BannerHeaderViewHolder(headerView) {
                @Override
                public void bannerOpenClose() {
                    // Collapsing: the header position is read from the current map before
                    // refreshIndex replaces it, then the rows after the header are reported
                    // removed.
                    if (mAdapterMap.isMainBannerExpanded) {
                        if (bannerHeaderRi != null) {
                            mAdapterMap.isMainBannerExpanded = false;
                            int startIdx = mAdapterMap.getPosition(bannerHeaderRi) + 1;
                            mAdapterMap.refreshIndex();
                            // Removal count: when the header's current banner is in the list, five
                            // banners give four item rows plus one footer, five rows, which
                            // matches the list size used here.
                            HomeRecyclerAdapterQB.this.notifyItemRangeRemoved(startIdx, data.getBannerDataItems().size());
                        }
                    } else {
                        if (bannerHeaderRi != null) {
                            mAdapterMap.isMainBannerExpanded = true;
                            // Expanding: scroll to the header first, then rebuild with the flag
                            // set so item rows and the footer appear, then report them inserted
                            // right after the header.
                            int startIdx = mAdapterMap.getPosition(bannerHeaderRi);
                            scrollToPosition(startIdx);
                            mAdapterMap.refreshIndex();
                            HomeRecyclerAdapterQB.this.notifyItemRangeInserted(startIdx + 1, data.getBannerDataItems().size());
                        }
                    }
                }
            };
            return bannerHeaderViewHolder;

        }else if(viewType == AdapterMap.VIEW_TYPE_BANNER_FOOTER) {
            // The footer collapses the block from below; it scrolls back to the header and sets
            // the header's fold state itself, since the header row is not rebound.
            return new BannerFooterViewHolder(getInflatedView(R.layout.item_main_banner_footer, parent)) {
                @Override
                public void bannerFold() {
                    if (bannerHeaderRi != null) {
                        mAdapterMap.isMainBannerExpanded = false;
                        if (bannerHeaderViewHolder != null) {
                            bannerHeaderViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
                        }
                        int startIdx = mAdapterMap.getPosition(bannerHeaderRi);
                        scrollToPosition(startIdx);
                        mAdapterMap.refreshIndex();
                        HomeRecyclerAdapterQB.this.notifyItemRangeRemoved(startIdx + 1, data.getBannerDataItems().size());
                    }
                }
            };

        } else if(viewType == AdapterMap.VIEW_TYPE_BANNER_ITEM) {
            return new BannerViewHolder(getInflatedView(R.layout.item_main_banner));

        } else if (viewType == AdapterMap.VIEW_TYPE_DIVIDER_BOTTOM_BANNER) {
            // Divider row carries no data, so a plain anonymous holder is enough.
            return new RecyclerView.ViewHolder(getInflatedView(R.layout.view_main_divider_bottom_banner,parent)) { };

        } else if(viewType == AdapterMap.VIEW_TYPE_TOP_MENU) {
            return new TopMenuHolder(getInflatedView(R.layout.recycler_view_top_menu, parent));

        } else if(viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title), MainDealTitleViewHolder.DEAL_TYPE_GROUP_BUY);
        } else if(viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_TOP_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_top_bracket, parent));
        } else if(viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        } else if(viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            // Same layout and holder as the middle type; only the bind differs, passing false
            // instead of true for the last middle row.
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        } else if(viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            return new GroupBuySimpleViewHolder(getInflatedView(R.layout.item_main_groupbuy_simple_quube, parent));
        } else if(viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_bottom_bracket, parent));

        } else if(viewType == AdapterMap.VIEW_TYPE_BEST_SELLER) {
            bestSellerViewHolder = new MainBestSellerViewHolder(getInflatedView(R.layout.view_main_best_seller_quube, parent));
            return bestSellerViewHolder;

            // shopping tweet
        } else if(viewType == AdapterMap.VIEW_TYPE_TWEETS_HEADER) {
            return new ShoppingTweetsViewHolder(getInflatedView(R.layout.recycler_view_tweets));
        } else if(viewType == AdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            return new ShoppingTweetsItemViewHolder(getInflatedView(R.layout.recycler_view_tweets_item));
        } else if(viewType == AdapterMap.VIEW_TYPE_TWEETS_MORE) {
            // The more row hands off to the map, which loads more tweets and reports the changed
            // and inserted rows.
            return new ShoppingTweetsMoreViewHolder(getInflatedView(R.layout.recycler_view_tweets_more_qb)) {
                @Override
                public void loadMore() {
                    mAdapterMap.loadMoreTweets();
                }
            };

        } else if(viewType == AdapterMap.VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer));

        } else if(viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.DEAL_TYPE_TODAY_SALE);
        } else if(viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            todaysSaleTimeViewHolder = new TimeSaleItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleTimeViewHolder;
        } else if(viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_BULK) {
            bulkDealItemViewHolder = new BulkDealItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return bulkDealItemViewHolder;
        } else if(viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            todaysSaleDailyViewHolder = new DailyDealItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleDailyViewHolder;
        } else if (viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_GROUP_BUY) {
            return new GroupBuyItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));

        } else if(viewType == AdapterMap.VIEW_TYPE_SHOP_LIVE_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.DEAL_TYPE_SHOP_LIVE);
        } else if(viewType == AdapterMap.VIEW_TYPE_SHOP_LIVE_SIMPLE) {
            return new ShopLiveItemSimpleViewHolder(getInflatedView(R.layout.item_shop_live_simple, parent));
        } else if(viewType == AdapterMap.VIEW_TYPE_SHOP_LIVE_DETAIL) {
            return new ShopLiveItemDetailViewHolder(getInflatedView(R.layout.item_shop_live_detail, parent));

        } else if(viewType == AdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            return new KeywordViewHolder(getInflatedView(R.layout.recycler_view_keyword));
        } else if(viewType == AdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            return new RouletteChanceViewHolder(getInflatedView(R.layout.view_main_roulette_chance, parent));
        }
        // Fallback for any view type not listed above.
        return new EmptyViewHolder(new View(mContext));
    }

    /**
     * An empty payload list means a full bind. Any payload, such as the 0 sent by updateTimeStamp,
     * only refreshes the time stamp on holders that implement TimeStamper, and other holders are
     * left unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        else if (holder instanceof TimeStamper) {
            ((TimeStamper) holder).refreshTimeStamp();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With no data the map holds only header and footer, so not even the header is bound until
        // setData runs.
        if(data == null) {
            return;
        }

        int type = holder.getItemViewType();
        if(type == AdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            ((GroupCategoryViewHolder) holder).bindData(data.getCategoryList());

        } else if(type == AdapterMap.VIEW_TYPE_BANNER_HEADER) {
            BannerHeaderViewHolder headerHolder = ((BannerHeaderViewHolder) holder);
            // The header row's item is the banner list that refreshIndex gave it.
            BannerDataList bannerDataList = (BannerDataList) mAdapterMap.get(position).getItem();
            // Fold state is applied before the data and the index.
            headerHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
            headerHolder.bindData(bannerDataList, mGender);
            headerHolder.bindIndex(bannerHeaderIndex);

        } else if(type == AdapterMap.VIEW_TYPE_BANNER_ITEM) {
            BannerViewHolder itemHolder = ((BannerViewHolder) holder);
            BannerDataItem item = (BannerDataItem) mAdapterMap.get(position).getItem();
            itemHolder.bindData(item, mGender);

            // Gives the banner its position in the forward and reversed lists; indexOf returns -1
            // when the item is absent.
            itemHolder.setBannerIndex(data.getBannerDataItems().indexOf(item));
            itemHolder.setBannerReverseIndex(data.getReversedBannerDataItems().indexOf(item));

        } else if(type == AdapterMap.VIEW_TYPE_TOP_MENU) {
            TopMenuHolder topHolder = (TopMenuHolder) holder;
            // Hands the holder's own bindData to the data object as a callback, and binds the
            // filtered list returned now.
            topHolder.bindData(data.getFilteredTopMenuList(mContext, topHolder::bindData));

        } else if(type == AdapterMap.VIEW_TYPE_BEST_SELLER) {
            MainBestSellerViewHolder bestSellerViewHolder = ((MainBestSellerViewHolder) holder);
            // The flag is true only on the first bind after setData, and later rebinds, such as
            // scrolling back, pass false.
            bestSellerViewHolder.bind(data.getBestSellerItems(), isBestSellerUpdated);
            isBestSellerUpdated = false;
        } else if(type == AdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            MainDealTitleViewHolder titleHolder = (MainDealTitleViewHolder) holder;
            // Title data was built by refreshIndex when it added the group buy section.
            MainDealTitleViewHolder.MainDealTitleData titleData = (MainDealTitleViewHolder.MainDealTitleData) mAdapterMap.get(position).getItem();
            titleHolder.bind(titleData);
        } else if(type == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            ((GroupBuyDetailViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), true);
        } else if(type == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            ((GroupBuyDetailViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), false);
        } else if(type == AdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            ((GroupBuySimpleViewHolder) holder).bind((MobileAppDealItems) mAdapterMap.get(position).getItem());

            // shopping tweet
        } else if(type == AdapterMap.VIEW_TYPE_TWEETS_HEADER) {
            ((ShoppingTweetsViewHolder) holder).bindData(data.getTweetsData());
        } else if(type == AdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            ((ShoppingTweetsItemViewHolder) holder).bindData((ShoppingNewsData) mAdapterMap.get(position).getItem(), position);

        } else if(type == AdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            MainDealTitleViewHolder titleHolder = (MainDealTitleViewHolder) holder;
            MainDealTitleViewHolder.MainDealTitleData titleData = (MainDealTitleViewHolder.MainDealTitleData) mAdapterMap.get(position).getItem();
            titleHolder.bind(titleData);
        } else if(type == AdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            TimeSaleItemViewHolder todaySaleTimeViewHolder = (TimeSaleItemViewHolder) holder;
            todaySaleTimeViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());
        } else if(type == AdapterMap.VIEW_TYPE_TODAY_SALE_BULK) {
            ((BulkDealItemViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem());
        } else if(type == AdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            DailyDealItemViewHolder todaySaleDailyViewHolder = (DailyDealItemViewHolder) holder;
            todaySaleDailyViewHolder.bind((MobileAppDealItem) mAdapterMap.get(position).getItem());
        } else if(type == AdapterMap.VIEW_TYPE_TODAY_SALE_GROUP_BUY) {
            ((GroupBuyItemViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem());

        } else if(type == AdapterMap.VIEW_TYPE_SHOP_LIVE_TITLE) {
            MainDealTitleViewHolder titleHolder = (MainDealTitleViewHolder) holder;
            MainDealTitleViewHolder.MainDealTitleData titleData = (MainDealTitleViewHolder.MainDealTitleData) mAdapterMap.get(position).getItem();
            titleHolder.bind(titleData);
        } else if(type == AdapterMap.VIEW_TYPE_SHOP_LIVE_SIMPLE) {
            ((ShopLiveItemSimpleViewHolder) holder).bind((ShopLiveItem) mAdapterMap.get(position).getItem());
        } else if(type == AdapterMap.VIEW_TYPE_SHOP_LIVE_DETAIL) {
            ((ShopLiveItemDetailViewHolder) holder).bind((ShopLiveItem) mAdapterMap.get(position).getItem());

        } else if(type == AdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            ((KeywordViewHolder) holder).bindData(data.getHotPopularKeyword());

        } else if(type == AdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            RouletteChanceViewHolder rouletteChanceViewHolder = (RouletteChanceViewHolder) holder;
            // The map stored the first roulette item's ship-to value as this row's item, or an
            // empty string when that item is null.
            String shipTo = (String) mAdapterMap.get(position).getItem();
            rouletteChanceViewHolder.update(data.getRouletteChanceList(), shipTo);

        } else if(type == AdapterMap.VIEW_TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header shows error mode according to the flag set through setErrorHeaderMode.
            headerViewHolder.bindData(isErrorHeaderMode);
        }
    }

    @Override
    public int getItemCount() {
        // Row count is exactly the map size, so it changes only after refreshIndex.
        return mAdapterMap.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterMap.getViewType(position);
    }

    private View getInflatedView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(resId, null);
    }

    private View getInflatedView(int resId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(resId, parent, false);
    }

    /**
     * Data must be non-null, since its tweet list is read here. Resetting the best seller flag
     * makes the next bind of that row pass true. The map is rebuilt but the list is not notified,
     * so callers follow up with a notify such as notifyDataSetChangedApi.
     */
    public void setData(ShoppingHomeDataListQB data) {
        this.data = data;
        isBestSellerUpdated = true;

        this.tweetData = data.getTweetsData();

        mAdapterMap.refreshIndex();
    }

    public ShoppingHomeDataListQB getData() {
        return this.data;
    }

    /**
     * Replaces only the tweet source and rebuilds the map, without notifying.
     */
    public void setTweetData(List<ShoppingNewsData> tweetData) {
        this.tweetData = tweetData;
        mAdapterMap.refreshIndex();
    }

    public List<ShoppingNewsData> getTweetData() {
        return this.tweetData;
    }

    public void updateTimeStamp() {
        // The first argument is the start, the first time-sale item row; the second is the count
        // of rows through the end of the last time, daily or bulk section. If those rows fill
        // positions 6 to 13, this notifies 8 rows from 6. Payload 0 sends the call to the payload
        // bind, so only time stamps refresh.
        this.notifyItemRangeChanged(mAdapterMap.timeStampTo, mAdapterMap.timeStampFrom, 0);
    }

    /**
     * Restarting clears any pending tick and lines up again with the next full minute.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.start();
        }
    }

    /**
     * Cancelling disables the timer and drops the pending tick.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    // for RecyclerItems
    private class AdapterMap {
        // view types
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_TOP_MENU = 3;
        private static final int VIEW_TYPE_BEST_SELLER = 4;
        private static final int VIEW_TYPE_ALL_KEYWORD = 9;
        private static final int VIEW_TYPE_FOOTER = 10;

        private static final int VIEW_TYPE_GROUP_BUY_TITLE = 11;
        private static final int VIEW_TYPE_GROUP_BUY_TOP_BRACKET = 12;
        private static final int VIEW_TYPE_GROUP_BUY_MIDDLE = 13;
        private static final int VIEW_TYPE_GROUP_BUY_MIDDLE_LAST = 14;
        private static final int VIEW_TYPE_GROUP_BUY_BOTTOM = 15;
        private static final int VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET = 16;

        private static final int VIEW_TYPE_TODAY_SALE_TITLE = 19;
        private static final int VIEW_TYPE_TODAY_SALE_TIME = 20;
        private static final int VIEW_TYPE_TODAY_SALE_BULK = 35;
        private static final int VIEW_TYPE_TODAY_SALE_GROUP_BUY = 36;
        private static final int VIEW_TYPE_TODAY_SALE_DAILY = 21;

        //ShopLive
        private static final int VIEW_TYPE_SHOP_LIVE_TITLE = 22;
        private static final int VIEW_TYPE_SHOP_LIVE_SIMPLE = 23;
        private static final int VIEW_TYPE_SHOP_LIVE_DETAIL = 24;

        private static final int VIEW_TYPE_GROUP_CATEGORY = 30;
        //shopping tweet
        private static final int VIEW_TYPE_TWEETS_HEADER = 31;
        private static final int VIEW_TYPE_TWEETS_ITEM = 32;
        private static final int VIEW_TYPE_TWEETS_MORE = 33;

        private static final int VIEW_TYPE_ROULETTE_CHANCE = 34;

        private static final int VIEW_TYPE_BANNER_HEADER = 200;
        private static final int VIEW_TYPE_BANNER_ITEM = 201;
        private static final int VIEW_TYPE_BANNER_FOOTER = 202;
        private static final int VIEW_TYPE_DIVIDER_BOTTOM_BANNER = 203;

        // limit count
        private final int TODAY_DEAL_MAX_SIZE = 12;

        /**
         * Row list rebuilt from scratch by each refreshIndex; holders read rows by position, so it
         * must match what the RecyclerView was last told.
         */
        private ArrayList<RecyclerItems> indexMap;
        /**
         * Position of the first time-sale item row, read right after its title is added.
         */
        private int timeStampTo = 0;
        /**
         * Number of rows from timeStampTo to the end of the last time, daily or bulk section;
         * together with timeStampTo it forms the range updateTimeStamp refreshes.
         */
        private int timeStampFrom = 0;

        /**
         * Whether banner item rows and the banner footer are listed below the header; the fold
         * handlers and resetFlags change it.
         */
        private boolean isMainBannerExpanded = false;
        private boolean isNewsExpanded = false;

        /**
         * Runs while the outer constructor is still assigning fields and data is still null, so
         * the first map is header plus footer.
         */
        public AdapterMap() {
            refreshIndex();
        }

        /**
         * Section order is header, banner block, top menu, tweets, more tweets, best seller,
         * roulette, today's deals, category, ShopLive, keyword and footer. Sections between header
         * and footer are added only when data exists, and each one only when its source passes its
         * check.
         */
        private void refreshIndex() {
            indexMap = new ArrayList<>();
            indexMap.add(RecyclerItems.create(VIEW_TYPE_HEADER));

            if (data != null) {
                // main banner
                if (data.getBannerDataItems() != null) {
                    // bannerHeaderRi is replaced by a new row on each rebuild, which is why the
                    // fold handlers look up its position before calling refreshIndex.
                    bannerHeaderRi = RecyclerItems.create(VIEW_TYPE_BANNER_HEADER, data.getBannerDataItems());
                    indexMap.add(bannerHeaderRi);

                    if (isMainBannerExpanded) {
                        if (bannerHeaderViewHolder != null) {
                            // Expanded rows list every banner except the one the header is
                            // showing, only when there are at least two banners, and none when no
                            // header holder exists yet.
                            BannerDataItem checkItem = bannerHeaderViewHolder.getCurrentItem();
                            if (data.getBannerDataItems().size() > 1) {
                                for (BannerDataItem item : data.getBannerDataItems()) {
                                    if (checkItem != item)
                                        indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_ITEM, item));
                                }
                                //footer
                                indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_FOOTER));
                            }
                        }
                    }
                    // divider view
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_DIVIDER_BOTTOM_BANNER));
                }

                // top menu
                if(data.getTopMenuList(mContext) == null || data.getTopMenuList(mContext).size() > 0) {
                    // Skipped only when the menu list is empty; a null list still adds the row.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TOP_MENU));
                }

                // shopping_tweet
                if (tweetData != null && tweetData.size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_HEADER));
                    for (ShoppingNewsData item : tweetData) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_ITEM, item));
                    }
                }

                // shopping_tweet_more_data
                if (data.isTweetsMoreData) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_MORE));
                }

                //best seller
                if (data.getBestSellerItems() != null) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BEST_SELLER));
                }

                // roulette_chance
                if (data.hasRouletteChanceItems()) {
                    // Default used when the first roulette item is null.
                    String shipTo = "";
                    SytadorSearchAPIResult item = data.getRouletteChanceList().get(0);
                    if (item != null) {
                        shipTo = item.getFilterShipTo();
                    }
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_ROULETTE_CHANCE, shipTo));
                }

                // main_times_deal
                boolean isTitle = false;
                // Counts rows added by the time, daily and bulk sections, so the group buy section
                // can be capped.
                int totalCount = 0;

                if(data.getTimeSaleItems() != null && data.getTimeSaleItems().size() > 0) {
                    // 0 : TIME
                    String imageUrl = data.getTimeSaleFourItems().get(0).getFilterShipTo();
                    MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.TIME_SALE, imageUrl);
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                    // The title was just added, so the size here is the position of the first
                    // time-sale item.
                    timeStampTo = indexMap.size();
                    totalCount = 0;
                    for(SytadorSearchAPIResult api : data.getTimeSaleFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TIME, api));

                        totalCount++;
                    }
                    // With five rows before the title, the title sits at 5, timeStampTo is 6, four
                    // items bring the size to 10 and timeStampFrom becomes 4; four daily rows
                    // later raise it to 8.
                    timeStampFrom = indexMap.size() - timeStampTo;
                    isTitle = true;
                }

                // Daily Deal
                if(data.getDailyDealItems() != null && data.getDailyDealItems().size() > 0) {
                    // 1 : DAILY
                    String imageUrl = data.getDailyDealFourItems().get(0).getFilterShipTo();
                    // Each deal section adds the shared title only if no earlier section did, so
                    // the title describes the first non-empty section.
                    if(!isTitle) {
                        // Title
                        MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.DAILY_DEAL, imageUrl);
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                        isTitle = true;
                    }
                    for(MobileAppDealItem item : data.getDailyDealFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_DAILY, item));

                        totalCount++;
                    }
                    // Daily rows fall inside the time-stamp range as well.
                    timeStampFrom = indexMap.size() - timeStampTo;
                }

                // Bulk Deal
                if(data.getBulkDealItems() != null && data.getBulkDealItems().size() > 0) {
                    // 2 : BULK
                    String imageUrl = data.getBulkDealFourItems().get(0).getFilterShipTo();
                    if(!isTitle) {
                        // Title
                        MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.BULK_DEAL, imageUrl);
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                        isTitle = true;
                    }
                    for(MobileAppDealItem item : data.getBulkDealFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_BULK, item));

                        totalCount++;
                    }
                    timeStampFrom = indexMap.size() - timeStampTo;
                }

                // today group buy
                int groupBuyMaxSize = 4;
                // Group buys fill what is left of the 12-row cap, at most 4: after 4 time and 4
                // daily rows, 4 remain and 4 are shown; after 10 rows only 2 are shown; at 12 the
                // section is skipped.
                if(totalCount < TODAY_DEAL_MAX_SIZE && data.getTodayGroupBuyItems() != null && data.getTodayGroupBuyItems().size() > 0) {
                    // 3 : GROUP
                    String imageUrl = data.getTodayGroupBuyItems().get(0).getFilterShipTo();
                    int remaining = TODAY_DEAL_MAX_SIZE - totalCount;
                    if (remaining <= groupBuyMaxSize) {
                        groupBuyMaxSize = remaining;
                    }

                    // isTitle is not set here because no later deal section reads it.
                    if(!isTitle) {
                        // Title
                        MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.GROUP_BUY, imageUrl);
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                    }
                    for(MobileAppDealItem item : data.getTodayGroupBuyItems(groupBuyMaxSize)) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_GROUP_BUY, item));
                    }
                }

                if (data.getCategoryList() != null) {
                    // The category row depends only on the category list being non-null.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_CATEGORY));
                }

                // ShopLive
                if (data.getShopLiveItems() != null && data.getShopLiveItems().getSellerShopInfo() != null
                        && data.getShopLiveItems().getSellerShopInfo().size() > 0) {
                    // The ShopLive title needs at least one goods item, but seller rows are still
                    // built without it.
                    List<SytadorSearchAPIResult> allItems = data.getShopLiveItems().getGoodsInfo();
                    if (allItems != null && allItems.size() > 0) {
                        String imageUrl = allItems.get(0).getFilterShipTo();
                        MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(imageUrl);
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_SHOP_LIVE_TITLE, titleData));
                    }
                    // At most six sellers, taken in the seller list's order.
                    int liveMax = 6;
                    if (data.getShopLiveItems().getSellerShopInfo().size() <= 6)
                        liveMax = data.getShopLiveItems().getSellerShopInfo().size();
                    for (int index = 0; index < liveMax; index++) {
                        List<SytadorSearchAPIResult> items = new ArrayList<>();
                        // Goods are matched to the seller by seller number, ignoring case.
                        if (allItems != null) for (SytadorSearchAPIResult result : allItems) {
                            if (result.getSellerCustNo().equalsIgnoreCase(data.getShopLiveItems().getSellerShopInfo().get(index).getSellerCustNo()))
                                items.add(result);
                        }
                        // A seller with three or more goods gets a simple row, one or two goods
                        // gives a detail row, and none gives no row.
                        if (items.size() >= 3) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_SHOP_LIVE_SIMPLE, new ShopLiveItem(data.getShopLiveItems().getSellerShopInfo().get(index), items)));
                        } else if (items.size() > 0)
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_SHOP_LIVE_DETAIL, new ShopLiveItem(data.getShopLiveItems().getSellerShopInfo().get(index), items)));
                    }
                }

                // keyword
                indexMap.add(RecyclerItems.create(VIEW_TYPE_ALL_KEYWORD));
            }

            // FOOTER
            indexMap.add(RecyclerItems.create(VIEW_TYPE_FOOTER));
        }

        public int getViewType(int position) {
            // Reads the row at the position; ArrayList throws for a position outside the map.
            return indexMap.get(position).getItemViewType();
        }

        /**
         * Returns the first row of that view type, or -1 when none is present.
         */
        public int getPosition(int viewType) {
            for(int i=0;i<indexMap.size();i++) {
                if(viewType == indexMap.get(i).getItemViewType()) {
                    return i;
                }
            }
            return -1;
        }

        public int getPosition(RecyclerItems recyclerItems) {
            // Looks the row up with the list's indexOf; the fold handlers pass bannerHeaderRi,
            // which is a row of the current map until the next rebuild.
            return indexMap.indexOf(recyclerItems);
        }

        public int getCount() {
            return indexMap.size();
        }

        public RecyclerItems get(int position) {
            return indexMap.get(position);
        }

        public void loadMoreTweets() {
            // Takes the more row's position before rebuilding. That slot is reported changed and
            // the other loaded rows are inserted after it, so loading 5 reports one change at the
            // old position and 4 insertions after it; loading 0 or 1 reports only the change.
            int loadSize = data.loadMoreTweetsData();

            int index = getPosition(VIEW_TYPE_TWEETS_MORE);
            refreshIndex();
            HomeRecyclerAdapterQB.this.notifyItemChanged(index);

            if (loadSize > 1)
                HomeRecyclerAdapterQB.this.notifyItemRangeInserted(index + 1, loadSize - 1);
        }
    }

    /**
     * Clears the fold flags without rebuilding or notifying; the new random header index applies
     * at the header's next bind.
     */
    public void resetFlags() {
        if(mAdapterMap != null) {
            mAdapterMap.isMainBannerExpanded = false;
            mAdapterMap.isNewsExpanded = false;
        }
        if (bannerHeaderViewHolder != null) {
            bannerHeaderIndex = bannerHeaderViewHolder.randomizeIndex();
        }
    }

    /**
     * Does nothing until data has been set.
     */
    public void clearTopMenuData() {
        if (data != null) {
            data.clearTopMenuData();
        }
    }

    public abstract void scrollToPosition(int position);

    /**
     * Rebuilds the map and redraws every row.
     */
    public void notifyDataSetChangedApi() {
        mAdapterMap.refreshIndex();
        this.notifyDataSetChanged();
    }

    /**
     * Collapses news, rebuilds and redraws; when isMore is set it scrolls to the tweets header, or
     * to the top when there is none.
     */
    public void notifyDataSetChangeNewsApi(boolean isMore) {
        mAdapterMap.isNewsExpanded = false;
        mAdapterMap.refreshIndex();
        this.notifyDataSetChanged();
        if(isMore) {
            int position = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_TWEETS_HEADER);
            scrollToPosition(position == -1 ? 0 : position);
        }
    }


    /**
     * Handler that sends one message type to drive minute ticks, keeping a reference to the
     * adapter it refreshes.
     */
    private static class CountTimer extends Handler {
        private static final int MSG = 1;

        private HomeRecyclerAdapterQB adapter;

        /**
         * Tick period in milliseconds, 60,000.
         */
        private int delay = 60 * 1000;
        /**
         * Gate checked on every tick; while false, ticks stop rescheduling.
         */
        private boolean enable = false;

        public CountTimer(HomeRecyclerAdapterQB adapter) {
            this.adapter = adapter;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean getEnable() {
            return enable;
        }

        public void cancel() {
            setEnable(false);
            removeMessages(MSG);
        }

        public void start(){
            removeMessages(MSG);
            setEnable(true);

            // first tick aligned to the next full delay interval
            long start = System.currentTimeMillis();
            // The first delay runs to the next wall-clock multiple of the period: at 125,000 ms,
            // 125000 / 60000 is 2, plus 1 is 3, so the tick waits 180,000 − 125,000 = 55,000 ms.
            sendEmptyMessageDelayed(MSG, (start / delay + 1) * delay - start);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A tick that arrives while disabled is dropped, which ends the chain.
            if(!enable) return;

            if (adapter != null) {
                adapter.updateTimeStamp();
            }

            // Later ticks follow at a fixed 60-second period after each handled one.
            sendEmptyMessageDelayed(MSG, delay);
        }
    }
}
