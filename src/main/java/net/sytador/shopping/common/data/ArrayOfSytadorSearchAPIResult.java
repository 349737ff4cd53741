/*
 * Maps an XML search response to a list of product entries using Simple XML. The outer root
 * tolerates unknown elements and binds every SytadorSearchAPIResult element under it to the nested
 * class. Every field in that class is optional, so an absent element leaves String and Double
 * fields null and int fields 0. Values flow Persister → root object → getGoodsList → per-entry
 * getters. Only the rating and the retail and sell prices can be overwritten after parsing.
 */
package net.sytador.shopping.common.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict=false, extra elements next to the entries do not stop the parse.
 */
@Root(strict = false)
public class ArrayOfSytadorSearchAPIResult {

    /**
     * Entries appear directly under the root with no wrapper element. Because the list is
     * optional, a response with no entries still parses, and callers must handle a null list as
     * well as an empty one.
     */
    @ElementList(entry = "SytadorSearchAPIResult", inline = true, required = false)
    private List<SytadorSearchAPIResult> goodsList;

    public List<SytadorSearchAPIResult> getGoodsList() {
        // Hands out the parsed list itself, not a copy. A setter called on an entry taken from it
        // is seen by every holder of this result.
        return goodsList;
    }

    /**
     * This root keeps Simple XML's default strict mode, unlike the outer one. An element inside an
     * entry that has no matching field makes the parse fail.
     */
    @Root
    public static class SytadorSearchAPIResult {

        /**
         * Product number and name stay as strings exactly as sent. Both are null when the server
         * omits them.
         */
        @Element(name = "GD_NO", required = false)
        private String gdNo;

        @Element(name = "GD_NM", required = false)
        private String gdNm;

        @Element(name = "MAKER_NM", required = false)
        private String makerNm;

        @Element(name = "BRAND_NM", required = false)
        private String brandNm;

        /**
         * Prices use boxed Double so a missing element stays null rather than becoming 0.0, which
         * keeps "absent" apart from "free". Code that unboxes the value to double throws if it is
         * null.
         */
        @Element(name = "RETAIL_PRICE", required = false)
        private Double retailPrice;

        @Element(name = "SELL_PRICE", required = false)
        private Double sellPrice;

        @Element(name = "DISCOUNT_PRICE", required = false)
        private Double discountPrice;

        /**
         * The XML element name comes from the annotation, not the field name. Renaming this field
         * or its getter does not change which element it reads.
         */
        @Element(name = "DELIVERY_FEE", required = false)
        private Double deleveryFee;

        /**
         * Each image URL is bound on its own, and any of them can be null while the others are
         * present.
         */
        @Element(name = "S_IMG_URL", required = false)
        private String sImageUrl;

        @Element(name = "M_IMG_URL", required = false)
        private String mImageUrl;

        @Element(name = "M2_IMG_URL", required = false)
        private String m2ImageUrl;

        @Element(name = "M3_IMG_URL", required = false)
        private String m3ImageUrl;

        @Element(name = "L_IMG_URL", required = false)
        private String largeImageUrl;

        /**
         * These _S_ elements mirror the five image sizes above and are also optional one by one.
         */
        @Element(name = "S_S_IMG_URL", required = false)
        private String sSImageUrl;

        @Element(name = "M_S_IMG_URL", required = false)
        private String mSImageUrl;

        @Element(name = "M2_S_IMG_URL", required = false)
        private String m2SImageUrl;

        @Element(name = "M3_S_IMG_URL", required = false)
        private String m3SImageUrl;

        @Element(name = "L_S_IMG_URL", required = false)
        private String largeSImageUrl;

        @Element(name = "LINK_URL", required = false)
        private String linkUrl;

        /**
         * An absent SOLD_CNT leaves 0. A missing count and a real zero count therefore look the
         * same to callers.
         */
        @Element(name = "SOLD_CNT", required = false)
        private int soldCnt;

        /**
         * Dates are kept as unparsed strings. No format is enforced or checked here.
         */
        @Element(name = "SERVER_DATE", required = false)
        private String serverDate;

        /**
         * The flag is text, not a boolean, so callers compare string values.
         */
        @Element(name = "ADULT_GOODS_YN", required = false)
        private String adultGoodsYn;

        /**
         * Title, text and HTML are stored as received, with no escaping or trimming done in this
         * class.
         */
        @Element(name = "TITLE", required = false)
        private String title;

        @Element(name = "TEXT", required = false)
        private String text;

        @Element(name = "HTML", required = false)
        private String html;

        /**
         * Banner fields are independent and may be null.
         */
        @Element(name = "IMAGE_BANNER_1", required = false)
        private String imageBanner1;

        @Element(name = "IMAGE_BANNER_2", required = false)
        private String imageBanner2;

        @Element(name = "IMAGE_BANNER_3", required = false)
        private String imageBanner3;

        @Element(name = "GD_TYPE", required = false)
        private String gdType;

        /**
         * The display start and end are raw strings like the other dates, and no ordering between
         * them is checked.
         */
        @Element(name = "DISPLAY_SDATE", required = false)
        private String displaySDate;

        @Element(name = "DISPLAY_EDATE", required = false)
        private String displayEDate;

        /**
         * The rating defaults to 0 when absent. It is the only int field with a setter, so it can
         * be replaced after parsing.
         */
        @Element(name = "GOODS_AVG_POINT", required = false)
        private int goodsAvgPoint;

        @Element(name = "REVIEW_CNT", required = false)
        private int reviewCnt;

        @Element(name = "PRE_REVIEW_CNT", required = false)
        private int preReviewCnt;

        /**
         * The page and item totals live on each entry, not on the root, so paging must be read
         * from some entry. A response with no entries gives no totals at all.
         */
        @Element(name = "TOTAL_PAGE", required = false)
        private int totalPage;

        /**
         * Null when GROUP_PRICE is absent, like the other Double prices.
         */
        @Element(name = "GROUP_PRICE", required = false)
        private Double groupPrice;

        @Element(name = "TOTAL_CNT", required = false)
        private int totalCnt;

        /**
         * 0 when IMG_CONTENTS_NO is absent.
         */
        @Element(name = "IMG_CONTENTS_NO", required = false)
        private int imageContentsNo;

        /**
         * The auction fields below are as optional as the rest: kind and times are strings, and
         * counts default to 0.
         */
        @Element(name = "AUCTION_KIND", required = false)
        private String auctionKind;

        @Element(name = "BLIND_TIME", required = false)
        private int blindTime;

        /**
         * This field name is the one its getter uses. The element read is BIDDING_CNT.
         */
        @Element(name = "BIDDING_CNT", required = false)
        private int binndingCnt;

        /**
         * Both auction prices are null when absent and need a null check before unboxing.
         */
        @Element(name = "SUCC_BID_POSS_PRICE", required = false)
        private Double succBidPossPrice;

        @Element(name = "MAX_SUCC_BID_POSS_PRICE", required = false)
        private Double maxSuccBidPossPrice;

        @Element(name = "AUCTION_START_DT", required = false)
        private String auctionStartDt;

        @Element(name = "AUCTION_END_DT", required = false)
        private String auctionEndDt;

        /**
         * Goods No.
         *
         * @return
         */
        public String getGdNo() {
            return gdNo;
        }

        /**
         * Goods Name.
         *
         * @return
         */
        public String getGdNm() {
            return gdNm;
        }

        /**
         * Maker Name.
         *
         * @return
         */
        public String getMakerNm() {
            return makerNm;
        }

        /**
         * Brand Name.
         *
         * @return
         */
        public String getBrandNm() {
            return brandNm;
        }

        /**
         * Retail Price.
         *
         * @return
         */
        public Double getRetailPrice() {
            // Null when RETAIL_PRICE was absent, unless setRetailPrice has since replaced it.
            return retailPrice;
        }

        /**
         * Sell Price.
         *
         * @return
         */
        public Double getSellPrice() {
            // Null when SELL_PRICE was absent, unless setSellPrice has since replaced it.
            return sellPrice;
        }

        /**
         * Discount Price.
         *
         * @return
         */
        public Double getDiscountPrice() {
            return discountPrice;
        }

        /**
         * Delivery Fee.
         *
         * @return
         */
        public Double getDeleveryFee() {
            // Null when DELIVERY_FEE was absent.
            return deleveryFee;
        }

        /**
         * Small Image Url
         *
         * @return
         */
        public String getsImageUrl() {
            return sImageUrl;
        }

        /**
         * Middle Image Url
         *
         * @return
         */
        public String getmImageUrl() {
            return mImageUrl;
        }

        /**
         * Middle2 Image Url
         *
         * @return
         */
        public String getM2ImageUrl() {
            return m2ImageUrl;
        }

        /**
         * Middle3 Image Url
         *
         * @return
         */
        public String getM3ImageUrl() {
            return m3ImageUrl;
        }

        /**
         * Large Image Url
         *
         * @return
         */
        public String getLargeImageUrl() {
            return largeImageUrl;
        }

        /**
         * Style Small Image Url
         *
         * @return
         */
        public String getsSImageUrl() {
            return sSImageUrl;
        }

        /**
         * Style Middle Image Url
         *
         * @return
         */
        public String getmSImageUrl() {
            return mSImageUrl;
        }

        /**
         * Style Middle2 Image Url
         *
         * @return
         */
        public String getM2SImageUrl() {
            return m2SImageUrl;
        }

        /**
         * Style Middle3 Image Url
         *
         * @return
         */
        public String getM3SImageUrl() {
            return m3SImageUrl;
        }

        /**
         * Style Large Image Url
         *
         * @return
         */
        public String getLargeSImageUrl() {
            return largeSImageUrl;
        }

        /**
         * Link URL
         *
         * @return
         */
        public String getLinkUrl() {
            return linkUrl;
        }

        /**
         * soldCnt
         *
         * @return
         */
        public int getSoldCnt() {
            // 0 both for a missing element and for zero sales.
            return soldCnt;
        }

        /**
         * serverDate
         *
         * @return
         */
        public String getServerDate() {
            return serverDate;
        }

        /**
         * adultGoodsYn
         *
         * @return
         */
        public String getAdultGoodsYn() {
            return adultGoodsYn;
        }

        /**
         * title
         *
         * @return
         */
        public String getTitle() {
            return title;
        }

        /**
         * text
         *
         * @return
         */
        public String getText() {
            return text;
        }

        /**
         * html
         *
         * @return
         */
        public String getHtml() {
            return html;
        }

        /**
         * imageBanner1
         *
         * @return
         */
        public String getImageBanner1() {
            return imageBanner1;
        }

        /**
         * imageBanner2
         *
         * @return
         */
        public String getImageBanner2() {
            return imageBanner2;
        }

        /**
         * imageBanner3
         *
         * @return
         */
        public String getImageBanner3() {
            return imageBanner3;
        }

        /**
         * gdType
         *
         * @return
         */
        public String getGdType() {
            return gdType;
        }

        /**
         * displaySDate
         *
         * @return
         */
        public String getDisplaySDate() {
            return displaySDate;
        }

        /**
         * displayEDate
         *
         * @return
         */
        public String getDisplayEDate() {
            return displayEDate;
        }

        /**
         * goodsAvgPoint
         *
         * @return
         */
        public int getGoodsAvgPoint() {
            // Returns either the parsed value or whatever setGoodsAvgPoint last stored.
            return goodsAvgPoint;
        }

        /**
         * reviewCnt
         *
         * @return
         */
        public int getReviewCnt() {
            return reviewCnt;
        }

        /**
         * preReviewCnt
         *
         * @return
         */
        public int getPreReviewCnt() {
            return preReviewCnt;
        }

        /**
         * totalPage
         *
         * @return
         */
        public int getTotalPage() {
            // 0 when TOTAL_PAGE is absent from this entry.
            return totalPage;
        }

        /**
         * groupPrice
         *
         * @return
         */
        public Double getGroupPrice() {
            return groupPrice;
        }

        /**
         * totalCnt
         *
         * @return
         */
        public int getTotalCnt() {
            // 0 when TOTAL_CNT is absent from this entry.
            return totalCnt;
        }

        /**
         * imageContentsNo
         *
         * @return
         */
        public int getImageContentsNo() {
            return imageContentsNo;
        }

        /**
         * auctionKind 경매구분
         *
         * @return
         */
        public String getAuctionKind() {
            return auctionKind;
        }

        /**
         * blindTime 블라인드제한시간
         *
         * @return
         */
        public int getBlindTime() {
            return blindTime;
        }

        /**
         * binndingCnt 입찰수
         *
         * @return
         */
        public int getBinndingCnt() {
            return binndingCnt;
        }

        /**
         * succBidPossPrice 현재 낙찰가
         *
         * @return
         */
        public Double getSuccBidPossPrice() {
            return succBidPossPrice;
        }

        /**
         * maxSuccBidPossPrice 최대 가격
         *
         * @return
         */
        public Double getMaxSuccBidPossPrice() {
            return maxSuccBidPossPrice;
        }

        /**
         * auctionStartDt 경매시작일시
         *
         * @return
         */
        public String getAuctionStartDt() {
            return auctionStartDt;
        }

        /**
         * auctionEndDt 경매종료일시
         *
         * @return
         */
        public String getAuctionEndDt() {
            return auctionEndDt;
        }

        /**
         * Overwrites the parsed rating in place. Because the list is shared, the new value is
         * visible to all holders of this result.
         */
        public void setGoodsAvgPoint(int goodsAvgPoint) {
            this.goodsAvgPoint = goodsAvgPoint;
        }

        /**
         * Accepts null, which puts the price back into the same state as a missing element.
         */
        public void setRetailPrice(Double retailPrice) {
            this.retailPrice = retailPrice;
        }

        /**
         * Same behaviour as setRetailPrice, applied to the sell price.
         */
        public void setSellPrice(Double sellPrice) {
            this.sellPrice = sellPrice;
        }
    }
}
