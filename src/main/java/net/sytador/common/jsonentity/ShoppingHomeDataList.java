/*
 * Holds the data of the shopping home screen and turns raw feeds into the lists the screen reads.
 * Setters take each feed (main and middle banners, deal contents, integration contents, news and
 * tweets, top menu) and getters return either the stored data or a reshaped copy. Banners are
 * ordered through BannerSortHelper, news is filtered, capped and shuffled, tweets are handed out
 * in pages, and the top menu is filtered into a paired layout. When DefaultDataManager reports
 * test mode, the banner and news paths return the unprocessed source lists instead. Top menu and
 * news freshness are judged by stored timestamps: 10 minutes in PreferenceManager and 1 hour in
 * this object.
 */
package net.sytador.common.jsonentity;

import android.content.Context;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.main.MainCategoryDataHelper;
import net.sytador.common.shopping.main.data.MainKeyCornersData;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.BannerSortHelper;
import net.sytador.common.utils.managers.KeyCornersManager;

public class ShoppingHomeDataList {

    private MobileAppDealItems dailyDealItems;
    private GroupBuyInfo groupBuyItems;

    /**
     * Cache of the sorted middle banners. getMidBannerDataList builds it lazily, and
     * setMidBannerDataList resets it to null when a different list instance arrives.
     */
    private BannerDataList sortedMiddleBannerDataList;

    private BannerDataList bannerDataItems;
    /**
     * Reversed copy of bannerDataItems, rebuilt by setMainBannerDataList whenever the feed has
     * banners.
     */
    private BannerDataList bannerReversedDataItems;
    private BannerDataList midBannerDataList;
    private List<ShoppingNewsData> newsData;
    /**
     * Reversed copy of newsData, rebuilt by setNewsData whenever the feed has news.
     */
    private List<ShoppingNewsData> newsReversedData;
    private List<ShoppingNewsData> tweetsData;


    /**
     * Tweets that are sorted but not yet moved into tweetsData. loadMoreTweetsData takes each page
     * from the front of this list.
     */
    private List<ShoppingNewsData> tweetsInvisibleData;

    /**
     * Wall-clock milliseconds when setNewsShopLiveData last ran; hasNewsData measures age from it.
     */
    private long mNewsDataLoadTime;
    private ShoppingNewsShopLiveData mShoppingNewsShopLiveData;


    private List<SytadorSearchAPIResult> bestSellerItems;
    private List<SytadorSearchAPIResult> bestSellerFemaleItems;
    private List<SytadorSearchAPIResult> bestSellerMaleItems;
    private List<SytadorSearchAPIResultQB> qbBoxSaleItems;


    private ShopLiveDataList shopLiveItems;

    /**
     * Set by loadMoreTweetsData: true when a page left tweets behind, false when the last page
     * emptied the queue.
     */
    public boolean isTweetsMoreData = false;
    /**
     * Page size of loadMoreTweetsData. It must be positive: 0 moves nothing while still reporting
     * more data, and a negative value makes subList throw.
     */
    public int tweetMoreSize = 20;

    /**
     * Section count taken from the middle banner feed and passed to BannerSortHelper when the
     * sorted cache is built.
     */
    private int midBannerDisplayCount = 1;

    /**
     * integration
     */
    private ArrayList<DummyCategory> categoryList;
    private HotPopularKeyword hotPopularKeyword;

    /**
     * Contents data
     */
    private List<SytadorSearchAPIResult> timeSaleItems;
    private QooboRecommendResult qooboRecommendResult;
    private List<BrandAvenueInfo> brandAvenueInfoList;
    private List<SytadorSearchAPIResult> expressMallItemList;
    private List<SytadorSearchAPIResult> giftShopItemList;
    private List<SytadorSearchAPIResult> omniShoppingItemList;
    private SytadorSearchAPIResult rouletteChanceItem;

    private List<SytadorSearchAPIResult> qStyleItemList;

    private QprimeShopItemList qprimeShopItemList;
    private List<BannerInfo> brandAvenueBannerList;

    private MainKeyCornersList topMenuList;
    /**
     * Never null. The same instance is refilled by filterTopMenu and cleared by clearTopMenuData,
     * so callers holding it see later changes.
     */
    private MainKeyCornersList filteredTopMenuList = new MainKeyCornersList();

    /**
     * Set together with timeSaleItems in setMainDealContents and never set elsewhere.
     */
    private String timeSaleTitle;
    private String timeSaleFinishTime;

    /**
     * Sections of the home integration contents file (MainIntegrationContents), read when this
     * class is filled from that file. Each stays null when its key is absent.
     */
    @SerializedName("BestSeller")
    private BestSeller bestSeller;
    @SerializedName("LuckyPriceInfo")
    private ArrayList<LuckyInfo> luckyInfoList;
    @SerializedName("QChanceInfo")
    private ArrayList<SytadorSearchAPIResult> qChanceInfoList;
    @SerializedName("LoyaltyInfo")
    private LoyaltyInfo loyaltyInfo;
    @SerializedName("MobileEvent")
    private ArrayList<MobileEvent> eventList;
    @SerializedName("DealsList")
    private ArrayList<SytadorSearchAPIResult> dealsList;
    @SerializedName("AuctionList")
    private ArrayList<SytadorSearchAPIResult> auctionList;
    @SerializedName("ShopAvenueList")
    private ArrayList<InfoData> shopAvenueList;
    @SerializedName("LiveShopInfoList")
    private ArrayList<InfoData> liveShopInfoList;

    /**
     * The cache is keyed on instance identity, so passing the same instance again keeps the
     * earlier sorted result. A null list throws at getSection after the comparison, so callers
     * must pass a list.
     */
    public void setMidBannerDataList(MiddleBannerDataList list) {
        if (midBannerDataList != list) {
            sortedMiddleBannerDataList = null;
        }
        // Stored on every call, but it only affects sorting the next time the cache is built.
        midBannerDisplayCount = list.getSection();
        midBannerDataList = list;
    }

    public List<BannerInfo> getBrandAvenueBannerList() {
        return brandAvenueBannerList;
    }

    /**
     * The sort runs at most once per list instance. When the list is null or empty, the cache
     * stays null, and the sort is retried on each call.
     */
    public BannerDataList getMidBannerDataList() {
        if (sortedMiddleBannerDataList == null) {
            // With no banners outside test mode, the method returns null rather than an empty
            // list.
            if (midBannerDataList != null && midBannerDataList.size() > 0) {
                // The cast requires the stored BannerDataList to be an ArrayList, which the sort
                // helper takes.
                BannerSortHelper<BannerDataItem> sortHelper = new BannerSortHelper<BannerDataItem>(CommApplication.sAppContext, (ArrayList<BannerDataItem>) midBannerDataList);
                sortedMiddleBannerDataList = new BannerDataList();
                sortedMiddleBannerDataList.addAll(sortHelper.getSortedList(midBannerDisplayCount));
            }
        }

        // In test mode the raw feed order is returned and the cached sorted list is ignored,
        // although it is still built above.
        if (DefaultDataManager.getInstance(CommApplication.sAppContext).isTestModeEnabled()) {
            return midBannerDataList;
        } else {
            return sortedMiddleBannerDataList;
        }
    }

    /**
     * Returns the list exactly as set, with no sorting and no test-mode check.
     */
    public BannerDataList getMidBannerDataListWithoutConditions() {
        return midBannerDataList;
    }

    /**
     * Keeps only banners whose display target is "QP" or "AD", ignoring case; any other or null
     * target is dropped. Each group goes through BannerSortHelper with its own count from the
     * feed. The QP results come first and the AD results follow, and the joined list is sorted
     * once more with no count. For example, 3 QP, 2 AD and 1 other banner leave at most 5
     * candidates before the final sort.
     */
    public void setMainBannerDataList(MainBannerDataList bannerData) {
        // A null feed leaves an empty main list, so hasMainBannerDataList turns true.
        if (bannerData == null) {
            bannerDataItems = new BannerDataList();
            return;
        }

        BannerDataList dataList = bannerData.getDataList();
        int qspecialPremiumSize = bannerData.getQspecialPremiumBannerSize();
        int adPremiumSize = bannerData.getAdminBannerSize();

        if (dataList != null && dataList.size() > 0) {
            ArrayList<BannerDataItem> tempGlobalList = new ArrayList<>();
            ArrayList<BannerDataItem> tempAdminList = new ArrayList<>();

            for (BannerDataItem item : dataList) {
                // The literal is the receiver so that a banner with a null target is skipped
                // instead of throwing.
                if ("QP".equalsIgnoreCase(item.getDisplayTarget())) {
                    tempGlobalList.add(item);
                } else if ("AD".equalsIgnoreCase(item.getDisplayTarget())) {
                    tempAdminList.add(item);
                }
            }

            BannerDataList tempBannerList = new BannerDataList();
            if (tempGlobalList.size() > 0) {
                BannerSortHelper<BannerDataItem> tempSortHelper = new BannerSortHelper<BannerDataItem>(CommApplication.sAppContext, tempGlobalList);
                tempBannerList.addAll(tempSortHelper.getSortedList(qspecialPremiumSize));
            }

            if (tempAdminList.size() > 0) {
                BannerSortHelper<BannerDataItem> tempSortHelper = new BannerSortHelper<BannerDataItem>(CommApplication.sAppContext, tempAdminList);
                tempBannerList.addAll(tempSortHelper.getSortedList(adPremiumSize));
            }

            // A fresh list is created on each call, so a list returned earlier by
            // getBannerDataItems does not change.
            bannerDataItems = new BannerDataList();
            if (tempBannerList.size() > 0) {
                BannerSortHelper<BannerDataItem> sortHelper = new BannerSortHelper<BannerDataItem>(CommApplication.sAppContext, (ArrayList<BannerDataItem>) tempBannerList);
                bannerDataItems.addAll(sortHelper.getSortedList());
            }

            // Test mode replaces the sorted result with the feed list itself, including banners of
            // other targets.
            if (DefaultDataManager.getInstance(CommApplication.sAppContext).isTestModeEnabled()) {
                bannerDataItems = dataList;
            }

            // The reversed copy is made after the test-mode switch, so it mirrors whichever list
            // ended in bannerDataItems.
            bannerReversedDataItems = new BannerDataList();
            bannerReversedDataItems.addAll(bannerDataItems);
            Collections.reverse(bannerReversedDataItems);
        } else {
            bannerDataItems = new BannerDataList();
        }
    }

    /**
     * Never returns null; an empty list is created and kept when no banners were set.
     */
    public BannerDataList getReversedBannerDataItems() {
        if (bannerReversedDataItems == null) {
            bannerReversedDataItems = new BannerDataList();
        }
        return bannerReversedDataItems;
    }

    /**
     * The lazy creation here also makes hasMainBannerDataList return true afterwards, even if no
     * feed was set.
     */
    public BannerDataList getBannerDataItems() {
        if (bannerDataItems == null) {
            bannerDataItems = new BannerDataList();
        }
        return bannerDataItems;
    }

    public void setTimeSaleItems(List<SytadorSearchAPIResult> items) {
        timeSaleItems = items;
    }

    /**
     * Unlike getTimeSaleData, this stores and returns an empty list instead of null.
     */
    public List<SytadorSearchAPIResult> getTimeSaleItems() {
        if (timeSaleItems == null) {
            timeSaleItems = new ArrayList<>();
        }
        return timeSaleItems;
    }


    /**
     * With more than four items it returns a subList view backed by timeSaleItems, not a copy. For
     * example, 6 items give indices 0 to 3, and 3 items give the stored list itself. A structural
     * change to the backing list makes the view fail on later use.
     */
    public List<SytadorSearchAPIResult> getTimeSaleFourItems() {
        if (timeSaleItems == null) {
            timeSaleItems = new ArrayList<>();
        }

        if (timeSaleItems.size() > 4) {
            return timeSaleItems.subList(0, 4);
        } else {
            return timeSaleItems;
        }
    }

    public void setDailyDealItems(MobileAppDealItems dailyDealItems) {
        this.dailyDealItems = dailyDealItems;
    }

    public MobileAppDealItems getDailyDealItems() {
        return dailyDealItems;
    }

    /**
     * Same rule as getTimeSaleFourItems. MobileAppDealItems is used as a list of
     * MobileAppDealItem, and an empty instance is stored when none was set.
     */
    public List<MobileAppDealItem> getDailyDealFourItems() {
        if (dailyDealItems == null) {
            dailyDealItems = new MobileAppDealItems();
        }

        if (dailyDealItems.size() > 4) {
            return dailyDealItems.subList(0, 4);
        } else {
            return dailyDealItems;
        }
    }



    public void setGroupBuyItems(GroupBuyInfo groupBuyItems) {
        this.groupBuyItems = groupBuyItems;
    }

    public GroupBuyInfo getGroupBuyItems() {
        return groupBuyItems;
    }

    public List<SytadorSearchAPIResult> getBestSellerItems() {
        return bestSellerItems;
    }

    /**
     * The match ignores case, so "m" also selects the male list. Any other value, including null,
     * falls back to the female list, exactly as "F" does.
     */
    public List<SytadorSearchAPIResult> getBestSellerItems(String statsTarget) {
        if ("A".equalsIgnoreCase(statsTarget)) {
            return getBestSellerItems();
        } else if ("M".equalsIgnoreCase(statsTarget)) {
            return getBestSellerMaleItems();
        } else if ("F".equalsIgnoreCase(statsTarget)) {
            return getBestSellerFemaleItems();
        }
        return getBestSellerFemaleItems();
    }

    public List<SytadorSearchAPIResultQB> getBoxSaleItems() {
        return qbBoxSaleItems;
    }

    public List<SytadorSearchAPIResult> getBestSellerMaleItems() {
        return bestSellerMaleItems;
    }

    public List<SytadorSearchAPIResult> getBestSellerFemaleItems() {
        return bestSellerFemaleItems;
    }

    public void setNewsData(List<ShoppingNewsData> newsData) {
        this.newsData = newsData;
    }

    public List<ShoppingNewsData> getNewsData() {
        return newsData;
    }

    /**
     * Returns the unfiltered news of the last live data set. The result can still be null if that
     * data has no news list, and it is a fresh empty list only when no data was set.
     */
    public List<ShoppingNewsData> getNewsDataWithoutConditions() {
        if (mShoppingNewsShopLiveData != null) {
            return mShoppingNewsShopLiveData.getShopping_news_list();
        }
        return new ArrayList<>();
    }

    public void setTweetsData(List<ShoppingNewsData> tweetsData) {
        this.tweetsData = tweetsData;
    }

    public List<ShoppingNewsData> getTweetsData() {
        return tweetsData;
    }

    public void setShopLiveItems(ShopLiveDataList items) {
        this.shopLiveItems = items;
    }

    public ShopLiveDataList getShopLiveItems() {
        return shopLiveItems;
    }

    public QooboRecommendResult getQooboRecommendResult() {
        return qooboRecommendResult;
    }

    public List<BrandAvenueInfo> getBrandAvenueInfoList() {
        return brandAvenueInfoList;
    }

    public List<SytadorSearchAPIResult> getExpressMallItemsList() {
        return expressMallItemList;
    }

    public List<SytadorSearchAPIResult> getGiftShopItemsList() {
        return giftShopItemList;
    }

    public List<SytadorSearchAPIResult> getOmniShoppingItemsList() {
        return omniShoppingItemList;
    }

    public List<SytadorSearchAPIResult> getStyleTodayList() {
        return qStyleItemList;
    }

    /**
     * Clears first, so a null list leaves the object with no top menu and the cache time
     * untouched.
     */
    public void setTopMenuData(Context context, MainKeyCornersList topMenuList) {
        clearTopMenuData();

        if (topMenuList != null) {
            String cachedValue = PreferenceManager.getInstance(context).getCachedKeyCorner();
            // KeyCornersManager is written only when the new list's toString differs from the
            // cached string, so the comparison depends on that string form.
            if (cachedValue == null || !cachedValue.equals(topMenuList.toString())) {
                KeyCornersManager.putData(context, topMenuList);
            }

            // The cache time is refreshed whenever a list is given, even unchanged, which restarts
            // the window checked by hasTopMenuData.
            long newCacheTime = System.currentTimeMillis();
            PreferenceManager.getInstance(context).setKeyCornerCacheTime(newCacheTime);

            this.topMenuList = topMenuList;
        }
    }

    public void clearTopMenuData() {
        this.topMenuList = null;
        this.filteredTopMenuList.clear();
    }

    /**
     * 600000 ms is 10 minutes. With a cache time of 1000, a time of 600999 gives 599999 and true,
     * and a time of 601000 gives false. It does not look at whether topMenuList is in memory.
     */
    public boolean hasTopMenuData(Context context) {
        long cashedTime = PreferenceManager.getInstance(context).getKeyCornerCacheTime();
        long currentTime = System.currentTimeMillis();

        if ((currentTime - cashedTime) < 600000) {
            return true;
        }
        return false;
    }

    /**
     * When nothing is in memory and the cached value is an empty string, an empty list is stored
     * and a separate empty list is returned. Otherwise topMenuList is returned as is, which is
     * null when it was never loaded and the cache is null or non-empty.
     */
    public ArrayList<MainKeyCornersData> getTopMenuList(Context context) {
        if (this.topMenuList == null) {
            String cachedValue = PreferenceManager.getInstance(context).getCachedKeyCorner();
            if (cachedValue != null && cachedValue.isEmpty()) {
                this.topMenuList = new MainKeyCornersList();
                return new ArrayList<>();
            }
        }
        return this.topMenuList;
    }

    /**
     * Returns null when nothing is cached. With a list in memory, it filters at once and returns
     * the shared filtered list. Otherwise it returns null and delivers the result later through
     * callBackListener.
     */
    public ArrayList<MainKeyCornersData> getFilteredTopMenuList(Context context, KeyCornersManager.CallBackListener callBackListener) {

        if (PreferenceManager.getInstance(context).getCachedKeyCorner() == null) {
            return null;
        }

        if (this.topMenuList != null) {
            this.filterTopMenu();
            return this.filteredTopMenuList;

        } else {
            // The empty placeholder is set before the asynchronous load, so a call made before the
            // callback takes the in-memory branch and gets an empty filtered list. The callback
            // then fills this same instance.
            this.topMenuList = new MainKeyCornersList();
            KeyCornersManager.getData(context, topDataList -> {
                topMenuList.clear();
                topMenuList.addAll(topDataList);

                filterTopMenu();
                callBackListener.callBack(this.filteredTopMenuList);
            });
            return null;
        }
    }

    /**
     * If every entry is displayable, the copy keeps the original order unchanged. Otherwise, lists
     * shorter than 8 simply drop the hidden entries, while longer lists go through the paired
     * rebuild below.
     */
    private void filterTopMenu() {
        this.filteredTopMenuList.clear();
        this.filteredTopMenuList.addAll(this.topMenuList);

        boolean dataState = false;
        for (MainKeyCornersData data : this.filteredTopMenuList) {
            if (!data.isDisplay()) {
                dataState = true;
                break;
            }
        }

        if (dataState) {
            int length = this.filteredTopMenuList.size();
            if (length < 8) {
                MainKeyCornersList tempTopList = new MainKeyCornersList();
                tempTopList.addAll(this.filteredTopMenuList);

                for (int i = 0; i < length; i++) {
                    if (!this.filteredTopMenuList.get(i).isDisplay()) {
                        // Removal goes through the list's remove(Object), so it relies on
                        // MainKeyCornersData equality to find the entry.
                        tempTopList.remove(this.filteredTopMenuList.get(i));
                    }
                }

                this.filteredTopMenuList.clear();
                this.filteredTopMenuList.addAll(tempTopList);

            } else {
                // Entries at even positions of the original list go left and odd positions go
                // right, so each survivor keeps its side. Hidden entries are dropped before
                // pairing.
                ArrayList<MainKeyCornersData> tempLeftList = new ArrayList<>();
                ArrayList<MainKeyCornersData> tempRightList = new ArrayList<>();

                for (int i = 0; i < length; i++) {
                    MainKeyCornersData data = this.filteredTopMenuList.get(i);

                    if (data.isDisplay()) {
                        if ((i % 2) == 0) {
                            tempLeftList.add(data);
                        } else {
                            tempRightList.add(data);
                        }
                    }
                }

                this.filteredTopMenuList.clear();

                int leftSize = tempLeftList.size();
                int rightSize = tempRightList.size();
                int listSize = Math.max(leftSize, rightSize);

                // The two sides are re-interleaved as left, right, and an empty MainKeyCornersData
                // fills the shorter side. For example, 8 entries with positions 2 and 4 hidden
                // give left 0,6 and right 1,3,5,7, and the output is 0,1,6,3,empty,5,empty,7. With
                // 2 and 5 hidden, the output is 0,1,4,3,6,7.
                for (int i = 0; i < listSize; i++) {
                    if (i < leftSize) {
                        this.filteredTopMenuList.add(tempLeftList.get(i));
                    } else {
                        this.filteredTopMenuList.add(new MainKeyCornersData());
                    }

                    if (i < rightSize) {
                        this.filteredTopMenuList.add(tempRightList.get(i));
                    } else {
                        this.filteredTopMenuList.add(new MainKeyCornersData());
                    }
                }
            }
        }
    }

    /**
     * Never returns null; an empty keyword object is created and kept when none was set.
     */
    public HotPopularKeyword getHotPopularItems() {
        if (hotPopularKeyword == null) {
            hotPopularKeyword = new HotPopularKeyword();
        }
        return hotPopularKeyword;
    }

    /**
     * The stored list's shuffle() is called on every call, so repeated calls can return a
     * different order of the same instance.
     */
    public QprimeShopItemList getQprimeShopItemList() {
        if (qprimeShopItemList == null) {
            qprimeShopItemList = new QprimeShopItemList();
        }
        qprimeShopItemList.shuffle();
        return qprimeShopItemList;
    }

    /**
     * Returns the sum of the two item counts, or 0 before any deal contents were set.
     */
    public int getQprimeShopItemSize() {
        if (qprimeShopItemList == null) {
            return 0;
        }
        return (qprimeShopItemList.getQprimeItemSize() + qprimeShopItemList.getQcashItemSize());
    }

    /**
     * Returns a new list of the categories whose type is "G", ignoring case. For example, types G,
     * S and g give two entries, and none stored gives an empty list.
     */
    public ArrayList<DummyCategory> getCategoryList() {
        ArrayList<DummyCategory> tempMainCategoryList = new ArrayList<>();
        if (categoryList != null && categoryList.size() > 0) {

            for (DummyCategory category : categoryList) {
                if ("G".equalsIgnoreCase(category.getType())) {
                    tempMainCategoryList.add(category);
                }
            }
        } else {
            return new ArrayList<>();
        }
        return tempMainCategoryList;
    }


    /**
     * Returns the stored list itself, so changes by the caller affect this object.
     */
    public ArrayList<DummyCategory> getAllCategoryList() {
        if (categoryList != null) {
            return categoryList;
        }
        return new ArrayList<>();
    }

    public SytadorSearchAPIResult getRouletteChanceItem() {
        return rouletteChanceItem;
    }

    /**
     * A null argument throws. Null categories keep the previous list, and a null keyword keeps the
     * previous keyword. Categories are also pushed to the MainCategoryDataHelper singleton.
     */
    public void setMainIntegrationContents(MainIntegrationContentsData integrationData) {

        if (integrationData.getCategories() != null) {
            categoryList = integrationData.getCategories();
            MainCategoryDataHelper.getInstance().setCategoryList(integrationData.getCategories());
        }

        // hasMainIntegrationContents needs both categories and a keyword, so a feed without a
        // keyword leaves it false if none was set before.
        if (integrationData.getHotPopularKeyword() == null) {
            return;
        }
        hotPopularKeyword = integrationData.getHotPopularKeyword();

    }

    /**
     * Everything is gated on time-sale data: without it, no field changes. With it, every field
     * below is overwritten even with null, except the daily deal, which keeps its previous value
     * when the feed has none.
     */
    public void setMainDealContents(MainItemDataList itemDataList) {

        if (itemDataList.getTimeSaleData() == null) {
            return;
        }
        timeSaleItems = itemDataList.getTimeSaleData();
        timeSaleTitle = itemDataList.getTimeSaleTitle();
        timeSaleFinishTime = itemDataList.getTimeSaleFinishTime();

        groupBuyItems = itemDataList.getGroupBuy();

        if (itemDataList.getDailyDeal() != null) {
            dailyDealItems = itemDataList.getDailyDeal().getDealItemsList();
        }

        bestSellerItems = itemDataList.getBestSellerItems();
        bestSellerMaleItems = itemDataList.getBestSellerMaleItems();
        bestSellerFemaleItems = itemDataList.getBestSellerFemaleItems();

        qooboRecommendResult = itemDataList.getQooboRecommendItems();
        qprimeShopItemList = itemDataList.getQprimeShopItemList();

        brandAvenueInfoList = itemDataList.getRandomBrandAvenueItems();
        brandAvenueBannerList = itemDataList.getBrandAvenueBannerItems();

        expressMallItemList = itemDataList.getExpressMallItems();
        giftShopItemList = itemDataList.getGiftShopItems();
        omniShoppingItemList = itemDataList.getOmniShoppingItems();
        rouletteChanceItem = itemDataList.getRandomRouletteChanceItem();
        qStyleItemList = itemDataList.getQStyleItems();

        qbBoxSaleItems = itemDataList.getBoxSaleItems();
    }

    /**
     * The argument must not be null, because setNewsData reads it. The load time is recorded
     * before the lists are built.
     */
    public void setNewsShopLiveData(ShoppingNewsShopLiveData data) {
        mShoppingNewsShopLiveData = data;
        mNewsDataLoadTime = System.currentTimeMillis();
        // The argument's static type selects the ShoppingNewsShopLiveData overloads, not the plain
        // list setters.
        setNewsData(mShoppingNewsShopLiveData);
        setTweetsData(mShoppingNewsShopLiveData);
    }

    /**
     * 3600000 ms is one hour. Data loaded at 0 counts as fresh until 3599999 ms later.
     */
    public boolean hasNewsData() {
        long currentTime = System.currentTimeMillis();
        if (mShoppingNewsShopLiveData == null) {
            return false;
        }

        return (currentTime - mNewsDataLoadTime) < 3600000;
    }

    /**
     * Builds at most 10 news entries from the feed. A null or empty news list sets newsData to
     * null and leaves the reversed list as it was.
     */
    public void setNewsData(ShoppingNewsShopLiveData data) {
        List<ShoppingNewsData> tempNewsList = new ArrayList<>();
        if (data.getShopping_news_list() != null && data.getShopping_news_list().size() > 0) {

            // type "P" entries first, then "T" entries with tweet type "P"
            List<ShoppingNewsData> tempNewsData = new ArrayList<>();

            for (ShoppingNewsData item : data.getShopping_news_list()) {
                if (item.getType() != null && item.getType().equals("P")) {
                    // The display date is derived here from send_dt and is the value the sort
                    // below compares.
                    item.setDate(QDateUtil.getDateByDeviceDefaultTimeZone(item.getSend_dt()));
                    tempNewsData.add(item);
                }
            }

            for (ShoppingNewsData item : data.getShopping_news_list()) {
                if (item.getType() != null && item.getType().equals("T") && item.getTweet_type() != null && item.getTweet_type().equals("P")) {
                    item.setDate(QDateUtil.getDateByDeviceDefaultTimeZone(item.getSend_dt()));
                    tempNewsData.add(item);
                }
            }


            // Collections.sort is stable, so entries with equal dates keep the "P"-before-"T"
            // collection order. That order decides which entries the caps below keep.
            if (tempNewsData.size() > 0) {
                // newest first
                Collections.sort(tempNewsData, new Comparator<ShoppingNewsData>() {
                    public int compare(ShoppingNewsData emp1, ShoppingNewsData emp2) {
                        if (emp1.getDate() < emp2.getDate()) {
                            return 1;
                        } else if (emp1.getDate() > emp2.getDate()) {
                            return -1;
                        }
                        return 0;
                    }
                });
            }

            // at most 10 entries, of which at most 2 of type "P"
            int section = 10;
            int premiumCount = 0;
            int totalCount = 0;
            for (ShoppingNewsData newsData : tempNewsData) {
                // Example: sorted types P,P,P,T,T give P,P,T,T, because the third P is skipped
                // once 2 are taken while T entries keep counting toward 10.
                if (totalCount == section) {
                    break;
                }

                boolean isPhotoType = "P".equalsIgnoreCase(newsData.getType());
                if (isPhotoType && premiumCount >= 2) {
                    continue;
                }

                tempNewsList.add(newsData);
                totalCount++;
                if (isPhotoType) {
                    premiumCount++;
                }
            }

            // The selection is done on the newest-first order, and only the kept entries are
            // shuffled for display.
            Collections.shuffle(tempNewsList);

            newsData = tempNewsList;
            // This reads mShoppingNewsShopLiveData, not the argument. Through setNewsShopLiveData
            // they are the same object.
            if (DefaultDataManager.getInstance(CommApplication.sAppContext).isTestModeEnabled()) {
                newsData = getNewsDataWithoutConditions();
            }

            newsReversedData = new ArrayList<>();
            newsReversedData.addAll(newsData);
            Collections.reverse(newsReversedData);

        } else {
            newsData = null;
        }
    }

    public List<ShoppingNewsData> getReversedNewsData() {
        if (newsReversedData == null) {
            newsReversedData = new ArrayList<>();
        }
        return newsReversedData;
    }

    /**
     * Tweets with a null or empty tweet type are given "B" on the item itself, so the sort never
     * meets a null type.
     */
    public void setTweetsData(ShoppingNewsShopLiveData data) {

        List<ShoppingNewsData> tempTweetsList = new ArrayList<>();
        if (data.getShopping_tweet_list() != null && data.getShopping_tweet_list().size() > 0) {

            for (ShoppingNewsData item : data.getShopping_tweet_list()) {
                if (item.getTweet_type() == null || item.getTweet_type().length() == 0) {
                    item.setTweet_type("B");
                }

                tempTweetsList.add(item);
            }
        }

        if (tempTweetsList.size() > 0) {
            // descending by tweet type
            Collections.sort(tempTweetsList, new Comparator<ShoppingNewsData>() {
                public int compare(ShoppingNewsData emp1, ShoppingNewsData emp2) {
                    int result = 0;
                    result = emp2.getTweet_type().compareToIgnoreCase(emp1.getTweet_type());

                    return result;
                }
            });
        }

        // A new list replaces tweetsData, so a list obtained earlier from getTweetsData does not
        // receive the new tweets.
        tweetsData = new ArrayList<>();

        // default load
        tweetsInvisibleData = tempTweetsList;
        loadMoreTweetsData();
    }

    /**
     * Moves the next page from the invisible queue into tweetsData and returns how many were
     * moved. With 45 tweets and a size of 20, successive calls return 20, 20 and 5, and then 0,
     * leaving isTweetsMoreData false. Exactly 20 tweets go in one call with more set to false.
     */
    public int loadMoreTweetsData() {
        int returnSize = 0;
        if (tweetsInvisibleData == null || tweetsInvisibleData.size() <= 0) {
            return returnSize;
        }

        if (tweetsInvisibleData.size() > tweetMoreSize) {
            isTweetsMoreData = true;
            tweetsData.addAll(tweetsInvisibleData.subList(0, tweetMoreSize));
            // The queue becomes a subList view of the earlier list rather than a copy.
            tweetsInvisibleData = tweetsInvisibleData.subList(tweetMoreSize, tweetsInvisibleData.size());
            returnSize = tweetMoreSize;

        } else {
            isTweetsMoreData = false;
            tweetsData.addAll(tweetsInvisibleData);
            returnSize = tweetsInvisibleData.size();
            // Clearing the view also removes those entries from the list it views.
            tweetsInvisibleData.clear();
        }

        return returnSize;
    }

    /**
     * Shuffles in place the lists taken from the deal feed, so every getter returning them sees
     * the new order.
     */
    public void shuffleBestSellerItems() {
        if (bestSellerItems != null) {
            Collections.shuffle(bestSellerItems);
        }
        if (bestSellerMaleItems != null) {
            Collections.shuffle(bestSellerMaleItems);
        }
        if (bestSellerFemaleItems != null) {
            Collections.shuffle(bestSellerFemaleItems);
        }
    }

    public boolean hasMainIntegrationContents() {
        return categoryList != null && hotPopularKeyword != null;
    }

    public boolean hasMidBannerDataList() {
        return midBannerDataList != null;
    }

    /**
     * Also true after getBannerDataItems has created its empty fallback.
     */
    public boolean hasMainBannerDataList() {
        return bannerDataItems != null;
    }

    /**
     * Unlike the other has-checks, an empty list counts as no data.
     */
    public boolean hasBoxSaleData() {
        return qbBoxSaleItems != null && qbBoxSaleItems.size() > 0;
    }

    /**
     * The time-sale goods as last set; null until a feed with time-sale data arrived.
     */
    public List<SytadorSearchAPIResult> getTimeSaleData() {
        return timeSaleItems;
    }

    public String getTimeSaleTitle() {
        return timeSaleTitle;
    }

    public String getTimeSaleFinishTime() {
        return timeSaleFinishTime;
    }

    public BestSeller getBestSeller() {
        return bestSeller;
    }

    public ArrayList<LuckyInfo> getLuckyInfoList() {
        return luckyInfoList;
    }

    public ArrayList<SytadorSearchAPIResult> getqChanceInfoList() {
        return qChanceInfoList;
    }

    public LoyaltyInfo getLoyaltyInfo() {
        return loyaltyInfo;
    }

    public ArrayList<MobileEvent> getEventList() {
        return eventList;
    }

    /**
     * The deal cards of the home: the daily deal first, then the group buy.
     */
    public ArrayList<SytadorSearchAPIResult> getDealsList(Context context) {
        return dealsList;
    }

    public ArrayList<SytadorSearchAPIResult> getAuctionList() {
        return auctionList;
    }

    public ArrayList<InfoData> getShopAvenueList() {
        return shopAvenueList;
    }

    public ArrayList<InfoData> getLiveShopInfoList() {
        return liveShopInfoList;
    }

    /**
     * Best sellers by gender: unknown, female and male. The JSON keys are single letters.
     */
    public static class BestSeller {
        @SerializedName("U")
        private ArrayList<SytadorSearchAPIResult> unknownList;
        @SerializedName("F")
        private ArrayList<SytadorSearchAPIResult> femaleList;
        @SerializedName("M")
        private ArrayList<SytadorSearchAPIResult> maleList;

        public ArrayList<SytadorSearchAPIResult> getUnknownList() {
            return unknownList;
        }

        public ArrayList<SytadorSearchAPIResult> getFemaleList() {
            return femaleList;
        }

        public ArrayList<SytadorSearchAPIResult> getMaleList() {
            return maleList;
        }
    }

    /**
     * An entry of the LuckyPriceInfo array. Fields stay null when their keys are absent, and only
     * the status has a default.
     */
    public static class LuckyInfo {
        @SerializedName("TITLE")
        private String title;
        @SerializedName("STATUS")
        private String status;
        @SerializedName("PRICE_ZONE")
        private String priceZone;
        @SerializedName("GD_IMG_URL")
        private String gdImgUrl;
        @SerializedName("END_TIME2")
        private String endTime2;

        public String getTitle() {
            return title;
        }

        /**
         * A null or empty STATUS reads as "LIVE".
         */
        public String getStatus() {
            return TextUtils.isEmpty(status) ? "LIVE" : status;
        }

        public String getPriceZone() {
            return priceZone;
        }

        public String getGdImgUrl() {
            return gdImgUrl;
        }

        public String getEndTime2() {
            return endTime2;
        }
    }

    /**
     * Stamp and point goods lists of the LoyaltyInfo section; each is null when its key is absent.
     */
    public static class LoyaltyInfo {
        @SerializedName("QSTAMP_GD_LIST")
        private ArrayList<LoyaltyData> qStampGdList;
        @SerializedName("QPOINT_GD_LIST")
        private ArrayList<LoyaltyData> qPointGdList;

        public ArrayList<LoyaltyData> getqStampGdList() {
            return qStampGdList;
        }

        public ArrayList<LoyaltyData> getqPointGdList() {
            return qPointGdList;
        }
    }

    /**
     * A goods item of the loyalty zone with the Q-stamps, points and donation it brings. Amounts
     * arrive as strings; null or empty gives 0.
     */
    public static class LoyaltyData {
        @SerializedName("GD_NO")
        private String gdNo;
        @SerializedName("GD_NM")
        private String gdNm;
        @SerializedName("GD_IMG_URL")
        private String gdImageUrl;
        @SerializedName("RETAIL_PRICE")
        private String retailPrice;
        @SerializedName("SELL_PRICE")
        private String sellPrice;
        @SerializedName("DISCOUNT_PRICE")
        private String discountPrice;
        @SerializedName("QSTAMP")
        private String qstamp;
        @SerializedName("MILEAGE")
        private String mileage;
        @SerializedName("DONATION")
        private String donation;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        /**
         * Non-numeric text such as "1,000" throws NumberFormatException; "12.5" gives 12.5.
         */
        public double getRetailPrice() {
            return !TextUtils.isEmpty(retailPrice) ? Double.parseDouble(retailPrice) : 0;
        }

        public double getSellPrice() {
            return !TextUtils.isEmpty(sellPrice) ? Double.parseDouble(sellPrice) : 0;
        }

        public double getDiscountPrice() {
            return !TextUtils.isEmpty(discountPrice) ? Double.parseDouble(discountPrice) : 0;
        }

        /**
         * Integer.parseInt also rejects decimals, so "3.5" throws rather than giving 3.
         */
        public int getQstamp() {
            return !TextUtils.isEmpty(qstamp) ? Integer.parseInt(qstamp) : 0;
        }

        /**
         * Same parsing rule as getQstamp: whole numbers only, with an empty value giving 0.
         */
        public int getMileage() {
            return !TextUtils.isEmpty(mileage) ? Integer.parseInt(mileage) : 0;
        }

        public double getDonation() {
            return !TextUtils.isEmpty(donation) ? Double.parseDouble(donation) : 0;
        }
    }

    /**
     * An event banner of the home and the page it opens.
     */
    public static class MobileEvent {
        @SerializedName("IMAGE_BANNER")
        private String imageBanner;
        @SerializedName("CONNECT_URL")
        private String connectUrl;

        public String getImageBanner() {
            return imageBanner;
        }

        public String getConnectUrl() {
            return connectUrl;
        }
    }

    /**
     * A shop goods entry of the square corners (shop avenue, live shop): its image, the final
     * price with its calculated sell and discount prices, and the page it opens.
     */
    public static class InfoData {
        /**
         * All values are kept as the strings sent, and each getter returns them unparsed, null
         * when absent.
         */
        @SerializedName("IMAGE_SRC")
        private String mImageSrc;
        @SerializedName("FINAL_PRICE")
        private String mFinalPrice;
        @SerializedName("CAL_SELL_PRICE")
        private String finalCalSellPrice;
        @SerializedName("CAL_DISCOUNT_PRICE")
        private String finalCalDiscountPrice;
        @SerializedName("CONNECT_URL")
        private String mConnectUrl;

        public String getmImageSrc() {
            return mImageSrc;
        }

        public String getmFinalPrice() {
            return mFinalPrice;
        }

        public String getFinalCalSellPrice() {
            return finalCalSellPrice;
        }

        public String getFinalCalDiscountPrice() {
            return finalCalDiscountPrice;
        }

        public String getmConnectUrl() {
            return mConnectUrl;
        }
    }

    /**
     * A shop goods entry of the Qsquare corner; same fields as InfoData.
     */
    public static class QsquareInfo extends InfoData {
    }

    /**
     * A lounge banner: its image and the page it opens.
     */
    public static class QLoungeBannerInfo {
        @SerializedName("IMAGE_URL")
        private String imageUrl;
        @SerializedName("CUSTOM_URL")
        private String customUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCustomUrl() {
            return customUrl;
        }
    }
}
