package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * The image searches made (their page uris), newest first and without repeats, kept as JSON in
 * the preference file of the service nation.
 */
public class ImageSearchLogManager {
    private static final String KEY_IMAGE_SEARCH_LOG = "image_search_log";
    private static final int MAX_COUNT = 20;

    private static ImageSearchLogManager sInstance;

    private SharedPreferences mPref;

    private ImageSearchLogManager(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        mPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
    }

    public static synchronized ImageSearchLogManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageSearchLogManager(context);
        }
        return sInstance;
    }

    /**
     * Opens the preference file of the current service nation again (after a nation change).
     */
    public static synchronized ImageSearchLogManager newInstance(Context context) {
        sInstance = new ImageSearchLogManager(context);
        return sInstance;
    }

    /**
     * Moves an uri already logged to the top instead of adding it twice. Empty uris are ignored.
     */
    public synchronized void putUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        List<String> list = getImageLogList();
        list.remove(uri);
        list.add(0, uri);
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        save(list);
    }

    public synchronized void removeData(String uri) {
        List<String> list = getImageLogList();
        if (list.remove(uri)) {
            save(list);
        }
    }

    public synchronized void clearHistory() {
        save(new ArrayList<String>());
    }

    /**
     * A new list on every call; empty when nothing is logged.
     */
    public synchronized List<String> getImageLogList() {
        String json = mPref.getString(KEY_IMAGE_SEARCH_LOG, "");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<String>();
    }

    private void save(List<String> list) {
        mPref.edit().putString(KEY_IMAGE_SEARCH_LOG, new Gson().toJson(list)).apply();
    }
}
