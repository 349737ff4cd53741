package net.sytador.common.jsonentity.pagelog;

import com.google.gson.annotations.SerializedName;

/**
 * The best-seller page state saved in the page log: the selected group and gender.
 */
public class BestSellerPageData {
    @SerializedName("groupNo")
    private String groupNo;
    @SerializedName("gender")
    private String gender;

    public String getGroupNo() {
        return groupNo;
    }

    public String getGender() {
        return gender;
    }
}
