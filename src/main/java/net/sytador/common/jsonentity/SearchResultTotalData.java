/*
 * Holds the combined result of a product search screen: an item-result payload and a separate
 * other-info payload, plus best-seller and recommendation lists set on their own. Setting each
 * payload unpacks its parts into flat fields (page info, goods, shops, category levels, filter
 * lists, sorted tweet-plus items), and the has/get accessors then read those fields. Accessors
 * that read the other-info payload directly need it set first. The goods list supports paging:
 * later pages are appended and compared with the server total to tell when all are loaded. Nation
 * filter lists can be reordered so that "ALL", the user's delivery nation or the service nation
 * sit near the front, depending on the service nation type.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class SearchResultTotalData extends JsonBaseObject {

    /**
     * Filled only by setBestSellerList; setSearchResultData never touches it, so it stays null
     * until that setter runs.
     */
    private SearchBestSellerItems bestSellerList;
    private List<SytadorSearchAPIResult> searchItems;
    private List<SearchSellerShopResult> sellerShopList;
    private List<SytadorSearchAPIResult> nearbyShopList;
    private List<SearchResultData.SearchBrand> brandList;

    /**
     * Three category levels from the groups part of the item result. getCategorySearchResult picks
     * the first non-empty level, while getTotalCategorySearchResult returns every non-empty level
     * in large, medium, small order.
     */
    private List<CategorySearchResult> largeCategoryList;
    private List<CategorySearchResult> mediumCategoryList;
    private List<CategorySearchResult> smallCategoryList;

    private SearchResultData.PageInfo pageInfo;

    private List<TweetPlusInfo> tweetPlusInfoList;
    private ArrayList<MobileAppDealItem> timeSaleItems;

    private QooBoRecommendsItems qooboRecommendsItems;

    private List<SearchResultData.SearchDetailPriceRangeInfo> priceDetailRangeList;
    private List<CategorySearchResult> shipFromNationList;
    private List<CategorySearchResult> shipToNationList;
    private List<CategorySearchResult> countryOfOriginList;

    private OssMallInfo ossMallInfo;

    /**
     * Page counter for related searches that starts at 1 and is only ever incremented by
     * nextRelatedSearchPageNo; nothing in this class resets it.
     */
    private int relatedSearchPageNo = 1;

    private ArrayList<CategoryClassification> classificationList;

    /**
     * Raw payloads kept alongside the flat fields unpacked from them. Many accessors below read
     * searchOtherInfoData without a null check, so it must be set before they are called.
     */
    SearchItemsResult searchResultData;
    SearchOtherInfoResult searchOtherInfoData;

    public SearchItemsResult getSearchResultData() {
        return searchResultData;
    }

    /**
     * A null argument clears only the raw reference and every flat field keeps its earlier value.
     * Likewise the group and setting fields keep their earlier values when those parts of the
     * payload are null.
     */
    public void setSearchResultData(SearchItemsResult searchResultData) {
        this.searchResultData = searchResultData;
        if (searchResultData != null) {
            pageInfo = searchResultData.getPageInfo();
            searchItems = searchResultData.getSearchItems();
            sellerShopList = searchResultData.getSearchSellerShopList();
            nearbyShopList = searchResultData.getSearchNearbyShopItemResult();
            classificationList = searchResultData.getClassification();
            timeSaleItems = searchResultData.getTimeSaleItems();
            ossMallInfo = searchResultData.getOssMallInfo();

            if (searchResultData.getSearchGroupsResult() != null) {
                brandList = searchResultData.getSearchGroupsResult().getBrandList();
                largeCategoryList = searchResultData.getSearchGroupsResult().getLargeCategoryList();
                mediumCategoryList = searchResultData.getSearchGroupsResult().getMediumCategoryList();
                smallCategoryList = searchResultData.getSearchGroupsResult().getSmallCategoryList();
            }

            if (searchResultData.getSearchItemsSetting() != null) {
                priceDetailRangeList = searchResultData.getSearchItemsSetting().getPriceDetailRangeList();
                shipToNationList = searchResultData.getSearchItemsSetting().getShippingToNationList();
                countryOfOriginList = searchResultData.getSearchItemsSetting().getCountryOfOriginList();

                // For the SG, US and QB service nations, the ship-from list gets an entry built
                // from "ALL" and an empty string. It is appended at the end, and only when the
                // list is non-null and contains reports no equal entry. For other nations the list
                // is taken as it comes.
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                    shipFromNationList = searchResultData.getSearchItemsSetting().getShippingFromNationList();
                    if (shipFromNationList != null) {
                        CategorySearchResult result = new CategorySearchResult("ALL", "");
                        if (shipFromNationList.contains(result) == false) {
                            shipFromNationList.add(result);
                        }
                    }
                } else {
                    shipFromNationList = searchResultData.getSearchItemsSetting().getShippingFromNationList();
                }
            }
        }
    }

    public SearchOtherInfoResult getSearchOtherInfoData() {
        return searchOtherInfoData;
    }

    /**
     * Only this setter derives tweetPlusInfoList. setsearchOtherInfoData further down stores the
     * payload without it, which leaves the tweet-plus list from any earlier call in place.
     */
    public void setSearchOtherInfoData(SearchOtherInfoResult searchOtherInfoData) {
        this.searchOtherInfoData = searchOtherInfoData;

        if (searchOtherInfoData != null) {
            tweetPlusInfoList = getSortedTweetPlusItems(searchOtherInfoData.getTweetPlusInfo());
        }
    }

    public void setBestSellerList(SearchBestSellerItems bestSellerList) {
        this.bestSellerList = bestSellerList;
    }

    /**
     * Total hit count reported by the server page info, not the number of items loaded so far; it
     * is 0 until page info is present.
     */
    public int getGoodsItemTotalCount() {
        if (pageInfo != null) {
            return pageInfo.getTotalSize();
        }
        return 0;
    }

    public boolean hasSellerShopList() {
        return sellerShopList != null && sellerShopList.size() > 0;
    }

    public List<SearchSellerShopResult> getSellerShopList() {
        return sellerShopList;
    }

    public boolean hasNearbyShopList() {
        return nearbyShopList != null && nearbyShopList.size() > 0;
    }

    public List<SytadorSearchAPIResult> getNearbyShopList() {
        return nearbyShopList;
    }

    public boolean hasTweetPlusItems() {
        return tweetPlusInfoList != null && tweetPlusInfoList.size() > 0;
    }

    public List<TweetPlusInfo> getTweetPlusItems() {
        return tweetPlusInfoList;
    }

    /**
     * Shuffles and then sorts the given list in place by ascending priority. Collections.sort is
     * stable, so items of equal priority keep their shuffled order and ties come out in random
     * order on each call. Example: priorities 2, 1, 1 give the two priority-1 items in either
     * order, then the priority-2 item. A null or empty input yields a new empty list.
     */
    private List<TweetPlusInfo> getSortedTweetPlusItems(List<TweetPlusInfo> list) {
        if (list != null && list.size() > 0) {
            Collections.shuffle(list);
            Collections.sort(list, (o1, o2) -> {
                if (o1.getPriority() < o2.getPriority()) {
                    return -1;
                }
                if (o1.getPriority() > o2.getPriority()) {
                    return 1;
                }
                return 0;
            });
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public boolean hasQooboItems() {
        return qooboRecommendsItems != null && qooboRecommendsItems.size() > 0;
    }

    /**
     * Returns a new empty list instead of null when there are no recommendations, so callers can
     * iterate without a null check.
     */
    public List<SytadorSearchAPIResult> getQooboItems() {
        if (hasQooboItems()) {
            return qooboRecommendsItems;
        }
        return new ArrayList<>();
    }

    /**
     * Reads searchOtherInfoData without a null check, so call it only after an other-info payload
     * is set. getRelatedKeywordList returns null, not an empty list, when there are no keywords.
     */
    public boolean hasRelativeKeyword() {
        return (searchOtherInfoData.getSearchRelatedKeywordList() != null &&
                searchOtherInfoData.getSearchRelatedKeywordList() != null
                && searchOtherInfoData.getSearchRelatedKeywordList().size() > 0);
    }

    public List<String> getRelatedKeywordList() {
        if (hasRelativeKeyword()) {
            return searchOtherInfoData.getSearchRelatedKeywordList();
        }
        return null;
    }

    public boolean hasGoodsList() {
        return (searchItems != null && searchItems.size() > 0);
    }

    /**
     * Returns null for an index at or past the end, or when there are no items. The index must not
     * be negative, since only the upper bound is tested.
     */
    public SytadorSearchAPIResult getGoodsItem(int index) {
        if (searchItems != null && searchItems.size() > index) {
            return searchItems.get(index);
        }
        return null;
    }

    public boolean hasCategorySearchResult() {
        return (largeCategoryList != null && largeCategoryList.size() > 0)
                || (mediumCategoryList != null && mediumCategoryList.size() > 0)
                || (smallCategoryList != null && smallCategoryList.size() > 0);
    }

    /**
     * Falls through large, medium and small, and returns the small list even when it is null or
     * empty, so callers should check hasCategorySearchResult first.
     */
    public List<CategorySearchResult> getCategorySearchResult() {
        if (largeCategoryList != null && largeCategoryList.size() > 0) {
            return largeCategoryList;
        } else if (mediumCategoryList != null && mediumCategoryList.size() > 0) {
            return mediumCategoryList;
        } else {
            return smallCategoryList;
        }
    }

    public List<List<CategorySearchResult>> getTotalCategorySearchResult() {
        List<List<CategorySearchResult>> totalList = new ArrayList<>();

        if (largeCategoryList != null && largeCategoryList.size() > 0) {
            totalList.add(largeCategoryList);
        }
        if (mediumCategoryList != null && mediumCategoryList.size() > 0) {
            totalList.add(mediumCategoryList);
        }
        if (smallCategoryList != null && smallCategoryList.size() > 0) {
            totalList.add(smallCategoryList);
        }

        return totalList;
    }

    public int getTotalGoodsListSize() {
        if (searchItems != null) {
            return searchItems.size();
        }
        return 0;
    }

    /**
     * Loaded goods are split at 30: the first part is capped at 30 and the second part is whatever
     * lies beyond. Example: 45 items give 30 and 15, while 20 items give 20 and 0.
     */
    public int getLess30GoodsListSize() {
        if (searchItems != null) {
            if (hasMore30GoodsListSize()) {
                return 30;
            }
            return searchItems.size();
        }
        return 0;
    }

    public int getMore30GoodsListSize() {
        if (searchItems != null) {
            if (hasMore30GoodsListSize()) {
                return searchItems.size() - 30;
            }
            return 0;
        }
        return 0;
    }

    public boolean hasMore30GoodsListSize() {
        return (searchItems != null && searchItems.size() > 30);
    }

    public boolean hasTimeSaleItems() {
        return timeSaleItems != null && timeSaleItems.size() > 0;
    }

    public ArrayList<MobileAppDealItem> getTimeSaleItems() {
        return timeSaleItems;
    }

    public OssMallInfo getOssMallInfo() {
        return ossMallInfo;
    }

    /**
     * A null page info is ignored, so this can replace the total used by getGoodsItemTotalCount
     * and isGoodsItemsFull but can never clear it.
     */
    public void setPageInfo(SearchResultData.PageInfo pageInfo) {
        if (pageInfo != null) {
            this.pageInfo = pageInfo;
        }
    }

    public SearchResultData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public boolean hasPriceRangeInfo() {
        return (priceDetailRangeList != null && priceDetailRangeList.size() > 0);
    }

    public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
        return priceDetailRangeList;
    }

    public boolean hasPlusItemsList() {
        return (searchOtherInfoData != null && searchOtherInfoData.getSearchKeywordPlusItems() != null
                && searchOtherInfoData.getSearchKeywordPlusItems().size() > 0);
    }

    /**
     * Checks only that plus items exist, not the index range, so an out-of-range index fails
     * inside List.get.
     */
    public SytadorSearchAPIResult getPlusItem(int index) {
        if (hasPlusItemsList()) {
            return searchOtherInfoData.getSearchKeywordPlusItems().get(index);
        }
        return null;
    }

    public boolean hasPlusShopsList() {
        return (searchOtherInfoData != null && searchOtherInfoData.getSearchShopKeywordItems() != null
                && searchOtherInfoData.getSearchShopKeywordItems().size() > 0);
    }

    /**
     * The featured-shop methods below dereference the shop info without null checks, so call them
     * only after this returns true. This method itself needs searchOtherInfoData to be set.
     */
    public boolean hasFeaturedShopInfo() {
        return (searchOtherInfoData.getSearchKeywordFeaturedShopInfo() != null
                && searchOtherInfoData.getSearchKeywordFeaturedShopInfo().hasData());
    }

    public boolean isHTML() {
        return searchOtherInfoData.getSearchKeywordFeaturedShopInfo().isHTML();
    }

    public FeaturedShopInfo getFeaturedShopInfo() {
        return searchOtherInfoData.getSearchKeywordFeaturedShopInfo();
    }

    public boolean hasFeaturedShopGoods() {
        return searchOtherInfoData.getSearchKeywordFeaturedShopInfo().hasGoodsList();
    }

    public boolean hasFeaturedBanner() {
        return !TextUtils.isEmpty(searchOtherInfoData.getSearchKeywordFeaturedShopInfo().getBannerImageUrl());
    }

    public List<CategorySearchResult> getShipFromNationList() {
        return shipFromNationList;
    }

    public List<CategorySearchResult> getShipToNationList() {
        return shipToNationList;
    }

    public List<CategorySearchResult> getCountryOfOriginList() {
        return countryOfOriginList;
    }

    /**
     * Appends the next page of goods to the current list. Nothing is added while no first page has
     * been set, and the argument must not be null because addAll rejects null.
     */
    public void addMoreGoodsList(List<SytadorSearchAPIResult> list) {
        if (searchItems != null) {
            searchItems.addAll(list);
        }
    }

    /**
     * Returns true once the loaded items reach the server total. Example: a total of 100 with 60
     * loaded gives false, and 100 loaded gives true. With no page info the total is 0, so it
     * returns true at once.
     */
    public boolean isGoodsItemsFull() {
        if (getGoodsItemTotalCount() <= getTotalGoodsListSize()) {
            return true;
        } else {
            return false;
        }

    }

    public int getBestSellerSize() {
        if (bestSellerList != null) {
            return bestSellerList.size();
        }
        return 0;
    }

    public boolean hasBestSeller() {
        return bestSellerList != null && bestSellerList.size() > 0;
    }

    /**
     * As with getPlusItem, only the list's presence is checked, not the index range.
     */
    public SytadorSearchAPIResult getBestSellerItem(int index) {
        if (hasBestSeller()) {
            return bestSellerList.get(index);
        }
        return null;
    }

    /**
     * getImageForKeywordList reads the same payload without a null check, so pair it with this
     * test once searchOtherInfoData is set.
     */
    public boolean hasImageForKeywordList() {
        return (searchOtherInfoData.getKeywordSearchImage() != null && searchOtherInfoData
                .getKeywordSearchImage().size() > 0);
    }

    public List<MobileAppContents> getImageForKeywordList() {
        return searchOtherInfoData.getKeywordSearchImage();
    }

    /**
     * A code of "ALL", in any case, is turned into an empty string, so it matches an entry whose
     * category code is empty. Matching ignores case and returns the first hit, or null if there is
     * none. nationCode must not be null when the list has entries.
     */
    public CategorySearchResult getShipFromItem(String nationCode) {
        if ("ALL".equalsIgnoreCase(nationCode)) {
            nationCode = "";
        }
        if (shipFromNationList != null && shipFromNationList.size() > 0) {
            for (CategorySearchResult item : shipFromNationList) {
                if (nationCode.equalsIgnoreCase(item.getCategoryCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup and "ALL" handling as getShipFromItem, run over the ship-to list.
     */
    public CategorySearchResult getShipToItem(String nationCode) {
        if ("ALL".equalsIgnoreCase(nationCode)) {
            nationCode = "";
        }
        if (shipToNationList != null && shipToNationList.size() > 0) {
            for (CategorySearchResult item : shipToNationList) {
                if (nationCode.equalsIgnoreCase(item.getCategoryCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    public int getRelatedSearchPageNo() {
        return relatedSearchPageNo;
    }

    public void nextRelatedSearchPageNo() {
        this.relatedSearchPageNo++;
    }

    public SearchOtherInfoResult getsearchOtherInfoData() {
        return searchOtherInfoData;
    }

    public void setsearchOtherInfoData(SearchOtherInfoResult searchOtherInfoData) {
        this.searchOtherInfoData = searchOtherInfoData;
    }

    public List<SearchResultData.SearchBrand> getBrandList() {
        return brandList;
    }

    /**
     * Ship-from uses the service-nation ordering in sortNationFromLocale, while ship-to and
     * country of origin use only the delivery-nation ordering in sortAvailableNationFromLocale.
     */
    public List<CategorySearchResult> getSortedShipFromNationList(Context context) {
        return sortNationFromLocale(context, shipFromNationList);
    }

    public List<CategorySearchResult> getSortedShipToNationList(Context context) {
        return sortAvailableNationFromLocale(context, shipToNationList);
    }

    public List<CategorySearchResult> getSortedCountryOfOriginList(Context context) {
        return sortAvailableNationFromLocale(context, countryOfOriginList);
    }

    /**
     * For the US, CN, HK, SG and QB service nations, returns a new list with the user's nation
     * moved forward. Otherwise, or for a null or empty input, it returns the input list itself
     * unchanged.
     */
    private List<CategorySearchResult> sortAvailableNationFromLocale(Context context, List<CategorySearchResult> nationList) {
        ArrayList<CategorySearchResult> sortedNationList = new ArrayList<>();
        if (nationList != null && nationList.size() > 0
                && ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.CN, ServiceNationType.HK, ServiceNationType.SG, ServiceNationType.QB)) {

            CategorySearchResult locatedCountryItem = null;
            // The nation code comes from the first non-empty source: the saved delivery nation
            // (skipped when it is "ALL"), then the last delivery nation from login data, then the
            // system locale's country, then its language.
            String lastDeliveryNationCode = PreferenceManager.getInstance(context).getDeliveryNationCd();
            if (TextUtils.isEmpty(lastDeliveryNationCode) || "ALL".equalsIgnoreCase(lastDeliveryNationCode)) {
                lastDeliveryNationCode = PreferenceLoginManager.getInstance(context).getLastDeliveryNationCd();
                if (TextUtils.isEmpty(lastDeliveryNationCode)) {
                    lastDeliveryNationCode = AppUtils.getSystemLocale().getCountry();
                    if (TextUtils.isEmpty(lastDeliveryNationCode)) {
                        lastDeliveryNationCode = AppUtils.getSystemLocale().getLanguage();
                    }
                }
            }

            // Matching ignores case; the matched entry is held back and all other entries keep
            // their order. Example: [ALL, JP, US, SG] with code US becomes [ALL, JP, SG] and then
            // [ALL, US, JP, SG].
            for (CategorySearchResult countryItem : nationList) {
                if (!TextUtils.isEmpty(lastDeliveryNationCode) && lastDeliveryNationCode.equalsIgnoreCase(countryItem.getCategoryCode())) {
                    locatedCountryItem = countryItem;
                } else {
                    sortedNationList.add(countryItem);
                }
            }

            // place the delivery nation right after the first entry, or first when the list is empty
            if (locatedCountryItem != null) {
                sortedNationList.add(Math.min(1, sortedNationList.size()), locatedCountryItem);
            }

            return sortedNationList;
        } else {
            return nationList;
        }
    }

    public String getLastDeliveryNationCode() {
        return "";
    }

    /**
     * For the US, CN, HK and QB service nations this hands off to sortAvailableNationFromLocale.
     * Otherwise it works on a copy ordered by result count and then moves the special entries. A
     * null or empty input is returned as is.
     */
    private List<CategorySearchResult> sortNationFromLocale(Context context, List<CategorySearchResult> nationItems) {
        ArrayList<CategorySearchResult> sortedNationList = new ArrayList<>();
        if (nationItems != null && nationItems.size() > 0) {

            ServiceNationType nationType = DefaultDataManager.getInstance(context).getServiceNationType(context);

            if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.CN, ServiceNationType.HK, ServiceNationType.QB)) {
                return sortAvailableNationFromLocale(context, nationItems);
            }

            String nationCode;
            // M18 is matched against the CN code; any other type uses its own enum name as the
            // nation code.
            if (nationType == ServiceNationType.M18) {
                nationCode = ServiceNationType.CN.name();
            } else {
                nationCode = nationType.name();
            }

            CategorySearchResult allItem = null;
            CategorySearchResult nationItem = null;
            CategorySearchResult otherItem = null;

            sortedNationList.addAll(nationItems);

            // Sorts by result count, highest first, before the special entries are moved, so all
            // remaining entries end up in descending count order.
            Collections.sort(sortedNationList, (lhs, rhs) -> Integer.compare(rhs.getResultCount(), lhs.getResultCount()));

            // Example: ALL 50, OT 30, JP 20, KR 10 with service nation JP sort to ALL, OT, JP, KR.
            // The moves below then give ALL, JP, OT, KR and finally ALL, JP, KR, OT.
            for (CategorySearchResult countryItem : sortedNationList) {

                if ("ALL".equalsIgnoreCase(countryItem.getCategoryCode())) {
                    allItem = countryItem;
                } else if (!TextUtils.isEmpty(nationCode) && nationCode.equalsIgnoreCase(countryItem.getCategoryCode())) {
                    nationItem = countryItem;
                } else if ("OT".equalsIgnoreCase(countryItem.getCategoryCode())) {
                    otherItem = countryItem;
                }
            }

            // "ALL" first, the service nation second, "OT" last
            if (allItem != null && sortedNationList.contains(allItem)) {
                sortedNationList.remove(allItem);
                sortedNationList.add(0, allItem);
            }

            if (nationItem != null && sortedNationList.contains(nationItem)) {
                sortedNationList.remove(nationItem);
                // Math.min keeps the insert index valid when the nation entry was the only one
                // left, in which case it goes to index 0.
                sortedNationList.add(Math.min(1, sortedNationList.size()), nationItem);
            }

            if (otherItem != null && sortedNationList.contains(otherItem)) {
                sortedNationList.remove(otherItem);
                sortedNationList.add(sortedNationList.size(), otherItem);
            }
        } else {
            return nationItems;
        }
        return sortedNationList;
    }

    public void setQooboRecommendsItems(QooBoRecommendsItems qooboRecommendsItems) {
        this.qooboRecommendsItems = qooboRecommendsItems;
    }

    public QooBoRecommendsItems getQooboRecommendsItems() {
        return qooboRecommendsItems;
    }

    public boolean hasMameBannerEvent() {
        return searchOtherInfoData != null && searchOtherInfoData.getMameBannerEventList() != null
                && searchOtherInfoData.getMameBannerEventList().size() > 0;
    }

    /**
     * Returns whatever the payload's getFirstEventInfo gives. The payload is not null-checked
     * here, so call this after hasMameBannerEvent.
     */
    public MamegoEventInfo getRandomizedEventInfo() {
        return searchOtherInfoData.getFirstEventInfo();
    }

    public boolean hasQuubeItems() {
        return searchOtherInfoData != null && searchOtherInfoData.getQuubeItemList() != null
                && searchOtherInfoData.getQuubeItemList().size() > 0;
    }

    /**
     * getQuubeItems and getQuubeItemCount read the payload without a null check, so use them after
     * hasQuubeItems; the count comes from the payload, not from the list size.
     */
    public List<SytadorSearchAPIResultQB> getQuubeItems() {
        return searchOtherInfoData.getQuubeItemList();
    }

    public int getQuubeItemCount() {
        return searchOtherInfoData.getQuubeItemCount();
    }

    public ArrayList<CategoryClassification> getClassification() {
        return classificationList;
    }
}
