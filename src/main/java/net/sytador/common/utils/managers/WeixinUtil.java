/*
 * Holds one WeChat API handle in a static field shared across the app and wraps login, payment and
 * registration around it. A register method must run first; the request methods silently do
 * nothing while the handle is null.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 工具
 */
public class WeixinUtil {
	public static IWXAPI API;

	/**
	 * 微信 注册登录
	 */
	public static boolean regToWx(Context context) {

		// Returns true only for the two recognised package names when WeChat is installed; the
		// handle is still assigned when it is not installed, while other packages leave it
		// unchanged.
		boolean registerResult = true;
		// SG
		if (context.getPackageName().equals("net.sytador.shopping.sg")) {
			API = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID_SG", true);
			API.registerApp("YOUR_WECHAT_APP_ID_SG");
			if (!API.isWXAppInstalled()) {
				registerResult = false;
			}

			//M18
		} else if (context.getPackageName().equals("com.m18.mobile.android")) {
			API = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID_M18", true);
			API.registerApp("YOUR_WECHAT_APP_ID_M18");
			if (!API.isWXAppInstalled()) {
				registerResult = false;
			}
		} else { //other nation
			registerResult = false;
		}

		return registerResult;
	}

	public static void regToWx(Context context, String appId) {
		// Creates the handle without an app id and registers the given one afterwards, with no
		// installation check or result.
		API = WXAPIFactory.createWXAPI(context, null);
		API.registerApp(appId);
	}

	public static boolean isPaySupport() {
		boolean isSupport = false;

		if (API != null) {
			int wxSdkVersion = API.getWXAppSupportAPI();
			// minimum WeChat API level that supports payment
			if (wxSdkVersion >= 570425345) {
				isSupport = true;
			}
		}

		return isSupport;
	}

	/**
	 * 微信 请求登录
	 */
	public static void requestLogIn() {
		if (API == null) {
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The fixed state value is echoed back in the login response.
		req.state = "none";
		API.sendReq(req);
	}
	
	public static void requestPay(PayReq request) {
		if (API == null || request == null) {
			return;
		}
		
		API.sendReq(request);
	}
	
	public static void unRegister() {
		// The handle itself is kept after unregistering, so later requests still reach it.
		if (API != null) {
			API.unregisterApp();
		}
	}

}
