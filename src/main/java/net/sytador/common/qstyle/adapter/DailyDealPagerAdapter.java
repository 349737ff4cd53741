/*
 * Pages daily-deal goods on top of InfinitePagerAdapter. Each page inflates a layout with two rows
 * of three slots and fills each slot's image, price text and click handler from consecutive items.
 * The second row is used only when getSuperCount exceeds three and is hidden otherwise.
 * getItemPosition forces every page to be rebuilt on a data change. Taps build a daily-deal web
 * URL from the site URL and pass it to startWebViewActivity, which is empty in this class.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

/**
 * 데일리딜 list
 * <p/>
 * 1개의 viewpager item에 3개씩 두 줄의 데일리딜을 보여준다. 전체 개수가 3개 이하면 한 줄만 보여준다.
 */
public class DailyDealPagerAdapter extends InfinitePagerAdapter<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> {
    ImageLoader imageLoader = ImageLoader.getInstance();

    public DailyDealPagerAdapter(Context context, ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> data, int itemCnt) {
        super(context, data, itemCnt);
    }

    /**
     * 항상 다시 그리도록 POSITION_NONE을 돌려준다.
     */
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, the pager therefore discards and reinstantiates every page
        // instead of keeping pages that show old items.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view is added to the container explicitly before it is
        // returned.
        final View dailyDealView = getInflater().inflate(R.layout.qstyle_item_daily, null);

        // The base class supplies the index of the first item on this page. The slots use that
        // index and the up to five indexes after it.
        final int itemIndex = getFirstItemPosition(position);

        View daily1 = dailyDealView.findViewById(R.id.dailyItems1);
        View daily2 = dailyDealView.findViewById(R.id.dailyItems2);

        setDailyItemView(daily1, itemIndex);

        // Row two shows items itemIndex+3 to itemIndex+5. For example, itemIndex 6 fills row one
        // with 6, 7, 8 and row two with 9, 10, 11.
        if (getSuperCount() > 3) {
            setDailyItemView(daily2, itemIndex + 3);
        } else {
            // GONE removes the row from layout, so the page shrinks to a single row.
            daily2.setVisibility(View.GONE);
        }

        container.addView(dailyDealView);
        return dailyDealView;
    }

    /**
     * Fills one row's three slots with the items at itemIndex, itemIndex+1 and itemIndex+2, in
     * that order.
     */
    private void setDailyItemView(View daily, int itemIndex) {
        ImageView imageButton1 = (ImageView) daily.findViewById(R.id.focus_image1);
        ImageView imageButton2 = (ImageView) daily.findViewById(R.id.focus_image2);
        ImageView imageButton3 = (ImageView) daily.findViewById(R.id.focus_image3);

        TextView price1 = (TextView) daily.findViewById(R.id.focus_price_text1);
        TextView price2 = (TextView) daily.findViewById(R.id.focus_price_text2);
        TextView price3 = (TextView) daily.findViewById(R.id.focus_price_text3);
        setOneItem(imageButton1, price1, itemIndex);
        setOneItem(imageButton2, price2, itemIndex + 1);
        setOneItem(imageButton3, price3, itemIndex + 2);
    }

    private void setOneItem(ImageView imageButton, TextView price, int itemIndex) {
        // Options are rebuilt for each slot. The loading drawable is shown for an empty URI, and
        // the view is reset before loading so it does not briefly show a previous image. Images
        // are cached in memory and on disk, and decoded as RGB_565.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.qstyle_loading_bg)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The image is requested only when the URL is non-empty; otherwise the view is left as the
        // layout provides it.
        if (!TextUtils.isEmpty(getItem(itemIndex).getM2ImageUrl()))
            imageLoader.displayImage(getItem(itemIndex).getM2ImageUrl(), imageButton, displayImageOptions);
        // Final copy of the index for the click listener.
        final int pos = itemIndex;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                String openUrl = String.format(webServerUrl + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx" + "?goodscode=%s", getItem(pos).getGdNo());
                startWebViewActivity(openUrl);
            }
        });

        // PriceUtils derives the displayed price from the retail, sell and discount prices, with 1
        // passed as the last argument.
        double sellPrice = PriceUtils.getDisplayPrice(getItem(itemIndex).getRetailPrice(), getItem(itemIndex).getSellPrice(), getItem(itemIndex).getDiscountPrice(), 1);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
    }

    /**
     * Has an empty body, so tapping a deal has no effect unless a subclass overrides this method.
     */
    public void startWebViewActivity(String openUrl) {
    }
}
