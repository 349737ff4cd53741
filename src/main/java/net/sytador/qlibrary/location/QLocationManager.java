/*
 * Finds the device position through the Play services fused location provider and turns places
 * into coordinates and back with the platform Geocoder. init must run before connect; onConnected
 * then requests updates for each listener queued by startLocationUpdates, takes the last fix and
 * hands it to searchAddress. searchAddress stores the coordinates, reverse-geocodes on a new
 * thread and posts the result to the listener. getLocationInfo reads the stored coordinates and
 * address back without needing a client. Geocoder searches block, so the instance methods run each
 * one on its own thread and report through mMainHandler.
 */
package net.sytador.qlibrary.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 위치 조회 및 주소 검색
 * <p>
 * Uses the fused location provider of Play services through one GoogleApiClient. Once connected
 * it takes the last fix, stores it with its address in LocationPreferenceManager and reports
 * onSearchAddressCompleted. Address searches (onSearchGeometryCompleted) run the platform
 * Geocoder on a worker thread. Listener calls are made on the main thread.
 */
public class QLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "QLocationManager";

    /**
     * Request code passed to startResolutionForResult; the hosting Activity receives it in
     * onActivityResult when the settings dialog closes.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0x1001;

    /**
     * Preference keys written by searchAddress and read back by getLocationInfo; the coordinates
     * are stored as text produced by String.valueOf.
     */
    private static final String KEY_ADDRESS = "current_address";
    private static final String KEY_LATITUDE = "current_latitude";
    private static final String KEY_LONGITUDE = "current_longitude";

    /**
     * Upper bound on the Geocoder matches sent to onSearchGeometryCompleted; getLocationInfo asks
     * for only 1.
     */
    private static final int MAX_SEARCH_RESULTS = 10;

    /**
     * 위치 관리 이벤트
     */
    public interface OnLocationManagerEventListener {
        /**
         * 현재 위치의 주소 검색 완료 (저장된 "current_address" 갱신 후 호출)
         */
        void onSearchAddressCompleted(SearchAddressInfo searchAddressInfo);

        /**
         * 주소로 위치 검색 완료
         */
        void onSearchGeometryCompleted(GeometryInfo geometryInfo);
    }

    /**
     * 위경도
     */
    public static class SearchAddressInfo {
        public double latitude;
        public double longitude;
    }

    /**
     * 주소 검색 결과: android.location.Address 목록의 JSON
     */
    public static class GeometryInfo {
        public String jsonListString;
    }

    private final Activity mActivity;
    /**
     * Bound to the main looper so that listener callbacks made from worker threads run on the UI
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private OnLocationManagerEventListener mListener;
    /**
     * Last non-null fix, kept so that getLocation can still answer while disconnected or without
     * permission.
     */
    private Location mLastLocation;
    /**
     * Listeners registered through startLocationUpdates, kept so that onConnected can register
     * them once the client connects and disconnect can remove each one.
     */
    private final List<LocationListener> mUpdateListeners = new ArrayList<>();

    private QLocationManager(Activity activity) {
        mActivity = activity;
    }

    public static QLocationManager newInstance(Activity activity) {
        return new QLocationManager(activity);
    }

    /**
     * 주소의 위경도. 주소가 비어 있거나 마지막으로 찾은 주소와 같으면 저장된 위치를, 아니면 Geocoder
     * 검색 결과의 첫 번째를 돌려준다. 찾지 못하면 null
     */
    public static SearchAddressInfo getLocationInfo(Context context, String address) {
        LocationPreferenceManager pref = LocationPreferenceManager.getInstance(context);
        // An empty address, or one equal to the stored current_address, resolves from the saved
        // coordinates without a Geocoder lookup.
        if (TextUtils.isEmpty(address) || address.equals(pref.getString(KEY_ADDRESS, ""))) {
            String latitude = pref.getString(KEY_LATITUDE, "");
            String longitude = pref.getString(KEY_LONGITUDE, "");
            // If either coordinate is missing, no fix has been stored yet, so there is nothing to
            // return.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                return null;
            }
            SearchAddressInfo info = new SearchAddressInfo();
            info.latitude = Double.parseDouble(latitude);
            info.longitude = Double.parseDouble(longitude);
            return info;
        }

        try {
            // Blocks the calling thread on the lookup; an IOException is logged and falls through
            // to null.
            List<Address> addresses = new Geocoder(context).getFromLocationName(address, 1);
            if (addresses != null && !addresses.isEmpty()) {
                SearchAddressInfo info = new SearchAddressInfo();
                info.latitude = addresses.get(0).getLatitude();
                info.longitude = addresses.get(0).getLongitude();
                return info;
            }
        } catch (IOException e) {
            Log.e(TAG, "geocoder failed : " + address, e);
        }
        return null;
    }

    public void init() {
        // Balanced accuracy, with updates every 10 s and no faster than every 5 s;
        // setLocationRequest can replace this request afterwards.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);

        // The client is only built here; connect must be called afterwards, and the outcome
        // arrives in onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void setOnSearchAddressEventListener(OnLocationManagerEventListener listener) {
        mListener = listener;
    }

    public void connect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public void disconnect() {
        if (mGoogleApiClient != null) {
            // Updates are removed while the client is still connected, because stopLocationUpdates
            // only unregisters from the fused API when isConnected is true.
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }

    public void setLocationRequest(LocationRequest locationRequest) {
        // Used by later startLocationUpdates, onConnected and checkLocationSettings calls; updates
        // that were already requested keep the old request.
        mLocationRequest = locationRequest;
    }

    /**
     * 위치 설정 확인. 설정 변경이 필요하고 showDialog 가 true 이면 시스템 설정 팝업을 띄운다
     * (결과는 Activity 의 onActivityResult, REQUEST_CHECK_SETTINGS).
     */
    public void checkLocationSettings(final boolean showDialog) {
        if (mGoogleApiClient == null) {
            return;
        }
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true)
                .build();
        // The result arrives asynchronously; only RESOLUTION_REQUIRED with showDialog opens the
        // system dialog, and every other status, including success, is ignored.
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, request).setResultCallback(result -> {
            Status status = result.getStatus();
            if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED && showDialog) {
                try {
                    status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "location settings dialog failed", e);
                }
            }
        });
    }

    /**
     * 마지막 위치. 연결 전이거나 위치 권한이 없으면 이전에 받은 위치 (없으면 null)
     */
    public Location getLocation() {
        // Without a connection or permission, the fused API is not asked; a null last location
        // keeps the previous fix instead of clearing it.
        if (isConnected() && hasLocationPermission()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                mLastLocation = location;
            }
        }
        return mLastLocation;
    }

    /**
     * 위치 갱신 시작. 아직 연결되지 않았으면 연결된 뒤 시작한다.
     */
    public void startLocationUpdates(LocationListener listener) {
        // The contains check keeps a listener from being queued twice, so onConnected requests
        // updates once per listener.
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        // When not yet connected, the listener only waits in mUpdateListeners until onConnected.
        if (isConnected() && hasLocationPermission()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, listener);
        }
    }

    public void stopLocationUpdates() {
        // Iterates over a copy because stopLocationUpdates(listener) removes entries from
        // mUpdateListeners during the loop.
        for (LocationListener listener : new ArrayList<>(mUpdateListeners)) {
            stopLocationUpdates(listener);
        }
    }

    public void stopLocationUpdates(LocationListener listener) {
        mUpdateListeners.remove(listener);
        // The listener leaves the queue even when disconnected, so a later onConnected will not
        // restart it.
        if (isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, listener);
        }
    }

    /**
     * 주소로 위치 검색. 결과는 onSearchGeometryCompleted 로 전달 (찾지 못하면 빈 목록)
     */
    public void startIntentGeocoderServiceWithAddress(final String address) {
        new Thread(() -> {
            List<Address> addresses = null;
            try {
                addresses = new Geocoder(mActivity).getFromLocationName(address, MAX_SEARCH_RESULTS);
            } catch (IOException e) {
                Log.e(TAG, "geocoder failed : " + address, e);
            }
            final GeometryInfo info = new GeometryInfo();
            // A failed or empty search still reports, as the JSON of an empty list.
            info.jsonListString = new Gson().toJson(addresses == null ? new ArrayList<Address>() : addresses);
            mMainHandler.post(() -> {
                // mListener is read when the posted task runs, so a listener set or cleared after
                // the search started is the one that applies.
                if (mListener != null) {
                    mListener.onSearchGeometryCompleted(info);
                }
            });
        }).start();
    }

    @Override
    public void onConnected(Bundle bundle) {
        for (LocationListener listener : mUpdateListeners) {
            // Permission is checked for each listener; without it, queued listeners stay in the
            // list and are not requested.
            if (hasLocationPermission()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, listener);
            }
        }

        // getLocation also refreshes mLastLocation; without a fix, no address search runs and
        // onSearchAddressCompleted is not called.
        final Location location = getLocation();
        if (location != null) {
            searchAddress(location);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "connection suspended : " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "connection failed : " + connectionResult);
    }

    /**
     * 위치를 저장하고 그 주소를 찾아 저장한 뒤 onSearchAddressCompleted 호출
     */
    private void searchAddress(final Location location) {
        final Context context = mActivity.getApplicationContext();
        final LocationPreferenceManager pref = LocationPreferenceManager.getInstance(context);
        // Coordinates are saved before the address lookup, so getLocationInfo sees them at once,
        // paired with the previous address until the new one is stored.
        pref.putString(KEY_LATITUDE, String.valueOf(location.getLatitude()));
        pref.putString(KEY_LONGITUDE, String.valueOf(location.getLongitude()));

        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // getMaxAddressLineIndex is -1 when the address has no lines; in that case the old
                // current_address is kept.
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    pref.putString(KEY_ADDRESS, addresses.get(0).getAddressLine(0));
                }
            } catch (IOException e) {
                Log.e(TAG, "reverse geocoder failed", e);
            }

            // The listener receives the coordinates even when reverse geocoding failed or found
            // nothing.
            final SearchAddressInfo info = new SearchAddressInfo();
            info.latitude = location.getLatitude();
            info.longitude = location.getLongitude();
            mMainHandler.post(() -> {
                if (mListener != null) {
                    mListener.onSearchAddressCompleted(info);
                }
            });
        }).start();
    }

    private boolean isConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse location permission is enough for the fused provider calls in this
        // class.
        return mActivity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mActivity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
