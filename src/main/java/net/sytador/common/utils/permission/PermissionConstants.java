/*
 * Collects the Android runtime permission names used by the permission helpers, pairs the location
 * and storage permissions into arrays for combined requests, and defines the integer codes that
 * route a permission request or settings-screen result back to its caller.
 */
package net.sytador.common.utils.permission;

import android.Manifest;

public class PermissionConstants {
    public static final String PERMISSION_RECORD_AUDIO     = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_CAMERA           = Manifest.permission.CAMERA;
    public static final String PERMISSION_FINE_LOCATION    = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_COARSE_LOCATION  = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_READ_STORAGE     = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_STORAGE    = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each array holds a related pair, so both permissions can be requested under one request
     * code.
     */
    public static final String[] PERMISSION_LOCATIONS = {PERMISSION_FINE_LOCATION, PERMISSION_COARSE_LOCATION};
    public static final String[] PERMISSION_STORAGES  = {PERMISSION_READ_STORAGE, PERMISSION_WRITE_STORAGE};

    /**
     * Codes 100 to 105 choose a rationale message in PermissionUtils.getRationalMessage, except
     * the phone and multi codes, which hit its empty default and so show no dialog.
     */
    public static final int REQUEST_CAMERA_CODE   = 100;
    public static final int REQUEST_LOCATION_CODE = 101;
    public static final int REQUEST_STORAGE_CODE  = 102;
    public static final int REQUEST_PHONE_CODE    = 103;
    public static final int REQUEST_MULTI_CODE    = 104;
    public static final int REQUEST_AUDIO_CODE    = 105;

    public static final int REQUEST_SYSTEM_ALERT_WINDOW    = 106;

    /**
     * These two codes are passed to startActivityForResult, so the calling activity's
     * onActivityResult receives them when the user returns from settings.
     */
    public static final int REQ_CODE_OVERLAY_PERMISSION = 9999;
    public static final int REQ_CODE_REQUEST_SETTING    = 135;
}
