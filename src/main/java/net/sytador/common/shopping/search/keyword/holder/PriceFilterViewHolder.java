/*
 * Provides the price-range slider row of the search filter and reports the chosen range back to
 * the hosting SearchFilter. The constructor wires a RangeSeekBar whose thumb positions are indexes
 * into a price list rather than prices. setPriceRange later picks the price list matching the app
 * currency, builds a RangeAdapter from it and places the thumbs. When the thumbs are released, the
 * indexes are stored in currentMin/currentMax and a runnable posted one second later turns them
 * into price strings for onChangePrice. While a thumb is dragged, the price under it is shown
 * through visiblePriceInfo.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.search.RangeSeekBar;

public class PriceFilterViewHolder extends ViewHolder {

    /**
     * Which part of the bar the dragged index falls in, passed to visiblePriceInfo: indexes 0–4
     * are left, 5–10 are center, 11 and up are right.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_CENTER = 1;
    private static final int TYPE_RIGHT = 2;
    private TextView startPrice;
    private TextView midPrice1;
    private TextView midPrice2;
    private RangeSeekBar priceSeekBar;

    /**
     * Selected thumb positions as list indexes, not prices. They are written by the change
     * listener and by setPriceRange, and read later by the delayed runnable.
     */
    private int currentMin;
    private int currentMax;
    private int type;
    private SearchFilter mSearchFilter;
    /**
     * The same handler is given to the seek bar and used for the one-second delayed price
     * callback.
     */
    private Handler priceSeekBarHandler = new Handler();
    /**
     * Stays null until setPriceRange finds price data for the current currency; the delayed
     * callback does nothing while it is null.
     */
    private RangeAdapter rangeAdapter;

    public static PriceFilterViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_price_slider, parent, false);
        view.setTag(viewType);
        return new PriceFilterViewHolder(view);
    }

    private PriceFilterViewHolder(View itemView) {
        super(itemView);

        initPriceSeekBar();
    }

    private void initPriceSeekBar() {
        // The cast needs the holder's context to implement SearchFilter, or construction throws
        // ClassCastException.
        mSearchFilter = (SearchFilter) getContext();
        priceSeekBar = itemView.findViewById(R.id.rangeSeekBar);
        priceSeekBar.setNotifyWhileDragging(false);
        priceSeekBar.setRequestHandler(priceSeekBarHandler);
        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
                if (null != mSearchFilter) {
                    mSearchFilter.invisiblePriceInfo();
                }

                // Keeps the two thumbs on different indexes. If the min thumb moved onto the max,
                // min is pushed one lower; otherwise max is pushed one higher. For example, with
                // currentMin 3 and both thumbs now at 5, min becomes 4 and max stays 5.
                if (minValue == maxValue) {
                    if (currentMin != minValue) {
                        currentMin = minValue - 1;
                        currentMax = maxValue;
                        bar.setSelectedMinValue(currentMin);
                    } else {
                        currentMin = minValue;
                        currentMax = maxValue + 1;
                        bar.setSelectedMaxValue(currentMax);
                    }
                } else {
                    currentMin = minValue;
                    currentMax = maxValue;
                }

                // Each change posts its own runnable. Each runnable reads currentMin/currentMax
                // when it runs, not when it is posted, so it reports the latest selection after
                // the one-second wait.
                priceSeekBarHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rangeAdapter == null || mSearchFilter == null) {
                            return;
                        }

                        String minValue = getValue(currentMin);
                        String maxValue = getValue(currentMax);

                        mSearchFilter.onChangePrice(minValue, maxValue);
                    }

                    // Maps an index to a price string. A price of 0 (the leading entry) and -1
                    // (the index one past the list end, which getMaxRangeValue yields) both become
                    // "", so a thumb at either end sends no bound.
                    private String getValue(int value) {
                        int findValue = rangeAdapter.getItem(value);

                        if (findValue != 0 && findValue != -1) {
                            return findValue + "";
                        }
                        return "";
                    }
                }, 1000);
            }

            @Override
            public void onRangeSeekBarValuesChanging(Point point, int index) {
                if (index < 5) {
                    type = TYPE_LEFT;
                } else if (index >= 5 && index <= 10) {
                    type = TYPE_CENTER;
                } else {
                    type = TYPE_RIGHT;
                }

                if (mSearchFilter != null) {
                    // Converts the dragged index to its actual price for the info popup.
                    int itemAdapter = rangeAdapter.getItem(index);
                    mSearchFilter.visiblePriceInfo(point, itemAdapter, type);
                }
            }
        });

        startPrice = itemView.findViewById(R.id.startPrice);
        midPrice1 = itemView.findViewById(R.id.midPrice1);
        midPrice2 = itemView.findViewById(R.id.midPrice2);

        // For the QB nation, the start label shows a currency-formatted zero with ".00" stripped;
        // setPriceRange overwrites this label later.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            String price = PriceUtils.getCurrencyPrice(getContext(), 0.0);
            price = price.replace(".00", "");
            startPrice.setText(price);
        }

        setSeekBarPriceText();
    }

    private void setSeekBarPriceText() {
        // Waits until the slider has been laid out, because its width is 0 before that.
        priceSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int thumbWidth = 0;

                int sliderWidth = priceSeekBar.getWidth();
                int endTextWidth = itemView.findViewById(R.id.endPrice).getWidth();

                // Splits the slider width, minus the end label's width, into thirds, and places
                // the two middle labels at one and two thirds. For example, a width of 900 and an
                // end label of 60 give 840/3 = 280, so the margins are 280 and 560.
                int performWidth = sliderWidth - endTextWidth + thumbWidth;
                int newPerfor = performWidth / 3;

                if (newPerfor > 0) {
                    ((RelativeLayout.LayoutParams) midPrice1.getLayoutParams()).leftMargin = newPerfor;
                    ((RelativeLayout.LayoutParams) midPrice2.getLayoutParams()).leftMargin = newPerfor * 2;
                }

                midPrice1.requestLayout();
                midPrice2.requestLayout();

                // Removes the listener after the first layout pass so the margins are set only
                // once. API 16 renamed the removal method, so older devices use the old name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    priceSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    priceSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    /**
     * A null list returns at once and leaves the bar and currentMin/currentMax unchanged. Only the
     * first non-null entry whose currency matches the app's currency code is used; the exchange
     * code is used for the QB nation.
     */
    public void setPriceRange(List<SearchResultData.SearchDetailPriceRangeInfo> priceRanger, String searchMinPrice, String searchMaxPrice) {
        if (priceRanger == null) {
            return;
        }

        String zeroPrice = PriceUtils.getPriceWithoutDecimalPoint(getContext(), "0");
        startPrice.setText(zeroPrice);

        String currencyCode;
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            currencyCode = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
        } else {
            currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        }
        SearchResultData.SearchDetailPriceRangeInfo findRangerInfo = null;
        for (SearchResultData.SearchDetailPriceRangeInfo info : priceRanger) {
            if (info != null && currencyCode.equals(info.getCurrency())) {
                findRangerInfo = info;
                break;
            }
        }

        List<Integer> priceList = null;
        if (findRangerInfo != null) {
            rangeAdapter = new RangeAdapter(findRangerInfo);
            priceSeekBar.setAdapter(rangeAdapter);
            priceList = findRangerInfo.getPriceList();
        }

        // At least 11 prices are required because the middle labels read indexes 5 and 10. With
        // fewer prices, the thumbs are not reset or positioned.
        if (priceList != null && priceList.size() > 10) {

            String firstPrice = PriceUtils.getPriceWithoutDecimalPoint(getContext(), String.valueOf(rangeAdapter.getItem(5)));
            String secondPrice = PriceUtils.getPriceWithoutDecimalPoint(getContext(), String.valueOf(rangeAdapter.getItem(10)));

            midPrice1.setText(firstPrice);
            midPrice2.setText(secondPrice);

            priceSeekBar.resetValue();

            // A search price becomes a thumb index only if that exact value is in the list.
            // Otherwise, or when the price is empty, the thumb goes to its end of the range.
            if (!TextUtils.isEmpty(searchMinPrice)) {
                int searchMinValue = QMathUtils.parseInt(searchMinPrice);
                if (searchMinValue >= 0 && priceList.contains(searchMinValue)) {
                    int indexOfMinData = rangeAdapter.getIndexOf(searchMinValue);
                    priceSeekBar.setSelectedMinValue(indexOfMinData);
                } else {
                    priceSeekBar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
                }
            } else {
                priceSeekBar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
            }

            if (!TextUtils.isEmpty(searchMaxPrice)) {
                int search_value = QMathUtils.parseInt(searchMaxPrice);
                if (search_value >= 0 && priceList.contains(search_value)) {
                    int indexOfMaxData = rangeAdapter.getIndexOf(search_value);
                    priceSeekBar.setSelectedMaxValue(indexOfMaxData);
                } else {
                    priceSeekBar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
                }

            } else {
                priceSeekBar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
            }

        }

        // Syncs the stored indexes with the bar so the next nudge comparison in the change
        // listener starts from the real positions.
        currentMin = priceSeekBar.getSelectedMinValue();
        currentMax = priceSeekBar.getSelectedMaxValue();
    }

    /**
     * Serves the price list to the seek bar as a plain index range from 0 to the list size,
     * without step mapping.
     */
    private final class RangeAdapter implements RangeSeekBar.RangeAdapter {

        private final int MIN_INT = 0;
        private List<Integer> mRangeData;

        public RangeAdapter(SearchResultData.SearchDetailPriceRangeInfo info) {
            if (info != null && info.getPriceList() != null) {
                mRangeData = info.getPriceList();
                // Puts a 0 at the front when the list does not already start with 0, so index 0
                // always means "no lower price".
                if (mRangeData != null && mRangeData.size() > 0 && !mRangeData.get(0).equals(0)) {
                    mRangeData.add(0, 0);
                }
            }
        }

        @Override
        public int getMinRangeValue() {
            return MIN_INT;
        }

        @Override
        public int getMaxRangeValue() {
            // Returns the list size, which is one past the last valid index; getItem maps that
            // index to -1.
            return mRangeData == null ? 0 : mRangeData.size();
        }

        @Override
        public int getRangeStepsCount() {
            return mRangeData == null ? 0 : mRangeData.size();
        }

        @Override
        public boolean hasRangeSteps() {
            return false;
        }

        @Override
        public int getRangeStep(int step) {
            return step;
        }

        public int getItem(int value) {
            // An index at or beyond the list end returns -1 instead of throwing.
            if (value >= mRangeData.size()) {
                return -1;
            }

            return mRangeData.get(value);
        }

        public int getIndexOf(int value) {
            return mRangeData.indexOf(value);
        }
    }
}
