/*
 * Holds one keyword with its daily rank and count figures as Gson reads them. The figures are
 * exposed as ints, along with a flag that is set separately through setIsMamego.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class KeywordData {

    @SerializedName("keyword")
    private String keyword;

    @SerializedName("original_keyword")
    private String originalKeyword;

    @SerializedName("rank_day")
    private String rankDay;

    @SerializedName("count_day")
    private String countDay;

    @SerializedName("rank_change")
    private String rankChange;

    @SerializedName("count_gap")
    private String countGap;

    /**
     * Has no SerializedName, so Gson uses the field name itself as the key; it defaults to false.
     */
    private boolean isMamego;

    public KeywordData(String keyword) {
        this.keyword = keyword;
    }

    public KeywordData(String keyword, String originalKeyword) {
        this.keyword = keyword;
        this.originalKeyword = originalKeyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * All four numeric getters follow the same pattern: null or empty gives 0, and a non-numeric
     * string such as "12a" makes Integer.parseInt throw NumberFormatException. A leading minus
     * parses, so a rank_change of "-3" gives -3.
     */
    public int getRankDay() {
        if (!TextUtils.isEmpty(rankDay))
            return Integer.parseInt(rankDay);
        return 0;
    }

    public int getCountDay() {
        if (!TextUtils.isEmpty(countDay))
            return Integer.parseInt(countDay);
        return 0;
    }

    public int getRankChange() {
        if (!TextUtils.isEmpty(rankChange))
            return Integer.parseInt(rankChange);
        return 0;
    }

    public int getCountGap() {
        if (!TextUtils.isEmpty(countGap))
            return Integer.parseInt(countGap);
        return 0;
    }

    public String getOriginalKeyword() {
        return originalKeyword;
    }

    public void setIsMamego(boolean isMamego) {
        this.isMamego = isMamego;
    }

    public boolean isMamego() {
        return isMamego;
    }

}
