/*
 * Builds a sale screen that lists several deal categories as captioned sections, in one of three
 * switchable layouts, under a countdown timer header. Loading is a chain driven by a Handler and
 * the shared index field. Each message number picks a category, and loadData requests that
 * category's JSON contents. Its callback adds a section to all three adapters, then posts the next
 * number. After the last category, the adapter for the current layout is attached. The timer runs
 * while the screen is resumed and pauses during list flings. A right-side drawer shows the
 * recently viewed goods.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.search.TodaysDealsListArrayAdapter;
import net.sytador.common.adapter.search.TodaysDealsQplayArrayAdapter;
import net.sytador.common.adapter.search.TodaysDealsTwoArrayAdapter;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.shopping.views.TimerView;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.CommLoadingView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 더 세일 화면
 */
public class TodaySaleActivity extends EventBusActivity implements AdapterView.OnItemClickListener {
    private CommLoadingView mLoadingLayout;
    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;

    /**
     * Holds the TimerView as header row 0, followed by the sections of whichever adapter the
     * current layout selects.
     */
    private ListView mItemListView;
    /**
     * The three adapters receive the same sections in the same order, so switching layouts needs
     * no reload.
     */
    private HeaderListAdapter mOneListAdapter;
    private HeaderListAdapter mQplayListAdapter;
    private HeaderListAdapter mTwoListAdapter;
    /**
     * Kept so initByListMode can swap the icon to show the current layout.
     */
    private ImageButton mRightButton;

    /**
     * The header's right button cycles this value: oneList, then qPlayList, then twoList, then
     * back to oneList.
     */
    private ListType mCurrentListMode = ListType.oneList;

    private enum ListType { oneList, twoList, qPlayList }

    /**
     * Listed in loading order, which matches message numbers 0 to 5 in the data handler.
     */
    private enum ProductType { time_sale, daily_deal, q_special, group_buy, qsale, deal_plus }

    private QDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;
    private TimerView mTimerHeader;
    /**
     * Filled once in the static block. loadData appends ".json" to the value, so time_sale becomes
     * "Contents_TimeSale.json".
     */
    private static HashMap<ProductType, String> qsaleXmlMap = new HashMap<>();

    static {
        qsaleXmlMap.put(ProductType.time_sale, "Contents_TimeSale");
        qsaleXmlMap.put(ProductType.daily_deal, "Contents_DailyDeal");
        qsaleXmlMap.put(ProductType.q_special, "Contents_TodaysSpecial");
        qsaleXmlMap.put(ProductType.group_buy, "Contents_GroupBuy");
        qsaleXmlMap.put(ProductType.qsale, "Contents_QSale");
        qsaleXmlMap.put(ProductType.deal_plus, "Contents_DealPlus");
    }

    /**
     * Created on the main thread in loadTodaysDealData. Each message's what value is the index of
     * the category to load.
     */
    Handler dataHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_todays_sale);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingLayout.setVisibility(View.VISIBLE);

        initHeaderView();
        initBottomView();

        // Must exist before initListView adds it as the list header, and before onResume starts
        // it.
        if (mTimerHeader == null) mTimerHeader = new TimerView(getApplicationContext());

        initListView();
        initSideMenu();
        // Runs last, after the list and header exist. No adapter is set until the final category's
        // callback calls initByListMode.
        loadTodaysDealData();
    }

    private void initSideMenu() {
        // init drawerLayout
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);

        // init RightMenu
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Fills the drawer from cached data at creation time. onResume refreshes it after a fresh
        // fetch.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.END opens the drawer on the trailing edge, where the right menu sits.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application-wide flag is false while this screen is resumed and true after onPause.
        CommApplication.stopTimer = false;
        mTimerHeader.startTimer();

        // The callback ignores the received string. It re-reads the list from TodayViewDataManager
        // and skips the update if the menu is not yet set.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) mRightSideMenu.setData(item);
            }
        });
    }

    @Override
    public void onPause() {
        // The timer stops before super.onPause, mirroring the start in onResume.
        CommApplication.stopTimer = true;
        endTimeSaleTimer();
        super.onPause();
    }

    private void initListView() {
        mItemListView = (ListView) findViewById(R.id.itemListView);
        mItemListView.setOnItemClickListener(this);
        mItemListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);

        // The header is added before any adapter is set, because ListView on older platform
        // versions rejects header views added after setAdapter. It takes position 0, which is why
        // onItemClick ignores that position.
        mItemListView.addHeaderView(mTimerHeader);

        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
        // flings. The timer does the same: it stops on a fling and restarts on touch scroll or
        // idle.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mTimerHeader.stopTimer();
                } else {
                    mTimerHeader.startTimer();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    protected void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        // Kept in a field so initByListMode can change its background per layout.
        mRightButton = mHeaderView.getmRightButton();
        mHeaderView.setOnButtonClickListener(new HeaderNavigationView.HeaderButtonClickListener() {
            @Override
            public void titleClick() {
            }

            @Override
            public void doRightMenu() {

                // For example, from twoList one press gives oneList, and the next gives qPlayList.
                switch (mCurrentListMode) {
                    case oneList:
                        mCurrentListMode = ListType.qPlayList;
                        break;
                    case twoList:
                        mCurrentListMode = ListType.oneList;
                        break;
                    case qPlayList:
                        mCurrentListMode = ListType.twoList;
                        break;
                    default:
                        break;
                }
                // Attaches the new adapter immediately. Before loading ends, that adapter holds
                // only the sections loaded so far.
                initByListMode();
            }
        });
        mHeaderView.setTitleTextView(getResources().getString(R.string.tab_todays_sale));
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Returns to the first row, the timer header, at zero offset.
                mItemListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                TodaySaleActivity.this.finish();
            }
        });
    }

    public void endTimeSaleTimer() {
        mTimerHeader.stopTimer();
    }

    /**
     * Sets the right-button icon and the list adapter for mCurrentListMode. The icon for each mode
     * comes from a different drawable.
     */
    protected void initByListMode() {

        switch (mCurrentListMode) {
            case oneList:
                mRightButton.setBackgroundResource(R.drawable.qstyle_navi_viewtype_b);
                mItemListView.setAdapter(mOneListAdapter);
                break;
            case twoList:
                mRightButton.setBackgroundResource(R.drawable.qstyle_navi_viewtype_l);
                mItemListView.setAdapter(mTwoListAdapter);
                break;
            case qPlayList:
                mRightButton.setBackgroundResource(R.drawable.qstyle_navi_viewtype_g);
                // The animation wrapper is used only from API 12 up, since the comparison is
                // strictly above HONEYCOMB. Older versions get the plain adapter.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mQplayListAdapter);
                    // The wrapper is told which list it animates before it is attached to that
                    // list.
                    swingBottomInAnimationAdapter.setAbsListView(mItemListView);
                    mItemListView.setAdapter(swingBottomInAnimationAdapter);
                } else {
                    mItemListView.setAdapter(mQplayListAdapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the caption row for each section added through addSection. The time-sale caption
     * gets an empty placeholder view, while every other caption gets styled text.
     */
    private class HeaderListAdapter extends AListViewWithHeaderAdapter {
        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {

            View view;

            // TimeSale 항목에서는 타이머 출력을 위해, header 어댑터를 사용하지 않는다.
            if (caption.equals(getResources().getString(R.string.menu_time_sale))) {

                 view = new View(getApplicationContext());
            } else {
                if (convertView == null || convertView instanceof View) {

                    // Builds a full-width, wrap-height caption row of 14sp bold text, centered, in
                    // the opaque ARGB colour 0xFF59C8BA, over the sale title background.
                    TextView tv = new TextView(getApplicationContext().getApplicationContext());
                    tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    tv.setTextSize(14);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(0xFF59C8BA);
                    tv.setBackgroundResource(R.drawable.shopping_todays_sale_title_bg);
                    tv.setGravity(Gravity.CENTER);
                    convertView = tv;
                }
                ((TextView) convertView).setText(caption);
                view = convertView;
            }

            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the timer header added in initListView, so it has no goods item.
        if (position == 0) {
            return;
        }

        // check data
        if (((Adapter) parent.getAdapter()).getItem(position) == null) {
            return;
        }
        // Assumes every non-null item is a goods result, since every section is built from those
        // lists.
        String clickedGdNo = ((SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult) ((Adapter) parent
                .getAdapter()).getItem(position)).getGdNo();
        if (!TextUtils.isEmpty(clickedGdNo)) {
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, clickedGdNo);
            startWebViewActivity(openUrl);
        }
    }

    /**
     * Opens the address in the in-app web screen under the "url" extra, the same key the voucher
     * detail screen uses.
     */
    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, StyleWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * The position in the load chain, from 0 to 5. The handler receives it as msg.what, and the
     * loadData callback advances it. After a full run it stays at 5.
     */
    int index = 0;



    /**
     * Creates the three empty adapters and the chain's handler, then posts the current index to
     * start the chain.
     */
    private void loadTodaysDealData() {

        // init List Adapter
        mOneListAdapter = new HeaderListAdapter();
        mTwoListAdapter = new HeaderListAdapter();
        mQplayListAdapter = new HeaderListAdapter();

        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Stops handling a message when no application context is available.
                    if (getApplicationContext() == null) return;

                    String caption;

                    // Maps 0 to 5 onto the ProductType order, each with its localized section
                    // caption. Any other number does nothing.
                    switch (msg.what) {
                        case 0:
                            caption = getResources().getString(R.string.menu_time_sale);
                            loadData(ProductType.time_sale, caption);
                            break;
                        case 1:
                            caption = getResources().getString(R.string.menu_daily_deal);
                            loadData(ProductType.daily_deal, caption);
                            break;
                        case 2:
                            caption = getResources().getString(R.string.menu_todays_special);
                            loadData(ProductType.q_special, caption);
                            break;
                        case 3:
                            caption = getResources().getString(R.string.menu_group_buy);
                            loadData(ProductType.group_buy, caption);
                            break;
                        case 4:
                            caption = getResources().getString(R.string.menu_q_sale);
                            loadData(ProductType.qsale, caption);
                            break;
                        case 5:
                            caption = getResources().getString(R.string.menu_deal_plus);
                            loadData(ProductType.deal_plus, caption);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception, the index goes back to 0 and no next message is posted from
                    // here, so loading stops at this category.
                    index = 0;
                }
            }
        };
        // At the first call the index is 0, so loading starts with the time sale.
        dataHandler.sendEmptyMessage(index);
    }

    /**
     * Requests one category's contents. The callback adds its section and then moves the chain on.
     * Errors thrown while making the request reach the handler's catch.
     */
    private void loadData(ProductType key, final String caption) throws Exception {
        final String fileName = qsaleXmlMap.get(key);

        String detailContents = new StringBuilder().append(fileName).append(".json").toString();

        // The last login gender is passed along, so the content manager can pick gender-specific
        // contents.
        String gender = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();

        // Asks for the file inside the "ContentsTodaysSaleMainGoodsList" contents group, parsed as
        // SearchResultOfSytadorSearchAPIResult.
        ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsTodaysSaleMainGoodsList", detailContents,
                gender, SearchResultOfSytadorSearchAPIResult.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents,
                                                     int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                        if (getApplicationContext() != null) {

                            SearchResultOfSytadorSearchAPIResult parsingDataList = (SearchResultOfSytadorSearchAPIResult) parsingObject;

                            // A null or empty result adds no section, but the chain below still
                            // advances.
                            if (parsingDataList != null && parsingDataList.size() > 0) {

                                // The timer's end time is taken only from the time-sale category,
                                // and only while it has none. It uses the first item's sale end.
                                if (caption.equals(getResources().getString(R.string.menu_time_sale))
                                        && TextUtils.isEmpty(mTimerHeader.getEndTime())) {
                                    mTimerHeader.setEndTime(parsingDataList.get(0).getTimeSaleEndDt());

                                    TextView timeWhole = mTimerHeader.getTimeWhole();
                                    // Builds the sale window text as start and end converted to
                                    // the device's time zone, joined by " ~ ".
                                    String startText = QDateUtil.getDateByDeviceDefaultTimeZoneToString(parsingDataList.get(0).getTimeSaleZoneStartDt()) + "";
                                    String timeWholeTxt = startText + " ~ "
                                            + QDateUtil.getDateByDeviceDefaultTimeZoneToString(parsingDataList.get(0).getTimeSaleZoneEndDt());
                                    timeWhole.setText(timeWholeTxt);
                                }

                                // The same parsed list becomes a section in each layout's adapter,
                                // keyed by the caption. The two-column adapter gets the activity
                                // as its context, and the others get the application context.
                                mOneListAdapter.addSection(caption, new TodaysDealsListArrayAdapter(
                                        getApplicationContext(), R.layout.comm_item_todays_sale_one, parsingDataList, caption));
                                mTwoListAdapter.addSection(caption, new TodaysDealsTwoArrayAdapter(
                                        TodaySaleActivity.this, R.layout.comm_item_todays_sale_two, parsingDataList, caption));
                                mQplayListAdapter.addSection(caption, new TodaysDealsQplayArrayAdapter(getApplicationContext(),
                                        parsingDataList, caption));
                            }

                            // After time_sale (index 0) the index becomes 1 and message 1 loads
                            // daily_deal. After deal_plus the index is already 5, so the current
                            // layout is attached instead.
                            if (index < 5) {
                                index++;
                                dataHandler.sendEmptyMessage(index);
                            } else {
                                initByListMode();
                            }
                        }

                        // Hides the loading overlay on the first callback, before the list adapter
                        // is attached.
                        if (mLoadingLayout.getVisibility() == View.VISIBLE) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
