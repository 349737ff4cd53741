/*
 * Builds a Locale from the language the user stored and the country of the system locale. It
 * applies that Locale either as an override configuration on an existing ContextThemeWrapper
 * (updateConfig) or by wrapping a newly configured context (wrap). Both methods use the same
 * locale rules and change nothing locale-related when the stored language is empty.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import java.util.Locale;

import net.sytador.common.utils.database.DefaultDataManager;

public class LanguageContextWrapper extends ContextWrapper {
    public LanguageContextWrapper(Context base) {
        super(base);
    }

    /**
     * applyOverrideConfiguration must run before the wrapper's resources are first used, since
     * ContextThemeWrapper rejects it afterwards; with no stored language an empty Configuration is
     * applied.
     */
    public static void updateConfig(ContextThemeWrapper wrapper) {
        String language = DefaultDataManager.getInstance(wrapper).getLanguageType();
        String country = AppUtils.getSystemLocale().getCountry();
        Configuration configuration = new Configuration();
        Locale locale;
        if(!language.equals("")) {
            if(language.startsWith("zh")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only "zh-hk" gets the Traditional script; any other zh code, including
                    // "zh-tw", gets Hans, and the region always comes from the system country.
                    String localeScript = language.equals("zh-hk") ? "Hant" : "Hans";
                    locale = new Locale.Builder().setLanguage("zh").setScript(localeScript).setRegion(country).build();
                } else {
                    // Before Lollipop, Locale.Builder is unavailable, so the region is derived
                    // from the code instead: zh-hk gives HK, zh-tw gives TW, anything else gives
                    // CN.
                    String localeRegion = language.equals("zh-hk") ? "HK" : (language.equals("zh-tw") ? "TW" : "CN");
                    locale = new Locale("zh", localeRegion);//country 대신 zh-hk 같은게 들어가는것같음.
                }
            } else {
                locale = new Locale(language, country);
            }

            // The process-wide default locale is replaced only when the system locale has no
            // country.
            if(TextUtils.isEmpty(AppUtils.getSystemLocale().getCountry())) {
                Locale.setDefault(locale);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
        }

        wrapper.applyOverrideConfiguration(configuration);
    }

    /**
     * Unlike updateConfig, this edits the configuration object taken from the context's resources
     * and returns a new wrapper around the configured context.
     */
    public static ContextWrapper wrap(Context context) {
        String language = DefaultDataManager.getInstance(context).getLanguageType();
        String country = AppUtils.getSystemLocale().getCountry();// locale 정보 country만 따옴
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        if(!language.equals("")) {
            if (language.startsWith("zh")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String localeScript = language.equals("zh-hk") ? "Hant" : "Hans";
                    locale = new Locale.Builder().setLanguage("zh").setScript(localeScript).setRegion(country).build();
                } else {
                    String localeRegion = language.equals("zh-hk") ? "HK" : (language.equals("zh-tw") ? "TW" : "CN");
                    locale = new Locale("zh", localeRegion);//country 대신 zh-hk 같은게 들어가는것같음.
                }
            } else {
                locale = new Locale(language, country);
            }

            if(TextUtils.isEmpty(AppUtils.getSystemLocale().getCountry())) {
                Locale.setDefault(locale);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }

            // From API 17 a separate configured context is created; older versions update the
            // existing resources in place, so the change reaches everything that shares them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context = context.createConfigurationContext(configuration);
            } else {
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }
        // Without a stored language, the original context is wrapped unchanged.
        return new LanguageContextWrapper(context);
    }

}
