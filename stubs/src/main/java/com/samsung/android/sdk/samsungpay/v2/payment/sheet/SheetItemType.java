// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the kind of a sheet item.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

public enum SheetItemType {
    SHIPPING_ADDRESS
}
