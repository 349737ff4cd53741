package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * In-app payment request from the page for the Samsung Pay sheet: merchant, order number, the
 * amounts, and the page function that receives the result.
 */
public class SPAYInAppPayInfo {

    @SerializedName("merchantId")
    private String merchantId;
    @SerializedName("merchantName")
    private String merchantName;
    @SerializedName("orderNumber")
    private String orderNumber;
    @SerializedName("resultCallback")
    private String resultCallback;
    @SerializedName("amount")
    private Amount amount;

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getResultCallback() {
        return resultCallback;
    }

    public Amount getAmount() {
        return amount;
    }

    /**
     * The amounts shown on the payment sheet. The total is sent by the page, not summed here.
     */
    public static class Amount {
        @SerializedName("currencyCode")
        private String currencyCode;
        @SerializedName("itemPrice")
        private double itemPrice;
        @SerializedName("discountPrice")
        private double discountPrice;
        @SerializedName("couponPrice")
        private double couponPrice;
        @SerializedName("shippingPrice")
        private double shippingPrice;
        @SerializedName("totalPrice")
        private double totalPrice;

        public String getCurrencyCode() {
            return currencyCode;
        }

        public double getItemPrice() {
            return itemPrice;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public double getShippingPrice() {
            return shippingPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }
    }
}
