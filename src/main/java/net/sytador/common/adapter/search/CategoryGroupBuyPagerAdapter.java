/*
 * Builds pages for the category group-buy pager, reusing the daily-deal layout. Each page shows up
 * to three consecutive items, beginning at getFirstItemPosition for the page. setOneItem fills one
 * slot with the image, the price and a click handler that opens the item's group-buy web page in
 * ShoppingWebActivity. Unlike the daily-deal adapter, it uses the application's shared image
 * options and does not override getItemPosition.
 */
package net.sytador.common.adapter.search;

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

public class CategoryGroupBuyPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    Qoo10ImageLoader imageLoader = null;

    public CategoryGroupBuyPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int orgCount) {
        super(context, objects, orgCount);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View groupBuyView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton1 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text3);

        // Slots index + 1 and index + 2 are filled only while below getOrgCount and are otherwise
        // made INVISIBLE, so the layout keeps its three-slot spacing; the first slot has no such
        // check.
        int index = getFirstItemPosition(position);

        setOneItem(imageButton1, price1, index);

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

        container.addView(groupBuyView);
        return groupBuyView;
    }

    private void setOneItem(ImageView imageButton, final TextView price, final int position) {

        // Loading is skipped for an empty image URL, leaving the layout's default image, while the
        // click handler and price are still set.
        if (!TextUtils.isEmpty(getItem(position).getM4SImageUrl()))
            imageLoader.displayImage(getContext(), getItem(position).getM4SImageUrl(), imageButton,
                    CommApplication.getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The goods code is appended as the only query parameter. The intent carries
                // FLAG_ACTIVITY_NEW_TASK so that a non-activity context can start it.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
                String url = String.format("?goodscode=%s", getItem(position).getGdNo());
                String openUrl = String.format(webServerUrl + url);

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });

        // A positive final price is shown as is. Zero or less falls back to the display price
        // computed from the retail, sell and discount prices.
        double sellPrice = getItem(position).getFinalPrice();
        if(sellPrice <= 0)
            sellPrice = PriceUtils.getDisplayPrice(getItem(position).getRetailPrice(), getItem(position).getSellPrice(), getItem(position).getDiscountPrice(), 1);

        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));

    }

}
