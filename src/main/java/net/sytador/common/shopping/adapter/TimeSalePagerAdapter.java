/*
 * Shows time-sale products one per page, each with a countdown TimerView, prices, a discount rate,
 * a sold-out notice and an image. Each page that is built registers its TimerView in timerMap
 * under its position string, and destroyItem removes that entry. As a result startTimer and
 * stopTimer reach only the timers of pages that currently exist. Returning POSITION_NONE makes a
 * data refresh rebuild every page. Tapping a product builds the time-sale page URL and passes it
 * to the subclass's clickItem.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.TimerView;
import net.sytador.common.views.InfinitePagerAdapter;

public abstract class TimeSalePagerAdapter extends InfinitePagerAdapter<GoodsSytadorSearchAPIResult> {

    static final long MAX_TIME = 500654080;
    /**
     * Built once in the constructor and used for every page's image. It sets a placeholder for an
     * empty URI, a reset before each load, a disk cache, exact scaling, RGB_565 at 2 bytes per
     * pixel instead of 4, and a 300 ms fade-in.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();


    /**
     * Keyed by the page position as a string; building another page at the same position replaces
     * the earlier timer.
     */
    public HashMap<String, TimerView> timerMap = new HashMap<String, TimerView>();

    public TimeSalePagerAdapter(Context ctx, ArrayList<GoodsSytadorSearchAPIResult> data) {
        super(ctx, data);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_loading_400_nine) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * Only timers of pages currently registered are started; pages built later register their
     * timers but are not started here.
     */
    public void startTimer() {
        Collection<TimerView> timerCollection = timerMap.values();
        for (TimerView view : timerCollection) {
            view.startTimer();
        }
    }

    public void stopTimer() {
        Collection<TimerView> timerCollection = timerMap.values();
        for (TimerView view : timerCollection) {
            view.stopTimer();
        }
    }
    @Override
    public int getItemPosition(Object object) {
        // Treats every page as changed, so notifyDataSetChanged destroys and re-instantiates all
        // pages, and with them their timers.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = getInflater().inflate(R.layout.shopping_item_home_time_sale, null);

        RelativeLayout timeSaleGoodRelative = (RelativeLayout) v.findViewById(R.id.home_time_sale_good_relative);
        TimerView timeSaleTimerText = (TimerView) v.findViewById(R.id.home_time_sale_timer_text);
        TextView timeSaleTitleText = (TextView) v.findViewById(R.id.home_time_sale_text);
        TextView timeSaleDiscountText = (TextView) v.findViewById(R.id.home_time_sale_discount_text);
        TextView timeSaleSellPriceText = (TextView) v.findViewById(R.id.home_time_sale_sell_price_text);
        TextView timeSaleRetailPriceText = (TextView) v.findViewById(R.id.home_time_sale_retail_price_text);
        TextView soldCount = (TextView) v.findViewById(R.id.home_time_sale_soldout);
        ImageView timeSaleImage = (ImageView) v.findViewById(R.id.home_time_sale_image);

        final GoodsSytadorSearchAPIResult timeSaleData = getItem(position);
        // A null item returns the empty inflated view without adding it to the container or
        // registering a timer.
        if (timeSaleData != null) {
            // 남은 시간
            if (timeSaleTimerText != null)
                timeSaleTimerText.setEndTime(getItem(position).getTimeSaleEndDt());

            // 오픈 시간
            String startTime = getItem(position).getTimeSaleStartDt();
            // The opening time is passed to the timer only when it is non-empty and
            // QDateUtil.isPrevTime accepts it, formatted with the given pattern.
            if (!TextUtils.isEmpty(startTime)) {
                long startMsTime = QDateUtil.getMSTime(startTime);
                if (QDateUtil.isPrevTime(startTime))
                    timeSaleTimerText.setStartTime(QDateUtil.getMsTimeString(startMsTime, "hh : mm a"));
            }

            // 가격 처리
            double sellPrice = timeSaleData.getSellPrice() - timeSaleData.getTimeSaleDiscountPrice();
            // Example: sell 20000 and discount 5000 give a sale price of 15000 with 20000 struck
            // through; with a discount of 0 the sale price is 20000 and the struck price is 0,
            // which clears its text below.
            double retailPrice = (timeSaleData.getTimeSaleDiscountPrice() > 0) ? timeSaleData.getSellPrice() : 0;

            timeSaleTitleText.setText(timeSaleData.getGdNm());
            timeSaleSellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            if (retailPrice > 0) {
                timeSaleRetailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                timeSaleRetailPriceText.setPaintFlags(timeSaleRetailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                timeSaleRetailPriceText.setText("");
            }

            // The rate comes from the struck and sale prices; a non-positive rate hides the label
            // with GONE, so it takes no space.
            int discountValue = AppUtils.discountRateByNation(getContext(), retailPrice, sellPrice);
            if (discountValue > 0) {
                timeSaleDiscountText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
            } else {
                timeSaleDiscountText.setVisibility(View.GONE);
            }

            // Sold out means the remaining count is empty or 0 while a positive limit exists.
            // Limit "10" with remaining "0" shows the notice, and an empty limit never does. Both
            // fields must hold integer text when non-empty, or parseInt throws.
            if ((TextUtils.isEmpty(timeSaleData.getTimeSaleLimitRemainCnt()) || Integer.parseInt(timeSaleData.getTimeSaleLimitRemainCnt()) == 0) && !TextUtils.isEmpty(timeSaleData.getTimeSaleLimitCnt()) && Integer.parseInt(timeSaleData.getTimeSaleLimitCnt()) > 0) {
                soldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
            }

            imageLoader.displayImage(timeSaleData.getM2ImageUrl(), timeSaleImage, options);

            timeSaleGoodRelative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Built at tap time from getItem(position), so the URL uses the item and site
                    // address held at the moment of the tap.
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
                    String url = String.format("?goodscode=%s", getItem(position).getGdNo());
                    String openUrl = String.format(webServerUrl + url);
                    clickItem(openUrl);
                }
            });


            container.addView(v);


            // Registered last, after the view has been added to the container.
            timerMap.put(Integer.toString(position), timeSaleTimerText);
        }

        return v;
    }

    public abstract void clickItem(String openUrl);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Drops the timer, so stopTimer and startTimer no longer reach a destroyed page.
        timerMap.remove(Integer.toString(position));
    }
}
