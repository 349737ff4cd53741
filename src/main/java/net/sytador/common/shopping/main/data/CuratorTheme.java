/*
 * Holds one curator theme record that Gson fills from the JSON keys named in the annotations:
 * display flag, banner, view and like counts, live bazaar and forum data, the first two goods
 * images and the curator's profile. Every value stays a String exactly as it arrived, and the
 * class has no setters. The boolean helpers turn flag strings into yes/no answers by exact,
 * case-sensitive comparison. The count helpers substitute "0" when a count is missing, so callers
 * get printable text without checking for null.
 */
package net.sytador.common.shopping.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CuratorTheme {
    @SerializedName("SID")
    private String sid;
    @SerializedName("ConnectURL")
    private String connectUrl;
    @SerializedName("DisplayYN")
    private String displayYN;
    @SerializedName("Title")
    private String title;

    @SerializedName("Desc")
    private String desc;


    @SerializedName("BannerOriental")
    private String bannerOriental;
    @SerializedName("BannerImage")
    private String bannerImage;
    @SerializedName("TodayPageView")
    private String todayPageView;
    @SerializedName("TotalPageView")
    private String totalPageView;
    @SerializedName("LikeCount")
    private String likeCount;

    @SerializedName("LiveBazaarYn")
    private String liveBazaarYn;
    @SerializedName("LiveBazaarItemCount")
    private String liveBazzarItemCount;
    @SerializedName("LiveForumDisplayYn")
    private String liveForumDisplayYn;
    @SerializedName("LiveForumParticipant")
    private String liveForumParticipant;
    @SerializedName("GoodsImage1")
    private String goodsImage1;
    @SerializedName("GoodsImage1URL")
    private String goodsImage1Url;
    @SerializedName("GoodsImage1Price")
    private String goodsImage1Price;

    @SerializedName("GoodsImage1CalSoldOutYN")
    private String goodsImage1CalSoldOutYN;
    @SerializedName("GoodsImage1CalDealPrice")
    private String goodsImage1CalDealPrice;
    @SerializedName("GoodsImage1CalSellPrice")
    private String goodsImage1CalSellPrice;
    /**
     * The JSON key here is GoodsImageCalDiscountPrice, without the "1" that the neighbouring
     * goods-image-1 keys carry, so the payload must use that exact spelling for this field to be
     * filled.
     */
    @SerializedName("GoodsImageCalDiscountPrice")
    private String goodsImage1CalDiscountPrice;


    @SerializedName("GoodsImage2")
    private String goodsImage2;
    @SerializedName("GoodsImage2URL")
    private String goodsImage2Url;

    @SerializedName("ProfileURL")
    private String profileUrl;
    @SerializedName("ProfileImage")
    private String profileImage;
    @SerializedName("PenName")
    private String penName;

    @SerializedName("Grade")
    private String grade;
    @SerializedName("ReviewerType")
    private String reviewerType;
    @SerializedName("CustNo")
    private String custNo;
    @SerializedName("ShareCount")
    private String shareCount;

    /**
     * Gson can build the object through this no-argument constructor and then set the private
     * fields directly from the matching keys.
     */
    public CuratorTheme() {}

    public String getDisplayYN() {
        return this.displayYN;
    }

    public String getGoodsImage1CalSoldOutYN() {
        return this.goodsImage1CalSoldOutYN;
    }

    public String getLiveBazaarYn() {
        return this.liveBazaarYn;
    }

    /**
     * Returns the raw value, which may be null or empty; getBazaarItemCount is the variant that
     * falls back to "0".
     */
    public String getLiveBazzarItemCount() {
        return this.liveBazzarItemCount;
    }

    public String getLiveForumDisplayYn() {
        return this.liveForumDisplayYn;
    }

    public String getLiveForumParticipant() {
        return this.liveForumParticipant;
    }

    /**
     * True only for exactly "Y": null, "N" and lowercase "y" all give false.
     */
    public boolean isDisplay() {
        return "Y".equals(this.displayYN) ? true : false;
    }

    public String getSid() {
        return this.sid;
    }

    public String getConnectUrl() {
        return this.connectUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getBannerOriental() {
        return this.bannerOriental;
    }

    /**
     * Only the exact text "VER" counts as vertical; null or any other orientation value gives
     * false.
     */
    public boolean isVertical() {
        return "VER".equals(this.bannerOriental) ? true : false;
    }

    public String getBannerImage() {
        return this.bannerImage;
    }

    public String getTodayPageView() {
        return this.todayPageView;
    }

    public String getTotalPageView() {
        return this.totalPageView;
    }

    public String getLikeCount() {
        return this.likeCount;
    }

    public String getGoodsImage1() {
        return this.goodsImage1;
    }

    public String getGoodsImage1Url() {
        return this.goodsImage1Url;
    }

    public String getGoodsImage1Price() {
        return this.goodsImage1Price;
    }

    public String getGoodsImage2() {
        return this.goodsImage2;
    }

    public String getGoodsImage2Url() {
        return this.goodsImage2Url;
    }

    public String getProfileUrl() {
        return this.profileUrl;
    }

    public String getProfileImage() {
        return this.profileImage;
    }

    public String getPenName() {
        return this.penName;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getReviewerType() {
        return this.reviewerType;
    }

    public String getCustNo() {
        return this.custNo;
    }

    public String getShareCount() {
        return this.shareCount;
    }

    public String getGoodsImage1CalDealPrice() {
        return this.goodsImage1CalDealPrice;
    }

    public String getGoodsImage1CalSellPrice() {
        return this.goodsImage1CalSellPrice;
    }

    public String getGoodsImage1CalDiscountPrice() {
        return this.goodsImage1CalDiscountPrice;
    }

    /**
     * Exact-case "Y" check, like isDisplay: a missing flag means the item is treated as not sold
     * out.
     */
    public boolean isGoodsImage1ItemSoldOut() {
        return "Y".equals(this.goodsImage1CalSoldOutYN) ? true : false;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either gives "0"; anything else, e.g.
     * "12" or even " ", is returned unchanged and never parsed as a number.
     */
    public String getBazaarItemCount() {
        String count = "0";
        if (!TextUtils.isEmpty(this.liveBazzarItemCount)) {
            count = this.liveBazzarItemCount;
        }
        return count;
    }

    /**
     * Same fallback as getBazaarItemCount, applied to the forum participant count: null or ""
     * gives "0", "7" gives "7".
     */
    public String getLiveForumCount() {
        String count = "0";
        if (!TextUtils.isEmpty(this.liveForumParticipant)) {
            count = this.liveForumParticipant;
        }
        return count;
    }

}
