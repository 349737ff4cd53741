/*
 * Static helpers for app-wide chores: choosing the app type from the package name, showing the
 * exit dialog, shutting down the process, and clearing web session data and cache. They also apply
 * a locale and pick default currency formatting, which is saved to preferences. The methods do not
 * call one another and share only outside state: the preference keys, the WebView cookie store and
 * the resource configuration. showExitDialogWithAd ends by resetting the currency through
 * CurrencyDataHelper.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.PreferenceManager;

public class CommApplicationUtils {
    /**
     * Private constructor so the class is used only through its static methods.
     */
    private CommApplicationUtils() {
    }

    /**
     * The two style packages that AppUtils.isQStylePackage names run the style screens. Every
     * other package, the M18 one included (its start is the shopping home), runs the shopping
     * screens.
     */
    public static CommConstants.AppType getApplicationType(String packageName) {
        // The match is exact, so null or any other string falls through to Qshopping.
        if (CommConstants.AppPackageConstants.QSTYLE_PGK.equals(packageName)
                || CommConstants.AppPackageConstants.QSTYLE_IN_PGK.equals(packageName)) {
            return CommConstants.AppType.Qstyle;
        }
        return CommConstants.AppType.Qshopping;
    }

    /**
     * The image area is filled and made clickable only when bitmap is non-null, and only then is
     * listener used. Tapping the image dismisses the dialog and forwards the click. The right
     * button dismisses the dialog and finishes the activity; the left button only dismisses it.
     */
    public static void showExitDialogWithAd(final Activity act, Bitmap bitmap, final View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(act);
        View alertLayout = inflater.inflate(R.layout.shopping_view_exit_dialog_ad, null, true);
        final Dialog exitDialog = new Dialog(act);

        if (bitmap != null) {
            ImageView contentImageView = alertLayout.findViewById(R.id.contentImageView);
            TextView contentTextView = alertLayout.findViewById(R.id.contentTextView);

            String appName = act.getApplicationContext().getString(R.string.app_name);
            // The app name is cut to its first five characters for every package except one fixed
            // name, so substring(0, 5) requires app_name to have at least five characters.
            if (!act.getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
                appName = appName.substring(0, 5);
            }
            contentTextView.setText(String.format(act.getString(R.string.shopping_quit_message), appName));
            contentImageView.setImageDrawable(new net.sytador.common.views.RoundedDrawable(bitmap, 10, 0));
            contentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    listener.onClick(view);
                }
            });
        }

        Button leftButton = alertLayout.findViewById(R.id.btnLeft);
        Button ritghtButton = alertLayout.findViewById(R.id.btnRight);

        leftButton.setText(R.string.cancel_text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        ritghtButton.setText(R.string.ok_text);
        ritghtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                act.finish();
            }
        });

        // The transparent window background lets the layout's own shape show. requestWindowFeature
        // has to be called before setContentView, or Android throws.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(alertLayout);
        exitDialog.show();

        // Runs as soon as the dialog is shown, whichever button the user later presses.
        CurrencyDataHelper.setDefaultCurrencyByLanguage();
    }

    /**
     * Finishes every tracked activity, sends the task to the back, finishes this activity and then
     * kills the app's own process.
     */
    public static void requestKillProcess(Activity act) {
        CommApplication.finishActivities();
        act.moveTaskToBack(true);
        act.finish();
        Process.killProcess(Process.myPid());
        ActivityManager mActivityMng = (ActivityManager) act.getApplicationContext().getSystemService(Activity.ACTIVITY_SERVICE);
        mActivityMng.killBackgroundProcesses(act.getPackageName());
    }

    /**
     * removeSessionCookie clears every session cookie in the WebView store, not only those of the
     * site domain. Any exception is printed and swallowed.
     */
    public static void removeSessionCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String url = "http://" + AppInitializer.sApplicationInfo.getSiteCookieDomain();
            cookieManager.getCookie(url);
            cookieManager.removeSessionCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null WebView. clearCache(true) also removes disk files, and the two named
     * WebView databases are deleted through the view's context.
     */
    public static void clearWebViewCache(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();

            webView.getContext().deleteDatabase("webview.db");
            webView.getContext().deleteDatabase("webviewCache.db");
        }
    }

    /**
     * The country defaults to the current configuration's country. For one fixed package, codes
     * starting with "zh" become language "zh" with a country: "zh-tw" gives Locale("zh", "TW"),
     * "zh-hk" gives HK, and any other zh code gives CN. A non-zh code such as "ko" on a device set
     * to US gives Locale("ko", "US").
     */
    public static void setLocale(Context context, String code) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (context.getPackageName().equals("xyz.quube.mobile")) {
            if (code.startsWith("zh")) {
                if (code.equals("zh-hk")) country = "HK";
                else if (code.equals("zh-tw")) country = "TW";
                else country = "CN";
                code = "zh";
            }else{
                country = context.getResources().getConfiguration().locale.getCountry();
            }
        }
        Locale locale = new Locale(code, country);
        // The JVM default locale is replaced only when the current default has no country.
        if (TextUtils.isEmpty(Locale.getDefault().getCountry())) {
            Locale.setDefault(locale);
        }

        Configuration conf = new Configuration();
        conf.locale = locale;
        // The new Configuration carries only the locale and is applied to this context's
        // resources.
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
    }

    /**
     * Starts from US-dollar formatting and overrides it according to the prefix of the locale code
     * from AppUtils.getLocaleCodeForCurrencyGlobal. It then writes all eight formatting values to
     * preferences. In the patterns, "$" marks where the symbol goes and "n" where the number goes.
     */
    public static void setDefaultCurrency(Context sContext) {
        String currencyStringForAppGlobal = AppUtils.getLocaleCodeForCurrencyGlobal();

        String currencyType = "USD"; // 화폐타입(국가코드 3자리)
        String currencyCharacter = "US$"; // 화폐 기호
        String decimals = "2"; // 소수점 자리수 0 소수점 없음, ~10
        String viewPoint = "2"; // 소수점자리수 표시 유무 0:없음, 1:소수점 없는 통화,

        // 2:일반적인 통화처리 설정, 3:5자리 까지 설정
        String groupSeparator = ","; // 그룹 단위 구분자 값을 저장하는 변수 3자리씩 구분한다.(ex, 1,234,567)
        String decimalSeparator = "."; // 소수점 단위 구분자
        String positivePattern = "$n"; // 화폐 단위 위치
        String negativePattern = "-$n"; // 화폐 -단위 위치

        // An empty or null code, or one starting with "en", "in" or "ca", keeps the US-dollar
        // defaults.
        if (!TextUtils.isEmpty(currencyStringForAppGlobal) && !currencyStringForAppGlobal.startsWith("en")
                && !currencyStringForAppGlobal.startsWith("in") && !currencyStringForAppGlobal.startsWith("ca")) {

            // Branches are tested in order using startsWith, so the first matching prefix wins.
            // For example, "kr..." gives KRW with symbol 원, decimals "0", viewPoint "-1" and an
            // empty decimal separator, while the group separator and patterns keep their defaults.
            if (currencyStringForAppGlobal.startsWith("kr")) {
                currencyType = "KRW";
                currencyCharacter = "원";
                viewPoint = "-1";
                decimalSeparator = "";
                decimals = "0";
            } else {
                if (currencyStringForAppGlobal.startsWith("jp")) {
                    currencyType = "JPY";
                    currencyCharacter = "円";
                    viewPoint = "0";
                    decimalSeparator = "";
                    decimals = "0";
                } else if (currencyStringForAppGlobal.startsWith("cn")) {
                    currencyType = "CNY";
                    currencyCharacter = "元";
                } else if (currencyStringForAppGlobal.startsWith("hk") || currencyStringForAppGlobal.startsWith("mo")) {
                    currencyType = "HKD";
                    currencyCharacter = "HK$";
                } else if (currencyStringForAppGlobal.startsWith("sg") || currencyStringForAppGlobal.startsWith("bn")) {
                    currencyType = "SGD";
                    currencyCharacter = "S$";
                } else if (currencyStringForAppGlobal.startsWith("id")) {
                    currencyType = "IDR";
                    currencyCharacter = "Rp";
                    viewPoint = "-2";
                    decimalSeparator = "";
                    groupSeparator = ".";
                    decimals = "0";
                } else if (currencyStringForAppGlobal.startsWith("my")) {
                    currencyType = "MYR";
                    currencyCharacter = "RM";
                    negativePattern = "-$ n";
                    positivePattern = "$ n";
                } else if (currencyStringForAppGlobal.startsWith("ph")) {
                    currencyType = "PHP";
                    currencyCharacter = "P";
                    viewPoint = "0";
                } else if (currencyStringForAppGlobal.startsWith("tw")) {
                    currencyType = "TWD";
                    currencyCharacter = "NT$";
                    viewPoint = "0";
                    decimalSeparator = "";
                    decimals = "0";
                } else if (currencyStringForAppGlobal.startsWith("vn")) {
                    currencyType = "VND";
                    currencyCharacter = "₫";
                    negativePattern = "-n$";
                    positivePattern = "n$";
                    viewPoint = "-2";
                    decimalSeparator = "";
                    groupSeparator = ".";
                    decimals = "0";
                } else if (currencyStringForAppGlobal.startsWith("th")) {
                    currencyType = "THB";
                    currencyCharacter = "฿";
                } else if (currencyStringForAppGlobal.startsWith("in")) {
                    currencyType = "INR";
                    currencyCharacter = "₹";
                } else if (currencyStringForAppGlobal.startsWith("ru")) {
                    currencyType = "RUB";
                    currencyCharacter = "₽";
                    positivePattern = "n$";
                    negativePattern = "-n$";
                    decimalSeparator = ",";
                    groupSeparator = " ";
                } else if (currencyStringForAppGlobal.startsWith("gb")) {
                    // UK British Pound: £
                    currencyType = "GBP";
                    currencyCharacter = "£";
                } else if (currencyStringForAppGlobal.startsWith("fr") || currencyStringForAppGlobal.startsWith("de")
                        || currencyStringForAppGlobal.startsWith("es") || currencyStringForAppGlobal.startsWith("pt")
                        || currencyStringForAppGlobal.startsWith("nl") || currencyStringForAppGlobal.startsWith("be")
                        || currencyStringForAppGlobal.startsWith("lu") || currencyStringForAppGlobal.startsWith("at")
                        || currencyStringForAppGlobal.startsWith("it") || currencyStringForAppGlobal.startsWith("gr")
                        || currencyStringForAppGlobal.startsWith("cy") || currencyStringForAppGlobal.startsWith("lt")
                        || currencyStringForAppGlobal.startsWith("lv") || currencyStringForAppGlobal.startsWith("ee")
                        || currencyStringForAppGlobal.startsWith("fi") || currencyStringForAppGlobal.startsWith("si")
                        || currencyStringForAppGlobal.startsWith("sk") || currencyStringForAppGlobal.startsWith("ie")) {
                    currencyType = "EUR";
                    currencyCharacter = "€";
                    negativePattern = "-$ n";
                    positivePattern = "$ n";
                    decimalSeparator = ",";
                    groupSeparator = ".";
                } else if (currencyStringForAppGlobal.startsWith("au") || currencyStringForAppGlobal.startsWith("nz")) {
                    currencyType = "AUD";
                    currencyCharacter = "AU$";
                }
            }
        }

        // All eight keys are written on every call, so values a branch did not change are reset to
        // the US-dollar defaults.
        PreferenceManager.getInstance(sContext).setString("currentCurrencyCode", currencyType);
        PreferenceManager.getInstance(sContext).setString("currentCurrency", currencyCharacter);
        PreferenceManager.getInstance(sContext).setString("currentCurrencyPositivePattern", positivePattern);
        PreferenceManager.getInstance(sContext).setString("currentCurrencyNegativePattern", negativePattern);
        PreferenceManager.getInstance(sContext).setString("currentCurrencyDecimalPoint", decimals);
        PreferenceManager.getInstance(sContext).setString("currentCurrencyViewPoint", viewPoint);
        PreferenceManager.getInstance(sContext).setString("currentCurrencyGroupSeparator", groupSeparator);
        PreferenceManager.getInstance(sContext).setString("currentCurrencyDecimalSeparator", decimalSeparator);

        // The completion event is posted only when running under one fixed package name.
        if (sContext.getPackageName().equals("xyz.quube.mobile")) {
            EventBusPostHelper.postEvent("default_currency_fnished", null);
        }
    }
}
