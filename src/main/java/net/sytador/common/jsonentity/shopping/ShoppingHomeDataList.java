/*
 * Models the shopping home response as one object whose sections arrive under separate JSON keys:
 * best sellers split into three lists, lucky price entries, QChance goods, an HTML banner, loyalty
 * goods and shopping talk posts. Gson fills the nested static classes through @SerializedName, and
 * callers read each section through its getter. A key absent from the response leaves its field
 * null, so each section getter can return null. Some nested classes keep numbers as JSON strings
 * and convert them on every getter call, returning 0 when the text is null or empty.
 */
package net.sytador.common.jsonentity.shopping;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShoppingHomeDataList {

    @SerializedName("BestSeller")
    private BestSeller bestSeller;              //베스트셀러

    @SerializedName("LuckyPriceInfo")
    private ArrayList<LuckyInfo> lukcyInfoList; //럭키프라이스

    @SerializedName("QChanceInfo")
    private ArrayList<GoodsInfo> qChanceInfoList; //QChanceInfo

    @SerializedName("MainHtmlBanner")
    private MainHtmlBanner mainHtmlBanner;

    @SerializedName("LoyaltyInfo")
    private LoyaltyInfo loyaltyInfo;

    @SerializedName("ShoppingTalkInfo")
    private ArrayList<ShoppingTalkInfo> shoppingTalkList;       //ShoppingTalk

    public BestSeller getBestSeller() {
        return bestSeller;
    }

    public MainHtmlBanner getMainHtmlBanner() { return mainHtmlBanner; }

    public LoyaltyInfo getLoyaltyInfo() { return loyaltyInfo; }

    /**
     * Returns the field itself rather than a copy, so changes a caller makes to the list are seen
     * by every later reader of this object.
     */
    public ArrayList<GoodsInfo> getqChanceInfoList() {
        return qChanceInfoList;
    }

    public ArrayList<LuckyInfo> getLuckyInfoList() {
        return lukcyInfoList;
    }

    public ArrayList<ShoppingTalkInfo> getShoppingTalkList() { return shoppingTalkList; }

    /**
     * Holds three GoodsInfo lists keyed U, F and M; each may be null on its own when its key is
     * missing, so check each before iterating.
     */
    public static class BestSeller {
        @SerializedName("U")
        private ArrayList<GoodsInfo> unknownList;

        @SerializedName("F")
        private ArrayList<GoodsInfo> femaleList;

        @SerializedName("M")
        private ArrayList<GoodsInfo> maleList;

        public ArrayList<GoodsInfo> getUnknownList() {
            return unknownList;
        }

        public ArrayList<GoodsInfo> getFemaleList() {
            return femaleList;
        }

        public ArrayList<GoodsInfo> getMaleList() {
            return maleList;
        }
    }

    /**
     * One product record used by both the best seller lists and the QChance list. Gson reads
     * prices, the fee and bid amounts straight into double and counts into int, so a missing key
     * yields 0 rather than null, and an absent price cannot be told apart from a zero price.
     */
    public static class GoodsInfo {
        @SerializedName("GD_NO")
        private String gdNo;

        @SerializedName("GD_NM")
        private String gdNm;

        @SerializedName("S_S_IMG_URL")
        private String sSImageUrl;

        @SerializedName("M_S_IMG_URL")
        private String mSImageUrl;

        @SerializedName("M2_S_IMG_URL")
        private String m2SImageUrl;

        @SerializedName("M3_S_IMG_URL")
        private String m3SImageUrl;

        @SerializedName("L_S_IMG_URL")
        private String largeSImageUrl;

        @SerializedName("DELIVERY_FEE")
        private double deleveryFee;

        @SerializedName("RETAIL_PRICE")
        private double retailPrice;

        @SerializedName("SELL_PRICE")
        private double sellPrice;

        @SerializedName("GROUP_PRICE")
        private double groupPrice;

        @SerializedName("DISCOUNT_PRICE")
        private double discountPrice;

        @SerializedName("SOLD_CNT")
        private int soldCnt;

        /**
         * Declared int, so a fractional average such as 4.5 in the JSON fails parsing rather than
         * being rounded.
         */
        @SerializedName("GOODS_AVG_POINT")
        private int goodsAvgPoint;

        @SerializedName("REVIEW_CNT")
        private int reviewCnt;

        @SerializedName("PRE_REVIEW_CNT")
        private int preReviewCnt;

        @SerializedName("IMG_CONTENTS_NO")
        private int imageContentsNo;

        @SerializedName("AUCTION_KIND")
        private String auctionKind;

        @SerializedName("BLIND_TIME")
        private int blindTime;

        @SerializedName("BIDDING_CNT")
        private int binndingCnt;

        @SerializedName("SUCC_BID_POSS_PRICE")
        private double succBidPossPrice;

        @SerializedName("MAX_SUCC_BID_POSS_PRICE")
        private double maxSuccBidPossPrice;

        /**
         * Kept as the raw JSON string; no date parsing happens in this class.
         */
        @SerializedName("AUCTION_START_DT")
        private String auctionStartDt;

        @SerializedName("AUCTION_END_DT")
        private String auctionEndDt;

        @SerializedName("AUCTION_BENEFIT")
        private String auctionBenefit;

        @SerializedName("QSTAMP")
        private String qstamp;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public double getDeleveryFee() {
            return deleveryFee;
        }

        public String getsSImageUrl() {
            return sSImageUrl;
        }

        public String getmSImageUrl() {
            return mSImageUrl;
        }

        public String getM2SImageUrl() {
            return m2SImageUrl;
        }

        public String getM3SImageUrl() {
            return m3SImageUrl;
        }

        public String getLargeSImageUrl() {
            return largeSImageUrl;
        }

        public int getSoldCnt() {
            return soldCnt;
        }

        public int getGoodsAvgPoint() {
            return goodsAvgPoint;
        }

        public int getReviewCnt() {
            return reviewCnt;
        }

        public int getPreReviewCnt() {
            return preReviewCnt;
        }

        public double getGroupPrice() {
            return groupPrice;
        }

        public int getImageContentsNo() {
            return imageContentsNo;
        }

        public String getAuctionKind() {
            return auctionKind;
        }

        public int getBlindTime() {
            return blindTime;
        }

        public int getBinndingCnt() {
            return binndingCnt;
        }

        public double getSuccBidPossPrice() {
            return succBidPossPrice;
        }

        public double getMaxSuccBidPossPrice() {
            return maxSuccBidPossPrice;
        }

        public String getAuctionStartDt() {
            return auctionStartDt;
        }

        public String getAuctionEndDt() {
            return auctionEndDt;
        }

        public String getAuctionBenefit() {
            return auctionBenefit;
        }

        public String getQstamp() {
            return qstamp;
        }
    }

    /**
     * One lucky price entry; every field is a raw string, and endTime and endTime2 are left
     * unparsed.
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

        @SerializedName("END_TIME")
        private String endTime;

        @SerializedName("END_TIME2")
        private String endTime2;

        public String getGdImgUrl() {
            return gdImgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getPriceZone() {
            return priceZone;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTime2() {
            return endTime2;
        }

        /**
         * Falls back to "LIVE" when STATUS is null or empty, so this never returns null: a missing
         * STATUS key or "" yields "LIVE", while any other non-empty value is returned unchanged.
         */
        public String getStatus() {
            return TextUtils.isEmpty(status) ? "LIVE" : status;
        }
    }

    /**
     * Three LoyaltyData lists, one per key; each stays null when its key is missing.
     */
    public static class LoyaltyInfo {
        @SerializedName("QSTAMP_GD_LIST")
        private ArrayList<LoyaltyData> qStampGdList;

        @SerializedName("QPOINT_GD_LIST")
        private ArrayList<LoyaltyData> qPointGdList;

        @SerializedName("DONATION_GD_LIST")
        private ArrayList<LoyaltyData> donationGdList;

        public ArrayList<LoyaltyData> getqStampGdList() {
            return qStampGdList;
        }

        public ArrayList<LoyaltyData> getqPointGdList() {
            return qPointGdList;
        }

        public ArrayList<LoyaltyData> getDonationGdList() {
            return donationGdList;
        }
    }

    /**
     * Unlike GoodsInfo, every value here arrives as a string and the numeric getters parse it on
     * each call. Null or empty text gives 0, so missing fields read as zero, while text that is
     * not a number makes the getter throw NumberFormatException.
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

        @SerializedName("DELIVERY_FEE")
        private String deliveryFee;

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
         * Example: "1500" gives 1500.0, "" or null gives 0, and "1,500" throws
         * NumberFormatException because parseDouble accepts no grouping commas.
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

        public double getDeliveryFee() {
            return !TextUtils.isEmpty(deliveryFee) ? Double.parseDouble(deliveryFee) : 0;
        }

        /**
         * Parsed as int, so a decimal string such as "2.0" throws NumberFormatException even
         * though the price getters would accept it.
         */
        public int getQstamp() {
            return !TextUtils.isEmpty(qstamp) ? Integer.parseInt(qstamp) : 0;
        }

        /**
         * Same int rule as getQstamp; values beyond the int range also throw.
         */
        public int getMileage() {
            return !TextUtils.isEmpty(mileage) ? Integer.parseInt(mileage) : 0;
        }

        /**
         * Parsed as double like the price getters, so fractional amounts are accepted.
         */
        public double getDonation() {
            return !TextUtils.isEmpty(donation) ? Double.parseDouble(donation) : 0;
        }
    }

    /**
     * Banner entry with all four fields kept as strings, including SeqNo, which is not converted
     * to a number here.
     */
    public static class MainHtmlBanner {
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("Text")
        private String text;

        @SerializedName("Action")
        private String action;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }

    public static class ShoppingTalkInfo {
        @SerializedName("post_no")
        private String postNo;

        @SerializedName("img_url")
        private String imgUrl;

        @SerializedName("title")
        private String title;

        @SerializedName("recommend_cnt")
        private String recommendCnt;

        @SerializedName("comment_cnt")
        private String commentCnt;

        @SerializedName("writer_name")
        private String writerName;

        public String getPostNo() { return postNo; }

        public String getImgUrl() { return imgUrl; }

        public String getTitle() { return title; }

        /**
         * Null or empty text gives 0; "12" gives 12, while a non-integer string such as "1.5"
         * throws NumberFormatException.
         */
        public int getRecommendCnt() { return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0; }

        /**
         * Same conversion rule as getRecommendCnt.
         */
        public int getCommentCnt() { return !TextUtils.isEmpty(commentCnt) ? Integer.parseInt(commentCnt) : 0; }

        public String getWriterName() { return writerName; }
    }



}
