package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.ShippingPriceTag;

/**
 * Fills a ShippingPriceTag from a goods item. The item's fee is the one for the site's own
 * destination, so once a ship-to nation is chosen the fee is hidden and only the kind of delivery
 * is shown: domestic when the goods ship from that nation, abroad otherwise.
 */
public class QShipToFlagUtils {

    private QShipToFlagUtils() {
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, SytadorSearchAPIResult item) {
        setShipToFlag(context, tag, item, null, true);
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, SytadorSearchAPIResult item, boolean showPrice) {
        setShipToFlag(context, tag, item, null, showPrice);
    }

    /**
     * currentShipTo is the chosen ship-to nation code; null or empty means none. showPrice false
     * shows the tag without the fee even when no ship-to nation is chosen.
     */
    public static void setShipToFlag(Context context, ShippingPriceTag tag, SytadorSearchAPIResult item, String currentShipTo, boolean showPrice) {
        if (tag == null || item == null) {
            return;
        }
        setShipToFlag(tag, item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType(), item.isQprime(), item.isPrimeToday(),
                !TextUtils.isEmpty(item.getTimeSaleStartDt()), item.getShipFromNationCode(), currentShipTo, showPrice);
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, MobileAppDealItem item, boolean showPrice) {
        setShipToFlag(context, tag, item, null, showPrice);
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, MobileAppDealItem item, String currentShipTo, boolean showPrice) {
        if (tag == null || item == null) {
            return;
        }
        setShipToFlag(tag, item.getDeliveryFlag(), item.getDeliveryFee(), item.getGdType(), item.isQprime(), item.isPrimeToday(),
                !TextUtils.isEmpty(item.getTimeSaleStartDate()), item.getShipFromNationCode(), currentShipTo, showPrice);
    }

    /**
     * gdType is passed where the tag expects its price-invisible flag, as the other tag callers
     * do ("FI" marks a flier item).
     */
    private static void setShipToFlag(ShippingPriceTag tag, String deliveryFlag, double deliveryFee, String gdType, boolean isQprime,
                                      boolean isPrimeToday, boolean isTimeSale, String shipFromNation, String currentShipTo, boolean showPrice) {
        if (TextUtils.isEmpty(currentShipTo)) {
            if (isQprime) {
                tag.initTagWithTypeQprime(deliveryFlag, gdType);
            } else if (!showPrice) {
                tag.initTagWithTypeInvisiblePrice(deliveryFlag, gdType);
            } else if (isTimeSale) {
                tag.initTagWithTypeTimeSale(deliveryFlag, deliveryFee, gdType);
            } else {
                tag.initTagWithType(deliveryFlag, deliveryFee, gdType);
            }
        } else if (currentShipTo.equalsIgnoreCase(shipFromNation)) {
            tag.initTagWithTypeInternalWithoutPrice(isQprime, isPrimeToday, isTimeSale, deliveryFlag, gdType);
        } else {
            tag.initTagWithTypeAbroadWithoutPrice(isQprime, isTimeSale, deliveryFlag, gdType);
        }
    }
}
