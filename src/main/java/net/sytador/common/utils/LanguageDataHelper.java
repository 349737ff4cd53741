/*
 * Process-wide cache of the language list read through ContentsManager, with lookups that turn a
 * language code into a display title, a web code or a localized text. Each load uses the updating
 * or the non-updating ContentsManager call, depending on whether one of three app activities is
 * the base of a running task. Each accepted result replaces the cached list and version and posts
 * a "language_contents_loaded" event. Lookups read whatever list is cached at the moment, so
 * before the first load they fall back to default titles and the stored code.
 */
package net.sytador.common.utils;

import android.content.Context;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.ContentsLanguageList;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class LanguageDataHelper {

    /**
     * Version of the list now cached; it starts as null, so the first response with any version is
     * treated as new.
     */
    private String version;
    private ContentsLanguageList mLanguageContentsList = new ContentsLanguageList();

    private static LanguageDataHelper sInstance;

    private LanguageDataHelper() {
    }

    /**
     * Lazily creates the single instance, with the class lock taken only while sInstance is still
     * null.
     */
    public static LanguageDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (LanguageDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new LanguageDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the shared instance with an empty one, discarding the cached list and version for
     * every later getInstance caller.
     */
    public static LanguageDataHelper newInstance() {
        sInstance = new LanguageDataHelper();
        return sInstance;
    }

    /**
     * Used by loadContents; it looks up the stored language code in the loaded list.
     */
    private OnContentsLoadFinishedListener mLoadContentsListener = new OnContentsLoadFinishedListener() {
        @Override
        public void onContentsLoaded(ContentsLanguageList contentsLanguageList) {
            if (contentsLanguageList != null) {
                String currLang = DefaultDataManager.getInstance(CommApplication.sAppContext).getLanguageType();
                String newLang = "";
                for (ContentsLanguage contentsLang : contentsLanguageList) {
                    if (currLang.equals(contentsLang.getCode())) {
                        newLang = contentsLang.getCode();
                    }
                }
            }
        }
    };

    private void loadLanguageContents(final OnContentsLoadFinishedListener listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsLanguage", "Contents.json", ContentsLanguageList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isFile, int responseCode, ContentsLoadData responseObject, T contents) {
                            // A response is accepted only when its version differs from the cached
                            // one and it holds at least one entry; otherwise the old list stays
                            // cached.
                            if (!responseObject.getContentsVersion().equals(version)) {
                                ContentsLanguageList receivedLanguageContentsList = (ContentsLanguageList) contents;

                                if (receivedLanguageContentsList != null && receivedLanguageContentsList.size() > 0) {
                                    version = responseObject.getContentsVersion();
                                    mLanguageContentsList = receivedLanguageContentsList;
                                    EventBusPostHelper.postEvent("language_contents_loaded", null);
                                }
                            }

                            // The listener always gets the cached list, which is the old one when
                            // the response was rejected.
                            if (listener != null) {
                                listener.onContentsLoaded(mLanguageContentsList);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLanguageContentsWithoutUpdate(final OnContentsLoadFinishedListener listener) {
        try {
            // Same acceptance rules as loadLanguageContents, but it uses the ContentsManager call
            // that loads without updating.
            ContentsManager.getInstance().getContentsDeserializeObjectWithoutUpdate(this, "ContentsLanguage", "Contents.json", ContentsLanguageList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isFile, int responseCode, ContentsLoadData responseObject, T contents) {
                            if (!responseObject.getContentsVersion().equals(version)) {
                                ContentsLanguageList receivedLanguageContentsList = (ContentsLanguageList) contents;

                                if (receivedLanguageContentsList != null && receivedLanguageContentsList.size() > 0) {
                                    version = responseObject.getContentsVersion();
                                    mLanguageContentsList = receivedLanguageContentsList;
                                    EventBusPostHelper.postEvent("language_contents_loaded", null);
                                }
                            }

                            if (listener != null) {
                                listener.onContentsLoaded(mLanguageContentsList);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any of the three listed activities is the base activity of a task in this package.
     */
    private boolean isAppRunning(Context context) {
        if (AppUtils.isBaseActivityRunning(context, context.getPackageName(), ShoppingMainActivity.class.getName())
         || AppUtils.isBaseActivityRunning(context, context.getPackageName(), IntroBannerActivity.class.getName())
         || AppUtils.isBaseActivityRunning(context, context.getPackageName(), SelectNationActivity.class.getName())) {
            return true;
        } else {
            return false;
        }
    }

    public void getContents(Context context, OnContentsLoadFinishedListener listener) {
        // With nothing cached, the listener waits for the load; otherwise it gets the cache at
        // once and a refresh is started with no listener, so it is called only once.
        if (mLanguageContentsList == null || mLanguageContentsList.isEmpty()) {
            if (isAppRunning(context)) {
                loadLanguageContents(listener);
            } else {
                loadLanguageContentsWithoutUpdate(listener);
            }
        } else {
            listener.onContentsLoaded(mLanguageContentsList);

            if (isAppRunning(context)) {
                //캐시 데이터를 표시해주고 콘텐츠스를 업데이트하도록 한다.
                loadLanguageContents(null);

            } else {
                loadLanguageContentsWithoutUpdate(null);
            }
        }
    }

    /**
     * 언어 설정 기능에서 들어왔을 때만 백그라운드에서 업데이트 한다.
     */
    public void getContentsFromSettingDialog(OnContentsLoadFinishedListener listener) {
        // Always uses the updating load; when a list is cached the listener is called twice, once
        // now with the cache and again after the load.
        if (mLanguageContentsList == null || mLanguageContentsList.isEmpty()) {
            loadLanguageContents(listener);
        } else {
            listener.onContentsLoaded(mLanguageContentsList);
            loadLanguageContents(listener);
        }
    }

    public void loadContents(Context context) {
        if (isAppRunning(context)) {
            loadLanguageContents(mLoadContentsListener);
        } else {
            loadLanguageContentsWithoutUpdate(mLoadContentsListener);
        }
    }

    /**
     * Fallback native-language names for known codes; an unknown code is returned unchanged, for
     * example "fr" gives "fr".
     */
    public String getDefaultLangTitle(String langCode) {
        if ("ja".equals(langCode)) {
            return "日本語";
        } else if ("id".equals(langCode)) {
            return "Bahasa Indonesia";
        } else if ("zh-cn".equals(langCode)) {
            return "简体中文";
        } else if ("zh-hk".equals(langCode)) {
            return "繁體中文";
        } else if ("th".equals(langCode)) {
            return "ภาษาไทย";
        } else if ("ko".equals(langCode)) {
            return "한국어";
        } else if ("en".equals(langCode)) {
            return "English";
        } else if ("ru".equals(langCode)) {
            return "Русский";
        } else if ("vi".equals(langCode)) {
            return "Tiếng Việt";
        } else if ("es".equals(langCode)) {
            return "Español";
        } else if ("de".equals(langCode)) {
            return "Deutsch";
        }

        return langCode;
    }

    public String getLangTitle(String langCode) {
        String title = "";

        // The match ignores case and does not stop at the first hit, so the last matching entry's
        // title wins.
        for (ContentsLanguage lang : mLanguageContentsList) {
            if (langCode.equalsIgnoreCase(lang.getCode())) {
                title = lang.getTitle();
            }
        }

        // An empty title, whether nothing matched or the entry's title was empty, falls back to
        // getDefaultLangTitle.
        return title.isEmpty() ? getDefaultLangTitle(langCode) : title;
    }

    public String getLangCodeForWeb() {
        String currLangCode = DefaultDataManager.getInstance(CommApplication.sAppContext).getLanguageType();
        String newLangCode = AppUtils.getDefaultLangCode(CommApplication.sAppContext);

        // With a cached list, the result starts as the app's default code and is replaced by the
        // codeForWeb of the entry matching the stored language, so a stored code missing from the
        // list yields the default code; with no cached list the stored code is returned as is.
        if (mLanguageContentsList.size() > 0) {
            for (ContentsLanguage contentsLang : mLanguageContentsList) {
                if (currLangCode.equalsIgnoreCase(contentsLang.getCode())) {
                    newLangCode = contentsLang.getCodeForWeb();
                }
            }

            currLangCode = newLangCode;
        }

        return currLangCode;
    }

    public String getContentsMultiLangRes(String pageName, String textId, String defaultMultiLang) {
        // The page text is looked up with the web language code, and defaultMultiLang is passed on
        // as the fallback value.
        String value = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(pageName, getLangCodeForWeb(), textId, defaultMultiLang);
        return value;
    }

    public interface OnContentsLoadFinishedListener {
        void onContentsLoaded(ContentsLanguageList contentsLanguageList);
    }
}
