/*
 * Screen listing vouchers in a shared list view with header and bottom navigation bars. Tapping a
 * voucher opens the detail screen with its contract number. The list is told on every resume so it
 * can refresh, and the bottom bar can scroll it back to the top or close the screen.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.HeaderNavigationView;
import net.sytador.common.views.CommVoucherListView;

public class ShoppingVoucherActivity extends EventBusActivity {

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    private CommVoucherListView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_voucher_list);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);

        mContentView = (CommVoucherListView) findViewById(R.id.voucherListView);
        // The contract number goes under the key "contrNo", which the detail screen reads back
        // with a default of 0.
        mContentView.setVoucherItemClickListener(new CommVoucherListView.OnVoucherItemClickListener() {
            @Override
            public void onItemClick(int contrNo) {
                Intent datailIntent = new Intent(ShoppingVoucherActivity.this, ShoppingVoucherDetailActivity.class);
                datailIntent.putExtra("contrNo", contrNo);
                startActivity(datailIntent);
            }
        });

        init();
    }

    private void init() {
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getTitleTextView().setText(R.string.voucher);
        mHeaderNavigationView.getLBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        // Refresh is left empty, so only the scroll-to-top and back actions do anything on this
        // screen.
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void moveScroll() {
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
        // Runs on the first display and again after returning from the detail screen, so the list
        // can reflect any change made there.
        mContentView.onResumeView();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
