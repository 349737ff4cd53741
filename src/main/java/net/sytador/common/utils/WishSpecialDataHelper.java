/*
 * Keeps a process-wide, in-memory list of the favourite special ids the user has saved. It is
 * filled from a comma-separated string held by TodayViewDataManager and patched after
 * WishSpecialApiUtils confirms a change. The single instance listens on the default EventBus and
 * asks for the special list again when login info is refreshed.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.TodayViewDataManager;
import de.greenrobot.event.EventBus;

public class WishSpecialDataHelper {

    private static WishSpecialDataHelper sInstance;

    private ArrayList<String> mWishItemList;
    private Context mContext;

    private WishSpecialDataHelper(Context context) {
        mContext = context;
        mWishItemList = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    public static WishSpecialDataHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new WishSpecialDataHelper(context);
        return sInstance;
    }

    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("refresh_login_info")) {
            CommWebViewHolder.getTodaysWishSpecialList(mContext, resultData -> {});
        }
    }

    public void setWishSpecialDataMap() {
        if (mWishItemList != null) {
            String todaysWishSpecialList = TodayViewDataManager.getInstance(mContext).getTodaysWishSpecialList();
            mWishItemList.clear();
            if (todaysWishSpecialList != null && todaysWishSpecialList.length() > 0) {
                // Each piece is stored as it is, without trimming; "12,34" gives the entries "12"
                // and "34".
                String[] todaysWishSpecialLists = todaysWishSpecialList.split(",");

                for (String spItem : todaysWishSpecialLists) {
                    mWishItemList.add(spItem);
                }
            }
        }
    }

    /**
     * Being a list, it accepts duplicates: adding an id that is already present stores it twice.
     */
    public void addWishItemDataMap(String spItemSid) {
        if (mWishItemList != null) {
            if (!TextUtils.isEmpty(spItemSid)) {
                mWishItemList.add(spItemSid);
            }
        }
    }

    /**
     * remove(Object) drops only the first match, so an id that was added twice is still reported
     * by isWishItem after one removal.
     */
    public void removeWishItemDataMap(String spItemSid) {
        if (mWishItemList != null) {
            if (mWishItemList.contains(spItemSid)) {
                if (!TextUtils.isEmpty(spItemSid)) {
                    mWishItemList.remove(spItemSid);
                }
            }
        }
    }

    public boolean isWishItem(String spItemSid) {
        if (mWishItemList != null) {
            if (mWishItemList.contains(spItemSid)) {
                return true;
            }
        }
        return false;
    }

    public void clearWishItemData() {
        if (mWishItemList != null) {
            mWishItemList.clear();
        }
    }
}
