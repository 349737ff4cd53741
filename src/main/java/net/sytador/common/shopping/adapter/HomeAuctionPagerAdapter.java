/*
 * Fills each pager page with up to three auction goods, showing an image and a price line for
 * each. A tap opens the item's auction web page in ShoppingWebActivity. instantiateItem takes the
 * first slot's index from getFirstItemPosition and hides slots whose index reaches
 * getSuperCount(). setOneItem decides the price text from the blind time, the app's package name
 * and the auction benefit flags.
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

public class HomeAuctionPagerAdapter extends InfinitePagerAdapter<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> {
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Package name read once in the constructor and used to choose the price format for each slot.
     */
    private String currentPackageName;

    public HomeAuctionPagerAdapter(Context context, ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);

        currentPackageName = context.getPackageName();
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

        // Indices p, p+1 and p+2 feed the three slots. With getSuperCount() at 4 and p at 3, only
        // the first slot is filled.
        int p = getFirstItemPosition(position);
        setOneItem(image1, price1, p);

        if (p + 1 < getSuperCount()) {
            setOneItem(image2, price2, p + 1);
        } else {
            // Invisible rather than gone, so the slot's space stays and the layout does not shift.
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

        // The page is attached here because ViewPager leaves attaching to instantiateItem; the
        // returned view is this page's key.
        container.addView(view);

        return view;
    }

    private void setOneItem(ImageView imageButton, TextView price, final int p) {
        // A negative blind time shows "???" in place of a price; zero or more shows the price.
        if (getItem(p).getBlindTime() >= 0) {
            String str;
            // HK and MY apps show the auction price in US dollars
            if (currentPackageName.equals("net.sytador.shopping.hk") || currentPackageName.equals("net.sytador.shopping.my")) {
                // Prints the raw number after "US$" with no locale formatting, e.g. 15 gives
                // "US$15".
                str = "US$" + getItem(p).getSuccBidPossPrice();
            } else {
                str = PriceUtils.getCurrencyPrice(getContext(), getItem(p).getSuccBidPossPrice());
            }

            // Starts as "" so a null benefit from the item still leaves a string whose length can
            // be checked.
            String strAuctionBenefit = "";
            if (!TextUtils.isEmpty(getItem(p).getAuctionBenefit()))
                strAuctionBenefit = getItem(p).getAuctionBenefit();

            // The benefit's third character decides the suffix. For example, "YYY" gives a price
            // followed by "~", while "YYN" or any value shorter than three characters gives the
            // plain price.
            if (strAuctionBenefit.length() >= 3 && !getItem(p).getAuctionBenefit().substring(2, 3).equals("N")) {
                price.setText(str + "~");
            } else {
                price.setText(str);
            }
        } else {
            price.setText("???");
        }
        // Unlike the other adapters, only null is skipped here, so an empty URL is still passed to
        // displayImage.
        if (getItem(p).getM2ImageUrl() != null) {
            imageLoader.displayImage(getItem(p).getM2ImageUrl(), imageButton, CommApplication.getUniversalDisplayImageOptions());
        }
        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built at tap time: goods number 42 gives Default.aspx?goodscode=42 on the
                // current site.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Auction/Default.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());

                // Auction kind "A03" adds auction_type=LUCKY and a sort by auction display point
                // to the query.
                if (getItem(pos).getAuctionKind().equals("A03")) {
                    url += "&auction_type=LUCKY&sortType=SORT_AUCTION_DISPLAY_POINT";
                }

                String openUrl = String.format(webServerUrl + url);
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });
    }
}
