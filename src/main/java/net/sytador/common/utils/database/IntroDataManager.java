package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.shopping.ContentsIntroDataMap;
import net.sytador.common.utils.ServiceNationType;

/**
 * The intro banner contents as last downloaded (version and raw JSON) and the time the intro was
 * last passed, in the preference file of the service nation.
 */
public class IntroDataManager {
    private static final String KEY_CONTENTS_VERSION = "intro_contents_version";
    private static final String KEY_CONTENTS_STRING = "intro_contents_string";
    private static final String KEY_INTRO_PASS_TIME = "intro_pass_time";

    private static IntroDataManager sInstance;

    private SharedPreferences mPref;

    private IntroDataManager(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        mPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
    }

    public static synchronized IntroDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IntroDataManager(context);
        }
        return sInstance;
    }

    /**
     * The next getInstance opens the preference file of the then current service nation.
     */
    public static synchronized void removeInstance() {
        sInstance = null;
    }

    /**
     * "" until a version is saved.
     */
    public String getContentsVersion() {
        return mPref.getString(KEY_CONTENTS_VERSION, "");
    }

    public void saveContentsVersion(String version) {
        mPref.edit().putString(KEY_CONTENTS_VERSION, version).apply();
    }

    public void saveContentsString(String contents) {
        mPref.edit().putString(KEY_CONTENTS_STRING, contents).apply();
    }

    /**
     * The saved contents parsed again; an empty map when nothing is saved or it does not parse.
     */
    public ContentsIntroDataMap getContentsMap() {
        String contents = mPref.getString(KEY_CONTENTS_STRING, "");
        ContentsIntroDataMap map = null;
        if (!TextUtils.isEmpty(contents)) {
            try {
                map = new Gson().fromJson(contents, ContentsIntroDataMap.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return map != null ? map : new ContentsIntroDataMap();
    }

    /**
     * 0 until a pass time is set.
     */
    public long getIntroPassTime() {
        return mPref.getLong(KEY_INTRO_PASS_TIME, 0);
    }

    public void setIntroPassTime(long time) {
        mPref.edit().putLong(KEY_INTRO_PASS_TIME, time).apply();
    }
}
