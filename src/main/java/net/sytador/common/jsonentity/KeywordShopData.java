/*
 * Maps a seller shop's nickname and shop URL from JSON; getShopTitle returns the nick_name value.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class KeywordShopData extends JsonBaseObject {

    @SerializedName("nick_name") private String name;

    @SerializedName("sellershop_url") private String url;

    public String getShopTitle() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
