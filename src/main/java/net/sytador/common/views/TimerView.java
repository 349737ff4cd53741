/*
 * Shows a countdown to a stored end time as six single-digit text views for hours, minutes and
 * seconds. A Handler redraws once per second: startTimer posts the first message, and each message
 * reschedules itself a second later until the shared CommApplication.stopTimer flag is set.
 * stopTimer removes pending messages. With no end time the digits are left alone but the loop
 * keeps ticking. The no-argument Handler binds to the constructing thread's Looper, so the view
 * must be built on a thread that has one.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QDateUtil;

public class TimerView extends LinearLayout {

    private TextView timeHour1, timeHour2, timeMin1, timeMin2, timeSec1, timeSec2;
    /**
     * Read on every tick, so a new end time set while running shows on the next second.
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

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_time_sale, this, true);

        timeHour1 = (TextView) findViewById(R.id.time_hour);
        timeHour2 = (TextView) findViewById(R.id.time_hour2);
        timeMin1 = (TextView) findViewById(R.id.time_min1);
        timeMin2 = (TextView) findViewById(R.id.time_min2);
        timeSec1 = (TextView) findViewById(R.id.time_sec1);
        timeSec2 = (TextView) findViewById(R.id.time_sec2);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String time) {
        this.endTime = time;
    }

    // 1초마다 남은 시간을 갱신
    public Handler mTimerHandler = new Handler() {
        // Each message redraws the digits and posts the next tick, and a remaining time of zero or
        // less shows all zeros.
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(endTime)) {
                long mMilliSecond = QDateUtil.getRemainingTimeMS(endTime);
                if (mMilliSecond > 0) {
                    String remainTime = QDateUtil.getRemainingTimeMaxHour(mMilliSecond);
                    // The split leaves one character per element, and the indices 0, 1, 5, 6, 10
                    // and 11 require the text to put two hour digits first, with each later digit
                    // pair starting five characters after the one before, as in "12 : 34 : 56".
                    String[] timeStrArr = remainTime.split("(?!^)\\b|\\B");
                    timeHour1.setText(timeStrArr[0]);
                    timeHour2.setText(timeStrArr[1]);
                    timeMin1.setText(timeStrArr[5]);
                    timeMin2.setText(timeStrArr[6]);
                    timeSec1.setText(timeStrArr[10]);
                    timeSec2.setText(timeStrArr[11]);
                } else {
                    timeHour1.setText("0");
                    timeHour2.setText("0");
                    timeMin1.setText("0");
                    timeMin2.setText("0");
                    timeSec1.setText("0");
                    timeSec2.setText("0");
                }
            }
            // The flag is checked only here, so once it is set, the tick in progress still redraws
            // but schedules nothing further.
            if (!CommApplication.stopTimer)
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    public Handler getmTimerHandler() {
        return mTimerHandler;
    }

    /**
     * Calling this again while running posts another message, which starts another
     * self-rescheduling chain.
     */
    public void startTimer() {
        if (mTimerHandler != null)
            mTimerHandler.sendEmptyMessage(0);
    }

    /**
     * Removes every pending what=0 message, which ends all running tick chains.
     */
    public void stopTimer() {
        if (mTimerHandler != null)
            mTimerHandler.removeMessages(0);
    }
}
