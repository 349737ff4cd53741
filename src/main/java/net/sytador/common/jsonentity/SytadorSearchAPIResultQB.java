package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item of the partner (QB) shop. Its prices are in the shop's own currency, given by
 * sourceCurrencyCode, and box-sale items tell whether they go "to" the buyer in one box.
 */
public class SytadorSearchAPIResultQB extends SytadorSearchAPIResult {

    @SerializedName("SOURCE_CURRENCY_CODE")
    private String sourceCurrencyCode;
    @SerializedName("BOX_SALE_TYPE")
    private String boxSaleType;

    public String getSourceCurrencyCode() {
        return sourceCurrencyCode;
    }

    public boolean isBoxSaleTypeTo() {
        return "TO".equalsIgnoreCase(boxSaleType);
    }
}
