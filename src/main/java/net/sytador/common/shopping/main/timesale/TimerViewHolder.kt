/*
 * Binds the countdown row of the time sale. bindData passes the item's end date to the timer view
 * and keeps a copy. startTimer, stopTimer and setTimeSaleListener forward straight to that view.
 * startTimer does nothing while the view's handler is already running, so repeated calls do not
 * start a second countdown.
 */
package net.sytador.common.shopping.main.timesale

import android.view.View

import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.MainTimeSaleTimerView

class TimerViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem?>(itemView) {

    private var data: MobileAppDealItem? = null
    private val timerView: MainTimeSaleTimerView?
    private var isSameItem = true

    private var endTime: String = ""


    override fun bindData(item: MobileAppDealItem?) {
        if (item == null) return

        this.data = item
        // The comparison runs before endTime is overwritten below, so isSameItem is true only when
        // the new end date equals the one from the last bind. The first bind compares against an
        // empty string.
        setSameItem(this.data!!.timeSaleEndDate)
        timerView!!.setEndTime(this.data!!.timeSaleEndDate)

        endTime = this.data!!.timeSaleEndDate
    }

    fun startTimer() {
        //현재 핸들러가 작동 중이면 다시 시작하지않음.
        if (!isExecuteHandler) {
            timerView!!.startTimer()
        }
    }

    fun stopTimer() {
        timerView!!.stopTimer()
    }


    fun setTimeSaleListener(mTimeSaleListener: MainTimeSaleTimerView.requestTimeSaleApiListener?) {
        if (timerView != null) timerView.setRequestTimeSaleApiListener(mTimeSaleListener)
    }

    private val isExecuteHandler: Boolean
        private get() = timerView!!.executeHandler

    private fun setSameItem(time: String) {
        isSameItem = endTime == time
    }

    companion object {
        /**
         * This value equals TimeSaleViewType.ON_TIME_SALE.
         */
        const val VIEW_TYPE = 3
    }

    init {
        timerView = findViewById(R.id.time_sale_timer_view) as MainTimeSaleTimerView
    }
}
