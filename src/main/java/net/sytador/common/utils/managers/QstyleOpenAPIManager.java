package net.sytador.common.utils.managers;

import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Open API addresses for the style screens, built as VolleyRequestHelper builds them.
 */
public class QstyleOpenAPIManager {

    public String getOpenAPIFullUrl(String methodName) {
        return VolleyRequestHelper.getOpenAPIFullUrl(methodName);
    }
}
