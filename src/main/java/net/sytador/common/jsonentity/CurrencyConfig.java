/*
 * Holds one currency's display settings, namely code, symbol, patterns for positive and negative
 * amounts, decimal and separator settings, filled from snake_case JSON keys or from the
 * constructor and read through plain getters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class CurrencyConfig {

    /**
     * Fields are package-private, so classes in this package can read or change them without the
     * getters.
     */
    @SerializedName("currency_code")
     String currencyCode;
    @SerializedName("currency_symbol")
     String currencySymbol;
    @SerializedName("positive_pattern")
     String positivePattern;
    @SerializedName("negative_pattern")
    String negativePattern;
    @SerializedName("decimal_point")
    String decimalPoint;
    @SerializedName("view_point")
    String viewPoint;
    @SerializedName("group_seperator")
     String groupSeperator;
    @SerializedName("decimal_seperator")
     String decimalSeperator;

    /**
     * Takes eight strings in field order; since all share one type, swapping two, such as the
     * group and decimal separators, still compiles and stores them in the wrong fields.
     */
    public CurrencyConfig(String currencyCode, String currencySymbol, String positivePattern, String negativePattern,
                          String decimalPoint, String viewPoint, String groupSeperator, String decimalSeperator)
    {
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        this.positivePattern = positivePattern;
        this.negativePattern = negativePattern;
        this.decimalPoint = decimalPoint;
        this.viewPoint = viewPoint;
        this.groupSeperator = groupSeperator;
        this.decimalSeperator = decimalSeperator;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getPositivePattern() {
        return positivePattern;
    }

    public String getNegativePattern() {
        return negativePattern;
    }

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public String getViewPoint() {
        return viewPoint;
    }

    public String getGroupSeperator() {
        return groupSeperator;
    }

    public String getDecimalSeperator() {
        return decimalSeperator;
    }
}
