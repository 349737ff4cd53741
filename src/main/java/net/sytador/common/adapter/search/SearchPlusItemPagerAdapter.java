/*
 * Builds ViewPager pages that each show three search items side by side, each with an image and a
 * price. instantiateItem gets the page's first item index from getFirstItemPosition and fills up
 * to three slots, hiding any slot whose index reaches getOrgCount. setOneItem loads the image with
 * options built locally and attaches a click that opens the item's goods page in
 * ShoppingWebActivity. It falls back to a computed display price when the item carries no positive
 * final price.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchPlusItemPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchPlusItemPagerAdapter(Context name, List<SytadorSearchAPIResult> objects, int orgCount) {
        super(name, objects, orgCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with a null parent and added to the container by hand before it is
        // returned, because a PagerAdapter's instantiateItem must add its view to the container.
        final View plusItemView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView imageButton1 = (ImageView) plusItemView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) plusItemView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) plusItemView.findViewById(R.id.home_daily_image3);

        TextView price1 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text3);

        final int itemIndex = getFirstItemPosition(position);

        setOneItem(imageButton1, price1, itemIndex);
        // Slots past the original count are made INVISIBLE so a short last page keeps its layout;
        // e.g. with getOrgCount 7 and a first index of 6, only the first slot is filled.
        if (itemIndex + 1 < getOrgCount()) {
            setOneItem(imageButton2, price2, itemIndex + 1);
        } else {
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if (itemIndex + 2 < getOrgCount()) {
            setOneItem(imageButton3, price3, itemIndex + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        container.addView(plusItemView);

        return plusItemView;
    }


    /**
     * Builds a new option set on each call: images wait 1000 ms before loading, fade in over 500
     * ms, are cached in memory and on disk, are scaled exactly to the view and are decoded as
     * RGB_565; an empty URI shows the loading drawable.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_loading_400)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return sOptions;
    }


    /**
     * The position here is an index into the item list, not a pager page index.
     */
    private void setOneItem(ImageView imageButton, TextView price, final int position) {
        if (!TextUtils.isEmpty(getItem(position).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(position).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());
        }
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods URL is built at click time from the site URL in
                // AppInitializer.sApplicationInfo and the item's goods number.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(position).getGdNo());

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the adapter's context is
                // not an Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });

        double finalPrice = getItem(position).getFinalPrice();

        // A zero or negative final price is replaced by the mode 1 display price worked out from
        // the retail, sell and discount prices.
        if (finalPrice <= 0) {
            finalPrice = PriceUtils.getDisplayPrice(
                    getItem(position).getRetailPrice(),
                    getItem(position).getSellPrice(),
                    getItem(position).getDiscountPrice(),
                    1);
        }

        price.setText(PriceUtils.getCurrencyPrice(getContext(), finalPrice));
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));
    }
}
