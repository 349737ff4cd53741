/*
 * Builds pages for the category daily-deal pager, where each page shows up to three consecutive
 * items starting at the index that getFirstItemPosition gives for the page position. setOneItem
 * fills each visible slot with the image, the price and a click handler that opens the item's
 * daily-deal web page in ShoppingWebActivity. Slots whose index reaches getOrgCount are hidden.
 * getItemPosition returns POSITION_NONE, so pages are rebuilt whenever the data changes.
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

public class CategoryDailyDealPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    Qoo10ImageLoader imageLoader = null;

    public CategoryDailyDealPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int orgCount) {
        super(context, objects, orgCount);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View dailyDealView;
        dailyDealView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton1 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text3);

        // Slot k shows item index + k; the first slot is filled without a bounds check, so index
        // must point at an existing item.
        int index = getFirstItemPosition(position);

        setOneItem(imageButton1, price1, index);

        // INVISIBLE keeps the empty slot's space so the filled slots stay in place. With an
        // original count of 7 and index 6, slots two and three are hidden.
        if ((index + 1) < getOrgCount()) {
            setOneItem(imageButton2, price2, index + 1);
        } else {
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if ((index + 2) < getOrgCount()) {
            setOneItem(imageButton3, price3, index + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        container.addView(dailyDealView);
        return dailyDealView;
    }

    /**
     * Builds a new options object on every call: a placeholder for empty URIs, a one-second delay
     * before loading, a 500 ms fade-in, memory and disk caching, and RGB_565 bitmaps.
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

    private void setOneItem(ImageView imageButton, final TextView price, final int position) {

        // Items with an empty image URL keep the layout's default image but still get a click
        // handler and a price.
        if (!TextUtils.isEmpty(getItem(position).getM4SImageUrl()))
            imageLoader.displayImage(getContext(), getItem(position).getM4SImageUrl(), imageButton,
                    getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
                String url = String.format("?goodscode=%s", getItem(position).getGdNo());
                String openUrl = String.format(webServerUrl + url);

                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // activity; the full URL travels in the "url" extra.
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });

        // The final price is used when positive. Otherwise the shown price is derived from the
        // retail, sell and discount prices, so an item with a final price of 0 falls back to that
        // computed value.
        double sellPrice = getItem(position).getFinalPrice();
        if(sellPrice <= 0)
            sellPrice = PriceUtils.getDisplayPrice(getItem(position).getRetailPrice(), getItem(position).getSellPrice(), getItem(position).getDiscountPrice(), 1);

        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        // The price color is set here on every fill, so each slot gets the same search price
        // color.
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));

    }

}
