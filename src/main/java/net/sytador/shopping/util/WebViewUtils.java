/*
 * Declares no members and so provides no behavior.
 */
package net.sytador.shopping.util;

public class WebViewUtils {
}
