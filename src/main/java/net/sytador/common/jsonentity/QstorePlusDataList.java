/*
 * A JSON array of advertised stores parses straight into this list, one QstorePlusItem per
 * element. Each item maps the upper-case keys of the reply to text getters. Every value comes back
 * exactly as sent, and an absent key leaves its getter returning null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Stores advertised with a search result, each with one goods image.
 */
public class QstorePlusDataList extends ArrayList<QstorePlusDataList.QstorePlusItem> {

    public static class QstorePlusItem {
        @SerializedName("STORE_NAME")
        private String storeName;
        @SerializedName("STORE_IMAGE")
        private String storeImage;
        @SerializedName("STORE_CONNECT_URL")
        private String storeConnectUrl;
        @SerializedName("GOODS_IMAGE")
        private String goodsImage;
        @SerializedName("GOODS_CONNECT_URL")
        private String goodsConnectUrl;
        /**
         * Kept as raw text, unlike the Y/N flags of several other types that become booleans, so
         * callers compare it to "Y" themselves.
         */
        @SerializedName("COUPON_YN")
        private String couponYN;
        @SerializedName("JOINED_MEMBERS")
        private String joindMembers;

        public String getStoreName() {
            return storeName;
        }

        public String getStoreImage() {
            return storeImage;
        }

        public String getStoreConnectUrl() {
            return storeConnectUrl;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getGoodsConnectUrl() {
            return goodsConnectUrl;
        }

        public String getCouponYN() {
            return couponYN;
        }

        public String getJoindMembers() {
            return joindMembers;
        }
    }
}
