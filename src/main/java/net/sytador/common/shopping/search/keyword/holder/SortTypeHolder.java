/*
 * Builds and drives the list row that holds the sort controls and a price filter, which switches
 * between a four-stop range slider and free-text minimum and maximum boxes. Both panels report a
 * price range to the hosting Searches context through changePrice, together with the sort type
 * held by SortView. The single priceSeekbarHandler is shared with SortView and the seek bar.
 * Slider reports are delayed on it, and any click on the row clears it. setPriceRange fills the
 * slider thresholds from the server ranges for the app's currency code and chooses which panel to
 * show. matchRangeCurrentPrice records on the cancel button whether the current filter falls on
 * slider stops.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.views.search.RangeSeekBar;

public class SortTypeHolder extends ViewHolder implements View.OnClickListener {

    private LinearLayout priceLayer;
    private EditText stPriceEdit;
    private EditText enPriceEdit;
    private ImageButton priceSearchBtn;
    private Button priceCancelBtn;

    private RelativeLayout priceSeekbarLayer;
    private RangeSeekBar priceSeekbar;
    private Button priceChangeBtn;
    private TextView midPrice1;
    private TextView midPrice2;

    private SortView sortView;

    private RangeAdapter rangeAdapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the holder. Because one queue serves the slider and SortView, onClick can drop every
     * pending post with a single removeCallbacksAndMessages(null).
     */
    private Handler priceSeekbarHandler = new Handler();

    public static SortTypeHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sort, parent, false);
        // The view type is kept as the tag. Inflating with attachToRoot false leaves attaching the
        // row to its parent.
        view.setTag(viewType);
        return new SortTypeHolder(view);
    }

    private SortTypeHolder(View itemView) {
        super(itemView);

        // SortView must get the handler before the slider is wired, and priceLayer is hidden
        // afterwards so the slider panel is what shows first.
        sortView = new SortView(itemView, priceSeekbarHandler);
        initPriceBox();
        initPriceSeekbar();
        priceLayer.setVisibility(View.GONE);

        itemView.setOnClickListener(this);
    }

    private void initPriceBox() {
        priceLayer = itemView.findViewById(R.id.price_layer);
        stPriceEdit = priceLayer.findViewById(R.id.stprice_edit);
        enPriceEdit = priceLayer.findViewById(R.id.enprice_edit);
        priceSearchBtn = priceLayer.findViewById(R.id.pricesearch_red_btn);
        priceCancelBtn = priceLayer.findViewById(R.id.price_cancel_btn);

        setCurrencyDisplay();

        priceSearchBtn.setOnClickListener(this);
        priceCancelBtn.setOnClickListener(this);
    }

    /**
     * Currency codes in the first group put the symbol before each box: priceTag1 shows the symbol
     * and priceTag2 shows "~" plus the symbol. Codes in the second group put it after: priceTag2
     * shows the symbol plus " ~" and priceTag3 shows the symbol. Any other code leaves the tags as
     * inflated.
     */
    private void setCurrencyDisplay() {
        TextView priceTag1 = priceLayer.findViewById(R.id.priceTag1);
        TextView priceTag2 = priceLayer.findViewById(R.id.priceTag2);
        TextView priceTag3 = priceLayer.findViewById(R.id.priceTag3);

        String currency = AppInitializer.sApplicationInfo.getCurrency();
        String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();

        if (currencyCode.equals("SGD") || currencyCode.equals("HKD") || currencyCode.equals("USD") || currencyCode.equals("IDR") || currencyCode.equals("MYR") || currencyCode.equals("PHP")) {
            priceTag1.setVisibility(View.VISIBLE);
            priceTag3.setVisibility(View.GONE);
            priceTag1.setText(currency);
            priceTag2.setText("~" + currency);
        } else if (currencyCode.equals("JPY") || currencyCode.equals("CNY") || currencyCode.equals("TWD") || currencyCode.equals("KRW")) {
            priceTag1.setVisibility(View.GONE);
            priceTag3.setVisibility(View.VISIBLE);
            priceTag2.setText(currency + " ~");
            priceTag3.setText(currency);
        }
    }

    private void initPriceSeekbar() {
        priceSeekbarLayer = itemView.findViewById(R.id.price_slider_layer);
        priceChangeBtn = priceSeekbarLayer.findViewById(R.id.priceChangeBtn);
        priceSeekbar = priceSeekbarLayer.findViewById(R.id.rangeSeekBar);
        priceSeekbar.setNotifyWhileDragging(false);
        rangeAdapter = new RangeAdapter();
        priceSeekbar.setAdapter(rangeAdapter);
        priceSeekbar.setRequestHandler(priceSeekbarHandler);
        priceSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, final int minValue, final int maxValue) {
                // Each change is reported 2000 ms later, with the stop positions turned into price
                // strings by getItem. For example, min 1 and max 3 send the first threshold and
                // "", an open upper end. A click within those 2 seconds cancels the report.
                priceSeekbarHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rangeAdapter != null) {
                            ((Searches) itemView.getContext()).changePrice(sortView.getSortType(),
                                    rangeAdapter.getItem(minValue),
                                    rangeAdapter.getItem(maxValue));
                        }
                    }
                }, 2000);
            }
        });
        priceChangeBtn.setOnClickListener(this);

        midPrice1 = priceSeekbarLayer.findViewById(R.id.midPrice1);
        midPrice2 = priceSeekbarLayer.findViewById(R.id.midPrice2);

        setSeekBarPriceText();

    }

    @Override
    public void onClick(View v) {
        // Cleared first so that a delayed slider report cannot arrive after, and overwrite, the
        // price this click submits.
        priceSeekbarHandler.removeCallbacksAndMessages(null);

        if (v == priceSearchBtn) {
            String startPrice = stPriceEdit.getText().toString();
            String endPrice = enPriceEdit.getText().toString();

            ((Searches) itemView.getContext()).changePrice(sortView.getSortType(), startPrice, endPrice);
            hideKeyboard();
        } else if (v == priceCancelBtn) {
            priceLayer.setVisibility(View.GONE);
            priceSeekbarLayer.setVisibility(View.VISIBLE);
            setSeekBarPriceText();

            // The tag is written by matchRangeCurrentPrice. Only a Boolean false, meaning the
            // active price did not land on slider stops, also clears the price filter with empty
            // strings. A null or true tag only swaps the panels back.
            if (priceCancelBtn.getTag() != null && !(Boolean) priceCancelBtn.getTag()) {
                ((Searches) itemView.getContext()).changePrice(sortView.getSortType(), "", "");
            }
        } else if (v == priceChangeBtn) {
            if (rangeAdapter != null) {
                // The edit boxes are prefilled with the selected stops, so switching to typing
                // keeps the current range. End stops give empty boxes.
                stPriceEdit.setText(rangeAdapter.getItem(priceSeekbar.getSelectedMinValue()));
                enPriceEdit.setText(rangeAdapter.getItem(priceSeekbar.getSelectedMaxValue()));
            }
            priceLayer.setVisibility(View.VISIBLE);
            priceSeekbarLayer.setVisibility(View.GONE);
        }

    }

    /**
     * The slider has four positions, 0 to 3. Both ends map to "" (no bound), and positions 1 and 2
     * map to the thresholds given through setRangeValue. Any position outside 1 and 2 yields "".
     */
    private final class RangeAdapter implements RangeSeekBar.RangeAdapter {
        private final int RANGE_MIN_VALUE = 0;
        private final int RANGE_MAX_VALUE = 3;
        private String firstRange = "";
        private String secondRange = "";
        private final int[] RANGE_STEPS = new int[]{0, 1, 2, 3};

        public String getItem(int position) {
            return (position == 0 ? "" : position == 1 ? firstRange : position == 2 ? secondRange : position == 3 ? "" : "");
        }

        public void setRangeValue(String firstRange, String secondRange) {
            this.firstRange = firstRange;
            this.secondRange = secondRange;
        }

        @Override
        public int getMinRangeValue() {
            return RANGE_MIN_VALUE;
        }

        @Override
        public int getMaxRangeValue() {
            return RANGE_MAX_VALUE;
        }

        @Override
        public boolean hasRangeSteps() {
            return false;
        }

        @Override
        public int getRangeStepsCount() {
            return RANGE_STEPS.length;
        }

        @Override
        public int getRangeStep(int stepIndex) {
            return RANGE_STEPS[stepIndex];
        }

    }

    /**
     * Runs only while the slider panel is visible, and waits for the next layout pass because
     * widths are 0 before measurement. The width left after the end label is split into thirds to
     * place the two middle labels. For example, a 600 px bar and a 60 px label give right = 540
     * and gap = 180, so the margins are 180 and 360. A gap of 0 or less keeps the old margins.
     */
    private void setSeekBarPriceText() {
        if (priceSeekbarLayer.getVisibility() == View.VISIBLE) {

            priceSeekbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int left = 0;
                    int right = priceSeekbar.getWidth() - priceSeekbarLayer.findViewById(R.id.endPrice).getWidth();
                    int gap = (right - left) / 3;

                    if (gap > 0) {
                        RelativeLayout.LayoutParams midPriceLp1 = (RelativeLayout.LayoutParams) midPrice1.getLayoutParams();
                        midPriceLp1.leftMargin = gap;

                        RelativeLayout.LayoutParams midPriceLp2 = (RelativeLayout.LayoutParams) midPrice2.getLayoutParams();
                        midPriceLp2.leftMargin = gap * 2;
                    }

                    midPrice1.requestLayout();
                    midPrice2.requestLayout();

                    // The listener removes itself after its first call, so each call of this
                    // method places the labels once. Older platforms only offer the earlier method
                    // name for removal.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        priceSeekbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        priceSeekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

    }

    private void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
    }

    /**
     * The bargain sort entry is included when accuracy is shown or the current sort type is "5".
     * The list is built before the sort type is selected.
     */
    public void setSortState(boolean showAccuracy, String sortType, String filterDelivery, Searches.ListType listType) {
        if (sortView != null) {
            boolean showBargain = showAccuracy || "5".equals(sortType);
            sortView.makeSortTypeList(showBargain);

            sortView.setSortType(sortType);
            sortView.setFilterType(getFilterTypeNumber(filterDelivery));

            sortView.setViewTypeButtonState(listType);
        }
    }

    /**
     * The checks run in order and the first match wins. A delivery type that matches none gives
     * "0".
     */
    private String getFilterTypeNumber(String deliveryType) {
        return FilterDeliveryUtil.isFree(deliveryType) ? "2" :
                FilterDeliveryUtil.isStorePickUp(deliveryType) ? "3" :
                        FilterDeliveryUtil.isQuality(deliveryType) ? "4" :
                                FilterDeliveryUtil.isBargainItem(deliveryType) ? "5" :
                                        FilterDeliveryUtil.isQxDelivery(deliveryType) ? "6" : "0";
    }

    /**
     * A null list changes nothing. The first non-null entry whose currency code equals the app's
     * supplies the thresholds. If none matches, the adapter keeps its earlier thresholds, but the
     * middle labels are set to "".
     */
    public void setPriceRange(List<SearchResultData.PriceRangeInfo> priceInfoList, String currentStartPrice, String currentEndPrice) {
        if (priceInfoList != null) {
            String currentCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();

            SearchResultData.PriceRangeInfo currentPriceInfo = null;

            for (SearchResultData.PriceRangeInfo info : priceInfoList) {
                if (info != null && currentCurrencyCode.equals(info.getCurrencyCode())) {
                    currentPriceInfo = info;
                    break;
                }
            }

            String firstRange = "";
            String secondRange = "";

            if (currentPriceInfo != null) {
                firstRange = currentPriceInfo.getFirstRange();
                secondRange = currentPriceInfo.getSecondRange();

                if (rangeAdapter != null) {
                    rangeAdapter.setRangeValue(firstRange, secondRange);
                }
            }

            // Prices that fall on stops show the slider with a cancel label. Otherwise the edit
            // panel shows the current prices and the button is labelled as a filter reset.
            if (matchRangeCurrentPrice(currentStartPrice, currentEndPrice)) {
                priceCancelBtn.setText(R.string.cancel_text);
                priceSeekbarLayer.setVisibility(View.VISIBLE);
                priceLayer.setVisibility(View.GONE);

                midPrice1.setText(firstRange);
                midPrice2.setText(secondRange);
            } else {
                priceLayer.setVisibility(View.VISIBLE);
                priceSeekbarLayer.setVisibility(View.GONE);

                stPriceEdit.setText(currentStartPrice);
                enPriceEdit.setText(currentEndPrice);

                priceCancelBtn.setText(R.string.filter_init);
            }
        }
    }

    /**
     * When both prices are empty, the full range 0 to 3 is selected and the result is true, with
     * the tag left as it was. Otherwise the start may match positions 0 to 2 and the end positions
     * 1 to 3, and a later match overrides an earlier one. For example, with thresholds "100" and
     * "500", start "100" and end "" select 1 and 3 and return true. A start of "200" matches
     * nothing and returns false, though a matched end still moves the slider.
     */
    private boolean matchRangeCurrentPrice(String currentStartPrice, String currentEndPrice) {
        boolean isMatch = true;

        if (TextUtils.isEmpty(currentStartPrice) && TextUtils.isEmpty(currentEndPrice)) {
            if (rangeAdapter != null) {
                priceSeekbar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
                priceSeekbar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
            }
        } else {
            boolean isMatchStartPrice = false;
            boolean isMatchEndPrice = false;

            if (rangeAdapter != null && rangeAdapter.getRangeStepsCount() > 0) {
                int count = rangeAdapter.getRangeStepsCount();

                for (int i = 0; i < count; i++) {
                    if (i < count - 1 && rangeAdapter.getItem(i).equals(currentStartPrice)) {
                        priceSeekbar.setSelectedMinValue(i);
                        isMatchStartPrice = true;
                    }
                    if (i > 0 && rangeAdapter.getItem(i).equals(currentEndPrice)) {
                        priceSeekbar.setSelectedMaxValue(i);
                        isMatchEndPrice = true;
                    }
                }
            }

            // The cancel branch of onClick reads this tag to decide whether cancelling must also
            // clear the price.
            priceCancelBtn.setTag(isMatchStartPrice && isMatchEndPrice);

            if (!isMatchStartPrice || !isMatchEndPrice) {
                isMatch = false;
            }
        }

        return isMatch;
    }


}
