/*
 * Keeps a process-wide, in-memory cache of the user's wished goods, mapping each goods number to
 * its auction number, with "0" used when the auction number is empty. setWishItemDataMap rebuilds
 * the cache from TodayViewDataManager, and the add and remove methods patch it after the server
 * confirms a change. Both isWishItem overloads need the goods number and the normalised auction
 * number to match. The single instance registers on the default EventBus and asks for the wish
 * list again when login info is refreshed.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.TodayViewDataManager;
import de.greenrobot.event.EventBus;

public class WishDataHelper {

    private static WishDataHelper sInstance;

    private Map<String, String> mWishItemList;
    private Context mContext;

    private WishDataHelper(Context context) {
        mContext = context;
        mWishItemList = new HashMap<>();
        EventBus.getDefault().register(this);
    }

    /**
     * The Context from the first call is kept for the life of the instance; contexts passed later
     * are ignored.
     */
    public static WishDataHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new WishDataHelper(context);
        return sInstance;
    }

    /**
     * Only the "refresh_login_info" event does anything; the fetch gets an empty callback and the
     * cache is not touched here.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("refresh_login_info")) {
            CommWebViewHolder.getTodaysWishGoodsList(mContext, resultData -> {});
        }
    }

    public void setWishItemDataMap() {
        if (mWishItemList != null) {
            TodayWishList todayWishList = TodayViewDataManager.getInstance(mContext).getTodaysWishItemList();
            mWishItemList.clear();
            // The cap counts distinct goods numbers. A repeated goods number overwrites its
            // earlier auction number without growing the map, so with 150 items of which 10
            // repeat, the first 100 distinct numbers are kept.
            for (TodayWishList.TodaysWishItem todaysWishItem : todayWishList) {
                // 최대 100개까지만 저장.
                if (mWishItemList.size() < 100) {
                    String key = TextUtils.isEmpty(todaysWishItem.getAuctionNo()) ? "0" : todaysWishItem.getAuctionNo();
                    mWishItemList.put(todaysWishItem.getGd_no(), key);
                } else {
                    break;
                }
            }
        }
    }

    public void addWishItemDataMap(String globalGdNo, String auctionNo) {
        if (mWishItemList != null) {
            if (!TextUtils.isEmpty(globalGdNo)) {
                String key = TextUtils.isEmpty(auctionNo) ? "0" : auctionNo;
                mWishItemList.put(globalGdNo, key);
            }
        }
    }

    /**
     * Removal needs the stored auction number to equal the normalised argument, so removing "G1"
     * with a null auction number only works if "0" was stored for it.
     */
    public void removeWishItemDataMap(String globalGdNo, String auctionNo) {
        if (mWishItemList != null) {
            if (mWishItemList.containsKey(globalGdNo)) {
                if (!TextUtils.isEmpty(globalGdNo)) {
                    String key = TextUtils.isEmpty(auctionNo) ? "0" : auctionNo;
                    if (key.equals(mWishItemList.get(globalGdNo))) {
                        mWishItemList.remove(globalGdNo);
                    }
                }
            }
        }
    }

    public boolean isWishItem(SytadorSearchAPIResult item) {
        if (mWishItemList != null) {
            if (mWishItemList.containsKey(item.getGdNo())) {
                // The auction number is turned into a string with String.valueOf, then the same
                // empty-to-"0" rule used when storing is applied.
                String auctionNo = String.valueOf(item.getAuctionNo());
                String key = TextUtils.isEmpty(auctionNo) ? "0" : auctionNo;
                if (key.equals(mWishItemList.get(item.getGdNo())))
                    return true;
            }
        }
        return false;
    }

    public boolean isWishItem(String globalGdNo, String auctionNo) {
        if (mWishItemList != null) {
            if (mWishItemList.containsKey(globalGdNo)) {
                String key = TextUtils.isEmpty(auctionNo) ? "0" : auctionNo;
                if (key.equals(mWishItemList.get(globalGdNo)))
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
