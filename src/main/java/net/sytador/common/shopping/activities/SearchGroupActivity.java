/*
 * Shows the product list for one category group, taking its type, title and groupPosition from the
 * launching intent. init builds the header, bottom bar, side menus and the list with its header
 * and footer, then starts the group loads. After a short delay it fetches the header contents from
 * the open API and a best-seller list from ContentsManager into wholeItemList. That one list backs
 * whichever of three adapters the current list mode attaches; when it loads empty, a no-result
 * list inflated from a ViewStub shows up to ten best sellers instead. Clicks, adapter callbacks
 * and share lead to ShoppingWebActivity, SearchCategoryActivity or ShareActivity, and every Volley
 * request is tagged with the activity so onDestroy can cancel it.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.search.SearchArrayAdapter;
import net.sytador.common.adapter.search.SearchNoResultListAdapter;
import net.sytador.common.adapter.search.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchHistory;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.sidemenu.GroupSidemenuView;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.common.views.UnInterceptableListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.common.views.search.GroupHeaderView;
import net.sytador.common.views.search.SearchFooterView;
import net.sytador.common.views.search.SearchHistoryView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

/**
 * Implements the Searches callbacks that the list header and menus call back into (list mode,
 * category moves, scroll restore), and PageWritable so the bottom bar and screenshots can get this
 * page's URI, title and container.
 */
public class SearchGroupActivity extends EventBusActivity implements AdapterView.OnItemClickListener, Searches, PageWritable {
    public UnInterceptableListView mListView;
    private SearchFooterView mGroupIconView;

    private SearchArrayAdapter oneItemAdapter;
    private SearchTwoArrayAdapter twoItemAdapter;
    private SearchSlidePagerAdapter qPlayAdapter;

    /**
     * Guards initListView so the header and footer views are added to mListView only once.
     */
    private boolean isItemHeader = false;

    private GroupSidemenuView mLeftSideMenu;
    private TodaysListView mRightSideMenu;

    private DoubleDrawerLayout mDrawerLayout;
    private SwipeLayoutView mRefreshLayout;
    private MainSearchHeaderView mMainSearchView;
    private GroupHeaderView mHeaderView;
    private BottomNavigationView mBottomView;
    private ListView mNoResultView;
    /**
     * Value of the "type" intent extra, 0 when absent; passed to the header and footer
     * loadGroupContents calls.
     */
    private int cameFromType = 0;
    private CommLoadingView loadingView;
    /**
     * Defaults to twoList, so the first initByListMode attaches a SearchTwoArrayAdapter.
     */
    private Searches.ListType mCurrentListMode = Searches.ListType.twoList;
    /**
     * Shared by all three adapters: loadBestSellersGoodsList clears and refills this same
     * instance, so an adapter created earlier shows the new rows when it is attached again.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>();
    private LayoutInflater inflater;
    /**
     * Top offset of the list's second child, captured before each adapter swap and reused by
     * relocateScrollFromPosition.
     */
    private int mCurrentY;
    /**
     * String form of the groupPosition extra, used as group code for every load, tracking and the
     * page URI.
     */
    private String groupNo = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_search_category);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records tracking data with the same page number and group value that requestTrackingAPI
        // sends.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("581", groupNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 99 that carries data is handled: its keyword
        // opens SearchTotalActivity, and finish removes this screen so the keyword search takes
        // its place.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 99) {
            String keyword = data.getExtras().getString("keyword");
            Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
            keywordIntent.putExtra("keyword", keyword);
            startActivityForResult(keywordIntent, 99);
            finish();
        }
    }

    private void init() {
        // LeftSideMenu
        mLeftSideMenu = (GroupSidemenuView) findViewById(R.id.leftMenu);

        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        loadingView.setVisibility(View.GONE);

        inflater = getLayoutInflater();

        cameFromType = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        // The int extra is concatenated with "" to make a string, so a missing extra becomes "-1".
        groupNo = getIntent().getIntExtra("groupPosition", -1) + "";

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh reissues both group loads; the spinner is cleared after 500 ms whether
        // or not the responses have arrived.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAPIForHeaders(groupNo);
                loadBestSellersGoodsList(groupNo);

                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // The order matters: the header and footer must exist before initListView adds them,
        // mListView must exist before initSearch calls initByListMode, and the side menus must
        // exist before any load can reach setNoResultView.
        initHeaderView();
        initBottomView();
        initSideMenu();
        initListHeaderView();
        initListFooterView();
        initListView();

        initSearch(title, groupNo);
        requestTrackingAPI(groupNo);

        // getPageUri reads the header's history text, so this runs after initSearch has passed the
        // title to the header.
        mBottomView.setPageUri(getPageUri());
    }

    protected void initHeaderView() {
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        // mDrawerLayout is assigned later in init by initSideMenu; the null check keeps a click
        // from failing before that.
        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    protected void initListFooterView() {
        // Created only once; the footer shows its category section and hides its more button.
        if (mGroupIconView == null) {
            mGroupIconView = new SearchFooterView(this);
            mGroupIconView.setCategoryFooterVisibility(true);
            mGroupIconView.changeMoreButtonVisibility(View.GONE);
        }
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            // Jumps to the first row with a zero top offset.
            public void moveScroll() {
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void share() {
                searchGroupShare();
            }

            // This list has its own today view handle and history menu, so the other buttons of
            // the bar do nothing here.
            @Override
            public void closeSideMenu() {
            }

            @Override
            public void prepareToOpenQoobo() {
            }

            @Override
            public void startHistory() {
            }

            @Override
            public void openTodayList() {
            }

            @Override
            public void startLive10Story() {
            }
        });
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);

        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(findViewById(R.id.todaysView));

        // Tapping the today view first syncs the right menu to the current tab, then opens the END
        // drawer.
        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightSideMenu.currentTabCheck(TodaysListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // Share waits 200 ms after the drawer starts closing, so the share screen starts
                // after the close has begun rather than during it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchGroupShare();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                // History is delayed the same 200 ms before the bottom bar's log popup is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });
    }

    private void initListHeaderView() {
        // Built only once; its refine button opens the left drawer, the same one the header's side
        // menu button opens.
        if (mHeaderView == null) {
            mHeaderView = new GroupHeaderView(this);
            if (mHeaderView.getHistoryView() != null) {
                mHeaderView.getHistoryView().setButtonClickListener(new SearchHistoryView.ButtonClickListener() {
                    @Override
                    public void onRefineClick() {
                        if (mDrawerLayout != null)
                            mDrawerLayout.openDrawer(Gravity.START);
                    }
                });
            }
        }
    }

    private void initListView() {
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setTranscriptMode(UnInterceptableListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setFastScrollEnabled(true);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(this);
        // With these flags, image loading keeps going during a normal scroll and pauses only while
        // the list flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, null));

        // The header and footer have to be added before initByListMode sets any adapter, and
        // adding them twice would duplicate them.
        if (!isItemHeader) {
            isItemHeader = true;
            mListView.addHeaderView(mHeaderView);
            mListView.addFooterView(mGroupIconView);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 검색
     *
     * @param title
     */
    private void initSearch(String title, final String groupNo) {
        // 화면 표시 모드 설정(1 or 2 어댑터)
        initByListMode();

        // 베스트셀러 정보 가져오기
        setBestSellerList(groupNo);

        // 히스토리 설정
        setHistory(title);
    }

    private void setHistory(String title) {
        if (mHeaderView != null) {
            // The header receives the group title as a one-element name array with an empty code.
            String[] cateName = {title};
            mHeaderView.setHistory("", cateName);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see net.sytador.common.shopping.activities.Searches#relocateScrollFromPosition(int)
     */
    @Override
    public void relocateScrollFromPosition(int position) {
        // Restores the list so the given row sits mCurrentY pixels from the top, the offset
        // captured by the last initByListMode.
        mListView.setSelectionFromTop(position, mCurrentY);
    }

    /**
     * 저장되어있는 리스트 타입대로 리스트 화면을 구성한다.
     */
    public void initByListMode() {
        initByListMode(mCurrentListMode);
    }

    /**
     * 전달받은 리스트 타입대로 리스트 화면을 구성한다.
     *
     * @param listType
     */
    @Override
    public void initByListMode(Searches.ListType listType) {
        // When the list has no children, or no second child, the offset is 0. Example: if the
        // second visible row's top is at 120 px, a later relocateScrollFromPosition(p) puts row p
        // 120 px below the list top.
        mCurrentY = ((mListView.getChildCount() > 0) && (mListView.getChildAt(1) != null)) ? mListView.getChildAt(1).getTop() : 0;

        mCurrentListMode = listType;

        // 화면 모드 변경
        if (mHeaderView != null)
            mHeaderView.setListTypeButtonState(mCurrentListMode);

        // Each adapter is created lazily once and reused on later switches; all of them wrap
        // wholeItemList.
        if (mCurrentListMode == Searches.ListType.oneList) {
            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.shopping_item_search_one, wholeItemList);
            }
            mListView.setAdapter(oneItemAdapter);
        } else if (mCurrentListMode == Searches.ListType.twoList) {
            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.shopping_loading_400) {
                    @Override
                    public void startActivity(String url) {
                        startWebActivity(url);
                    }
                };
            }
            mListView.setAdapter(twoItemAdapter);
        } else if (mCurrentListMode == Searches.ListType.qPlayList) {
            if (qPlayAdapter == null) {
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }

            // Above Honeycomb the qPlay adapter is wrapped in a swing-in animation adapter, which
            // needs setAbsListView to know which list it animates; older versions attach the plain
            // adapter.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);
                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /**
     * 베스트셀러 정보 가져오는 메소드
     *
     * @param groupNo
     */
    private void setBestSellerList(final String groupNo) {
        // The header, footer and left menu start their own group loads at once, while the header
        // API call and the best-seller list are deferred by the system medium animation time.
        if (mHeaderView != null) {
            mHeaderView.loadGroupContents(cameFromType, groupNo);
            mHeaderView.setGroupViewTypeButton();
        }
        if (mGroupIconView != null) {
            mGroupIconView.loadGroupContents(cameFromType, groupNo);
        }
        if (mLeftSideMenu != null) {
            mLeftSideMenu.loadGroupContents(groupNo);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAPIForHeaders(groupNo);
                loadBestSellersGoodsList(groupNo);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    /**
     * 베스트셀러 정보 가져오는 메소드
     *
     * @param groupNO
     */
    private void loadBestSellersGoodsList(String groupNO) {

        try {
            // The contents file name is built from the group code; for example, group "3" becomes
            // "Contents_3.json".
            String groupNo = "Contents_" + groupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // A null parse leaves the previous rows in place; a non-null one replaces
                    // them. Either way the list is rebound if it has rows, otherwise the no-result
                    // view is shown.
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList != null) {
                        wholeItemList.clear();
                        wholeItemList.addAll(parsingDataList);
                    }

                    if (wholeItemList != null && wholeItemList.size() > 0) {
                        initByListMode();
                    } else {
                        setNoResultView();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response with Gson into CategoryTopContents, hands it to the header with the
     * deal-plus label, and passes brand zones to the left menu only when there is at least one.
     * moveDownCategory later forwards those brand zones.
     */
    private Response.Listener<JSONObject> getCategoryTopContentsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            Gson gson = new Gson();
            CategoryTopContents contents = gson.fromJson(response.toString(), CategoryTopContents.class);
            if (mHeaderView != null) {
                mHeaderView.setCategoryTopContents(R.string.menu_deal_plus, contents);
            }

            CategoryTopContents.SearchCategoryData data = contents.getData();
            if (data.getBrandZoneList() != null && data.getBrandZoneList().size() > 0) {
                mLeftSideMenu.setBrandZoneData(data.getBrandZoneList());
            }
        }
    };

    private void requestAPIForHeaders(String groupcode) {
        // The request sends the group code, empty category codes and keyword, the language code,
        // the last login's adult value and the app code.
        String langCode = AppUtils.getLangCode(getApplicationContext());
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetCategoryTopContents");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("group_code", groupcode);
        jObject.insert("gdlc_cd", "");
        jObject.insert("gdmc_cd", "");
        jObject.insert("gdsc_cd", "");
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", "");
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, getCategoryTopContentsListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On a network error a dialog is shown and the loading view is hidden if it is
                // showing.
                showNetworkErrorDialog(SearchGroupActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        // The activity is the tag, so cancelAll(this) in onDestroy drops this request.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    private void setNoResultView() {
        // The stub is inflated only on the first call; that call also adds a header with a back
        // button, loads the fallback best sellers and turns off both share buttons. Later calls
        // just make the list visible again.
        if (mNoResultView == null) {
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();

            View noResultHeaderView = inflater.inflate(R.layout.shopping_view_search_no_result_header, null, false);

            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            mNoResultView.addHeaderView(noResultHeaderView);
            setNoResultBestSellerList10();

            mRightSideMenu.getMenu().shareButtonActivate(false);
            mBottomView.shareButtonActivate(false);
        }

        mNoResultView.setVisibility(View.VISIBLE);
    }


    /**
     * Always reads the group-0 contents file, whatever this group is, and shows at most its first
     * ten items.
     */
    void setNoResultBestSellerList10() {
        try {
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<SytadorSearchAPIResult>();

                        // 최대 10개까지만 담는다
                        for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                            bestSellerList10.add(parsingDataList.get(i));
                        }

                        if (mNoResultView != null) {
                            try {

                                SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(), R.layout.shopping_item_best_seller_two, bestSellerList10) {
                                    @Override
                                    public void startActivity(String url) {
                                        startWebActivity(url);
                                    }
                                };
                                mNoResultView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startWebActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * 아이템 클릭
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the goods page URL from the site URL and the clicked item's gdNo; rows with no
        // adapter item or an empty gdNo do nothing.
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();

        if (parent.getAdapter() != null && parent.getAdapter().getItem(position) != null && !TextUtils.isEmpty((((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo()))) {
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo());
            startWebActivity(openUrl);
        }
    }

    /**
     * Sends an access-log entry with an empty success listener and no error listener, so its
     * outcome is ignored.
     */
    private void requestTrackingAPI(String code) {
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("WriteAccessLog");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", "581");
        jObject.insert("page_value", code);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, null);
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * 카테고리 선택 시 SearchCategoryActivity로 이동.
     *
     * @param categoryCode
     */
    @Override
    public void moveDownCategory(String categoryCode, String categoryName, String originalCategoryName) {
        // Builds a two-level history in four-slot arrays: slot 0 holds this group's code and
        // title, slot 1 the chosen category, and slots 2 and 3 stay null.
        String[] newCode = new String[4];
        String[] newName = new String[4];

        newCode[0] = groupNo;
        newName[0] = title;
        newName[1] = categoryName;

        newCode[1] = categoryCode;
        SearchHistory newSearch = new SearchHistory("LC", "", "", "", "", "", "", newCode, newName);

        Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        // The brand zones received by the header request are copied into an ArrayList so they can
        // ride along as an intent extra.
        if (mLeftSideMenu != null && mLeftSideMenu.getBrandZoneData() != null) {
            goodsListIntent.putExtra("BrandZoneList", new ArrayList(mLeftSideMenu.getBrandZoneData()));
        }
        goodsListIntent.putExtra("searchHistory", newSearch);
        startActivity(goodsListIntent);
    }

    @Override
    public void changeGroup(String sortTypes) {
    }

    /**
     * The group is the top level of these lists, so moving up leaves the screen.
     */
    @Override
    public void moveUpCategory(int listPosition) {
        onBackPressed();
    }

    /**
     * This older list records no referer.
     */
    @Override
    public void recodeReferer(boolean setTrackingData) {
    }

    private void searchGroupShare() {
        // The share URL reads groupPosition with default 0, unlike groupNo in init, which defaults
        // to -1.
        int g = getIntent().getIntExtra("groupPosition", 0);

        String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        url += "g=" + g;

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // For affiliate users the affiliate code is appended as jaehuid. The URL already holds
        // "?g=N", so "&" is chosen; for example, g=5 gives "...Group.aspx?g=5&jaehuid=<code>".
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url += url.contains("?") ? "&" : "?";
            url += "jaehuid" + "=" + loginInfoData.getOpenAffiliateCode();
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The share title combines a fixed prefix, the group title in quotes and the category
        // label; the image is left empty.
        jobj.addProperty("title", "Qoo10 '" + title + "' " + getResources().getString(R.string.menu_category));
        jobj.addProperty("image", "");

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    public String getPageUri() {
        // Built from the group code and the trimmed header title, the same text getPageTitle
        // returns.
        String uri = "qoo10h://searchcategorygroup?group_code=" + groupNo + "&title=" + Uri.encode(getPageTitle().trim(), "UTF-8");
        return uri;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Reads the header's history TextView, so it needs mHeaderView to have been created by
        // initListHeaderView.
        TextView titleTextView = (TextView) mHeaderView.findViewById(R.id.history);
        return titleTextView.getText().toString();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no listener runs against a destroyed
        // screen.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);

        if (mBottomView != null)
            mBottomView.onDestroyView();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saves a screenshot of the page before the activity pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);

        super.onPause();
    }
}
