/*
 * Counts down to endTime and shows the hours, minutes and seconds left, hiding leading zero units.
 * startTimer posts a tick to mTimerHandler. Each tick redraws from the current remaining time and
 * reschedules itself one second later while CommApplication.mainStopTime is false. When the time
 * runs out, the tick shows "00" seconds, calls CommApplication.setMainTimeSaleTimer(true) and asks
 * the listener to reload after a one-second delay. setEndTime should come before startTimer; with
 * an empty end time, ticks keep rescheduling but change nothing.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QDateUtil;

public class MainTimeSaleTimerView extends LinearLayout {

    public interface requestTimeSaleApiListener {
        void request();
    }

    private requestTimeSaleApiListener mListener;

    public void setRequestTimeSaleApiListener(requestTimeSaleApiListener mListener) {
        this.mListener = mListener;
    }

    private TextView timeHour;
    private TextView timeMin;
    private TextView timeSec;

    private TextView hourUnit;
    private TextView minUnit;
    private TextView secUnit;

    private String endTime;


    public MainTimeSaleTimerView(Context context) {
        super(context);
        init();
    }

    public MainTimeSaleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.main_time_sale_timer_view, MainTimeSaleTimerView.this, true);

        timeHour = (TextView) findViewById(R.id.time_hour);
        timeMin = (TextView) findViewById(R.id.time_min);
        timeSec = (TextView) findViewById(R.id.time_sec);

        hourUnit = (TextView) findViewById(R.id.hour_unit);
        minUnit = (TextView) findViewById(R.id.min_unit);
        secUnit = (TextView) findViewById(R.id.sec_unit);

    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Each call adds a tick that reschedules itself. Calling it while a chain is already pending
     * starts a second chain; getExecuteHandler reports whether a tick is pending.
     */
    public void startTimer() {
        if (mTimerHandler != null) {
            CommApplication.setMainTimeSaleTimer(false);
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    public void stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so ticks
     * run on that thread and may touch the TextViews.
     */
    public Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(endTime)) {
                final long remainTime = QDateUtil.getRemainingTimeMS(endTime);
                if (remainTime > 0) {
                    final String tempTime = QDateUtil.getRemainingTimeMaxHour(remainTime);
                    // The split expects "HH : MM : SS". Example: "01 : 05 : 09" shows 01, 05 and
                    // 09. "00 :00 : 42" hides the hour and minute views and shows only 42. "02 :
                    // 00 : 10" keeps minutes showing as 00, because the hour is visible.
                    final String[] tempSplitTime = tempTime.split(" : ");

                    if (!"00".equals(tempSplitTime[0])) {
                        timeHour.setText(tempSplitTime[0]);
                        timeHour.setVisibility(View.VISIBLE);
                        hourUnit.setVisibility(View.VISIBLE);
                    } else {
                        timeHour.setVisibility(View.GONE);
                        hourUnit.setVisibility(View.GONE);
                    }
                    if (!"00".equals(tempSplitTime[1])) {
                        timeMin.setText(tempSplitTime[1]);
                        timeMin.setVisibility(View.VISIBLE);
                        minUnit.setVisibility(View.VISIBLE);
                    } else {
                        if (timeHour.getVisibility() == View.GONE) {
                            timeMin.setVisibility(View.GONE);
                            minUnit.setVisibility(View.GONE);
                        } else {
                            timeMin.setText(tempSplitTime[1]);
                        }
                    }
                    timeSec.setText(tempSplitTime[2]);
                } else {
                    // The hour and minute views keep whatever they showed on the last tick. While
                    // ticking continues, each expired tick calls requestAPI again.
                    timeSec.setText("00");
                    CommApplication.setMainTimeSaleTimer(true);
                    requestAPI();
                }
            }
            // This is the only place the tick reschedules, so setting mainStopTime to true ends
            // the chain after the current tick.
            if (!CommApplication.mainStopTime) {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /*
     * 타임 세일 종료시 1초 후 재검색.
     */
    private void requestAPI() {
        // The delayed request runs on the looper of the thread that called requestAPI; it does
        // nothing if no listener is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.request();
                }
            }
        }, 1000);
    }

    /**
     * This returns true only while a tick is queued; it is false during the tick's own handling,
     * before it reschedules.
     */
    public boolean getExecuteHandler() {
        if (mTimerHandler != null) {
            return mTimerHandler.hasMessages(0);
        }
        return false;
    }
}
