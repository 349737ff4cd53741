/*
 * Builds one loyalty-shop page per item for an infinite pager. Each page shows the title, a
 * struck-through retail price when it is positive, the selling price, the product image and up to
 * three benefit labels. setBenefitIcon runs over donation, mileage and qstamp in that order, hides
 * labels whose value is not positive, and threads a flag so only the first visible label gets its
 * icon drawable. Tapping a page maps its position modulo 3 to a shop name and passes it with the
 * goods number to clickItem. clickItem builds the LoyaltyShop URL and hands it to the subclass
 * through startActivity.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

public abstract class HomeLoyaltyPagerAdapter extends InfinitePagerAdapter<ShoppingHomeDataList.LoyaltyData> {
    /**
     * Assigned in the constructor from CommApplication's loader.
     */
    ImageLoader imageLoader;

    public HomeLoyaltyPagerAdapter(Context context, ArrayList<ShoppingHomeDataList.LoyaltyData> objects) {
        super(context, objects);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View onePage = getInflater().inflate(R.layout.shopping_item_home_loyalty, null, false);

        TextView title = (TextView)onePage.findViewById(R.id.home_loyalty_text);
        TextView retailPriceText = (TextView)onePage.findViewById(R.id.home_loyalty_retail_price_text);
        TextView sellPriceText = (TextView)onePage.findViewById(R.id.home_loyalty_sell_price_text);
        TextView qstampText = (TextView)onePage.findViewById(R.id.qstamp_text);
        TextView qpointText = (TextView)onePage.findViewById(R.id.qpoint_text);
        TextView charityText = (TextView)onePage.findViewById(R.id.charity_text);
        ImageView image = (ImageView)onePage.findViewById(R.id.home_loyalty_image);

        // Held final so the click listener uses the item bound when this page was built.
        final ShoppingHomeDataList.LoyaltyData loyaltyData = getItem(position);

        // Only non-null data is bound, given a click listener and added to the container.
        if (loyaltyData != null) {
            double retailPrice = PriceUtils.getDisplayPrice(loyaltyData.getRetailPrice(), loyaltyData.getSellPrice(), loyaltyData.getDiscountPrice(), 0);
            double sellPrice = PriceUtils.getDisplayPrice(loyaltyData.getRetailPrice(), loyaltyData.getSellPrice(), loyaltyData.getDiscountPrice(), 1);

            title.setText(loyaltyData.getGdNm());
            // A retail price of zero or less leaves the retail text as the layout defines it,
            // without strike-through.
            if (retailPrice > 0) {
                retailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            sellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            imageLoader.displayImage(loyaltyData.getGdImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());

            // Each label's tag holds its drawable resource id; setValueText reads it to pick the
            // number format and setBenefitIcon uses it as the left drawable, so the tags must be
            // set before those calls.
            qstampText.setTag(R.drawable.shopping_qstamp);
            qpointText.setTag(R.drawable.shopping_qpoint);
            charityText.setTag(R.drawable.shopping_charity);
            boolean isVisible = false;

            // The flag starts false, so order decides which label gets the icon. Example: donation
            // 0, mileage 50, qstamp 2 hides charity, shows qpoint as 50 with its icon, and shows
            // qstamp as x2 without one.
            isVisible = setBenefitIcon(loyaltyData.getDonation(), charityText, isVisible);
            isVisible = setBenefitIcon(loyaltyData.getMileage(), qpointText, isVisible);
            setBenefitIcon(loyaltyData.getQstamp(), qstampText, isVisible);

            onePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shop = "";

                    // The shop comes from the page position, not the item: positions 0, 1 and 2
                    // give qstamp, qpoint and donation, and position 4 gives qpoint again.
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
     * Returns true once any label so far is visible; a non-positive value hides the view with GONE
     * and passes the incoming flag through unchanged.
     */
    private boolean setBenefitIcon(double value, TextView view, boolean isRightVisible) {
        boolean visibleState;

        if (value > 0) {
            setValueText(value, view);

            if (!isRightVisible)
                view.setCompoundDrawablesWithIntrinsicBounds((Integer)view.getTag(), 0, 0, 0);

            visibleState = true;

        } else {
            view.setVisibility(View.GONE);
            visibleState = isRightVisible;
        }

        return visibleState;
    }

    private void setValueText(double value, TextView view) {
        // Unboxes the Integer tag, so the tag must have been set as in instantiateItem or this
        // throws.
        int viewTag = (Integer)view.getTag();

        if (viewTag == R.drawable.shopping_qstamp) {
            // Shows x followed by the truncated whole count, so 3.7 gives x3.
            view.setText("x" + (int)value);
        } else if (viewTag == R.drawable.shopping_qpoint) {
            // Casting truncates, so 12.9 shows as 12.
            view.setText(Integer.toString((int)value));
        } else {
            // Any other tag, here the charity label, uses the default locale's format with up to
            // two decimals, so 1234.567 becomes 1,234.57 in an English locale.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);

            view.setText(nf.format(value));
        }

    }

    /**
     * Fills shop and then goods code into the two %s slots. Example: shop qpoint and goods code
     * 123 give LoyaltyShop.aspx?shop=qpoint&goodscode=123.
     */
    public void clickItem(int position, String shop, String goodsCode) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=%s";
        final String param = "&goodscode=%s";
        String url = String.format(webServerUrl + param, shop, goodsCode);

        startActivity(url);
    }

    /**
     * Subclasses decide how the built URL is opened.
     */
    public abstract void startActivity(String url);
}
