/*
 * Builds the home time-sale pager pages, one per search result, each with a countdown timer view,
 * prices, a discount label, a sold-out note and the product image. Each page's timer is kept in
 * timerMap under its position. It is added when the page is attached and removed in destroyItem,
 * so startTimer and stopTimer reach only the timers of pages that exist at that moment. Because
 * getItemPosition returns POSITION_NONE, a data change rebuilds the pages, and the map is refilled
 * as they are instantiated again. Tapping a page builds a time-sale URL with the goods code and
 * passes it to the abstract clickItem.
 */
package net.sytador.common.adapter.home;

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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.TimerView;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class TimeSalePagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    Qoo10ImageLoader imageLoader = null;
    /**
     * Keys are positions as decimal strings; a page instantiated again at the same position
     * replaces the earlier entry.
     */
    public HashMap<String, TimerView> timerMap = new HashMap<String, TimerView>();

    final static long MAX_TIME = 500654080L;

    /**
     * Options used only by this pager: a loading placeholder, the view cleared before each load,
     * disk caching, RGB_565 bitmaps at two bytes per pixel instead of four, and a 300 ms fade-in.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.shopping_loading_400_nine)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();

    public TimeSalePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects) {
        super(context, objects);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    /**
     * Starts only the timers in the map at the time of the call; instantiateItem does not start
     * the timers of pages created afterwards.
     */
    public void startTimer() {
        Collection<TimerView> timerCollection = timerMap.values();
        for (TimerView timerView : timerCollection) {
            timerView.startTimer();
        }
    }

    /**
     * Stops only the timers currently in the map; timers of destroyed pages were already removed
     * and are not reached.
     */
    public void stopTimer() {
        Collection<TimerView> timerCollection = timerMap.values();
        for (TimerView timerView : timerCollection) {
            timerView.stopTimer();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = getInflater().inflate(R.layout.shopping_item_home_time_sale,null);

        final RelativeLayout timeSaleGoodRelative = (RelativeLayout)v.findViewById(R.id.home_time_sale_good_relative);
        final TimerView timeSaleTimerText = (TimerView)v.findViewById(R.id.home_time_sale_timer_text);
        TextView timeSaleTitleText = (TextView)v.findViewById(R.id.home_time_sale_text);
        TextView timeSaleDiscountText = (TextView)v.findViewById(R.id.home_time_sale_discount_text);
        TextView timeSaleSellPriceText = (TextView)v.findViewById(R.id.home_time_sale_sell_price_text);
        TextView timeSaleRetailPriceText = (TextView)v.findViewById(R.id.home_time_sale_retail_price_text);
        TextView soldCount = (TextView)v.findViewById(R.id.home_time_sale_soldout);
        final ImageView timeSaleImage = (ImageView)v.findViewById(R.id.home_time_sale_image);

        SytadorSearchAPIResult timeSaleData = getItem(position);
        if(timeSaleData != null){
            if(timeSaleTimerText != null){
                timeSaleTimerText.setEndTime(getItem(position).getTimeSaleEndDt());
            }

            String startTime = getItem(position).getTimeSaleStartDt();
            // The start time is shown only when it is non-empty and isPrevTime accepts it,
            // formatted as 12-hour hours and minutes with an AM/PM marker.
            if (!TextUtils.isEmpty(startTime)) {
                long startMsTime = QDateUtil.getMSTime(startTime);
                if (QDateUtil.isPrevTime(startTime)) {
                    timeSaleTimerText.setStartTime(QDateUtil.getMsTimeString(startMsTime, "hh : mm a"));
                }
            }

            // The item's sell price acts as the original price, and the time-sale discount is
            // subtracted from it. For a sell price of 100 and a discount of 20, the page shows 80
            // with 100 struck through.
            double retailPrice = timeSaleData.getSellPrice();
            double sellPrice = retailPrice - timeSaleData.getTimeSaleDiscountPrice();
            // With no positive discount the original price is zeroed, so the struck-through text
            // is cleared and the shown price equals the item's sell price.
            if (timeSaleData.getTimeSaleDiscountPrice() <= 0)
                retailPrice = 0;
            timeSaleTitleText.setText(timeSaleData.getGdNm());
            timeSaleSellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            if(retailPrice > 0) {
                timeSaleRetailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                timeSaleRetailPriceText.setPaintFlags(timeSaleRetailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                timeSaleRetailPriceText.setText("");
            }

            // When there is no discount the rate is computed from the zeroed original price; the
            // label is hidden unless the rate comes back positive.
            int discountValue = AppUtils.discountRateByNation(getContext(), retailPrice, sellPrice);

            if (discountValue > 0)
                timeSaleDiscountText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
            else
                timeSaleDiscountText.setVisibility(View.GONE);

            // Sold out means the remaining count is empty or zero while a positive limit count
            // exists. With limit 10 and remaining 0 the note shows; with limit 0 or empty it never
            // does.
            if ((TextUtils.isEmpty(timeSaleData.getTimeSaleLimitRemainCnt()) || Integer.parseInt(timeSaleData.getTimeSaleLimitRemainCnt()) == 0)
                    && !TextUtils.isEmpty(timeSaleData.getTimeSaleLimitCnt()) && Integer.parseInt(timeSaleData.getTimeSaleLimitCnt()) > 0) {
                soldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));

            }

            imageLoader.displayImage(getContext(), timeSaleData.getM4SImageUrl(),timeSaleImage, options, timeSaleData.isAdultGoods());

            timeSaleGoodRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
                    String url = String.format("?goodscode=%s",getItem(position).getGdNo());
                    String openUrl = String.format(webServerUrl+url);
                    clickItem(openUrl);
                }
            });
            container.addView(v);
            // The map entry is added only for non-null items, after the page is attached to the
            // container.
            timerMap.put(Integer.toString(position), timeSaleTimerText);
        }


        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        timerMap.remove(Integer.toString(position));
    }

    public abstract void clickItem(String url);

}
