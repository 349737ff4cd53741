/*
 * Keeps a history of push messages in one preference string, capped at 30 entries, and parses it
 * back into a list. putData appends a PushData entry holding the message and a date, which
 * defaults to the current time, and drops the oldest entry once the count passes 30. getData
 * splits the stored string at each spliter-plus-message key and reads each piece into a PushData.
 * Both move work to the io scheduler when called on the main thread, and getData hands its list to
 * the listener on the main thread.
 */
package net.sytador.qlibrary.utils;

import android.content.Context;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PushUtils {
    private static final String TAG = "PushUtils";

    public static final String MESSAGE = "msg";
    public static final String DATE = "date";
    /**
     * -1 means not yet counted; the first write counts entries in the stored string.
     */
    public static int dataSize = -1;


    //푸시데이터를 받고 들어오는 메소드
    public static void putData(final Context context, final String message, final String date) {

        Action1<String> onNextAction = new Action1<String>() {
            @Override
            public void call(String message) {
                putPushMessage(context, message, date);
            }
        };

        // On the main thread the write goes to the io scheduler; on any other thread it runs at
        // once on the caller's thread.
        boolean ThreadReachable = (Looper.myLooper() == Looper.getMainLooper());
        Observable.just(message)
                .subscribeOn(ThreadReachable ? Schedulers.io() : Schedulers.immediate())
                .subscribe(onNextAction);
    }

    /**
     * synchronized so that concurrent writes don't interleave reading, appending and saving the
     * shared string and dataSize.
     */
    private static synchronized void putPushMessage(Context context, String message, String date) {
        String pushMsg = PreferenceUtils.getInstance(context).getPushData();
        if (dataSize == -1) {
            setDataSize(pushMsg);
        }

        if (message == null)
            message = "";

        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateNow = new Date(System.currentTimeMillis());

        PushData data = new PushData();
        data.put(MESSAGE, message);

        if (date != null && !date.isEmpty())
            data.put(DATE, date);
        else
            data.put(DATE, sdfNow.format(dateNow));

        pushMsg += data.toString();
        ++dataSize;

        // Example: with 30 stored, the 31st append makes dataSize 31 and drops the oldest entry;
        // dataSize is not lowered, so each later append also drops one and the stored count stays
        // 30.
        if (dataSize > 30) {
            pushMsg = removeFirstItem(pushMsg);
        }

        PreferenceUtils.getInstance(context).setPushData(pushMsg);
    }

    private static void setDataSize(String pushData) {
        dataSize = 0;
        String spliter = PushData.pushKeySpliter + MESSAGE;

        int idx = -1;
        // Counts each occurrence of the spliter-plus-message key; ++idx moves the search one past
        // the last match.
        while ((idx = pushData.indexOf(spliter, ++idx)) >= 0) {
            ++dataSize;
        }
    }

    //30개 아이템을 넘어갈 경우 쌓인 데이터중 처음에 들어온 데이터를 삭제
    private static String removeFirstItem(String pushMsg) {
        String spliter = PushData.pushKeySpliter + MESSAGE;
        // Searching from spliter.length() skips the key at the start of the string and finds the
        // second entry, so the substring drops the first.
        int idx = pushMsg.indexOf(spliter, spliter.length());
        pushMsg = pushMsg.substring(idx);
        return pushMsg;
    }

    public static void getData(final Context context, final PushCallBackListener listener) {
        boolean ThreadReachable = (Looper.myLooper() == Looper.getMainLooper());
        Observable.create(new Observable.OnSubscribe<PushDataList>() {
            @Override
            public void call(Subscriber<? super PushDataList> subscriber) {
                PushDataList dataList = new PushDataList();
                String pushMsg = PreferenceUtils.getInstance(context).getPushData();

                dataList.clear();
                // Nothing stored yields an empty list.
                if (pushMsg.isEmpty()) {
                    subscriber.onNext(new PushDataList());
                    subscriber.unsubscribe();
                    return;
                }

                ArrayList<String> pushStrArr = stringToPushArray(pushMsg);

                for (String str : pushStrArr) {
                    PushData data = stringToMap(str);
                    dataList.add(data);
                }
                subscriber.onNext(dataList);
                subscriber.unsubscribe();
            }
        })
                .subscribeOn(ThreadReachable ? Schedulers.io() : Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PushDataList>() {
                    @Override
                    public void call(PushDataList pushDataList) {
                        if (listener != null) {
                            listener.callBack(pushDataList);
                        }
                    }
                });
    }

    // 저장된 pushMessage 를 push key 기준으로 나눠줌.
    private static ArrayList<String> stringToPushArray(String pushMsg) {
        String spliter = PushData.pushKeySpliter + MESSAGE;
        ArrayList<String> pushStrArr = new ArrayList<>();
        int idx = pushMsg.indexOf(spliter, spliter.length());

        while (idx != -1) {
            // Each piece ends before the next key, with the pushMessageSpliter length cut off so
            // the separator between entries is dropped.
            pushStrArr.add(pushMsg.substring(0, idx - PushDataList.pushMessageSpliter.length()));
            pushMsg = pushMsg.substring(idx);
            idx = pushMsg.indexOf(spliter, spliter.length());
        }

        pushStrArr.add(pushMsg);
        return pushStrArr;
    }

    //파싱된 데이터를 map 에 넣어서 리턴
    private static PushData stringToMap(String str) {
        PushData map = new PushData();

        int idx = str.indexOf(PushData.pushKeySpliter + DATE);
        if (idx != -1) {
            // The message lies between the leading key with "=" and the date key; the date runs
            // from after its "=" to the end. A piece without a date key yields an empty PushData.
            map.put(MESSAGE, str.substring((PushData.pushKeySpliter + MESSAGE + "=").length(), idx));
            map.put(DATE, str.substring(idx + (PushData.pushKeySpliter + DATE + "=").length()));
        }
        return map;
    }

    public interface PushCallBackListener {
        void callBack(PushDataList dataList);
    }
}
