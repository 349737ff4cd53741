/*
 * Gson fills the fields from the reply keys; the getters return them as they are, so any field,
 * lists included, is null when its key is missing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A large category of the group page with its first goods, more goods, and its special banners.
 */
public class GroupCategoryQcashContents {

    @SerializedName("GdlcCode")
    private String gdlcCode;
    @SerializedName("GdlcName")
    private String gdlcName;
    /**
     * FirstItem is a single goods entry kept apart from the CategoryItem list; nothing here checks
     * whether the list repeats it.
     */
    @SerializedName("FirstItem")
    private SytadorSearchAPIResult firstItem;
    @SerializedName("CategoryItem")
    private List<SytadorSearchAPIResult> categoryItem;
    @SerializedName("CategorySpecial")
    private List<MobileAppContents> categorySpecial;

    public String getGdlcCode() {
        return gdlcCode;
    }

    public String getGdlcName() {
        return gdlcName;
    }

    public SytadorSearchAPIResult getFirstItem() {
        return firstItem;
    }

    public List<SytadorSearchAPIResult> getCategoryItem() {
        return categoryItem;
    }

    public List<MobileAppContents> getCategorySpecial() {
        return categorySpecial;
    }
}
