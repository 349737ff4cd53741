/*
 * Subclasses QGCMIntentService without adding or overriding any member, so it behaves exactly like
 * its parent.
 */
package net.sytador.common;

import net.sytador.shopping.common.QGCMIntentService;

public class GCMIntentService extends QGCMIntentService {

}
