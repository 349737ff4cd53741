/*
 * A cart image button with a count badge kept in step with the stored cart count. It registers
 * with the default EventBus on construction and again on attach if a detach removed it, refreshing
 * the badge then so changes made while detached show up. A cart badge change event queues the
 * refresh through a Handler instead of running it at once.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.database.PreferenceManager;
import de.greenrobot.event.EventBus;

public class CartBadgeImageButton extends RelativeLayout {

    private TextView mTvCount;
    private RelativeLayout mTvLayout;

    private ImageButton mBtnCart;

    public CartBadgeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        EventBus.getDefault().register(this);

        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflator.inflate(R.layout.qstyle_view_cart_button, this, true);

        mBtnCart = (ImageButton) findViewById(R.id.btnCart);
        mTvCount = (TextView) findViewById(R.id.tvCount);
        mTvLayout = (RelativeLayout) findViewById(R.id.tvlayout);

        setBadgeState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing only when registration had lapsed covers counts that changed while no events
        // arrived.
        if( !EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().register(this);
            setBadgeState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if( EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the icon of the inner cart button with the given drawable resource id.
     */
    public void setCartButtonImage(int image) {
        mBtnCart.setImageResource(image);
    }

    public ImageButton getmBtnCart() {
        return mBtnCart;
    }

    public void onEvent(QstyleEventObj event) {
        if( event.getmEventMethodName().equals("event_action_cart_badge_change") ) {
            // new Handler() binds to the Looper of the thread delivering the event, so
            // setBadgeState runs from that thread's queue after the current work.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setBadgeState();
                }
            });
        }
    }

    private void setBadgeState() {
        // Same rule as the bottom bar: hidden at zero or below, the number up to 99, 99+ beyond;
        // e.g. 100 shows 99+.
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

}
