/*
 * Gson maps a "d" array into a list of PlusItemSytadorSearchAPIResult, one per element, each
 * holding every value as its raw JSON string. The getters fall into two kinds. Identifiers, URLs,
 * dates and banners come back unchanged, while prices convert to double and counts to int at call
 * time. Each numeric getter returns 0 when its string is null or empty and otherwise parses it on
 * every call. A malformed value therefore fails only when that getter is invoked, not during
 * deserialization.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlusItemDataList {

    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Null when the response has no "d" key. The getter returns the list itself rather than a
     * copy.
     */
    @SerializedName("d")
    private List<PlusItemSytadorSearchAPIResult> goodsList;

    public List<PlusItemSytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }

    /**
     * Static nested, so Gson can build instances without an enclosing PlusItemDataList.
     */
    @SuppressWarnings("unused")
    public static class PlusItemSytadorSearchAPIResult {

        /**
         * Price fields stay strings here and become doubles only through their getters, so a value
         * like "12900" reads back as 12900.0.
         */
        @SerializedName("SELL_PRICE")
        private String sellPrice; // 판매가격
        @SerializedName("RETAIL_PRICE")
        private String retailPrice; // 소비자가격
        @SerializedName("DISCOUNT_PRICE")
        private String discountPrice; // 할인가격
        @SerializedName("DELIVERY_FEE")
        private String deleveryFee; // 배송비
        @SerializedName("S_S_IMG_URL")
        private String sSImageUrl; // 소형 이미지 URL
        @SerializedName("M_S_IMG_URL")
        private String mSImageUrl; // 중소형 이미지 URL
        @SerializedName("LINK_URL")
        private String linkUrl;
        @SerializedName("GD_NO")
        private String gdNo;
        @SerializedName("GD_NM")
        private String gdNm;

        /**
         * Count fields such as this one are parsed as int by their getters, so they must hold
         * whole-number text.
         */
        @SerializedName("SOLD_CNT")
        private String soldCnt;

        @SerializedName("IMAGE_BANNER_1")
        private String imageBanner1;
        @SerializedName("IMAGE_BANNER_2")
        private String imageBanner2;
        @SerializedName("IMAGE_BANNER_3")
        private String imageBanner3;

        @SerializedName("GD_TYPE")
        private String gdType;
        @SerializedName("DISPLAY_SDATE")
        private String displaySDate; // Display Start
        @SerializedName("DISPLAY_EDATE")
        private String displayEDate; // Display End


        @SerializedName("GOODS_AVG_POINT")
        private String goodsAvgPoint; // 굿스 평균 포인트
        @SerializedName("REVIEW_CNT")
        private String reviewCnt; // 리뷰 수
        @SerializedName("PRE_REVIEW_CNT")
        private String preReviewCnt;
        @SerializedName("TOTAL_PAGE")
        private String totalPage; // 총 페이지 수
        @SerializedName("M2_S_IMG_URL")
        private String m2SImageUrl; // 중형 이미지 URL
        @SerializedName("M3_S_IMG_URL")
        private String m3SImageUrl; // 중대형 이미지 URL
        @SerializedName("L_S_IMG_URL")
        private String largeSImageUrl; // 대형 이미지 URL

        @SerializedName("GROUP_PRICE")
        private String groupPrice; // 그룹가격

        @SerializedName("TOTAL_CNT")
        private String totalCnt;
        @SerializedName("MONTH_CONTR_CNT")
        private String monthContrCnt;

        @SerializedName("IMG_CONTENTS_NO")
        private String imageContentsNo;

        @SerializedName("AUCTION_KIND")
        private String auctionKind;
        @SerializedName("BLIND_TIME")
        private String blindTime;
        @SerializedName("BIDDING_CNT")
        private String binndingCnt;
        @SerializedName("SUCC_BID_POSS_PRICE")
        private String succBidPossPrice;
        @SerializedName("MAX_SUCC_BID_POSS_PRICE")
        private String maxSuccBidPossPrice;
        @SerializedName("AUCTION_START_DT")
        private String auctionStartDt;
        @SerializedName("AUCTION_END_DT")
        private String auctionEndDt;
        @SerializedName("AUCTION_BENEFIT")
        private String auctionBenefit;


        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        /**
         * Double.parseDouble accepts decimals and surrounding whitespace, so "1500.50" gives
         * 1500.5. Null or "" gives 0.0, while text like "1,500" throws NumberFormatException.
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

        public double getDeleveryFee() {
            return !TextUtils.isEmpty(deleveryFee) ? Double.parseDouble(deleveryFee) : 0;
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

        public String getLinkUrl() {
            return linkUrl;
        }

        /**
         * Integer.parseInt accepts only whole-number text. "120" gives 120 and null or "" gives 0,
         * while "120.0" or "1,200" throws NumberFormatException.
         */
        public int getSoldCnt() {
            return !TextUtils.isEmpty(soldCnt) ? Integer.parseInt(soldCnt) : 0;
        }

        public String getImageBanner1() {
            return imageBanner1;
        }

        public String getImageBanner2() {
            return imageBanner2;
        }

        public String getImageBanner3() {
            return imageBanner3;
        }

        public String getGdType() {
            return gdType;
        }

        public String getDisplaySDate() {
            return displaySDate;
        }

        public String getDisplayEDate() {
            return displayEDate;
        }

        /**
         * Parsed with Integer.parseInt like the counts, so only whole-number text is accepted: "4"
         * gives 4, and "4.5" throws NumberFormatException.
         */
        public int getGoodsAvgPoint() {
            return !TextUtils.isEmpty(goodsAvgPoint) ? Integer.parseInt(goodsAvgPoint) : 0;
        }

        public int getReviewCnt() {
            return !TextUtils.isEmpty(reviewCnt) ? Integer.parseInt(reviewCnt) : 0;
        }

        public int getPreReviewCnt() {
            return !TextUtils.isEmpty(preReviewCnt) ? Integer.parseInt(preReviewCnt) : 0;
        }

        /**
         * Parsed on every call. An absent key gives 0, which a caller cannot tell apart from an
         * explicit "0".
         */
        public int getTotalPage() {
            return !TextUtils.isEmpty(totalPage) ? Integer.parseInt(totalPage) : 0;
        }

        /**
         * Unlike the other prices, this returns a boxed Double. The int 0 in the conditional is
         * promoted to double first, so the result is 0.0 and never null.
         */
        public Double getGroupPrice() {
            return !TextUtils.isEmpty(groupPrice) ? Double.parseDouble(groupPrice) : 0;
        }

        public int getTotalCnt() {
            return !TextUtils.isEmpty(totalCnt) ? Integer.parseInt(totalCnt) : 0;
        }

        public int getMonthContrCnt() {
            return !TextUtils.isEmpty(monthContrCnt) ? Integer.parseInt(monthContrCnt) : 0;
        }

        public String getImageContentsNo() {
            return imageContentsNo;
        }

        public String getAuctionKind() {
            return auctionKind;
        }

        /**
         * Converted with Integer.parseInt, so the value must be whole-number text. An empty or
         * missing value reads as 0.
         */
        public int getBlindTime() {
            return !TextUtils.isEmpty(blindTime) ? Integer.parseInt(blindTime) : 0;
        }

        public int getBinndingCnt() {
            return !TextUtils.isEmpty(binndingCnt) ? Integer.parseInt(binndingCnt) : 0;
        }

        /**
         * Same rule as the other double getters: null or "" gives 0.0, and a string such as
         * "35000" gives 35000.0.
         */
        public double getSuccBidPossPrice() {
            return !TextUtils.isEmpty(succBidPossPrice) ? Double.parseDouble(succBidPossPrice) : 0;
        }

        public double getMaxSuccBidPossPrice() {
            return !TextUtils.isEmpty(maxSuccBidPossPrice) ? Double.parseDouble(maxSuccBidPossPrice) : 0;
        }

        /**
         * Auction start and end stay raw strings. No getter here parses them into dates or
         * compares them.
         */
        public String getAuctionStartDt() {
            return auctionStartDt;
        }

        public String getAuctionEndDt() {
            return auctionEndDt;
        }

        public String getAuctionBenefit() {
            return auctionBenefit;
        }

    }
}
