/*
 * Treats a PushConnectInfo as usable only if it is non-null, has a non-empty app code, domain,
 * client id and password, has a port other than 0, and has a return code of exactly "200".
 */
package net.sytador.common.push;

import android.text.TextUtils;

public class GDMConnectInfoHelper {

    private GDMConnectInfoHelper() {
    }

    public static boolean isValid(GDMRegistrationHelper.PushConnectInfo connectInfo) {
        if (connectInfo != null) {
            if (TextUtils.isEmpty(connectInfo.getAppCode())) return false;
            if (TextUtils.isEmpty(connectInfo.getOpenfireDomain())) return false;
            // Compares against 0 only; getPort yields -1 when the info string has no parsable
            // port.
            if (connectInfo.getPort() == 0) return false;
            if (TextUtils.isEmpty(connectInfo.getPushClientId())) return false;
            if (TextUtils.isEmpty(connectInfo.returnCode) || !connectInfo.returnCode.equals("200")) return false;
            if (TextUtils.isEmpty(connectInfo.getPassword())) return false;
        } else return false;

        return true;
    }
}
