/*
 * Activity for one shopping group category page. onCreate reads the title and group code from the
 * intent, builds the drawers, header, bottom bar, pull-to-refresh and a two-column grid, then
 * fires four independent requests through GroupCategoryDataHelper. Each callback fills its own
 * section of SearchGroupAdapter, and some also fill the left side menu. Per-source version strings
 * stop refreshes from re-applying unchanged content. When best-seller contents are empty, an API
 * list is tried. If that also fails or is empty, the grid switches to NoResultAdapter filled with
 * up to ten default best sellers.
 */
package net.sytador.common.shopping.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchHistory;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.search.adapter.SearchGroupAdapter;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.shopping.sidemenu.search.GroupSidemenuView;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class GroupCategoryActivity extends EventBusActivity implements PageWritable, Searches {

    private RecyclerView mRecyclerView;
    private SearchGroupAdapter mAdapter;
    private NoResultAdapter mNoResultAdapter;
    private GroupSidemenuView mLeftSideMenu;
    private TodaysListView mRightSideMenu;
    private DoubleDrawerLayout mDrawerLayout;
    private SwipeLayoutView mRefreshLayout;
    private MainSearchHeaderView mMainSearchView;
    private BottomNavigationView mBottomView;

    /**
     * Created once in initDataHelper; onDestroy cancels its outstanding requests.
     */
    private GroupCategoryDataHelper mDataHelper;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Read from the intent extra "groupPosition". It keys every request and also goes into
     * tracking, the page URI and the share URL.
     */
    private String mCurrentGroupNo;
    /**
     * Starts as the intent title and may be replaced by the multilingual group name when category
     * contents arrive.
     */
    private String mCurrentTitle;

    /**
     * Last content version applied per source; null at first, so the first successful load always
     * gets applied.
     */
    private String CMC3version;
    private String CGC4version;
    private String CBGversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);

        mCurrentTitle = getIntent().getStringExtra("title");
        mCurrentGroupNo = getIntent().getStringExtra("groupPosition");

        // The order matters: init sets mRecyclerView and mGridLayoutManager, which setAdapter
        // uses, and initDataHelper must run before requsetContents sends its requests.
        init();
        setAdapter();
        initDataHelper();
        requsetContents();
        // Same tracking tag and group code that onResume stores in preferences.
        WriteAccessLogger.requestTrackingAPI(this, "581", mCurrentGroupNo, "");
        mBottomView.setPageUri(getPageUri());
    }

    /**
     * Each call builds a new adapter, so sections filled earlier are dropped and must be requested
     * again.
     */
    private void setAdapter() {
        mAdapter = new SearchGroupAdapter(this, mGridLayoutManager);
        mAdapter.setTitle(mCurrentTitle);
        mAdapter.setGroupCode(mCurrentGroupNo);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void requsetContents() {
        // If displayNoResultView swapped in the no-result adapter, a refresh puts a fresh main
        // adapter back before requesting again.
        if (mRecyclerView.getAdapter() != mAdapter) {
            setAdapter();
        }

        // The four requests run independently, so their callbacks can finish in any order, and
        // each one touches only its own section.
        requestContentsMainCategory3();
        requestGetCategoryTopContents();
        requestContentsBestSellerGoodsList();
        requestContentsGroupCategory4();
    }

    private void displayNoResultView() {
        // Built once and reused; each call swaps it into the grid and reloads the default best
        // sellers to fill it.
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, "");
        }
        mRecyclerView.setAdapter(mNoResultAdapter);
        requestContentsBestSeller();
    }

    private void requestContentsBestSeller() {
        mDataHelper.requestDefaultBestSeller10(new ContentsRunnable() {
            @Override
            public void onFail() {
            }

            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                if (parsingDataList != null && parsingDataList.size() > 0) {
                    ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<>();
                    // Copies at most the first ten items: 25 results give 10, and 4 results give
                    // 4.
                    for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                        bestSellerList10.add(parsingDataList.get(i));
                    }
                    if (mNoResultAdapter != null)
                        mNoResultAdapter.setData(bestSellerList10);
                }
            }
        });
    }

    private void requestContentsBestSellerGoodsList() {
        mDataHelper.requestContentsBestSellerGoodsList(mCurrentGroupNo, new ContentsRunnable() {
            @Override
            public void onFail() {
                // A failure only stops the refresh spinner; content already shown stays.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {
                    String contentsVersion = loadedData.getContentsVersion();
                    // An unchanged version skips the whole block. Because the version is stored
                    // even when the list is empty and the API fallback runs, a later refresh with
                    // the same version does not repeat the fallback.
                    if (!contentsVersion.equals(CBGversion)) {
                        ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            mAdapter.setBestSellerContents(parsingDataList, loadedData.getContentsDir());
                            // The best-value list is returned directly by the helper for the same
                            // group and contents directory, so it is set along with the best
                            // sellers.
                            mAdapter.setBestValueContents(mDataHelper.requestContentsBesetValueGoodsList(mCurrentGroupNo, loadedData.getContentsDir()));
                        } else {
                            // Empty or missing contents fall back to the group API list, keeping
                            // the contents directory for the adapter.
                            requestAPIGroupList(loadedData.getContentsDir());
                        }

                        CBGversion = contentsVersion;
                    }
                }
            }
        });
    }

    private void requestAPIGroupList(final String contentsDir) {
        // The loading overlay stays visible until one of the two callbacks below hides it.
        showLoadingView(true);
        mDataHelper.requestAPIGroupList(mCurrentGroupNo, new APIRunnable() {
            @Override
            public void onFail() {
                showLoadingView(false);
                // A failed API call also ends on the no-result view.
                displayNoResultView();
            }

            @Override
            public <T> void onSuccess(T parsingObject) {
                ContentsBestSellerGoodsList resultList = (ContentsBestSellerGoodsList) parsingObject;
                showLoadingView(false);
                if (resultList != null && resultList.size() > 0) {
                    mAdapter.setBestSellerContents(resultList, contentsDir);
                } else {
                    displayNoResultView();
                }
            }
        });
    }

    public void showLoadingView(boolean isVisible) {
        // Both views are looked up on every call and always share one visibility.
        View empty = findViewById(R.id.loading_empty_view);
        CommLoadingView loading = (CommLoadingView) findViewById(R.id.loadingLayout);
        if (isVisible) {
            empty.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
    }

    private void requestContentsMainCategory3() {
        mDataHelper.requestContentsMainCategory3(new ContentsRunnable() {
            @Override
            public void onFail() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {
                    String contentsVersion = loadedData.getContentsVersion();
                    // Unlike the best-seller callback, the version is stored only when the list is
                    // non-empty, so an empty result is fetched and checked again on the next
                    // refresh.
                    if (!contentsVersion.equals(CMC3version)) {
                        ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            for (int i = 0; i < parsingDataList.size(); i++) {
                                // Matches by comparing the group code with the decimal string of
                                // each grNumber: code "3" matches 3, but "03" would not. There is
                                // no break, so the last match wins.
                                if (mCurrentGroupNo.equals(Integer.toString(parsingDataList.get(i).getGrNumber()))) {
                                    // Looks up the title in the "CategoryMultiLang" cache by group
                                    // number, passing the entry's grName along.
                                    mCurrentTitle = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(parsingDataList.get(i).getGrNumber()), parsingDataList.get(i).getGrName());
                                }
                            }
                            if (mLeftSideMenu != null)
                                mLeftSideMenu.setGroupContents(mCurrentGroupNo, parsingDataList);

                            if (mAdapter != null) {
                                // The adapter gets the possibly updated title before the group
                                // list.
                                mAdapter.setChangeTitleText(mCurrentTitle);
                                mAdapter.setGroupContents(parsingDataList);
                            }
                            CMC3version = contentsVersion;
                        }
                    }
                }
            }
        });
    }


    private void requestGetCategoryTopContents() {
        mDataHelper.requestGetCategoryTopContents(mCurrentGroupNo, new APIRunnable() {
            @Override
            public void onFail() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public <T> void onSuccess(T parsingObject) {
                // Brand zones go to the left menu only when the list is non-empty, and the spinner
                // stops whether or not contents arrived.
                if (parsingObject != null) {
                    CategoryTopContents contents = (CategoryTopContents) parsingObject;
                    if (contents != null) {
                        mAdapter.setTopContents(contents);
                        if (contents.getBrandZoneList() != null && contents.getBrandZoneList().size() > 0) {
                            mLeftSideMenu.setBrandZoneData(contents.getBrandZoneList());
                        }
                    }
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void requestContentsGroupCategory4() {
        mDataHelper.requestContentsGroupCategory4(new ContentsRunnable() {

            @Override
            public void onFail() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {
                    String contentsVersion = loadedData.getContentsVersion();
                    // The group list goes to the adapter with no null or size check, then its
                    // version is recorded.
                    if (!contentsVersion.equals(CGC4version)) {
                        GroupDataList parsingDataList = (GroupDataList) parsingObject;
                        if (mAdapter != null) {
                            mAdapter.setBottomIconContents(parsingDataList, loadedData.getContentsDir());
                        }
                        CGC4version = contentsVersion;
                    }
                }
                // The spinner stops on every success, even when the version was unchanged.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 데이터 요청용 콘텐츠 데이터 헬퍼 생성
     */
    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper = new GroupCategoryDataHelper(this);
        }
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    private void init() {
        // The grid is looked up inside the contents layout rather than the whole window.
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = (GroupSidemenuView) findViewById(R.id.leftMenu);
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // The right menu gets the drawer layout so it can open and close itself.
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mLeftSideMenu.setTitleText(mCurrentTitle);
        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // The share runs 200 ms after the right drawer starts closing, posted to the main
                // thread.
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mBottomView is assigned further down in init; this runs only on a later
                        // click, when it is already set.
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        // The bottom bar's back, today-list and share buttons call back into this activity.
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void openTodayList() {
                mRightSideMenu.currentTabCheck(TodaysListView.getCurrentTab());
                // The today-list tab is synced before the right drawer opens.
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                searchGroupShare();
            }
        });
        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // A pull sends all four requests again. The spinner is also forced off after 500 ms, even
        // if no callback has stopped it yet.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requsetContents();
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        // Two columns, vertical, not reversed; the same manager is also given to the adapter in
        // setAdapter.
        mGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Image loading is tied to scroll state through the shared universal image loader.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
    }

    @Override
    protected void onDestroy() {
        // Pending helper requests are cancelled before the activity is torn down.
        if (mDataHelper != null) {
            mDataHelper.cancelRequests();
        }
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A screenshot of this page is saved each time it leaves the foreground, before the
        // superclass pause runs.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    	/*
		 * currentActivityTagDiv 581 수집용
		 */
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("581", mCurrentGroupNo);
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly instead of calling the superclass handler.
        finish();
    }

    @Override
    public String getPageUri() {
        // The title is trimmed and URI-encoded, so " Women Fashion " becomes "Women%20Fashion"
        // after the group code parameter.
        String uri = "qoo10://searchcategorygroup?group_code=" + mCurrentGroupNo + "&title=" + Uri.encode(getPageTitle().trim(), "UTF-8");
        return uri;
    }

    @Override
    public View getPageContainer() {
        // The drawer layout is the root view given as the page container.
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return mCurrentTitle;
    }

    @Override
    public void initByListMode(ListType listType) {
    }

    @Override
    public void changeGroup(String sortTypes) {
    }

    @Override
    public void changePrice(String sortTypes, String startPrice, String endPrice) {
    }

    @Override
    public void changeFilter(String filterType) {
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        Intent intent;
        // For the "dummy" code, categoryName holds a URL that is opened in the web activity
        // instead of a category.
        if ("dummy".equals(categoryCode)) {
            intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
            intent.putExtra("url", categoryName);
            startActivity(intent);
        } else {
            // Four slots hold the category path: slot 0 is this group, slot 1 is the chosen
            // category, and slots 2 and 3 stay null for SearchHistory.
            String[] newCode = new String[4];
            String[] newName = new String[4];
            newCode[0] = mCurrentGroupNo;
            newName[0] = mCurrentTitle;

            newName[1] = categoryName;
            newCode[1] = categoryCode;
            final SearchHistory newSearch = new SearchHistory(newCode, newName, "");

            // The category list screen gets the whole path as the "searchHistory" extra.
            final Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
            goodsListIntent.putExtra("searchHistory", newSearch);
            startActivity(goodsListIntent);
        }
    }

    @Override
    public void openSearchSideMenu() {
        // Opens the same left drawer as the header's side-menu button.
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void innerKeywordSearch(String keyword) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (data == null
                || resultCode != Activity.RESULT_OK) {
            return;
        } else {
            if (requestCode == 99) {
                // Request 99 passes the returned keyword to the total search screen with the same
                // request code, then finishes this page.
                String keyword = data.getExtras().getString("keyword");
                final Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                keywordIntent.putExtra("keyword", keyword);
                startActivityForResult(keywordIntent, 99);
                finish();
            } else if (requestCode == 12) {
                // Request 12 sends the returned image URI, if any, to the crop screen with a fixed
                // "imagePV" extra; with no URI the crop screen starts without data.
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                intent.putExtra("imagePV", "2343");
                startActivity(intent);
            }
        }
    }

    /********** 그룹카테고리 공유하기 ***********/
    private void searchGroupShare() {
        String g = mCurrentGroupNo;
        // The share link is the site URL plus the group path and g parameter.
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        url += "g=" + g;

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get their code appended once. The URL already has "?", so the separator
        // is "&", which gives "...Group.aspx?g=100&jaehuid=" followed by the code.
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                url += url.contains("?") ? "&" : "?";
                url += "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        // Link, title and logo image go as a JSON string to ShareActivity in normal mode.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The title wraps the current group name in quotes and adds the localized category label.
        jobj.addProperty("title", "Qoo10 '" + mCurrentTitle + "' " + getResources().getString(R.string.menu_category));
        jobj.addProperty("image", "http://images.example/share/share_logo.png");

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    public void recodeReferer() {
        // Records this page's URI as a search-category referer.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
    }
}
