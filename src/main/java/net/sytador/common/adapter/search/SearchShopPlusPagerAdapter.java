/*
 * Builds one ViewPager page per search item, showing a shop title, shop logo, goods image and
 * price. The shop area and the goods image each open a URL in ShoppingWebActivity through
 * startWebActivity. The shop area uses the item's getImageBanner3 value directly, while the goods
 * image uses a goods page URL built from the site URL and the goods number.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchShopPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchShopPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> objects) {
        super(context, objects);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = getInflater().inflate(R.layout.item_search_shopplus, null);
        RelativeLayout shopLayout = (RelativeLayout) view.findViewById(R.id.shop_logo);

        TextView shopTitle = (TextView) view.findViewById(R.id.shop_logo_title);
        ImageView shopLogo = (ImageView) view.findViewById(R.id.shop_logo_image);
        SquareImageView goodsImage = (SquareImageView) view.findViewById(R.id.shop_goods_image);

        TextView priceBox = (TextView) view.findViewById(R.id.price_box);

        // Only a non-null item gets its views filled and its listeners set, and only then is the
        // page added to the container; the inflated view is returned in both cases.
        if (getItem(position) != null) {
            shopTitle.setText(getItem(position).getTitleStr());

            double sellPrice = getItem(position).getFinalPrice();

            // When getFinalPrice is zero or less, the mode 1 display price from PriceUtils is
            // shown instead.
            if (sellPrice <= 0) {
                sellPrice = PriceUtils.getDisplayPrice(
                        getItem(position).getRetailPrice(),
                        getItem(position).getSellPrice(),
                        getItem(position).getDiscountPrice(),
                        1);
            }

            priceBox.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            // The logo URL comes from the item's getText value and is loaded without the
            // adult-goods flag that the goods image load passes.
            if (!TextUtils.isEmpty(getItem(position).getText())) {
                imageLoader.displayImage(getItem(position).getText(), shopLogo, CommApplication.getUniversalDisplayImageOptions());
            }

            if (!TextUtils.isEmpty(getItem(position).getM4SImageUrl())) {
                imageLoader.displayImage(getContext(), getItem(position).getM4SImageUrl(), goodsImage, CommApplication.getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());
            }

            shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured as final, so the click looks up the item at that
                    // position at the time of the tap.
                    startWebActivity(getItem(position).getImageBanner3());
                }
            });

            goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(position).getGdNo());
                    startWebActivity(url);
                }
            });

            container.addView(view);
        }

        return view;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added so the start works from a non-Activity context; the URL is
     * passed in the "url" extra.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }
}
