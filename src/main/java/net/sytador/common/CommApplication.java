/*
 * Sets up process-wide state when the app process starts, and keeps a static list of open
 * activities that other code pushes onto and pops from. onCreate gives each process its own
 * WebView data directory on Android P and later, initializes Firebase, stores a wrapped
 * application context in sAppContext, registers notification channels, records whether the main or
 * intro activity is already running, and turns on Facebook app events when an app ID is set. The
 * stack treats its last element as the current activity. Its helpers return that entry or the one
 * below it, or null when the index falls outside the list. The image-loader accessors go through
 * AppInitializer with sAppContext, so onCreate must have run first.
 */
package net.sytador.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.NotificationChannelUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class CommApplication extends MultiDexApplication {

    /**
     * Ordered list of activities, oldest first, with the current one last. onTerminate sets it to
     * null, after which addStack returns -1 and the getters return null.
     */
    private static ArrayList<Activity> sActivityStack = new ArrayList<>();
    /**
     * Set in onCreate; static callers such as the image-loader getters pass it to AppInitializer
     * and need it non-null.
     */
    public static Context sAppContext;
    public static boolean sIsAppRunning;

    public static boolean stopTimer = false;
    public static boolean mainStopTime = false;
    public static long mActivityPauseTime;
    public static int sJavascriptErrorCount = 0;
    public static int sScriptUncaughtErrorCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // WebView에서 여러 프로세스가 동시에 접근하게 되어 충돌이 발생되는 문제 대응
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The suffix comes from the process name, so each process gets its own WebView
            // directory; an empty or null name skips the call.
            String processName = AppUtils.getProcessName(this);
            if (!TextUtils.isEmpty(processName)) {
                WebView.setDataDirectorySuffix(AppUtils.getProcessName(this));
            }
        }

        FirebaseApp.initializeApp(this);
        sAppContext = getApplicationContext();
        // The plain context assigned just above is replaced by the one returned from
        // LanguageContextWrapper.wrap, and the channel registration below uses this wrapped value.
        sAppContext = LanguageContextWrapper.wrap(getApplicationContext());

        NotificationChannelUtil.registerNotificationChannel(sAppContext);

        // 앱이 살아 있는지 알 수 있는 방법
        sIsAppRunning = AppUtils.isBaseActivityRunning(this, getPackageName(), ShoppingMainActivity.class.getName())
                || AppUtils.isBaseActivityRunning(this, getPackageName(), IntroBannerActivity.class.getName());

        // App-event logging is activated only when the app info carries a non-empty Facebook app
        // ID; a FacebookException is printed and startup continues.
        if (!TextUtils.isEmpty(AppInitializer.getInstance(sAppContext).getApplicationInfo().getFacebookAppID())) {
            try {
                AppEventsLogger.activateApp(this);
            } catch (FacebookException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored language type is applied again through CommApplicationUtils.setLocale after
        // each configuration change; a null value skips the call.
        String languageType = DefaultDataManager.getInstance(this).getLanguageType();
        if (languageType != null) {
            CommApplicationUtils.setLocale(this, languageType);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * UI가 숨겨지면 백그라운드 상태로 표시한다.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN marks the app as backgrounded. The RUNNING_* levels are
        // excluded, other levels leave the flag as it is, and nothing here sets it back to false.
        if (level != TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_RUNNING_MODERATE && level != TRIM_MEMORY_RUNNING_CRITICAL) {
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                // 앱은 사용자 인터페이스가 숨겨진 백그라운드에서 실행되고 있습니다.
                AppInformationManager.isBackgroundState = true;
            }
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // The shared Volley queue is stopped before the activity list is dropped.
        stopVolleyManager();
        clearAllActivityStack();
    }


    private void clearAllActivityStack() {
        if (sActivityStack != null) {
            sActivityStack.clear();
            // After this the list is null, so every later stack method that checks for null does
            // nothing or returns null or -1.
            sActivityStack = null;
        }
    }


    /**
     * Appends the activity and returns size - 1 as its index. A null activity is not added, but
     * the current top index is still returned, or -1 when the list is empty or cleared. Example:
     * with two activities stacked, adding a third returns 2.
     */
    public static int addStack(Activity activity) {
        // 스택이 생성되지 않았다면 처리하지 않는다.
        if (sActivityStack == null)
            return -1;
        if (activity != null) {
            sActivityStack.add(activity);
        }

        // 활성화 시킬 Stack의 인덱스를 반환한다.
        return (sActivityStack.size() > 0) ? sActivityStack.size() - 1 : -1;
    }

    /**
     * 특정 위치의 Stack제거
     */
    public static void removeStack(int index) throws Exception {
        // Negative indexes are rejected with a checked Exception. An index at or past the size
        // goes on to ArrayList.remove, which throws IndexOutOfBoundsException.
        if (index < 0)
            throw new Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.");

        if (sActivityStack != null) {
            sActivityStack.remove(index);
        }
    }


    /**
     * 부모창의 액티비티를 반환한다.
     */
    public static Activity getParentActivity() {
        // The parent is the entry just below the top. Example: with three activities the current
        // index is 2, so index 1 is returned. With one activity parentIndex is -1 and with none it
        // is -2, and both give null.
        int parentIndex = getCurrentActivityStackIndex() - 1;
        return (sActivityStack != null && sActivityStack.size() > parentIndex && parentIndex > -1) ? sActivityStack.get(parentIndex) : null;
    }

    /**
     * WebFragment가 포함되어 있는 부모창의 액티비티를 반환한다.
     */
    public static Activity getParentActivityFromWebFragment() {
        // Unlike getParentActivity, this returns the top entry itself; an empty list gives index
        // -1 and so null.
        int parentIndex = getCurrentActivityStackIndex();
        return (sActivityStack != null && sActivityStack.size() > parentIndex && parentIndex > -1) ? sActivityStack.get(parentIndex) : null;
    }

    /**
     * 자식창의 액티비티를 반환한다. 스택에 하나만 있으면 null
     */
    public static Activity getChildActivity() {
        int childIndex = getCurrentActivityStackIndex();
        // The check childIndex > 0 keeps a lone activity at index 0 from counting as a child, so
        // at least two entries are needed.
        return (sActivityStack != null && sActivityStack.size() > childIndex && childIndex > 0) ? sActivityStack.get(childIndex) : null;
    }

    /**
     * 현재 활성화 되어 있는 Stack을 위한 인덱스
     */
    public static int getCurrentActivityStackIndex() {
        return (sActivityStack != null && sActivityStack.size() > 0) ? sActivityStack.size() - 1 : -1;
    }


    public static Activity getCurrentActivity() {
        if (sActivityStack != null && sActivityStack.size() > 0) {
            return sActivityStack.get(getCurrentActivityStackIndex());
        } else {
            return null;
        }
    }


    public static void removeStack(Activity activity) {
        // Removes the first entry equal to the given activity; an activity not in the list leaves
        // it unchanged.
        sActivityStack.remove(activity);
    }


    /**
     * custom Image loader를 사용함에 따라 ImageLoader에 대한 instance를 넣어줌.
     */
    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        // Reads the options through AppInitializer, which is obtained with sAppContext.
        return AppInitializer.getInstance(sAppContext).getUniversalDisplayImageOptions();
    }

    public static DisplayImageOptions getUniversalPlaceHolderImageOptions() {
        return AppInitializer.getInstance(sAppContext).getUniversalPlaceHolderImageOptions();
    }

    public static Qoo10ImageLoader getUniversalImageLoader() {
        return AppInitializer.getInstance(sAppContext).getUniversalImageLoader();
    }


    /**
     * 대기 중인 Volley Request 큐를 정지한다.
     */
    private void stopVolleyManager() {
        // The helper's queue may be null, and then there is nothing to stop.
        RequestQueue mVolleyRequestQueue = VolleyRequestHelper.getVolleyRequestQueue();
        if (mVolleyRequestQueue != null) {
            mVolleyRequestQueue.stop();
        }
    }


    /**
     * 스택의 모든 액티비티 종료
     */
    public static void finishActivities() {
        if (sActivityStack != null) {
            // Each activity is asked to finish, but the list is not cleared here; entries leave it
            // only through removeStack or onTerminate.
            for (Activity activity : sActivityStack) {
                activity.finish();
            }
        }
    }


    /**
     * Builds a bracketed summary: "[isLogin:NO]" when no login info is stored, otherwise
     * "[isLogin:YES//Name:<name>//Email:<email>]".
     */
    private String getUserInfo() {
        LoginInfoData loginInfoValue = PreferenceLoginManager.getInstance(this).getLoginInfoValue();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        if (loginInfoValue == null) {
            stringBuilder.append("isLogin:NO");

        } else {
            stringBuilder.append("isLogin:YES//");
            stringBuilder.append("Name:");
            stringBuilder.append(loginInfoValue.getUserName());
            stringBuilder.append("//Email:");
            stringBuilder.append(loginInfoValue.getUserEmail());
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }


    /**
     * Writes only mainStopTime; stopTimer is a separate flag and is not touched.
     */
    public static void setMainTimeSaleTimer(boolean timerState) {
        mainStopTime = timerState;
    }

}
