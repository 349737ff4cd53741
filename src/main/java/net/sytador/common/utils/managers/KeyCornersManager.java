/*
 * Caches the main key corner list in preferences as its toString text and rebuilds it by parsing
 * that text back. When called on the main thread, putData and getData do their preference work on
 * the io scheduler; otherwise they run on the calling thread. getData always delivers its result
 * on the main thread, and it clears the cache and its time when the stored text cannot be parsed.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.os.Looper;

import net.sytador.common.shopping.main.data.MainKeyCornersData;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.database.PreferenceManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KeyCornersManager {

    /**
     * The write happens in the subscriber, so from the main thread this returns before the
     * preference is stored.
     */
    public static void putData(Context context, MainKeyCornersList cornersList) {
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();
        Observable.just(cornersList.toString())
                .subscribeOn(isMain ? Schedulers.io() : Schedulers.immediate())
                .subscribe(names -> PreferenceManager.getInstance(context).setCachedKeyCorner(cornersList.toString()));
    }

    /**
     * The listener never gets null: an empty cache or a parse failure both yield an empty list,
     * because addAll runs only after stringToMap returns.
     */
    public static void getData(Context context, CallBackListener listener) {
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();

        Observable.create(subscriber -> {
            String cachedKeyCorner = PreferenceManager.getInstance(context).getCachedKeyCorner();

            if (cachedKeyCorner != null && !cachedKeyCorner.isEmpty()) {
                MainKeyCornersList dataList = new MainKeyCornersList();
                try {
                    dataList.addAll(stringToMap(cachedKeyCorner));
                } catch (Exception e) {
                    // Resetting the cache time along with the text marks the cache as empty, so a
                    // corrupt value is not read again.
                    PreferenceManager.getInstance(context).setCachedKeyCorner("");
                    PreferenceManager.getInstance(context).setKeyCornerCacheTime(0);
                }
                subscriber.onNext(dataList);
                // The stream ends by unsubscribing after one item; onCompleted is never sent.
                subscriber.unsubscribe();
            } else {
                subscriber.onNext(new MainKeyCornersList());
                subscriber.unsubscribe();
            }
        })
                .subscribeOn(isMain ? Schedulers.io() : Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (listener != null) {
                        listener.callBack((MainKeyCornersList) data);
                    }
                });
    }

    /**
     * Reads text such as "{priority=1, title=Sale}#{priority=2, title=New}": it splits on "#",
     * drops the first and last character of each piece, then splits the fields on ", ". An entry
     * shorter than two characters throws, which getData treats as corrupt cache.
     */
    private static MainKeyCornersList stringToMap(String value) {
        MainKeyCornersList result = new MainKeyCornersList();
        String[] arr = value.split("#");

        for (String temp : arr) {
            String test = temp.substring(1, temp.length() - 1);

            MainKeyCornersData data = new MainKeyCornersData();

            for (String data2 : test.split(", ")) {
                int eq = data2.indexOf("=");
                String key = eq < 0 ? data2 : data2.substring(0, eq);
                // With no '=', eq is -1, so both the key and the value are the whole field text.
                String parserData2 = data2.substring(eq + 1);

                // Fields are matched by substring of the name before '=' in this order, so a field
                // goes to the first name its key contains.
                if (key.contains("priority")) {
                    data.setPriority(parserData2);
                } else if (key.contains("country")) {
                    data.setCountry(parserData2);
                } else if (key.contains("displayYN")) {
                    data.setDisplayYN(parserData2);
                } else if (key.contains("title")) {
                    data.setTitle(parserData2);
                } else if (key.contains("action")) {
                    data.setAction(parserData2);
                } else if (key.contains("iconImage")) {
                    data.setIconImage(parserData2);
                } else if (key.contains("newBadgeStartDate")) {
                    data.setNewBadgeStartDate(parserData2);
                } else if (key.contains("newBadgeEndDate")) {
                    data.setNewBadgeEndDate(parserData2);
                }
            }

            result.add(data);
        }
        return result;
    }

    public interface CallBackListener {
        void callBack(MainKeyCornersList data);
    }
}
