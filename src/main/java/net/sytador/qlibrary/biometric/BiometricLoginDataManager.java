package net.sytador.qlibrary.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 지문 로그인 계정 목록 관리.
 * The accounts registered for fingerprint login on this device (at most MAX_COUNT), kept as one
 * JSON list in the package-named preferences under "custLoginBiometricsInfo", and shared with the
 * sibling app.
 */
public class BiometricLoginDataManager {
    private static final String TAG = "BiometricLoginDataManager";

    private static final String PREF_LOGIN_BIOMETRICS_INFO = "custLoginBiometricsInfo";

    /**
     * 저장 가능 개수
     */
    private static final int MAX_COUNT = 3;

    private static BiometricLoginDataManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPref;
    private final Gson mGson = new Gson();

    private BiometricLoginDataManager(Context context) {
        mContext = context.getApplicationContext();
        mPref = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized BiometricLoginDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BiometricLoginDataManager(context);
        }
        return sInstance;
    }

    public synchronized boolean containsKey(String custNo) {
        return indexOf(loadList(), custNo) >= 0;
    }

    public synchronized boolean isLoginDataFull() {
        return loadList().size() >= MAX_COUNT;
    }

    public synchronized boolean isLoginDataEmpty() {
        return loadList().isEmpty();
    }

    /**
     * Replaces the customer's account or adds it at the end. A new account is dropped when the
     * list is full; callers check isLoginDataFull first.
     */
    public synchronized void saveBiometricLoginData(BiometricLoginData data) {
        if (data == null || TextUtils.isEmpty(data.getCustNo())) {
            return;
        }
        List<BiometricLoginData> list = loadList();
        int index = indexOf(list, data.getCustNo());
        if (index >= 0) {
            list.set(index, data);
        } else if (list.size() < MAX_COUNT) {
            list.add(data);
        } else {
            return;
        }
        saveList(list);
    }

    /**
     * An account the sibling app sent as JSON; malformed JSON is ignored.
     */
    public synchronized void saveBiometricLoginData(String json) {
        try {
            saveBiometricLoginData(mGson.fromJson(json, BiometricLoginData.class));
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "login data is broken", e);
        }
    }

    /**
     * Returns whether the customer had an account here.
     */
    public synchronized boolean deleteLoginData(String custNo) {
        List<BiometricLoginData> list = loadList();
        int index = indexOf(list, custNo);
        if (index < 0) {
            return false;
        }
        list.remove(index);
        saveList(list);
        return true;
    }

    /**
     * The list as the sibling app takes it (JSON).
     */
    public synchronized String getBiometricLoginShareData() {
        return mGson.toJson(loadList());
    }

    /**
     * The list as the page takes it (JSON).
     */
    public synchronized String getBiometricLoginDataString() {
        return mGson.toJson(loadList());
    }

    /**
     * Takes the sibling app's accounts: one this app lacks is added while there is room, one this
     * app has is replaced when the sibling's is newer. Waits for the sibling, so it runs off the
     * main thread.
     */
    public void syncShareData() {
        Bundle result = BiometricResolver.call(mContext, BiometricResolver.GET_BIOMETRIC_LOGIN_DATA, new Bundle());
        String json = result != null ? result.getString(BiometricResolver.DATA_KEY) : null;
        if (TextUtils.isEmpty(json)) {
            return;
        }

        List<BiometricLoginData> shared;
        try {
            shared = mGson.fromJson(json, new TypeToken<List<BiometricLoginData>>() {}.getType());
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "shared login data is broken", e);
            return;
        }
        if (shared == null) {
            return;
        }

        synchronized (this) {
            List<BiometricLoginData> list = loadList();
            for (BiometricLoginData data : shared) {
                if (data == null || TextUtils.isEmpty(data.getCustNo())) {
                    continue;
                }
                int index = indexOf(list, data.getCustNo());
                if (index >= 0) {
                    if (list.get(index).getTimeMs() < data.getTimeMs()) {
                        list.set(index, data);
                    }
                } else if (list.size() < MAX_COUNT) {
                    list.add(data);
                }
            }
            saveList(list);
        }
    }

    private static int indexOf(List<BiometricLoginData> list, String custNo) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getCustNo(), custNo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Malformed saved JSON reads as an empty list.
     */
    private List<BiometricLoginData> loadList() {
        String json = mPref.getString(PREF_LOGIN_BIOMETRICS_INFO, "");
        List<BiometricLoginData> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = mGson.fromJson(json, new TypeToken<List<BiometricLoginData>>() {}.getType());
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "saved login data is broken", e);
            }
        }
        return list != null ? list : new ArrayList<>();
    }

    private void saveList(List<BiometricLoginData> list) {
        mPref.edit().putString(PREF_LOGIN_BIOMETRICS_INFO, mGson.toJson(list)).apply();
    }
}
