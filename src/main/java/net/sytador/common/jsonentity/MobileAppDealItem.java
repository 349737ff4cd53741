/*
 * Gson-mapped deal item from the mobile app API. Every value, prices and counts included, is
 * stored as a string. Numeric getters parse on demand and return 0 for a null or empty string, and
 * flag getters compare against "Y". hasShipToTarget splits the service nation string once and
 * keeps the pieces in svcNations for later calls. Several fields have no getter here and only hold
 * parsed data.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

public class MobileAppDealItem {

    @SerializedName("BRAND_NM")
    private String brandName;

    @SerializedName("CTG")
    private String ctg;

    /**
     * Sell, discount, retail and final prices are parsed to double by their getters, while the
     * CAL_ prices are returned as raw strings.
     */
    @SerializedName("SELL_PRICE")
    private String sellPrice;

    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;

    @SerializedName("RETAIL_PRICE")
    private String retailPrice;

    @SerializedName("GD_NM")
    private String gdNm;

    @SerializedName("DISCOUNT_RATE")
    private String discountRate;

    @SerializedName("GD_NO")
    private String gdNo;

    @SerializedName("L_IMG_URL")
    private String lImageUrl;

    @SerializedName("L_S_IMG_URL")
    private String lsImageUrl;

    @SerializedName("M_IMG_URL")
    private String mImageUrl;

    @SerializedName("REDIRECT_URL")
    private String redirectUrl;

    @SerializedName("DELIVERY_FEE")
    private String deliveryFee;

    @SerializedName("MAKER_NM")
    private String makerName;

    @SerializedName("PREMIER_YN")
    private String premierYn;

    @SerializedName("TOTAL_PAGE")
    private String totalPage;

    @SerializedName("TOTAL_CNT")
    private String totalCount;

    @SerializedName("FINAL_PRICE")
    private String finalPrice;

    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("REVIEW_CNT")
    private String reviewCount;

    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;

    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDate;

    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDate;

    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleTimeZone;

    /**
     * Parsed to double by getTimeSaledicountPrice, with the same empty-string-to-0 rule as the
     * other prices.
     */
    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaledicountPrice;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCount;

    @SerializedName("DAILY_DEAL_END_DT")
    private String dailyDealEndDate;

    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;

    @SerializedName("SOLD_CNT")
    private String soldCount;

    @SerializedName("PRIORITY")
    private String priority;

    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;

    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;

    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;

    @SerializedName("CAL_DISCOUNT_RATE")
    private String calDiscountRate;

    /**
     * Read through isSoldOut(), where only an exact "Y" means sold out.
     */
    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;

    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYN;

    @SerializedName("GROUP_DEALS_ON_YN")
    private String groupDealsOnYN;

    @SerializedName("GROUP_LIMITED_OFFER_YN")
    private String groupLimitedOfferYN;

    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYN;

    @SerializedName("MONTH_CONTR_CNT")
    private String monthCount;

    @SerializedName("WEEK_CONTR_CNT")
    private String weekCount;

    @SerializedName("DAY_CONTR_CNT")
    private String dayCount;

    @SerializedName("GROUP_PRICE")
    private String groupPrice;

    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty;

    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty;

    @SerializedName("GROUP_PRICE_MIN_QTY")
    private String groupPriceMinQty;

    @SerializedName("S_IMG_URL")
    private String sImageUrl;

    @SerializedName("S_S_IMG_URL")
    private String ssImageUrl;

    @SerializedName("M_S_IMG_URL")
    private String msImageUrl;

    @SerializedName("M2_IMG_URL")
    private String m2ImageUrl;

    @SerializedName("M2_S_IMG_URL")
    private String m2sImageUrl;

    @SerializedName("M3_IMG_URL")
    private String m3ImageUrl;

    @SerializedName("M3_S_IMG_URL")
    private String m3sImageUrl;

    @SerializedName("M4_IMG_URL")
    private String m4ImageUrl;

    @SerializedName("M4_S_IMG_URL")
    private String m4sImageUrl;

    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;

    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCount;

    @SerializedName("RECOMMEND_CNT")
    private String recommendCount;

    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;

    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;

    @SerializedName("MOBILE_STICKER_IMG_URL")
    private String mobileStickerImgUrl;

    @SerializedName("CAL_NORMAL_DISCOUNT")
    private String calNormalDiscount;

    @SerializedName("PRIME_TODAY_YN")
    private String primeTodayYN;

    /**
     * Read through isQprime(), which ignores case, unlike the exact "Y" checks used by most flags
     * here.
     */
    @SerializedName("QPRIME_YN")
    private String isQprime;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;

    //Y|N
    @SerializedName("QX_DELIVERY_YN")
    private String quickDelivery;


    // Sale target nation
    @SerializedName("SVC_NATION_CDS")
    private String svcNationsString;

    //
    // building_info
    //
    @SerializedName("BUILDING_INFO")
    private String buildingInfo;

    @SerializedName("FILTER_SHIP_TO")
    private String filterShipTo;

    @SerializedName("WHOLESALE_DISP_TYPE")
    private String wholesaleDispType;

    @SerializedName("GDSC_CD")
    private String gdscCd;

    @SerializedName("GDMC_CD")
    private String gdmcCd;

    @SerializedName("GDLC_CD")
    private String gdlcCd;

    @SerializedName("SHARE_REWARD_PRICE")
    private String shareRewardPrice;

    @SerializedName("TOTAL_REWARD_AMOUNT")
    private String totalRewardAmount;

    @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
    private String timeSaleTimeZoneStart;

    @SerializedName("TIME_SALE_TIME_ZONE_END_DT")
    private String timeSaleTimeZoneEnd;

    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo;

    @SerializedName("UNIT_SELL_PRICE")
    private String unitSellPrice;

    @SerializedName("SALES_UNIT_SYMBOL")
    private String unitSymbol;

    @SerializedName("UNIT_PACK_CNT")
    private String unitPackCnt;

    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCount;

    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("BASIS_MONEY")
    private String basisMoney;

    @SerializedName("PROMOTION_TYPE")
    private String promotionType;

    /**
     * Cache of svcNationsString split on spaces. It stays null until hasShipToTarget runs with a
     * non-empty string, and is then reused by later calls.
     */
    private String[] svcNations;

    /**
     *현재 아이템이 특정 국가를 대상으로 판매 하는지 여부
     * @param nation 판매 대상이 되는 국가
     * @return 판매 대상 국가 일 경우 true
     */
    public boolean hasShipToTarget(String nation) {

        // A null or empty nation string returns false without filling the cache. For example "KR
        // JP US" splits to [KR, JP, US], so "JP" gives true and "CN" gives false. A double space
        // leaves an empty element, which matches only an empty nation.
        if (!TextUtils.isEmpty(svcNationsString)) {

            // 이미 서비스 국가 코드를 파싱한 경우는 서비스 국가코드 split하지 않음.
            if (svcNations == null || svcNations.length == 0)
                svcNations = svcNationsString.split(" ");

            for (String svcNation : svcNations) {
                // nation must be non-null whenever the loop runs, or this throws
                // NullPointerException. The match is case-sensitive, so "jp" does not match "JP".
                if (nation.equals(svcNation)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    public double getRetailPrice() {
        // Null or empty gives 0. Otherwise Double.parseDouble runs, and it throws
        // NumberFormatException on text such as "1,000". The other double price getters follow
        // this same rule.
        return (!TextUtils.isEmpty(retailPrice)) ? Double.parseDouble(retailPrice) : 0;
    }

    public double getSellPrice() {
        return (!TextUtils.isEmpty(sellPrice)) ? Double.parseDouble(sellPrice) : 0;
    }

    public double getDiscountPrice() {
        return (!TextUtils.isEmpty(discountPrice)) ? Double.parseDouble(discountPrice) : 0;
    }

    public double getFinalPrice() {
        return (!TextUtils.isEmpty(finalPrice)) ? Double.parseDouble(finalPrice) : 0;
    }

    public double getDeliveryFee() {
        return (!TextUtils.isEmpty(deliveryFee)) ? Double.parseDouble(deliveryFee) : 0;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getM3ImageUrl() {
        return m3ImageUrl;
    }

    public String getMsImageUrl() {
        return msImageUrl;
    }

    public String getM4ImageUrl() {
        return m4ImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * LINK_URL is declared after its getter, and Gson maps it by its annotation just like the
     * other fields.
     */
    @SerializedName("LINK_URL")
    private String linkUrl;

    public String getBrandName() {
        return brandName;
    }

    public int getSoldCount() {
        // Integer.parseInt rejects "12.0" and values above Integer.MAX_VALUE with
        // NumberFormatException. The other int getters below use this same empty-to-0 rule.
        return (!TextUtils.isEmpty(soldCount)) ? Integer.parseInt(soldCount) : 0;
    }

    public int getTotalCount() {
        return (!TextUtils.isEmpty(totalCount)) ? Integer.parseInt(totalCount) : 0;
    }

    public String getGdType() {
        return gdType;
    }

    public int getReviewCount() {
        return (!TextUtils.isEmpty(reviewCount)) ? Integer.parseInt(reviewCount) : 0;
    }

    public int getPreReviewCount() {
        return (!TextUtils.isEmpty(preReviewCount)) ? Integer.parseInt(preReviewCount) : 0;
    }

    public String getTimeSaleEndDate() {
        return timeSaleEndDate;
    }

    public String getTimeSaleStartDate() {
        return timeSaleStartDate;
    }

    public String getTimeSaleTimeZone() {
        return timeSaleTimeZone;
    }

    public double getTimeSaledicountPrice() {
        return (!TextUtils.isEmpty(timeSaledicountPrice)) ? Double.parseDouble(timeSaledicountPrice) : 0;
    }

    public int getTimeSaleLimitRemainCount() {
        return (!TextUtils.isEmpty(timeSaleLimitRemainCount)) ? Integer.parseInt(timeSaleLimitRemainCount) : 0;
    }

    /**
     * A missing limit and an exhausted one both read as 0, so 0 alone cannot tell them apart.
     */
    public int getTimeSaleLimitCnt() {
        return (!TextUtils.isEmpty(timeSaleLimitCount)) ? Integer.parseInt(timeSaleLimitCount) : 0;
    }

    public String getDailyDealEndDate() {
        return dailyDealEndDate;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Returns a boolean despite the getter name. Only an exact "Y" gives true.
     */
    public boolean getPremierYn() {
        return "Y".equals(premierYn);
    }

    public int getPriority() {
        return (!TextUtils.isEmpty(priority)) ? Integer.parseInt(priority) : 0;
    }

    /**
     * The CAL_ prices are passed through unparsed, so callers handle formatting and empty values
     * themselves.
     */
    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    public boolean isSoldOut() {
        return "Y".equals(calSoldOutYn);
    }

    /**
     * Boolean adult flag, true only for an exact "Y".
     */
    public boolean getAdultGoodsYN() {
        return "Y".equals(adultGoodsYN);
    }

    /**
     * The three group quantities each read 0 when absent, so an item with no group data shows min,
     * now and max all as 0.
     */
    public int getGroupPriceMaxQty() {
        return (!TextUtils.isEmpty(groupPriceMaxQty)) ? Integer.parseInt(groupPriceMaxQty) : 0;
    }

    public int getGroupPriceNowQty() {
        return (!TextUtils.isEmpty(groupPriceNowQty)) ? Integer.parseInt(groupPriceNowQty) : 0;
    }

    public int getGroupPriceMinQty() {
        return (!TextUtils.isEmpty(groupPriceMinQty)) ? Integer.parseInt(groupPriceMinQty) : 0;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    public String getMobileStickerImgUrl() {
        return mobileStickerImgUrl;
    }

    public String getCalNormalDiscount() {
        return calNormalDiscount;
    }

    public boolean isQprime() {
        return "Y".equalsIgnoreCase(isQprime);
    }

    public String getNickName() {
        // Never returns null: a null or empty nickname becomes "".
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    public String getSimpleAddr() {
        return simpleAddr;
    }


    /**
     * Null or empty gives false. Otherwise only an exact "Y" gives true, so "y" is false.
     */
    public boolean isQuickDelivery() {
        if (TextUtils.isEmpty(quickDelivery)) {
            return false;
        } else {
            return "Y".equals(quickDelivery);
        }
    }

    public String getFilterShipTo() {
        return filterShipTo;
    }

    public String getWholesaleDispType() {
        return wholesaleDispType;
    }

    public boolean isPrimeToday() {
        return "Y".equalsIgnoreCase(primeTodayYN);
    }


    /**
     * Passes 0d as the fallback argument to QMathUtils.parseDouble and returns a boxed Double,
     * unlike the primitive price getters.
     */
    public Double getShareRewardPrice() {
        return QMathUtils.parseDouble(shareRewardPrice, 0d);
    }

    public Double getTotalRewardAmount() {
        return QMathUtils.parseDouble(totalRewardAmount, 0d);
    }

    /**
     * QSPECIAL #만세 REWARD_SHARE
     * #만세 아이템 여부를 판별하기 위하여 rewardItem 이면 true
     * 즉 shareRewardPrice, totalRewardAmount 합이 0보다 크면 true
     */
    public boolean isRewardItem() {
        // Adds both reward values. For example share "100" and total "0" sum to 100, which gives
        // true. Two values that both parse to 0, or a sum that is negative, give false.
        double totalRewardprice = QMathUtils.parseDouble(shareRewardPrice, 0d) + QMathUtils.parseDouble(totalRewardAmount, 0d);
        return totalRewardprice > 0;
    }

    /**
     * Goes through QMathUtils.parseInt instead of the Integer.parseInt pattern the other count
     * getters use.
     */
    public int getUnitPackCount() {
        return QMathUtils.parseInt(unitPackCnt);
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public String getBuildingInfo() {
        return buildingInfo;
    }




}
