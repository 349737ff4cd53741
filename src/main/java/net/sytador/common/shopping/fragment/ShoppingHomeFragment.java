/*
 * Builds the shopping home screen as one vertical scrolling layout: a login header followed by
 * thirteen content sections, stacked into a LinearLayout inside a scroll view. Once the activity
 * exists, the shared MainViewsCreateHelper singleton is initialised with it and the search header
 * and floating event view load their data. Each section is then fetched from the helper by index
 * and appended in order. The helper's timers follow visibility, switched on in onResume and off in
 * onPause together with the application-wide stopTimer flag. Tapping the logo scrolls back to the
 * top and asks the helper to refresh its data.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import net.sytador.common.views.UnInterceptableScrollView;

public class ShoppingHomeFragment extends BaseFragment {

    /*ScrollView*/
    private View mRootView;
    /**
     * Single child of the scroll view; it holds the login header first, then the sections in index
     * order.
     */
    private LinearLayout mMainLayout;
    private UnInterceptableScrollView mMainScroll;
    /**
     * Gender the sections were last loaded for; it starts empty, so the first resume by a
     * logged-in user whose stored gender is non-empty triggers a reload.
     */
    private String mCurrentGender = "";
    /**
     * Section indices, used both as positions in the layout and as the keys passed to the helper;
     * the count must stay one more than the highest index, because addAllContentsView loops to the
     * count minus one and adds the last index separately.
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

        /**
         * Thirteen covers indices 0 through 12.
         */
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

        mRootView = inflater.inflate(R.layout.shopping_fragment_scroll_home, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFloatingEventView = (FloatingEventView)mRootView.findViewById(R.id.floating_event_view);

        /*ScrollView*/
        mMainScroll = (UnInterceptableScrollView) mRootView.findViewById(R.id.main_scroll);
        // Both pause flags are false, so the image loader keeps loading while the user scrolls or
        // flings.
        mMainScroll.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, false));
        mMainLayout = (LinearLayout) mRootView.findViewById(R.id.main_layout);
        // Must run after mMainLayout is found, because it clears that layout and inserts the login
        // header as its first child.
        initHeaderView();

        // The helper needs the activity before any section view is requested from it in
        // addAllContentsView.
        MainViewsCreateHelper.getInstance().initViews(mActivity);
        if (mSearchHeaderView != null) {
            mSearchHeaderView.loadSearchBoxAD();
        }
        if (mFloatingEventView != null) {
            mFloatingEventView.loadEventInfo();
        }
        addAllContentsView();
    }

    /**
     * Runs when the logo is tapped; it refreshes data only, and the section views already in the
     * layout stay where they are.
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
        if (mMainScroll != null) {
            // Posted so the scroll runs after the current layout pass instead of against stale
            // measurements.
            mMainScroll.post(new Runnable() {
                @Override
                public void run() {
                    mMainScroll.scrollTo(0, 0);
                }
            });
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
        // loaded; for example "" followed by a stored non-empty value triggers one reload and
        // records that value.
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
        // getmLogo is called on the header found in the layout, so the layout must contain
        // R.id.header_layout or this line throws.
        mSearchHeaderView.getmLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHome();
            }
        });

        mLoginHeaderView = new HomeLoginView(mActivity);
        // Clearing first means the login header appears only once, even if the method runs again.
        mMainLayout.removeAllViews();
        mMainLayout.addView(mLoginHeaderView);
    }

    /**
     * Returns the view for a section index; for index 7, a new stamp view is inflated on every
     * call.
     */
    public View getItem(int position) {
        // The stamp banner is built here; every other section comes from the helper
        if (position == HomeContentsType.STEMP_BANNER) return getStempView();
        return MainViewsCreateHelper.getInstance().getContentsView(mActivity, position);
    }

    private View getStempView() {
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

    private void addAllContentsView() {
        // The tag holds the layout a view was last added to, so it can be detached before re-adding
        for (int i = 0; i < HomeContentsType.getHomeContentsTypeCount() - 1; i++) {
            View childView = getItem(i);
            // A view cannot have two parents, so a view that was already placed in a layout, as
            // recorded in its tag, is removed from it first; otherwise addView would throw.
            if (childView.getTag() != null && childView.getTag() instanceof LinearLayout) {
                LinearLayout parentLayout = (LinearLayout)childView.getTag();
                parentLayout.removeView(childView);
            }
            childView.setTag(mMainLayout);
            mMainLayout.addView(childView);
        }
        // The last section is added after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms later on the main thread, where the Handler was created, using the
                // same detach-then-add steps, so this banner lands after the other twelve
                // sections.
                View childView = getItem(HomeContentsType.QSPECIAL_BANNER);
                if (childView.getTag() != null && childView.getTag() instanceof LinearLayout) {
                    LinearLayout parentLayout = (LinearLayout)childView.getTag();
                    parentLayout.removeView(childView);
                }
                childView.setTag(mMainLayout);
                mMainLayout.addView(childView);
            }
        }, 500);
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
