/*
 * Gson-mapped holder for a QCoin amount, kept and returned as the received string.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * QCoin Status Data
 */
public class MyQCoinData extends JsonBaseObject {

    @SerializedName("QCoinAmount")
    private String qCoinAmount;

    public String getCoinAmount() {
        return qCoinAmount;
    }
}
