package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * APP 리소스 관련(테스트/운영 api, api key 등)
 */
public class AppResourceInfoListData {

    /**
     * Null when the response has no "data" key.
     */
    @SerializedName("data")
    private List<AppResourceInfoData> data;

    public List<AppResourceInfoData> getData() {
        return data;
    }
}
