/*
 * Changes only the plain-text setText of ShippingPriceTag: the icon gap is 5 raw pixels rather
 * than 5 dp. Empty text, including labels blanked by setEraseText, leaves the previous text, color
 * and padding in place instead of clearing them.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ShippingPriceTagForRecom extends ShippingPriceTag {

    public ShippingPriceTagForRecom(Context context) {
        super(context);

    }

    public ShippingPriceTagForRecom(Context context, AttributeSet attr) {
        super(context, attr);

    }

    @Override
    protected void setText(Drawable drawable, int color, String text) {
        this.setCompoundDrawablePadding(5);
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (!TextUtils.isEmpty(text)) {
            this.setText(text);
            this.setTextColor(color);
        }
    }
}
