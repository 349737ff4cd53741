/*
 * Shows the voucher list screen between a header bar and a bottom navigation bar, and opens
 * StyleVoucherDetailActivity when a voucher is tapped. onCreate inflates the layout before init
 * looks up and wires the views. onResume asks the list view to refresh each time the screen comes
 * back to the foreground.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.os.Bundle;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.views.CommVoucherListView;

public class StyleVoucherActivity extends EventBusActivity {

    private CommVoucherListView mContentView;
    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_voucher_list);
        init();
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     */
    void init() {
        
        mContentView = (CommVoucherListView) findViewById(R.id.voucherListView);
        mContentView.setVoucherItemClickListener(new CommVoucherListView.OnVoucherItemClickListener() {
            @Override
            public void onItemClick(int contrNo) {

                Intent datailIntent = new Intent(StyleVoucherActivity.this, StyleVoucherDetailActivity.class);
                // The key "contrNo" must match the key StyleVoucherDetailActivity reads. There, a
                // missing value falls back to 0.
                datailIntent.putExtra("contrNo", contrNo);
                startActivity(datailIntent);
            }
        });

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.voucher));
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() { mContentView.setSelectionFromTop(); }

            @Override
            public void goFoward() { }

            @Override
            public void goBack() {
                StyleVoucherActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mContentView is already set by the time this runs, because init runs in onCreate and
        // onResume follows onCreate.
        mContentView.onResumeView();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
