/*
 * Builds one page per goods item for an infinite pager. Each page shows the title, a qstamp
 * message, a struck-through retail price when positive, the selling price and the M2S image. A tap
 * on any page goes to clickItem, which passes a single event page URL built from the site URL to
 * the subclass's startActivity.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

public abstract class HomeQChancePagerAdapter extends InfinitePagerAdapter<ShoppingHomeDataList.GoodsInfo> {
    ImageLoader imageLoader;

    public HomeQChancePagerAdapter(Context context, ArrayList<ShoppingHomeDataList.GoodsInfo> objects) {
        super(context, objects);
        // Loader taken from CommApplication rather than the ImageLoader singleton used by the
        // group-buy adapter.
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View onePage = getInflater().inflate(R.layout.shopping_item_home_qchance, null, false);

        TextView title = (TextView)onePage.findViewById(R.id.home_qchance_text);
        TextView retailPriceText = (TextView)onePage.findViewById(R.id.home_qchance_retail_price_text);
        TextView sellPriceText = (TextView)onePage.findViewById(R.id.home_qchance_sell_price_text);
        TextView qstampText = (TextView)onePage.findViewById(R.id.home_qchance_qstamp_text);
        ImageView image = (ImageView)onePage.findViewById(R.id.home_qchance_image);

        // Only a non-null item is bound, given a listener and added to the container.
        ShoppingHomeDataList.GoodsInfo gooodsData = getItem(position);

        if (gooodsData != null) {
            double retailPrice = PriceUtils.getDisplayPrice(gooodsData.getRetailPrice(), gooodsData.getSellPrice(), gooodsData.getDiscountPrice(), 0);
            double sellPrice = PriceUtils.getDisplayPrice(gooodsData.getRetailPrice(), gooodsData.getSellPrice(), gooodsData.getDiscountPrice(), 1);

            title.setText(gooodsData.getGdNm());
            // The qstamp value is formatted into the home_qchance_message resource, so that string
            // must hold a specifier matching the value's type.
            qstampText.setText(String.format(getContext().getString(R.string.home_qchance_message), gooodsData.getQstamp()));

            // Zero or negative retail price leaves that text unset and unstruck.
            if (retailPrice > 0) {
                retailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            sellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            imageLoader.displayImage(gooodsData.getM2SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());

            onePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(position);
                }
            });
            container.addView(onePage);
        }
        return onePage;
    }

    /**
     * The URL is built from the site URL alone, read at click time, so every page opens the same
     * event page.
     */
    public void clickItem(int position) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/qchance.aspx";

        startActivity(webServerUrl);
    }

    /**
     * Subclasses decide how the URL is opened.
     */
    public abstract void startActivity(String url);
}
