/*
 * A JSON array of seller shops parses into this list, one SellerShopItem per element. Each item
 * keeps its values as the text sent, counts and seller point included, so any numeric use needs
 * parsing by the caller. Only the coupon flag becomes a boolean.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Seller shops found for a keyword.
 */
public class SellerShopItemList extends ArrayList<SellerShopItemList.SellerShopItem> {

    public static class SellerShopItem {
        @SerializedName("NICKNAME")
        private String nickName;
        @SerializedName("GD_IMG_SRC")
        private String gdImgSrc;
        @SerializedName("CONNECT_URL")
        private String connectUrl;
        @SerializedName("FOLLOWER_CNT")
        private String follerCnt;
        /**
         * Text as sent; its range and format are not checked here.
         */
        @SerializedName("SELLER_POINT")
        private String sellerPoint;
        @SerializedName("SELLING_ITEM_CNT")
        private String sellingItemCount;
        @SerializedName("COUPON_YN")
        private String couponYN;

        public String getNickName() {
            return nickName;
        }

        public String getGdImgSrc() {
            return gdImgSrc;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        /**
         * Counts are returned as text; callers parse them.
         */
        public String getFollerCnt() {
            return follerCnt;
        }

        public String getSellerPoint() {
            return sellerPoint;
        }

        public String getSellingItemCount() {
            return sellingItemCount;
        }

        /**
         * True only when COUPON_YN is "Y" in any case; an absent key gives false.
         */
        public boolean isCoupon() {
            return "Y".equalsIgnoreCase(couponYN);
        }
    }
}
