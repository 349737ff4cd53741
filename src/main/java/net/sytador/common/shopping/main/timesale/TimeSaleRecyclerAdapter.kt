/*
 * Turns time-sale data into the rows of a RecyclerView, where each row is one entry in an integer
 * view-type list. setData builds that list in a fixed order from a TimeSaleInfo, or from null:
 * spacer, recommendations, top banner, sale time and timer, a selector tab, categories, ongoing
 * deals, a more button, upcoming or global sections, bottom categories, bottom banner, spacer.
 * onCreateViewHolder and onBindViewHolder then map each type to a holder and its share of the
 * data. The holders' category, gender, ship-to and more callbacks call request methods on the
 * TimeSaleDataHelper. update takes that helper's Observer notifications, rebuilds the list and
 * notifies the view.
 */
package net.sytador.common.shopping.main.timesale

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Observable
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.jsonentity.TimeSaleInfo
import net.sytador.common.shopping.main.dailydeal.CTGBottomHolder
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.main.holders.SelectTabViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.AppUtils.typeCheckCtgList
import net.sytador.common.utils.ServiceNationType.ID
import net.sytador.common.utils.ServiceNationType.QB
import net.sytador.common.utils.ServiceNationType.SG
import net.sytador.common.utils.ServiceNationType.US
import net.sytador.common.utils.ServiceNationType.containsTargetNation
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.MainTimeSaleTimerView

/**
 * Subclasses supply only moveScrollTop. Every selection value, such as category, gender, ship-to
 * or selected deal, is read from or written to mDataHelper, so the adapter holds only what it
 * needs to draw rows.
 */
abstract class TimeSaleRecyclerAdapter(private val mContext: Context, private val mDataHelper: TimeSaleDataHelper) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Observer {
    private var mTimeSaleListener: MainTimeSaleTimerView.requestTimeSaleApiListener? = null
    /**
     * Cleared and refilled on every setData; it holds at most one banner, built from the data's
     * bannerImage fields.
     */
    private val topBannerData = mutableListOf<DailyDealInfo.Banner>()
    /**
     * Filled only by setCTGContents after typeCheckCtgList with TIME_SALE_TYPE; shared by the top
     * and bottom category rows.
     */
    private var mCtgList: List<DataList.DataItem>? = null
    private var localFilePath: String? = null
    /**
     * The ongoing deals of the latest data. Item row n binds element n, and the timer row binds
     * element 0.
     */
    private var timeSaleItemList: MobileAppDealItems? = null
    private var bottomBannerDataList: List<DailyDealInfo.Banner>? = null

    /**
     * Row model: index equals adapter position and value equals view type. Every row in the same
     * section shares one type, so a row's offset inside its section is its position minus indexOf
     * of that type.
     */
    private var viewTypeList: ArrayList<Int>? = null
    private var itemMoreViewHolder: ItemMoreViewHolder? = null
    /**
     * When true, the next timer bind skips startTimer once and then clears the flag.
     */
    private var remainTimeZero = false

    private var timerViewHolder: TimerViewHolder? = null
    private var genderSelectHolder: GenderSelectViewHolder? = null
    private var selectTabViewHolder: SelectTabViewHolder? = null
    /**
     * Stays "0" until setCTGContents, or a setData with non-null data, replaces it from the
     * helper.
     */
    private var currentCtg = "0"
    /**
     * Ship-to choices sorted around the helper's current ship-to. Rebuilt by sortShipToList and
     * passed to the select tab on every bind.
     */
    private var shipToList: ArrayList<SideMenuDataList.SecondDepthData>
    private var timeSaleWholeData: TimeSaleInfo? = null

    /**
     * setData(null) runs first so viewTypeList is never null for getItemCount. It builds the
     * placeholder layout and does not touch shipToList, which is assigned right after.
     */
    init {
        setData(null)
        notifyDataSetChanged()
        shipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.currentShipTo)
    }

    /**
     * Called by the bottom category row before it requests a new category, so the user is taken
     * back to the top of the list.
     */
    abstract fun moveScrollTop()

    /**
     * The timer, more, select-tab and gender holders are stored in fields as they are created. A
     * later creation of the same type replaces the stored one, and outside calls such as
     * startPopTextView, enableSelectTab and the StopMoreButton message reach only that latest
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TIMESALE_BANNER -> return TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner, parent), TIME_SALE_TYPE)
            TIMESALE_SALETIME -> return SaleTimeHolder(getInflatedView(R.layout.time_sale_recycler_sale_time, parent))
            TIMESALE_TIMERTITLE -> {
                timerViewHolder = TimerViewHolder(getInflatedView(R.layout.time_sale_recycler_timer, parent))
                timerViewHolder!!.setTimeSaleListener(mTimeSaleListener)
                return timerViewHolder!!
            }
            // The top category row asks only for the new category. The bottom row also scrolls to
            // the top and passes the current gender.
            TIMESALE_CTG -> return object : CTGViewHolder(getInflatedView(R.layout.view_best_seller_header, parent)) {
                override fun changeCTG(ctg: String) {
                    mDataHelper?.requestItemAPI(ctg)
                }
            }
            TIMESALE_ITEM -> return TimeSaleItemViewHolder(getInflatedView(R.layout.time_sale_recycler_item, parent))
            TIMESALE_ITEM_MORE -> {
                itemMoreViewHolder = object : TimeSaleItemMoreViewHolder(getInflatedView(R.layout.item_result_more, parent)) {
                    override fun moreItem(viewType: Int) {
                        mDataHelper!!.requestItemMoreAPI()
                    }
                }
                return itemMoreViewHolder as TimeSaleItemMoreViewHolder
            }
            TIMESALE_UPCOMING_TIME -> return UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming, parent))
            TIMESALE_UPCOMING_ITEM -> return UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent))
            TIMESALE_UPCOMING_TIME_TWO -> return UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_two, parent))
            TIMESALE_UPCOMING_ITEM_TWO -> return UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent))
            TIMESALE_BOTTOMCTG -> return object : CTGBottomHolder(getInflatedView(R.layout.view_daily_deal_ctg_navi, parent)) {
                override fun changeCTG(ctg: String) {
                    moveScrollTop()
                    mDataHelper?.requestItemAPI(ctg, mDataHelper.currentGender)
                }
            }
            TIMESALE_BOTTOM_BANNER -> return BottomBannerViewHolder(getInflatedView(R.layout.recycler_view_time_sale_banner, parent), TIME_SALE_TYPE)
            TIMESALE_NO_ITEM -> return TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent))
            TIMESALE_SELECT_TAB -> {
                selectTabViewHolder = object : SelectTabViewHolder(getInflatedView(R.layout.view_select_tab, parent)) {
                    override fun onChangedGender(code: String) {
                        // The gender is stored on the helper before the request, so later binds of
                        // this tab and of the gender row show the new choice.
                        this@TimeSaleRecyclerAdapter.mDataHelper!!.currentGender = code
                        mDataHelper!!.requestItemAPI(this@TimeSaleRecyclerAdapter.currentCtg, code)
                    }

                    // Stores the ship-to, requests items for the current category and gender, then
                    // re-sorts shipToList so the next bind of the tab lists the choices around the
                    // new ship-to.
                    override fun onChangedShipTo(code: String) {
                        mDataHelper!!.currentShipTo = code
                        mDataHelper!!.requestItemAPI(this@TimeSaleRecyclerAdapter.currentCtg, mDataHelper!!.currentGender)
                        sortShipToList()
                    }
                }
                return selectTabViewHolder as SelectTabViewHolder
            }
            TIMESALE_GENDER -> {
                genderSelectHolder = object : GenderSelectViewHolder(getInflatedView(R.layout.main_time_sale_gender_tab, parent)) {
                    override fun genderSelected(gender: String) {
                        mDataHelper?.requestItemAPI(mDataHelper.currentCTG, gender)
                    }
                }
                return genderSelectHolder as GenderSelectViewHolder
            }
            TIMESALE_GLOBAL_VIEW_EXIST_ITEMS -> return GlobalTextView(getInflatedView(R.layout.recycler_item_global_view, parent))
            TIMESALE_GLOBAL_VIEW_NOT_EXIST -> return TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent))
            // Both title rows are bare 44dp spacer views; onBindViewHolder has no case for them,
            // so they only add space at the top and bottom.
            TIMESALE_RECOMMEND_ITEMS_TITLE_BLANK, TIMESALE_RECOMMEND_ITEMS_TITLE_EXIST -> {
                val view = View(mContext)
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
                return net.sytador.common.shopping.search.keyword.holder.ViewHolder(view)
            }
            TIMESALE_RECOMMEND_ITEMS_TYPE1 -> return RecommendItems1ViewHolder(getInflatedView(R.layout.item_deal_recommand_type1, parent))
            TIMESALE_RECOMMEND_ITEMS_TYPE2 -> return RecommendItems2ViewHolder(getInflatedView(R.layout.item_deal_recommand_type2, parent))
            TIMESALE_RECOMMEND_ITEMS_TYPE3 -> return RecommendItems3ViewHolder(getInflatedView(R.layout.item_deal_recommand_type3, parent))
        }
        // Any view type not matched above gets an empty view, so an unexpected value in
        // viewTypeList does not crash creation.
        return EmptyViewHolder(View(mContext))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TIMESALE_BANNER -> (holder as TopBannerViewHolder).bindData(topBannerData, currentCtg)
            TIMESALE_SALETIME -> {
                val saleTimeHolder = holder as SaleTimeHolder
                if (timeSaleWholeData != null) {
                    saleTimeHolder.bindData(timeSaleWholeData!!.onGoingTime)
                }
            }
            TIMESALE_TIMERTITLE -> {
                val timerViewHolder = holder as TimerViewHolder
                if (timeSaleItemList != null && timeSaleItemList!!.size > 0) {
                    timerViewHolder.bindData(timeSaleItemList!![0])
                    // The timer normally restarts on every bind. After setRemainTimeFlag(true),
                    // the next bind shows the first deal without starting the timer and clears the
                    // flag.
                    if (!remainTimeZero) timerViewHolder.startTimer() else remainTimeZero = false
                }
            }
            TIMESALE_CTG ->{
                val holder = holder as CTGViewHolder
                holder.setUnderLineGone()
                holder.bindData(mCtgList, currentCtg, localFilePath)
            }
            TIMESALE_ITEM -> {
                // Item rows are added back to back in setData, so the offset from the first item
                // row is the list index. Example: with the first item row at 6, position 8 binds
                // item 2.
                val resultItemPos = position - viewTypeList!!.indexOf(TIMESALE_ITEM)
                val itemHolder = holder as TimeSaleItemViewHolder
                itemHolder.bindData(timeSaleItemList!![resultItemPos], mDataHelper!!.currentShipTo)

                // Line colors follow the helper's plus-item range. With plusItemStart 2 and
                // plusItemEnd 4: item 2 gets the top line and plus color, item 3 the plus color,
                // item 4 the last-line color, and items 0, 1 and 5 the normal line.
                if (mDataHelper.plusItemStart == resultItemPos) {
                    itemHolder.visibleFirstLineUp()
                    itemHolder.plusItemlineDownSetColor()
                } else if (mDataHelper.plusItemStart < resultItemPos && mDataHelper.plusItemEnd > resultItemPos) {
                    itemHolder.plusItemlineDownSetColor()
                } else if (mDataHelper.plusItemEnd == resultItemPos) {
                    itemHolder.lastPlusItemLindColor()
                } else {
                    itemHolder.normalItemLineDownSetColor()
                }

                val emitGDNo = ((timeSaleWholeData!!.onGoing[resultItemPos]) as MobileAppDealItem).gdNo
                val tappedGDNo = mDataHelper.selectedGdNo
                // Both the stored position and the gdNo must match, so a position saved against an
                // older list does not highlight a different deal that now sits at that index.
                if (resultItemPos == mDataHelper.selectedGdNoPosition && emitGDNo == tappedGDNo) {
                    itemHolder.setSelectedItem()
                } else {
                    itemHolder.setUnselectedItem()
                }
                itemHolder.setCurrentCTG(currentCtg)
            }
            TIMESALE_UPCOMING_TIME -> {
                val upComingHolder = holder as UpComingTitleHolder
                upComingHolder.bindData(timeSaleWholeData!!.upComing1Time)
            }
            TIMESALE_UPCOMING_ITEM -> {
                val upComingHolder = holder as UpComingItemHolder
                // This case is reached because addUpcoming adds one item row even when the first
                // upcoming list is empty. That single row is drawn as the no-item view.
                if (timeSaleWholeData!!.upComing1 == null || timeSaleWholeData!!.upComing1.size <= 0) {
                    upComingHolder.setNoItemView()

                } else {
                    val resultUpcomingPos = position - viewTypeList!!.indexOf(TIMESALE_UPCOMING_ITEM)
                    upComingHolder.bindData(timeSaleWholeData!!.upComing1[resultUpcomingPos], mDataHelper!!.currentShipTo)
                    // Only the last upcoming row shows its underline, which closes the section.
                    if (resultUpcomingPos == timeSaleWholeData!!.upComing1.size - 1) {
                        upComingHolder.underLineVisible()
                    } else {
                        upComingHolder.underLineGone()
                    }

                    val emitupcomingGDNo = ((timeSaleWholeData!!.upComing1[resultUpcomingPos])).gdNo
                    val tappedupcomingGDNo = mDataHelper!!.selectedGdNo
                    if (resultUpcomingPos == mDataHelper!!.selectedGdNoPosition && emitupcomingGDNo == tappedupcomingGDNo) {
                        upComingHolder.setSelectedItem()
                    } else {
                        upComingHolder.setUnselectedItem()
                    }
                }
                upComingHolder.setCurrentCTG(currentCtg)

            }
            TIMESALE_UPCOMING_TIME_TWO -> {
                val upComingHolder = holder as UpComingTitleHolder
                upComingHolder.bindData(timeSaleWholeData!!.upComing2Time)
            }
            TIMESALE_UPCOMING_ITEM_TWO -> {
                val upComingHolder = holder as UpComingItemHolder
                // Mirrors the first upcoming section, using upComing2 and its own first-row index.
                if (timeSaleWholeData!!.upComing2 == null || timeSaleWholeData!!.upComing2.size <= 0) {
                    upComingHolder.setNoItemView()

                } else {
                    val resultUpcomingPos = position - viewTypeList!!.indexOf(TIMESALE_UPCOMING_ITEM_TWO)
                    upComingHolder.bindData(timeSaleWholeData!!.upComing2[resultUpcomingPos], mDataHelper!!.currentShipTo)
                    if (resultUpcomingPos == timeSaleWholeData!!.upComing2.size - 1) {
                        upComingHolder.underLineVisible()
                    } else {
                        upComingHolder.underLineGone()
                    }

                    val emitupcomingGDNo = ((timeSaleWholeData!!.upComing2[resultUpcomingPos])).gdNo
                    val tappedupcomingGDNo = mDataHelper!!.selectedGdNo
                    if (resultUpcomingPos == mDataHelper!!.selectedGdNoPosition && emitupcomingGDNo == tappedupcomingGDNo) {
                        upComingHolder.setSelectedItem()
                    } else {
                        upComingHolder.setUnselectedItem()
                    }
                }
            }
            TIMESALE_BOTTOMCTG ->{
                val ctgHolder = holder as CTGBottomHolder
                ctgHolder.bindData(mCtgList, currentCtg, "#52b0ff")
            }
            TIMESALE_BOTTOM_BANNER -> (holder as BottomBannerViewHolder).bindData(bottomBannerDataList, currentCtg)
            TIMESALE_SELECT_TAB -> {
                val timeSaleViewHolder = holder as SelectTabViewHolder
                // Rebinding passes the helper's current gender and ship-to plus the sorted list,
                // so the tab always reflects the latest choices.
                timeSaleViewHolder.bind(mDataHelper!!.currentGender, mDataHelper.currentShipTo!!, shipToList)
            }
            TIMESALE_GENDER -> {
                val genderHolder = holder as GenderSelectViewHolder
                // The field is pointed at the holder being bound, so startPopTextView targets the
                // gender row currently in use.
                genderSelectHolder = genderHolder
                genderSelectHolder!!.bindData(mDataHelper!!.currentGender)
            }
            TIMESALE_GLOBAL_VIEW_EXIST_ITEMS -> {
                val holder = holder as GlobalTextView
                holder.bindData(timeSaleWholeData!!.globalTimeSaleTime)
            }
            TIMESALE_NO_ITEM -> {
                val holder = holder as TimeSaleNoItemViewHolder
                // SG shows the no-item text; every other nation shows the no-upcoming-item text.
                if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) == SG) {
                    holder.bindData(mContext.resources.getString(R.string.main_time_sale_no_item))
                } else {
                    holder.bindData(mContext.resources.getString(R.string.main_time_sale_no_upcoming_item))
                }
            }
            TIMESALE_GLOBAL_VIEW_NOT_EXIST -> {
                val holder = holder as TimeSaleNoItemViewHolder
                // The global time string is inserted into the deal_global_text format resource.
                val resultStr = String.format(mContext.resources.getString(R.string.deal_global_text), timeSaleWholeData!!.globalTimeSaleTime)
                holder.bindData(resultStr)
            }
            TIMESALE_RECOMMEND_ITEMS_TYPE1 -> {
                // setData adds this type only when there is exactly one recommended item, so index
                // 0 is the only item.
                val item = timeSaleWholeData!!.recommendItems[0] as SytadorSearchAPIResult
                (holder as RecommendItems1ViewHolder).bindData(item, mDataHelper!!.currentShipTo)
            }
            TIMESALE_RECOMMEND_ITEMS_TYPE2 -> (holder as RecommendItems2ViewHolder).bindData(timeSaleWholeData!!.recommendItems)
            TIMESALE_RECOMMEND_ITEMS_TYPE3 -> (holder as RecommendItems3ViewHolder).bindData(timeSaleWholeData!!.recommendItems)
        }
    }

    /**
     * Empties the row model only. No notify call is made here, so the RecyclerView picks up the
     * change only after one is made.
     */
    fun clearRecyclerView() {
        viewTypeList = ArrayList()
    }

    override fun getItemCount(): Int {
        // Relies on viewTypeList being non-null, which the init block ensures through
        // setData(null).
        return viewTypeList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeList!![position]
    }

    private fun getInflatedView(resId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    private fun addViewTypeToMap(viewType: Int) {
        // Order of calls is the order of rows on screen.
        viewTypeList!!.add(viewType)
    }

    // Setting Adapter List For TimeSale!!!!!
    fun setData(resultTimeSale: TimeSaleInfo?) {
        // The row model is rebuilt from scratch on every call. The caller is responsible for
        // notifying the view, as update does.
        viewTypeList = ArrayList()
        topBannerData.clear()
        timeSaleWholeData = resultTimeSale

        // default top space
        addViewTypeToMap(TIMESALE_RECOMMEND_ITEMS_TITLE_BLANK)

        if (timeSaleWholeData == null) {
            // With no data the screen shows a fixed placeholder: the selector tab for SG, US or
            // QB, otherwise the gender row, then categories, the no-item message and the bottom
            // categories.
            if (containsTargetNation(SG, US, QB)) {
                addViewTypeToMap(TIMESALE_SELECT_TAB)
            } else {
                addViewTypeToMap(TIMESALE_GENDER)
            }
            addViewTypeToMap(TIMESALE_CTG)
            addViewTypeToMap(TIMESALE_NO_ITEM)
            addViewTypeToMap(TIMESALE_BOTTOMCTG)
        } else {

            if (timeSaleWholeData!!.recommendItems != null) {
                // One to three recommendations pick a matching layout. An empty list or more than
                // three adds no recommendation row.
                when (timeSaleWholeData!!.recommendItems.size) {
                    1 -> addViewTypeToMap(TIMESALE_RECOMMEND_ITEMS_TYPE1)
                    2 -> addViewTypeToMap(TIMESALE_RECOMMEND_ITEMS_TYPE2)
                    3 -> addViewTypeToMap(TIMESALE_RECOMMEND_ITEMS_TYPE3)
                }
            }

            val bannerImgPath = timeSaleWholeData!!.bannerImage
            val bannerImgLinkUrl = timeSaleWholeData!!.bannerImageLinkUrl
            // The top banner row exists only when an image path is present; the link URL is copied
            // as-is, even if empty.
            if (!TextUtils.isEmpty(bannerImgPath)) {
                val item = DailyDealInfo.Banner()
                item.bannerImage = bannerImgPath
                item.bannerImageLinkUrl = bannerImgLinkUrl
                topBannerData.add(item)
                addViewTypeToMap(TIMESALE_BANNER)
            }

            timeSaleItemList = timeSaleWholeData!!.onGoing
            val serviceNation = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            val isExistTimeSaleItems = timeSaleItemList != null && timeSaleItemList!!.size > 0
            val isTimeSaleSGUSQB = containsTargetNation(SG, US, QB)
            val isGlobalSale = !TextUtils.isEmpty(timeSaleWholeData!!.globalTimeSaleTime)
            val isFlagOnGoingFlagVisible = serviceNation == ID
            val isExistCodeTypeInGlobal = timeSaleWholeData!!.globalTime
            // Ongoing deals exist. The sale time and timer rows appear only for a non-global sale,
            // because the global case shows its time through the global rows instead.
            if (isExistTimeSaleItems) {
                if (!isGlobalSale) {
                    addViewTypeToMap(TIMESALE_SALETIME)
                    addViewTypeToMap(TIMESALE_TIMERTITLE)
                }
                if (isTimeSaleSGUSQB) {
                    addViewTypeToMap(TIMESALE_SELECT_TAB)
                } else {
                    addViewTypeToMap(TIMESALE_GENDER)
                }
                addViewTypeToMap(TIMESALE_CTG)
                // The global header goes above the deals only when three things hold: it is a
                // global sale, the nation is ID, and the data's globalTime flag is set.
                if (isGlobalSale && isFlagOnGoingFlagVisible && isExistCodeTypeInGlobal) {
                    addViewTypeToMap(TIMESALE_GLOBAL_VIEW_EXIST_ITEMS)
                }
                // Called each time the deal rows are rebuilt, before any bind reads plusItemStart
                // and plusItemEnd.
                mDataHelper!!.setPlusItemIndex()
                // One row per ongoing deal, all added in a row, so index arithmetic in binding and
                // in selectedGdNoPosition works.
                for (item in timeSaleItemList!!) {
                    addViewTypeToMap(TIMESALE_ITEM)
                }

                if (mDataHelper.isMoreVisible) {
                    addViewTypeToMap(TIMESALE_ITEM_MORE)
                }
            } else {
                if (isTimeSaleSGUSQB) {
                    addViewTypeToMap(TIMESALE_SELECT_TAB)
                } else {
                    addViewTypeToMap(TIMESALE_GENDER)
                }
                addViewTypeToMap(TIMESALE_CTG)
                addViewTypeToMap(TIMESALE_NO_ITEM)
            }

            // A global sale replaces both upcoming sections with setGlobalTab's rows.
            if (isGlobalSale) {
                setGlobalTab(isExistTimeSaleItems, isFlagOnGoingFlagVisible, isExistCodeTypeInGlobal)
            } else {
                val upComing1 = timeSaleWholeData!!.upComing1
                val upComing2 = timeSaleWholeData!!.upComing2
                addUpcoming(isExistTimeSaleItems, isTimeSaleSGUSQB, upComing1, upComing2)
            }
            addViewTypeToMap(TIMESALE_BOTTOMCTG)
            bottomBannerDataList = timeSaleWholeData!!.bottomBannerList
            if (bottomBannerDataList != null && !bottomBannerDataList!!.isEmpty()) {
                addViewTypeToMap(TIMESALE_BOTTOM_BANNER)
            }
            addViewTypeToMap(TIMESALE_RECOMMEND_ITEMS_TITLE_EXIST)
            // The category is re-read from the helper after every non-null rebuild, so rows bound
            // afterwards use the helper's category.
            currentCtg = mDataHelper!!.currentCTG
        }
    }

    /**
     * Adds rows only when there are no ongoing deals. With the global flag, the header is added
     * only for ID (the isJpId argument), followed by a no-item row. Without the flag, a single
     * not-exist row shows the formatted global time.
     */
    private fun setGlobalTab(isOnGoing: Boolean, isJpId: Boolean, isGlobal: Boolean) {
        if (!isOnGoing) {
            if (isGlobal) {
                if (isJpId) {
                    addViewTypeToMap(TIMESALE_GLOBAL_VIEW_EXIST_ITEMS)
                }
                addViewTypeToMap(TIMESALE_NO_ITEM)
            } else {
                addViewTypeToMap(TIMESALE_GLOBAL_VIEW_NOT_EXIST)
            }
        }
    }

    private fun addUpcoming(isOnGoing: Boolean, isSgUsQb: Boolean, upcoming1: MobileAppDealItems?, upcoming2: MobileAppDealItems?) {
        // Maximum indices are -1 for a null or empty list. Example: three upcoming deals give 2,
        // and none give -1.
        val upcoming1MaxIndex = if (upcoming1 != null && upcoming1.size > 0) upcoming1.size - 1 else -1
        val upcoming2MaxIndex = if (upcoming2 != null && upcoming2.size > 0) upcoming2.size - 1 else -1

        if (!isOnGoing) {
            // With no ongoing deals, a no-item row is added for SG or when both upcoming lists are
            // empty.
            if (containsTargetNation(SG) || upcoming1MaxIndex == -1 && upcoming2MaxIndex == -1) {
                addViewTypeToMap(TIMESALE_NO_ITEM)
            }
        }

        // The first upcoming section appears with ongoing deals, in SG, or when it has deals.
        // Math.max makes at least one item row: three deals give the title plus rows 0 to 2, and
        // an empty list gives the title plus one row drawn as the no-item view.
        if (isOnGoing || containsTargetNation(SG) || upcoming1MaxIndex > -1) {
            val endIndex = Math.max(upcoming1MaxIndex, 0)
            addViewTypeToMap(TIMESALE_UPCOMING_TIME)
            if (endIndex >= 0) {
                for (i in 0..endIndex) {
                    addViewTypeToMap(TIMESALE_UPCOMING_ITEM)
                }
            }
        }

        // The second upcoming section is only for SG, US and QB, and only when it has deals. Here
        // upcoming2MaxIndex is already at least 0, so endIndex equals it.
        if (isSgUsQb && upcoming2MaxIndex > -1) {
            val endIndex = Math.max(upcoming2MaxIndex, 0)
            addViewTypeToMap(TIMESALE_UPCOMING_TIME_TWO)
            if (endIndex >= 0) {
                for (i in 0..endIndex) {
                    addViewTypeToMap(TIMESALE_UPCOMING_ITEM_TWO)
                }
            }
        }
    }


    /**
     * Stores the category state shared by both category rows and refreshes just those two rows
     * instead of the whole list.
     */
    fun setCTGContents(currentCTG: String, localFilePath: String?, data: List<DataList.DataItem>?) {
        this.currentCtg = currentCTG
        this.localFilePath = localFilePath
        this.mCtgList = typeCheckCtgList(data, TIME_SALE_TYPE)
        notifyItemChanged(viewTypeList!!.indexOf(TIMESALE_CTG))
        notifyItemChanged(viewTypeList!!.indexOf(TIMESALE_BOTTOMCTG))
    }

    /**
     * Passes the tapped deal's gdNo to the helper. The selection is then read back through
     * selectedGdNo and selectedGdNoPosition during binding.
     */
    fun selectedTimeSaleItem(gdNo: String?) {
        mDataHelper?.selectedTimeSaleItem(gdNo)
    }

    /**
     * Adapter position of the selected deal: the first row of the ongoing deals, else of upcoming
     * one, else of upcoming two, plus the helper's in-list position. Example: deals starting at
     * row 5 with helper position 3 give 8. If none of the three types exists, the result is the
     * helper's position minus one.
     */
    val selectedGdNoPosition: Int
        get() {
            var viewPosition = 0
            if (mDataHelper != null) {
                viewPosition = viewTypeList!!.indexOf(TIMESALE_ITEM)

                if (viewPosition == -1) {
                    viewPosition = viewTypeList!!.indexOf(TIMESALE_UPCOMING_ITEM)
                }

                if (viewPosition == -1) {
                    viewPosition = viewTypeList!!.indexOf(TIMESALE_UPCOMING_ITEM_TWO)
                }

                viewPosition += mDataHelper!!.selectedGdNoPosition
            }
            return viewPosition
        }

    fun setTimeSaleRequestListener(requestTimeSaleApiListener: MainTimeSaleTimerView.requestTimeSaleApiListener?) {
        this.mTimeSaleListener = requestTimeSaleApiListener
    }

    /**
     * Acts only on notifications from a TimeSaleDataHelper. A TimeSaleInfo triggers a full
     * rebuild, a list of deals replaces the ongoing deals after a more request, and two string
     * messages control the more button and a full refresh.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is TimeSaleDataHelper) {
            when {
                data is TimeSaleInfo -> {
                    setData(data as TimeSaleInfo)
                    notifyDataSetChanged()
                }
                data is List<*> -> {
                    // Only the first element is checked, and that decides whether the whole list
                    // is treated as ongoing deals.
                    if ((data as List<*>)[0] is MobileAppDealItem) {
                        if (timeSaleWholeData != null) {
                            timeSaleWholeData!!.onGoing = data as MobileAppDealItems
                            // Taken before setData rebuilds, because the newly appended items
                            // start where the more row was (row 0 when there was none).
                            val moveViewPosition = Math.max(viewTypeList!!.indexOf(TIMESALE_ITEM_MORE), 0)
                            val oldCount = viewTypeList!!.size
                            setData(timeSaleWholeData)
                            // The old rows from the more row onward are refreshed and the rows past
                            // the old end are inserted. Example: the more row at 12 of 20 rows and
                            // 10 items more refreshes rows 12 to 19 and inserts 10 rows from 20.
                            notifyItemRangeChanged(moveViewPosition, oldCount - moveViewPosition)
                            notifyItemRangeInserted(oldCount, viewTypeList!!.size - oldCount)
                        }
                    }
                }
                data is String -> {
                    // StopMoreButton ends the loading state on the last created more holder.
                    // EndOfItem redraws every row from the current model without rebuilding it.
                    if (data == "StopMoreButton") {
                        if (itemMoreViewHolder != null) {
                            itemMoreViewHolder!!.finishLoading()
                        }
                    } else if (data == "EndOfItem") {
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Read and cleared by the next timer bind in onBindViewHolder.
     */
    fun setRemainTimeFlag(remainTimeZero: Boolean) {
        this.remainTimeZero = remainTimeZero
    }

    /**
     * Does nothing until a gender row has been created or bound.
     */
    fun startPopTextView() {
        if (genderSelectHolder != null)
            genderSelectHolder!!.startPopUp(mDataHelper!!.currentGender)
    }

    /**
     * False before the first non-null setData and after setData(null).
     */
    fun hasWholeData(): Boolean {
        return timeSaleWholeData != null
    }

    /**
     * Returns the first deal on screen: the first ongoing deal, else the first deal of upcoming
     * one, else of upcoming two, else null.
     */
    val firstItem: MobileAppDealItem?
        get() {
            if (timeSaleItemList != null && timeSaleItemList!!.size > 0 && timeSaleItemList!![0] != null) {
                return timeSaleItemList!![0]

            } else if (timeSaleWholeData != null && timeSaleWholeData!!.upComing1 != null && timeSaleWholeData!!.upComing1.size > 0 && timeSaleWholeData!!.upComing1[0] != null) {
                return timeSaleWholeData!!.upComing1[0]

            } else if (timeSaleWholeData != null && timeSaleWholeData!!.upComing2 != null && timeSaleWholeData!!.upComing2.size > 0 && timeSaleWholeData!!.upComing2[0] != null) {
                return timeSaleWholeData!!.upComing2[0]
            }
            return null
        }

    /**
     * Has an effect only once a select-tab row has been created, since the call goes to the last
     * one made.
     */
    fun enableSelectTab(enable: Boolean) {
        if (selectTabViewHolder != null) {
            selectTabViewHolder!!.enableTab(enable)
        }
    }

    fun sortShipToList() {
        // Recomputes from the helper's current ship-to without notifying the view; the tab shows
        // the new order on its next bind.
        shipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper!!.currentShipTo)
    }

    companion object {
        /**
         * Passed to the banner holders and to typeCheckCtgList to mark time-sale content.
         */
        const val TIME_SALE_TYPE = "T"

        /**
         * View-type values stored in viewTypeList; each one picks a holder in onCreateViewHolder
         * and a bind case in onBindViewHolder.
         */
        private const val TIMESALE_BANNER = 1
        private const val TIMESALE_SALETIME = 2
        private const val TIMESALE_TIMERTITLE = 3
        private const val TIMESALE_CTG = 4
        private const val TIMESALE_ITEM = 5
        private const val TIMESALE_ITEM_MORE = 6
        private const val TIMESALE_UPCOMING_TIME = 7
        private const val TIMESALE_UPCOMING_ITEM = 8
        private const val TIMESALE_UPCOMING_TIME_TWO = 9
        private const val TIMESALE_UPCOMING_ITEM_TWO = 10
        private const val TIMESALE_BOTTOMCTG = 11
        private const val TIMESALE_BOTTOM_BANNER = 12
        private const val TIMESALE_NO_ITEM = 14
        private const val TIMESALE_SELECT_TAB = 15
        private const val TIMESALE_GENDER = 16
        private const val TIMESALE_GLOBAL_VIEW_EXIST_ITEMS = 17
        private const val TIMESALE_GLOBAL_VIEW_NOT_EXIST = 18
        private const val TIMESALE_RECOMMEND_ITEMS_TITLE_BLANK = 19
        private const val TIMESALE_RECOMMEND_ITEMS_TITLE_EXIST = 20
        private const val TIMESALE_RECOMMEND_ITEMS_TYPE1 = 21
        private const val TIMESALE_RECOMMEND_ITEMS_TYPE2 = 22
        private const val TIMESALE_RECOMMEND_ITEMS_TYPE3 = 23
    }
}
