/*
 * Pages group-buy search results three per page. For each page, instantiateItem inflates a fresh
 * three-slot layout and asks the base adapter for the page's first item index. It then fills up to
 * three consecutive items with setOneItem, which loads the image, sets the price text and colour,
 * and makes the image open the item link.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryGroupBuyPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    Qoo10ImageLoader imageLoader;

    public CategoryGroupBuyPagerAdapter(Context context, List<SytadorSearchAPIResult> allDeals,int bannerType) {
        super(context, allDeals,bannerType);
        imageLoader = CommApplication.getUniversalImageLoader();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated for every page, so slots hidden below never need to be made
        // visible again.
        View view = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView image1 = view.findViewById(R.id.home_daily_image1);
        ImageView image2 = view.findViewById(R.id.home_daily_image2);
        ImageView image3 = view.findViewById(R.id.home_daily_image3);
        TextView price1 = view.findViewById(R.id.home_daily_price_text1);
        TextView price2 = view.findViewById(R.id.home_daily_price_text2);
        TextView price3 = view.findViewById(R.id.home_daily_price_text3);

        // The slots use getFirstItemPosition(position), pos+1 and pos+2, each bounded by
        // getOrgCount(). For example, with 7 items and a first index of 6, only slot one is filled
        // and slots two and three become invisible.
        int pos = getFirstItemPosition(position);
        setOneItem(image1, price1, pos);

        pos++;
        if (pos < getOrgCount()) {
            setOneItem(image2, price2, pos);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the first item keeps its
            // width and place.
            image2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        pos++;
        if (pos < getOrgCount()) {
            setOneItem(image3, price3, pos);
        } else {
            image3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }
        container.addView(view);
        return view;
    }

    private void setOneItem(ImageView image, TextView price, final int pos) {
        // With an empty image URL no load starts and the image view keeps its layout default, but
        // the click and price are still set.
        if(!TextUtils.isEmpty(getItem(pos).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(pos).getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), getItem(pos).isAdultGoods());
        }
        // getItem(pos) is read again when the image is tapped, so the link comes from the
        // adapter's item at that index at tap time.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivityWithUrl(getContext(), getItem(pos).getLinkUrl());
            }
        });

        // The price uses the normal goods rule and is formatted with the app's currency
        // formatting; the colour is reset on every bind.
        double usePrice = PriceUtils.calculateSellPrice(getContext(), getItem(pos), PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), usePrice));
        price.setTextColor(getContext().getResources().getColor(R.color.flier_basic_text_normal_color));
    }


}
