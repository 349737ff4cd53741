/*
 * A bottom bar of six image buttons that either hands actions to a host listener or starts screens
 * directly, and shows a cart-count badge. Back and top go to the ButtonClickListener; today, cart
 * and Qbox start their activity with REORDER_TO_FRONT unless the hosting context already is that
 * activity; home clears back to the main screen. The badge reads the stored cart count from
 * PreferenceManager at construction and again whenever an EventBus event named
 * event_action_cart_badge_change arrives. Registration with the default EventBus follows the
 * window attach and detach cycle.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.QboxActivity;
import net.sytador.common.qstyle.activitys.StyleCartActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.activitys.StyleTodayActivity;
import net.sytador.common.utils.CommEventPassenger;
import net.sytador.common.utils.database.PreferenceManager;
import de.greenrobot.event.EventBus;

public class BottomNavigationView extends LinearLayout implements View.OnClickListener {
    private TextView mTvCount;
    private RelativeLayout mTvLayout;

    private ImageButton btnBack, btnHome, btnToday, btnTop, btnCart, btnQbox;
    private ButtonClickListener mListener;

    /**
     * Host callbacks; with none set, the back and top buttons do nothing because goBack and
     * moveScroll check for null.
     */
    public interface ButtonClickListener {

        void goBack();

        void goFoward();

        void moveScroll();
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already registered on construction, so this check stops a second register on first
        // attach; after a detach it registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on every detach so the bus stops delivering events to a view that has left
        // the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_bottom_navigation, this, true);
        EventBus.getDefault().register(this);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnToday = (ImageButton) findViewById(R.id.btnToday);
        btnTop = (ImageButton) findViewById(R.id.btnTop);
        btnHome = (ImageButton) findViewById(R.id.btnHome);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);

        mTvCount = (TextView) findViewById(R.id.tvCount);
        mTvLayout = (RelativeLayout) findViewById(R.id.tvlayout);

        btnTop.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnCart.setOnClickListener(this);
        btnQbox.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnToday.setOnClickListener(this);

        // Shows the badge right away from the stored count instead of waiting for the first change
        // event.
        setBadgeState();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the fields set in init.
        if (v == btnTop) {
            moveScroll();
        } else if (v == btnBack) {
            goBack();
        } else if (v == btnToday) {
            goToday();
        } else if (v == btnHome) {
            goHome();
        } else if (v == btnCart) {
            goCart();
        } else if (v == btnQbox) {
            goQbox();
        }
    }

    private void goToday() {
        // Does nothing when the view already sits inside the today activity, so tapping the
        // current tab starts no new screen.
        if (getContext() instanceof StyleTodayActivity == false) {
            String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl()
                    + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            Intent todayIntent = new Intent(getContext(), StyleTodayActivity.class);
            todayIntent.putExtra("url", rootUrl);
            // REORDER_TO_FRONT brings an existing today activity in the task to the front instead
            // of creating another.
            todayIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(todayIntent);
        }
    }

    private void goQbox() {
        if (getContext() instanceof QboxActivity == false) {
            Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
            qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(qboxIntent);
        }

    }

    private void goCart() {
        if (getContext() instanceof StyleCartActivity == false) {
            String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl()
                    + "/gmkt.inc/Mobile/Order/Cart.aspx";
            Intent cartIntent = new Intent(getContext(), StyleCartActivity.class);
            cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            cartIntent.putExtra("url", rootUrl);
            getContext().startActivity(cartIntent);
        }
    }

    private void goHome() {
        Intent mainIntent = new Intent(getContext(), StyleMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing main activity and
        // hands it this intent rather than making a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(mainIntent);
    }

    private void goBack() {
        if( mListener != null ) {
            mListener.goBack();
        }
    }

    private void moveScroll() {
        if( mListener != null ) {
            mListener.moveScroll();
        }
    }

    public void setBadgeState() {
        // Badge rule: counts above zero show the layout, above 99 they read 99+; e.g. 7 shows 7,
        // 150 shows 99+, and 0 or a negative count hides it with GONE.
        int itemCount = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        if( itemCount > 0 ) {
            String count = String.valueOf(itemCount);
            mTvLayout.setVisibility(View.VISIBLE);

            if( itemCount > 99 ) {
                count = "99+";
            }
            mTvCount.setText(count);
        } else {
            mTvLayout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus finds this by its onEvent name and parameter type; only the cart badge change name
     * refreshes the count, other events are ignored.
     */
    public void onEvent(CommEventPassenger event) {
        if( event.getmEventMethodName().equals("event_action_cart_badge_change") ) {
            setBadgeState();
        }
    }

    public boolean smoothSlideTop(float slideOffset) {
        // The bar is visible only when slideOffset is exactly 1.0; any other value, such as 0.99,
        // hides it with GONE. The result is always false.
        if( slideOffset == 1.0f ) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        return false;
    }
}
