/*
 * Builds the rows of a side drawer menu as a RecyclerView adapter. setData takes a list of menu
 * groups; setItemData copies their sub-item lists into mSideDataMap under string keys, and
 * setItemTypeView turns that map, the service nation and the login state into mViewTypeList, which
 * alone decides the row count and each row's view type. onCreateViewHolder makes one holder per
 * type, and each holder's drawerClose closes mDrawerLayout, so setDrawer must run before any
 * holder can close the drawer. onBindViewHolder then feeds each holder its list from the map. Some
 * holders are kept in fields so requestUserOrderData and requestQcoinData can reach them, and an
 * EventBus login event rebuilds the type list.
 */
package net.sytador.common.shopping.sidemenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.sidemenu.holder.HomeSideCompanyIntroHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainDealHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainDealQuubeHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainETCHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainMenu2Holder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQCoinHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQboxHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainShareHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainSignHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMenuCategoryHolder
import net.sytador.common.shopping.sidemenu.holder.LanguageViewHolder
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolderEvent
import net.sytador.common.shopping.sidemenu.holder.ShipToViewHolder
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import de.greenrobot.event.EventBus

class HomeSideMenuAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These five fields hold the most recently created holder of each kind. They are written only
     * in onCreateViewHolder and stay null until that row type has been created once.
     */
    private var mDeliveryHolder: MainProfileHolderEvent? = null
    private var mProfileHolder: MainProfileHolder? = null
    private var mHomeSideMainShareHolder: HomeSideMainShareHolder? = null
    private var mHomeSideMainQboxHolder: HomeSideMainQboxHolder? = null
    private var mainQCoinHolder: HomeSideMainQCoinHolder? = null
    /**
     * lateinit: any drawerClose call before setDrawer throws UninitializedPropertyAccessException,
     * because every holder's override reads this field.
     */
    private lateinit var mDrawerLayout: net.sytador.common.views.SideDrawerLayout

    /**
     * setData sets this to true and the first category bind clears it, so the category holder sees
     * true only once after each new data set.
     */
    private var isCategoryUpdated: Boolean = false
    private var pageType = 0
    /**
     * mFilePath and mCurrentUrl are passed into holder constructors, so a holder created before
     * setData or setCurrentUrl keeps the value it had at that moment, starting from an empty
     * string.
     */
    private var mFilePath: String = ""
    private var mCurrentUrl: String = ""

    /**
     * One entry per row, in display order; getItemCount and getItemViewType read it directly. It
     * stays empty until setData receives a non-empty list or a login event arrives.
     */
    private val mViewTypeList: ArrayList<Int> = arrayListOf()
    /**
     * Keys are fixed names in the five-group case and otherwise the group titles themselves;
     * values may be null. Entries are only overwritten, never removed, so a key left by an earlier
     * setData remains if a later data set lacks it.
     */
    private val mSideDataMap: HashMap<String, ArrayList<SideMenuDataList.SecondDepthData>?> = hashMapOf()
    private var mSideData = SideMenuDataList()
    /**
     * Sub-items of the "ship_to_nation" group, bound by the ship-to row and also handed to
     * ShipToDataHelper.
     */
    private var shipToList = arrayListOf<SideMenuDataList.SecondDepthData>()

    /**
     * Category items whose priority equals one of these values are left out of the category row;
     * see isContain.
     */
    private val extraGroup = intArrayOf(108, 109, 110, 111)

    /**
     * View-type codes only need to be distinct. Both onCreateViewHolder and onBindViewHolder
     * switch on them, and a code matched by neither gets an EmptyViewHolder.
     */
    companion object {
        private const val MYMENU_VIEW = 0
        private const val ALL_CATEGORY_VIEW = 1
        private const val DEAL_VIEW = 2
        private const val ETC_NAVIGATION_VIEW = 5
        private const val CURRENCY_VIEW = 6
        private const val LOGIN_VIEW = 7
        private const val LANGUAGE_VIEW = 8
        private const val SERVICE_MENU2_VIEW = 10
        private const val SHIPTO_VIEW = 12
        private const val COMPANY_INTRODUCE = 11

        private const val QBOX_VIEW = 14
        private const val SHARE_VIEW = 13
        private const val SERVICE_MENU3_VIEW = 15
        private const val DEAL2_VIEW = 16
        private const val QCOIN_VIEW = 17

        const val MAIN_PAGE = 1
    }

    init {
        // Registration happens once per adapter, at construction, so onEvent receives every
        // QshoppingEventObj posted on the default bus from then on.
        EventBus.getDefault().register(this)
    }


    /**
     * Each branch returns an anonymous subclass whose drawerClose closes mDrawerLayout. Some
     * branches inflate against parent and others with no parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            MYMENU_VIEW -> {
                // The event or plain variant is chosen when the row is created. A later change to
                // cashBackEventCount therefore only affects holders created after it, and the
                // other variant's field keeps whatever holder it held before.
                return if (PreferenceManager.getInstance(mContext).cashBackEventCount > 0) {
                    val mView = getInflatedView(parent, R.layout.side_mymenu_view_event)
                    mDeliveryHolder = object : MainProfileHolderEvent(mView, mCurrentUrl) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                    // Listeners are attached once, here, at creation; binding only calls refresh.
                    mDeliveryHolder!!.setClickListener()
                    mDeliveryHolder!!
                } else {
                    val mView = getInflatedView(parent, R.layout.side_mymenu_view)
                    mProfileHolder = object : MainProfileHolder(mView, mCurrentUrl) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                    mProfileHolder!!.setClickListener()
                    mProfileHolder!!
                }
            }

            COMPANY_INTRODUCE -> {
                val mView = getInflatedView(R.layout.view_main_company_intro)
                return object : HomeSideCompanyIntroHolder(mView, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            SHARE_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_share)
                mHomeSideMainShareHolder = object : HomeSideMainShareHolder(mView, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
                return mHomeSideMainShareHolder!!
            }

            QBOX_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_qbox)
                mHomeSideMainQboxHolder = object : HomeSideMainQboxHolder(mView, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
                return mHomeSideMainQboxHolder!!
            }

            QCOIN_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_qcoin)
                mainQCoinHolder = object : HomeSideMainQCoinHolder(mView, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
                // Stored in a field so requestQcoinData can reach it. Only QB nations get this
                // row.
                mainQCoinHolder?.setClickListener()
                return mainQCoinHolder!!
            }

            SHIPTO_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_shipto)
                return object : ShipToViewHolder(mView) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            ALL_CATEGORY_VIEW -> {
                val mView = LayoutInflater.from(mContext).inflate(R.layout.view_side_menu_category, parent, false)
                return object : HomeSideMenuCategoryHolder(mView) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            DEAL_VIEW -> {
                // This nation check must agree with the one in onBindViewHolder, which casts by
                // it. For example, a non-QB nation with a four-item "button_menu2" creates a
                // HomeSideMainDealHolder here and binds it to "button_menu2".
                return if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    val mView = getInflatedView(R.layout.view_main_side_deal)
                    object : HomeSideMainDealQuubeHolder(mView, mCurrentUrl) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                } else {
                    val mView = getInflatedView(R.layout.view_main_side_button_menu2)
                    object : HomeSideMainDealHolder(mView, mFilePath, mCurrentUrl) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                }
            }

            // setItemTypeView adds DEAL2_VIEW only for QB nations, where it shows "button_menu2"
            // with the same holder class as the QB deal row.
            DEAL2_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_deal)
                return object : HomeSideMainDealQuubeHolder(mView, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            ETC_NAVIGATION_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_etc)
                return object : HomeSideMainETCHolder(mView, mFilePath, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            CURRENCY_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_currency)
                return object : HomeSideMainCurrenyHolder(mView) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            LOGIN_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_sign)
                return object : HomeSideMainSignHolder(mView, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            LANGUAGE_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_language)
                return object : LanguageViewHolder(mView) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            SERVICE_MENU2_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_main_menu2)
                return object : HomeSideMainMenu2Holder(mView) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }

            // The seller menu reuses the menu2 layout and holder class; only the bound key differs
            // ("menu3").
            SERVICE_MENU3_VIEW -> {
                val mView = getInflatedView(R.layout.view_main_side_main_menu2)
                return object : HomeSideMainMenu2Holder(mView) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            else -> {
                // A bare View with no layout, so any unmatched code yields an invisible, unbound
                // row.
                return EmptyViewHolder(View(mContext))
            }
        }
    }

    /**
     * Each case casts the holder to the class its type creates. SHARE_VIEW, QCOIN_VIEW and
     * COMPANY_INTRODUCE have no case, so they are not rebound here. Map lookups happen at bind
     * time and may pass null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            QBOX_VIEW -> {
                (holder as HomeSideMainQboxHolder).bindData(mSideDataMap["button_menu"])
            }
            DEAL_VIEW -> {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    (holder as HomeSideMainDealQuubeHolder).bindData(mSideDataMap["button_menu"])
                } else {
                    (holder as HomeSideMainDealHolder).bindData(mSideDataMap["button_menu2"])
                }
            }
            DEAL2_VIEW -> {
                (holder as HomeSideMainDealQuubeHolder).bindData(mSideDataMap["button_menu2"])
            }
            SERVICE_MENU2_VIEW -> {
                (holder as HomeSideMainMenu2Holder).bindData(mSideDataMap["menu2"])
            }
            SERVICE_MENU3_VIEW -> {
                (holder as HomeSideMainMenu2Holder).bindData(mSideDataMap["menu3"])
            }
            ETC_NAVIGATION_VIEW -> {
                (holder as HomeSideMainETCHolder).bindData(mSideDataMap["navigation"])
            }
            LOGIN_VIEW -> {
                (holder as HomeSideMainSignHolder).bindView()
            }
            LANGUAGE_VIEW -> {
                (holder as LanguageViewHolder).bindViewHolder()
            }
            CURRENCY_VIEW -> {
                (holder as HomeSideMainCurrenyHolder).setCurrencyData()
            }
            SHIPTO_VIEW -> {
                (holder as ShipToViewHolder).bindData(shipToList)
            }
            ALL_CATEGORY_VIEW -> {
                (holder as HomeSideMenuCategoryHolder).bindData(mSideDataMap["category_area"], isCategoryUpdated)
                // Cleared after the first bind, so scrolling the row back into view passes false
                // and the holder can tell a rebind from new data.
                isCategoryUpdated = false
            }
            MYMENU_VIEW -> {
                // Refreshes the stored holders rather than the holder passed in; whichever variant
                // is null is skipped.
                mDeliveryHolder?.refresh()
                mProfileHolder?.refresh()
            }
        }
    }

    override fun getItemCount(): Int {
        return mViewTypeList.size
    }

    /**
     * Inflates with a null root, so the layout's parent-dependent root attributes are not turned
     * into LayoutParams. The two-argument overload inflates against parent without attaching.
     */
    private fun getInflatedView(resId: Int): View {
        return LayoutInflater.from(mContext).inflate(resId, null)
    }

    private fun getInflatedView(parent: ViewGroup, resId: Int): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    /**
     * Throws IndexOutOfBoundsException for a position beyond mViewTypeList, since the list is
     * indexed directly.
     */
    override fun getItemViewType(position: Int): Int {
        return mViewTypeList[position]
    }

    /**
     * Row with no content, returned for unknown view types.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The adapter is not notified here. With an empty list, only the fields and the category flag
     * change, and the row list is not rebuilt.
     */
    fun setData(dataList: SideMenuDataList, filePath: String) {
        mSideData = dataList
        mFilePath = filePath
        isCategoryUpdated = true

        if (mSideData.size > 0) {
            setItemData()

            // Every group is scanned, so if several are titled "ship_to_nation" the last one wins.
            // A null sub-item list becomes an empty list before it is stored and passed to the
            // helper.
            for (data in mSideData) {
                if ("ship_to_nation" == data.title) {
                    shipToList = data.subItemList ?: arrayListOf()
                    ShipToDataHelper.getInstance().setShipToList(shipToList)
                }
            }
        }
    }

    /**
     * Fills mSideDataMap from mSideData and then rebuilds the row list. The language type is read
     * once, for the groups that keep text in several languages.
     */
    private fun setItemData() {
        val size = mSideData.size
        val languageType = DefaultDataManager.getInstance(mContext).languageType

        // Example: five groups give "menu"=0, "event"=1, "navigation"=2 and "button_menu"=4. Index
        // 3 becomes "button_menu2" only outside QB. The titles are not read at all, so the
        // "category_area", "menu2" and "menu3" keys are not written on this path.
        if (size == 5) {
            mSideDataMap["menu"] = mSideData[0].subItemList
            mSideDataMap["event"] = mSideData[1].subItemList
            mSideDataMap["navigation"] = mSideData[2].subItemList
            mSideDataMap["button_menu"] = mSideData[4].subItemList
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                // With exactly five groups, lists are taken by position rather than by title.
                mSideDataMap["button_menu2"] = mSideData[3].subItemList
            }
        } else {
            // Any other group count, including 4 or 6, maps lists by title. Only "event", and
            // "push_info" in US or QB nations, take the language-specific list. In other nations
            // "push_info" falls through to the raw list at the last else.
            for (i in 0 until size) {
                val title = mSideData[i].title

                if (title == "event") {
                    mSideDataMap[title] = mSideData[i].getMultiLangSubItemList(languageType)
                } else if (title == "push_info" &&
                        ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {
                    mSideDataMap[title] = mSideData[i].getMultiLangSubItemList(languageType)
                } else if (title == "category_area") {

                    // Only a non-null, non-empty list replaces the stored category entry;
                    // otherwise the previous value stays.
                    val tempList = mSideData[i].subItemList

                    if (tempList != null && tempList.size > 0) {
                        val subItemList = ArrayList<SideMenuDataList.SecondDepthData>()
                        for (item in tempList) {
                            if (!isContain(item.priority)) {
                                subItemList.add(item)
                            }
                        }

                        // items of type "C" come first
                        subItemList.sortWith(Comparator { data, data1 ->
                            if (data != null && data1 != null) {
                                // The ordering is case-insensitive and treats every non-"C" type
                                // alike. Because sortWith is a stable sort, items keep their
                                // original order within each side: types [A, c, B, C] become [c,
                                // C, A, B].
                                when {
                                    data.type.equals("C", ignoreCase = true) && data1.type.equals("C", ignoreCase = true) -> 0
                                    data.type.equals("C", ignoreCase = true) -> -1
                                    data1.type.equals("C", ignoreCase = true) -> 1
                                    else -> 0
                                }
                            } else 0
                        })

                        // The filtered, sorted copy is stored, leaving the group's own list
                        // unchanged.
                        mSideDataMap[title] = subItemList
                    }
                } else {
                    // Titles such as "menu2", "menu3", "navigation" or "button_menu" are stored
                    // under their own name with the raw sub-item list.
                    mSideDataMap[title] = mSideData[i].subItemList
                }
            }
        }
        setItemTypeView()
    }

    /**
     * The row order is fixed: my menu first, login and company last, and the optional rows between
     * them in the order below. Example: a logged-in QB non-seller with categories, three
     * "button_menu" items, four "button_menu2" items and navigation gives MYMENU, QCOIN, LANGUAGE,
     * CURRENCY, SHIPTO, ALL_CATEGORY, DEAL, DEAL2, SHARE, ETC_NAVIGATION, LOGIN, COMPANY.
     */
    private fun setItemTypeView() {
        // Cleared first, so repeated calls from setData and onEvent never duplicate rows.
        mViewTypeList.clear()
        mViewTypeList.add(MYMENU_VIEW)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mViewTypeList.add(QCOIN_VIEW)
        }
        mViewTypeList.add(LANGUAGE_VIEW)
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            mViewTypeList.add(CURRENCY_VIEW)
        }
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            mViewTypeList.add(SHIPTO_VIEW)
        }

        val categoryList = mSideDataMap["category_area"]
        if (categoryList != null) {
            if (categoryList.size > 0) {
                mViewTypeList.add(ALL_CATEGORY_VIEW)
            }
        }
        val buttonMenuList = mSideDataMap["button_menu"]
        if (buttonMenuList != null) {
            if (buttonMenuList.size > 0) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    mViewTypeList.add(DEAL_VIEW)
                } else {
                    mViewTypeList.add(QBOX_VIEW)
                }
            }
        }

        val button2MenuList = mSideDataMap["button_menu2"]
        if (button2MenuList != null) {
            // This list needs at least four items, while the others need only one. With three
            // items, no row is added.
            if (button2MenuList.size >= 4) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    mViewTypeList.add(DEAL2_VIEW)
                } else {
                    mViewTypeList.add(DEAL_VIEW)
                }
            }
        }
        //유저 정보가 있으면 show
        val loginInfoValue = PreferenceLoginManager.getInstance(mContext).loginInfoValue
        // Any stored login info, seller or not, adds the share row.
        if (loginInfoValue != null) {
            mViewTypeList.add(SHARE_VIEW)
        }
        //seller일때 노출
        val menu3List = mSideDataMap["menu3"]
        // Sellers see the "menu3" row only when that list is non-empty. This row sits before the
        // general "menu2" row.
        if (loginInfoValue != null && loginInfoValue.isSeller && menu3List != null) {
            if (menu3List.size > 0) {
                mViewTypeList.add(SERVICE_MENU3_VIEW)
            }
        }

        val menu2List = mSideDataMap["menu2"]
        if (menu2List != null) {
            if (menu2List.size > 0) {
                mViewTypeList.add(SERVICE_MENU2_VIEW)
            }
        }

        val navigationList = mSideDataMap["navigation"]
        if (navigationList != null) {
            if (navigationList.size > 0) {
                mViewTypeList.add(ETC_NAVIGATION_VIEW)
            }
        }

        mViewTypeList.add(LOGIN_VIEW)
        mViewTypeList.add(COMPANY_INTRODUCE)
    }

    /**
     * Reaches only holders that have been created and kept in fields; holders not yet created are
     * skipped by the safe calls.
     */
    fun requestUserOrderData() {
        mDeliveryHolder?.requestApiForOrderCount()
        mProfileHolder?.requestApiForOrderCount()
        mHomeSideMainQboxHolder?.requestAPIForMyItemCount()
        mHomeSideMainShareHolder?.setData()
    }

    /**
     * Does nothing until the QB-only QCoin row has been created.
     */
    fun requestQcoinData() {
        mainQCoinHolder?.requestQcoinAPI()
    }

    /**
     * Must be called before any row can close the drawer; see mDrawerLayout.
     */
    fun setDrawer(drawer: net.sytador.common.views.SideDrawerLayout) {
        mDrawerLayout = drawer
    }

    /**
     * Only holders created after this call receive the new URL.
     */
    fun setCurrentUrl(mCurrentUrl: String) {
        this.mCurrentUrl = mCurrentUrl
    }

    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    /**
     * A null priority never matches. For example, 109 returns true and 107 returns false.
     */
    private fun isContain(target: Int?): Boolean {
        for (group in extraGroup) {
            if (target != null && target == group) return true
        }
        return false
    }

    /**
     * Only the "refresh_login_info" method name is handled; any other event is ignored.
     */
    fun onEvent(event: QshoppingEventObj) {
        // A login change can add or remove the share and seller rows, so the view type list is
        // rebuilt and the list told to rebind; the data map stays as it is.
        if (event.getmEventMethodName() == "refresh_login_info") {
            setItemTypeView()
            notifyDataSetChanged()
        }
    }
}
