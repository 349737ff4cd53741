/*
 * Gson-mapped response holding a version string, a flag string and a list of title and URL
 * entries.
 */
package net.sytador.shopping.common.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebPageTitleInfoData {
    @SerializedName("version")
    public String version;
    @SerializedName("change_qoo10")
    public String changeQoo10YN;
    /**
     * Has no SerializedName, so Gson reads it from the JSON key "data".
     */
    public List<WebPageTitleInfo> data;
}
