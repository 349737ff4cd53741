/*
 * Runs the startup screen: it sets up API request headers, picks a push service, and then either
 * asks the server for app version, cart count and event popup data or, in test builds, first lets
 * the user choose a site and URL. Every path ends in the same continuation: clear session cookies,
 * request the app title, and start ContentsManager. The ContentsManager copy callbacks then update
 * the status text and finally open CommonMainActivity. Server results are stored through
 * ResourceUtils and a static field on CommonMainActivity, so later screens get them from there.
 * None of the dialogs can be cancelled, so the flow waits until the user picks an option.
 */
package net.sytador.shopping.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.ui.GMKT_NoTitleActivity;
import gmkt.inc.android.common.util.GMKT_Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.eqs.androidsdk.EQSSdk;

import net.sytador.shopping.common.data.AppResourceData;
import net.sytador.shopping.common.data.Constants;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.shopping.push.GDMRegister;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsType;
import net.sytador.shopping.util.OnContentsMangerEventListener;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

/**
 *  CommonIntroActivity.java
 *  공용 인트로 액티비티
 */
public class CommonIntroActivity extends GMKT_NoTitleActivity implements OnContentsMangerEventListener{
	
	/**
	 * Root node name passed to the async task with the version and cart count request.
	 */
	public static final String XML_ROOT_NODE_NAME_FOR_APPVERSION_CART_CNT = "SytadorPushNotification";
	public static final String XML_ROOT_NODE_NAME = "SytadorQStyleList";

	public static final String XML_ROOT_NODE_NAME_FOR_PUSH = "SimpleResultYN";
		
	/**
	 * Push registration helper, chosen in onCreate by package name and used by registrationGCM.
	 */
	GDMRegister mGDMRegister;
	/**
	 * Language code of the display locale, recorded each time requestMobileAppTitle runs.
	 */
	String mCurrentLang = "";
	C2DMReceiver mC2DMRegistReceiver = null;
	TextView mStateTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        
        mStateTextView = (TextView)findViewById(R.id.intro_state_text_view);
        mStateTextView.setText(R.string.intro_info);
            
        // set HTTP UserAgent
        Utils.setCustomUserAgentForAPI(getApplicationContext());
        // Runs before any request below is built, so the optional gender header is set up before
        // the first API call.
        addHttpHeaderFieldMapForOpenAPI();
        
		ResourceUtils.setAppRunningState(getApplicationContext(), true);
        
        // Two package names use the GDM push service; every other package uses GCM.
        if(getPackageName().equals("net.sytador.shopping.cn") || getPackageName().equals("com.m18.mobile.android"))
        	mGDMRegister = GDMRegister.getInstance(this, GDMRegister.PushServiceType.GDM);
        else
        	mGDMRegister = GDMRegister.getInstance(this, GDMRegister.PushServiceType.GCM);
        

        // The boot-up event is sent only for these two package names, once per onCreate.
        if(getPackageName().equals("net.sytador.qstyle.jp") || getPackageName().equals("net.sytador.shopping.jp")) {
			/**
			 * jp.eqs.androidsdk 외부SDK로 앱 실행(BootUp) 통계를 전송한다.
			 */
        	EQSSdk tracker = new EQSSdk(this, getPackageName());
            tracker.send("BootUp");
        }
        
        // Test builds choose a site and URL through dialogs before any server call; other builds
        // go straight to the version and cart request.
        if(ResourceUtils.isTestApp(getApplicationContext())){
        	showSelectSiteDialog();
        }else{
        	requestAppVersioAndCartCount();
        }
        
    }
	
	/**
	 * Adds a gender header for API requests only when saved login info exists and its gender is
	 * non-empty; otherwise nothing is added.
	 */
	private void addHttpHeaderFieldMapForOpenAPI(){
		LoginInfoData loginInfo = ResourceUtils.getLoginInfoValue(this);
		if(loginInfo != null && loginInfo.gender != null && !loginInfo.gender.equals("")){
			HashMap<String,String> addHeaderFields = new HashMap<String, String>();
			addHeaderFields.put("Sytador-Gender", loginInfo.gender);
			Utils.addCustomHttpHeaderFieldsForAPI(addHeaderFields);
		}
	}
  
	/**
	 * Asks the Open API for app version, cart count, default landing URL and event popup settings,
	 * then hands off to checkAppVersion. Most action parameters are fixed empty strings, zeros or
	 * flags; only app_code and the saved login key change between runs.
	 */
	void requestAppVersioAndCartCount(){
		// 수신 받을 Open API URL
		String openApiURL = "http://"+ResourceUtils.getCurrentOpenApiURL(getApplicationContext())+"/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		
    	// 수신 받을 method 이름 설정
    	String methodName = "GetPushNotificationInfo4";
    	
    	// 로그인 정보 가져오기 SharedPreferences 를 통해 저장된 값을 가져옴
		String savedKeyValue = ResourceUtils.getLoginKeyValue(getApplicationContext());
		// An empty saved key means signed out; only the state is logged, and the key is still sent
		// as key_value either way.
		if(savedKeyValue.equals(""))GMKT_Log.d("requestAppVersioAndCartCount is Sign Out");
		else GMKT_Log.d("requestAppVersioAndCartCount is Signin");
    	
    	// 사용자 정의 액션 파라미터 설정
    	HashMap<String, String> hmActionParam = new HashMap<String, String>();
    	hmActionParam.put("key", "YOUR_OPEN_API_KEY");
    	hmActionParam.put("MsgSeqNo", "0");
    	hmActionParam.put("SeqNo", "0");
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
		hmActionParam.put("app_id","");
		hmActionParam.put("app_code", ResourceUtils.getSytadorAppCode(getApplicationContext()));
    	hmActionParam.put("key_value",savedKeyValue);
    	
    	GMKT_Log.i("requestAppVersioAndCartCount : " + openApiURL);
    	GMKT_Log.i("requestAppVersioAndCartCount openApiURL : " + openApiURL);
    	GMKT_Log.i("requestAppVersioAndCartCount methodName : " + methodName);
    	
    	// 쓰레드 생성
    	GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, Utils.getCustomUserAgent(this));
    	aynctask.showProgressLoading(false);
		aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {

			@Override
			public void onPreAsyncTaskExecute() {
			}

			@Override
			public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
				// All fields start empty and are overwritten for each row, so with several rows
				// the last row's values win, and with a null list they stay empty.
				String strCartCount = "";
				String strAppVersion = "";
				String defaultLandingUrl = "";
				
				//서버에서 받아온 이벤트 팝업 데이터를 로컬에 저장한다.
				String eventUrl ="";
				String eventStartDate = "";
				String eventEndDate = "";
				String doNotShowEventDefaultHour = "";
				String eventBannerImageUrl = "";
				String eventCloseButtonStyle = "";
				
				if(resultDataList != null){
		            for(HashMap<String, String> hashMap : resultDataList){
		            	strCartCount = hashMap.get("cart_cnt");
						strAppVersion = hashMap.get("app_version");
						defaultLandingUrl = hashMap.get("default_landing_url");
						
						eventUrl = hashMap.get("event_url");
						eventStartDate = hashMap.get("event_start_date");
						eventEndDate = hashMap.get("event_end_date");
						doNotShowEventDefaultHour = hashMap.get("event_close_hide_hour");
						eventBannerImageUrl = hashMap.get("event_banner_image_url");
						eventCloseButtonStyle = hashMap.get("event_close_button_style");
		            }
				}
				
				//Event Popup 정보 처리
				//최초 진입시 evetnUrl 값이 없거나 서버의 evnetUrl값이 변경된 경우 타이밍 초기화
				String oldEventUrl = ResourceUtils.getEventPopupInfo(getApplicationContext(), "evetnUrl"); 
				// A null or changed event URL resets the do-not-show-again time to 0 and clears
				// the stored popup fields, so settings from the old event don't carry over.
				// Example: stored URL A, server returns B, so the reset runs before B is saved.
				if(eventUrl == null || !eventUrl.equals(oldEventUrl)){
					ResourceUtils.setEventPopupDoNotShowAgainMills(getApplicationContext(), 0);
					ResourceUtils.setEventPopupInfo(getApplicationContext(), "evetnUrl", "");
					ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventStartDate", "");
					ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventBannerImageUrl", "");
					ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventDoNotShowAgainDefaultHour", "");
					ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventCloseButtonStyle", "");
				}
				
				GMKT_Log.i("setEventPopupInfo eventUrl :" + eventUrl);
				GMKT_Log.i("setEventPopupInfo eventStartDate :" + eventStartDate);
				GMKT_Log.i("setEventPopupInfo eventEndDate :" + eventEndDate);
				GMKT_Log.i("setEventPopupInfo eventBannerImageUrl :" + eventBannerImageUrl);
				GMKT_Log.i("setEventPopupInfo doNotShowEventDefaultHour :" + doNotShowEventDefaultHour);
				GMKT_Log.i("setEventPopupInfo eventCloseButtonStyle : " + eventCloseButtonStyle);
				
				
				//이벤트 팝업 정보를 Preference 저장
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "evetnUrl", eventUrl);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventStartDate", eventStartDate);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventEndDate", eventEndDate);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventBannerImageUrl", eventBannerImageUrl);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventDoNotShowAgainDefaultHour", doNotShowEventDefaultHour);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventCloseButtonStyle", eventCloseButtonStyle);
				
				
				//카트 카운트 처리
				if(strCartCount != null && !strCartCount.equals("")){
					int cartCount = 0;
					try {
						cartCount = Integer.valueOf(strCartCount);	
					} catch (NumberFormatException e) {	}
					ResourceUtils.setCartCount(getApplicationContext(), cartCount);
				}else{
					ResourceUtils.setCartCount(getApplicationContext(), 0);
				}
				
				// The landing URL reaches CommonMainActivity through a static field, set here
				// before the flow can reach goMainActivity.
				CommonMainActivity.sDefaultLandingUrl = defaultLandingUrl;
		        // If the version check throws, for example on a null or non-numeric version
		        // string, startup still continues through the same push registration or content
		        // initialization path.
		        try {
					checkAppVersion(strAppVersion);
				} catch (Exception e) {
					if(ResourceUtils.isPushEnableApp(getApplicationContext())){
		        		registrationGCM();
		        	}else{
		        		removeCookieAll();
		        		requestMobileAppTitle();
						ContentsManager.INSTANCE.initContents(getApplicationContext(),CommonIntroActivity.this);
		        	}
				}
			}

			@Override
			public void onPostAsyncTaskExecuteMultiData(
					boolean isSuccess,
					HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
			}

			@Override
			public void onPostAsyncTaskExecuteXMLString(boolean isSuccess,
					GMKT_HTTPResponseMessage msg) {
			}

			// A cancelled request skips the version check but continues startup the same way as a
			// normal result.
			@Override
			public void onAsyncTaskCancelled() {
				if(ResourceUtils.isPushEnableApp(getApplicationContext())){
	        		registrationGCM();
	        	}else{
	        		removeCookieAll();
	        		requestMobileAppTitle();
					ContentsManager.INSTANCE.initContents(getApplicationContext(),CommonIntroActivity.this);
	        	}
			}
			
			
		});
    	// 서버와 통신하여 데이터를 가져옴
    	aynctask.requestServerData(openApiURL, methodName, hmActionParam, XML_ROOT_NODE_NAME_FOR_APPVERSION_CART_CNT);
	}
	
	/**
	 * Compares versions by deleting dots and parsing the rest as integers. Example: server 2.1.5
	 * becomes 215 and client 2.1.4 becomes 214, so the update dialog appears. Apps for which
	 * isNTTApp is true never see it. Exceptions from the package lookup or the parsing go to the
	 * caller.
	 */
	void checkAppVersion(String strLastAppVersion) throws Exception{
		PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        String strClientAppVersion = pkgInfo.versionName;

        int lastAppVersion	 = Integer.valueOf(strLastAppVersion.replace(".",""));
        int clientAppVersion = Integer.valueOf(strClientAppVersion.replace(".",""));
        
        if(clientAppVersion < lastAppVersion && !ResourceUtils.isNTTApp(getApplicationContext())){
        	// The dialog can only be closed with a button, so startup pauses until the user
        	// chooses to update or continue.
        	new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(R.string.app_version_release_new_version)
			.setPositiveButton(R.string.app_version_go_update,
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which) {
		        			goPlayStore();
		        		}
		        	}
			)
			.setNegativeButton(R.string.app_version_no_update,
					new DialogInterface.OnClickListener(){
						// Declining the update continues startup exactly as when no update is
						// needed.
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							if(ResourceUtils.isPushEnableApp(getApplicationContext())){
				        		registrationGCM();
				        	}else{
				        		removeCookieAll();
								requestMobileAppTitle();
								ContentsManager.INSTANCE.initContents(getApplicationContext(),CommonIntroActivity.this);
				        	}
		        		}
		        	}
			)
			.show();
        }
        else{
        	if(ResourceUtils.isPushEnableApp(getApplicationContext())){
        		registrationGCM();
        	}else{
        		removeCookieAll();
				requestMobileAppTitle();
				ContentsManager.INSTANCE.initContents(getApplicationContext(),CommonIntroActivity.this);
        	}
        }
	}
	
	/**
	 * Opens the store listing for this package and closes the intro, so startup does not continue
	 * after choosing to update.
	 */
	void goPlayStore(){
	    String appLink = String.format("market://details?id=%s",getPackageName());        
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(appLink));

	    startActivity(intent);
	    
	    finish();
	}
	
	/**
	 * Registers with the chosen push service, logs the returned ID, then runs the shared
	 * continuation.
	 */
	void registrationGCM(){
		String regstrationID = mGDMRegister.registration();
		Log.d("CommonIntroActivity", "RegstrationID : " + regstrationID);
		
		removeCookieAll();
		requestMobileAppTitle();
		ContentsManager.INSTANCE.initContents(getApplicationContext(),CommonIntroActivity.this);
	}

	@Override
    protected void onDestroy() {
		// Unregisters only when a receiver is set, and clears the field so a later call does
		// nothing.
		if (mC2DMRegistReceiver != null) {
			unregisterReceiver(mC2DMRegistReceiver);
			mC2DMRegistReceiver = null;
		}
		// Errors from GCMRegistrar cleanup are logged as warnings so they cannot stop
		// super.onDestroy from running.
		try{
			GCMRegistrar.onDestroy(this);
		}catch(Exception e){
			Log.w("IntroActivity", e.getMessage());
		}
        super.onDestroy();
    }


	/**
	 * Cookie 삭제
	 */
	private void removeCookieAll(){
		// When keep-login is set, cookies and the saved login key stay; otherwise session cookies
		// are removed and the key is reset to empty.
		if(!ResourceUtils.isKeepLogin(getApplicationContext())){
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();
			// The thread pauses 500 ms after the cookie removal call before the stored key is
			// cleared; an interruption is ignored.
			try{Thread.sleep(500);}catch(Exception e){}
			ResourceUtils.setLoginKeyValue(getApplicationContext(), "", false);
		}
	}
	
	
    /**
     * Sends a GET to the site's title page with language, advertising ID, device ID, encoded store
     * link and platform. No result listener is attached in this method.
     */
    public void requestMobileAppTitle(){
		String url = "http://"+ResourceUtils.getCurrentWebSiteURL(getApplicationContext());
		Locale locale = getResources().getConfiguration().locale;
		String language	= locale.getLanguage();
		GMKT_Log.i("Current Diplay Locale : "+language+", "+getResources().getConfiguration().locale.getCountry());
		mCurrentLang = language;
		
		String strPlatform = "android";
		String strAdvID = ResourceUtils.getAdvID(getApplicationContext());
		// A missing advertising ID is sent as an empty string rather than null.
		if(strAdvID == null){
			strAdvID = "";
		}
		String strUdid	= ResourceUtils.getAndroidID(getApplicationContext());
		String strAppID = "";
		// If UTF-8 encoding fails, app_id is sent as an empty string.
		try {
			strAppID = URLEncoder.encode("https://market.android.com/details?id="+getPackageName(),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		
		hmActionParam.put("lang"	, language);
		hmActionParam.put("adv_id"	, strAdvID);
		hmActionParam.put("udid"	, strUdid);
		hmActionParam.put("app_id"	, strAppID);
		hmActionParam.put("platform", strPlatform);

		GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, Utils.getCustomUserAgent(this));
		aynctask.showProgressLoading(false);
		aynctask.requestServerJSonWithoutXML(
												url, "gmkt.inc/Mobile/Map/AndroidWebAppTitle.aspx",
												hmActionParam, "GET");
    }
    
    @Override
	public void onBackPressed() {
		// 인트로 화면에서는 뒤로가기를 무시한다.
	}


	
	/**
	 * 테스트용 기능 목록
	 */
	//최초진입시 site 선택 처리
	private void showSelectSiteDialog(){
		//초기화
		ResourceUtils.sAppResListData = null;
		
		// The shared resource list was just reset to null, so the URL dialog reloads it for the
		// chosen site.
		final ArrayList<String> selectItemsList = getAppResSelectSiteItemList();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
																this,
																R.layout.upload_image_select_list_row, 
																R.id.select_item_textview,
																selectItemsList );
		// The user must pick a site; it is saved before the URL dialog opens.
		new AlertDialog.Builder(this)
        .setTitle(R.string.select_test_site)
        .setAdapter(adapter, new DialogInterface.OnClickListener() {

        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		ResourceUtils.setSelectedTestSite(getApplicationContext(), selectItemsList.get(which));
        		dialog.dismiss();
        		
        		//url 선택 화면 진입
        		showSelectURLDialog();
			}
		})
		.setCancelable(false)
        .create()
        .show();
		
        
	}
	
	// 리스트 중 URL 선택, URL이 비어 있으면 임의 URL(VM URL) 입력
	private void showSelectURLDialog(){
		// Item positions match indexes into ResourceUtils.sAppResListData.data, so the chosen
		// position is stored as the resource index.
		final ArrayList<String> selectItemsList = getAppResSelectItemList();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
																this,
																R.layout.upload_image_select_list_row, 
																R.id.select_item_textview,
																selectItemsList );
		new AlertDialog.Builder(this)
        .setTitle(R.string.select_test_url)
        .setAdapter(adapter, new DialogInterface.OnClickListener() {

        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		ResourceUtils.setAppResourceIndex(getApplicationContext(), new Integer(which));
        		dialog.dismiss();
        		// An entry with an empty site URL needs a typed URL before startup can continue.
        		if(ResourceUtils.getCurrentWebSiteURL(getApplicationContext()).equals("")){
            		showCustomVmUrlInputDialog();
        		}else{
        			removeCookieAll();
            		requestMobileAppTitle();
            		ContentsManager.INSTANCE.initContents(getApplicationContext(),CommonIntroActivity.this);
        		}
			}
		})
		.setCancelable(false)
        .create()
        .show();
		
        
	}
	
	/**
	 * Asks for a URL, writes it into both siteUrl and openApiUrl of the selected resource entry in
	 * memory, then continues startup.
	 */
	private void showCustomVmUrlInputDialog(){
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.test_site_url_input_dialog, (ViewGroup)findViewById(R.id.test_url_input_root_layout));

		new AlertDialog.Builder(this)
		.setTitle("테스트를 위한 VM URL을 직접 입력하세요.")
        .setView(layout)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field is looked up in the dialog's own view tree, and the text is used as
				// typed, even when empty.
				EditText editText = (EditText)((AlertDialog)dialog).findViewById(R.id.test_vm_url_edit_text);
				String url = editText.getText().toString();
				
				int domainIndex = ResourceUtils.getAppResourceIndex(getApplicationContext());
				AppResourceData currnetData = ResourceUtils.sAppResListData.data.get(domainIndex);
				currnetData.siteUrl = url;
				currnetData.openApiUrl = url;
        		removeCookieAll();
        		requestMobileAppTitle();
        		ContentsManager.INSTANCE.initContents(getApplicationContext(),CommonIntroActivity.this);
			}
		})
        .create()
        .show();
	}
	
	/**
	 * Copies the site codes from Constants in their declared order.
	 */
	private ArrayList<String> getAppResSelectSiteItemList(){
		ArrayList<String> selectSiteItemsList = new ArrayList<String>();
		for (String siteCode : Constants.ARRAY_SITE_CODE) {
			selectSiteItemsList.add(siteCode);
		}
		return selectSiteItemsList;
	}
	
	/**
	 * Loads resources when the shared list is null, then builds labels from the app names with a
	 * fixed word removed from each.
	 */
	private ArrayList<String> getAppResSelectItemList(){
		ArrayList<String> selectItemsList = new ArrayList<String>();

		//초기 테스트 사이트 지정
		if(ResourceUtils.sAppResListData == null) {
            ResourceUtils.initAppResource(getApplicationContext());
        }

		for(AppResourceData data : ResourceUtils.sAppResListData.data) {
            selectItemsList.add(data.appName.replace("Gmarket", ""));
        }
		return selectItemsList;
	}


	//정상진입 처리
	private void goMainActivity() {
		// Non-test builds always run with resource index 0; test builds keep the index picked in
		// the URL dialog.
		if(!ResourceUtils.isTestApp(getApplicationContext())){
            int resourceIndex = 0;

        	//테스트 앱이 아니면 resourceIndex값을 0으로 고정한다.
        	ResourceUtils.setAppResourceIndex(getApplicationContext(),new Integer(resourceIndex));
        }
        
		// The no-animation flag together with the fade override gives a fade transition; finish()
		// takes the intro off the back stack.
		Intent intent = new Intent().setClass(getApplicationContext(), CommonMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}


	/**
	 * Update start and update completion need no handling on this screen.
	 */
	@Override
	public void onContentsDataUpdateStart(ContentsType updateContentsType) {

	}

	@Override
	public void onContentsDataUpdateComplete(ContentsType updateContentsType, boolean updated) {

	}

	@Override
	public void onContentsDataCopyStart() {
		// The extra thread only posts back to the UI thread, where the status text changes to the
		// install message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonIntroActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mStateTextView.setText(R.string.intro_install);
					}
				});
			}
		}).start();
	}

	@Override
	public void onContentsDataCopyComplete() {
		// Copy completion is the only point that opens the main screen, again run on the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonIntroActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						goMainActivity();
					}
				});
			}
		}).start();
	}
}
