/*
 * Gson-mapped title and landing URL, with a sellerYN flag that isSeller reads as true only for "Y"
 * in any case.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class QspecialTitleData {
    @SerializedName("title")
    private String title;
    @SerializedName("landingUrl")
    private String landingUrl;
    @SerializedName("sellerYN")
    private String isSeller;

    public String getTitle() {
        return title;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * A null or missing flag gives false.
     */
    public boolean isSeller() {
        return "Y".equalsIgnoreCase(isSeller);
    }
}
