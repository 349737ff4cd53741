/*
 * Fills each pager page with up to three daily deal goods from search results, showing an image
 * and a price for each. A tap opens the item's daily deal web page in ShoppingWebActivity.
 * instantiateItem reads the first slot's index from getFirstItemPosition and hides any slot whose
 * index reaches getSuperCount(). setOneItem binds one item to one image and one price view.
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

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

public class DailyDealPagerAdapter extends InfinitePagerAdapter<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> {

    /**
     * One shared loader instance from ImageLoader.getInstance() serves all slots.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public DailyDealPagerAdapter(Context context, List<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no existing page survives a data change, so
        // notifyDataSetChanged rebuilds every page with current items.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView bg2 = (ImageView) view.findViewById(R.id.home_daily_image_bg2);
        ImageView bg3 = (ImageView) view.findViewById(R.id.home_daily_image_bg3);
        ImageView image1 = (ImageView) view.findViewById(R.id.home_daily_image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.home_daily_image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) view.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) view.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) view.findViewById(R.id.home_daily_price_text3);

        // Slots show indices p, p+1 and p+2. If getSuperCount() is 7 and p is 5, slots one and two
        // are filled and the third is hidden.
        int p = getFirstItemPosition(position);
        setOneItem(image1, price1, p);

        if (p + 1 < getSuperCount()) {
            setOneItem(image2, price2, p + 1);
        } else {
            // INVISIBLE keeps the hidden slot's space reserved, unlike GONE, so the first slots do
            // not move.
            bg2.setVisibility(View.INVISIBLE);
            image2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if (p + 2 < getSuperCount()) {
            setOneItem(image3, price3, p + 2);
        } else {
            bg3.setVisibility(View.INVISIBLE);
            image3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        // The adapter itself attaches the page, as ViewPager requires, and returns it as the
        // page's key.
        container.addView(view);

        return view;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {
        // This adapter reads getM2ImageUrl; a null or empty value leaves the image unloaded.
        if (!TextUtils.isEmpty(getItem(p).getM2ImageUrl())) {
            imageLoader.displayImage(getItem(p).getM2ImageUrl(), imageButton, CommApplication.getUniversalDisplayImageOptions());
        }
        // Final copy for the anonymous listener, which looks the item up again at tap time.
        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is assembled at tap time, for example goods number 77 gives
                // DailyDeal.aspx?goodscode=77 on the current site.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());

                String openUrl = String.format(webServerUrl + url);
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // The web activity reads the page to open from the "url" extra.
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);

            }
        });
        // Holds the display price that getDisplayPrice picks from retail, sell and discount
        // prices, not a rate; it is formatted as currency below.
        double discountRate = PriceUtils.getDisplayPrice(getItem(p).getRetailPrice(), getItem(p).getSellPrice(), getItem(p).getDiscountPrice(), 1);

        price.setText(PriceUtils.getCurrencyPrice(getContext(), discountRate));
    }
}
