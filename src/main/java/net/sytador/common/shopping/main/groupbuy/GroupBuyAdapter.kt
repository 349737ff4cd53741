/*
 * Builds a flat row list for a two-span group-buy grid and turns each row into the view holder for
 * its view type. GroupBuyDataHelper pushes results through update(): a GroupBuyInfo rebuilds all
 * rows through setList, a list of rows is a next page spliced in before its more row, and the
 * string StopMoreButton only redraws the more rows. Holders created here call back into the data
 * helper for ctg changes, ship-to changes and paging, and the helper's answers return through
 * update(). A selected gdNo is kept across rebuilds and mapped back to a row position. Subclasses
 * supply scrolling and more-button behaviour through the abstract hooks.
 */
package net.sytador.common.shopping.main.groupbuy

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections
import java.util.Observable
import java.util.Observer

import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupBuyInfo
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.curation.holder.EmptyHolder
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.main.timesale.TimeSaleItemMoreViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToComparator
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity

/**
 * update() runs only when an Observable this adapter is registered with notifies it. The
 * constructor asserts both mDataHelper and layoutManager with !!, so both must be non-null.
 */
abstract class GroupBuyAdapter(private val mContext: Context, private val mDataHelper: GroupBuyDataHelper?, layoutManager: GridLayoutManager?) : RecyclerView.Adapter<MainBaseRecyclerViewAdapter<*>>(), Observer {
    /**
     * Row index of the selected gdNo row, or -1 for none. onBindViewHolder compares each item
     * row's position against it to draw the selected state.
     */
    private var selectedGdNoPosition = -1

    /**
     * Backing list of the adapter: each entry pairs a view type with its payload, and indexes here
     * are RecyclerView positions. setList clears and refills it, and update() inserts pages into
     * it.
     */
    private var mGroupItems: MutableList<RecyclerItems<*>>? = ArrayList()
    /**
     * Set by the ctg and share plus holders before they request items, so the next GroupBuyInfo
     * update scrolls to the ctg row once and then clears the flag.
     */
    private var changedCtg = false
    /**
     * Copied from the helper's isMoreVisible on each update. It sets the more button's visibility
     * on bind and decides whether completeMoreItem runs after a page.
     */
    var isLoadMoreItem = false
    var currentCtg: String = ""
    var isMoreVisible = false
        private set
    /**
     * Copied from the helper on each update; setList adds the plus more row only while it is true.
     */
    private var isPlusMoreVisible = false
    /**
     * True when the helper's current keyword is non-empty. It switches setList to the search
     * layout and forces the ctg underline on.
     */
    private var isSearchType = false

    /**
     * Last MORE holder created, kept so showLoadingIconView can reach it outside binding; null
     * until that row has been created.
     */
    private var mItemMoreViewHolder: GroupBuyItemMoreViewHolder? = null
    /**
     * Last SEARCH holder created. resetKeywordText and enableSelectTab do nothing while it is
     * null.
     */
    private var searchViewHolder: SearchViewHolder? = null
    /**
     * Set only through setCTGContents; stored as the ctg row's payload and passed to the ctg
     * holder on bind.
     */
    private var mCtgList: List<DataList.DataItem>? = null
    private var localFilePath: String? = null
    private var currentSearchKeyword: String = ""
    /**
     * Copied from the GroupBuyInfo's sharePlusItemYN on each full update and passed to the ctg
     * holder on bind.
     */
    private var existSharePlusItem = false

    /**
     * Evaluated once at construction; picks the QB item layout and holder for both plus and normal
     * item rows.
     */
    private val isQuuBeApp: Boolean = ServiceNationType.containsTargetNation(ServiceNationType.QB)
    /**
     * Gender that was current when the banner was last redrawn; bannerChange compares it against
     * the stored login value.
     */
    private var currentGender: String = PreferenceLoginManager.getInstance(mContext).lastLoginGenderValue
    /**
     * Outlives setList, so the same selection can be found again after a rebuild moves the rows.
     * clearSelectedGdNo sets it to an empty string, which counts as no selection.
     */
    private var mSelectedGdNo: String? = null

    /**
     * Returns the first deal of the last full update's item list, or null when that list was empty
     * or missing.
     */
    fun getFirstItem(): MobileAppDealItem? {
        return mFirstItem
    }

    private var mFirstItem: MobileAppDealItem? = null
    /**
     * Built at construction sorted against the helper's ship-to, then re-sorted in place by
     * sortShipToList. The same list instance is handed to the search holder on every bind.
     */
    private val mShipToList: ArrayList<SideMenuDataList.SecondDepthData>

    /**
     * Called from update() after a full rebuild that followed a ctg or share plus change.
     */
    abstract fun moveToCtgPosition()

    abstract fun moveScrollTop()


    init {
        // Reads the helper's current ship-to before any data has arrived.
        mShipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper!!.currentShipTo)

        // The lookup calls this adapter's getItemViewType, so span sizes follow the current rows
        // without being reassigned after each change.
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Plus items and items take one span and every other row takes two. With a
            // two-span grid, items sit in pairs under full-width headers.
            override fun getSpanSize(position: Int): Int {
                val recyclerItem = getItemViewType(position)
                return if (recyclerItem == GroupBuyViewType.PLUS_ITEM || recyclerItem == GroupBuyViewType.NORMAL_ITEM) 1 else 2
            }
        }
    }

    /**
     * Maps each view type to a layout and a holder. Several branches wrap holders in anonymous
     * subclasses whose callbacks send actions to the data helper, and the SEARCH and MORE branches
     * also store the holder in a field. An unknown type gets an EmptyViewHolder over a bare View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainBaseRecyclerViewAdapter<*> {
        return when (viewType) {
            GroupBuyViewType.TOP_BANNER -> {
                val mainView = getInflatedView(R.layout.time_sale_recycler_banner, parent, viewType)
                TopBannerViewHolder(mainView, GROUP_BUY_TYPE)
            }
            GroupBuyViewType.SEARCH -> {
                val searchView = getInflatedView(R.layout.group_buy_recycler_search, parent, viewType)
                // A search does not filter this list in place: it clears the box and opens a new
                // GroupBuyActivity that carries the keyword and the current ship-to.
                searchViewHolder = object : SearchViewHolder(searchView, currentSearchKeyword) {
                    override fun searchKeyword(keyword: String) {
                        if (mDataHelper != null) {
                            searchViewHolder!!.resetKeyword()
                            val intent = Intent(mContext, GroupBuyActivity::class.java)
                            intent.putExtra(DealsBaseActivity.SEARCH_KEYWORD, keyword)
                            intent.putExtra(DealsBaseActivity.SEARCH_KEYWORD_SHIP_TO, mDataHelper.currentShipTo)
                            mContext.startActivity(intent)
                        }
                    }

                    // The order matters: store the cookie, set the helper's ship-to, request fresh
                    // data, then re-sort the shared ship-to list. The search row's next bind then
                    // shows the list ordered against the new value.
                    override fun onChangedShipTo(shipTo: String) {
                        CommWebViewHolder.setUserRecentShipToCookie(shipTo)
                        mDataHelper!!.currentShipTo = shipTo
                        mDataHelper.requestGroupBuyAPI()
                        sortShipToList()
                    }
                }
                searchViewHolder!!
            }
            GroupBuyViewType.SHARE_PLUS -> {
                val sharePlusView = getInflatedView(R.layout.group_buy_share_plus, parent, viewType)
                // Clears the selection and sets changedCtg before requesting items with
                // SHARE_PLUS_CTG_ACTION, so the full update that follows scrolls to the ctg row.
                object : GroupBuySharePlusViewHolder(sharePlusView) {
                    override fun changeSharePlusCtg() {
                        clearSelectedGdNo()
                        changedCtg = true
                        mDataHelper?.requestItemAPI(SHARE_PLUS_CTG_ACTION)
                    }
                }
            }
            GroupBuyViewType.CTG_GROUP -> {
                val ctgView = getInflatedView(R.layout.view_best_seller_header, parent, viewType)
                // Same sequence as share plus: clear the selection, flag the ctg change, then
                // request items for the chosen ctg.
                object : CTGViewHolder(ctgView) {
                    override fun changeCTG(ctg: String) {
                        clearSelectedGdNo()
                        changedCtg = true
                        mDataHelper?.requestItemAPI(ctg)
                    }
                }
            }
            // Top and bottom lines share one layout; the bottom line is restyled when it is bound.
            GroupBuyViewType.PLUS_TOP_LINE,
            GroupBuyViewType.PLUS_BOTTOM_LINE -> {
                val lineView = getInflatedView(R.layout.group_buy_recycler_line_view, parent, viewType)
                GroupBuyPlusLineHolder(lineView)
            }
            // Plus and normal item rows use the same layouts and holders; they differ only in how
            // they are bound and in span lookups.
            GroupBuyViewType.PLUS_ITEM -> {
                if (isQuuBeApp) {
                    val itemView = getInflatedView(R.layout.group_buy_recycler_item_quube, parent, viewType)
                    GroupBuyItemHolderQB(itemView)
                } else {
                    val itemView = getInflatedView(R.layout.group_buy_recycler_item, parent, viewType)
                    GroupBuyItemHolder(itemView)
                }
            }
            GroupBuyViewType.NORMAL_ITEM -> {
                if (isQuuBeApp) {
                    val itemView = getInflatedView(R.layout.group_buy_recycler_item_quube, parent, viewType)
                    GroupBuyItemHolderQB(itemView)
                } else {
                    val itemView = getInflatedView(R.layout.group_buy_recycler_item, parent, viewType)
                    GroupBuyItemHolder(itemView)
                }
            }
            GroupBuyViewType.PLUS_MORE -> {
                val lineView = getInflatedView(R.layout.item_result_more, parent, viewType)
                object : TimeSaleItemMoreViewHolder(lineView) {
                    // Ignores viewType and always asks the helper for the next page of plus items.
                    override fun moreItem(viewType: Int) {
                        mDataHelper?.requestPlusItemMoreAPI()
                    }
                }
            }
            GroupBuyViewType.MORE -> {
                val lineView = getInflatedView(R.layout.item_result_more, parent, viewType)
                // The holder's drawMore delegates to the abstract drawMoreBtn, so the subclass
                // decides how the button is drawn.
                mItemMoreViewHolder = object : GroupBuyItemMoreViewHolder(lineView) {
                    override fun drawMore() {
                        drawMoreBtn()
                    }
                }
                mItemMoreViewHolder!!
            }
            GroupBuyViewType.SEARCH_RESULT -> {
                val searchView = getInflatedView(R.layout.group_buy_recycler_search_result, parent, viewType)
                SearchResultViewHolder(searchView)
            }
            GroupBuyViewType.NO_ITEM_VIEW -> {
                val noItemView = getInflatedView(R.layout.view_group_buy_no_item, parent, viewType)
                GroupBuyNoItemViewHolder(noItemView)
            }
            // Header and footer rows are bare full-width views of a fixed height that pad the top
            // and bottom of the grid.
            GroupBuyViewType.EMPTY_HEADER,
            GroupBuyViewType.EMPTY_FOOTER -> {
                val emptyView = View(mContext)
                emptyView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
                EmptyHolder(emptyView)
            }
            GroupBuyViewType.RECOMMEND_ITEMS_T1 -> {
                val recommendView = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type1, parent, false)
                RecommendItems1ViewHolder(recommendView)
            }
            GroupBuyViewType.RECOMMEND_ITEMS_T2 -> {
                val recommendView = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type2, parent, false)
                RecommendItems2ViewHolder(recommendView)
            }
            GroupBuyViewType.RECOMMEND_ITEMS_T3 -> {
                val recommendView = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type3, parent, false)
                RecommendItems3ViewHolder(recommendView)
            }
            else -> EmptyViewHolder(View(mContext))
        }
    }

    /**
     * Switches on the holder's view type, reads the payload at the same position in mGroupItems,
     * and casts each to the type that setList or update() stored for that view type.
     */
    override fun onBindViewHolder(holder: MainBaseRecyclerViewAdapter<*>, position: Int) {
        val viewType = holder.itemViewType
        when (viewType) {
            GroupBuyViewType.TOP_BANNER -> {
                val topBannerViewHolder = holder as TopBannerViewHolder
                val list = mGroupItems!![position].item as List<GroupBuyInfo.GroupBuyBanner>?
                topBannerViewHolder.bindData(list, currentCtg)
            }
            GroupBuyViewType.SEARCH -> {
                val searchViewHolder = holder as SearchViewHolder?
                searchViewHolder!!.bindShipToData(mDataHelper!!.currentShipTo, mShipToList)
                val data = mGroupItems!![position].item as SearchViewHolder.SearchData
                searchViewHolder.bindData(data, currentCtg)
            }
            GroupBuyViewType.MORE -> {
                val itemMoreViewHolder = holder as ItemMoreViewHolder
                // Ends any loading indicator; the button stays visible only while isLoadMoreItem
                // is true.
                itemMoreViewHolder.finishLoading()
                itemMoreViewHolder.moreBtnVisible(isLoadMoreItem)
            }
            GroupBuyViewType.NO_ITEM_VIEW -> {
                val noItemViewHolder = holder as GroupBuyNoItemViewHolder
                val noItemMessage = (mGroupItems!![position].item as String?)
                noItemViewHolder.bindData(noItemMessage, currentCtg)
            }
            GroupBuyViewType.SEARCH_RESULT -> {
                val resultViewHolder = holder as SearchResultViewHolder
                // The result count is read from the helper at bind time, not from the payload
                // stored in this row.
                resultViewHolder.setKeywordResult(currentSearchKeyword, mDataHelper!!.wholeItemCount)
            }
            GroupBuyViewType.SHARE_PLUS -> {
                val shareViewHolder = holder as GroupBuySharePlusViewHolder
                val shareData = (mGroupItems!![position].item as List<SytadorSearchAPIResult>)
                shareViewHolder.bindData(shareData)
                // The share plus row matches the selection by gdNo string, while item rows compare
                // their position with selectedGdNoPosition.
                shareViewHolder.setSelectedState(mSelectedGdNo)
            }
            GroupBuyViewType.CTG_GROUP -> {
                val ctgViewHolder = holder as CTGViewHolder?
                if (isSearchType || getItemViewType(position + 1) != GroupBuyViewType.PLUS_TOP_LINE) {
                    ctgViewHolder!!.setGroupBuyUnderLine()
                } else {
                    ctgViewHolder!!.setUnderLineGone()
                }
                ctgViewHolder.setExistSharePlusItem(existSharePlusItem)
                ctgViewHolder.bindData(mCtgList, currentCtg, localFilePath)
            }
            GroupBuyViewType.PLUS_BOTTOM_LINE -> {
                val bottomLineViewHolder = holder as GroupBuyPlusLineHolder
                bottomLineViewHolder.setBottomLineLayout()
            }
            GroupBuyViewType.PLUS_MORE -> {
                holder as TimeSaleItemMoreViewHolder
                // Only stops the loading indicator; whether the row exists at all is decided in
                // setList.
                holder.finishLoading()
            }
            GroupBuyViewType.NORMAL_ITEM -> {
                // Binds the deal and marks the row selected when its position equals
                // selectedGdNoPosition.
                if (isQuuBeApp) {
                    run {
                        (holder as GroupBuyItemHolderQB).bindData(mGroupItems!![position].item as MobileAppDealItem, currentCtg)
                        holder.setSelectedState(position == selectedGdNoPosition)
                    }
                } else {
                    run {
                        (holder as GroupBuyItemHolder).bindData(mGroupItems!![position].item as MobileAppDealItem, currentCtg)
                        holder.setSelectedState(position == selectedGdNoPosition)
                    }
                }
            }
            GroupBuyViewType.PLUS_ITEM -> {
                if (isQuuBeApp) {
                    (holder as GroupBuyItemHolderQB).bindData(mGroupItems!![position].item as? MobileAppDealItem, currentCtg)
                } else {
                    run {
                        (holder as GroupBuyItemHolder).bindData(mGroupItems!![position].item as? MobileAppDealItem, currentCtg)
                        holder.setSelectedState(position == selectedGdNoPosition)
                    }
                }
            }
            GroupBuyViewType.RECOMMEND_ITEMS_T1 -> {
                val recommendItems1ViewHolder: RecommendItems1ViewHolder = holder as RecommendItems1ViewHolder
                val data1: SytadorSearchAPIResult = mGroupItems!![position].item as SytadorSearchAPIResult
                // The single-item recommend row also receives the helper's current ship-to; the
                // two- and three-item rows get only their lists.
                recommendItems1ViewHolder.bindData(data1, mDataHelper!!.currentShipTo)
            }
            GroupBuyViewType.RECOMMEND_ITEMS_T2 -> {
                val recommendItems2ViewHolder: RecommendItems2ViewHolder = holder as RecommendItems2ViewHolder
                val data2: List<SytadorSearchAPIResult> = mGroupItems!![position].item as List<SytadorSearchAPIResult>
                recommendItems2ViewHolder.bindData(data2)
            }
            GroupBuyViewType.RECOMMEND_ITEMS_T3 -> {
                val recommendItems3ViewHolder: RecommendItems3ViewHolder = holder as RecommendItems3ViewHolder
                val data3: List<SytadorSearchAPIResult> = mGroupItems!![position].item as List<SytadorSearchAPIResult>
                recommendItems3ViewHolder.bindData(data3)
            }
        }
    }

    /**
     * Inflates without attaching to the parent and tags the root view with its view type.
     */
    private fun getInflatedView(layout: Int, parent: ViewGroup, viewType: Int): View {
        val inflatedView = LayoutInflater.from(mContext).inflate(layout, parent, false)
        inflatedView.tag = viewType
        return inflatedView
    }

    /**
     * Swaps in a new empty list; no notify call is made here.
     */
    fun clearRecyclerView() {
        mGroupItems = ArrayList()
    }

    /**
     * The empty string is treated as no selection by the TextUtils.isEmpty checks in setList.
     */
    internal fun clearSelectedGdNo() {
        selectedGdNoPosition = -1
        mSelectedGdNo = ""
    }

    override fun getItemCount(): Int {
        return mGroupItems!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return mGroupItems!![position].itemViewType
    }

    /**
     * Payloads that come from any observable other than GroupBuyDataHelper are ignored. A
     * GroupBuyInfo means a full rebuild, a List means one page of rows, and a String is a control
     * signal.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is GroupBuyDataHelper) {
            if (data is GroupBuyInfo) {
                // These fields are refreshed before setList, because setList reads isSearchType,
                // isPlusMoreVisible, isLoadMoreItem and currentCtg while it builds rows.
                currentSearchKeyword = mDataHelper!!.currentKeyword
                currentCtg = mDataHelper.currentCTG
                isSearchType = !TextUtils.isEmpty(currentSearchKeyword)
                isLoadMoreItem = mDataHelper.isMoreVisible()
                isPlusMoreVisible = mDataHelper.isPlusMoreVisible()
                existSharePlusItem = data.sharePlusItemYN
                setList(data)
                // Scrolls only after setList has notified, so the subclass sees the ctg row at its
                // new position.
                if (changedCtg) {
                    moveToCtgPosition()
                    changedCtg = false
                }
            } else if (data is List<*>) {
                // A list payload is taken as ready-made rows for one page.
                val dataList = data as ArrayList<RecyclerItems<*>>
                isLoadMoreItem = mDataHelper!!.isMoreVisible()
                isPlusMoreVisible = mDataHelper.isPlusMoreVisible()

                // A page of plus items goes before the plus more row. Any
                // other page goes before the item more row.
                var itemViewType = GroupBuyViewType.MORE
                // The first row's type decides which more row the whole page goes in front of.
                if (dataList[0].getItemViewType() == GroupBuyViewType.PLUS_ITEM) {
                    itemViewType = GroupBuyViewType.PLUS_MORE
                }
                if (itemViewType == GroupBuyViewType.PLUS_MORE) {
                    // Keeps plus pages even so the two-span grid stays paired. For example, 5 plus
                    // items get one null filler, giving 6 cells.
                    if (dataList.size % 2 != 0) {
                        val item = RecyclerItems.create<Any>(GroupBuyViewType.PLUS_ITEM, null)
                        dataList.add(dataList.size, item)
                    }
                }

                // Inserting at the more row's index puts the page directly before it. For example,
                // with MORE at 20 and a 10-row page, the rows fill 20 to 29, and MORE moves to 30,
                // which notifyItemChanged then redraws.
                val itemCountBeforeMore = dataList.size
                val topViewPosition = getItemPosition(itemViewType)
                if (itemCountBeforeMore > 0) {
                    mGroupItems!!.addAll(topViewPosition, dataList)
                    notifyItemRangeInserted(topViewPosition, itemCountBeforeMore)
                }

                notifyItemChanged(topViewPosition + itemCountBeforeMore)

                // completeMoreItem runs only for normal item pages, and only while more items
                // remain.
                if (itemViewType == GroupBuyViewType.MORE && isLoadMoreItem) {
                    completeMoreItem()
                }
            } else if (data is String) {
                // Redraws both more rows; their binds end the loading indicator.
                if (data == "StopMoreButton") {
                    val itemPosition = getItemPosition(GroupBuyViewType.MORE)
                    val plusItemPosition = getItemPosition(GroupBuyViewType.PLUS_MORE)
                    notifyItemChanged(itemPosition)
                    notifyItemChanged(plusItemPosition)
                }
            }
        }
    }

    /**
     * Rebuilds all rows in a fixed order: empty header, an optional recommend row, top banner,
     * search, optional share plus, ctg, then either the search block or the plus block and items,
     * and finally the empty footer. A null GroupBuyInfo still yields the header, banner, search,
     * ctg, no-item and footer rows.
     */
    private fun setList(data: GroupBuyInfo?) {
        val bannerList = data?.topBannerList
        val itemList = data?.itemList
        val plusItemList = data?.plusItemList
        val recommendList = data?.recommendItems
        val sharePlusData = data?.sharePlusItems

        var searchData: SearchViewHolder.SearchData? = null
        if (data != null) {
            data.bottomBannerList

            // The search row gets a fresh payload on each rebuild, carrying the keyword banner and
            // the current search mode.
            searchData = SearchViewHolder.SearchData()
            searchData.keyBanner = data.keywordBanner
            searchData.keyBannerUrl = data.keywordBannerUrl
            searchData.isSearchType = isSearchType

            if (itemList != null && itemList.size > 0)
                mFirstItem = itemList.get(0)
            else
                mFirstItem = null
        }
        // Old positions are meaningless once the rows are rebuilt; the selection is found again
        // from mSelectedGdNo at the end.
        selectedGdNoPosition = -1
        mGroupItems!!.clear()

        mGroupItems!!.add(RecyclerItems.create<Any>(GroupBuyViewType.EMPTY_HEADER, null))

        //recommend items layout
        if (recommendList != null && !recommendList.isEmpty()) {
            // The layout depends on the count: 1, 2 or 3 recommend items.
            // Any other count adds no recommend row.
            if (recommendList.size == 1) { //1개만 온경우
                mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.RECOMMEND_ITEMS_T1, recommendList.get(0)))
            } else if (recommendList.size == 2) { //2개만 온경우
                mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.RECOMMEND_ITEMS_T2, recommendList))
            } else if (recommendList.size == 3) { //3개 온경우
                mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.RECOMMEND_ITEMS_T3, recommendList))
            }
        }

        // The banner and search rows are added even when their payloads are null.
        mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.TOP_BANNER, bannerList))
        mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.SEARCH, searchData))
        //Share+
        if (currentCtg.equals("0", ignoreCase = true) && !isSearchType && sharePlusData != null && !sharePlusData.isEmpty()) {
            mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.SHARE_PLUS, sharePlusData))
        }
        // The ctg row is added on every rebuild, so getCtgPosition finds it after any full update.
        mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.CTG_GROUP, mCtgList))

        // In search mode the plus block is dropped and a result-count row leads the items.
        if (isSearchType) {
            mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.SEARCH_RESULT, mDataHelper!!.wholeItemCount))
            if (itemList != null && !itemList.isEmpty()) {
                for (item in itemList) {
                    mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.NORMAL_ITEM, item))
                }
                // The MORE row is added even when no more items remain; its bind hides the button
                // instead.
                mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.MORE, isLoadMoreItem))
            } else {
                mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.NO_ITEM_VIEW, mContext.resources.getString(R.string.no_result_message)))
            }
        } else {
            if (plusItemList != null && !plusItemList.isEmpty()) {

                mGroupItems!!.add(RecyclerItems.create<Any>(GroupBuyViewType.PLUS_TOP_LINE, null))
                for (plusItem in plusItemList) {
                    mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.PLUS_ITEM, plusItem))
                }
                // Same pairing rule as paged plus items: for example, 3 plus items plus one null
                // filler make 4 cells, which form two full rows.
                if (plusItemList.size % 2 != 0) {
                    mGroupItems!!.add(RecyclerItems.create<Any>(GroupBuyViewType.PLUS_ITEM, null))
                }
                if (isPlusMoreVisible) {
                    // The plus more row carries no payload; its bind only stops the loading
                    // indicator.
                    mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.PLUS_MORE))
                }
                mGroupItems!!.add(RecyclerItems.create<Any>(GroupBuyViewType.PLUS_BOTTOM_LINE, null))
            }

            if (itemList != null && !itemList.isEmpty()) {
                for (item in itemList) {
                    mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.NORMAL_ITEM, item))
                }
                mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.MORE, isLoadMoreItem))
            } else {
                mGroupItems!!.add(RecyclerItems.create(GroupBuyViewType.NO_ITEM_VIEW, mContext.resources.getString(R.string.main_group_buy_no_item)))
            }
        }
        mGroupItems!!.add(RecyclerItems.create<Any>(GroupBuyViewType.EMPTY_FOOTER, null))

        // Restores a selection made before the rebuild, now that the rows have their new
        // positions.
        if (!TextUtils.isEmpty(mSelectedGdNo)) {
            val position = getSelectedGdNoPosition(mSelectedGdNo)
            if (position > 0) {
                changeSelectedPosition(position)
            }
        }

        // Full refresh, because every row may have moved or changed.
        notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the first row of the given type, or -1 when none exists. Each more
     * row, the ctg row and the banner row occur at most once per rebuild, so the first match is
     * the only one.
     */
    private fun getItemPosition(type: Int): Int {
        for (i in 0 until itemCount) {
            if (type == mGroupItems!![i].getItemViewType())
                return i
        }
        return -1
    }

    fun getCtgPosition(): Int {
        return getItemPosition(GroupBuyViewType.CTG_GROUP)
    }

    /**
     * The scan starts at the first plus item, or at the first normal item when there are no plus
     * rows or the app is QB. It ends at the item more row. The share plus row is checked first,
     * and if any of its entries matches, the position of the whole row is returned.
     */
    fun getSelectedGdNoPosition(selectedGdNo: String?): Int {
        var firstPosition = getItemPosition(GroupBuyViewType.PLUS_ITEM)
        if (firstPosition == -1 || ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            firstPosition = getItemPosition(GroupBuyViewType.NORMAL_ITEM)
        }
        // The item more row ends the search range. Without it, for example when the list shows
        // the no-item row, nothing is found.
        val lastPosition = getItemPosition(GroupBuyViewType.MORE)

        // With no MORE row, for example when the list shows the no-item row, the method returns
        // -1.
        if (firstPosition > -1 && lastPosition > -1) {
            val sharePlusItemPosition = getItemPosition(GroupBuyViewType.SHARE_PLUS)
            if (sharePlusItemPosition != -1) {
                val sharePlusItems = mGroupItems!![sharePlusItemPosition].item as List<SytadorSearchAPIResult>
                for (searchAPIResult in sharePlusItems) {
                    if (!TextUtils.isEmpty(selectedGdNo) && selectedGdNo == searchAPIResult.gdNo) {
                        return sharePlusItemPosition
                    }
                }
            }

            for (i in firstPosition until lastPosition) {
                // The type check skips null filler cells, and any row whose payload is not a deal.
                if (mGroupItems!![i].item is MobileAppDealItem) {
                    val item = mGroupItems!![i].item as MobileAppDealItem
                    if (!TextUtils.isEmpty(selectedGdNo) && selectedGdNo == item.gdNo) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    /**
     * Stores the gdNo even when the list is empty, so the next setList can apply it once rows
     * exist.
     */
    fun setSelectedGdNoPosition(selectedGdNo: String?) {
        mSelectedGdNo = selectedGdNo
        if (mGroupItems != null && mGroupItems!!.size > 0) {
            val position = getSelectedGdNoPosition(mSelectedGdNo)
            if (position > 0)
                changeSelectedPosition(position)
        }
    }

    /**
     * Stores the new position and redraws that row; a negative value is stored without a redraw.
     */
    fun changeSelectedPosition(newSelected: Int) {
        selectedGdNoPosition = newSelected
        if (selectedGdNoPosition > -1)
            notifyItemChanged(selectedGdNoPosition)
    }

    /**
     * A null ctg keeps the current one. The list is filtered through typeCheckCtgList for
     * GROUP_BUY_TYPE, and only the ctg row is redrawn.
     */
    fun setCTGContents(currentCtg: String?, localFilePath: String?, mCtgList: List<DataList.DataItem>?) {
        if (currentCtg != null) this.currentCtg = currentCtg
        this.localFilePath = localFilePath
        this.mCtgList = AppUtils.typeCheckCtgList(mCtgList, GROUP_BUY_TYPE)
        notifyItemChanged(getItemPosition(GroupBuyViewType.CTG_GROUP))
    }

    /**
     * Redraws the banner only when the stored login gender has changed. The new gender is recorded
     * only once a banner row exists, so a call made before the first rebuild is retried on the
     * next call.
     */
    fun bannerChange() {
        val lastestGender = PreferenceLoginManager.getInstance(mContext).lastLoginGenderValue
        if (currentGender != lastestGender) {
            val bannerPosition = getItemPosition(GroupBuyViewType.TOP_BANNER)
            if (bannerPosition > -1) {
                currentGender = lastestGender
                notifyItemChanged(bannerPosition)
            }
        }
    }

    fun resetKeywordText() {
        if (searchViewHolder != null) {
            searchViewHolder!!.resetKeyword()
        }
    }

    abstract fun drawMoreBtn()

    /**
     * Does nothing until a MORE row has been created.
     */
    fun showLoadingIconView() {
        if (mItemMoreViewHolder != null) {
            mItemMoreViewHolder!!.showLoadingIconView()
        }
    }

    /**
     * Pages arrive later through update() as a list payload.
     */
    fun requestMoreItems() {
        if (mDataHelper != null) {
            mDataHelper.requestItemMoreAPI()
        }
    }

    abstract fun completeMoreItem()

    /**
     * Does nothing until a SEARCH row has been created.
     */
    fun enableSelectTab(enable: Boolean) {
        if (searchViewHolder != null) {
            searchViewHolder!!.enableTab(enable)
        }
    }

    /**
     * Sorts in place, so the list the search holder was given is reordered too, and its next bind
     * shows the new order.
     */
    fun sortShipToList() {
        val currentShipTo = mDataHelper!!.currentShipTo
        Collections.sort(mShipToList, ShipToComparator(currentShipTo))
    }

    /**
     * GROUP_BUY_TYPE is passed to the banner holder and to the ctg list filter;
     * SHARE_PLUS_CTG_ACTION is sent to the helper as the ctg when the share plus row is changed.
     */
    companion object {
        const val GROUP_BUY_TYPE = "G"
        const val SHARE_PLUS_CTG_ACTION = "11"
    }
}
