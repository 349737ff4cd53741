/*
 * Gson model for one product record from the search API, whose JSON keys are in upper snake case.
 * Every field is kept as the raw JSON string. Numeric getters parse on each call, returning 0 or
 * 0.0 for null or "" and throwing NumberFormatException for text that does not parse. The
 * remaining getters return the string as received, including dates, URLs and type codes. Setters
 * take strings, so a record built or patched in code goes through the same parsing as one read
 * from JSON, and fields the response leaves out stay null.
 */
package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Sytador Search API 상품 결과 데이터
 **/

public class SytadorSearchAPIResult {

    /**
     * The goods number stays a string and is never parsed, so leading zeros or letters survive.
     */
    @SerializedName("GD_NO")
    private String gdNo;
    @SerializedName("GD_NM")
    private String gdNm;
    @SerializedName("RETAIL_PRICE")
    private String retailPrice;
    @SerializedName("SELL_PRICE")
    private String sellPrice;
    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;
    /**
     * The Java name differs in spelling from the key DELIVERY_FEE. Gson maps by the annotation, so
     * the field can be renamed as long as the annotation is kept.
     */
    @SerializedName("DELIVERY_FEE")
    private String deleveryFee;
    /**
     * Five image URL variants, each returned unchanged with no null fallback.
     */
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
    private String linkUrl;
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
    /**
     * Display dates are passed through as raw strings. Nothing here checks or parses their format.
     */
    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;
    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;

    /**
     * The review and rating counts below are integer-parsed by their getters.
     */
    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;
    @SerializedName("REVIEW_CNT")
    private String reviewCnt;
    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCnt;

    @SerializedName("TOTAL_PAGE")
    private String totalPage; // totalPage of PagingCount

    @SerializedName("GROUP_PRICE")
    private String groupPrice; // 공동구매 가격

    @SerializedName("TOTAL_CNT")
    private String totalCnt;

    @SerializedName("MONTH_CONTR_CNT")
    private String monthContrCnt;

    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo; // 이미지 및 컨텐츠 번호

    @SerializedName("AUCTION_KIND")
    private String auctionKind; // 경매 종류

    @SerializedName("BLIND_TIME")
    private String blindTime; // 진행 시간

    /**
     * The field and its getter and setter share the spelling binndingCnt, while the key is
     * BIDDING_CNT.
     */
    @SerializedName("BIDDING_CNT")
    private String binndingCnt; // 입찰 횟수

    @SerializedName("SUCC_BID_POSS_PRICE")
    private String succBidPossPrice; // 낙찰 가능 가격

    @SerializedName("MAX_SUCC_BID_POSS_PRICE")
    private String maxSuccBidPossPrice; // 최대 낙찰 가능 가격

    @SerializedName("AUCTION_START_DT")
    private String auctionStartDt; // 경매 시작일

    @SerializedName("AUCTION_END_DT")
    private String auctionEndDt; // 경매 종료일

    @SerializedName("AUCTION_BENEFIT")
    private String auctionBenefit; // 경매 혜택

    /**
     * Time-sale bounds, like the auction dates, are returned as raw strings.
     */
    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDt;

    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDt;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("BASIS_MONEY")
    private String basisMoney;

    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag; //배송타입

    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;

    @SerializedName("RECOMMEND_CNT")
    private String recommendCnt; // 추천 상품 갯수

    /**
     * Stores the text as given. Validation happens only when getRecommendRate parses it.
     */
    public void setRecommendRate(String recommendRate) {
        this.recommendRate = recommendRate;
    }

    /**
     * "85" gives 85, and null or "" gives 0. "85.5" throws NumberFormatException because the value
     * is parsed as an integer.
     */
    public int getRecommendRate() {
        return !TextUtils.isEmpty(recommendRate) ? Integer.parseInt(recommendRate) : 0;
    }

    public void setRecommendCnt(String recommendCnt) {
        this.recommendCnt = recommendCnt;
    }

    public int getRecommendCnt() {
        return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
    }


    /**
     * Has no getter-side conversion: the flag is stored and returned as the same string.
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
     * Parsed as double: "12900" gives 12900.0. A missing price reads as 0.0, which looks the same
     * as a real zero price.
     */
    public double getRetailPrice() {
        return !TextUtils.isEmpty(retailPrice) ? Double.parseDouble(retailPrice) : 0.0;
    }

    public double getSellPrice() {
        return !TextUtils.isEmpty(sellPrice) ? Double.parseDouble(sellPrice) : 0.0;
    }

    /**
     * Same rule as the other prices: text like "1,000" with a separator throws
     * NumberFormatException.
     */
    public double getDiscountPrice() {
        return !TextUtils.isEmpty(discountPrice) ? Double.parseDouble(discountPrice) : 0.0;
    }

    public double getDeleveryFee() {
        return !TextUtils.isEmpty(deleveryFee) ? Double.parseDouble(deleveryFee) : 0.0;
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
     * Integer parse, so a count sent as "1,234" or "12.0" throws instead of reading as a number.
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
     * Parsed as an integer, so an average like "4.5" throws NumberFormatException rather than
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

    /**
     * Paging total carried on each item record. Missing gives 0.
     */
    public int getTotalPage() {
        return !TextUtils.isEmpty(totalPage) ? Integer.parseInt(totalPage) : 0;
    }

    /**
     * Returns a boxed Double, unlike the other price getters. It is never null, because missing
     * text yields 0.0, which is autoboxed.
     */
    public Double getGroupPrice() {
        return !TextUtils.isEmpty(groupPrice) ? Double.parseDouble(groupPrice) : 0.0;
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
     * Parsed as an int, with missing giving 0. The unit is whatever the response sends.
     */
    public int getBlindTime() {
        return !TextUtils.isEmpty(blindTime) ? Integer.parseInt(blindTime) : 0;
    }

    public int getBinndingCnt() {
        return !TextUtils.isEmpty(binndingCnt) ? Integer.parseInt(binndingCnt) : 0;
    }

    /**
     * Both bid-limit prices follow the double rule: missing gives 0.0.
     */
    public double getSuccBidPossPrice() {
        return !TextUtils.isEmpty(succBidPossPrice) ? Double.parseDouble(succBidPossPrice) : 0.0;
    }

    public double getMaxSuccBidPossPrice() {
        return !TextUtils.isEmpty(maxSuccBidPossPrice) ? Double.parseDouble(maxSuccBidPossPrice) : 0.0;
    }

    /**
     * Auction start, end and benefit are returned as received, with no parsing.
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


    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    public void setGdNm(String gdNm) {
        this.gdNm = gdNm;
    }


    /**
     * The price setters store any text. A value such as "abc" is accepted here and only fails
     * later, when the matching getter parses it.
     */
    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDeleveryFee(String deleveryFee) {
        this.deleveryFee = deleveryFee;
    }

    public void setsSImageUrl(String sSImageUrl) {
        this.sSImageUrl = sSImageUrl;
    }

    public void setmSImageUrl(String mSImageUrl) {
        this.mSImageUrl = mSImageUrl;
    }

    public void setM2SImageUrl(String m2sImageUrl) {
        m2SImageUrl = m2sImageUrl;
    }

    public void setM3SImageUrl(String m3sImageUrl) {
        m3SImageUrl = m3sImageUrl;
    }

    public void setLargeSImageUrl(String largeSImageUrl) {
        this.largeSImageUrl = largeSImageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSoldCnt(String soldCnt) {
        this.soldCnt = soldCnt;
    }

    public void setImageBanner1(String imageBanner1) {
        this.imageBanner1 = imageBanner1;
    }

    public void setImageBanner2(String imageBanner2) {
        this.imageBanner2 = imageBanner2;
    }

    public void setImageBanner3(String imageBanner3) {
        this.imageBanner3 = imageBanner3;
    }

    public void setGdType(String gdType) {
        this.gdType = gdType;
    }

    public void setDisplaySDate(String displaySDate) {
        this.displaySDate = displaySDate;
    }

    public void setDisplayEDate(String displayEDate) {
        this.displayEDate = displayEDate;
    }

    public void setGoodsAvgPoint(String goodsAvgPoint) {
        this.goodsAvgPoint = goodsAvgPoint;
    }

    public void setReviewCnt(String reviewCnt) {
        this.reviewCnt = reviewCnt;
    }

    public void setPreReviewCnt(String preReviewCnt) {
        this.preReviewCnt = preReviewCnt;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Read back through getGroupPrice, which converts it to a Double.
     */
    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    public void setMonthContrCnt(String monthContrCnt) {
        this.monthContrCnt = monthContrCnt;
    }

    public void setImageContentsNo(String imageContentsNo) {
        this.imageContentsNo = imageContentsNo;
    }

    public void setAuctionKind(String auctionKind) {
        this.auctionKind = auctionKind;
    }

    public void setBlindTime(String blindTime) {
        this.blindTime = blindTime;
    }

    public void setBinndingCnt(String binndingCnt) {
        this.binndingCnt = binndingCnt;
    }

    public void setSuccBidPossPrice(String succBidPossPrice) {
        this.succBidPossPrice = succBidPossPrice;
    }

    public void setMaxSuccBidPossPrice(String maxSuccBidPossPrice) {
        this.maxSuccBidPossPrice = maxSuccBidPossPrice;
    }

    public void setAuctionStartDt(String auctionStartDt) {
        this.auctionStartDt = auctionStartDt;
    }

    public void setAuctionEndDt(String auctionEndDt) {
        this.auctionEndDt = auctionEndDt;
    }

    public void setAuctionBenefit(String auctionBenefit) {
        this.auctionBenefit = auctionBenefit;
    }

    public void setTimeSaleStartDt(String timeSaleStartDt) {
        this.timeSaleStartDt = timeSaleStartDt;
    }

    public void setTimeSaleEndDt(String timeSaleEndDt) {
        this.timeSaleEndDt = timeSaleEndDt;
    }

    /**
     * Stored and returned unchanged through getBasisType.
     */
    public void setBasisType(String basisType) {
        this.basisType = basisType;
    }

}
