/*
 * Pairs a page URL with its title, both public strings bound by Gson.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

public class WebPageTitleInfoData {
    @SerializedName("url")
    public String url;
    @SerializedName("title")
    public String title;
}
