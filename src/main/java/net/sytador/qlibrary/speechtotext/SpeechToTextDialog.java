/*
 * Shows a full-screen dialog that runs Android speech recognition and hands the recognized text to
 * a SpeechEventListener. Construction builds the views, creates a SpeechRecognizer with the dialog
 * as its RecognitionListener, and calls onSpeech. onSpeech posts delayed SPEECH and SPEECH_FAIL
 * messages to the callback Handler, which starts listening and later switches to a retry prompt.
 * onResults shows the first candidate, sets SUCCESS and posts SPEECH_SUCCESS, so the dialog closes
 * a second later through onBackPressed. currentState decides whether a button press starts a new
 * attempt and whether errors retry, while three indicator bars loop their scale animations until
 * onStop cancels them.
 */
package net.sytador.qlibrary.speechtotext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.os.ConfigurationCompat;

import java.util.ArrayList;

import net.sytador.qlibrary.R;

public class SpeechToTextDialog extends Dialog implements RecognitionListener {

    /**
     * Holds the prompt, failure message or result at different times, and onBackPressed passes
     * whatever it shows at that moment to the listener.
     */
    TextView listener; //음성인식 결과를 보여줄 textView
    ImageButton speechBtn;
    LinearLayout loadingView;
    SpeechRecognizer mRecognizer;
    View indicator, indicator2, indicator3;
    AnimatorSet animSetY, indi2SetY, indi3SetY;
    float circleY, maxY;
    Context mContext;
    String mLocale;
    SpeechEventListener speechEventListener;

    /**
     * Null until the first onSpeech call; then READY, FAIL or SUCCESS as set by onSpeech, the
     * SPEECH_FAIL message and onResults.
     */
    SpeechConstant.STATE currentState;

    public SpeechToTextDialog(Context context) {
        super(context, R.style.FullDialogTheme);
        // This constructor keeps the application context, while the locale constructor keeps the
        // context it is given.
        mContext = context.getApplicationContext();

        setDialogView();
    }

    public SpeechToTextDialog(Context context, String locale) {
        super(context, R.style.FullDialogTheme);
        mContext = context;
        mLocale = locale;

        setDialogView();
    }

    private void setDialogView() {
        View contentView = getLayoutInflater().inflate(R.layout.view_speech_to_text, null);
        setContentView(contentView);

        listener = findViewById(R.id.listener);
        speechBtn = findViewById(R.id.btn_speech);
        indicator = findViewById(R.id.indicator1);
        indicator2 = findViewById(R.id.indicator2);
        indicator3 = findViewById(R.id.indicator3);

        loadingView = findViewById(R.id.loading_viwe);
        RelativeLayout background = findViewById(R.id.background);
        ImageButton closeBtn = findViewById(R.id.close_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });

        speechBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpeech(v);
            }
        });


        // SpeechRecognizer Init
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mRecognizer.setRecognitionListener(this);

        // Starts the first attempt while still constructing; callback is already non-null here
        // because field initializers run before the constructor body.
        onSpeech(listener);


        // The host package name chooses between two sets of drawables; the same check recurs
        // wherever the button image changes.
        if(mContext.getPackageName().equalsIgnoreCase("xyz.quube.mobile")) {
            background.setBackgroundResource(R.drawable.quube_voicesearch_layer_bg);
            indicator.setBackgroundResource(R.drawable.quube_indicator_voice_loading);
            indicator2.setBackgroundResource(R.drawable.quube_indicator_voice_loading);
            indicator3.setBackgroundResource(R.drawable.quube_indicator_voice_loading);

            speechBtn.setImageResource(R.drawable.quube_voicesearch_img);

        } else {
            background.setBackgroundResource(R.drawable.qoo10_voicesearch_layer_bg);
            indicator.setBackgroundResource(R.drawable.qoo10_indicator_voice_loading);
            indicator2.setBackgroundResource(R.drawable.qoo10_indicator_voice_loading);
            indicator3.setBackgroundResource(R.drawable.qoo10_indicator_voice_loading);

            speechBtn.setImageResource(R.drawable.qoo10_voicesearch_img);
        }
        anim();
        anim2();
        anim3();


        // Converts density-independent pixels to pixels, e.g. 8 dp on a screen with density 2.0
        // gives 16 px and 50 dp gives 100 px.
        circleY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        maxY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());

        // This runs after onSpeech has queued SPEECH, but that message is handled 500 ms later on
        // the handler, so mLocale is filled in before startListening reads it. A system language
        // of Korean gives "ko".
        if(TextUtils.isEmpty(mLocale)) {
            // 시스템 기본 언어 사용
            mLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        }

    }

    /**
     * Receives the final state and label text when the dialog closes through onBackPressed,
     * including the close button and a successful result.
     */
    public void setSpeechEventListener(SpeechEventListener listener) {
        this.speechEventListener = listener;
    }


    @Override protected void onStart() {
        super.onStart();
        // onStop destroys the recognizer and nulls it, so a dialog shown again gets a fresh one
        // here.
        if(mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(this);
        }
        // onStop cancels the indicator loops, so they are started again here.
        if(animSetY != null && !animSetY.isStarted()) {
            anim();
            anim2();
            anim3();
        }
    }

    /**
     * Listeners are removed before cancel because cancel also reports onAnimationEnd, whose
     * handler would rebuild and restart the loop.
     */
    private void cancelAnim(AnimatorSet set) {
        if(set != null) {
            set.removeAllListeners();
            set.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Exceptions from tearing down the recognizer are swallowed so the rest of onStop still
        // runs.
        try {
            if(mRecognizer != null) {
                mRecognizer.stopListening();
                mRecognizer.cancel();
                mRecognizer.destroy();
            }
        } catch (Exception e) {}
        mRecognizer = null;
        // Drops any queued SPEECH, SPEECH_FAIL or SPEECH_SUCCESS so no prompt change, restart or
        // close runs after the dialog stops.
        callback.removeCallbacksAndMessages(null);
        cancelAnim(animSetY);
        cancelAnim(indi2SetY);
        cancelAnim(indi3SetY);
    }

    @Override
    public void dismiss() {
        // Same recognizer teardown as onStop; the animations are left to onStop.
        try {
            if(mRecognizer != null) {
                mRecognizer.stopListening();
                mRecognizer.cancel();
                mRecognizer.destroy();
            }
        } catch (Exception e) {}
        mRecognizer = null;
        callback.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /**
     * 말하기 버튼을 눌럿을 때 실행되는 이벤트
     */
    public void onSpeech(View v) {

        // A press while READY or SUCCESS does nothing, so an attempt cannot be queued twice; only
        // the first call and a press after a failure start listening.
        if(currentState == null || currentState == SpeechConstant.STATE.FAIL) {
            listener.setText( mContext.getString(R.string.speech_please_tell) );

            if(mContext.getPackageName().equalsIgnoreCase("xyz.quube.mobile")) {
                speechBtn.setImageResource(R.drawable.quube_voicesearch_img);
            } else {
                speechBtn.setImageResource(R.drawable.qoo10_voicesearch_img);
            }

            if(callback != null) {
                // This starts listening after 500 ms. SPEECH_FAIL at 10500 ms caps the attempt at
                // about 10 s of listening. The fail message is not removed on error, so it also
                // bounds the retries made from onError.
                callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH.getNumber(), 500);
                callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH_FAIL.getNumber(), 10500);
            }
            currentState = SpeechConstant.STATE.READY;
        }
    }

    public void onCloseClick() {
        onBackPressed();
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates the dialog, so
     * the recognizer calls and view updates below run on that thread.
     */
    Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SpeechConstant.CALL_BACK.SPEECH.getNumber()) {
                try {
                    //Speech Multi languange Api
                    Log.i("Speech", "Locale : " + mLocale);

                    Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
                    i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLocale);
                    // The recognizer may already be torn down by onStop or dismiss when a queued
                    // message arrives.
                    if(mRecognizer != null) {
                        mRecognizer.startListening(i);
                    }

                    // Shows the loading view, which onResults and the SPEECH_FAIL branch hide
                    // again.
                    loadingView.setVisibility(View.VISIBLE);
                } catch (Exception e) {}
            } else if(msg.what == SpeechConstant.CALL_BACK.SPEECH_FAIL.getNumber()) {
                listener.setText(mContext.getString(R.string.speech_do_not_understand_please_retry_speech));

                if(mContext.getPackageName().equalsIgnoreCase("xyz.quube.mobile")) {
                    speechBtn.setImageResource(R.drawable.quube_voicesearch_retry_selector);
                } else {
                    speechBtn.setImageResource(R.drawable.qoo10_voicesearch_retry_selector);
                }

                // Stops and cancels without destroying, so the same recognizer serves the retry
                // when the button is pressed.
                if(mRecognizer != null) {
                    mRecognizer.stopListening();
                    mRecognizer.cancel();
                }
                // FAIL both re-enables the button in onSpeech and stops onError from queuing
                // further restarts.
                currentState = SpeechConstant.STATE.FAIL;
                loadingView.setVisibility(View.GONE);
            } else if(msg.what == SpeechConstant.CALL_BACK.SPEECH_SUCCESS.getNumber()) {
                // Closes through onBackPressed, so the listener gets SUCCESS and the recognized
                // text.
                onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Reports before closing; if the user closes early the state is still READY and the text
        // is the prompt or listening message.
        if(speechEventListener != null) {
            speechEventListener.onResult(currentState, listener.getText().toString());
        }
        // On a cancelable Dialog the base method cancels it, which goes through the overridden
        // dismiss before the block below runs.
        super.onBackPressed();

        try {
            if(mRecognizer != null) {
                mRecognizer.stopListening();
                mRecognizer.cancel();
                mRecognizer.destroy();
            }
            callback.removeCallbacksAndMessages(null);
            this.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Called once the recognizer is listening; it resets the button image to the normal one in
        // case the retry image was showing.
        listener.setText(mContext.getString(R.string.speech_listening));

        if(mContext.getPackageName().equalsIgnoreCase("xyz.quube.mobile")) {
            speechBtn.setImageResource(R.drawable.quube_voicesearch_img);
        } else {
            speechBtn.setImageResource(R.drawable.qoo10_voicesearch_img);
        }
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // Stops the failed session before queuing a restart on the same recognizer.
        if (mRecognizer != null) {
            mRecognizer.stopListening();
            mRecognizer.cancel();
        }

        // 음성인식 에러가 난 경우도 계속하여 음성인식을 시작할 수 있도록 한다.
        if(currentState != SpeechConstant.STATE.FAIL) {
            if(callback != null) {
                callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH.getNumber(), 0);
            }
        }
    }

    @Override
    public void onResults(Bundle results) {
        // Uses only the first candidate, which the recognizer lists as its best match; the code
        // expects at least one entry.
        ArrayList<String> mResult = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String[] rs = new String[mResult.size()];
        mResult.toArray(rs);

        listener.setText( String.valueOf(rs[0]) );
        if(mContext.getPackageName().equalsIgnoreCase("xyz.quube.mobile")) {
            speechBtn.setImageResource(R.drawable.quube_voicesearch_img_check);
        } else {
            speechBtn.setImageResource(R.drawable.qoo10_voicesearch_img_check);
        }


        loadingView.setVisibility(View.GONE);

        //음성인식 종료
        if (mRecognizer != null) {
            mRecognizer.stopListening();
            mRecognizer.cancel();
            mRecognizer.destroy();
        }

        if(callback != null) {
            // Removes the pending failure timer so the retry prompt does not replace the result
            // when the 10500 ms message comes due.
            callback.removeMessages(SpeechConstant.CALL_BACK.SPEECH_FAIL.getNumber());
            // The one-second delay leaves the result and check image on screen before the dialog
            // closes.
            callback.sendEmptyMessageDelayed(SpeechConstant.CALL_BACK.SPEECH_SUCCESS.getNumber(), 1000);
        }
        // Set before SPEECH_SUCCESS is handled, so onBackPressed reports SUCCESS.
        currentState = SpeechConstant.STATE.SUCCESS;
    }

    /**
     * Both animators start together but the second waits 500 ms, so the bar grows from 0.2 to 1
     * over 0–500 ms and shrinks back over 500–1000 ms.
     */
    private void anim() {
        ObjectAnimator aniY=ObjectAnimator.ofFloat(indicator, "scaleY",0.2f, 1f);
        ObjectAnimator aniY2=ObjectAnimator.ofFloat(indicator, "scaleY",1f, 0.2f);
        aniY.setDuration(500);
        aniY2.setStartDelay(500);
        aniY2.setDuration(500);

        animSetY=new AnimatorSet();
        animSetY.setInterpolator(new LinearInterpolator());
        animSetY.playTogether(aniY, aniY2);
        animSetY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A new set is built on each end, so the 1000 ms cycle repeats until cancelAnim
                // removes this listener.
                anim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSetY.start();
    }

    /**
     * Starting at 0.5, the bar goes 0.5→1 over 0–250 ms, 1→0.2 over 250–750 ms and 0.2→0.5 over
     * 750–1000 ms, matching the first bar's 1000 ms cycle but out of phase.
     */
    private void anim2() {
        ObjectAnimator aniY=ObjectAnimator.ofFloat(indicator2, "scaleY",0.5f, 1f);
        ObjectAnimator aniY2=ObjectAnimator.ofFloat(indicator2, "scaleY",1f, 0.2f);
        ObjectAnimator aniY3=ObjectAnimator.ofFloat(indicator2, "scaleY",0.2f, 0.5f);
        aniY.setDuration(250);
        aniY2.setStartDelay(250);
        aniY2.setDuration(500);
        aniY3.setStartDelay(750);
        aniY3.setDuration(250);

        indi2SetY=new AnimatorSet();
        indi2SetY.setInterpolator(new LinearInterpolator());
        indi2SetY.playTogether(aniY, aniY2, aniY3);
        indi2SetY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                anim2();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        indi2SetY.start();
    }

    /**
     * Runs the first bar's cycle reversed, 1→0.2 then 0.2→1, so the outer bars move opposite to
     * each other.
     */
    private void anim3() {
        ObjectAnimator aniY2=ObjectAnimator.ofFloat(indicator3, "scaleY",1f, 0.2f);
        ObjectAnimator aniY3=ObjectAnimator.ofFloat(indicator3, "scaleY",0.2f, 1f);
        aniY2.setDuration(500);
        aniY3.setStartDelay(500);
        aniY3.setDuration(500);

        indi3SetY =new AnimatorSet();
        indi3SetY.setInterpolator(new LinearInterpolator());
        indi3SetY.playTogether(aniY2, aniY3);
        indi3SetY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts like anim and anim2, keeping all three bars on 1000 ms loops.
                anim3();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        indi3SetY.start();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Partial results and events are ignored, so the label changes only on ready, final result or
     * failure.
     */
    @Override
    public void onPartialResults(Bundle partialResults) {
    }

}
