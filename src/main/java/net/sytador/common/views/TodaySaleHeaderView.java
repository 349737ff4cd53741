/*
 * Builds a header row of four text tabs and styles them so that at most one shows its highlighted
 * icon and colour. startFirstHeader reads a TodaysSaleResult and hides each tab whose list is null
 * or empty. It then highlights the first non-empty tab in a fixed order: time sale, daily deal,
 * roulette chance, Q special. Tab clicks are passed to one moveListItemListener and do not restyle
 * the tabs; changeHeaderImageText must be called separately for that. Four boolean flags are kept
 * alongside, and each flag setter resets the other three to true.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysSaleResult;

public class TodaySaleHeaderView extends LinearLayout implements View.OnClickListener {

    private TextView mTimeSale;
    private TextView mDailyDeal;
    private TextView mRouletteChance;
    private TextView mQspecial;
    /**
     * Receives tab clicks. It may stay null, in which case clicks do nothing.
     */
    private moveListItemListener mMoveListener;

    /**
     * All four flags start true and change only through the setters below. Each setter forces the
     * other three back to true, so at most one flag is false at a time.
     */
    private boolean timeSaleFlag = true;
    private boolean dailyDealFlag = true;
    private boolean rouletteChanceFlag = true;
    private boolean qspecialFlag = true;

    /**
     * Has one callback per tab, and onClick invokes exactly one of them for a click on a tab.
     */
    public interface moveListItemListener {
        public void moveTimeSaleList();

        public void moveDailyDealList();

        public void moveRouletteChanceList();

        public void moveQspecialList();

    }

    public TodaySaleHeaderView(Context context) {
        super(context);
        init();
    }

    public TodaySaleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setMoveListener(moveListItemListener moveListener) {
        mMoveListener = moveListener;
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view, so
     * findViewById can find them. If any of the four ids is missing from the layout, the matching
     * field is null and setOnClickListener throws NullPointerException.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_todays_sale_header, this, true);
        mTimeSale = (TextView) findViewById(R.id.time_sale_text);
        mDailyDeal = (TextView) findViewById(R.id.daily_deal_text);
        mRouletteChance = (TextView) findViewById(R.id.roulette_chance_text);
        mQspecial = (TextView) findViewById(R.id.qspecial_text);

        mTimeSale.setOnClickListener(this);
        mDailyDeal.setOnClickListener(this);
        mRouletteChance.setOnClickListener(this);
        mQspecial.setOnClickListener(this);
    }

    /**
     * Every tab is first returned to its normal look, and then only the tab that is the same
     * object as v is highlighted. Passing a view that is not one of the four leaves all tabs in
     * the normal state.
     */
    public void changeHeaderImageText(View v) {
        resetHeaderImagetext();

        if (v == mTimeSale) {
            Drawable top = getResources().getDrawable(R.drawable.tosale_btn_timesale_s);
            mTimeSale.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mTimeSale.setTextColor(Color.parseColor("#52b1ff"));
        } else if (v == mDailyDeal) {
            Drawable top = getResources().getDrawable(R.drawable.tosale_btn_dailydeal_s);
            mDailyDeal.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mDailyDeal.setTextColor(Color.parseColor("#ff5075"));
        } else if (v == mRouletteChance) {
            Drawable top = getResources().getDrawable(R.drawable.ic_todayssale_roulettechance_on);
            mRouletteChance.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mRouletteChance.setTextColor(Color.parseColor("#66cc33"));
        } else if (v == mQspecial) {
            Drawable top = getResources().getDrawable(R.drawable.tosale_btn_qspecials_s);
            mQspecial.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mQspecial.setTextColor(Color.parseColor("#07d0ce"));
        }
    }

    /**
     * Puts the normal icon on top of each tab and sets every label to the same grey, undoing any
     * highlight from changeHeaderImageText.
     */
    public void resetHeaderImagetext() {

        Drawable timeSale = getResources().getDrawable(R.drawable.tosale_btn_timesale_n);
        mTimeSale.setCompoundDrawablesWithIntrinsicBounds(null, timeSale, null, null);

        Drawable dailyDeal = getResources().getDrawable(R.drawable.tosale_btn_dailydeal_n);
        mDailyDeal.setCompoundDrawablesWithIntrinsicBounds(null, dailyDeal, null, null);

        Drawable rouletteDeal = getResources().getDrawable(R.drawable.ic_todayssale_roulettechance_off);
        mRouletteChance.setCompoundDrawablesWithIntrinsicBounds(null, rouletteDeal, null, null);

        Drawable qspecialDeal = getResources().getDrawable(R.drawable.tosale_btn_qspecials_n);
        mQspecial.setCompoundDrawablesWithIntrinsicBounds(null, qspecialDeal, null, null);

        mTimeSale.setTextColor(Color.parseColor("#999999"));
        mDailyDeal.setTextColor(Color.parseColor("#999999"));
        mRouletteChance.setTextColor(Color.parseColor("#999999"));
        mQspecial.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * A null result leaves visibility and styling untouched. isselect makes sure only the first
     * non-empty list is highlighted. Example: time sale empty, daily deal and Q special non-empty,
     * roulette empty gives time sale GONE, daily deal highlighted, roulette GONE, and Q special
     * visible but normal. If all four lists are empty, every tab is hidden and no restyling
     * happens.
     */
    public void startFirstHeader(TodaysSaleResult result) {
        if (result != null) {
            boolean isselect = false;
            if (result.getTimeSaleList() != null && result.getTimeSaleList().size() > 0) {
                changeHeaderImageText(mTimeSale);
                mTimeSale.setVisibility(View.VISIBLE);
                isselect = true;

            } else {
                mTimeSale.setVisibility(View.GONE);
            }

            if (result.getDailyDealList() != null && result.getDailyDealList().size() > 0) {
                if (!isselect) {
                    changeHeaderImageText(mDailyDeal);
                    isselect = true;
                }
                mDailyDeal.setVisibility(View.VISIBLE);
            } else {
                mDailyDeal.setVisibility(View.GONE);
            }

            if (result.getRouletteChanceList() != null && result.getRouletteChanceList().size() > 0) {
                if (!isselect) {
                    changeHeaderImageText(mRouletteChance);
                    isselect = true;
                }
                mRouletteChance.setVisibility(View.VISIBLE);
            } else {
                mRouletteChance.setVisibility(View.GONE);
            }

            if (result.getCategorySpecialList() != null && result.getCategorySpecialList().size() > 0) {
                if (!isselect) {
                    // isselect is not updated here because no tab is checked after this one.
                    changeHeaderImageText(mQspecial);
                }
                mQspecial.setVisibility(View.VISIBLE);
            } else {
                mQspecial.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches the clicked view by reference against the four tabs and forwards to the matching
     * private helper. Any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mTimeSale) {
            moveTimeSaleList();
        } else if (v == mDailyDeal) {
            moveDailyDealList();
        } else if (v == mRouletteChance) {
            moveRouletteChanceList();
        } else if (v == mQspecial) {
            moveQspecialList();
        }
    }

    /**
     * Each of these four helpers checks for a null listener before forwarding, so clicks before
     * setMoveListener is called do nothing.
     */
    private void moveTimeSaleList() {
        if (mMoveListener != null) {
            mMoveListener.moveTimeSaleList();
        }
    }

    private void moveDailyDealList() {
        if (mMoveListener != null) {
            mMoveListener.moveDailyDealList();
        }
    }

    private void moveRouletteChanceList() {
        if (mMoveListener != null) {
            mMoveListener.moveRouletteChanceList();
        }
    }

    private void moveQspecialList() {
        if (mMoveListener != null) {
            mMoveListener.moveQspecialList();
        }
    }

    /**
     * These getters expose the tab views, so a caller can pass one back into changeHeaderImageText
     * to highlight it.
     */
    public TextView getTimeSale() {
        return mTimeSale;
    }

    public TextView getRouletteChance() {
        return mRouletteChance;
    }

    public TextView getDailyDeal() {
        return mDailyDeal;
    }

    public TextView getQspecial() {
        return mQspecial;
    }

    public boolean isTimeSaleFlag() {
        return timeSaleFlag;
    }

    public boolean isDailyDealFlag() {
        return dailyDealFlag;
    }

    public boolean isRouletteChanceFlag() {
        return rouletteChanceFlag;
    }

    public boolean isQspecialFlag() {
        return qspecialFlag;
    }

    /**
     * Example: setTimeSaleFlag(false) leaves timeSaleFlag false and the rest true. A later
     * setDailyDealFlag(false) sets timeSaleFlag back to true.
     */
    public void setTimeSaleFlag(boolean timeSaleFlag) {
        this.timeSaleFlag = timeSaleFlag;
        this.dailyDealFlag = true;
        this.rouletteChanceFlag = true;
        this.qspecialFlag = true;
    }

    public void setDailyDealFlag(boolean dailyDealFlag) {
        this.timeSaleFlag = true;
        this.dailyDealFlag = dailyDealFlag;
        this.rouletteChanceFlag = true;
        this.qspecialFlag = true;
    }

    public void setRouletteChanceFlag(boolean rouletteChanceFlag) {
        this.timeSaleFlag = true;
        this.dailyDealFlag = true;
        this.rouletteChanceFlag = rouletteChanceFlag;
        this.qspecialFlag = true;
    }

    public void setQspecialFlag(boolean qspecialFlag) {
        this.timeSaleFlag = true;
        this.dailyDealFlag = true;
        this.rouletteChanceFlag = true;
        this.qspecialFlag = qspecialFlag;
    }
}
