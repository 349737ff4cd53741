/*
 * Shows the stored browsing history as a list, alongside a header, a bottom bar, a left side menu
 * and a right "today" drawer. In normal mode, tapping a row restores that page through PageUri. In
 * delete mode, rows show checkboxes and taps toggle each entry's check flag. Two buttons drive the
 * modes. Delete-all checks every row on its first press and writes the deletion on its second.
 * Delete-selected enters delete mode with nothing checked, and its second press cancels.
 * mCurrentMode, mSelectCount, isDeleteAll and the items' check flags are shared between the click
 * handlers and the adapter. loadData replaces dataList from PageLogPreference and resets the
 * count.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.observablescrollview.ObservableListView;

public class HistoryActivity extends EventBusActivity implements SearchSideMenuListener {
    /**
     * Values for mCurrentMode, which the adapter reads to decide whether a row shows its checkbox
     * or its time.
     */
    private static final int DELETE_MODE = 1;
    private static final int NORMAL_MODE = 0;

    private int mCurrentMode;
    private ObservableListView mListView;
    private LinearLayout emptyLayout;
    private LinearLayout mDeleteControlLayout;
    private ArrayList<PageLogData> dataList;
    private HistoryAdapter mAdapter;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private Button mBtnDeleteAll;
    private Button mBtnDeleteSelected;
    /**
     * Set when delete-all checks every row. While true, the adapter draws every checkbox as
     * checked regardless of each item's flag.
     */
    private boolean isDeleteAll;
    /**
     * Number of checked rows, kept by incrementing and decrementing on taps rather than by
     * recounting. loadData resets it to 0.
     */
    private int mSelectCount;
    private RelativeLayout mDeleteLayout;
    private HideShowScrollController mViewController;

    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;

    private TodayListView mRightSideMenu;
    private SideDrawerLayout mTotalDrawerLayout;
    private TodayDrawerLayout mTodayDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_history);

        // Order matters here. initListView must run before initView, which sets the adapter on
        // mListView. initViewController needs the list, header, bottom bar and delete layout to
        // exist already.
        initListView();
        initHeaderView();
        initBottomView();
        initSideMenu();
        initView();
        initViewController();
    }

    @Override
    protected void onResume() {
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(com.m18.mobile.android.R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.pagelog_history);
        // Opens the left drawer. The null check covers the drawer layout, which initSideMenu
        // assigns after this listener is set.
        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTotalDrawerLayout != null) {
                    mTotalDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    private void initSideMenu() {
        mTotalDrawerLayout = (SideDrawerLayout) findViewById(com.m18.mobile.android.R.id.drawer_layout_total);
        mRightSideMenu = (TodayListView) findViewById(com.m18.mobile.android.R.id.today_list_view);
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // When the today-list popup animation ends, the bottom bar plays its cart
                // animation.
                mBottomView.onCartAnim();
            }
        });
        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(com.m18.mobile.android.R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView) findViewById(com.m18.mobile.android.R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mTotalDrawerLayout);
        mLeftSideMenuView.setmCurrentUrl("qoo10://history");
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(com.m18.mobile.android.R.id.bottom_view);
        // Configures the bottom bar for this history screen, with the history button shown as on.
        // Callbacks that have no meaning here are left empty.
        mBottomView.setLogBottom(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.logBtnOn();
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void startHistory() {

            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void share() {

            }

            @Override
            public void startLive10Story() {
            }

            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void prepareToOpenQoobo() {
                mBottomView.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            }
        });
        mBottomView.setQooboTrackingParam("0", "");
    }

    /**
     * Toggles the right drawer. When it is closed, the list is rebuilt, the cart popup is aimed at
     * the bottom bar's cart position, and the drawer opens. Otherwise all drawers close.
     */
    private void openTodayListView() {
        if (mRightSideMenu != null) {
            if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                mRightSideMenu.initTodayList();
                mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
                mTodayDrawerLayout.openDrawer(mRightSideMenu);
            } else {
                mTodayDrawerLayout.closeDrawers();
            }
        }
    }

    private void initView() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
        mDeleteControlLayout = (LinearLayout) findViewById(R.id.delete_control_layout);

        dataList = new ArrayList<>();
        mAdapter = new HistoryAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row index comes from id, not position. position counts the spacer header, while
            // the id comes from this adapter's getItemId. Tapping the first history row gives
            // position 1 but id 0.
            int index = (int) id;
            if (mCurrentMode == NORMAL_MODE) {
                String uri = dataList.get(index).getUri();
                if (!TextUtils.isEmpty(uri)) {
                    PageUri.startRestoreActivity(HistoryActivity.this, uri);
                }

            } else if (mCurrentMode == DELETE_MODE) {
                // while delete mode, checking delete list.
                PageLogData pageLog = dataList.get(index);
                // The holder's image is changed directly so the tap shows at once without a full
                // refresh. The count and the delete button state are updated alongside the item's
                // flag.
                if (pageLog.isChecked()) {
                    HistoryAdapter.ViewHolder holder = (HistoryAdapter.ViewHolder) view
                            .getTag();
                    holder.checkBox.setImageResource(R.drawable.shoppingapp_checkbox_n);
                    setDeleteEnable(--mSelectCount);
                    pageLog.changeCheckState(false);
                } else {
                    HistoryAdapter.ViewHolder holder = (HistoryAdapter.ViewHolder) view
                            .getTag();
                    holder.checkBox.setImageResource(R.drawable.shoppingapp_checkbox_s);
                    setDeleteEnable(++mSelectCount);
                    pageLog.changeCheckState(true);
                }

                // Once a row is unchecked after select-all, isDeleteAll is cleared so the adapter
                // goes back to per-item flags.
                if (isDeleteAll && mSelectCount != dataList.size()) {
                    isDeleteAll = false;
                }
            }
        });

        mBtnDeleteAll = (Button) findViewById(R.id.btn_delete_all);
        mBtnDeleteSelected = (Button) findViewById(R.id.btn_delete_selected);
        // The first press checks every row and enters delete mode. The second press leaves delete
        // mode and writes the deletion.
        mBtnDeleteAll.setOnClickListener(v -> {
            if (mCurrentMode == DELETE_MODE) {
                // delete selected item. return normal mode.
                mCurrentMode = NORMAL_MODE;
                isDeleteAll = false;
                setCheckBoxVisible(false);

                if (dataList != null && dataList.size() > 0) {
                    // With all rows checked, the store is cleared. With some checked, the whole
                    // list, including its check flags, goes to replaceData. With none checked,
                    // nothing is written or reloaded.
                    if (mSelectCount == dataList.size()) {
                        PageLogPreference.getInstance(mBottomView.getContext()).clearData();
                        loadData();
                    } else if (mSelectCount != 0) {
                        PageLogPreference.getInstance(mBottomView.getContext()).replaceData(dataList);
                        loadData();
                    }
                }
            } else {
                // check all items and change to delete mode.
                isDeleteAll = true;
                for (PageLogData data : dataList) {
                    data.changeCheckState(true);
                }
                mSelectCount = dataList.size();
                setCheckBoxVisible(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        mBtnDeleteSelected.setOnClickListener(v -> {
            if (mCurrentMode == DELETE_MODE) {
                // return normal mode.
                setCheckBoxVisible(false);
                // setCheckBoxVisible(false) calls setDeleteEnable(0), which in normal mode only
                // changes the text colour. Without this line, the button could stay disabled from
                // delete mode.
                mBtnDeleteAll.setEnabled(true);
                // Reloading from the store discards the in-memory check flags changed during this
                // delete session.
                loadData();
            } else {
                // change to delete selected item mode.
                for (PageLogData data : dataList) {
                    data.changeCheckState(false);
                }
                mSelectCount = 0;
                setCheckBoxVisible(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);

        mCurrentMode = NORMAL_MODE;
        isDeleteAll = false;
        mSelectCount = 0;
        // load data
        loadData();
    }

    private void initViewController() {
        // The scroll controller gets the list, the header and the bottom bar, with the delete bar
        // registered below the header, and receives the list's scroll callbacks.
        mViewController = new HideShowScrollController(mListView, mHeaderView, mBottomView);
        mViewController.addBelowHeaderView(mDeleteLayout);
        mListView.setScrollViewCallbacks(mViewController);
    }

    private void initListView() {
        mListView = (ObservableListView) findViewById(R.id.history_list_view);
        // make empty header, footer.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Non-selectable spacer rows pad the top by 100dp and the bottom by 47dp. The header
        // spacer also shifts click positions by one.
        View headerSpaceView = new View(this);
        headerSpaceView.setMinimumHeight(AppUtils.dipToPx(getApplicationContext(), 100f));
        View footerSpaceView = new View(this);
        footerSpaceView.setMinimumHeight(AppUtils.dipToPx(getApplicationContext(), 47f));

        mListView.addHeaderView(headerSpaceView, null, false);
        mListView.addFooterView(footerSpaceView, null, false);
    }

    /**
     * A count above 0 enables the button in the theme colour. A count of 0 in normal mode only
     * turns the text dark grey and leaves enabled as it was. A count of 0 in delete mode disables
     * the button and greys it out.
     */
    private void setDeleteEnable(int selectItemCount) {
        if (selectItemCount > 0) {
            mBtnDeleteAll.setEnabled(true);
            mBtnDeleteAll.setTextColor(getResources().getColor(R.color.theme_color));
        } else {
            if (mCurrentMode == NORMAL_MODE) {
                mBtnDeleteAll.setTextColor(Color.parseColor("#333333"));
            } else {
                mBtnDeleteAll.setEnabled(false);
                mBtnDeleteAll.setTextColor(Color.parseColor("#e0e0e0"));
            }
        }
    }

    @Override
    public void onEvent(QshoppingEventObj event) {
        // A bus event named "history" makes the list reload from the store.
        if (event.getmEventMethodName().equals("history")) {
            loadData();
        }
    }

    /**
     * Switches the mode and the button labels only. Callers redraw the rows themselves with
     * notifyDataSetChanged or loadData.
     */
    private void setCheckBoxVisible(boolean isVisible) {
        if (isVisible) {
            // switch to delete mode.
            mCurrentMode = DELETE_MODE;
            setDeleteEnable(mSelectCount);
            mBtnDeleteSelected.setText(R.string.cancel_text);
            mBtnDeleteAll.setText(R.string.delete);
        } else {
            // return to normal mode.
            mCurrentMode = NORMAL_MODE;
            isDeleteAll = false;
            setDeleteEnable(0);
            mBtnDeleteSelected.setText(R.string.delete_selected);
            mBtnDeleteAll.setText(R.string.delete_all);
        }
    }

    /**
     * Reads the store off the UI thread, then on the UI thread swaps in the new list, shows either
     * the empty view or the delete controls, redraws, and resets the selection count. The mode is
     * left unchanged.
     */
    public void loadData() {
        new Thread(() -> {
            final ArrayList<PageLogData> list = PageLogPreference.getInstance(this).getPageLogList();
            runOnUiThread(() -> {
                dataList = list;
                if (dataList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    mDeleteControlLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    mDeleteControlLayout.setVisibility(View.GONE);
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mSelectCount = 0;
                setDeleteEnable(mSelectCount);
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        if (mRightSideMenu != null) {
            mRightSideMenu.destroyView();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 99 with RESULT_OK is handled, and its "keyword" extra is passed to
        // startSearchTotalActivity.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 99) {
                String searchText = data.getExtras().getString("keyword");
                startSearchTotalActivity(searchText, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the left drawer first, then the today drawer, and only then leaves the
        // screen.
        if (mTotalDrawerLayout.isDrawerOpen(Gravity.START)) {
            mTotalDrawerLayout.closeDrawers();
        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(com.m18.mobile.android.R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChangedLanguage() {
        // Language change and logout recreate the screen without animation. A currency change only
        // redraws the rows.
        startActivity(new Intent(this, HistoryActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangedShipTo() {

    }

    @Override
    public void onLogout() {
        startActivity(new Intent(this, HistoryActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void recodeReferer(boolean isActivity) {

    }

    /**
     * Reads the activity's dataList directly. getItemId returns the position, so an id equals the
     * index into dataList.
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (dataList == null) {
                return 0;
            } else {
                return dataList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;

            // Inflated rows keep their child views in a ViewHolder tag, and recycled rows reuse it
            // instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.shopping_item_page_log, null);

                holder.layout = (RelativeLayout) v.findViewById(com.m18.mobile.android.R.id.root_layout);
                holder.imageView = (ImageView) v.findViewById(R.id.imageView);
                holder.titleView = (TextView) v.findViewById(R.id.title);
                holder.timeView = (TextView) v.findViewById(R.id.time);
                holder.checkBox = (ImageView) v.findViewById(R.id.check_box);

                v.setTag(holder);

            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // The thumbnail loads from a local file path. When the file is missing, the loading_l
            // drawable is decoded again for each such row.
            File file = new File(dataList.get(position).getImagePath());
            if (file.exists()) {
                imageLoader.displayImage(Uri.fromFile(file).toString(), holder.imageView, CommApplication.getUniversalDisplayImageOptions());

            } else {
                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                holder.imageView.setImageBitmap(defaultBitmap);
            }

            holder.titleView.setText(dataList.get(position).getTitle());

            // Entries from the current day, compared as yyyy/MM/dd strings in the default locale
            // and time zone, show a US-locale 12-hour time such as "03 : 07 PM". Older entries
            // show the yyyy/MM/dd date. A null time leaves the field blank.
            Long time = dataList.get(position).getTime();
            if (time != null) {
                Date date = new Date(time);

                Long currentTime = System.currentTimeMillis();
                SimpleDateFormat currentHour = new SimpleDateFormat("yyyy/MM/dd");
                String currentDate = currentHour.format(currentTime);
                String targetDate = currentHour.format(date);

                if (targetDate.equals(currentDate)) {
                    SimpleDateFormat simpleHour = new SimpleDateFormat("hh : mm a", Locale.US);
                    holder.timeView.setText(simpleHour.format(date));
                } else {
                    holder.timeView.setText(targetDate);
                }
            } else {
                holder.timeView.setText("");
            }
            // In delete mode the time is made INVISIBLE rather than GONE, so it keeps its space
            // while the checkbox shows.
            if (mCurrentMode == NORMAL_MODE) {
                holder.checkBox.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);

            } else if (mCurrentMode == DELETE_MODE) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.INVISIBLE);
            }

            // isDeleteAll takes precedence over the item's own check flag.
            if (isDeleteAll) {
                holder.checkBox.setImageResource(R.drawable.shoppingapp_checkbox_s);
            } else {
                if (dataList.get(position).isChecked()) {
                    holder.checkBox
                            .setImageResource(R.drawable.shoppingapp_checkbox_s);
                } else {
                    holder.checkBox
                            .setImageResource(R.drawable.shoppingapp_checkbox_n);
                }
            }
            return v;
        }

        public class ViewHolder {
            public RelativeLayout layout;
            public ImageView imageView;
            public TextView titleView;
            public TextView timeView;
            public ImageView checkBox;
        }
    }
}
