/*
 * Checks a push connection descriptor before use. A null descriptor, an empty app code, domain,
 * client id or password, port 0, or a return code other than "200" makes it invalid.
 */
package net.sytador.shopping.push;

import android.text.TextUtils;

public class GDMConnectInfoHelper {

	public static boolean isValid(GDMRegistrationHelper.PushConnectInfo pushConnectInfo) {
		if (pushConnectInfo == null)
			return false;
		
		if (TextUtils.isEmpty(pushConnectInfo.getAppCode()) || TextUtils.isEmpty(pushConnectInfo.getOpenfireDomain()) || pushConnectInfo.getPort() == 0 || TextUtils.isEmpty(pushConnectInfo.getPushClientId()) || TextUtils.isEmpty(pushConnectInfo.returnCode) || !pushConnectInfo.returnCode.equals("200") || TextUtils.isEmpty(pushConnectInfo.getPassword()))
			return false;
		
		return true;
	}
	
}
