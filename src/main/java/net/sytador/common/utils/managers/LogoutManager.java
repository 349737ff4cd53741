/*
 * Logs the user out by loading the site's logout page in an off-screen WebView and clearing the
 * stored login state. logout or logoutWithParam sets the dialog mode and starts the load. While
 * the page loads, the WebViewClient shows a loading dialog. When the load finishes and is not
 * marked failed, it clears login data and tears down both web views. In dialog mode it then shows
 * a confirmation alert, and that alert's button notifies the listener. Without the dialog, local
 * state is also cleared right after the load starts.
 */
package net.sytador.common.utils.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.web.CommWebViewController;
import net.sytador.qlibrary.Log.QLog;

public class LogoutManager {
	private Context	mContext;
	private WebView mLogoutWebView;
	private CommLoadingDialog mDialog;
	private CommWebViewController mWebController;
	/**
	 * Set by each logout call. It controls the loading dialog, the final alert and how load errors
	 * are treated.
	 */
	private boolean	logoutWithAlertAndDialog = true;
	
	private LogoutListener mListener;

	public LogoutManager(Context context) {
		this.mContext = context;
		mDialog = new CommLoadingDialog(mContext);
		mWebController = new CommWebViewController(mContext);
		QLog.d("LogoutManager", "facebook = " + (mWebController.fbLogin == null ? "null" : "not null"));
		init();
	}

	public void setOnLogoutListener(LogoutListener listener) {
		this.mListener = listener;
	}
	
	private void init() {
		mLogoutWebView = new WebView(mContext);

		mLogoutWebView.setWebViewClient(new WebViewClient() {

			// Reset at every page start, so an error from an earlier load does not block cleanup
			// for the next one.
			private boolean isFailed = false;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isFailed = false;
				if (mDialog != null && logoutWithAlertAndDialog)
					mDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				if (mDialog != null)
					mDialog.dismiss();

				// onPageFinished also fires after an error, so this flag decides whether cleanup
				// runs.
				if (!isFailed) {
					actionLogOut();
					
					mWebController.destroyWebview();
					
					// The WebView is destroyed and set to null here, so one LogoutManager serves a
					// single completed logout.
					if (mLogoutWebView != null) {
						mLogoutWebView.removeAllViews();
						mLogoutWebView.clearHistory();
						mLogoutWebView.destroy();
						mLogoutWebView = null;
					}
					
					if (logoutWithAlertAndDialog) {
						String message = "";
						// The sign-out message template is filled with an app name chosen by
						// application type.
						if(CommApplicationUtils.getApplicationType(mContext.getPackageName()) == CommConstants.AppType.Qshopping) {
							message = String.format(mContext.getResources().getString(R.string.sign_out_msg), "Qoo10");
						} else {
							message = String.format(mContext.getResources().getString(R.string.sign_out_msg), "Qstyle");
						}						

						new AlertDialog.Builder(mContext)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (mListener != null)
									mListener.logout();
								// The message count reset and the cart-badge event happen only
								// after the user confirms the alert.
								PreferenceManager.getInstance(mContext).setQpostMessageCount(0);
								EventBusPostHelper.postEvent("event_action_cart_badge_change");
							}
						}).create().show();
					} 
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// In dialog mode an error leaves isFailed false, so onPageFinished still clears
				// login data. Without the dialog, the error marks the load failed and the later
				// cleanup is skipped, since logout already cleared local state.
				isFailed = !logoutWithAlertAndDialog;
				if (mDialog != null)
					mDialog.dismiss();
			}
	
		});
	}

	private void actionLogOut() {
		// Clears the login info, cart count, login key and old-format login data, then ends the
		// external login session if one exists.
		PreferenceLoginManager.getInstance(mContext).setLoginInfoValue("", false);
		PreferenceManager.getInstance(mContext).setCurrentCartCount(0);
		PreferenceLoginManager.getInstance(mContext).setLoginKeyValue("");
		PreferenceLoginManager.getInstance(mContext).clearLoginInfoForOld();
		
		if(FacebookLogin.sFacebook != null)
			FacebookLogin.sFacebook.appLogout(mContext);
		
		QLog.d("LogoutManager", "facebook = " + (mWebController.fbLogin == null ? "null" : "not null"));
	}

	public void logout(boolean withDialog) {
		this.logoutWithAlertAndDialog = withDialog;

		String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
		String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";

		mLogoutWebView.loadUrl(openUrl);
		// Without the dialog, local state is cleared at once. A successful page load then clears
		// it again in onPageFinished.
		if (!withDialog) {
			actionLogOut();
		}
	}
	
	public void logoutWithParam(boolean withDialog, String param) {
		this.logoutWithAlertAndDialog = withDialog;

		String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
		// param is appended after "?" as given, so it must already be a valid query string.
		String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx" + "?" + param;

		mLogoutWebView.loadUrl(openUrl);
		if (!withDialog) {
			actionLogOut();
		}
	}
	

	public interface LogoutListener {
		public void logout();
	}
}
