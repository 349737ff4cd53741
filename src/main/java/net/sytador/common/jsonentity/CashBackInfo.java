package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Number of cash-back events open to the user.
 */
public class CashBackInfo extends JsonBaseObject {

    @SerializedName("CashBackCount")
    private int cashBackCount;

    public int getCashBackCount() {
        return cashBackCount;
    }
}
