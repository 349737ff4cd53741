/*
 * Fills a row of seller promotion badges from one SellerShopInfo and reports whether any badge
 * ended up visible. init inflates the badge layout into this view and caches its image and text
 * views. setSellerInfoTag then runs seven independent checks, each showing or hiding its icon, and
 * for referral, coupon and point back also a value label. Amounts are converted with the stored
 * currency exchange rate and formatted through PriceUtils, while a percentage coupon is shown as
 * is.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SellerShopInfo;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.database.PreferenceManager;

public class SellerInfoTag extends LinearLayout {

    /**
     * Badge icons cached once in init; setSellerInfoTag toggles each one on its own.
     */
    private ImageView referral;
    private ImageView coupon;
    private ImageView pointBack;
    private ImageView mamego;
    private ImageView quick;
    private ImageView storePickUp;
    private ImageView qprime;

    /**
     * Value labels paired with the referral, coupon and point back icons; each is hidden whenever
     * its icon is hidden.
     */
    private TextView referralValue;
    private TextView couponValue;
    private TextView pointValue;

    public SellerInfoTag(Context context) {
        super(context);
        init();
    }

    public SellerInfoTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attaching to this makes the layout's children part of this view, so the findViewById
        // lookups below must run after it.
        layoutInflater.inflate(R.layout.view_seller_info_tag, this, true);

        referral = (ImageView) findViewById(R.id.seller_info_tag_referral);
        coupon = (ImageView) findViewById(R.id.seller_info_tag_coupon);
        pointBack = (ImageView) findViewById(R.id.seller_info_tag_point_back);
        mamego = (ImageView) findViewById(R.id.seller_info_tag_mame);
        quick = (ImageView) findViewById(R.id.seller_info_tag_quick);
        storePickUp = (ImageView) findViewById(R.id.seller_info_tag_pick_up);
        qprime = (ImageView) findViewById(R.id.seller_info_tag_qprime);

        referralValue = (TextView) findViewById(R.id.seller_info_tag_referral_value);
        couponValue = (TextView) findViewById(R.id.seller_info_tag_coupon_value);
        pointValue = (TextView) findViewById(R.id.seller_info_tag_point_value);
    }

    /**
     * Returns true if at least one badge is made visible; with a null shopInfo it returns false
     * and leaves every view as a previous call set it.
     */
    public boolean setSellerInfoTag(SellerShopInfo shopInfo) {
        // The stored rate must parse as a double, or Double.valueOf throws NumberFormatException
        // before any view is touched.
        double exchangeRate = Double.valueOf(PreferenceManager.getInstance(getContext()).getCurrencyExchangeRate());
        String exchangeCurrencyCode = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
        boolean isTag = false;

        if (shopInfo != null) {
            // referral
            if (!TextUtils.isEmpty(shopInfo.getAffiliateGdNo())) {
                referral.setVisibility(View.VISIBLE);
                isTag = true;

                double affiliateFinalPrice = 0;
                // A missing price stays 0, which hides the value label below while keeping the
                // referral icon visible.
                if (!TextUtils.isEmpty(shopInfo.getAffiliateFinalPrice())) {
                    affiliateFinalPrice = QMathUtils.parseDouble(shopInfo.getAffiliateFinalPrice());
                }

                if (affiliateFinalPrice > 0) {
                    double referralPrice = affiliateFinalPrice;
                    // With a rate of 1 or 0 the amount is shown unconverted; any other rate
                    // multiplies it and passes the result through priceCuttingCurrency with the
                    // target currency code.
                    if (exchangeRate != 1 && exchangeRate != 0) {
                        referralPrice = PriceUtils.priceCuttingCurrency((affiliateFinalPrice * exchangeRate), exchangeCurrencyCode, 1);
                    }

                    referralValue.setVisibility(View.VISIBLE);
                    referralValue.setText(PriceUtils.getCurrencyPrice(getContext(), referralPrice));
                } else {
                    referralValue.setVisibility(View.GONE);
                }

            } else {
                referral.setVisibility(View.GONE);
                referralValue.setVisibility(View.GONE);
            }

            //coupon
            if (shopInfo.isCouponYN() || shopInfo.isShopCouponEventYn()) {
                coupon.setVisibility(View.VISIBLE);
                isTag = true;

                if (!TextUtils.isEmpty(shopInfo.getShopCostUnit())) {
                    couponValue.setVisibility(View.VISIBLE);
                    // Unit "R", matched ignoring case, shows the rate with a percent sign and
                    // skips currency conversion; any other non-empty unit is treated as an amount.
                    if ("R".equalsIgnoreCase(shopInfo.getShopCostUnit())) {
                        couponValue.setText(shopInfo.getShopCostRate() + "%");
                    } else {
                        double couponPrice = shopInfo.getShopCostPrice();
                        if (exchangeRate != 1 && exchangeRate != 0) {
                            couponPrice = PriceUtils.priceCuttingCurrency(couponPrice * exchangeRate, exchangeCurrencyCode, 1);
                        }

                        couponValue.setText(PriceUtils.getCurrencyPrice(getContext(), couponPrice));
                    }
                } else {
                    couponValue.setVisibility(View.GONE);
                }

            } else {
                coupon.setVisibility(View.GONE);
                couponValue.setVisibility(View.GONE);
            }

            //point back
            if (shopInfo.isPointBack()) {
                pointBack.setVisibility(View.VISIBLE);
                isTag = true;

                // Point back passes 2 as the last priceCuttingCurrency argument, where the
                // referral and coupon amounts pass 1.
                if (shopInfo.getPointBackAmount() > 0) {
                    double pointPrice = shopInfo.getPointBackAmount();
                    if (exchangeRate != 1 && exchangeRate != 0) {
                        pointPrice = PriceUtils.priceCuttingCurrency(pointPrice * exchangeRate, exchangeCurrencyCode, 2);
                    }

                    pointValue.setVisibility(View.VISIBLE);
                    pointValue.setText(PriceUtils.getCurrencyPrice(getContext(), pointPrice));
                } else {
                    pointValue.setVisibility(View.GONE);
                }

            } else {
                pointBack.setVisibility(View.GONE);
                pointValue.setVisibility(View.GONE);
            }

            //mamego
            if (shopInfo.isMamemonEvent()) {
                mamego.setVisibility(View.VISIBLE);
                isTag = true;
            } else {
                mamego.setVisibility(View.GONE);
            }

            //quick
            if (!TextUtils.isEmpty(shopInfo.getQuickDeliveryGdNo())) {
                quick.setVisibility(View.VISIBLE);
                isTag = true;
            } else {
                quick.setVisibility(View.GONE);
            }

            //store pick up
            if (!TextUtils.isEmpty(shopInfo.getStorePickupGdNo())) {
                storePickUp.setVisibility(View.VISIBLE);
                isTag = true;
            } else {
                storePickUp.setVisibility(View.GONE);
            }

            // This last check, like quick and pick up, needs only a non-empty goods number.
            if (!TextUtils.isEmpty(shopInfo.getQprimeGdNo())) {
                qprime.setVisibility(View.VISIBLE);
                isTag = true;
            } else {
                qprime.setVisibility(View.GONE);
            }
        }
        return isTag;
    }

}
