/*
 * Shows the deals tab: a native product list read from locally stored XML contents, placed inside
 * a root web view that takes over for push links, landing URLs, menu picks and QStyle pages.
 * onCreate picks one start path, then asks ContentsManager to update several content types, and
 * the update callbacks reload the list, the left menu or the event banner. loadData picks a
 * section order from the hour in the service time zone, and a background task builds one flat list
 * of title rows and goods rows. initByListMode shows that list as a one-column list, a two-column
 * list or an image pager, cycled by the right header button. The left slide menu is built from its
 * own XML, its expandable groups are filled with a QStyle menu fetched from the open API, and an
 * event banner is shown from stored popup settings after date checks.
 */
package net.sytador.shopping.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;
import gmkt.inc.android.common.util.QCountDownTimer;
import gmkt.inc.android.common.util.QDateUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import net.sytador.shopping.common.adapter.TodaysDealLeftMenuCategoryExListAdapter;
import net.sytador.shopping.common.adapter.TodaysDealsListArrayAdapter;
import net.sytador.shopping.common.adapter.TodaysDealsSlidePagerAdapter;
import net.sytador.shopping.common.adapter.TodaysDealsTwoArrayAdapter;
import net.sytador.shopping.common.data.LeftMenuTodayDealData;
import net.sytador.shopping.common.data.QStyleMenuData;
import net.sytador.shopping.common.data.QStyleMenuParcelable;
import net.sytador.shopping.common.data.TodaysDealsMainData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.common.webview.CommonNewWebViewController;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsTodaysMainType;
import net.sytador.shopping.util.ContentsType;
import net.sytador.shopping.util.OnContentsMangerEventListener;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class TodaysDealsActivity extends CommonNewWebViewActivity implements AdapterView.OnItemClickListener, OnContentsMangerEventListener {
	
	/**
	 * List modes held in sCurrentListMode; the right header button cycles SLIDELIST to TWOLIST,
	 * TWOLIST to ONELIST and ONELIST back to SLIDELIST.
	 */
	private static final int TWOLIST = 0;
	private static final int ONELIST = 1;
	private static final int SLIDELIST = 2;
	
	/**
	 * Root node name passed to requestServerData for the push info request, so the async task
	 * returns the rows under that node.
	 */
	public static String XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO = "SytadorPushNotification";
	
	/**
	 * Compared in onCreate with the push tab index extra; since getIntExtra falls back to 0 when
	 * the extra is missing, an intent without it also matches this tab.
	 */
	public static int TAB_INDEX = 0;

	/**
	 * 데이터 쓰기/읽기 때문에 생기는 멀티쓰레드 문제를 해결하기 위한 lock
	 */
	public static final Object sDataWriteReadLock = new Object();
	
	/**
	 * Replaced by a newly inflated view on every initLeftMenuView call, and initLeftMenuList looks
	 * up its list and loading layout in whichever view is current.
	 */
	private View mMenuView = null;
	private Button mLeftSlidingMenuButton = null;
	
	// Q-style Start
	private ExpandableListView mLeftListExpandableListView;
	private QStyleMenuParcelable mParcelableData = null;
	private ArrayList<QStyleMenuData> mQStyleMenuDataList = null;
	/**
	 * Set by init when it loads a push or default landing URL, so that initQstylePage skips
	 * loading the first QStyle slot once and then clears the flag.
	 */
	private boolean mIsLoadingPushMessageOrDefaultLandingUrl = false;
	// Q-style End
	
	private View mAddContentsView;
	/**
	 * One-column list fed the whole list, title rows included, so onItemClick positions index
	 * getWholeItemList directly.
	 */
	private ListView listView;
	/**
	 * A ListView whose rows the two-item adapter fills from getTitleList, the padded list where
	 * each title takes a full row.
	 */
	private ListView listGridView;
	private FrameLayout slideFrame;
	private ViewPager slideImagePager;
	private RelativeLayout mBottomRelative;
	private TextView mGdNameText;
	private TextView mRetailPriceText;
	private TextView mSellPriceText;
	private TextView mGdCountText;
	private RelativeLayout mTimeSaleIcon;
	private TextView mTimeSaleTimerText;
	private TextView mTitleTextView;
	private Button mRightButton;
	private Button mSlidingMenuButton;
	private LinearLayout mLoadingLayout;
	private Button mLeftMenuButton;
	private ProgressBar mHeaderProgress;
	
	// Q-style Start 
	private ArrayList<LeftMenuTodayDealData> leftCategoryList = new ArrayList<LeftMenuTodayDealData>();
	/**
	 * Child lists indexed like leftCategoryList; requestQStyleMenuInfo puts an empty list at each
	 * non-expandable group and the shared QStyle menu list at each expandable one.
	 */
	private ArrayList<ArrayList<QStyleMenuData>> leftCategorySubList = new ArrayList<ArrayList<QStyleMenuData>>();
	/**
	 * Created only in the onPostExecute of the left menu task, so the group and child listeners,
	 * refreshData and the QStyle callbacks need that task to have finished before they run.
	 */
	private TodaysDealLeftMenuCategoryExListAdapter  exListAdapter;
	
	// Q-style End 
	
	private RelativeLayout mEventViewFrame;
	private ImageView mEventViewIconImageView;
	private ImageButton mEventViewIconCloseBtn;
	
	/**
	 * These arrows are found in mRootView, not in mAddContentsView like the other slide views.
	 */
	private ImageView mSlideLeftImage;
	private ImageView mSlideRightImage;
	
	ImageView imageView;
	ProgressBar pb;
	/**
	 * At most one timer runs: setSlideImageData stops and drops the previous one before starting a
	 * new one or when the page is not a time sale.
	 */
	QCountDownTimer mCountDownTimer;
	
	//mainactivity WebView
	private CommonNewWebViewController mRootWebviewController;

	private TodaysDealsListArrayAdapter oneItemAdapter;
	private TodaysDealsTwoArrayAdapter twoItemAdapter;
	private TodaysDealsSlidePagerAdapter pagerAdapter;
	
	/**
	 * Section ids 1 to 6, used as keys of qsaleXmlMap, as entries of qsaleIndex and as switch
	 * cases that pick each section's title string.
	 */
	private final int TIME_SALE = 1;
	private final int Q_SPECIAL = 2;
	private final int DAILY_DEAL = 3;
	private final int GROUP_BUY = 4;
	private final int QSALE = 5;
	private final int DEAL_PLUS = 6;
	
	/**
	 * Section orders for loadData: row 0 is used between 03:00 and 09:00 in the service time zone,
	 * otherwise row (hour % 3) + 1. Every row holds all six ids once, so only the order of
	 * sections changes; at hour 14, for example, 14 % 3 + 1 = 3 picks the row that starts with
	 * DAILY_DEAL.
	 */
	private int[][] qsaleIndex = {
			{Q_SPECIAL, DAILY_DEAL, TIME_SALE, GROUP_BUY, QSALE, DEAL_PLUS},
			{TIME_SALE, Q_SPECIAL, DAILY_DEAL, GROUP_BUY, QSALE, DEAL_PLUS},
			{Q_SPECIAL, TIME_SALE, DAILY_DEAL, GROUP_BUY, QSALE, DEAL_PLUS},
			{DAILY_DEAL, TIME_SALE, Q_SPECIAL, GROUP_BUY, QSALE, DEAL_PLUS}
	};
	
	/**
	 * 1-based page number of the slide pager: onPageSelected sets it to position + 1, and
	 * initByListMode resets it to 1 so that refreshList jumps back to page 0.
	 */
	private int currentCount = 1;
	/**
	 * Maps each section id to the path of its local XML file; filled in onCreate before any start
	 * path can run loadData.
	 */
	private HashMap<Integer, String> qsaleXmlMap;

	/**
	 * Mode used by initByListMode and refreshList; starts as SLIDELIST, the header button changes
	 * it, and loadData forces TWOLIST when it picks qsaleIndex row 3.
	 */
	public int sCurrentListMode = SLIDELIST;
	/**
	 * Flat list where a title row (null gdNo) comes before the goods rows of each non-empty
	 * section, in the order loadData chose.
	 */
	private ArrayList<TodaysDealsMainData> mWholeItemList = new ArrayList<TodaysDealsMainData>();
	
	/**
	 * The lock covers only swapping and reading this reference; it does not guard changes to the
	 * list's contents.
	 */
	void setWholeItemList(ArrayList<TodaysDealsMainData> wholeItemList){
		synchronized(sDataWriteReadLock){
			mWholeItemList = wholeItemList;
		}
	}
	/**
	 * Returns the same list object rather than a copy, so callers such as onPreExecute's clear()
	 * change the shared list outside the lock.
	 */
	ArrayList<TodaysDealsMainData> getWholeItemList(){
		synchronized(sDataWriteReadLock){
			ArrayList<TodaysDealsMainData> returnDataList = mWholeItemList;
			
			return returnDataList;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonNewWebViewActivity.sDirectMovePage = false;

		//for WebView-----Start
		
		mRootWebviewController = new CommonNewWebViewController(this);
		// Marks this controller as the root web view with the left menu button shown, before
		// addRootView places it.
		mRootWebviewController.setIsSubWebView(false);
		mRootWebviewController.setIsShowLeftMemuButton(true);
		
		View[] addViews = {mRootWebviewController};
		addRootView(addViews);
		//for WebView-----End
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so layout params are set explicitly and the view is added to
		// the root controller below.
		mAddContentsView = inflater.inflate(R.layout.todays_sale_main, null);
		mAddContentsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Stays hidden until one of the start paths below decides whether the native list or a web
		// page is shown.
		mAddContentsView.setVisibility(View.GONE);
		
		mEventViewFrame = (RelativeLayout) mAddContentsView.findViewById(R.id.eventview_frame);
		mEventViewIconImageView = (ImageView) mAddContentsView.findViewById(R.id.eventview_btn);
		mEventViewIconCloseBtn = (ImageButton) mAddContentsView.findViewById(R.id.eventview_close_btn);
		mLoadingLayout = (LinearLayout) mAddContentsView.findViewById(R.id.loading_layout);
		mRightButton = (Button) mAddContentsView.findViewById(R.id.right_button);
		mLeftMenuButton = (Button) mAddContentsView.findViewById(R.id.category_menu_button);
		// The same view id is looked up again as mSlidingMenuButton in initHeaderView, whose click
		// handler forwards to the controller's left menu handler.
		mLeftMenuButton.setTag("LeftSlideMenuButton");
		
		mRootWebviewController.addView(mAddContentsView, mAddContentsView.getLayoutParams());
		
		// These lookups must run before any start path, because loadData, initByListMode and
		// refreshList use the fields they set.
		initListView();
		initGridView();
		initSlideView(); 
		initHeaderView();
		
		// Built before the start paths because initAddContentMainView can start loadData, whose
		// background task reads this map.
		qsaleXmlMap = new HashMap<Integer, String>();
		qsaleXmlMap.put(TIME_SALE, ContentsManager.getContentsTodaysMainXmlFilePath(getApplicationContext(), ContentsTodaysMainType.CONTENTS_XML_TIME_SALE));
		qsaleXmlMap.put(Q_SPECIAL, ContentsManager.getContentsTodaysMainXmlFilePath(getApplicationContext(), ContentsTodaysMainType.CONTENTS_XML_TODAYS_SPECIAL));
		qsaleXmlMap.put(DAILY_DEAL, ContentsManager.getContentsTodaysMainXmlFilePath(getApplicationContext(), ContentsTodaysMainType.CONTENTS_XML_DAILY_DEAL));
		qsaleXmlMap.put(GROUP_BUY, ContentsManager.getContentsTodaysMainXmlFilePath(getApplicationContext(), ContentsTodaysMainType.CONTENTS_XML_GROUP_BUY));
		qsaleXmlMap.put(QSALE, ContentsManager.getContentsTodaysMainXmlFilePath(getApplicationContext(), ContentsTodaysMainType.CONTENTS_XML_QSALE));
		qsaleXmlMap.put(DEAL_PLUS, ContentsManager.getContentsTodaysMainXmlFilePath(getApplicationContext(), ContentsTodaysMainType.CONTENTS_XML_DEAL_PLUS));
		
		//푸시노티피케이션으로 실행된 경우
		String pushMessageDPUrl = ResourceUtils.getRunPushDPUrl(getApplicationContext());
		// Start paths in priority order: a stored push URL whose tab index extra matches
		// TAB_INDEX, then a default landing URL, then the native list or, for QStyle apps, the
		// QStyle menu only.
		if(pushMessageDPUrl != null && !pushMessageDPUrl.equals("")
				&& getIntent().getIntExtra(CommonMainActivity.INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, 0) == TAB_INDEX){
			initForPushMessageEvent(pushMessageDPUrl);
		}else if(CommonMainActivity.sDefaultLandingUrl != null && !CommonMainActivity.sDefaultLandingUrl.equals("")){
			mAddContentsView.setVisibility(View.GONE);
			if(ResourceUtils.isQStyleApp(getApplicationContext())){
				// In the landing URL case init consumes sDefaultLandingUrl by setting it to null
				// after loading it.
				initQstyle();
			}else{
				init("");
			}
		}else{
			if(ResourceUtils.isQStyleApp(getApplicationContext())){
				mAddContentsView.setVisibility(View.GONE);
				initQstyle();
			}else{
				initAddContentMainView();
				// initAddContentMainView already hid the native view for a move-tab URL; init then
				// loads that URL and clears it.
				if(CommonMainActivity.sMoveTabLoadUrl != null && !CommonMainActivity.sMoveTabLoadUrl.equals("")) {
					init("");
				}
			}
		}
		
		// Three of these updates pass this activity as listener, so their completion arrives in
		// onContentsDataUpdateComplete; the multi-language update has no callback here.
		ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_TODAYS_MAIN, this);	
		ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_TODAYS_SALE_SLIDE_MENU, this);
		ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_MULTI_LANG);
		ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_EVENT_INFO, this);
		
		// Reads the event XML stored now; a later CONTENTS_EVENT_INFO update runs this again
		// through refreshContents.
		initEventInfo();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initAddContentMainView(){
		// With a move-tab URL pending the native list stays hidden; otherwise it is shown and
		// filled only if it is still empty.
		if(CommonMainActivity.sMoveTabLoadUrl != null && !CommonMainActivity.sMoveTabLoadUrl.equals("")) {
			mAddContentsView.setVisibility(View.GONE);
		}else{
			mAddContentsView.setVisibility(View.VISIBLE);
			String localTodaysMainContentsVersion = ResourceUtils.getContentsVersion(this, "contents_todays_main");
			// A version of "" or "0" means no local contents yet: only the loading layout shows
			// and the buttons stay hidden until a CONTENTS_TODAYS_MAIN update leads
			// refreshContents to call loadData. A null version falls to the else branch.
			if(localTodaysMainContentsVersion != null && (localTodaysMainContentsVersion.equals("") || localTodaysMainContentsVersion.equals("0"))) {
				mLeftMenuButton.setVisibility(View.INVISIBLE);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mRightButton.setVisibility(View.INVISIBLE);
			}else{
				// An empty list triggers a load; a list that is already filled is kept as it is.
				if(getWholeItemList().isEmpty()){
					loadData();
				}
			}
		}
		
		// The left menu is built on every path through this method.
		initLeftMenuView();
	}
	
	/**
	 * Event Popup Close ImageButton 
	 * @param sender
	 */
	public void onEventViewCloseBtnClick(View sender){
		GMKT_Log.d("main event view close click");
		
		// Hides the banner and passes 24 to the do-not-show setter; showEventPopup later compares
		// the stored millis with the current time.
		mEventViewFrame.setVisibility(View.GONE);
		
		ResourceUtils.setEventPopupDoNotShowAgainMills(getApplicationContext(), 24);
	}
	
	
	/**
	 * Filled by showEventPopup from the stored popup info; the local variables named eventUrl in
	 * initEventInfo and requestPushNotificationInfo do not change this field.
	 */
	String eventUrl = "";
	/**
	 * Event Popup ImageButton 
	 * @param sender
	 */
	public void onEventViewBtnClick(View sender){
		GMKT_Log.d("main event view click");
		
		//eventpopup
		if(!TextUtils.isEmpty(eventUrl)){
			mEventViewFrame.setVisibility(View.GONE);
			
			ResourceUtils.setEventPopupDoNotShowAgainMills(getApplicationContext(), 24);
			
			// Behaves like the close button, then also opens the event URL in the root web view.
			loadRootViewWebURL(eventUrl);
		}
	}
	
	private void initListView(){
		listView = (ListView)mAddContentsView.findViewById(R.id.list_listview);
		listView.setVisibility(View.GONE);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		listView.setFastScrollEnabled(true);
		// Only the one-column list handles item clicks in this class; the grid and the pager get
		// no item listener here.
		listView.setOnItemClickListener(this);
		
		Integer.parseInt(Build.VERSION.SDK);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GMKT_Log.i("onItemClick : position - " + position);
		// Title rows have a null gdNo, so tapping a section header does nothing; position 0 is
		// always the first title row when the list is not empty.
		if(getWholeItemList().get(position).getGdNo() != null){
			String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext());
			// Goods page URL built from the current site host and the goods code, then opened as
			// the next page through the parent class.
			String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getWholeItemList().get(position).getGdNo());

			super.loadNextPageWebURL(openUrl, true);
		}
	}

	private void initGridView(){
		listGridView = (ListView)mAddContentsView.findViewById(R.id.list_gridview);
		listGridView.setVisibility(View.GONE);
		listGridView.setFastScrollEnabled(true);
		listGridView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		
		Integer.parseInt(Build.VERSION.SDK);
	}

	private void initSlideView(){
		slideFrame = (FrameLayout)mAddContentsView.findViewById(R.id.list_slide_frame);
		slideImagePager = (ViewPager)mAddContentsView.findViewById(R.id.slide_image_pager);
		mBottomRelative = (RelativeLayout)mAddContentsView.findViewById(R.id.bottom_text_layout);
		mGdNameText = (TextView)mAddContentsView.findViewById(R.id.gdname_textview);
		mRetailPriceText = (TextView)mAddContentsView.findViewById(R.id.retailprice_textview);
		mSellPriceText = (TextView)mAddContentsView.findViewById(R.id.sellprice_textview);
		// OR-ing the strike-through flag into the current paint flags keeps the flags the TextView
		// already has.
		mRetailPriceText.setPaintFlags(mRetailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		mGdCountText = (TextView)mAddContentsView.findViewById(R.id.gdcount_textview);
		mTimeSaleIcon = (RelativeLayout)mAddContentsView.findViewById(R.id.time_sale_icon_relative);
		mTimeSaleTimerText = (TextView)mAddContentsView.findViewById(R.id.time_sale_current_textview);
		
		mSlideLeftImage = (ImageView)mRootView.findViewById(R.id.slide_left_image);
		mSlideRightImage = (ImageView)mRootView.findViewById(R.id.slide_right_image);
	}

	private void initHeaderView(){
		mTitleTextView = (TextView) mAddContentsView.findViewById(R.id.title_textview);
		mTitleTextView.setText(getResources().getString(R.string.tab_todays_deals));
		mRightButton = (Button) mAddContentsView.findViewById(R.id.right_button);
		mSlidingMenuButton = (Button) mAddContentsView.findViewById(R.id.category_menu_button);
		mHeaderProgress = (ProgressBar) mAddContentsView.findViewById(R.id.header_progress);
		mHeaderProgress.setVisibility(View.GONE);

		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap moves to the next mode and initByListMode rebuilds the adapter for it
				// from the current list.
				if(sCurrentListMode == ONELIST){
					sCurrentListMode = SLIDELIST;
				} else if(sCurrentListMode == TWOLIST){
					sCurrentListMode = ONELIST;
				} else if(sCurrentListMode == SLIDELIST){
					sCurrentListMode = TWOLIST;
				}
				
				initByListMode(sCurrentListMode);
			}
		});
		
		mSlidingMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header menu button is handled by the root controller rather than by this
				// activity.
				mRootWebviewController.onLeftMenuButtonClick(v);
			}
		});
	}
	
	/**
	 * Creates a new adapter on every call from the current list, and sets the button background to
	 * the mode the next tap switches to: ONELIST shows the slide button, TWOLIST the one-column
	 * button, SLIDELIST the two-column button. It ends with refreshList to show the matching
	 * container.
	 */
	protected void initByListMode(int listMode) {
		if(listMode == ONELIST){
			mRightButton.setBackgroundResource(R.drawable.list_right_slide_btn_selector);
			mTitleTextView.setText(getResources().getString(R.string.tab_todays_deals));
			oneItemAdapter = new TodaysDealsListArrayAdapter(this, R.layout.best_seller_list_one_row, getWholeItemList());
			listView.setAdapter(oneItemAdapter);
		}else if(listMode == TWOLIST){
			mRightButton.setBackgroundResource(R.drawable.list_right_one_btn_selector);
			mTitleTextView.setText(getResources().getString(R.string.tab_todays_deals));
			// The two-column adapter gets the padded list so that each title fills a whole row of
			// two cells.
			twoItemAdapter = new TodaysDealsTwoArrayAdapter(this, R.layout.todays_sale_list_two_item, getTitleList());

			listGridView.setAdapter(twoItemAdapter);
		}else if(listMode == SLIDELIST){
			mRightButton.setBackgroundResource(R.drawable.list_right_two_btn_selector);
			// Resetting to 1 makes refreshList move the pager to page 0 and fill the bottom text
			// for the first product.
			currentCount = 1;
			// The pager gets only goods rows; the header title comes from each item's titleId in
			// setSlideImageData instead of from title rows.
			pagerAdapter = new TodaysDealsSlidePagerAdapter(this, getNoTitleWholeItemList());
			slideImagePager.setAdapter(pagerAdapter);
			
		}
		refreshList();
	}

	/**
	 * title값도 같이 포함된 mWholeItemList에서 상품정보만 들어있는 리스트를 반환한다.
	 * @return
	 */
	private ArrayList<TodaysDealsMainData> getNoTitleWholeItemList(){
		// Builds a new list of goods rows only, keeping their order; a null element anywhere makes
		// the whole result null rather than a partial list. Example: [title, a, b, title, c] gives
		// [a, b, c].
		ArrayList<TodaysDealsMainData> noTitleWholeItemList = new ArrayList<TodaysDealsMainData>();
		for(TodaysDealsMainData data : getWholeItemList()){
			if(data == null) {
				noTitleWholeItemList = null;
				break;
			}
			if(data.getGdNo() != null){
				noTitleWholeItemList.add(data);
			}
		}
		
		return noTitleWholeItemList;
	}
	
	private ArrayList<TodaysDealsMainData> getTitleList(){
		// Counts goods since the last title so that a section with an odd number of goods gets a
		// blank cell before the next title.
		int count = 0;
		ArrayList<TodaysDealsMainData> titleList = new ArrayList<TodaysDealsMainData>();
		for(TodaysDealsMainData data : getWholeItemList()){
			if(data == null) {
				titleList = null;
				break;
			}
			// Trace for [T1, a, b, c, T2, d]: T1 adds T1 and a blank; a, b and c raise count to 3;
			// at T2 count is odd, so a blank is added and count resets, then T2 and a blank; d
			// follows. Result: T1, blank, a, b, c, blank, T2, blank, d.
			if(data.getGdNo() == null){
				if(count%2 == 1){
					titleList.add(new TodaysDealsMainData());
					count = 0;
				}
				titleList.add(data);
				titleList.add(new TodaysDealsMainData());
				
			}else{
				count++;
				titleList.add(data);
			}
		}
		return titleList;
	}
	
	/**
	 * Shows exactly one of the three containers; the TWOLIST branch logs twoItemAdapter, so it
	 * runs after initByListMode has built that adapter.
	 */
	private void refreshList() {
		if(sCurrentListMode == ONELIST){
			listView.setVisibility(View.VISIBLE);
			listGridView.setVisibility(View.GONE);
			slideFrame.setVisibility(View.GONE);
		}else if(sCurrentListMode == TWOLIST){
			listView.setVisibility(View.GONE);
			listGridView.setVisibility(View.VISIBLE);
			slideFrame.setVisibility(View.GONE);
			
			GMKT_Log.i("TWOLIST Count : " + twoItemAdapter.getCount());
		}else if(sCurrentListMode == SLIDELIST){
			listView.setVisibility(View.GONE);
			listGridView.setVisibility(View.GONE);
			slideFrame.setVisibility(View.VISIBLE);
			// True only right after slide mode was rebuilt, so switching modes always starts the
			// pager at its first product.
			if(currentCount == 1){
				slideImagePager.setCurrentItem(0, false);
				setSlideImageData(0);
			}
		}
	}

	/**
	 * Fills the bottom panel, header title, countdown and arrows for one pager page; position
	 * indexes the goods-only list, which is rebuilt on each getNoTitleWholeItemList call.
	 */
	private void setSlideImageData(int position){
		if(getNoTitleWholeItemList().isEmpty()) {
			return;
		}
		TodaysDealsMainData oneData = getNoTitleWholeItemList().get(position);
		mBottomRelative.setVisibility(View.VISIBLE);
		mGdCountText.setVisibility(View.VISIBLE);
		mSlideLeftImage.setVisibility(View.VISIBLE);
		mSlideRightImage.setVisibility(View.VISIBLE);
		
		mGdNameText.setText(oneData.getGdNm());
		// A retail price of zero or less hides the retail line and clears its text.
		if(oneData.getRetailPrice() > 0f){
			mRetailPriceText.setVisibility(View.VISIBLE);
			mRetailPriceText.setText(Utils.getCurrencyPrice(this, oneData.getRetailPrice()));
		}else{
			mRetailPriceText.setVisibility(View.GONE);
			mRetailPriceText.setText("");
		}
		// A sell price of zero or less shows the sold-out string and makes the retail line
		// INVISIBLE, which keeps its space in the layout.
		if(oneData.getSellPrice() > 0f){
			mSellPriceText.setText(Utils.getCurrencyPrice(this, oneData.getSellPrice()));
		}else{
			mSellPriceText.setText(getResources().getString(R.string.goods_sold_out));
			mRetailPriceText.setVisibility(View.INVISIBLE);
		}
		
		mGdCountText.setText("");
		// Fewer than 5 sold shows the new-arrival string; otherwise the count is grouped, e.g.
		// 12345 becomes "12,345", and only those first countLength characters get the color and
		// bold spans before the sold-count suffix.
		if(oneData.getSellCount() < 5){
			mGdCountText.setText(getResources().getString(R.string.goods_new_arrival));
		}else{
			DecimalFormat df = new DecimalFormat("###,###");
			String count = df.format(oneData.getSellCount());
			int countLength = count.length();
			count = count + getResources().getString(R.string.goods_sold_count);
			SpannableStringBuilder sp = new SpannableStringBuilder(count);
			String countColor = "#d22f2f";
			sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new StyleSpan(Typeface.BOLD), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			mGdCountText.append(sp);
		}
		
		// titleId is the section title string set for each goods row in getListDataForTodaysSale.
		mTitleTextView.setText(getResources().getString(oneData.getTitleId()));
		
		// Only time-sale goods start a countdown, built from that item's start and end time
		// strings and writing into mTimeSaleTimerText.
		if(oneData.getTitleId() == R.string.menu_time_sale){
			mTimeSaleIcon.setVisibility(View.VISIBLE);
			if(mCountDownTimer != null){
				mCountDownTimer.stop();
				mCountDownTimer = null;
			}
			mCountDownTimer = new QCountDownTimer(oneData.getStartTime(), oneData.getEndTime(), mTimeSaleTimerText);
			mCountDownTimer.start();
		}else{
			mTimeSaleIcon.setVisibility(View.INVISIBLE);
			if(mCountDownTimer != null){
				mCountDownTimer.stop();
				mCountDownTimer = null;
			}
		}
		
		// At the first page only the left arrow drawable is changed, at the last page only the
		// right one; every other page sets both.
		if(position == 0){
			mSlideLeftImage.setImageResource(R.drawable.time_sale_left_gr_arrow);
		}else if(position +1 == getNoTitleWholeItemList().size()){
			mSlideRightImage.setImageResource(R.drawable.time_sale_right_gr_arrow);
		}else{
			mSlideLeftImage.setImageResource(R.drawable.time_sale_left_bl_arrow);
			mSlideRightImage.setImageResource(R.drawable.time_sale_right_bl_arrow);
		}
	}
	
	/**
	 * Attached to the pager in onPostExecute of each load, after the new adapter is set.
	 */
	ViewPager.OnPageChangeListener mMainPagerListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			currentCount = position + 1;
			setSlideImageData(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/**
	 * Reloads only while the native view is shown, so a broadcast does not replace a web page the
	 * user is on.
	 */
	public void loadDataByBroadcastRecv() {
		if(mAddContentsView.getVisibility() == View.VISIBLE){
			loadData();
		}
	}
	public void loadData() {
		// Blanks the sub web view and returns the pager to its first page, so the list becomes
		// visible again.
		if(mPager.getCurrentItem() != 0){
			mCommonWebViewController.loadUrlWithClearHistory("about:blank");
			mPager.setCurrentItem(0, true);
		}
		
		// The date part comes from the device's current day with a fixed time of day, then
		// QDateUtil reads that string as a time in the service time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd '03:00:00'");
		String dateString3 = dateFormat.format(new Date());
		TimeZone timeZone = TimeZone.getTimeZone(ResourceUtils.getSytadorTimeZone(getApplicationContext()));
		Date date3 = QDateUtil.getDateByTimeZone(dateString3, timeZone);
		
		dateFormat = new SimpleDateFormat("yyyy-MM-dd '09:00:00'");
		String dateString9 = dateFormat.format(new Date());
		Date date9 = QDateUtil.getDateByTimeZone(dateString9, timeZone);
		
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat svcNationFormat = new SimpleDateFormat("HH");
		svcNationFormat.setTimeZone(timeZone);
		// The hour of now in the service time zone, as 0 to 23, picks the order outside the early
		// window.
		int time = Integer.parseInt(svcNationFormat.format(date));
		GMKT_Log.d("current time (hour) : " + time);
		
		// Both bounds are inclusive, so exactly 03:00 and exactly 09:00 still use row 0.
		if(date.compareTo(date3) >= 0 && date.compareTo(date9) <= 0){
			int index = 0;
			getListDataForTodaysSale(qsaleIndex[index]);
		}else{
			// Example: hour 10 gives 10 % 3 + 1 = 2, hour 12 gives 1, hour 14 gives 3.
			int index = (time%3)+1;
			if(index == 3){
				// Set before the task starts, so its onPostExecute builds the two-column view for
				// this order.
				sCurrentListMode = TWOLIST;
			}
			getListDataForTodaysSale(qsaleIndex[index]);
			
			GMKT_Log.d("current main logic number : " + index);
		}
	}

	public void refreshData() {
		// Clears any highlighted left menu row; exListAdapter must already exist from the left
		// menu task.
		exListAdapter.clearSelectedState();
		exListAdapter.notifyDataSetChanged();
		
		if(mPager.getCurrentItem() != 0){
			mCommonWebViewController.loadUrlWithClearHistory("about:blank");
			mPager.setCurrentItem(0, true);
		}
		// A hidden native view is shown again if a list is cached, and loaded otherwise.
		if(mAddContentsView.getVisibility() != View.VISIBLE){
			if(getWholeItemList().size() > 0){
				mAddContentsView.setVisibility(View.VISIBLE);
			}else{
				loadData();
			}
		}
		
		// No listener is passed here, so this update does not reach onContentsDataUpdateComplete
		// in this class.
		ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_TODAYS_MAIN);
	}
	
	/**
	 * Loads the sections in the given order from their local XML files on a background thread and
	 * builds the flat title-plus-goods list used by every list mode.
	 */
	private void getListDataForTodaysSale(final int[] qsaleOneIndex){
		AsyncTask<Void, Void, ArrayList<TodaysDealsMainData>> mLocalXml = new AsyncTask<Void, Void, ArrayList<TodaysDealsMainData>>() {

			@Override
			protected void onPreExecute() {
				// Clears the shared list in place, and the one-column adapter holding that same
				// list is told to redraw empty while the loading layout shows.
				getWholeItemList().clear();
				if(oneItemAdapter != null){
					oneItemAdapter.notifyDataSetChanged();
				}
				mAddContentsView.setVisibility(View.VISIBLE);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mRightButton.setVisibility(View.INVISIBLE);
			}

			@Override
			protected ArrayList<TodaysDealsMainData> doInBackground(Void... params) {
				
				ArrayList<TodaysDealsMainData> tempList = new ArrayList<TodaysDealsMainData>();
				try {
					
					// Sections are read in the order of qsaleOneIndex, which fixes where each
					// title and its goods sit in the final list.
					for(int i=0; i<qsaleOneIndex.length; i++){
						
						ArrayList<HashMap<String, String>> arrList =
								ContentsManager.INSTANCE.getSyncronizedXML(qsaleXmlMap.get(qsaleOneIndex[i]), "SytadorSearchAPIResult");
						int title = 0;
						switch(qsaleOneIndex[i]){
						case TIME_SALE: title = R.string.menu_time_sale; break;
						case Q_SPECIAL: title = R.string.menu_todays_special; break;
						case DAILY_DEAL: title = R.string.menu_daily_deal; break;
						case GROUP_BUY: title = R.string.menu_group_buy; break;
						case QSALE: title = R.string.menu_q_sale; break;
						case DEAL_PLUS: title = R.string.menu_deal_plus; break;
						}
						
						if(qsaleOneIndex[i] == TIME_SALE){
							// A title row is added only for a section with at least one row, so
							// empty sections leave no header behind.
							if(arrList.size() != 0){
								tempList.add(new TodaysDealsMainData(title));
							}
							for (HashMap<String, String> hashMap : arrList) {
								Double retailPrice = 0.0, sellPrice = 0.0, discountPrice = 0.0;
								// Empty strings keep the 0 defaults; a missing key makes equals
								// throw, which the outer catch handles by stopping the loop.
								if(!hashMap.get("RETAIL_PRICE").equals(""))retailPrice = Double.parseDouble(hashMap.get("RETAIL_PRICE"));
								if(!hashMap.get("SELL_PRICE").equals(""))sellPrice = Double.parseDouble(hashMap.get("SELL_PRICE"));
								if(!hashMap.get("TIME_SALE_DISCOUNT_PRICE").equals(""))discountPrice = Double.parseDouble(hashMap.get("TIME_SALE_DISCOUNT_PRICE"));
								// Time sale rows use TIME_SALE_DISCOUNT_PRICE as the discount
								// passed to setDisplayPrice.
								TodaysDealsMainData bsPrice = setDisplayPrice(retailPrice, sellPrice, discountPrice);
								
								int soldCount = 0, reviewCount = 0, starCount = 0;
								if(!hashMap.get("SOLD_CNT").equals(""))soldCount = Integer.parseInt(hashMap.get("SOLD_CNT"));
								if(!hashMap.get("GOODS_AVG_POINT").equals(""))starCount = Integer.parseInt(hashMap.get("GOODS_AVG_POINT"));
								if(!hashMap.get("REVIEW_CNT").equals(""))reviewCount = Integer.parseInt(hashMap.get("REVIEW_CNT"));
								
								Double deliveryFee = 0.0;
								if(!hashMap.get("DELIVERY_FEE").equals(""))deliveryFee = Double.parseDouble(hashMap.get("DELIVERY_FEE"));
								
								// The time-sale constructor also stores start, end and time zone
								// strings, which setSlideImageData hands to QCountDownTimer.
								tempList.add(new TodaysDealsMainData(hashMap.get("GD_NO"),
										hashMap.get("GD_NM"),
										bsPrice.getRetailPrice(),
										bsPrice.getSellPrice(),
										deliveryFee.doubleValue(),
										hashMap.get("M_S_IMG_URL"),
										hashMap.get("M2_S_IMG_URL"),
										hashMap.get("M3_S_IMG_URL"),
										hashMap.get("IMAGE_BANNER_2"),
										hashMap.get("LINK_URL"),
										reviewCount,
										setGoodsAvgPointToStarCount(starCount),
										soldCount,
										title,
										hashMap.get("TIME_SALE_START_DT"),
										hashMap.get("TIME_SALE_END_DT"),
										hashMap.get("TIME_SALE_TIME_ZONE")));
							}
							
						}else{
							if(arrList.size() != 0){
								tempList.add(new TodaysDealsMainData(title));
							}
							for (HashMap<String, String> hashMap : arrList) {
								Double retailPrice = 0.0, sellPrice = 0.0, discountPrice = 0.0;
								if(!hashMap.get("RETAIL_PRICE").equals(""))retailPrice = Double.parseDouble(hashMap.get("RETAIL_PRICE"));
								if(!hashMap.get("SELL_PRICE").equals(""))sellPrice = Double.parseDouble(hashMap.get("SELL_PRICE"));
								// Other sections take their discount from DISCOUNT_PRICE instead.
								if(!hashMap.get("DISCOUNT_PRICE").equals(""))discountPrice = Double.parseDouble(hashMap.get("DISCOUNT_PRICE"));
								TodaysDealsMainData bsPrice = setDisplayPrice(retailPrice, sellPrice, discountPrice);
								
								int soldCount = 0, reviewCount = 0, starCount = 0;
								if(!hashMap.get("SOLD_CNT").equals(""))soldCount = Integer.parseInt(hashMap.get("SOLD_CNT"));
								if(!hashMap.get("GOODS_AVG_POINT").equals(""))starCount = Integer.parseInt(hashMap.get("GOODS_AVG_POINT"));
								if(!hashMap.get("REVIEW_CNT").equals(""))reviewCount = Integer.parseInt(hashMap.get("REVIEW_CNT"));
								
								Double deliveryFee = 0.0;
								if(!hashMap.get("DELIVERY_FEE").equals(""))deliveryFee = Double.parseDouble(hashMap.get("DELIVERY_FEE"));
								
								tempList.add(new TodaysDealsMainData(hashMap.get("GD_NO"),
										hashMap.get("GD_NM"),
										bsPrice.getRetailPrice(),
										bsPrice.getSellPrice(),
										deliveryFee.doubleValue(),
										hashMap.get("M_S_IMG_URL"),
										hashMap.get("M2_S_IMG_URL"),
										hashMap.get("M3_S_IMG_URL"),
										hashMap.get("IMAGE_BANNER_2"),
										hashMap.get("LINK_URL"),
										reviewCount,
										setGoodsAvgPointToStarCount(starCount),
										soldCount,
										title));
							}
							
						}
					}
					
				} catch (Exception e) {
					// An exception ends the loop, and the sections already built are still
					// returned and shown.
					e.printStackTrace();
				}
				
				return tempList;
			}
			
			@Override
			protected void onPostExecute(ArrayList<TodaysDealsMainData> result) {
				// Restores the header buttons and hides the loading layout that onPreExecute
				// showed.
				mLeftMenuButton.setVisibility(View.VISIBLE);
				mAddContentsView.setVisibility(View.VISIBLE);
				mLoadingLayout.setVisibility(View.GONE);
				mRightButton.setVisibility(View.VISIBLE);
				
				// Swaps in the new list under the lock, then rebuilds the adapter for the current
				// mode from it.
				setWholeItemList(result);
				initByListMode(sCurrentListMode);
				
				slideImagePager.setOnPageChangeListener(mMainPagerListener);
			}
			
		};
		mLocalXml.execute();
	}

	/**
	 * Values below 1 give 0 stars and anything above 99 gives 5.
	 */
	private int setGoodsAvgPointToStarCount(int goodsAvgPoint){
//		0 → 0
//		1~10 → 1
//		11~20 → 2 
//		21~50 → 3
//		51~99 → 4 
//		100 → 5
		int starCount;
		if(goodsAvgPoint <= 0){
			starCount = 0;
		}else if(goodsAvgPoint <= 10){
			starCount = 1;
		}else if(goodsAvgPoint <= 20){
			starCount = 2;
		}else if(goodsAvgPoint <= 50){
			starCount = 3;
		}else if(goodsAvgPoint <= 99){
			starCount = 4;
		}else{
			starCount = 5;
		}
		return starCount;
		
	}
	
	/**
	 * 사용하는 화면에 맞게 값을 세팅
	 * @param retailPrice
	 * @param sellPrice
	 * @param discountPrice
	 * @return
	 */
	private TodaysDealsMainData setDisplayPrice(double retailPrice, double sellPrice, double discountPrice){
		// Retail 100, sell 80, discount 10 gives retail 100 and sell 70; retail 0 with the same
		// sell and discount gives retail 80 and sell 70; no discount with retail 100, sell 80
		// keeps both; retail 50, sell 80 gives retail 0, sell 80.
		GMKT_Log.d("get Prices : retail - " + retailPrice + " sellPrice - " + sellPrice + " discountPrice -" + discountPrice);
		double RetailPrice = 0.0;
		double SellPrice = 0.0;
		
		// A positive discount always lowers the sell price and falls back to the sell price as the
		// struck-through retail when retail is zero.
		if(discountPrice > 0.0){
			RetailPrice = retailPrice != 0.0 ?  retailPrice : sellPrice;
			SellPrice = sellPrice - discountPrice;
		}else if(retailPrice > 0.0 && retailPrice > sellPrice){
			RetailPrice = retailPrice;
			SellPrice = sellPrice;
		}else{
			RetailPrice = 0.0;
			SellPrice = sellPrice;
		}
		
		// A discount larger than the sell price, e.g. sell 80 with discount 90, zeroes both
		// prices, which setSlideImageData shows as sold out.
		if((sellPrice - discountPrice) < 0.0){
			RetailPrice = 0;
			SellPrice = 0;
		}
		
		return new TodaysDealsMainData(RetailPrice, SellPrice);
	}

	// Q-style Start
	private void initLeftMenuView(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.left_menu_todays_deal, null, false);
		// The menu view is handed to the host only when the parent activity is a
		// CommonMainActivity.
		if(getParent() != null && getParent() instanceof CommonMainActivity) {
			CommonMainActivity mainActivity = (CommonMainActivity)getParent();
			mainActivity.addLeftSlideMenuView(mMenuView);
		}
		mLeftSlidingMenuButton = (Button) mMenuView.findViewById(R.id.left_sliding_menu_button);
		mLeftSlidingMenuButton.setText(R.string.tab_todays_deals);
		
		GMKT_Log.d("initLeftMenuList : before");

		// Loads the menu groups in the background; the group and child listeners are attached only
		// when that task finishes.
		initLeftMenuList();
	}

	/**
	 * Kept so that a new initLeftMenuList call can cancel the previous, still running load.
	 */
	AsyncTask<Void, Void, ArrayList<LeftMenuTodayDealData>> mLeftXml;
	private void initLeftMenuList() {
		mLeftListExpandableListView = (ExpandableListView) mMenuView.findViewById(R.id.left_expanlist);
		// Cancels the earlier load and empties the group list before starting again.
		if( mLeftXml != null) {
			mLeftXml.cancel(true);
			leftCategoryList.clear();
		}
		
		mLeftXml = new AsyncTask<Void, Void, ArrayList<LeftMenuTodayDealData>>() {
			// Found in the mMenuView current at task creation, so a later inflation does not move
			// this task's loading layout.
			LinearLayout mLeftLoadingLayout = (LinearLayout)mMenuView.findViewById(R.id.loading_layout);
			
			@Override
			protected void onPreExecute() {
				mLeftLoadingLayout.setVisibility(View.VISIBLE);
				GMKT_Log.d("initLeftMenuList : onPreExecute");
			}

			@Override
			protected ArrayList<LeftMenuTodayDealData> doInBackground(Void... params) {
				GMKT_Log.d("initLeftMenuList : doInBackground");
				
				ArrayList<LeftMenuTodayDealData> tempList = new ArrayList<LeftMenuTodayDealData>();
				try {
					ArrayList<HashMap<String, String>> arrList =
							ContentsManager.INSTANCE.getSyncronizedXML(
									ContentsManager.getContentsXmlFilePath(getApplicationContext(), ContentsType.CONTENTS_TODAYS_SALE_SLIDE_MENU), "DataItem");

					for (HashMap<String, String> hashMap : arrList) {
						boolean expandable = true;
						// Only the value "N" makes a group non-expandable; any other value makes
						// it expandable, and a missing key throws, ending the loop in the catch.
						if(hashMap.get("Expandable").equals("N"))expandable = false;
						else expandable = true;
						// SeqNo must parse as an integer, or the rows read so far are all that get
						// returned.
						tempList.add(new LeftMenuTodayDealData(Integer.parseInt(hashMap.get("SeqNo")),
																expandable,
																hashMap.get("Title"),
																hashMap.get("Action"),
																hashMap.get("IconImage")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return tempList;
			}
			
			@Override
			protected void onPostExecute(ArrayList<LeftMenuTodayDealData> result) {
				// The list object stays the same, so the adapter and the listeners keep seeing it.
				leftCategoryList.clear();
				leftCategoryList.addAll(result);
				// The child list is passed by reference and is filled later by the QStyle menu
				// request.
				exListAdapter = new TodaysDealLeftMenuCategoryExListAdapter(TodaysDealsActivity.this,
																leftCategoryList,
																leftCategorySubList,
																R.layout.left_menu_todays_deal_sub_row,
																R.layout.left_menu_todays_deal_row);
				mLeftListExpandableListView.setAdapter(exListAdapter);
				if(ResourceUtils.isQStyleApp(getApplicationContext())) {
					// QStyle apps fetch their menu right away and then open the first slot through
					// initQstylePage.
					requestQStyleMenuInfoForQstyle();
				}
				// These are the general listeners, attached on every rebuild of the menu.
				mLeftListExpandableListView.setOnGroupClickListener(mLeftMenuGroupClickListener);
				mLeftListExpandableListView.setOnChildClickListener(mLeftMenuChildClickListener);
				mLeftLoadingLayout.setVisibility(View.GONE);
			}
			
		};
		mLeftXml.execute();
	}
	
	ExpandableListView.OnGroupClickListener mLeftMenuGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView mLeftListExpandableListView, View v, int groupPosition, long id) {
			exListAdapter.setSelectGroupRow(groupPosition);
			boolean z;
			// A non-expandable group closes the slide menu, opens its action link in the root web
			// view and hides the native list, consuming the click. An expandable group is
			// collapsed if open, or marked loading and fetched, and expanded later by the request
			// callback.
			if(!leftCategoryList.get(groupPosition).isExpandable()) {
				if(getParent() != null && getParent() instanceof CommonMainActivity) {
					CommonMainActivity rootActivity = (CommonMainActivity)getParent();
					rootActivity.leftSlideMenu();
				}
				
				String openUrl = leftCategoryList.get(groupPosition).getActionLink(); 
				loadRootViewWebURL(openUrl);
				
				mAddContentsView.setVisibility(View.GONE);
				z = true;
				
			} else {
				if(mLeftListExpandableListView.isGroupExpanded(groupPosition)){
					mLeftListExpandableListView.collapseGroup(groupQstylePos);
				}else {
					// Stored before the request because the response callback reads groupQstylePos
					// to stop the loading mark and expand the group.
					groupQstylePos = groupPosition;

					GMKT_Log.d("TodaysDealsACtivity onGroupClick : " + groupPosition);
					leftCategoryList.get(groupPosition).setLoading(true);
					exListAdapter.notifyDataSetChanged();
					requestQStyleMenuInfo();
				}
				// Returning false leaves the default group click handling to the
				// ExpandableListView.
				z = false;
			}
			return z;
		}
	};
	
	ExpandableListView.OnChildClickListener mLeftMenuChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			exListAdapter.setSelectChildRow(groupPosition, childPosition);
			// The selection is set two rows above the clicked child.
			mLeftListExpandableListView.setSelectedChild(groupPosition, childPosition-2, true);
			if(getParent() != null && getParent() instanceof CommonMainActivity) {
				CommonMainActivity rootActivity = (CommonMainActivity)getParent();
				rootActivity.leftSlideMenu();
			}
			// childPosition indexes mQStyleMenuDataList, the same list every expandable group
			// shows, so the group does not change which slot opens.
			String url = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/QStyle/Default.aspx?showroom=y&slot_no="
														+ mQStyleMenuDataList.get(childPosition).getSlotNo(); 
			loadRootViewWebURL(url);
			
			if(mAddContentsView != null){
				mAddContentsView.setVisibility(View.GONE);
			}
			return true;
		}
	};
	
	/**
	 * Unlike the general listener, this one always consumes the click and always treats the group
	 * as expandable.
	 */
	ExpandableListView.OnGroupClickListener mLeftMenuGroupClickListenerForQstyle = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView mLeftListExpandableListView, View v, int groupPosition, long id) {
			exListAdapter.setSelectGroupRow(groupPosition);
			if(mLeftListExpandableListView.isGroupExpanded(groupPosition)){
				mLeftListExpandableListView.collapseGroup(groupQstylePos);
			}else {
				groupQstylePos = groupPosition;

				GMKT_Log.d("TodaysDealsACtivity onGroupClick : " + groupPosition);
				leftCategoryList.get(groupPosition).setLoading(true);
				exListAdapter.notifyDataSetChanged();
				requestQStyleMenuInfo();
			}
			return true;
		}
	};
	
	ExpandableListView.OnChildClickListener mLeftMenuChildClickListenerForQstyle = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Same as the general child listener, except that the native list is not hidden.
			exListAdapter.setSelectChildRow(groupPosition, childPosition);
			mLeftListExpandableListView.setSelectedChild(groupPosition, childPosition-2, true);
			if(getParent() != null && getParent() instanceof CommonMainActivity) {
				CommonMainActivity rootActivity = (CommonMainActivity)getParent();
				rootActivity.leftSlideMenu();
			}
			String url = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/QStyle/Default.aspx?showroom=y&slot_no="
														+ mQStyleMenuDataList.get(childPosition).getSlotNo(); 
			loadRootViewWebURL(url);
			return true;
		}
	};
	
	/**
	 * q-style theme menu
	 * @param slotNo
	 */
	public void setQstyleSelection(String slotNo){
	  // Searches the child list of the group in groupQstylePos for slotNo; on the first match it
	  // sets the title on the root controller and highlights that child, and with no match nothing
	  // changes.
	  for(int i = 0 ; i < leftCategorySubList.get(groupQstylePos).size(); i++){
	   if(leftCategorySubList.get(groupQstylePos).get(i).getSlotNo().equals(slotNo)){
	    ((CommonNewWebViewController)mRootView).setQStyleTitle(leftCategorySubList.get(groupQstylePos).get(i).getTitle());
	    exListAdapter.setSelectChildRow(groupQstylePos, i);
	    mLeftListExpandableListView.setSelectedChild(groupQstylePos, i-2, true);
	    break;
	   }
	  }
	 }
	
	/**
	 * Stays 0 until a group click sets it, so QStyle callbacks before any click use the first
	 * group.
	 */
	int groupQstylePos;
	/**
	 * Fetches the QStyle menu from the open API and, on success, rebuilds every child list and
	 * expands the group stored in groupQstylePos.
	 */
	public void requestQStyleMenuInfo() {
		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(getApplicationContext()) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_OPEN_API_KEY");
		String methodName = "GetQStyleList";
  
		GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, Utils.getCustomUserAgent(this)) ;
		// No progress dialog; the loading state shows through the group's loading mark instead.
		aynctask.showProgressLoading(false);
		aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {

			@Override
			public void onPreAsyncTaskExecute() {
			}

			@Override
			public void onPostAsyncTaskExecute(boolean isSuccess,
					ArrayList<HashMap<String, String>> resultDataList) {
				if(isSuccess) {
					mParcelableData = getQStyleMenuParcelable(resultDataList);
					// getQStyleMenuParcelable returns null for an empty response, which becomes an
					// empty child list here.
					mQStyleMenuDataList = mParcelableData != null ? mParcelableData.getMenuDataList() : new ArrayList<QStyleMenuData>();
					leftCategorySubList.clear();
					// One child entry per group, in group order, so leftCategorySubList stays
					// aligned with leftCategoryList.
					for(int i = 0;i<leftCategoryList.size();i++){
		    			if(!leftCategoryList.get(i).isExpandable()){
				    		leftCategorySubList.add(new ArrayList<QStyleMenuData>());
				    	}else{
				    		leftCategorySubList.add(mQStyleMenuDataList);
				    	}
		    		}
					leftCategoryList.get(groupQstylePos).setLoading(false);
					exListAdapter.notifyDataSetChanged();
					mLeftListExpandableListView.expandGroup(groupQstylePos);
				}else {
					// On failure and on cancel only the loading mark is cleared; the child lists
					// stay as they were.
					leftCategoryList.get(groupQstylePos).setLoading(false);
					exListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPostAsyncTaskExecuteMultiData(boolean isSuccess,
					HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
			}

			@Override
			public void onAsyncTaskCancelled() {
				leftCategoryList.get(groupQstylePos).setLoading(false);
				exListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPostAsyncTaskExecuteXMLString(boolean isSuccess,
					GMKT_HTTPResponseMessage responseMessage) {
			}
		});
		GMKT_Log.i("requestQStyleMenuInfo : " + openApiURL);
		GMKT_Log.i("requestQStyleMenuInfo openApiURL : " + openApiURL);
		GMKT_Log.i("requestQStyleMenuInfo methodName : " + methodName);
		GMKT_Log.i("requestQStyleMenuInfo XML_ROOT_NODE_NAME_QSTYLE : SytadorQStyleList");
		// The response rows are read from the QStyle list node named by the last argument.
		aynctask.requestServerData(openApiURL, methodName, hmActionParam, "SytadorQStyleList");
	}

	/**
	 * Turns each response row into a QStyleMenuData, in response order; returns null when there
	 * are no rows.
	 */
	private QStyleMenuParcelable getQStyleMenuParcelable(ArrayList<HashMap<String, String>> resultDataList){
		ArrayList<QStyleMenuData> menuDataList = new ArrayList<QStyleMenuData>();
		for(HashMap<String, String> hashMap : resultDataList) {
			QStyleMenuData data = new QStyleMenuData();
			data.setSlotNo(hashMap.get("slot_no"));
			// slot_priority must hold an integer string, since new Integer throws
			// NumberFormatException otherwise.
			data.setSlotPriority(new Integer(hashMap.get("slot_priority")));
			data.setTitle(hashMap.get("title"));
			data.setText(hashMap.get("text"));
			data.setImageSrc1(hashMap.get("image_banner_1"));
			data.setImageSrc3(hashMap.get("image_banner_3"));

			menuDataList.add(data);
		}
		
		QStyleMenuParcelable returnData = null;
		if(menuDataList.size() > 0) {
			returnData = new QStyleMenuParcelable(menuDataList);
		}
		
		return returnData;
	}
	// Q-style End
	
	private void initForPushMessageEvent(String messageSeqNo, String seqNo, String actionParam){
		// Sets the root URL, then the push info response decides which page init loads.
		mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/index.aspx";
		
		requestPushNotificationInfo(messageSeqNo, seqNo);
	}
	
	/**
	 * Opens the stored push URL in the root web view with the native list hidden.
	 */
	private void initForPushMessageEvent(String eventURL){
		mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/index.aspx";
		
		mAddContentsView.setVisibility(View.GONE);
		init(eventURL);
		
		// Clearing the stored URL keeps a later onCreate from opening the same push page again.
		ResourceUtils.setRunPushDPUrl(getApplicationContext(), "");
	}
	
	/**
	 * 푸시 메시지 정보를 요청하고 결과에 따라 페이지를 연다
	 */
	void requestPushNotificationInfo(String messageSeqNo, String seqNo) {
		// Asks the open API for a push message's details and opens the page it names, or the
		// default page when there is none.
		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(getApplicationContext()) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		String savedKeyValue = ResourceUtils.getLoginKeyValue(getApplicationContext());
		
		//get device token	
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The device token comes from the default shared preferences, or an empty string when none
		// is stored.
		String registration_id = preferences.getString("gcm_registration_id", "");
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_OPEN_API_KEY");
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
		
		String methodName = "GetPushNotificationInfo4";
		
		GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, Utils.getCustomUserAgent(this)) ;
		// Shows the progress loading, unlike the QStyle menu requests.
		aynctask.showProgressLoading(true);
		aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
			
			@Override
			public void onPreAsyncTaskExecute() {
			}
			
			@Override
			public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
				String actionParam,tabIndex;
				String eventUrl = "";
				String actionCode = "";
				if (resultDataList != null) {
					for (HashMap<String, String> hashMap : resultDataList) {
						actionParam = hashMap.get("action_parameter");
						tabIndex = hashMap.get("tab_index");
						if(actionParam != null && actionParam.contains(",")){
							actionCode = actionParam.split(",")[0];
							eventUrl = actionParam.split(",")[1];
						}
					}
					
					// The stored push message is cleared as soon as a response arrives.
					ResourceUtils.setRunPushMessage(getApplicationContext(), "");
					// Only the DP code opens the returned URL; any other code, a value without a
					// comma or a null list opens the default page.
					if(actionCode != null && actionCode.equals("DP")){
						init(eventUrl);
					}else{
						init("");
					}
				}else{
					init("");
				}
			}
			
			@Override
			public void onPostAsyncTaskExecuteMultiData(boolean isSuccess, HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
			}
			
			@Override
			public void onAsyncTaskCancelled() {
			}
			
			@Override
			public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage responseMessage) {
			}
		});
		GMKT_Log.i("requestPushNotificationInfo : " + openApiURL);
		GMKT_Log.i("requestPushNotificationInfo openApiURL : " + openApiURL);
		GMKT_Log.i("requestPushNotificationInfo methodName : " + methodName);
		GMKT_Log.i("requestPushNotificationInfo XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO : " + XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO);
		aynctask.requestServerData(openApiURL, methodName, hmActionParam, XML_ROOT_NODE_NAME_FOR_PUSH_NOTI_INFO);
	}
	
	/**
	 * Loads the push URL, else the default landing URL, else the move-tab URL, else the site root,
	 * each with the jaehuid and language parameters, then builds the left menu.
	 */
	private void init(String pushMessageUrl){
		mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/index.aspx";
		String langCode = ResourceUtils.getLangCodeByDeviceSetting(getApplicationContext());
		if(pushMessageUrl != null && !pushMessageUrl.equals("")){
			String addParams = "";
			if(pushMessageUrl.contains("?")){
				if(!pushMessageUrl.contains("jaehuid=")) addParams += "&" + "jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext());
				if(!pushMessageUrl.contains("__langcd=")) addParams += "&" + "__langcd=" + langCode;
			}else{
				if(!pushMessageUrl.contains("jaehuid=")) {
					addParams += "?" + "jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext());
					if(!pushMessageUrl.contains("__langcd=")) addParams += "&" + "__langcd=" + langCode;
				}else{
					if(!pushMessageUrl.contains("__langcd=")) addParams += "?" + "__langcd=" + langCode;
				}
			}
			
			// Tells initQstylePage not to replace this page with the first QStyle slot.
			mIsLoadingPushMessageOrDefaultLandingUrl = true;
			mRootWebviewController.loadUrl(pushMessageUrl + addParams);
		}else if(CommonMainActivity.sDefaultLandingUrl != null && !CommonMainActivity.sDefaultLandingUrl.equals("")){
			// The landing URL always gets a query starting with "?", then is set to null so it
			// loads once.
			mRootWebviewController.loadUrl(CommonMainActivity.sDefaultLandingUrl 
							+ "?jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext()) 
							+ "&__langcd=" + langCode);
			
			CommonMainActivity.sDefaultLandingUrl = null;
			
			mIsLoadingPushMessageOrDefaultLandingUrl = true;
		}else{
			// An ordinary start lets initQstylePage open the first QStyle slot.
			mIsLoadingPushMessageOrDefaultLandingUrl = false;
			if(CommonMainActivity.sMoveTabLoadUrl != null && !CommonMainActivity.sMoveTabLoadUrl.equals("")) {
				mRootWebviewController.loadUrl(CommonMainActivity.sMoveTabLoadUrl 
								+ "?jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext())
								+ "&__langcd=" + langCode);
				// The move-tab URL is consumed so it is loaded only once.
				CommonMainActivity.sMoveTabLoadUrl = null;
			}else{
				mRootWebviewController.loadUrl(mRootWebviewController.mRootWebUrl 
								+ "?jaehuid=" + ResourceUtils.getCurrentJaehuID(getApplicationContext()) 
								+ "&__langcd=" + langCode);
			}
		}
		initLeftMenuView();
	}
	
	// Q-style Start
	/**
	 * FOR Q_STYLE
	 */
	private void initQstyle(){
		// QStyle apps only build the left menu; its task then calls
		// requestQStyleMenuInfoForQstyle, which opens the first slot.
		initLeftMenuView();
	}
	
	/**
	 * QStyle-app version of the menu request: it appends the menu to the child lists, expands the
	 * group and opens the first slot through initQstylePage.
	 */
	public void requestQStyleMenuInfoForQstyle() {
		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(getApplicationContext()) 
										+ "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_OPEN_API_KEY");
		String methodName = "GetQStyleList";
		
		GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, Utils.getCustomUserAgent(this)) ;
		aynctask.showProgressLoading(false);
		aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
			
			@Override
			public void onPreAsyncTaskExecute() {
			}
			
			@Override
			public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
				// Requires a successful, non-empty response, so getQStyleMenuParcelable cannot
				// return null here.
				if(isSuccess && !resultDataList.isEmpty()) {
					mParcelableData = getQStyleMenuParcelable(resultDataList);
					mQStyleMenuDataList = mParcelableData.getMenuDataList();
					// Appends one child list rather than rebuilding them, and groupQstylePos is
					// still 0 unless a group was clicked.
					leftCategorySubList.add(mQStyleMenuDataList);
					leftCategoryList.get(groupQstylePos).setLoading(false);
					exListAdapter.notifyDataSetChanged();
					mLeftListExpandableListView.expandGroup(groupQstylePos);
					// Runs after the menu is expanded, since setQstyleSelection highlights a child
					// of that group.
					initQstylePage();
				}else {
					leftCategoryList.get(groupQstylePos).setLoading(false);
					exListAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onPostAsyncTaskExecuteMultiData(boolean isSuccess, HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
			}
			
			@Override
			public void onAsyncTaskCancelled() {
				leftCategoryList.get(groupQstylePos).setLoading(false);
				exListAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage responseMessage) {
			}
		});
		GMKT_Log.i("requestQStyleMenuInfo : " + openApiURL);
		GMKT_Log.i("requestQStyleMenuInfo openApiURL : " + openApiURL);
		GMKT_Log.i("requestQStyleMenuInfo methodName : " + methodName);
		GMKT_Log.i("requestQStyleMenuInfo XML_ROOT_NODE_NAME_QSTYLE : SytadorQStyleList");
		aynctask.requestServerData(openApiURL, methodName, hmActionParam, "SytadorQStyleList");
	}
	
	/**
	 * Sets the QStyle root URL and, on an ordinary start, opens the first slot and highlights it
	 * in the menu.
	 */
	private void initQstylePage(){
		mRootWebviewController.mRootWebUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) 
				+ "/gmkt.inc/Mobile/QStyle/Default.aspx";

		// After a push or landing URL, this call only clears the flag, so the page that init
		// loaded stays.
		if(!mIsLoadingPushMessageOrDefaultLandingUrl){
			String url = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext()) + "/gmkt.inc/Mobile/QStyle/Default.aspx?showroom=y&slot_no="
					+ mQStyleMenuDataList.get(0).getSlotNo();
			
			loadRootViewWebURL(url);
			
			setQstyleSelection(mQStyleMenuDataList.get(0).getSlotNo());
		}else{
			mIsLoadingPushMessageOrDefaultLandingUrl = false;
		}
	}
	
	
	/**
	 * Called to sync the menu highlight and title with a slot opened elsewhere.
	 */
	@Override
	public void moveQStyleThemeSlotMenu(String slotNo) {
		setQstyleSelection(slotNo);
	}
	

	
	private void initEventInfo(){
		// Reads the event settings from the stored XML, resets the saved popup state when the
		// event URL changed, stores the new settings and runs showEventPopup.
		AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> mLocalXml = new AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
				
				ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
				try {
					arrList = ContentsManager.INSTANCE.getSyncronizedXML(
									ContentsManager.getContentsXmlFilePath(getApplicationContext(), ContentsType.CONTENTS_EVENT_INFO), "EventInfo");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return arrList;
			}
			
			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
				String eventUrl = "", eventStartDate = "", eventEndDate = "", doNotShowEventDefaultHour = "", eventBannerImageUrl = "", eventCloseButtonStyle = "";
				
				if(result != null){
					// If several EventInfo rows exist, the last one's values are the ones used.
					for (HashMap<String, String> hashMap : result) {
						eventUrl = hashMap.get("event_url");
						eventStartDate = hashMap.get("event_start_date");
						eventEndDate = hashMap.get("event_end_date");
						doNotShowEventDefaultHour = hashMap.get("event_close_hide_hour");
						eventBannerImageUrl = hashMap.get("event_banner_image_url");
						eventCloseButtonStyle = hashMap.get("event_close_button_style");
					}
				}
				String oldEventUrl = ResourceUtils.getEventPopupInfo(getApplicationContext(), "evetnUrl");
				
				//이벤트 URL이 바뀌면 저장된 팝업 정보를 초기화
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
				
				// The values are stored even when empty or null; showEventPopup reads them back
				// from the stored info.
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "evetnUrl", eventUrl);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventStartDate", eventStartDate);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventEndDate", eventEndDate);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventBannerImageUrl", eventBannerImageUrl);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventDoNotShowAgainDefaultHour", doNotShowEventDefaultHour);
				ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventCloseButtonStyle", eventCloseButtonStyle);
				
				showEventPopup();
			}
			
		};
		mLocalXml.execute();
	}
	
	private void showEventPopup(){
		// Also sets the field that onEventViewBtnClick opens.
		eventUrl = ResourceUtils.getEventPopupInfo(getApplicationContext(), "evetnUrl");
		// No stored URL or an empty start or end date means no banner.
		if(eventUrl == null || eventUrl.equals("")) return;
		
		String eventStartDate, eventEndDate, eventBannerImgUrl;
		eventStartDate = ResourceUtils.getEventPopupInfo(getApplicationContext(), "eventStartDate");
		eventEndDate = ResourceUtils.getEventPopupInfo(getApplicationContext(), "eventEndDate");
		if(eventStartDate == null || eventStartDate.equals("") || eventEndDate == null || eventEndDate.equals("")){
			return;
		}
		eventBannerImgUrl = ResourceUtils.getEventPopupInfo(getApplicationContext(), "eventBannerImageUrl");
		long startMs = QDateUtil.getMSTime(eventStartDate);
		long endMs = QDateUtil.getMSTime(eventEndDate);
		long nowMs = System.currentTimeMillis();
		long doNotShowMs = ResourceUtils.getEventPopupDoNotShowAgainMills(getApplicationContext());
		
		// The close button style is applied before the date checks, whether or not the banner ends
		// up shown.
		initEventBannerCloseButtonStyle();
		GMKT_Log.d("eventPopupWeekCheck : startMs/"+startMs+" endMs/"+endMs+" nowMs/"+nowMs+" doNotShowMs/"+doNotShowMs);
		// Outside the start-to-end window, in millis from QDateUtil.getMSTime, the banner's
		// visibility is left unchanged.
		if(nowMs < startMs || nowMs > endMs){
			// 기간이 아닐 때
			return;
		}else{
			// 기간일 때
			if(ResourceUtils.getEventPopupInfo(getApplicationContext(), "evetnUrl").contains("/mobile/QChance/AppEvent.aspx")){
				if(ResourceUtils.isNTTApp(getApplicationContext())) {
					 return;
				}
				String eventPopupWeekCheck = ResourceUtils.getEventPopupInfo(getApplicationContext(), "eventAppDownloadWeekCheck");
				GMKT_Log.i("eventPopupWeekCheck : " + eventPopupWeekCheck + ", Today : " + QDateUtil.getToday()
						+ " QDateUtil.getTodayDayOfWeek() " + QDateUtil.getTodayDayOfWeek());
				
				// 주 1회, 해당 요일의 첫 실행에만 표시
				if(QDateUtil.getTodayDayOfWeek() == Calendar.FRIDAY && !eventPopupWeekCheck.equals(QDateUtil.getToday())){
					ResourceUtils.setEventPopupInfo(getApplicationContext(), "eventAppDownloadWeekCheck", QDateUtil.getToday());
					if(eventBannerImgUrl != null && !eventBannerImgUrl.equals("")){
						Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eventview);
						GMKT_ImageDownloader.downloadWithBackgroundImgCenterWithBackColor(eventBannerImgUrl, mEventViewIconImageView, R.drawable.eventview, backgroundBitmap, Color.TRANSPARENT);
					}
					mEventViewFrame.setVisibility(View.VISIBLE);
					return;
				}
			}
			
			// Other events, and the app event on non-Friday days, show only once the stored
			// do-not-show time has passed; 0 after a reset always passes.
			if(nowMs > doNotShowMs){
				if(eventBannerImgUrl != null && !eventBannerImgUrl.equals("")){
					Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eventview);
					GMKT_ImageDownloader.downloadWithBackgroundImgCenterWithBackColor(eventBannerImgUrl, mEventViewIconImageView, R.drawable.eventview, backgroundBitmap, Color.TRANSPARENT);
				}
				mEventViewFrame.setVisibility(View.VISIBLE);
			}else{
				mEventViewFrame.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Gravity codes read from the first field of the stored close button style.
	 */
	public static String EVENT_CLOSE_POPUP_GRAVITY_LEFT_TOP = "LT";
	public static String EVENT_CLOSE_POPUP_GRAVITY_LEFT_BOTTOM = "LB";
	public static String EVENT_CLOSE_POPUP_GRAVITY_RIGHT_TOP = "RT";
	public static String EVENT_CLOSE_POPUP_GRAVITY_RIGHT_BOTTOM = "RB";
	/**
	 * Places the close button from a style like "RT;10;5": gravity RT, then margins 10 and 5 in
	 * dip, converted to pixels and used as padding on the matching sides.
	 */
	private void initEventBannerCloseButtonStyle() {
		String style = ResourceUtils.getEventPopupInfo(getApplicationContext(), "eventCloseButtonStyle");
		if(style == null || style.equals("")) return;
		
		// The style needs at least three ";"-separated fields with integer margins, or the split
		// indexing or parseInt throws.
		String[] arrStyle = style.split(";");
		String gravity = arrStyle[0];
		String margin1 = arrStyle[1];
		String margin2 = arrStyle[2];
		
		int iMargin1 = GMKT_Utils.dipToPx(getApplicationContext(), Integer.parseInt(margin1));
		int iMargin2 = GMKT_Utils.dipToPx(getApplicationContext(), Integer.parseInt(margin2));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEventViewIconCloseBtn.getLayoutParams();
		// An unknown gravity code adds no rule and no padding, but the params are still set back
		// on the button.
		if(gravity.equals(EVENT_CLOSE_POPUP_GRAVITY_LEFT_TOP)){
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.eventview_btn);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.eventview_btn);
			mEventViewIconCloseBtn.setPadding(iMargin1, iMargin2, 0, 0);
		}else if(gravity.equals(EVENT_CLOSE_POPUP_GRAVITY_LEFT_BOTTOM)){
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.eventview_btn);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.eventview_btn);
			mEventViewIconCloseBtn.setPadding(iMargin1, 0, 0, iMargin2);
		}else if(gravity.equals(EVENT_CLOSE_POPUP_GRAVITY_RIGHT_TOP)){
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.eventview_btn);
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.eventview_btn);
			mEventViewIconCloseBtn.setPadding(0, iMargin2, iMargin1, 0);
		}else if(gravity.equals(EVENT_CLOSE_POPUP_GRAVITY_RIGHT_BOTTOM)){
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.eventview_btn);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.eventview_btn);
			mEventViewIconCloseBtn.setPadding(0, 0, iMargin1, iMargin2);
		}
		mEventViewIconCloseBtn.setLayoutParams(params);
	}
	
	@Override
	public void onContentsDataCopyStart() {
	}
	
	@Override
	public void onContentsDataCopyComplete() {
	}
	
	/**
	 * Start time of the last CONTENTS_TODAYS_MAIN update; refreshContents measures from it to
	 * decide whether to ask before reloading.
	 */
	private long mTodaysMainContentsUpdateStartMills = 0;
	
	@Override
	public void onContentsDataUpdateStart(ContentsType updateContentsType) {
		if(updateContentsType == ContentsType.CONTENTS_TODAYS_MAIN){
			mTodaysMainContentsUpdateStartMills = System.currentTimeMillis();
		}
	}
	
	@Override
	public void onContentsDataUpdateComplete(final ContentsType updateContentsType, boolean updated) {
		GMKT_Log.i(updateContentsType.toString() + " / " + updated);
		
		// Contents that did not change cause no refresh.
		if(updated == false) return;
		
		// The worker thread only posts refreshContents to the UI thread, so it runs with the views
		// on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			
				TodaysDealsActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GMKT_Log.i("onContentsDataUpdateComplete :  " + String.valueOf(updateContentsType)); 
						refreshContents(updateContentsType);
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * Routes each updated content type to its reload: event info reruns initEventInfo, main
	 * contents reload the list, and the slide menu contents rebuild the left menu.
	 */
	private void refreshContents(ContentsType updateContentsType) {
		if(updateContentsType == ContentsType.CONTENTS_EVENT_INFO){
			initEventInfo();
		}else if(updateContentsType == ContentsType.CONTENTS_TODAYS_MAIN){
			// Main contents reload only while the native list is visible and the pager is on its
			// first page.
			if(mAddContentsView.getVisibility() == View.VISIBLE){
				if(mPager.getCurrentItem() == 0){
					long nowTime = System.currentTimeMillis();
					// An update that finished within 5000 ms of its start, e.g. 3000 ms, reloads
					// at once; a slower one asks first so the list does not change under the user.
					if((nowTime - mTodaysMainContentsUpdateStartMills) < 5000){
						loadData();
					}else{
						new AlertDialog.Builder(this).setMessage(R.string.contents_update_complete_refresh_item_list_msg)
						.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loadData();
							}
						})
						.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
					GMKT_Log.i("refreshContents : " + updateContentsType);
				}
			}
		}else if(updateContentsType == ContentsType.CONTENTS_TODAYS_SALE_SLIDE_MENU){
			// The left menu is inflated and loaded again from the new menu XML.
			initLeftMenuView();
		}
	}
}
