package net.sytador.common.shopping.main;

/**
 * Called when a brand club tab is selected, with the URL of that tab.
 */
public interface BrandClubTabListener {
    void tabSelected(String tabUrl);
}
