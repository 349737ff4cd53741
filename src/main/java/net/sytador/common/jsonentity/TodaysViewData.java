/*
 * Holds the recently viewed items payload as Gson parses it: a count and a list of items, each
 * with string fields and two Y/N flags exposed as booleans. Gson fills the fields through the
 * annotated names, so there are no setters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysViewData {

    @SerializedName("item_count")
    private String item_count;
    @SerializedName("item_list")
    private ArrayList<TodaysViewItem> item_list;

    public String getItem_count() {
        return item_count;
    }

    public ArrayList<TodaysViewItem> getItem_list() {
        return item_list;
    }

    public TodaysViewItem getFirstItem() {
        // Returns null for both a missing list and an empty one, so callers need only one null
        // check before using the first item.
        return (item_list == null || item_list.size() == 0) ? null : item_list.get(0);
    }

    public static class TodaysViewItem {
        @SerializedName("gd_no")
        private String gd_no;
        @SerializedName("img_content_no")
        private String img_content_no;
        @SerializedName("sell_price")
        private String sell_price;
        @SerializedName("gd_image")
        private String gd_image;
        @SerializedName("auction_yn")
        private String isAuction;
        @SerializedName("adult_yn")
        private String isAdult;

        public boolean isAuction() {
            // Only the exact string "Y" gives true; null, "N", lowercase "y" and any other value
            // all give false.
            return "Y".equals(isAuction) ? true : false;
        }

        public boolean isAdult() {
            return "Y".equals(isAdult) ? true : false;
        }

        public String getGd_no() {
            return gd_no;
        }

        public String getImg_content_no() {
            return img_content_no;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getGd_image() {
            return gd_image;
        }

    }
}
