/*
 * Declares an empty class with no fields or methods.
 */
package net.sytador.common.views;

public class WebPagerView {
}
