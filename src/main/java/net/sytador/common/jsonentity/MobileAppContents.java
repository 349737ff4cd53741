package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * A contents entry (menu, banner or special corner) from the contents files and the feeds: its
 * title, icons and action, the category group it belongs to, and free ETC values whose meaning
 * depends on the corner.
 */
public class MobileAppContents {

    @SerializedName("SeqNo")
    private String seqNo;
    @SerializedName("Title")
    private String title;
    @SerializedName("Action")
    private String action;
    @SerializedName("IconImage")
    private String iconImage;
    @SerializedName("IconImage2")
    private String iconImage2;
    @SerializedName("CategoryGroup")
    private String categoryGroup;
    @SerializedName("Priority")
    private String priority;
    @SerializedName("ETC2")
    private String etc2;
    @SerializedName("ETC3")
    private String etc3;
    @SerializedName("ETC5")
    private String etc5;
    @SerializedName("ETC6")
    private String etc6;
    @SerializedName("ETC10")
    private String etc10;

    public MobileAppContents() {
    }

    /**
     * An entry that only opens the given page.
     */
    public MobileAppContents(String action) {
        this.action = action;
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

    public String getCategoryGroup() {
        return categoryGroup;
    }

    /**
     * The priority as a number, 0 when absent.
     */
    public int getPriorityInt() {
        return QMathUtils.parseInt(priority);
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc5() {
        return etc5;
    }

    public String getEtc6() {
        return etc6;
    }

    public String getEtc10() {
        return etc10;
    }
}
