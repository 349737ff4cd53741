package net.sytador.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * One-line countdown text to an end time (server GMT format), redrawn every second while started.
 * Before the sale opens, setStartTime's text is shown instead.
 */
public class TimerView extends TextView {
    private static final long TICK_MS = 1000;

    private String mEndTime;
    private String mStartTime;
    private boolean mRemainingTimeDay;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateText();
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
        updateText();
    }

    /**
     * The opening time as display text. Shown until the sale opens, that is while it is set; an
     * empty text brings the countdown back.
     */
    public void setStartTime(String startTimeText) {
        mStartTime = startTimeText;
        updateText();
    }

    /**
     * With true, remaining whole days are shown before the hours ("1d 02 : 03 : 04"); otherwise
     * days are dropped as in QDateUtil.getRemainingTimeMaxHour.
     */
    public void setRemainingTimeDay(boolean remainingTimeDay) {
        mRemainingTimeDay = remainingTimeDay;
        updateText();
    }

    public void setCenterHorizontal(boolean center) {
        setGravity(center ? Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /**
     * Restarts the one-second redraw; a second start does not double it.
     */
    public void startTimer() {
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mTick);
    }

    private void updateText() {
        if (!TextUtils.isEmpty(mStartTime)) {
            setText(mStartTime);
            return;
        }
        if (TextUtils.isEmpty(mEndTime)) {
            setText("");
            return;
        }
        long remaining = QDateUtil.getRemainingTimeMS(mEndTime);
        long day = remaining / (24 * 60 * 60 * 1000);
        if (mRemainingTimeDay && day > 0) {
            setText(String.format(Locale.US, "%dd %s", day, QDateUtil.getRemainingTimeMaxHour(remaining)));
        } else {
            setText(QDateUtil.getRemainingTimeMaxHour(remaining));
        }
    }
}
