/*
 * Maps one JSON response through Gson into a tree of plain holders. The root holds three things: a
 * daily-deal goods list, a QstyleCategory of up to four labels, and a QstyleList of up to four
 * QstyleCateoryData buckets. Each bucket holds QstyleData entries, and each entry lists
 * QstyleItems and QstyleFocusItems. Gson fills the private fields reflectively by their
 * @SerializedName keys, so the getters are the only read path, and nothing here fetches or caches
 * data. Numeric values arrive as strings and are converted only when a getter is called, so a
 * malformed number throws at read time rather than at parse time.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;

/**
 * Root of the response. Gson assigns only the keys it finds, so each field stays null when its key
 * is absent from the JSON.
 */
public class QstyleAllDataList {
    /**
     * Reuses the search-result goods type instead of QstyleItems, so these entries carry that
     * type's fields and conversions, not the ones declared in this file.
     */
    @SerializedName("dailydealList")
    private ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> dailyDealList; // 핫세일 아이템
    /**
     * Labels keyed by the strings "1" to "4", the same keys QstyleList uses for its buckets, so a
     * label and a bucket can be matched by key.
     */
    @SerializedName("qstyleCategory")
    private QstyleCategory qStyleCategory;
    @SerializedName("qstyleList")
    private QstyleList qStyleList;

    public QstyleCategory getqStyleCategory() {
        return qStyleCategory;
    }

    public QstyleList getqStyleList() {
        return qStyleList;
    }

    public ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    // -- qstyle data list
    public static class QstyleList {
        /**
         * A JSON object with numeric-string keys is bound to four fixed fields rather than to a
         * map. Gson skips any key other than "1" to "4", and a missing key leaves its field null.
         */
        @SerializedName("1")
        private QstyleCateoryData qStyleCateoryData1;
        @SerializedName("2")
        private QstyleCateoryData qStyleCateoryData2;
        @SerializedName("3")
        private QstyleCateoryData qStyleCateoryData3;
        @SerializedName("4")
        private QstyleCateoryData qStyleCateoryData4;

        public QstyleCateoryData getqStyleCateoryData1() {
            return qStyleCateoryData1;
        }

        public QstyleCateoryData getqStyleCateoryData2() {
            return qStyleCateoryData2;
        }

        public QstyleCateoryData getqStyleCateoryData3() {
            return qStyleCateoryData3;
        }

        public QstyleCateoryData getqStyleCateoryData4() {
            return qStyleCateoryData4;
        }
    }

    // -- data category 별 data list
    public static class QstyleCateoryData {
        /**
         * Null when the bucket has no "data" key, but an empty list when "data" is an empty array,
         * so callers meet both cases.
         */
        @SerializedName("data")
        private ArrayList<QstyleData> qStyleData; // 카테고리별 qstyle data

        public ArrayList<QstyleData> getqStyleData() {
            return qStyleData;
        }
    }

    // -- qstyle data
    public static class QstyleData {
        @SerializedName("category_group")
        private String categoryGroup;
        /**
         * Kept exactly as sent; getSlotPriority converts it on each call.
         */
        @SerializedName("slot_priority")
        private String slotPriority;
        @SerializedName("style_type")
        private String styleType;
        @SerializedName("title")
        private String title;
        @SerializedName("text")
        private String text;
        @SerializedName("image_banner_1")
        private String imageBanner1;
        @SerializedName("image_banner_2")
        private String imageBanner2;
        @SerializedName("image_banner_3")
        private String imageBanner3;
        @SerializedName("mobile_theme")
        private String mobileTheme;
        /**
         * Width and height joined by "x"; getImageSize splits it into its parts.
         */
        @SerializedName("imageSize")
        private String imageSize; //"120x120"
        @SerializedName("htmlSize")
        private String htmlSize; //"120x120"
        @SerializedName("slot_no")
        private String slotNo;
        @SerializedName("items")
        private ArrayList<QstyleItems> qStyleItems; // 아이템 리스트
        @SerializedName("shoppingtalk_url")
        private String shoppingtalkUrl;
        @SerializedName("focusItems")
        private ArrayList<QstyleFocusItems> qFocusItems; // foucs items

        private String categoryIndex; // 카테고리별 구분을 위한 index

        public String getShoppingtalkUrl() {
            return shoppingtalkUrl;
        }

        /**
         * Splits on "x": "120x120" gives ["120","120"], and the parts stay strings for the caller
         * to parse. A value without "x" gives a one-element array. Null or "" gives null, not an
         * empty array, so check for null before indexing.
         */
        public String[] getImageSize() {
            return TextUtils.isEmpty(imageSize) ? null : imageSize.split("x");
        }

        /**
         * Same split rule as getImageSize, applied to htmlSize, with the same null result for an
         * empty value.
         */
        public String[] getHtmlSize() {
            return TextUtils.isEmpty(htmlSize) ? null : htmlSize.split("x");
        }

        /**
         * Null or "" gives 0; otherwise Integer.parseInt runs, so "3" gives 3, while "3.0" or " 3"
         * throws NumberFormatException.
         */
        public int getSlotPriority() {
            return !TextUtils.isEmpty(slotPriority) ? Integer.parseInt(slotPriority) : 0;
        }

        /**
         * Same conversion as getSlotPriority, so an absent slot and slot "0" both read as 0.
         * getSlotNoString returns the raw value when the two must stay distinguishable.
         */
        public int getSlotNo() {
            return !TextUtils.isEmpty(slotNo) ? Integer.parseInt(slotNo) : 0;
        }

        public String getSlotNoString() {
            return slotNo;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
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

        public String getCategoryGroup() {
            return categoryGroup;
        }

        public String getMobileTheme() {
            return mobileTheme;
        }

        public String getStyleType() {
            return styleType;
        }

        public ArrayList<QstyleItems> getqStyleItems() {
            return qStyleItems;
        }

        public ArrayList<QstyleFocusItems> getFocusItems() {
            return qFocusItems;
        }

        public String getCategoryIndex() {
            return categoryIndex;
        }

        /**
         * The only setter in this class. It changes the entry in place, so every reference to this
         * same object sees the new index.
         */
        public void setCategoryIndex(String categoryIndex) {
            this.categoryIndex = categoryIndex;
        }
    }

    // -- qstyle items
    public static class QstyleItems {
        /**
         * Every value here, prices and counts included, is kept as the raw JSON string. The typed
         * getters below convert it again on each call.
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
        @SerializedName("DELIVERY_FEE")
        private String deleveryFee;
        @SerializedName("AUCTION_START_DT")
        private String auctionStartDt;
        @SerializedName("AUCTION_END_DT")
        private String auctionEndDt;
        @SerializedName("AUCTION_BENEFIT")
        private String auctionBenefit;
        @SerializedName("GOODS_AVG_POINT")
        private String goodsAvgPoint;
        @SerializedName("REVIEW_CNT")
        private String reviewCnt;
        @SerializedName("PRE_REVIEW_CNT")
        private String preReviewCnt;
        @SerializedName("TOTAL_PAGE")
        private String totalPage;
        @SerializedName("GROUP_PRICE")
        private String groupPrice;
        @SerializedName("TOTAL_CNT")
        private String totalCnt;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        /**
         * Null or "" gives 0.0, and "12000" gives 12000.0. Double.parseDouble accepts decimals and
         * surrounding whitespace, but text such as "12,000" throws NumberFormatException.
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
         * Same empty-to-zero rule as the price getters, so a missing fee and a fee of "0" read
         * alike.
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
         * Parsed as an int, so an average sent with a decimal part, such as "4.5", throws
         * NumberFormatException instead of rounding.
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
         * The ternary is double-typed, so the int 0 fallback widens to 0.0 before boxing and the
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

    // -- qstyle focus items
    public static class QstyleFocusItems {
        /**
         * Shares the wire keys of QstyleItems for the common fields and adds the S_IMG_URL family
         * of image keys and an adult-goods flag. Its counts and scores are returned as raw strings
         * rather than numbers.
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
        @SerializedName("SOLD_CNT")
        private String soldCnt; // 판매량
        @SerializedName("DELIVERY_FEE")
        private String deleveryFee;
        @SerializedName("MONTH_CONTR_CNT")
        private String monthContrCnt;
        @SerializedName("IMG_CONTENTS_NO")
        private String imageContentsNo;
        @SerializedName("ADULT_GOODS_YN")
        private String adultGoodsYn;
        @SerializedName("GOODS_AVG_POINT")
        private String goodsAvgPoint;
        @SerializedName("REVIEW_CNT")
        private String reviewCnt;
        @SerializedName("PRE_REVIEW_CNT")
        private String preReviewCnt;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        /**
         * No empty check here. retailPrice must hold a number: a null field makes
         * Double.parseDouble throw NullPointerException, and "" throws NumberFormatException. The
         * primitive result is then boxed.
         */
        public Double getRetailPrice() {
            return Double.parseDouble(retailPrice);
        }

        /**
         * Same precondition as getRetailPrice: a missing or blank value throws rather than giving
         * 0.
         */
        public Double getSellPrice() {
            return Double.parseDouble(sellPrice);
        }

        /**
         * Same precondition as getRetailPrice: a missing or blank value throws rather than giving
         * 0.
         */
        public Double getDiscountPrice() {
            return Double.parseDouble(discountPrice);
        }

        /**
         * Returned raw and possibly null; the caller converts it, unlike the double-returning
         * getter in QstyleItems.
         */
        public String getDeleveryFee() {
            return deleveryFee;
        }

        /**
         * Reads a field declared further down the class. Gson binds fields by annotation name, so
         * field order does not affect what gets filled.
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

        /**
         * Declared after the getters that read them, but Gson fills these from their keys just
         * like the fields above.
         */
        @SerializedName("S_IMG_URL")
        private String sImageUrl;
        @SerializedName("M_IMG_URL")
        private String mImageUrl;
        @SerializedName("M2_IMG_URL")
        private String m2ImageUrl;
        @SerializedName("M3_IMG_URL")
        private String m3ImageUrl;
        @SerializedName("L_IMG_URL")
        private String lImageUrl;

        /**
         * Returned as the raw string, possibly null, with no empty-to-zero conversion.
         */
        public String getSoldCnt() {
            return soldCnt;
        }

        public String getMonthContrCnt() {
            return monthContrCnt;
        }

        public String getAdultGoodsYn() {
            return adultGoodsYn;
        }

        public String getGoodsAvgPoint() {
            return goodsAvgPoint;
        }

        public String getReviewCnt() {
            return reviewCnt;
        }

        public String getPreReviewCnt() {
            return preReviewCnt;
        }

        public String getImageContentsNo() {
            return imageContentsNo;
        }
    }

    /**
     * Qstyle category
     */
    public static class QstyleCategory {
        /**
         * Same "1" to "4" key mapping as QstyleList; an absent key leaves its label null.
         */
        @SerializedName("1")
        private String category1;
        @SerializedName("2")
        private String category2;
        @SerializedName("3")
        private String category3;
        @SerializedName("4")
        private String category4;


        public String getCategory1() {
            return category1;
        }

        public String getCategory2() {
            return category2;
        }

        public String getCategory3() {
            return category3;
        }

        public String getCategory4() {
            return category4;
        }
    }
}
