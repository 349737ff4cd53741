package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 컨텐츠 설정 저장 (서비스 국가별 파일)
 * <p>
 * Keys: "installed_contents_nation" (nation whose default contents are installed, lower case) and
 * "version_" + contents name (installed version of each contents).
 */
public class ContentsPreferenceManager {

    static final String INSTALLED_CONTENTS_NATION = "installed_contents_nation";
    static final String VERSION_PREFIX = "version_";

    private static final String PREF_NAME_PREFIX = "ContentsPreference_";

    private static ContentsPreferenceManager sInstance;

    private final SharedPreferences mPref;

    private ContentsPreferenceManager(Context context, String nationName) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME_PREFIX + nationName, Context.MODE_PRIVATE);
    }

    /**
     * 서비스 국가의 설정 파일로 교체한다.
     */
    public static synchronized ContentsPreferenceManager newInstance(Context context, String nationName) {
        sInstance = new ContentsPreferenceManager(context, nationName == null ? "" : nationName);
        return sInstance;
    }

    /**
     * Before newInstance has run, the file of no nation ("") is used.
     */
    public static synchronized ContentsPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContentsPreferenceManager(context, "");
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    void putString(String key, String value) {
        mPref.edit().putString(key, value).commit();
    }

    Map<String, ?> getAll() {
        return mPref.getAll();
    }

    void clear() {
        mPref.edit().clear().commit();
    }
}
