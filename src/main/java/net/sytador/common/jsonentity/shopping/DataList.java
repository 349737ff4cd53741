/*
 * Reads a top-level JSON array into a list of DataItem objects. Because the class extends
 * ArrayList with a concrete element type, it can serve directly as the Gson target type, with each
 * object's keys mapped by @SerializedName. DataItem has getters for all six fields but setters
 * only for the title and the second and third icon images, so callers can overwrite just those
 * after parsing.
 */
package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataList extends ArrayList<DataList.DataItem> {

    private static final long serialVersionUID = 1L;

    public static class DataItem {
        @SerializedName("SeqNo")
        private int seqNo;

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

        public int getSeqNo() {
            return seqNo;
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

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconImage2() {
            return iconImage2;
        }

        public void setIconImage2(String iconImage2) {
            this.iconImage2 = iconImage2;
        }

        public String getIconImage3() {
            return iconImage3;
        }

        public void setIconImage3(String iconImage3) {
            this.iconImage3 = iconImage3;
        }

    }
}
