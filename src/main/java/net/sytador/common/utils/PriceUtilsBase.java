/*
 * Works out an item's original and payable prices from three inputs, with usdType choosing which
 * of the two is returned.
 */
package net.sytador.common.utils;

public abstract class PriceUtilsBase {

    /**
     *  get displayed price, or the original price when usdType is 0
     */
    public static double getDisplayPrice(double originOrgPrice, double originPrice, double originDiscount, final int usdType)  {
        double displayPrice = 0;
        double orgPrice;

        double price;
        double discount;

        price = originPrice;
        orgPrice = originOrgPrice;
        discount = originDiscount;

        // Example: original 0, price 100 and discount 20 give original 100 and display 80.
        // Original 120, price 100 and no discount keep 120 and 100. An original of 100 or less
        // with no discount drops to 0, and price 10 with discount 15 zeroes both.
        if ( discount > 0) {
            if( orgPrice == 0 ) {
                orgPrice = price;
            }
            displayPrice = price - discount;
        } else if ( orgPrice > 0 && orgPrice > price ) {
            displayPrice = price;
        } else {
            displayPrice = price;
            orgPrice = 0;
        }

        if(price - discount <= 0) {
            orgPrice = 0;
            displayPrice = 0;
        }

        if (usdType == 0) {
            return orgPrice;
        }else {
            return displayPrice;
        }

    }
}
