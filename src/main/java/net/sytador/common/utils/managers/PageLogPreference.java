package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * The page log (recently seen pages with their screenshots), newest first, kept as JSON in the
 * preference file of the service nation. Observers hear of every change on the main thread.
 */
public class PageLogPreference {
    private static final String KEY_PAGE_LOG = "page_log_list";
    /**
     * Older entries are dropped, and their screenshot files deleted, past this count.
     */
    private static final int MAX_COUNT = 30;

    public interface ContentsObserver {
        void onDataChanged();
    }

    private static PageLogPreference sInstance;

    private SharedPreferences mPref;
    private final Map<Object, ContentsObserver> mObservers = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private PageLogPreference(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        mPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
    }

    public static synchronized PageLogPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PageLogPreference(context);
        }
        return sInstance;
    }

    /**
     * Opens the preference file of the current service nation again (after a nation change).
     * Registered observers are kept.
     */
    public static synchronized PageLogPreference newInstance(Context context) {
        PageLogPreference old = sInstance;
        sInstance = new PageLogPreference(context);
        if (old != null) {
            synchronized (old.mObservers) {
                sInstance.mObservers.putAll(old.mObservers);
            }
        }
        return sInstance;
    }

    /**
     * A new list on every call; an empty list when nothing is stored.
     */
    public synchronized ArrayList<PageLogData> getPageLogList() {
        String json = mPref.getString(KEY_PAGE_LOG, "");
        ArrayList<PageLogData> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<PageLogData>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<PageLogData>();
    }

    /**
     * Adds a page at the top.
     */
    public synchronized void insertItem(PageLogData data) {
        ArrayList<PageLogData> list = getPageLogList();
        list.add(0, data);
        while (list.size() > MAX_COUNT) {
            deleteImage(list.remove(list.size() - 1));
        }
        save(list);
    }

    /**
     * Keeps the entries of dataList that are not checked; the checked ones are deleted with their
     * screenshots.
     */
    public synchronized void replaceData(ArrayList<PageLogData> dataList) {
        ArrayList<PageLogData> kept = new ArrayList<>();
        if (dataList != null) {
            for (PageLogData data : dataList) {
                if (data.isChecked()) {
                    deleteImage(data);
                } else {
                    kept.add(data);
                }
            }
        }
        save(kept);
    }

    /**
     * Empties the log. The screenshot files are ScreenShotManager.clearCache's to delete.
     */
    public synchronized void clearData() {
        save(new ArrayList<PageLogData>());
    }

    /**
     * One observer per owner; registering again replaces it.
     */
    public void registerContentsObserver(Object owner, ContentsObserver observer) {
        synchronized (mObservers) {
            mObservers.put(owner, observer);
        }
    }

    public void unregisterContentsObserver(Object owner) {
        synchronized (mObservers) {
            mObservers.remove(owner);
        }
    }

    private void save(ArrayList<PageLogData> list) {
        mPref.edit().putString(KEY_PAGE_LOG, new Gson().toJson(list)).apply();
        notifyChanged();
    }

    private void notifyChanged() {
        final ArrayList<ContentsObserver> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers.values());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ContentsObserver observer : observers) {
                    observer.onDataChanged();
                }
            }
        });
    }

    private void deleteImage(PageLogData data) {
        if (data != null && !TextUtils.isEmpty(data.getImagePath())) {
            new File(data.getImagePath()).delete();
        }
    }
}
