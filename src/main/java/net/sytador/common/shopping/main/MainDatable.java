package net.sytador.common.shopping.main;

/**
 * Marker for the data blocks of the home feed, so the presenter can emit them on one stream.
 */
public interface MainDatable {
}
