package gmkt.inc.android.common.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * o 이름 : QCountdownTimer o 목적 : CountDown 시간 자동 Setting o 간략히 설명 : -
 */
public class QCountDownTimer {
	CountDownTimer mCountDownTimer;
	String mEndTime;
	String mStartTime;
	TextView mTargetTextView;

	/**
	 * QCountDownTimer 생성자.
	 * 
	 * @param startTimestamp
	 *            실제 시작 시간
	 * @param endTimestamp
	 *            실제 종료 시간
	 * @param targetTextView
	 *            종료 시간 표시용 TextView
	 * 
	 */
	public QCountDownTimer(String startTimestamp, String endTimestamp,
			TextView targetTextView) {
		mStartTime = startTimestamp;
		mEndTime = endTimestamp;
		mTargetTextView = targetTextView;
	}

	/**
	 * QCountDownTimer 시작
	 */
	public void start() {
		// While now is at or before the start time, only the start time is shown and the timer
		// below is created but not started. Nothing here starts it later, so start() must be
		// called again once the start time has passed.
		long startMsTime = QDateUtil.getMSTime(mStartTime);

		// 카운트 끝나는 시간은 실제 종료 시간과 동일.
		long remainingTimeMS = QDateUtil.getRemainingTimeMS(mEndTime);

		// Timer 만들기
		mCountDownTimer = new CountDownTimer(remainingTimeMS, 1000) {
			// 남은 시간이 interval에 설정된 시간이 지날때마다 호출.
			public void onTick(long millisUntilFinished) {
				// Runs about every 1000 ms; hours wrap at 24, so 25 hours left shows "01 : 00 :
				// 00".
				mTargetTextView.setText(QDateUtil
						.getRemainingTimeMaxHour(millisUntilFinished));
			}

			// 남은 시간 0일때
			public void onFinish() {
				mTargetTextView.setText("00 : 00 : 00");
			}
		};

		// 시작 시간과 종료 시간 결정하기
		if (QDateUtil.isPrevTime(mStartTime)) {
			// 텍스트는 실제 시작 시간으로 표시
			mTargetTextView.setText(QDateUtil.getMsTimeString(startMsTime,
					"hh : mm a"));
		} else {
			// CountDownTimer 시작
			mCountDownTimer.start();
		}
	}

	public void reset(String startTimestamp, String endTimestamp,
			TextView targetTextView) {
		mStartTime = startTimestamp;
		mEndTime = endTimestamp;
		mTargetTextView = targetTextView;

		if (mCountDownTimer != null) {
			// cancel 수행하고 카운트 다시 세팅해야 함.
			mCountDownTimer.cancel();
			// Dropped so a new timer is built; after reset, call start() again. stop() only
			// cancels and keeps the instance.
			mCountDownTimer = null;
		}
	}

	public void stop() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
}
