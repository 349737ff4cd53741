/*
 * Turns raw item prices into display amounts in the user's chosen currency and formats them as
 * text. Price calculators get an exchange rate from PreferenceManager or from a caller argument.
 * They multiply each price or discount by it and pass the product through priceCuttingCurrency,
 * which rounds to the currency's allowed precision, generally upward for prices and downward for
 * discounts. Formatting reads separators, digit counts and patterns from the shared
 * AppInitializer.sApplicationInfo, or from the Qco config of CurrencyDataHelper.
 * changeCurrencyInfo writes that shared state and the stored rates, so it must run first for the
 * other methods to reflect a new currency. Several calculators catch parse failures and fall back
 * to an earlier value, 0 or an empty string.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.CurrencyConfig;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * All members are static; getDisplayPrice, used by the sell and retail calculators, comes from the
 * PriceUtilsBase superclass.
 */
public class PriceUtils extends PriceUtilsBase {
    /**
     * Chooses which raw fields build a price when no calculated price is present: timesale uses
     * sell price minus time-sale discount, dailydeal uses retail minus discount, and normal, like
     * any other value, goes through getDisplayPrice.
     */
    public enum GoodsType {
        timesale, dailydeal, normal
    }

    /**
     * Formats a price string with zero fraction digits. Null or empty input comes back unchanged,
     * and non-numeric text throws NumberFormatException from Double.parseDouble, since nothing
     * catches it. NumberFormat rounds half-even, so with zero digits 1234.5 becomes 1234 while
     * 1235.5 becomes 1236, before separators and the pattern are applied.
     */
    public static String getPriceWithoutDecimalPoint(Context cxt, String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }

        // Passing false for isDecimal forces the digit count to 0 whatever the currency allows.
        return PriceUtils.getCurrencyPrice(Double.parseDouble(price), false, "");
    }

    /**
     * Formats with the currency's configured number of fraction digits.
     */
    public static String getCurrencyPrice(Context cxt, double price) {
        return getCurrencyPrice(price, true, "");
    }

    public static String getCurrencyPrice(Context cxt, double price, String disableCurrencyCode) {
        return getCurrencyPrice(price, true, disableCurrencyCode);
    }

    /**
     * Works in three stages: configure a default-locale NumberFormat with the currency's fraction
     * digits and separators, format the price, then substitute the number and symbol into the
     * pattern for the price's sign. Example: decimal point "2", group ",", decimal ".", pattern "$
     * n" and symbol "USD" turn 1234.5 into "1,234.50" and then "USD 1,234.50". An empty or missing
     * pattern yields "" even though the number was formatted.
     */
    private static String getCurrencyPrice(double price, boolean isDecimal, String disableCurrencyCode) {
        String retVal = "";

        NumberFormat nf = NumberFormat.getInstance();
        // Clearing the currency symbol only affects patterns containing the currency sign; the
        // number pattern from getInstance has none, so the configured symbol is inserted later by
        // text replacement instead.
        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
        unusualSymbols.setCurrencySymbol("");

        // All of these settings come from the shared application info, so the output follows
        // whatever currency changeCurrencyInfo last installed.
        String currencyCode = AppInitializer.sApplicationInfo.getCurrency();
        String decimalPoint = AppInitializer.sApplicationInfo.getCurrencyDecimalPoint();
        String groupSeperator = AppInitializer.sApplicationInfo.getCurrencyGroupSeperator();
        String decimalSeperator = AppInitializer.sApplicationInfo.getCurrencyDecimalSeperator();

        // Zero counts as positive. NumberFormat still writes its own minus sign for negative
        // prices, and the negative pattern is wrapped around that text.
        String currencyPatternStr = null;
        if (price < 0)
            currencyPatternStr = AppInitializer.sApplicationInfo.getCurrencyNegativePattern();
        else
            currencyPatternStr = AppInitializer.sApplicationInfo.getCurrencyPositivePattern();

        // With no configured digit count, the locale defaults stay in effect (at most three
        // fraction digits for the default instance). Otherwise minimum and maximum are both set,
        // so 5 with "2" prints as 5.00 rather than 5.
        if (!TextUtils.isEmpty(decimalPoint)) {
            int decimalPointFormat = QMathUtils.parseInt(decimalPoint);
            // Negative counts and the no-decimal request both collapse to zero digits, which is
            // how getPriceWithoutDecimalPoint drops fractions.
            if (decimalPointFormat < 0 || !isDecimal) {
                decimalPointFormat = 0;
            }

            nf.setMaximumFractionDigits(decimalPointFormat);
            nf.setMinimumFractionDigits(decimalPointFormat);
        }

        // Only the first character of each configured separator is used, so a value such as ", "
        // keeps just the comma.
        if (!TextUtils.isEmpty(groupSeperator)) {
            unusualSymbols.setGroupingSeparator(groupSeperator.charAt(0));
        }

        if (!TextUtils.isEmpty(decimalSeperator)) {
            unusualSymbols.setDecimalSeparator(decimalSeperator.charAt(0));
        }

        ((DecimalFormat) nf).setDecimalFormatSymbols(unusualSymbols);

        // The default HALF_EVEN rounding of NumberFormat applies here, not the rounding rules of
        // priceCuttingCurrency.
        String formatted = nf.format(price);

        if (currencyPatternStr != null && currencyPatternStr.length() > 0) {
            // Every "n" in the pattern becomes the number before "$" becomes the symbol, so a
            // symbol that itself contains an "n" is left intact. With the calls swapped, pattern
            // "$ n" and symbol "kn" would have the "n" inside "kn" replaced by the number too.
            retVal = currencyPatternStr.replace("n", formatted).replace("$", currencyCode);
        }

        return retVal;
    }

    /**
     * Follows the same formatting steps as getCurrencyPrice, but is driven by the Qco
     * CurrencyConfig from CurrencyDataHelper instead of the application info, and has no option to
     * drop fraction digits.
     */
    public static String getQcoPrice(double price) {
        String retVal = "";

        NumberFormat nf = NumberFormat.getInstance();
        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
        unusualSymbols.setCurrencySymbol("");

        CurrencyDataHelper helper = CurrencyDataHelper.getInstance();
        CurrencyConfig config = helper.getQcoConfig();
        // With no Qco config every step is skipped and "" is returned; the same happens when the
        // config has an empty pattern for the price's sign.
        if (config != null) {
            String currencyCode = config.getCurrencySymbol();
            String decimalPoint = config.getDecimalPoint();
            String groupSeperator = config.getGroupSeperator();
            String decimalSeperator = config.getDecimalSeperator();

            String currencyPatternStr = null;
            if (price < 0)
                currencyPatternStr = config.getNegativePattern();
            else
                currencyPatternStr = config.getPositivePattern();

            if (!TextUtils.isEmpty(decimalPoint)) {
                int decimalPointFormat = QMathUtils.parseInt(decimalPoint);
                if (decimalPointFormat < 0) {
                    decimalPointFormat = 0;
                }

                nf.setMaximumFractionDigits(decimalPointFormat);
                nf.setMinimumFractionDigits(decimalPointFormat);
            }

            if (!TextUtils.isEmpty(groupSeperator)) {
                unusualSymbols.setGroupingSeparator(groupSeperator.charAt(0));
            }

            if (!TextUtils.isEmpty(decimalSeperator)) {
                unusualSymbols.setDecimalSeparator(decimalSeperator.charAt(0));
            }

            ((DecimalFormat) nf).setDecimalFormatSymbols(unusualSymbols);

            String formatted = nf.format(price);

            // Same n-then-$ replacement order as getCurrencyPrice, for the same reason.
            if (currencyPatternStr != null && currencyPatternStr.length() > 0) {
                retVal = currencyPatternStr.replace("n", formatted).replace("$", currencyCode);
            }

        }

        return retVal;
    }


    /*
     * 허용가능한 자릿수에 따라 반올림 시킨다.
     */
    public static double priceCuttingCurrency(double price, int typeCode, int validPoint) {
        // Zero returns at once, before any divisor is built. typeCode picks the rounding: 0 rounds
        // to nearest, 1 subtracts 0.5 first so values round down, and any other code adds 0.4, so
        // values round up unless the excess is under 0.1 of a unit. A positive validPoint counts
        // kept fraction digits; a negative one rounds to a power of ten left of the point.
        if (price == 0) {
            return price;
        }

        // Building from String.valueOf keeps the short decimal form, so 0.1 stays 0.1 instead of
        // the long binary expansion that new BigDecimal(double) would produce, and scaling by
        // powers of ten adds no stray digits.
        BigDecimal bigPrice = new BigDecimal(String.valueOf(price));
        double retPrice = 0d;
        double pointPrice = 0d;

        // Example with validPoint -2: the divisor is "100", and 12345 / 100 truncated to one
        // decimal is 123.4. Code 2 gives 123.8, rounded to 124, result 12400; codes 0 and 1 both
        // give 12300.
        if (validPoint < 0) {
            String decimalPoint = "1";

            int point = Math.abs(validPoint);

            for (int i = 0; i < point; i++) {
                decimalPoint += "0";
            }

            BigDecimal pricePoint = new BigDecimal(decimalPoint);

            BigDecimal nullValue = null;
            // Only the first decimal of the quotient survives, so code 0 sees 12350 / 100 as 123.5
            // and rounds to 124, while 12349 truncates to 123.4 and rounds to 123.
            if (typeCode == 0) {
                // ROUND_DOWN at scale 1 truncates toward zero, for example 12399 / 100 gives
                // 123.9.
                pointPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).doubleValue();
            } else if (typeCode == 1) {
                nullValue = new BigDecimal("0.5");
                bigPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).subtract(nullValue);
                pointPrice = bigPrice.doubleValue();
            } else {
                nullValue = new BigDecimal("0.4");
                bigPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).add(nullValue);
                pointPrice = bigPrice.doubleValue();
            }

            // Math.round yields a long, which is multiplied by the divisor parsed back from its
            // digit string.
            retPrice = Math.round(pointPrice) * QMathUtils.parseInt(decimalPoint);
        } else {
            // Example with validPoint 2: 12.345 × 100 = 1234.5. Code 0 rounds to 1235, code 1
            // gives 1234.0 and so 1234, code 2 gives 1234.9 and so 1235. Dividing by 100 yields
            // 12.35, 12.34 and 12.35.
            String decimalPoint = "1";

            for (int i = 0; i < validPoint; i++) {
                decimalPoint += "0";
            }

            // The divisor goes through double and back to a string, so it carries a ".0" scale,
            // which only widens the product's scale without changing its value.
            BigDecimal pricePoint = new BigDecimal(String.valueOf(Double.parseDouble(decimalPoint)));

            BigDecimal nullValue = null;
            if (typeCode == 0) {
                bigPrice = bigPrice.multiply(pricePoint);
                pointPrice = bigPrice.doubleValue();
            } else if (typeCode == 1) {
                nullValue = new BigDecimal("0.5");
                bigPrice = bigPrice.multiply(pricePoint).subtract(nullValue);
                pointPrice = bigPrice.doubleValue();
            } else {
                nullValue = new BigDecimal("0.4");
                bigPrice = bigPrice.multiply(pricePoint).add(nullValue);
                pointPrice = bigPrice.doubleValue();
            }

            // The final division is in double, so the result is the nearest double to the rounded
            // decimal rather than an exact decimal value.
            retPrice = Math.round(pointPrice) / Double.parseDouble(decimalPoint);
        }

        return retPrice;
    }

    /**
     * Same rounding as the three-argument form, with the digit count read from the application's
     * currency view point on each call; typeCode keeps the same meaning.
     */
    public static double priceCuttingCurrency(double price, int typeCode) {
        if (price == 0) {
            return price;
        }

        BigDecimal bigPrice = new BigDecimal((String.valueOf(price)));
        double retPrice = 0d;
        double pointPrice = 0d;

        String validPoint = "1";
        double pointDouble = 1;

        // A view point of 0 leaves the loop below unrun and pointDouble at 1, so the price is
        // rounded to whole units.
        int viewPoint = QMathUtils.parseInt(AppInitializer.sApplicationInfo.getCurrencyViewPoint());

        // Negative view points round to tens, hundreds and so on, exactly as in the three-argument
        // form.
        if (viewPoint < 0) {
            int point = Math.abs(viewPoint);

            for (int i = 0; i < point; i++) {
                validPoint += "0";
            }
            BigDecimal pricePoint = new BigDecimal(validPoint);

            BigDecimal nullValue = null;
            if (typeCode == 0) {
                pointPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).doubleValue();
            } else if (typeCode == 1) {
                nullValue = new BigDecimal("0.5");
                bigPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).subtract(nullValue);
                pointPrice = bigPrice.doubleValue();
            } else {
                nullValue = new BigDecimal("0.4");
                bigPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).add(nullValue);
                pointPrice = bigPrice.doubleValue();
            }

            retPrice = Math.round(pointPrice) * QMathUtils.parseInt(validPoint);
        } else {
            for (int i = 0; i < viewPoint; i++) {
                validPoint += "0";
                // pointDouble is refreshed on every pass, so it ends equal to 10 raised to the
                // view point.
                pointDouble = Double.parseDouble(validPoint);
            }

            BigDecimal pricePoint = new BigDecimal(String.valueOf(pointDouble));

            BigDecimal nullValue = null;
            if (typeCode == 0) {
                bigPrice = bigPrice.multiply(pricePoint);
                pointPrice = bigPrice.doubleValue();
            } else if (typeCode == 1) {
                nullValue = new BigDecimal("0.5");
                bigPrice = bigPrice.multiply(pricePoint).subtract(nullValue);
                pointPrice = bigPrice.doubleValue();
            } else {
                nullValue = new BigDecimal("0.4");
                bigPrice = bigPrice.multiply(pricePoint).add(nullValue);
                pointPrice = bigPrice.doubleValue();
            }

            retPrice = Math.round(pointPrice) / pointDouble;
        }

        return retPrice;
    }

    /**
     * Matches the two-argument priceCuttingCurrency except that the precision comes from the
     * currency's decimal point setting rather than its view point, so the two can round the same
     * price differently when those settings differ.
     */
    public static double priceCuttingUnitCurrency(double price, int typeCode) {
        if (price == 0) {
            return price;
        }

        BigDecimal bigPrice = new BigDecimal(String.valueOf(price));
        double retPrice = 0d;
        double pointPrice = 0d;

        String validPoint = "1";
        double pointDouble = 1;

        int decimalPoint = QMathUtils.parseInt(AppInitializer.sApplicationInfo.getCurrencyDecimalPoint());

        if (decimalPoint < 0) {
            int point = Math.abs(decimalPoint);

            for (int i = 0; i < point; i++) {
                validPoint += "0";
            }
            BigDecimal pricePoint = new BigDecimal(validPoint);

            BigDecimal nullValue = null;
            if (typeCode == 0) {
                pointPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).doubleValue();
            } else if (typeCode == 1) {
                nullValue = new BigDecimal("0.5");
                bigPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).subtract(nullValue);
                pointPrice = bigPrice.doubleValue();
            } else {
                nullValue = new BigDecimal("0.4");
                bigPrice = bigPrice.divide(pricePoint, 1, BigDecimal.ROUND_DOWN).add(nullValue);
                pointPrice = bigPrice.doubleValue();
            }

            retPrice = Math.round(pointPrice) * QMathUtils.parseInt(validPoint);
        } else {
            for (int i = 0; i < decimalPoint; i++) {
                validPoint += "0";
                pointDouble = Double.parseDouble(validPoint);
            }

            BigDecimal pricePoint = new BigDecimal(String.valueOf(pointDouble));

            BigDecimal nullValue = null;
            if (typeCode == 0) {
                bigPrice = bigPrice.multiply(pricePoint);
                pointPrice = bigPrice.doubleValue();
            } else if (typeCode == 1) {
                nullValue = new BigDecimal("0.5");
                bigPrice = bigPrice.multiply(pricePoint).subtract(nullValue);
                pointPrice = bigPrice.doubleValue();
            } else {
                nullValue = new BigDecimal("0.4");
                bigPrice = bigPrice.multiply(pricePoint).add(nullValue);
                pointPrice = bigPrice.doubleValue();
            }

            retPrice = Math.round(pointPrice) / pointDouble;
        }

        return retPrice;
    }

    /**
     * Gives the discount percentage rounded half-up. Anything below 10 percent is reported as 0,
     * and so is the negative rate that comes from a price above origin. Example: origin 100 with
     * price 92 gives 8 and so 0, while price 85 gives 15. A non-positive origin also yields 0
     * without dividing.
     */
    public static int discountRateByNation(double origin, double price) {
        int rate = 0;

        if (origin > 0) {
            try {
                rate = (int) Math.round((origin - price) / origin * 100);
            } catch (Exception e) {
                e.printStackTrace();
                rate = 0;
            }
        } else {
            rate = 0;
        }

        return (int) (rate < 10 ? 0f : rate);
    }

    /**
     * Same percentage without the 10 percent floor, so a price above origin gives a negative rate:
     * origin 100 and price 120 give -20.
     */
    public static int discountRate(double origin, double price) {
        int rate = 0;

        if (origin > 0) {
            try {
                rate = (int) Math.round((origin - price) / origin * 100);
            } catch (Exception e) {
                e.printStackTrace();
                rate = 0;
            }
        } else {
            rate = 0;
        }

        return (int) (float) rate;
    }

    /**
     * Auctions are not considered: blind time, succBidPossPrice and the auction flag are passed as
     * 0, 0 and false.
     */
    public static double calculateQCOPrice(SytadorSearchAPIResult sItem, GoodsType type, float exchangeRate) {
        CurrencyDataHelper helper = CurrencyDataHelper.getInstance();
        CurrencyConfig config = helper.getQcoConfig();

        // The Qco config's view point string is parsed with QMathUtils; 2 is used only when the
        // config is missing.
        int viewPoint = 2;
        if (config != null)
            viewPoint = QMathUtils.parseInt(config.getViewPoint());

        return calculateSellPrice(type, sItem.getCalSellPrice(), sItem.getCalDiscountPrice(), sItem.getCalNormalDiscount(),
                sItem.getFinalPrice(), sItem.getRetailPrice(), sItem.getSellPrice(), sItem.getDiscountPrice(), sItem.getTimeSaleDiscountPrice(),
                0, 0, false, String.valueOf(exchangeRate), viewPoint);
    }

    /**
     * Takes the rate as a float argument instead of from preferences and hands it on in string
     * form; the auction flag comes from isAuction.
     */
    public static double calculateSellPrice(SytadorSearchAPIResult sItem, GoodsType type, float exchangeRate) {
        int viewPoint = QMathUtils.parseInt(AppInitializer.sApplicationInfo.getCurrencyViewPoint());

        return calculateSellPrice(type, sItem.getCalSellPrice(), sItem.getCalDiscountPrice(), sItem.getCalNormalDiscount(),
                sItem.getFinalPrice(), sItem.getRetailPrice(), sItem.getSellPrice(), sItem.getDiscountPrice(), sItem.getTimeSaleDiscountPrice(),
                sItem.getBlindTime(), sItem.getSuccBidPossPrice(), isAuction(sItem), String.valueOf(exchangeRate), viewPoint);
    }

    /**
     * Reads the stored exchange rate through PreferenceManager and the view point from the
     * application info.
     */
    public static double calculateSellPrice(Context cxt, SytadorSearchAPIResult item, GoodsType type) {
        int viewPoint = QMathUtils.parseInt(AppInitializer.sApplicationInfo.getCurrencyViewPoint());
        String exchangeRate = PreferenceManager.getInstance(cxt).getCurrencyExchangeRate();

        return calculateSellPrice(type, item.getCalSellPrice(), item.getCalDiscountPrice(), item.getCalNormalDiscount(),
                item.getFinalPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), item.getTimeSaleDiscountPrice(),
                item.getBlindTime(), item.getSuccBidPossPrice(), isAuction(item), exchangeRate, viewPoint);
    }

    /**
     * Deal items carry no auction data, so the calculator gets 0, 0 and false for those arguments.
     */
    public static double calculateSellPrice(Context cxt, MobileAppDealItem item, GoodsType type) {
        int viewPoint = QMathUtils.parseInt(AppInitializer.sApplicationInfo.getCurrencyViewPoint());
        String exchangeRate = PreferenceManager.getInstance(cxt).getCurrencyExchangeRate();

        return calculateSellPrice(type, item.getCalSellPrice(), item.getCalDiscountPrice(), item.getCalNormalDiscount(),
                item.getFinalPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), item.getTimeSaledicountPrice(),
                0, 0, false, exchangeRate, viewPoint);
    }

    /**
     * Lets the caller override the auction decision that isAuction would otherwise make.
     */
    public static double calculateSellPrice(Context cxt, SytadorSearchAPIResult item, GoodsType type, boolean isAuction) {
        int viewPoint = QMathUtils.parseInt(AppInitializer.sApplicationInfo.getCurrencyViewPoint());
        String exchangeRate = PreferenceManager.getInstance(cxt).getCurrencyExchangeRate();

        return calculateSellPrice(type, item.getCalSellPrice(), item.getCalDiscountPrice(), item.getCalNormalDiscount(),
                item.getFinalPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), item.getTimeSaleDiscountPrice(),
                item.getBlindTime(), item.getSuccBidPossPrice(), isAuction, exchangeRate, viewPoint);
    }

    /**
     * Takes the first source that applies, in a fixed order: a calculated sell price, then an
     * auction price, then a positive finalPrice, then raw fields chosen by type. A rate of 1 or 0
     * means no conversion. Otherwise each amount is converted on its own, prices rounded up (code
     * 2) and discounts rounded down (code 1) to viewPoint digits, so the result can differ from
     * converting the final difference once.
     */
    private static double calculateSellPrice(GoodsType type, String calSellPrice, String calDiscountPrice, String calNormalDiscount,
                                             double finalPrice, double retailPrice, double sellPrice, double discountPrice, double timeSaleDiscountPrice,
                                             int blindTime, double succBidPossPrice, boolean bAuction, String currencyRate, int viewPoint) {
        // Parsed outside any try block, so a null or non-numeric rate string throws to the caller.
        double exchangeRate = Double.valueOf(currencyRate);
        // finalPrice is converted up front so that it is already in the display currency if a
        // later branch keeps it, including after a parse failure in the next branch.
        if (exchangeRate != 1.0 && exchangeRate != 0 && !bAuction) {
            finalPrice = priceCuttingCurrency(finalPrice * exchangeRate, 2, viewPoint);
        }

        // A non-empty calSellPrice wins over every other source, auctions included, though only
        // non-auction amounts are converted in this branch.
        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                double calSellPriceDouble = Double.parseDouble(calSellPrice);
                // The discount total is converted inside getTotalDiscountPrice at the
                // application's view point, not at this method's viewPoint argument.
                double totalDiscountPrice = getTotalDiscountPrice(calDiscountPrice, calNormalDiscount, exchangeRate);
                double normalDiscountDouble = Double.parseDouble(calNormalDiscount);

                if (exchangeRate != 1.0 && exchangeRate != 0 && !bAuction) {
                    calSellPriceDouble = priceCuttingCurrency(calSellPriceDouble * exchangeRate, 2, viewPoint);
                    normalDiscountDouble = priceCuttingCurrency(normalDiscountDouble * exchangeRate, 1, viewPoint);
                }

                // Example at rate 1: calSellPrice 100, calDiscountPrice "30" and calNormalDiscount
                // "10" give a total of 20 with the normal part removed, then 100 - 20 - 10 = 70.
                // With "5" and "10" the total stays 5 and the result is 95. A comma-separated
                // calDiscountPrice makes this parseDouble throw, leaving finalPrice from the first
                // step.
                if (Double.parseDouble(calDiscountPrice) < Double.parseDouble(calNormalDiscount)) {
                    finalPrice = calSellPriceDouble - totalDiscountPrice;
                } else {
                    finalPrice = calSellPriceDouble - totalDiscountPrice - normalDiscountDouble;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bAuction) {
            // A non-negative blind time shows succBidPossPrice, converted here even though the
            // first step skipped conversion for auctions; a negative blind time returns -1 instead
            // of a price.
            if (blindTime >= 0) {
                if (exchangeRate == 1.0 || exchangeRate == 0)
                    finalPrice = succBidPossPrice;
                else
                    finalPrice = priceCuttingCurrency(succBidPossPrice * exchangeRate, 2, viewPoint);
            } else {
                finalPrice = -1;
            }
        } else if (finalPrice > 0) {
            // nothing(normal)
        } else {
            // Reached only with no calculated price, no auction and a finalPrice of 0 or less, so
            // conversion here depends only on the rate.
            if (type == GoodsType.timesale) {
                if (exchangeRate != 1.0 && exchangeRate != 0) {
                    sellPrice = priceCuttingCurrency(sellPrice * exchangeRate, 2, viewPoint);
                    timeSaleDiscountPrice = priceCuttingCurrency(timeSaleDiscountPrice * exchangeRate, 1, viewPoint);
                }

                finalPrice = sellPrice - timeSaleDiscountPrice;
            } else if (type == GoodsType.dailydeal) {
                // Without a positive discount the retail price is zeroed, so the result depends
                // only on the discount: retail 50 with discount 0 gives 0.
                if (discountPrice <= 0)
                    retailPrice = 0;

                if (exchangeRate != 1.0 && exchangeRate != 0) {
                    retailPrice = priceCuttingCurrency(retailPrice * exchangeRate, 2, viewPoint);
                    discountPrice = priceCuttingCurrency(discountPrice * exchangeRate, 1, viewPoint);
                }

                finalPrice = retailPrice - discountPrice;
            } else {
                if (exchangeRate != 1.0 && exchangeRate != 0) {
                    retailPrice = priceCuttingCurrency(retailPrice * exchangeRate, 2, viewPoint);
                    sellPrice = priceCuttingCurrency(sellPrice * exchangeRate, 2, viewPoint);
                    discountPrice = priceCuttingCurrency(discountPrice * exchangeRate, 1, viewPoint);
                }

                // Passes 1 as the last argument to getDisplayPrice; calculateRetailPrice passes 0
                // to the same helper.
                finalPrice = getDisplayPrice(retailPrice, sellPrice, discountPrice, 1);
            }
        }

        return finalPrice;
    }

    public static double calculateQCOPrice(Context cxt, SytadorSearchAPIResult sItem, GoodsType type) {
        return 0;
    }

    public static double calculateQCOPrice(Context cxt, MobileAppDealItem item, GoodsType type) {
        return 0;
    }

    public static double calculateRetailQCOPrice(Context cxt, SytadorSearchAPIResult sItem, GoodsType type) {
        return 0;
    }

    public static double calculateRouletteQCOPrice(Context cxt, SytadorSearchAPIResult sItem, GoodsType type) {

        return 0;
    }

    /**
     * Gathers the item's fields, including calMaxCostPrice, for the private roulette calculator.
     */
    public static double calculateRoulettePrice(Context cxt, SytadorSearchAPIResult sItem, GoodsType type) {
        double finalPrice = calculateRoulettePrice(cxt, type, sItem.getCalSellPrice(), sItem.getCalNormalDiscount(), sItem.getCalMaxCostPrice(),
                sItem.getFinalPrice(), sItem.getRetailPrice(), sItem.getSellPrice(), sItem.getDiscountPrice(), sItem.getTimeSaleDiscountPrice(),
                sItem.getBlindTime(), sItem.getSuccBidPossPrice(), isAuction(sItem));
        return finalPrice;
    }

    /**
     * Uses the same branch order as calculateSellPrice, but it subtracts the max cost price as
     * well as the normal discount. It rounds through the two-argument priceCuttingCurrency, so
     * precision comes from the application view point and the rate comes from preferences.
     */
    private static double calculateRoulettePrice(Context cxt, GoodsType type, String calSellPrice, String calNormalDiscount, String calMaxCostPrice,
                                                 double finalPrice, double retailPrice, double sellPrice, double discountPrice, double timeSaleDiscountPrice,
                                                 int blindTime, double succBidPossPrice, boolean bAuction) {
        AppInitializer.sApplicationInfo.getCurrencyCode();
        String exchangeRate = PreferenceManager.getInstance(cxt).getCurrencyExchangeRate();

        // Parsed outside the try, so a missing or malformed stored rate throws to the caller.
        double exchangeRateDouble = Double.parseDouble(exchangeRate);
        // Auction prices are left unconverted in this first step; the auction branch converts
        // succBidPossPrice itself.
        if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0 && !bAuction) {
            finalPrice = priceCuttingCurrency(finalPrice * exchangeRateDouble, 2);
        }

        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                double calSellPriceDouble = QMathUtils.parseDouble(calSellPrice);
                double normalDiscountDouble = QMathUtils.parseDouble(calNormalDiscount);
                double calMaxCostPriceDouble = QMathUtils.parseDouble(calMaxCostPrice);

                if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0 && !bAuction) {
                    // The products are formed in BigDecimal from the original strings, so a rate
                    // of 0.1 times 30 is exactly 3 before rounding instead of a double
                    // approximation. Any of the four strings being empty or malformed throws here,
                    // and the catch leaves finalPrice from the first step.
                    BigDecimal exchangeRateBD = new BigDecimal(exchangeRate);
                    BigDecimal calSellPriceBD = new BigDecimal(calSellPrice);
                    BigDecimal calNormalDiscountBD = new BigDecimal(calNormalDiscount);
                    BigDecimal calMaxCostPriceBD = new BigDecimal(calMaxCostPrice);

                    calSellPriceDouble = priceCuttingCurrency(calSellPriceBD.multiply(exchangeRateBD).doubleValue(), 2);
                    normalDiscountDouble = priceCuttingCurrency(calNormalDiscountBD.multiply(exchangeRateBD).doubleValue(), 1);
                    calMaxCostPriceDouble = priceCuttingCurrency(calMaxCostPriceBD.multiply(exchangeRateBD).doubleValue(), 1);
                }

                // Example at rate 1: "100" minus normal "10" minus max cost "5" gives 85. Unlike
                // calculateSellPrice, no comparison with a discount list is made.
                finalPrice = calSellPriceDouble - normalDiscountDouble - calMaxCostPriceDouble;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bAuction) {
            if (blindTime >= 0) {
                if (exchangeRateDouble == 1.0 || exchangeRateDouble == 0)
                    finalPrice = succBidPossPrice;
                else
                    finalPrice = priceCuttingCurrency(succBidPossPrice * exchangeRateDouble, 2);
            } else {
                // Auctions with a negative blind time get -1 here as well.
                finalPrice = -1;
            }
        } else if (finalPrice > 0) {
            // nothing(normal)
        } else {
            if (type == GoodsType.timesale) {
                if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0) {
                    sellPrice = priceCuttingCurrency(sellPrice * exchangeRateDouble, 2);
                    timeSaleDiscountPrice = priceCuttingCurrency(timeSaleDiscountPrice * exchangeRateDouble, 1);
                }

                finalPrice = sellPrice - timeSaleDiscountPrice;
            } else if (type == GoodsType.dailydeal) {
                if (discountPrice <= 0)
                    retailPrice = 0;

                if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0) {
                    retailPrice = priceCuttingCurrency(retailPrice * exchangeRateDouble, 2);
                    discountPrice = priceCuttingCurrency(discountPrice * exchangeRateDouble, 1);
                }

                finalPrice = retailPrice - discountPrice;
            } else {
                if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0) {
                    retailPrice = priceCuttingCurrency(retailPrice * exchangeRateDouble, 2);
                    sellPrice = priceCuttingCurrency(sellPrice * exchangeRateDouble, 2);
                    discountPrice = priceCuttingCurrency(discountPrice * exchangeRateDouble, 1);
                }

                finalPrice = getDisplayPrice(retailPrice, sellPrice, discountPrice, 1);
            }
        }

        return finalPrice;
    }

    /**
     * Adds up the comma-separated discounts, removes the normal discount when the sum covers it,
     * and converts the rest rounding down at the application view point. Example at rate 1: "10,5"
     * with normal "3" gives 15 and then 12, while with normal "20" the 15 is kept whole. Any parse
     * failure returns 0.
     */
    private static double getTotalDiscountPrice(String calDiscountPrice, String calNormalDiscount, double exchangeRate) {
        double finalDiscount = 0.0;

        try {
            double normalDiscountDouble = Double.parseDouble(calNormalDiscount);
            double discountPrice = 0.0;
            double dEachDiscountPrice = 0.0;
            // An empty string splits into a single empty entry whose parse throws, so an empty or
            // null list lands in the catch and gives 0.
            String[] arrCalDiscount = calDiscountPrice.split(",");

            for (String discountPriceStr : arrCalDiscount) {
                dEachDiscountPrice = Double.parseDouble(discountPriceStr);
                discountPrice += dEachDiscountPrice;
            }

            double tempDiscount = discountPrice;
            // When the discounts sum to less than the normal discount nothing is subtracted here;
            // callers compare the same values and then skip subtracting the normal discount too.
            if (tempDiscount >= normalDiscountDouble) {
                tempDiscount -= normalDiscountDouble;
            }

            // 절단한 환율에 따라 할인계산을 다시한다.
            if (exchangeRate != 1.0 && exchangeRate != 0) {
                // Rates of 1 and 0 skip conversion, matching the callers' rule that these mean no
                // conversion.
                finalDiscount = priceCuttingCurrency(tempDiscount * exchangeRate, 1);
            } else {
                finalDiscount = tempDiscount;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finalDiscount = 0.0;
        }

        return finalDiscount;
    }

    private static double getTotalDiscountPrice(String calDiscountPrice, String calNormalDiscount, double exchangeRate, String currencyCode) {
        return 0.0;
    }

    /**
     * For goods without a separate normal discount: the five-argument form with a normal discount
     * of 0.
     */
    public static double calculateMainSellPrice(Context cxt, double sellPrice, String calSellPrice, String calDiscountPrice) {
        return calculateMainSellPrice(cxt, sellPrice, calSellPrice, calDiscountPrice, "0");
    }

    /**
     * Converts sellPrice first, rounding up, as the fallback. If calSellPrice is present, the
     * result is rebuilt with the same discount rules as calculateSellPrice, but at the application
     * view point and without auction handling. Any exception inside the try leaves the converted
     * sellPrice in place.
     */
    public static double calculateMainSellPrice(Context cxt, double sellPrice, String calSellPrice, String calDiscountPrice, String calNormalDiscount) {
        double retValue = sellPrice;
        AppInitializer.sApplicationInfo.getCurrencyCode();
        String exchangeRate = PreferenceManager.getInstance(cxt).getCurrencyExchangeRate();

        // Parsed before the try, so a bad stored rate is not caught here.
        double exchangeRateDouble = Double.valueOf(exchangeRate);
        if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0) {
            retValue = priceCuttingCurrency(retValue * exchangeRateDouble, 2);
        }

        try {
            if (TextUtils.isEmpty(calSellPrice) == false) {
                double calSellPriceDouble = Double.parseDouble(calSellPrice);
                double totalDiscountPrice = getTotalDiscountPrice(calDiscountPrice, calNormalDiscount, exchangeRateDouble);
                double normalDiscountDouble = Double.parseDouble(calNormalDiscount);

                if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0) {
                    calSellPriceDouble = priceCuttingCurrency(calSellPriceDouble * exchangeRateDouble, 2);
                    normalDiscountDouble = priceCuttingCurrency(normalDiscountDouble * exchangeRateDouble, 1);
                }

                // The normal discount is subtracted on its own only in the case where
                // getTotalDiscountPrice has already removed it from the total.
                if (Double.parseDouble(calDiscountPrice) < Double.parseDouble(calNormalDiscount)) {
                    retValue = calSellPriceDouble - totalDiscountPrice;
                } else {
                    retValue = calSellPriceDouble - totalDiscountPrice - normalDiscountDouble;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * Converts one price string at the stored rate and rounds up, multiplying even for a rate of
     * 1; empty or non-numeric input gives 0.0. For a stored rate of 0 the product is 0, which
     * priceCuttingCurrency returns unchanged.
     */
    public static double calculateUnitSellPrice(final Context cxt, final String sellPrice) {
        double retValue = 0.0d;
        // Parsed outside the try, so an invalid stored rate propagates.
        double exchangeRate = Double.valueOf(PreferenceManager.getInstance(cxt).getCurrencyExchangeRate());

        try {
            if (TextUtils.isEmpty(sellPrice) == false) {
                double sellPriceDouble = Double.parseDouble(sellPrice);
                retValue = priceCuttingCurrency(sellPriceDouble * exchangeRate, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * Uses the deal price with no auction check when calDiscountPrice is exactly "0" or the basis
     * type is "GB" in any case. Otherwise it uses calSellPrice and passes the auction kind, so an
     * item with a non-blank auction kind gets 0.
     */
    public static double calculateRetailPrice(Context cxt, SytadorSearchAPIResult sItem, GoodsType type) {
        double finalPrice = 0;
        if ("0".equalsIgnoreCase(sItem.getCalDiscountPrice()) || "GB".equalsIgnoreCase(sItem.getBasisType()))
            finalPrice = calculateRetailPrice(cxt, type, sItem.getCalDealPrice(), sItem.getRetailPrice(), sItem.getSellPrice(), sItem.getDiscountPrice(), "");
        else
            finalPrice = calculateRetailPrice(cxt, type, sItem.getCalSellPrice(), sItem.getRetailPrice(), sItem.getSellPrice(), sItem.getDiscountPrice(), sItem.getAuctionKind());

        return finalPrice;
    }

    /**
     * Deal items have no auction kind, so an empty string is passed and the 0 shortcut never
     * applies.
     */
    public static double calculateRetailPrice(Context cxt, MobileAppDealItem item, GoodsType type) {
        return calculateRetailPrice(cxt, type, item.getCalSellPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), "");
    }

    /**
     * Always uses the calculated deal price instead of calSellPrice.
     */
    public static double calculateRetailPriceInGroupBuy(Context cxt, MobileAppDealItem item, GoodsType type) {
        return calculateRetailPrice(cxt, type, item.getCalDealPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), "");
    }

    public static double calculateRetailPriceInGroupBuy(Context cxt, SytadorSearchAPIResult item, GoodsType type) {
        return calculateRetailPrice(cxt, type, item.getCalDealPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), "");
    }


    /**
     * Behaves like the search-result calculateRetailPrice without the "GB" test, and passes an
     * empty kind so the auction shortcut never applies.
     */
    public static double calculateRetailPriceWithoutAuctionKind(Context cxt, SytadorSearchAPIResult item, GoodsType type) {
        double finalPrice = 0;

        if ("0".equalsIgnoreCase(item.getCalDiscountPrice()))
            finalPrice = calculateRetailPrice(cxt, type, item.getCalDealPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), "");
        else
            finalPrice = calculateRetailPrice(cxt, type, item.getCalSellPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), "");

        return finalPrice;
    }

    /**
     * Makes the same choice as calculateRetailPriceWithoutAuctionKind, but converts with
     * strExchangeRate when it is non-empty instead of the stored rate.
     */
    public static double calculateRetailPriceInQuubeItem(Context cxt, SytadorSearchAPIResult sItem, GoodsType type, String strExchangeRate) {
        double finalPrice = 0;

        if ("0".equalsIgnoreCase(sItem.getCalDiscountPrice()))
            finalPrice = calculateRetailPrice(cxt, type, sItem.getCalDealPrice(), sItem.getRetailPrice(), sItem.getSellPrice(), sItem.getDiscountPrice(), "", strExchangeRate);
        else
            finalPrice = calculateRetailPrice(cxt, type, sItem.getCalSellPrice(), sItem.getRetailPrice(), sItem.getSellPrice(), sItem.getDiscountPrice(), "", strExchangeRate);

        return finalPrice;
    }

    private static double calculateRetailPrice(Context cxt, GoodsType type, String calSellPrice, double retailPrice, double sellPrice, double discountPrice, String auctionKind) {
        return calculateRetailPrice(cxt, type, calSellPrice, retailPrice, sellPrice, discountPrice, auctionKind, null);
    }

    /**
     * Finds one base amount in the item's own currency and converts it once at the end, rounding
     * up at the application view point. Sources in order: calSellPrice if present, else the
     * timesale sell price, the dailydeal retail price only with a positive discount, or
     * getDisplayPrice with mode 0.
     */
    private static double calculateRetailPrice(Context cxt, GoodsType type, String calSellPrice, double retailPrice, double sellPrice, double discountPrice, String auctionKind, String strExchangeRate) {
        // Returns before any rate is read, so auction items never touch preferences.
        if (!TextUtils.isEmpty(auctionKind) && !TextUtils.isEmpty(auctionKind.trim())) {
            return 0;
        }

        AppInitializer.sApplicationInfo.getCurrencyCode();
        String exchangeRate = PreferenceManager.getInstance(cxt).getCurrencyExchangeRate();
        String rate = exchangeRate;
        // An empty or null override falls back to the stored rate.
        if (!TextUtils.isEmpty(strExchangeRate)) {
            rate = strExchangeRate;
        }
        double exchangeRateDouble = Double.valueOf(rate);

        double finalPrice = retailPrice;
        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                finalPrice = Double.parseDouble(calSellPrice);
            } catch (Exception e) {
                e.printStackTrace();
                // An unparsable calSellPrice makes the base 0.0, which stays 0 after conversion.
                finalPrice = 0.0;
            }
        } else {
            if (type == GoodsType.timesale) {
                finalPrice = sellPrice;
            } else if (type == GoodsType.dailydeal) {
                if (discountPrice <= 0)
                    finalPrice = 0.0;
                else
                    finalPrice = retailPrice;
            } else {
                finalPrice = getDisplayPrice(retailPrice, sellPrice, discountPrice, 0);
            }
        }

        // Example: a base of 10 at rate 1.25 with view point 0 gives 12.5, then 12.9 after adding
        // 0.4, rounded to 13.
        if (exchangeRateDouble != 1.0 && exchangeRateDouble != 0) {
            finalPrice = priceCuttingCurrency(finalPrice * exchangeRateDouble, 2);
        }

        return finalPrice;
    }

    /**
     * An item counts as an auction only with a non-blank auction kind and either a negative blind
     * time or an auction benefit of at least three characters whose third character is not "N".
     * Example: benefit "YYN" with blind time 0 is not an auction, while "YNY" is.
     */
    public static boolean isAuction(SytadorSearchAPIResult item) {
        boolean bRet = false;

        if (TextUtils.isEmpty(item.getAuctionKind()) == false && TextUtils.isEmpty(item.getAuctionKind().trim()) == false) {
            if (item.getBlindTime() < 0)
                bRet = true;
            else if (TextUtils.isEmpty(item.getAuctionBenefit()) == false && item.getAuctionBenefit().length() >= 3 && !item.getAuctionBenefit().substring(2, 3).equals("N"))
                bRet = true;
        }

        return bRet;
    }

    /**
     * True when there is no calculated sell price and succBidPossPrice is positive. Null or empty
     * calSellPrice counts, and so does exactly "0", but "0.0" does not.
     */
    public static boolean isAuctionPrice(SytadorSearchAPIResult item) {
        boolean bRet = false;

        if ((TextUtils.isEmpty(item.getCalSellPrice()) || item.getCalSellPrice().equals("0")) && item.getSuccBidPossPrice() > 0)
            bRet = true;

        return bRet;
    }

    /**
     * Converts Price1 rounding down and Price2 rounding to nearest, both at the application view
     * point, then adds the two strings as BigDecimal so the sum gains no binary error. Exponent
     * text such as "1.0E7" from Double.toString is accepted. If either conversion returns "", the
     * constructor throws NumberFormatException and the result is 0.0.
     */
    public static double getRewardPrice(Context cxt, Double Price1, Double Price2) {
        double retValue = 0.0;
        String exPrice1, exPrice2 = "0";
        try {
            exPrice1 = getExchangePrice(cxt, Price1, 1);
            exPrice2 = getExchangePrice(cxt, Price2, 0);

            BigDecimal bigPrice1 = new BigDecimal(exPrice1);
            BigDecimal bigPrice2 = new BigDecimal(exPrice2);
            BigDecimal result = bigPrice1.add(bigPrice2);

            retValue = result.doubleValue();
        } catch (NumberFormatException e) {
            retValue = 0.0;
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * Multiplies by the stored rate even when it is 1 and rounds with the caller's cutPoint code:
     * 0 nearest, 1 down, others up. The result is Double.toString text, so 12 comes back as
     * "12.0"; a non-numeric stored rate yields "".
     */
    public static String getExchangePrice(Context cxt, Double price, int cutPoint) {
        try {
            double exchangeRate = Double.valueOf(PreferenceManager.getInstance(cxt).getCurrencyExchangeRate());
            // price is a boxed Double, so a null price throws NullPointerException on unboxing,
            // which this catch does not handle.
            return Double.toString(priceCuttingCurrency(price * exchangeRate, cutPoint));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static double getExchangeQCOPrice(final Context cxt, final double price) {
        return 0.0;
    }

    public static String getExchangeCurrencyPrice(final Context cxt, final double price) {
        return null;
    }

    /**
     * Converts to US dollars with the stored USD rate and prints two decimals. Results that round
     * to 0.00 or below return "", as does empty or invalid input. Example: price "10" with rate
     * "0.5" gives 5.0 and "5.00".
     */
    public static String getExchangePriceToUSD(final Context cxt, final String price) {
        if (TextUtils.isEmpty(price))
            return "";

        String priceStr = "";
        try {
            String exchangeRateToUSD = PreferenceManager.getInstance(cxt).getCurrencyExchangeRateToUSD();

            double priceDouble = Double.valueOf(price) * Double.valueOf(exchangeRateToUSD);
            // The float rounding only decides whether anything is shown. The text comes from the
            // unrounded double, formatted in the device's default locale, so the decimal separator
            // can be a comma.
            float result1 = Math.round(100.0 * priceDouble) / 100.0F;
            if (result1 > 0.0F) {
                priceStr = String.format("%.2f", priceDouble);
            } else {
                priceStr = "";
            }
        } catch (Exception e) {
            priceStr = "";
            e.printStackTrace();
        }

        return priceStr;
    }

    public static String priceCuttingCurrencyUSD(final double price, final int pointPlace) {
        return null;
    }

    public static double priceCuttingCurrency(double price, String currencyCode, int typeCode) {
        return 0.0;
    }

    public static double priceCuttingCurrency(double price, String currencyCode, int typeCode, int validPoint) {
        return 0.0;
    }

    /**
     * Converts a price string at the stored rate, rounding up at the application view point, and
     * returns Double.toString text; empty input or a non-numeric price or rate gives "".
     */
    public static String getExchangePrice(Context cxt, String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }

        String retValue = "";

        try {
            AppInitializer.sApplicationInfo.getCurrencyCode();
            double priceDouble = Double.valueOf(price);
            double exchangeRate = Double.valueOf(PreferenceManager.getInstance(cxt).getCurrencyExchangeRate());
            return Double.toString(priceCuttingCurrency(priceDouble * exchangeRate, 2));
        } catch (NumberFormatException e) {
            retValue = "";
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * Same as the two-argument form, but the caller picks the rounding code, as in
     * getExchangePrice with a Double.
     */
    public static String getExchangePrice(Context cxt, String price, int cutPoint) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }

        String retValue = "";

        try {
            AppInitializer.sApplicationInfo.getCurrencyCode();
            double priceDouble = Double.valueOf(price);
            double exchangeRate = Double.valueOf(PreferenceManager.getInstance(cxt).getCurrencyExchangeRate());
            return Double.toString(priceCuttingCurrency(priceDouble * exchangeRate, cutPoint));
        } catch (NumberFormatException e) {
            retValue = "";
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * 통화 코드 정보를 변경한다
     */
    public static void changeCurrencyInfo(Context cxt, CurrencyDataHelper helper, String currencyCode,  String changeCurCode ) {

        // Updates the stored rates and the shared currency settings for currencyCode; nothing
        // changes if either helper map is null. A code missing from the rate map stores 1 for both
        // rates.
        HashMap<String, String> currencyHashMap = helper.getCurrencyCodeMap();
        HashMap<String, Pair<Float, Float>> currencyPairHashMap = helper.getCurrencyMap();

        if (currencyHashMap != null && currencyPairHashMap != null) {
            float rate = 1;
            float rateToUsd = 1;
            // Pair.first is stored as the plain rate and Pair.second as the rate to USD.
            if (currencyPairHashMap.get(currencyCode) != null) {
                rate = (currencyPairHashMap.get(currencyCode).first).floatValue();
                rateToUsd = (currencyPairHashMap.get(currencyCode).second).floatValue();
            }

            // The rates and the code are written before the config lookup, so they change even
            // when no CurrencyConfig exists for the code. In that case the symbol, patterns,
            // points and separators stay those of the previous currency.
            PreferenceManager.getInstance(cxt).putString("currencyExchangeRateString", String.valueOf(rate));
            PreferenceManager.getInstance(cxt).putString("currencyExchangeRateToUSDString", String.valueOf(rateToUsd));

            AppInitializer.sApplicationInfo.setCurrencyCode( currencyCode );

            if (TextUtils.isEmpty(changeCurCode)) {
                String currencyName = currencyHashMap.get(currencyCode);
            }

            // Copies every field getCurrencyPrice formats with, plus the view and decimal points
            // read by priceCuttingCurrency and priceCuttingUnitCurrency, so later calls follow the
            // new currency.
            CurrencyConfig currencyConfig = helper.getCurrencyConfig(helper.getCurrencyConfigList(), currencyCode);
            if (currencyConfig != null) {

                AppInitializer.sApplicationInfo.setCurrency(currencyConfig.getCurrencySymbol());
                AppInitializer.sApplicationInfo.setCurrencyPositivePattern(currencyConfig.getPositivePattern());
                AppInitializer.sApplicationInfo.setCurrencyNegativePattern(currencyConfig.getNegativePattern());
                AppInitializer.sApplicationInfo.setCurrencyDecimalPoint(currencyConfig.getDecimalPoint());
                AppInitializer.sApplicationInfo.setCurrencyViewPoint(currencyConfig.getViewPoint());
                AppInitializer.sApplicationInfo.setCurrencyGroupSeperator(currencyConfig.getGroupSeperator());
                AppInitializer.sApplicationInfo.setCurrencyDecimalSeperator(currencyConfig.getDecimalSeperator());

            }
        }
    }

    public static void changeExchangeCurrencyInfo(Context cxt, CurrencyDataHelper helper, String currencyCode, String changeCurCode) {
    }
} //eof
