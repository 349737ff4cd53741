/*
 * Countdown display that shows the hours, minutes and seconds left until endTime as six
 * single-character TextViews. startTimer posts the first message. The handler then recomputes the
 * remaining time and reposts itself every second until CommApplication.stopTimer is set. stopTimer
 * removes the pending message.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QDateUtil;

public class TimerView extends RelativeLayout {

    private TextView timeHour1;
    private TextView timeHour2;
    private TextView timeMin1;
    private TextView timeMin2;
    private TextView timeSec1;
    private TextView timeSec2;
    private TextView timeWhole;
    /**
     * Deadline string passed to QDateUtil. While it is null or empty, ticks keep running but leave
     * the digits untouched.
     */
    private String endTime;

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimerView(Context context) {
        super(context);
        init();
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_time_sale, this, true);

        timeHour1 = (TextView) findViewById(R.id.time_hour1);
        timeHour2 = (TextView) findViewById(R.id.time_hour2);
        timeMin1 = (TextView) findViewById(R.id.time_min1);
        timeMin2 = (TextView) findViewById(R.id.time_min2);
        timeSec1 = (TextView) findViewById(R.id.time_sec1);
        timeSec2 = (TextView) findViewById(R.id.time_sec2);

        timeWhole = (TextView)findViewById(R.id.time_sale_whole_time);
    }

    public TextView getTimeWhole() {
        return timeWhole;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Bound to the thread that constructs the view, so ticks run there. Every message uses what 0.
     */
    public Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(endTime)) {
                long remainingTimeMS = QDateUtil.getRemainingTimeMS(endTime);

                // At or past the deadline, every digit is set to 0.
                if (remainingTimeMS > 0) {
                    // The regex matches between every pair of characters, so the formatted time
                    // splits into single characters. Indexes 0-1, 5-6 and 10-11 are read as the
                    // hour, minute and second digits, so the formatted string must hold digits at
                    // those positions.
                    String[] remainTimes = QDateUtil.getRemainingTimeMaxHour(remainingTimeMS).split("(?!^)\\b|\\B");

                    timeHour1.setText(remainTimes[0]);
                    timeHour2.setText(remainTimes[1]);
                    timeMin1.setText(remainTimes[5]);
                    timeMin2.setText(remainTimes[6]);
                    timeSec1.setText(remainTimes[10]);
                    timeSec2.setText(remainTimes[11]);

                } else {
                    //All End
                    timeHour1.setText("0");
                    timeHour2.setText("0");
                    timeMin1.setText("0");
                    timeMin2.setText("0");
                    timeSec1.setText("0");
                    timeSec2.setText("0");
                }
            }

            // Reposting is what keeps the countdown going. The shared stopTimer flag ends every
            // timer at its next tick.
            if (!CommApplication.stopTimer) {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        }
    };

    public Handler getmTimerHandler() {
        return mTimerHandler;
    }

    /**
     * Sends an immediate tick, which then reschedules itself.
     */
    public void startTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Removes pending ticks, so no further update or repost happens.
     */
    public void stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
    }
}
