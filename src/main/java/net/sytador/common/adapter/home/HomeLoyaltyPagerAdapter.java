/*
 * Shows one loyalty item per page with its name, a struck-through first price, a second price, an
 * image and up to three benefit counters. instantiateItem fills the page, while setBenefitIcon and
 * setValueText decide which counters appear, how each value is written and which one carries an
 * icon. A tap passes the page position, a shop name derived from that position and the goods code
 * to clickItem. clickItem builds the shop URL and hands it to the abstract startActivity, so each
 * subclass decides how the URL is opened.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class HomeLoyaltyPagerAdapter extends ViewPagerAdapter<ShoppingHomeDataList.LoyaltyData> {

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public HomeLoyaltyPagerAdapter(Context context, ArrayList<ShoppingHomeDataList.LoyaltyData> objects) {
        super(context, objects);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View onePage = this.getInflater()
                .inflate(R.layout.shopping_item_home_loyalty, null, false);

        TextView title = (TextView) onePage.findViewById(R.id.home_loyalty_text);
        TextView retailPriceText = (TextView) onePage.findViewById(R.id.home_loyalty_retail_price_text);
        TextView sellPriceText = (TextView) onePage.findViewById(R.id.home_loyalty_sell_price_text);

        TextView qstampText = (TextView) onePage.findViewById(R.id.qstamp_text);
        TextView qpointText = (TextView) onePage.findViewById(R.id.qpoint_text);
        TextView charityText = (TextView) onePage.findViewById(R.id.charity_text);

        ImageView image = (ImageView) onePage.findViewById(R.id.home_loyalty_image);

        // When the item is null, the page is returned without being filled, given a listener or
        // added to the container.
        final ShoppingHomeDataList.LoyaltyData loyaltyData = getItem(position);
        if (loyaltyData != null) {
            double retailPrice;
            double sellPrice;

            // Both prices come from getDisplayPrice on the same three inputs and differ only in
            // the last argument: 0 for the text drawn with a strike-through and 1 for the plain
            // price.
            retailPrice = PriceUtils.getDisplayPrice(loyaltyData.getRetailPrice(), loyaltyData.getSellPrice(), loyaltyData.getDiscountPrice(),
                    0);
            sellPrice = PriceUtils.getDisplayPrice(loyaltyData.getRetailPrice(), loyaltyData.getSellPrice(), loyaltyData.getDiscountPrice(),
                    1);

            title.setText(loyaltyData.getGdNm());

            // The struck-through text is set only for a positive value; otherwise the view keeps
            // its inflated text.
            if (retailPrice > 0) {
                retailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            sellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            imageLoader.displayImage(loyaltyData.getGdImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());

            // Each tag holds the drawable resource id of its counter. setValueText reads it to
            // choose the number format and setBenefitIcon reads it as the icon, so these tags must
            // be set before those calls.
            qstampText.setTag(R.drawable.shopping_qstamp);
            qpointText.setTag(R.drawable.shopping_qpoint);
            charityText.setTag(R.drawable.shopping_charity);

            // Counters are processed in the order donation, mileage, qstamp, and only the first
            // positive one gets its icon. For example, donation 0, mileage 50 and qstamp 3 hide
            // the charity counter, show "50" with the qpoint icon, and show "x3" with no icon set
            // here.
            boolean isRightVisible = false;
            isRightVisible = setBenefitIcon(loyaltyData.getDonation(), charityText, isRightVisible);
            isRightVisible = setBenefitIcon(loyaltyData.getMileage(), qpointText, isRightVisible);
            setBenefitIcon(loyaltyData.getQstamp(), qstampText, isRightVisible);

            onePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shop = "";
                    // The shop name follows the page position, not the item's data: position 4
                    // gives 4 % 3 = 1 and so "qpoint".
                    switch (position % 3) {
                        case 0:
                            shop = "qstamp";
                            break;
                        case 1:
                            shop = "qpoint";
                            break;
                        case 2:
                            shop = "donation";
                            break;
                    }

                    clickItem(position, shop, loyaltyData.getGdNo());
                }
            });

            container.addView(onePage);
        }

        return onePage;
    }

    /**
     * Returns true once any counter has been shown, so later calls skip setting the icon; a zero
     * or negative value hides the view with GONE and passes the flag through unchanged.
     */
    private boolean setBenefitIcon(double value, TextView view, boolean isRightVisible) {
        if (value > 0) {
            setValueText(value, view);

            if (!isRightVisible) {
                view.setCompoundDrawablesWithIntrinsicBounds((Integer) view.getTag(), 0, 0, 0);
            }
            isRightVisible = true;
        } else {
            view.setVisibility(View.GONE);
        }

        return isRightVisible;
    }

    /**
     * The drawable id in the tag selects the format: qstamp as "x" plus the truncated integer,
     * qpoint as the truncated integer, and anything else with at most two fraction digits in the
     * default locale. For example, 3.14159 as donation becomes "3.14", and 7.9 as qpoint becomes
     * "7".
     */
    private void setValueText(double value, TextView view) {
        int viewTag = (Integer) view.getTag();
        if (viewTag == R.drawable.shopping_qstamp) {  // qstamp
            view.setText("x" + (int) value);
        } else if (viewTag == R.drawable.shopping_qpoint) {  //qpoint
            view.setText(Integer.toString((int) value));
        } else {   //donation
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            view.setText(nf.format(value));
        }
    }

    /**
     * Builds the loyalty shop URL from the site address, shop name and goods code, and forwards it
     * to startActivity; both values are inserted as given, without URL encoding.
     */
    public void clickItem(int position, String shop, String goodsCode) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        String url = String.format(webServerUrl + "/gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=%s&goodscode=%s", shop, goodsCode);
        startActivity(url);
    }
    /**
     * Implemented by each subclass to open the built URL.
     */
    public abstract void startActivity(String url);
}
