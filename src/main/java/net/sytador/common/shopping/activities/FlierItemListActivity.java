/*
 * Shows paged flier item search results for a keyword, with a location header, a bottom navigation
 * bar and a side drawer. onCreate reads an optional keyword extra, builds the views and posts the
 * first search. After that, the search field and the near-end scroll listener call
 * requestKeywordSearch. Each request sends JSON parameters (keyword, next page number, language
 * and stored position) through a Volley queue. The response is parsed with Gson and passed to
 * updateList, which appends the page and advances _currentPageNo. _currentPageNo, loading and
 * previousTotal are shared by the scroll listener, requestKeywordSearch and updateList, and
 * together they decide which page is asked for next.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.FlierSearchItemsAdapter;
import net.sytador.common.jsonentity.FlierSearchItemData;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TodayListView;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.qlibrary.location.QLocationManager;

import org.json.JSONObject;

/**
 * Location callbacks come in through OnLocationManagerEventListener, and getPageUri,
 * getPageContainer and getPageTitle give PageWritable the current keyword and position.
 */
@Deprecated
public class FlierItemListActivity extends EventBusActivity implements QLocationManager.OnLocationManagerEventListener, PageWritable {

    /**
     * Both constants are sent as strings in every request, as page_size and round.
     */
    public static final String PAGE_SIZE = "50";
    public static final String ROUND = "10000";

    private TextView addressTextView;
    private LinearLayout locationNotificationTextLayout;
    private ImageButton mGpsButton;
    private ImageButton mMapButton;
    private BottomNavigationView mBottomView;
    private HeaderNavigationView mHeaderView;
    private SideDrawerLayout mDrawerLayout;
    private TodayListView mRightSideMenu;
    private CommLoadingView mLoadingDialog;
    private QLocationManager mLocationManager;
    private LinearLayoutManager _layoutManager;
    private RecyclerView _recyclerView;
    private EditText _searchEditText;
    private ImageView _searchButton;
    private LinearLayout _noResultLayout;
    private FlierSearchItemsAdapter _adapter;
    private FlierSearchItemData _itemData;
    private String mSearchKeyword;
    /**
     * Number of pages appended since the last reset; the next request asks for page _currentPageNo
     * + 1.
     */
    private int _currentPageNo = 0;
    /**
     * Blocks further next-page requests until the adapter's item count grows past previousTotal;
     * it starts true so nothing is requested before the first page arrives.
     */
    private boolean loading = true;
    /**
     * The next page is requested once the last item is within this many positions of the visible
     * window.
     */
    private int visibleThreshold = 1;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Item count seen when the last page finished loading; compared with the current count to
     * detect that a requested page has arrived.
     */
    private int previousTotal = 0;

    /**
     * Last coordinates sent with a request, kept as strings for getPageUri; they stay "0" until
     * location info is found.
     */
    private String mLatitude = "0";
    private String mLongitude = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flier_list);

        // Without the extra, mSearchKeyword stays null, and safetyString turns it into an empty
        // search string.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("keyword")) {
            mSearchKeyword = getIntent().getStringExtra("keyword");
        }

        // The views must exist before the first search runs, because requestKeywordSearch hides
        // the keyboard through _searchEditText and shows mLoadingDialog.
        initLocation();
        initHeaderView();
        initBottomView();
        initLoacationView();
        initSearchView();

        mLoadingDialog = (CommLoadingView) findViewById(R.id.loadingLayout);

        _recyclerView = (RecyclerView) findViewById(R.id.keyword_recycler_view);
        _layoutManager = new LinearLayoutManager(this);
        _recyclerView.setLayoutManager(_layoutManager);
        _itemData = new FlierSearchItemData();
        _itemData.setCurrentPageNo(_currentPageNo);
        _adapter = new FlierSearchItemsAdapter(this, _itemData);
        _recyclerView.setAdapter(_adapter);
        _recyclerView.setItemAnimator(new DefaultItemAnimator());
        _recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        _noResultLayout = (LinearLayout) findViewById(R.id.no_results_layout);
        _noResultLayout.setVisibility(View.GONE);
        _recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = _layoutManager.getChildCount();
                totalItemCount = _layoutManager.getItemCount();
                firstVisibleItem = _layoutManager.findFirstVisibleItemPosition();

                // Example: loading is true with previousTotal 0; a first page of 50 items makes
                // totalItemCount 50 > 0, so loading becomes false and previousTotal becomes 50.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // near the end of the list: request the next page
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Example: with 50 items, 8 visible and the first visible at position 41, 50 -
                    // 8 = 42 <= 41 + 1, so page 2 is requested. No further request is made until
                    // the count rises above 50.
                    Log.i("...", "end called");
                    requestKeywordSearch(false);
                    loading = true;
                }
            }
        });

        // Posting runs the first search after onCreate and the current main-thread message have
        // finished, instead of inside onCreate.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                requestKeywordSearch(true);
            }
        });
    }

    /**
     * Without Play Services, mLocationManager stays null; the GPS button then does nothing and
     * onDestroy skips disconnect.
     */
    private void initLocation() {
        // 로케이션 객체 생성은 해당 엑티비티롸 라이프타임을 같이 한다.
        if (isPlayServiceAbailable(this)) {
            mLocationManager = QLocationManager.newInstance(this);
            mLocationManager.init();
            mLocationManager.setOnSearchAddressEventListener(this);
            mLocationManager.connect();
        }
    }

    private boolean isPlayServiceAbailable(Context context) {
        // Only ConnectionResult.SUCCESS counts as available; every other status code returns
        // false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mBottomView != null)
            mBottomView.refreshTodayView();

        // The address is re-read from preferences on each resume, so the header shows whatever
        // address is stored when the screen comes back to the front.
        updateLocationInfo();
    }

    private void updateLocationInfo() {

        // A missing or empty stored address shows the notification layout and the loading text in
        // place of an address.
        String address = LocationPreferenceManager.getInstance(this).getString("current_address", "");
        if (!TextUtils.isEmpty(address)) {
            if (locationNotificationTextLayout != null) {
                locationNotificationTextLayout.setVisibility(View.GONE);
            }

            setAddressText(address);
        } else {
            if (locationNotificationTextLayout != null)
                locationNotificationTextLayout.setVisibility(View.VISIBLE);

            setAddressText(getString(R.string.header_address_loading_text));
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Called at the start of every search and after every list update, so _searchEditText must
        // already be assigned.
        imm.hideSoftInputFromWindow(_searchEditText.getWindowToken(), 0);
    }

    private void initSearchView() {

        _searchEditText = (EditText) findViewById(R.id.keyword_search_edit_text);
        _searchEditText.setText(safetyString(mSearchKeyword));

        _searchButton = (ImageView) findViewById(R.id.search_right_button);

        _searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = _searchEditText.getText().toString();
                // An empty field is ignored; a non-empty one replaces the keyword and starts again
                // from page 1.
                if (!TextUtils.isEmpty(keyword)) {
                    mSearchKeyword = keyword;
                    requestKeywordSearch(true);
                }
            }
        });

        _searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                // Enter and search keys are consumed even when the field is empty; other keys
                // return false and are handled as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    String keyword = _searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        mSearchKeyword = keyword;
                        requestKeywordSearch(true);
                    }
                    result = true;
                }

                return result;
            }
        });
    }

    private void initBottomView() {
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void openTodayList() {
                // The drawer content is prepared for the current tab before the drawer opens from
                // the end edge.
                mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void closeSideMenu() {
            }

            @Override
            public void share() {

            }

            @Override
            public void prepareToOpenQoobo() {
                mBottomView.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(FlierItemListActivity.this);
            }

            @Override
            public void startLive10Story() {
            }
        });
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Back, HeaderNavigationView.RightButtonTypes.None);

        mHeaderView.setListenerLBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeaderView.getTitleTextView().setText(R.string.flier_search_result_title);
    }

    private void initLoacationView() {
        locationNotificationTextLayout = (LinearLayout) findViewById(R.id.app_location_header_notification_text_layout);
        addressTextView = (TextView) findViewById(R.id.app_location_header_title_text_view);
        mGpsButton = (ImageButton) findViewById(R.id.app_location_header_gps_button);
        mMapButton = (ImageButton) findViewById(R.id.app_location_header_map_button);

        //gps button click event
        mGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gps on. GPS를 켜고 사용사가 원활히 그 기능을 사용할수 있도록 한다.
                if (mLocationManager != null) {
                    // Runs only when the location manager was created in initLocation.
                    mLocationManager.checkLocationSettings(true);
                }
            }
        });

        mMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens location selection; onResume shows the stored address again when this
                // screen returns.
                Intent locationSelectIntent = new Intent(FlierItemListActivity.this, LocationSearchActivity.class);
                startActivity(locationSelectIntent);
            }
        });
    }

    /**
     * clearListData is true for a new search, which starts from page 1, and false for the next
     * page from scrolling.
     */
    public void requestKeywordSearch(final boolean clearListData) {

        hideSoftKeyboard();

        // Resetting loading to true stops the scroll listener from asking for more pages while the
        // first page is on its way.
        if (clearListData) {
            // The page counter and scroll paging state are reset here. The old items stay visible
            // until the response arrives and updateList clears them.
            _currentPageNo = 0;
            previousTotal = 0;
            loading = true;
        }

        // Hidden again on both the response path and the error path.
        mLoadingDialog.setVisibility(View.VISIBLE);

        String openApiURL = VolleyRequestHelper.getFlierAPIFullUrl("SearchItems");
        // Parameters are built when the request is made, so the page number and position are
        // current. The method returns null if building the JSON throws.
        JSONObject params = getKeywordSearchParms(mSearchKeyword);

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String responseString = response.toString();
                        // A non-empty response is mapped to SearchResultData. Otherwise the
                        // no-results layout is shown only while fewer than two pages have been
                        // loaded, which leaves an already filled list in place.
                        if (!TextUtils.isEmpty(responseString)) {
                            SearchResultData data = new Gson().fromJson(response.toString(), SearchResultData.class);

                            updateList(data, clearListData);

                        } else {
                            if (_currentPageNo < 2) {
                                _recyclerView.setVisibility(View.GONE);
                                _noResultLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        mLoadingDialog.setVisibility(View.GONE);
                    }
                }, new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {

                // A network error hides the list and shows the no-results layout even when earlier
                // pages were loaded, then shows the error dialog.
                if (mLoadingDialog != null) {
                    mLoadingDialog.setVisibility(View.GONE);
                    _recyclerView.setVisibility(View.GONE);
                    _noResultLayout.setVisibility(View.VISIBLE);
                }

                showNetworkErrorDialog(FlierItemListActivity.this);
            }
        });
        // The activity is the tag, so cancelAll(this) in onDestroy drops any request still
        // pending.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Merges one response into the shared item data. The old list is cleared only when the
     * response has a goods list, so a new search without one keeps the previous items.
     */
    private void updateList(SearchResultData dataList, boolean clearListData) {

        if (dataList != null) {

            List<SytadorSearchAPIResult> goodsItemData = dataList.getGoodsList();
            if (goodsItemData != null) {

                if (clearListData) {
                    clearList();
                }

                // Example: a new search clears the list, so the counter goes 0 to 1 and the next
                // scroll request sends page_no "2".
                _currentPageNo++;
                _itemData.setCurrentKeyword(mSearchKeyword);
                _itemData.setCurrentPageNo(_currentPageNo);
                _itemData.addGoodsItemDataList(goodsItemData);
                _adapter.notifyDataSetChanged();
            }
        }

        // Visibility follows the whole accumulated list, not just this page, so an empty later
        // page still leaves earlier items visible.
        if (_itemData.getGoodsItemDataList().size() == 0) {
            _recyclerView.setVisibility(View.GONE);
            _noResultLayout.setVisibility(View.VISIBLE);
        } else {
            _recyclerView.setVisibility(View.VISIBLE);
            _noResultLayout.setVisibility(View.GONE);
        }

        hideSoftKeyboard();
    }

    /**
     * Resets the page counter and scrolls to the top. Nothing happens when the item data or its
     * list is null.
     */
    private void clearList() {

        if (_itemData != null && _itemData.getGoodsItemDataList() != null) {
            _currentPageNo = 0;
            _itemData.getGoodsItemDataList().clear();
            _itemData.setCurrentPageNo(_currentPageNo);
            _adapter.notifyDataSetChanged();
            _layoutManager.scrollToPosition(0);
        }
    }

    private String getRequestPageNoString() {
        // Example: with _currentPageNo 0 the request asks for page "1".
        return String.format("%d", (_currentPageNo + 1));
    }

    private JSONObject getKeywordSearchParms(String keyword) {

        String latitude = "0";
        String longitude = "0";

        // This local instance hides the field of the same name and is created on every call,
        // whether or not Play Services is available.
        QLocationManager mLocationManager = QLocationManager.newInstance(this);
        QLocationManager.SearchAddressInfo info = mLocationManager.getLocationInfo(getApplicationContext(), "");
        if (info != null) {
            latitude = String.valueOf(info.latitude);
            longitude = String.valueOf(info.longitude);

            // mLatitude and mLongitude change only when location info is found; otherwise they
            // keep their earlier values while "0" is sent.
            mLatitude = latitude;
            mLongitude = longitude;
        }

        String pageSize = PAGE_SIZE;
        String pageNo = getRequestPageNoString();
        String langCode = AppUtils.getLangCode(getApplicationContext());

        JSONObject paramObj = new JSONObject();
        try {
            // The category codes, price range, ship_to and delivery filter are sent as empty
            // strings, so only the keyword, page, language, sort and position narrow the search.
            paramObj.put("gdlc_cd", "");
            paramObj.put("gdmc_cd", "");
            paramObj.put("gdsc_cd", "");
            paramObj.put("search_str", safetyString(keyword));
            paramObj.put("page_size", safetyString(pageSize));
            paramObj.put("page_no", safetyString(pageNo));
            paramObj.put("lang_cd", safetyString(langCode));
            paramObj.put("sort_type", "5");
            paramObj.put("min_price", "");
            paramObj.put("max_price", "");
            paramObj.put("ship_to", "");
            paramObj.put("filterDelivery", "");
            paramObj.put("partialMatchOnOff", "on");

            // params relation map
            paramObj.put("search_location", "SEARCH");

            LocationPreferenceManager pref = LocationPreferenceManager.getInstance(getApplicationContext());
            boolean isDebugMode = pref.getBoolean("position_debug_mode", false);
            // The debug flag in the location preferences sends a zero position in place of the
            // found one, though mLatitude and mLongitude are still updated above.
            if (isDebugMode) {
                // debug mode sends a zero position
                paramObj.put("map_x", "0");
                paramObj.put("map_y", "0");
            } else {
                // map_x carries longitude and map_y carries latitude.
                paramObj.put("map_x", safetyString(longitude));
                paramObj.put("map_y", safetyString(latitude));
            }
            paramObj.put("round", ROUND);
            return paramObj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String safetyString(String string) {

        // Maps null and empty strings to "", so no JSON value or URI part is ever null.
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        return string;
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo info) {
        // When the location manager finishes an address lookup, the header is refreshed from the
        // stored address.
        updateLocationInfo();
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {
    }

    private void setAddressText(String addressText) {
        if (addressTextView != null) {
            addressTextView.setText(addressText);
        }
    }

    @Override
    public String getPageUri() {
        // The keyword is percent-encoded. The coordinates are the last values recorded by
        // getKeywordSearchParms, so before the first lookup succeeds they are "0".
        return "qoo10://flieritemlist" +
                "?keyword=" + Uri.encode(safetyString(mSearchKeyword), "UTF-8") +
                "&map_x=" + mLongitude +
                "&map_y=" + mLatitude;
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.drawer_layout);
    }

    @Override
    public String getPageTitle() {
        // Null when the activity started without a keyword and no search has been typed.
        return mSearchKeyword;
    }

    @Override
    protected void onDestroy() {
        // Matches the tag set in requestKeywordSearch. The location manager and the bottom view
        // are released before super.onDestroy.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mLocationManager != null)
            mLocationManager.disconnect();

        if (mBottomView != null)
            mBottomView.onDestroyView();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot of the screen is saved every time the activity pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 99 that carries data starts a new search with
        // the keyword it returns.
        if (data != null && resultCode == RESULT_OK && requestCode == 99) {
            String keyword = data.getExtras().getString("keyword");
            startSearchTotalActivity(keyword, true);
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The current page URI is recorded under the SEARCHCATEGORY referer type.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, this.getPageUri());
    }
}
