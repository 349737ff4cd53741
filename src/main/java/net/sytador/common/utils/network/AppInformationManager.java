/*
 * Fetches the shopping app's start-up information from the open API and acts on the reply.
 * requestAppInfoData sends the call at most once per five-minute window and, on success, hands the
 * result to initAppInfo, stores a gender preference and may send a one-time tracking ping through
 * sendAppierInfo. initAppInfo decides between clearing the cache, showing an overlay notice
 * through showSystemDialog, opening a URL, ending the process or checking the installed version
 * against the server's. The overlay's WindowManager and view are kept in fields so that
 * dismissDialog can remove them from the button listeners.
 */
package net.sytador.common.utils.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.newweb.NoticeWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.utils.UriChecker;

public class AppInformationManager {

    private static AppInformationManager sInstance = null;
    /**
     * Time of the last successful reply, in milliseconds since the epoch. It stays 0 until the
     * first success, and isNeedToRequest treats 0 as "never requested". Failed calls leave it
     * unchanged.
     */
    private static long sLastRequestedTime = 0;
    /**
     * Throttle window of 300000 ms (five minutes), compared against the gap since
     * sLastRequestedTime.
     */
    private final int REQUEST_TIME_LIMIT_MS = 1000 * 60 * 5; // 5分
    /**
     * Lets callers switch requests off through setNeedToRequest. While false, isNeedToRequest
     * returns false whatever the elapsed time.
     */
    private boolean needToRequest = true;

    private final String METHOD_NAME = "GetShoppingAppInformation";
    /**
     * Public static flag that requestAppInfoData resets to false each time it is called.
     */
    public static boolean isBackgroundState = false;
    /**
     * Window manager and overlay view from the most recent showSystemDialog call. A later call
     * replaces both, so dismissDialog only removes the latest overlay.
     */
    private WindowManager mWindowManager;
    private View mContentsView;

    private AppInformationManager() {
    }

    /**
     * The context argument is not used. The check-lock-check sequence creates the single instance
     * once, even when several threads call this at the same time.
     */
    public static AppInformationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppInformationManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInformationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing if no overlay has been shown yet.
     */
    private void dismissDialog() {
        if (mWindowManager != null && mContentsView != null) {
            mWindowManager.removeView(mContentsView);
        }
    }

    /**
     * Shows the message with one OK button as a window added straight to the WindowManager instead
     * of a Dialog. It does this only when context is an Activity; otherwise nothing appears and
     * the listener never runs. The work is posted to the UI thread because adding views must
     * happen there.
     */
    private void showSystemDialog(final Context context, String message, View.OnClickListener listener) {
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.gravity = Gravity.CENTER;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.alpha = 1.0f;
                    params.packageName = context.getPackageName();
                    params.buttonBrightness = 1f;
                    params.windowAnimations = android.R.style.Animation_Dialog;

                    mContentsView = View.inflate(context, R.layout.view_system_alert, null);

                    TextView contentTextView = mContentsView.findViewById(R.id.tv_contentText);
                    contentTextView.setText(message);

                    Button okBtnButton = mContentsView.findViewById(R.id.btn_okay);
                    okBtnButton.setOnClickListener(listener);

                    // Adding the view fills both fields, which is what lets the listener's
                    // dismissDialog call remove it later.
                    mWindowManager.addView(mContentsView, params);
                }
            });
        }
    }

    public void setNeedToRequest(boolean need) {
        this.needToRequest = need;
    }

    /**
     * Clears isBackgroundState, then sends the request only if isNeedToRequest allows it. The call
     * is asynchronous: the reply is handled later in onResult on the Volley delivery thread.
     */
    public void requestAppInfoData(final Context context, final boolean isEventShow) {
        isBackgroundState = false;
        if (isNeedToRequest()) {
            String url = VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME);
            final String adId = DefaultDataManager.getInstance(context).getGoogleAdId();
            CommJsonObject request = new CommJsonObject();

            // The advertising id goes into the request body only when both conditions hold: the
            // first-install tracking flag is still set, and the service nation is SG.
            if (DefaultDataManager.getInstance(context).isFirstInstallForAppier()) {
                if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.SG) {
                    request.insert("idfa", adId);
                }
            }

            GsonRequest<SytadorShoppingAppInformation> req = VolleyRequestHelper.getInstance().createGsonRequest(SytadorShoppingAppInformation.class, url, request, new GsonResponseListener<SytadorShoppingAppInformation>(context) {
                @Override
                public void onResult(SytadorShoppingAppInformation response) {
                    // The throttle timestamp is updated only here, on success. A failed request
                    // therefore does not hold off the next attempt.
                    sLastRequestedTime = System.currentTimeMillis();
                    // When the reply reports an existing notice, nothing below runs: no notice, no
                    // gender update and no tracking ping.
                    if (!response.isExistNotice()) {
                        initAppInfo(context, response, isEventShow);

                        if (!TextUtils.isEmpty(response.getGender())) {
                            String gender = response.getGender();

                            // The server's gender value is saved only if no gender from a previous
                            // login is stored, so a logged-in choice is never overwritten.
                            if (TextUtils.isEmpty(PreferenceLoginManager.getInstance(context).getLastLoginGenderValue())) {
                                PreferenceLoginManager.getInstance(context).setGenderValue(gender);
                            }
                        }

                        sendAppierInfo(context, adId, response.getAppierClickId());
                    }
                }
            }, new CommNetWorkErrorListener() {

                // Network errors are ignored. Because sLastRequestedTime stays unchanged, the next
                // call to requestAppInfoData tries again.
                @Override
                public void onNetworkError(VolleyError error) {
                }
            });

            req.setTag(url);
            VolleyRequestHelper.getVolleyRequestQueue().add(req);
        }
    }

    /**
     * Fires the ping only when all three checks pass: the click id is non-empty, the nation is SG,
     * and the first-install flag is set. Its response and errors are both ignored.
     */
    private void sendAppierInfo(Context context, String adId, String appierClickId) {
        if (!TextUtils.isEmpty(appierClickId)) {
            if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.SG) {
                if (DefaultDataManager.getInstance(context).isFirstInstallForAppier()) {
                    Uri.Builder builder = Uri.parse("http://post0.track.appier.net/limit").buildUpon();
                    builder.appendQueryParameter("asi", appierClickId);
                    builder.appendQueryParameter("idfa", adId);
                    builder.appendQueryParameter("action_id", "open");
                    builder.appendQueryParameter("android_package_name", context.getPackageName());
                    String url = builder.build().toString();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                        }
                    }, new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError volleyError) {

                        }
                    });

                    stringRequest.setTag(url);
                    VolleyRequestHelper.getVolleyRequestQueue().add(stringRequest);

                    // Recorded as soon as the request is queued, before any answer arrives.
                    DefaultDataManager.getInstance(context).appPierAPICalled();
                }
            }
        }
    }

    /**
     * Cache clearing happens first and does not depend on the other branches. After that, exactly
     * one branch runs. Type "Exit", in any letter case, shows a blocking notice. A non-empty
     * message with a non-empty type shows a plain notice. An empty message opens the URL directly
     * or, without one, runs the version check. A message with an empty type shows nothing.
     */
    public void initAppInfo(final Context context, SytadorShoppingAppInformation response, boolean isEventShow) {
        if (response.isResetCache()) {
            AppUtils.clearApplicationCache(context);
        }

        final String message = response.getMessage();
        final String url = response.getUrl();
        final String type = response.getType();

        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Exit")) {
            showSystemDialog(context, message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();

                    // A web URL is opened in NoticeWebActivity and the process keeps running.
                    // Otherwise any non-web URL is launched first, and then the process is killed
                    // through the main activity if that activity is still set.
                    if (!TextUtils.isEmpty(url) && !isScheme(url)) {
                        startNextUrlWithExit(context, url);
                    } else {
                        if (!TextUtils.isEmpty(url) && isScheme(url)) {
                            startNextAction(context, url);
                        }

                        if (ShoppingMainActivity.mainContext != null) {
                            CommApplicationUtils.requestKillProcess((Activity) ShoppingMainActivity.mainContext);
                        }
                    }
                }
            });
        } else if (!TextUtils.isEmpty(message)) {
            // Without a type, a non-empty message is dropped silently.
            if (!TextUtils.isEmpty(type)) {
                if (!TextUtils.isEmpty(url)) {
                    showSystemDialog(context, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                            startNextAction(context, url);
                        }
                    });
                } else {
                    showSystemDialog(context, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                        }
                    });
                }
            }
        } else { // message is empty
            if (!TextUtils.isEmpty(url)) {
                startNextAction(context, url);
            } else {
                // Bad or missing version strings make checkAppVersion throw. That exception is
                // caught here, so the reply handling ends quietly.
                try {
                    String serverVersion = response.getVersion();
                    checkAppVersion(context, serverVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Web-protocol URLs go to the app's own URL activity. Any other scheme is sent as an
     * ACTION_VIEW intent, so another app that handles that scheme can open it.
     */
    private void startNextAction(Context context, String url) {
        UriChecker urlWrapper = new UriChecker(url);
        if (urlWrapper.isWebProtocol()) {
            AppUtils.startActivityWithUrl(context, url);
        } else {
            AppUtils.sendIntentActionView(context, url);
        }
    }

    /**
     * NoticeWebActivity reads the address from the "url" extra.
     */
    private void startNextUrlWithExit(Context context, String url) {
        Intent intent = new Intent(context, NoticeWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public void loadEventInfo() {
    }

    /**
     * Example: the last success was at 1000000 ms and the time is now 1180000 ms. The gap is
     * 180000, which is at most 300000, so this returns false. At 1400000 ms the gap is 400000, and
     * it returns true.
     */
    private boolean isNeedToRequest() {
        long curTime = System.currentTimeMillis();
        int gapTime = (int) (curTime - sLastRequestedTime);

        if (!needToRequest || ((sLastRequestedTime != 0) && (gapTime <= REQUEST_TIME_LIMIT_MS))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for every URL that UriChecker does not see as a web protocol, for example an app
     * scheme.
     */
    private boolean isScheme(String url) {
        UriChecker urlWrapper = new UriChecker(url);
        return !urlWrapper.isWebProtocol();
    }

    /**
     * The server's version is stored before the comparison, so it is saved even if the parsing
     * below throws.
     */
    private void checkAppVersion(final Context context, String latestVersion) throws Exception {
        PreferenceManager.getInstance(context).setLatestVersion(latestVersion);
        String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // Dots are removed and the rest is read as one integer. For example, "1.2.4" becomes 124
        // and the installed "1.2.3" becomes 123, so 123 < 124 shows the update dialog.
        int serverVersion = Integer.valueOf(latestVersion.replace(".", ""));
        int phoneVersion = Integer.valueOf(currentVersion.replace(".", ""));

        if (phoneVersion < serverVersion) {
            QstyleDialogConfiguration configuration = new QstyleDialogConfiguration();
            configuration.con = context;
            configuration.title = 0;
            configuration.message = R.string.app_version_release_new_version;
            configuration.leftButtonTitle = R.string.app_version_go_update;
            configuration.rightButtonTitle = R.string.app_version_no_update;
            configuration.leftButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(context, context.getPackageName());
                }
            };
            // The "no update" button has no listener and the dialog cannot be cancelled, so a
            // button press is the only way to close it.
            configuration.rightButtonListener = null;
            configuration.cancelable = false;

            QstyleAlertDialogHelper.showQstyleDialog(configuration);
        }
    }
}
