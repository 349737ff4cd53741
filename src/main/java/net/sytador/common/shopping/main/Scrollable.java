package net.sytador.common.shopping.main;

/**
 * A scrolling view that reports its scroll to an ObservableScrollViewCallbacks.
 */
public interface Scrollable {
    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);
}
