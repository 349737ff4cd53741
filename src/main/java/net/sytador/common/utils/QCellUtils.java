package net.sytador.common.utils;

import android.text.TextUtils;

/**
 * Helpers for the goods cells.
 */
public class QCellUtils {

    private QCellUtils() {
    }

    /**
     * Auction goods types are the "A" codes (A01 auction, A03 lucky auction, ...). Null or empty
     * is no auction.
     */
    public static boolean isAuctionItem(String gdType) {
        return !TextUtils.isEmpty(gdType) && gdType.toUpperCase().startsWith("A");
    }
}
