/*
 * Holds one goods record as Gson reads it from the search service, with every server value kept as
 * the JSON text it arrived in. Numeric getters parse that text on each call: most treat null or ""
 * as zero and let Integer.parseInt or Double.parseDouble throw on other non-numeric text, while a
 * few go through QMathUtils instead. The Y/N flags become booleans by comparing with "Y", mostly
 * without regard to case. The multi-language goods name is parsed once into a map that lives only
 * in memory, on the first call of getName(Context). The fields below the server values have no
 * SerializedName and hold the rank and recommend-order state that screens write through the
 * setters.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Sytador Search API 상품 결과 데이터
 * The goods item of the search, category, best-seller and home lists.
 **/

public class SytadorSearchAPIResult {

    @SerializedName("GD_NO")
    private String gdNo;
    @SerializedName("GD_NM")
    private String gdNm;
    @SerializedName("NAME")
    private String name; // 표시용 상품명
    /**
     * Kept as raw text; getName(Context) turns it into gdNmMultiLangMap only while that map is
     * still null, so the map reflects this text as it stood at the first lookup.
     */
    @SerializedName("GD_NM_MULTI_LANG")
    private String gdNmMultiLang; // 언어별 상품명 (JSON: {"EN": "...", "ZH_CN": "...", "DEFAULT": "..."})

    /**
     * Transient, so Gson neither fills nor writes it. It stays null while gdNmMultiLang is empty,
     * and then every getName(Context) call falls back to gdNm.
     */
    private transient HashMap<String, String> gdNmMultiLangMap;
    @SerializedName("RETAIL_PRICE")
    private String retailPrice;
    @SerializedName("SELL_PRICE")
    private String sellPrice;
    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;
    /**
     * Parsed by getFinalPrice on every call; null and "" both give 0.0.
     */
    @SerializedName("FINAL_PRICE")
    private String finalPrice;
    /**
     * The misspelled name is shared by getDeleveryFee and setDeleveryFee, so a rename must cover
     * all three.
     */
    @SerializedName("DELIVERY_FEE")
    private String deleveryFee;
    @SerializedName("S_IMG_URL")
    private String sImageUrl;
    @SerializedName("S_S_IMG_URL")
    private String sSImageUrl;
    @SerializedName("M_S_IMG_URL")
    private String mSImageUrl;
    @SerializedName("M2_S_IMG_URL")
    private String m2SImageUrl;
    @SerializedName("M3_S_IMG_URL")
    private String m3SImageUrl;
    @SerializedName("M4_S_IMG_URL")
    private String m4SImageUrl;
    @SerializedName("L_S_IMG_URL")
    private String largeSImageUrl;
    @SerializedName("LINK_URL")
    private String linkUrl;
    @SerializedName("REDIRECT_URL")
    private String redirectUrl;
    @SerializedName("MINISHOP_URL")
    private String minishopUrl;
    @SerializedName("SELLER_SHOP_URL")
    private String sellerShopURL;
    @SerializedName("SOLD_CNT")
    private String soldCnt;
    @SerializedName("IMAGE_BANNER_1")
    private String imageBanner1;
    @SerializedName("IMAGE_BANNER_2")
    private String imageBanner2;
    @SerializedName("IMAGE_BANNER_3")
    private String imageBanner3;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("TEXT")
    private String text;
    @SerializedName("GD_TYPE")
    private String gdType;
    @SerializedName("CTG")
    private String ctg;
    @SerializedName("GROUP_CODE")
    private String groupCode;
    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;
    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;

    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;
    @SerializedName("REVIEW_CNT")
    private String reviewCnt;
    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCnt;

    /**
     * Each goods item carries the paging total of the whole result, so any item of a page can
     * supply it through getTotalPage.
     */
    @SerializedName("TOTAL_PAGE")
    private String totalPage; // totalPage of PagingCount

    @SerializedName("GROUP_PRICE")
    private String groupPrice; // 공동구매 가격
    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty;
    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty;

    @SerializedName("TOTAL_CNT")
    private String totalCnt;

    @SerializedName("MONTH_CONTR_CNT")
    private String monthContrCnt;

    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo; // 이미지 및 컨텐츠 번호

    @SerializedName("AUCTION_NO")
    private String auctionNo; // 경매 번호

    @SerializedName("AUCTION_KIND")
    private String auctionKind; // 경매 종류

    @SerializedName("AUCTION_LINK")
    private String auctionLink;

    @SerializedName("BLIND_TIME")
    private String blindTime; // 진행 시간

    /**
     * The misspelled name is read by both getBinndingCnt and getBiddingCnt, which return the same
     * count.
     */
    @SerializedName("BIDDING_CNT")
    private String binndingCnt; // 입찰 횟수

    @SerializedName("SUCC_BID_POSS_PRICE")
    private String succBidPossPrice; // 낙찰 가능 가격

    @SerializedName("MAX_SUCC_BID_POSS_PRICE")
    private String maxSuccBidPossPrice; // 최대 낙찰 가능 가격

    @SerializedName("NEGO_ALLOW_PRICE")
    private String negoAllowPrice;

    @SerializedName("AUCTION_START_DT")
    private String auctionStartDt; // 경매 시작일

    @SerializedName("AUCTION_END_DT")
    private String auctionEndDt; // 경매 종료일

    @SerializedName("AUCTION_BENEFIT")
    private String auctionBenefit; // 경매 혜택

    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDt;

    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDt;

    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleZone;

    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaleDiscountPrice;

    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCnt;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCnt;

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

    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;
    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;
    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;
    @SerializedName("CAL_NORMAL_DISCOUNT")
    private String calNormalDiscount;
    @SerializedName("CAL_MAX_COST_PRICE")
    private String calMaxCostPrice;
    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;

    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYN;
    @SerializedName("ALCOHOL_AGE_CHECK_YN")
    private String alcoholAgeCheckYN;
    @SerializedName("GLOBAL_YN")
    private String globalYN;
    @SerializedName("PREMIER_YN")
    private String premierYN;
    @SerializedName("PRIME_TODAY_YN")
    private String primeTodayYN;
    @SerializedName("QPRIME_YN")
    private String qprimeYN;
    /**
     * Unlike most other Y/N fields, isQuickDelivery compares this field with case sensitivity, so
     * "y" reads as false.
     */
    @SerializedName("QX_DELIVERY_YN")
    private String quickDelivery;
    @SerializedName("NEW_PRODUCT_YN")
    private String newProductYN;
    @SerializedName("LIVE_FORUM_YN")
    private String liveForumYN;
    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYN;

    @SerializedName("NICKNAME")
    private String nickName;
    @SerializedName("SELLER_SHOP_NICKNAME")
    private String sellerpShopNickName;
    @SerializedName("SELLER_CUST_NO")
    private String sellerCustNo;
    @SerializedName("PROFILE_IMG")
    private String profileImg;
    @SerializedName("FOLLOW_CNT")
    private String followCnt;
    @SerializedName("SHOPPING_TALK_CNT")
    private String shoppingTalkCnt;
    @SerializedName("WISH_CNT")
    private String wishCount;
    @SerializedName("QSTAMP")
    private String qstamp;

    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;
    @SerializedName("FILTER_SHIP_TO")
    private String filterShipTo;
    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;
    @SerializedName("BUILDING_INFO")
    private String buildingInfo;
    @SerializedName("DISTANCE_QUBE")
    private String distanceQube;
    @SerializedName("ELAPSED_TIME")
    private String elapsedTime;

    @SerializedName("FLIER_TYPE")
    private String flierType;
    @SerializedName("OP_TIME")
    private String opTime; // 영업 시간
    @SerializedName("OPEN_YN")
    private String openYN;
    @SerializedName("TIME_ONLY_YN")
    private String timeOnlyYN;

    @SerializedName("WHOLESALE_DISP_TYPE")
    private String wholesaleDispType;
    @SerializedName("SALES_UNIT_SYMBOL")
    private String unitSymbol;
    @SerializedName("UNIT_PACK_CNT")
    private String unitPackCnt;

    /**
     * Read through QMathUtils.parseDouble with 0d as the fallback, and added to the total reward
     * amount in isRewardItem.
     */
    @SerializedName("SHARE_REWARD_PRICE")
    private String shareRewardPrice;
    @SerializedName("TOTAL_REWARD_AMOUNT")
    private String totalRewardAmount;

    /**
     * Set by the list screens, not by the server: the rank shown in the best-seller list and the
     * recommend-order values copied from the saved QooboRankPoint. A click time of Long.MAX_VALUE
     * means "not clicked".
     */
    private int bestSellerNumbering;
    /**
     * The initializer runs when the object is built through the implicit no-argument constructor;
     * only setQooboClickTime replaces it.
     */
    private long qooboClickTime = Long.MAX_VALUE;
    private int qooboRankPoint;
    private long qooboShowedTime;

    public void setRecommendRate(String recommendRate) {
        this.recommendRate = recommendRate;
    }

    public int getRecommendRate() {
        // TextUtils.isEmpty is true for both null and "", so both give 0; text such as "4.5" or "
        // 3" makes Integer.parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(recommendRate) ? Integer.parseInt(recommendRate) : 0;
    }

    public void setRecommendCnt(String recommendCnt) {
        this.recommendCnt = recommendCnt;
    }

    public int getRecommendCnt() {
        // Same rule as getRecommendRate: empty gives 0, and non-integer text throws.
        return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
    }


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

    /**
     * The time-zone number of the time sale, as text; callers parse it.
     */
    public String getTimeSaleZone() {
        return timeSaleZone;
    }

    public double getTimeSaleDiscountPrice() {
        // Empty gives 0.0; text that Double.parseDouble cannot read throws NumberFormatException.
        return !TextUtils.isEmpty(timeSaleDiscountPrice) ? Double.parseDouble(timeSaleDiscountPrice) : 0.0;
    }

    public String getTimeSaleLimitCnt() {
        return timeSaleLimitCnt;
    }

    public String getTimeSaleLimitRemainCnt() {
        return timeSaleLimitRemainCnt;
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    /**
     * The display name; an item without one shows its goods name.
     */
    public String getName() {
        // An empty display name counts as missing too; when gdNm is also missing, null comes back.
        return TextUtils.isEmpty(name) ? gdNm : name;
    }

    /**
     * The goods name in the app language, from the multi-language names; the language "default"
     * and then the goods name stand in when there is none. The JSON is parsed once, on first use.
     */
    public String getName(Context context) {
        // The map is built at most once: after a non-null parse this test fails, and later calls
        // reuse the map. Malformed JSON text makes Gson throw here, on each call, because the map
        // stays null.
        if (gdNmMultiLangMap == null && !TextUtils.isEmpty(gdNmMultiLang)) {
            // The anonymous TypeToken subclass keeps the full generic type HashMap<String,
            // String>, which erasure would lose, so Gson reads each value as a String.
            gdNmMultiLangMap = new Gson().fromJson(gdNmMultiLang, new TypeToken<HashMap<String, String>>() {}.getType());
        }
        if (gdNmMultiLangMap != null) {
            // Lookup order is the app language first, then "default", which the next lines turn
            // into the key "DEFAULT" used by the JSON.
            String[] langCodes = new String[]{DefaultDataManager.getInstance(context).getLanguageType(), "default"};
            for (String langCode : langCodes) {
                // A null or empty language type is skipped, so the lookup goes straight to
                // DEFAULT.
                if (!TextUtils.isEmpty(langCode)) {
                    // Keys are matched after dashes become underscores and letters become upper
                    // case: "zh-cn" is looked up as "ZH_CN", and "en" as "EN".
                    String multiLangName = gdNmMultiLangMap.get(langCode.replace("-", "_").toUpperCase());
                    // A key that is present with an empty value counts as missing, so the loop
                    // moves on to the next code.
                    if (!TextUtils.isEmpty(multiLangName)) {
                        return multiLangName;
                    }
                }
            }
        }
        // Reached when there is no map or when neither the language key nor DEFAULT has text; gdNm
        // itself may be null.
        return gdNm;
    }

    public double getRetailPrice() {
        // Every price getter follows this pattern: null or "" gives 0.0, and otherwise the text
        // must be readable by Double.parseDouble.
        return !TextUtils.isEmpty(retailPrice) ? Double.parseDouble(retailPrice) : 0.0;
    }

    public double getSellPrice() {
        return !TextUtils.isEmpty(sellPrice) ? Double.parseDouble(sellPrice) : 0.0;
    }

    public double getDiscountPrice() {
        return !TextUtils.isEmpty(discountPrice) ? Double.parseDouble(discountPrice) : 0.0;
    }

    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0.0;
    }

    public double getDeleveryFee() {
        return !TextUtils.isEmpty(deleveryFee) ? Double.parseDouble(deleveryFee) : 0.0;
    }

    /**
     * The CAL_ prices are returned as the raw text, unlike the parsed prices above.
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

    public String getCalNormalDiscount() {
        return calNormalDiscount;
    }

    public String getCalMaxCostPrice() {
        return calMaxCostPrice;
    }

    /**
     * Compared with case sensitivity, so only an upper-case "Y" marks the item sold out; null and
     * "y" give false.
     */
    public boolean isSoldOut() {
        return "Y".equals(calSoldOutYn);
    }

    public String getSImageUrl() {
        return sImageUrl;
    }

    /**
     * The getter names keep the field's lower-case first letter, so callers use getsSImageUrl and
     * getmSImageUrl.
     */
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

    public String getM4SImageUrl() {
        return m4SImageUrl;
    }

    public String getLargeSImageUrl() {
        return largeSImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getMinishopUrl() {
        return minishopUrl;
    }

    public String getSellerShopURL() {
        return sellerShopURL;
    }

    public int getSoldCnt() {
        // Integer.parseInt accepts only plain integer text, so a value such as "1,234" throws
        // NumberFormatException.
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

    public String getTitle() {
        return title;
    }

    /**
     * The title as display text; a missing title gives "" rather than null.
     */
    public String getTitleStr() {
        // Empty and null titles both become "", so callers can set the result as text without a
        // null check; getTitle still returns the raw value.
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getText() {
        return text;
    }

    public String getGdType() {
        return gdType;
    }

    public String getCtg() {
        return ctg;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getDisplaySDate() {
        return displaySDate;
    }

    public String getDisplayEDate() {
        return displayEDate;
    }

    public int getGoodsAvgPoint() {
        // The average point is read as a whole number; a decimal such as "4.5" throws
        // NumberFormatException rather than being rounded.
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

    public Double getGroupPrice() {
        // The return type is the boxed Double, but it is never null because a missing price is
        // boxed as 0.0.
        return !TextUtils.isEmpty(groupPrice) ? Double.parseDouble(groupPrice) : 0.0;
    }

    public int getGroupPriceMaxQty() {
        return !TextUtils.isEmpty(groupPriceMaxQty) ? Integer.parseInt(groupPriceMaxQty) : 0;
    }

    public int getGroupPriceNowQty() {
        return !TextUtils.isEmpty(groupPriceNowQty) ? Integer.parseInt(groupPriceNowQty) : 0;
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

    public int getAuctionNo() {
        // Goes through QMathUtils.parseInt rather than the isEmpty and Integer.parseInt pattern
        // that the count getters around it use.
        return QMathUtils.parseInt(auctionNo);
    }

    public String getAuctionKind() {
        return auctionKind;
    }

    public String getAuctionLink() {
        return auctionLink;
    }

    public int getBlindTime() {
        return !TextUtils.isEmpty(blindTime) ? Integer.parseInt(blindTime) : 0;
    }

    public int getBinndingCnt() {
        return !TextUtils.isEmpty(binndingCnt) ? Integer.parseInt(binndingCnt) : 0;
    }

    public int getBiddingCnt() {
        // Same value as getBinndingCnt, so callers can use either name.
        return getBinndingCnt();
    }

    public double getSuccBidPossPrice() {
        return !TextUtils.isEmpty(succBidPossPrice) ? Double.parseDouble(succBidPossPrice) : 0.0;
    }

    public double getMaxSuccBidPossPrice() {
        return !TextUtils.isEmpty(maxSuccBidPossPrice) ? Double.parseDouble(maxSuccBidPossPrice) : 0.0;
    }

    /**
     * The bid prices as received, unparsed.
     */
    public String getSuccBidPossPriceString() {
        return succBidPossPrice;
    }

    public String getMaxSuccBidPossPriceString() {
        // Returned unparsed, like getSuccBidPossPriceString.
        return maxSuccBidPossPrice;
    }

    public String getNegoAllowPrice() {
        return negoAllowPrice;
    }

    public String getAuctionStartDt() {
        return auctionStartDt;
    }

    public String getAuctionEndDt() {
        return auctionEndDt;
    }

    public String getAuctionEndDate() {
        // Returns the same field as getAuctionEndDt.
        return auctionEndDt;
    }

    public String getAuctionBenefit() {
        return auctionBenefit;
    }

    public boolean isAdultGoods() {
        return "Y".equalsIgnoreCase(adultGoodsYN);
    }

    public boolean isAlcoholAgeCheck() {
        return "Y".equalsIgnoreCase(alcoholAgeCheckYN);
    }

    public boolean isGlobal() {
        return "Y".equalsIgnoreCase(globalYN);
    }

    public boolean isPremium() {
        return "Y".equalsIgnoreCase(premierYN);
    }

    public boolean isPrimeToday() {
        return "Y".equalsIgnoreCase(primeTodayYN);
    }

    public boolean isQprime() {
        return "Y".equalsIgnoreCase(qprimeYN);
    }

    public boolean isQuickDelivery() {
        // The empty check gives the same result that the equality test below would give for null;
        // either way, a missing value means no quick delivery.
        if (TextUtils.isEmpty(quickDelivery)) {
            return false;
        } else {
            // Case-sensitive, like isSoldOut, so "y" gives false.
            return "Y".equals(quickDelivery);
        }
    }

    public boolean isNewProduct() {
        return "Y".equalsIgnoreCase(newProductYN);
    }

    public boolean isLiveForumOnOff() {
        return "Y".equalsIgnoreCase(liveForumYN);
    }

    public boolean getSeller_coupon() {
        // Despite the get prefix, this returns the seller-coupon flag as a boolean.
        return "Y".equalsIgnoreCase(sellerCouponYN);
    }

    public String getNickName() {
        // A missing nickname gives "", whereas getSellerpShopNickName may return null.
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    public String getSellerpShopNickName() {
        return sellerpShopNickName;
    }

    public String getSellerCustNo() {
        return sellerCustNo;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public int getFollowCnt() {
        // Counts in this group go through QMathUtils.parseInt, whose handling of empty text
        // differs from the pattern used by the other count getters.
        return QMathUtils.parseInt(followCnt);
    }

    public int getShoppingTalkCnt() {
        return QMathUtils.parseInt(shoppingTalkCnt);
    }

    public String getWishCount() {
        return wishCount;
    }

    public String getQstamp() {
        return qstamp;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    public String getFilterShipTo() {
        return filterShipTo;
    }

    public String getSimpleAddr() {
        return simpleAddr;
    }

    public String getBuildingInfo() {
        return buildingInfo;
    }

    public String getDistanceQube() {
        return distanceQube;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public String getFlierType() {
        return flierType;
    }

    public String getOpTime() {
        return opTime;
    }

    public boolean isOpen() {
        return "Y".equalsIgnoreCase(openYN);
    }

    public boolean isTimeOnly() {
        return "Y".equalsIgnoreCase(timeOnlyYN);
    }

    public String getWholesaleDispType() {
        return wholesaleDispType;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public int getUnitPackCount() {
        // Read like the follow and talk counts, through QMathUtils.parseInt.
        return QMathUtils.parseInt(unitPackCnt);
    }

    public double getShareRewardPrice() {
        // The 0d argument is the fallback that parseDouble is given.
        return QMathUtils.parseDouble(shareRewardPrice, 0d);
    }

    public double getTotalRewardAmount() {
        return QMathUtils.parseDouble(totalRewardAmount, 0d);
    }

    /**
     * A reward item has a positive sum of share reward price and total reward amount; either one
     * alone is enough.
     */
    public boolean isRewardItem() {
        // Only the sum is tested: a share reward of 0 and a total of 150.5 give 150.5, which
        // counts as a reward item, while -10 and 5 give -5, which does not.
        return getShareRewardPrice() + getTotalRewardAmount() > 0;
    }

    public int getBestSellerNumbering() {
        // Stays 0 until the list screen calls setBestSellerNumbering.
        return bestSellerNumbering;
    }

    public void setBestSellerNumbering(int bestSellerNumbering) {
        this.bestSellerNumbering = bestSellerNumbering;
    }

    public long getQooboClickTime() {
        // Long.MAX_VALUE until setQooboClickTime is called.
        return qooboClickTime;
    }

    public void setQooboClickTime(long qooboClickTime) {
        this.qooboClickTime = qooboClickTime;
    }

    public int getQooboRankPoint() {
        // Stays 0 until setQooboRankPoint is called.
        return qooboRankPoint;
    }

    public void setQooboRankPoint(int qooboRankPoint) {
        this.qooboRankPoint = qooboRankPoint;
    }

    public long getQooboShowedTime() {
        // Stays 0 until setQooboShowedTime is called.
        return qooboShowedTime;
    }

    public void setQooboShowedTime(long qooboShowedTime) {
        this.qooboShowedTime = qooboShowedTime;
    }


    /**
     * Setters store text only and do no check; a bad number fails later, when the matching getter
     * parses it.
     */
    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    public void setGdNm(String gdNm) {
        this.gdNm = gdNm;
    }


    /**
     * For example, setRetailPrice("abc") succeeds, but the next getRetailPrice call throws
     * NumberFormatException.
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
        // No "this." is needed here: the parameter m2sImageUrl differs from the field m2SImageUrl
        // in case, so the name refers to the field.
        m2SImageUrl = m2sImageUrl;
    }

    public void setM3SImageUrl(String m3sImageUrl) {
        // Same case difference as in setM2SImageUrl lets the plain assignment reach the field.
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

    /**
     * Whatever text is set here is what getTotalPage parses on its next call.
     */
    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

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

    /**
     * The value set here is read by both getBinndingCnt and getBiddingCnt.
     */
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

    /**
     * Both getAuctionEndDt and getAuctionEndDate return this value.
     */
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
     * Stored unchanged; getBasisType returns it without any check.
     */
    public void setBasisType(String basisType) {
        this.basisType = basisType;
    }

}
