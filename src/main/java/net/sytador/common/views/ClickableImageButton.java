/*
 * An image button that applies a color filter to its drawable while a touch is down and clears it
 * on release or cancel. It then passes every event to the normal handler.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

public class ClickableImageButton extends AppCompatImageButton {

    public ClickableImageButton(Context context) {
        super(context);
    }

    public ClickableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableImageButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as moves, leave the filter as it is. getDrawable() must return an
        // image, or the filter calls throw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 이미지 음영
                getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 이미지 음영제거
                getDrawable().clearColorFilter();
                invalidate();
                break;
        }
        // Returning the superclass result keeps the pressed state and click handling intact.
        return super.onTouchEvent(event);
    }

}
