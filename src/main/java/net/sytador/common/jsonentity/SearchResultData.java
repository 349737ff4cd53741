/*
 * Gson fills this object from one search reply: the goods of the page, the paging counts, the
 * category groups, a keyword-bound page and the ExpendData block of side contents, each under its
 * own key. Nested static types mirror the nested objects of the reply. Lists and objects whose
 * keys are missing stay null, int fields stay 0, and each Y/N text flag read as a boolean is false
 * unless its value is "Y". Counts sent as text are converted in their getters through
 * QMathUtils.parseInt. Only SearchBrand has a setter, for its featured flag.
 */
package net.sytador.common.jsonentity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.utils.QMathUtils;

/**
 * 검색 결과 데이터
 * Goods of one search page with its page info, the category groups of the result and the
 * expanded contents shown around it (brands, shops, plus items, galleries, ...). Any part whose
 * key is absent stays null.
 */
public class SearchResultData extends JsonBaseObject implements SearchTotalDataHelper.MainDatable {

    /**
     * Each inner list is one group of category results read from the DumyData key, kept in the
     * order sent.
     */
    @SerializedName("DumyData")
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;

    @SerializedName("PageInfo")
    private PageInfo pageInfo;

    /**
     * Goods under ResultList in the order sent; the paging numbers that describe them come
     * separately in PageInfo.
     */
    @SerializedName("ResultList")
    private List<SytadorSearchAPIResult> goodsList;

    /**
     * Bound by the annotated key ExpandData, so the type's spelling plays no part in parsing; null
     * when the reply lacks the key.
     */
    @SerializedName("ExpandData")
    private ExpendData expandData;

    @SerializedName("PropertyResult")
    private PropertyResult propertyResult;

    @SerializedName("PartialMatch")
    private String partialMatch; // "on" / "off"

    /**
     * Returns 0 when PageInfo is absent.
     */
    public int getTotalSize() {
        // With PageInfo absent the total reads as 0, the same as a search with no hits, so callers
        // cannot tell the two apart from this value alone.
        return pageInfo != null ? pageInfo.getTotalSize() : 0;
    }

    /**
     * Null when ResultList is absent; unlike getTotalSize there is no fallback, so callers must
     * check before iterating.
     */
    public List<SytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }

    public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Null when ExpandData is absent, so side contents need two checks: this object first, then
     * each list or object inside it.
     */
    public ExpendData getExpandData() {
        return expandData;
    }

    /**
     * Paging numbers of the reply; being primitives, each reads as 0 when its key is missing
     * rather than null.
     */
    public static class PageInfo {
        @SerializedName("TotalSize")
        private int totalSize;
        @SerializedName("CurrentPage")
        private int currentPage;
        @SerializedName("PageSize")
        private int pageSize;
        /**
         * The three tab counts are separate values from the reply; nothing here checks that the
         * all count equals domestic plus global.
         */
        @SerializedName("AllItemCount")
        private int allItemCount;
        @SerializedName("DomesticItemCount")
        private int domesticItemCount;
        @SerializedName("GlobalItemCount")
        private int globalItemCount;

        public int getTotalSize() {
            return totalSize;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        /**
         * Item counts of the "all", domestic and global tabs.
         */
        public int getAllItemCount() {
            return allItemCount;
        }

        public int getDomesticItemCount() {
            return domesticItemCount;
        }

        public int getGlobalItemCount() {
            return globalItemCount;
        }
    }

    /**
     * Set when the keyword is bound to a page of its own; type "URL" opens urlMobile.
     */
    public static class PropertyResult {
        @SerializedName("Type")
        private String type;
        @SerializedName("UrlMobile")
        private String urlMobile;

        public String getType() {
            return type;
        }

        public String getUrlMobile() {
            return urlMobile;
        }
    }

    /**
     * A price band of the price filter, in the currency given.
     */
    public static class PriceRangeInfo {
        /**
         * Both bounds stay text, so any ordering or arithmetic on them needs parsing by the
         * caller.
         */
        @SerializedName("CurrencyCode")
        private String currencyCode;
        @SerializedName("FirstRange")
        private String firstRange;
        @SerializedName("SecondRange")
        private String secondRange;

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getFirstRange() {
            return firstRange;
        }

        public String getSecondRange() {
            return secondRange;
        }
    }

    /**
     * The price steps of the detailed price filter for one currency.
     */
    public static class SearchDetailPriceRangeInfo {
        @SerializedName("Currency")
        private String currency;
        /**
         * Integer steps for the currency named above; an absent key leaves the list null rather
         * than empty.
         */
        @SerializedName("PriceList")
        private List<Integer> priceList;

        public String getCurrency() {
            return currency;
        }

        public List<Integer> getPriceList() {
            return priceList;
        }
    }

    /**
     * A brand listed for the keyword. It is the only nested type with a setter: setFeaturedBrandYn
     * changes the featured flag after parsing.
     */
    public static class SearchBrand {
        @SerializedName("BRAND_NO")
        private String brandNo;
        @SerializedName("BRAND_NM")
        private String brandName;
        @SerializedName("BRAND_LOGO_IMG")
        private String logoImage;
        @SerializedName("FEATURED_BRAND_YN")
        private String featuredBrandYn;

        public String getBrandNo() {
            return brandNo;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getLogoImage() {
            return logoImage;
        }

        /**
         * True only for "Y" in any case, so a null or unknown value counts as not featured.
         */
        public boolean isFeaturedBrand() {
            return "Y".equalsIgnoreCase(featuredBrandYn);
        }

        /**
         * Takes the raw Y/N text, not a boolean: passing "y" or "Y" makes isFeaturedBrand return
         * true, and any other text, or null, makes it false.
         */
        public void setFeaturedBrandYn(String featuredBrandYn) {
            this.featuredBrandYn = featuredBrandYn;
        }
    }

    /**
     * A brand store found for the keyword.
     */
    public static class SearchBrandShop {
        @SerializedName("BRAND_NM")
        private String brandNm;
        @SerializedName("BRAND_URL")
        private String brandUrl;
        @SerializedName("BRAND_LOGO_IMG")
        private String logoImage;
        @SerializedName("OFFICIAL_BRAND_STORE_YN")
        private String officialBrandStoreYN;
        @SerializedName("TOTAL_CNT")
        private String totalCount;

        public String getBrandNm() {
            return brandNm;
        }

        public String getBrandUrl() {
            return brandUrl;
        }

        public String getLogoImage() {
            return logoImage;
        }

        /**
         * Returned as raw text, whereas SearchBrandShopInfo and QstyleCategoryBrandInfo turn their
         * Y/N values into booleans.
         */
        public String getOfficialBrandStoreYN() {
            return officialBrandStoreYN;
        }

        /**
         * TOTAL_CNT arrives as text and is converted on every call through QMathUtils.parseInt;
         * the value for empty or non-numeric text is whatever that helper returns.
         */
        public int getTotalCount() {
            return QMathUtils.parseInt(totalCount);
        }
    }

    /**
     * The brand shop shown on top of the results when the keyword is a brand.
     */
    public static class SearchBrandShopInfo {
        @SerializedName("BRAND_NO")
        private String brandNo;
        @SerializedName("BRAND_URL")
        private String brandUrl;
        @SerializedName("BRAND_LOGO_IMG")
        private String logoImage;
        @SerializedName("DESCRIPTION")
        private String description;
        @SerializedName("TOTAL_CNT")
        private String totalCount;
        @SerializedName("COUPON_YN")
        private String couponYN;
        @SerializedName("SHOW_SHOPPING_YN")
        private String showShoppingYN;

        /**
         * BRAND_NO is text in the reply but read as an int here, while SearchBrand hands its
         * BRAND_NO back as text.
         */
        public int getBrandNo() {
            return QMathUtils.parseInt(brandNo);
        }

        public String getBrandUrl() {
            return brandUrl;
        }

        public String getLogoImage() {
            return logoImage;
        }

        public String getDescription() {
            return description;
        }

        public int getTotalCount() {
            return QMathUtils.parseInt(totalCount);
        }

        /**
         * COUPON_YN and SHOW_SHOPPING_YN are true only for "Y" in any case; a missing key gives
         * false.
         */
        public boolean isCoupon() {
            return "Y".equalsIgnoreCase(couponYN);
        }

        public boolean isShowShopping() {
            return "Y".equalsIgnoreCase(showShoppingYN);
        }
    }

    /**
     * A user gallery (curator page) found for the keyword.
     */
    public static class SearchGalleryInfo {
        @SerializedName("GALLERY_TYPE")
        private String galleryType;
        @SerializedName("GALLERY_URL")
        private String galleryUrl;
        @SerializedName("PEN_NAME")
        private String penName;
        @SerializedName("INTRODUCTION")
        private String introduction;
        @SerializedName("PROFILE_IMG")
        private String profileImage;
        @SerializedName("RECOMMENDS_CNT")
        private String recommendsCount;
        @SerializedName("VISIT_CNT")
        private String visitCount;
        @SerializedName("FELLOW_CNT")
        private String fellowCount;
        @SerializedName("LIVE_SQUARE_YN")
        private String liveSquareYN;

        public String getGalleryType() {
            return galleryType;
        }

        public String getGalleryUrl() {
            return galleryUrl;
        }

        public String getPenName() {
            return penName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getProfileImage() {
            return profileImage;
        }

        /**
         * Recommend, visit and fellow counts are all parsed from text on each call; nothing is
         * cached, so repeated reads parse again.
         */
        public int getRecommendsCount() {
            return QMathUtils.parseInt(recommendsCount);
        }

        public int getVisitCount() {
            return QMathUtils.parseInt(visitCount);
        }

        public int getFellowCount() {
            return QMathUtils.parseInt(fellowCount);
        }

        /**
         * LIVE_SQUARE_YN becomes true only for "Y" in any case.
         */
        public boolean isLiveSquareOn() {
            return "Y".equalsIgnoreCase(liveSquareYN);
        }
    }

    /**
     * The contents around the goods list. The *Count values are the server totals of each part,
     * which may be larger than the lists sent.
     */
    public static class ExpendData {
        /**
         * The category list and both nation lists share the CategorySearchResult element type.
         */
        @SerializedName("CategoryList")
        private List<CategorySearchResult> categoryList;
        @SerializedName("ShipFromNationList")
        private List<CategorySearchResult> shipFromNationList;
        @SerializedName("AvailableNationList")
        private List<CategorySearchResult> availableNationList;
        @SerializedName("LastDeliveryNationCode")
        private String lastDeliveryNationCode;
        @SerializedName("RelatedKeywordList")
        private List<String> relatedKeywordList;

        /**
         * The array under this key parses straight into SellerShopItemList, the ArrayList
         * subclass, one SellerShopItem per element.
         */
        @SerializedName("KeywordSearchSellerShopList")
        private SellerShopItemList keywordSearchSellerShopList;
        /**
         * The total the server reports for the seller shops found; a missing key reads as 0 even
         * when the list above has entries.
         */
        @SerializedName("KeywordSearchSellerShopCount")
        private int keywordSearchSellerShopCount;
        @SerializedName("SearchShoppingTalkPost")
        private List<BannerDataItem> searchShoppingTalkPost;
        @SerializedName("SearchShoppingTalkCount")
        private int searchShoppingTalkCount;
        @SerializedName("SquareMarketInfo")
        private List<SytadorSearchAPIResult> squareMarketInfo;
        @SerializedName("SquareMarketCount")
        private int squareMarketCount;
        @SerializedName("PlusItemList")
        private List<SytadorSearchAPIResult> plusItemList;
        @SerializedName("ShopKeywordList")
        private List<SytadorSearchAPIResult> shopKeywordList;
        @SerializedName("SearchBrandList")
        private List<SearchBrand> searchBrandList;
        @SerializedName("SearchBrandShopInfo")
        private SearchBrandShopInfo searchBrandShopInfo;
        @SerializedName("SearchBrandShopList")
        private List<SearchBrandShop> searchBrandShopList;
        /**
         * Reuses the item type of QstorePlusDataList, so each entry here has the same fields and
         * getters as in that list.
         */
        @SerializedName("SearchQstorePlusList")
        private List<QstorePlusDataList.QstorePlusItem> searchQstorePlusList;
        @SerializedName("GalleryList")
        private List<SearchGalleryInfo> galleryList;
        @SerializedName("SearchGalleryCount")
        private int searchGalleryCount;
        @SerializedName("SearchMinishopList")
        private List<BannerDataItem> searchMinishopList;
        @SerializedName("SearchMinishopCount")
        private int searchMinishopCount;
        @SerializedName("QspecialPlusList")
        private List<BannerDataItem> qspecialPlusList;
        @SerializedName("SearchQSpecialCount")
        private int searchQSpecialCount;
        @SerializedName("SearchQspecialList")
        private List<BannerDataItem> searchQspecialList;
        @SerializedName("SearchQFlierList")
        private List<SytadorSearchAPIResult> searchQFlierList;
        @SerializedName("QFlierCount")
        private int qFlierCount;
        @SerializedName("KeywordSearchImageList")
        private List<MobileAppContents> keywordSearchImageList;
        @SerializedName("BasicSearchImageCount")
        private int basicSearchImageCount;
        /**
         * Typed from the pagelog package; null when the reply has no FeaturedShopInfo key.
         */
        @SerializedName("FeaturedShopInfo")
        private FeaturedShopInfo featuredShopInfo;
        /**
         * The keyword's default price range, categories and banner area as a nested
         * SearchExtendOption; null when the key is absent.
         */
        @SerializedName("SearchExtendOption")
        private SearchExtendOption searchExtendOption;
        /**
         * One SearchDetailPriceRangeInfo per currency, each carrying its own list of price steps.
         */
        @SerializedName("SearchPriceRangeInfoList")
        private List<SearchDetailPriceRangeInfo> searchPriceRangeInfoList;

        public List<CategorySearchResult> getCategoryList() {
            return categoryList;
        }

        /**
         * Ship-from and ship-to nations of the result, as sent.
         */
        public List<CategorySearchResult> getShipFromNationList(Context context) {
            return shipFromNationList;
        }

        public List<CategorySearchResult> getAvailableNationList(Context context) {
            return availableNationList;
        }

        public String getLastDeliveryNationCode() {
            return lastDeliveryNationCode;
        }

        public List<String> getRelatedKeywordList() {
            return relatedKeywordList;
        }

        public SellerShopItemList getKeywordSearchSellerShopList() {
            return keywordSearchSellerShopList;
        }

        public int getKeywordSearchSellerShopCount() {
            return keywordSearchSellerShopCount;
        }

        public List<BannerDataItem> getSearchShoppingTalkPost() {
            return searchShoppingTalkPost;
        }

        public int getSearchShoppingTalkCount() {
            return searchShoppingTalkCount;
        }

        public List<SytadorSearchAPIResult> getSquareMarketInfo() {
            return squareMarketInfo;
        }

        public int getSqaureMarketCount() {
            return squareMarketCount;
        }

        public List<SytadorSearchAPIResult> getPlusItemList() {
            return plusItemList;
        }

        public List<SytadorSearchAPIResult> getShopKeywordList() {
            return shopKeywordList;
        }

        public List<SearchBrand> getSearchBrandList() {
            return searchBrandList;
        }

        public SearchBrandShopInfo getSearchBrandShopInfo() {
            return searchBrandShopInfo;
        }

        public List<SearchBrandShop> getSearchBrandShopList() {
            return searchBrandShopList;
        }

        public List<QstorePlusDataList.QstorePlusItem> getSearchQstorPlustList() {
            return searchQstorePlusList;
        }

        public List<SearchGalleryInfo> getGalleryList() {
            return galleryList;
        }

        public int getSearchGalleryCount() {
            return searchGalleryCount;
        }

        public List<BannerDataItem> getSearchMinishopList() {
            return searchMinishopList;
        }

        public int getSearchMinishopCount() {
            return searchMinishopCount;
        }

        public List<BannerDataItem> getQspecialPlusList() {
            return qspecialPlusList;
        }

        public int getSearchQSpecialCount() {
            return searchQSpecialCount;
        }

        public List<BannerDataItem> getSearchQspecialList() {
            return searchQspecialList;
        }

        public List<SytadorSearchAPIResult> getSearchQFlierList() {
            return searchQFlierList;
        }

        public int getqFlierCount() {
            return qFlierCount;
        }

        public List<MobileAppContents> getKeywordSearchImageList() {
            return keywordSearchImageList;
        }

        public int getBasicSearchImageCount() {
            return basicSearchImageCount;
        }

        public FeaturedShopInfo getFeaturedShopInfo() {
            return featuredShopInfo;
        }

        public SearchExtendOption getSearchExtendOption() {
            return searchExtendOption;
        }

        public List<SearchDetailPriceRangeInfo> getSearchPriceRangeInfoList() {
            return searchPriceRangeInfoList;
        }
    }
}
