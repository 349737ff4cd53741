/*
 * Holds the intent extra key for a cart count and the cart page path.
 */
package net.sytador.common;

public class QShoppingConstants {

    public static final String EXTRA_KEY_CART_COUNT = "cart_count";

    public static final String CART_ROOT_URL = "/gmkt.inc/Mobile/Order/Cart.aspx";
}
