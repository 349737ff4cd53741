/*
 * Gson unwraps "d" into ItemCount, whose counts arrive as strings. Each getter turns its string
 * into an int, parsing afresh on every call.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MyItemCountData {
    @SerializedName("d")
    private ItemCount itemCount;

    public ItemCount getItemCount() {
        return itemCount;
    }

    public static class ItemCount {
        @SerializedName("ReviewCount")
        private String reviewCount;
        @SerializedName("ShoppingCount")
        private String shoppingCount;
        @SerializedName("TodaysViewCount")
        private String todaysViewCount;
        @SerializedName("CartCount")
        private String cartCount;

        @SerializedName("MessageCount")
        private String messageCount;

        /**
         * TextUtils.isEmpty treats null and "" alike, so a missing key yields 0. "7" yields 7, but
         * "7.0" or " 7" makes Integer.parseInt throw NumberFormatException. The other four getters
         * follow the same rule.
         */
        public int getReviewCount() {
            return !TextUtils.isEmpty(reviewCount) ? Integer.parseInt(reviewCount) : 0;
        }

        public int getShoppingCount() {
            return !TextUtils.isEmpty(shoppingCount) ? Integer.parseInt(shoppingCount) : 0;
        }

        public int getTodaysViewCount() {
            return !TextUtils.isEmpty(todaysViewCount) ? Integer.parseInt(todaysViewCount) : 0;
        }

        public int getCartCount() {
            return !TextUtils.isEmpty(cartCount) ? Integer.parseInt(cartCount) : 0;
        }

        public int getMessageCount() {
            return !TextUtils.isEmpty(messageCount) ? Integer.parseInt(messageCount) : 0;
        }
    }
}
