// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry), on a device without
// Samsung Pay: the status and error codes, and the base of SamsungPay and PaymentManager.
package com.samsung.android.sdk.samsungpay.v2;

public abstract class SpaySdk {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;

    /**
     * Samsung Pay is not supported on this device.
     */
    public static final int ERROR_NOT_SUPPORTED = -3;

    public enum ServiceType {
        INAPP_PAYMENT
    }

    public enum Brand {
        VISA,
        MASTERCARD
    }
}
