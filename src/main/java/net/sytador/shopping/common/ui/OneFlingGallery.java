package net.sytador.shopping.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves by one item per fling, whatever the fling's speed.
 */
public class OneFlingGallery extends Gallery {

    public OneFlingGallery(Context context) {
        super(context);
    }

    public OneFlingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneFlingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A fling to the left shows the next item and a fling to the right the previous one, as the
     * arrow keys do.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        onKeyDown(keyCode, null);
        return true;
    }
}
