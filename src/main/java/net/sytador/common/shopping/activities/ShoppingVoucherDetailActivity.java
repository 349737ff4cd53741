/*
 * Detail screen for one voucher. It takes the contract number from its starting intent and hands
 * it to a shared detail view. Links from that view open in the shopping web activity. It uses the
 * same header and bottom bar setup as the voucher list: the back actions close the screen and
 * scroll moves the detail view to the top.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.HeaderNavigationView;
import net.sytador.common.views.CommVoucherDetailView;

public class ShoppingVoucherDetailActivity extends EventBusActivity {

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    private CommVoucherDetailView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_voucher_detail);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);

        mContentView = (CommVoucherDetailView) findViewById(R.id.voucherDetailView);
        // The detail view asks for a web page through this callback, and each request starts a new
        // shopping web activity with the URL in its "url" extra.
        mContentView.setOnStartActivityListener(new CommVoucherDetailView.StartActivityListener() {
            @Override
            public void startWebActivity(String rootUrl) {
                Intent i = new Intent(ShoppingVoucherDetailActivity.this, ShoppingWebActivity.class);
                i.putExtra("url", rootUrl);
                startActivity(i);
            }
        });
        // If the intent has no "contrNo" extra, the view receives 0.
        mContentView.setCountNo(getIntent().getIntExtra("contrNo", 0));

        init();
    }

    private void init() {
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getLBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeaderNavigationView.getTitleTextView().setText(R.string.voucher);

        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void moveScroll() {
                // Scroll-to-top goes to the detail view; refresh is left empty.
                mContentView.setSelectionFromTop();
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the detail view update each time the screen becomes visible again, for example
        // after returning from an opened web page.
        mContentView.onResumeView();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
