package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The special (theme) pages the user saw, as the page stores them for the today's menu.
 */
public class TodayThemeData {

    @SerializedName("item_count")
    private String item_count;
    @SerializedName("item_list")
    private ArrayList<TodaySpecialData> item_list;

    /**
     * Raw count string from the page; it need not match getItemSize.
     */
    public String getItemCountString() {
        return item_count;
    }

    public int getItemSize() {
        return getItemList().size();
    }

    /**
     * Never returns null. A missing list is replaced by an empty one and kept.
     */
    public ArrayList<TodaySpecialData> getItemList() {
        if (item_list == null) {
            item_list = new ArrayList<TodaySpecialData>();
        }
        return item_list;
    }

    public static class TodaySpecialData {
        @SerializedName("sid")
        private String sid;
        @SerializedName("title")
        private String title;
        @SerializedName("banner_img")
        private String bannerImg;
        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("adult_yn")
        private String adultYn;

        private boolean isSelected;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getBannerImg() {
            return bannerImg;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getAdultYn() {
            return adultYn;
        }

        /**
         * Exact "Y" only, as getAdultYn is read by the list.
         */
        public boolean isAdult() {
            return "Y".equals(adultYn);
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
