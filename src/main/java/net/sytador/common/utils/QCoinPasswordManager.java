package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.jsonentity.QCoinKeyDataList;
import net.sytador.common.jsonentity.QCoinPwdLoadResult;
import net.sytador.common.jsonentity.QCoinPwdSaveResult;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.utils.AuthData;

import java.nio.charset.StandardCharsets;

/**
 * Q캐시(Q-Coin) 결제 비밀번호 관리.
 * One password per user id (the wallet address), kept in PreferenceManager's Q-Coin key list:
 * the id is stored Base64-encoded and the password encrypted with BiometricDataManager's data key,
 * so an entry can move into the biometric data as it is.
 */
public class QCoinPasswordManager {

    private static QCoinPasswordManager sInstance;

    private final Context mContext;

    private QCoinPasswordManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized QCoinPasswordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QCoinPasswordManager(context);
        }
        return sInstance;
    }

    public boolean existsQCoinPassword(String userID) {
        return getQCoinKeyData(userID) != null;
    }

    /**
     * Saves a new password or replaces the user's saved one.
     */
    public synchronized QCoinPwdSaveResult saveQCoinPassword(String userID, String password) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(password)) {
            return new QCoinPwdSaveResult(QCoinPwdSaveResult.RESULT_FAIL, "저장 실패", userID);
        }

        AuthData data = BiometricDataManager.getInstance(mContext).encryptData(password);
        if (data == null) {
            return new QCoinPwdSaveResult(QCoinPwdSaveResult.RESULT_FAIL, "저장 실패", userID);
        }

        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        String id = getStoredId(userID);
        if (!preferenceManager.saveQCoinPrivateKeyJson(id, data.getValue(), data.getIvSpec())) {
            // The id is stored already.
            preferenceManager.updateQCoinPrivateKeyJson(new QCoinKeyDataList.QCoinKeyData(id, data.getValue(), data.getIvSpec()));
        }
        return new QCoinPwdSaveResult(QCoinPwdSaveResult.RESULT_SUCCESS, "저장 완료", userID);
    }

    /**
     * On success the message is the saved password.
     */
    public QCoinPwdLoadResult loadQCoinPassword(String userID) {
        QCoinKeyDataList.QCoinKeyData keyData = getQCoinKeyData(userID);
        if (keyData == null) {
            return new QCoinPwdLoadResult(QCoinPwdLoadResult.RESULT_FAIL, "저장된 비밀번호 없음", userID);
        }

        String password = BiometricDataManager.getInstance(mContext)
                .decryptData(new AuthData(keyData.getIvSpec(), keyData.getValue(), 0L));
        if (password == null) {
            return new QCoinPwdLoadResult(QCoinPwdLoadResult.RESULT_FAIL, "복호화 실패", userID);
        }
        return new QCoinPwdLoadResult(QCoinPwdLoadResult.RESULT_SUCCESS, password, userID);
    }

    /**
     * The user's saved entry, or null.
     */
    public synchronized QCoinKeyDataList.QCoinKeyData getQCoinKeyData(String userID) {
        if (TextUtils.isEmpty(userID)) {
            return null;
        }
        return findStored(getKeyList(), getStoredId(userID));
    }

    /**
     * The user id an entry's stored id stands for.
     */
    public String getOriginalId(String storedId) {
        if (storedId == null) {
            return null;
        }
        return new String(Base64.decode(storedId, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public synchronized void deleteQCoinPassword(String userID) {
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        QCoinKeyDataList list = getKeyList();
        if (list.remove(findStored(list, getStoredId(userID)))) {
            PreferenceManager.getInstance(mContext).saveQCoinPrivateKeyJson(new Gson().toJson(list));
        }
    }

    private static String getStoredId(String userID) {
        return Base64.encodeToString(userID.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static QCoinKeyDataList.QCoinKeyData findStored(QCoinKeyDataList list, String id) {
        for (QCoinKeyDataList.QCoinKeyData keyData : list) {
            if (keyData != null && id.equals(keyData.getId())) {
                return keyData;
            }
        }
        return null;
    }

    /**
     * Nothing saved, or a list that does not parse, reads as an empty list.
     */
    private QCoinKeyDataList getKeyList() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        QCoinKeyDataList list = null;
        if (preferenceManager.hasQCoinPrivateKeyJson()) {
            try {
                list = preferenceManager.getQCoinPrivateKeyList();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new QCoinKeyDataList();
    }
}
