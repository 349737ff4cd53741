/*
 * Shows a live countdown toward either the start or the end of a time sale from a search result.
 * The countdown is split into two-digit hour, minute and second fields. bindData stores the sale's
 * times, and refreshTimeStamp picks the upcoming or running mode and its title. startTimer then
 * runs a once-per-second Rx interval, observed on the main thread, that calls timer to redraw the
 * digits. The shared CommApplication.stopTimer flag ends the interval: stopTimer sets it, and so
 * does timer when the countdown runs out, which then asks the listener to reload one second later.
 */
package net.sytador.common.views

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import java.util.concurrent.TimeUnit

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.TimeStamper
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QMathUtils

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class TodaysTimerViewHolder(itemView: View, private var mListener: RequestTimeSaleApiListener?) : BaseRecyclerViewHolder(itemView), TimeStamper {
    private val mContext: Context = itemView.context

    private val mTitleView: TextView
    private val timeHour1: TextView
    private val timeHour2: TextView
    private val timeMin1: TextView
    private val timeMin2: TextView
    private val timeSec1: TextView
    private val timeSec2: TextView

    private var endTime = ""
    private var startTime = ""
    private var toStartTime: Long = 0
    private var mTimeZone: Int = 0
    private var mIsUpcoming: Boolean = false

    private var data: SytadorSearchAPIResult? = null
    private var comSubscription: CompositeSubscription? = null
    private var subscription: Subscription? = null

    private var sameItem = true

    init {
        mTitleView = itemView.findViewById(R.id.todays_sale_time_sale_title)
        timeHour1 = itemView.findViewById(R.id.time_hour)
        timeHour2 = itemView.findViewById(R.id.time_hour2)
        timeMin1 = itemView.findViewById(R.id.time_min1)
        timeMin2 = itemView.findViewById(R.id.time_min2)
        timeSec1 = itemView.findViewById(R.id.time_sec1)
        timeSec2 = itemView.findViewById(R.id.time_sec2)
    }


    /**
     * Must run before the first tick. It computes toStartTime only here, so the upcoming or
     * running choice made in refreshTimeStamp stays fixed until the next bind. It then starts the
     * interval if none is running.
     */
    fun bindData(item: SytadorSearchAPIResult) {
        data = item

        mTitleView.setOnClickListener {
            val intent = Intent(itemView.context, TimeSaleActivity::class.java)
            itemView.context.startActivity(intent)
        }

        sameItem = endTime == item.timeSaleEndDt

        endTime = item.timeSaleEndDt
        startTime = item.timeSaleStartDt
        toStartTime = QDateUtil.getRemainingTimeMS(startTime)
        // A missing or unreadable zone is treated as 0.
        mTimeZone = QMathUtils.parseInt(item.timeSaleZone)

        refreshTimeStamp()
        startTimer()
    }

    fun startTimer() {
        CommApplication.stopTimer = false

        // Only one interval exists per holder. A bind while it is ticking reuses it, and the next
        // tick reads the new endTime and startTime.
        if (comSubscription == null) {
            comSubscription = CompositeSubscription()
            subscription = rx.Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : rx.Observer<Long> {
                        override fun onNext(t: Long) {
                            // The flag is global, so any code setting it stops this interval at
                            // its next tick, at most one second later.
                            if (CommApplication.stopTimer) {
                                onCompleted()
                            } else {
                                timer()
                            }
                        }

                        override fun onCompleted() {
                            stopTimer()
                        }

                        override fun onError(e: Throwable) {
                            onCompleted()
                            e.printStackTrace()
                        }
                    })

            comSubscription?.add(subscription)
        }

    }

    fun stopTimer() {
        CommApplication.stopTimer = true

        // Clearing the field lets a later startTimer build a new interval.
        comSubscription?.unsubscribe()
        comSubscription = null
    }

    /**
     * Counts down to endTime while the sale runs, or to startTime while it is upcoming. If the
     * relevant time is empty, nothing is drawn.
     */
    fun timer() {
        if (!mIsUpcoming && !TextUtils.isEmpty(endTime)) {

            val remainingTimeMS = QDateUtil.getRemainingTimeMS(endTime)

            if (remainingTimeMS > 0) {
                val remainTime = QDateUtil.getRemainingTimeMaxHour(remainingTimeMS)
                // The regex splits between every pair of characters, giving one element per
                // character. The six fields read characters 0, 1, 5, 6, 10 and 11, so a string
                // shorter than 12 characters makes the indexing throw.
                val ss = remainTime.split("(?!^)\\b|\\B".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

                timeHour1.text = ss[0]
                timeHour2.text = ss[1]
                timeMin1.text = ss[5]
                timeMin2.text = ss[6]
                timeSec1.text = ss[10]
                timeSec2.text = ss[11]
            } else {
                timeHour1.text = "0"
                timeHour2.text = "0"
                timeMin1.text = "0"
                timeMin2.text = "0"
                timeSec1.text = "0"
                timeSec2.text = "0"
                // Setting the flag ends the interval on the next tick, so the zeros stay shown and
                // the reload is requested once per expiry.
                CommApplication.stopTimer = true
                requestAPI()
            }

        } else if (mIsUpcoming && !TextUtils.isEmpty(startTime)) {

            val remainingTimeMS = QDateUtil.getRemainingTimeMS(startTime)

            if (remainingTimeMS > 0) {
                val remainTime = QDateUtil.getRemainingTimeMaxHour(remainingTimeMS)

                val ss = remainTime.split("(?!^)\\b|\\B".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

                timeHour1.text = ss[0]
                timeHour2.text = ss[1]
                timeMin1.text = ss[5]
                timeMin2.text = ss[6]
                timeSec1.text = ss[10]
                timeSec2.text = ss[11]
            } else {
                timeHour1.text = "0"
                timeHour2.text = "0"
                timeMin1.text = "0"
                timeMin2.text = "0"
                timeSec1.text = "0"
                timeSec2.text = "0"
                CommApplication.stopTimer = true
                requestAPI()
            }

        }
    }

    private fun requestAPI() {
        // Handler() binds to the calling thread's looper, which is the main thread here because
        // ticks are observed there. The listener is called after one second.
        Handler().postDelayed({ mListener?.request() }, 1000)

    }

    /**
     * A positive toStartTime means the start is still ahead, so the holder counts toward the
     * start. Zero or negative means the sale is on, and it counts toward the end.
     */
    override fun refreshTimeStamp() {
        if (toStartTime > 0) {
            mIsUpcoming = true
            mTitleView.text = mContext.resources.getString(R.string.todays_sale_title_upcoming)
        } else {
            mIsUpcoming = false
            mTitleView.text = mContext.resources.getString(R.string.time_sale_on)
        }

    }

    interface RequestTimeSaleApiListener {
        fun request()
    }
}
