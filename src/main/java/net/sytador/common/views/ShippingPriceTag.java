/*
 * Shows a shipping label as a TextView: an optional left icon plus colored text chosen from a
 * two-letter shipping code. Each public initTagWith... method first makes the view visible and
 * clears its background, hides it when the code is empty, and shows the flier title instead when
 * the price-invisible flag is "FI". Otherwise it sends each code to a private helper. The helpers
 * all end in a few setText overloads that place the left compound drawable, set the icon padding,
 * text and color. Icons and label strings are loaded once in init(), and setEraseText blanks the
 * strings for every later call.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.database.PreferenceManager;

public class ShippingPriceTag extends TextView {
    /**
     * Red marks "Free" wording, both in the plain free label and in the " Free" suffix built by
     * appendFree; colorForPaid is shared by paid, conditional, e-ticket and flier labels.
     */
    private final int colorForFree = Color.parseColor("#ff3f47");
    private final int colorForPaid = Color.parseColor("#a5a5a5");
    private final int colorForPickup = Color.parseColor("#919191");
    private final int colorForQprime = Color.parseColor("#666666");
    private final int colorForDefualt = Color.parseColor("#666666");

    /**
     * Loaded in init(); in the dispatchers the internal icons serve the codes starting with "D"
     * and the abroad icons serve those starting with "I".
     */
    private Drawable internalIconFree;
    private Drawable internalIconPaid;
    private Drawable internalQprimeIcon;
    private Drawable abroadIconFree;
    private Drawable abroadIconPaid;
    private Drawable abroadQprimeIcon;
    private Drawable primeTodayIcon;
    /**
     * setQprimeFreeShip colors the first qprimeText.length() characters of qprimeFreeText
     * separately, so qprimeFreeText must begin with qprimeText.
     */
    private String freeText, qprimeText, primeTodayText, qprimeFreeText;
    private float textSize;

    enum DrawablePosition {LEFT, TOP, RIGHT, BOTTOM}

    public ShippingPriceTag(Context context) {
        super(context);
        init();
    }

    public ShippingPriceTag(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * Runs from both constructors, so every instance has its icons and labels before any
     * initTagWith... call; it centers the content and makes the background transparent.
     */
    private void init() {
        freeText = "Free";
        qprimeText = "Qprime";
        qprimeFreeText = "Qprime Free";
        primeTodayText = "Prime Today";
        textSize = this.getTextSize();
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);

        internalIconFree = getContext().getResources().getDrawable(R.drawable.shippingicon_red_truck);
        internalIconPaid = getContext().getResources().getDrawable(R.drawable.shippingicon_gray_truck);
        internalQprimeIcon = getContext().getResources().getDrawable(R.drawable.shippingicon_qprime_truck);
        abroadIconPaid = getContext().getResources().getDrawable(R.drawable.shippingicon_gray_air);
        abroadIconFree = getContext().getResources().getDrawable(R.drawable.shippingicon_red_air);
        abroadQprimeIcon = getContext().getResources().getDrawable(R.drawable.shippingicon_qprime_air);
        primeTodayIcon = getContext().getResources().getDrawable(R.drawable.delivery_primetoday_);
    }

    /**
     * Spanned variant: colors come from the spans inside text, so no text color is set; null text
     * keeps whatever text was shown before and drops the icon padding.
     */
    protected void setText(Drawable drawable, SpannableStringBuilder text) {
        this.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (text != null) {
            this.setText(text);
        } else {
            this.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Overridable plain-text variant with 5 dp between icon and text. Null or empty text clears
     * the current text, leaves the color untouched and removes the padding.
     */
    protected void setText(Drawable drawable, int color, String text) {
        this.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (!TextUtils.isEmpty(text)) {
            this.setText(text);
            this.setTextColor(color);
        }
        else {
            this.setCompoundDrawablePadding(0);
            this.setText("");
        }
    }

    /**
     * Icon-only label: clears the text and removes the padding so the icon has no trailing gap.
     */
    private void setText(Drawable drawable) {
        this.setCompoundDrawablePadding(0);
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.setText("");
    }

    /**
     * Uses colorForDefualt for any part of the text not covered by the red " Free" suffix.
     */
    private void setText(Drawable drawable, String text, boolean includeFree) {
        setText(drawable, text, colorForDefualt, includeFree);
    }

    /**
     * Empty text removes the icon padding but still goes through; with includeFree the " Free"
     * suffix is appended even to an empty prefix, so the label reads " Free".
     */
    private void setText(Drawable drawable, String text, int color, boolean includeFree) {
        this.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (TextUtils.isEmpty(text)) {
            this.setCompoundDrawablePadding(0);
        }
        if (includeFree) {
            this.setText(appendFree(text, color));
        }
        else {
            this.setText(text);
            this.setTextColor(color);
        }
    }

    /**
     * Builds prefix in the given color followed by a red " Free". Example: prefix "Prime Today"
     * has 11 chars and is colored 0..11; after the space the length is 12, so startIndex is 11;
     * after "Free" the length is 16, and 11..16 (the space plus "Free") is red.
     */
    private SpannableStringBuilder appendFree(String prefix, int color) {
        SpannableStringBuilder span = new SpannableStringBuilder(prefix);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(" ");
        int startIndex = span.length() - 1;
        span.append(freeText);
        int endIndex = span.length();
        span.setSpan(new ForegroundColorSpan(colorForFree), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void setFreeShip(Drawable drawable) {
        setText(drawable, colorForFree, freeText);
    }

    private void setQprimeFreeShip(Drawable drawable) {
        // With the default strings, "Qprime Free" is 11 chars and "Qprime" is 6, so 0..6 is Qprime
        // gray and 6..11 (" Free") is pink.
        SpannableStringBuilder span = new SpannableStringBuilder(qprimeFreeText);
        span.setSpan(new ForegroundColorSpan(colorForQprime), 0, qprimeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int qprimeFreeEndIndex = qprimeFreeText.length();
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2c90")), qprimeText.length(), qprimeFreeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(drawable, span);
    }

    private void setPaidShip(Drawable drawable, Double shipFee, int shipFeeColor) {
        // The stored exchange rate is turned into a double; 1 and 0 both leave the fee as given.
        // Otherwise the fee is multiplied by the rate, e.g. 10.0 at 1.35 gives 13.5, and
        // priceCuttingCurrency is applied to that with 2.
        double ExchangeRate = Double.valueOf(PreferenceManager.getInstance(getContext()).getCurrencyExchangeRate());
        if (ExchangeRate != 1 && ExchangeRate != 0) {
            shipFee = PriceUtils.priceCuttingCurrency((shipFee * ExchangeRate), 2);
        }
        // The formatted currency string gets a trailing "~" and is drawn in the paid gray.
        String priceString = PriceUtils.getCurrencyPrice(getContext(), shipFee);
        setText(drawable, colorForPaid, priceString + "~");
    }

    /**
     * Conditional shipping reuses the paid icon and gray with the text "Free~".
     */
    private void setConditionShip(Drawable drawable) {
        setText(drawable, colorForPaid, freeText + "~");
    }

    private void setInternalFreeShip() {
        setFreeShip(internalIconFree);
    }

    private void setAbroadFreeShip() {
        setFreeShip(abroadIconFree);
    }

    private void setInternalFreeShipOnlyIcon() {
        setText(internalIconFree);
    }

    private void setAbroadFreeShipOnlyIcon() {
        setText(abroadIconFree);
    }

    private void setQprimeInternalFreeShip() {
        setQprimeFreeShip(internalQprimeIcon);
    }

    private void setQprimeAbroadFreeShip() {
        setQprimeFreeShip(abroadQprimeIcon);
    }

    private void setInternalPaidShip(Double shipFee) {
        setPaidShip(internalIconPaid, shipFee, colorForPaid);
    }

    private void setAbroadPaidShip(Double shipFee) {
        setPaidShip(abroadIconPaid, shipFee, colorForPaid);
    }

    /**
     * Qprime paid and Qprime conditional labels look the same: the Qprime icon with "Qprime" in
     * Qprime gray.
     */
    private void setQprimeInternalPaidShip() {
        setText(internalQprimeIcon, colorForQprime, qprimeText);
    }

    private void setQprimeAbroadPaidShip() {
        setText(abroadQprimeIcon, colorForQprime, qprimeText);
    }


    /**
     * Paid shipping without a price shows only the gray icon.
     */
    private void setInternalPaidShip() {
        setText(internalIconPaid);
    }

    private void setAbroadPaidShip() {
        setText(abroadIconPaid);
    }

    private void setInternalConditionShip() {
        setConditionShip(internalIconPaid);
    }

    private void setAbroadConditionShip() {
        setConditionShip(abroadIconPaid);
    }

    private void setQprimeInternalConditionShip() {
        setText(internalQprimeIcon, colorForQprime, qprimeText);
    }

    private void setQprimeAbroadConditionShip() {
        setText(abroadQprimeIcon, colorForQprime, qprimeText);
    }

    /**
     * No icon and no font padding; setIncludeFontPadding(false) stays on the view for later
     * labels, since nothing in this class turns it back on.
     */
    private void setEticketText() {
        this.setTextColor(colorForPaid);
        this.setIncludeFontPadding(false);
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.setText(getContext().getString(R.string.filter_eticket));
    }

    private void setStorePickupText() {
        this.setIncludeFontPadding(false);
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.setTextColor(colorForPickup);
        this.setText(getContext().getString(R.string.filter_store_pickup));
    }

    /**
     * Time-sale variant of the e-ticket label: the 3 dp / 4 dp horizontal padding and the
     * dimension-based text size persist on the view after later calls, because no other method
     * resets them.
     */
    private void setEticketImage() {
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.setText(getContext().getString(R.string.filter_eticket));
        this.setTextColor(colorForPaid);
        this.setPadding(AppUtils.dipToPx(getContext(), 3), 0, AppUtils.dipToPx(getContext(), 4), 0);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.main_timesale_list_eticket));
    }

    private void setQFlier() {
        this.setTextColor(colorForPaid);
        this.setIncludeFontPadding(false);
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.setText(getContext().getString(R.string.flier_search_result_title));
    }

    /**
     * Always the abroad paid icon alone, whatever the item's shipping code.
     */
    public void initTagWithTypeNoneShip() {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);
        setAbroadPaidShip();
    }

    /**
     * The code's first letter picks abroad (I) or internal (D) icons; the second letter picks free
     * (F), paid with shipCost (C) or conditional (D). ET and DV give e-ticket and store-pickup
     * text, and any other code hides the view. The empty check runs before the "FI" check, so an
     * empty code hides the view even when the flag is "FI". Example: "DC" with 3000.0 shows the
     * gray truck and the converted price followed by "~".
     */
    public void initTagWithType(String includeShipCost, Double shipCost, String priceInvisibleFlag) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);

        if (TextUtils.isEmpty(includeShipCost)) {
            this.setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(priceInvisibleFlag)) {
            setQFlier();
            return;
        }
        if (includeShipCost.equals("IF")) {
            setAbroadFreeShip();
        } else if (includeShipCost.equals("DF")) {
            setInternalFreeShip();
        } else if (includeShipCost.equals("IC")) {
            setAbroadPaidShip(shipCost);
        } else if (includeShipCost.equals("DC")) {
            setInternalPaidShip(shipCost);
        } else if (includeShipCost.equals("ID")) {
            setAbroadConditionShip();
        } else if (includeShipCost.equals("DD")) {
            setInternalConditionShip();
        } else if (includeShipCost.equals("ET")) {
            setEticketText();
        } else if (includeShipCost.equals("DV")) {
            setStorePickupText();
        } else {
            this.setVisibility(View.GONE);
        }
    }



    /**
     * Same table as initTagWithType, except that "ET" uses the e-ticket layout with its own
     * padding and text size.
     */
    public void initTagWithTypeTimeSale(String includeShipCost, Double shipCost, String priceInvisibleFlag) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);

        if (TextUtils.isEmpty(includeShipCost)) {
            this.setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(priceInvisibleFlag)) {
            setQFlier();
            return;
        }
        if (includeShipCost.equals("IF")) {
            setAbroadFreeShip();
        } else if (includeShipCost.equals("DF")) {
            setInternalFreeShip();
        } else if (includeShipCost.equals("IC")) {
            setAbroadPaidShip(shipCost);
        } else if (includeShipCost.equals("DC")) {
            setInternalPaidShip(shipCost);
        } else if (includeShipCost.equals("ID")) {
            setAbroadConditionShip();
        } else if (includeShipCost.equals("DD")) {
            setInternalConditionShip();
        } else if (includeShipCost.equals("ET")) {
            setEticketImage();
        } else if (includeShipCost.equals("DV")) {
            setStorePickupText();
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Takes no cost: free codes show the two-color "Qprime Free"; paid and conditional codes all
     * show "Qprime".
     */
    public void initTagWithTypeQprime(String includeShipCost, String priceInvisibleFlag) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);

        if (TextUtils.isEmpty(includeShipCost)) {
            this.setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(priceInvisibleFlag)) {
            setQFlier();
            return;
        }
        if (includeShipCost.equals("IF")) {
            setQprimeAbroadFreeShip();
        } else if (includeShipCost.equals("DF")) {
            setQprimeInternalFreeShip();
        } else if (includeShipCost.equals("IC")) {
            setQprimeAbroadPaidShip();
        } else if (includeShipCost.equals("DC")) {
            setQprimeInternalPaidShip();
        } else if (includeShipCost.equals("ID")) {
            setQprimeAbroadConditionShip();
        } else if (includeShipCost.equals("DD")) {
            setQprimeInternalConditionShip();
        } else if (includeShipCost.equals("ET")) {
            setEticketText();
        } else if (includeShipCost.equals("DV")) {
            setStorePickupText();
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Free codes still show "Free"; paid and conditional codes both show only the gray icon, so no
     * price or "Free~" text appears.
     */
    public void initTagWithTypeInvisiblePrice(String includeShipCost, String priceInvisibleFlag) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);

        if (TextUtils.isEmpty(includeShipCost)) {
            this.setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(priceInvisibleFlag)) {
            setQFlier();
            return;
        }
        if (includeShipCost.equals("IF")) {
            setAbroadFreeShip();
        } else if (includeShipCost.equals("DF")) {
            setInternalFreeShip();
        } else if (includeShipCost.equals("IC")) {
            setAbroadPaidShip();
        } else if (includeShipCost.equals("DC")) {
            setInternalPaidShip();
        } else if (includeShipCost.equals("ID")) {
            setAbroadPaidShip();
        } else if (includeShipCost.equals("DD")) {
            setInternalPaidShip();
        } else if (includeShipCost.equals("ET")) {
            setEticketText();
        } else if (includeShipCost.equals("DV")) {
            setStorePickupText();
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * All six shipping codes use the same Prime Today icon; the free codes add the red " Free"
     * suffix, and the others show "Prime Today" in the default gray.
     */
    private void initTagWithTypePrimeToday(String includeShipCost, String priceInvisibleFlag) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);

        if (TextUtils.isEmpty(includeShipCost)) {
            this.setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(priceInvisibleFlag)) {
            setQFlier();
            return;
        }

        if (includeShipCost.equals("IF")) {
            setText(primeTodayIcon, primeTodayText, true);
        } else if (includeShipCost.equals("DF")) {
            setText(primeTodayIcon, primeTodayText, true);
        } else if (includeShipCost.equals("IC")) {
            setText(primeTodayIcon, primeTodayText, false);
        } else if (includeShipCost.equals("DC")) {
            setText(primeTodayIcon, primeTodayText, false);
        } else if (includeShipCost.equals("ID")) {
            setText(primeTodayIcon, primeTodayText, false);
        } else if (includeShipCost.equals("DD")) {
            setText(primeTodayIcon, primeTodayText, false);
        } else if (includeShipCost.equals("ET")) {
            setEticketText();
        } else if (includeShipCost.equals("DV")) {
            setStorePickupText();
        } else {
            this.setVisibility(View.GONE);
        }
    }


    /**
     * Dispatches only for time-sale items or ET/DV codes, with Prime Today taking priority over
     * Qprime; every other case shows the abroad paid icon alone, despite the method's name.
     */
    public void initTagWithTypeInternalWithoutPrice(boolean isQprime, boolean isPrimeToday, boolean isTimeSale, String includeShipCost, String priceInvisibleFlag) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);
        if (isTimeSale || "ET".equalsIgnoreCase(includeShipCost) || "DV".equalsIgnoreCase(includeShipCost)) {
            if (isPrimeToday) {
                initTagWithTypePrimeToday(includeShipCost, priceInvisibleFlag);
            } else {
                if (isQprime)
                    initTagWithTypeQprime(includeShipCost, priceInvisibleFlag);
                else
                    initTagWithTypeInvisiblePrice(includeShipCost, priceInvisibleFlag);
            }
        } else {
            setText(abroadIconPaid);
        }
    }

    /**
     * Same gate as the internal variant, but without a Prime Today branch.
     */
    public void initTagWithTypeAbroadWithoutPrice(boolean isQprime, boolean isTimeSale, String includeShipCost, String priceInvisibleFlag) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);
        if (isTimeSale || "ET".equalsIgnoreCase(includeShipCost) || "DV".equalsIgnoreCase(includeShipCost)) {
            if (isQprime) {
                initTagWithTypeQprime(includeShipCost, priceInvisibleFlag);
            } else {
                initTagWithTypeInvisiblePrice(includeShipCost, priceInvisibleFlag);
            }
        } else {
            setText(abroadIconPaid);
        }
    }


    /**
     * Replaces only the text; the icon, text color and padding from any earlier label on this view
     * stay as they were.
     */
    public void initTagWithTypeFoodExpressDelivery(String deliveryText) {
        this.setVisibility(View.VISIBLE);
        this.setBackgroundResource(0);

        this.setText(deliveryText);
    }


    /**
     * Affects only labels set after this call, and only init() fills the strings, at construction.
     * Example: a later "DF" through initTagWithType reaches the plain-text setText with "" and
     * shows the red truck alone with no padding.
     */
    public void setEraseText() {
        freeText = "";
        qprimeText = "";
        qprimeFreeText = "";
        primeTodayText = "";
    }
}
