/*
 * Shows a logged-in user's purchase delivery counts as four tappable items and turns each tap into
 * a web page URL. The constructor finds and labels the four item views once. bindData then either
 * stretches the row to fill its parent and writes the four counts, or shrinks the row to zero
 * size. Every click goes through onClick, which builds a URL and hands it to the subclass's
 * startWebActivity.
 */
package net.sytador.common.adapter.qbox;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.qbox.holder.DeliveryCountInfo;

/**
 * Abstract so that a subclass decides how a URL is opened, while the holder itself receives the
 * clicks from all four item views.
 */
public abstract class QboxDeliveryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private LinearLayout layout;
    private QboxDeliveryItemView view1;
    private QboxDeliveryItemView view2;
    private QboxDeliveryItemView view3;
    private QboxDeliveryItemView view4;

    public QboxDeliveryHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        initDeliveryView();
    }

    /* 구매 배송 정보 */
    private void initDeliveryView() {
        // All four item ids must exist in the inflated layout and be QboxDeliveryItemView
        // instances, or the casts fail when the holder is constructed.
        layout = (LinearLayout) itemView.findViewById(R.id.delivery_layout);
        view1 = (QboxDeliveryItemView) itemView.findViewById(R.id.item1);
        view2 = (QboxDeliveryItemView) itemView.findViewById(R.id.item2);
        view3 = (QboxDeliveryItemView) itemView.findViewById(R.id.item3);
        view4 = (QboxDeliveryItemView) itemView.findViewById(R.id.item4);
        view1.setTextView(R.string.qbox_delivery_item1);
        view2.setTextView(R.string.qbox_delivery_item2);
        view3.setTextView(R.string.qbox_delivery_item3);
        view4.setTextView(R.string.qbox_delivery_item4);
        // The holder is the single listener for all four items, and onClick tells them apart by
        // reference.
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
    }

    /**
     * The counts are shown only when the user is logged in and the count string passes getIsCount.
     * An empty string, a logged-out user or "0,0,0,0" all collapse the row.
     */
    public void bindData(String count, boolean isLogin) {
        if (isLogin && !TextUtils.isEmpty(count)) {
            // Setting MATCH_PARENT here undoes a zero size left by an earlier bind of this
            // recycled holder.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(lp);

            if (getIsCount(count)) {
                layout.setVisibility(View.VISIBLE);
                DeliveryCountInfo data = new DeliveryCountInfo(count);
                view1.setCountText(data.getWaitingCount());
                view2.setCountText(data.getRequestCount());
                view3.setCountText(data.getOnDeliveryCount());
                view4.setCountText(data.getUnconfirmedCount());
            } else {
                // A zero-by-zero size hides the row inside the list without removing it from the
                // adapter, for example for the count "0,0,0,0".
                ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(0, 0);
                itemView.setLayoutParams(lp1);
            }
        } else {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(lp);
        }

    }


    /**
     * Only an exact match with "0,0,0,0" counts as no deliveries. Any other non-empty string,
     * including one with spaces, goes on to show the counts.
     */
    private boolean getIsCount(String count) {
        return !TextUtils.isEmpty(count) && !count.equals("0,0,0,0");
    }

    @Override
    public void onClick(View v) {
        // Each item appends the same path with a different trans_stat value to the site base URL.
        // A view other than the four would open the base URL alone.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl();
        if (v == view1) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P1";
        } else if (v == view2) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P3";
        } else if (v == view3) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=D3";
        } else if (v == view4) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=CD";
        }

        startWebActivity(url);
    }

    /**
     * Package-private, so only subclasses in this package can supply how the URL is opened.
     */
    abstract void startWebActivity(String url);
}
