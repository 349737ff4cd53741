/*
 * Holds recently viewed goods parsed from JSON, along with an item count the server sends as a
 * string. getItemList replaces a missing list with an empty one, so getItemSize returns 0 instead
 * of failing. Items count as equal when their goods numbers match, and each carries a local
 * selection flag.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodayGoodsData {

    @SerializedName("item_count")
    private String item_count;
    @SerializedName("item_list")
    private ArrayList<TodayViewItem> item_list;

    /**
     * The raw server string, not checked against the actual list size.
     */
    public String getItemCountString() {
        return item_count;
    }

    public int getItemSize() {
        return getItemList().size();
    }

    public ArrayList<TodayViewItem> getItemList() {
        if (item_list == null) {
            item_list = new ArrayList<TodayViewItem>();
        }
        return item_list;
    }

    /**
     * Checks the field directly, so unlike getItemList it does not create an empty list.
     */
    public TodayViewItem getFirstItem() {
        if (item_list == null || item_list.size() == 0) {
            return null;
        }
        return item_list.get(0);
    }

    public static class TodayViewItem {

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

        /**
         * Selection state set through setSelected and false until then.
         */
        private boolean isSelected;

        public boolean isAuction() {
            return "Y".equals(isAuction);
        }

        public boolean isAdult() {
            return "Y".equals(isAdult);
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

        /**
         * Equality rests on gd_no alone, so list contains, indexOf and remove find an item by
         * goods number whatever its other fields hold.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof TodayViewItem) {
                TodayViewItem item = (TodayViewItem) object;
                if (gd_no.equals(item.gd_no)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

    }
}
