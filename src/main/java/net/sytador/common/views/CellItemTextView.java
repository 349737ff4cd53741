/*
 * Formats the price, sold-count and cash-back lines of a product cell into one TextView, with one
 * public setter for each kind of line. Most setters first remove the compound drawable and restore
 * defaultColor, the text color the view had after construction, so that an icon or color left by
 * an earlier call does not carry over. The group-buy, sold-and-left and reward setters apply their
 * own colors instead. Auction (QCO) prices under US, QB or SG targets are rebuilt with an en-US or
 * en-SG NumberFormat whose currency symbol is blanked, then given a "US$" or "S$" prefix and a "~"
 * suffix.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;

public class CellItemTextView extends AppCompatTextView {

    /**
     * Loaded once in init and attached on the left by setRewardPriceText; clearDrawable detaches
     * it again.
     */
    private Drawable cashBackIcon;
    /**
     * Text color used only by setRewardPriceText.
     */
    private int cashBackColor = Color.parseColor("#ffa735");
    /**
     * Captured in init, after the superclass constructor has applied any XML or theme text color,
     * so it holds the layout's own color. Most setters restore it to undo the colors set by the
     * reward and group-buy setters.
     */
    private int defaultColor;


    public CellItemTextView(Context context) {
        super(context);
        init();
    }

    public CellItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors. Context.getDrawable(int) needs API 21 or higher.
     */
    private void init() {
        cashBackIcon = getContext().getDrawable(R.drawable.cashback);
        defaultColor = getCurrentTextColor();
    }

    /**
     * Removes all four compound drawables, including the cash-back icon. The drawable padding set
     * by setRewardPriceText is left as it was.
     */
    private void clearDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * A price of exactly 0 hides the view with INVISIBLE, which keeps its layout space, and leaves
     * the previous text in place. Any other value, including a negative one, is formatted by
     * PriceUtils.getCurrencyPrice.
     */
    public void setPriceText(double price) {
        clearDrawable();
        setTextColor(defaultColor);
        if (price == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            setText(PriceUtils.getCurrencyPrice(getContext(), price));
        }
    }

    /**
     * Shows retailPrice struck through only when it exceeds sellPrice: 120 against 99 shows the
     * retail amount, while 99 against 99 or less hides the view with INVISIBLE and empties the
     * text.
     */
    public void setRetailPriceText(double retailPrice, double sellPrice) {
        clearDrawable();
        setTextColor(defaultColor);
        if (retailPrice > sellPrice) {
            setVisibility(View.VISIBLE);
            // The flag is ORed into the current flags and stays set on this view until
            // setRewardPriceText clears it.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            setVisibility(View.INVISIBLE);
            setText("");
        }
    }
    /**
     * Same as the two-argument form, except that isHide picks GONE, which frees the layout space,
     * instead of INVISIBLE when there is no markdown.
     */
    public void setRetailPriceText(double retailPrice, double sellPrice, boolean isHide) {
        clearDrawable();
        setTextColor(defaultColor);
        if (retailPrice > sellPrice) {
            setVisibility(View.VISIBLE);
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            setVisibility(isHide ? View.GONE : View.INVISIBLE);
            setText("");
        }
    }

    /**
     * Shows any positive retail price without adding strike-through. Zero or a negative price
     * collapses the view with GONE and clears the text.
     */
    public void setRetailPriceNoStrikeText(double retailPrice) {
        clearDrawable();
        setTextColor(defaultColor);
        if (retailPrice > 0) {
            setVisibility(View.VISIBLE);
            setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            setVisibility(View.GONE);
            setText("");
        }
    }

    /**
     * Sold-out takes precedence over the price, and a sellPrice of -1 shows the literal "???". No
     * QCO suffix is added and visibility is not changed, so a view hidden by an earlier setter
     * stays hidden.
     */
    public void setSellPriceText(double sellPrice, boolean isSoldOut) {
        clearDrawable();
        setTextColor(defaultColor);
        if (isSoldOut) {
            setText(R.string.goods_sold_out);
        } else if (sellPrice == -1) {
            setText("???");
        } else {
            setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        }
    }

    /**
     * The base text comes from PriceUtils.getQcoPrice. For QCO items the US and SG branches
     * replace that text entirely, so 1234.5 becomes "US$1,234.50~". Any other target, QB included,
     * appends "~" to the getQcoPrice text.
     */
    public void setSellPriceTextForQco(double sellPrice, boolean isSoldOut, boolean isQCO) {
        clearDrawable();
        setTextColor(defaultColor);

        if (isSoldOut) {
            setText(R.string.goods_sold_out);
        } else if (sellPrice == -1.0){
            setText("???");
        } else {
            setText(PriceUtils.getQcoPrice(sellPrice));
            if (isQCO) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                    // A fresh symbol set with an empty currency symbol and fixed ',' grouping and
                    // '.' decimal separators, so the currency instance prints only the digits and
                    // the prefix is added by hand.
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol("");
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');

                    // An en-US currency instance keeps two fraction digits. The cast relies on
                    // getCurrencyInstance returning a DecimalFormat.
                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                    setText("US$" + numberFormat.format(sellPrice) + "~");
                } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol("");
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');

                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "SG"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                    setText("S$" + numberFormat.format(sellPrice) + "~");
                } else {
                    append("~");
                }
            }
        }
    }

    /**
     * Delegates with an empty dispType, so setSellPrice takes its plain getCurrencyPrice path.
     */
    public void setSellPriceText(double sellPrice, boolean isSoldOut, boolean isQCO) {
        setSellPrice(sellPrice, isSoldOut, isQCO, "");
    }

    /**
     * Derives every input from the search result: the sell price from calculateSellPrice with the
     * normal goods type, the sold-out state, and QCO status from PriceUtils.isAuction.
     */
    public void setSellPrice2(Context context, SytadorSearchAPIResult result) {
        double sellPrice = PriceUtils.calculateSellPrice(context, result, PriceUtils.GoodsType.normal);
        boolean isSoldOut = result.isSoldOut();
        boolean isQCO = PriceUtils.isAuction(result);

        clearDrawable();
        setTextColor(defaultColor);

        if (isSoldOut) {
            setText(R.string.goods_sold_out);
        } else if (sellPrice == -1) {
            setText("???");
        } else {
            // For QCO items under US, QB or SG this text is overwritten below; under other targets
            // "~" is appended to it.
            setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            if (isQCO) {
                // The QCO text is built from these two result prices, not from sellPrice.
                double openingBidPossPrice = result.getSuccBidPossPrice();
                double maxTopPossPrice = result.getMaxSuccBidPossPrice();

                if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol("");
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');

                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                    String sellPriceStr = "US$" + numberFormat.format(openingBidPossPrice) + "~";

                    // Only auction kind "A03", compared ignoring case, gets an upper bound, and
                    // only when the max price is positive. For example, 10 and 25 give
                    // "US$10.00~US$25.00", while a max of 0 leaves "US$10.00~".
                    if ("A03".equalsIgnoreCase(result.getAuctionKind())) {
                        if (maxTopPossPrice > 0) {
                            String openingBidPriceStr = "US$" + numberFormat.format(maxTopPossPrice);
                            sellPriceStr += openingBidPriceStr;
                        }
                    }

                    setText(sellPriceStr);

                } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol("");
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');

                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "SG"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                    String sellPriceStr = "S$" + numberFormat.format(openingBidPossPrice) + "~";

                    if ("A03".equalsIgnoreCase(result.getAuctionKind())) {
                        if (maxTopPossPrice > 0) {
                            String openingBidPriceStr = "S$" + numberFormat.format(maxTopPossPrice);
                            sellPriceStr += openingBidPriceStr;
                        }
                    }

                    setText(sellPriceStr);
                } else {
                    append("~");
                }
            }
        }
    }

    /**
     * Alias for setSellPrice that passes dispType through unchanged.
     */
    public void setSellPriceTextByDispType(double sellPrice, boolean isSoldOut, boolean isQCO, String dispType) {
        setSellPrice(sellPrice, isSoldOut, isQCO, dispType);
    }

    /**
     * A non-empty dispType is passed to the three-argument getCurrencyPrice; TextUtils.isEmpty
     * treats null as empty. The QCO text built below for US/QB and SG discards that first text.
     */
    public void setSellPrice(double sellPrice, boolean isSoldOut, boolean isQCO, String dispType) {
        clearDrawable();
        setTextColor(defaultColor);

        if (isSoldOut) {
            setText(R.string.goods_sold_out);
        } else if (sellPrice == -1) {
            setText("???");
        } else {
            if (!TextUtils.isEmpty(dispType)) {
                setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice, dispType));
            } else {
                setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            }

            if (isQCO) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol("");
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');

                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                    String price = numberFormat.format(sellPrice);
                    if (!TextUtils.isEmpty(dispType)) {
                        // A dispType of "P", in either case, replaces the amount with "??", giving
                        // "US$??~". The SG branch below does not check dispType.
                        if ("P".equalsIgnoreCase(dispType)) {
                            price = "??";
                        }
                    }

                    setText("US$" + price + "~");

                } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol("");
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');

                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "SG"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                    setText("S$" + numberFormat.format(sellPrice) + "~");
                } else {
                    append("~");
                }
            }
        }
    }

    public void setRoulettePriceText(double sellPrice, boolean isSoldOut, boolean isQCO) {
        setRoulettePrice(sellPrice, isSoldOut, isQCO, "");
    }

    public void setRoulettePriceTextByDispType(double sellPrice, boolean isSoldOut, boolean isQCO, String dispType) {
        setRoulettePrice(sellPrice, isSoldOut, isQCO, dispType);
    }
    /**
     * Unlike setSellPrice, this adds the "~" suffix to every non-QCO price and always formats the
     * QCO text as US$, whatever the target nation. dispType must be non-null, since isEmpty() is
     * called on it directly.
     */
    public void setRoulettePrice(double sellPrice, boolean isSoldOut, boolean isQCO, String dispType) {
        clearDrawable();
        setTextColor(defaultColor);

        if (isSoldOut) {
            setText(R.string.goods_sold_out);
        } else if (sellPrice == -1) {
            setText("???");
        } else {
            if (!dispType.isEmpty()) {
                setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice, dispType) + "~");
            } else {
                setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice) + "~");
            }

            if (isQCO) {
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setCurrencySymbol("");
                decimalFormatSymbols.setGroupingSeparator(',');
                decimalFormatSymbols.setDecimalSeparator('.');

                NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                String price = numberFormat.format(sellPrice);
                if (!dispType.isEmpty()) {
                    if ("P".equalsIgnoreCase(dispType)) {
                        price = "??";
                    }
                }

                setText("US$" + price + "~");
            }
        }
    }

    /**
     * A negative count hides the view with GONE, and 0 to 4 shows the new-arrival string. A count
     * of 5 or more shows the grouped number before the sold-count string: 12345 gives "12,345 "
     * plus that string under an English default locale.
     */
    public void setSellCountText(int sellCount) {
        clearDrawable();
        setTextColor(defaultColor);
        setText("");
        if (sellCount < 0) {
            setVisibility(View.GONE);
        } else if (sellCount < 5) {
            setVisibility(View.VISIBLE);
            setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            setVisibility(View.VISIBLE);
            setText(String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), sellCount));
        }
    }

    /**
     * Shows the caller's preformatted string in the fixed color ff1e2f rather than defaultColor.
     * Visibility is not touched.
     */
    public void setGroupBuySellPurchasedText(String price) {
        clearDrawable();
        setText(price);
        setTextColor(Color.parseColor("#ff1e2f"));
    }

    /**
     * Joins price and startPrice with no separator; append after setText keeps both in one text.
     */
    public void setGroupBuySellLimitedText(String price, String startPrice) {
        clearDrawable();
        setText(price);
        append(startPrice);
        setTextColor(Color.parseColor("#ff1e2f"));
    }

    /**
     * Builds the same sold-count text as setSellCountText, optionally followed by " / " and the
     * qty_left string filled with the stock number. stockCount must parse as an int, or
     * Integer.parseInt throws NumberFormatException. Zero or negative stock shows the sold count
     * alone. The color changes only when sellCount is non-negative, and defaultColor is never
     * restored here.
     */
    public void setSellAndLeftCountText(int sellCount, String stockCount) {
        clearDrawable();
        setText("");
        if (sellCount < 0) {
            setVisibility(View.GONE);
        } else {
            setTextColor(Color.parseColor("#ff1e2f"));
            setVisibility(View.VISIBLE);
            String sellCountText = null;
            if (sellCount < 5) {
                sellCountText = getContext().getResources().getString(R.string.goods_new_arrival);
            } else {
                sellCountText = String.format("%,d "+getContext().getResources().getString(R.string.goods_sold_count), sellCount);
            }

            if(!TextUtils.isEmpty(stockCount)) {
                if(Integer.parseInt(stockCount) > 0) {
                    setText(sellCountText + " / " + String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(stockCount)));
                } else {
                    setText(sellCountText);
                }
            } else {
                setText(sellCountText);
            }
        }
    }

    /**
     * Same visibility rule as setPriceText, but the amount is formatted by
     * PriceUtils.getExchangeCurrencyPrice.
     */
    public void setExchangePriceText(double price) {
        clearDrawable();
        setTextColor(defaultColor);
        if (price == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            setText(PriceUtils.getExchangeCurrencyPrice(getContext(), price));
        }
    }

    /**
     * reward is unboxed, so it must be non-null. The icon, padding and color set here remain until
     * a later setter clears the drawable and resets the color.
     */
    public void setRewardPriceText(Double reward) {
        // Clears the strike-through left by the retail-price setters, keeping the other paint
        // flags, then shows the cash-back icon 3dp from the amount.
        setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        setCompoundDrawablesWithIntrinsicBounds(cashBackIcon, null, null, null);
        setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 3));
        setTextColor(cashBackColor);
        setText(PriceUtils.getCurrencyPrice(getContext(), reward.doubleValue()));
    }
}
