/*
 * Pages auction items three to a page on the shared three-slot layout; each slot shows an image
 * and a price, and tapping opens the auction web page for that item. instantiateItem follows the
 * same slot-filling pattern as the other home pagers. setOneItem formats the price, loads the
 * image with options built locally and attaches the click handler. The package name is read once
 * in the constructor and decides whether prices get a plain dollar prefix or the usual currency
 * formatting.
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

public class HomeAuctionPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Set once in the constructor; setOneItem compares it for every slot to choose the price
     * format.
     */
    private String currentPackageName;

    public HomeAuctionPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);

        currentPackageName = context.getPackageName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View auctionView = this.getInflater().inflate(
                        R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton[] = new ImageView[3];
        imageButton[0] = (ImageView) auctionView.findViewById(R.id.home_daily_image1);
        imageButton[1] = (ImageView) auctionView.findViewById(R.id.home_daily_image2);
        imageButton[2] = (ImageView) auctionView.findViewById(R.id.home_daily_image3);

        TextView price[] = new TextView[3];
        price[0] = (TextView) auctionView.findViewById(R.id.home_daily_price_text1);
        price[1] = (TextView) auctionView.findViewById(R.id.home_daily_price_text2);
        price[2] = (TextView) auctionView.findViewById(R.id.home_daily_price_text3);

        int firstPosition = getFirstItemPosition(position);
        setOneItem(imageButton[0], price[0], firstPosition);
        // Same rule as the other home pagers: slots whose index reaches getOrgCount are hidden
        // with INVISIBLE so the remaining slots keep their positions.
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

        container.addView(auctionView);

        return auctionView;
    }

    /**
     * Builds a new DisplayImageOptions on every call. It shows a placeholder for empty URIs,
     * resets the view before loading, waits 1000 ms before loading starts and fades in over 500
     * ms. It caches in memory and on disk, scales exactly, and decodes as RGB_565, which uses two
     * bytes per pixel.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_loading_400)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return sOptions;
    }

    private void setOneItem(ImageView imageButton, TextView price, final int p) {
        // A negative blind time shows "???" instead of a price; otherwise the price is built from
        // getSuccBidPossPrice.
        if (getItem(p).getBlindTime() >= 0) {
            String auctionBenefit = getItem(p).getAuctionBenefit();
            int auctionBenefitLength = 0;
            // The length stays 0 for a null or empty benefit, so the tilde check below never
            // reaches substring on such values.
            if (!TextUtils.isEmpty(auctionBenefit)){
                auctionBenefitLength = auctionBenefit.length();
            }

            String prices;
            // For these two package names the value is appended as-is after "US$", with no
            // currency formatting, so the text is Java's plain string conversion of the returned
            // value.
            if (currentPackageName.equals("net.sytador.shopping.hk") || currentPackageName.equals("net.sytador.shopping.my")) {
                prices = "US$"+this.getItem(p).getSuccBidPossPrice();
            } else {
                prices = PriceUtils.getCurrencyPrice(getContext(), this.getItem(p).getSuccBidPossPrice());
            }
            // Same tilde rule as the list adapter: a benefit such as "YYY" adds a trailing tilde,
            // while "YYN" does not.
            if (auctionBenefitLength >= 3 && !getItem(p).getAuctionBenefit().substring(2, 3).equals("N")) {
                prices = prices + "~";
            }
            price.setText(prices);
        }
        else {
            price.setText("???");
        }

        // Only a null URL skips loading; an empty one is passed on, and the options above then
        // show the placeholder for an empty URI.
        if (this.getItem(p).getM4SImageUrl() != null) {
            imageLoader.displayImage(getContext(), this.getItem(p).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions() ,this.getItem(p).isAdultGoods());
        }

        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() +"/gmkt.inc/Mobile/Auction/Default.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                // Items of auction kind "A03" get two extra query parameters appended after the
                // goods code.
                if (getItem(pos).getAuctionKind().equals("A03")) {
                    url = url + "&auction_type=LUCKY&sortType=SORT_AUCTION_DISPLAY_POINT";
                }

                String openUrl = String.format(webServerUrl + url);
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the adapter's
                // context is not an Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });
    }
}
