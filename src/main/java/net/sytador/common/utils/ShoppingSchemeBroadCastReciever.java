/*
 * Handles the shopping app's scheme broadcasts. It takes the raw scheme string from the
 * "scheme_info_param" extra and gives it to an anonymous ShoppingSchemeController, whose
 * overridden hooks decide what happens. Most hooks relaunch IntroBannerActivity with the same
 * scheme string through runScheme. The login, login-result, payment-callback and card-payment
 * hooks act directly: they start a screen, send a follow-up broadcast, or store data in a
 * singleton. Whether IntroBannerActivity is the base activity of a running task decides the launch
 * flags, and for execute schemes whether the current screen is reused.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsManager;

public class ShoppingSchemeBroadCastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String schemeData = intent.getStringExtra("scheme_info_param");
        // A missing or empty extra ends handling with no action.
        if (!TextUtils.isEmpty(schemeData)) {
            // Every hook uses the context and schemeData captured from onReceive.
            ShoppingSchemeController ctl = new ShoppingSchemeController() {
                @Override
                public void _searchCategory(SchemeActionController.CategoryInfoEntity category) {
                    runScheme(context, schemeData);
                }

                @Override
                public void _search(String keyword) {
                    runScheme(context, schemeData);
                }

                @Override
                public void _moveTab(String section, String query) {
                    runScheme(context, schemeData);
                }

                @Override
                public void _executeScanQR() {
                    runScheme(context, schemeData);
                }

                @Override
                public void _execute(String refresh, String main, String wiseLog) {
                    runSchemeForExecute(context, schemeData, refresh, main, wiseLog);
                }

                @Override
                public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appScheme, String callbackUri) {
                    // Non-null login info sends the caller to the agree screen; otherwise the
                    // login URL opens in the web screen with loginFromScheme set. appScheme is
                    // stored under the "appSignature" key in both cases. Both launches clear the
                    // task and stay out of recents.
                    if (PreferenceLoginManager.getInstance(context).getLoginInfoValue() != null) {
                        Intent openAgree = new Intent(context, SdkLoginAgreeActivity.class);
                        openAgree.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openAgree.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        openAgree.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        openAgree.putExtra("appPkg", appPkg);
                        openAgree.putExtra("appKey", appKey);
                        openAgree.putExtra("appCode", appCode);
                        openAgree.putExtra("sdkVersion", sdkVersion);
                        openAgree.putExtra("callbackUri", callbackUri);
                        openAgree.putExtra("appSignature", appScheme);
                        context.startActivity(openAgree);
                    } else {
                        String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                        Intent clickIntent = new Intent(context, ShoppingWebActivity.class);
                        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        clickIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        clickIntent.putExtra("url", loginUrl);
                        clickIntent.putExtra("loginFromScheme", true);
                        clickIntent.putExtra("appPkg", appPkg);
                        clickIntent.putExtra("appKey", appKey);
                        clickIntent.putExtra("appCode", appCode);
                        clickIntent.putExtra("sdkVersion", sdkVersion);
                        clickIntent.putExtra("callbackUri", callbackUri);
                        clickIntent.putExtra("appSignature", appScheme);
                        context.startActivity(clickIntent);
                    }
                }

                @Override
                public void appPay(String order_no, String order_type, String pays, String e_taxin, String min_qty, String cart_total, String cart_info, String refno, String additional_data) {
                    runScheme(context, schemeData);
                }

                @Override
                public void appLoginResult(String key, String nextUrl, String nationCode) {
                    ServiceNationType currentNation = DefaultDataManager.getInstance(context).getServiceNationType(context);
                    ServiceNationType nation = ServiceNationType.getTargetNation(context, nextUrl);

                    // The current nation is compared with the nation derived from nextUrl; if they
                    // differ, nothing happens.
                    if (currentNation == nation) {
                        // The existing web screen is brought to the front before the result is
                        // broadcast under "Login_with_App" for receivers listening for that
                        // action.
                        Intent intent = new Intent(context, ShoppingWebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        Intent loginResultIntent = new Intent();
                        loginResultIntent.setAction("Login_with_App");
                        loginResultIntent.putExtra("key", key);
                        loginResultIntent.putExtra("nextUrl", nextUrl);
                        loginResultIntent.putExtra("nationCode", nationCode);
                        context.sendBroadcast(loginResultIntent);
                    }
                }

                @Override
                public void appPaymentCallback(String payResult) {
                    ServiceNationType currentNation = DefaultDataManager.getInstance(context).getServiceNationType(context);
                    // Only the SG nation acts on a payment callback; all other nations ignore it.
                    if (currentNation == ServiceNationType.SG) {
                        // The result goes to CartActivity when it is the top screen, otherwise to
                        // the web screen; the "PAY_LAH_CALL_BACK" broadcast follows in both cases.
                        if (AppUtils.isTopActivityRunning(context, context.getPackageName(),
                                "net.sytador.common.shopping.activities.CartActivity")) {
                            Intent intentCact = new Intent(context, CartActivity.class);
                            intentCact.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentCact.putExtra("payResult", payResult);
                            context.startActivity(intentCact);
                        } else {
                            Intent intentWeb = new Intent(context, ShoppingWebActivity.class);
                            intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentWeb.putExtra("payResult", payResult);
                            context.startActivity(intentWeb);
                        }
                        Intent intent = new Intent();
                        intent.setAction("PAY_LAH_CALL_BACK");
                        intent.putExtra("payResult", payResult);
                        context.sendBroadcast(intent);
                    }
                }

                @Override
                public void kcpCardPay(Uri uri) {
                    // No screen is started here; the uri and flag are stored on the KcpConstants
                    // singleton, and only when US is among the target nations.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                        KcpConstants kcpConstants = KcpConstants.getInstance();
                        kcpConstants.b_type = true;
                        kcpConstants.m_uriResult = uri;
                    }
                }

                @Override
                public void kakaoLink(String url) {
                    runScheme(context, schemeData);
                }
            };

            // Parsing the scheme and calling the matching hook happen inside init.
            ctl.init(schemeData);
        }
    }

    /**
     * "Running" means IntroBannerActivity is the base activity of a task in this package.
     */
    private boolean isMainActivityRunning(Context context) {
        return AppUtils.isBaseActivityRunning(context, context.getPackageName(), IntroBannerActivity.class.getName());
    }

    private void runSchemeForExecute(Context context, String schemeData, String refresh, String main, String wiseLog) {
        if (isMainActivityRunning(context)) {
            // Any refresh value other than "keep" (case-insensitive), including null, replays the
            // whole scheme through runScheme.
            if (!"keep".equalsIgnoreCase(refresh)) {
                runScheme(context, schemeData);
            } else if (!TextUtils.isEmpty(main)) {
                // For this one package the main URL opens in a new task only when it belongs to
                // the current nation; a URL for another nation replays the scheme so
                // IntroBannerActivity handles it.
                if (context.getPackageName().equals("net.sytador.shopping.sg")) {
                    DefaultDataManager instance = DefaultDataManager.getInstance(context);

                    ServiceNationType targetNation = ServiceNationType.getTargetNation(context, main);
                    ServiceNationType serviceNationType = instance.getServiceNationType(context);

                    if (targetNation == serviceNationType) {
                        AppUtils.startNewTaskActivityWithUrlFromScheme(context, main, wiseLog);
                    } else {
                        runScheme(context, schemeData);
                    }
                } else {
                    // Other packages open the main URL directly.
                    AppUtils.startActivityWithUrlFromScheme(context, main, wiseLog);
                }
            } else if (!TextUtils.isEmpty(wiseLog)) {
                if (CommApplication.getCurrentActivity() != null) {
                    Activity currentAct = CommApplication.getCurrentActivity();
                    if (currentAct instanceof ShoppingWebActivity) {
                        ((ShoppingWebActivity) currentAct).executeSchemeScript(wiseLog);
                    }
                }
            }
        } else {
            // When the app is not running, execute schemes are replayed like any other scheme.
            runScheme(context, schemeData);
        }
    }

    private void runScheme(Context context, String schemeData) {
        if (!TextUtils.isEmpty(schemeData)) {
            // With IntroBannerActivity running, clear-top plus single-top reuses that instance, so
            // the scheme reaches it as a new intent.
            if (isMainActivityRunning(context)) {
                Intent intent = new Intent(context, IntroBannerActivity.class);
                intent.putExtra("scheme_info_param", schemeData);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // When the app is not running, the launch starts a new task hidden from recents if
                // the contents are installed; otherwise it uses from-background, single-top,
                // clear-top and new-task flags.
                if (ContentsManager.getInstance().isContestsInstalled()) {
                    Intent intent = new Intent(context, IntroBannerActivity.class);
                    intent.putExtra("scheme_info_param", schemeData);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, IntroBannerActivity.class);
                    intent.putExtra("scheme_info_param", schemeData);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        }
    }
}
