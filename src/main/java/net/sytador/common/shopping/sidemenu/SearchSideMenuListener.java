package net.sytador.common.shopping.sidemenu;

/**
 * Implemented by the screens that host the side menu. The menu tells its screen about a changed
 * setting or a logout so the screen can reload what depends on it.
 */
public interface SearchSideMenuListener {
    void onChangedLanguage();

    void onChangedCurrency();

    void onChangedShipTo();

    void onLogout();
}
