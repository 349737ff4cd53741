package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * One popular curator of the theme list. Counts are sent as text and read as 0 when missing.
 * ReviewerType is "S", "C" or "P"; ConnectURL is relative to the web site.
 */
public class CategoryPopularCurator {
    @SerializedName("PenName")
    private String penName;
    @SerializedName("Description")
    private String description;
    @SerializedName("ThemeCount")
    private String themeCount;
    @SerializedName("PostCount")
    private String postCount;
    @SerializedName("FellowCount")
    private String fellowCount;
    @SerializedName("ReviewerType")
    private String reviewerType;
    @SerializedName("ProfileImg")
    private String profileImg;
    @SerializedName("ConnectURL")
    private String connectURL;

    public String getPenName() {
        return penName;
    }

    public String getDescription() {
        return description;
    }

    public int getThemeCount() {
        return QMathUtils.parseInt(themeCount);
    }

    public int getPostCount() {
        return QMathUtils.parseInt(postCount);
    }

    public int getFellowCount() {
        return QMathUtils.parseInt(fellowCount);
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getConnectURL() {
        return connectURL;
    }
}
