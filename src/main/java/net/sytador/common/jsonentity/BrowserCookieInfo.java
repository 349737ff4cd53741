package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The language, currency and ship-to the web page keeps in its cookies.
 */
public class BrowserCookieInfo {

    @SerializedName("lang")
    private String cookieLang;
    @SerializedName("currency")
    private String cookieCurrency;
    @SerializedName("shipTo")
    private String cookieShipTo;

    public String getCookieLang() {
        return cookieLang;
    }

    public String getCookieCurrency() {
        return cookieCurrency;
    }

    public String getCookieShipTo() {
        return cookieShipTo;
    }
}
