/*
 * Maps a search API response onto a list of product entries, so a top-level JSON array becomes
 * this list with one GoodsSytadorSearchAPIResult per element. Most prices and counters arrive as
 * strings and stay raw until a getter parses them. Those getters return a default when the string
 * is null or empty. retailPrice is the exception: it is a double field, so Gson parses it while
 * reading. Two fields, isBestValue and title, have no @SerializedName and are normally set through
 * setters or the int constructor after parsing.
 */
package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Extending ArrayList with a concrete element type lets Gson read the whole JSON array straight
 * into this class, without a separate wrapper object.
 */
public class SearchResultOfSytadorSearchAPIResult extends ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> {
    /**
     * ArrayList is Serializable, so a fixed value keeps instances written earlier readable after
     * the class changes. The same value appears in the other list classes here, but it only has to
     * stay stable within each class.
     */
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Holds one product entry. Except for retailPrice, isBestValue and title, every field is a
     * String, so a malformed number only fails when its getter parses it, not during
     * deserialization.
     */
    public static class GoodsSytadorSearchAPIResult {
        // 상품번호
        @SerializedName("GD_NO")
        private String gdNo;
        // 상품명
        @SerializedName("GD_NM")
        private String gdNm;
        // 판매가
        @SerializedName("RETAIL_PRICE")
        private double retailPrice;
        /**
         * Kept as a string and parsed by getSellPrice on each call.
         */
        @SerializedName("SELL_PRICE")
        private String sellPrice;
        // 기본구성 종류
        @SerializedName("BASIS_TYPE")
        private String basisType;
        // 기본금액
        @SerializedName("BASIS_MONEY")
        private String basisMoney;
        @SerializedName("DELIVERY_FLAG")
        private String deliveryFlag;
        // 배송비
        @SerializedName("DELIVERY_FEE")
        private String deliveryFee;
        // 할인가격
        @SerializedName("DISCOUNT_PRICE")
        private String discountPrice;
        @SerializedName("GROUP_PRICE")
        private String groupPrice; // 특가
        @SerializedName("GD_TYPE")
        private String gdType;
        // 상품평균평점
        @SerializedName("GOODS_AVG_POINT")
        private String goodsAvgPoint;
        // 판매된 수량
        @SerializedName("SOLD_CNT")
        private String soldCnt;
        // 상품추천 (좋아요)
        @SerializedName("RECOMMEND_CNT")
        private String recommendCnt;
        @SerializedName("RECOMMEND_RATE")
        private String recommendRate;
        // 요약 이미지 URL
        @SerializedName("S_S_IMG_URL")
        private String sImageUrl;
        @SerializedName("M_S_IMG_URL")
        private String mImageUrl;
        @SerializedName("M2_S_IMG_URL")
        private String m2ImageUrl;
        @SerializedName("M3_S_IMG_URL")
        private String m3ImageUrl;
        @SerializedName("L_S_IMG_URL")
        private String lImageUrl;

        /**
         * The review and count strings below are parsed to int by their getters. getMonthContrCnt
         * alone uses -1 as its empty default.
         */
        @SerializedName("REVIEW_CNT")
        private String reviewCnt;
        @SerializedName("MONTH_CONTR_CNT")
        private String monthContrCnt;
        @SerializedName("PRE_REVIEW_CNT")
        private String preReviewCnt;

        @SerializedName("ADULT_GOODS_YN")
        private String adultGoodsYn;

        /**
         * The getter keeps this spelling, so a rename has to change field and getter together.
         */
        @SerializedName("IMG_CONTENTS_NO")
        private String imgConentsNo;

        /*auction key*/
        @SerializedName("AUCTION_KIND")
        private String auctionKind;
        /**
         * Parsed to int by getBlindTime. The auction price fields below are parsed to double.
         */
        @SerializedName("BLIND_TIME")
        private String blindTime;
        @SerializedName("AUCTION_BENEFIT")
        private String auctionBenefit;
        @SerializedName("SUCC_BID_POSS_PRICE")
        private String succBidPossPrice;
        @SerializedName("TIME_SALE_DISCOUNT_PRICE")
        private String timeSaleDiscountPrice;
        /**
         * The time-sale date strings are returned unparsed, and no date format is assumed anywhere
         * in this class.
         */
        @SerializedName("TIME_SALE_START_DT")
        private String timeSaleStartDt;
        @SerializedName("TIME_SALE_END_DT")
        private String timeSaleEndDt;

        /* Best Value */
        private boolean isBestValue = false;

        /*time zone key*/
        @SerializedName("TIME_SALE_TIME_ZONE")
        private String timeSaleZone;
        @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
        private String timeSaleZoneStartDt;
        @SerializedName("TIME_SALE_TIME_ZONE_END_DT")
        private String timeSaleZoneEndDt;
        @SerializedName("TIME_SALE_LIMIT_CNT")
        private String timeSaleLimitCnt;
        @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
        private String timeSaleLimitRemainCnt;

        @SerializedName("IMAGE_BANNER_1")
        private String imgBanner1;
        @SerializedName("IMAGE_BANNER_2")
        private String imgBanner2;
        @SerializedName("IMAGE_BANNER_3")
        private String imgBanner3;

        /* Title */
        private int title;

        /**
         * Gson uses a no-argument constructor when one exists, so field initializers such as
         * isBestValue = false run during deserialization.
         */
        public GoodsSytadorSearchAPIResult() {
        }

        /**
         * Builds an entry with only title set and every JSON field left null. Its numeric getters
         * then return their defaults: 0, or -1 from getMonthContrCnt.
         */
        public GoodsSytadorSearchAPIResult(int title) {
            this.title = title;
        }

        /**
         * A null or empty string gives 0 and "85" gives 85. A decimal such as "85.5" makes
         * Integer.parseInt throw NumberFormatException.
         */
        public int getRecommendRate() {
            if (!TextUtils.isEmpty(recommendRate))
                return Integer.parseInt(recommendRate);
            else
                return 0;
        }

        public int getRecommendCnt() {
            if (!TextUtils.isEmpty(recommendCnt))
                return Integer.parseInt(recommendCnt);
            else
                return 0;
        }

        public String getDeliveryFlag() {
            return deliveryFlag;
        }

        public String getBasisMoney() {
            return basisMoney;
        }

        /**
         * 특가
         */
        public double getGroupPrice() {
            // For example "12000.50" gives 12000.5. An empty value gives 0, which a caller cannot
            // tell apart from a real zero price.
            if (!TextUtils.isEmpty(groupPrice)) {
                return Double.parseDouble(groupPrice);
            } else {
                return 0;
            }
        }

        public String getBasisType() {
            return basisType;
        }

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        /**
         * Gson already parsed this field while reading, so no check is needed here. A missing key
         * leaves it at 0.0.
         */
        public double getRetailPrice() {
            return retailPrice;
        }

        /**
         * 상품의 판매가
         */
        public double getSellPrice() {
            // Parsed again on every call; a caller that reads the price often may want to keep the
            // result.
            if (!TextUtils.isEmpty(sellPrice)) {
                return Double.parseDouble(sellPrice);
            } else {
                return 0;
            }
        }

        /**
         * 상품의 할인가
         */
        public double getDiscountPrice() {
            if (!TextUtils.isEmpty(discountPrice)) {
                return Double.parseDouble(discountPrice);
            } else {
                return 0;
            }
        }

        /**
         * 택배사 배송료
         */
        public double getDeliveryFee() {
            if (!TextUtils.isEmpty(deliveryFee)) {
                return Double.parseDouble(deliveryFee);
            } else {
                return 0;
            }
        }

        /**
         * The image URLs are returned exactly as received, and any of them may be null when the
         * key is absent.
         */
        public String getsImageUrl() {
            return sImageUrl;
        }

        public String getmImageUrl() {
            return mImageUrl;
        }

        public String getM2ImageUrl() {
            return m2ImageUrl;
        }

        public String getM3ImageUrl() {
            return m3ImageUrl;
        }

        public String getlImageUrl() {
            return lImageUrl;
        }

        public int getSoldCnt() {
            if (!TextUtils.isEmpty(soldCnt)) {
                return Integer.parseInt(soldCnt);
            } else {
                return 0;
            }
        }

        public String getAdultGoodsYn() {
            return adultGoodsYn;
        }

        /**
         * Parsed as an int, so an average sent with a fraction such as "4.5" throws instead of
         * being rounded.
         */
        public int getGoodsAvgPoint() {
            if (!TextUtils.isEmpty(goodsAvgPoint)) {
                return Integer.parseInt(goodsAvgPoint);
            } else {
                return 0;
            }
        }

        public int getReviewCnt() {
            if (!TextUtils.isEmpty(reviewCnt)) {
                return Integer.parseInt(reviewCnt);
            } else {
                return 0;
            }
        }

        /**
         * Returns -1 rather than 0 when the value is empty, so callers can tell a missing count
         * from a real zero.
         */
        public int getMonthContrCnt() {
            if (!TextUtils.isEmpty(monthContrCnt)) {
                return Integer.parseInt(monthContrCnt);
            } else {
                return -1;
            }
        }

        public int getPreReviewCnt() {
            if (!TextUtils.isEmpty(preReviewCnt)) {
                return Integer.parseInt(preReviewCnt);
            } else {
                return 0;
            }
        }

        public String getImgConentsNo() {
            return imgConentsNo;
        }

        public String getGdType() {
            return gdType;
        }

        public String getImgBanner1() {
            return imgBanner1;
        }

        public String getImgBanner2() {
            return imgBanner2;
        }

        public String getImgBanner3() {
            return imgBanner3;
        }


        //auction api
        public String getAuctionKind() {
            return auctionKind;
        }

        /**
         * Null or empty gives 0; otherwise the string must hold a whole number.
         */
        public int getBlindTime() {
            if (!TextUtils.isEmpty(blindTime)) {
                return Integer.parseInt(blindTime);
            } else {
                return 0;
            }
        }

        public String getAuctionBenefit() {
            return auctionBenefit;
        }

        /**
         * Same pattern as the other price getters: null or empty gives 0.0, otherwise
         * Double.parseDouble on the raw string.
         */
        public double getSuccBidPossPrice() {
            if (!TextUtils.isEmpty(succBidPossPrice)) {
                return Double.parseDouble(succBidPossPrice);
            } else {
                return 0;
            }
        }

        public double getTimeSaleDiscountPrice() {
            if (!TextUtils.isEmpty(timeSaleDiscountPrice)) {
                return Double.parseDouble(timeSaleDiscountPrice);
            } else {
                return 0;
            }
        }

        public String getTimeSaleStartDt() {
            return timeSaleStartDt;
        }

        public String getTimeSaleEndDt() {
            return timeSaleEndDt;
        }

        public String getTimeSaleZoneStartDt() {
            return timeSaleZoneStartDt;
        }

        public String getTimeSaleZoneEndDt() {
            return timeSaleZoneEndDt;
        }

        /**
         * These limit counts come back as raw strings, unlike the other counters, so callers parse
         * them and handle null themselves.
         */
        public String getTimeSaleLimitCnt() {
            return timeSaleLimitCnt;
        }

        public String getTimeSaleLimitRemainCnt() {
            return timeSaleLimitRemainCnt;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public int getTitle() {
            return title;
        }

        /**
         * false unless setBestValue changed it, because the field initializer runs when Gson uses
         * the no-argument constructor.
         */
        public boolean isBestValue() {
            return isBestValue;
        }

        public void setBestValue(boolean isBestValue) {
            this.isBestValue = isBestValue;
        }

        /**
         * The only setter for a JSON-backed field in this class, so code can replace the parsed
         * end time afterwards.
         */
        public void setTimeSaleEndDt(String timeSaleEndDt) {
            this.timeSaleEndDt = timeSaleEndDt;
        }


    }
}
