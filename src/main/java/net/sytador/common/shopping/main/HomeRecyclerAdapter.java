/*
 * Builds the scrollable shopping home screen as one RecyclerView whose rows come from a flat,
 * ordered list of typed entries derived from a single ShoppingHomeDataList. The inner AdapterMap
 * rebuilds that list from scratch in refreshIndex. getItemCount, getItemViewType and both bind
 * methods read from that list, and onCreateViewHolder picks a holder class and layout for each
 * view type. setData and setTweetData only rebuild the list, so a notify method must follow them.
 * The update methods and the expand and fold buttons in the banner and news holders created here
 * do their own notifying, often with exact insert and remove ranges and a call to the subclass's
 * scrollToPosition. A CountTimer Handler fires on each whole minute and triggers a payload-only
 * rebind of the time-sale and daily-deal rows, so only their time stamps redraw.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.QprimeShopItemList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.holders.BannerFooterViewHolder;
import net.sytador.common.shopping.main.holders.BannerHeaderViewHolder;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.shopping.main.holders.BrandAvenueBannerViewHolder;
import net.sytador.common.shopping.main.holders.BrandAvenueViewHolder;
import net.sytador.common.shopping.main.holders.DailyDealItemViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.FooterViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuyBracketViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuyDetailViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuySimpleViewHolder;
import net.sytador.common.shopping.main.holders.GroupCategoryViewHolder;
import net.sytador.common.shopping.main.holders.HeaderViewHolder;
import net.sytador.common.shopping.main.holders.KeywordViewHolder;
import net.sytador.common.shopping.main.holders.MainBestSellerViewHolder;
import net.sytador.common.shopping.main.holders.MainBoxSaleViewHolder;
import net.sytador.common.shopping.main.holders.MainDealTitleViewHolder;
import net.sytador.common.shopping.main.holders.MallViewHolder;
import net.sytador.common.shopping.main.holders.MidBannerViewHolder;
import net.sytador.common.shopping.main.holders.QprimeShopViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboBestViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboRecommendViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboViewHolder;
import net.sytador.common.shopping.main.holders.RouletteChanceItemViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsFooterViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsHeaderViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsItemViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsMoreViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsViewHolder;
import net.sytador.common.shopping.main.holders.StyleTodayViewHolder;
import net.sytador.common.shopping.main.holders.TimeSaleItemViewHolder;
import net.sytador.common.shopping.main.holders.TopMenuHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Abstract only because scrolling is left to the subclass through scrollToPosition. Everything
 * else about row order and binding lives here and in AdapterMap.
 */
public abstract class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Row list for the RecyclerView. It is created in the constructor while data is still null, so
     * until setData runs it holds just the header and footer rows.
     */
    private AdapterMap mAdapterMap;
    /**
     * Read from the saved login preferences and passed to the banner binds. updateGender replaces
     * it without rebinding, so visible banners keep the old value until they are bound again.
     */
    private String mGender;

    /**
     * Stays null until setData. While it is null, onBindViewHolder returns without binding
     * anything.
     */
    private ShoppingHomeDataList data;
    /**
     * Kept apart from data so setTweetData can swap the tweet rows without replacing the whole
     * home data. refreshIndex builds the tweet rows from this field, not from
     * data.getTweetsData().
     */
    private List<ShoppingNewsData> tweetData;

    /**
     * Each of these fields keeps the most recently created holder of its type.
     * bannerHeaderViewHolder is the one that matters: refreshIndex asks it which banner is on
     * show, and the banner footer updates its fold icon.
     */
    private MainBestSellerViewHolder bestSellerViewHolder;
    private TimeSaleItemViewHolder todaysSaleTimeViewHolder;
    private DailyDealItemViewHolder todaysSaleDailyViewHolder;
    private BannerHeaderViewHolder bannerHeaderViewHolder;
    /**
     * The banner header entry in the current row list. refreshIndex replaces it on every rebuild,
     * and it stays null until banner data has been seen. The banner toggles look up the header's
     * position with it.
     */
    private RecyclerItems bannerHeaderRi;
    /**
     * Stays -1 until resetFlags asks the banner header holder for a random index. The value is
     * handed to bindIndex on every header bind.
     */
    private int bannerHeaderIndex = -1;
    private ShoppingNewsHeaderViewHolder shoppingNewsHeaderViewHolder;
    /**
     * These hold the news footer and header entries of the latest rebuild. The news toggles use
     * them to find the section's rows.
     */
    private RecyclerItems newsFooterRi;
    private RecyclerItems newsHeaderRi;
    private int newsHeaderIndex = -1;
    /**
     * Set during refreshIndex to one past the position of the last collapsed news item, or to -1
     * once expanded items were added. onBindViewHolder marks the item at newsLastIndex - 1 as
     * last.
     */
    private int newsLastIndex = 0;

    /**
     * Set to true by setData and cleared after the next best-seller bind. Only the first bind
     * after new data is told the items changed.
     */
    private boolean isBestSellerUpdated = true;
    /**
     * Passed to the header row on bind. Changing it alone does not redraw;
     * notifyHeaderStateChanged does.
     */
    private boolean isErrorHeaderMode = false;

    /**
     * Drives the once-a-minute time stamp refresh. It stops only through stopTimer.
     */
    private CountTimer mTimer;

    public HomeRecyclerAdapter(Context context) {
        mContext = context;
        mAdapterMap = new AdapterMap();
        // Gender comes from the last login so banner binds can use it before any updateGender
        // call.
        mGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

        // A new timer always reports enable as false, so this check always starts it. The timer
        // then runs from construction until stopTimer is called.
        mTimer = new CountTimer(this);
        if(!mTimer.getEnable()) {
            mTimer.start();
        }
    }

    /**
     * The header is always added first by refreshIndex, so this resolves to position 0.
     */
    public void notifyHeaderStateChanged() {
        notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_HEADER));
    }

    /**
     * Only stores the flag. Call notifyHeaderStateChanged afterwards to redraw the header.
     */
    public void setErrorHeaderMode(boolean isError) {
        isErrorHeaderMode = isError;
    }

    /**
     * No rebind happens here; banner rows pick up the new value on their next bind.
     */
    public void updateGender(String gender) {
        mGender = gender;
    }

    /**
     * Maps each AdapterMap view type to a holder class and layout. Several types share one layout
     * and differ only in the holder class or the arguments passed. Any type not listed gets an
     * empty placeholder view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AdapterMap.VIEW_TYPE_HEADER) {
            // The one-argument inflate passes a null root, so the layout's own root layout_*
            // attributes are not applied. The two-argument form inflates against the parent
            // without attaching it.
            return new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            return new GroupCategoryViewHolder(getInflatedView(R.layout.view_main_category, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_BANNER_ITEM) {
            return new BannerViewHolder(getInflatedView(R.layout.item_main_banner));

        } else if (viewType == AdapterMap.VIEW_TYPE_BANNER_HEADER) {
            // The banner header's open/close button expands or collapses the banner list. It flips
            // isMainBannerExpanded, rebuilds the rows, then reports exactly which rows came or
            // went.
            bannerHeaderViewHolder = new BannerHeaderViewHolder(getInflatedView(R.layout.main_banner_header, parent)) {
                @Override
                public void bannerOpenClose() {
                    if (mAdapterMap.isMainBannerExpanded) {
                        if (bannerHeaderRi != null) {
                            mAdapterMap.isMainBannerExpanded = false;
                            // The position is read before the rebuild. This works because the
                            // header keeps the same position in both lists; only rows below it
                            // appear or disappear.
                            int insertPos = mAdapterMap.getPosition(bannerHeaderRi) + 1;
                            mAdapterMap.refreshIndex();
                            // The removed count equals the banner count: every banner except the
                            // one shown in the header, plus the footer row. For example, 4 banners
                            // give 3 item rows plus 1 footer, so 4 rows go.
                            notifyItemRangeRemoved(insertPos, data.getBannerDataItems().size());
                        }
                    } else {
                        if (bannerHeaderRi != null) {
                            mAdapterMap.isMainBannerExpanded = true;
                            int insertPos = mAdapterMap.getPosition(bannerHeaderRi);
                            // The view scrolls to the header before the rows are inserted, so the
                            // new rows open directly beneath it.
                            scrollToPosition(insertPos);
                            mAdapterMap.refreshIndex();
                            // Inserts start right after the header. The count matches what
                            // refreshIndex adds when expanded: banner count minus one item rows
                            // plus the footer.
                            notifyItemRangeInserted(insertPos + 1, data.getBannerDataItems().size());
                        }
                    }
                }
            };
            return bannerHeaderViewHolder;

        } else if (viewType == AdapterMap.VIEW_TYPE_BANNER_FOOTER) {
            // The footer's fold button collapses the banner list from the bottom. The header row
            // is not rebound here, so its fold icon is updated directly through the saved header
            // holder.
            return new BannerFooterViewHolder(getInflatedView(R.layout.item_main_banner_footer, parent)) {
                @Override
                public void bannerFold() {
                    if (bannerHeaderRi != null) {
                        mAdapterMap.isMainBannerExpanded = false;
                        if (bannerHeaderViewHolder != null) {
                            bannerHeaderViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
                        }
                        int insertPos = mAdapterMap.getPosition(bannerHeaderRi);
                        scrollToPosition(insertPos);
                        mAdapterMap.refreshIndex();
                        // Removes the same number of rows the expansion added, starting just below
                        // the header.
                        notifyItemRangeRemoved(insertPos + 1, data.getBannerDataItems().size());
                    }
                }
            };
        } else if (viewType == AdapterMap.VIEW_TYPE_DIVIDER_BOTTOM_BANNER) {
            // The divider below the banner block has nothing to bind, so it uses a bare
            // ViewHolder.
            return new RecyclerView.ViewHolder(getInflatedView(R.layout.view_main_divider_bottom_banner, parent)) {

            };

        } else if (viewType == AdapterMap.VIEW_TYPE_TOP_MENU) {
            return new TopMenuHolder(getInflatedView(R.layout.view_main_top_menu, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_MIDDLE_BANNER) {
            return new MidBannerViewHolder(getInflatedView(R.layout.main_mid_banner, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            return new KeywordViewHolder(getInflatedView(R.layout.recycler_view_keyword));

        } else if (viewType == AdapterMap.VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer));

        } else if (viewType == AdapterMap.VIEW_TYPE_BEST_SELLER) {
            // Kept in a field; binding still goes through the holder passed to onBindViewHolder.
            bestSellerViewHolder = new MainBestSellerViewHolder(getInflatedView(R.layout.view_main_best_seller, parent));
            return bestSellerViewHolder;

        } else if (viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.DEAL_TYPE_TODAY_SALE);

        } else if (viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            // The time-sale, daily-deal and roulette holders all inflate the same item layout;
            // only the holder class differs.
            todaysSaleTimeViewHolder = new TimeSaleItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleTimeViewHolder;

        } else if (viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            todaysSaleDailyViewHolder = new DailyDealItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleDailyViewHolder;

        } else if (viewType == AdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            return new RouletteChanceItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_QPRIME_SHOP) {
            return new QprimeShopViewHolder(getInflatedView(R.layout.view_qprime_shop, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_TWEETS) {
            return new ShoppingTweetsViewHolder(getInflatedView(R.layout.recycler_view_tweets));

        } else if (viewType == AdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            return new ShoppingTweetsItemViewHolder(getInflatedView(R.layout.recycler_view_tweets_item));

        } else if (viewType == AdapterMap.VIEW_TYPE_TWEETS_MORE) {
            // The "more" button asks AdapterMap to fetch more tweets, rebuild and notify.
            return new ShoppingTweetsMoreViewHolder(getInflatedView(R.layout.recycler_view_tweets_more)) {
                @Override
                public void loadMore() {
                    mAdapterMap.loadMoreTweets();
                }
            };

        } else if (viewType == AdapterMap.VIEW_TYPE_NEWS_ITEM) {
            return new ShoppingNewsViewHolder(getInflatedView(R.layout.recycler_view_news_item_cardview));

        } else if (viewType == AdapterMap.VIEW_TYPE_NEWS_HEADER) {
            // The news header toggles between showing up to 3 and up to 6 news items, with a
            // rebuild and precise notifications as in the banner header.
            shoppingNewsHeaderViewHolder = new ShoppingNewsHeaderViewHolder(getInflatedView(R.layout.recycler_view_news_header, parent)) {
                @Override
                public void bannerOpenClose() {
                    // Computes how many news rows appear or disappear. It is the gap between the
                    // expanded cap of 6 and the collapsed cap of 3: exactly 3 when there are more
                    // than 6 news, otherwise size minus 3. For example, 5 news gives 2 and 9 news
                    // gives 3.
                    int tweet_data_size;
                    if (data.getNewsData().size() > 6) {
                        tweet_data_size = 3;
                    } else {
                        tweet_data_size = data.getNewsData().size() - 3;
                    }
                    if (mAdapterMap.isNewsExpanded) {
                        if (newsHeaderRi != null) {
                            mAdapterMap.isNewsExpanded = false;
                            // Header + 3 is the third collapsed news item. It is rebound because
                            // whether it is drawn as the last item depends on newsLastIndex, which
                            // the rebuild changes. The rows after it are the ones removed.
                            int start_idx = mAdapterMap.getPosition(newsHeaderRi) + 3;
                            mAdapterMap.refreshIndex();
                            notifyItemChanged(start_idx);
                            notifyItemRangeRemoved(start_idx + 1, tweet_data_size);
                        }

                    } else {
                        if (newsHeaderRi != null) {
                            mAdapterMap.isNewsExpanded = true;
                            // Here the header position is taken first and the third item is at
                            // start_idx + 3. The extra items are inserted from start_idx + 4.
                            int start_idx = mAdapterMap.getPosition(newsHeaderRi);
                            scrollToPosition(start_idx);
                            mAdapterMap.refreshIndex();
                            notifyItemChanged(start_idx + 3);
                            notifyItemRangeInserted(start_idx + 4, tweet_data_size);
                        }
                    }
                    // The footer is rebound in both directions so its fold button matches
                    // isNewsExpanded. Its position comes from the freshly rebuilt newsFooterRi.
                    notifyItemChanged(mAdapterMap.getPosition(newsFooterRi));
                }
            };
            return shoppingNewsHeaderViewHolder;

        } else if (viewType == AdapterMap.VIEW_TYPE_NEWS_FOOTER) {
            // The news footer's fold button always collapses. It updates the saved header holder's
            // fold icon, scrolls to the header and removes the same rows the header toggle would.
            return new ShoppingNewsFooterViewHolder(getInflatedView(R.layout.recycler_view_news_footer, parent)) {
                @Override
                public void bannerFold() {
                    if (newsHeaderRi != null) {
                        mAdapterMap.isNewsExpanded = false;
                        if (shoppingNewsHeaderViewHolder != null) {
                            shoppingNewsHeaderViewHolder.bindFoldState(mAdapterMap.isNewsExpanded);
                        }
                        int start_idx = mAdapterMap.getPosition(newsHeaderRi);
                        scrollToPosition(start_idx);
                        mAdapterMap.refreshIndex();
                        int tweet_data_size;
                        if (data.getNewsData().size() > 6) {
                            tweet_data_size = 3;
                        } else {
                            tweet_data_size = data.getNewsData().size() - 3;
                        }
                        // As in the header toggle, the third news item is rebound and the extra
                        // items are removed after it.
                        notifyItemChanged(start_idx + 3);
                        notifyItemRangeRemoved(start_idx + 4, tweet_data_size);
                    }
                }
            };

        } else if (viewType == AdapterMap.VIEW_TYPE_EXPRESS_MALL_TITLE) {
            // The express mall, gift shop and omni shopping titles use the root-less inflate. The
            // today-sale title uses the parent-aware one.
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title), MainDealTitleViewHolder.EXPRESS_MALL);

        } else if (viewType == AdapterMap.VIEW_TYPE_EXPRESS_MALL_ITEM) {
            return new MallViewHolder(getInflatedView(R.layout.view_main_mall_item, parent), AdapterMap.VIEW_TYPE_EXPRESS_MALL_ITEM);

        } else if (viewType == AdapterMap.VIEW_TYPE_GIFT_SHOP_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title), MainDealTitleViewHolder.GIFT_SHOP);

        } else if (viewType == AdapterMap.VIEW_TYPE_GIFT_SHOP_ITEM) {
            return new MallViewHolder(getInflatedView(R.layout.view_main_mall_item, parent), AdapterMap.VIEW_TYPE_GIFT_SHOP_ITEM);

        } else if (viewType == AdapterMap.VIEW_TYPE_STYLE_TODAY) {
            // Ship-to visibility is set once, when the holder is created, not on each bind.
            StyleTodayViewHolder styleTodayViewHolder = new StyleTodayViewHolder(getInflatedView(R.layout.view_main_style_today, parent));
            styleTodayViewHolder.setShipToVisibility(true);
            return styleTodayViewHolder;
        } else if (viewType == AdapterMap.VIEW_TYPE_OMNI_SHOPPING_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title), MainDealTitleViewHolder.OMNI_SHOPPING);
        } else if (viewType == AdapterMap.VIEW_TYPE_OMNI_SHOPPING_ITEM) {
            return new MallViewHolder(getInflatedView(R.layout.view_main_mall_item, parent), AdapterMap.VIEW_TYPE_OMNI_SHOPPING_ITEM);
        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title), MainDealTitleViewHolder.DEAL_TYPE_GROUP_BUY);

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_TOP_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_top_bracket, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            // Middle and middle-last share a class and a layout. The separate view types exist so
            // binding can pass true or false to the holder.
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            return new GroupBuySimpleViewHolder(getInflatedView(R.layout.item_main_groupbuy_simple, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_bottom_bracket, parent));

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_TITLE) {
            return new RecommendQooboViewHolder(getInflatedView(R.layout.view_main_qoobo_title));

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_RECOMMEND) {
            return new RecommendQooboRecommendViewHolder(getInflatedView(R.layout.view_main_qoobo_recommend));

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_TOP) {
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_top));

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_MIDDLE) {
            // The two middle best-seller types share a layout. The difference is applied at bind
            // time through setLine.
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_middle));

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_MIDDLE_UNLINE) {
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_middle));

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM) {
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_bottom));

        } else if (viewType == AdapterMap.VIEW_TYPE_BRAND_AVENUE) {
            return new BrandAvenueViewHolder(getInflatedView(R.layout.view_main_brand_avenue));

        } else if (viewType == AdapterMap.VIEW_TYPE_BRAND_AVENUE_BANNER) {
            return new BrandAvenueBannerViewHolder(getInflatedView(R.layout.main_brand_avenue_banner));

        } else if (viewType == AdapterMap.VIEW_TYPE_QB_BOX_SALE) {
            return new MainBoxSaleViewHolder(getInflatedView(R.layout.view_main_box_sale, parent));

        }
        // Fallback for any view type not handled above: a bare View with nothing to bind.
        return new EmptyViewHolder(new View(mContext));
    }

    /**
     * A non-empty payload means only the time stamp changed, as sent by updateTimeStamp. Holders
     * that implement TimeStamper refresh just that; all others ignore the partial update.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if(payloads.isEmpty()) {
            // An empty payload list asks for a full bind, so it is delegated to the two-argument
            // method.
            onBindViewHolder(holder, position);

        } else {
            if(holder instanceof TimeStamper) {
                ((TimeStamper) holder).refreshTimeStamp();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The rows built before setData are never bound. The header and footer stay as they were
        // inflated until data arrives.
        if (data == null) return;

        // Dispatches on the holder's own view type. Each branch casts the holder and, where a row
        // carries one, the item stored with it by refreshIndex.
        int viewType = holder.getItemViewType();
        if (viewType == AdapterMap.VIEW_TYPE_BANNER_HEADER) {
            BannerHeaderViewHolder bannerHeaderViewHolder = (BannerHeaderViewHolder) holder;
            // The cast holds because refreshIndex stores data.getBannerDataItems() as this row's
            // item.
            BannerDataList bannerDataList = (BannerDataList) mAdapterMap.get(position).getItem();
            bannerHeaderViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
            bannerHeaderViewHolder.bindData(bannerDataList, mGender);
            bannerHeaderViewHolder.bindIndex(bannerHeaderIndex);
            
        } else if (viewType == AdapterMap.VIEW_TYPE_TOP_MENU) {
            TopMenuHolder topMenuHolder = (TopMenuHolder) holder;
            // The holder's bindData is also passed as a callback to getFilteredTopMenuList.
            topMenuHolder.bindData(data.getFilteredTopMenuList(mContext, topMenuHolder::bindData));
            
        } else if (viewType == AdapterMap.VIEW_TYPE_MIDDLE_BANNER) {
            MidBannerViewHolder midBannerViewHolder = (MidBannerViewHolder) holder;
            DefaultDataManager dataManager = DefaultDataManager.getInstance(mContext);
            // This uses the same test-mode choice as refreshIndex, so the list bound here is the
            // one whose size decided the row exists.
            if (dataManager.isTestModeEnabled()) {
                midBannerViewHolder.bindData(data.getMidBannerDataListWithoutConditions());
            } else {
                midBannerViewHolder.bindData(data.getMidBannerDataList());
            }

        } else if (viewType == AdapterMap.VIEW_TYPE_BEST_SELLER) {
            MainBestSellerViewHolder mainBestSellerViewHolder = (MainBestSellerViewHolder) holder;
            mainBestSellerViewHolder.bind(data.getBestSellerItems(), isBestSellerUpdated);
            // Cleared after the first bind, so later rebinds of the same data pass false until
            // setData sets it again.
            isBestSellerUpdated = false;

        } else if (viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            MainDealTitleViewHolder todaysSaleTitleViewHolder = (MainDealTitleViewHolder) holder;
            // Picks the ship-to filter from the first source that has a non-empty one. The
            // roulette item comes first, then the first time-sale item, then the first daily deal.
            // It stays null if none has one.
            String shipTo = null;
            if (data.getRouletteChanceItem() != null && !TextUtils.isEmpty(data.getRouletteChanceItem().getFilterShipTo())) {
                shipTo = data.getRouletteChanceItem().getFilterShipTo();
            }
            if (data.getTimeSaleItems() != null && data.getTimeSaleItems().size() > 0 && TextUtils.isEmpty(shipTo)) {
                shipTo = data.getTimeSaleItems().get(0).getFilterShipTo();
            }
            if (data.getDailyDealItems() != null && data.getDailyDealItems().size() > 0 && TextUtils.isEmpty(shipTo)) {
                shipTo = data.getDailyDealItems().get(0).getFilterShipTo();
            }
            // The Integer is the MainDealTitleViewHolder.TODAYS_SALE value stored with the title
            // row in refreshIndex.
            todaysSaleTitleViewHolder.bind(((Integer) mAdapterMap.get(position).getItem()), shipTo);

        } else if (viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            TimeSaleItemViewHolder todaysSaleTimeViewHolder = (TimeSaleItemViewHolder) holder;
            todaysSaleTimeViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            DailyDealItemViewHolder todaysSaleDailyViewHolder = (DailyDealItemViewHolder) holder;
            todaysSaleDailyViewHolder.bind((MobileAppDealItem) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_TWEETS) {
            ShoppingTweetsViewHolder shoppingTweetsViewHolder = (ShoppingTweetsViewHolder) holder;
            shoppingTweetsViewHolder.bindData(data.getTweetsData());

        } else if (viewType == AdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            KeywordViewHolder keywordViewHolder = (KeywordViewHolder) holder;
            keywordViewHolder.bindData(data.getHotPopularItems());

        } else if (viewType == AdapterMap.VIEW_TYPE_QPRIME_SHOP) {
            QprimeShopViewHolder qprimeShopViewHolder = (QprimeShopViewHolder) holder;
            qprimeShopViewHolder.bind((QprimeShopItemList) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            ShoppingTweetsItemViewHolder shoppingTweetsItemViewHolder = (ShoppingTweetsItemViewHolder) holder;
            shoppingTweetsItemViewHolder.bindData((ShoppingNewsData) mAdapterMap.get(position).getItem(), position);

        } else if (viewType == AdapterMap.VIEW_TYPE_NEWS_HEADER) {
            ShoppingNewsHeaderViewHolder shoppingNewsHeaderViewHolder = (ShoppingNewsHeaderViewHolder) holder;
            // This unchecked cast matches refreshIndex, which stores data.getNewsData() as the
            // header's item.
            List<ShoppingNewsData> newsData = (List<ShoppingNewsData>) mAdapterMap.get(position).getItem();
            shoppingNewsHeaderViewHolder.bindFoldState(mAdapterMap.isNewsExpanded);
            shoppingNewsHeaderViewHolder.bindData(newsData);

        } else if (viewType == AdapterMap.VIEW_TYPE_NEWS_FOOTER) {
            ShoppingNewsFooterViewHolder shoppingNewsFooterViewHolder = (ShoppingNewsFooterViewHolder) holder;
            shoppingNewsFooterViewHolder.showFoldButton(mAdapterMap.isNewsExpanded);

        } else if (viewType == AdapterMap.VIEW_TYPE_EXPRESS_MALL_TITLE) {
            MainDealTitleViewHolder expressMalltitleViewHolder = (MainDealTitleViewHolder) holder;
            // Each mall-type title is bound with the first item of its list, but only when that
            // list is non-null and non-empty.
            if (data.getExpressMallItemsList() != null && data.getExpressMallItemsList().size() > 0)
                expressMalltitleViewHolder.bind(data.getExpressMallItemsList().get(0));

        } else if (viewType == AdapterMap.VIEW_TYPE_EXPRESS_MALL_ITEM) {
            MallViewHolder expressMallViewHolder = (MallViewHolder) holder;
            expressMallViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_GIFT_SHOP_TITLE) {
            MainDealTitleViewHolder giftShopTitleViewHolder = (MainDealTitleViewHolder) holder;
            if (data.getGiftShopItemsList() != null && data.getGiftShopItemsList().size() > 0)
                giftShopTitleViewHolder.bind(data.getGiftShopItemsList().get(0));

        } else if (viewType == AdapterMap.VIEW_TYPE_OMNI_SHOPPING_TITLE) {
            MainDealTitleViewHolder omniShoppingTitleViewHolder = (MainDealTitleViewHolder) holder;
            if (data.getOmniShoppingItemsList() != null && data.getOmniShoppingItemsList().size() > 0)
                omniShoppingTitleViewHolder.bind(data.getOmniShoppingItemsList().get(0));

        } else if (viewType == AdapterMap.VIEW_TYPE_OMNI_SHOPPING_ITEM) {
            MallViewHolder omniShoppingViewHolder = (MallViewHolder) holder;
            omniShoppingViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_STYLE_TODAY) {
            StyleTodayViewHolder styleTodayViewHolder = (StyleTodayViewHolder) holder;
            styleTodayViewHolder.bind(data.getStyleTodayList());

        } else if (viewType == AdapterMap.VIEW_TYPE_GIFT_SHOP_ITEM) {
            MallViewHolder giftShopViewHolder = (MallViewHolder) holder;
            giftShopViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            MainDealTitleViewHolder groupbuyTitleViewHolder = (MainDealTitleViewHolder) holder;
            groupbuyTitleViewHolder.bind();

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            GroupBuyDetailViewHolder groupBuyDetailViewHolder = (GroupBuyDetailViewHolder) holder;
            // Middle rows pass true and the last middle row passes false. This is the only
            // difference between the two group-buy middle types.
            groupBuyDetailViewHolder.bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), true);

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            GroupBuyDetailViewHolder groupBuyDetailLastViewHolder = (GroupBuyDetailViewHolder) holder;
            groupBuyDetailLastViewHolder.bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), false);

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            GroupBuySimpleViewHolder groupBuySimpleViewHolder = (GroupBuySimpleViewHolder) holder;
            groupBuySimpleViewHolder.bind((MobileAppDealItems) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_TITLE) {
            RecommendQooboViewHolder recommendQooboViewHolder = (RecommendQooboViewHolder) holder;
            recommendQooboViewHolder.bind(data.getQooboRecommendResult());

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_RECOMMEND) {
            RecommendQooboRecommendViewHolder recommendQooboRecommendViewHolder = (RecommendQooboRecommendViewHolder) holder;
            // refreshIndex adds this row only when the personal recommend list is non-empty, so
            // the value bound here is present.
            recommendQooboRecommendViewHolder.bind(data.getQooboRecommendResult().getPersonalRecommend());

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_TOP) {
            RecommendQooboBestViewHolder rqBestViewHolder = (RecommendQooboBestViewHolder) holder;
            rqBestViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_MIDDLE) {
            RecommendQooboBestViewHolder middleBestViewHolder = (RecommendQooboBestViewHolder) holder;
            middleBestViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());
            // Both middle best-seller variants bind the same way and differ only in the line flag.
            middleBestViewHolder.setLine(true);

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_MIDDLE_UNLINE) {
            RecommendQooboBestViewHolder middleUnLineBestViewHolder = (RecommendQooboBestViewHolder) holder;
            middleUnLineBestViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());
            middleUnLineBestViewHolder.setLine(false);

        } else if (viewType == AdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM) {
            RecommendQooboBestViewHolder bottomBestViewHolder = (RecommendQooboBestViewHolder) holder;
            bottomBestViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_BRAND_AVENUE) {
            BrandAvenueViewHolder brandAvenueViewHolder = (BrandAvenueViewHolder) holder;
            brandAvenueViewHolder.bind(data.getBrandAvenueInfoList());

        } else if (viewType == AdapterMap.VIEW_TYPE_BRAND_AVENUE_BANNER) {
            BrandAvenueBannerViewHolder brandAvenueBannerViewHolder = (BrandAvenueBannerViewHolder) holder;
            brandAvenueBannerViewHolder.bindData(data.getBrandAvenueBannerList());

        } else if (viewType == AdapterMap.VIEW_TYPE_BANNER_ITEM) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            BannerDataItem bannerDataItem = (BannerDataItem) mAdapterMap.get(position).getItem();
            bannerViewHolder.bindData(bannerDataItem, mGender);
            // Both indexes come from indexOf, so each is the banner's place in the original list
            // and in the reversed list; it is -1 if the banner is absent.
            bannerViewHolder.setBannerIndex(data.getBannerDataItems().indexOf(bannerDataItem));
            bannerViewHolder.setBannerReverseIndex(data.getReversedBannerDataItems().indexOf(bannerDataItem));

        } else if (viewType == AdapterMap.VIEW_TYPE_NEWS_ITEM) {
            ShoppingNewsViewHolder shoppingNewsViewHolder = (ShoppingNewsViewHolder) holder;
            ShoppingNewsData shoppingNewsData = (ShoppingNewsData) mAdapterMap.get(position).getItem();
            // An item counts as last only in the collapsed layout, where newsLastIndex - 1 is the
            // third or final news position. When expanded, newsLastIndex is -1 and no item is
            // flagged.
            shoppingNewsViewHolder.bindData(shoppingNewsData, (newsLastIndex != -1 && position == newsLastIndex - 1));

        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            GroupCategoryViewHolder groupCategoryViewHolder = (GroupCategoryViewHolder) holder;
            groupCategoryViewHolder.bindData(data.getCategoryList());

        } else if (viewType == AdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            RouletteChanceItemViewHolder rouletteChanceItemViewHolder = (RouletteChanceItemViewHolder) holder;
            rouletteChanceItemViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (viewType == AdapterMap.VIEW_TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindData(isErrorHeaderMode);

        } else if (viewType == AdapterMap.VIEW_TYPE_QB_BOX_SALE) {
            MainBoxSaleViewHolder boxSaleViewHolder = (MainBoxSaleViewHolder) holder;
            boxSaleViewHolder.bind(data.getBoxSaleItems());

        }
    }

    @Override
    public int getItemCount() {
        // The count always includes the header and footer rows, so it is at least 2 even before
        // data arrives.
        return mAdapterMap.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever rows are inserted or removed above an
        // item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type from the current row list. A position outside it throws
        // IndexOutOfBoundsException from ArrayList.
        return mAdapterMap.getViewType(position);
    }

    private View getInflatedView(int id) {
        // A null root means the inflated view gets its layout params from the RecyclerView, not
        // from the layout file's root.
        return LayoutInflater.from(mContext).inflate(id, null);
    }

    private View getInflatedView(int id, ViewGroup parent) {
        // Inflates against the parent for correct layout params without attaching, since
        // RecyclerView adds the view itself.
        return LayoutInflater.from(mContext).inflate(id, parent, false);
    }

    /**
     * The argument must be non-null, since its tweets are read at once. This only rebuilds rows,
     * so callers must follow with a notify method.
     */
    public void setData(ShoppingHomeDataList data) {
        this.data = data;
        // Resets the tweet rows to the data's own tweets, dropping any list set earlier through
        // setTweetData.
        tweetData = data.getTweetsData();
        isBestSellerUpdated = true;
        mAdapterMap.refreshIndex();
    }

    public ShoppingHomeDataList getData() {
        return this.data;
    }

    /**
     * Rebuilds the rows with the new tweets but does not notify the RecyclerView.
     */
    public void setTweetData(List<ShoppingNewsData> tweetData) {
        this.tweetData = tweetData;
        mAdapterMap.refreshIndex();
    }

    public List<ShoppingNewsData> getTweetData() {
        return tweetData;
    }

    /**
     * Rebinds the time-sale and daily-deal range recorded by the last rebuild. The 0 is only a
     * payload marker: any non-null payload makes onBindViewHolder take the time-stamp-only path.
     */
    public void updateTimeStamp() {
        notifyItemRangeChanged(mAdapterMap.timeStampStart, mAdapterMap.timeStampSize, 0);
    }

    /**
     * Restarting realigns the first tick to the next whole minute and drops any pending tick.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.start();
        }
    }

    /**
     * Cancelling clears pending ticks and disables the timer. A tick already queued then does
     * nothing.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Only resets the flags and the header index; it neither rebuilds nor notifies. The next
     * rebuild lays out both sections collapsed.
     */
    public void resetFlags() {
        if (mAdapterMap != null) {
            mAdapterMap.isMainBannerExpanded = false;
            mAdapterMap.isNewsExpanded = false;
        }
        if (bannerHeaderViewHolder != null) {
            // The random index is kept and passed to the banner header on its next bind.
            bannerHeaderIndex = bannerHeaderViewHolder.randomizeIndex();
        }
    }

    /**
     * Guards against null data; the row list is left as it was.
     */
    public void clearTopMenuData() {
        if (data != null) {
            data.clearTopMenuData();
        }
    }

    /**
     * Rebuilds, then rebinds only the banner, middle banner, category and keyword rows. Each is
     * found by its first position in the rebuilt list. It does not report inserts or removals, so
     * other rows must not have changed count.
     */
    public void notifyDataSetChangedContents() {
        mAdapterMap.refreshIndex();
        // Banners
        int midPos = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_MIDDLE_BANNER);
        int imbPos = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_BANNER_HEADER);
        notifyItemChanged(imbPos);
        notifyItemChanged(midPos);
        // Group category
        int ctPos = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_GROUP_CATEGORY);
        notifyItemChanged(ctPos);
        // All Keyword
        int kPos = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_ALL_KEYWORD);
        notifyItemChanged(kPos);
    }

    /**
     * A full rebuild followed by a full refresh, for when the API may have changed any section.
     */
    public void notifyDataSetChangedApi() {
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
    }

    /**
     * News is forced back to collapsed before the rebuild, so the full refresh shows 3 news items
     * at most.
     */
    public void notifyDataSetChangeNewsApi(boolean moveTweets) {
        mAdapterMap.isNewsExpanded = false;
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
        if (moveTweets) {
            int pos = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_TWEETS);
            // With no tweets section, the list scrolls to the top instead.
            if (pos == -1) {
                pos = 0;
            }
            scrollToPosition(pos);
        }
    }

    /**
     * Replaces only the main banner list and rebinds the banner header row. The banner count
     * changing does not insert or remove item rows here.
     */
    public void updateMainBannerContents(MainBannerDataList mainBannerDataList) {
        if (data != null) {
            data.setMainBannerDataList(mainBannerDataList);
            mAdapterMap.refreshIndex();
            notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_BANNER_HEADER));
        }
    }

    /**
     * Replaces the middle banner list and rebinds its row.
     */
    public void updateMidBannerContents(MiddleBannerDataList midBannerDataList) {
        if (data != null) {
            data.setMidBannerDataList(midBannerDataList);
            mAdapterMap.refreshIndex();
            notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_MIDDLE_BANNER));
        }
    }

    public void updateMainContents(MainIntegrationContentsData mainIntegrationContentsData) {
        if (data != null) {
            // The category row is in the map only while there are categories, so it may come or go.
            int oldCtPos = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_GROUP_CATEGORY);
            data.setMainIntegrationContents(mainIntegrationContentsData);
            mAdapterMap.refreshIndex();
            int ctPos = mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_GROUP_CATEGORY);
            // Handles the three cases in turn: the category row appears, disappears, or stays and
            // is rebound. Nothing is sent when it is absent before and after.
            if (oldCtPos == -1 && ctPos != -1) notifyItemInserted(ctPos);
            else if (oldCtPos != -1 && ctPos == -1) notifyItemRemoved(oldCtPos);
            else if (ctPos != -1) notifyItemChanged(ctPos);
            // The keyword row is rebound after every contents update.
            notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_ALL_KEYWORD));
        }
    }

    /**
     * Supplied by the subclass. The expand, fold and news refresh paths call it.
     */
    public abstract void scrollToPosition(int pos);

    /**
     * An inner, non-static class, so it reads and writes the adapter's data, tweetData, holder and
     * entry fields directly. It owns the ordered row list and the expand flags that decide its
     * shape.
     */
    private class AdapterMap {
        /**
         * Each row in indexMap carries one of these values. They must stay distinct because every
         * lookup and dispatch compares them for equality.
         */
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_TOP_MENU = 3;
        private static final int VIEW_TYPE_BEST_SELLER = 4;
        private static final int VIEW_TYPE_ALL_KEYWORD = 9;
        private static final int VIEW_TYPE_FOOTER = 11;
        private static final int VIEW_TYPE_MIDDLE_BANNER = 15;
        private static final int VIEW_TYPE_QPRIME_SHOP = 16;
        private static final int VIEW_TYPE_GROUP_BUY_TITLE = 17;
        private static final int VIEW_TYPE_TODAY_SALE_TITLE = 18;
        private static final int VIEW_TYPE_TODAY_SALE_TIME = 19;
        private static final int VIEW_TYPE_TODAY_SALE_DAILY = 20;
        private static final int VIEW_TYPE_TWEETS = 22;
        private static final int VIEW_TYPE_TWEETS_ITEM = 23;
        private static final int VIEW_TYPE_TWEETS_MORE = 24;
        private static final int VIEW_TYPE_GROUP_BUY_TOP_BRACKET = 25;
        private static final int VIEW_TYPE_GROUP_BUY_MIDDLE = 26;
        private static final int VIEW_TYPE_GROUP_BUY_MIDDLE_LAST = 27;
        private static final int VIEW_TYPE_GROUP_BUY_BOTTOM = 28;
        private static final int VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET = 29;
        private static final int VIEW_TYPE_BRAND_AVENUE = 30;
        private static final int VIEW_TYPE_BRAND_AVENUE_BANNER = 31;
        private static final int VIEW_TYPE_QOOBO_TITLE = 32;
        private static final int VIEW_TYPE_QOOBO_RECOMMEND = 33;
        private static final int VIEW_TYPE_QOOBO_BEST_TOP = 34;
        private static final int VIEW_TYPE_QOOBO_BEST_MIDDLE = 35;
        private static final int VIEW_TYPE_QOOBO_BEST_MIDDLE_UNLINE = 36;
        private static final int VIEW_TYPE_QOOBO_BEST_BOTTOM = 37;
        private static final int VIEW_TYPE_GROUP_CATEGORY = 38;
        private static final int VIEW_TYPE_ROULETTE_CHANCE = 39;
        private static final int VIEW_TYPE_EXPRESS_MALL_TITLE = 40;
        private static final int VIEW_TYPE_EXPRESS_MALL_ITEM = 41;
        private static final int VIEW_TYPE_GIFT_SHOP_TITLE = 42;
        private static final int VIEW_TYPE_GIFT_SHOP_ITEM = 43;
        private static final int VIEW_TYPE_STYLE_TODAY = 44;
        private static final int VIEW_TYPE_OMNI_SHOPPING_TITLE = 45;
        private static final int VIEW_TYPE_OMNI_SHOPPING_ITEM = 46;
        private static final int VIEW_TYPE_QB_BOX_SALE = 47;
        private static final int VIEW_TYPE_BANNER_HEADER = 200;
        private static final int VIEW_TYPE_BANNER_ITEM = 201;
        private static final int VIEW_TYPE_BANNER_FOOTER = 202;
        private static final int VIEW_TYPE_DIVIDER_BOTTOM_BANNER = 203;
        private static final int VIEW_TYPE_NEWS_HEADER = 210;
        private static final int VIEW_TYPE_NEWS_ITEM = 211;
        private static final int VIEW_TYPE_NEWS_FOOTER = 212;

        /**
         * Replaced by a new list on every refreshIndex. Positions and entries taken from an older
         * list are stale afterwards.
         */
        private ArrayList<RecyclerItems> indexMap;
        /**
         * Together these mark the first time-sale row and the number of time-sale and daily-deal
         * rows after it, for updateTimeStamp.
         */
        private int timeStampStart = 0;
        private int timeStampSize = 0;
        /**
         * Both flags start collapsed. The toggles in onCreateViewHolder flip them, and
         * notifyDataSetChangeNewsApi and resetFlags clear them.
         */
        private boolean isMainBannerExpanded = false;
        private boolean isNewsExpanded = false;

        public AdapterMap() {

            // At construction the adapter's data is still null, so this builds just the header and
            // footer rows.
            refreshIndex();
        }

        /**
         * Rebuilds every row from the current data in a fixed order. The header comes first and
         * the footer last, and each section is added only when its data is present and passes its
         * size or nation check. The order here is the order on screen.
         */
        private void refreshIndex() {
            // The adapter's entry fields are reassigned below as each section is rebuilt, so they
            // always point into this new list.
            indexMap = new ArrayList<>();
            indexMap.add(RecyclerItems.create(VIEW_TYPE_HEADER));
            if (data != null) {
                // Banner
                if (data.getBannerDataItems() != null && data.getBannerDataItems().size() > 0) {
                    bannerHeaderRi = RecyclerItems.create(VIEW_TYPE_BANNER_HEADER, data.getBannerDataItems());
                    indexMap.add(bannerHeaderRi);

                    // Extra banner rows need the header holder, which knows the banner currently
                    // on show, so nothing is expanded before that holder exists.
                    if (isMainBannerExpanded && bannerHeaderViewHolder != null) {
                        // Every banner except the one on show gets its own row. The footer is
                        // added only when there is more than one banner. If the holder reports no
                        // current item, only the footer is added.
                        BannerDataItem exceptedBannerDataItem = bannerHeaderViewHolder.getCurrentItem();
                        if (data.getBannerDataItems().size() > 1) {
                            for (BannerDataItem bannerDataItem : data.getBannerDataItems()) {
                                if (exceptedBannerDataItem != null && exceptedBannerDataItem != bannerDataItem)
                                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_ITEM, bannerDataItem));
                            }
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_FOOTER));
                        }
                    }
                    // The divider closes the banner block whether it is expanded or not.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_DIVIDER_BOTTOM_BANNER));
                }
                // The top menu is omitted only when its list is present but empty; a null list
                // still adds the row.
                if (data.getTopMenuList(mContext) == null || data.getTopMenuList(mContext).size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TOP_MENU));
                }

                DefaultDataManager dataManager = DefaultDataManager.getInstance(mContext);
                if (dataManager.isTestModeEnabled()) {
                    if (data.getMidBannerDataListWithoutConditions() != null && data.getMidBannerDataListWithoutConditions().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_MIDDLE_BANNER));
                    }
                }
                else {
                    if (data.getMidBannerDataList() != null && data.getMidBannerDataList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_MIDDLE_BANNER));
                    }
                }

                // Read once and used for the brand avenue, express mall, omni shopping and gift
                // shop checks below.
                ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);

                // showTitle makes sure at most one today-sale title is added, ahead of whichever
                // of roulette, time-sale or daily-deal rows come first.
                boolean showTitle = false;
                if (data.getRouletteChanceItem() != null) {
                    showTitle = true;
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, MainDealTitleViewHolder.TODAYS_SALE));
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_ROULETTE_CHANCE, data.getRouletteChanceItem()));
                }

                // Latest Promotion (Todays deal)
                if (data.getTimeSaleItems() != null && data.getTimeSaleItems().size() > 0) {
                    if (!showTitle) {
                        showTitle = true;
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, MainDealTitleViewHolder.TODAYS_SALE));
                    }
                    // The time stamp range starts at the first time-sale row. The size check uses
                    // getTimeSaleItems, while the rows come from getTimeSaleFourItems.
                    timeStampStart = indexMap.size();
                    for (SytadorSearchAPIResult timeSaleItem : data.getTimeSaleFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TIME, timeSaleItem));
                    }
                    timeStampSize = indexMap.size() - timeStampStart;
                }

                if (data.getDailyDealItems() != null && data.getDailyDealItems().size() > 0) {
                    if (!showTitle) {
                        showTitle = true;
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, MainDealTitleViewHolder.TODAYS_SALE));
                    }

                    for (MobileAppDealItem dailyDealItem : data.getDailyDealFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_DAILY, dailyDealItem));
                    }
                    // The range size is recounted from timeStampStart so it covers the daily rows
                    // too. For example, with timeStampStart 6, 4 time-sale rows and 2 daily rows,
                    // the size becomes 6, covering positions 6 to 11.
                    timeStampSize = indexMap.size() - timeStampStart;
                }

                // The news section is added whenever the list is non-null, even if it is empty. In
                // that case only the header and footer appear.
                if (data.getNewsData() != null) {
                    List<ShoppingNewsData> tweets = data.getNewsData();
                    newsHeaderRi = RecyclerItems.create(VIEW_TYPE_NEWS_HEADER, tweets);
                    indexMap.add(newsHeaderRi);
                    int tweet_data_size = tweets.size();
                    // The collapsed view always shows the first three items at most.
                    if (tweet_data_size > 3) {
                        tweet_data_size = 3;
                    }
                    for (int idx = 0; idx < tweet_data_size; idx++) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_NEWS_ITEM, tweets.get(idx)));
                        // getItemCount reads the size of the list being built, so this is one past
                        // the item just added. For example, with the header at 7 and items at 8, 9
                        // and 10, it ends at 11 and item 10 is marked last.
                        newsLastIndex = getItemCount();
                    }
                    if (isNewsExpanded) {
                        tweet_data_size = tweets.size();
                        if (tweet_data_size > 6) {
                            tweet_data_size = 6;
                        }
                        // Expanded mode adds items 4 to 6 when they exist. Adding any of them sets
                        // newsLastIndex to -1 so no item is marked last.
                        for (int idx = 3; idx < tweet_data_size; idx++) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_NEWS_ITEM, tweets.get(idx)));
                            newsLastIndex = -1;
                        }
                    }
                    newsFooterRi = RecyclerItems.create(VIEW_TYPE_NEWS_FOOTER);
                    indexMap.add(newsFooterRi);
                }


                // The best-seller and category rows are single rows that bind their lists directly
                // from data.
                if (data.getBestSellerItems() != null && data.getBestSellerItems().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BEST_SELLER));
                }

                if (data.getCategoryList() != null && data.getCategoryList().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_CATEGORY));
                }

                // ====================== Group buy ============================
                if (data.getGroupBuyItems() != null) {

                    MobileAppDealItems plusItemDatas = data.getGroupBuyItems().getPlusItemList();
                    MobileAppDealItems mainGroupBuyBottomList = data.getGroupBuyItems().getMainGroupBuyBottomList();

                    // The group-buy block needs at least one plus item or one bottom item. It is
                    // framed by the title and the top and bottom bracket rows.
                    if (plusItemDatas != null && plusItemDatas.size() > 0 || mainGroupBuyBottomList != null && mainGroupBuyBottomList.size() > 0) {

                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_TITLE));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_TOP_BRACKET));

                        // At most three plus items are shown. Without a bottom list, the last
                        // shown item becomes a MIDDLE_LAST row. With 1 item: one LAST row. With 2:
                        // MIDDLE then LAST. With 5: MIDDLE, MIDDLE, LAST. With a bottom list, up
                        // to three MIDDLE rows follow and the loop stops at index 3.
                        int index = 0;
                        if (plusItemDatas != null && plusItemDatas.size() > 0) {
                            for (MobileAppDealItem plusItem : plusItemDatas) {

                                if (mainGroupBuyBottomList == null || mainGroupBuyBottomList.size() == 0) {
                                    if (index == 2 || index == plusItemDatas.size() - 1) {
                                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_MIDDLE_LAST, plusItem));
                                        break;
                                    }
                                }

                                if(index < 3)
                                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_MIDDLE, plusItem));
                                else break;

                                index++;
                            }
                        }
                        if (mainGroupBuyBottomList != null && mainGroupBuyBottomList.size() > 0) {
                            // The whole bottom list is one row, bound as a list.
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_BOTTOM, mainGroupBuyBottomList));
                        }

                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET));
                    }
                }

                // The two brand avenue rows appear only for the SG and US nation types and only
                // with non-empty lists.
                if ((serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.US) &&
                        data.getBrandAvenueInfoList() != null && data.getBrandAvenueInfoList().size() > 0)
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BRAND_AVENUE));

                if ((serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.US) &&
                        data.getBrandAvenueBannerList() != null && data.getBrandAvenueBannerList().size() > 0)
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BRAND_AVENUE_BANNER));

                // Express mall rows, one title plus one row per item, appear only for the SG
                // nation type.
                if (serviceNationType == ServiceNationType.SG  &&  data.getExpressMallItemsList() != null && data.getExpressMallItemsList().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_EXPRESS_MALL_TITLE, 3));
                    for (SytadorSearchAPIResult expressItem : data.getExpressMallItemsList()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_EXPRESS_MALL_ITEM, expressItem));
                    }
                }

                // This check calls the static containsTargetNation, not the serviceNationType read
                // above. Style Today also needs at least 4 entries.
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG,ServiceNationType.US)) {
                    if (data.getStyleTodayList() != null && data.getStyleTodayList().size() >= 4) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_STYLE_TODAY));
                    }
                }

                if (serviceNationType == ServiceNationType.SG) {

                    if (data.getOmniShoppingItemsList() != null && data.getOmniShoppingItemsList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_OMNI_SHOPPING_TITLE, 5));
                        for (SytadorSearchAPIResult item : data.getOmniShoppingItemsList()) {
                            // Each omni item's link URL is rewritten on every rebuild. It is built
                            // from the site URL, a fixed path and the item's number.
                            item.setLinkUrl(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx#g_" + item.getGdNo());
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_OMNI_SHOPPING_ITEM, item));
                        }
                    }

                    if (data.getGiftShopItemsList() != null && data.getGiftShopItemsList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GIFT_SHOP_TITLE, 4));
                        for (SytadorSearchAPIResult giftShopItem : data.getGiftShopItemsList()) {
                            // Gift shop items get their link URL rewritten the same way, with
                            // their own path.
                            giftShopItem.setLinkUrl(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/deal/giftshop.aspx#g_" + giftShopItem.getGdNo());
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_GIFT_SHOP_ITEM, giftShopItem));
                        }
                    }
                }


                if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                  // The prime shop row carries the whole item list and is bound from that stored
                  // item.
                  if( data.getQprimeShopItemSize() > 0) indexMap.add(RecyclerItems.create(VIEW_TYPE_QPRIME_SHOP, data.getQprimeShopItemList()));
                }

                // Tweet rows come from the adapter's tweetData field: one section title and then
                // one row per tweet.
                if (tweetData != null && tweetData.size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS));
                    for (ShoppingNewsData tweet : tweetData) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_ITEM, tweet));
                    }
                }

                // The "more" row depends only on the data flag, not on whether any tweet rows were
                // added.
                if (data.isTweetsMoreData) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_MORE));
                }

                // At least three best-seller entries are required because the rows below always
                // read indexes 0, 1 and 2.
                if (data.getQooboRecommendResult() != null &&
                        data.getQooboRecommendResult().getBestList() != null &&
                        data.getQooboRecommendResult().getBestList().size() >= 3) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_TITLE));
                    // With a personal recommendation, its row comes first and the first
                    // best-seller uses the unlined middle style. Without one, the first
                    // best-seller uses the top style.
                    if (data.getQooboRecommendResult().getPersonalRecommend() != null &&
                            data.getQooboRecommendResult().getPersonalRecommend().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_RECOMMEND));

                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_MIDDLE_UNLINE,
                                data.getQooboRecommendResult().getBestList().get(0)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_MIDDLE,
                                data.getQooboRecommendResult().getBestList().get(1)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_BOTTOM,
                                data.getQooboRecommendResult().getBestList().get(2)));
                    } else {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_TOP,
                                data.getQooboRecommendResult().getBestList().get(0)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_MIDDLE,
                                data.getQooboRecommendResult().getBestList().get(1)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_BOTTOM,
                                data.getQooboRecommendResult().getBestList().get(2)));
                    }
                }

                if (data.hasBoxSaleData()) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QB_BOX_SALE));
                }

                // The keyword row is omitted for the M18 nation type.
                if (serviceNationType != ServiceNationType.M18) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_ALL_KEYWORD));
                }
            }
            // The footer is always the last row, whether or not data is present.
            indexMap.add(RecyclerItems.create(VIEW_TYPE_FOOTER));
        }

        public int getViewType(int position) {
            return indexMap.get(position).getItemViewType();
        }

        /**
         * Returns the first row of the given type, or -1 when there is none. Callers pass the
         * result straight to notify methods.
         */
        public int getPosition(int viewType) {
            int pos = -1;
            for (int i = 0; i < indexMap.size(); i++) {
                if (viewType == indexMap.get(i).getItemViewType()) {
                    pos = i;
                    break;
                }
            }
            return pos;
        }

        /**
         * Finds the entry by indexOf in the current list. An entry from a list replaced since then
         * may not be found.
         */
        public int getPosition(RecyclerItems recyclerItems) {
            return indexMap.indexOf(recyclerItems);
        }

        public int getCount() {
            return indexMap.size();
        }

        public RecyclerItems get(int index) {
            return indexMap.get(index);
        }

        /**
         * The "more" row's position is read before the rebuild. The notification then treats that
         * slot as holding the first of listSize new rows and inserts the rest after it. For
         * example, listSize 5 at position 40 rebinds 40 and inserts 41 to 44. data must be
         * non-null here.
         */
        public void loadMoreTweets() {
            int listSize = data.loadMoreTweetsData();
            int pos = getPosition(VIEW_TYPE_TWEETS_MORE);
            refreshIndex();
            notifyItemChanged(pos);
            if (listSize > 1) {
                notifyItemRangeInserted(pos + 1, listSize - 1);
            }
        }
    }

    /**
     * A Handler created with the no-argument constructor, so its messages run on the Looper of the
     * thread that builds the adapter. It holds a strong reference to the adapter.
     */
    private static class CountTimer extends Handler {
        private final static int MSG = 1;
        /**
         * One minute in milliseconds, used both for aligning the first tick and as the repeat
         * interval.
         */
        private int delay = 1000 * 60;
        /**
         * Checked in handleMessage, so a message already in the queue after cancel does nothing.
         */
        private boolean enable = false;

        private HomeRecyclerAdapter adapter;

        public CountTimer(HomeRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean getEnable() {
            return this.enable;
        }

        public void cancel() {
            setEnable(false);
            // Pending ticks are removed so no further refresh is scheduled.
            removeMessages(MSG);
        }

        public void start() {
            // Dropping any queued tick first keeps a single chain of ticks when start is called
            // repeatedly.
            removeMessages(MSG);
            setEnable(true);

            long nowTime = System.currentTimeMillis();
            // Rounds the current time up to the next whole minute. For example, with the time at
            // 125000 ms, 125000 / 60000 = 2, plus 1 gives 3, so the next tick is at 180000 and the
            // wait is 55000 ms.
            long nextTime = (nowTime / delay + 1) * delay;
            long diffTime = nextTime - nowTime;

            sendEmptyMessageDelayed(MSG, diffTime);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops the chain once the timer is disabled.
            if (!enable) return;

            if (adapter != null) {
                adapter.updateTimeStamp();
            }
            // After the aligned first tick, later ticks are spaced a full minute apart from when
            // each one runs.
            sendEmptyMessageDelayed(MSG, delay);
        }
    }


}
