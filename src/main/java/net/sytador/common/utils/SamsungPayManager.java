/*
 * Drives in-app payment through the Samsung Pay SDK for the Singapore and Malaysia service
 * nations. The constructor asks the wallet for its status, records readiness flags, then forwards
 * the result to the caller's listener; isPayReady and hasUpdate read those flags, and
 * updateActivate opens the wallet's update page. requestInAppPay builds a custom payment sheet
 * from an SPAYInAppPayInfo, made of a shipping address control and an amount box. It creates a
 * PaymentManager, starts the transaction and relays sheet, success and failure callbacks to the
 * caller. The PaymentManager is kept in a field because sheet-update callbacks need it after the
 * request has started.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetItemType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SPAYInAppPayInfo;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.Log.Logger;

public class SamsungPayManager {

    /**
     * Passed as the partner service ID to PartnerInfo; getServiceId picks one by service nation.
     */
    private final String SID_SG = "SAMSUNG_PAY_SERVICE_ID_SG";
    private final String SID_MY = "SAMSUNG_PAY_SERVICE_ID_MY";

    /**
     * Both flags start false and change only inside the asynchronous status callback, so reading
     * them before that callback arrives yields false.
     */
    private boolean isPayReady = false;
    private boolean hasUpdate = false;
    /**
     * Assigned by requestPay and read later by the sheet-update callbacks. It is null before the
     * first request, and each new request replaces it.
     */
    private PaymentManager mPaymentManager;

    /**
     * Id of the shipping address control. The address listener receives this id and looks the
     * control up in the sheet with it.
     */
    public static String SHIPPING_ADDRESS_ID = "shippingAddressControlId";
    /**
     * Ids of the amount box and its four rows. The amount box is rebuilt with the same id so
     * updateControl replaces the existing box.
     */
    private String AMOUNT_CONTROL_ID = "amountControlId";
    private String PRODUCT_ITEM_ID = "productItemId";
    private String PRODUCT_DISCOUNT_ID = "productDiscountId";
    private String PRODUCT_COUPON_ID = "productCouponId";
    private String PRODUCT_SHIPPING_ID = "productShippingId";

    private Context mContext;

    /**
     * When the nation is neither SG nor MY, getServiceId returns "" and no status query is made,
     * so the listener is never called and both flags stay false.
     */
    public SamsungPayManager(Context context, final StatusListener listener) {
        mContext = context;

        if (!TextUtils.isEmpty(getServiceId())) {
            Bundle data = new Bundle();
            data.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
            PartnerInfo partnerInfo = new PartnerInfo(getServiceId(), data);

            final SamsungPay samsungPay = new SamsungPay(context, partnerInfo);
            samsungPay.getSamsungPayStatus(new StatusListener() {
                @Override
                public void onSuccess(int status, Bundle bundle) {
                    // Statuses other than READY and NOT_READY leave the flags as they were. The
                    // caller's listener receives every status regardless.
                    switch (status) {
                        case SpaySdk.SPAY_READY:
                            isPayReady = true;
                            hasUpdate = false;
                            break;
                        case SpaySdk.SPAY_NOT_READY:
                            hasUpdate = true;
                            isPayReady = true;
                            break;
                    }

                    listener.onSuccess(status, bundle);
                }

                @Override
                public void onFail(int status, Bundle bundle) {
                    listener.onFail(status, bundle);
                }
            });
        }
    }

    /**
     * Looks up the nation up to twice. Any nation other than SG or MY yields an empty string.
     */
    private String getServiceId() {
        if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) == ServiceNationType.SG) {
            return SID_SG;
        } else if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) == ServiceNationType.MY) {
            return SID_MY;
        } else {
            return "";
        }
    }

    /**
     * A fresh PaymentManager is created for each request. If starting the payment throws, the
     * listener is not called. Instead the serialized info, the message and the stack trace are
     * reported through Logger, and a failure while reporting is itself caught so nothing
     * propagates.
     */
    private void requestPay(SPAYInAppPayInfo spayInfo, CustomSheetPaymentInfo customSheetPay, PaymentManager.CustomSheetTransactionInfoListener listener) {

        Bundle data = new Bundle();
        data.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(getServiceId(), data);

        mPaymentManager = new PaymentManager(mContext, partnerInfo);
        try {
            mPaymentManager.startInAppPayWithCustomSheet(customSheetPay, listener);
        } catch (Exception ex) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);

                Logger.getInstance().report(false, "Samsung Pay Manager", 6, "request in app pay", new Gson().toJson(spayInfo) + "\n" + ex.getLocalizedMessage() + "\n" + sw.toString(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when info or its amount is null; the listener is never called in that case. The
     * null check also guarantees makeAmountControl receives a non-null amount.
     */
    public void requestInAppPay(final SPAYInAppPayInfo info, final PaymentManager.CustomSheetTransactionInfoListener listener) {
        if (info != null && info.getAmount() != null)
            requestPay(info, makeCustomSheetPaymentInfo(info), new PaymentManager.CustomSheetTransactionInfoListener() {
                @Override
                public void onCardInfoUpdated(CardInfo cardInfo, CustomSheet customSheet) {
                    // The sheet is pushed back first. If updateSheet throws, the caller's
                    // onCardInfoUpdated is skipped.
                    try {
                        mPaymentManager.updateSheet(customSheet);
                        listener.onCardInfoUpdated(cardInfo, customSheet);
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String paymentCredential, Bundle extraPaymentData) {
                    // A NullPointerException from missing card info or metadata is caught here so
                    // the caller's onSuccess still runs.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                            customSheetPaymentInfo.getCardInfo().getCardMetaData().getString("last4Dpan", "Null");
                            customSheetPaymentInfo.getCardInfo().getCardMetaData().getString("last4Fpan", "Null");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    listener.onSuccess(customSheetPaymentInfo, paymentCredential, extraPaymentData);
                }

                @Override
                public void onFailure(int i, Bundle bundle) {
                    listener.onFailure(i, bundle);
                }
            });
    }

    /**
     * Rows are added in the order item, discount, coupon, shipping, each with its localized label.
     * The total uses the "_price_only_" display format. Called both when the sheet is built and on
     * every address change.
     */
    private AmountBoxControl makeAmountControl(SPAYInAppPayInfo info) {
        SPAYInAppPayInfo.Amount amount = info.getAmount();
        AmountBoxControl amountBoxControl = new AmountBoxControl(AMOUNT_CONTROL_ID, amount.getCurrencyCode());

        amountBoxControl.addItem(PRODUCT_ITEM_ID, mContext.getResources().getString(R.string.spay_item_price), amount.getItemPrice(), "");
        amountBoxControl.addItem(PRODUCT_DISCOUNT_ID, mContext.getResources().getString(R.string.spay_item_discount), amount.getDiscountPrice(), "");
        amountBoxControl.addItem(PRODUCT_COUPON_ID, mContext.getResources().getString(R.string.spay_item_coupon), amount.getCouponPrice(), "");
        amountBoxControl.addItem(PRODUCT_SHIPPING_ID, mContext.getResources().getString(R.string.spay_item_shipping), amount.getShippingPrice(), "");
        amountBoxControl.setAmountTotal(amount.getTotalPrice(), "_price_only_");

        return amountBoxControl;
    }

    /**
     * Only Visa and Mastercard cards are offered.
     */
    private CustomSheetPaymentInfo makeCustomSheetPaymentInfo(SPAYInAppPayInfo spayInfo) {
        ArrayList<SpaySdk.Brand> brands = new ArrayList<>();
        brands.add(SpaySdk.Brand.VISA);
        brands.add(SpaySdk.Brand.MASTERCARD);

        AddressControl sheetAddressControl = new AddressControl(SHIPPING_ADDRESS_ID, SheetItemType.SHIPPING_ADDRESS);
        sheetAddressControl.setAddressTitle(mContext.getResources().getString(R.string.spay_shipping_address_tutle));
        // Runs when the shipping address changes. It writes back the address control and a rebuilt
        // amount box, then pushes the sheet through mPaymentManager. That field is set by
        // requestPay before the sheet can be shown, even though this method runs first.
        sheetAddressControl.setSheetUpdatedListener((controlId, sheet) -> {
            AddressControl control = (AddressControl) sheet.getSheetControl(controlId);
            control.getAddress();
            sheet.updateControl(control);
            sheet.updateControl(makeAmountControl(spayInfo));
            try {
                mPaymentManager.updateSheet(sheet);
            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }
        });

        CustomSheet customSheet = new CustomSheet();
        customSheet.addControl(sheetAddressControl);
        customSheet.addControl(makeAmountControl(spayInfo));

        // Uses the 3DS protocol, collects the shipping address in the sheet, asks for the
        // cardholder name and turns recurring payment off.
        return new CustomSheetPaymentInfo.Builder()
                .setMerchantId(spayInfo.getMerchantId())
                .setMerchantName(spayInfo.getMerchantName())
                .setOrderNumber(spayInfo.getOrderNumber())
                .setPaymentProtocol(CustomSheetPaymentInfo.PaymentProtocol.PROTOCOL_3DS)
                .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.NEED_SHIPPING_SPAY)
                .setAllowedCardBrands(brands)
                .setCardHolderNameEnabled(true)
                .setRecurringEnabled(false)
                .setCustomSheet(customSheet)
                .build();
    }

    /**
     * Builds its own SamsungPay on the application context with the current service ID,
     * independent of the instance used for the status query.
     */
    public void updateActivate() {
        Bundle data = new Bundle();
        data.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(getServiceId(), data);

        SamsungPay pay = new SamsungPay(mContext.getApplicationContext(), partnerInfo);
        pay.goToUpdatePage();
    }

    /**
     * Samsung Account 정보 혹은 Samsung Pay 어플리케이션 버전이 맞지 않는 등, 다양한 이유로 Samsung
     * Pay를 사용할 수 없는 상태에 있으나, 결제 기능 진행에 문제가 되는 것은 아닌 상태 일 경우
     *
     * @return true 조건에 해당할 경우, false 해당하지 않을 경우
     */
    public boolean hasUpdate() {
        return hasUpdate;
    }

    /**
     * Samsung Pay를 사용할 수 있는 상태일 경우
     *
     * @return true 조건에 해당할 경우, false 해당하지 않을 경우
     */
    public boolean isPayReady() {
        return isPayReady;
    }

}
