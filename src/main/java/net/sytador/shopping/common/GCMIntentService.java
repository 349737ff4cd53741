/*
 * Push intent service that keeps QGCMIntentService behaviour with no changes.
 */
package net.sytador.shopping.common;

public class GCMIntentService extends QGCMIntentService {
}
