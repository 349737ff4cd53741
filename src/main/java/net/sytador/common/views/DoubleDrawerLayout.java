/*
 * Splits DrawerLayout's single listener into one listener per side and can take over taps outside
 * an open drawer. initListener adds one listener, which forwards slide, open and close events
 * after comparing the drawer view with the views given to the two setters. Outside taps run in two
 * steps: onInterceptTouchEvent claims an ACTION_DOWN outside the open drawer and sets
 * isCustomClosing. onTouchEvent then swallows the rest of the gesture and calls closeDrawers on
 * ACTION_UP. The views passed to the setters must be the drawer children themselves, or their
 * listeners get no slide, open or close events.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * DrawerLayout with a drawer on each side. Open and close events go to a per-side listener,
 * matched by drawer view identity. A tap outside an open drawer goes to the CustomCloseListener
 * when one is set, so the drawer's contents can finish their own closing first; otherwise the
 * drawers close.
 */
public class DoubleDrawerLayout extends DrawerLayout {

    /**
     * Called in place of the normal close when a tap outside an open drawer is lifted.
     */
    public interface CustomCloseListener {
        void closeDrawers();
    }

    private View rightChild;
    private View leftChild;
    private DrawerLayout.DrawerListener rightListener;
    private DrawerLayout.DrawerListener leftListener;
    private CustomCloseListener mCustomCloseListener;
    /**
     * Set from a claimed ACTION_DOWN until that gesture's UP or CANCEL. While it is set, touches
     * bypass DrawerLayout's own handling.
     */
    private boolean isCustomClosing = false;

    public DoubleDrawerLayout(Context context) {
        super(context);
        initListener();
    }

    public DoubleDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Drawer views not registered through the setters get no forwarded callback.
                DrawerLayout.DrawerListener l = listenerOf(drawerView);
                if (l != null) {
                    l.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                DrawerLayout.DrawerListener l = listenerOf(drawerView);
                if (l != null) {
                    l.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                DrawerLayout.DrawerListener l = listenerOf(drawerView);
                if (l != null) {
                    l.onDrawerClosed(drawerView);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // The state is the layout's, not a drawer's, so both sides hear it.
                if (rightListener != null) {
                    rightListener.onDrawerStateChanged(newState);
                }
                if (leftListener != null) {
                    leftListener.onDrawerStateChanged(newState);
                }
            }
        });
    }

    /**
     * Compares by reference and returns null for any view not registered, including before either
     * setter is called.
     */
    private DrawerLayout.DrawerListener listenerOf(View drawerView) {
        if (drawerView == rightChild) {
            return rightListener;
        } else if (drawerView == leftChild) {
            return leftListener;
        }
        return null;
    }

    /**
     * Calling again replaces the previous view and listener for this side.
     */
    public void setRightDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        this.rightChild = v;
        this.rightListener = listener;
    }

    public void setLeftDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        this.leftChild = v;
        this.leftListener = listener;
    }

    public void setCustomCloseListener(CustomCloseListener listener) {
        mCustomCloseListener = listener;
    }

    /**
     * The drag helper of the right (end) drawer, or null if the layout does not have one.
     */
    public ViewDragHelper getRightDragHelper() {
        try {
            // Reads DrawerLayout's private field by name through reflection; any exception, such
            // as the field not existing, is printed and gives null.
            Field field = DrawerLayout.class.getDeclaredField("mRightDragger");
            field.setAccessible(true);
            return (ViewDragHelper) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View openDrawer = findOpenDrawer();
        // Only a gesture's first event is claimed, and only when it lands outside the open drawer.
        // With no custom listener, DrawerLayout's own outside-tap close applies.
        if (openDrawer != null && mCustomCloseListener != null
                && ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isInside(openDrawer, ev)) {
            isCustomClosing = true;
            // Returning true sends the rest of this gesture to onTouchEvent here instead of to the
            // children.
            return true;
        }
        // With no drawer open, any leftover custom-closing flag is cleared, so later touches reach
        // DrawerLayout normally.
        if (openDrawer == null) {
            isCustomClosing = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event of a claimed gesture is consumed, so a move in it never drags the drawer.
        if (isCustomClosing) {
            int action = ev.getActionMasked();
            // The drawers close only when the finger lifts; a cancelled gesture just clears the
            // flag.
            if (action == MotionEvent.ACTION_UP) {
                isCustomClosing = false;
                if (mCustomCloseListener != null) {
                    mCustomCloseListener.closeDrawers();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                isCustomClosing = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns the first open child, in child order, whose gravity resolves to left or right for
     * the layout direction (START in a right-to-left layout resolves to RIGHT). The content child
     * has no side gravity and is skipped.
     */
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

    /**
     * Uses the view's layout bounds in this layout's coordinates, which match the event's x and y
     * in onInterceptTouchEvent. The right and bottom edges are excluded.
     */
    private static boolean isInside(View v, MotionEvent ev) {
        return ev.getX() >= v.getLeft() && ev.getX() < v.getRight()
                && ev.getY() >= v.getTop() && ev.getY() < v.getBottom();
    }
}
