/*
 * Watches a DrawerLayout and asks the side menu to load its contents each time that menu's drawer
 * finishes opening. Other drawer events are ignored.
 */
package net.sytador.common.qstyle.views;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class MainDrawerLayoutController {

    private DrawerLayout mDrawerLayout;
    private SideMenuView mSideMenuView;
    private TodaysListView mRightSideMenu;

    public MainDrawerLayoutController(DrawerLayout drawerLayout, SideMenuView sideMenuView, TodaysListView rightSideMenu) {
        mDrawerLayout = drawerLayout;
        mSideMenuView = sideMenuView;
        mRightSideMenu = rightSideMenu;

        setListener();
    }

    private void setListener() {
        // setDrawerListener replaces any listener set earlier by the same method, so on a
        // QDrawerLayout it replaces the dispatcher installed there. Only the exact mSideMenuView
        // instance triggers getMenuContents.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View v) {
                if (v == mSideMenuView) {
                    mSideMenuView.getMenuContents();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

}
