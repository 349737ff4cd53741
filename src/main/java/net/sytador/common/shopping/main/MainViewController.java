/*
 * Contract between the shopping home screen and its main content view. It exposes the view and its
 * scrollable, controls loading with or without cache, news refresh, timers, paging, scrolling and
 * reset, and receives the header and bottom navigation views, menu data and listeners from the
 * host.
 */
package net.sytador.common.shopping.main;

import android.view.View;

import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;

public interface MainViewController {
    Scrollable getScrollable();

    View getView();

    void resetFlags();

    void requestNewsAPi();

    void startTimer();

    void scrollTop();

    void resetHome(boolean isLaunchedHome);

    void stopTimer();

    void loadMainContents();

    void loadMainContentsWithoutCache();

    void setViewPagerPosition(int position);

    void updateGender(String gender);

    void clearTopMenuData();

    void bindMenuData(QstyleHeaderMenuList data);

    void setScrollCallbackListener(ObservableScrollViewCallbacks listener);

    void setViewListener(HomeContentsView.ViewListener listener);

    void setHeaderBottomView(HomeHeaderView headerView, BottomNavigationView bottomview);

    void showLoading();

    void onDestroy();
}
