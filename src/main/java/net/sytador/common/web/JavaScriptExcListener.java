/*
 * Callbacks for actions triggered from web pages: login key storage and login state, page pushes,
 * hour-based event popup suppression, search keyword settings, Play Store navigation and a Q-talk
 * install check. saveLoginKeyValue has three overloads that differ by arguments.
 */
package net.sytador.common.web;

@Deprecated
public interface JavaScriptExcListener {
    void saveLoginKeyValue(String s);

    void setIsLogin(boolean isLogin);

    void pushPage(String url);

    void closeAndAction(String value);

    void setDoNotShowAgainEventPopupHour(int hour);

    void closeEventPopupHour(int hour);

    void facebookLogin();

    void saveLoginKeyValue(String key, boolean isLogin, String userId);

    void autoCompleteSearchKeyword(boolean isAutoSave);

    void clearSearchKeyword();

    void saveLoginKeyValue(String s, boolean b);

    void clearContents();

    void keepWebViewTimer();
    
    void goPlayStoreDetail(String packageName);
    
    void goPlayStoreSearch(String packageName);

    boolean checkInstallQtalk();
}
