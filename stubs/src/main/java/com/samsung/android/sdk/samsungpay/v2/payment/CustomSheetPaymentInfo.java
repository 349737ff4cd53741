// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the payment request with its
// custom sheet.
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.util.List;

/**
 * Carries the merchant, order, protocol, address, card-brand and custom-sheet settings that a
 * Builder collects. Build copies them once into final fields, and only the custom sheet and the
 * card info can be read back.
 */
public class CustomSheetPaymentInfo {
    private final String mMerchantId;
    private final String mMerchantName;
    private final String mOrderNumber;
    private final PaymentProtocol mPaymentProtocol;
    private final AddressInPaymentSheet mAddressInPaymentSheet;
    private final List<SpaySdk.Brand> mAllowedCardBrands;
    private final boolean mCardHolderNameEnabled;
    private final boolean mRecurringEnabled;
    private final CustomSheet mCustomSheet;
    private CardInfo mCardInfo;

    private CustomSheetPaymentInfo(Builder builder) {
        mMerchantId = builder.mMerchantId;
        mMerchantName = builder.mMerchantName;
        mOrderNumber = builder.mOrderNumber;
        mPaymentProtocol = builder.mPaymentProtocol;
        mAddressInPaymentSheet = builder.mAddressInPaymentSheet;
        mAllowedCardBrands = builder.mAllowedCardBrands;
        mCardHolderNameEnabled = builder.mCardHolderNameEnabled;
        mRecurringEnabled = builder.mRecurringEnabled;
        mCustomSheet = builder.mCustomSheet;
    }

    /**
     * Set by a payment only, so null here.
     */
    public CardInfo getCardInfo() {
        return mCardInfo;
    }

    public CustomSheet getCustomSheet() {
        return mCustomSheet;
    }

    public enum PaymentProtocol {
        PROTOCOL_3DS
    }

    public enum AddressInPaymentSheet {
        NEED_SHIPPING_SPAY
    }

    /**
     * An address entered on the sheet.
     */
    public static class Address {
    }

    public static class Builder {
        private String mMerchantId;
        private String mMerchantName;
        private String mOrderNumber;
        private PaymentProtocol mPaymentProtocol;
        private AddressInPaymentSheet mAddressInPaymentSheet;
        private List<SpaySdk.Brand> mAllowedCardBrands;
        private boolean mCardHolderNameEnabled;
        private boolean mRecurringEnabled;
        private CustomSheet mCustomSheet;

        public Builder setMerchantId(String merchantId) {
            mMerchantId = merchantId;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            mMerchantName = merchantName;
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            mOrderNumber = orderNumber;
            return this;
        }

        public Builder setPaymentProtocol(PaymentProtocol paymentProtocol) {
            mPaymentProtocol = paymentProtocol;
            return this;
        }

        public Builder setAddressInPaymentSheet(AddressInPaymentSheet addressInPaymentSheet) {
            mAddressInPaymentSheet = addressInPaymentSheet;
            return this;
        }

        public Builder setAllowedCardBrands(List<SpaySdk.Brand> allowedCardBrands) {
            mAllowedCardBrands = allowedCardBrands;
            return this;
        }

        public Builder setCardHolderNameEnabled(boolean cardHolderNameEnabled) {
            mCardHolderNameEnabled = cardHolderNameEnabled;
            return this;
        }

        public Builder setRecurringEnabled(boolean recurringEnabled) {
            mRecurringEnabled = recurringEnabled;
            return this;
        }

        public Builder setCustomSheet(CustomSheet customSheet) {
            mCustomSheet = customSheet;
            return this;
        }

        public CustomSheetPaymentInfo build() {
            return new CustomSheetPaymentInfo(this);
        }
    }
}
