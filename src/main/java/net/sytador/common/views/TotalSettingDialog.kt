/*
 * A modal dialog where the user picks a language, a currency and a ship-to nation, each in an
 * ExpandSettingView backed by its own adapter. On construction it fills every list with built-in
 * defaults for the package's service nation (SG for the QStyle package, QB otherwise), then
 * replaces them as async loads return from the language helper, the currency helper, the side-menu
 * contents and, for some device countries, a nation-list request. While open, it listens on
 * EventBus to rebind the ship-to list or reload currencies. The save button leads to dismiss,
 * which saves each adapter's choice, sends the choices to the web layer, and restarts at the intro
 * banner if the language changed. The EventBus registration made in initView is released only in
 * dismiss.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.adapter.TotalSettingCurrencyAdapter
import net.sytador.common.adapter.TotalSettingLanguageAdapter
import net.sytador.common.adapter.TotalSettingShipToAdapterQSTL
import net.sytador.common.adapter.TotalSettingShipToAdapterQb
import net.sytador.common.jsonentity.AppResourceInfoData
import net.sytador.common.jsonentity.ContentsLanguageList
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.jsonentity.NationInfoList
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.RxSelector
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.api.GetSelectNationList
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener
import de.greenrobot.event.EventBus

/**
 * All setup runs from the constructor, so the views, adapters and async loads are live as soon as
 * the dialog is created.
 */
class TotalSettingDialog(context: Context) : Dialog(context) {

    private val mLanguageAdapter: TotalSettingLanguageAdapter =
        TotalSettingLanguageAdapter(context, BaseSettingAdapter.LayerType.SIDE_MENU_LAYER)
    private val mCurrencyAdapter: TotalSettingCurrencyAdapter =
        TotalSettingCurrencyAdapter(context, BaseSettingAdapter.LayerType.SIDE_MENU_LAYER)
    /**
     * The concrete ship-to adapter depends on the package, and setShipToList casts it to
     * TotalSettingShipToAdapterQb only in its non-QStyle branch, matching this choice.
     */
    private val mShipToAdapter: BaseSettingAdapter<out Comparable<*>> =
        if (AppUtils.isQStylePackage(context)) TotalSettingShipToAdapterQSTL(context) else TotalSettingShipToAdapterQb(context)
    /**
     * Holds the last list given to setShipToList so the nation_contents_loaded event can rebind it
     * without reloading.
     */
    private var shipToList = ArrayList<SideMenuDataList.SecondDepthData>()

    /**
     * One selector is shared as the observer of all three expandable views and is released through
     * unsubscribeAll in dismiss.
     */
    private var mSelector: RxSelector = RxSelector()

    init {
        initView()
    }

    private fun initView() {

        EventBus.getDefault().register(this)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.view_total_setting_dialog)

        setCanceledOnTouchOutside(false)
        // consume the back key so the dialog can only be closed with the save button
        setOnKeyListener { dialog, keyCode, event -> return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK }

        findViewById<TextView>(R.id.setting_save_btn).setOnClickListener {
            // Save does nothing until all three adapters have a selection, so the dialog stays
            // open until each list has a chosen item.
            if (mLanguageAdapter.selectedItem == null || mCurrencyAdapter.selectedItem == null || mShipToAdapter.selectedItem == null)
                return@setOnClickListener

            if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                // For the QStyle package, a completed save also records the first-install state
                // through DefaultDataManager.
                DefaultDataManager.getInstance(CommApplication.sAppContext).appFirstInstalled()
            }
            dismiss()
        }

        findViewById<ExpandSettingView>(R.id.setting_language_list).title = context.getString(R.string.setting_language)
        findViewById<ExpandSettingView>(R.id.setting_language_list).setObserver(mSelector)

        findViewById<ExpandSettingView>(R.id.setting_currency_list).title = context.getString(R.string.setting_currency)
        findViewById<ExpandSettingView>(R.id.setting_currency_list).setObserver(mSelector)

        findViewById<ExpandSettingView>(R.id.setting_ship_to_list).title = context.getString(R.string.home_side_ship_to)
        findViewById<ExpandSettingView>(R.id.setting_ship_to_list).setObserver(mSelector)

        CommApplicationUtils.setDefaultCurrency(CommApplication.sAppContext) //통화셋팅 먼저 처리.

        // The defaults are keyed by the service nation name and fill the views at once, so each
        // list has content while the async loads below are still running.
        if (AppUtils.isQStylePackage(context)) {
            val defaultLanguageList: ContentsLanguageList = ContentsLanguageList.getDefaultList(ServiceNationType.SG.name)
            setLanguageList(defaultLanguageList)

            val defaultCurrencyList: GroupDataList = GroupDataList.getDefaultList(ServiceNationType.SG.name)
            setCurrencyList(defaultCurrencyList)

            val defaultShipToList = ShipToDataHelper.getDefaultList(ServiceNationType.SG.name)
            setShipToList(defaultShipToList)

        } else {
            val defaultLanguageList: ContentsLanguageList = ContentsLanguageList.getDefaultList(ServiceNationType.QB.name)
            setLanguageList(defaultLanguageList)

            val defaultCurrencyList: GroupDataList = GroupDataList.getDefaultList(ServiceNationType.QB.name)
            setCurrencyList(defaultCurrencyList)

            val defaultShipToList = ShipToDataHelper.getDefaultList(ServiceNationType.QB.name)
            setShipToList(defaultShipToList)
        }


        // Both loads answer through callbacks that replace the defaults; a null list is bound as
        // an empty list by the setters.
        LanguageDataHelper.getInstance().getContentsFromSettingDialog(object : LanguageDataHelper.OnContentsLoadFinishedListener {
            override fun onContentsLoaded(list: ContentsLanguageList?) {
                setLanguageList(list)
            }
        })
        CurrencyDataHelper.getInstance().getContents(object : CurrencyDataHelper.ContentsLoadFinishedListener {
            override fun onContentsLoaded(list: GroupDataList?) {
                setCurrencyList(list) //통화셋팅 영역
            }
        })
        // The side-menu contents may replace the ship-to list, and then optimizeSelectedShipTo may
        // mark a nation in whichever list is bound.
        loadSideMenuContents()
        optimizeSelectedShipTo() //ShipTo
    }

    private fun loadSideMenuContents() {
        try {
            // Reads Contents.json of the ContentsHomeSideMenu3 content as a SideMenuDataList; an
            // exception thrown by this call is printed and dropped, which leaves the default
            // ship-to list in place.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsHomeSideMenu3", "Contents.json"
                    , SideMenuDataList::class.java
                    , object : OnContentsManagerListener {

                override fun <T : Any?> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T?) {
                    if (parsingObject == null) return

                    val menuDataList: SideMenuDataList? = parsingObject as SideMenuDataList
                    if (menuDataList?.size!! > 0) {
                        menuDataList.forEach {
                            // Only the entry titled ship_to_nation feeds the ship-to view; if
                            // several match, each rebinds and the last one stays.
                            if (it != null && "ship_to_nation" == it.title) {
                                setShipToList(it.subItemList)
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Language
    fun setLanguageList(list: ContentsLanguageList?) {
        // Each call rebinds the adapter, resets the grid layout manager and adapter, then shows
        // the adapter's current selection in the header.
        mLanguageAdapter.bind(list ?: ContentsLanguageList())
        findViewById<ExpandSettingView>(R.id.setting_language_list).setGridLayoutManager()
        findViewById<ExpandSettingView>(R.id.setting_language_list).setAdapter(mLanguageAdapter)
        findViewById<ExpandSettingView>(R.id.setting_language_list).setSelectedItemText(mLanguageAdapter.selectedItem)
    }

    //Currency
    private fun setCurrencyList(list: GroupDataList?) {
        mCurrencyAdapter.bind(list ?: GroupDataList())
        findViewById<ExpandSettingView>(R.id.setting_currency_list).setGridLayoutManager()
        findViewById<ExpandSettingView>(R.id.setting_currency_list).setAdapter(mCurrencyAdapter)
        findViewById<ExpandSettingView>(R.id.setting_currency_list).setSelectedItemText(mCurrencyAdapter.selectedItem)

        // Elvis binds tighter than the comparison, so a null list counts as size 0 and skips the
        // auto-selection.
        if (list?.size ?: 0 > 0) {
            // QStyle uses currencyCode and other packages use exchangeCurrencyCode; an empty code
            // selects position 0, otherwise the position the adapter gives for that code is
            // clicked.
            val extraCurrencyCode: String = if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                AppInitializer.sApplicationInfo.currencyCode
            } else {
                AppInitializer.sApplicationInfo.exchangeCurrencyCode
            }
            val defaultCuPosition = if (!TextUtils.isEmpty(extraCurrencyCode)) {
                mCurrencyAdapter.getPosition(extraCurrencyCode)
            } else {
                0
            }
            mCurrencyAdapter.onClick(defaultCuPosition)
        }
    }

    //ShipTo
    fun setShipToList(list: ArrayList<SideMenuDataList.SecondDepthData>) {
        shipToList = list
        // QStyle shows ship-to nations as a single linear list; other packages use a two-column
        // grid.
        if (AppUtils.isQStylePackage(context)) {
            findViewById<ExpandSettingView>(R.id.setting_ship_to_list).setLinearLayoutManager()
        } else {
            val gridLayoutManager = GridLayoutManager(context, 2)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The divider item fills both columns; e.g. with the divider at position 4,
                    // items 0 to 3 form two rows, 4 spans the full row, and 5 onward pair up
                    // again.
                    if (position == (mShipToAdapter as TotalSettingShipToAdapterQb).getDividerItemPosition()) {
                        return 2
                    } else {
                        return 1
                    }
                }
            }

            // A 10dp inset, converted to pixels for this device.
            val deco_space = AppUtils.dipToPx(context, 10f)
            findViewById<ExpandSettingView>(R.id.setting_ship_to_list).setLayoutManager(gridLayoutManager)
            findViewById<ExpandSettingView>(R.id.setting_ship_to_list).addItemDecoRation(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val itemPosition = parent.getChildLayoutPosition(view)
                    val dividerPosition = (mShipToAdapter as TotalSettingShipToAdapterQb).getDividerItemPosition()

                    // Items above the divider count columns from 0, and items below count from the
                    // divider, so each half gives the left inset to its own left column.
                    val inUp = itemPosition < dividerPosition //위 true/아래 false

                    if (inUp) { //위
                        if (itemPosition % 2 == 0) {
                            outRect.left = deco_space
                        }
                    } else { //아래
                        if (itemPosition > dividerPosition) {
                            // With the divider at 4, position 5 (offset 1) and 7 (offset 3) get
                            // the inset, while 6 does not; the divider itself gets none.
                            if ((itemPosition - dividerPosition) % 2 != 0) {
                                outRect.left = deco_space
                            }
                        }
                    }
                }

            })
        }
        // The adapter is bound after the layout manager is set, so the span lookup and decoration
        // read the divider position of this adapter.
        mShipToAdapter.bind(shipToList)
        findViewById<ExpandSettingView>(R.id.setting_ship_to_list).setAdapter(mShipToAdapter)
        findViewById<ExpandSettingView>(R.id.setting_ship_to_list).setSelectedItemText(mShipToAdapter.selectedItem)
    }

    /**
     * Each view is looked up null-safely before its subscription to the shared selector is
     * released.
     */
    private fun unsubscribeAll() {
        val languageExpandView = findViewById<ExpandSettingView>(R.id.setting_language_list)
        languageExpandView?.unsubscribe()

        val currencyExpandView = findViewById<ExpandSettingView>(R.id.setting_currency_list)
        currencyExpandView?.unsubscribe()

        val shipToExpandView = findViewById<ExpandSettingView>(R.id.setting_ship_to_list)
        shipToExpandView?.unsubscribe()
    }

    /**
     * Unregisters first so no EventBus event rebinds adapters while they are saved, then saves
     * each choice before the selections are read and passed to the web layer.
     */
    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        unsubscribeAll()
        mLanguageAdapter.saveData()
        mCurrencyAdapter.saveData()
        mShipToAdapter.saveData()

        val languageHelper = LanguageDataHelper.getInstance()
        // The language code comes from LanguageDataHelper and is read only after
        // mLanguageAdapter.saveData has run.
        CommWebViewHolder.executeChangeMemberSettings(languageHelper.langCodeForWeb, mCurrencyAdapter.selectedCurrencyCode, mShipToAdapter.selectedNation)

        if (mLanguageAdapter.isChangedLan) {
            // CLEAR_TOP with SINGLE_TOP brings an existing IntroBannerActivity to the front,
            // clears activities above it and hands it this intent with isAppFinish set.
            val intent = Intent(context, IntroBannerActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("isAppFinish", true)
            }
            context.startActivity(intent)
        }

        // The framework dismiss runs last, after the saves and the optional restart.
        super.dismiss()
    }

    /**
     * Greenrobot EventBus calls public onEvent methods by parameter type, so this receives every
     * QshoppingEventObj posted while registered.
     */
    fun onEvent(event: QshoppingEventObj) {
        // Rebinds the stored ship-to list and refreshes the header; this name is compared
        // case-sensitively, unlike the currency event below, which ignores case.
        if (event.getmEventMethodName() == "nation_contents_loaded") {
            if (mShipToAdapter != null) {
                mShipToAdapter.bind(shipToList)
                mShipToAdapter.notifyDataSetChanged()
                findViewById<ExpandSettingView>(R.id.setting_ship_to_list)?.setSelectedItemText(mShipToAdapter.selectedItem)
            }
        } else if (event.getmEventMethodName().equals("default_currency_fnished", true)) {
            val currencyHelper: CurrencyDataHelper = CurrencyDataHelper.getInstance()
            // Reloading the currency list also reruns the auto-selection in setCurrencyList, then
            // the exchange currency code is pushed to the web layer.
            setCurrencyList(currencyHelper.currencyList)

            val extraCurrency: AppResourceInfoData = AppInitializer.sApplicationInfo
            CommWebViewHolder.executeChangeCurrencyQube(extraCurrency.exchangeCurrencyCode)
        }
    }

    /**
     * Uses the system locale's country code to decide whether to ask the server for a ship-to
     * nation.
     */
    private fun optimizeSelectedShipTo() {
        val locale: Locale = AppUtils.getSystemLocale()
        val countryCode = locale.country

        // only countries outside this list ask the server for a selected ship-to nation
        if (!TextUtils.isEmpty(countryCode)) {
            // Compared ignoring case against 18 codes; a country in the list, or an empty country
            // code, sends no request.
            if (!countryCode.equals("th", true) && !countryCode.equals("vn", true)
                    && !countryCode.equals("bn", true) && !countryCode.equals("sg", true)
                    && !countryCode.equals("ph", true) && !countryCode.equals("hk", true)
                    && !countryCode.equals("tw", true) && !countryCode.equals("in", true)
                    && !countryCode.equals("tr", true) && !countryCode.equals("sa", true)
                    && !countryCode.equals("ae", true) && !countryCode.equals("au", true)
                    && !countryCode.equals("nz", true) && !countryCode.equals("cn", true)
                    && !countryCode.equals("kr", true) && !countryCode.equals("jp", true)
                    && !countryCode.equals("id", true) && !countryCode.equals("my", true)) {

                // A non-empty selectedNation marks that nation in the ship-to adapter and updates
                // the header, but only if the ship-to view is still found.
                GetSelectNationList.getInstance(context).getNationList(object : GetSelectNationList.onResultListener {
                    override fun onResult(list: ArrayList<NationInfoList.NationInfo>?, selectedNation: String?) {
                        if (!TextUtils.isEmpty(selectedNation)) {
                            findViewById<ExpandSettingView>(R.id.setting_ship_to_list)?.let {
                                mShipToAdapter.bindSelectedShipTo(selectedNation ?: "")
                                mShipToAdapter.notifyDataSetChanged()
                                findViewById<ExpandSettingView>(R.id.setting_ship_to_list).setSelectedItemText(mShipToAdapter.selectedItem)
                            }
                        }
                    }
                })
            }
        }
    }

}
