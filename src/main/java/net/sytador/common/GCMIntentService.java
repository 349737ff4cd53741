package net.sytador.common;

import net.sytador.common.push.QGCMIntentService;

/**
 * Adds nothing of its own, so all push handling is inherited from QGCMIntentService.
 */
public class GCMIntentService extends QGCMIntentService {

}
