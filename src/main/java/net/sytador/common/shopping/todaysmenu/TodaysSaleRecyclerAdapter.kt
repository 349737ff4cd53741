/*
 * Turns a TodaysSaleResult into a flat list of view-type codes, one per row, and uses each row's
 * code to pick which holder to inflate and which section list to bind from. setData rebuilds that
 * list as header, top menu, one title plus N item rows for each non-empty section, and footer. It
 * also collects the matching top-menu entries in mTopMenuList in the same order. An item row finds
 * its element by subtracting the first position of its type from its own position, so each
 * section's rows must stay contiguous. Subclasses supply scrolling and bulk-deal paging, and
 * addBulkDealItems splices later pages in just before the load-more row. The timer holder and the
 * subscription set are kept as fields so startTimer, stopTimer and unsubscribe can reach them from
 * outside.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerInfo
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.TodaysSaleResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.shopping.search.keyword.holder.SearchMoreButtonHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.QSpecialViewHolder
import net.sytador.common.views.TodaysBulkDealViewHolderQuube
import net.sytador.common.views.TodaysDealViewHolder
import net.sytador.common.views.TodaysDealViewHolderQuube
import net.sytador.common.views.TodaysTimerViewHolder
import net.sytador.common.views.TodaysTitleViewHolder
import net.sytador.common.views.TodaysTopMenuViewHolder

import rx.subscriptions.CompositeSubscription

/*
 * Shopping > TodaysSale view
 * */
abstract class TodaysSaleRecyclerAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** viewType value
     * 1-header, 2-topMenu, 3-timesale title,  4-timesale content, 5-bunddle deal title, 6-bundle deal content, 7-daily deal title, 8-daily deal content */
    class TodaysSaleViewType {
        /**
         * These values are what mViewTypeList stores and getItemViewType returns, and both
         * onCreateViewHolder and onBindViewHolder switch on them; any other value falls to the
         * empty-view holder.
         */
        companion object {
            const val HEADER = 1
            const val TOP_MENU = 2
            const val TIME_SALE_TITLE = 3
            const val TIME_SALE_ITEM = 4
            const val BULK_DEAL_TITLE = 5
            const val BULK_DEAL_ITEM = 6
            const val DAILY_DEAL_TITLE = 7
            const val DAILY_DEAL_ITEM = 8
            const val ROULETTE_CHANCE_TITLE = 9
            const val ROULETTE_CHANCE_ITEM = 10
            const val Q_SPECIAL_TITLE = 11
            const val Q_SPECIAL_ITEM = 12
            const val GROUP_BUY_TITLE = 13
            const val GROUP_BUY_ITEM = 14
            const val BULK_DEAL_MORE = 15
            const val FOOTER = 16
        }
    }

    private var bulkDealTotalPageSize = 0

    /**
     * Set through setTimeSaleRequestListener and handed to the timer holder only when the
     * TIME_SALE_TITLE row is created, so it must be set before that row is first created or the
     * holder receives null.
     */
    private var mTimeSaleListener: TodaysTimerViewHolder.RequestTimeSaleApiListener? = null

    /** remainTime 0.  */
    var remainTimeFlag = false

    /**
     * Refers to the most recently created timer holder; it is null until a TIME_SALE_TITLE row has
     * been created, in which case startTimer and stopTimer do nothing.
     */
    private var todaysTimerViewHolder: TodaysTimerViewHolder? = null
    /**
     * Last result applied; setData compares with == (equals) and returns early on a match, so
     * passing an equal result again does not rebuild the rows.
     */
    private var mData = TodaysSaleResult()
    /**
     * One entry per adapter row, so its size is the item count and its order is the screen order.
     * For example, [HEADER, TOP_MENU, TIME_SALE_TITLE, TIME_SALE_ITEM, TIME_SALE_ITEM, FOOTER]
     * binds position 4 to timeSaleList[4 - 3] = timeSaleList[1].
     */
    private var mViewTypeList: ArrayList<Int> = arrayListOf()
    /**
     * Menu entries in the same order as the sections added by setData. The same list instance is
     * passed to the top-menu holder, and setData clears and refills it rather than replacing it.
     */
    private var mTopMenuList: ArrayList<Int> = arrayListOf()
    /**
     * Section lists are replaced only when the new result carries a non-empty list; otherwise the
     * old contents stay, but setData adds no rows that read them.
     */
    private var timeSaleList: ArrayList<SytadorSearchAPIResult> = arrayListOf()
    private var bulkDealList: ArrayList<SytadorSearchAPIResult> = arrayListOf()
    private var dailyDealList: ArrayList<SytadorSearchAPIResult> = arrayListOf()
    private var rouletteChanceList: ArrayList<SytadorSearchAPIResult> = arrayListOf()
    private var qSpecialList: ArrayList<BannerInfo> = arrayListOf()
    private var groupBuyList: ArrayList<MobileAppDealItem> = arrayListOf()
    /**
     * -1 means no menu section has been chosen; while it is -1, binding the top-menu row calls
     * reset() on the holder.
     */
    private var currentType: Int = -1

    /**
     * Evaluated once per adapter; it selects the top-menu layout and which sections setData
     * includes and in what order.
     */
    private val isQuuBeApp: Boolean = AppUtils.isAppPackage(CommApplication.sAppContext, "xyz.quube.mobile")
    /**
     * Shared with the top-menu holder at creation and cleared by unsubscribe.
     */
    private val compositeSubscriptions = CompositeSubscription()
    /**
     * Given to the load-more row; only the click variant that carries a view and type triggers
     * loadMoreBulkDeal, and the no-argument variant does nothing.
     */
    private val bulkDealMoreListener = object : SearchListener() {
        override fun onMoreClick(v: View, contentsViewType: Int) {
            loadMoreBulkDeal()
        }

        override fun onMoreClick() {}
    }

    /**
     * Index into bulkDealList, not an adapter position; -1 means nothing is selected.
     */
    private var selectedBulkDealItemPos = -1

    /**
     * Item rows for time sale, daily deal and roulette choose their layout and holder class by the
     * ServiceNationType QB check rather than by isQuuBeApp. onBindViewHolder casts with the same
     * check, so the two branches must stay in step or the cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            /** header */
            TodaysSaleViewType.HEADER -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_empty_view, parent, false)
                return BaseRecyclerViewHolder(view)
            }
            /**today's sale top-menu*/
            TodaysSaleViewType.TOP_MENU -> {
                val headerView = if (isQuuBeApp)
                    LayoutInflater.from(mContext).inflate(R.layout.quube_todays_sale_header, parent, false)
                else
                    LayoutInflater.from(mContext).inflate(R.layout.shopping_todays_sale_header, parent, false)
                // Each move method scrolls to its section's title row via indexOf, which yields -1
                // when that section was not added by setData. It then records the chosen menu type
                // so later binds skip reset().
                val todaysTopMenuViewHolder = object : TodaysTopMenuViewHolder(headerView, mTopMenuList, compositeSubscriptions) {
                    override fun moveDailyDealArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.DAILY_DEAL_TITLE))
                        currentType = TodaysTopMenuViewHolder.TodaysTopMenuType.DAILY_DEAL
                    }

                    override fun moveQspecialArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.Q_SPECIAL_TITLE))
                        currentType = TodaysTopMenuViewHolder.TodaysTopMenuType.Q_SPECIAL
                    }

                    override fun moveBulkDealArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_TITLE))
                        currentType = TodaysTopMenuViewHolder.TodaysTopMenuType.BULK_DEAL
                    }

                    override fun moveRouletteChanceArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.ROULETTE_CHANCE_TITLE))
                        currentType = TodaysTopMenuViewHolder.TodaysTopMenuType.ROULETTE_CHANCE
                    }

                    override fun moveTimeSaleArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.TIME_SALE_TITLE))
                        currentType = TodaysTopMenuViewHolder.TodaysTopMenuType.TIME_SALE
                    }

                    override fun moveGroupBuyArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.GROUP_BUY_TITLE))
                        currentType = TodaysTopMenuViewHolder.TodaysTopMenuType.GROUP_BUY
                    }
                }
                // Puts currentType back to -1 whenever a top-menu holder is created, so its first
                // bind calls reset().
                initType()
                return todaysTopMenuViewHolder
            }
            /**timesale timer*/
            TodaysSaleViewType.TIME_SALE_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_time_sale, parent, false)
                // Kept so startTimer and stopTimer can drive the visible timer.
                todaysTimerViewHolder = TodaysTimerViewHolder(view, mTimeSaleListener)
                return todaysTimerViewHolder!!
            }
            /**the time sale view content*/
            TodaysSaleViewType.TIME_SALE_ITEM -> {
                val tabName = mContext.getResources().getString(R.string.menu_time_sale)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    val tsleView = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                    return TodaysDealViewHolderQuube(tsleView, 0)
                } else {
                    val tsView = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale, parent, false)
                    return  TodaysDealViewHolder(tsView, tabName)
                }
            }
            /**bundle deal title*/
            TodaysSaleViewType.BULK_DEAL_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val titleHolder = TodaysTitleViewHolder(view, TodaysSaleViewType.BULK_DEAL_TITLE)
                val title = mContext.resources.getString(R.string.bundle_sale_title)
                titleHolder.setTitle(title)
                return titleHolder
            }
            /**bundle deal content*/
            TodaysSaleViewType.BULK_DEAL_ITEM -> {
                val bdTitle = mContext.getResources().getString(R.string.bundle_sale_title)
                val bdView = LayoutInflater.from(mContext).inflate(R.layout.bulk_item_todays_sale_quube, parent, false)
                return TodaysBulkDealViewHolderQuube(bdView, bdTitle)
            }
            /**daily deal title*/
            TodaysSaleViewType.DAILY_DEAL_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val titleHolder = TodaysTitleViewHolder(view, TodaysSaleViewType.DAILY_DEAL_TITLE)
                val title = mContext.resources.getString(R.string.menu_daily_deal)
                titleHolder.setTitle(title)
                return titleHolder
            }
            /**the daily deal view content*/
            TodaysSaleViewType.DAILY_DEAL_ITEM -> {
                val ddTabName = mContext.getResources().getString(R.string.menu_daily_deal)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    val quubeView = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                    return TodaysDealViewHolderQuube(quubeView, 1)
                }else{
                    val ddView = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale, parent, false)
                    return  TodaysDealViewHolder(ddView, ddTabName)
                }
            }
            /**roullette title*/
            TodaysSaleViewType.ROULETTE_CHANCE_TITLE->{
                val view = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val titleHolder = TodaysTitleViewHolder(view, TodaysSaleViewType.ROULETTE_CHANCE_TITLE)
                val title = mContext.resources.getString(R.string.menu_roulette_chance)
                titleHolder.setTitle(title)
                return titleHolder
            }
            /**the roullette view content*/
            TodaysSaleViewType.ROULETTE_CHANCE_ITEM->{
                val ddTabName = mContext.getResources().getString(R.string.menu_roulette_chance)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    val rouletteChanceView = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                    return TodaysDealViewHolderQuube(rouletteChanceView, 2)
                }else{
                    val rouletteChanceView = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale, parent, false)
                    return  TodaysDealViewHolder(rouletteChanceView, ddTabName)
                }
            }
            /**qspecial title*/
            TodaysSaleViewType.Q_SPECIAL_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val titleHolder = TodaysTitleViewHolder(view, TodaysSaleViewType.Q_SPECIAL_TITLE)
                val title = mContext.resources.getString(R.string.menu_todays_special)
                titleHolder.setTitle(title)
                return titleHolder
            }
            /**qspecial content*/
            TodaysSaleViewType.Q_SPECIAL_ITEM -> {
                val QspView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_contents_todays_qspecial, parent, false)
                return QSpecialViewHolder(QspView)
            }
            /**groupbuy title*/
            TodaysSaleViewType.GROUP_BUY_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val titleHolder = TodaysTitleViewHolder(view, TodaysSaleViewType.GROUP_BUY_TITLE)
                val title = mContext.resources.getString(R.string.menu_todays_group_buy)
                titleHolder.setTitle(title)
                return titleHolder
            }
            /**groupbuy content*/
            TodaysSaleViewType.GROUP_BUY_ITEM -> {
                val groupView = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                return TodaysDealViewHolderQuube(groupView, 5)
            }
            /** bulk deal load more button */
            TodaysSaleViewType.BULK_DEAL_MORE -> {
                // Built through the holder's factory with bulkDealMoreListener, which routes
                // clicks to loadMoreBulkDeal.
                return SearchMoreButtonHolder.newInstance(parent, viewType, bulkDealMoreListener)
            }
            /**footer*/
            TodaysSaleViewType.FOOTER -> {
                val footerView = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_empty_view, parent, false)
                return BaseRecyclerViewHolder(footerView)
            }
            else -> {
                // Unknown codes get an empty view instead of throwing, so a stray value in
                // mViewTypeList still renders.
                val view = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_empty_view, parent, false)
                return BaseRecyclerViewHolder(view)
            }
        }
    }

    /**
     * Header, footer, most title rows and the load-more row have no branch here, because their
     * content is fixed when the holder is created. Each item branch computes its list index as the
     * position minus the first position of its type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            /**today's sale top-menu*/
            TodaysSaleViewType.TOP_MENU -> {
                (holder as TodaysTopMenuViewHolder).also {
                    // Resets the menu selection only when no section has been chosen; after a move
                    // method runs, rebinding keeps the holder's state.
                    if(currentType == -1) {
                        it.reset()
                    }
                }
            }
            /**timesale timer*/
            TodaysSaleViewType.TIME_SALE_TITLE -> {
                (holder as TodaysTimerViewHolder).also {
                    // The timer row binds the first time-sale item; with an empty list nothing is
                    // bound.
                    if ( timeSaleList.size > 0 ){
                        val timeSaleItemTemp = timeSaleList[0]
                        it.bindData(timeSaleItemTemp)
                        // The flag is cleared once the timer row is rebound.
                        if (remainTimeFlag) {
                            remainTimeFlag = false
                        }
                    }
                }
            }
            /**the timesale content*/
            TodaysSaleViewType.TIME_SALE_ITEM -> {
                (position - mViewTypeList.indexOf(TodaysSaleViewType.TIME_SALE_ITEM)).also { index ->
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        (holder as TodaysDealViewHolderQuube).also{
                            it.bindData(timeSaleList.get(index))
                        }
                    }else{
                        (holder as TodaysDealViewHolder).also{
                            it.bindData(timeSaleList.get(index))
                        }
                    }
                }
            }
            /**bundle deal content*/
            TodaysSaleViewType.BULK_DEAL_ITEM -> {
                (position - mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_ITEM)).also { index ->
                    (holder as TodaysBulkDealViewHolderQuube).also {
                        // For example, with bulk rows starting at position 6, position 8 binds
                        // bulkDealList[2], and row 8 is highlighted when selectedBulkDealItemPos
                        // is 2.
                        it.bindData(bulkDealList.get(index))
                        if (index == selectedBulkDealItemPos) {
                            it.setSelectedItem()
                        } else {
                            // Recycled holders can carry an earlier highlight, so every
                            // non-selected row is explicitly reset here.
                            it.setUnselectedItem()
                        }
                    }
                }
            }
            /**daily deal content*/
            TodaysSaleViewType.DAILY_DEAL_ITEM -> {
                (position - mViewTypeList.indexOf(TodaysSaleViewType.DAILY_DEAL_ITEM)).also { index ->
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        (holder as TodaysDealViewHolderQuube).also{
                            it.bindData(dailyDealList.get(index))
                        }
                    }else{
                        (holder as TodaysDealViewHolder).also{
                            it.bindData(dailyDealList.get(index))
                        }
                    }
                }
            }
            /**rouulette deal content*/
            TodaysSaleViewType.ROULETTE_CHANCE_ITEM -> {
                (position - mViewTypeList.indexOf(TodaysSaleViewType.ROULETTE_CHANCE_ITEM)).also { index ->
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        (holder as TodaysDealViewHolderQuube).also{
                            it.bindData(rouletteChanceList.get(index))
                        }
                    }else{
                        (holder as TodaysDealViewHolder).also{
                            it.bindData(rouletteChanceList.get(index))
                        }
                    }
                }
            }
            /**qspecialcontent*/
            TodaysSaleViewType.Q_SPECIAL_ITEM -> {
                (position - mViewTypeList.indexOf(TodaysSaleViewType.Q_SPECIAL_ITEM)).also { index ->
                    (holder as QSpecialViewHolder).also {
                        it.bindData(qSpecialList.get(index))
                    }
                }
            }
            /**group buy content*/
            TodaysSaleViewType.GROUP_BUY_ITEM -> {
                (position - mViewTypeList.indexOf(TodaysSaleViewType.GROUP_BUY_ITEM)).also { index ->
                    (holder as TodaysDealViewHolderQuube).also {
                        it.bindData(groupBuyList.get(index))
                    }
                }
            }
        }
    }

    /*reset list-inner-load-more-button state*/
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is SearchMoreButtonHolder) {
            // Restores the load-more button text whenever that row leaves the window.
            holder.resetText()
        }
    }

    /**
     * Swaps in an empty row list without notifying and without clearing mData, so the caller must
     * refresh the view, and a later setData with an equal result returns early.
     */
    fun clearRecyclerView() {
        mViewTypeList = arrayListOf()
    }

    /**
     * Marks that no menu section is chosen, so the next top-menu bind calls reset().
     */
    fun initType() {
        currentType = -1
    }

    override fun getItemCount(): Int {
        return mViewTypeList.size
    }

    /**
     * The position must be below mViewTypeList.size, which getItemCount reports.
     */
    override fun getItemViewType(position: Int): Int {
        return mViewTypeList[position]
    }

    private fun addViewTypeToMap(type: Int) {
        mViewTypeList.add(type)
    }

    /**
     * Rebuilds all rows but calls no notify method, so the caller must refresh the view. With
     * isQuuBeApp false, two time-sale and one daily-deal item give HEADER, TOP_MENU,
     * TIME_SALE_TITLE, 2×TIME_SALE_ITEM, DAILY_DEAL_TITLE, DAILY_DEAL_ITEM, FOOTER, which is 8
     * rows.
     */
    fun setData(result: TodaysSaleResult) {
        if (mData == result) return
        mData = result

        mViewTypeList = arrayListOf()
        mTopMenuList.clear()
        addViewTypeToMap(TodaysSaleViewType.HEADER)

        addViewTypeToMap(TodaysSaleViewType.TOP_MENU)
        // This branch orders special, time sale, daily deal, bulk deal, roulette and group buy.
        // The other branch has only time sale, daily deal, roulette and special, with no bulk-deal
        // or group-buy rows.
        if (isQuuBeApp) {
            /* put Qspecial */
            if (result.categorySpecialList != null && result.categorySpecialList.size > 0) {
                qSpecialList = result.categorySpecialList
                addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_TITLE)
                for (i in 0 until qSpecialList.size) {
                    addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.Q_SPECIAL)
            }
            /* put QTimesale */
            if (result.timeSaleList != null && result.timeSaleList.size > 0) {
                timeSaleList = result.timeSaleList
                addViewTypeToMap(TodaysSaleViewType.TIME_SALE_TITLE)
                for (i in 0 until timeSaleList.size) {
                    addViewTypeToMap(TodaysSaleViewType.TIME_SALE_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.TIME_SALE)
            }
            /* get DailyDeal*/
            if (result.dailyDealList != null && result.dailyDealList.size > 0) {
                dailyDealList = result.dailyDealList
                addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_TITLE)
                for (i in 0 until dailyDealList.size) {
                    addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.DAILY_DEAL)
            }
            /*put BulkDeal*/
            if (result.bulkDealList != null && result.bulkDealList.size > 0) {
                bulkDealList = result.bulkDealList
                // Taken from the result alongside the first page of bulk deals.
                bulkDealTotalPageSize = result.bulkDealTotalPageCount
                addViewTypeToMap(TodaysSaleViewType.BULK_DEAL_TITLE)
                for (i in 0 until bulkDealList.size) {
                    addViewTypeToMap(TodaysSaleViewType.BULK_DEAL_ITEM)
                }
                // A load-more row is added only when there are at least two pages; with a page
                // count of 1 the first page is the whole section.
                if (result.bulkDealTotalPageCount >= 2) {
                    addViewTypeToMap(TodaysSaleViewType.BULK_DEAL_MORE)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.BULK_DEAL)
            }
            /* put QRoulette */
            if (result.rouletteChanceList != null && result.rouletteChanceList.size > 0) {
                rouletteChanceList = result.rouletteChanceList
                addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_TITLE)
                for (i in 0 until rouletteChanceList.size) {
                    addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.ROULETTE_CHANCE)
            }
            /* put GroupBuy */
            if (result.groupBuyList != null && result.groupBuyList.size > 0) {
                groupBuyList = result.groupBuyList
                addViewTypeToMap(TodaysSaleViewType.GROUP_BUY_TITLE)
                for (i in 0 until groupBuyList.size) {
                    addViewTypeToMap(TodaysSaleViewType.GROUP_BUY_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.GROUP_BUY)
            }
        }else{
            /* put QTimesale */
            if (result.timeSaleList != null && result.timeSaleList.size > 0) {
                timeSaleList = result.timeSaleList
                addViewTypeToMap(TodaysSaleViewType.TIME_SALE_TITLE)
                for (i in 0 until timeSaleList.size) {
                    addViewTypeToMap(TodaysSaleViewType.TIME_SALE_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.TIME_SALE)
            }
            /* get DailyDeal*/
            if (result.dailyDealList != null && result.dailyDealList.size > 0) {
                dailyDealList = result.dailyDealList
                addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_TITLE)
                for (i in 0 until dailyDealList.size) {
                    addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.DAILY_DEAL)
            }
            /* put QRoulette */
            if (result.rouletteChanceList != null && result.rouletteChanceList.size > 0) {
                rouletteChanceList = result.rouletteChanceList
                addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_TITLE)
                for (i in 0 until rouletteChanceList.size) {
                    addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.ROULETTE_CHANCE)
            }
            /* put Qspecial */
            if (result.categorySpecialList != null && result.categorySpecialList.size > 0) {
                qSpecialList = result.categorySpecialList
                addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_TITLE)
                for (i in 0 until qSpecialList.size) {
                    addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_ITEM)
                }
                mTopMenuList.add(TodaysTopMenuViewHolder.TodaysTopMenuType.Q_SPECIAL)
            }
        }
        addViewTypeToMap(TodaysSaleViewType.FOOTER)
    }

    fun addBulkDealItems(items: SytadorSearchAPIResultList, hasMoreItems: Boolean) {
        // Requires a BULK_DEAL_MORE row; without one indexOf gives -1 and the indexed addAll
        // throws IndexOutOfBoundsException.
        val loadMoreItemIndex = mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_MORE)
        bulkDealList.addAll(items)
        // New rows go in where the more-button sat, pushing it down. For example, with the button
        // at 8 and 4 new items, the items fill 8–11 and the button moves to 12.
        mViewTypeList.addAll(loadMoreItemIndex, List(items.size) { TodaysSaleViewType.BULK_DEAL_ITEM })
        notifyItemRangeInserted(loadMoreItemIndex, items.size)
        if (!hasMoreItems) {
            // Kotlin's remove on a MutableList<Int> removes the first element equal to the value,
            // not the element at that index. The notified position 12 in the example is where the
            // button sat after the insert.
            mViewTypeList.remove(TodaysSaleViewType.BULK_DEAL_MORE)
            notifyItemRemoved(loadMoreItemIndex + items.size)
        }
    }

    fun setTimeSaleRequestListener(mTimeSaleListener: TodaysTimerViewHolder.RequestTimeSaleApiListener) {
        this.mTimeSaleListener = mTimeSaleListener
    }

    fun startTimer() {
        todaysTimerViewHolder?.startTimer()
    }

    fun stopTimer() {
        todaysTimerViewHolder?.stopTimer()
    }

    /**
     * Stores the index of the first bulk deal whose gdNo equals the argument ignoring case. A null
     * or empty argument, an empty list or no match leaves -1, and no rows are notified.
     */
    fun setSelectedBulkDealItem(gdNo: String?) {
        selectedBulkDealItemPos = -1

        if (TextUtils.isEmpty(gdNo) || bulkDealList.size <= 0) return

        for (i in 0 until bulkDealList.size) {
            val item = bulkDealList.get(i)
            if (item.gdNo.equals(gdNo, true)) {
                selectedBulkDealItemPos = i
                break
            }
        }
    }

    /**
     * Converts the stored index to an adapter position by adding the first bulk-item row; index 2
     * with items starting at 6 gives 8. It returns 0 when nothing is selected.
     */
    fun getSelectedBulkItemPos(): Int {
        if (selectedBulkDealItemPos > -1) {
            return selectedBulkDealItemPos + mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_ITEM)
        }
        return 0
    }

    fun clearSelectedItem() {
        selectedBulkDealItemPos = -1
    }

    /**
     * Clears the subscriptions shared with the top-menu holder.
     */
    fun unsubscribe() {
        compositeSubscriptions.clear()
    }

    /**
     * Called when the bulk-deal load-more row is clicked.
     */
    abstract fun loadMoreBulkDeal()

    abstract fun moveScrollTop()

    /**
     * Receives the title-row position for a menu section, or -1 when that section has no rows.
     */
    abstract fun moveToPosition(pos: Int?)
}
