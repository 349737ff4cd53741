/*
 * Pages group-buy items three to a page on the shared three-slot layout; each slot shows an image
 * and a display price, and tapping opens the group-buy web page for that item. instantiateItem
 * fills slots starting from the index given by getFirstItemPosition and hides those at or past
 * getOrgCount. setOneItem then loads the image, sets the click handler and writes the price.
 */
package net.sytador.common.adapter.home;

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

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class HomeGroupBuyPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public HomeGroupBuyPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View groupBuyView = this.getInflater()
                .inflate(R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton[] = new ImageView[3];
        imageButton[0] = (ImageView)groupBuyView.findViewById(R.id.home_daily_image1);
        imageButton[1] = (ImageView)groupBuyView.findViewById(R.id.home_daily_image2);
        imageButton[2] = (ImageView)groupBuyView.findViewById(R.id.home_daily_image3);

        TextView price[] = new TextView[3];
        price[0] = (TextView)groupBuyView.findViewById(R.id.home_daily_price_text1);
        price[1] = (TextView)groupBuyView.findViewById(R.id.home_daily_price_text2);
        price[2] = (TextView)groupBuyView.findViewById(R.id.home_daily_price_text3);

        final int firstPosition = getFirstItemPosition(position);
        setOneItem(imageButton[0], price[0], firstPosition);
        // Slot 1 is always filled. For example, with an original count of 5 and first position 3,
        // slots 1 and 2 show items 3 and 4 (4 < 5), and slot 3 is hidden because 5 is not below 5.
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

        // Attaching the page to the container before returning it is part of the pager contract.
        container.addView(groupBuyView);

        return groupBuyView;
    }

    /**
     * Unlike the auction pager's options, these show the loading drawable while the image loads
     * and add no delay; a new options object is built for each call.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shopping_loading_400)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return sOptions;
    }

    private void setOneItem(ImageView imageButton, TextView price, final int p) {
        // Null or empty URLs skip loading entirely, so the loading placeholder is never shown for
        // them.
        if (!TextUtils.isEmpty(this.getItem(p).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), this.getItem(p).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(), this.getItem(p).isAdultGoods());
        }

        final int pos = p;
        // The listener captures the item index, not the item, so the goods code is read from the
        // adapter's data at tap time.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() +"/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                String openUrl = String.format(webServerUrl + url);
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", openUrl);
				getContext().startActivity(webIntent);
            }
        });

        // Same price rule as the daily deal pager: getDisplayPrice with last argument 1, formatted
        // as currency, with no zero or sold-out case.
        double sellPrice = PriceUtils.getDisplayPrice(getItem(p).getRetailPrice(), getItem(p).getSellPrice(), getItem(p).getDiscountPrice(), 1);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
    }
}
