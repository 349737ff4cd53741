package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the home brand zone. Only its button entries are used.
 */
public class BrandZone {

    /**
     * One brand button: an icon image (a contents file name) or, without one, a title, and the
     * action URL opened on a tap.
     */
    public static class BrandZoneList {
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("Title")
        private String title;
        @SerializedName("Action")
        private String action;

        public String getIconImage() {
            return iconImage;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }
    }
}
