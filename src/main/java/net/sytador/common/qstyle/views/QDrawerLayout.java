/*
 * DrawerLayout that sends opened and closed events to one listener per side. It picks the side by
 * comparing the event's view with the child registered for that side. The constructor installs a
 * single dispatching listener. The two setters only record a child and listener, so they may be
 * called at any time, and a later call replaces the earlier pair. Slide and state-change events
 * are not forwarded.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

public class QDrawerLayout extends DrawerLayout {

    private View rightChild;
    private View leftChild;
    private DrawerLayout.DrawerListener rightListener;
    private DrawerLayout.DrawerListener leftListener;

    public QDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        this.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View v) {
                // Matches by reference, so the view given to the setter must be the drawer child
                // itself. Events for unregistered views, or for a side with a null listener, are
                // dropped.
                if (v == rightChild) {
                    if (rightListener != null) {
                        rightListener.onDrawerOpened(v);
                    }
                } else if (v == leftChild) {
                    if (leftListener != null) {
                        leftListener.onDrawerOpened(v);
                    }
                }
            }

            @Override
            public void onDrawerClosed(View v) {
                if (v == rightChild) {
                    if (rightListener != null) {
                        rightListener.onDrawerClosed(v);
                    }
                } else if (v == leftChild) {
                    if (leftListener != null) {
                        leftListener.onDrawerClosed(v);
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    public void setRightDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        this.rightChild = v;
        this.rightListener = listener;
    }

    public void setLeftDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        this.leftChild = v;
        this.leftListener = listener;
    }
}
