/*
 * Shows a category's item list with a header, a bottom bar and a right-side drawer of recently
 * viewed goods. onCreate hands the category extra to QstyleAllListView and wires the bars and the
 * drawer; loadContentByCategory lets callers switch category later. Each resume posts an on-resume
 * event and refills the drawer from TodayViewDataManager once the today's goods request answers.
 */
package net.sytador.common.qstyle.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.QstyleAllListView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.managers.TodayViewDataManager;

public class QstyleAllListActivity extends EventBusActivity {

    /**
     * Being static, these values are shared by every instance in the process and survive this
     * activity's destruction.
     */
    public static String[] sHtmlSize = null;
    public static ArrayList<QstyleAllDataList.QstyleFocusItems> sFocusItemList = null;

    private QDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;
    private QstyleAllListView mAllListView;

    private BottomNavigationView mBottomView;
    private HeaderNavigationView mHeaderNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_all_list);

        // Null when the launching intent has no category extra; it is passed to the list view as
        // is.
        String cate = getIntent().getStringExtra("category");
        mAllListView = (QstyleAllListView) findViewById(R.id.all_listview);
        mAllListView.setCategory(cate);
        // Zero padding with clipping turned off lets rows draw into the padding area.
        mAllListView.setPadding(0, 0, 0, 0);
        mAllListView.setClipToPadding(false);

        // The list view is bound above first, because the bottom bar's moveScroll callback scrolls
        // it without a null check.
        initHeaderView();
        initBottomView();
        initSideMenu();
    }

    public void loadContentByCategory(String cate) {
        mAllListView.setCategory(cate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted on every resume, not only the first, before the today's goods request starts.
        EventBusPostHelper.postEvent("event_onresume_state");

        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String strJson) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });
    }

    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getApplicationContext().getResources().getString(R.string.list_qstyle));
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void goFoward() {

            }

            @Override
            public void moveScroll() {
                // Jumps to the first row with no top offset.
                mAllListView.setSelectionFromTop(0, 0);
            }
        });
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Filled from the stored list right away, so the drawer has content before onResume's
        // request answers.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer opens from the end edge, the right side in left-to-right layouts.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
