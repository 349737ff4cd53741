/*
 * Feeds a grid RecyclerView for category search with a single ordered run of mixed rows: spacer,
 * category header, sub-categories, promotional blocks, filter controls, the goods list (list,
 * gallery or card layout) or image-class results, a more button, best sellers and a footer spacer.
 * Content arrives through the public set…Contents methods, which pass it to the inner
 * AdapterDataHelper; the helper accumulates goods and image items and then calls refreshIndexMap,
 * which rebuilds the view-type sequence from what is loaded and notifies the whole list.
 * onCreateViewHolder and onBindViewHolder dispatch on those view types, and repeated rows are
 * mapped to list entries by subtracting the position returned for their type. The SearchInfo must
 * be set before content arrives, because the rebuild and the bind read it without null checks.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.CategoryTotalResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.jsonentity.SearchBestSellerItems;
import net.sytador.common.jsonentity.SearchItemsResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder;
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder;
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder;
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.CategoryClassificationViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassListViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultNoItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchBrandViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchHistoryViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchMoreButtonViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchPlusItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQspecialViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchSubViewHolder;
import net.sytador.common.shopping.search.searchholders.ShippingFilterViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.QplaySearchView;
import net.sytador.common.views.ShipToToolTipView;
import net.sytador.common.views.search.PlusItemView;
import net.sytador.common.views.search.SearchCategorySubView;
import net.sytador.common.views.search.SearchHistoryView;

/**
 * Abstract because the more-button row calls drawMoreBtn, which a subclass must supply to load the
 * next page.
 */
public abstract class SearchCategoryAdapter extends VariousViewRecyclerViewAdapter {
    /**
     * View-type ids used by both onCreateViewHolder and onBindViewHolder to dispatch, so each
     * value must stay distinct; ITEMS, ITEMS_GALLERY, ITEMS_CARD, FILTER, PRICE_BAR and
     * BEST_SELLER_ITEM are static and public so other classes can compare view types against them.
     */
    private final int HEADER_VIEW = 0;              //히스토리
    private final int SUB_CATEGORY_VIEW = 1;        //category1,2,3
    public final int PLUS_ITEM_VIEW = 2;           //플러스아이템
    private final int THEME_VIEW = 3;               // 테마
    private final int BRAND_VIEW = 4;               // 브랜드
    private final int IMAGE_CLASS_HEADER_VIEW = 5;  // 이미지 클래스 제목
    private final int IMAGE_CLASS_RECYCLER_VIEW = 6;// 이미지 클래스
    private final int HISTORY_TAG = 7;              // 히스토리 태그
    public static final int ITEMS = 8;                // 리스트형 아이템
    public final static int ITEMS_GALLERY = 9;        // 갤러리형 아이템
    public final static int ITEMS_CARD = 10;          // 카드형 아이템
    public final int LIST_MORE_VIEW = 11;           // 더보기
    public final int IMAGE_CLASS_RESULT_HEADER = 13;       // 이미지 클래스 제목
    private final int IMAGE_CLASS_RESULT_LIST_VIEW = 14;   // 이미지 클래스
    private final int IMAGE_CLASS_RESULT_NO_ITEM_VIEW = 15;   // 이미지 클래스
    public final static int FILTER = 16;
    public final static int PRICE_BAR = 17;
    private final int BEST_SELLER_HEADER = 18;
    public static final int BEST_SELLER_ITEM = 19;
    private final int NO_RESULT = 20;        // 결과 없을 시
    private final int EMPTY_HEADER = 21;
    private final int EMPTY_FOOTER = 22;

    private final int CATEGORY_CLASS_ITEM_VIEW = 23;

    private final int SHIPPING_FILTER = 24;
    /**
     * ITEM_SORT_REFERENCE is an empty View placed just before the price bar, shipping filter and
     * goods rows; getItemStartPosition returns its position as an anchor for the goods section.
     */
    private final int ITEM_SORT_REFERENCE = 25;

    /**
     * Selects which lower section refreshIndexMap builds: true for the goods list with its
     * filters, false for the image-class result list.
     */
    private boolean listItemTypeDefault = true;     // 리스트형식
    /**
     * Starts on twoList, so the first goods layout is the gallery grid; changeViewType cycles it.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.twoList;

    private Context mContext;
    private AdapterDataHelper mDataHelper;
    private SearchMoreButtonViewHolder mSearchMoreButtonViewHolder;
    private SearchHistoryViewHolder mTitleholder;

    private SearchImageClassViewHolder mImageClassHolder;

    /**
     * Stays true until setSearchItems9Contents runs while earlier result data is already held, or
     * until setFirstAPICall changes it; while true (outside ServiceNationType.QB) the plus, theme
     * and image-class blocks are shown whatever filters the search carries.
     */
    private boolean isFirstAPICall = true;
    /**
     * Passed to SearchInfo.isFilterApplied when deciding whether the promotional blocks stay
     * visible after the first call.
     */
    private String initiallyShipTo;
    /**
     * Mirrors whether the last rebuild added a LIST_MORE_VIEW row; read through isMoreVisible.
     */
    private boolean isMoreVisible = false;
    /**
     * When true, setSearchItems7Contents skips its extra notification for the sub-category row.
     */
    private boolean refreshFlag = false;
    /**
     * Set to true the first time goods are present and never cleared afterward, so once results
     * have been seen the filter controls remain even when a later filtered search returns nothing,
     * letting the user change filters again.
     */
    private boolean mIsFilterApplied;

    /**
     * Either supplied through setShipFromList or filled from the first server response that
     * carries a shipping-from list; later responses never replace it once set.
     */
    private List<CategorySearchResult> mShipFromList;

    /**
     * The layout manager is needed only to install the span lookup; no rows exist until a content
     * setter triggers the first refreshIndexMap.
     */
    public SearchCategoryAdapter(Context context, GridLayoutManager manager, SearchListener searchListener) {
        this.mContext = context;

        mDataHelper = new AdapterDataHelper();
        mIsFilterApplied = false;

        mSearchListener = searchListener;
        // Rows are sized by view type: image-class results take 2 spans, gallery goods and best
        // sellers take 3, and everything else takes the full 6; with a six-span grid that gives
        // three image results or two gallery cells per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                if (viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
                    return 2;
                } else if (viewType == ITEMS_GALLERY || viewType == BEST_SELLER_ITEM) {
                    return 3;
                }
                return 6;
            }
        });
    }

    /**
     * Forwards image-class header tab selections to the recycler row created in
     * onCreateViewHolder; until that row exists the selection is dropped.
     */
    private SearchImageClassHeaderViewHolder.ImageHeaderClickListener mListener = new SearchImageClassHeaderViewHolder.ImageHeaderClickListener() {
        @Override
        public void onTabSelect(int panelIndex) {
            if (mImageClassHolder != null) {
                mImageClassHolder.setChangeImage(panelIndex);
            }
        }
    };

    /**
     * Category code handed to the sub-category row and to the header's selected state; updated by
     * the two search-items setters.
     */
    private String mGdscCode;

    public void setShipFromList(List<CategorySearchResult> shipFromList) {
        mShipFromList = shipFromList;
    }

    public void setCurrentSearch(SearchInfo currentSearch) {
        mCurrentSearch = currentSearch;
    }

    /**
     * Stores the code and merges the result through the helper, which itself rebuilds the rows;
     * the extra notifyDataSetChanged redraws everything again.
     */
    public void setSearchItemsFilterContents(String gdscCode, CategoryTotalResult categoryTotalResult) {
        if(mDataHelper != null) {
            this.mGdscCode = gdscCode;
            mDataHelper.setSearchItems9Contents(categoryTotalResult);
            notifyDataSetChanged();
        }
    }

    /**
     * Same merge as setSearchItemsFilterContents, but afterward asks only for the sub-category row
     * to redraw, unless refreshFlag is set.
     */
    public void setSearchItems7Contents(String gdscCode, CategoryTotalResult categoryTotalResult) {
        if(mDataHelper != null) {
            this.mGdscCode = gdscCode;
            mDataHelper.setSearchItems9Contents(categoryTotalResult);
            if (!refreshFlag) notifyItemChanged(getIndexOfType(SUB_CATEGORY_VIEW));
        }
    }

    /**
     * The helper's addTopCategoryContents already rebuilds the row list; the four notifications
     * then target the rows that show top contents.
     */
    public void setTopCategoryContents(CategoryTopContents categoryTopContents) {
        mDataHelper.addTopCategoryContents(categoryTopContents);
        notifyItemChanged(getIndexOfType(PLUS_ITEM_VIEW));
        notifyItemChanged(getIndexOfType(THEME_VIEW));
        notifyItemChanged(getIndexOfType(BRAND_VIEW));
        notifyItemChanged(getIndexOfType(IMAGE_CLASS_HEADER_VIEW));
    }

    /**
     * Returns an empty string until the header row has been created and its holder stored.
     */
    public String getTitleString() {
        if (mTitleholder != null) {
            return mTitleholder.getTitleString();
        }
        return "";
    }

    /**
     * The group contents and code are not kept; the call only makes the helper rebuild the row
     * list.
     */
    public void setGroupCategory4Contents(GroupDataList contents, String gdscCode) {
        if(mDataHelper != null) {
            mDataHelper.setGroupCategory4Contents(contents);
         }
    }

    // 더보기 Api Data
    public void setSearchItems7MoreContents(CategoryTotalResult categoryTotalResult) {
        // The insertion point is computed before merging, because afterward the list size would
        // include the new page; e.g. ITEMS starting at 6 with 40 goods loaded gives 46, the
        // position of the first appended row.
        if (mDataHelper != null) {
            int addedSize = getIndexOfType(ITEMS) + mDataHelper.getGoodsItemListSize(); //List 쪽 addedSize 구하고
            mDataHelper.setSearchItems9Contents(categoryTotalResult);
            notifyItemRangeChanged(addedSize, categoryTotalResult.getSearchItems().size());
        }
    }

    /**
     * Switching to the image-class result section happens before the data is merged so the
     * helper's rebuild lays out image rows instead of goods rows.
     */
    public void setCategoryImageSearchAllContents(CategoryImageResult imageResultData) {
        listItemTypeDefault = false;
        mDataHelper.setCategoryImageSearchAllContents(imageResultData);
        notifyDataSetChanged();
    }

    /**
     * Empty or missing pages are ignored; otherwise the first new row is the first image-result
     * position plus the count already loaded, taken before the append.
     */
    public void setCategoryImageSearchAllMoreContents(CategoryImageResult imageResultData) {
        if (imageResultData != null && imageResultData.getImageResult().size() > 0) {
            int addedSize = getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW)+mDataHelper.getImageItemListSize();
            mDataHelper.setCategoryImageSearchAllContents(imageResultData);
            notifyItemRangeChanged(addedSize, imageResultData.getImageResult().size());
        }
    }

    // ListType 변경에 따른 IndexMap Refresh
    public void setDefaultItemListContents() {
        // Only the section flag changes; both lists keep their loaded data, so switching back
        // shows the earlier results again.
        listItemTypeDefault = true;
        refreshIndexMap();
    }

    public void setPreImageItemListContents() {
        listItemTypeDefault = false;
        refreshIndexMap();
    }

    public void setInitiallyShipTo(String shipTo) {
        this.initiallyShipTo = shipTo;
    }

    // IndexMap -> Adapter RefreshView
    private void refreshIndexMap() {
        if (mDataHelper == null) {
            return;
        }
        // Starting from an empty sequence each time means every row type is re-decided from
        // current data rather than patched.
        clearViewTypeList();

        addViewType(EMPTY_HEADER);
        addViewType(HEADER_VIEW);
        if (mDataHelper.hasCategoryContents()) {
            addViewType(SUB_CATEGORY_VIEW);
        }

        // The promotional blocks show on the first call outside ServiceNationType.QB; otherwise
        // they show only while the search has no filter beyond the initial ship-to value, which
        // requires mCurrentSearch to be set.
        if(!ServiceNationType.containsTargetNation(ServiceNationType.QB) && isFirstAPICall) {
            if (mDataHelper.hasPlusItemContents()) {
                addViewType(PLUS_ITEM_VIEW);
            }
            if (mDataHelper.hasThemeContents()) {
                addViewType(THEME_VIEW);
            }
            if (mDataHelper.hasImageClassContents()) {
                // The header and the horizontal recycler always go in together because the
                // header's tab clicks drive the recycler holder.
                addViewType(IMAGE_CLASS_HEADER_VIEW);
                addViewType(IMAGE_CLASS_RECYCLER_VIEW);
            }

        } else if(!mCurrentSearch.isFilterApplied(0, initiallyShipTo)) {
            if (mDataHelper.hasPlusItemContents()) {
                addViewType(PLUS_ITEM_VIEW);
            }
            if (mDataHelper.hasThemeContents()) {
                addViewType(THEME_VIEW);
            }
            if (mDataHelper.hasImageClassContents()) {
                addViewType(IMAGE_CLASS_HEADER_VIEW);
                addViewType(IMAGE_CLASS_RECYCLER_VIEW);
            }
        }

        // Both SearchInfo filter checks below dereference mCurrentSearch, so setCurrentSearch must
        // precede any rebuild of the goods section.
        if (listItemTypeDefault) {
            //Filter
            boolean isApplied = false;
            // For ServiceNationType.SG, US and QB the ship-to choice is excluded from the
            // history-tag decision, since those nations get their own shipping filter row.
            if(ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)){
                isApplied = mCurrentSearch.isFilterAppliedWithoutShipTo(0);
            } else {
                isApplied = mCurrentSearch.isFilterApplied(0);
            }

            if (mDataHelper.hasGoodsListContents()) {
                // Latches the filter flag so the empty-results branch below keeps showing filter
                // controls on later searches.
                mIsFilterApplied = true;

                addViewType(FILTER);
                // Category classification and brand rows are exclusive: brand keywords appear only
                // when there is no classification list.
                if (mDataHelper.hasCategoryClassContents()) {
                    addViewType(CATEGORY_CLASS_ITEM_VIEW);
                }else {
                    if (mDataHelper.hasBrandContents()) {
                        addViewType(BRAND_VIEW);
                    }
                }
                addViewType(ITEM_SORT_REFERENCE);
                if (mDataHelper.hasPriceRangeInfo()) {
                    addViewType(PRICE_BAR);
                }
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                    addViewType(SHIPPING_FILTER);
                }
                if (isApplied) {
                    addViewType(HISTORY_TAG);
                }
                // Adds one row per loaded goods item, all of the type chosen by the current list
                // layout, so the bind code can map a position back to a list index.
                addViewType(getDisplayItemViewType(), mDataHelper.getGoodsItemListSize());
                if (mDataHelper.hasMoreItems()) {
                    isMoreVisible = true;
                    addViewType(LIST_MORE_VIEW);
                } else {
                    isMoreVisible = false;
                }

            } else {
                // With no goods, filter controls appear only if goods were shown earlier; here
                // PRICE_BAR is added even without price range data, and its bind then skips
                // setting a range.
                if (mIsFilterApplied) {
                    addViewType(FILTER);
                    if (mDataHelper.hasCategoryClassContents()) {
                        addViewType(CATEGORY_CLASS_ITEM_VIEW);
                    }else {
                        if (mDataHelper.hasBrandContents()) {
                            addViewType(BRAND_VIEW);
                        }
                    }
                    addViewType(ITEM_SORT_REFERENCE);
                    addViewType(PRICE_BAR);
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                        addViewType(SHIPPING_FILTER);
                    }
                    if (isApplied) {
                        addViewType(HISTORY_TAG);
                    }
                }

                // NO_RESULT needs at least one search response to have been merged, so an empty
                // list before the first response shows no message.
                if (mDataHelper.isContentsBinded) addViewType(NO_RESULT);

                // Best sellers take the place of goods when the search is empty; each item gets
                // its own row after a single header.
                if (mDataHelper.hasBestSeller()) {
                    addViewType(BEST_SELLER_HEADER);
                    addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                }
            }

        } else {    //이미지 클래스 리스트
            // The image-class header is always shown; with no results it is followed by a no-item
            // row instead of the list and more button.
            if (mDataHelper.hasImageListContents()) {
                addViewType(IMAGE_CLASS_RESULT_HEADER);
                addViewType(IMAGE_CLASS_RESULT_LIST_VIEW, mDataHelper.getImageItemListSize());
                if (mDataHelper.hasMoreImageItems()) {
                    isMoreVisible = true;
                    addViewType(LIST_MORE_VIEW);
                } else {
                    isMoreVisible = false;
                }
            } else {
                addViewType(IMAGE_CLASS_RESULT_HEADER);
                addViewType(IMAGE_CLASS_RESULT_NO_ITEM_VIEW);
            }
        }

        addViewType(EMPTY_FOOTER);
        // The listener is told before the list is redrawn, so it can react to the new layout.
        if (viewListener != null) {
            viewListener.onUpdate();
        }

        notifyDataSetChanged();
    }

    /**
     * Maps the layout mode to the goods row type: oneList to ITEMS, twoList to ITEMS_GALLERY, and
     * any other mode to ITEMS_CARD.
     */
    public int getDisplayItemViewType() {
        if (mCurrentListType == Searches.ListType.oneList) {
            return ITEMS;
        } else if (mCurrentListType == Searches.ListType.twoList) {
            return ITEMS_GALLERY;
        } else {
            return ITEMS_CARD;
        }
    }

    private SearchInfo mCurrentSearch;
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener;
    private SearchListener mSearchListener;

    /**
     * The helper's setter does not rebuild, so the rebuild is requested here; refreshIndexMap
     * already notifies, making the last call a second full redraw.
     */
    public void setBestSeller(SearchBestSellerItems bestSellerItems) {
        if (mDataHelper != null) {
            mDataHelper.setBestSeller(bestSellerItems);
            refreshIndexMap();
            notifyDataSetChanged();
        }
    }

    private int getCurrentGoodsItemType() {
        if (mCurrentListType == Searches.ListType.twoList) {
            return ITEMS_GALLERY;
        } else if (mCurrentListType == Searches.ListType.qPlayList) {
            return ITEMS_CARD;
        } else {
            return ITEMS;
        }
    }

    /**
     * Position of the zero-height anchor row; meaningful only while the goods section with filters
     * is in the sequence.
     */
    public int getItemStartPosition(){
        return getIndexOfType(ITEM_SORT_REFERENCE);
    }

    /**
     * Returns an empty string when no goods are loaded, so callers need not check the list first.
     */
    public String getFirstItemImageUrl() {
        if (mDataHelper != null && mDataHelper.hasGoodsListContents() && mDataHelper.getGoodsItem(0) != null) {
            return mDataHelper.getGoodsItem(0).getSImageUrl();
        }
        return "";
    }

    /**
     * Inner (non-static) class so it can update outer state such as isFirstAPICall and
     * mShipFromList and call refreshIndexMap after every content change; it holds all loaded
     * result data.
     */
    private class AdapterDataHelper {
        /**
         * Goods accumulate across pages and are cleared only through itemListReset; the image list
         * follows the same rule with imageItemListReset.
         */
        private ArrayList<SytadorSearchAPIResult> mGoodsItemList = new ArrayList<>();
        private ArrayList<SytadorSearchAPIResult> mImageItemList = new ArrayList<>();
        private ArrayList<CategoryClassification>  mCategoryClassList = new ArrayList<>();

        private CategoryTotalResult mTotalData;
        private List<CategorySearchResult> largeCategoryList;
        private List<CategorySearchResult> mediumCategoryList;
        private List<CategorySearchResult> smallCategoryList;

        private List<SearchResultData.SearchDetailPriceRangeInfo> mPriceRangeList;
        private SearchItemsResult.SearchItemsSetting mExpandData;

        private List<SearchResultData.SearchBrand> mSearchBrandList;

        private List<CategorySearchResult> mShipToList = new ArrayList<>();

        private CategoryTopContents mTopContents;
        private CategoryImageResult mImageClassContents;
        private ArrayList<SytadorSearchAPIResult> mBestSellerContents;

        /**
         * Becomes true on the first merged search response and never resets; it gates the
         * NO_RESULT row.
         */
        private boolean isContentsBinded = false;

        public void itemListReset() {
            if(mGoodsItemList != null) mGoodsItemList.clear();
        }

        public void imageItemListReset() {
            if (mImageItemList != null) mImageItemList.clear();
        }


        /**
         * Merges one response: goods are appended, while category, brand, price and shipping lists
         * are replaced only when the response carries the matching group or setting block, so
         * absent blocks keep earlier values.
         */
        public void setSearchItems9Contents(CategoryTotalResult searchResultData) {
            // A response already held means this is a later call, which ends the first-call
            // display of promotional blocks.
            if (mTotalData != null) {
                isFirstAPICall = false;
            }
            this.mTotalData = searchResultData;

            isContentsBinded = true;

            if (mTotalData != null) {
                if(mTotalData.getSearchItems() != null)
                    mGoodsItemList.addAll(mTotalData.getSearchItems());

                if(mTotalData.getCategorySearchItemsGroupResult() != null) {
                    SearchItemsResult.SearchGroupsResult groups = mTotalData.getCategorySearchItemsGroupResult();
                    largeCategoryList = groups.getLargeCategoryList();
                    mediumCategoryList = groups.getMediumCategoryList();
                    smallCategoryList = groups.getSmallCategoryList();
                }

                if (mTotalData.getCategorySearchItemsGroupResult() != null)
                    mSearchBrandList = mTotalData.getCategorySearchItemsGroupResult().getBrandList();

                if(mTotalData.getCategorySearchItemsSetting() != null) {
                    SearchItemsResult.SearchItemsSetting items = mTotalData.getCategorySearchItemsSetting();
                    mPriceRangeList = items.getPriceDetailRangeList();
                    mExpandData = items;
                    // Classification filters are taken only from page one, so later pages cannot
                    // change them; this line reads getPageInfo without a null check.
                    if (mTotalData.getPageInfo().getCurrentPage() == 1)
                        mCategoryClassList = items.getClassificationList();

                    // Keeps the first known shipping-from list, whereas shipping-to is overwritten
                    // by every response that has a setting block.
                    if (mShipFromList == null)
                        mShipFromList = items.getShippingFromNationList();
                    mShipToList = items.getShippingToNationList();
                }
            }

            // Rebuilds the rows even when the response is null, so the NO_RESULT state can appear.
            refreshIndexMap();
        }

        public List<SearchResultData.SearchBrand> getSearchBrandList(){
            return mSearchBrandList;
        }

        /**
         * Image results are appended like goods pages, while the page info used for counts and
         * paging always comes from the latest response.
         */
        public void setCategoryImageSearchAllContents(CategoryImageResult imageClassContents) {
            this.mImageClassContents = imageClassContents;

            if (mImageClassContents != null && mImageClassContents.getImageResult() != null) {
                mImageItemList.addAll(mImageClassContents.getImageResult());
            }
            refreshIndexMap();
        }

        public void setGroupCategory4Contents(GroupDataList contents) {
            refreshIndexMap();
        }

        public void addTopCategoryContents(CategoryTopContents contents) {
            this.mTopContents = contents;
            refreshIndexMap();
        }

        private boolean hasExpandData() {
            return mExpandData != null;
        }

        /**
         * True when any of the three category levels has entries; getSubCategoryContents then
         * picks the level to show.
         */
        public boolean hasCategoryContents() {
            return (largeCategoryList != null && largeCategoryList.size() > 0) ||
                    (mediumCategoryList != null && mediumCategoryList.size() > 0) ||
                    (smallCategoryList != null && smallCategoryList.size() > 0);
        }

        public boolean hasPlusItemContents() {
            return mTopContents != null && mTopContents.getDealPlusList() != null &&
                    mTopContents.getDealPlusList().size() > 0;
        }

        public boolean hasThemeContents() {
            return mTopContents != null && mTopContents.getCategorySpecialList() != null &&
                    mTopContents.getCategorySpecialList().size() > 0;
        }

        public boolean hasBrandContents() {
            return mTotalData != null && mTotalData.getCategorySearchItemsGroupResult() != null &&
                    mTotalData.getCategorySearchItemsGroupResult().getBrandList() != null &&
                    mTotalData.getCategorySearchItemsGroupResult().getBrandList().size() > 0;
        }

        public boolean hasImageClassContents() {
            return mTopContents != null && mTopContents.getImageClassList() != null &&
                    mTopContents.getImageClassList().size() > 0;
        }

        public boolean hasGoodsListContents() {
            return mGoodsItemList != null && mGoodsItemList.size() > 0;
        }

        public boolean hasImageListContents() {
            return mImageItemList != null && mImageItemList.size() > 0;
        }

        public boolean hasCategoryClassContents() {
            return mCategoryClassList != null && mCategoryClassList.size() > 0;
        }

        /**
         * More goods exist while the total reported by the server exceeds what is loaded, e.g.
         * total 120 and 40 loaded gives true; no page info means no more button.
         */
        public boolean hasMoreItems() {
            if (mTotalData == null || mTotalData.getPageInfo() == null) {
                return false;   // 더보기 버튼 자체가 안보임.
            } else {
                return mTotalData != null && mTotalData.getPageInfo() != null
                        && mTotalData.getPageInfo().getTotalSize() > getGoodsItemListSize();
            }
        }

        /**
         * Same rule for image results, using the integer total size from the image page info.
         */
        public boolean hasMoreImageItems() {
            return mImageClassContents != null && mImageClassContents.getPageInfo() != null
                    && mImageClassContents.getPageInfo().getTotalSizeInt() > getImageItemListSize();
        }

        public int getGoodsItemListSize() {
            return mGoodsItemList.size();
        }

        public int getImageItemListSize() {
            return mImageItemList.size();
        }

        /**
         * Prefers the large level, then medium, then small; the small list is returned even when
         * it is null or empty.
         */
        public  List<CategorySearchResult> getSubCategoryContents() {
            if( largeCategoryList!= null && largeCategoryList.size() > 0) {
                return largeCategoryList;
            } else if( mediumCategoryList!= null && mediumCategoryList.size() > 0) {
                return mediumCategoryList;
            } else {
                return smallCategoryList;
            }
        }

        /**
         * These getters dereference mTopContents, so they are called only for rows that the
         * has…Contents checks allowed into the sequence.
         */
        public List<SytadorSearchAPIResult> getPlusItemContents() {
            return mTopContents.getDealPlusList();
        }

        public List<BannerDataItem> getQspecailContents() {
            return mTopContents.getCategorySpecialList();
        }

        public List<String> getBrandContents() {
            return mTopContents.getBrandKeywordList();
        }

        public List<ImageClassfication> getImageClassContents() {
            return mTopContents.getImageClassList();
        }

        public boolean hasPriceRangeInfo() {
            return mPriceRangeList != null && mPriceRangeList.size() > 0;
        }

        /**
         * Always returns an empty string, which is what goods rows receive as the last delivery
         * nation code.
         */
        public String getLastDeliverNationCode() {
            return "";
        }
        public SytadorSearchAPIResult getGoodsItem(int position) {
            return mGoodsItemList.get(position);
        }

        public CategoryImageResultInfo getImageClassPageContents() {
            if (mImageClassContents != null && mImageClassContents.getPageInfo() != null) {
                return mImageClassContents.getPageInfo();
            }
            return null;
        }

        /**
         * Returns null rather than an empty list when there is no classification data.
         */
        public ArrayList<CategoryClassification> getCategoryClassContents() {
            if (hasCategoryClassContents()) {
                return mCategoryClassList;
            }
            return null;
        }

        public SytadorSearchAPIResult getImageItem(int position) {
            return mImageItemList.get(position);
        }

        public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
            return mPriceRangeList;
        }

        /**
         * SearchBestSellerItems must be assignable to the ArrayList field, so it is stored
         * directly without copying.
         */
        public void setBestSeller(SearchBestSellerItems bestSellerItems) {
            mBestSellerContents = bestSellerItems;
        }

        /**
         * Null-safe count so refreshIndexMap can ask for it before any best sellers arrive.
         */
        public int getBestSellerSize(){
            return mBestSellerContents == null ? 0 : mBestSellerContents.size();
        }

        /**
         * The index is zero-based relative to the first best-seller row; the bind shows it plus
         * one as the rank.
         */
        public SytadorSearchAPIResult getBestSellerItem(int position){
            return mBestSellerContents.get(position);
        }

        public boolean hasBestSeller() {

            return mBestSellerContents != null && mBestSellerContents.size() > 0;
        }

        /**
         * Requires that a search response has been merged; mTotalData is read without a check.
         */
        public SearchResultData.PageInfo getPageInfo() {
            return mTotalData.getPageInfo();
        }

        /**
         * "ALL" in any case is turned into an empty code before matching case-insensitively
         * against each entry's category code; no match returns null, which the shipping filter row
         * receives.
         */
        public CategorySearchResult getShipToItem(String typeYn) {
            if ("ALL".equalsIgnoreCase(typeYn)) {
                typeYn = "";
            }

            if (mShipToList != null && mShipToList.size() > 0) {
                for (CategorySearchResult item : mShipToList) {
                    if (typeYn.equalsIgnoreCase(item.getCategoryCode())) {
                        return item;
                    }
                }
            }

            return null;
        }
    }


    /**
     * Same matching as the helper's ship-to lookup, but a miss returns a new "ALL" entry with an
     * empty code instead of null, so the shipping filter always gets a ship-from value.
     */
    public CategorySearchResult getShipFromItem(String typeValue) {
        if ("ALL".equalsIgnoreCase(typeValue)) {
            typeValue = "";
        }

        if (mShipFromList != null && mShipFromList.size() > 0) {
            for (CategorySearchResult item : mShipFromList) {
                if (typeValue.equalsIgnoreCase(item.getCategoryCode())) {
                    return item;
                }
            }
        }
        return new CategorySearchResult("ALL", "");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed below returns null.
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == HEADER_VIEW) {
            // The header holder is kept so getTitleString and refreshTitleView can reach it; its
            // up-category click assumes the adapter's context is a Searches activity.
            mTitleholder = new SearchHistoryViewHolder(new SearchHistoryView(mContext) {
                @Override
                public void onClickUpCategory() {
                    ((Searches) mContext).moveUpCategory(1);
                }

                /**
                 * SearchHistoryView의 keycode Listener
                 * @param categoryKeyword
                 */
                @Override
                public void onCategoryKeyword(String categoryKeyword) {
                    // Keywords are trimmed and a null or empty one becomes an empty string before
                    // being stored as the refine keyword and passed to the search listener.
                    if (mCurrentSearch != null) {
                        categoryKeyword = !TextUtils.isEmpty(categoryKeyword) ? categoryKeyword.trim() : "";
                        mCurrentSearch.setRefineKeyword(categoryKeyword);
                        mSearchListener.onSearchKeyword(categoryKeyword);
                    }
                }
            });
            if (mCurrentSearch != null)
                mTitleholder.setNames(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
            viewHolder = mTitleholder;
        } else if(viewType == SUB_CATEGORY_VIEW){
            viewHolder = new SearchSubViewHolder(new SearchCategorySubView(mContext));
        } else if(viewType == PLUS_ITEM_VIEW) { //PLUS
            viewHolder = new SearchPlusItemViewHolder(new PlusItemView(mContext));
        } else if(viewType == THEME_VIEW) { // THEME
            viewHolder = new SearchQspecialViewHolder(new CategoryQSpecialBannerSlide(mContext));
        } else if(viewType == BRAND_VIEW) { // BRAND
            viewHolder = new SearchBrandViewHolder(getInflatedView(R.layout.view_brand_keyword, parent));
        } else if(viewType == IMAGE_CLASS_HEADER_VIEW) {    //IMAGE Header
            viewHolder = new SearchImageClassHeaderViewHolder(getInflatedView(R.layout.category_image_classification_header, parent));
        } else if(viewType == IMAGE_CLASS_RECYCLER_VIEW) {  //IMAGE Recycler
            // Kept in a field so tab clicks from the header listener can change its images; the
            // item-change listener is attached only here, so it must be set before this row is
            // created.
            mImageClassHolder = new SearchImageClassViewHolder(getInflatedView(R.layout.category_image_classification, parent));
            mImageClassHolder.setItemListChangeListener(listChangeListener);
            viewHolder = mImageClassHolder;
        } else if(viewType == FILTER) {  //FILTER
            viewHolder = FilterViewHolder.newInstance(parent,viewType);
        } else if(viewType == CATEGORY_CLASS_ITEM_VIEW) {  //CATEGORY_CLASS
            viewHolder = new CategoryClassificationViewHolder(getInflatedView(R.layout.category_classification_view, parent));
        } else if(viewType == ITEMS){    //ITEMS
            // The nation decides between the CN/HK holder and the general one; onBindViewHolder
            // repeats the same check, and the two must agree or the holder cast fails.
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
            if(serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK)
                viewHolder = new SearchItemListTypeCnHkViewHolder(getInflatedView(R.layout.search_item_list, parent), viewType, mSearchListener);
            else
                viewHolder = new SearchItemListTypeViewHolder(getInflatedView(R.layout.search_item_list, parent), viewType, mSearchListener);
        } else if(viewType == ITEMS_GALLERY){//ITEMS_GALLERY
            viewHolder = GalleryTypeViewHolder.newInstance(parent, viewType, mSearchListener);
        } else if(viewType == ITEMS_CARD){//ITEMS_CARD
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
            if (serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK) {
                viewHolder = new SearchQPlayListTypeCnHkViewHolder(new QplaySearchView(mContext, R.layout.search_item_qplay, R.color.shopping_theme_color_red), viewType, mSearchListener);
            } else {
                viewHolder = new SearchQPlayListTypeViewHolder(new QplaySearchView(mContext, R.layout.search_item_qplay, R.color.shopping_theme_color_red), viewType, mSearchListener);
            }
        } else if(viewType == LIST_MORE_VIEW) { // MORE
            // Kept in a field so showLoadingIconView can reach it; its drawMore callback delegates
            // to the subclass's drawMoreBtn.
            mSearchMoreButtonViewHolder = new SearchMoreButtonViewHolder(getInflatedView(R.layout.item_result_more, parent)) {
                @Override
                public void drawMore() {
                    drawMoreBtn();
                }
            };
            viewHolder = mSearchMoreButtonViewHolder;
        } else if(viewType == IMAGE_CLASS_RESULT_HEADER) {
            viewHolder = new ImageResultClassHeaderViewHolder(getInflatedView(R.layout.category_image_result_header, parent));
        } else if(viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
            viewHolder = new ImageResultClassListViewHolder(getInflatedView(R.layout.category_image_result_view, parent));
        } else if(viewType == IMAGE_CLASS_RESULT_NO_ITEM_VIEW) {
            viewHolder = new ImageResultNoItemViewHolder(getInflatedView(R.layout.category_image_no_item_view, parent));
        } else if(viewType == PRICE_BAR){//PRICEBAR
            viewHolder = PriceFilterViewHolder.newInstance(parent,viewType);
        } else if(viewType == BEST_SELLER_HEADER){
            viewHolder = BestSellerHeaderViewHolder.newInstance(parent, viewType);
        } else if(viewType == BEST_SELLER_ITEM){
            // The view type is stored as the view's tag as well as passed to the holder.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_bestseller, parent, false);
            view.setTag(viewType);
            viewHolder = new BestSellerItemViewHolder(view, viewType);
        } else if(viewType == NO_RESULT){
            viewHolder = NoResultHolder.newInstance(parent, viewType);
        } else if(viewType == HISTORY_TAG) {
            viewHolder = HistoryTagHolder.newInstance(parent, viewType, 0);
        } else if(viewType == EMPTY_HEADER) {
            View divider = new View(mContext);
            // Top spacer sized to the app's normal header height so the first real row starts
            // below it.
            divider.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getNormalHeaderHeight(CommApplication.sAppContext, true)));
            viewHolder = new ViewHolder(divider);
        } else if(viewType == EMPTY_FOOTER) {
            View divider = new View(mContext);
            // Bottom spacer of 44 dp after the last row.
            divider.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44.0F)));
            viewHolder = new ViewHolder(divider);
        } else if (viewType == ITEM_SORT_REFERENCE) {
            viewHolder = new ViewHolder(new View(mContext));
        } else if (viewType == SHIPPING_FILTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_shipping_filter, parent, false);
            ShippingFilterViewHolder shippingFilterViewHolder = new ShippingFilterViewHolder(view);
            // The listener is attached only at creation, so setViewListener must run before this
            // row first appears.
            if (viewListener != null) {
                shippingFilterViewHolder.setViewListener(viewListener);
            }
            viewHolder = shippingFilterViewHolder;
        }
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against the null holder onCreateViewHolder returns for unknown types.
        if (holder == null) {
            return;
        }
        if(getItemViewType(position) == SUB_CATEGORY_VIEW) {//카테고리 서브뷰
            SearchSubViewHolder searchSubViewHolder = (SearchSubViewHolder) holder;
            searchSubViewHolder.setGdscCode(mGdscCode);
            searchSubViewHolder.bindData(mDataHelper.getSubCategoryContents());
            // A sub-category change also changes the header's selected code and names, so the
            // header is refreshed if it exists.
            if (mTitleholder != null) refreshTitleView();
        } else if(getItemViewType(position) == HEADER_VIEW) {
            refreshTitleView();
        } else if(getItemViewType(position) == PLUS_ITEM_VIEW) {                 // 플러스 아이템
            SearchPlusItemViewHolder plusViewHolder  = (SearchPlusItemViewHolder) holder;
            plusViewHolder.bindData(mDataHelper.getPlusItemContents());
        } else if(getItemViewType(position) == THEME_VIEW) {                            // THEME VIEW
            SearchQspecialViewHolder plusViewHolder  = (SearchQspecialViewHolder) holder;
            plusViewHolder.bindData(mDataHelper.getQspecailContents()); //BannerDataItem
        } else if(getItemViewType(position) == BRAND_VIEW) {                            // BRAND VIEW
            SearchBrandViewHolder brandViewHolder  = (SearchBrandViewHolder) holder;
            // Brand rows combine the server brand list with the brands already chosen in the
            // current search so selections can be marked.
            brandViewHolder.bindData(mDataHelper.getSearchBrandList(), mCurrentSearch.getBrandList());
        } else if(getItemViewType(position) == IMAGE_CLASS_HEADER_VIEW) {               // IMAGE CLASS HEADER
            SearchImageClassHeaderViewHolder viewHolder = (SearchImageClassHeaderViewHolder) holder;
            // Selected tab and position come from setSelectedPosition and are applied before
            // binding so the restored selection is drawn with the data.
            viewHolder.setSelectedTab(imageSelectedTab);
            viewHolder.bindData(mDataHelper.getImageClassContents());
            viewHolder.setImageHeaderListener(mListener);
        } else if(getItemViewType(position) == IMAGE_CLASS_RECYCLER_VIEW) {             // IMAGE CLASS RECYCLER
            SearchImageClassViewHolder viewHolder = (SearchImageClassViewHolder) holder;
            viewHolder.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
            viewHolder.bindData(mDataHelper.getImageClassContents());
        } else if(getItemViewType(position) == ITEMS) {
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
            if(serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK){
                SearchItemListTypeCnHkViewHolder resultListTypeCnHkViewHolder = (SearchItemListTypeCnHkViewHolder) holder;
                resultListTypeCnHkViewHolder.setLastDeliveryNationCode(mDataHelper.getLastDeliverNationCode());
                // Position minus the first ITEMS position gives the goods index, e.g. with goods
                // starting at 6, position 8 binds goods item 2.
                final int firstItemPosition = getIndexOfType(ITEMS);
                resultListTypeCnHkViewHolder.bindData(position, mDataHelper.getGoodsItem(position - firstItemPosition));
            } else {
                SearchItemListTypeViewHolder resultListTypeViewHolder = (SearchItemListTypeViewHolder) holder;
                resultListTypeViewHolder.setLastDeliveryNationCode(mDataHelper.getLastDeliverNationCode());
                final int firstItemPosition = getIndexOfType(ITEMS);
                resultListTypeViewHolder.bindData(position, mDataHelper.getGoodsItem(position - firstItemPosition), mCurrentSearch.getShipTo());
            }
        } else if(getItemViewType(position) == ITEMS_GALLERY) {
            final int firstItemPosition = getIndexOfType(ITEMS_GALLERY);
            SytadorSearchAPIResult item = mDataHelper.getGoodsItem(position - firstItemPosition);
            // Gallery rows skip binding when the stored goods entry is null.
            if (item != null) {
                ((GalleryTypeViewHolder)holder).bindData(item, mDataHelper.getLastDeliverNationCode(), mCurrentSearch.getGlobalYN(), holder.getAdapterPosition(), mCurrentSearch.getShipTo());
            }

        } else if(getItemViewType(position) == ITEMS_CARD){
            final int firstItemPosition = getIndexOfType(ITEMS_CARD);
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
            if(serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK){
                SearchQPlayListTypeCnHkViewHolder searchQPlayListTypeCnHkViewHolder = (SearchQPlayListTypeCnHkViewHolder) holder;
                searchQPlayListTypeCnHkViewHolder.bindData(position, mDataHelper.getGoodsItem(position - firstItemPosition));
            } else {
                SearchQPlayListTypeViewHolder searchQPlayListTypeViewHolder = (SearchQPlayListTypeViewHolder) holder;
                searchQPlayListTypeViewHolder.bindData(position, mDataHelper.getGoodsItem(position - firstItemPosition), mCurrentSearch.getShipTo());
            }
        } else if(getItemViewType(position) == LIST_MORE_VIEW) {        // 더보기
            SearchMoreButtonViewHolder moreViewHolder = (SearchMoreButtonViewHolder) holder;
            // Clears the loading state first; goods paging is checked before image paging, and
            // with neither the button visibility is left as it was.
            moreViewHolder.finishLoading();
            if (mDataHelper.hasMoreItems()) { //일반 리스트 뷰
                moreViewHolder.moreBtnVisible(mDataHelper.hasMoreItems());
            } else if (mDataHelper.hasMoreImageItems()) { //이미지 리스트 뷰
                moreViewHolder.moreBtnVisible(mDataHelper.hasMoreImageItems());
            }
        } else if(getItemViewType(position) == IMAGE_CLASS_RESULT_HEADER) {
            ImageResultClassHeaderViewHolder resultClassHeaderViewHolder = (ImageResultClassHeaderViewHolder) holder;
            resultClassHeaderViewHolder.setCount(mDataHelper.getImageClassPageContents());
        } else if(getItemViewType(position) == IMAGE_CLASS_RESULT_LIST_VIEW) {
            ImageResultClassListViewHolder classListViewHolder  = (ImageResultClassListViewHolder) holder;
            // The zero-based offset within the image results also picks the cell's padding, which
            // suits its place in the grid row.
            final int firstItemPosition = getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW);
            classListViewHolder.bindData(mDataHelper.getImageItem(position - firstItemPosition));
            classListViewHolder.setPadding(position - firstItemPosition);
        } else if(holder.getItemViewType() == FILTER){//FILTER
            refreshFilterView((FilterViewHolder) holder);
        } else if(holder.getItemViewType() == CATEGORY_CLASS_ITEM_VIEW){//CategoryClassificationViewHolder
            ((CategoryClassificationViewHolder) holder).bindData(mDataHelper.getCategoryClassContents(), mCurrentSearch.getClassPropertyNoList());
        }  else if(holder.getItemViewType() == PRICE_BAR) {//PRICEBAR
            PriceFilterViewHolder priceFilterViewHolder = (PriceFilterViewHolder) holder;
            if (mDataHelper.hasPriceRangeInfo()) {
                priceFilterViewHolder.setPriceRange(
                        mDataHelper.getPriceRangeInfoList(),
                        mCurrentSearch.getMinPrice(),
                        mCurrentSearch.getMaxPrice());
            }
        } else if(holder.getItemViewType() == BEST_SELLER_ITEM){
            BestSellerItemViewHolder bestSellerHolder = (BestSellerItemViewHolder) holder;
            int bestSellerStartIndex = getIndexOfType(BEST_SELLER_ITEM);
            int bestSellerIndex =  (position - bestSellerStartIndex);
            // Rank shown to the user is one-based, so the first best seller is shown as 1.
            bestSellerHolder.bindData(mDataHelper.getBestSellerItem(bestSellerIndex), bestSellerIndex+1);
        } else if(holder.getItemViewType() == HISTORY_TAG) {
            ((HistoryTagHolder) holder).bindData(mCurrentSearch);
        } else if (holder.getItemViewType() == SHIPPING_FILTER) {
            ShippingFilterViewHolder shippingFilterViewHolder = (ShippingFilterViewHolder) holder;
            // Ship-from always resolves to an entry, while ship-to may be null when the current
            // code is not in the latest shipping-to list.
            shippingFilterViewHolder.bind(getShipFromItem(mCurrentSearch.getShipFromNationCode()), mDataHelper.getShipToItem(mCurrentSearch.getShipTo()));
        }
    }

    /**
     * Image-class tab and item selection set by setSelectedPosition and applied when the
     * image-class rows are bound.
     */
    private int imageSelectedPosition;
    private int imageSelectedTab;

    /**
     * Records the current list layout in the search before asking it for filter state, so the
     * filter row reflects the layout in use.
     */
    private void refreshFilterView(FilterViewHolder holder) {
        mCurrentSearch.setItemViewType(getCurrentItemViewType());
        holder.bindData(mCurrentSearch.getFilerViewStateData(mContext), mDataHelper.hasCategoryClassContents(), mDataHelper.hasBrandContents(),false);
    }

    private View getInflatedView(int id, ViewGroup parent){
        return LayoutInflater.from(mContext).inflate(id, parent, false);
    }

    /**
     * Reflects the last rebuild, not the current paging data; call after a refresh for an
     * up-to-date answer.
     */
    public boolean isMoreVisible() {
        return isMoreVisible;
    }

    /**
     * Called from the more row's drawMore; implementations load the next page and feed it back
     * through the more-contents setters.
     */
    public abstract void drawMoreBtn();

    public void setFirstAPICall(boolean isFirst) {
        this.isFirstAPICall = isFirst;
    }


    /**
     * Clears only loaded goods so the next merged response starts a fresh list instead of being
     * appended; filters and other lists stay until replaced.
     */
    public void filterChangeReset() {
        mDataHelper.itemListReset();
    }

    public void imageItemListReset() {
        mDataHelper.imageItemListReset();
    }

    public void setRefreshFlag(boolean flag) {
        this.refreshFlag = flag;
    }

    public boolean isListItemTypeDefault() {
        return listItemTypeDefault;
    }

    /**
     * Only stores the selection; it takes effect the next time the image-class header and recycler
     * rows are bound.
     */
    public void setSelectedPosition(int index, int position) {
        this.imageSelectedTab = index;
        this.imageSelectedPosition = position;
    }

    /**
     * Cycles oneList, twoList, qPlayList and back, then rebuilds so every goods row switches to
     * the matching view type.
     */
    public void changeViewType() {
        if (mCurrentListType == Searches.ListType.oneList) {
            mCurrentListType = Searches.ListType.twoList;
        } else if (mCurrentListType == Searches.ListType.twoList) {
            mCurrentListType = Searches.ListType.qPlayList;
        } else {
            mCurrentListType = Searches.ListType.oneList;
        }
        refreshIndexMap();
    }

    public Searches.ListType getCurrentItemViewType(){
        return mCurrentListType;
    }



    /**
     * Requires that the header row has been created; the HEADER_VIEW bind path guarantees this,
     * while other callers must check.
     */
    public void refreshTitleView() {
        mTitleholder.setSelectedGdsc(mGdscCode);
        if(mCurrentSearch != null) {
            mTitleholder.setNames(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
        }
    }

    public boolean hasMoreItem() {
        return mDataHelper.hasMoreItems();
    }

    public boolean hasMoreImageItem() {
        return mDataHelper.hasMoreImageItems();
    }

    /**
     * Stored for the image-class recycler holder, which receives it only when that row is created.
     */
    public void setItemChangeListener(ImageClassRecyclerAdapter.ItemListChangeListener listener) {
        this.listChangeListener = listener;
    }


    private ShipToToolTipView.ViewListener viewListener;
    public void setViewListener(ShipToToolTipView.ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Does nothing until the more row has been created at least once.
     */
    public void showLoadingIconView() {
        if (mSearchMoreButtonViewHolder != null)
            mSearchMoreButtonViewHolder.showLoadingIconView();
    }
}
