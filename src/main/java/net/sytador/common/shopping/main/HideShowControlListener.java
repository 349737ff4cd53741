/*
 * Callbacks through which a scrolling view reports touch and scroll events and asks for the header
 * and bottom bars to be translated or animated by a Y offset.
 */
package net.sytador.common.shopping.main;

import net.sytador.common.views.observablescrollview.ScrollState;

public interface HideShowControlListener {
    void onAnimHeader(float translateY);

    void onAnimBottom(float translateY);

    void onScrollFinished(boolean isUp);

    void onTranslateHeader(float translateY);

    void onTranslateBottom(float translateY);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);

    void onScrollEnded();

    void onScrollChanged(int y, boolean first, boolean dragging);
}
