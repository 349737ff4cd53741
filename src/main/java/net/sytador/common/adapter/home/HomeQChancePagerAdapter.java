/*
 * Builds the pages of the home Q-chance pager. Each page is inflated from its layout and filled
 * from one search result: the title, a stamp message, a struck-through retail price when that
 * price is positive, the sell price and the product image. Tapping a page calls clickItem, which
 * builds a site URL from the application info. It then hands that URL to the abstract
 * startActivity, so a subclass decides how the link is opened.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class HomeQChancePagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    /**
     * Shared loader taken from the application in the constructor and used for every page's image;
     * the item's adult-goods flag goes along with each request.
     */
    Qoo10ImageLoader imageLoader = null;

    public HomeQChancePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects) {
        super(context, objects);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        int resId = R.layout.shopping_item_home_qchance;

        View onePage = getInflater().inflate(resId, null, false);

        TextView title = (TextView) onePage.findViewById(R.id.home_qchance_text);
        TextView retailPriceText = (TextView) onePage.findViewById(R.id.home_qchance_retail_price_text);
        TextView sellPriceText = (TextView) onePage.findViewById(R.id.home_qchance_sell_price_text);
        TextView qstampText = (TextView) onePage.findViewById(R.id.home_qchance_qstamp_text);
        ImageView image = (ImageView) onePage.findViewById(R.id.home_qchance_image);

        SytadorSearchAPIResult gooodsData = getItem(position);

        if (gooodsData != null) {

            // Both prices come from the same three raw values. The call with 0 gives the price
            // shown struck through, and the call with 1 gives the price shown as the sell price.
            double retailPrice = PriceUtils.getDisplayPrice(gooodsData.getRetailPrice(), gooodsData.getSellPrice(), gooodsData.getDiscountPrice(), 0);
            double sellPrice = PriceUtils.getDisplayPrice(gooodsData.getRetailPrice(), gooodsData.getSellPrice(), gooodsData.getDiscountPrice(), 1);

            title.setText(gooodsData.getGdNm());
            // The message resource is used as a format string, so it must hold a placeholder that
            // fits the stamp value.
            qstampText.setText(String.format(getContext().getString(R.string.home_qchance_message), gooodsData.getQstamp()));
            // A retail price of zero or less leaves the retail text empty and unstruck, so only
            // the sell price shows.
            if(retailPrice > 0){
                retailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            sellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            imageLoader.displayImage(getContext(), gooodsData.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), gooodsData.isAdultGoods());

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
     * The position is not used, so every page opens the same event page URL, built over plain HTTP
     * from the configured site host.
     */
    public void clickItem(int position) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx?ismain=Y#qchance";
        startActivity(webServerUrl);
    }

    public abstract void startActivity(String url);

}
