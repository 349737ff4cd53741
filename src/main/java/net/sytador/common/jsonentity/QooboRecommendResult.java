package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recommendations of the home feed: best goods and goods recommended for the user.
 */
public class QooboRecommendResult {

    @SerializedName("BestList")
    private List<SytadorSearchAPIResult> bestList;
    @SerializedName("PersonalRecommend")
    private List<SytadorSearchAPIResult> personalRecommend;

    public List<SytadorSearchAPIResult> getBestList() {
        return bestList;
    }

    public List<SytadorSearchAPIResult> getPersonalRecommend() {
        return personalRecommend;
    }
}
