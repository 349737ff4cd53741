/*
 * Hosts a five-tab main screen with a left slide-out menu and keeps a cart-count badge on the tab
 * bar. onCreate builds the tabs at once, unless a push message was saved for launch; then it first
 * asks the server about that message and builds the tabs in the async callback, so the push can
 * pick the starting tab. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * updates the badge and reacts to main-content updates. Static fields let other classes reach this
 * activity, hand a URL to another tab and carry a flag to the next resume. The slide-menu methods
 * need initLeftMenuSlideMenuContainer to have run first, because it sets mContentView and
 * screenWidth.
 */
package net.sytador.shopping.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import net.sytador.common.views.BadgeView;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.ui.SYTADOR_FrameLayout;
import gmkt.inc.android.common.ui.GMKT_TabWithNoTitleActivity;
import gmkt.inc.android.common.ui.data.GMKT_TabIndicatorSet;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.shopping.common.data.PushMessageInfo;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.common.webview.CommonNewWebViewController;
import net.sytador.shopping.slidemenu.CollapseLeftSlideAnimation;
import net.sytador.shopping.slidemenu.ExpandLeftSlideAnimation;
import net.sytador.shopping.slidemenu.OnLeftSlideMenuEventListener;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class CommonMainActivity extends GMKT_TabWithNoTitleActivity implements TabHost.OnTabChangeListener, SYTADOR_FrameLayout.OnSoftKeyboardListener {
	
	public static final String XML_ROOT_NODE_NAME = "SytadorQStyleList";
	/**
	 * Tab titles in the same order as the tabs built in initTabHost(TabHost), so index t here is
	 * the title of tab t. The touch listeners look titles up by the integer tag on each tab view.
	 */
	ArrayList<String> mArrStrTabTitleList = new ArrayList<String>();
	
	public static String sDefaultLandingUrl;
	
	private OnLeftSlideMenuEventListener leftSlideMenuEventListener;
	/**
	 * Width of the display in pixels, set by initLeftMenuSlideMenuContainer. The slide menu width,
	 * the hide-button position and the expand distance are all taken as 80% of this value.
	 */
	private int screenWidth = 0;
	public static final String PUSH_DP_URL = "PushMessageDPUrl";

	public static String XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO = "SytadorPushNotification";
	public static String INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX = "push_msg_seleted_tab_index";

	/**
	 * Tracks whether the left menu is open. leftSlideMenu flips it before starting the matching
	 * animation, so it already holds the new state while the animation runs.
	 */
	public boolean isExpanded =false;
	private View mMenuView = null;
	private FrameLayout mContentView = null;
	private ImageButton mLeftHideButton = null;
	
	
    /**
     * Set in initTabHost(), so it stays null until the tabs have been built, which happens only
     * after the server reply when the activity was launched from a push.
     */
    public static CommonMainActivity currentMainActivity = null;
    
    BadgeView mCartCountBadge;
    
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from the
     * paused state apart from other resumes.
     */
    public static boolean sIsAppBackground = false;
    
	
	public static String sMoveTabLoadUrl;

	
	/**
	 * Time of the last pause in milliseconds, compared in onResume to decide whether to reset to
	 * the first tab.
	 */
	long mActivityPauseTime;
	
	/**
	 * Set by the broadcast receiver when main content was updated while this activity was not on
	 * top. onResume turns it into a dialog and then clears it.
	 */
	public static boolean sTempTodayMainContentsUpdatedMove = false;

	/**
	 * True when onCreate found a saved push message; initTabHost(TabHost) then starts on
	 * mPushTabIndex instead of the usual choice.
	 */
	boolean mIsRunPushMsg;
	/**
	 * Starting tab taken from the push reply's tab_index, falling back to 0 when it cannot be
	 * parsed. It is also put into every tab intent.
	 */
	private int mPushTabIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				|  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		isExpanded = false;
		
		setKeyboardShowHideEventListner();
		
		// Starts the pause clock at creation time, so an onResume check never measures against 0.
		mActivityPauseTime = System.currentTimeMillis();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.sytador.shopping.util.CONTENTS_TODAYS_MAIN_UPDATED");
		intentFilter.addAction("net.sytador.shopping.util.ADD_CART_ACTION");
		intentFilter.addAction("net.sytador.shopping.util.RESET_CART_ACTION");
		registerReceiver(mTodaysMainContentsFirstUpdatedBroadcastRecv, intentFilter);
		
		// Marks creation time for showDialogMoveTodaysMainTab, which skips its dialog for the
		// first 5 seconds after this.
		mTodaysMainContentsUpdateStartMills = System.currentTimeMillis();
				
		String runPushMessage = ResourceUtils.getRunPushMessage(getApplicationContext());
		// With a saved push message, tab setup waits for requestPushNotificationInfo's callback.
		// Without one, the menu container and tabs are built right away, in the same order as in
		// every other branch.
		if (runPushMessage != null && !runPushMessage.equals("")) {
			mIsRunPushMsg = true;
			
			Gson gson = new Gson();
			PushMessageInfo messageInfo = null;
			try {
				messageInfo = gson.fromJson(runPushMessage, PushMessageInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
			Integer messageSeqNoInt;
			// If the JSON failed to parse, messageInfo is null and this dereference throws. The
			// catch then falls back to sequence number 0, so the notification clear still runs.
			try {
				messageSeqNoInt = new Integer(messageInfo.seqNumber);
			} catch (Exception e) {
				e.printStackTrace();
				messageSeqNoInt = new Integer(0);
			}
			
			Utils.clearNofitication(this.getApplicationContext(), messageSeqNoInt);
			
			// A null messageInfo means the server can't be asked, so the tabs are built at once
			// with the normal starting tab, but mIsRunPushMsg stays true.
			if (messageInfo != null) {
				String messageSeqNo = messageInfo.messageNumber;
				String seqNo = messageInfo.seqNumber;
				
				requestPushNotificationInfo(messageSeqNo, seqNo);
			} else {
				this.initLeftMenuSlideMenuContainer();
				initTabHost();
			}
		} else {
			mIsRunPushMsg = false;

			this.initLeftMenuSlideMenuContainer();
			initTabHost();
		}
	}
	
	@Override
	protected void onPause() {
		
		GMKT_Log.i("CommonMainActivity onPause" );
		
		mActivityPauseTime = System.currentTimeMillis();
		sIsAppBackground = true;
		
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		
		GMKT_Log.i("CommonMainActivity onResume" );
		
		// Example: paused at a clock of 1,000,000 ms and resumed at 4,700,000 ms gives pastTime
		// 3,700,000, which is at least 3,600,000, so the tabs are reset.
		if (sIsAppBackground) {
			long curruenTime = System.currentTimeMillis();
			long pastTime = curruenTime - mActivityPauseTime;
			long millisPerHour = 60 * 60 * 1000;
			GMKT_Log.i("CommonMainActivity pastTime : " + pastTime +", millisPerHour : " + millisPerHour);
			
			if (pastTime >= millisPerHour) {
				GMKT_Log.i("CommonMainActivity pastTime : " + pastTime);
				// TabHost ignores a switch to the tab that is already current. Moving to tab 2
				// first makes the following switch to tab 0 a real change even when tab 0 was
				// showing.
				this.setCurrentTab(2);
				this.setCurrentTab(0);
			}
		} else if (sTempTodayMainContentsUpdatedMove) {
			if (!(getCurrentActivity() instanceof TodaysDealsActivity)) {
				showDialogMoveTodaysMainTab();
			}
			sTempTodayMainContentsUpdatedMove = false;
		}

		sIsAppBackground = false;
		super.onResume();
	}
	
	/**
	 * Sends a GetPushNotificationInfo4 request for the given message and sequence numbers and
	 * builds the tabs when the reply arrives. Every path of the callback calls
	 * initLeftMenuSlideMenuContainer and then initTabHost, so the screen is built whether the
	 * reply is usable or not.
	 */
	void requestPushNotificationInfo(String messageSeqNo, String seqNo) {
    	
    	String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(this.getApplicationContext()) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
    	String savedKeyValue = ResourceUtils.getLoginKeyValue(getApplicationContext());
    	String registration_id = PreferenceManager.getDefaultSharedPreferences(CommonMainActivity.this).getString("gcm_registration_id", "");
    	String methodName = "GetPushNotificationInfo4";
    	
    	HashMap<String, String> hmActionParam = new HashMap<String, String>();
    	
    	hmActionParam.put("key", "YOUR_API_KEY");
    	hmActionParam.put("MsgSeqNo", messageSeqNo);
    	hmActionParam.put("SeqNo", seqNo);
    	hmActionParam.put("device_token", registration_id);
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
    	hmActionParam.put("app_code", ResourceUtils.getSytadorAppCode(getApplicationContext()));
    	hmActionParam.put("key_value", savedKeyValue);
    	
    	GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, Utils.getCustomUserAgent(this));
    	aynctask.showProgressLoading(true);
    	aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
			
			@Override
			public void onAsyncTaskCancelled() {
			}
			
			@Override
			public void onPreAsyncTaskExecute() {
			}
			
			@Override
			public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage responseMessage) {
			}
			
			@Override
			public void onPostAsyncTaskExecuteMultiData(boolean isSuccess,
					HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
			}
			
			@Override
			public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
				// isSuccess is not consulted; only a non-null result list leads to parsing.
				if (resultDataList != null) {
					String eventUrl = "";
					String actionCode = "";
					String tabIndex = "";
					
					// Each row overwrites tabIndex, and overwrites actionCode and eventUrl when it
					// has a comma, so the last such row wins. For "DP,/deal/1" actionCode is "DP"
					// and eventUrl "/deal/1"; with "DP,a,b" eventUrl is only "a".
					for (HashMap<String, String> hashMap : resultDataList) {
						String actionParam = hashMap.get("action_parameter");
						tabIndex = hashMap.get("tab_index");
						if (actionParam != null && actionParam.contains(",")){
							actionCode = actionParam.split(",")[0];
							eventUrl = actionParam.split(",")[1];
						}
					}
					
					// Clears the saved push message so a later onCreate does not handle the same
					// push again.
					ResourceUtils.setRunPushMessage(getApplicationContext(), "");
					
					if (actionCode != null && actionCode.equals("DP")) {
						
						try {
							// A missing tab_index gives parseInt(null), which throws
							// NumberFormatException, so it lands on tab 0 like any non-numeric
							// value.
							mPushTabIndex = Integer.parseInt(tabIndex);
						} catch (NumberFormatException e) {
							mPushTabIndex = 0;
						}
						
						// The DP URL is saved for later pickup before the tabs are built, and it
						// is saved only for the DP action code.
						ResourceUtils.setRunPushDPUrl(getApplicationContext(), eventUrl);
						initLeftMenuSlideMenuContainer();
						initTabHost();
					} else {
						initLeftMenuSlideMenuContainer();
						initTabHost();
					}
					
				} else {
					initLeftMenuSlideMenuContainer();
					initTabHost();
				}
			}
		});
    	
		GMKT_Log.i("requestPushNotificationInfo : " + openApiURL);
		
    	GMKT_Log.i ("requestPushNotificationInfo openApiURL : " + openApiURL );
    	GMKT_Log.i ("requestPushNotificationInfo methodName : " + methodName);
    	GMKT_Log.i ("requestPushNotificationInfo XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO : " + XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO);
		
		aynctask.requestServerData(openApiURL, methodName, hmActionParam, XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO);
    }

	void setKeyboardShowHideEventListner () {
		
		// Compares the tab host height with the root view height on every layout pass. The 100
		// threshold is in raw pixels and is not scaled by density.
		final View activityRootView = findViewById(android.R.id.tabhost);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){ 
             @Override
             public void onGlobalLayout() {
             // a large gap between root and tab host height means the soft keyboard is open
             int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight(); 
             if (heightDiff > 100) { 
            	 getTabWidget().setVisibility(View.GONE);
             } else {
            	 getTabWidget().setVisibility(View.VISIBLE);
             }
        }});  
	}
	 
	/**
	 * Builds the tabs, wires re-tap handling and the soft-keyboard callbacks, publishes this
	 * activity as currentMainActivity, and creates the cart badge from the stored count. It needs
	 * the layout to provide keybord_event_layout as an SYTADOR_FrameLayout, or the cast fails.
	 */
	void initTabHost() 
    {
        TabHost tabHost = getTabHost(); 
        
        this.initTabHost(tabHost);
        setTabButtonClickEvent(tabHost);
        SYTADOR_FrameLayout frameLayout = (SYTADOR_FrameLayout) this.findViewById(R.id.keybord_event_layout);
        
        frameLayout.setOnSoftKeyboardListener(this);
        
        
        CommonMainActivity.currentMainActivity = this;

        if (getPackageName().equals("net.sytador.qstyle.jp")) {
        	getTabWidget().setBackgroundResource(R.drawable.header_bg);
        }
        
        final TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
        // The 3 matches the fourth entry of tabSettingList, the tab titled with tab_cart.
        mCartCountBadge = new BadgeView(CommonMainActivity.this, tabs, 3);
        mCartCountBadge.setBadgeMargin(5,0);
        mCartCountBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        mCartCountBadge.setTextSize(12.0F);
        
        int cartCount = ResourceUtils.getCartCount(getApplicationContext());
        
        // A stored count of 0 or less leaves the badge hidden. addCartCount and resetCartCount
        // show it later.
        if (cartCount > 0) {
        	String strCartCount = String.valueOf(cartCount);
        	mCartCountBadge.setText(strCartCount);
        	mCartCountBadge.show(true);
        }
    }
	
	/**
	 * Adds a hide button above the tab host in the tab host's parent. Adding it last puts it on
	 * top, and it starts hidden. It also records screenWidth and turns on drawing cache for
	 * mContentView. This must run before addLeftSlideMenuView or leftSlideMenu.
	 */
	void initLeftMenuSlideMenuContainer() {
		
		 DisplayMetrics dm = new DisplayMetrics();
	     this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	     screenWidth = dm.widthPixels;
	     int screenHeight = dm.heightPixels;
		
		mContentView = (TabHost)this.findViewById(android.R.id.tabhost);

		mContentView.setDrawingCacheEnabled(true);
		mContentView.setAnimationCacheEnabled(false);
	    
	    ViewGroup parent = (ViewGroup) mContentView.getParent();
			
	    mLeftHideButton = new ImageButton(this);
    	Drawable buttonDrawable = getResources().getDrawable(R.drawable.left_menu_hide_button_selector);
    	mLeftHideButton.setBackgroundDrawable(buttonDrawable);
    	mLeftHideButton.setVisibility(View.GONE);
    	mLeftHideButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			leftSlideMenu();
    		}
    	});
    	
    	FrameLayout buttonLayout = new FrameLayout(this);
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
    			FrameLayout.LayoutParams.WRAP_CONTENT,
    			FrameLayout.LayoutParams.WRAP_CONTENT
    			);
    	buttonLayout.setLayoutParams(params);
    	buttonLayout.addView(mLeftHideButton);
    	
    	// Padding places the button's center at 80% of the width and half the height. Example: a
    	// 1080x1920 screen and a 60x120 drawable give left 864-30=834 and top 960-60=900.
    	int leftPadding = (int) (screenWidth*0.8) - buttonDrawable.getIntrinsicWidth() / 2;
    	int topPadding = screenHeight / 2 - buttonDrawable.getIntrinsicHeight() / 2;
    	buttonLayout.setPadding(leftPadding, topPadding, 0, 0);
		parent.addView(buttonLayout);
		
		mContentView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Installs a new menu view and removes any previous one first, so the parent holds at most one
	 * menu view added through this method. Index 0 puts it under the tab host, and it starts
	 * hidden until leftSlideMenu reveals it.
	 */
	public void addLeftSlideMenuView(View leftSlideMenuView) {
	    
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        
        if (mMenuView != null) {
        	parent.removeView(mMenuView);
        	mMenuView = null;
        }
        
        mMenuView = leftSlideMenuView;
        mMenuView.setDrawingCacheEnabled(true);
       
        FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(
				(int) (screenWidth*0.8),
	    		FrameLayout.LayoutParams.MATCH_PARENT);
		
        mMenuView.setLayoutParams(leftLayoutParams);
		
		parent.addView(mMenuView, 0);

		mMenuView.setVisibility(View.GONE);
		
	}
	@Override
	protected void onDestroy() {
		
		// Pairs with the registration in onCreate, which always runs, so the receiver is
		// registered here.
		unregisterReceiver(mTodaysMainContentsFirstUpdatedBroadcastRecv);
		
		super.onDestroy();
	}
    /**
     * Creates one intent and indicator per tab and registers them in a fixed order: today's deals
     * 0, best sellers 1, home 2, category 3, QBox 4. The setCurrentTab indices elsewhere in this
     * class rely on this order.
     */
    private void initTabHost(TabHost tabHost)
    {
		String defaultLandingURL = sDefaultLandingUrl;
    	
    	final Intent intentForTodayDeal = new Intent().setClass(this, TodaysDealsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intentForTodayDeal.putExtra(INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, mPushTabIndex);

		Intent intentForBestSeller = new Intent().setClass(this, BestSellersListAppActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentForBestSeller.putExtra(INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, mPushTabIndex);
		
		Intent intentForShoppingHome = new Intent().setClass(this, ShoppingHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intentForShoppingHome.putExtra(INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, mPushTabIndex);
    	
		Intent intentForCategory = new Intent().setClass(this, CategoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentForCategory.putExtra(INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, mPushTabIndex);
		
		Intent intentForMyPage = new Intent().setClass(this, QBoxActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentForMyPage.putExtra(INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, mPushTabIndex);
    	
        
        int tabbarTextSize = 9;
        
        GMKT_TabIndicatorSet indicatorSetForShoppingHome = new GMKT_TabIndicatorSet();
		indicatorSetForShoppingHome.setTabText ( getResources().getString(R.string.tab_home) );
		indicatorSetForShoppingHome.setTabTitleStateColorStateListID ( R.color.tab_title_color_state );
		indicatorSetForShoppingHome.setTabSelectedIntent ( intentForShoppingHome );
		indicatorSetForShoppingHome.setTabIndicatorSideMargin( 0 );
		indicatorSetForShoppingHome.setTabIconImageResID ( R.drawable.tab_icon_home_selector );
		indicatorSetForShoppingHome.setTabBackgroundImageResID ( R.drawable.tab_indicator_shopping );
		indicatorSetForShoppingHome.setTabTextSize ( tabbarTextSize );
			
		
		GMKT_TabIndicatorSet indicatorSetForTodayDeal = new GMKT_TabIndicatorSet();
		indicatorSetForTodayDeal.setTabTitleStateColorStateListID ( R.color.tab_title_color_state );
		indicatorSetForTodayDeal.setTabSelectedIntent ( intentForTodayDeal );
		indicatorSetForTodayDeal.setTabIndicatorSideMargin( 0 );
		indicatorSetForTodayDeal.setTabIconImageResID ( R.drawable.tab_icon_todays_deals_selector );
		indicatorSetForTodayDeal.setTabBackgroundImageResID ( R.drawable.tab_indicator_shopping );
		indicatorSetForTodayDeal.setTabText ( getResources().getString(R.string.tab_todays_deals) );
		indicatorSetForTodayDeal.setTabTextSize ( tabbarTextSize );
	
		
		GMKT_TabIndicatorSet indicatorSetForBestSeller = new GMKT_TabIndicatorSet();
		indicatorSetForBestSeller.setTabText ( getResources().getString(R.string.tab_best_sellers) );
		indicatorSetForBestSeller.setTabSelectedIntent ( intentForBestSeller );
		indicatorSetForBestSeller.setTabIndicatorSideMargin( 0 );
		indicatorSetForBestSeller.setTabIconImageResID ( R.drawable.tab_icon_bestsellers_selector );
		indicatorSetForBestSeller.setTabBackgroundImageResID ( R.drawable.tab_indicator_shopping );
		indicatorSetForBestSeller.setTabTextSize ( tabbarTextSize );
		
		GMKT_TabIndicatorSet indicatorSetForCategory = new GMKT_TabIndicatorSet();
		indicatorSetForCategory.setTabText ( getResources().getString(R.string.tab_cart) );
		indicatorSetForCategory.setTabSelectedIntent ( intentForCategory );
		indicatorSetForCategory.setTabIndicatorSideMargin( 0 );
		indicatorSetForCategory.setTabIconImageResID ( R.drawable.tab_icon_category_selector );
		indicatorSetForCategory.setTabBackgroundImageResID ( R.drawable.tab_indicator_shopping );
		indicatorSetForCategory.setTabTextSize ( tabbarTextSize );
		
		
		GMKT_TabIndicatorSet indicatorSetForMyPage = new GMKT_TabIndicatorSet();
		indicatorSetForMyPage.setTabText ( getResources().getString(R.string.tab_qbox) );
		indicatorSetForMyPage.setTabSelectedIntent ( intentForMyPage );
		indicatorSetForMyPage.setTabIndicatorSideMargin( 0 );
		indicatorSetForMyPage.setTabIconImageResID ( R.drawable.tab_icon_qbox_selector );
		indicatorSetForMyPage.setTabBackgroundImageResID ( R.drawable.tab_indicator_shopping );
		indicatorSetForMyPage.setTabTextSize ( tabbarTextSize );
			
		// Each add to tabSettingList is followed by the matching title, which keeps
		// mArrStrTabTitleList index-aligned with the tab order.
		ArrayList<GMKT_TabIndicatorSet> tabSettingList = new ArrayList<GMKT_TabIndicatorSet>();
		tabSettingList.add ( indicatorSetForTodayDeal );
		mArrStrTabTitleList.add ( getResources().getString(R.string.tab_todays_deals) );
		tabSettingList.add ( indicatorSetForBestSeller);
		mArrStrTabTitleList.add ( getResources().getString(R.string.tab_best_sellers) );
		tabSettingList.add ( indicatorSetForShoppingHome);
		mArrStrTabTitleList.add ( getResources().getString(R.string.tab_home) );
		tabSettingList.add ( indicatorSetForCategory );
		mArrStrTabTitleList.add ( getResources().getString(R.string.tab_cart) );
		tabSettingList.add ( indicatorSetForMyPage );
		mArrStrTabTitleList.add ( getResources().getString(R.string.tab_qbox) );
		
		this.createTabIndicators(tabHost, tabSettingList, this);

        
		// Start tab priority: a default landing URL picks tab 0, then a push picks mPushTabIndex,
		// then isQStyleApp picks 0. Otherwise a today's-main content version of "" or "0" opens
		// home (2), and any other value, including null, opens 0.
		if(defaultLandingURL!=null && !defaultLandingURL.equals(""))
		{
			this.setCurrentTab( 0 );
		}
		else {
			if (mIsRunPushMsg) {
				setCurrentTab( mPushTabIndex );
			} else if (ResourceUtils.isQStyleApp(getApplicationContext())) {
				this.setCurrentTab( 0 );
			} else {				
				
				String localTodaysMainContentsVersion = ResourceUtils.getContentsVersion(this, "contents_todays_main");
				if(localTodaysMainContentsVersion != null && (localTodaysMainContentsVersion.equals("") || localTodaysMainContentsVersion.equals("0"))) {
					setCurrentTab( 2 );
				} else {
					setCurrentTab( 0 );
				}
			}
		}
		
    }
    
    
    /**
     * Tags each tab view with its index and adds a touch listener. On finger-up over the tab that
     * is already selected, the listener refreshes or resets that tab's activity and consumes the
     * event. Returning true on that path and on any exception stops the tab host from handling the
     * touch. Returning false lets a normal tab switch go ahead.
     */
    private void setTabButtonClickEvent(final TabHost tabHost)
    {
		final int numberOfTabs  = tabHost.getTabWidget().getChildCount();
		for(int t = 0; t < numberOfTabs; ++t) {
			tabHost.getTabWidget().getChildAt(t).setTag(new Integer(t));
			tabHost.getTabWidget().getChildAt(t).setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try
		        	{
		        		if(event.getAction() == MotionEvent.ACTION_UP)
			        	{
							String currentSelectedTag = tabHost.getCurrentTabTag();
							final String currentTag = getTabTitle((Integer)v.getTag());
		        			GMKT_Log.i("currentSelectedTag: " + currentSelectedTag + " "+ "currentTag: "+currentTag);
							// The titles match only if the host's tab tags equal the titles in
							// mArrStrTabTitleList, so re-tap handling depends on
							// createTabIndicators tagging tabs with these texts.
							if(currentSelectedTag.equalsIgnoreCase(currentTag) )
			        		{
								
								if (getCurrentActivity() instanceof BestSellersListAppActivity) {
									((BestSellersListAppActivity)getCurrentActivity()).refreshData();
								} else if(getCurrentActivity() instanceof TodaysDealsActivity) {
									
									if (ResourceUtils.isQStyleApp(getApplicationContext())) {
										CommonNewWebViewActivity activity = (CommonNewWebViewActivity)getCurrentActivity();
										activity.backFirstPage(true);
										if (activity.mRootView instanceof CommonNewWebViewController) {
											CommonNewWebViewController controller = (CommonNewWebViewController)activity.mRootView;
											controller.refreshRootUrl();
										}
									} else {
										((TodaysDealsActivity)getCurrentActivity()).refreshData();
									}
									
								} else if (getCurrentActivity() instanceof CommonNewWebViewActivity) {
									CommonNewWebViewActivity activity = (CommonNewWebViewActivity)getCurrentActivity();
									activity.backFirstPage(true);
									if (activity.mRootView instanceof CommonNewWebViewController) {
										CommonNewWebViewController controller = (CommonNewWebViewController)activity.mRootView;
										controller.refreshRootUrl();
									}
								} else if (getCurrentActivity() instanceof QBoxActivity) {
									QBoxActivity activity = (QBoxActivity)getCurrentActivity();
									final FragmentManager fm = activity.getSupportFragmentManager();
									// An empty back stack makes getBackStackEntryAt(0) throw,
									// which the outer catch turns into a consumed touch. Otherwise
									// popping inclusive from the first entry leaves the stack
									// empty.
									final FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(0);
									final int id = backStackEntry.getId();
									fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								}
								
								return true;
			        		}
			        	}
		        	}
		        	catch(Exception e)
		        	{
		        		return true;
		        	}
		        		
		        	return false;
				}
				
				private String getTabTitle(Integer tagIndex)
				{
					return mArrStrTabTitleList.get(tagIndex);
				}
			});
		}
    }
    
    @Override
    public void onTabChanged(String tag) {

    }
    
    public static void setMainTab(int tabIndex)
    {
    }
	
    /**
     * With an empty body, back presses that reach this activity do not finish it.
     */
    @Override
    public void onBackPressed() {

    }
    

	
	public void setCurrentTab(int index) {
		
		final TabHost tabhost = this.getTabHost();
		tabhost.setCurrentTab(index);
	}
	
	/**
	 * The URL is first stored in sMoveTabLoadUrl so it can be read after a tab switch. If the tab
	 * is already current, no switch happens: a web view tab loads the URL directly and QBox clears
	 * its fragment stack.
	 */
	public void moveTabWithUrl(int index, String webURL) {
		sMoveTabLoadUrl = webURL;
		final TabHost tabhost = this.getTabHost();
		
		if (index == tabhost.getCurrentTab()) {
			
			if (getCurrentActivity() instanceof CommonNewWebViewActivity) {
				CommonNewWebViewActivity activity = (CommonNewWebViewActivity) getCurrentActivity();
				activity.loadRootViewWebURL(webURL);
			} else if (getCurrentActivity() instanceof QBoxActivity
					) {
				QBoxActivity activity = (QBoxActivity) getCurrentActivity();
				activity.clearFragmentStack();
			}
			
		} else {
			setCurrentTab(index);
		}
	}
	
	/**
	 * Adds addCount to the stored cart count, then updates the badge and saves the new total.
	 * Example: stored 998 plus 3 gives 1001, which shows "999+" while 1001 is saved. A total of 0
	 * or less hides the badge but is still saved.
	 */
	public void addCartCount(int addCount) {
		
		int iCurrentCount = ResourceUtils.getCartCount(getApplicationContext());
		// The int becomes a String and is parsed back, so parsing succeeds and currentCount equals
		// the stored count.
		String strCurrentCount = String.valueOf(iCurrentCount);
		
		int currentCount = 0;
		if (strCurrentCount != null) {
			try {
				currentCount = Integer.parseInt(strCurrentCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		int totalCount = currentCount + addCount;
		
		if (totalCount > 0) {
			String count = String.valueOf(totalCount);
			// Hiding before showing runs the show step even when the badge is already visible.
			mCartCountBadge.hide();
			mCartCountBadge.show(true);
			if (totalCount > 999) {
				count = "999+";
			}
			mCartCountBadge.setText(count);
		} else {
			mCartCountBadge.hide();
		}
		
		GMKT_Log.d("addCartCount total count :" + totalCount);

		ResourceUtils.setCartCount(getApplicationContext(), totalCount);
	}
	
	/**
	 * Replaces the stored count with resetCount instead of adding to it and uses the same 999+
	 * display cap. An exception anywhere here is caught and printed, and the count is then not
	 * saved.
	 */
	public void resetCartCount(int resetCount) {
		
		try {
			if (resetCount > 0) {
				String strCount = String.valueOf(resetCount);
				if (resetCount > 999) {
					strCount = "999+";
				}
				mCartCountBadge.setText(strCount);
				mCartCountBadge.hide();
				mCartCountBadge.show(true);
			} else {
				mCartCountBadge.hide();
			}
			
			ResourceUtils.setCartCount(getApplicationContext(), resetCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Handles three actions. A main-content update is ignored when isQStyleApp is true. When this
	 * activity is on top, the update reloads the today's-deals tab if it is showing and otherwise
	 * offers to switch to it. When the activity is not on top, it sets a flag that onResume
	 * handles. Cart actions read cart_count, defaulting to 0.
	 */
	BroadcastReceiver mTodaysMainContentsFirstUpdatedBroadcastRecv = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!ResourceUtils.isQStyleApp(context)
					&& intent.getAction().equals("net.sytador.shopping.util.CONTENTS_TODAYS_MAIN_UPDATED")) {
				if (GMKT_Utils.isTopRunningActivity(getApplicationContext(), getComponentName().getClassName())) {
					if (getCurrentActivity() instanceof TodaysDealsActivity) {
						((TodaysDealsActivity)getCurrentActivity()).loadDataByBroadcastRecv();
					} else {
						showDialogMoveTodaysMainTab();
					}
				} else {
					sTempTodayMainContentsUpdatedMove = true;
				}
				
			} else if (intent.getAction().equals("net.sytador.shopping.util.ADD_CART_ACTION")) {
				int cartCount = intent.getIntExtra("cart_count", 0);
				addCartCount(cartCount);
			} else if (intent.getAction().equals("net.sytador.shopping.util.RESET_CART_ACTION")) {
				int cartCount = intent.getIntExtra("cart_count", 0);
				resetCartCount(cartCount);
			}
		}
	};
	
	
	/**
	 * Creation time set in onCreate. It can also be seen before then as 0, the value given by this
	 * initializer.
	 */
	long mTodaysMainContentsUpdateStartMills = 0;
	
	@Override
	public void onShown() {
		
	}

	@Override
	public void onHidden() {
		
	}
	
	
	/**
	 * Toggles the menu and animates it. The step size is the display density truncated to an int
	 * with a floor of 2: density 1.5 gives 2 and density 3.0 gives 3. Expanding passes 80% of
	 * screenWidth, the same width given to the menu view. Both animations receive the listener
	 * held at the time of the call.
	 */
	public void leftSlideMenu() {
				
		final float scale =   this.getResources().getDisplayMetrics().density;
		int stepSizeOfDisplay;
		
		if (isExpanded) {
			isExpanded = false;
			
			stepSizeOfDisplay = (int)scale;
			if (stepSizeOfDisplay < 2) {
				stepSizeOfDisplay = 2;
			}

			mContentView.startAnimation( new CollapseLeftSlideAnimation(mMenuView, mContentView, mLeftHideButton, 1, stepSizeOfDisplay, leftSlideMenuEventListener) );
		} else {
			isExpanded = true;
			
			stepSizeOfDisplay = (int)scale;
			if (stepSizeOfDisplay < 2) {
				stepSizeOfDisplay = 2;
			}
			
			mContentView.startAnimation( new ExpandLeftSlideAnimation(mMenuView, mContentView, mLeftHideButton, (int)(screenWidth*0.8), 1, stepSizeOfDisplay, leftSlideMenuEventListener) );
		}
	}
	
	public OnLeftSlideMenuEventListener getLeftSlideMenuEventListener() {
		return leftSlideMenuEventListener;
	}

	/**
	 * Set this before calling leftSlideMenu, because each animation is given the listener when it
	 * is constructed.
	 */
	public void setLeftSlideMenuEventListener(OnLeftSlideMenuEventListener leftSlideMenuEventListener) {
		this.leftSlideMenuEventListener = leftSlideMenuEventListener;
	}
	
	/**
	 * Within 5 seconds of onCreate the switch to tab 0 happens silently. Example: an update 3,000
	 * ms after creation switches at once, while one after 6,000 ms asks first. "Stay" only
	 * dismisses the dialog.
	 */
	public void showDialogMoveTodaysMainTab() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - mTodaysMainContentsUpdateStartMills < 5 * 1000) {
			setCurrentTab(0);
		} else {
	        new AlertDialog.Builder(CommonMainActivity.this)
	        .setMessage(R.string.todays_deal_tab_show_msg)
	        .setPositiveButton(R.string.todays_deal_tab_show_go, new DialogInterface.OnClickListener() {
	        	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	setCurrentTab(0);
	            }
	        })
	        .setNegativeButton(R.string.todays_deal_tab_show_stay, new DialogInterface.OnClickListener() {
	        	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	dialog.dismiss();
	            }
	        })
	        .show();
		}
	}
}
