/*
 * Records the single most recent referer as a URI string in the SharedPreferences file named after
 * the package. recode maps a RefererType to a URI built from the app_scheme string resource and
 * stores it, replacing any earlier value. getRefererData reads it back and gives "" when nothing
 * has been recorded. Reads and writes lock on the class object and are logged.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.sytador.common.R;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;

public class RefererDataManager {
    private final String DATA_KEY = "data_key";

    private static volatile RefererDataManager sLoginInstance = null;

    /**
     * Kept for resolving the app_scheme string each time a referer is recorded.
     */
    private Context mContext;
    private SharedPreferences mPref;

    private final String TAG = "RefererDataManager";

    private RefererDataManager(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static RefererDataManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (RefererDataManager.class) {
                if (sLoginInstance == null) {
                    sLoginInstance = new RefererDataManager(context);
                }
            }
        }
        return sLoginInstance;
    }

    /**
     * Records with an empty url; types that build their URI from url would store "" or a HOME URI
     * with an empty action.
     */
    public void recode(RefererRecordable.RefererType refferer) {
        handleData(refferer, "");
    }

    public void recode(RefererRecordable.RefererType refferer, String url) {
        handleData(refferer, url);
    }

    /**
     * Any type without a case writes nothing, so the previously recorded referer stays.
     */
    private void handleData(RefererRecordable.RefererType refferer, String url) {
        switch (refferer) {
            case HOME:
                UriHelper helper = new UriHelper(mContext.getString(R.string.app_scheme) + "://"+"home?");
                helper.addParameter("action", url, true);
                putData(helper.getUri().toString());
                break;
            case TODAYSVIEW:
                putData(mContext.getString(R.string.app_scheme) + "://" + "todaysviewlayer");
                break;
            case TODAYSSALE:
                putData(mContext.getString(R.string.app_scheme) + "://" + "todayssale");
                break;
            case BESTSELLER:
                putData(mContext.getString(R.string.app_scheme) + "://" + "bestseller");
                break;
            case QBOX:
                putData(mContext.getString(R.string.app_scheme) + "://" + "qbox");
                break;
            case CATEGORY:
                putData(mContext.getString(R.string.app_scheme) + "://" + "category");
                break;
            case SEARCHCATEGORY:
            case SEARCHGROUP:
            case FLIERITEMLIST:
            case SEARCHTOTAL:
            case SEARCHIMAGE:
                putData(url.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://"));
                break;
            case WEB:
                // Stored exactly as given, with no scheme rewrite.
                putData(url);
                break;
        }
    }

    private void putData(String data) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, "RefererDataManager", "putData('" + data + "')");

        // Locks on the same class object as getData, so a read does not interleave with an edit.
        synchronized (RefererDataManager.class) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DATA_KEY, data);
            // apply() writes to disk asynchronously, but the in-memory value is updated at once,
            // so getData sees it immediately.
            editor.apply();
        }
    }

    private String getData() {
        synchronized (RefererDataManager.class) {
            String data = mPref.getString(DATA_KEY, "");
            Logger.getInstance().log(false, true, Log.DEBUG, TAG, "RefererDataManager", "getData('" + data + "')");
            return data;
        }
    }

    public String getRefererData() {
        return getData();
    }

}
