package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * ListView that keeps its touches: while a finger is down, the parents (a drawer or pager) are
 * asked not to intercept, so a drag scrolls the list and not the parent.
 */
public class UnInterceptableListView extends ListView {

    public UnInterceptableListView(Context context) {
        super(context);
    }

    public UnInterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnInterceptableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        disallowParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        disallowParentIntercept(ev);
        return super.onTouchEvent(ev);
    }

    private void disallowParentIntercept(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                parent.requestDisallowInterceptTouchEvent(false);
                break;
        }
    }
}
