/*
 * Holds a seller's shop profile that Gson fills from JSON with upper-case keys, matched to fields
 * by @SerializedName, and every field is kept as a raw String. Most accessors return their field
 * unchanged. The rest convert: Y/N flags become booleans through a case-insensitive comparison
 * with "Y", two numeric strings are parsed into doubles with 0.0 for null or empty, and one text
 * value is turned from null into an empty string. There is no state beyond the fields and no call
 * order to follow after deserialization.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SellerShopInfo {

    @SerializedName("SELLER_CUST_NO")       private String sellerCustNo;
    @SerializedName("SELLER_CUST_NM")       private String sellerCustNm;
    @SerializedName("LOGIN_ID")             private String loginId;
    @SerializedName("EMAIL")                private String email;
    @SerializedName("CUST_TYPE")            private String custType;
    /**
     * The JSON key read here is CUST_RG; only the annotation decides the key, so renaming the
     * field leaves the mapping intact.
     */
    @SerializedName("CUST_RG")              private String custGr;
    @SerializedName("SHORT_DOMAIN")         private String shortDomain;
    @SerializedName("NICKNAME")             private String nickname;
    @SerializedName("COUPON_YN")            private String couponYn;
    @SerializedName("SHOP_COUPON_EVENT_YN") private String shopCouponEventYn;
    @SerializedName("SHOP_COST_UNIT")       private String shopCostUnit;
    @SerializedName("SHOP_COST_RATE")       private String shopCostRate;
    @SerializedName("SHOP_PRICE")           private String shopPrice;
    @SerializedName("COST_RATE")            private String costRate;
    @SerializedName("SELLERSHOP_IMAGE_URL") private String sellerShopImageUrl;
    @SerializedName("SELLERSHOP_IMAGE_NM")  private String sellershopImageNm;
    @SerializedName("STORE_PICKUP_GD_NO")   private String storePickupGdNo;
    @SerializedName("QUICK_DELIVERY_GD_NO") private String quickDeliveryGdNo;
    @SerializedName("AFFILIATE_GD_NO")      private String affiliateGdNo;
    @SerializedName("AFFILIATE_FINAL_PRICE")private String affiliateFinalPrice;
    @SerializedName("QPRIME_GD_NO")         private String qprimeGdNo;
    @SerializedName("SIMPLE_ADDR")          private String simpleAddr;
    @SerializedName("DEALER_SHOP_IMG")      private String dealerShopImageUrl;

    @SerializedName("POINTBACK_YN")         private String pointBackYN;					// 포인트백 상품 유무, Y/N
    @SerializedName("POINTBACK_AMOUNT")     private String pointBackAmount;				// 포인트백 금액
    @SerializedName("MAMEMON_EVENT_YN")     private String mamemonEventYn;              // 마멘몬 이벤트 유무, Y/N
    @SerializedName("SIMPLE_ADDR_TYPE")     private String simpleAddrType;

    public String getSellerCustNo() { return sellerCustNo; }
    public String getSellerCustNm() { return sellerCustNm; }
    public String getLoginId() { return loginId; }
    public String getEmail() { return email; }
    public String getCustType() { return custType; }
    public String getCustGr() { return custGr; }
    public String getShortDomain() {return shortDomain; }
    public String getNickname() {return nickname;}
    /**
     * Calling equalsIgnoreCase on the literal makes a null flag return false instead of throwing,
     * and "y" or "Y" are the only values that give true.
     */
    public boolean isCouponYN() {
        return "Y".equalsIgnoreCase(couponYn);
    }
    public boolean isShopCouponEventYn() {
        return "Y".equalsIgnoreCase(shopCouponEventYn);
    }
    public String getShopCostUnit() { return shopCostUnit; }
    /**
     * Parses SHOP_PRICE, not SHOP_COST_RATE or SHOP_COST_UNIT: "1500" gives 1500.0, null or ""
     * gives 0.0, and non-numeric text such as "abc" makes Double.parseDouble throw
     * NumberFormatException.
     */
    public double getShopCostPrice() { return (!TextUtils.isEmpty(shopPrice)) ? Double.parseDouble(shopPrice) : 0.0;}
    /**
     * Turns a null or empty rate into "" so callers can concatenate or compare without a null
     * check; any other text is returned as is.
     */
    public String getShopCostRate() { return (!TextUtils.isEmpty(shopCostRate) )?shopCostRate:""; }
    /**
     * Returns the same SHOP_PRICE text unparsed, so unlike getShopCostPrice it can be null.
     */
    public String getShopPrice() { return shopPrice; }
    public String getCostRate() { return costRate; }
    public String getSellerShopImageUrl() { return sellerShopImageUrl; }
    public String getSellershopImageNm() { return sellershopImageNm; }
    public String getStorePickupGdNo() { return storePickupGdNo; }
    public String getQuickDeliveryGdNo() { return quickDeliveryGdNo; }
    public String getAffiliateGdNo() { return affiliateGdNo; }
    public String getAffiliateFinalPrice() { return affiliateFinalPrice; }
    public String getQprimeGdNo() { return qprimeGdNo; }
    public String getSimpleAddr() { return simpleAddr; }
    public String getDealerShopImageUrl() { return dealerShopImageUrl; }
    /**
     * Raw flag text for callers that need the original value; isPointBack below gives the boolean
     * form.
     */
    public String getPointBackYN() {return pointBackYN;}
    public boolean isPointBack() { return "Y".equalsIgnoreCase(pointBackYN); }
    /**
     * Same parsing rule as getShopCostPrice: "250.5" gives 250.5, while null or "" gives 0.0.
     */
    public double getPointBackAmount() { return (!TextUtils.isEmpty(pointBackAmount) )? Double.parseDouble(pointBackAmount) : 0.0; }
    public String getMamemonEventYn() { return mamemonEventYn; }
    public boolean isMamemonEvent() { return "Y".equalsIgnoreCase(mamemonEventYn); }
    public String getSimpleAddrType() { return simpleAddrType; }
}
