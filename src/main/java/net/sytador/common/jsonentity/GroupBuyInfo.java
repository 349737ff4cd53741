/*
 * Holds a group-buy page response that Gson maps from the keys in its annotations, plus a creation
 * time the caller stamps with writeCreateTime. The main list builders read the two item lists.
 * getMainPlusItemList appends the group-buy items into the plus list itself, at most once.
 * getMainGroupBuyTopList and getMainGroupBuyBottomList return new lists instead. Because the merge
 * changes mPlusItemList in place, calling getMainPlusItemList first changes what getPlusItemList
 * and getMainGroupBuyTopList return afterwards.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupBuyInfo extends JsonBaseObject {
    @SerializedName("KeywordBanner") private String mKeywordBanner;
    @SerializedName("KeywordBannerLandingURL") private String mKeywordBannerUrl;
    @SerializedName("DealItemsList") private MobileAppDealItems mDealItemList;
    @SerializedName("GroupBuyItemList") private MobileAppDealItems mItemList;
    @SerializedName("GroupBuyPlusItemList") private MobileAppDealItems mPlusItemList;
    @SerializedName("TopBannerList") private List<GroupBuyBanner> mTopBannerList;
    @SerializedName("BottomBannerList") private List<DailyDealInfo.Banner> mBottomBannerList;
    @SerializedName("ItemCount") private int mItemCount;
    /**
     * Arrives as a string, unlike ItemCount, and getPlusItemCount converts it to an int.
     */
    @SerializedName("PlusItemCount") private String plusItemCount;
    @SerializedName("RecommendItems") private List<SytadorSearchAPIResult> recommendItems;
    @SerializedName("SharePlusItems") private List<SytadorSearchAPIResult> sharePlusItems;
    @SerializedName("is_all_re_search") private String researchAllYN;
    @SerializedName("is_share_plus_item_yn") private String sharePlusItemYN;

    /**
     * Not transient, so Gson writes and reads it with the rest of the object. It stays 0 until
     * writeCreateTime runs.
     */
    private long createdTimeMs;
    /**
     * Transient, so Gson skips it and it is false on every freshly parsed object. It keeps the
     * merge in getMainPlusItemList to at most once per instance.
     */
    private transient boolean mPlusItemsMerged;

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public List<GroupBuyBanner> getTopBannerList() {
        return mTopBannerList;
    }

    public MobileAppDealItems getPlusItemList() {
        return mPlusItemList;
    }

    /**
     * Creates an empty plus list if none came in, so getPlusItemList is also non-null after this
     * call.
     */
    public MobileAppDealItems getMainPlusItemList() {
        if (mPlusItemList == null) {
            mPlusItemList = new MobileAppDealItems();
        }
        // Merges only once, and only when there are fewer than 6 plus items. For example, 4 plus
        // items and 10 group-buy items give 14 on the first call and still 14 on the second. With
        // 6 or more plus items nothing is added. If mItemList is null the flag stays false, so a
        // later call after setItemList can still merge.
        if (!mPlusItemsMerged && mPlusItemList.size() < 6) { // 6개 미만인 경우 리스트를 추가시켜준다.
            if (mItemList != null) {
                mPlusItemList.addAll(mItemList);
                mPlusItemsMerged = true;
            }
        }
        return mPlusItemList;
    }

    public MobileAppDealItems getMainGroupBuyTopList() {
        MobileAppDealItems itemList = new MobileAppDealItems();

        // 최상단에 표시될 리스트 만들기. 플러스 아이템 -> 그룹바이 아이템 순 (3개 미만이면 그룹바이 아이템 추가).
        if (mPlusItemList != null && mPlusItemList.size() > 0) {
            itemList.addAll(mPlusItemList);
        }
        // The threshold is checked once. With 2 plus items and 10 group-buy items the result holds
        // all 12, not just 3. With 3 or more plus items no group-buy items are added.
        if (itemList.size() < 3) {
            if (mItemList != null && mItemList.size() > 0) {
                MobileAppDealItems topList = new MobileAppDealItems();
                topList.addAll(mItemList);
                itemList.addAll(topList);
            }
        }
        return itemList;
    }

    /** GroupBuy 디비 아이템만 별도 리턴 */
    public MobileAppDealItems getMainGroupBuyBottomList() {
        MobileAppDealItems itemList = new MobileAppDealItems();

        // 최하단에 표시될 그룹바이 리스트를 만들기.
        if (mItemList != null && mItemList.size() > 0) {
            itemList.addAll(mItemList);
        }
        return itemList;
    }

    public MobileAppDealItems getItemList() {
        return mItemList;
    }

    public MobileAppDealItems getDealItemList() {
        return mDealItemList;
    }

    public List<DailyDealInfo.Banner> getBottomBannerList() {
        return mBottomBannerList;
    }

    public String getKeywordBanner() {
        return mKeywordBanner;
    }

    public String getKeywordBannerUrl() {
        return mKeywordBannerUrl;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public int getPlusItemCount() {
        // Null or empty gives 0, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(plusItemCount)) {
            return Integer.parseInt(plusItemCount);
        }
        return 0;
    }

    public void setItemList(MobileAppDealItems itemList) {
        mItemList = itemList;
    }

    public List<SytadorSearchAPIResult> getRecommendItems() {
        return recommendItems;
    }
    public List<SytadorSearchAPIResult> getSharePlusItems() {
        return sharePlusItems;
    }
    /**
     * Matches "Y" ignoring case, so null or any other value gives false.
     */
    public boolean isResearchedAll() {
        return "Y".equalsIgnoreCase(researchAllYN);
    }

    public boolean getSharePlusItemYN() {
        return "Y".equalsIgnoreCase(sharePlusItemYN);
    }


//////////////////////////////////////////////////////////////////
//***********************  Inner Class  ***********************//
////////////////////////////////////////////////////////////////
    public static class GroupBuyBanner {
        @SerializedName("BannerImage") private String mBannerImage;
        @SerializedName("BannerImageLinkURL") private String mBannerImageUrl;
        @SerializedName("HTML") private String mHTML;
        @SerializedName("TargetGender") private String mTargetGender;

        public String getBannerImage() {
            return mBannerImage;
        }

        public String getBannerImageUrl() {
            return mBannerImageUrl;
        }

        public String getTargetGender() {
            return mTargetGender;
        }

        public String getHTML() {
            return mHTML;
        }

        public void setmBannerImage(String bannerImage) {
            this.mBannerImage = bannerImage;
        }

        public void setmBannerImageUrl(String bannerImageUrl) {
            this.mBannerImageUrl = bannerImageUrl;
        }

        public void setmTargetGender(String targetGender) {
            this.mTargetGender = targetGender;
        }
    }
}
