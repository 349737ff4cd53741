/*
 * Builds the shopping home screen as a ListView: the login header is a list header, and a
 * BaseAdapter serves the thirteen content sections by position. Once the activity exists, the
 * header and adapter are attached and the shared MainViewsCreateHelper singleton is initialised
 * with the activity. The search header and floating event view then load their data, and the list
 * asks the adapter for each section as it scrolls into view. The helper's timers run while the
 * fragment is resumed and the list is not flinging. Tapping the logo returns the list to the first
 * section and asks the helper to refresh.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.helper.MainViewsCreateHelper;
import net.sytador.common.shopping.views.HomeLoginView;
import net.sytador.common.shopping.views.MainSearchHeaderView;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.views.UnInterceptableListView;

public class ShoppingHomeListFragment extends BaseFragment {

    /*Listview*/
    private View mRootView;
    private UnInterceptableListView mMainList;
    /**
     * Serves the sections; created and attached in initHeaderView.
     */
    private MainAdapter mMainAdapter;
    /**
     * Gender the sections were last loaded for; it starts empty, so the first resume by a
     * logged-in user with a non-empty stored gender triggers a reload.
     */
    private String mCurrentGender = "";
    /**
     * Section indices, which also serve as adapter positions and view types; getCount and
     * getViewTypeCount both return getHomeContentsTypeCount, so each position gets its own view
     * type.
     */
    public static class HomeContentsType {

        public final static int MAIN_BANNER     = 0;
        public final static int GROUP_ICON      = 1;
        public final static int BEST_SELLER     = 2;
        public final static int TIME_SALE       = 3;
        public final static int DAILY_DEAL      = 4;
        public final static int GROUP_BUY       = 5;
        public final static int QCHANCE_SALE    = 6;
        public final static int STEMP_BANNER    = 7;
        public final static int LUCKY_PRICE     = 8;
        public final static int AUCTION         = 9;
        public final static int LOYALTY_SHOP    = 10;
        public final static int BRAND_ZONE      = 11;
        public final static int QSPECIAL_BANNER = 12;

        public static int getHomeContentsTypeCount() {
            return 13;
        }
    }

    private Context mContext;
    private FragmentActivity mActivity;
    private MainSearchHeaderView mSearchHeaderView;
    private HomeLoginView mLoginHeaderView;
    private FloatingEventView mFloatingEventView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application context, used for the preference lookups so they do not depend on the
        // activity.
        mContext = CommApplication.sAppContext;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.shopping_fragment_list_home, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFloatingEventView = (FloatingEventView)mRootView.findViewById(R.id.floating_event_view);

        /*Listview*/
        mMainList = (UnInterceptableListView) mRootView.findViewById(R.id.main_list);
        // Attaches the header and adapter; the helper is initialised right after, before the list
        // lays out and requests its rows.
        initHeaderView();
        MainViewsCreateHelper.getInstance().initViews(mActivity);
        if (mSearchHeaderView != null) {
            mSearchHeaderView.loadSearchBoxAD();
        }
        if (mFloatingEventView != null) {
            mFloatingEventView.loadEventInfo();
        }
    }

    /**
     * Runs when the logo is tapped; it refreshes data only and leaves the adapter in place.
     */
    public void resetHome() {
        moveScrollToTop();
        MainViewsCreateHelper.getInstance().refreshHomeIndex();
        MainViewsCreateHelper.getInstance().refreshData();
        if (mSearchHeaderView != null) {
            mSearchHeaderView.loadSearchBoxAD();
        }
        if (mFloatingEventView != null) {
            mFloatingEventView.loadEventInfo();
        }
    }

    private void moveScrollToTop() {
        if (mMainList != null) {
            // Selects the first row below the header views, so the list lands on the main banner
            // rather than on the login header.
            mMainList.setSelectionAfterHeaderView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CommApplication.stopTimer = false;
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        if (mLoginHeaderView != null) {
            mLoginHeaderView.setLoginState(loginInfo);
        }
        // Reloads only when a user is logged in and the stored gender differs from the one last
        // loaded, then records the new value.
        if (loginInfo != null && !mCurrentGender.equals(PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue())) {
            mCurrentGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
            MainViewsCreateHelper.getInstance().reloadDataForGender();
        }
        MainViewsCreateHelper.getInstance().actTimer(true);
    }

    @Override
    public void onPause() {
        // The flag is raised before the superclass pause and the helper timers are stopped after
        // it, the reverse of onResume.
        CommApplication.stopTimer = true;
        super.onPause();
        MainViewsCreateHelper.getInstance().actTimer(false);
    }

    private void initHeaderView() {
        mSearchHeaderView = (MainSearchHeaderView) mRootView.findViewById(R.id.header_layout);
        mSearchHeaderView.getmLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHome();
            }
        });

        mLoginHeaderView = new HomeLoginView(mActivity);
        // The header is added before setAdapter; on older Android versions addHeaderView must come
        // before the adapter is set.
        mMainList.addHeaderView(mLoginHeaderView);

        mMainAdapter = new MainAdapter();
        mMainList.setAdapter(mMainAdapter);
        // The third argument pauses image loading during a fling but not during a touch scroll.
        mMainList.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Timers pause while the list is flinging
                if(scrollState == SCROLL_STATE_FLING) {
                    MainViewsCreateHelper.getInstance().actTimer(false);
                } else {
                    MainViewsCreateHelper.getInstance().actTimer(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /**
     * Serves each section as a row; the positions passed here exclude the header, because ListView
     * wraps the adapter with its header rows.
     */
    public class MainAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // One type per section, so recycling never hands one section's view to a different
            // position.
            return HomeContentsType.getHomeContentsTypeCount();
        }

        @Override
        public int getCount() {
            return HomeContentsType.getHomeContentsTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not used; every row comes through getItem.
            return getItem(position);
        }

        @Override
        public View getItem(int position) {
            // The stamp banner is built here; every other section comes from the helper
            if (position == HomeContentsType.STEMP_BANNER) return getStempView();
            return MainViewsCreateHelper.getInstance().getContentsView(mActivity, position);
        }

        private View getStempView() {
            // Inflated anew each time the list asks for position 7.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.shopping_view_home_stemp, null, false);
            ImageView roulette = (ImageView) view.findViewById(R.id.stemp_roulette);
            ImageView member = (ImageView) view.findViewById(R.id.stemp_member);
            View.OnClickListener stempClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both image views share one listener, and the tapped view chooses the path
                    // appended to the site address; any other view would open the bare site root.
                    String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    if (v == roulette) {
                        url += "/gmkt.inc/Mobile/Qchance/Main.aspx";
                    } else if (v == member) {
                        url += "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
                    }
                    popupActivity(url);
                }
            };
            roulette.setOnClickListener(stempClickListener);
            member.setOnClickListener(stempClickListener);
            return view;
        }
    }

    /**
     * Opens the given address in ShoppingWebActivity, passed as the "url" extra.
     */
    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(mActivity, ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }
}
