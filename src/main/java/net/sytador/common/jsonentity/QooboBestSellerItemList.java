/*
 * Gson fills four goods lists from the reply keys, one per gender and age band, and each getter
 * returns its list as read; nothing here chooses between them or merges them.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Best sellers of the recommend layer by gender and age (under or over thirty).
 */
public class QooboBestSellerItemList {

    /**
     * A list whose key is missing stays null rather than empty, so callers must check for null
     * before iterating any of the four.
     */
    @SerializedName("MaleUnderAgeThirtyList")
    private List<SytadorSearchAPIResult> maleUnderAgeThirtyList;
    @SerializedName("MaleOverAgeThirtyList")
    private List<SytadorSearchAPIResult> maleOverAgeThirtyList;
    @SerializedName("FemaleUnderAgeThirtyList")
    private List<SytadorSearchAPIResult> femaleUnderAgeThirtyList;
    @SerializedName("FemaleOverAgeThirtyList")
    private List<SytadorSearchAPIResult> femaleOverAgeThirtyList;

    public List<SytadorSearchAPIResult> getMaleUnderAgeThirtyList() {
        return maleUnderAgeThirtyList;
    }

    public List<SytadorSearchAPIResult> getMaleOverAgeThirtyList() {
        return maleOverAgeThirtyList;
    }

    public List<SytadorSearchAPIResult> getFemaleUnderAgeThirtyList() {
        return femaleUnderAgeThirtyList;
    }

    public List<SytadorSearchAPIResult> getFemaleOverAgeThirtyList() {
        return femaleOverAgeThirtyList;
    }
}
