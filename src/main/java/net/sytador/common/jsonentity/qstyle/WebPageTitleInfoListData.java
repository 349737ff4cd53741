/*
 * Gson-mapped holder for a list of WebPageTitleInfoData entries.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebPageTitleInfoListData {

    public List<WebPageTitleInfoData> data;

    @SerializedName("version")
    public String version;

    @SerializedName("change_qoo10")
    public String changeQoo10YN;
}
