/*
 * Adds auction price setters that take prices as strings, parse them with Double.parseDouble and
 * format them through PriceUtils.getCurrencyPrice.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

import net.sytador.common.utils.PriceUtils;

public class CellItemTextViewForRecom extends CellItemTextView {

    public CellItemTextViewForRecom(Context context) {
        super(context);
    }

    public CellItemTextViewForRecom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the parent's setters, this keeps the icon, color and visibility left by earlier
     * calls. A non-numeric string throws NumberFormatException.
     */
    public void setSellPriceTextAuction(String sellPriceForQCO) {
        setText(PriceUtils.getCurrencyPrice(getContext(), Double.parseDouble(sellPriceForQCO)));
        append("~");
    }

    public void setSellPriceTextLuckyAuction(String sellPriceForQCO, String winningPriceForQCO) {
        setText(PriceUtils.getCurrencyPrice(getContext(), Double.parseDouble(sellPriceForQCO)) + "~" + PriceUtils.getCurrencyPrice(getContext(), Double.parseDouble(winningPriceForQCO)));
    }
}
