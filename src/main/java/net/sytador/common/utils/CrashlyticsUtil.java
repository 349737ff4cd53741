/*
 * Sends non-fatal error reports to Firebase Crashlytics. initCrashlytics turns collection on and
 * attaches the user id and environment custom keys. Each report method builds an Exception with a
 * descriptive message, throws and catches it in place, and hands it to logException to be
 * recorded. Two static fields persist for the life of the process and suppress repeat reports.
 */
package net.sytador.common.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsInitInfoList;
import net.sytador.qlibrary.contents.SytadorFileCheckSumException;

public class CrashlyticsUtil {

    /**
     * Keys already reported by onNoSpaceLeftOnDevice; entries are never removed, so each key is
     * recorded at most once per process.
     */
    private static ArrayList<String> sLogList = new ArrayList<>();
    /**
     * Becomes true on the first currencyContentsNull call and is never reset, so later calls
     * return at once.
     */
    private static boolean sIsReported = false;

    /**
     * Collection is enabled before the try block, so it stays on even if a later lookup throws;
     * such an exception is only printed, and the keys after it are skipped.
     */
    public static void initCrashlytics(Context context) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        try {
            if (PreferenceLoginManager.getInstance(context).isLogin())
                firebaseCrashlytics.setUserId(PreferenceLoginManager.getInstance(context).getLoginInfoValue().getUserEmail());

            // Custom key
            boolean debugPopup = false;
            firebaseCrashlytics.setCustomKey("Service_nation", DefaultDataManager.getInstance(context).getServiceNationType(context).name());
            firebaseCrashlytics.setCustomKey("Language_code", AppUtils.getLangSettingString(context));
            // debugPopup is fixed to false here, so Debug_mode is always reported as "false".
            firebaseCrashlytics.setCustomKey("Debug_mode", String.valueOf(debugPopup));
            if (AppInitializer.sApplicationInfo != null) {
                firebaseCrashlytics.setCustomKey("Push_type", DefaultDataManager.getInstance(context).getPushServiceType().name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void leftApiExceptionLog(String error) {
        try {
            // Throwing and catching in place gives the recorded exception a stack trace that
            // starts in this method.
            throw new Exception("Qoo10 server api Error -> " + error);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void leftLoginJsonError(String json, String exceptionClass) {
        try {
            // The JSON is set as a custom key before recording, so this report carries it.
            FirebaseCrashlytics.getInstance().setCustomKey("User_json", json);
            throw new Exception(exceptionClass);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * 컨텐츠 갱신을 3회 재시도한 후 오류가 발생되었을 때 로그 남김
     */
    public static void contentsDownCopyError(Exception e, ContentsInitInfoList.ContentsInitInfo initInfo) {
        try {
            // For example, name "a" and version "3" give "a_3"; checksum failures get their own
            // message so they can be told apart.
            String contents = initInfo.getContentsName() + "_" + initInfo.getContentsVersion();
            if (e instanceof SytadorFileCheckSumException) {
                throw new Exception("Contents updates have been retried three times by File checksum ---> " + contents);
            } else {
                throw new Exception("Contents updates have been retried three times ---> " + contents);
            }
        } catch (Exception e2) {
            logException(e2);
        }
    }

    public static void onNoSpaceLeftOnDevice(String key) {
        try {
            // The key is stored before the throw, so a second call with the same key records
            // nothing.
            if (!sLogList.contains(key)) {
                sLogList.add(key);
                throw new Exception("NoSpaceLeftOnDevice ---> " + key);
            }
        } catch (Exception e2) {
            logException(e2);
        }
    }

    public static void currencyContentsNull() {
        try {
            if (sIsReported) return;

            sIsReported = true;
            String contentsString = CurrencyDataHelper.getInstance().getContentsRawString();
            FirebaseCrashlytics.getInstance().setCustomKey("Contents currency2", contentsString);
            throw new Exception("Currency contents includes Null value");
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Errors raised by Crashlytics itself are printed and swallowed, so no report method passes an
     * Exception on to its caller.
     */
    private static void logException(Exception e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
