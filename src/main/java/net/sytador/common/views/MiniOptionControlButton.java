/*
 * Compound view that inflates its own button layout into itself and forwards taps on the detail
 * button to a ButtonClickListener supplied by the caller.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class MiniOptionControlButton extends RelativeLayout implements View.OnClickListener {
    private Button mDetailBtn;

    private ButtonClickListener mListener;

    public ButtonClickListener getButtonClickListener() {
        return mListener;
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.mListener = listener;
    }

    public MiniOptionControlButton(Context context) {
        super(context);
        init();
    }

    public MiniOptionControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the detail button is wired before any listener is set; the
     * listener is looked up only at click time.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_mini_option, this, true);

        mDetailBtn = (Button) findViewById(R.id.mini_detail_btn);
        mDetailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views, or before a listener is set, are ignored.
        if (v == mDetailBtn && mListener != null) {
            mListener.detailButtonClick();
        }
    }

    public interface ButtonClickListener {
        void topButtonClick();

        void detailButtonClick();
    }

}
