/*
 * Gson-mapped pair of a page title and its URL.
 */
package net.sytador.shopping.common.data;

import com.google.gson.annotations.SerializedName;

public class WebPageTitleInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
}
