/*
 * Wraps device location for one Activity using one of two sources. If Google Play services reports
 * success, init creates and connects a QLocationManager, and requestLocation drives it with a
 * Play-services listener. Otherwise requestLocation falls back to the platform LocationManager and
 * registers this object as its listener. Both paths deliver fixes to the one RequestCallback
 * stored by the latest requestLocation call. mInterval and mDisplacement, set by
 * setLocationRequsetSettings, choose between a single update and repeated updates, so call init
 * and the settings method before requesting. destroy releases both sources.
 */
package net.sytador.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.LocationSettingDialog;
import net.sytador.qlibrary.location.QLocationManager;

public class AppLocationManager implements QLocationManager.OnLocationManagerEventListener, LocationListener {

    /**
     * Supplies system services and the Play services check, and owns the settings dialog.
     */
    private Activity mAct = null;
    /**
     * Stays null unless Play services was available at init; whether it is non-null decides which
     * path requestLocation takes.
     */
    private QLocationManager mQLocationManager = null;
    /**
     * Fetched on every init whether or not Play services is available; it serves as the fallback
     * and is used by isGPSEnabled.
     */
    private LocationManager mLocationManager;
    /**
     * Replaced by each requestLocation call. Both listener paths forward to it, so no fix is
     * delivered before the first request.
     */
    private RequestCallback mLocationCallback = null;

    /**
     * Handed to startLocationUpdates on the Play-services path. It forwards each fix as received
     * and does not update mCurrentLocation. getListener exposes it so callers can pass it to
     * canCelUpdate(listener).
     */
    private com.google.android.gms.location.LocationListener listener =
            new com.google.android.gms.location.LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    if(mLocationCallback != null) {
                        mLocationCallback.onLocationChanged(location);
                    }
                }
            };
    /**
     * Last non-null fix from a last-known lookup or a platform update. It is never reset to null,
     * so it carries over from one request to the next.
     */
    private Location mCurrentLocation;

    /**
     * A value of 0, the field default, means a single update; any other value is passed unchanged
     * as the minimum time in milliseconds to requestLocationUpdates.
     */
    private long mInterval;
    /**
     * Minimum distance in meters between platform updates; it is 0 until
     * setLocationRequsetSettings parses a value.
     */
    private float mDisplacement;

    /**
     * Only stores the activity; init must run before any request.
     */
    public AppLocationManager(Activity act) {
        this.mAct = act;

    }

    /**
     * The event listener is registered before connect, so events raised while connecting reach
     * this object.
     */
    public void init() {
        if(isPlayServiceAbailable(mAct)) {
            mQLocationManager = QLocationManager.newInstance(mAct);
            mQLocationManager.init();
            mQLocationManager.setOnSearchAddressEventListener(this);
            mQLocationManager.connect();
        }
        // Fetched even on the Play-services path, so destroy can also remove platform updates and
        // isGPSEnabled works.
        mLocationManager = (LocationManager) mAct.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Releases only the sources that init created; removeUpdates(this) drops every platform
     * registration made with this listener.
     */
    public void destroy() {
        if(mQLocationManager != null) {
            mQLocationManager.disconnect();
        }
        if(mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * On the Play path it checks location settings, then reports the manager's current location at
     * once, which may be null, and then starts continuous updates through the listener field.
     */
    public void requestLocation(RequestCallback locationCallback) {
        this.mLocationCallback = locationCallback;
        if(mQLocationManager != null) {
            mQLocationManager.checkLocationSettings(true);
            mLocationCallback.onLocationChanged(mQLocationManager.getLocation());

            mQLocationManager.startLocationUpdates(listener);
        }
        else if(mLocationManager != null) {
            boolean isNetworkEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isPassiveEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            // Network and GPS each seed mCurrentLocation from their last-known fix and register
            // for updates. GPS runs second, so when both providers have a last-known fix, the GPS
            // fix is the one kept.
            if (isNetworkEnabled || isGPSEnabled) {

                if (isNetworkEnabled) {
                    Location location =
                            mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(location != null) {
                        mCurrentLocation = location;
                    }
                    // A null looper makes callbacks arrive on the calling thread's looper; an
                    // interval of 0 requests just one fix per provider.
                    if(mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                if (isGPSEnabled) {
                    Location location =
                            mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if(location != null) {
                        mCurrentLocation = location;
                    }
                    if(mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                // Passive is used only when no last-known fix was found by this request or by any
                // earlier one, because mCurrentLocation persists.
                if(isPassiveEnabled && mCurrentLocation == null) {
                    if(mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }
                // Reports at once, possibly with null on a first request that found no last-known
                // fix; later fixes arrive through onLocationChanged.
                locationCallback.onLocationChanged(mCurrentLocation);

            } else if(!isNetworkEnabled && !isGPSEnabled) {
                // With neither network nor GPS on, no callback is made and the user is shown the
                // location settings dialog instead.
                startLocationSettingPage();
            }
        }
    }

    /**
     * Same platform flow as the fallback in requestLocation, but it runs even when Play services
     * is in use and does not store the callback. Later platform fixes therefore go to whatever
     * callback requestLocation last stored, or are dropped if there is none.
     */
    public void requestLocationManger(RequestCallback locationCallback) {
        if(mLocationManager != null) {
            boolean isNetworkEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isPassiveEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            if (isNetworkEnabled || isGPSEnabled) {

                if (isNetworkEnabled) {
                    Location location =
                            mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(location != null) {
                        mCurrentLocation = location;
                    }
                    if(mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                if (isGPSEnabled) {
                    Location location =
                            mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if(location != null) {
                        mCurrentLocation = location;
                    }
                    if(mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                if(isPassiveEnabled && mCurrentLocation == null) {
                    if(mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }
                locationCallback.onLocationChanged(mCurrentLocation);

            } else if(!isNetworkEnabled && !isGPSEnabled) {
                startLocationSettingPage();
            }
        }
    }

    /**
     * The dialog is shown over mAct, so the activity must still be alive.
     */
    private void startLocationSettingPage() {
        LocationSettingDialog dialog = new LocationSettingDialog(mAct);
        dialog.show();
    }

    /**
     * Receives each fix; the value may be null when no fix is known yet.
     */
    public interface RequestCallback {
        void onLocationChanged(Location location);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; every other status selects the platform
     * fallback.
     */
    private boolean isPlayServiceAbailable(Context con){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(con) == ConnectionResult.SUCCESS){
            // 설치 되어 있으므로 실행 할 동작
            return true;
        }
        else {
            // 설치 되어 있지 않음
            return false;
        }
    }

    /**
     * Checks the device-wide location switch, not the GPS provider alone, in three API tiers. From
     * P it uses isLocationEnabled; from KitKat it treats any LOCATION_MODE other than OFF as on,
     * and a missing setting as off. Below KitKat it treats a non-empty allowed-providers string as
     * on.
     */
    public static boolean isEnabledGPSSetting(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            } else {
                return locationManager.isLocationEnabled();
            }
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF) {
                    return false;
                } else {
                    return true;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED))) {
            return true;
        }

        return false;
    }

    /**
     * With fine-location permission granted, the result depends on the location switch. Otherwise
     * it returns DENY if PermissionUtils reports a denial, and NO_GRANTED if not. This method
     * never returns LOADING.
     */
    public static PermissionState getLocationPermissionState(Context context) {
        if (PermissionUtils.permissionCheck(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (isEnabledGPSSetting(context)) {
                return PermissionState.GRANTED_GPS_ON;
            }

            return PermissionState.GRANTED_GPS_OFF;
        }

        if (PermissionUtils.isPermissionDenied(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return PermissionState.DENY;
        }

        return PermissionState.NO_GRANTED;
    }

    /**
     * Platform callback. A null fix repeats the last known one, and fixes are ignored until a
     * callback has been stored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(mLocationCallback != null) {
            if(location != null) {
                this.mCurrentLocation = location;
            }
            mLocationCallback.onLocationChanged(mCurrentLocation);
        }
    }

    /**
     * This and the next two empty methods only satisfy the LocationListener interface; provider
     * status changes are not acted on.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Address and geometry search results from QLocationManager are not used here.
     */
    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {

    }

    /**
     * All three strings are parsed as numbers, and a non-numeric value throws
     * NumberFormatException. For example, minUpdateSec "0" makes the platform path use single
     * updates while the Play request still gets a 10000 ms interval. A value of "5000" gives both
     * paths 5000 ms.
     */
    public void setLocationRequsetSettings(String priority, String minUpdateSec, String minUpdateDistance) {
        if(mQLocationManager != null) {
            LocationRequest mLocationRequest = new LocationRequest();
            if ("0".equals(minUpdateSec)) {
                mInterval = 0L;
                mLocationRequest.setInterval(10000L);
            } else {
                mInterval = Long.parseLong(minUpdateSec);
                mLocationRequest.setInterval(mInterval);
            }

            // The fastest interval is fixed at 5000 ms whatever minUpdateSec is.
            mLocationRequest.setFastestInterval(5000L);
            mLocationRequest.setPriority(Integer.parseInt(priority));

            mDisplacement = Float.parseFloat(minUpdateDistance);
            mLocationRequest.setSmallestDisplacement(mDisplacement);

            mQLocationManager.setLocationRequest(mLocationRequest);
        } else {
            // Without a Play manager, only the two platform values are kept and priority is
            // ignored.
            mInterval = Long.parseLong(minUpdateSec);
            mDisplacement = Float.parseFloat(minUpdateDistance);
        }
    }

    /**
     * True until a non-zero interval is set, because mInterval defaults to 0.
     */
    public boolean isSingleRequest() {
        return mInterval == 0;
    }

    /**
     * Stops only the Play-services updates; platform updates are removed only by destroy.
     */
    public void canCelUpdate() {
        if(mQLocationManager != null) {
            mQLocationManager.stopLocationUpdates();
        }
    }

    /**
     * Pass getListener() to stop the updates started by requestLocation.
     */
    public void canCelUpdate(com.google.android.gms.location.LocationListener locationListener) {
        if(mQLocationManager != null) {
            mQLocationManager.stopLocationUpdates(locationListener);
        }
    }

    /**
     * Needs init to have run first, or mLocationManager is still null.
     */
    public boolean isGPSEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public com.google.android.gms.location.LocationListener getListener() {
        return listener;
    }

    public enum PermissionState {
        GRANTED_GPS_ON,
        GRANTED_GPS_OFF,
        NO_GRANTED,
        DENY,
        LOADING,
    }
}
