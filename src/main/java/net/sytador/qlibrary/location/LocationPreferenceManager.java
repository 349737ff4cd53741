package net.sytador.qlibrary.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 위치 정보 저장
 * <p>
 * Keys written by QLocationManager: "current_address" (last found address text),
 * "current_latitude" and "current_longitude" (last fix, as text). "position_debug_mode" is a
 * developer switch read by the screens.
 */
public class LocationPreferenceManager {

    private static final String PREF_NAME = "QLocationPreference";

    private static LocationPreferenceManager sInstance;

    private final SharedPreferences mPref;

    private LocationPreferenceManager(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocationPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationPreferenceManager(context);
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }
}
