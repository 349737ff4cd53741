/*
 * Serves as the close target for the speech popup: it inflates its layout into itself and toggles
 * between a normal look and a highlighted look. The two animation methods share scaleSync, which
 * starts at DOWN. A scale-up must therefore come before a scale-down has any effect, and repeated
 * calls in the same direction do nothing, so the running animation is not restarted.
 */
package net.sytador.qlibrary.speechtotext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.qlibrary.R;

public class SpeechClosingView extends LinearLayout {
    private Context mContext;
    private ImageView closeBtn;
    private TextView closeText;

    /**
     * Factor applied to both axes of the close button in the highlighted state; a scale-down
     * returns both axes to 1.
     */
    private float scale = 1.17647f;
    private SpeechPopup.ScaleSync scaleSync = SpeechPopup.ScaleSync.DOWN;

    public SpeechClosingView(Context context) {
        super(context);
        setDialogView(context);
    }

    public SpeechClosingView(Context context, AttributeSet attr) {
        super(context, attr);
        setDialogView(context);
    }

    private void setDialogView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_closing_speech, this, true);

        closeBtn = (ImageView) findViewById(R.id.speech_close_btn);
        closeText = (TextView) findViewById(R.id.speech_close_text);
    }

    /**
     * Restores the normal background, the normal size and the grey text over 100 ms. The animation
     * starts on its own, because a ViewPropertyAnimator runs without an explicit start call.
     */
    public void startScaleDownAnimation() {
        if (scaleSync == SpeechPopup.ScaleSync.UP) {
            scaleSync = SpeechPopup.ScaleSync.DOWN;
            closeBtn.setBackgroundResource(R.drawable.btn_floating_hide_n);
            closeBtn.animate().
                    scaleX(1f).
                    scaleY(1f).
                    setDuration(100);
            closeText.setTextColor(Color.parseColor("#444444"));
        }
    }

    public void startScaleUpAnimation() {
        if (scaleSync == SpeechPopup.ScaleSync.DOWN) {
            scaleSync = SpeechPopup.ScaleSync.UP;
            closeBtn.setBackgroundResource(R.drawable.btn_floating_hide_h);
            closeBtn.animate().
                    scaleX(scale).
                    scaleY(scale).
                    setDuration(100);
            closeText.setTextColor(Color.parseColor("#fe0000"));
        }
    }
}
