/*
 * Lets the user choose the service nation, together with language, currency and ship-to
 * destination, either as the first-launch picker or later from settings. onCreate builds the
 * adapters, fills a fallback nation list, and then asks GetSelectNationList for the real list. Its
 * callback reorders the list so the default site comes first, binds SelectNationAdapter, and seeds
 * the three selectors through initDefaultDataList. Picking a nation row reruns those defaults for
 * that nation, and each language or currency fill is cached as JSON in SharedPreferences under a
 * per-nation key. The start button either saves settings and returns to IntroBannerActivity when
 * the nation is unchanged, or runs ServiceNationChanger and then opens the main flow. mNationList,
 * mAdapter, apiCountryCode and the adapters are shared between these callbacks.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.adapter.BaseSettingAdapter;
import net.sytador.common.adapter.SelectNationAdapter;
import net.sytador.common.adapter.TotalSettingCurrencyAdapter;
import net.sytador.common.adapter.TotalSettingLanguageAdapter;
import net.sytador.common.adapter.TotalSettingShipToAdapter;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.ContentsLanguageList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.NationInfoList;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.shopping.main.lounge.LoungeDataHelper;
import net.sytador.common.shopping.main.lounge.LoungeViewData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.IntroContentsDataHelper;
import net.sytador.common.utils.ItemSpaceDecoration;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.RxSelector;
import net.sytador.common.utils.ServiceNationChanger;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetSelectNationList;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.ExpandSettingShipToView;
import net.sytador.common.views.ExpandSettingView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Subscription;

/**
 * Handles clicks on the close and start buttons through onClick, and bus events through onEvent
 * inherited from EventBusActivity.
 */
public class SelectNationActivity extends EventBusActivity implements View.OnClickListener {
    /**
     * Intent extra key read as a boolean. When it is true the screen is the first-launch picker:
     * the close button is hidden, back is ignored, the nation list starts collapsed, and the
     * currency follows the system locale.
     */
    public static final String FROM_INTRO = "SELECT_NATION";
    public static final String FROM_QBOX = "SELECT_QBOX";
    /**
     * Key prefixes that get the nation code appended, e.g. "saved_language_list" + "SG". They hold
     * the Gson JSON of the last list passed to setLanguageList or setCurrencyList for that nation.
     */
    public static final String PREF_SAVED_LANGUAGE_LIST = "saved_language_list";
    public static final String PREF_SAVED_CURRENCY_LIST = "saved_currency_list";

    private RecyclerView mRecyclerView;
    private SelectNationAdapter mAdapter;
    private ImageView expandSiteContainer;
    private Button mSelectNationBtn;
    private ImageView mCloseBtn;
    private TextView mTitleText;
    private TextView mGuide;

    private RxSelector mSelector;
    private Subscription mSubscription;

    /**
     * Number of nation rows still shown when the list is collapsed: 1 by default, and 2 when
     * AppUtils.isQStylePackage is true.
     */
    private int visibleCount = 1;

    private boolean fromIntro = false;
    /**
     * Stays true until the nation adapter's view listener fires; setCurrencyList applies the
     * locale-based intro currency only while both this and fromIntro are true.
     */
    private boolean isFirstSetting = true;

    // 当前服务国家
    private String mCurrentNationCd;
    // Locale猜测用户可能真正访问哪个country site
    private String mRecommendNationCd;
    // API或系统Locale猜测的国家
    private String mRecommendCountryCd;
    // 点击选中的国家
    private String mSelectedNationCd;


    private CommLoadingView mLoadingView;
    /**
     * Either the API result or the hard-coded fallback. It is reordered in place, its rows get
     * their invisible flag toggled by the expand button, and it is handed to mAdapter through
     * bindData.
     */
    private ArrayList<NationInfoList.NationInfo> mNationList;

    private ExpandSettingView mLanguageView;
    private ExpandSettingView mCurrencyView;
    private ExpandSettingShipToView mShipToView;
    private TotalSettingLanguageAdapter mLanguageAdapter;
    private TotalSettingCurrencyAdapter mCurrencyAdapter;
    private TotalSettingShipToAdapter mShipToAdapter;

    private View mCurrencyLine;
    private View mShipToLine;

    private SharedPreferences mPref;
    private String apiCountryCode;//api获取到的可能国家Code

    /**
     * Shown before a nation change; hideLoadingDialog dismisses it and sets it to null, so it is
     * dismissed at most once.
     */
    private CommLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nation_list);

        // Private preference file named after the package; putString writes the cached language
        // and currency lists here.
        mPref = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

        fromIntro = getIntent().getBooleanExtra(SelectNationActivity.FROM_INTRO, false);

        mLoadingView = (CommLoadingView) findViewById(R.id.select_nation_loading_view);

        mRecyclerView = (RecyclerView) findViewById(R.id.siteContainer);
        mSelectNationBtn = (Button) findViewById(R.id.btn_start_app);
        mGuide = (TextView) findViewById(R.id.text_guide);
        mTitleText = (TextView) findViewById(R.id.text_title);
        mCloseBtn = (ImageView) findViewById(R.id.img_close);

        mSelectNationBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        expandSiteContainer = (ImageView) findViewById(R.id.expand_siteContainer);

        mLoadingDialog = new CommLoadingDialog(this);

        mSelector = new RxSelector();

        // Order matters. The adapters must exist before init, whose content callbacks call
        // setLanguageList and setCurrencyList. mNationList gets its fallback before
        // initNationDataList, because setDefaultSite may reorder it at once.
        initAdapter();
        init();
        initLocaleNationList();
        initNationDataList();

        // For this package check the nation list is hidden and only the language grid stays,
        // opened. Elsewhere the nation and ship-to default are forced to "IN".
        if (AppUtils.isQStyleInPackage(getApplicationContext())) {
            mRecyclerView.setVisibility(View.GONE);
            mLanguageView.openList();
            mCurrencyView.setVisibility(View.GONE);
            mShipToView.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        mLanguageAdapter = new TotalSettingLanguageAdapter(getApplicationContext(), BaseSettingAdapter.LayerType.SITE_LAYER);
        mCurrencyAdapter = new TotalSettingCurrencyAdapter(getApplicationContext(), BaseSettingAdapter.LayerType.SITE_LAYER);
        // Ship-to adapter starts with empty nation and name; setShipToList later sets the real
        // selection through update.
        mShipToAdapter = new TotalSettingShipToAdapter(getApplicationContext(), "", "");
    }

    private void init() {

        if (fromIntro) {
            mCloseBtn.setVisibility(View.INVISIBLE);
        } else {
            mCloseBtn.setVisibility(View.VISIBLE);
        }

        // Collapsed list keeps two rows visible for this package.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // QStyle 默认显示两个国家
            visibleCount = 2;
        }

        mTitleText.setText(R.string.select_nation_first);
        if (AppUtils.isQStyleInPackage(getApplicationContext())) {
            mTitleText.setText(R.string.select_nation_first_in);
        }

        // All three expandable selectors report to the same mSelector, so any change in them emits
        // through the subscription below and refreshes which rows are visible.
        mLanguageView = (ExpandSettingView) findViewById(com.m18.mobile.android.R.id.setting_language_list);
        mLanguageView.setTitle(getString(R.string.setting_language));
        mLanguageView.setObserver(mSelector);
        mLanguageView.setGridLayoutManager();

        mCurrencyView = (ExpandSettingView) findViewById(com.m18.mobile.android.R.id.setting_currency_list);
        mCurrencyView.setTitle(getString(R.string.setting_currency));
        mCurrencyView.setObserver(mSelector);
        mCurrencyView.setGridLayoutManager();

        mShipToView = (ExpandSettingShipToView) findViewById(com.m18.mobile.android.R.id.setting_ship_to_list);
        mShipToView.setTitle(getString(R.string.home_side_ship_to));
        mShipToView.setObserver(mSelector);

        mCurrencyLine = findViewById(R.id.currency_line);
        mShipToLine = findViewById(R.id.shipto_line);

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mCurrencyLine.setVisibility(View.GONE);
            mShipToLine.setVisibility(View.GONE);
        }

        // The tag holds the expand state: "open" means every row is shown. On click, "open"
        // collapses by hiding rows from index visibleCount on; e.g. visibleCount 1 with four
        // nations hides indices 1 to 3. Any other tag expands all rows. The adapter is then
        // rebound with its current selection kept.
        expandSiteContainer.setTag(fromIntro ? "close" : "open");
        expandSiteContainer.setOnClickListener(view -> {
            if (expandSiteContainer.getTag() != null && expandSiteContainer.getTag().equals("open")) {
                expandSiteContainer.setTag("close");
                expandSiteContainer.setImageResource(R.drawable.location_layer_arrow_open);

                for (int i = visibleCount; i < mNationList.size(); i++) {
                    mNationList.get(i).setNationInvisible(true);
                }
            } else {
                expandSiteContainer.setTag("open");
                expandSiteContainer.setImageResource(R.drawable.location_layer_arrow_close);

                for (NationInfoList.NationInfo info : mNationList) {
                    info.setNationInvisible(false);
                }
            }
            mAdapter.bindData(mNationList, mAdapter.getSelectedNationCd());
            mAdapter.notifyDataSetChanged();
        });

        // Kept so unsubscribeAll can stop these updates once the start button is pressed.
        mSubscription = mSelector.getObservable().subscribe(o -> {
            updateNationView();
        });

        // On first launch the stored currency is reset to the app default and the adapter
        // reinitialized, before any list is filled.
        if (fromIntro) {
            CommApplicationUtils.setDefaultCurrency(getApplicationContext());
            if (mCurrencyAdapter != null) {
                mCurrencyAdapter.initialize();
            }
        }

        // From settings, language and currency contents for the current service nation load
        // asynchronously, and the side menu is loaded for the ship-to list.
        if (!fromIntro) {
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType();

            LanguageDataHelper.getInstance().getContentsFromSettingDialog(data -> {

                setLanguageList(data, serviceNationType.toString());
            });
            CurrencyDataHelper.getInstance().getContents(data -> {

                setCurrencyList(data, serviceNationType.toString());
            });
            loadSideMenuContents(serviceNationType);
        }
    }

    /**
     * Seeds all three selectors for one nation from default lists. For ship-to, ShipToDataHelper's
     * loaded list is preferred, and the per-nation default is used only when that list is null or
     * empty.
     */
    private void initDefaultDataList(String selectedNationCd) {
        setLanguageList(ContentsLanguageList.getDefaultList(selectedNationCd), selectedNationCd);
        setCurrencyList(GroupDataList.getDefaultList(selectedNationCd), selectedNationCd);
        ArrayList<SideMenuDataList.SecondDepthData> defaultShipToList = ShipToDataHelper.getInstance().getShipToList();
        if (defaultShipToList == null || defaultShipToList.size() == 0) {
            defaultShipToList = ShipToDataHelper.getDefaultList(selectedNationCd);
        }

        // Default ship-to precedence is the forced "IN" for the QStyle-in package, then
        // apiCountryCode, then AppUtils' first ship-to nation. E.g. apiCountryCode "MY" on another
        // package sorts the list by "MY" and selects MY if present, else "All".
        String shipToDefault = AppUtils.getFirstShipToNation(getApplicationContext());

        if (!TextUtils.isEmpty(apiCountryCode)) {
            shipToDefault = apiCountryCode;
        }

        if (AppUtils.isQStyleInPackage(getApplicationContext())) {
            shipToDefault = "IN";
        }

        ArrayList<SideMenuDataList.SecondDepthData> sortedShipToList = ShipToDataHelper.getInstance().getSortedShipToList(defaultShipToList, shipToDefault);
        setShipToList(sortedShipToList, shipToDefault);
    }

    private void initNationDataList() {
        // The stored service nation; it preselects a row and lets onClick tell whether the user
        // changed nation.
        mCurrentNationCd = DefaultDataManager.getInstance(this).getServiceNationType(this).toString();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // 6dp gap between rows, converted to pixels.
            mRecyclerView.addItemDecoration(new ItemSpaceDecoration(AppUtils.dipToPx(getApplicationContext(), 6.0f)));
        }

        mAdapter = new SelectNationAdapter(this);

        // Adapter callback that rebuilds the selectors for mAdapter's selected nation. Clearing
        // isFirstSetting first stops later currency fills from using the intro locale defaults.
        mAdapter.setViewListener(() -> {
            isFirstSetting = false;
            String defaultCountry = fromIntro ? AppUtils.getSystemLocale().getCountry() : AppUtils.getFirstShipToNation(getApplicationContext());
            initDefaultDataList(mAdapter.getSelectedNationCd());
            // Reads the value stored under prefix plus nation code and reapplies it.
            // setLanguageList and setCurrencyList write that same key, so this is whatever the
            // last call for that nation stored.
            if (!TextUtils.isEmpty(mPref.getString(PREF_SAVED_LANGUAGE_LIST + mAdapter.getSelectedNationCd(), null))) {
                ContentsLanguageList data = new Gson().fromJson(mPref.getString(PREF_SAVED_LANGUAGE_LIST + mAdapter.getSelectedNationCd(), null), ContentsLanguageList.class);
                setLanguageList(data, mAdapter.getSelectedNationCd());
            }
            if (!TextUtils.isEmpty(mPref.getString(PREF_SAVED_CURRENCY_LIST + mAdapter.getSelectedNationCd(), null))) {
                GroupDataList data = new Gson().fromJson(mPref.getString(PREF_SAVED_CURRENCY_LIST + mAdapter.getSelectedNationCd(), null), GroupDataList.class);
                setCurrencyList(data, mAdapter.getSelectedNationCd());
            }

            // Ship-to selection uses apiCountryCode, else defaultCountry, while the list is sorted
            // against the selected nation. E.g. nation "US", no API code, intro on an en_SG device
            // sorts by US and selects SG if present, else "All".
            String selectedNation = mAdapter.getSelectedNationCd();
            if (!TextUtils.isEmpty(selectedNation)) {
                String shipToDefault = "";
                if (!TextUtils.isEmpty(apiCountryCode)) {
                    shipToDefault = apiCountryCode;
                } else {
                    shipToDefault = defaultCountry;
                }
                ArrayList<SideMenuDataList.SecondDepthData> defaultShipToList = ShipToDataHelper.getDefaultList(selectedNation);
                ArrayList<SideMenuDataList.SecondDepthData> sortedShipToList = ShipToDataHelper.getInstance().getSortedShipToList(defaultShipToList, selectedNation);
                setShipToList(sortedShipToList, shipToDefault);
            }
            updateNationView();
        });
        mRecyclerView.setAdapter(mAdapter);
        // Runs last because every branch binds mAdapter and reads mNationList.
        setDefaultSite();
    }

    private void setDefaultSite() {
        //首次安装 判断本地是否有 确切匹配的国家
        if (fromIntro) {
            // Intro branch: a locale match skips the wait for the API, and an empty result waits
            // for it. The fallback list never contains "IN", so forcing "IN" leaves the order
            // unchanged.
            String country = AppUtils.getDefaultSiteByLocale();
            if (AppUtils.isQStyleInPackage(getApplicationContext())) {
                country = "IN";
            }
            if (TextUtils.isEmpty(country)) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE); // 没有确切匹配的国家选择默认国家时，loading 处理。
                }
                GetSelectNationList.getInstance(this).getNationList((nationList, siteChk) -> {

                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }

                    // A null or empty API result falls back to the hard-coded list.
                    if (nationList != null && nationList.size() > 0) {
                        mNationList = nationList;
                    } else {
                        initLocaleNationList();
                    }

                    // The API's country check is kept as apiCountryCode and mapped to a site. The
                    // current nation becomes that site in upper case, and the recommended nation
                    // is the head of the reordered list: the site's row if present, else the first
                    // API row.
                    String website = AppUtils.getDefaultSite(siteChk);
                    apiCountryCode = siteChk;
                    setNationListOrderByDefaultSite(website);

                    mCurrentNationCd = website.toUpperCase();
                    mRecommendNationCd = mNationList.get(0).getNationCode();
                    mAdapter.bindData(mNationList, mCurrentNationCd);
                    mAdapter.notifyDataSetChanged();

                    updateNationView();
                    //获取到Nation 依然需要联动别的Item的默认值
                    initDefaultDataList(mCurrentNationCd);

                    //update Guide
                    updateGuideView(siteChk, mRecommendNationCd);
                });
            } else {
                //首次安装 已有默认国家, 仍调用一次API
                GetSelectNationList.getInstance(this).getNationList((data, siteChk) -> {
                });

                // Rebuilds the fallback list, dropping any invisible flags set earlier.
                initLocaleNationList();
                setNationListOrderByDefaultSite(country);

                mCurrentNationCd = country.toUpperCase();
                mRecommendNationCd = mNationList.get(0).getNationCode();
                mAdapter.bindData(mNationList, mCurrentNationCd);
                mAdapter.notifyDataSetChanged();

                updateNationView();
                initDefaultDataList(mCurrentNationCd);
                //update Guide
                updateGuideView(AppUtils.getSystemLocale().getCountry(), mRecommendNationCd);
            }
        } else {
            // Settings branch: mCurrentNationCd keeps the stored service nation and apiCountryCode
            // is left unset.
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            GetSelectNationList.getInstance(this).getNationList((data, siteChk) -> {

                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }

                if (data != null && data.size() > 0) {
                    mNationList = data;
                } else {
                    initLocaleNationList();
                }

                String website = AppUtils.getDefaultSite(siteChk);
                setNationListOrderByDefaultSite(website);

                // Preselects the current nation. If no row matches it, "SG" is preselected
                // instead; e.g. current "ID" with only SG and US returned preselects SG. The
                // selectors are still seeded for mCurrentNationCd.
                mAdapter.bindData(mNationList, mCurrentNationCd);
                boolean rel = false;
                for (NationInfoList.NationInfo info : mNationList) {
                    if (info.getNationCode().equalsIgnoreCase(mCurrentNationCd)) {
                        rel = true;
                    }
                }

                if (!rel) {
                    mAdapter.bindData(mNationList, "SG");
                }

                mRecommendNationCd = mNationList.get(0).getNationCode();
                mAdapter.notifyDataSetChanged();

                updateNationView();

                //获取到Nation 依然需要联动别的Item的默认值
                initDefaultDataList(mCurrentNationCd);

                //update Guide
                updateGuideView(siteChk, mRecommendNationCd);
            });
        }

    }

    /**
     * 如果接口获取失败或者超时，初始化写死的国家
     */
    private void initLocaleNationList() {
        // Replaces any existing list with SG, US, ID and MY, or only SG and US when
        // AppUtils.isQStylePackage is true.
        mNationList = new ArrayList<>();
        mNationList.add(new NationInfoList.NationInfo("SG", getString(R.string.site_select_sg), "Y"));
        mNationList.add(new NationInfoList.NationInfo("US", getString(R.string.site_select_us), "Y"));
        if (!AppUtils.isQStylePackage(getApplicationContext())) {
            mNationList.add(new NationInfoList.NationInfo("ID", getString(R.string.site_select_id), "Y"));
            mNationList.add(new NationInfoList.NationInfo("MY", getString(R.string.site_select_my), "Y"));
        }
    }

    /**
     * 根据系统对应的国家 确定展示顺序
     *
     * @param defaultSite
     */
    private void setNationListOrderByDefaultSite(String defaultSite) {
        // Moves the first matching row to index 0; e.g. [SG, US, ID, MY] with "ID" becomes [ID,
        // SG, US, MY]. The break right after the change ends the for-each before it reads the
        // modified list again. With no match the order is unchanged, and null rows are skipped.
        for (NationInfoList.NationInfo info : mNationList) {
            if (info != null && info.getNationCode().equalsIgnoreCase(defaultSite)) {
                mNationList.remove(info);
                mNationList.add(0, info);
                break;
            }
        }

        setNationListExpandEnable();
    }

    /**
     * 判断收起或展开按钮显示或隐藏
     */
    private void setNationListExpandEnable() {

        // The button appears only with more than visibleCount + 1 rows; with visibleCount 1, three
        // rows are needed. Intro starts collapsed and settings starts expanded. The empty tag when
        // the button is hidden counts as not open in the click handler.
        if (mNationList != null && mNationList.size() > visibleCount + 1) {
            if (fromIntro) {
                for (int i = visibleCount; i < mNationList.size(); i++) {
                    mNationList.get(i).setNationInvisible(true);
                }
                expandSiteContainer.setTag("close");
            } else {
                expandSiteContainer.setTag("open");
                expandSiteContainer.setImageResource(R.drawable.location_layer_arrow_close);
            }
            expandSiteContainer.setVisibility(View.VISIBLE);
        } else {
            expandSiteContainer.setTag("");
            expandSiteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Close only finishes. Start closes the three selector lists and drops subscriptions, then
     * uses the adapter's nation, or the current one if none is selected.
     */
    public void onClick(View view) {

        if (view == mCloseBtn) {
            this.finish();
        } else if (view == mSelectNationBtn) {
            mLanguageView.closeList();
            mCurrencyView.closeList();
            mShipToView.closeList();

            unsubscribeAll();

            mSelectedNationCd = !TextUtils.isEmpty(mAdapter.getSelectedNationCd()) ? mAdapter.getSelectedNationCd() : mCurrentNationCd;

            // ID and MY get their currency forced (IDR, or MYR with symbol "RM") before saving,
            // whatever was picked.
            if (mSelectedNationCd.equalsIgnoreCase("ID")) {
                mCurrencyAdapter.setSelectedCurrencyCode("IDR");
                mCurrencyAdapter.setSelectedCurrency("");
            }

            if (mSelectedNationCd.equalsIgnoreCase("MY")) {
                mCurrencyAdapter.setSelectedCurrencyCode("MYR");
                mCurrencyAdapter.setSelectedCurrency("RM");
            }

            // Same nation from settings: save the three adapters, push language, currency and
            // ship-to to the web layer, and bring IntroBannerActivity forward with CLEAR_TOP |
            // SINGLE_TOP. This path does not finish this activity.
            if (!fromIntro && mSelectedNationCd.equals(mCurrentNationCd)) {
                mLanguageAdapter.saveData();
                mShipToAdapter.saveData();
                mCurrencyAdapter.saveData();

                CommWebViewHolder.executeChangeMemberSettings(LanguageDataHelper.getInstance().getLangCodeForWeb()
                        , mCurrencyAdapter.getSelectedCurrencyCode(),
                        mShipToAdapter.getSelectedNationCode());

                Intent intentMaintenace = new Intent(getApplicationContext(), IntroBannerActivity.class);
                intentMaintenace.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentMaintenace);
            } else {
                // A new nation, or any intro start, shows the loading dialog and changes nation,
                // clearing the share info and lounge data.
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                initiateChangeNation();
                resetSideMenuShareUrl();
                resetLoungeDataHelper();
            }

            // Both paths clear the cached key corner and its cache time.
            PreferenceManager.getInstance(this).setCachedKeyCorner(null);
            PreferenceManager.getInstance(this).setKeyCornerCacheTime(0);
        }
    }

    private void initiateChangeNation() {
        // Anonymous ServiceNationChanger subclass. onApplicationReady saves the adapters and
        // pushes settings to the web layer, and on intro first marks the app as installed. Each
        // completion hook dismisses the dialog and loads intro contents, then navigates.
        new ServiceNationChanger(this) {

            @Override
            protected void onApplicationReady() {
                if (fromIntro) {
                    DefaultDataManager.getInstance(getApplicationContext()).appFirstInstalled();
                }
                mLanguageAdapter.saveData();
                mShipToAdapter.saveData();
                mCurrencyAdapter.saveData();

                CommWebViewHolder.executeChangeMemberSettings(LanguageDataHelper.getInstance().getLangCodeForWeb(), mCurrencyAdapter.getSelectedCurrencyCode(),
                        mShipToAdapter.getSelectedNationCode());

            }

            @Override
            protected void onCompleteRelatedLogin() {
                hideLoadingDialog();
                loadIntroContents();
                startMainActivity();
            }

            @Override
            protected void onUnRelatedLoginUrl(String nextUrl) {
                hideLoadingDialog();
                loadIntroContents();

                // This path opens RelatedLoginActivity with the given nextUrl instead of the main
                // flow.
                Intent intent = new Intent(SelectNationActivity.this, RelatedLoginActivity.class);
                intent.putExtra("nextUrl", nextUrl);
                startActivity(intent);
                SelectNationActivity.this.finish();
            }

            @Override
            protected void onCompleteLogOut() {
                hideLoadingDialog();
                loadIntroContents();
                startMainActivity();
            }

            // A timeout ends like a successful change: the main flow still starts.
            @Override
            protected void onTimeOut() {
                hideLoadingDialog();
                loadIntroContents();
                startMainActivity();
            }
        }.initiateChangeNation(mSelectedNationCd);

    }

    /*
     * 更新副标题
     *
     */
    private void updateGuideView(String country, String website) {
        // Stores the country so onEvent can re-render later. Unknown site codes keep the SG text.
        // The country name comes from NationHashMap, or from the locale's display country when
        // that lookup is empty.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mGuide.setVisibility(View.GONE);
            return;
        }
        mRecommendCountryCd = country;

        String select = getString(R.string.select_sg);
        if (website.equalsIgnoreCase("SG")) {
            select = getString(R.string.select_sg);
        }
        if (website.equalsIgnoreCase("US")) {
            select = getString(R.string.select_us);
        }
        if (website.equalsIgnoreCase("ID")) {
            select = getString(R.string.select_id);
        }
        if (website.equalsIgnoreCase("MY")) {
            select = getString(R.string.select_my);
        }
        String recommendStr = getCountryNameByNationHashMap(country);

        if (TextUtils.isEmpty(recommendStr)) {
            recommendStr = AppUtils.getSystemLocale().getDisplayCountry();
        }

        String address = "";
        String idNationCd = "ID";

        // For ID the fixed guide text is used; others fill the format with the site text and
        // country name. Html.fromHtml renders any markup in those strings.
        if (idNationCd.equalsIgnoreCase(website)) {
            address = getString(R.string.select_nation_guide_id);
        } else {
            address = String.format(getString(R.string.select_nation_guide), select, recommendStr);
        }

        mGuide.setText(Html.fromHtml(address));

        mGuide.setVisibility(View.VISIBLE);
    }

    private void updateNationView() {

        // The currency and ship-to rows are shown only for SG or US. The comparison is
        // case-sensitive, so "sg" would hide them.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            return;
        }

        if (mAdapter == null || mAdapter.getSelectedNationCd() == null) {
            return;
        }

        if (mAdapter.getSelectedNationCd().equals("SG")
                || mAdapter.getSelectedNationCd().equals("US")) {
            mCurrencyView.setVisibility(View.VISIBLE);
            mCurrencyLine.setVisibility(View.VISIBLE);
            mShipToView.setVisibility(View.VISIBLE);
            mShipToLine.setVisibility(View.VISIBLE);
        } else {
            mCurrencyView.setVisibility(View.GONE);
            mCurrencyLine.setVisibility(View.GONE);
            mShipToView.setVisibility(View.GONE);
            mShipToLine.setVisibility(View.GONE);
        }
    }

    private void hideLoadingDialog() {
        // Runs on the UI thread, so any changer callback can call it. Because the field is then
        // null, later calls do nothing.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        });
    }

    private void loadIntroContents() {
        // The finish callback is empty, so callers navigate right after starting the load without
        // waiting for it.
        IntroContentsDataHelper mIntroContentsDataHelper = new IntroContentsDataHelper(this) {

            @Override
            public void onContentsLoadFinish() {
            }
        };
        mIntroContentsDataHelper.loadIntroContents();
    }

    private void loadSideMenuContents(ServiceNationType siteType) {
        try {
            // Deserializes the "ContentsHomeSideMenu3" contents into a SideMenuDataList and hands
            // the whole list to ShipToDataHelper with an empty country code. The "ship_to_nation"
            // entry's sub items are then sorted and selected for the service nation. Exceptions
            // thrown by the call are printed and swallowed, and the ship-to list stays as it was.
            ContentsManager.getInstance().getContentsDeserializeObject(SelectNationActivity.this, "ContentsHomeSideMenu3", "Contents.json",
                    SideMenuDataList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int id, ContentsLoadData info,
                                                         T data) {
                            if (data != null) {
                                SideMenuDataList sideMenuList = (SideMenuDataList) data;

                                String countryCode = "";

                                ShipToDataHelper.getInstance().setData(sideMenuList, countryCode);

                                if (sideMenuList.size() > 0) {
                                    for (SideMenuDataList.SideMenuData sideMenuData : sideMenuList) {
                                        if (null == sideMenuData) {
                                            continue;
                                        }

                                        if ("ship_to_nation".equals(sideMenuData.getTitle())) {
                                            ArrayList<SideMenuDataList.SecondDepthData> dataList = sideMenuData.getSubItemList();
                                            dataList = ShipToDataHelper.getInstance().getSortedShipToList(dataList, siteType.toString());
                                            setShipToList(dataList, siteType.toString());
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the adapter's current language if its code is in the new list, matched without case.
     * Otherwise SG, US and MY default to English/en and ID to Bahasa Indonesia/id. Other nation
     * codes leave an empty code, and the label then falls back to the adapter's selected item.
     */
    public void setLanguageList(ContentsLanguageList data, String countryCode) {
        boolean rel = false;

        if (data != null) {
            for (ContentsLanguage info : data) {
                if (!TextUtils.isEmpty(info.getCode())) {
                    if (info.getCode().equalsIgnoreCase(mLanguageAdapter.getSelectedLan())) {
                        rel = true;
                    }
                }
            }
        }

        String lan = "";
        String lanCd = "";
        if (rel) {
            lan = mLanguageAdapter.getSelectedItem();
            lanCd =  mLanguageAdapter.getSelectedLan();
        } else {
            if (countryCode.equalsIgnoreCase("SG")) {
                lan = "English";
                lanCd = "en";
            }
            if (countryCode.equalsIgnoreCase("US")) {

                lan = "English";
                lanCd = "en";
            }
            if (countryCode.equalsIgnoreCase("ID")) {
                lan = "Bahasa Indonesia";
                lanCd = "id";
            }
            if (countryCode.equalsIgnoreCase("MY")) {
                lan = "English";
                lanCd = "en";
            }
        }

        mLanguageAdapter.update(lanCd);
        mLanguageAdapter.bind(data);
        mLanguageView.setAdapter(mLanguageAdapter);
        if (!TextUtils.isEmpty(lan)) {
            mLanguageView.setSelectedItemText(lan);
        } else {
            mLanguageView.setSelectedItemText(mLanguageAdapter.getSelectedItem());
        }

        // Caches this list for the nation; a null list is stored as the text "null", which Gson
        // reads back as null.
        String result = new Gson().toJson(data);
        putString(PREF_SAVED_LANGUAGE_LIST + countryCode, result);
    }

    /**
     * Keeps the current currency if its code matches an item title, without case.
     */
    private void setCurrencyList(GroupDataList currencyList, String countryCode) {
        boolean rel = false;

        if (currencyList != null) {
            for (GroupDataList.GroupDataItem info : currencyList) {
                if (!TextUtils.isEmpty(info.getTitle())) {
                    if (info.getTitle().equalsIgnoreCase(mCurrencyAdapter.getSelectedCurrencyCode())) {
                        rel = true;
                    }
                }
            }
        }

        String currencyCode = "";
        String currencySymbol = "";

        if (rel) {
            currencyCode = mCurrencyAdapter.getSelectedCurrencyCode();
            currencySymbol = mCurrencyAdapter.getSelectedCurrency();
        }

        //如果来到Intro界面，使用系统国家显示默认的货币信息,首先按照用户手机系统的币种来选择
        if (fromIntro && isFirstSetting) {
            if ("EN".equalsIgnoreCase(AppUtils.getSystemLocale().getLanguage())) {
                if ("SG".equalsIgnoreCase(countryCode)) {
                    //另一种情况：马来西亚 显示为 马币
                    if ("MY".equalsIgnoreCase(AppUtils.getSystemLocale().getCountry())) {
                        currencyCode = "MYR";
                        currencySymbol = "RM";
                    } else {
                        currencyCode = "SGD";
                        currencySymbol = "S$";
                    }
                }
                if ("US".equalsIgnoreCase(countryCode)) {
                    currencyCode = "USD";
                    currencySymbol = "$";
                }

            }
            if (AppUtils.isQStyleInPackage(getApplicationContext())) {
                currencyCode = "INR";
                currencySymbol = "₹";
            }
        }

        mCurrencyAdapter.update(currencyCode, currencySymbol);
        mCurrencyAdapter.bind(currencyList);
        mCurrencyView.setAdapter(mCurrencyAdapter);
        mCurrencyView.setSelectedItemText(mCurrencyAdapter.getSelectedItem());

        // A non-empty list also clicks the chosen code's position, or the app default currency's
        // position when no code was picked.
        if (currencyList != null && currencyList.size() > 0) {
            if (!TextUtils.isEmpty(currencyCode)) {
                mCurrencyAdapter.onClick(mCurrencyAdapter.getPosition(currencyCode));
            } else {
                // 没有货币代码时使用应用默认货币
                String defaultCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
                mCurrencyAdapter.onClick(mCurrencyAdapter.getPosition(defaultCurrencyCode));
            }
        }

        String result = new Gson().toJson(currencyList);
        putString(PREF_SAVED_CURRENCY_LIST + countryCode, result);
    }

    /**
     * Keeps the last entry whose nation code matches countryCode, since the loop never breaks;
     * with no match both nation and name become "All".
     */
    public void setShipToList(ArrayList<SideMenuDataList.SecondDepthData> dataList, String countryCode) {
        boolean rel = false;
        String shipToName = "";
        String shipToNation = "";
        if (dataList != null) {
            for (SideMenuDataList.SecondDepthData info : dataList) {
                if (info.getNationCode() != null) {
                    if (info.getNationCode().equalsIgnoreCase(countryCode)) {
                        shipToNation = info.getNationCode();
                        shipToName = info.getTitle();
                        rel = true;
                    }
                }
            }
        }

        if (!rel) {
            shipToNation = "All";
            shipToName = "All";
        }
        mShipToAdapter.update(shipToNation, shipToName);
        // For target nations, the user's recent ship-to cookie for the stored delivery nation is
        // fetched and its comma list passed to bind, e.g. "SG,MY" becomes [SG, MY]. The view is
        // only updated inside that listener.
        if (ServiceNationType.containsTargetNation(ServiceNationType.get(mAdapter.getSelectedNationCd()))) {
            String domesticCountry = PreferenceManager.getInstance(getApplicationContext()).getDeliveryNationCd();

            CommWebViewHolder.DataReceivedListener listener = new CommWebViewHolder.DataReceivedListener() {
                @Override
                public void onReceived(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        List<String> recentCookieList = Arrays.asList(value.split(","));
                        mShipToAdapter.bind(dataList, recentCookieList);
                    } else {
                        mShipToAdapter.bind(dataList);
                    }
                    mShipToView.setAdapter(mShipToAdapter);
                    mShipToView.setSelectedItemText(mShipToAdapter.getSelectedNationName());
                }
            };
            CommWebViewHolder.getUserRecentShipToCookie(listener, domesticCountry);

        } else {
            mShipToAdapter.bind(dataList);
            mShipToView.setAdapter(mShipToAdapter);
            mShipToView.setSelectedItemText(mShipToAdapter.getSelectedNationName());
        }
    }

    private String getCountryNameByNationHashMap(String countryCode) {

        // Returns null instead of an empty string, so the caller needs only one emptiness check.
        String countryName = NationHashMap.getInstance().get(countryCode);

        if (TextUtils.isEmpty(countryName)) {
            return null;
        }

        return countryName;
    }

    private void unsubscribeAll() {
        // Stops the visibility updates and the three selectors' own subscriptions; onClick calls
        // this before saving.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        if (mLanguageView != null) {
            mLanguageView.unsubscribe();
        }
        if (mCurrencyView != null) {
            mCurrencyView.unsubscribe();
        }
        if (mShipToView != null) {
            mShipToView.unsubscribe();
        }
    }

    private void startMainActivity() {
        // Marks the intent with isAppFinish, brings IntroBannerActivity forward, and closes this
        // screen.
        Intent intentMaintenace = new Intent(SelectNationActivity.this, IntroBannerActivity.class);
        intentMaintenace.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentMaintenace.putExtra("isAppFinish", true);
        startActivity(intentMaintenace);
        SelectNationActivity.this.finish();
    }

    /**
     * 清空主页Share URL
     */
    private void resetSideMenuShareUrl() {
        PreferenceLoginManager.getInstance(this).setMainAffiliateShareInfo("");
    }

    private void resetLoungeDataHelper() {
        // Replaces the lounge view data with a new, empty instance before the nation change.
        LoungeDataHelper.getInstance().setLoungeViewData(new LoungeViewData());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the first-launch picker, so a nation must be chosen with the start
        // button.
        if (!fromIntro) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fromIntro) {
            // On the intro path the NationHashMap singleton is recreated when this screen is
            // destroyed.
            NationHashMap.newInstance();
        }
    }

    public void putString(String tag, String value) {
        SharedPreferences.Editor pe = mPref.edit();
        pe.putString(tag, value);
        // commit writes at once and returns only when the write is done.
        pe.commit();
    }

    @Override
    public void onEvent(QshoppingEventObj event) {
        // When nation contents finish loading, the ship-to list and its label are refreshed. The
        // guide is re-rendered only after updateGuideView has stored both codes.
        if (event.getmEventMethodName().equals("nation_contents_loaded")) {
            if (mShipToAdapter != null) {
                mShipToAdapter.notifyDataSetChanged();
            }

            if (mShipToView != null) {
                mShipToView.setSelectedItemText(mShipToAdapter.getSelectedNationName());
            }

            //update Guide
            if (mRecommendCountryCd != null && mRecommendNationCd != null) {
                updateGuideView(mRecommendCountryCd, mRecommendNationCd);
            }
        }
    }


    /**
     * Required override, left empty on this screen.
     */
    @Override
    public void recodeReferer(boolean isRecommendCheck) {

    }
}
