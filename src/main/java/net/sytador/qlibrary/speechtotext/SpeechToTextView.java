/*
 * Shows a speech-input button that runs Android's SpeechRecognizer through delayed Handler
 * messages and reports status and recognized text to two listeners. onSpeech queues a start
 * message after 500 ms and a fail timeout after 10.5 s. The handler then either starts listening
 * in mLocale, or marks the attempt FAIL and stops the recognizer. Recognizer callbacks feed back
 * into the same handler: an error restarts listening unless the state is FAIL, and a result
 * cancels the timeout and, a second later, hands the state and text to the event listener through
 * onCloseClick.
 */
package net.sytador.qlibrary.speechtotext;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.os.ConfigurationCompat;

import java.util.ArrayList;

import net.sytador.qlibrary.R;

public class SpeechToTextView extends RelativeLayout implements RecognitionListener {
    /**
     * Sizes in dp, turned into pixels by dipToPx: closeInfo sets the button to btnWidthMax and the
     * image layout height to shadowWidthMax, and getSpeechWidth returns btnWidthMax or
     * btnWidthMin.
     */
    public static final int shadowWidthMax = 65;
    public static final int btnWidthMax = 60;
    public static final int btnWidthMin = 48;

    private SpeechRecognizer mRecognizer;
    private RoundImageView mSpeechBtn;
    private FrameLayout mImageLayout;
    private ImageView mSpeechShadow;
    /**
     * Carries the SPEECH, SPEECH_FAIL and SPEECH_SUCCESS messages; onCloseClick, onStop and
     * onReSpeech clear them all at once with removeCallbacksAndMessages(null).
     */
    private Handler callback;

    private Context mContext;
    private String mLocale;

    private SpeechEventListener speechEventListener;
    private SpeechTextListener speechTextListener;
    /**
     * null before the first attempt and after onStop, READY while an attempt is queued or
     * listening, FAIL after the timeout, SUCCESS after a result; onSpeech starts only from null or
     * FAIL.
     */
    private SpeechConstant.STATE currentState;
    private float scaleDown = 0.8f;
    private SpeechPopup.ScaleSync scaleSync = SpeechPopup.ScaleSync.UP;
    /**
     * Starts empty, so onCloseClick reports "" when no result has arrived.
     */
    private String resultStr = "";

    /**
     * locale may be null or empty; setDialogView then falls back to the system's first locale
     * language.
     */
    public SpeechToTextView(Context context, String locale, View.OnClickListener listener, SpeechEventListener speechEventListener, SpeechTextListener speechTextListener) {
        super(context);
        mLocale = locale;
        this.speechEventListener = speechEventListener;
        this.speechTextListener = speechTextListener;
        setDialogView(context, listener);
    }

    public SpeechToTextView(Context context, String locale, View.OnClickListener listener, SpeechEventListener speechEventListener, SpeechTextListener speechTextListener, AttributeSet attrs) {
        super(context, attrs);
        mLocale = locale;
        this.speechEventListener = speechEventListener;
        this.speechTextListener = speechTextListener;
        setDialogView(context, listener);
    }

    private void setDialogView(Context context, View.OnClickListener listener) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_speech, this, true);

        // The handler is built before the recognizer gets this view as its listener, so onError
        // and onResults find a callback to post to.
        initCallBack();

        mSpeechBtn = (RoundImageView) this.findViewById(R.id.btn_speech);
        mImageLayout = (FrameLayout) this.findViewById(R.id.speech_image_layout);

        mSpeechBtn.setOnClickListener(listener);
        mSpeechShadow = (ImageView) this.findViewById(R.id.speech_shadow);

        mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mRecognizer.setRecognitionListener(this);
        if (TextUtils.isEmpty(mLocale)) {
            // For example, a system locale of en-US gives mLocale "en", which the SPEECH message
            // passes as EXTRA_LANGUAGE.
            mLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        }
    }

    /**
     * Shrinks the button to 48 dp, the same as btnWidthMin, and hides the shadow; closeInfo shows
     * the shadow, restores 60 dp and sets the image layout to 65 dp.
     */
    public void openInfo() {
        mSpeechShadow.setVisibility(GONE);

        ViewGroup.LayoutParams params = mSpeechBtn.getLayoutParams();
        params.width = dipToPx(48);
        params.height = dipToPx(48);
        mSpeechBtn.setLayoutParams(params);
        mSpeechBtn.setImageResource(R.drawable.voice_icon_ready);
    }

    public void closeInfo() {
        mSpeechShadow.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = mSpeechBtn.getLayoutParams();
        params.width = dipToPx(btnWidthMax);
        params.height = dipToPx(btnWidthMax);
        mSpeechBtn.setLayoutParams(params);

        params = mImageLayout.getLayoutParams();
        params.height = dipToPx(shadowWidthMax);
        mImageLayout.setLayoutParams(params);
    }

    /**
     * The listener is told first, so it receives currentState and resultStr before the recognizer
     * stops; clearing the handler afterwards keeps a pending SPEECH_FAIL from firing once closed.
     */
    public void onCloseClick() {
        if (speechEventListener != null) {
            speechEventListener.onResult(currentState, resultStr);
        }

        try {
            if (mRecognizer != null) {
                mRecognizer.stopListening();
                mRecognizer.cancel();
            }
            callback.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    public void initCallBack() {
        if (callback == null) {
            // The no-argument Handler constructor binds to the Looper of the thread that runs
            // initCallBack, and every message below runs on that thread.
            callback = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // SPEECH resets the text listener to READY and starts listening; it does
                    // nothing to the recognizer while mRecognizer is null.
                    if (msg.what == SpeechConstant.CALL_BACK.SPEECH.getNumber()) {
                        try {
                            speechTextListener.setSpeechInfo(SpeechConstant.STATE.READY, "");// 유저가 스피치 버튼을 누를 경우
                            mSpeechBtn.setImageResource(R.drawable.voice_icon_ready);

                            Log.i("Speech", "Locale : " + mLocale);

                            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLocale);

                            if (mRecognizer != null)
                                mRecognizer.startListening(intent);

                        } catch (Exception e) {
                        }
                    } else if (msg.what == SpeechConstant.CALL_BACK.SPEECH_FAIL.getNumber()) {
                        // SPEECH_FAIL arrives 10.5 s after onSpeech unless onResults removed it;
                        // setting FAIL stops onError from restarting and lets onSpeech begin a new
                        // attempt.
                        speechTextListener.setSpeechInfo(SpeechConstant.STATE.FAIL, "");
                        mSpeechBtn.setImageResource(R.drawable.voice_icon_research);

                        if (mRecognizer != null) {
                            mRecognizer.stopListening();
                            mRecognizer.cancel();
                        }
                        currentState = SpeechConstant.STATE.FAIL;
                    } else if (msg.what == SpeechConstant.CALL_BACK.SPEECH_SUCCESS.getNumber()) {
                        // Posted by onResults one second after a result, so the done icon stays
                        // visible before the result is reported.
                        onCloseClick();
                    }
                }
            };
        }
    }

    public void onSpeech() {
        // A call while READY or SUCCESS does nothing; onStop resets the state to null so a new
        // attempt can start.
        if (currentState == null || currentState == SpeechConstant.STATE.FAIL) {
            speechTextListener.setSpeechInfo(SpeechConstant.STATE.READY, "");
            mSpeechBtn.setImageResource(R.drawable.voice_icon_ready);

            if (callback == null) {
                initCallBack();
            }
            // For example, onSpeech at 0 s starts listening at 0.5 s and fails at 10.5 s, leaving
            // about 10 s to speak; restarts from onError reuse the same pending timeout, so they
            // share that window.
            callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH.getNumber(), 500);
            callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH_FAIL.getNumber(), 10500); // 10.5 초 제한
            currentState = SpeechConstant.STATE.READY;
        }
    }

    // 스피치 onStart
    public void onStart() {
        // Recreates the recognizer only after onResults or onDestroy set it to null.
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(this);
        }
    }

    // 스피치 onStop
    public void onStop() {
        try {
            if (mRecognizer != null) {
                mRecognizer.stopListening();
                mRecognizer.cancel();
            }
        } catch (Exception e) {
        }

        // Back to null so the next onSpeech call is accepted.
        currentState = null;
        callback.removeCallbacksAndMessages(null);
        mSpeechBtn.setImageResource(R.drawable.voice_icon_ready);
    }

    // 다시 말씀해 주세요
    public void onReSpeech() {
        try {
            if (mRecognizer != null) {
                mRecognizer.stopListening();
                mRecognizer.cancel();
            }
        } catch (Exception e) {
        }
        // Clears the old timeout before onSpeech queues a new one; onSpeech queues fresh messages
        // only when currentState is null or FAIL.
        callback.removeCallbacksAndMessages(null);
        onSpeech();
    }

    public void onDestroy() {
        try {
            if (mRecognizer != null) {
                mRecognizer.stopListening();
                mRecognizer.cancel();
                mRecognizer.destroy();
            }
        } catch (Exception e) {

        }
        // With both null, onStart builds a new recognizer and initCallBack a new handler.
        mRecognizer = null;
        callback = null;
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int i) {
        // Stops the current session, then posts SPEECH with no delay to listen again; the
        // SPEECH_FAIL timeout stays queued and ends the retries once it sets FAIL.
        if (mRecognizer != null) {
            mRecognizer.stopListening();
            mRecognizer.cancel();
        }

        if (currentState != SpeechConstant.STATE.FAIL) {
            if (callback != null) {
                callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH.getNumber(), 0);
            }
        }
    }

    @Override
    public void onResults(Bundle bundle) {
        // The first entry of RESULTS_RECOGNITION becomes resultStr.
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String[] candidates = new String[matches.size()];
        matches.toArray(candidates);

        resultStr = String.valueOf(candidates[0]);

        speechTextListener.setSpeechInfo(SpeechConstant.STATE.SUCCESS, resultStr);
        mSpeechBtn.setImageResource(R.drawable.voice_icon_done);
        // Destroyed after one result; until onStart recreates it, a SPEECH message finds no
        // recognizer and starts nothing.
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }

        if (callback != null) {
            // The SPEECH_FAIL timeout is removed first. One second later onCloseClick reports
            // SUCCESS with resultStr.
            callback.removeMessages(SpeechConstant.CALL_BACK.SPEECH_FAIL.getNumber());
            callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH_SUCCESS.getNumber(), 1000);
        }

        // SUCCESS blocks both onSpeech and onError restarts until onStop resets the state.
        currentState = SpeechConstant.STATE.SUCCESS;
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
    }

    public void setTouchListener(View.OnTouchListener listener) {
        mSpeechBtn.setOnTouchListener(listener);
    }

    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.mContext.getResources().getDisplayMetrics());
    }

    /**
     * scaleSync makes down and up alternate, so repeated down calls animate only once; both views
     * scale to 0.8 over 50 ms.
     */
    public void startScaleDownAnimation() {
        if (scaleSync == SpeechPopup.ScaleSync.UP) {
            scaleSync = SpeechPopup.ScaleSync.DOWN;
            mSpeechBtn.animate().scaleX(scaleDown).scaleY(scaleDown).setDuration(50);
            mSpeechShadow.animate().scaleX(scaleDown).scaleY(scaleDown).setDuration(50);
        }
    }

    public void startScaleUpAnimation() {
        if (scaleSync == SpeechPopup.ScaleSync.DOWN) {
            scaleSync = SpeechPopup.ScaleSync.UP;
            mSpeechBtn.animate().scaleX(1f).scaleY(1f).setDuration(50);
            mSpeechShadow.animate().scaleX(1f).scaleY(1f).setDuration(50);
        }
    }

    /**
     * true gives btnWidthMax (60 dp) in pixels, false gives btnWidthMin (48 dp).
     */
    public int getSpeechWidth(boolean isMax) {
        return isMax ? dipToPx(btnWidthMax) : dipToPx(btnWidthMin);
    }

    public SpeechConstant.STATE getCurrentState() {
        return currentState;
    }

    public interface SpeechTextListener {
        void setSpeechInfo(SpeechConstant.STATE state, String info);
    }
}
