/*
 * A wish list that is itself an ArrayList of wish items. getItemList returns this same instance,
 * so changes made through it change this list. setItemList clears the list and then copies another
 * list's items in. Items match by goods number, keep a local selection flag, and expose a view
 * count parsed for the side menu.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

public class TodayWishList extends ArrayList<TodayWishList.TodaysWishItem> {

    /**
     * The list itself, for screens that hold the wish items as a whole.
     */
    public ArrayList<TodaysWishItem> getItemList() {
        return this;
    }

    public int getItemSize() {
        return size();
    }

    /**
     * Replaces the items with those of itemList; null leaves the list empty.
     */
    public void setItemList(ArrayList<TodaysWishItem> itemList) {
        // Clearing runs before copying, so passing this list itself, for example getItemList(),
        // leaves it empty.
        clear();
        if (itemList != null) {
            addAll(itemList);
        }
    }

    /**
     * One wished item. The auction and adult flags count only as the exact "Y".
     */
    public static class TodaysWishItem {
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
        @SerializedName("auction_no")
        private String auctionNo;
        @SerializedName("side_menu_view_count")
        private String sideMenuViewCount; // 사이드메뉴용 조회수

        private boolean isSelected;


        public boolean isAuction() {
            return "Y".equals(isAuction);
        }

        public boolean isAdult() {
            return "Y".equals(isAdult);
        }

        public String getAuctionNo() {
            return auctionNo;
        }

        /**
         * The side-menu view count arrives as a string and is converted on each call.
         */
        public int getSideMenuViewCount() {
            return QMathUtils.parseInt(sideMenuViewCount);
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
         * As with TodayViewItem, equality compares gd_no only, which lets list lookups and removal
         * work by goods number.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof TodaysWishItem) {
                TodaysWishItem item = (TodaysWishItem) object;
                if (gd_no.equals(item.getGd_no())) {
                    return true;
                }
            }
            return false;
        }


        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }
}
