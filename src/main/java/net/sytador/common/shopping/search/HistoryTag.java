/*
 * Builds the list of search-condition tags as an insertion-ordered map from integer key to display
 * text. changeTag is the entry point: it passes each part of a SearchInfo to a put method that
 * adds, replaces or removes that part's tags. Single-value conditions use fixed HistoryTagType
 * keys through putCurrentType. Keywords, brands and classifications use key ranges that start at
 * 100, 200 and 300, and brands and classifications reuse freed keys before taking new ones. State
 * carries over between calls: mBeforeKeywords keeps the previous keyword list, and the next-key
 * counters only grow.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.FilterSpecialDealsUtil;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

import rx.Observable;

public class HistoryTag {

    /**
     * Insertion order is the display order. Keys encode the tag kind, and every range check in
     * this class depends on them.
     */
    private LinkedHashMap<Integer, String> mCurrentTagMap = new LinkedHashMap<>();
    /**
     * Keyword list from the previous call that changed keywords; it stays null until the first
     * non-null list arrives.
     */
    private List<String> mBeforeKeywords;

    /**
     * Next unused brand key. It grows by one for each new brand that no freed key covers, and it
     * is never lowered.
     */
    private int mLastBrandKey = HistoryTagType.BRAND;
    /**
     * Next unused classification key, handled the same way as mLastBrandKey.
     */
    private int mLastKey = HistoryTagType.CLASSIFICATION;

    //각 프로퍼티에게 할당된중복 키값 리스트. 예를들어 프로터피에게 300,301을 부여하여
    //추가하였다가 다시 하나만 삭제하고 추가하면 그 키값을 재할당하기위한 용도.
    private List<Integer> deletedKeyList = new ArrayList<>();
    /**
     * Brand keys freed by removed brands, reused oldest first.
     */
    private List<Integer> deletedBrandKeyList = new ArrayList<>();

    /**
     * A nonzero value turns on the category tag, and putKeyword tags the last keyword only when
     * the list is longer than this value.
     */
    private int filterType = 0;


    public HistoryTag(int filterType) {
        this.filterType = filterType;
    }

    public void clearMap() {
        mCurrentTagMap.clear();
    }

    /**
     * The put calls run in a fixed order, so on a first fill tags appear in that order: category,
     * brand, keyword, price, coupon, shipping and deal flags, classification, then ship-to.
     * Ship-to is skipped entirely, neither added nor removed, for SG, US and QB.
     */
    public void changeTag(Context context, SearchInfo searchInfo) {
        if (filterType != 0)
            putCategory(searchInfo.getCategoryName());

        //Filter 에서도  Brand Tag 추가됨.
        putBrand(searchInfo.getBrandList());

        putKeyword(searchInfo.getKeywords());
        putPrice(context, searchInfo.getMinPrice(), searchInfo.getMaxPrice());
        putCoupon(searchInfo.getCouponNo());
        putFilterTag(searchInfo.getFilterDelivery(), searchInfo.getFilterDeals(), searchInfo.getShipFromNationCode());
        putClassification(searchInfo.getClassPropertyNoList());

        if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            putShipTo(searchInfo.getShipTo(), searchInfo.getShipToDefault());
        }
    }

    /**
     * categoryCode needs at least four entries; index 0 is not read here. Non-empty names are
     * joined with " > ", so {_, "Fashion", "", "Shoes"} gives "Fashion > Shoes". If all three
     * names are empty, the empty text makes putCurrentType remove the category tag.
     */
    private void putCategory(String[] categoryCode) {
        if (categoryCode == null) {
            return;
        }

        String depth1Name = categoryCode[1]; //Depth1
        String depth2Name = categoryCode[2];
        String depth3Name = categoryCode[3];

        String tagValue = "";

        if (!TextUtils.isEmpty(depth1Name)) {
            tagValue = depth1Name;
        }
        if (!TextUtils.isEmpty(depth2Name)) {
            tagValue = tagValue + " > " + depth2Name;
        }
        if (!TextUtils.isEmpty(depth3Name)) {
            tagValue = tagValue + " > " + depth3Name;
        }
        putCurrentType(HistoryTagType.CATEGORY, tagValue);
    }

    /**
     * A null list leaves keyword tags and mBeforeKeywords untouched, and a list equal to the
     * previous one changes nothing.
     */
    private void putKeyword(final List<String> keywords) {
        if (keywords == null) {
            return;
        }

        if (!keywords.equals(mBeforeKeywords)) {
            int currentKeywordSize = keywords.size();
            int beforeKeywordSize = 0;

            if (mBeforeKeywords != null) {
                beforeKeywordSize = mBeforeKeywords.size();
            }

            String lastKeyword = "";
            if (currentKeywordSize > 0) {
                lastKeyword = keywords.get(currentKeywordSize - 1);
            }

            String beforeLastKeyword = "";
            if (beforeKeywordSize > 0) {
                beforeLastKeyword = mBeforeKeywords.get(beforeKeywordSize - 1);
            }

            // When the last keyword is unchanged, it is left out of the kept set, so its old tag
            // is removed here and can be put back below under a key based on the new size. Trace:
            // tags 101 "a" and 102 "b", then [c, b]: both tags go, and "b" returns at 102.
            getRemoveKeywordTags(lastKeyword.equals(beforeLastKeyword), keywords, mCurrentTagMap)
                    .subscribe(packages -> {
                        for (Map.Entry<Integer, String> tag : packages) {
                            mCurrentTagMap.remove(tag.getKey());
                        }
                    });

            // With filterType 0, any non-empty list tags its last keyword; with filterType 1, at
            // least two keywords are needed.
            if (currentKeywordSize > filterType) {
                // Adds the tag when the list grew, or when no tag currently shows that text, for
                // example after the removal step dropped it.
                if (beforeKeywordSize < currentKeywordSize || !mCurrentTagMap.containsValue(lastKeyword)) {
                    int lastKeywordKeyValue = HistoryTagType.KEYWORD + currentKeywordSize;
                    if (mCurrentTagMap.containsKey(lastKeywordKeyValue)) {
                        // Key 100 + size may belong to a kept tag. For example, 102 holds "b" and
                        // the new last keyword "c" moves to 102 + 1 + 1 = 104. The shifted key is
                        // not checked again, so an entry already there is overwritten.
                        lastKeywordKeyValue = lastKeywordKeyValue + (lastKeyword.length() + 1);
                    }
                    mCurrentTagMap.put(lastKeywordKeyValue, lastKeyword);
                }
            }
            // A copy is stored so that later changes to the caller's list do not affect the next
            // equals comparison.
            mBeforeKeywords = new ArrayList<>(keywords);
        }
    }

    /**
     * Without a scheduler, the chain runs synchronously inside subscribe. toList gathers every
     * match before the subscriber removes any entries, so the map is not changed while its entry
     * set is iterated. Only keys in [100, 200) count as keyword tags.
     */
    private Observable<List<Map.Entry<Integer, String>>> getRemoveKeywordTags(boolean sameLastKeyword, List<String> currentKeywords, LinkedHashMap<Integer, String> currentTagMap) {
        ArrayList<String> filterkeywords = new ArrayList<>(currentKeywords);
        if (sameLastKeyword && filterkeywords.size() > 0) {
            filterkeywords.remove(filterkeywords.size() - 1);
        }

        return Observable.from(currentTagMap.entrySet())
                .filter(tag -> (tag.getKey() >= HistoryTagType.KEYWORD && tag.getKey() < HistoryTagType.BRAND))
                .filter(tag -> !filterkeywords.contains(tag.getValue()))
                .toList();
    }

    /**
     * classPropertyNoList must be non-null, since it is copied with addAll. Trace: tags 300 "A"
     * and 301 "B" with list [A, C]. "B" is removed and 301 freed, then "C" takes 301 and mLastKey
     * stays at 302.
     */
    private void putClassification(List<String> classPropertyNoList) {
        getRemovePropertyTags(classPropertyNoList).subscribe(packages -> {
            for (Map.Entry<Integer, String> tag : packages) {
                mCurrentTagMap.remove(tag.getKey());
                deletedKeyList.add(tag.getKey());
            }
        });

        getAddPropertyTags(classPropertyNoList).subscribe(packages -> {
            int keyValue = mLastKey;
            for (String tag : packages) {
                //size 보다 0 보다 크면 group에 남아있는게 있단말. 따라서 거기부터 일단 취해버림.
                if (deletedKeyList.size() > 0) {
                    // A reused key was removed from the map earlier, so the new tag lands at the
                    // end of the map order, not in its old position.
                    mCurrentTagMap.put(deletedKeyList.get(0), tag);
                    deletedKeyList.remove(0);
                } else {
                    mCurrentTagMap.put(keyValue, tag);
                    mLastKey = keyValue + 1;
                    keyValue = mLastKey;
                }
            }
        });
    }

    /**
     * Tags in [300, 1000) count as classifications. toList again collects every match before the
     * caller removes any.
     */
    private Observable<List<Map.Entry<Integer, String>>> getRemovePropertyTags(List<String> currentClassification) {
        List<String> copyClassification = new ArrayList<>();
        copyClassification.addAll(currentClassification);

        return Observable.from(mCurrentTagMap.entrySet())
                .filter(tag -> tag.getKey() >= HistoryTagType.CLASSIFICATION && tag.getKey() < HistoryTagType.RESET)
                .filter(tag -> !copyClassification.contains(tag.getValue()))
                .toList();
    }

    /**
     * The already-tagged set is built once before filtering, so a value repeated in the input list
     * passes twice and gets two tags.
     */
    private Observable<List<String>> getAddPropertyTags(List<String> currentClassification) {
        List<String> hasClassification = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : mCurrentTagMap.entrySet()) {
            if (entry.getKey() >= HistoryTagType.CLASSIFICATION && entry.getKey() < HistoryTagType.RESET) {
                hasClassification.add(entry.getValue());
            }
        }

        return Observable.from(currentClassification)
                .filter(tag -> !hasClassification.contains(tag))
                .toList();
    }

    /**
     * A null list leaves brand tags untouched, while an empty list removes every brand tag. Brands
     * are matched by name, and new brands take freed keys before fresh keys from 200 up.
     */
    private void putBrand(final List<SearchResultData.SearchBrand> brands) {
        if (brands != null) {

            // Entries arrive one at a time, and each is removed from mCurrentTagMap as it arrives.
            // This works because getRemoveBrandTags iterates a copied list, not the map itself.
            getRemoveBrandTags(brands, mCurrentTagMap)
                    .subscribe(tag -> {
                        mCurrentTagMap.remove(tag.getKey());
                        deletedBrandKeyList.add(tag.getKey());
                    });

            getAddBrandTags(brands).subscribe(packages -> {
                int keyValue = mLastBrandKey;
                for (SearchResultData.SearchBrand brand : packages) {
                    if (deletedBrandKeyList.size() > 0) {
                        mCurrentTagMap.put(deletedBrandKeyList.get(0), brand.getBrandName());
                        deletedBrandKeyList.remove(0);
                    } else {
                        mCurrentTagMap.put(keyValue, brand.getBrandName());
                        mLastBrandKey = keyValue + 1;
                        keyValue = mLastBrandKey;
                    }
                }
            });
        }
    }

    private Observable<Map.Entry<Integer, String>> getRemoveBrandTags(List<SearchResultData.SearchBrand> brandList, LinkedHashMap<Integer, String> currentTagMap) {
        List<String> copyBrand = new ArrayList<>();
        for (SearchResultData.SearchBrand tag : brandList) {
            copyBrand.add(tag.getBrandName());
        }

        // Copying the brand-range entries into a list lets the subscriber remove them from the map
        // while they are still being emitted.
        List<Map.Entry<Integer, String>> copyMap = new ArrayList<>();
        for (Map.Entry<Integer, String> tag : mCurrentTagMap.entrySet()) {
            if (tag.getKey() >= HistoryTagType.BRAND && tag.getKey() < HistoryTagType.CLASSIFICATION) {
                copyMap.add(tag);
            }
        }

        return Observable.from(copyMap)
                .filter(tag -> !copyBrand.contains(tag.getValue()));
    }

    /**
     * The parameter holds brands despite its name. A brand is added only when no tag in [200, 300)
     * already shows its name.
     */
    private Observable<List<SearchResultData.SearchBrand>> getAddBrandTags(List<SearchResultData.SearchBrand> currentTagMap) {
        List<String> copyBrand = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : mCurrentTagMap.entrySet()) {
            if (entry.getKey() >= HistoryTagType.BRAND && entry.getKey() < HistoryTagType.CLASSIFICATION) {
                copyBrand.add(entry.getValue());
            }
        }

        return Observable.from(currentTagMap)
                .filter(tag -> !copyBrand.contains(tag.getBrandName()))
                .toList();
    }

    private void putPrice(Context context, String min, String max) {
        // An empty or "0" bound counts as unset.
        boolean isMinNoneZero = !TextUtils.isEmpty(min) && !min.equals("0");
        boolean isMaxNoneZero = !TextUtils.isEmpty(max) && !max.equals("0");

        if (!isMinNoneZero && !isMaxNoneZero) {
            mCurrentTagMap.remove(HistoryTagType.PRICE);
            return;
        } else {
            // Once either bound is set, both bounds go through PriceUtils, so the tag always reads
            // "min ~ max", even when one side was empty or "0".
            String priceValue = PriceUtils.getPriceWithoutDecimalPoint(context, min) + " ~ " + PriceUtils.getPriceWithoutDecimalPoint(context, max);
            putCurrentType(HistoryTagType.PRICE, priceValue);
        }
    }

    private void putCoupon(String couponNo) {
        // A null or empty coupon number removes the coupon tag.
        putCurrentType(HistoryTagType.COUPON, couponNo);
    }

    /**
     * Each delivery or deal flag maps to fixed text when set, or to null, which removes that tag.
     * For SG, US and QB, the shipping-from tag is neither added nor removed.
     */
    private void putFilterTag(String filterDelivery, String filterDeals, String shippingFrom) {
        if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            putCurrentType(HistoryTagType.SHIPPING_FROM, shippingFrom);
        }
        putCurrentType(HistoryTagType.QX, FilterDeliveryUtil.isQxDelivery(filterDelivery) ? "qx" : null);
        putCurrentType(HistoryTagType.QPRIME, FilterDeliveryUtil.isQprime(filterDelivery) ? "qprime" : null);
        putCurrentType(HistoryTagType.E_TICKET, FilterDeliveryUtil.isTicket(filterDelivery) ? "ticket" : null);
        putCurrentType(HistoryTagType.STORE_PICKUP, FilterDeliveryUtil.isEticketOrStorePickUp(filterDelivery) ? "store" : null);
        putCurrentType(HistoryTagType.DELEVERY_FREE, FilterDeliveryUtil.isFree(filterDelivery) ? "free" : null);
        putCurrentType(HistoryTagType.QS, FilterDeliveryUtil.isQuality(filterDelivery) ? "qs" : null);
        putCurrentType(HistoryTagType.DEAL, FilterDeliveryUtil.isDeal(filterDelivery) ? "deal" : null);

        putCurrentType(HistoryTagType.TIME_SALE, FilterSpecialDealsUtil.isTimeSale(filterDeals) ? "timesale" : null);
        putCurrentType(HistoryTagType.DAILY_DEAL, FilterSpecialDealsUtil.isDailyDeal(filterDeals) ? "dailydeal" : null);
        putCurrentType(HistoryTagType.GROUP_BUY, FilterSpecialDealsUtil.isGroupBuy(filterDeals) ? "groupbuy" : null);
    }

    private void putShipTo(String shipToCountryCode, String shipToDefault) {
        // The default country is the reference for other service nations. M18, ID and MY compare
        // the code with itself instead, so in those nations the ship-to tag is always removed.
        String ToCountryCode = shipToDefault;

        DefaultDataManager dataManager = DefaultDataManager.getInstance(CommApplication.sAppContext);

        if (dataManager.getServiceNationType(CommApplication.sAppContext) == ServiceNationType.M18 || ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
            ToCountryCode = shipToCountryCode;
        }

        // Example outside those nations: with default "SG", choosing "JP" shows a "JP" tag, and
        // choosing "SG" or nothing removes it. A null default makes any non-empty code show a tag.
        if (!TextUtils.isEmpty(shipToCountryCode) && !shipToCountryCode.equals(ToCountryCode)) {
            putCurrentType(HistoryTagType.SHIP_TO, shipToCountryCode);
        } else {
            mCurrentTagMap.remove(HistoryTagType.SHIP_TO);
        }
    }

    /**
     * Null or empty text removes the key. Text equal to the stored value keeps its position.
     * Different text is removed and put again, which moves it to the end of the order, so a
     * changed price appears after tags added later.
     */
    private void putCurrentType(int key, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (mCurrentTagMap.containsKey(key)) {
                if (!mCurrentTagMap.get(key).equals(value)) {
                    mCurrentTagMap.remove(key);
                    mCurrentTagMap.put(key, value);
                }
            } else {
                mCurrentTagMap.put(key, value);
            }
        } else {
            if (mCurrentTagMap.containsKey(key)) {
                mCurrentTagMap.remove(key);
            }
        }
    }

    /**
     * Returns the live map, so changes made by callers alter the state that later changeTag calls
     * compare against.
     */
    public LinkedHashMap<Integer, String> getCurrentTagMap() {
        return mCurrentTagMap;
    }
}
