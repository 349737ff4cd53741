/*
 * Shows one voucher's details between a header bar and a bottom navigation bar. The voucher number
 * arrives in the "contrNo" extra set by StyleVoucherActivity. Links chosen in the detail view open
 * in StyleWebActivity, with the address passed under "url". init runs after setContentView, and
 * onResume refreshes the detail view on every return to the foreground.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.os.Bundle;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.views.CommVoucherDetailView;

public class StyleVoucherDetailActivity extends EventBusActivity {

    private CommVoucherDetailView mContentView;

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_voucher_detail);
        init();
    }

    void init() {
        
        mContentView = (CommVoucherDetailView) findViewById(R.id.voucherDetailView);
        // The detail view hands back a link address, and this screen opens it in the in-app web
        // screen.
        mContentView.setOnStartActivityListener(new CommVoucherDetailView.StartActivityListener() {
            @Override
            public void startWebActivity(String url) {

                Intent i = new Intent(StyleVoucherDetailActivity.this, StyleWebActivity.class);
                i.putExtra("url", url);
                startActivity(i);
            }
        });
        // A list tap on voucher 1234 arrives here as 1234. If the extra is absent, getIntExtra
        // yields the default 0 and the view receives 0.
        mContentView.setCountNo(getIntent().getIntExtra("contrNo", 0));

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
                StyleVoucherDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on the first show and again after each pause, so the view reloads
        // whenever the user returns.
        mContentView.onResumeView();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
