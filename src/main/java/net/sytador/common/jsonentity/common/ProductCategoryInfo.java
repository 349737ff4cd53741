/*
 * Holds a product's category path as read by Gson: a group and three deeper levels, each with a
 * code and a name. The two array methods return that path down to a given depth, and names go
 * through a multi-language lookup keyed by code.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * product의 category 와 관련된 클래스
 */
public class ProductCategoryInfo {

    @SerializedName("group_cd")
    private String group_cd;
    @SerializedName("group_nm")
    private String group_nm;

    @SerializedName("gdlc_cd")
    private String gdlc_cd;
    @SerializedName("gdlc_nm")
    private String gdlc_nm;

    @SerializedName("gdmc_cd")
    private String gdmc_cd;
    @SerializedName("gdmc_nm")
    private String gdmc_nm;

    @SerializedName("gdsc_cd")
    private String gdsc_cd;
    @SerializedName("gdsc_nm")
    private String gdsc_nm;

    public String getGroup_cd() {
        return group_cd;
    }

    public String getGroup_nm() {
        return group_nm;
    }

    public String getGdlc_cd() {
        return gdlc_cd;
    }

    public String getGdlc_nm() {
        return gdlc_nm;
    }

    public String getGdmc_cd() {
        return gdmc_cd;
    }

    public String getGdmc_nm() {
        return gdmc_nm;
    }

    public String getGdsc_cd() {
        return gdsc_cd;
    }

    public String getGdsc_nm() {
        return gdsc_nm;
    }

    /**
     * Always returns four slots; the switch falls through from depth down to 0, filling each level
     * on the way. Depth 2 gives {group, gdlc, gdmc, null}, and a depth outside 0 to 3 gives four
     * nulls.
     */
    public String[] getCategoryCodes(int depth){
        String[] temp = new String[4];
        switch (depth) {
            case 3:
                temp[3] = getGdsc_cd();
            case 2:
                temp[2] = getGdmc_cd();
            case 1:
                temp[1] = getGdlc_cd();
            case 0:
                temp[0] = getGroup_cd();
                break;
        }

        return temp;
    }

    /**
     * Same fall-through as getCategoryCodes, but each slot holds the looked-up name of that level
     * instead of its code.
     */
    public String[] getCategoryNames(int depth) {
        String[] temp = new String[4];
        switch (depth) {
            case 3:
                temp[3] = getCategoryMultiLang(getGdsc_cd(), getGdsc_nm());
            case 2:
                temp[2] = getCategoryMultiLang(getGdmc_cd(), getGdmc_nm());
            case 1:
                temp[1] = getCategoryMultiLang(getGdlc_cd(), getGdlc_nm());
            case 0:
                temp[0] = getCategoryMultiLang(getGroup_cd(), getGroup_nm());
                break;
        }

        return temp;
    }

    /**
     * Asks the shared cache for the text under the code in the "CategoryMultiLang" group, passing
     * the name from the JSON as the default value.
     */
    private String getCategoryMultiLang(String key, String defaultVal) {
         return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", key, defaultVal);
    }
}
