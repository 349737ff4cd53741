package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout that reports a drawer fully opened or closed to an OpenDrawerListener, and hands a
 * tap outside an open drawer to drawerCustomClose, which subclasses decide.
 *
 * The open/close reporting uses its own listener, so setDrawerListener elsewhere does not stop
 * it. In web view mode the layout does not take touches while every drawer is closed, so the page
 * keeps its own horizontal gestures.
 */
public class QDrawerLayout extends DrawerLayout {

    /**
     * Told when a drawer has settled fully open or fully closed.
     */
    public interface OpenDrawerListener {
        void onOpen();

        void onClose();
    }

    /**
     * DrawerLayout.DrawerListener under this class's name, for callers that name it through a
     * subclass.
     */
    public interface DrawerListener extends DrawerLayout.DrawerListener {
    }

    private OpenDrawerListener mOpenDrawerListener;
    private boolean isWebView = false;
    private boolean isCustomClosing = false;

    public QDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onOpen();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onClose();
                }
            }
        });
    }

    public void setOpenDrawerListener(OpenDrawerListener listener) {
        mOpenDrawerListener = listener;
    }

    public void setIsWebView(boolean isWebView) {
        this.isWebView = isWebView;
    }

    /**
     * Called for a tap outside the open drawer. By default the drawers close.
     */
    protected void drawerCustomClose() {
        closeDrawers();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View openDrawer = findOpenDrawer();
        if (openDrawer == null) {
            isCustomClosing = false;
            if (isWebView) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isInside(openDrawer, ev)) {
            // The tap is kept from the content and handled when the finger is lifted.
            isCustomClosing = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCustomClosing) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                isCustomClosing = false;
                drawerCustomClose();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                isCustomClosing = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Only children laid out at a side are drawers.
            int gravity = Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection());
            if ((gravity & (Gravity.LEFT | Gravity.RIGHT)) != 0 && isDrawerOpen(child)) {
                return child;
            }
        }
        return null;
    }

    private static boolean isInside(View v, MotionEvent ev) {
        return ev.getX() >= v.getLeft() && ev.getX() < v.getRight()
                && ev.getY() >= v.getTop() && ev.getY() < v.getBottom();
    }
}
