/*
 * Binds a deal item to a countdown timer view in a list row and records whether each newly bound
 * item ends at the same time as the item bound before it. Callers start and stop the countdown and
 * register a listener on the timer view. Starting is skipped while the view reports that its
 * handler is already running.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainTimeSaleTimerView;

public class TimerViewHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {

    public static final int VIEW_TYPE = 3;

    private MainTimeSaleTimerView timerView;

    private MobileAppDealItem data;
    private String endTime = "";
    private boolean sameItem = true;

    public TimerViewHolder(View itemView) {
        super(itemView);
        this.timerView = (MainTimeSaleTimerView) findViewById(R.id.time_sale_timer_view);
    }

    @Override
    public void bindData(MobileAppDealItem data) {
        if (data != null) {
            this.data = data;
            // This runs before endTime is updated, so the comparison is against the previous
            // item's end date. On the first bind endTime is still empty.
            setSameItem(this.data.getTimeSaleEndDate());
            timerView.setEndTime(this.data.getTimeSaleEndDate());
            endTime = this.data.getTimeSaleEndDate();
        }
    }

    public void startTimer() {
        if (!isExecuteHandler()) {
            timerView.startTimer();
        }
    }

    public void stopTimer() {
        timerView.stopTimer();
    }

    public void setTimeSaleListener(MainTimeSaleTimerView.requestTimeSaleApiListener listener) {
        if (timerView != null) {
            timerView.setRequestTimeSaleApiListener(listener);
        }
    }

    public void setSameItem(String endDate) {
        sameItem = endTime.equals(endDate);
    }

    public boolean isSameItem() {
        return sameItem;
    }

    public boolean isExecuteHandler() {
        return timerView.getExecuteHandler();
    }
}
