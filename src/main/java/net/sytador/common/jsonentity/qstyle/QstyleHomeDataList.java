/*
 * Maps a paged goods listing through Gson. The envelope's "d" key holds QstyleHomeData, whose
 * ResultList becomes a list of QstyleHomeGoodsResult and whose PageInfo becomes a QstylePageInfo.
 * Every value from the wire is stored as a string. Getters that return numbers convert it on each
 * call, reading null or "" as zero. Apart from parsing, the only write path is setDeliveryFlag,
 * which replaces the flag on an item that has already been parsed.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QstyleHomeDataList {
    private static final long serialVersionUID = -3443478126809519894L;
    /**
     * Null when the response has no "d" key; the goods list and page info are reached only through
     * it.
     */
    @SerializedName("d")
    private QstyleHomeData qstyleHomeData;

    public QstyleHomeData getQstyleHomeData() {
        return qstyleHomeData;
    }

    public static class QstyleHomeData {
        /**
         * Null if ResultList is absent, and an empty list if it is an empty array.
         */
        @SerializedName("ResultList")
        private List<QstyleHomeGoodsResult> goodsList;
        @SerializedName("PageInfo")
        private QstylePageInfo qStylePageInfo;

        public List<QstyleHomeGoodsResult> getGoodsList() {
            return goodsList;
        }

        public QstylePageInfo getqStylePageInfo() {
            return qStylePageInfo;
        }
    }

    public static class QstyleHomeGoodsResult {

        /**
         * Carries the same goods and auction keys as the item type in QstyleAllDataList, with the
         * same empty-to-zero conversions. It adds delivery-basis, time-sale and recommend-count
         * keys.
         */
        @SerializedName("GD_NO")
        private String gdNo; // 상품번호
        @SerializedName("GD_NM")
        private String gdNm; // 상품명
        @SerializedName("RETAIL_PRICE")
        private String retailPrice; // 소비자가
        @SerializedName("SELL_PRICE")
        private String sellPrice; // 판매가
        @SerializedName("DISCOUNT_PRICE")
        private String discountPrice; // 할인판매가
        @SerializedName("DELIVERY_FEE")
        private String deleveryFee; //  배송비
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
        @SerializedName("LINK_URL")
        private String linkUrl; // 상품상세 링크
        @SerializedName("SOLD_CNT")
        private String soldCnt; // 판매량
        @SerializedName("IMAGE_BANNER_1")
        private String imageBanner1;
        @SerializedName("IMAGE_BANNER_2")
        private String imageBanner2;
        @SerializedName("IMAGE_BANNER_3")
        private String imageBanner3;
        @SerializedName("GD_TYPE")
        private String gdType;
        @SerializedName("DISPLAY_SDATE")
        private String displaySDate;
        @SerializedName("DISPLAY_EDATE")
        private String displayEDate;
        @SerializedName("GOODS_AVG_POINT")
        private String goodsAvgPoint; //별표시(점수)
        @SerializedName("REVIEW_CNT")
        private String reviewCnt; //이후기수
        @SerializedName("PRE_REVIEW_CNT")
        private String preReviewCnt; //선후기수
        @SerializedName("TOTAL_PAGE")
        private String totalPage; //총페이지수
        @SerializedName("GROUP_PRICE")
        private String groupPrice; //그룹상품가격
        @SerializedName("TOTAL_CNT")
        private String totalCnt; //총 상품수

        @SerializedName("MONTH_CONTR_CNT")
        private String monthContrCnt;
        @SerializedName("IMG_CONTENTS_NO")
        private String imageContentsNo;

        // 옥션 정보
        @SerializedName("AUCTION_KIND")
        private String auctionKind; // 경매 타입.
        @SerializedName("BLIND_TIME")
        private String blindTime;
        @SerializedName("BIDDING_CNT")
        private String binndingCnt; // 입찰 수.
        @SerializedName("SUCC_BID_POSS_PRICE")
        private String succBidPossPrice;
        @SerializedName("MAX_SUCC_BID_POSS_PRICE")
        private String maxSuccBidPossPrice;
        @SerializedName("AUCTION_START_DT")
        private String auctionStartDt; // 경매 시작 날짜.
        @SerializedName("AUCTION_END_DT")
        private String auctionEndDt; // 경매 종료 날짜.
        @SerializedName("AUCTION_BENEFIT")
        private String auctionBenefit; // 경매 이득 텍스트.

        /**
         * Gson sets this from DELIVERY_FLAG, and setDeliveryFlag can overwrite it afterwards.
         */
        @SerializedName("DELIVERY_FLAG") //배송비플래그
        private String deliveryFlag;
        @SerializedName("BASIS_MONEY") // 주문금액 기준
        private String basisMoney;
        @SerializedName("BASIS_TYPE")
        private String basisType;
        /**
         * Kept as raw strings. No date parsing happens in this class, so the caller must handle
         * format and null checks.
         */
        @SerializedName("TIME_SALE_START_DT")
        private String timeSaleStartDt;
        @SerializedName("TIME_SALE_END_DT")
        private String timeSaleEndDt;

        /**
         * Reads recommendCnt, declared just below. Null or "" gives 0, "15" gives 15, and a
         * non-integer throws NumberFormatException.
         */
        public int getRecommendCnt() {
            return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
        }

        @SerializedName("RECOMMEND_CNT")
        private String recommendCnt;

        /**
         * Overwrites the parsed value on this object in place; passing null clears it.
         */
        public void setDeliveryFlag(String flag) {
            this.deliveryFlag = flag;
        }

        public String getDeliveryFlag() {
            return deliveryFlag;
        }

        public String getBasisType() {
            return basisType;
        }

        public String getTimeSaleStartDt() {
            return timeSaleStartDt;
        }

        public String getTimeSaleEndDt() {
            return timeSaleEndDt;
        }

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        /**
         * Null or "" gives 0.0, and "9900" gives 9900.0; non-numeric text throws
         * NumberFormatException.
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
         * Same empty-to-zero rule, so an absent fee and a fee of "0" cannot be told apart here.
         */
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
         * An int parse, so a score sent as "4.5" throws NumberFormatException rather than
         * rounding.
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

        public int getTotalPage() {
            return !TextUtils.isEmpty(totalPage) ? Integer.parseInt(totalPage) : 0;
        }

        /**
         * The ternary is double-typed, so the 0 fallback becomes 0.0 before boxing and the
         * returned Double is never null.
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
         * Same empty-to-zero integer parse as the other counts.
         */
        public int getBlindTime() {
            return !TextUtils.isEmpty(blindTime) ? Integer.parseInt(blindTime) : 0;
        }

        public int getBinndingCnt() {
            return !TextUtils.isEmpty(binndingCnt) ? Integer.parseInt(binndingCnt) : 0;
        }

        public double getSuccBidPossPrice() {
            return !TextUtils.isEmpty(succBidPossPrice) ? Double.parseDouble(succBidPossPrice) : 0;
        }

        public double getMaxSuccBidPossPrice() {
            return !TextUtils.isEmpty(maxSuccBidPossPrice) ? Double.parseDouble(maxSuccBidPossPrice) : 0;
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

    }

    /**
     * Both sizes stay strings and may be null; unlike the item getters, nothing here converts them
     * to numbers.
     */
    public static class QstylePageInfo {
        @SerializedName("PageSize")
        private String pageSize;
        @SerializedName("TotalSize")
        private String totalSize;

        public String getTotalSize() {
            return totalSize;
        }

        public String getPageSize() {
            return pageSize;
        }
    }
}
