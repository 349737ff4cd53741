/*
 * Fills each pager page with up to three deal products. Each product gets an image, a price and a
 * tap that opens its daily deal web page in ShoppingWebActivity. instantiateItem inflates the
 * three-slot layout, takes the first slot's index from getFirstItemPosition and passes each slot
 * to setOneItem. Any slot whose index reaches getSuperCount() is hidden instead of filled.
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
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

public class CategoryDailyDealPagerAdapter extends InfinitePagerAdapter<SytadorSearchAPIResult> {

    ImageLoader imageLoader = ImageLoader.getInstance();

    public CategoryDailyDealPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as removed on
        // notifyDataSetChanged, so all pages are destroyed and rebuilt from current data instead
        // of being kept.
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

        // The three slots show consecutive indices p, p+1 and p+2. For example, if p is 6 and
        // getSuperCount() is 8, slots one and two show items 6 and 7 and the third slot is hidden.
        int p = getFirstItemPosition(position);
        setOneItem(image1, price1, p);

        if (p + 1 < getSuperCount()) {
            setOneItem(image2, price2, p + 1);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots stay
            // where the layout puts them.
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

        // ViewPager expects instantiateItem to attach the page itself; the returned view is the
        // key ViewPager hands back for this page later.
        container.addView(view);

        return view;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {
        // A null or empty image URL skips loading, so the slot keeps whatever the layout shows by
        // default.
        if (!TextUtils.isEmpty(getItem(p).getM2SImageUrl())) {
            imageLoader.displayImage(getItem(p).getM2SImageUrl(), imageButton, CommApplication.getUniversalDisplayImageOptions());
        }
        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is built at tap time from the current site URL; goods number 123 gives a
                // path ending in DailyDeal.aspx?goodscode=123.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());

                String openUrl = String.format(webServerUrl + url);
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // NEW_TASK lets startActivity work even when the adapter's context is not an
                // Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);

            }
        });
        // Despite its name, this holds the price PriceUtils.getDisplayPrice picks from the retail,
        // sell and discount prices, which is then shown formatted as currency.
        double discountRate = PriceUtils.getDisplayPrice(getItem(p).getRetailPrice(), getItem(p).getSellPrice(), getItem(p).getDiscountPrice(), 1);

        price.setText(PriceUtils.getCurrencyPrice(getContext(), discountRate));
    }

}
