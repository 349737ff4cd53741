/*
 * Keeps one process-wide set of home-screen content views, keyed by content type index, and loads
 * them on a dedicated HandlerThread. The public methods initViews, refreshData and
 * reloadDataForGender only post messages, and handleMessage does the work on that thread.
 * getContentsView builds a view on first request through getViewItem and caches it. Later callers,
 * including the background init, therefore get the same instance. Refresh, timer and resume calls
 * reach specific cached entries by fixed index.
 */
package net.sytador.common.shopping.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

import net.sytador.common.shopping.fragment.ShoppingHomeFragment;
import net.sytador.common.shopping.contentsview.HomeBrandZone;
import net.sytador.common.shopping.fragment.HomeContents;
import net.sytador.common.shopping.contentsview.HomeGroupIcon;
import net.sytador.common.shopping.contentsview.HomeIntegrationContents;
import net.sytador.common.shopping.contentsview.HomeMainBanner;
import net.sytador.common.shopping.fragment.HomeQSpecialBanner;
import net.sytador.common.shopping.contentsview.HomeTimeSale;
import net.sytador.common.shopping.fragment.HomeTodaysMain;

/**
 * Creates and holds the home contents views
 */
public class MainViewsCreateHelper implements Serializable, Handler.Callback {

    private static final long serialVersionUID = -8593426958586494633L;

    private static final String TAG = "MainViewsCreateHelper";

    /**
     * Message codes dispatched in handleMessage.
     */
    private static final int INIT_VIEWS = 90;
    private static final int REFRESH_DATA = 91;
    private static final int RELOAD_DATA_FOR_GENDER = 92;

    /**
     * Maps a content type index to its content object. Entries are created only in getViewItem and
     * are never removed here.
     */
    private HashMap<Integer, HomeContents> _mainViewsHashMap = new HashMap<>();

    private HandlerThread _handlerThread = new HandlerThread("MainViewsCreateHelper");
    private Handler _handler = null;

    /**
     * Holds one lock object per content type. getContentsView takes the type's lock before the
     * shared map lock.
     */
    private Object[] mainLock = null;

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class SingletonHoler {
        public static final MainViewsCreateHelper INSTANCE = new MainViewsCreateHelper();
    }

    public static final MainViewsCreateHelper getInstance() {
        return MainViewsCreateHelper.SingletonHoler.INSTANCE;
    }

    /**
     * Makes deserialization return the existing singleton instead of a second helper.
     */
    protected Object readResolve() {
        return getInstance();
    }

    /**
     * The handler is bound to the new thread's looper, with this object as callback. If setup
     * throws, _handler stays null and the posting methods silently do nothing.
     */
    private MainViewsCreateHelper() {
        try {
            _handlerThread = new HandlerThread("MainViewsCreateHelper");
            _handlerThread.start();
            Looper looper = _handlerThread.getLooper();
            _handler = new Handler(looper, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainLock = new Object[ShoppingHomeFragment.HomeContentsType.getHomeContentsTypeCount()];
        for (int i = 0; i < mainLock.length; i++) {
            mainLock[i] = new Object();
        }
    }


    public void initViews(Context con) {
        if (_handler != null) {
            // The context travels as the message object, and the views are then built on the
            // background thread.
            _handler.sendMessage(Message.obtain(_handler, INIT_VIEWS, con));
        }
    }

    public void refreshData() {

        if (_handler != null) {
            _handler.sendEmptyMessage(REFRESH_DATA);
        }
    }

    public void reloadDataForGender() {

        if (_handler != null) {
            _handler.sendEmptyMessage(RELOAD_DATA_FOR_GENDER);
        }

        // Besides posting the message, entry 1 updates its best-seller gender directly on the
        // caller's thread.
        if (_mainViewsHashMap != null && _mainViewsHashMap.get(1) != null) {
            ((HomeIntegrationContents) _mainViewsHashMap.get(1)).setBestSellerGender();
        }
    }

    /**
     * homeContentsType must lie between 0 and the type count minus one. Otherwise indexing
     * mainLock throws ArrayIndexOutOfBoundsException. Both locks are held while checking and
     * filling the cache, so two callers cannot build the same type twice.
     */
    public View getContentsView(Context con, int homeContentsType) {
        synchronized (mainLock[homeContentsType]) {
            synchronized (_mainViewsHashMap) {
                if (_mainViewsHashMap.containsKey(homeContentsType)) {
                    return _mainViewsHashMap.get(homeContentsType).getContentsView();
                } else {
                    return getViewItem(con, homeContentsType);
                }
            }
        }
    }

    /**
     * Writes the map without locking, so callers should go through getContentsView, which holds
     * the locks. Indexes 3, 4 and 9 share one class fed different JSON files. An unknown index
     * returns null and caches nothing.
     */
    public View getViewItem(Context con, int position) {
        switch (position) {
            case 0:
                _mainViewsHashMap.put(0, new HomeMainBanner(con));
                break;
            case 1:
                _mainViewsHashMap.put(1, new HomeIntegrationContents(con, 1));
                break;
            case 2:
                _mainViewsHashMap.put(2, new HomeTimeSale(con));
                break;
            case 3:
                _mainViewsHashMap.put(3, new HomeTodaysMain(con, "Contents_DailyDeal.json"));
                break;
            case 4:
                _mainViewsHashMap.put(4, new HomeTodaysMain(con, "Contents_GroupBuy.json"));
                break;
            case 5:
                _mainViewsHashMap.put(5, new HomeIntegrationContents(con, 5));
                break;
            case 6:
                _mainViewsHashMap.put(6, new HomeGroupIcon(con));
                break;
            case 7:
                _mainViewsHashMap.put(7, new HomeIntegrationContents(con, 7));
                break;
            case 8:
                _mainViewsHashMap.put(8, new HomeIntegrationContents(con, 8));
                break;
            case 9:
                _mainViewsHashMap.put(9, new HomeTodaysMain(con, "Contents_Auction.json"));
                break;
            case 10:
                _mainViewsHashMap.put(10, new HomeIntegrationContents(con, 10));
                break;
            case 11:
                _mainViewsHashMap.put(11, new HomeBrandZone(con));
                break;
            case 12:
                _mainViewsHashMap.put(12, new HomeQSpecialBanner(con, HomeQSpecialBanner.UseViewType.home));
                break;
            default:
                return null;
        }

        return _mainViewsHashMap.get(position).getContentsView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean isResultValue = true;
        switch (msg.what) {
            case INIT_VIEWS:
                _initViews(msg.obj);
                break;
            case REFRESH_DATA:
                _refreshData();
                break;
            case RELOAD_DATA_FOR_GENDER:
                _reloadContentsForGender();
            default:
                isResultValue = false;
        }

        return isResultValue;
    }

    /**
     * Builds every content type in order from 0 to the type count minus one, each through the
     * locked cache path.
     */
    private void _initViews(Object obj) {
        for (int i = 0; i < ShoppingHomeFragment.HomeContentsType.getHomeContentsTypeCount(); i++) {
            getContentsView((Context) obj, i);
        }
    }

    /**
     * Created lazily inside _refreshData, which runs on the handler thread. new Handler()
     * therefore binds to that thread's looper, and the delayed reloads run there.
     */
    private Handler loadHandler;

    /**
     * Staggers the reloads so they do not all start at once. Entry i runs after (i + 1) * 300 ms,
     * so entry 0 runs at 300 ms and entry 12 at 3900 ms.
     */
    private void _refreshData() {
        if (loadHandler == null) {
            loadHandler = new Handler();
        }
        if (_mainViewsHashMap != null && _mainViewsHashMap.size() > 0) {
            for (int i = 0; i < ShoppingHomeFragment.HomeContentsType.getHomeContentsTypeCount(); i++) {

                if (_mainViewsHashMap.get(i) != null) {
                    final int index = i;

                    // contents are reloaded one after another, 300 ms apart
                    loadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (index != 8)
                                _mainViewsHashMap.get(index).loadContents();
                        }
                    }, (i + 1) * 300);
                }
            }

            // Entry 8 is skipped in the delayed runs and loaded immediately here instead.
            if (_mainViewsHashMap != null && _mainViewsHashMap.get(8) != null) {
                _mainViewsHashMap.get(8).loadContents();
            }
        }
    }

    /**
     * Only entries 3 and 12 reload their contents for the gender change.
     */
    private void _reloadContentsForGender() {
        if (_mainViewsHashMap != null) {
            if (_mainViewsHashMap.get(3) != null) {
                _mainViewsHashMap.get(3).loadContents();
            }

            if (_mainViewsHashMap.get(12) != null) {
                _mainViewsHashMap.get(12).loadContents();
            }
        }
    }

    public void refreshHomeIndex() {
        if (_mainViewsHashMap != null && _mainViewsHashMap.size() > 0) {

            // Looks up keys 0 up to the map size minus one and refreshes each entry that exists.
            for (int i = 0; i < _mainViewsHashMap.size(); i++) {
                HomeContents contents = _mainViewsHashMap.get(i);
                if (contents != null) {
                    contents.refreshContentsIndex();
                }
            }
        }
    }

    /**
     * Only the time sale at index 2 and the integration contents at index 8 get the timer state.
     */
    public void actTimer(boolean isActive) {
        if (_mainViewsHashMap != null) {
            if (_mainViewsHashMap.get(2) != null) {
                ((HomeTimeSale) _mainViewsHashMap.get(2)).actTimer(isActive);
            }

            if (_mainViewsHashMap.get(8) != null) {
                ((HomeIntegrationContents) _mainViewsHashMap.get(8)).actTimer(isActive);
            }
        }
    }

    public void activityOnResume() {
        // Only the time sale entry reloads its contents on resume.
        if (_mainViewsHashMap != null && _mainViewsHashMap.get(2) != null) {
            ((HomeTimeSale) _mainViewsHashMap.get(2)).loadContentsResume();
        }
    }
}
