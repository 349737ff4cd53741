/*
 * Wraps one SearchResultData response and exposes each of its result sections to the search list
 * adapter. The constructor caches the goods list, page info and the lists from the expand data.
 * After that, a has method checks that a section is present and non-empty, and the getters and
 * counts read it. Total counts come from the server's expand data, and list sizes come from what
 * has loaded so far; the isFull checks compare the two so paging can stop. Later pages are
 * appended to the cached lists with the addMore methods. Best sellers and the other-info result
 * are added afterwards through setters.
 */
package net.sytador.common.shopping.search.adapter;

import android.text.TextUtils;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BestSeller10;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.jsonentity.SearchOtherInfoResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.jsonentity.SellerShopItemList;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;

public class AdapterDataHelper {
    private SearchResultData searchResultData;
    private SearchResultData.PageInfo pageInfo;
    private List<SytadorSearchAPIResult> goodsList;

    private SearchResultData.ExpendData expendData;

    /**
     * Not read or written by any method here.
     */
    boolean isSellerShopOpened = false;
    private SellerShopItemList sellerShopList;
    private List<BannerDataItem> postList;// 쇼핑톡
    private List<SytadorSearchAPIResult> squareMarketList;// 스퀘어 마켓
    private List<SytadorSearchAPIResult> plusItemsList;
    private List<SytadorSearchAPIResult> shopPlusList;// 샵플러스
    private List<SearchResultData.SearchBrand> brandList;// 브랜드
    private List<QstorePlusDataList.QstorePlusItem> qStorePlusList;// 큐스토어 플러스
    private List<SearchResultData.SearchGalleryInfo> galleryDataList;
    private List<BannerDataItem> miniShopList;// 미니샵
    private SearchResultData.SearchBrandShopInfo brandShopInfo;
    private List<BannerDataItem> qSpecialPlusList;

    private BestSeller10 bestSeller10List;

    private List<MobileAppContents> keywordSearchImageList;
    private List<CategorySearchResult> shippingList; //배송국가(ShipFrom)
    private List<CategorySearchResult> availableNationList;// 나라별 주문가능(구매국가)(ShipTo)

    private FeaturedShopInfo featuredShopInfo;
    private List<SearchResultData.SearchBrandShop> searchBrandShopList;

    private SearchOtherInfoResult searchOtherInfoResult;

    /**
     * Page counter for related searches; it starts at 1 and only moves forward through
     * nextRelatedSearchPageNo.
     */
    private int relatedSearchPageNo = 1;


    /**
     * A null response or null expand data leaves the matching fields null, so every has method
     * returns false and every count returns 0.
     */
    public AdapterDataHelper(SearchResultData searchResultData) {
        this.searchResultData = searchResultData;
        if (this.searchResultData != null) {
            expendData = searchResultData.getExpandData();
            goodsList = searchResultData.getGoodsList();
            pageInfo = searchResultData.getPageInfo();
            if (expendData != null) {
                sellerShopList = expendData.getKeywordSearchSellerShopList();
                postList = expendData.getSearchShoppingTalkPost();
                squareMarketList = expendData.getSquareMarketInfo();
                plusItemsList = expendData.getPlusItemList();
                shopPlusList = expendData.getShopKeywordList();
                brandList = expendData.getSearchBrandList();
                qStorePlusList = expendData.getSearchQstorPlustList();
                galleryDataList = expendData.getGalleryList();
                miniShopList = expendData.getSearchMinishopList();
                brandShopInfo = expendData.getSearchBrandShopInfo();
                qSpecialPlusList = expendData.getQspecialPlusList();

                keywordSearchImageList = expendData.getKeywordSearchImageList();
                // Both nation lists are built with the application context, so they do not depend
                // on any Activity.
                shippingList = expendData.getShipFromNationList(CommApplication.sAppContext);
                availableNationList = expendData.getAvailableNationList(CommApplication.sAppContext);
                featuredShopInfo = expendData.getFeaturedShopInfo();
                searchBrandShopList = expendData.getSearchBrandShopList();
            }
        }
    }

    public void setBestSeller10List(BestSeller10 bestSeller10List) {
        this.bestSeller10List = bestSeller10List;
    }

    /**
     * Returns the server's total number of matching goods, not the number loaded; without page
     * info it is 0.
     */
    public int getGoodsItemTotalCount() {
        if (pageInfo != null) {
            return pageInfo.getTotalSize();
        }
        return 0;
    }

    /**
     * A present but empty keyword list counts as no keywords.
     */
    public boolean hasRelativeKeyword() {
        if (expendData != null) {
            List<String> keywordList = expendData.getRelatedKeywordList();
            if (keywordList != null && keywordList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for both a missing list and an empty one, so callers only need a null check.
     */
    public List<String> getRelatedKeywordList() {
        if (hasRelativeKeyword()) {
            return expendData.getRelatedKeywordList();
        }
        return null;
    }

    public boolean hasGoodsList() {
        return goodsList != null && goodsList.size() > 0;
    }

    /**
     * Returns null only when no goods list exists; an index outside the list still throws from
     * List.get.
     */
    public SytadorSearchAPIResult getGoodsItem(int position) {
        if (goodsList != null) {
            return goodsList.get(position);
        }
        return null;
    }

    /**
     * Only the first group of the category result array is checked; later groups are ignored.
     */
    public boolean hasCategorySearchResult() {
        if (searchResultData != null && searchResultData.getArrayOfCategorySearchResult() != null
                && searchResultData.getArrayOfCategorySearchResult().size() > 0) {
            List<CategorySearchResult> categorySearchResultList = searchResultData.getArrayOfCategorySearchResult().get(0);
            if (categorySearchResultList != null && categorySearchResultList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasCategorySearchResult, this returns the first group even when it is empty or null.
     */
    public List<CategorySearchResult> getCategorySearchResult() {
        if (searchResultData != null && searchResultData.getArrayOfCategorySearchResult() != null
                && searchResultData.getArrayOfCategorySearchResult().size() > 0) {
            return searchResultData.getArrayOfCategorySearchResult().get(0);
        }
        return null;
    }

    public int getGoodsListSize() {
        if (goodsList != null) {
            return goodsList.size();
        }
        return 0;
    }

    public String getLastDeliveryNationCode() {
        // With no expand data, an empty code is returned instead of null.
        return expendData != null ? expendData.getLastDeliveryNationCode() : "";
    }

    /**
     * A null argument is ignored, so the page info already held stays in place.
     */
    public void setPageInfo(SearchResultData.PageInfo pageInfo) {
        if (pageInfo != null) {
            this.pageInfo = pageInfo;
        }
    }

    public SearchResultData.PageInfo getPageInfo() {
        if (pageInfo != null) {
            return pageInfo;
        }
        return null;
    }

    public boolean hasPriceRangeInfo() {
        if (expendData != null) {
            if (expendData.getSearchPriceRangeInfoList() != null
                    && expendData.getSearchPriceRangeInfoList().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * This may return an empty list; use hasPriceRangeInfo to check for content.
     */
    public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
        if (expendData != null) {
            return expendData.getSearchPriceRangeInfoList();
        } else {
            return null;
        }
    }

    /**
     * Plus items come from the separately set SearchOtherInfoResult, not from the expand data, so
     * this stays false until setSearchOtherInfoResult is called.
     */
    public boolean hasPlusItemsList() {
        if (searchOtherInfoResult != null) {
            if (searchOtherInfoResult.getSearchKeywordPlusItems() != null && searchOtherInfoResult.getSearchKeywordPlusItems().size() > 0) {
                return true;
            }
        }
        return false;
    }

    public SytadorSearchAPIResult getPlusItem(int position) {
        if (hasPlusItemsList()) {
            return searchOtherInfoResult.getSearchKeywordPlusItems().get(position);
        }
        return null;
    }

    public List<CategorySearchResult> getShippingList() {
        return shippingList;
    }

    public List<CategorySearchResult> getAvailableNationList() {
        return availableNationList;
    }

    public boolean hasShopPlusList() {
        return shopPlusList != null && shopPlusList.size() > 0;
    }

    public List<SytadorSearchAPIResult> getShopPlusList() {
        return shopPlusList;
    }

    /**
     * The banner counts as present only when its connect URL is non-empty; the image URL is not
     * checked.
     */
    public boolean hasBannerData() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            String bannerUrl = expendData.getSearchExtendOption().getBannerConnectUrl();
            return !TextUtils.isEmpty(bannerUrl);
        }
        return false;
    }

    public String getBannerImageUrl() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            return expendData.getSearchExtendOption().getBannerImg();
        } else {
            return "";
        }
    }

    public String getBannerConnectUrl() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            return expendData.getSearchExtendOption().getBannerConnectUrl();
        } else {
            return "";
        }
    }

    /**
     * Brands count as present if the brand list has entries or the brand shop info has a positive
     * brand number.
     */
    private boolean hasBrandList() {
        return (brandList != null && brandList.size() > 0) ||
                (brandShopInfo != null && brandShopInfo.getBrandNo() > 0);
    }

    public boolean isBrandExtend() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            return expendData.getSearchExtendOption().isBrandSearchAreaOpen();
        } else {
            return false;
        }
    }

    public SearchResultData.SearchBrandShopInfo getSearchBrandShopInfo() {
        return brandShopInfo;
    }

    /**
     * Reads the brand list from the expand data again rather than returning the cached field.
     */
    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        if (expendData != null) {
            return expendData.getSearchBrandList();
        } else {
            return null;
        }
    }

    public boolean hasSellerShopList() {
        return sellerShopList != null && sellerShopList.size() > 0;
    }

    /**
     * The server's total seller shop count, which can exceed getSellerShopListSize while only part
     * of the list has loaded.
     */
    public int getSellerShopTotalCount() {
        if (expendData != null) {
            return expendData.getKeywordSearchSellerShopCount();
        }
        return 0;
    }

    public int getSellerShopListSize() {
        if (sellerShopList != null) {
            return sellerShopList.size();
        }
        return 0;
    }

    public SellerShopItemList.SellerShopItem getSellerShopItem(int position) {
        if (sellerShopList != null) {
            return sellerShopList.get(position);
        }
        return null;
    }

    public int getSearchImageTotalCount() {
        if (expendData != null) {
            return expendData.getBasicSearchImageCount();
        }
        return 0;
    }

    public boolean hasStorePlusList() {
        return qStorePlusList != null && qStorePlusList.size() > 0;
    }

    public List<QstorePlusDataList.QstorePlusItem> getStorePlusList() {
        return qStorePlusList;
    }

    private boolean hasGalleryList() {
        return galleryDataList != null && galleryDataList.size() > 0;
    }

    private int getGalleryDataListSize() {
        if (hasGalleryList()) {
            return galleryDataList.size();
        }
        return 0;
    }

    private List<SearchResultData.SearchGalleryInfo> getGalleryDataList() {
        return galleryDataList;
    }

    public int getSearchGalleryTotalCount() {
        if (expendData != null) {
            return expendData.getSearchGalleryCount();
        }
        return 0;
    }

    public boolean hasMiniShopList() {
        return miniShopList != null && miniShopList.size() > 0;
    }

    public int getMiniShopListSize() {
        if (miniShopList != null) {
            return miniShopList.size();
        }
        return 0;
    }

    public int getSearchMiniShopTotalCount() {
        if (expendData != null) {
            return expendData.getSearchMinishopCount();
        }
        return 0;
    }

    public BannerDataItem getMiniShopItem(int position) {
        if (miniShopList != null) {
            return miniShopList.get(position);
        }
        return null;
    }

    public boolean hasPostList() {
        return postList != null && postList.size() > 0;
    }

    public int getSearchShoppingTalkTotalCount() {
        if (expendData != null) {
            return expendData.getSearchShoppingTalkCount();
        }
        return 0;
    }

    public List<BannerDataItem> getPostList() {
        return postList;
    }

    public boolean hasSquareMarketList() {
        return squareMarketList != null && squareMarketList.size() > 0;
    }

    public int getSquareMarketListSize() {
        if (squareMarketList != null) {
            return squareMarketList.size();
        }
        return 0;
    }

    public int getSquareMarketTotalCount() {
        if (expendData != null) {
            return expendData.getSqaureMarketCount();
        }
        return 0;
    }

    public SytadorSearchAPIResult getSquareMarketItem(int position) {
        if (squareMarketList != null) {
            return squareMarketList.get(position);
        }
        return null;
    }

    /**
     * Appends a later page in place on the cached list; if no list existed initially, the page is
     * dropped. The argument must be non-null, because addAll throws on null.
     */
    public void addMoreGoodsList(List<SytadorSearchAPIResult> moreGoodsList) {
        if (goodsList != null) {
            goodsList.addAll(moreGoodsList);
        }
    }

    public void addMoreMiniShopList(List<BannerDataItem> moreMiniShopList) {
        if (miniShopList != null) {
            miniShopList.addAll(moreMiniShopList);
        }
    }

    public void addMorePostList(List<BannerDataItem> morePostList) {
        if (postList != null) {
            postList.addAll(morePostList);
        }
    }

    public void addMoreSquareMarketList(List<SytadorSearchAPIResult> moreSquareMarketList) {
        if (squareMarketList != null) {
            squareMarketList.addAll(moreSquareMarketList);
        }
    }

    public boolean hasQspecialList() {
        return qSpecialPlusList != null && qSpecialPlusList.size() > 0;
    }

    public List<BannerDataItem> getQspecialPlusList() {
        return qSpecialPlusList;
    }

    /**
     * True once the loaded goods reach the server's total. For example, a total of 120 with 100
     * loaded gives false, and 120 loaded gives true. With no page info the total is 0, so this is
     * true even for an empty list.
     */
    public boolean isGoodsItemsFull() {
        int totalCnt = getGoodsItemTotalCount();
        int listSize = getGoodsListSize();

        return totalCnt <= listSize;
    }

    public SearchResultData.SearchGalleryInfo getGalleryItem(int position) {
        if (hasGalleryList()) {
            return galleryDataList.get(position);
        }
        return null;
    }

    /**
     * Same rule as isGoodsItemsFull for gallery items: a gallery total of 30 with 20 loaded is not
     * yet full.
     */
    public boolean isGalleryItemFull() {
        int totalCnt = getSearchGalleryTotalCount();
        int listSize = getGalleryDataListSize();

        return totalCnt <= listSize;
    }

    /**
     * Like the other addMore methods, this is a no-op when the gallery list was absent in the
     * first response.
     */
    public void addMoreGalleryItemList(List<SearchResultData.SearchGalleryInfo> moreGalleryList) {
        if (galleryDataList != null) {
            galleryDataList.addAll(moreGalleryList);
        }
    }

    public int getBestSellerSize() {
        if (bestSeller10List != null) {
            return bestSeller10List.size();
        }
        return 0;
    }

    public boolean hasBestSellerContents() {
        return bestSeller10List != null && bestSeller10List.size() > 0;
    }

    /**
     * Returns null when no best sellers are set; otherwise the index is passed straight to the
     * list.
     */
    public SytadorSearchAPIResult getBestSellerItem(int position) {
        if (hasBestSellerContents()) {
            return bestSeller10List.get(position);
        }
        return null;
    }

    public boolean hasImageForKeywordList() {
        return keywordSearchImageList != null && keywordSearchImageList.size() > 0;
    }

    public List<MobileAppContents> getImageForKeywordList() {
        return keywordSearchImageList;
    }

    /**
     * Requires both a featured shop object and its own hasData check; hasFeaturedShopGoods and
     * hasFeaturedBanner dereference featuredShopInfo without a null check, so call them only after
     * this returns true.
     */
    public boolean hasFeaturedShopInfo() {
        return featuredShopInfo != null && featuredShopInfo.hasData();
    }

    public FeaturedShopInfo getFeaturedShopInfo() {
        return featuredShopInfo;
    }

    public boolean hasFeaturedShopGoods() {
        return featuredShopInfo.hasGoodsList();
    }

    public boolean hasFeaturedBanner() {
        return !TextUtils.isEmpty(featuredShopInfo.getBannerImageUrl());
    }

    public boolean hasSearchBrandShopList() {
        return searchBrandShopList != null && searchBrandShopList.size() > 0;
    }

    public List<SearchResultData.SearchBrandShop> getSearchBrandShopList() {
        return searchBrandShopList;
    }

    /**
     * Finds the first ship-from entry whose category code matches, ignoring case, or returns null.
     * Any casing of ALL is first replaced by the empty code. The argument must be non-null when
     * the list has entries, or equalsIgnoreCase throws.
     */
    public CategorySearchResult getShipFromItem(String tmp) {
        if ("ALL".equalsIgnoreCase(tmp)) {
            tmp = "";
        }

        if (shippingList != null && shippingList.size() > 0) {
            for (CategorySearchResult categorySearchResult : shippingList) {
                if (tmp.equalsIgnoreCase(categorySearchResult.getCategoryCode()))
                    return categorySearchResult;
            }
        }

        return null;
    }

    /**
     * Same matching as getShipFromItem, but it searches the ship-to nation list.
     */
    public CategorySearchResult getShipToItem(String tmp) {
        if ("ALL".equalsIgnoreCase(tmp)) {
            tmp = "";
        }

        if (availableNationList != null && availableNationList.size() > 0) {
            for (CategorySearchResult categorySearchResult : availableNationList) {
                if (tmp.equalsIgnoreCase(categorySearchResult.getCategoryCode()))
                    return categorySearchResult;
            }
        }

        return null;
    }

    public int getRelatedSearchPageNo() {
        return relatedSearchPageNo;
    }

    /**
     * Called after each related search page is requested, so the next call to
     * getRelatedSearchPageNo returns the following page.
     */
    public void nextRelatedSearchPageNo() {
        relatedSearchPageNo++;
    }

    public SearchOtherInfoResult getSearchOtherInfoResult() {
        return searchOtherInfoResult;
    }

    public void setSearchOtherInfoResult(SearchOtherInfoResult searchOtherInfoResult) {
        this.searchOtherInfoResult = searchOtherInfoResult;
    }
}
