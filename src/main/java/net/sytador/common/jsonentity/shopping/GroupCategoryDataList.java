/*
 * Reads a top-level JSON array into GroupDataItem entries that cannot be changed after parsing,
 * since only getters exist. Every field, including SeqNo and Expandable, stays a raw String, so
 * callers must interpret values such as the sequence number themselves.
 */
package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupCategoryDataList extends ArrayList<GroupCategoryDataList.GroupDataItem> {

    public static class GroupDataItem {

        @SerializedName("SeqNo")
        private String seqNo;

        /**
         * Kept as text; no conversion to a flag happens here.
         */
        @SerializedName("Expandable")
        private String expandable;

        @SerializedName("Title")
        private String title;

        @SerializedName("Action")
        private String action;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("IconImage2")
        private String iconImage2;

        @SerializedName("IconImage3")
        private String iconImage3;

        public String getSeqNo() {
            return seqNo;
        }

        public String getExpandable() {
            return expandable;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getIconImage2() {
            return iconImage2;
        }

        public String getIconImage3() {
            return iconImage3;
        }
    }

    /**
     * Fixed because ArrayList is Serializable; changing it breaks reading previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;
}
