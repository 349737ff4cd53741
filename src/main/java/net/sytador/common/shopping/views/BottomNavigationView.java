/*
 * A bottom toolbar for shopping screens. It inflates its layout, registers itself on the default
 * EventBus and, after a short delay, wires seven image buttons. Back, refresh and scroll-to-top
 * are passed to the host's ButtonClickListener, while the cart, Qbox, today's-sale and best-seller
 * buttons start their activity unless the hosting context already is that activity. Cart and Qbox
 * badges read their counts from PreferenceManager and are refreshed by onEvent, and the owner must
 * call onDestroyView to unregister from the bus. A ViewDragHelper whose callback never captures a
 * child reports positions into mTop, which onMeasure subtracts from the incoming height spec.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.views.BadgeView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.activities.ShoppingCartActivity;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.database.PreferenceManager;
import de.greenrobot.event.EventBus;

public class BottomNavigationView extends LinearLayout implements View.OnClickListener{

    private ImageButton btnBack;
    private ImageButton btnCart;
    private ImageButton btnQbox;
    private ImageButton btnTop;
    private ImageButton btnRefresh;
    private ImageButton btn24;
    private ImageButton btnBestSeller;

    private BadgeView mCartBadge;
    private BadgeView mQboxBadge;

    private Handler handler = new Handler();

    /**
     * Created after init() so it can stay final; computeScroll polls it each frame while it is
     * settling.
     */
    private final ViewDragHelper mBottomDragHelper;
    /**
     * Last top reported by the drag callback; onMeasure resets it to 0 when a
     * ShoppingWebViewActivity host has its option view hidden.
     */
    private int mTop;
    private int mHeight;

    private ButtonClickListener mListener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        
        // A sensitivity of 1.0 is the helper's normal touch slop; since tryCaptureView always
        // refuses, touches never start a drag.
        mBottomDragHelper = ViewDragHelper.create(this, 1.f, new DragHelperCallback());
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_bottom_navigation, this, true);

        // The default bus keeps a reference to this view and calls onEvent until onDestroyView
        // unregisters it.
        EventBus.getDefault().register(this);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
        btnTop = (ImageButton) findViewById(R.id.btnTop);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);
        btn24 = (ImageButton) findViewById(R.id.btn24);
        btnBestSeller = (ImageButton) findViewById(R.id.btnBestSeller);


        // The cart badge attaches to a separate anchor view, the Qbox badge to the button itself;
        // mCartBadge must exist before setCartBadgeValue reads it.
        mCartBadge = getBadgeImages(R.id.tab_cart_badge_view);
        setCartBadgeValue();
        mQboxBadge = getBadgeImages(R.id.btnQbox);

        // 이벤트 initDelay를 줌
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this runs, about 500 ms after construction, the buttons have no listener
                // and taps on them are ignored; the Handler posts to the looper of the
                // constructing thread.
                btnTop.setOnClickListener(BottomNavigationView.this);
                btnCart.setOnClickListener(BottomNavigationView.this);
                btnQbox.setOnClickListener(BottomNavigationView.this);
                btnBack.setOnClickListener(BottomNavigationView.this);
                btnRefresh.setOnClickListener(BottomNavigationView.this);
                btn24.setOnClickListener(BottomNavigationView.this);
                btnBestSeller.setOnClickListener(BottomNavigationView.this);
            }
        }, 500);
    }

    /**
     * 저장된 QPOST 새 메세지 수가 있는 경우
     * Qbox 뱃지 활성화
     */

    @Deprecated
    private void setQboxBadgeValue() {

        // Any positive stored message count shows the "N" badge, and zero or less hides it.
        int postCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();

        if (postCount > 0) {
            setQboxBadgeValue(true);
        } else {
            setQboxBadgeValue(false);
        }
    }

    /**
     * Wraps the view with the given id in a BadgeView with a red background, 5 px margins,
     * top-right placement and 12-size text, returned still hidden.
     */
    private BadgeView getBadgeImages(int res) {
        BadgeView v = new BadgeView(getContext(), findViewById(res));
        v.setBadgeBackgroundColor(Color.parseColor("#ff0a3e"));
        v.setBadgeMargin(5, 5);
        v.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        v.setTextSize(12);
        return v;
    }

    /**
     * 장바구니 뱃지 표시
     */
    private void setCartBadgeValue() {

        // A count of 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
        int count = PreferenceManager.getInstance(getContext()).getCurrentCartCount();

        if (count > 0) {
            // Hiding first means show(true) always starts from a hidden badge, even when it was
            // already visible from an earlier refresh.
            mCartBadge.hide();
            mCartBadge.show(true);
            if (count > 99) {
                mCartBadge.setText("99+");
            } else {
                mCartBadge.setText(count + "");
            }
        } else {
            mCartBadge.hide();
        }
    }

    /**
     * True shows the text "N"; false clears the text and hides the badge.
     */
    private void setQboxBadgeValue(boolean hasQpostMsg) {
        if (hasQpostMsg) {
            mQboxBadge.setText("N");
            mQboxBadge.show();
        } else {
            mQboxBadge.setText("");
            mQboxBadge.hide();
        }
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity. The four navigation buttons do nothing when the context
        // already is their target activity, so repeated taps do not stack copies of the current
        // screen.
        if (v == btnTop) {

            moveScroll();

        } else if (v == btnBack) {

            goBack();

        } else if (v == btnRefresh) {

            refreshPage();

        } else if (v == btnCart) {

            if (!(getContext() instanceof ShoppingCartActivity))
                goCart();

        } else if (v == btnQbox) {

            if (!(getContext() instanceof QboxActivity))
                goQbox();

        } else if (v == btn24) {

            if (!(getContext() instanceof TodaysSaleActivity)) {

                startTodaysSaleActivity();
            }
        } else if (v == btnBestSeller) {
            if (!(getContext() instanceof BestSellerActivity)) {
                startBestSellerActivity();
            }
        }
    }

    private void startBestSellerActivity() {
        Intent webIntent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(webIntent);
    }

    private void startTodaysSaleActivity() {
        Intent webIntent = new Intent(getContext(), TodaysSaleActivity.class);
        getContext().startActivity(webIntent);
    }

    private void goQbox() {
        Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
        // REORDER_TO_FRONT brings an existing Qbox instance in the task forward instead of
        // creating a second one.
        qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(qboxIntent);
    }

    private void goCart() {
        // The cart page URL is the configured site host plus a fixed path, passed under the "url"
        // extra.
        String rootUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent cartIntent = new Intent(getContext(), ShoppingCartActivity.class);
        cartIntent.putExtra("url", rootUrl);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(cartIntent);
    }

    private void refreshPage() {
        // With no listener set, the refresh, back and top buttons do nothing.
        if (mListener != null)
            mListener.refresh();
    }

    private void goBack() {
        if (mListener != null)
            mListener.goBack();
    }

    private void moveScroll() {
        if (mListener != null) {
            mListener.moveScroll();
        }
    }

    public ImageButton getBtnRefresh() {
        return btnRefresh;
    }

    /**
     * EventBus calls this by its onEvent name with a QshoppingEventObj; event names other than the
     * two checked here are ignored.
     */
    public void onEvent(QshoppingEventObj event) {
        // 장바구니 변경시 카운트 새로고침
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
            // QBOX 새메세지 유무 표시
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        }
    }

    /**
     * Not called automatically, so the owning screen must call it when it tears down this view.
     */
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only an offset of exactly 1 shows the bar, so 0.99 hides it; the result is always false.
     */
    public boolean smoothSlideTop(float slidingOffset) {
        if (slidingOffset == 1) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling returns true while a settle is still under way, and posting an
        // invalidate brings computeScroll back on the next frame.
        if (mBottomDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Other hosts keep whatever mTop the drag callback last stored.
        if (getContext() instanceof ShoppingWebViewActivity) {
            if (!((ShoppingWebViewActivity) getContext()).getOptionView().isShow) {
                mTop = 0;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec - mTop);
    }

    /**
     * Host callbacks for the three buttons that act on the current page rather than opening
     * another screen.
     */
    public interface ButtonClickListener {
        void goBack();

        void refresh();

        void moveScroll();
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int i) {
            return false;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Storing the new top and requesting layout makes onMeasure apply the shifted height.
            mTop = top;
            requestLayout();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }

    public interface RefreshButtonClickListener {
        void refresh();
    }
}
