package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Rolls through the hot keywords added to it as children, one at a time.
 */
public class HotKeywordView extends ViewFlipper {

    public HotKeywordView(Context context) {
        super(context);
    }

    public HotKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playKeyword() {
        // A single keyword has nothing to roll to.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopKeyword() {
        stopFlipping();
    }
}
