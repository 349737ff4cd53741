/*
 * Builds the ordered rows of a keyword search results screen and binds each row from the data held
 * in a SearchResultTotalData. refreshIndexMap does the main work: it clears the row-type list and
 * rebuilds it from the current SearchInfo, the data helper, the nation type, the location
 * permission and several UI flags, picking either a no-result layout or a goods layout. Public
 * setters store new data or flags. The ones that change the layout call refreshIndexMap and then a
 * RecyclerView notify call, sized from positions recorded during the rebuild. Binding turns a
 * position back into a data index by subtracting the first position of that row type. Each bind
 * may also fire a one-time Qoobo request at a precomputed position. Subclasses supply scrolling
 * and the Qoobo data request.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QooBoRecommendsItems;
import net.sytador.common.jsonentity.SearchBestSellerItems;
import net.sytador.common.jsonentity.SearchItemsResult;
import net.sytador.common.jsonentity.SearchOtherInfoResult;
import net.sytador.common.jsonentity.SearchResultTotalData;
import net.sytador.common.jsonentity.TweetPlusInfo;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder;
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder;
import net.sytador.common.shopping.search.keyword.holder.CategoryHolder;
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopBannerViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopGoodsViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopInfoViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GlobalTabHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder;
import net.sytador.common.shopping.search.keyword.holder.ListTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder;
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.QplayHolder;
import net.sytador.common.shopping.search.keyword.holder.SearchMoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.TitleHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.DefaultViewHolder;
import net.sytador.common.shopping.search.searchholders.HtmlViewHolder;
import net.sytador.common.shopping.search.searchholders.NearbyShopViewHolder;
import net.sytador.common.shopping.search.searchholders.PartialMatchOptionViewHolder;
import net.sytador.common.shopping.search.searchholders.QooBoViewHolder;
import net.sytador.common.shopping.search.searchholders.QuubeItemsViewHolder;
import net.sytador.common.shopping.search.searchholders.RelatedImageViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchAdPlusShopViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchDividerViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchKeywordViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchMoreViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchTimeSaleViewHolder;
import net.sytador.common.shopping.search.searchholders.ShippingFilterViewHolder;
import net.sytador.common.shopping.search.searchholders.TweetPlusHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.TweetPlusMoreViewHolder;
import net.sytador.common.shopping.search.searchholders.TweetPlusQuubeViewHolder;
import net.sytador.common.shopping.search.searchholders.TweetPlusViewHolder;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.ShipToToolTipView;

public abstract class SearchKeywordAdapter extends VariousViewRecyclerViewAdapter {

    /**
     * Row view-type ids. onCreateViewHolder and onBindViewHolder compare getItemViewType results
     * against them, so every id given to addViewType must be distinct from the others.
     */
    public static final int PLUS_ITEM_TITLE = 7;
    public static final int PLUS_ITEM = 8;                 //list 타입 광고+ 상품
    public static final int TWEET_PLUS_HEADER = 3;
    public static final int TWEET_PLUS_MORE = 5;
    public static final int TWEET_PLUS_ITEM = 4;

    public static final int NO_RESULT = 2;
    public static final int RELATED_SEARCH_VIEW_COUNT = 10;
    public static final int NATION_TAB = 12;
    public static final int CATEGORY_SUB = 13;
    public static final int PRICE_BAR = 14;
    public static final int ITEMS_NO_RESULT = 15;
    public static final int ITEMS = 16;                    //list 타입 상품
    public static final int ITEMS_GALLERY = 17;            //gallery 타입 상품
    public static final int ITEMS_CARD = 18;               //card 타입 상품
    public static final int ITEMS_MORE = 19;
    public static final int HISTORY_TAG = 20;
    public static final int EMPTY = 21;
    public static final int BEST_SELLER_HEADER = 22;
    public static final int BEST_SELLER_ITEM = 23;
    public static final int FILTER = 24;
    public static final int PLUS_ITEM_GALLERY = 25;        //gallery 타입 광고+ 상품
    public static final int PLUS_ITEM_CARD = 26;           //card 타입 광고+ 상품
    public static final int IMAGE_FOR_KEYWORD = 27;
    public static final int EMPTY_HEADER = 28;
    public static final int EMPTY_FOOTER = 29;

    public static final int FEATURED_SHOP_INFO = 30;
    public static final int FEATURED_SHOP_GOODS = 31;
    public static final int FEATURED_SHOP_BANNER = 32;
    public static final int SHIPTO_NO_RESULT = 33;
    public static final int SHIPPING_FILTER = 35;
    public static final int HTML_VIEW = 37;

    public static final int RELATED_SEARCH_TITLE = 38;
    public static final int RELATED_SEARCH_KEYWORD = 39;
    public static final int RELATED_SEARCH_MORE = 40;

    public static final int AD_PLUS_SHOPS_TITLE = 41;
    public static final int AD_PLUS_SHOPS_VIEW = 42;

    public static final int RECOMMENDS_BY_QOOBO = 43;
    public static final int NEARBY_SHOPS = 44;
    public static final int QUUBE_SEARCH_RESULT = 45;
    public static final int TWEET_PLUS_QUUBE = 48;
    public static final int PARTIAL_MATCH_OPTION = 46;
    public static final int TIME_SALE = 47;

    public static final int DIVIDER = 100;
    public static final int DIVIDER_HALF = 101;

    /**
     * Passed to most item holders so that taps on products, tabs and images reach the screen.
     */
    private SearchListener mListener;

    /**
     * Must be set through changeItems before anything triggers refreshIndexMap, because the
     * rebuild reads it without a null check.
     */
    private SearchInfo mCurrentSearch;  //searchKeyword 요청에 사용할 데이터들
    /**
     * Decides which goods and plus-item row types are used. setNextViewType cycles it.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList; //one, two, qplay
    /**
     * The ship-to value the screen started with. It is passed to isFilterApplied so that the
     * starting ship-to does not count as a filter.
     */
    private String initiallyShipTo;
    private ShipToToolTipView.ViewListener viewListener;

    /**
     * The single data source for every section. Setters replace its parts, and the next
     * refreshIndexMap decides which sections show.
     */
    private SearchResultTotalData mDataHelper;
    /**
     * Overwritten from AppLocationManager on each rebuild, and set directly by the two nearby-shop
     * permission methods. The NEARBY_SHOPS holder is bound with whichever value is current.
     */
    private AppLocationManager.PermissionState locationPermissionState;
    private Context mContext;

    private boolean mIsResearch;

    /**
     * First position of the goods rows, recorded in the goods branch only; getItemStartPosition
     * returns it for SG, US and QB.
     */
    private int startItemPosition = 0;
    /**
     * Position just after the last goods row, before the more-items row.
     */
    private int endItemPosition = 0;

    /**
     * Position right after the last related-keyword row, which is where the more row or the spacer
     * sits. The related-search more button uses it to size its insert notification.
     */
    private int relatedSearchLastIndex = 0;

    /**
     * CategoryHolder, FilterViewHolder, SearchMoreButtonHolder and NearbyShopViewHolder are cached
     * when created, so later calls can update them in place without a rebind. Each newly created
     * holder of these types replaces the cached one.
     */
    private CategoryHolder mCategoryHolder;
    private FilterViewHolder mFilterViewHolder;
    /**
     * Passed to the category holder on every bind and whenever setCategoryFilterViewPosition runs.
     */
    private int categoryViewPosition = 0;

    /**
     * When true, getItemCount reports 0, so the list shows no rows.
     */
    private boolean showErrorView = false;
    private boolean showCategoryFilter = false;

    /**
     * Position right after the last tweet-plus item row, recorded during the rebuild. The
     * tweet-plus more button uses it to size its notifications.
     */
    private int tweetPlusLastIndex = 0;
    private SearchMoreButtonHolder mMoreViewHolder;
    /**
     * Position whose bind fires the Qoobo request. It starts at -1, which no bound position
     * equals, so nothing fires before the first rebuild sets a real index.
     */
    private int mQooboApiRequestIndex = -1;
    private boolean isTweetPlusExpanded = false;
    /**
     * Makes the Qoobo request happen at most once until resetQooboFlag clears it.
     */
    private boolean mQooboApiRequested = false;
    private NearbyShopViewHolder mNearbyShopViewHolder;
    /**
     * With GPS permission granted and GPS on, nearby shops appear only after this is set true
     * through updatedLocationInfo.
     */
    private boolean isUpdatedLocationInfo = false;
    /**
     * Stays true for the first changeItems call only. While true, the featured shop, plus-item and
     * plus-shop sections show even when a filter is applied.
     */
    private boolean isFirstAPICall = true;  //첫 api 호출 여부

    /**
     * The adapter installs its own span lookup on the given grid manager, so the manager must not
     * be shared with another adapter that needs different spans. A new, empty data helper is
     * created here; rows exist only after changeItems runs.
     */
    public SearchKeywordAdapter(Context context, GridLayoutManager gridLayoutManager, SearchListener listener) {
        super();
        mContext = context;
        mListener = listener;
        mIsResearch = false;
        mDataHelper = new SearchResultTotalData();

        // Gallery goods, gallery plus items and best-seller items take one span each, so two of
        // them can share a grid row when the grid has two spans. Every other row returns 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                if (viewType == ITEMS_GALLERY || viewType == PLUS_ITEM_GALLERY || viewType == BEST_SELLER_ITEM)
                    return 1;
                else {
                    return 2;
                }
            }
        });
    }

    /**
     * Cycles the list type one, two, qPlay, then back to one. Any value other than oneList or
     * twoList falls to oneList.
     */
    public void setNextViewType() {
        if (mCurrentListType == Searches.ListType.oneList)
            mCurrentListType = Searches.ListType.twoList;
        else if (mCurrentListType == Searches.ListType.twoList)
            mCurrentListType = Searches.ListType.qPlayList;
        else
            mCurrentListType = Searches.ListType.oneList;
    }

    /**
     * Rebuilds the whole row-type list from scratch, so every call must be followed by a notify
     * call that matches the change. Positions stored in fields come from getItemCount at the
     * moment each section is added, so they stay correct only within the build that wrote them.
     * Returns early, with no rows changed, if the data helper is null.
     */
    private void refreshIndexMap() {
        if (mDataHelper == null) return;

        clearViewTypeList();

        boolean isFilterApplied;
        // A changed category counts as a filter. This flag controls whether the ad sections, the
        // QB tweet quube row and the time-sale block are shown.
        if (mCurrentSearch.isFilterApplied(1, initiallyShipTo) || mCurrentSearch.isCategoryChanged()) {
            isFilterApplied = true;
        } else {
            isFilterApplied = false;
        }

        boolean isFilterAppliedWithoutShipTo;
        // For SG, US and QB, ship-to and origin are both ignored when deciding whether to show the
        // history tag row. For other nations, only origin is ignored.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US,
                ServiceNationType.QB)) {
            if (mCurrentSearch.isFilterAppliedWithoutShipToAndOrigin(1) || mCurrentSearch.isCategoryChanged()) {
                isFilterAppliedWithoutShipTo = true;
            } else {
                isFilterAppliedWithoutShipTo = false;
            }
        } else {
            if (mCurrentSearch.isFilterAppliedWithoutOrigin(1) || mCurrentSearch.isCategoryChanged()) {
                isFilterAppliedWithoutShipTo = true;
            } else {
                isFilterAppliedWithoutShipTo = false;
            }
        }

        int splitItemPosition;
        // The 44dp header spacer is always the first row in both layouts.
        addViewType(EMPTY_HEADER);

        // No-result layout: filters, then a no-result message, then suggestion sections that may
        // stand in for products.
        if (!mDataHelper.hasGoodsList()) {
            addViewType(FILTER);
            if (mDataHelper.hasCategorySearchResult() && showCategoryFilter)
                addViewType(CATEGORY_SUB);

            if (mDataHelper.hasPriceRangeInfo())
                addViewType(PRICE_BAR);

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US,
                    ServiceNationType.QB)) {
                addViewType(SHIPPING_FILTER);
            }

            if (isFilterAppliedWithoutShipTo)
                addViewType(HISTORY_TAG);

            // A no-result caused only by a ship-to change gets its own message. Otherwise the
            // partial-search state picks between the keyword no-result view and the plain items
            // no-result view.
            if (mCurrentSearch.isOnlyShipToChanged(mContext, 1)) {
                addViewType(DIVIDER_HALF);
                addViewType(SHIPTO_NO_RESULT);
            } else {

                if (!mCurrentSearch.isPartialSearch(mContext)) {
                    addViewType(DIVIDER_HALF);
                    addViewType(NO_RESULT);
                } else {
                    addViewType(DIVIDER_HALF);
                    addViewType(ITEMS_NO_RESULT);
                }

            }

            // The count right after the no-result rows. With no goods, this becomes the position
            // that triggers the Qoobo request, so binding the first row below the message starts
            // that request.
            splitItemPosition = getItemCount();

            if (mDataHelper.hasQooboItems()) {
                addViewType(DIVIDER);
                addViewType(RECOMMENDS_BY_QOOBO);
            }

            // In any state other than GRANTED_GPS_ON, the nearby-shops section is added
            // unconditionally, and the holder is bound with that state. When GPS is granted and
            // on, the section waits for shop data and for updatedLocationInfo(true).
            locationPermissionState = AppLocationManager.getLocationPermissionState(mContext);
            if (locationPermissionState == AppLocationManager.PermissionState.GRANTED_GPS_ON) {
                if (mDataHelper.hasNearbyShopList() && isUpdatedLocationInfo) {
                    addViewType(DIVIDER);
                    addViewType(NEARBY_SHOPS);
                }
            } else {
                addViewType(DIVIDER);
                addViewType(NEARBY_SHOPS);
            }

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && mDataHelper.hasImageForKeywordList()) {
                addViewType(DIVIDER);
                addViewType(IMAGE_FOR_KEYWORD);
            }

            if (mDataHelper.hasQuubeItems()) {
                addViewType(DIVIDER);
                addViewType(QUUBE_SEARCH_RESULT);
            }

            // Related keywords show ten per page. For example, 25 keywords at page 1 show 10 rows
            // plus a more row, and page 2 shows 20 plus a more row. At page 3 the limit of 30 is
            // at least 25, so all 25 show, followed by a spacer row.
            if (mDataHelper.hasRelativeKeyword()) {
                addViewType(DIVIDER);
                addViewType(RELATED_SEARCH_TITLE);

                int relatedTotalCount = mDataHelper.getRelatedKeywordList().size();
                int relatedCount = mDataHelper.getRelatedSearchPageNo() * 10;
                if (relatedTotalCount > relatedCount) {
                    addViewType(RELATED_SEARCH_KEYWORD, relatedCount);
                    // Set to the position just after the last keyword row. The more button's
                    // onMore uses it to size its insert notification.
                    relatedSearchLastIndex = getItemCount();
                    addViewType(RELATED_SEARCH_MORE);
                } else {
                    addViewType(RELATED_SEARCH_KEYWORD, relatedTotalCount);
                    relatedSearchLastIndex = getItemCount();
                    addViewType(EMPTY);
                }
            }

            // Checked separately from the permission state above, using the fine-location
            // permission and the GPS setting directly.
            boolean isAllow = PermissionUtils.permissionCheck(mContext, "android.permission.ACCESS_FINE_LOCATION");
            boolean isEnableGps = AppLocationManager.isEnabledGPSSetting(mContext);

            // Best sellers are a fallback: they appear only when none of the Qoobo, nearby-shop,
            // keyword-image or related-keyword suggestions are available.
            if (!mDataHelper.hasQooboItems() && !(isAllow && isEnableGps && mDataHelper.hasNearbyShopList()) && !mDataHelper.hasImageForKeywordList() && !mDataHelper.hasRelativeKeyword()) {
                if (mDataHelper.hasBestSeller()) {
                    // A half divider goes before the best-seller header only when location
                    // permission is missing or GPS is off.
                    if (!isAllow || !isEnableGps) {
                        addViewType(DIVIDER_HALF);
                    }
                    addViewType(BEST_SELLER_HEADER);
                    addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                }
            }

        } else {

            mIsResearch = true;

            // QB shows tweet-plus as a single quube row at the very top, and only without a
            // filter. Other nations show tweet-plus lower down, as separate rows.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)
                    && !isFilterApplied && mDataHelper.hasTweetPlusItems()) {
                addViewType(TWEET_PLUS_QUUBE);
                addViewType(DIVIDER);
            }

            // Featured shop, ad plus items and ad plus shops appear on the first search of the
            // screen, or on a later search without a filter.
            if (isFirstAPICall || !isFilterApplied) {
                if (mDataHelper.hasFeaturedShopInfo()) {
                    // HTML featured content replaces the info, goods and banner rows. Either form
                    // is followed by a divider.
                    if (mDataHelper.isHTML()) {
                        addViewType(HTML_VIEW);
                    } else {
                        addViewType(FEATURED_SHOP_INFO);
                        if (mDataHelper.hasFeaturedShopGoods())
                            addViewType(FEATURED_SHOP_GOODS);
                        if (mDataHelper.hasFeaturedBanner())
                            addViewType(FEATURED_SHOP_BANNER);
                    }
                    addViewType(DIVIDER);
                }

                if (mDataHelper.hasPlusItemsList()) {
                    addViewType(PLUS_ITEM_TITLE);
                    // One plus-item row per ad item, in the row type that matches the current list
                    // type.
                    addViewType(getCurrentPlusItemType(), mDataHelper.getSearchOtherInfoData().getSearchKeywordPlusItems().size());
                    addViewType(DIVIDER);
                }

                if (mDataHelper.hasPlusShopsList()) {
                    addViewType(AD_PLUS_SHOPS_TITLE);
                    addViewType(AD_PLUS_SHOPS_VIEW);
                    addViewType(DIVIDER);
                }
            }

            if (mCurrentSearch.isPartialMatchOnOff()) {
                addViewType(PARTIAL_MATCH_OPTION);
            }
            // The filter row is added before CATEGORY_SUB in both layouts.
            // setCategoryFilterVisible relies on this when it notifies position FILTER+1.
            addViewType(FILTER);
            if (mDataHelper.hasCategorySearchResult() && showCategoryFilter)
                addViewType(CATEGORY_SUB);

            if (mDataHelper.hasPriceRangeInfo())
                addViewType(PRICE_BAR);

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US,
                    ServiceNationType.QB)) {
                addViewType(SHIPPING_FILTER);
            }

            if (isFilterAppliedWithoutShipTo)
                addViewType(HISTORY_TAG);

            // Only nations outside SG, US and QB get the ship-from nation tab.
            // getItemStartPosition returns that tab's position for them.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US,
                    ServiceNationType.QB)) {
                addViewType(DIVIDER_HALF);
                addViewType(NATION_TAB);
            } else {
                addViewType(DIVIDER_HALF);
            }

            startItemPosition = getItemCount();
            // Goods are added in two runs: the first 30, then the rest. This lets the time-sale
            // block sit between the two runs.
            addViewType(getCurrentGoodsItemType(), mDataHelper.getLess30GoodsListSize());


            if (mDataHelper.hasMore30GoodsListSize()) {
                // The time-sale block appears only in the one-column list type, without a filter,
                // under the rank_point sort, and only when there are more than 30 goods. Because
                // it appears only in that list type, only ITEMS binding needs to skip its three
                // rows.
                if (mCurrentListType != Searches.ListType.twoList &&
                        mCurrentListType != Searches.ListType.qPlayList &&
                        !isFilterApplied &&
                        "rank_point".equalsIgnoreCase(mCurrentSearch.getSortType()) &&
                        mDataHelper.hasTimeSaleItems()) {
                    addViewType(DIVIDER);
                    addViewType(TIME_SALE);
                    addViewType(DIVIDER);
                }
                addViewType(getCurrentGoodsItemType(), mDataHelper.getMore30GoodsListSize());
            }

            endItemPosition = getItemCount();

            // In the goods layout the Qoobo trigger comes from the goods rows at the end of the
            // build, so the no-result split position is not used.
            splitItemPosition = -1;

            // The more-items row is present while the helper reports that not all goods have been
            // loaded. isLastItem checks whether that row exists.
            if (!mDataHelper.isGoodsItemsFull())
                addViewType(ITEMS_MORE);

            if (mDataHelper.hasQooboItems()) {
                addViewType(DIVIDER);
                addViewType(RECOMMENDS_BY_QOOBO);
            }

            locationPermissionState = AppLocationManager.getLocationPermissionState(mContext);
            if (locationPermissionState == AppLocationManager.PermissionState.GRANTED_GPS_ON) {
                if (mDataHelper.hasNearbyShopList() && isUpdatedLocationInfo) {
                    addViewType(DIVIDER);
                    addViewType(NEARBY_SHOPS);
                }
            } else {
                addViewType(DIVIDER);
                addViewType(NEARBY_SHOPS);
            }

            //quube는 tweetplus를 별도로 사용
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB) && mDataHelper.hasTweetPlusItems()) {
                addViewType(DIVIDER);
                addViewType(TWEET_PLUS_HEADER);

                // Three tweet-plus items show at first. Expanded, up to 10 more show, so there are
                // at most 13 in total. For example, 5 items give 3 rows plus a more row, then 3+2
                // rows once expanded. 20 items give 3 rows, then 3+10 once expanded. With 3 or
                // fewer items, the extra count is zero or negative, so the extra loop adds
                // nothing.
                int tweetPlusCount = mDataHelper.getTweetPlusItems().size();
                int tweetPlusMinSize = tweetPlusCount > 3 ? 3 : tweetPlusCount;
                for (int i = 0; i < tweetPlusMinSize; i++) {
                    addViewType(TWEET_PLUS_ITEM);
                    tweetPlusLastIndex = getItemCount();
                }

                if (isTweetPlusExpanded) {
                    int tweetPlusMaxSize = tweetPlusCount > 13 ? 10 : tweetPlusCount - 3;
                    for (int i = 0; i < tweetPlusMaxSize; i++) {
                        addViewType(TWEET_PLUS_ITEM);
                        tweetPlusLastIndex = getItemCount();
                    }
                } else {
                    if (tweetPlusCount > 3) {
                        addViewType(TWEET_PLUS_MORE);
                    }
                }
            }

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && mDataHelper.hasImageForKeywordList()) {
                addViewType(DIVIDER);
                addViewType(IMAGE_FOR_KEYWORD);
            }

            if (mDataHelper.hasQuubeItems()) {
                addViewType(DIVIDER);
                addViewType(QUUBE_SEARCH_RESULT);
            }

            if (mDataHelper.hasRelativeKeyword()) {
                addViewType(DIVIDER);
                addViewType(RELATED_SEARCH_TITLE);

                int relatedTotalCount = mDataHelper.getRelatedKeywordList().size();
                int relatedCount = mDataHelper.getRelatedSearchPageNo() * 10;
                if (relatedTotalCount > relatedCount) {
                    addViewType(RELATED_SEARCH_KEYWORD, relatedCount);
                    relatedSearchLastIndex = getItemCount();
                    addViewType(RELATED_SEARCH_MORE);
                } else {
                    addViewType(RELATED_SEARCH_KEYWORD, relatedTotalCount);
                    relatedSearchLastIndex = getItemCount();
                    addViewType(EMPTY);
                }
            }
        }

        // The listener is told after every rebuild, before the footer row is added.
        if (viewListener != null)
            viewListener.onUpdate();

        // The 44dp footer spacer is always the last row.
        addViewType(EMPTY_FOOTER);

        // Goods layout: the Qoobo trigger is two thirds of the way into the goods rows. For
        // example, goods starting at position 8 with 31 goods gives 31/3=10, times 2 is 20, so the
        // index is 28. The integer division rounds down.
        if (mDataHelper.hasGoodsList()) {
            int endIndexFactor = mDataHelper.getTotalGoodsListSize() / 3 * 2;
            mQooboApiRequestIndex = getIndexOfType(getCurrentGoodsItemType()) + endIndexFactor;
        } else
            mQooboApiRequestIndex = splitItemPosition;


    }

    /**
     * Maps the list type to its goods row type: twoList to gallery, qPlayList to card, anything
     * else to list.
     */
    private int getCurrentGoodsItemType() {
        if (mCurrentListType == Searches.ListType.twoList)
            return ITEMS_GALLERY;
        else if (mCurrentListType == Searches.ListType.qPlayList)
            return ITEMS_CARD;
        else
            return ITEMS;
    }

    /**
     * Same mapping as getCurrentGoodsItemType, but for the ad plus-item row types.
     */
    private int getCurrentPlusItemType() {
        if (mCurrentListType == Searches.ListType.twoList)
            return PLUS_ITEM_GALLERY;
        else if (mCurrentListType == Searches.ListType.qPlayList)
            return PLUS_ITEM_CARD;
        else
            return PLUS_ITEM;
    }

    /**
     * Hides every row while the error flag is set. Positions that refreshIndexMap records through
     * this method read 0 while the flag is true.
     */
    @Override
    public int getItemCount() {

        if (showErrorView)
            return 0;
        else
            return super.getItemCount();
    }

    /**
     * Only stores the flag. The caller must notify the adapter for the list to change.
     */
    public void setShowErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }


    /**
     * Creates the holder for each view type. A type with no branch here yields null, so every type
     * that refreshIndexMap adds needs a matching branch. Spacer and divider views are built or
     * padded in code: spacers are 21dp or 44dp high, and dividers have 15dp (full) or 10dp (half)
     * top padding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == FILTER) {
            mFilterViewHolder = FilterViewHolder.newInstance(parent, viewType);
            return mFilterViewHolder;

        } else if (viewType == NO_RESULT)
            return NoResultHolder.newInstance(parent, viewType, mCurrentSearch.getKeyword());

        else if (viewType == SHIPTO_NO_RESULT)
            return NoResultHolder.newInstance(parent, viewType);

        else if (viewType == IMAGE_FOR_KEYWORD) {
            // Many views are tagged with their view type, so code holding only the View can tell
            // which row it is.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_related_images, parent, false);
            view.setTag(viewType);
            return new RelatedImageViewHolder(view, mListener);
        } else if (viewType == PLUS_ITEM) {
            return ListTypeViewHolder.newInstance(parent, viewType, mListener);

        } else if (viewType == PLUS_ITEM_GALLERY) {
            return GalleryTypeViewHolder.newInstance(parent, viewType, mListener);

        } else if (viewType == PLUS_ITEM_CARD) {
            return QplayHolder.newInstance(parent, viewType, mListener);

        } else if (viewType == NATION_TAB)
            return GlobalTabHolder.newInstance(parent, viewType, mListener);

        else if (viewType == CATEGORY_SUB) {
            mCategoryHolder = CategoryHolder.newInstance(parent, viewType);
            return mCategoryHolder;

        } else if (viewType == PRICE_BAR)
            return PriceFilterViewHolder.newInstance(parent, viewType);

        else if (viewType == HISTORY_TAG)
            return HistoryTagHolder.newInstance(parent, viewType, 1);

        else if (viewType == ITEMS_NO_RESULT)
            return NoResultHolder.newInstance(parent, viewType);

        else if (viewType == ITEMS)
            return ListTypeViewHolder.newInstance(parent, viewType, mListener);

        else if (viewType == ITEMS_GALLERY)
            return GalleryTypeViewHolder.newInstance(parent, viewType, mListener);

        else if (viewType == ITEMS_CARD)
            return QplayHolder.newInstance(parent, viewType, mListener);

        else if (viewType == TIME_SALE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_timesale, parent, false);
            view.setTag(viewType);
            return new SearchTimeSaleViewHolder(view);

        } else if (viewType == PLUS_ITEM_TITLE || viewType == AD_PLUS_SHOPS_TITLE)
            return TitleHolder.newInstance(parent, viewType);

        else if (viewType == ITEMS_MORE) {
            mMoreViewHolder = SearchMoreButtonHolder.newInstance(parent, viewType, mListener);
            return mMoreViewHolder;

        } else if (viewType == EMPTY) {
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 21)));
            view.setTag(viewType);
            return new ViewHolder(view);

        } else if (viewType == BEST_SELLER_HEADER) {
            return BestSellerHeaderViewHolder.newInstance(parent, viewType);

        } else if (viewType == BEST_SELLER_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_bestseller, parent, false);
            view.setTag(viewType);
            return new BestSellerItemViewHolder(view, viewType);

        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            view.setTag(viewType);
            return new ViewHolder(view);

        } else if (viewType == FEATURED_SHOP_INFO) {
            return FeaturedShopInfoViewHolder.newInstance(parent, viewType);

        } else if (viewType == FEATURED_SHOP_GOODS) {
            return FeaturedShopGoodsViewHolder.newInstance(parent, viewType);

        } else if (viewType == FEATURED_SHOP_BANNER) {
            return FeaturedShopBannerViewHolder.newInstance(parent, viewType);

        } else if (viewType == SHIPPING_FILTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_shipping_filter, parent, false);
            view.setTag(viewType);
            ShippingFilterViewHolder holder = new ShippingFilterViewHolder(view);
            // The listener is attached only if it was set before this holder is created. Calling
            // setViewListener later does not reach holders that already exist.
            if (viewListener != null)
                holder.setViewListener(viewListener);
            return holder;

        } else if (viewType == DIVIDER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_divider, parent, false);
            view.setPadding(0, AppUtils.dipToPx(mContext, 15), 0, 0);
            view.setTag(viewType);
            return new SearchDividerViewHolder(view);

        } else if (viewType == DIVIDER_HALF) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_divider, parent, false);
            view.setPadding(0, AppUtils.dipToPx(mContext, 10), 0, 0);
            view.setTag(viewType);
            return new SearchDividerViewHolder(view);

        } else if (viewType == HTML_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_html, parent, false);
            return new HtmlViewHolder(view);
        } else if (viewType == AD_PLUS_SHOPS_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_ad_plus_shop, parent, false);
            return new SearchAdPlusShopViewHolder(view);
        } else if (viewType == RELATED_SEARCH_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_related_search, parent, false);
            view.setTag(viewType);
            return new DefaultViewHolder(view);

        } else if (viewType == RELATED_SEARCH_KEYWORD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_related_search_item, parent, false);
            view.setTag(viewType);
            return new SearchKeywordViewHolder(view);

        } else if (viewType == RELATED_SEARCH_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_more, parent, false);
            view.setTag(viewType);
            // Related-keyword more button: it shows the next page of keywords in place, without a
            // full refresh.
            return new SearchMoreViewHolder(view) {
                @Override
                public void onMore() {
                    // The old end must be captured before the rebuild moves it. The page is
                    // advanced before the rebuild so the larger count is laid out. The newly shown
                    // keyword rows are inserted before the more row, which becomes a spacer on the
                    // last page.
                    int prevSize = relatedSearchLastIndex;
                    mDataHelper.nextRelatedSearchPageNo();
                    refreshIndexMap();
                    notifyItemRangeInserted(prevSize, relatedSearchLastIndex - prevSize);
                    notifyItemChanged(relatedSearchLastIndex);
                }
            };
        } else if (viewType == RECOMMENDS_BY_QOOBO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_recommends_by_qoobo, parent, false);
            view.setTag(viewType);
            return new QooBoViewHolder(view);

        } else if (viewType == QUUBE_SEARCH_RESULT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_quube, parent, false);
            view.setTag(viewType);
            return new QuubeItemsViewHolder(view);
        } else if (viewType == NEARBY_SHOPS) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_nearby, parent, false);
            view.setTag(viewType);
            mNearbyShopViewHolder = new NearbyShopViewHolder(view);
            return mNearbyShopViewHolder;
        } else if (viewType == TWEET_PLUS_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_tweet_plus_item_header, parent, false);
            return new TweetPlusHeaderViewHolder(view);
        } else if (viewType == TWEET_PLUS_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_tweet_plus_more, parent, false);
            // Tweet-plus more button: it expands the tweet list in place.
            return new TweetPlusMoreViewHolder(view) {
                @Override
                public void onMore() {
                    // The flag has to be set before the rebuild, because refreshIndexMap reads it
                    // to add the extra tweet rows. They take the place of the more row.
                    isTweetPlusExpanded = true;
                    int prevSize = tweetPlusLastIndex;
                    refreshIndexMap();
                    notifyItemRemoved(prevSize);
                    notifyItemRangeInserted(prevSize, tweetPlusLastIndex - prevSize);
                }
            };
        } else if (viewType == TWEET_PLUS_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_tweet_plus_item, parent, false);
            return new TweetPlusViewHolder(view);
        } else if (viewType == TWEET_PLUS_QUUBE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_tweet_plus_quube, parent, false);
            return new TweetPlusQuubeViewHolder(view);
        } else if (viewType == PARTIAL_MATCH_OPTION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_partial_match_option, parent, false);
            view.setTag(viewType);
            return new PartialMatchOptionViewHolder(view);
        }
        return null;
    }

    /**
     * Item rows find their data index by subtracting the first position of their own row type from
     * the bound position. This works because each type's rows are contiguous, apart from the
     * time-sale gap handled for ITEMS. Every bind, whatever the type, ends by checking the Qoobo
     * trigger.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();

        if (viewType == IMAGE_FOR_KEYWORD) {
            ((RelatedImageViewHolder) holder).bind(mDataHelper.getImageForKeywordList());
        } else if (viewType == PLUS_ITEM_TITLE) ((TitleHolder) holder).bindData(R.string.search_ad_plus_items);

        else if (viewType == PLUS_ITEM) {
            if (mDataHelper.hasPlusItemsList()) {
                // For example, if plus items start at position 3, then position 5 binds ad item
                // index 2.
                int index = position - getIndexOfType(PLUS_ITEM);
                String deliveryNationCode = mDataHelper.getLastDeliveryNationCode();
                ((ListTypeViewHolder) holder).bindData(position, mDataHelper.getPlusItem(index), deliveryNationCode, mCurrentSearch.getGlobalYN(), mCurrentSearch.getShipTo());
            }

        } else if (viewType == PLUS_ITEM_GALLERY) {
            if (mDataHelper.hasPlusItemsList()) {
                int index = position - getIndexOfType(holder.getItemViewType());
                String deliveryNationCode = mDataHelper.getLastDeliveryNationCode();
                ((GalleryTypeViewHolder) holder).bindData(mDataHelper.getPlusItem(index), deliveryNationCode, mCurrentSearch.getGlobalYN(), holder.getAdapterPosition(), mCurrentSearch.getShipTo());
            }
        } else if (viewType == PLUS_ITEM_CARD) {
            if (mDataHelper.hasPlusItemsList()) {
                int index = position - getIndexOfType(holder.getItemViewType());
                String deliveryNationCode = mDataHelper.getLastDeliveryNationCode();
                SytadorSearchAPIResult searchAPIResult = mDataHelper.getPlusItem(index);
                ((QplayHolder) holder).bindData(position, searchAPIResult, deliveryNationCode, mCurrentSearch.getGlobalYN(), mCurrentSearch.getShipTo());
            }
        } else if (viewType == NATION_TAB) {
            ((GlobalTabHolder) holder).bindData(mDataHelper.getShipFromNationList(), mCurrentSearch.getShipFromNationCode(), mDataHelper.getPageInfo().getAllItemCount());

        } else if (viewType == CATEGORY_SUB) {
            // The guard skips binding when the category data has been cleared since the row was
            // laid out.
            if (mDataHelper.hasCategorySearchResult()) {
                CategoryHolder categoryHolder = (CategoryHolder) holder;
                categoryHolder.bindData(mCurrentSearch, mDataHelper.getCategorySearchResult(), mCurrentSearch.getGdscCode());
                categoryHolder.setViewPosition(categoryViewPosition);
            }
        } else if (viewType == PRICE_BAR) {
            PriceFilterViewHolder priceFilterViewHolder = (PriceFilterViewHolder) holder;
            if (mDataHelper.hasPriceRangeInfo())
                priceFilterViewHolder.setPriceRange(mDataHelper.getPriceRangeInfoList(), mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice());

        } else if (viewType == HISTORY_TAG) {
            ((HistoryTagHolder) holder).bindData(mCurrentSearch);

        } else if (viewType == ITEMS) {
            // Goods rows read the last delivery nation code from the helper and the ship-to from
            // the current search, so both must be set by changeItems first.
            if (mDataHelper.hasGoodsList()) {
                String deliveryNationCode = mDataHelper.getLastDeliveryNationCode();
                int index = position - getIndexOfType(ITEMS);
                // Rows past the time-sale block also count its three rows (divider, time sale, divider).
                if (hasIndexType(TIME_SALE) && position > getIndexOfType(TIME_SALE))
                    index -= 3;
                ((ListTypeViewHolder) holder).bindData(position, mDataHelper.getGoodsItem(index), deliveryNationCode, mCurrentSearch.getGlobalYN(), mCurrentSearch.getShipTo());
            }

        } else if (viewType == ITEMS_GALLERY) {
            if (mDataHelper.hasGoodsList()) {
                String deliveryNationCode = mDataHelper.getLastDeliveryNationCode();
                ((GalleryTypeViewHolder) holder).bindData(mDataHelper.getGoodsItem(position - getIndexOfType(ITEMS_GALLERY)), deliveryNationCode, mCurrentSearch.getGlobalYN(), holder.getAdapterPosition(), mCurrentSearch.getShipTo());
            }

        } else if (viewType == ITEMS_CARD) {
            if (mDataHelper.hasGoodsList()) {
                String deliveryNationCode = mDataHelper.getLastDeliveryNationCode();
                int index = position - getIndexOfType(ITEMS_CARD);
                SytadorSearchAPIResult apiResult = mDataHelper.getGoodsItem(index);
                ((QplayHolder) holder).bindData(position, apiResult, deliveryNationCode, mCurrentSearch.getGlobalYN(), mCurrentSearch.getShipTo());
            }
        } else if (viewType == TIME_SALE) {
            ((SearchTimeSaleViewHolder) holder).bind(mDataHelper.getTimeSaleItems());

        } else if (viewType == BEST_SELLER_ITEM) {
            BestSellerItemViewHolder holder1 = (BestSellerItemViewHolder) holder;
            // The rank shown is one-based, so the row at index 0 shows rank 1.
            int index = position - getIndexOfType(BEST_SELLER_ITEM);
            holder1.bindData(mDataHelper.getBestSellerItem(index), index + 1);
        } else if (viewType == FILTER) {
            refreshFilterView((FilterViewHolder) holder, showCategoryFilter);

        } else if (viewType == SHIPPING_FILTER) {
            ((ShippingFilterViewHolder) holder).bind(mDataHelper.getShipFromItem(mCurrentSearch.getShipFromNationCode()), mDataHelper.getShipToItem(mCurrentSearch.getShipTo()));

        } else if (viewType == RELATED_SEARCH_KEYWORD) {
            SearchKeywordViewHolder holder1 = (SearchKeywordViewHolder) holder;
            // Keyword rows start right after the title row. For example, with the title at 50,
            // position 53 binds keyword index 2.
            int index = getIndexOfType(RELATED_SEARCH_TITLE) + 1;
            holder1.bind(mDataHelper.getRelatedKeywordList().get(position - index));

        } else if (viewType == AD_PLUS_SHOPS_TITLE) {
            ((TitleHolder) holder).bindData(R.string.search_ad_plus_shops);

        } else if (viewType == AD_PLUS_SHOPS_VIEW) {
            ((SearchAdPlusShopViewHolder) holder).bindData(mDataHelper.getSearchOtherInfoData().getSearchShopKeywordItems());

        } else if (viewType == RECOMMENDS_BY_QOOBO) {
            ((QooBoViewHolder) holder).bind(mDataHelper.getQooboItems());

        } else if (viewType == QUUBE_SEARCH_RESULT) {
            ((QuubeItemsViewHolder) holder).bind(mDataHelper.getQuubeItems(), mDataHelper.getQuubeItemCount(), mCurrentSearch.getKeyword(), mCurrentSearch.getShipTo());

        } else if (viewType == NEARBY_SHOPS) {
            ((NearbyShopViewHolder) holder).bind(mDataHelper.getNearbyShopList(), mDataHelper.getOssMallInfo(), locationPermissionState);
            
        } else if (viewType == FEATURED_SHOP_INFO) {
            ((FeaturedShopInfoViewHolder) holder).bindData(mDataHelper.getFeaturedShopInfo());

        } else if (viewType == FEATURED_SHOP_GOODS) {
            ((FeaturedShopGoodsViewHolder) holder).bindData(mDataHelper.getFeaturedShopInfo());

        } else if (viewType == FEATURED_SHOP_BANNER) {
            ((FeaturedShopBannerViewHolder) holder).bindData(mDataHelper.getFeaturedShopInfo());

        } else if (viewType == TWEET_PLUS_QUUBE) {
            ((TweetPlusQuubeViewHolder)holder).bindData(new ArrayList<TweetPlusInfo>(mDataHelper.getTweetPlusItems()));
        } else if (viewType == HTML_VIEW) {
            ((HtmlViewHolder) holder).bind(mDataHelper.getFeaturedShopInfo().getMobileHtml());
        } else if (viewType == TWEET_PLUS_ITEM) {
            // Tweet item rows follow the header with nothing between them. With the header at 60,
            // position 61 binds item 0. The more row comes after the items and has its own type,
            // so it is never bound here.
            int index = position - getIndexOfType(TWEET_PLUS_HEADER) - 1;
            ((TweetPlusViewHolder) holder).bindData(mDataHelper.getTweetPlusItems().get(index));
        }

        // Runs for every row type. It fires at most once per reset, and only when the bound
        // position equals the precomputed index.
        requestQooboApi(position);
    }

    /**
     * Binds the filter holder, then mirrors the same filter state onto the hosting context when
     * that context implements SearchFilter. This keeps the in-list filter and the host's filter
     * view in step.
     */
    private void refreshFilterView(FilterViewHolder holder, boolean showCategoryFilter) {
        holder.bindData(mCurrentSearch.getFilerViewStateData(mContext), false, mDataHelper.hasCategorySearchResult(), showCategoryFilter);
        if (mContext instanceof SearchFilter)
            ((SearchFilter) mContext).syncFilterView(mCurrentSearch.getFilerViewStateData(mContext), showCategoryFilter);
    }

    /**
     * Only stores the value. It takes effect in the next refreshIndexMap.
     */
    public void setInitiallyShipTo(String initiallyShipTo) {
        this.initiallyShipTo = initiallyShipTo;
    }

    /************************************************************************************
     *
     * 리스트타입 변경
     *
     */
    public void changeViewType() {
        // Switches to the next list type, records it on the current search, then rebuilds. A full
        // refresh runs only when rows of the new goods type exist; in the no-result layout
        // getIndexOfType returns -1 and the refresh is skipped. The list then scrolls to the
        // filter row.
        setNextViewType();
        mCurrentSearch.setItemViewType(getCurrentItemViewType());
        refreshIndexMap();

        if (getIndexOfType(getCurrentGoodsItemType()) != -1)
            notifyDataSetChanged();

        scrollToPosition(getIndexOfType(FILTER));
    }

    /************************************************************************************
     *
     * @param itemsResult : 추가 상품
     */
    public void addMoreItems(SearchItemsResult itemsResult) {
        // A null result or a null item list is ignored, and nothing changes.
        if (itemsResult == null || itemsResult.getSearchItems() == null)
            return;

        int prevItemSize = endItemPosition;
        // New goods are appended and the page info is replaced before the rebuild, so the rebuild
        // sizes the goods rows and the more row from the new totals. The more button's text is
        // then reset. This relies on that holder having been created earlier.
        mDataHelper.addMoreGoodsList(itemsResult.getSearchItems());
        mDataHelper.setPageInfo(itemsResult.getPageInfo());

        int size = itemsResult.getSearchItems().size();

        refreshIndexMap();
        notifyDataSetChanged();
        mMoreViewHolder.resetText();
    }

    public void changeItems(SearchItemsResult searchItemsResult, SearchInfo currentSearch) {

        // The data is stored before the first-call check. Only the very first call finds
        // mCurrentSearch null, so from the second call on isFirstAPICall stays false.
        mDataHelper.setSearchResultData(searchItemsResult);

        // 처음 api 호출이 아닐 경우에만 값 지정
        if(mCurrentSearch != null) {
            isFirstAPICall = false;
        }

        // The new search receives the current list type so that it records how items are shown,
        // then a full rebuild and refresh follow.
        mCurrentSearch = currentSearch;
        mCurrentSearch.setItemViewType(getCurrentItemViewType());

        refreshIndexMap();
        notifyDataSetChanged();
    }

    private void startWebActivity(String link) {
        AppUtils.startActivityWithUrl(mContext, link);
    }

    public Searches.ListType getCurrentItemViewType() {
        return mCurrentListType;
    }

    /**
     * Returns the first goods row for SG, US and QB. Other nations get the nation tab's position,
     * which is -1 in the no-result layout because that layout adds no nation tab.
     */
    public int getItemStartPosition() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            return startItemPosition;
        } else {
            return getIndexOfType(NATION_TAB);
        }
    }

    /************************************************************************************
     *
     * 지정한 위치로 스크롤
     *
     * @param rowPosition : scroll
     */
    public abstract void scrollToPosition(int rowPosition);

    /**
     * True when no more-items row exists, either because all goods are loaded or because the
     * no-result layout is showing.
     */
    public boolean isLastItem() {
        return !hasIndexType(ITEMS_MORE);
    }

    /**
     * Returns the small image URL of the first goods item, or an empty string when there is no
     * data or no first item.
     */
    public String getFirstItemImageUrl() {

        if (mDataHelper != null &&
                mDataHelper.hasGoodsList() && mDataHelper.getGoodsItem(0) != null)
            return mDataHelper.getGoodsItem(0).getSImageUrl();

        return "";
    }

    /**
     * This setter and the next two only store data; the rows change at the next rebuild.
     */
    public void setSearchOtherInfoResult(SearchOtherInfoResult result) {
        mDataHelper.setSearchOtherInfoData(result);
    }

    public void setSearchResultData(SearchItemsResult searchResultData) {
        mDataHelper.setSearchResultData(searchResultData);
    }

    public void setBestSellerItems(SearchBestSellerItems formatSearchBestSeller) {
        mDataHelper.setBestSellerList(formatSearchBestSeller);
    }

    /**
     * Rebuilds at once. With goods, it notifies single inserts at the divider just before the
     * recommendation row and then at that row. For example, with the row at 40 it notifies 39,
     * then 40. Without goods, it does a full refresh.
     */
    public void setQooboRecommendItems(QooBoRecommendsItems recommendItems) {
        mDataHelper.setQooboRecommendsItems(recommendItems);

        refreshIndexMap();

        if (mDataHelper.hasQooboItems()) {
            if (mDataHelper.hasGoodsList()) {
                int qooBoHeaderIndex = getIndexOfType(RECOMMENDS_BY_QOOBO);
                notifyItemInserted(qooBoHeaderIndex - 1);
                notifyItemInserted(qooBoHeaderIndex);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public abstract void requestQooboItemsData();

    /*******
     * 지정된 위치가 바인딩되면 api 를 한 번 미리 호출
     */
    private void requestQooboApi(int currentPosition) {
        // Fires the subclass request the first time the trigger position is bound, then stays
        // silent until resetQooboFlag runs.
        if (!mQooboApiRequested && currentPosition == mQooboApiRequestIndex) {
            requestQooboItemsData();
            mQooboApiRequested = true;
        }
    }

    /**
     * Allows one more Qoobo request. The request fires only when the trigger position is bound
     * again.
     */
    public void resetQooboFlag() {
        mQooboApiRequested = false;
    }

    public void setViewListener(ShipToToolTipView.ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * 근처 오프라인 매장
     */
    public void updateNearbyShopsPermissionDenied() {
        // Sets the state and updates the cached holder directly, without a rebind. The next
        // rebuild reads the state again from AppLocationManager.
        locationPermissionState = AppLocationManager.PermissionState.DENY;
        if (mNearbyShopViewHolder != null) {
            mNearbyShopViewHolder.showNoteTab();
        }
    }

    public void updateNearbyShopsPermissionGranted() {
        // Shows the loading view on the cached holder while location is fetched. It does not
        // rebuild the rows.
        locationPermissionState = AppLocationManager.PermissionState.LOADING;
        if (mNearbyShopViewHolder != null) {
            mNearbyShopViewHolder.showLoadingView();
        }
    }

    public void setCategoryFilterVisible(boolean visible, boolean show) {
        // Acts only when category results exist and the visibility actually changes. The category
        // row sits right after FILTER, so with show true it gets an animated insert or removal at
        // FILTER+1. Otherwise a full refresh runs. The filter holder is refreshed afterwards so
        // that its toggle matches.
        if (mDataHelper.hasCategorySearchResult() && showCategoryFilter != visible) {
            showCategoryFilter = visible;
            refreshIndexMap();

            if (showCategoryFilter) {
                if (show) {
                    notifyItemInserted(getIndexOfType(FILTER) + 1);
                } else {
                    notifyDataSetChanged();
                }
            } else {

                if (show) {
                    notifyItemRemoved(getIndexOfType(FILTER) + 1);
                } else {
                    notifyDataSetChanged();
                }
            }

            if (mFilterViewHolder != null)
                refreshFilterView(mFilterViewHolder, visible);
        }
    }

    public void setCategoryFilterViewPosition(int viewPosition) {
        // Stored for later binds, and pushed at once to the cached category holder if there is
        // one.
        categoryViewPosition = viewPosition;
        if (mCategoryHolder != null) {
            mCategoryHolder.setViewPosition(categoryViewPosition);
        }
    }

    public boolean getCategoryFilterVisible() {
        return showCategoryFilter;
    }

    /**
     * Only sets the flag, with no rebuild and no notify. It takes effect in the next
     * refreshIndexMap.
     */
    public void setCategoryFilterVisible(boolean visible) {
        showCategoryFilter = visible;
    }

    /****
     * TWEET PLUS FLAG SET
     */
    public void setIsTweetPlusExpanded(boolean isExpanded) {
        // Read by refreshIndexMap to decide whether the extra tweet rows or the more row is added.
        // It does not rebuild.
        isTweetPlusExpanded = isExpanded;
    }

    /************************************************************************************
     *
     * 위치 정보 갱신 여부
     *
     * @param isUpdatedLocationInfo
     */
    public void updatedLocationInfo(boolean isUpdatedLocationInfo) {
        // Only stores the flag. The nearby-shops section appears at the next rebuild once this
        // flag is true and GPS permission is granted with GPS on.
        this.isUpdatedLocationInfo = isUpdatedLocationInfo;
    }
}
