/*
 * Builds an account screen whose icons lead to web pages, other installed apps, native fragments
 * or a login popup, depending on the icon and on whether the user is signed in. Login state is
 * re-read from stored values on every onResume, and it decides the sign button label, the welcome
 * text, the icon images and whether a background request for item counts is sent. Counts from that
 * request are cached as one comma-joined string, so the next resume can show them before the new
 * response arrives. At start a version request may reveal update markers, and a delayed check
 * opens a pending push-message URL when the push chose this tab. Signing out loads a logout page
 * in an off-screen WebView; once that load finishes without error, the stored login values are
 * cleared and onResume is run again.
 */
package net.sytador.shopping.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.shopping.common.webview.CommonNewWebViewFragment;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

/**
 * class : QBoxMainFragment
 * 
 * QBox에 대한 기능을 제공한다.
 * 
 */
public class QBoxMainFragment extends Fragment implements View.OnClickListener {

	
	/**
	 * Tab position that goDirectPage compares with the tab chosen by a push message; the pushed
	 * URL is opened here only when the two match.
	 */
	public static int TAB_INDEX = 4;
	
	/**
	 * Hosting activity, assigned in onActivityCreated; every helper that reads stored values or
	 * builds URLs uses it, so none of them may run before that callback.
	 */
	private Context mContext;
	/**
	 * Layout returned from onCreateView; all findViewById lookups in init and initIcons go through
	 * it.
	 */
	private View mRootView;
	private Button signButton;
	private TextView signInText;
	
	private ImageButton qstyleIcon;
	private ImageButton qpostIcon;
	private ImageButton qaccountIcon;
	private ImageButton todaysViewIcon;
	private ImageButton myListIcon;
	private ImageButton shoppingLogIcon;
	private ImageButton myInfoIcon;
	private ImageButton qChanceIcon;
	private ImageButton qtalkIcon;
	private ImageButton iQphoneIcon;
	private ImageButton settingSubIcon;
	/**
	 * Shown together with myInfoText by checkAppVersion when the server reports a newer version
	 * than the installed one, and hidden otherwise.
	 */
	private TextView settingText;	//setting icon text
	private TextView myInfoText;		//my info icon text
	
	// second layout
	private TableRow myListRow;
	/**
	 * This row, myListRow and myInfoRow hold the sub-icons; the click handlers keep at most one of
	 * them visible by hiding the other two before showing the tapped one, and a second tap on the
	 * same parent icon hides it again.
	 */
	private TableRow shoppingLogRow;
	private TableRow myInfoRow;
	private ImageButton cartSubIcon;	//2nd layout icon
	private ImageButton wishListSubIcon;
	private ImageButton followShopSubIcon;
	private ImageButton myAuctionSubIcon;
	private ImageButton orderSubIcon;
	private ImageButton myReviewSubIcon;
	private ImageButton voucherSubIcon;
	private ImageButton personSubIcon;

	/**
	 * Count badges: setIconsCount shows each one with its number only when its count is positive,
	 * otherwise it sets the badge to GONE.
	 */
	private TextView todaysViewCntText;		//icon count text
	private TextView myListCntText;
	/**
	 * Only its visibility is ever changed, never its text; it is shown when recent orders plus
	 * reviews is above zero.
	 */
	private TextView shoppingLogText;
	private TextView qpostCntText;
	private TextView cartCntText;
	private TextView orderCntText;
	private TextView reviewCntText;

	/**
	 * Derived in onResume from whether stored login info is null; the sign button listener,
	 * setLogin, setIcon and onClick all branch on it at the time they run.
	 */
	private boolean isLogin;	//log in true, log out false
	/**
	 * Non-null whenever isLogin is true; setLogin reads userEmail from it.
	 */
	private LoginInfoData loginInfo;

	/**
	 * Created in init and never added to the layout; loading the logout page into it is what
	 * triggers the sign-out handling in its WebViewClient.
	 */
	private WebView mLogoutWebView;

	/**
	 * Takes no arguments; the fragment reads everything it needs from stored values once it
	 * starts.
	 */
	public static Fragment newInstance() {
		QBoxMainFragment f = new QBoxMainFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.qbox, container, false);
		// Kept because the child views are looked up later in onActivityCreated, not here.
		mRootView = v;

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be assigned before init and requestAppVersion, which both use mContext to read
		// stored values and build URLs.
		mContext = getActivity();
		
		// init runs before requestAppVersion because the version callback later changes
		// settingText and myInfoText, which only initIcons assigns.
		init();
		requestAppVersion();

		// Posts goDirectPage to this thread's looper 200 ms later rather than calling it inline,
		// so it runs after the rest of start-up has returned.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goDirectPage();
			}
		}, 200);
	}

	private void goDirectPage() {
		String pushMessageDPUrl = ResourceUtils.getRunPushDPUrl(mContext);
		// Requires the hosting activity to be a QBoxActivity, or the cast throws
		// ClassCastException; example: if a stored URL exists but the push selected tab 2, nothing
		// happens here and the URL is left stored.
		if (pushMessageDPUrl != null && !pushMessageDPUrl.equals("") && ((QBoxActivity)mContext).getPushMsgSelectedTabIndex() == TAB_INDEX){
			initForPushMessageEvent(pushMessageDPUrl);
		}
	}

	/**
	 * initialize
	 */
	private void init(){
		// The listener reads isLogin at tap time, so the same button signs out or opens the login
		// popup depending on the state set by the last onResume.
		signButton = (Button) mRootView.findViewById(R.id.right_button);
		signButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isLogin){
					// When the network state reads "None" the tap does nothing: no message is
					// shown and the stored login stays as it is.
					if(!Utils.getNetworkState(mContext).equals("None")){
						// Uses plain http to the current site host; the page is loaded into the
						// hidden web view, and its client below does the clearing and the dialog.
						String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(mContext);
						String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
						mLogoutWebView.loadUrl(openUrl);
					}
				}else{
					onClickIsNotLogin();
				}
			}
		});
		
		signInText = (TextView) mRootView.findViewById(R.id.qbox_signin_text); 
		
		initIcons();
		
		RelativeLayout qstyleRelative = (RelativeLayout) mRootView.findViewById(R.id.qbox_qstyle_relative);
		String currentPackageName = mContext.getPackageName();
		// INVISIBLE keeps the group's space in the layout; only the two package names checked here
		// show it, and they are the same two that the qstyle click branch maps to a target app.
		if(!currentPackageName.equals("net.sytador.shopping.sg") && !currentPackageName.equals("net.sytador.shopping.jp")){
			qstyleRelative.setVisibility(View.INVISIBLE);
		}
		
		mLogoutWebView = new WebView(mContext);
		mLogoutWebView.setWebViewClient(new WebViewClient() {
			// Set by onReceivedError; once true it stays true for the life of this client, so a
			// later onPageFinished on this web view skips the sign-out handling.
			private boolean isFailed;

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// onPageFinished can still fire for a load that reported an error, so the flag
				// keeps a failed logout from clearing the stored login.
				if(!isFailed){
					// Both stored login values are emptied before the dialog appears, so the
					// onResume run from the dialog's Ok button sees the new state.
					ResourceUtils.setLoginKeyValue(mContext, "", false);
					ResourceUtils.setLoginInfoValue(mContext, "");

					GMKT_Log.i("log out : "+url);
					AlertDialog alertMessage = new AlertDialog.Builder(view.getContext())
							.setMessage(R.string.sign_out_msg)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Calls onResume directly to re-read the stored login and
									// refresh the button, welcome text and icons; this also runs
									// the superclass onResume.
									onResume();
								}
			        		})
			        		.setCancelable(true).create();
					alertMessage.show();
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				isFailed = true;
			}
		});
	}
	
	/**
	 * Icon 을 초기화
	 */
	private void initIcons(){
		// Every id here must exist in the qbox layout: a missing one leaves the field null, and
		// the setOnClickListener call below throws NullPointerException.
		myListRow = (TableRow) mRootView.findViewById(R.id.qbox_mylist_sub_row);
		shoppingLogRow = (TableRow) mRootView.findViewById(R.id.qbox_shopping_log_sub_row);
		myInfoRow = (TableRow) mRootView.findViewById(R.id.qbox_myinfo_sub_row);
		
		todaysViewIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_todays_view);
		myListIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_mylist);
		shoppingLogIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_shopping_log);
		qpostIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_qpost);
		qaccountIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_qaccount);
		myInfoIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_myinfo);
		qChanceIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_qchance);
		qtalkIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_qtalk);
		qstyleIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_qstyle);
		iQphoneIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_iqphone);
		
		cartSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_cart);
		wishListSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_wishlist);
		followShopSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_following_shop);
		myAuctionSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_auction);
		orderSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_recent_orders);
		voucherSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_voucher);
		myReviewSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_review);
		personSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_personal_info);
		settingSubIcon = (ImageButton) mRootView.findViewById(R.id.qbox_icon_settings);

		// All icons share this fragment's onClick, which tells them apart by view id.
		todaysViewIcon.setOnClickListener(this);
		myListIcon.setOnClickListener(this);
		shoppingLogIcon.setOnClickListener(this);
		qpostIcon.setOnClickListener(this);
		qaccountIcon.setOnClickListener(this);
		myInfoIcon.setOnClickListener(this);
		qChanceIcon.setOnClickListener(this);
		qtalkIcon.setOnClickListener(this);
		qstyleIcon.setOnClickListener(this);
		iQphoneIcon.setOnClickListener(this);
		
		cartSubIcon.setOnClickListener(this);
		wishListSubIcon.setOnClickListener(this);
		followShopSubIcon.setOnClickListener(this);
		myAuctionSubIcon.setOnClickListener(this);
		orderSubIcon.setOnClickListener(this);
		voucherSubIcon.setOnClickListener(this);
		myReviewSubIcon.setOnClickListener(this);
		personSubIcon.setOnClickListener(this);
		settingSubIcon.setOnClickListener(this);

		/////////////////////////////////////////////////////////////
		todaysViewCntText = (TextView) mRootView.findViewById(R.id.qbox_icon_todays_view_text);
		myListCntText = (TextView) mRootView.findViewById(R.id.qbox_icon_mylist_text);
		shoppingLogText = (TextView) mRootView.findViewById(R.id.qbox_icon_shopping_log_text);
		qpostCntText = (TextView) mRootView.findViewById(R.id.qbox_icon_qpost_text);
		myInfoText = (TextView) mRootView.findViewById(R.id.qbox_icon_myinfo_text);
		cartCntText = (TextView) mRootView.findViewById(R.id.qbox_icon_cart_text);
		orderCntText = (TextView) mRootView.findViewById(R.id.qbox_icon_recent_orders_text);
		reviewCntText = (TextView) mRootView.findViewById(R.id.qbox_icon_review_text);
		settingText = (TextView) mRootView.findViewById(R.id.qbox_icon_settings_text);
	}
	
	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume because login and logout both happen outside this fragment's own
		// flow; this fragment has no onActivityResult, so the refresh after the login popup closes
		// comes from here.
		loginInfo = ResourceUtils.getLoginInfoValue(mContext);
		if(loginInfo == null){
			isLogin = false;
			GMKT_Log.d("Qbox onResume loginInfo : log out");
		}else{
			isLogin = true;
			GMKT_Log.d("Qbox onResume loginInfo name : "+loginInfo.userName);
		}
		// setLogin runs first; both it and setIcon branch on the isLogin value just computed, and
		// setLogin reads loginInfo only when it is non-null.
		setLogin();
		setIcon();
	}
	
	/**
	 * 로그인에 따른 버튼 및 메시지 변경
	 */
	private void setLogin(){
		if(isLogin){
			signButton.setText(R.string.sign_out);

			signInText.setVisibility(View.VISIBLE);
			// Writes the welcome resource text plus a space, then appends the email as a separate
			// spannable so that only the email is drawn in grey.
			signInText.setText(getResources().getString(R.string.welcome)+" ");
			String email = loginInfo.userEmail;
			SpannableStringBuilder sp = new SpannableStringBuilder(email);
			String strColor = "#7e7e7e";
			// The span covers the whole email, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps
			// text inserted at either edge out of the grey colour.
			sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			signInText.append(sp);
		}else{
			GMKT_Log.d("log out");
			signInText.setVisibility(View.GONE);
			signButton.setText(R.string.sign_in);
		}
	}
	
	/**
	 * 로그인에 따른 Icon 변경
	 */
	private void setIcon(){
		if(isLogin){
			myListIcon.setImageResource(R.drawable.qbox_mylist_on);
			shoppingLogIcon.setImageResource(R.drawable.qbox_shoppinglog_on);
			qpostIcon.setImageResource(R.drawable.qbox_qpost_on);
			qaccountIcon.setImageResource(R.drawable.qbox_qaccount_on);
			personSubIcon.setImageResource(R.drawable.qbox_personal_info_on);
			// The request is asynchronous, so the cached counts below are shown first and the
			// response later replaces them through setIconsCount.
			requestAPIForMyItemCount();
			String qboxCount = ResourceUtils.getQboxCount(mContext);
			// "0" means no counts are cached yet; otherwise the string holds five comma-separated
			// ints in the order written by the count listener, e.g. "3,1,2,0,5" gives qpost 3,
			// orders 1, cart and my list 2, review hidden, today's view 5.
			if(!qboxCount.equals("0")){
				String[] counts = qboxCount.split(",");
				setIconsCount(Integer.parseInt(counts[0]),
						Integer.parseInt(counts[1]),
						Integer.parseInt(counts[2]),
						Integer.parseInt(counts[3]),
						Integer.parseInt(counts[4]));
			}
		}else{
			GMKT_Log.d("log out");
			myListIcon.setImageResource(R.drawable.qbox_mylist_off);
			shoppingLogIcon.setImageResource(R.drawable.qbox_shoppinglog_off);
			qpostIcon.setImageResource(R.drawable.qbox_qpost_off);
			qaccountIcon.setImageResource(R.drawable.qbox_qaccount_off);
			personSubIcon.setImageResource(R.drawable.qbox_personal_info_off);
			GMKT_Log.d("todaysViewCodeCount : "+getTodaysViewCodeCount());
			// When logged out only the today's-view badge can show, because it is counted from
			// locally stored item codes; the four zeros hide the other badges.
			setIconsCount(0, 0, 0, 0, getTodaysViewCodeCount());
		}
	}
	
	/**
	 * 오늘 본 아이템
	 * @return int : 오늘 본 아이템의 개수
	 */
	private int getTodaysViewCodeCount(){
		// Counts comma-separated entries: "" gives 0 and "A,B,C" gives 3; String.split drops
		// trailing empty strings, so "A,B," gives 2.
		String todaysViewCode = ResourceUtils.getTodaysViewCode(getActivity());
		return (todaysViewCode.equals("") ? 0 : todaysViewCode.split(",").length);
	}
	
	/**
	 * 범용 팝업 웹뷰
	 * @param openUrl popup 을 통해서 이동하길 원하는 페이지 URL
	 */
	public void popupActivity(String openUrl){
		// The target URL is passed in the "openUrl" extra, and the request code is
		// CommonNewWebViewFragment.INTENT_START_POPUP_WEBVIEW.
		Intent intent = new Intent(mContext, PopupWebViewNewActivity.class);
		intent.putExtra("openUrl", openUrl);
		startActivityForResult(intent, CommonNewWebViewFragment.INTENT_START_POPUP_WEBVIEW);
	}

	/**
	 * Replaces whatever is in qbox_main_fragment_layout and records the change on the back stack
	 * under fragmentID, so Back restores the previous content; the four animations are enter,
	 * exit, pop-enter and pop-exit.
	 */
	void pushFragment(Fragment fragment, String fragmentID, boolean moveAnimation) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if(moveAnimation)
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
					R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
		ft.replace(R.id.qbox_main_fragment_layout, fragment);
		ft.addToBackStack(fragmentID);
		// commit is applied asynchronously, and committing after the activity has saved its state
		// throws IllegalStateException.
		ft.commit();
	}
	
	/**
	 * QBox의 icon 에 표시되어야하는 개수를 요청하는 API
	 */
	private void requestAPIForMyItemCount(){
		String methodName = "GetMyItemCount";
		// Stored login key sent as auth_key; results arrive in mRequestAsyncTaskEventListener, not
		// in this method.
		String authKey = ResourceUtils.getLoginKeyValue(getActivity());		//받아온 auth_key
		
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_API_KEY");
		
		hmActionParam.put("auth_key", authKey);
		
		String rootNodeName = "SytadorMyItemCount";
		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(mContext) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		GMKT_Log.d("Qbox counts : request GetMyItemCountOpenApiUrl : " + openApiURL);
		
		GMKT_AsyncTask aynctask = new GMKT_AsyncTask(mContext, Utils.getCustomUserAgent(mContext));
		// No progress dialog, so the count refresh on every resume happens silently.
		aynctask.showProgressLoading(false);
		aynctask.setOnAsyncTaskEventListener(mRequestAsyncTaskEventListener);
		aynctask.requestServerData(openApiURL, methodName, hmActionParam, rootNodeName);
	}
	
	/**
	 * QBox icon의 개수를 표시한다. 
	 * @param messageCount : qpost icon
	 * @param shoppingCount : shoppinglog icon
	 * @param cartCount : mylist icon
	 * @param reviewCount : shoppinglog icon
	 * @param todaysViewCount : todays view icon
	 */
	private void setIconsCount(int messageCount, int shoppingCount,
			int cartCount, int reviewCount, int todaysViewCount) {

		// todays view
		if (todaysViewCount > 0) {
			// Each badge follows the same rule: a positive count shows the number, and zero or a
			// negative value hides the badge with GONE.
			todaysViewCntText.setVisibility(View.VISIBLE);
			todaysViewCntText.setText(Integer.toString(todaysViewCount));
		} else {
			todaysViewCntText.setVisibility(View.GONE);
		}
		// mylist, cart
		if (cartCount > 0) {
			// The cart count drives two badges, the one on the my-list icon and the one on the
			// cart sub-icon.
			myListCntText.setVisibility(View.VISIBLE);
			myListCntText.setText(Integer.toString(cartCount));
			cartCntText.setVisibility(View.VISIBLE);
			cartCntText.setText(Integer.toString(cartCount));
		} else {
			myListCntText.setVisibility(View.GONE);
			cartCntText.setVisibility(View.GONE);
		}
		// shopping log, recent orders, review
		if ((shoppingCount + reviewCount) > 0) {
			// The shopping-log marker stands for both sub-counts; e.g. shopping 0 and review 2
			// show the marker, hide the order badge and show "2" on the review badge.
			shoppingLogText.setVisibility(View.VISIBLE);
			if (shoppingCount > 0) {
				orderCntText.setVisibility(View.VISIBLE);
				orderCntText.setText(Integer.toString(shoppingCount));
			} else {
				orderCntText.setVisibility(View.GONE);
			}
			if (reviewCount > 0) {
				reviewCntText.setVisibility(View.VISIBLE);
				reviewCntText.setText(Integer.toString(reviewCount));
			} else {
				reviewCntText.setVisibility(View.GONE);
			}
		} else {
			shoppingLogText.setVisibility(View.GONE);
		}
		// qpost
		if (messageCount > 0) {
			qpostCntText.setVisibility(View.VISIBLE);
			qpostCntText.setText(Integer.toString(messageCount));
		} else {
			qpostCntText.setVisibility(View.GONE);
		}
	}

	/**
	 * 앱의 최신 버전을 요청하는 API
	 */
	private void requestAppVersion(){

		// The same endpoint as the count request; apart from the app code and the stored login
		// key, all parameters are fixed strings or empty.
		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(mContext) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		String savedKeyValue = ResourceUtils.getLoginKeyValue(mContext);

		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_API_KEY");
		hmActionParam.put("MsgSeqNo", "0");
		hmActionParam.put("SeqNo", String.valueOf("0"));
		hmActionParam.put("device_token", "");
		hmActionParam.put("device_token_change", "N");
		hmActionParam.put("os_type", "");
		hmActionParam.put("login_id", "");
		hmActionParam.put("enc_cust_no", "");
		hmActionParam.put("device_code", "");
		hmActionParam.put("already_chk", "Y");
		hmActionParam.put("adv_id", "");
		hmActionParam.put("platform", "");
		hmActionParam.put("timestamp", "");
		hmActionParam.put("app_id", "");
		hmActionParam.put("app_code", ResourceUtils.getSytadorAppCode(mContext));
		hmActionParam.put("key_value", savedKeyValue);

		String methodName = "GetPushNotificationInfo4";

		GMKT_AsyncTask aynctask = new GMKT_AsyncTask(mContext, Utils.getCustomUserAgent(mContext));
		aynctask.showProgressLoading(false);
		aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
			
			@Override
			public void onPreAsyncTaskExecute() {
			}
			
			@Override
			public void onPostAsyncTaskExecute(boolean isResult, ArrayList<HashMap<String, String>> aListDataList) {
				// If several rows come back, the last row's app_version wins; a null list leaves
				// "", which checkAppVersion treats as version 0, and isResult is not consulted.
				String strAppVersion = "";
				if (aListDataList != null) {
					for(HashMap<String, String> map : aListDataList) {
						strAppVersion = map.get("app_version");
					}
				}
				GMKT_Log.d("currentAppVersion : "+strAppVersion);
				// The stored latest version is seeded only while it still reads "0"; after that
				// only checkAppVersion changes it, and only when the server version is newer.
				if(ResourceUtils.getLatestVersion(mContext).equals("0")){
					ResourceUtils.setLatestVersion(mContext, strAppVersion);
				}
				// Catches the package lookup failure and NumberFormatException from a version
				// string with non-digit characters, so a bad version does not propagate out of the
				// callback.
				try {
					checkAppVersion(strAppVersion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPostAsyncTaskExecuteMultiData(boolean isResult, HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
			}
			
			@Override
			public void onAsyncTaskCancelled() {			
			}

			@Override
			public void onPostAsyncTaskExecuteXMLString(boolean isResult,
					GMKT_HTTPResponseMessage responseMessage) {
			}
		});
		
		aynctask.requestServerData(openApiURL, methodName, hmActionParam, "SytadorPushNotification");
	}
	
	/**
	 * 앱의 업데이트 여부를 판단한다.  
	 * @param strLastAppVersion : 서버에서 받은 최신 버전
	 * @throws Exception
	 */
	private void checkAppVersion(String strLastAppVersion) throws Exception{
		// Reads the installed versionName of this app's own package; flags 0 asks for no extra
		// package details.
		PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		String strClientAppVersion = "";
		if (!TextUtils.isEmpty(info.versionName)) {
			strClientAppVersion = info.versionName;
		}
		
		// 버전 문자열에서 "."을 제거한 정수로 비교
		int lastAppVersion = (strLastAppVersion.equals("")?0:Integer.valueOf(strLastAppVersion.replace(".", "")));
		int clientAppVersion = (strClientAppVersion.equals("")?0:Integer.valueOf(strClientAppVersion.replace(".", "")));
		
		GMKT_Log.d("version check : strLastAppVersion : "+lastAppVersion+" clientAppVersion : "+clientAppVersion);
		
		// A newer server version shows both markers and stores that version; an equal or lower one
		// hides both markers.
		if(lastAppVersion > clientAppVersion){
			settingText.setVisibility(View.VISIBLE);
			myInfoText.setVisibility(View.VISIBLE);
			ResourceUtils.setLatestVersion(mContext, strLastAppVersion);
		}else{
			settingText.setVisibility(View.GONE);
			myInfoText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * GMKT_AsyncTask 요청 후의 결과를 처리한다.
	 * Qbox icon 의 개수 처리
	 */
	private GMKT_AsyncTaskEventListener mRequestAsyncTaskEventListener = new GMKT_AsyncTaskEventListener() {
		
		@Override
		public void onPreAsyncTaskExecute() {
		}
		
		@Override
		public void onPostAsyncTaskExecute(boolean isResult, ArrayList<HashMap<String, String>> aListDataList) {
			// Only a successful result touches the badges and the cache; a failed one leaves the
			// previously shown counts in place.
			if (isResult) {
				int messageCount = 0;
				int shoppingCount = 0;
				int cartCount = 0;
				int reviewCount = 0;
				int todaysViewCount = 0;
				// Each row overwrites the previous values, so the last row wins; an empty list
				// keeps all five at 0 and caches "0,0,0,0,0", which setIcon parses, since it is
				// not "0".
				for(HashMap<String, String> hashMap : aListDataList){
					// Integer.parseInt throws NumberFormatException for a missing key or a
					// non-numeric value.
					messageCount = Integer.parseInt(hashMap.get("MessageCount"));
					shoppingCount = Integer.parseInt(hashMap.get("ShoppingCount"));
					cartCount = Integer.parseInt(hashMap.get("CartCount"));
					reviewCount = Integer.parseInt(hashMap.get("ReviewCount"));
					todaysViewCount = Integer.parseInt(hashMap.get("TodaysViewCount"));

					GMKT_Log.d("Qbox counts : messageCount - "+messageCount);
					GMKT_Log.d("Qbox counts : shoppingCount - "+shoppingCount);
					GMKT_Log.d("Qbox counts : cartCount - "+cartCount);
					GMKT_Log.d("Qbox counts : reviewCount - "+reviewCount);
					GMKT_Log.d("Qbox counts : todaysViewCount - "+todaysViewCount);
				}

				// The order here must match the index order that setIcon uses when it splits the
				// cached string.
				String qboxCount = messageCount+","+shoppingCount+","+cartCount+","+reviewCount+","+todaysViewCount;

				ResourceUtils.setQboxCount(mContext, qboxCount);

				setIconsCount(messageCount, shoppingCount, cartCount, reviewCount, todaysViewCount);
			}
		}
		
		@Override
		public void onPostAsyncTaskExecuteMultiData(boolean isResult,
				HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
		}
		
		@Override
		public void onAsyncTaskCancelled() {			
		}

		@Override
		public void onPostAsyncTaskExecuteXMLString(boolean isResult,
				GMKT_HTTPResponseMessage responseMessage) {
		}
	};

	/**
	 * QBox icon Click Event
	 */
	@Override
	public void onClick(View sender) {
		// The first group of branches works in either login state; every other id falls to the
		// final branch, which depends on login.
		int senderId = sender.getId();

		// Built fresh on each tap, so a change to the stored site host takes effect on the next
		// click.
		String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(mContext);

		if(senderId == R.id.qbox_icon_todays_view){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/My/ViewToday.aspx";
			GMKT_Log.d("todays view url : "+openUrl);
			loadNextPageWebURL(openUrl, true);
		}else if(senderId == R.id.qbox_icon_myinfo){
			// The my-info row opens in either login state; opening it hides the my-list and
			// shopping-log rows.
			if(myInfoRow.getVisibility() != View.VISIBLE){
				myListRow.setVisibility(View.GONE);
				shoppingLogRow.setVisibility(View.GONE);
				myInfoRow.setVisibility(View.VISIBLE);
			}else{
				myInfoRow.setVisibility(View.GONE);
			}
		}else if(senderId == R.id.qbox_icon_qchance){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/Event/Funzone.aspx";
			GMKT_Log.d("qchance url : "+openUrl);
			loadNextPageWebURL(openUrl, true);
		}else if(senderId == R.id.qbox_icon_qtalk){
			// Hands off to another installed app by package name instead of opening a page here.
			ResourceUtils.moveToOtherApplication(mContext, "net.sytador.qpost");
		}else if(senderId == R.id.qbox_icon_qstyle){
			String currentPackageName = mContext.getPackageName();
			String packageName = "";
			// For any other package name, packageName stays ""; in that case init has made the
			// qstyle group invisible, and invisible views do not receive taps.
			if(currentPackageName.equals("net.sytador.shopping.sg")){
				packageName = "net.sytador.qstyle.sg";
			}else if(currentPackageName.equals("net.sytador.shopping.jp")){
				packageName = "net.sytador.qstyle.jp";
			}
			ResourceUtils.moveToOtherApplication(mContext, packageName);
		}else if(senderId == R.id.qbox_icon_settings){
			Fragment newFragment = SettingFragment.newInstance();

			pushFragment(newFragment, "SettingFragment", true);

		}else if(senderId == R.id.qbox_icon_iqphone){
			String openUrl = webServerUrl + "/gmkt.inc/Mobile/iQphone/main.aspx";
			GMKT_Log.d("iqphone url : "+openUrl);
			loadNextPageWebURL(openUrl, true);
		}else{
			// Every remaining icon needs a login; when logged out, any of them opens the login
			// popup instead.
			if(isLogin){
				onClickIsLogin(senderId);
			}else{
				onClickIsNotLogin();
			}
		}
	}
	
	/**
	 * 로그인 상태에서의 QBox icon 에 대한 action
	 * @param senderId : 선택된 icon 의 id
	 */
	private void onClickIsLogin(int senderId){
		String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(mContext);

		// Toggles the my-list row, hiding the shopping-log and my-info rows first so that only one
		// row is open.
		if(senderId == R.id.qbox_icon_mylist){
			if(myListRow.getVisibility() != View.VISIBLE){
				shoppingLogRow.setVisibility(View.GONE);
				myInfoRow.setVisibility(View.GONE);
				myListRow.setVisibility(View.VISIBLE);
			}else{
				myListRow.setVisibility(View.GONE);
			}
		}else if(senderId == R.id.qbox_icon_shopping_log){
			if(shoppingLogRow.getVisibility() != View.VISIBLE){
				myListRow.setVisibility(View.GONE);
				myInfoRow.setVisibility(View.GONE);
				shoppingLogRow.setVisibility(View.VISIBLE);
			}else{
				shoppingLogRow.setVisibility(View.GONE);
			}
		}else if(senderId == R.id.qbox_icon_qpost){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
			GMKT_Log.d("qpost url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}else if(senderId == R.id.qbox_icon_qaccount){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/My/QAccount.aspx";
			GMKT_Log.d("qaccount url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}else if(senderId == R.id.qbox_icon_cart){
			// Instead of pushing a page here, the cart switches the parent activity to tab 3 with
			// this URL; this requires getActivity().getParent() to be a CommonMainActivity, or the
			// cast fails.
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/Order/Cart.aspx";
			GMKT_Log.d("cart url : "+openUrl);

			((CommonMainActivity) getActivity().getParent()).moveTabWithUrl(3, openUrl);
		}else if(senderId == R.id.qbox_icon_wishlist){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/My/WishList.aspx";
			GMKT_Log.d("wish list url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}else if(senderId == R.id.qbox_icon_following_shop){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/My/SellerShop.aspx";
			GMKT_Log.d("sellershop url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}else if(senderId == R.id.qbox_icon_auction){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/My/AuctionWinningList.aspx";
			GMKT_Log.d("Auction url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}else if(senderId == R.id.qbox_icon_recent_orders){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/My/Default.aspx";
			GMKT_Log.d("recent orders url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}else if(senderId == R.id.qbox_icon_voucher){
			// A native fragment rather than a web page; its back stack entry is named
			// "VoucherActivity".
			Fragment newFragment = VoucherFragment.newInstance();

			pushFragment(newFragment, "VoucherActivity", true);

		}else if(senderId == R.id.qbox_icon_review){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/Review/CheckMyReview.aspx?kind=a";
			GMKT_Log.d("myReview url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}else if(senderId == R.id.qbox_icon_personal_info){
			String openUrl = webServerUrl+"/gmkt.inc/Mobile/My/EditMember.aspx";
			GMKT_Log.d("personal info url : "+openUrl);
			loadNextPageWebURL(openUrl, true);

		}
	}
	
	/**
	 * 로그아웃 상태에서의 QBox icon 에 대한 action
	 */
	private void onClickIsNotLogin(){
		// Unlike the other pages, login is opened over https and in a separate popup activity
		// rather than pushed into this fragment's container.
		String webServerUrl = "https://" + ResourceUtils.getCurrentWebSiteURL(mContext);

		String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&?noback=Y";
		GMKT_Log.d("login url : "+openUrl);

		popupActivity(openUrl);
	}

	/**
	 * The back stack entry name is the fragment class name plus the URL, so each page visited gets
	 * its own named entry.
	 */
	void loadNextPageWebURL(String url, boolean moveAnimation) {

		Fragment newFragment = CommonNewWebViewFragment.newInstance(url);
	    pushFragment(newFragment, "CommonNewWebViewFragment" + url, true);
	}

	private void initForPushMessageEvent(String pushMessageUrl) {
		String langCode = ResourceUtils.getLangCodeByDeviceSetting(mContext);
		String addParams = "";

		if (pushMessageUrl.contains("?")) {
			if (pushMessageUrl.contains("jaehuid=") == false){
				addParams += ("&jaehuid=" + ResourceUtils.getCurrentJaehuID(mContext));
			}
			if (pushMessageUrl.contains("__langcd=") == false) {
				addParams += ("&__langcd=" + langCode);
			}
		} else {
			if (pushMessageUrl.contains("jaehuid=") == false){
				addParams += ("?jaehuid=" + ResourceUtils.getCurrentJaehuID(mContext));
				
				if (pushMessageUrl.contains("__langcd=") == false) {
					addParams += ("&__langcd=" + langCode);
				}
			} else {
				// A URL with no "?" that already contains "jaehuid=" gets only "?__langcd=L"
				// appended.
				if (pushMessageUrl.contains("__langcd=") == false) {
					addParams += ("?__langcd=" + langCode);
				}
			}
		}
		pushMessageUrl += addParams;

		Fragment newFragment = CommonNewWebViewFragment.newInstance(pushMessageUrl);
		pushFragment(newFragment, "CommonNewWebViewFragment" + pushMessageUrl, true);

		// Clears the stored push URL after the page is pushed, so later goDirectPage runs do not
		// open it again.
		ResourceUtils.setRunPushDPUrl(mContext, "");
	}
}
