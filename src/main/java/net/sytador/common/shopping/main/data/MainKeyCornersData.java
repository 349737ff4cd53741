/*
 * Holds one key corner entry: priority, country, display flag, title, action, icon and the
 * new-badge start and end dates, all as Strings. Gson can fill the fields from the annotated keys,
 * and the setters allow filling them by hand. Each setter turns the literal text "null", in any
 * letter case, into a real null. The public name constants label each field when
 * MainKeyCornersList.toString flattens entries into text, and isDisplay reads the flag
 * case-insensitively.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

public class MainKeyCornersData {
    @SerializedName("Priority")
    private String priority;
    @SerializedName("Country")
    private String country;
    /**
     * This key is spelled with an underscore, Display_YN, unlike the DisplayYN key used by
     * CuratorTheme.
     */
    @SerializedName("Display_YN")
    private String displayYN;
    @SerializedName("Title")
    private String title;
    @SerializedName("Action")
    private String action;
    @SerializedName("IconImage")
    private String iconImage;
    @SerializedName("StartDtNewBadge")
    private String newBadgeStartDate;
    @SerializedName("EndDtNewBadge")
    private String newBadgeEndDate;

    /**
     * These names are the keys written, in this order, by MainKeyCornersList.toString; renaming
     * one changes that text output.
     */
    public static final String priorityName = "priority";
    public static final String countryName = "country";
    public static final String displayYNName = "displayYN";
    public static final String titleName = "title";
    public static final String actionName = "action";
    public static final String iconImageName = "iconImage";
    public static final String newBadgeStartDateName = "newBadgeStartDate";
    public static final String newBadgeEndDateName = "newBadgeEndDate";

    public MainKeyCornersData() {}

    /**
     * A value of "null", "NULL" or "Null" is stored as a real null. An actual null passes through
     * unchanged because equalsIgnoreCase(null) is false, and "" is kept as an empty string. This
     * matches the way a map's toString writes null values as the word null.
     */
    public void setPriority(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.priority = value;
    }

    /**
     * Same "null"-text-to-null rule as setPriority.
     */
    public void setCountry(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.country = value;
    }

    /**
     * The flag is stored raw after the "null" conversion; isDisplay interprets it.
     */
    public void setDisplayYN(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.displayYN = value;
    }

    public void setTitle(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.title = value;
    }

    public void setAction(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.action = value;
    }

    public void setIconImage(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.iconImage = value;
    }

    public void setNewBadgeStartDate(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.newBadgeStartDate = value;
    }

    /**
     * Every setter in this class applies the same conversion, so a caller can treat every field as
     * either real text or null.
     */
    public void setNewBadgeEndDate(String value) {
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        this.newBadgeEndDate = value;
    }

    public String getPriority() {
        return this.priority;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDisplayYN() {
        return this.displayYN;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAction() {
        return this.action;
    }

    public String getIconImage() {
        return this.iconImage;
    }

    public String getNewBadgeStartDate() {
        return this.newBadgeStartDate;
    }

    public String getNewBadgeEndDate() {
        return this.newBadgeEndDate;
    }

    /**
     * Unlike the exact-case checks in CuratorTheme and LiveSquare, this accepts "y" as well as
     * "Y"; null gives false.
     */
    public boolean isDisplay() {
        return "Y".equalsIgnoreCase(this.displayYN);
    }
}
