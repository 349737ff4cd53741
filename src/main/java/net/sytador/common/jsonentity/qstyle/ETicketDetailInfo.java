/*
 * Gson maps a response whose "d" key holds one object into ETicketDetailData. That object holds a
 * "detailInfo" array, and Gson maps each element of it into a SytadorMobileETicketDetailInfo.
 * Every leaf value, including price, qty and the dates, is kept as the raw JSON string, so any
 * arithmetic or date handling falls to the caller. Nothing is computed or validated here. A key
 * absent from the JSON leaves its field null, and the getters hand back exactly what Gson stored.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ETicketDetailInfo {

    /**
     * Null when the response has no "d" key or "d" is JSON null, so callers must check it before
     * reading any nested getter.
     */
    @SerializedName("d")
    private ETicketDetailData eTicketDetailData;

    public ETicketDetailData geteTicketDetailData() {
        return eTicketDetailData;
    }

    /**
     * Static nested, so Gson and callers can create it without an enclosing ETicketDetailInfo
     * instance.
     */
    public static class ETicketDetailData {

        @SerializedName("gd_no")
        private String gdNo;

        @SerializedName("gd_nm")
        private String gdNm;

        /**
         * Kept as text alongside qty, deal_price and unit_price. No getter parses or relates these
         * values, so any total or unit arithmetic must be done by the caller after parsing each
         * one.
         */
        @SerializedName("price")
        private String price;

        @SerializedName("qty")
        private String qty;

        @SerializedName("deal_price")
        private String dealPrice;

        @SerializedName("unit_price")
        private String unitPrice;

        @SerializedName("contr_no")
        private String contrNo;

        @SerializedName("recv_nm")
        private String recvNm;

        @SerializedName("gd_image_url")
        private String gdImageUrl;

        /**
         * The start and end dates stay in whatever text format the server sends, and no method
         * here compares them with each other or with the current time.
         */
        @SerializedName("expire_start_date")
        private String expireStartDate;

        @SerializedName("expire_end_date")
        private String expireEndDate;

        /**
         * Each array element becomes one SytadorMobileETicketDetailInfo. A missing key leaves this
         * null rather than an empty list, so loops over it need a null check.
         */
        @SerializedName("detailInfo")
        private List<SytadorMobileETicketDetailInfo> detailInfo;

        @SerializedName("request_msg")
        private String requestMsg;


        @SerializedName("buyer_nm")
        private String buyerNm;

        @SerializedName("contr_dt")
        private String contrDt;

        @SerializedName("location_url")
        private String locationUrl;

        @SerializedName("minishop_url")
        private String miniShopUrl;

        @SerializedName("minishop_nm")
        private String miniShopNm;


        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getDealPrice() {
            return dealPrice;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getRecvNm() {
            return recvNm;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        public String getExpireStartDate() {
            return expireStartDate;
        }

        public String getExpireEndDate() {
            return expireEndDate;
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
         * every later caller of this getter.
         */
        public List<SytadorMobileETicketDetailInfo> getDetailInfo() {
            return detailInfo;
        }

        public String getRequestMsg() {
            return requestMsg;
        }

        public String getBuyerNm() {
            return buyerNm;
        }

        public String getContrDt() {
            return contrDt;
        }

        public String getMiniShopUrl() {
            return miniShopUrl;
        }

        public String getMiniShopNm() {
            return miniShopNm;
        }

        public String getLocationUrl() {
            return locationUrl;
        }


    }

    // 상세
    public static class SytadorMobileETicketDetailInfo {

        /**
         * Fields of one detailInfo array element. All of them are kept as strings exactly as
         * delivered, flags and dates included.
         */
        @SerializedName("coupon_no")
        private String couponNo;

        @SerializedName("outer_auth_no")
        private String outerAuthNo;

        @SerializedName("display_coupon_no")
        private String displayCouponNo;

        @SerializedName("use_stat")
        private String useStat;

        @SerializedName("usable_yn")
        private String usableYn;

        @SerializedName("voucher_url")
        private String voucherUrl;

        @SerializedName("barcode_url")
        private String barcodeUrl;

        @SerializedName("qrcode_url")
        private String qrcodeUrl;

        @SerializedName("auth_pl_cd")
        private String authPlCd;

        @SerializedName("auth_pl_nm")
        private String authPlNm;

        @SerializedName("auth_dt")
        private String authDt;

        @SerializedName("option_info")
        private String optionInfo;


        public String getOptionInfo() {
            return optionInfo;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public String getOuterAuthNo() {
            return outerAuthNo;
        }

        public String getDisplayCouponNo() {
            return displayCouponNo;
        }

        public String getUseStat() {
            return useStat;
        }

        /**
         * Returns the raw flag text. Unlike LoginInfoData.isPrimeClubUser, no comparison is made
         * here, so callers must test the value themselves and handle null.
         */
        public String getUsableYn() {
            return usableYn;
        }

        public String getVoucherUrl() {
            return voucherUrl;
        }

        public String getBarcodeUrl() {
            return barcodeUrl;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public String getAuthPlCd() {
            return authPlCd;
        }

        public String getAuthPlNm() {
            return authPlNm;
        }

        public String getAuthDt() {
            return authDt;
        }
    }
}
