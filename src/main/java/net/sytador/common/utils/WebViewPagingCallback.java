package net.sytador.common.utils;

/**
 * Told by a web view inside a pager whether the pager may page now (false while the page itself
 * scrolls sideways).
 */
public interface WebViewPagingCallback {
    void onPagingEnabled(boolean enabled);
}
