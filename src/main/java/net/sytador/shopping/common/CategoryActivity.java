/*
 * Hosts one root web view that normally loads the mobile cart page with jaehuid and __langcd query
 * parameters. If a pending push-message URL is stored and the launching intent selected tab index
 * 3, that URL is loaded instead. Any missing parameters are added to it, and the stored URL is
 * cleared so the push target opens only once.
 */
package net.sytador.shopping.common;

import android.os.Bundle;
import android.view.View;

import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.common.webview.CommonNewWebViewController;
import net.sytador.shopping.util.ResourceUtils;

/**
 * 장바구니 Activity
 * 
 */
public class CategoryActivity extends CommonNewWebViewActivity {
	/**
	 * Compared with the selected-tab extra of the launching intent to decide whether a pending
	 * push URL belongs to this screen.
	 */
	public static int TAB_INDEX = 3;
	
	private CommonNewWebViewController mRootWebviewController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRootWebviewController = new CommonNewWebViewController(this);
		mRootWebviewController.setIsSubWebView(false);
		mRootWebviewController.setIsShowLeftMemuButton(false);

		View[] addViews = { mRootWebviewController };
		addRootView(addViews);

		/* 푸시 메시지 관련 */
		String pushMessageDPUrl = ResourceUtils.getRunPushDPUrl(getApplicationContext());

		// A null or empty stored push URL means a normal start.
		if (pushMessageDPUrl == null || pushMessageDPUrl.equals("")) {
			init();
		} else {
			// A missing extra reads as 0, which never matches tab 3, so the normal cart page loads
			// and the push URL stays stored.
			if ((getIntent().getIntExtra(CommonMainActivity.INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, 0) == TAB_INDEX)) {
				initForPushMessageEvent(pushMessageDPUrl);
			} else {
				init();
			}
		}
		/* // 푸시 메시지 관련*/
	}

	/**
	 * Root webview 초기화(푸시 메시지외사용)
	 */
	private void init() {
		mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/Order/Cart.aspx";  
		String langCode = ResourceUtils.getLangCodeByDeviceSetting(getApplicationContext());

		mRootWebviewController.loadUrl(mRootWebviewController.mRootWebUrl + "?" + "jaehuid="
				+ ResourceUtils.getCurrentJaehuID(getApplicationContext()) + "&" + "__langcd=" + langCode);
	}

	/**
	 * Root webview 초기화(푸시 메시지사용)
	 */
	private void initForPushMessageEvent(String pushMessageDPUrl) {

		// mRootWebUrl is set to the navigation page even though the page actually loaded is the
		// push URL.
		mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/My/Navigation.aspx";

		String langCode = ResourceUtils.getLangCodeByDeviceSetting(getApplicationContext());

		String addParams = "";
		if (pushMessageDPUrl.contains("?")) {
			if (!pushMessageDPUrl.contains("jaehuid=")) {
				addParams = addParams + "&" + "jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext());
			}

			if (!pushMessageDPUrl.contains("__langcd=")) {
				addParams = addParams + "&" + "__langcd=" + langCode;
			}
		} else {
			if (!pushMessageDPUrl.contains("jaehuid=")) {
				addParams = addParams + "?" + "jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext());
				if (!pushMessageDPUrl.contains("__langcd=")) {
					addParams = addParams + "&" + "__langcd=" + langCode;
				}
			} else {
				if (!pushMessageDPUrl.contains("__langcd=")) {
					addParams = addParams + "?" + "__langcd=" + langCode;
				}
			}
		}

		mRootWebviewController.loadUrl(pushMessageDPUrl + addParams);

		// Clearing the stored URL makes later launches go through init.
		ResourceUtils.setRunPushDPUrl(getApplicationContext(), "");
	}
}
