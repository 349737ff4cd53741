package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Coupons offered for the search filter. The list itself is the reply; the notice info is
 * carried beside the elements.
 */
public class CouponInfoList extends ArrayList<CouponInfoList.CouponInfo> implements Noticeable {

    @SerializedName("PMNoticeInfo")
    private SytadorShoppingAppInformation appInformation;

    @Override
    public boolean isExistNotice() {
        return appInformation != null;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        return appInformation;
    }

    /**
     * A coupon: its number and name, the discount (amount or rate) with its unit, and the shop
     * that gives it when it is a seller coupon.
     */
    public static class CouponInfo {
        @SerializedName("COUPON_NO")
        private String couponNo;
        @SerializedName("COUPON_NAME")
        private String couponName;
        @SerializedName("COST_RESULT")
        private String costResult;
        @SerializedName("COST_UNIT")
        private String costUnit;
        @SerializedName("SHOP_TITLE")
        private String shopTitle;
        @SerializedName("SELLER_COUPON_YN")
        private String sellerCouponYn;

        public String getCouponNo() {
            return couponNo;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCostResult() {
            return costResult;
        }

        public String getCostUnit() {
            return costUnit;
        }

        public String getShopTitle() {
            return shopTitle;
        }

        public boolean isSellerCouponYn() {
            return "Y".equalsIgnoreCase(sellerCouponYn);
        }
    }
}
