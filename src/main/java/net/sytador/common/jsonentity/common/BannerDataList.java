/*
 * A Gson-mapped list of banner entries. Because the class extends ArrayList of BannerDataItem, a
 * top-level JSON array deserializes straight into it. Each item keeps its JSON values as raw
 * strings and converts the sequence number and priority to int only when they are read.
 */
package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 배너 데이터 리스트
 **/
public class BannerDataList extends ArrayList<BannerDataList.BannerDataItem> {
    /**
     * Fixed serialVersionUID for this ArrayList subclass, which is Serializable.
     */
    private static final long serialVersionUID = -3443478126809519894L;

    public static class BannerDataItem {

        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Text")
        private String text;
        @SerializedName("Action")
        private String action;
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("Priority")
        private String priority;

        /**
         * Parsed on every call. Null or "" gives 0, "7" gives 7, and non-integer text such as
         * "1.5" throws NumberFormatException.
         */
        public int getSeqNo() {
            return !TextUtils.isEmpty(seqNo) ? Integer.parseInt(seqNo) : 0;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }

        public String getIconImage() {
            return iconImage;
        }

        /**
         * Same rule as getSeqNo: an empty priority reads as 0, so it cannot be told apart from an
         * explicit "0".
         */
        public int getPriority() {
            return !TextUtils.isEmpty(priority) ? Integer.parseInt(priority) : 0;
        }
    }

}
