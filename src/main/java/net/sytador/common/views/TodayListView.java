/*
 * Implements a tabbed side panel list with three tabs: viewed goods (GOODS), theme items (THEME)
 * and wish items (WISH), all shown in one ListView. A tab click restyles the tab titles and clears
 * the adapter. It then shows cached data from TodayViewDataManager at once and asks
 * CommWebViewHolder for a refresh; the list is rebound only when the refreshed list differs. The
 * selected tab lives in a static field that the header view, item clicks and header placement all
 * read. Opening a page first closes the parent drawer, then starts the web page 200 ms later.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.TodayGoodsListViewAdapter;
import net.sytador.common.adapter.TodayThemeListViewAdapter;
import net.sytador.common.adapter.TodayWishListViewAdapter;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.qlibrary.utils.UriHelper;

public class TodayListView extends ConstraintLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Static, so all instances share it. It stays null until a tab is chosen, and addHeaderView,
     * onItemClick and the header's buttons branch on it.
     */
    private static Type CURRENT_TAB;

    /**
     * Found lazily by initDrawerLayout, and only when this view's parent is a TodayDrawerLayout.
     * If it stays null, closeDrawer does nothing.
     */
    private TodayDrawerLayout mDrawerLayout;

    /**
     * Recomputed from the stored login info each time the wish tab is clicked; other tabs never
     * read it.
     */
    private boolean isLogin;
    private LoginInfoData loginInfo;

    private ListView mListView;

    private TextView noItemText;
    private TextView goodsTitleText;
    private TextView themeTitleText;
    private TextView wishTitleText;
    private TextView loginText;

    /**
     * Each adapter is built on the first bind of its tab and afterwards reused through setData.
     */
    private TodayGoodsListViewAdapter mGoodsAdapter;
    private TodayThemeListViewAdapter mThemeAdapter;
    private TodayWishListViewAdapter mTodayWishAdapter;

    private TodayListHeaderView mListHeaderView;
    private TodayListFooterView mFooterView;

    /**
     * The data currently shown per tab; the load methods compare fresh results against it to skip
     * a rebind when nothing changed.
     */
    private TodayGoodsData mGoodsItems;
    private TodayThemeData mThemeItems;
    private TodayWishList mWishItems;

    public TodayListView(Context context) {
        super(context);
        init();
    }

    public TodayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors: inflates the layout into this view, caches child views and
     * registers this view as the click and item-click listener.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_todayslist, this, true);

        noItemText = findViewById(R.id.no_item_text);

        goodsTitleText = findViewById(R.id.view_text);
        themeTitleText = findViewById(R.id.specail_text);
        wishTitleText = findViewById(R.id.wish_text);
        loginText = findViewById(R.id.login_text);
        mListView = findViewById(R.id.listView);

        loginText.setPaintFlags(loginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
        // flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);


        goodsTitleText.setOnClickListener(this);
        themeTitleText.setOnClickListener(this);
        wishTitleText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * Raw List type, so it accepts any item list; null and empty both count as no items.
     */
    private boolean hasItems(List data) {
        return data != null && data.size() > 0;
    }

    /**
     * The no-item text is made visible first and hidden only once items are found, so null or
     * empty data leaves the message showing. The header and footer are placed before setAdapter is
     * called.
     */
    private void setGoodsAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (mGoodsAdapter == null) {
            // The adapter calls back with a goods number. The list scrolls to the top and the
            // drawer closes, then the goods page opens 200 ms later with the viewed-goods banner
            // number.
            mGoodsAdapter = new TodayGoodsListViewAdapter(getContext(), mGoodsItems, R.layout.shopping_todays_listview) {
                @Override
                public void closeDrawer(String gd_No) {
                    setScrollTop();
                    TodayListView.this.closeDrawer();
                    postDelayed(() -> startGoodsPage(gd_No, getViewBannerNo()), 200);
                }
            };
        } else {
            mGoodsAdapter.setData(mGoodsItems);
        }

        // Both the container and its inner list must be non-null and non-empty; otherwise the
        // goods-specific empty message is set.
        if (mGoodsItems != null && hasItems(mGoodsItems.getItemList())) {
            noItemText.setVisibility(View.GONE);
        } else {
            noItemText.setText(R.string.todays_view_no_item);
        }

        addHeaderView();
        // The footer depends on the total count from getItemSize(), not on the loaded list size.
        if (mGoodsItems != null)
            addFooterView(mGoodsItems.getItemSize());

        mListView.setAdapter(mGoodsAdapter);
    }

    /**
     * Same flow as setGoodsAdapter, but the theme adapter's callback opens the given URL directly
     * and sets the theme-specific empty message.
     */
    private void setThemeAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (mThemeAdapter == null) {
            mThemeAdapter = new TodayThemeListViewAdapter(getContext(), mThemeItems) {
                @Override
                public void closeDrawer(String url) {
                    TodayListView.this.closeDrawer();
                    setScrollTop();
                    // A new Handler binds to the calling thread's looper, so this delay runs on
                    // the UI thread when the adapter calls back there.
                    new Handler().postDelayed(() -> startWebActivity(url), 200);
                }
            };
        } else {
            mThemeAdapter.setData(mThemeItems);
        }

        if (mThemeItems != null && hasItems(mThemeItems.getItemList())) {
            noItemText.setVisibility(View.GONE);
        } else {
            noItemText.setText(R.string.todays_view_special_no_item);
        }

        addHeaderView();
        if (mThemeItems != null)
            addFooterView(mThemeItems.getItemSize());

        mListView.setAdapter(mThemeAdapter);
    }

    /**
     * The wish tab never shows the select/delete header, so the header is removed whether or not
     * items exist. A null list sets no adapter at all, which leaves the list cleared from onClick.
     */
    private void setWishAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (mWishItems != null) {
            if (mWishItems.size() == 0) {
                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);
                noItemText.setText(R.string.todays_view_wish_no_item);
            } else {
                noItemText.setVisibility(View.GONE);
            }

            removeHeaderView();
            // The count is turned into a string and parsed back, so a list of 20 or more entries
            // adds the footer.
            addFooterView(QMathUtils.parseInt(Integer.toString(mWishItems.size())));

            if (mTodayWishAdapter == null) {
                // The callback's link goes to startGoodsPage as the goods number, together with
                // the wish banner number.
                mTodayWishAdapter = new TodayWishListViewAdapter(getContext(), mWishItems, R.layout.shopping_todays_listview) {
                    @Override
                    public void closeDrawer(String link) {
                        TodayListView.this.closeDrawer();
                        setScrollTop();
                        new Handler().postDelayed(() -> startGoodsPage(link, getWishBannerNo()), 200);
                    }
                };
            } else {
                mTodayWishAdapter.setData(mWishItems);
            }
            mListView.setAdapter(mTodayWishAdapter);
        } else {
            noItemText.setText(R.string.todays_view_wish_no_item);
            // Without wish data, the "more" footer is taken away while the empty message stays
            // visible.
            mListView.removeFooterView(mFooterView);
        }
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * A reused header goes back to select mode, so delete mode does not survive a rebind. Removing
     * it before adding it keeps it from being attached twice, and it is added only for GOODS or
     * THEME with items. A null tab falls to the last branch.
     */
    private void addHeaderView() {
        if (mListHeaderView == null)
            mListHeaderView = new TodayListHeaderView(getContext());
        else
            mListHeaderView.activateSelectMode();

        if (getCurrentTab() == Type.GOODS) {
            mListView.removeHeaderView(mListHeaderView);
            if (mGoodsItems != null && hasItems(mGoodsItems.getItemList())) {
                mListView.addHeaderView(mListHeaderView);
            }
        } else if (getCurrentTab() == Type.THEME) {
            mListView.removeHeaderView(mListHeaderView);
            if (mThemeItems != null && hasItems(mThemeItems.getItemList())) {
                mListView.addHeaderView(mListHeaderView);
            }
        } else {
            mListView.removeHeaderView(mListHeaderView);
        }
    }

    private void removeHeaderView() {
        if (mListHeaderView != null) {
            mListView.removeHeaderView(mListHeaderView);
        }
    }

    /**
     * The old footer is removed first so it is never added twice. For example, 25 items add the
     * footer, while 19 items add none. Both branches set 15 dp of bottom padding on newer
     * platforms.
     */
    private void addFooterView(int itemCount) {
        mListView.removeFooterView(mFooterView);
        if (itemCount >= 20) {
            if (mFooterView == null)
                mFooterView = new TodayListFooterView(getContext());

            mListView.addFooterView(mFooterView);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        }
        // Without clipping, rows scroll through the bottom padding instead of being cut off at it.
        mListView.setClipToPadding(false);
    }

    /**
     * 투데이즈 뷰를 닫습니다.
     */
    final void closeDrawer() {
        // Also called from adapter callbacks through TodayListView.this, before a delayed page
        // start.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * 투데이즈 리스트뷰의 최상위로 위치를 이동합니다.
     */
    final void setScrollTop() {
        // Selecting position 0 scrolls to the first row, which is the header when one is attached.
        mListView.setSelection(0);
    }

    /**
     * 사용자 로그인페이지를 출력합니다.
     */
    private void startLoginPage() {
        // Opens the login URL from the application info through the shared URL launcher.
        String openUrl = AppInitializer.sApplicationInfo.getLoginUrl();
        AppUtils.startActivityWithUrl(getContext(), openUrl);
    }

    /**
     * 투데이즈 상품 상세페이지를 출력합니다.
     */
    final void startGoodsPage(String gdNo, String bannderNo) {
        String webServerUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        // The goods number is URI-encoded into the query, so a value such as "A B" becomes
        // "A%20B". The banner number is then added as the banner_no parameter.
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, Uri.encode(gdNo));
        UriHelper uriHelper = new UriHelper(openUrl);
        uriHelper.addParameter("banner_no", bannderNo, true);
        startWebActivity(uriHelper.getUri().toString());
    }


    private void tabTextColorReset() {
        // Puts all three tabs in the unselected style: grey text, the selector background and the
        // default typeface. The tab's TextImageChange method then highlights the chosen one.
        String textColorNormal = "#919191";
        goodsTitleText.setTextColor(Color.parseColor(textColorNormal));
        themeTitleText.setTextColor(Color.parseColor(textColorNormal));
        wishTitleText.setTextColor(Color.parseColor(textColorNormal));

        goodsTitleText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        themeTitleText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        wishTitleText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);

        goodsTitleText.setTypeface(Typeface.DEFAULT);
        themeTitleText.setTypeface(Typeface.DEFAULT);
        wishTitleText.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Only marks and styles the goods tab. It neither resets the other tabs nor loads data, so it
     * fits a fresh view.
     */
    public void setFirstCurrentTab() {
        CURRENT_TAB = Type.GOODS;
        viewTextImageChange();
    }

    /**
     * Styles the goods title as selected and records GOODS as the current tab. The theme and wish
     * versions below work the same way.
     */
    private void viewTextImageChange() {
        goodsTitleText.setTextColor(Color.parseColor("#2f2f2f"));
        goodsTitleText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
        goodsTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        CURRENT_TAB = Type.GOODS;
    }

    private void specialTextImageChange() {
        themeTitleText.setTextColor(Color.parseColor("#2f2f2f"));
        themeTitleText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
        themeTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        CURRENT_TAB = Type.THEME;
    }

    private void wishTextImageChange() {
        wishTitleText.setTextColor(Color.parseColor("#2f2f2f"));
        wishTitleText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
        wishTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        CURRENT_TAB = Type.WISH;
    }


    private void loadGoodsData() {
        // The callback ignores its argument and reads the freshly stored list from
        // TodayViewDataManager.
        CommWebViewHolder.getTodaysViewGoodsList(getContext(), data -> {
            TodayGoodsData dataList = TodayViewDataManager.getInstance(getContext()).getItemList();
            // Rebinds when nothing is shown yet, or when the new list is non-null and differs. A
            // null new list never replaces shown data; a null current inner list counts as
            // different.
            if (mGoodsItems == null || (dataList != null && !compareItemList(mGoodsItems.getItemList(), dataList.getItemList()))) {
                mGoodsItems = dataList;
                setGoodsAdapter();
                // Only the goods tab posts this refresh event, and only after a rebind.
                EventBusPostHelper.postEvent("refresh_today_info");
            }
        });
    }

    private void loadThemeData() {
        CommWebViewHolder.getTodaysSpecialGoodsList(getContext(), data -> {
            TodayThemeData dataList = TodayViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
            if (mThemeItems == null || (dataList != null && !compareItemList(mThemeItems.getItemList(), dataList.getItemList()))) {
                mThemeItems = dataList;
                setThemeAdapter();
            }
        });
    }


    private void loadWishData() {
        CommWebViewHolder.getTodaysWishGoodsList(getContext(), data -> {
            TodayWishList dataList = TodayViewDataManager.getInstance(getContext()).getTodaysWishItemList();
            // TodayWishList is compared as a whole list here, since compareItemList takes
            // ArrayLists directly.
            if (mWishItems == null || (dataList != null && !compareItemList(mWishItems, dataList))) {
                mWishItems = dataList;
                setWishAdapter();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Done on every click, since the parent may not be known when init runs.
        initDrawerLayout();
        tabTextColorReset();

        // Detaches the old tab's adapter before its header and footer are changed and the new
        // adapter is set.
        mListView.setAdapter(null);

        if (v == goodsTitleText) {
            viewTextImageChange();

            // Cached data is shown at once, and loadGoodsData may replace it when the network
            // result differs.
            TodayGoodsData data = TodayViewDataManager.getInstance(getContext()).getItemList();
            mGoodsItems = data;
            setGoodsAdapter();
            loadGoodsData();
        } else if (v == themeTitleText) {
            specialTextImageChange();

            TodayThemeData data = TodayViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
            mThemeItems = data;
            setThemeAdapter();
            loadThemeData();
        } else if (v == wishTitleText) {
            wishTextImageChange();
            // Any stored login info counts as logged in; without it, the wish tab shows the login
            // link instead of a list.
            loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            isLogin = (loginInfo != null);


            if (isLogin) {
                TodayWishList wishItem = TodayViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                mWishItems = wishItem;
                setWishAdapter();
                loadWishData();
            } else {
                noItemText.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);

                // Removes the footer and header so the login prompt stands alone in the cleared
                // list.
                mListView.removeFooterView(mFooterView);

                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);
            }
        } else if (v == loginText) {
            closeDrawer();
            // The drawer closes first, and the login page is started 200 ms later.
            postDelayed(this::startLoginPage, 200);
        }
    }

    private void initDrawerLayout() {
        // Cached once; later parent changes are not picked up after the field is set.
        if (mDrawerLayout == null && getParent() instanceof TodayDrawerLayout) {
            mDrawerLayout = (TodayDrawerLayout) getParent();
        }
    }


    private boolean compareItemList(ArrayList list1, ArrayList list2) {
        // Element-wise equals over both arrays, so order matters. A null list on either side makes
        // the result false, which makes the callers treat the lists as different.
        return list1 != null && list2 != null && Arrays.equals(list1.toArray(), list2.toArray());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row click closes the drawer. After 200 ms the list scrolls to the top, and only a
        // click on the footer opens a page.
        closeDrawer();
        postDelayed(() -> {
            mListView.setSelection(0);

            // Each tab's footer opens its own full list page on the web site.
            if (CURRENT_TAB == Type.GOODS) {
                if (view == mFooterView) {
                    String openUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                    startWebActivity(openUrl);
                }
            } else if (CURRENT_TAB == Type.THEME) {
                if (view == mFooterView) {
                    String openUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
                    startWebActivity(openUrl);
                }
            } else if (CURRENT_TAB == Type.WISH) {
                if (view == mFooterView) {
                    String openUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/WishList.aspx";
                    startWebActivity(openUrl);
                }
            }
        }, 200);
    }

    final void startWebActivity(String Url) {
        // Stores tracking data before every web page these methods open.
        PreferenceManager.getInstance(getContext()).setTrackingData("2700", "");
        AppUtils.startActivityWithUrl(getContext(), Url);
    }


    /**
     * 투데이즈 탭을 세팅합니다.
     */
    public void initTabWithType(Type type) {
        // Simulates a click on the matching title, so it runs the full onClick flow; a null type
        // does nothing.
        if (type == Type.GOODS) {
            this.onClick(goodsTitleText);
        } else if (type == Type.THEME) {
            this.onClick(themeTitleText);
        } else if (type == Type.WISH) {
            this.onClick(wishTitleText);
        }
    }


    /**
     * 현재 선택되어있는 탭 정보를 반환합니다.
     */
    public static Type getCurrentTab() {
        // Static, so callers can read the shared selection without an instance; it returns null
        // before any tab is chosen.
        return CURRENT_TAB;
    }

    /**
     * 투데이즈 내가 본 상품 배너번호
     */
    final String getViewBannerNo() {
        // Picks a fixed banner number by service nation type; any other type, including null,
        // gives an empty string.
        ServiceNationType t = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        return (t == ServiceNationType.SG) ? "1241963"
                : (t == ServiceNationType.JP) ? "1103347"
                : (t == ServiceNationType.ID) ? "66430"
                : (t == ServiceNationType.MY) ? "203207"
                : (t == ServiceNationType.HK) ? "179171"
                : (t == ServiceNationType.US) ? "184789"
                : (t == ServiceNationType.CN) ? "206078"
                : (t == ServiceNationType.M18) ? "206081"
                : "";
    }

    /**
     * 투데이즈 위시 상품 배너번호
     */
    final String getWishBannerNo() {
        // Same nation mapping as getViewBannerNo, but returns the numbers used for wish pages.
        ServiceNationType t = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        return (t == ServiceNationType.SG) ? "1241965"
                : (t == ServiceNationType.JP) ? "1103349"
                : (t == ServiceNationType.ID) ? "66432"
                : (t == ServiceNationType.MY) ? "203209"
                : (t == ServiceNationType.HK) ? "179173"
                : (t == ServiceNationType.US) ? "184791"
                : (t == ServiceNationType.CN) ? "206080"
                : (t == ServiceNationType.M18) ? "206083"
                : "";
    }


    /**
     * Tab identifiers stored in CURRENT_TAB.
     */
    public enum Type {
        GOODS, THEME, WISH
    }

    /**
     * An inner class, so it reaches the outer adapters and load methods directly. Select mode
     * shows the select buttons, while delete mode shows delete and cancel.
     */
    public class TodayListHeaderView extends LinearLayout implements View.OnClickListener {
        private Button btnSelect;
        private Button btnDelete;
        private Button btnCancel;
        private Button btnSelectAll;

        private LinearLayout selectLayout;
        private LinearLayout deleteLayout;


        public TodayListHeaderView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_header_todays_list, this, true);

            selectLayout = findViewById(R.id.select_layout);
            deleteLayout = findViewById(R.id.delete_layout);

            btnSelect = findViewById(R.id.btn_select);
            btnSelectAll = findViewById(R.id.btn_select_all);
            btnCancel = findViewById(R.id.btn_cancel);
            btnDelete = findViewById(R.id.btn_delete);

            btnSelect.setOnClickListener(this);
            btnSelectAll.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnDelete.setOnClickListener(this);

            // A new header always starts in select mode.
            activateSelectMode();
        }


        private void activateSelectMode() {
            selectLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }

        private void activateDeleteMode() {
            selectLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View v) {
            // Select and select-all switch the adapter into select mode and show the delete
            // buttons; cancel switches both back. In the WISH tab only the button layouts change.
            if (v == btnSelect) {
                if (CURRENT_TAB == TodayListView.Type.GOODS) {
                    if (mGoodsAdapter != null)
                        mGoodsAdapter.setSelectMode(true);
                } else if (CURRENT_TAB == TodayListView.Type.THEME) {
                    if (mThemeAdapter != null)
                        mThemeAdapter.setSelectMode(true);
                }
                activateDeleteMode();
            } else if (v == btnCancel) {
                if (CURRENT_TAB == TodayListView.Type.GOODS) {
                    if (mGoodsAdapter != null)
                        mGoodsAdapter.setSelectMode(false);
                } else if (CURRENT_TAB == TodayListView.Type.THEME) {
                    if (mThemeAdapter != null)
                        mThemeAdapter.setSelectMode(false);
                }
                activateSelectMode();
            } else if (v == btnSelectAll) {
                if (CURRENT_TAB == TodayListView.Type.GOODS) {
                    if (mGoodsAdapter != null)
                        mGoodsAdapter.setSelectModeAll();
                } else if (CURRENT_TAB == TodayListView.Type.THEME) {
                    if (mThemeAdapter != null)
                        mThemeAdapter.setSelectModeAll();
                }
                activateDeleteMode();
            } else if (v == btnDelete) {
                if (CURRENT_TAB == TodayListView.Type.GOODS) {
                    if (mGoodsAdapter != null) {
                        String deleteData = mGoodsAdapter.getSelectedListString();
                        // Sends the selected items as one string, with the type GOODS or SPECIAL.
                        // Only a non-empty response containing SUCCESS reloads the tab 200 ms
                        // later.
                        CommWebViewHolder.deleteTodayViewContents("GOODS", deleteData, data -> {
                            if (!TextUtils.isEmpty(data) && data.contains("SUCCESS")) {
                                postDelayed(() -> loadGoodsData(), 200);
                            }
                        });
                    }
                } else if (CURRENT_TAB == TodayListView.Type.THEME) {
                    if (mThemeAdapter != null) {
                        String deleteData = mThemeAdapter.getSelectedListString();
                        CommWebViewHolder.deleteTodayViewContents("SPECIAL", deleteData, data -> {
                            if (!TextUtils.isEmpty(data) && data.contains("SUCCESS")) {
                                postDelayed(() -> loadThemeData(), 200);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * A static "more" row appended by addFooterView; onItemClick matches it by identity to open
     * the full list page.
     */
    public class TodayListFooterView extends RelativeLayout {

        public TodayListFooterView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);
        }
    }
}
