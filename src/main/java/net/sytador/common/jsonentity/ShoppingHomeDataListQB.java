/*
 * Holds the data sections of the shopping home screen and reshapes them for display. Main banners
 * are split by display target, each group is sorted by BannerSortHelper with a size sent by the
 * server, and the merged result is sorted again, with a reversed copy built in advance. News and
 * tweets are merged, sorted newest first, and handed out in pages by loadMoreTweetsData, which
 * relies on setTweetsData having created tweetsData. Top menu data is cached through
 * PreferenceManager and KeyCornersManager with a ten-minute freshness window, and filterTopMenu
 * rebuilds a display list from it. Several getters swap in an empty list when the field is null,
 * while plain getters may return null.
 */
package net.sytador.common.jsonentity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.main.data.MainKeyCornersData;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.BannerSortHelper;
import net.sytador.common.utils.managers.KeyCornersManager;

public class ShoppingHomeDataListQB {

    /**
     * Set by loadMoreTweetsData: true when items are still hidden after the page just moved, false
     * once the hidden list has been drained.
     */
    public boolean isTweetsMoreData = false; //더보기 버튼 여부
    /**
     * Page size used by loadMoreTweetsData, both as the number of items to move and as the subList
     * split point.
     */
    public int tweetMoreSize = 10;           //더보기 한번에 가져올 사이즈 (기본 10개)

    /**
     * 모바일 메인 배너
     */
    private BannerDataList bannerDataItems;
    /**
     * Filled only inside setMainBannerDataList when the server list is non-empty; the getter
     * substitutes an empty list while it is null.
     */
    private BannerDataList bannerReversedDataItems;

    private List<SytadorSearchAPIResult> timeSaleItems;
    private MobileAppDealItems dailyDealItems;
    private MobileAppDealItems bulkDealItems;
    private GroupBuyInfo groupBuyItems;
    /**
     * 인기검색어 관련 키워드들.
     */
    private HotPopularKeyword hotPopularKeyword;
    /**
     * 카테고리 리스트
     */
    private ArrayList<DummyCategory> categoryList;
    /**
     * 베스트셀러 리스트
     */
    private List<SytadorSearchAPIResult> bestSellerItems;
    /**
     * 룰렛 기회 아이템
     */
    private ArrayList<SytadorSearchAPIResult> rouletteChanceItems;
    /**
     * shopping tweets(and shopping news)
     */
    private List<ShoppingNewsData> tweetsData;
    /**
     * 더보기 데이터
     */
    private List<ShoppingNewsData> tweetsInvisibleData;
    /**
     * shop live
     */
    private ShopLiveDataList shopLiveItems;

    /**
     * Last news and shop live payload; hasNewsData treats it as stale one hour after
     * mNewsDataLoadTime.
     */
    private ShoppingNewsShopLiveData mShoppingNewsShopLiveData;
    private long mNewsDataLoadTime;
    private MainKeyCornersList topMenuList;
    /**
     * A single instance that filterTopMenu clears and refills in place, so a caller holding this
     * reference sees later rebuilds.
     */
    private MainKeyCornersList filteredTopMenuList = new MainKeyCornersList();


    /**
     * Builds bannerDataItems from the server list; a null wrapper or an empty list leaves an
     * empty, non-null list, so hasMainBannerDataList reports true afterwards.
     */
    public void setMainBannerDataList(MainBannerDataList mainBannerDataList) {
        if (mainBannerDataList != null) {
            BannerDataList bannerDataList = mainBannerDataList.getDataList();
            int qSpecialBannerSize = mainBannerDataList.getQspecialPremiumBannerSize();
            int adminBannerSize = mainBannerDataList.getAdminBannerSize();

            if (bannerDataList != null && bannerDataList.size() > 0) {
                ArrayList<BannerDataItem> qpSpecialList = new ArrayList<>();
                ArrayList<BannerDataItem> adminList = new ArrayList<>();

                for (BannerDataItem item : bannerDataList) {
                    // Display targets are matched case-insensitively; items whose target is
                    // neither "QP" nor "AD" are left out of the sorted result.
                    if ("QP".equalsIgnoreCase(item.getDisplayTarget())) {
                        qpSpecialList.add(item);
                    } else if ("AD".equalsIgnoreCase(item.getDisplayTarget())) {
                        adminList.add(item);
                    }
                }

                BannerDataList mergedList = new BannerDataList();
                BannerSortHelper<BannerDataItem> bannerSortHelper;

                if (qpSpecialList.size() > 0) {
                    bannerSortHelper = new BannerSortHelper<>(CommApplication.sAppContext, qpSpecialList);
                    // Each group is sorted with its own server-provided size, and the "QP" group
                    // is appended before the "AD" group.
                    mergedList.addAll(bannerSortHelper.getSortedList(qSpecialBannerSize));
                }

                if (adminList.size() > 0) {
                    bannerSortHelper = new BannerSortHelper<>(CommApplication.sAppContext, adminList);
                    mergedList.addAll(bannerSortHelper.getSortedList(adminBannerSize));
                }

                bannerDataItems = new BannerDataList();
                if (mergedList.size() > 0) {
                    // The merged list is sorted a second time with the no-size overload to produce
                    // the final order.
                    bannerSortHelper = new BannerSortHelper<>(CommApplication.sAppContext, mergedList);
                    bannerDataItems.addAll(bannerSortHelper.getSortedList());
                }

                // In test mode the sorted list is replaced by the raw server list, which also
                // includes items of any other display target.
                if (DefaultDataManager.getInstance(CommApplication.sAppContext).isTestModeEnabled()) {
                    bannerDataItems = bannerDataList;
                }

                //역순 리스트를 미리 만들어 둔다.
                bannerReversedDataItems = new BannerDataList();
                // The reversed copy is made after the test-mode swap, so it always mirrors
                // whatever bannerDataItems ended up holding.
                bannerReversedDataItems.addAll(bannerDataItems);
                Collections.reverse(bannerReversedDataItems);
            } else {
                bannerDataItems = new BannerDataList();
            }
        } else {
            bannerDataItems = new BannerDataList();
        }
    }

    /**
     * Lazily creating the list also makes hasMainBannerDataList return true from then on.
     */
    public BannerDataList getBannerDataItems() {
        if (bannerDataItems == null) {
            bannerDataItems = new BannerDataList();
        }

        return bannerDataItems;
    }

    public BannerDataList getReversedBannerDataItems() {
        if (bannerReversedDataItems == null) {
            bannerReversedDataItems = new BannerDataList();
        }

        return bannerReversedDataItems;
    }

    public List<SytadorSearchAPIResult> getTimeSaleItems() {
        if (timeSaleItems == null) {
            timeSaleItems = new ArrayList<>();
        }

        return timeSaleItems;
    }

    /**
     * Returns a subList view backed by timeSaleItems, so later changes to that list show through.
     * With 7 items the result holds items 0 to 3; with 3 items the whole list is returned.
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

    /**
     * Returns null until setMainData has received a daily deal section; getDailyDealFourItems
     * creates an empty list instead.
     */
    public MobileAppDealItems getDailyDealItems() {
        return dailyDealItems;
    }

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

    public MobileAppDealItems getBulkDealItems() {
        return bulkDealItems;
    }

    public List<MobileAppDealItem> getBulkDealFourItems() {
        if (bulkDealItems == null) {
            bulkDealItems = new MobileAppDealItems();
        }

        if (bulkDealItems.size() > 4) {
            return bulkDealItems.subList(0, 4);
        } else {
            return bulkDealItems;
        }
    }

    public List<MobileAppDealItem> getTodayGroupBuyItems() {
        return todayGroupBuyItems;
    }

    /**
     * Caps the result at size items as a backed subList view. With 10 items and size 6, items 0 to
     * 5 are returned; with 4 items, all 4 are returned.
     */
    public List<MobileAppDealItem> getTodayGroupBuyItems(int size) {
        if (todayGroupBuyItems == null) {
            todayGroupBuyItems = new MobileAppDealItems();
        }

        if (todayGroupBuyItems.size() > size) {
            return todayGroupBuyItems.subList(0, size);
        } else {
            return todayGroupBuyItems;
        }
    }

    /**
     * Copied from groupBuyItems in setMainData, and only when that section is present.
     */
    private MobileAppDealItems todayGroupBuyItems;

    public GroupBuyInfo getGroupBuyItems() {
        return groupBuyItems;
    }

    public List<SytadorSearchAPIResult> getBestSellerItems() {
        return bestSellerItems;
    }

    public List<ShoppingNewsData> getTweetsData() {
        return tweetsData;
    }

    public ShopLiveDataList getShopLiveItems() {
        return shopLiveItems;
    }

    public void setKeywordData(HotPopularKeyword hotPopularKeyword) {
        this.hotPopularKeyword = hotPopularKeyword;
    }


    /**
     * Stores the payload, stamps the load time for hasNewsData, and rebuilds the tweet feed;
     * shopLiveItems becomes null when the payload or its live list is missing.
     */
    public void setNewsShopLiveData(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
        mShoppingNewsShopLiveData = shoppingNewsShopLiveData;
        mNewsDataLoadTime = System.currentTimeMillis();
        setTweetsData(mShoppingNewsShopLiveData);

        if (mShoppingNewsShopLiveData != null && mShoppingNewsShopLiveData.getShop_live_list() != null) {
            shopLiveItems = mShoppingNewsShopLiveData.getShop_live_list();
        } else {
            shopLiveItems = null;
        }
    }

    public boolean hasNewsData() {
        long currentTime = System.currentTimeMillis();
        // 3600000 ms is one hour. Loaded at time t, the data counts as present at t + 59 minutes
        // and as absent at t + 61 minutes.
        return mShoppingNewsShopLiveData != null && currentTime - mNewsDataLoadTime < 3600000L;
    }

    /**
     * Merges filtered news and all tweets into one list sorted by date, then resets the visible
     * feed and moves the first page into it.
     */
    public void setTweetsData(ShoppingNewsShopLiveData newsShopLiveData) {
        List<ShoppingNewsData> shoppingNewsList = new ArrayList<>();

        if (newsShopLiveData.getShopping_news_list() != null && newsShopLiveData.getShopping_news_list().size() > 0) {
            for (ShoppingNewsData data : newsShopLiveData.getShopping_news_list()) {
                // TYPE 이 "P" 인 뉴스만 list에 넣는다.
                if (data.getType() != null) {
                    // Unlike the other type checks in this class, this match is case-sensitive.
                    if (data.getType().equals("P")) {
                        // The date is derived from the SEND_DT string and becomes the sort key
                        // below.
                        data.setDate(QDateUtil.getDateByDeviceDefaultTimeZone(data.getSend_dt()));

                        shoppingNewsList.add(data);
                    }
                }
            }
        }

        if (newsShopLiveData.getShopping_tweet_list() != null && newsShopLiveData.getShopping_tweet_list().size() > 0) {
            for (ShoppingNewsData data : newsShopLiveData.getShopping_tweet_list()) {
                data.setDate(QDateUtil.getDateByDeviceDefaultTimeZone(data.getSend_dt()));

                shoppingNewsList.add(data);
            }
        }

        if (shoppingNewsList.size() > 0) {
            // 최신 날짜 순으로 정렬
            Collections.sort(shoppingNewsList, (lhs, rhs) -> {
                // The arguments are swapped to sort in descending order: items dated 100 and 200
                // come out as 200, then 100.
                int result = Long.compare(rhs.getDate(), lhs.getDate());

                return result;
            });
        }

        tweetsData = new ArrayList<>();
        tweetsInvisibleData = shoppingNewsList;
        // Because tweetsData is replaced above, calling this again discards any pages that were
        // already shown.
        loadMoreTweetsData();
    }

    /**
     * 더보기 데이터 로드
     */
    public int loadMoreTweetsData() {
        // Moves up to tweetMoreSize hidden items to tweetsData and returns how many moved. With 25
        // items and a page size of 10, successive calls return 10, 10, 5 and then 0, and
        // isTweetsMoreData becomes false on the third call.
        int listSize = 0;
        if (tweetsInvisibleData == null || tweetsInvisibleData.size() <= 0)
            return listSize;

        if (tweetsInvisibleData.size() > tweetMoreSize) {
            isTweetsMoreData = true;
            tweetsData.addAll(tweetsInvisibleData.subList(0, tweetMoreSize));
            // The remaining tail is kept as a subList view over the previous list.
            tweetsInvisibleData = tweetsInvisibleData.subList(tweetMoreSize, tweetsInvisibleData.size());
            listSize = tweetMoreSize;
        } else {
            isTweetsMoreData = false;
            tweetsData.addAll(tweetsInvisibleData);
            listSize = tweetsInvisibleData.size();
            tweetsInvisibleData.clear();
        }

        return listSize;
    }

    /**
     * Deal sections are replaced only when present in the response, so a missing section keeps the
     * previous value; the time sale, group buy, best seller and roulette fields are overwritten
     * directly, even with null.
     */
    public void setMainData(ShoppingAppMainItem shoppingAppMainDataItem) {
        timeSaleItems = shoppingAppMainDataItem.getTimeSale();

        if (shoppingAppMainDataItem.getBulkDeal() != null) {
            bulkDealItems = shoppingAppMainDataItem.getBulkDeal().getDealItemsList();
        }

        if (shoppingAppMainDataItem.getDailyDeal() != null) {
            dailyDealItems = shoppingAppMainDataItem.getDailyDeal().getDealItemsList();
        }

        groupBuyItems = shoppingAppMainDataItem.getGroupBuy();
        bestSellerItems = shoppingAppMainDataItem.getBestSellerItems();
        rouletteChanceItems = shoppingAppMainDataItem.getRouletteChanceItems();

        if (groupBuyItems != null) {
            todayGroupBuyItems = groupBuyItems.getDealItemList();
        }
    }

    /**
     * Builds a new filtered list on each call, so changing the result does not affect
     * categoryList; type "G" is matched case-insensitively.
     */
    public ArrayList<DummyCategory> getCategoryList() {
        // 타입이 "G" 인 카테고리만 필터링 한다.
        if (categoryList != null && categoryList.size() > 0) {
            ArrayList<DummyCategory> filterList = new ArrayList<>();
            for (DummyCategory category : categoryList) {
                if ("G".equalsIgnoreCase(category.getType()))
                    filterList.add(category);
            }
            return filterList;
        }
        return new ArrayList<>();
    }

    public void setGroupCategoryData(ArrayList<DummyCategory> groupCategoryData) {
        categoryList = groupCategoryData;
    }

    /**
     * Clears the in-memory menu first. The persisted copy is rewritten only when its cached string
     * differs from topMenuList.toString(), but the cache time is refreshed on every non-null call.
     * A null list leaves the menu cleared without updating the cache time.
     */
    public void setTopMenuData(Context context, MainKeyCornersList topMenuList) {
        clearTopMenuData();

        if (topMenuList != null) {
            String prevData = PreferenceManager.getInstance(context).getCachedKeyCorner();
            if (prevData == null || !prevData.equals(topMenuList.toString())) {
                KeyCornersManager.putData(context, topMenuList);
            }

            PreferenceManager.getInstance(context).setKeyCornerCacheTime(System.currentTimeMillis());
            this.topMenuList = topMenuList;
        }
    }

    public void clearTopMenuData() {
        topMenuList = null;
        filteredTopMenuList.clear();
    }

    public boolean hasTopMenuData(Context context) {
        long currentTime = System.currentTimeMillis();
        // 600000 ms is ten minutes, measured from the time stored by setTopMenuData.
        return currentTime - PreferenceManager.getInstance(context).getKeyCornerCacheTime() < 600000L;
    }

    /**
     * When nothing is in memory and the cached string exists but is empty, installs an empty list
     * and returns an empty list. Otherwise it returns the field as it is.
     */
    public ArrayList<MainKeyCornersData> getTopMenuList(Context context) {
        if (topMenuList == null) {
            String data = PreferenceManager.getInstance(context).getCachedKeyCorner();
            if (data != null && data.isEmpty()) {
                topMenuList = new MainKeyCornersList();
                return new ArrayList<>();
            }
        }

        return topMenuList;
    }

    /**
     * Returns null when nothing is cached. When the menu is in memory, it filters synchronously
     * and returns the list. Otherwise it installs an empty list, returns null, and later fills the
     * list from KeyCornersManager, filters it, and passes it to the listener.
     */
    public ArrayList<MainKeyCornersData> getFilteredTopMenuList(Context context, KeyCornersManager.CallBackListener listener) {
        if (PreferenceManager.getInstance(context).getCachedKeyCorner() == null) return null;

        if (topMenuList != null) {
            filterTopMenu();
            return filteredTopMenuList;
        } else {
            topMenuList = new MainKeyCornersList();
            KeyCornersManager.getData(context, data -> {
                topMenuList.clear();
                topMenuList.addAll(data);
                filterTopMenu();
                listener.callBack(filteredTopMenuList);
            });

            return null;
        }
    }

    /**
     * Rebuilds filteredTopMenuList from topMenuList. If every entry is displayed, it stays a plain
     * copy.
     */
    private void filterTopMenu() {
        filteredTopMenuList.clear();
        filteredTopMenuList.addAll(topMenuList);

        boolean isExistFalse = false;
        for (MainKeyCornersData keyCornersData : filteredTopMenuList) {
            if (!keyCornersData.isDisplay()) {
                isExistFalse = true;
                break;
            }
        }

        if (isExistFalse) {
            int size = filteredTopMenuList.size();

            // Below 8 entries, hidden entries are simply removed and the order is kept.
            if (size < 8) {
                MainKeyCornersList tempList = new MainKeyCornersList();
                tempList.addAll(filteredTopMenuList);

                for (int i = 0; i < size; i++) {
                    if (!filteredTopMenuList.get(i).isDisplay()) {
                        tempList.remove(filteredTopMenuList.get(i));
                    }
                }

                filteredTopMenuList.clear();
                filteredTopMenuList.addAll(tempList);
            } else {
                // From 8 entries up, displayed entries are split by even or odd original position
                // and then interleaved in pairs. Example: with 8 entries and entry 2 hidden, the
                // even list is 0, 4, 6 and the odd list is 1, 3, 5, 7, so the result is 0, 1, 4,
                // 3, 6, 5, blank, 7.
                ArrayList<MainKeyCornersData> fourList = new ArrayList<>();
                ArrayList<MainKeyCornersData> nineList = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    MainKeyCornersData data = filteredTopMenuList.get(i);
                    if (data.isDisplay()) {
                        if (i % 2 == 0) {
                            fourList.add(data);
                        } else {
                            nineList.add(data);
                        }
                    }
                }

                filteredTopMenuList.clear();
                int fourTimeSize = fourList.size();
                int nineTimeSize = nineList.size();
                int maxSize = Math.max(nineTimeSize, fourTimeSize);

                for (int i = 0; i < maxSize; i++) {
                    if (i < fourTimeSize) {
                        filteredTopMenuList.add(fourList.get(i));
                    } else {
                        // Blank entries pad the shorter side so that even and odd items keep
                        // alternating.
                        filteredTopMenuList.add(new MainKeyCornersData());
                    }

                    if (i < nineTimeSize) {
                        filteredTopMenuList.add(nineList.get(i));
                    } else {
                        filteredTopMenuList.add(new MainKeyCornersData());
                    }
                }
            }
        }
    }

    public HotPopularKeyword getHotPopularKeyword() {
        return hotPopularKeyword;
    }

    /**
     * 룰렛 기회 아이템 리스트
     */
    public ArrayList<SytadorSearchAPIResult> getRouletteChanceList() {
        return rouletteChanceItems;
    }

    public void setRouletteChanceItems(ArrayList<SytadorSearchAPIResult> rouletteChanceItems) {
        this.rouletteChanceItems = rouletteChanceItems;
    }

    public boolean hasRouletteChanceItems() {
        return rouletteChanceItems != null && rouletteChanceItems.size() > 0;
    }

    /**
     * True only after both setGroupCategoryData and setKeywordData have supplied non-null values.
     */
    public boolean hasMainIntegrationContents() {
        return categoryList != null && hotPopularKeyword != null;
    }

    public boolean hasMainBannerDataList() {
        return bannerDataItems != null;
    }


    /**
     * 성별(F/M/U) 베스트셀러 리스트.
     */
    public static class BestSeller {
        /**
         * Gson maps the JSON keys "F", "M" and "U" to these lists; a key absent from the response
         * leaves its list null.
         */
        @SerializedName("F")
        private ArrayList<SytadorSearchAPIResult> femaleList;

        @SerializedName("M")
        private ArrayList<SytadorSearchAPIResult> maleList;

        @SerializedName("U")
        private ArrayList<SytadorSearchAPIResult> unknownList;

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
}
