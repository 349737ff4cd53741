/*
 * Screen where the user types an address keyword, sends it to QLocationManager for geocoding and
 * sees the matching Address entries in a RecyclerView. onCreate connects the location manager with
 * this activity as its listener and builds the header, the location bar and the search box;
 * onDestroy disconnects the manager. A search from the button or the Enter/Search key stores the
 * text in _currentSearchKeyword and calls requestKeywordSearch. The result arrives in
 * onSearchGeometryCompleted as a JSON string whose entries replace the list. The location bar
 * shows the address saved under current_address in LocationPreferenceManager and is refreshed when
 * onSearchAddressCompleted fires.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.LocationSearchAdapter;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.qlibrary.location.QLocationManager;

public class LocationSearchActivity extends EventBusActivity implements QLocationManager.OnLocationManagerEventListener {

    private ImageView _searchButton;
    private EditText _searchEditText;

    /**
     * Keyword handed to the geocoder. It starts as the searchKeyword extra, or empty, and is
     * overwritten by each non-empty search entry.
     */
    private String _currentSearchKeyword = "";

    private LinearLayoutManager _layoutManager;
    private RecyclerView _recyclerView;
    private LocationSearchAdapter _adapter;
    /**
     * Passed to the adapter when it is created. onSearchGeometryCompleted clears and refills this
     * same object instead of replacing it, then calls notifyDataSetChanged.
     */
    private ArrayList<Address> _itemDataList;

    private HeaderNavigationView mHeaderView;

    private LinearLayout locationNotificationTextLayout; //location view text layout.
    private TextView addressTextView;

    private CommLoadingView mLodingDialog;
    private ImageButton mGpsButton;
    private ImageButton mMapButton;

    private QLocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_select);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("searchKeyword")) {
            _currentSearchKeyword = intent.getStringExtra("searchKeyword");
        }

        // The order is init, then the listener, then connect; onDestroy calls disconnect to pair
        // with this connect.
        mLocationManager = QLocationManager.newInstance(this);
        mLocationManager.init();
        mLocationManager.setOnSearchAddressEventListener(this);
        mLocationManager.connect();

        initHeaderView();
        initLoacationView();
        initSearchView();

        mLodingDialog = (CommLoadingView) findViewById(R.id.loadingLayout);

        // This runs after initSearchView, which builds the same list setup. The fields keep these
        // later instances, so onSearchGeometryCompleted fills the list attached here.
        _recyclerView = (RecyclerView) findViewById(R.id.keyword_recycler_view);
        _layoutManager = new LinearLayoutManager(this);
        _recyclerView.setLayoutManager(_layoutManager);
        _itemDataList = new ArrayList<>();
        _adapter = new LocationSearchAdapter(this, _itemDataList);
        _recyclerView.setAdapter(_adapter);
        _recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Fills the location bar from the stored address at once, before any location callback;
        // the views were found above, so the null checks inside pass.
        updateLocationInfo();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // 검색창에서는 사용하지 않음.
    }

    /**
     * Geocodes _currentSearchKeyword, not the box text, so callers must copy the text into that
     * field first. The box is only checked for being non-empty.
     */
    public void requestKeywordSearch(boolean isRequestHintApi) {
        if (!TextUtils.isEmpty(_searchEditText.getText().toString())) {
            hideSoftKeyboard();
            mLocationManager.startIntentGeocoderServiceWithAddress(_currentSearchKeyword);
        }
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Back, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.flier_location_title);
        mHeaderView.setListenerLBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initLoacationView() {
        locationNotificationTextLayout = (LinearLayout) findViewById(R.id.app_location_header_notification_text_layout);
        addressTextView = (TextView) findViewById(R.id.app_location_header_title_text_view);

        mGpsButton = (ImageButton) findViewById(R.id.app_location_header_gps_button);
        mMapButton = (ImageButton) findViewById(R.id.app_location_header_map_button);

        mGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the location manager to check the device location settings.
                mLocationManager.checkLocationSettings(true);
            }
        });

        // Only the GPS button is used on this screen; the map button is hidden.
        mMapButton.setVisibility(View.GONE);
    }

    private void initSearchView() {
        _searchEditText = (EditText) findViewById(R.id.keyword_search_edit_text);

        // safetyString turns a null or missing extra into an empty string before it is shown.
        _searchEditText.setText(safetyString(_currentSearchKeyword));

        _searchButton = (ImageView) findViewById(R.id.search_right_button);
        _searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = _searchEditText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    _currentSearchKeyword = text;
                    requestKeywordSearch(true);
                }
            }
        });

        _searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter and Search are always consumed, even with an empty box, so the EditText's
                // default handling never sees them; other keys pass through unconsumed.
                boolean isConsumed = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    isConsumed = true;

                    String text = _searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        _currentSearchKeyword = text;
                        requestKeywordSearch(true);
                    }
                }
                return isConsumed;
            }
        });

        _recyclerView = (RecyclerView) findViewById(R.id.keyword_recycler_view);

        _layoutManager = new LinearLayoutManager(this);

        _recyclerView.setLayoutManager(_layoutManager);

        _itemDataList = new ArrayList<>();

        _adapter = new LocationSearchAdapter(this, _itemDataList);

        _recyclerView.setAdapter(_adapter);
        _recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo info) {
        updateLocationInfo();
    }

    /**
     * Empties the shared list and scrolls to the top. It does not notify the adapter, so callers
     * must call notifyDataSetChanged afterwards.
     */
    private void clearList() {
        if (_itemDataList != null) {
            _itemDataList.clear();
            _layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {
        if (info != null) {
            if (_adapter != null) {
                // Gson rebuilds the Address list from info.jsonListString; for example "[]" gives
                // an empty list, which leaves the results empty after the clear.
                ArrayList<Address> addressList = new Gson().fromJson(info.jsonListString, new TypeToken<ArrayList<Address>>() {
                }.getType());

                // Clearing before addAll makes each result set replace the previous one instead of
                // being appended.
                clearList();
                _itemDataList.addAll(addressList);
                _adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Maps null and "" to "" and returns any other string unchanged.
     */
    private String safetyString(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * With a saved address, the notification layout is hidden and the address is shown. Without
     * one, the layout is shown and the loading text takes the address slot. The null checks let
     * this run before initLoacationView has found the views.
     */
    public void updateLocationInfo() {
        String address = LocationPreferenceManager.getInstance(LocationSearchActivity.this).getString("current_address", "");
        if (!TextUtils.isEmpty(address)) {
            if (locationNotificationTextLayout != null)
                locationNotificationTextLayout.setVisibility(View.GONE);
            setAddressText(address);
        } else {
            if (locationNotificationTextLayout != null)
                locationNotificationTextLayout.setVisibility(View.VISIBLE);
            setAddressText(getString(R.string.header_address_loading_text));
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_searchEditText.getWindowToken(), 0);
    }

    private void setAddressText(String address) {
        if (addressTextView != null) {
            addressTextView.setText(address);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the connection opened in onCreate before the base class tears the activity
        // down.
        mLocationManager.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 99 that carries data is handled. Its keyword
        // extra is passed to the inherited startSearchTotalActivity.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 99) {
                    String keyword = data.getExtras().getString("keyword");
                    startSearchTotalActivity(keyword, true);
                }
            }
        }

    }
}
