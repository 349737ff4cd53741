package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Ship-to nation selected on the current web page.
 */
public class PageShipToInfo {

    @SerializedName("ship_to")
    private String shipTo;

    public String getShipTo() {
        return shipTo;
    }
}
