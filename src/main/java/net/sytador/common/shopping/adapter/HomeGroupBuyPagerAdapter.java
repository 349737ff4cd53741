/*
 * Builds pages of up to three group-buy goods for an infinite pager, each slot with an image and a
 * computed price. A page starts at the item index given by getFirstItemPosition. Slots 2 and 3 are
 * filled only while their index stays below getSuperCount; otherwise their background, image and
 * price are hidden. Tapping an image builds a group-buy page URL from the site URL in
 * AppInitializer.sApplicationInfo and the item's goods number, then opens it in
 * ShoppingWebActivity.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

public class HomeGroupBuyPagerAdapter extends InfinitePagerAdapter<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> {
    /**
     * Shared loader singleton, fetched once when the adapter is created.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeGroupBuyPagerAdapter(Context context, ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> objects, int supercount) {
        super(context, objects, supercount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View dailyDealView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);

        ImageView imageBg2 = (ImageView)dailyDealView.findViewById(R.id.home_daily_image_bg2);
        ImageView imageBg3 = (ImageView)dailyDealView.findViewById(R.id.home_daily_image_bg3);
        ImageView imageButton1 = (ImageView)dailyDealView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView)dailyDealView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView)dailyDealView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView)dailyDealView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView)dailyDealView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView)dailyDealView.findViewById(R.id.home_daily_price_text3);

        // Example: with itemIndex 3 and getSuperCount 4, slot 1 shows item 3 and slots 2 and 3 are
        // hidden because 4 and 5 are not below 4.
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);

        if (itemIndex + 1 < getSuperCount()) {
            setOneItem(imageButton2, price2, itemIndex + 1);
        } else {
            // All three views of the slot use INVISIBLE, so the slot keeps its width and the
            // filled slots keep their places.
            imageBg2.setVisibility(View.INVISIBLE);
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if (itemIndex + 2 < getSuperCount()) {
            setOneItem(imageButton3, price3, itemIndex + 2);
        } else {
            imageBg3.setVisibility(View.INVISIBLE);
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        container.addView(dailyDealView);
        return dailyDealView;
    }

    /**
     * Binds the image, click and price for the item at position; position is final so the click
     * listener can read that item when tapped.
     */
    private void setOneItem(final ImageView imageButton, TextView price, final int position) {
        // A null or empty M2 image URL skips the load, and the image view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(getItem(position).getM2ImageUrl())) {
            imageLoader.displayImage(getItem(position).getM2ImageUrl(), imageButton, CommApplication.getUniversalDisplayImageOptions());
        }

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built on each click, so it uses the site URL held at that moment.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
                final String param = "?goodscode=%s";
                // The goods number replaces the %s, giving the GroupBuy page with a goodscode
                // query parameter.
                String url = String.format(webServerUrl + param, getItem(position).getGdNo());

                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });

        // Mode 1 is the same mode the loyalty and QChance adapters pass for the selling price they
        // show.
        double sellPrice = PriceUtils.getDisplayPrice(getItem(position).getRetailPrice(), getItem(position).getSellPrice(),
                                                       getItem(position).getDiscountPrice(), 1);

        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
    }
}
