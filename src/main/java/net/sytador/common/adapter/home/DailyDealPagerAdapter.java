/*
 * Pages a list of search results in groups of up to three products; each slot shows an image and a
 * price, and tapping the image opens a web page for that product. instantiateItem inflates a
 * three-slot page, gets the page's first item index from the base class, fills slots while their
 * index is below getOrgCount and hides the rest. setOneItem does the work for one slot.
 * getItemPosition forces pages to be rebuilt when the data changes.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import net.sytador.common.views.ViewPagerAdapter;

public class DailyDealPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as gone when the data set
     * changes, so notifyDataSetChanged recreates all pages with fresh items instead of keeping
     * stale ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public DailyDealPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new page view is inflated on every call; nothing is reused between pages.
        final View dailyDealView = this.getInflater()
                .inflate(
                        R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton[] = new ImageView[3];
        imageButton[0] = (ImageView)dailyDealView.findViewById(R.id.home_daily_image1);
        imageButton[1] = (ImageView)dailyDealView.findViewById(R.id.home_daily_image2);
        imageButton[2] = (ImageView)dailyDealView.findViewById(R.id.home_daily_image3);

        TextView price[] = new TextView[3];
        price[0] = (TextView)dailyDealView.findViewById(R.id.home_daily_price_text1);
        price[1] = (TextView)dailyDealView.findViewById(R.id.home_daily_price_text2);
        price[2] = (TextView)dailyDealView.findViewById(R.id.home_daily_price_text3);

        final int firstPosition = getFirstItemPosition(position);
        setOneItem(imageButton[0], price[0], firstPosition);
        // Slot 1 is always filled, while slots 2 and 3 are filled only when their index is below
        // getOrgCount. For example, with first position 6 and an original count of 7, only slot 1
        // shows, and the other two are made INVISIBLE, which keeps their space in the layout.
        if (firstPosition + 1 < getOrgCount()) {
            setOneItem(imageButton[1], price[1], firstPosition + 1);
        }
        else {
            imageButton[1].setVisibility(View.INVISIBLE);
            price[1].setVisibility(View.INVISIBLE);
        }
        if (firstPosition + 2 < getOrgCount()) {
            setOneItem(imageButton[2], price[2], firstPosition + 2);
        }
        else {
            imageButton[2].setVisibility(View.INVISIBLE);
            price[2].setVisibility(View.INVISIBLE);
        }

        // The pager expects instantiateItem to attach its own view to the container before
        // returning it.
        container.addView(dailyDealView);

        return dailyDealView;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {

        // Loading is skipped for a null or empty URL, leaving the image view as inflated.
        if (!TextUtils.isEmpty(this.getItem(p).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), this.getItem(p).getM4SImageUrl(), imageButton ,CommApplication.getUniversalDisplayImageOptions(), this.getItem(p).isAdultGoods());
        }

        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at tap time, so it reads the site address held then and the
                // goods code of the item at the captured index.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() +"/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                String openUrl = String.format(webServerUrl + url);
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", openUrl);
				getContext().startActivity(webIntent);
            }
        });

        // The price always comes from getDisplayPrice with last argument 1; unlike the list
        // adapter, there is no sold-out text for a zero result.
        double sellPrice = PriceUtils.getDisplayPrice(getItem(p).getRetailPrice(), getItem(p).getSellPrice(), getItem(p).getDiscountPrice(), 1);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
