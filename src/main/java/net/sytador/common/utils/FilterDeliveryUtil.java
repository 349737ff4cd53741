/*
 * Builds and reads a delivery-filter string that encodes several settings in one value. The part
 * before the first '|' is a run of single-letter flags at fixed positions, and the segments after
 * it hold the nation, the quality word and the deal types. getFilterDelivery writes the whole
 * string from flags, while the is* methods and getDeliveryNation read it back. Each
 * getFilterDeliveryChange* method parses every value, inverts one flag and rebuilds the string.
 * Domestic lookups read the site code from AppInitializer.sApplicationInfo, which must already be
 * set.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import net.sytador.common.AppInitializer;

public class FilterDeliveryUtil {

    /**
     * Puts nation into the segment after the first '|' and keeps the rest. Example:
     * "NNNNNANNNNANN|Japan|quick||||" with "Korea" gives "NNNNNANNNNANN|Korea|quick||||"; a string
     * with no '|', such as "NNNNNANNNNANN" with "Japan", gives "NNNNNANNNNANN|Japan". nation must
     * not be null, since it is compared before any check.
     */
    public static String getFilterDeliveryAddNation(String nation, String filterDelivery) {
        boolean isEqualRegion = nation.equalsIgnoreCase("south korea");
        // "south korea" becomes "Korea" and "all" becomes empty, in any letter case; other values
        // pass through unchanged.
        nation = (isEqualRegion ? "Korea" : (nation.equalsIgnoreCase("all") ? "" : nation));

        String delivery = "";
        if (!TextUtils.isEmpty(filterDelivery)) {
            int beginIndex = filterDelivery.indexOf("|");
            // With no '|' at all, beginIndex is -1, so this search starts at 0 and also finds
            // nothing.
            int lastIndex = filterDelivery.indexOf("|", beginIndex + 1);

            delivery = beginIndex >= 0 ? filterDelivery.substring(0, beginIndex + 1) + nation : filterDelivery;
            delivery += lastIndex >= 0 ? filterDelivery.substring(lastIndex, filterDelivery.length()) : ("|" + nation);

        } else if (!TextUtils.isEmpty(nation)) {
            // With no existing filter, a default flag run is used, with the nation in the second
            // segment and five empty segments after it; if both inputs are empty, the result is
            // "".
            delivery = "NNNNNANNNNANN" + "|" + nation + "|||||";
        }

        return delivery;
    }

    /**
     * Every Change method follows this pattern: it reads each flag and the nation from
     * filterDelivery, inverts only its own flag, and rebuilds the string with getFilterDelivery.
     * Anything the flags do not model is rewritten to fixed values; for example, position 5 always
     * becomes 'A' and the trailing segments become empty. Here the QX flag at position 10 flips,
     * from 'Y' to 'A' or back.
     */
    public static String getFilterDeliveryChangeQx(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, !isQxDelivery, isDeal, nation, isQprime, isEticketOrStorePickUp);
    }

    /**
     * Flips the Q prime flag at position 12 between 'Y' and 'N'.
     */
    public static String getFilterDeliveryChangeQprime(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isQxDelivery, isDeal, nation, !isQprime, isEticketOrStorePickUp);
    }

    /**
     * Flips the quality flag, adding or removing the "quick" segment.
     */
    public static String getFilterDeliveryChangeQs(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, !isQuality, isBargain, isEticket, isQxDelivery, isDeal, nation, isQprime, isEticketOrStorePickUp);
    }

    /**
     * Flips the store pickup flag at position 7.
     */
    public static String getFilterDeliveryChangeStorePickUp(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(isFree, !isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isQxDelivery, isDeal, nation, isQprime, isEticketOrStorePickUp);
    }

    /**
     * Flips the flag at position 13, which is written only when true, so the flag run grows from
     * 13 to 14 characters or shrinks back.
     */
    public static String getFilterDeliveryChangeEticketOrStorePickUp(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isQxDelivery, isDeal, nation, isQprime, !isEticketOrStorePickUp);
    }

    /**
     * Flips the deal flag, adding or removing the "PD GB TD" segment.
     */
    public static String getFilterDeliveryChangeDeal(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isQxDelivery, !isDeal, nation, isQprime, isEticketOrStorePickUp);
    }

    /**
     * Flips the free flag, swapping the first five characters between "YNNNN" and "NNNNN".
     */
    public static String getFilterDeliveryChangeFree(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(!isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isQxDelivery, isDeal, nation, isQprime, isEticketOrStorePickUp);
    }

    /**
     * Flips the e-ticket flag at position 11.
     */
    public static String getFilterDeliveryChangeEticket(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isQxDelivery = isQxDelivery(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);
        String nation = getDeliveryNation(filterDelivery);
        boolean isQprime = isQprime(filterDelivery);
        boolean isEticketOrStorePickUp = isEticketOrStorePickUp(filterDelivery);

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, !isEticket, isQxDelivery, isDeal, nation, isQprime, isEticketOrStorePickUp);
    }

    /**
     * All flags off and no nation yields "NNNNNANNNNANN||||||".
     */
    public static String getDefaultFilterDelivery() {
        boolean isFree = false;
        boolean isStorePickUp = false;
        boolean isDomestic = false;
        boolean isQuality = false;
        boolean isBargain = false;
        boolean isQxDelivery = false;
        boolean isEticket = false;
        boolean isDeal = false;
        String nation = "";
        boolean isQprime = false;
        boolean isEticketOrStorePickUp = false;

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isQxDelivery, isDeal, nation, isQprime, isEticketOrStorePickUp);
    }

    /**
     * Positions 0-4 hold the free prefix, 5-6 the fixed "AN", 7 store pickup, 8-9 the bargain
     * pair, 10 QX ('Y' or 'A'), 11 e-ticket, 12 Q prime, and 13 the optional e-ticket-or-pickup
     * 'Y'. Then come '|' segments for nation, quality and deal, followed by three empty segments,
     * six '|' in all. The reader methods use these same positions, so a change here must be
     * mirrored in them.
     */
    public static String getFilterDelivery(boolean isFree, boolean isStorePickUp, boolean isDomestic, boolean isQuality, boolean isBargain, boolean isEticket, boolean isQxDelivery, boolean isDeal, String nation, boolean isQprime, boolean isEticketOrStorePickUp) {
        StringBuilder realFilterDelivery = new StringBuilder();
        realFilterDelivery.append(getFreeFilter(isFree)).append(getShippingText());
        realFilterDelivery.append(getStorePickUpFilter(isStorePickUp));
        realFilterDelivery.append(getBargainItem(isBargain));
        realFilterDelivery.append(getQxDeliveryFilter(isQxDelivery));
        realFilterDelivery.append(getEticketFilter(isEticket));
        realFilterDelivery.append(getQprimeFilter(isQprime));
        realFilterDelivery.append(getEticketOrStorePickUpFilter(isEticketOrStorePickUp));

        // When isDomestic is set, the site's domestic name replaces nation in this segment.
        realFilterDelivery.append("|").append(getDomesticFilter(isDomestic, nation));
        realFilterDelivery.append("|").append(getQualityFilter(isQuality));
        realFilterDelivery.append("|").append(getBasisType(isDeal));
        realFilterDelivery.append("|||");

        return realFilterDelivery.toString();
    }

    /**
     * Yields "PD GB TD" for a deal and "" otherwise; isDeal looks for this exact text.
     */
    private static String getBasisType(boolean isDeal) {
        StringBuilder type = new StringBuilder();
        if (isDeal) {
            type.append("PD");
            type.append(" ").append("GB");
            type.append(" ").append("TD");
        }
        String filter = type.toString().trim();
        filter = TextUtils.isEmpty(filter) ? "" : filter;

        return filter;
    }

    private static String getDomesticFilter(boolean isDomestic, String deliveryNation) {
        // deliveryNation must not be null; "all", in any case, maps to an empty segment.
        String nation = (deliveryNation.equalsIgnoreCase("all") ? "" : deliveryNation);
        return isDomestic ? getDomesticName() : nation;
    }

    /**
     * Maps the site code to the name written in the nation segment; "in" and any unlisted code
     * give "". sApplicationInfo is dereferenced without a check, so it must be set first.
     */
    public static String getDomesticName() {
        String deliveryCode = "";
        if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("sg"))
            deliveryCode = "Singapore";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("jp"))
            deliveryCode = "Japan";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("my"))
            deliveryCode = "Malaysia";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("id"))
            deliveryCode = "Indonesia";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("hk"))
            deliveryCode = "HongKong";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("cn"))
            deliveryCode = "China";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("in"))
            deliveryCode = "";

        return deliveryCode;
    }

    public static boolean isDeal(String filterDelivery) {
        String type = "PD GB TD";

        return isFilterChecked(filterDelivery, type);
    }

    /**
     * type is placed into the pattern unquoted, so it acts as literal text only while it is free
     * of regex metacharacters, which holds for every value passed here. (?i) makes the match
     * case-insensitive, and .* on both sides turns the full-string match into a contains test. An
     * empty type or a null filter gives false.
     */
    private static boolean isFilterChecked(String filterDelivery, String type) {
        return (!TextUtils.isEmpty(type) && filterDelivery != null &&
                filterDelivery.matches("(?i).*" + type + ".*"));
    }

    /**
     * True when "YNNNN" appears anywhere, so a string starting "NNNNN" reads as not free.
     */
    public static boolean isFree(String filterDelivery) {
        String type = "YNNNN";

        return isFilterChecked(filterDelivery, type);
    }

    public static boolean isDomestic(String filterDelivery) {
        // For site code "in" the domestic name is empty, and isFilterChecked then returns false,
        // so such a site never reads as domestic.
        return !TextUtils.isEmpty(filterDelivery) && isFilterChecked(filterDelivery, getDomesticName());
    }

    public static boolean isBargainItem(String filterDelivery) {
        // Position 9 is the second character of the bargain pair, which is 'Y' only when bargain
        // is set; strings shorter than 10 read as false.
        String key = !TextUtils.isEmpty(filterDelivery) ?
                (filterDelivery.length() >= 10 ? filterDelivery.substring(9, 10) : "") : "";
        return "Y".equalsIgnoreCase(key);
    }

    public static boolean isQuality(String filterDelivery) {
        String type = "quick";

        return isFilterChecked(filterDelivery, type);
    }

    public static boolean isQxDelivery(String filterDelivery) {
        // The builder writes 'A' rather than 'N' when QX is off, so only 'Y' at position 10 counts
        // as on.
        String key = !TextUtils.isEmpty(filterDelivery) ?
                (filterDelivery.length() >= 11 ? filterDelivery.substring(10, 11) : "") : "";
        return "Y".equalsIgnoreCase(key);
    }

    public static boolean isTicket(String filterDelivery) {
        String key = !TextUtils.isEmpty(filterDelivery) ?
                (filterDelivery.length() >= 12 ? filterDelivery.substring(11, 12) : "") : "";
        return "Y".equalsIgnoreCase(key);
    }

    public static boolean isQprime(String filterDelivery) {
        String key = !TextUtils.isEmpty(filterDelivery) ?
                (filterDelivery.length() >= 13 ? filterDelivery.substring(12, 13) : "") : "";
        return "Y".equalsIgnoreCase(key);
    }

    public static boolean isEticketOrStorePickUp(String filterDelivery) {
        // In strings from getFilterDelivery, position 13 holds a flag only when this flag was
        // written, because the builder appends nothing when it is off; otherwise this character is
        // the '|' and reads as false.
        String key = !TextUtils.isEmpty(filterDelivery) ?
                (filterDelivery.length() >= 14 ? filterDelivery.substring(13, 14) : "") : "";
        return "Y".equalsIgnoreCase(key);
    }

    /**
     * Returns the text between the first and second '|', or to the end when there is no second
     * one; for example, "NNNNNANNNNANN|Japan|quick||||" gives "Japan", and a string with no '|'
     * gives "".
     */
    public static String getDeliveryNation(String filterDelivery) {
        if (TextUtils.isEmpty(filterDelivery)) {
            return "";
        }

        int beginIndex = filterDelivery.indexOf("|");
        int lastIndex = filterDelivery.indexOf("|", beginIndex + 1);
        lastIndex = lastIndex < 0 ? filterDelivery.length() : lastIndex;
        return beginIndex >= 0 ? filterDelivery.substring(beginIndex + 1, lastIndex) : "";
    }

    public static boolean isStorePickUp(String filterDelivery) {
        String key = !TextUtils.isEmpty(filterDelivery) ?
                (filterDelivery.length() >= 8 ? filterDelivery.substring(7, 8) : "") : "";
        return "Y".equalsIgnoreCase(key);
    }

    /**
     * Returns the character at position 5 when the string has at least 8 characters and that
     * character is 'A', 'N' or 'Y' in any case, else ""; getFilterDelivery always writes 'A'
     * there. filterDelivery must not be null.
     */
    public static String getGlobalYN(String filterDelivery) {
        String GlobalYN = "";
        if (filterDelivery.length() >= 8) {
            GlobalYN = filterDelivery.substring(5, 6);

            if (!"A".equalsIgnoreCase(GlobalYN) && !"N".equalsIgnoreCase(GlobalYN) && !"Y".equalsIgnoreCase(GlobalYN)) {
                GlobalYN = "";
            }
        }

        return GlobalYN;
    }

    private static String getBargainItem(boolean isBargain) {
        String delivery = isBargain ? "NY" : "NN";

        return delivery;
    }

    private static String getEticketFilter(boolean isEticket) {
        return isEticket ? "Y" : "N";
    }

    private static String getEticketOrStorePickUpFilter(boolean isEticketOrStorePickUp) {
        return isEticketOrStorePickUp ? "Y" : "";
    }

    private static String getFreeFilter(boolean isFree) {
        return isFree ? "YNNNN" : "NNNNN";
    }

    private static String getQprimeFilter(boolean isQprime) {
        return isQprime ? "Y" : "N";
    }

    private static String getQualityFilter(boolean isQuality) {
        return isQuality ? "quick" : "";
    }

    private static String getQxDeliveryFilter(boolean isQxDelivery) {
        return isQxDelivery ? "Y" : "A";
    }

    private static String getShippingText() {
        return "AN";
    }

    private static String getStorePickUpFilter(boolean isStorePickUp) {
        return isStorePickUp ? "Y" : "N";
    }
}
