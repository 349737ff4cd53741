/*
 * Builds a RecyclerView list for a daily-deal screen out of deals, banners, recommendations, a
 * category bar and a gender or ship-to selector tab. The adapter observes DailyDealDataHelper:
 * each update stores the lists it receives and rebuilds viewTypeList, one entry per row, which
 * getItemCount and getItemViewType read directly. Holders created in onCreateViewHolder forward
 * tab, category and more-button actions back to the helper, which fetches data and notifies this
 * adapter again. Subclasses implement the abstract hooks the adapter calls when a page of extra
 * deals arrives or the more button is drawn.
 */
package net.sytador.common.shopping.main.dailydeal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError

import java.util.Collections
import java.util.Observable
import java.util.Observer

import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.main.holders.SelectTabViewHolder
import net.sytador.common.shopping.main.timesale.GenderSelectViewHolder
import net.sytador.common.shopping.main.timesale.TopBannerViewHolder
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToComparator
import net.sytador.common.utils.ShipToDataHelper

abstract class DailyDealAdapter(private val mContext: Context, private val mDataHelper: DailyDealDataHelper) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Observer {
    private var localFilePath: String = ""

    /**
     * Each DAILY_DEAL row binds the entry at its offset from the first DAILY_DEAL row, so this
     * list and those rows must keep the same length and order.
     */
    private var mDailyDealList = MobileAppDealItems()
    private var mTopBannerList = ArrayList<DailyDealInfo.Banner>()
    private var mBottomBannerList = ArrayList<DailyDealInfo.Banner>()
    /**
     * Filled from fitItemList; each entry gets its own RECOMMEND_ITEM row under a RECOMMEND_HEADER
     * row.
     */
    private var mRecommendList = MobileAppDealItems()
    private var mCtgList = ArrayList<DataList.DataItem>()

    private var mDealPlusList = ArrayList<SytadorSearchAPIResult>()
    /**
     * Its size, from 1 to 3, picks one of the single-row layouts 21, 22 or 23; any other size adds
     * no such row.
     */
    private var mRecommendItems = ArrayList<SytadorSearchAPIResult>()

    private var mShipToList: ArrayList<SideMenuDataList.SecondDepthData>

    /**
     * One view type per adapter row, in screen order; it is the only source for the row count and
     * for the type of each position.
     */
    private var viewTypeList = ArrayList<Int>()

    private var mGenderSelectHolder: GenderSelectViewHolder? = null
    private var removeListener: RemoveViewListener? = null
    /**
     * Holds the category shown to the banner, category and item holders; it is overwritten from
     * the helper on each full update and by setCTGContents.
     */
    private var currentCtg = "0"

    /**
     * Keeps the most recently created more-row holder so showLoadingIconView can reach it outside
     * of binding.
     */
    private var mItemMoreViewHolder: DailyDealItemMoreViewHolder? = null
    private var mSelectTabViewHolder: SelectTabViewHolder? = null

    interface RemoveViewListener {
        fun removeView(position: Int)
    }

    init {
        // Sorted for the helper's current ship-to at construction, so the helper must already hold
        // that value.
        mShipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.currentShipTo)
    }

    /**
     * Row types with no branch of their own, such as the header and footer spacers, fall through
     * to a blank 44dp view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            21 -> {
                val recommendItems1View = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type1, parent, false)
                RecommendItems1ViewHolder(recommendItems1View)
            }
            22 -> {
                val recommendItems2View = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type2, parent, false)
                RecommendItems2ViewHolder(recommendItems2View)
            }
            23 -> {
                val recommendItems3View = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type3, parent, false)
                RecommendItems3ViewHolder(recommendItems3View)
            }

            ViewType.TOP_BANNER -> {
                val topView = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_banner, parent, false)
                topView.tag = i
                TopBannerViewHolder(topView, "D")
            }
            ViewType.CTG_GROUP -> {
                val ctgView = LayoutInflater.from(mContext).inflate(R.layout.view_best_seller_header, parent, false)
                ctgView.tag = i
                object : CTGViewHolder(ctgView) {
                    override fun changeCTG(ctg: String) {
                        // A category tap only asks the helper for items; the row changes once the
                        // helper's update arrives.
                        mDataHelper.requestItemAPI(ctg)
                    }
                }
            }
            ViewType.DEAL_PLUS -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_deal_plus, parent, false)
                view.tag = i
                DealPlusViewHolder(view)
            }
            ViewType.RECOMMEND_HEADER -> {
                val recommendHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_recomm_header, parent, false)
                recommendHeaderView.tag = i
                RecommendHeaderViewHolder(recommendHeaderView)
            }
            ViewType.RECOMMEND_ITEM, ViewType.DAILY_DEAL -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.daily_deal_recycler_item, parent, false)
                itemView.tag = i
                ItemViewHolder(itemView)
            }
            ViewType.MORE -> {
                val moreView = LayoutInflater.from(mContext).inflate(R.layout.item_result_more, parent, false)
                moreView.tag = i
                mItemMoreViewHolder = object : DailyDealItemMoreViewHolder(moreView) {
                    override fun drawMore() {
                        drawMoreBtn()
                    }
                }
                mItemMoreViewHolder as DailyDealItemMoreViewHolder
            }
            ViewType.NO_ITEM_DAILY_DEAL -> {
                val noItemView = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_no_item, parent, false)
                noItemView.tag = i
                NoItemViewHolder(noItemView)
            }
            ViewType.GENDER_SHIP_SELECTOR -> {
                val selectTabView = LayoutInflater.from(mContext).inflate(R.layout.view_select_tab, parent, false)
                mSelectTabViewHolder = object : SelectTabViewHolder(selectTabView) {
                    override fun onChangedGender(gender: String) {
                        mDataHelper.currentGender = gender
                        mDataHelper.requestItemAPI(currentCtg, gender)
                    }

                    // The ship-to is stored before the request so the helper uses it, and the list
                    // is then resorted in place for the new ship-to, so the next bind passes the
                    // tab the new order.
                    override fun onChangedShipTo(shipTo: String) {
                        mDataHelper.currentShipTo = shipTo
                        mDataHelper.requestItemAPI(currentCtg, mDataHelper.currentGender)
                        sortShipToList()
                    }
                }
                mSelectTabViewHolder!!
            }
            ViewType.GENDER_SELECTOR -> {
                val titleView = LayoutInflater.from(mContext).inflate(R.layout.main_time_sale_gender_tab, parent, false)
                titleView.tag = i
                mGenderSelectHolder = object : GenderSelectViewHolder(titleView) {
                    override fun genderSelected(gender: String) {
                        // Passes the helper's category rather than currentCtg; the gender is not
                        // stored here, unlike the select tab.
                        mDataHelper.requestItemAPI(mDataHelper.currentCTG, gender)
                    }
                }
                mGenderSelectHolder as GenderSelectViewHolder
            }
            else -> {
                val view = View(mContext)
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
                ViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            21 -> {
                holder as RecommendItems1ViewHolder
                // Type 21 is added only when mRecommendItems holds exactly one item, so index 0
                // exists.
                holder.bindData(mRecommendItems[0], mDataHelper.currentShipTo)
            }
            22 -> {
                holder as RecommendItems2ViewHolder
                holder.bindData(mRecommendItems)
            }
            23 -> {
                holder as RecommendItems3ViewHolder
                holder.bindData(mRecommendItems)
            }
            ViewType.TOP_BANNER -> {
                holder as TopBannerViewHolder
                holder.bindData(mTopBannerList, currentCtg)
            }
            ViewType.DEAL_PLUS -> {
                holder as DealPlusViewHolder
                holder.bindData(mDealPlusList)
            }
            ViewType.CTG_GROUP -> {
                holder as CTGViewHolder
                holder.setUnderLineGone()
                holder.bindData(mCtgList, currentCtg, localFilePath)
            }
            ViewType.DAILY_DEAL -> {
                holder as ItemViewHolder

                // Converts the adapter position into an index into mDailyDealList, since
                // DAILY_DEAL rows are contiguous. Example: with rows header, 22, top banner,
                // selector, category, then three deals, the first DAILY_DEAL is at 5, so position
                // 6 binds deal 1.
                val adjustPos = position - viewTypeList.indexOf(ViewType.DAILY_DEAL)
                holder.setCurrentCTG(currentCtg)
                holder.bindData(mDailyDealList[adjustPos], mDataHelper.currentShipTo)
                // Passes the item's premier flag, its index and the helper's last premier index so
                // the holder can choose its divider line.
                holder.setLine((mDailyDealList[adjustPos] as MobileAppDealItem).premierYn, adjustPos, mDataHelper.lastPrimerItemPosition)

                // Highlights only the row whose deal index equals the helper's selected index.
                if (adjustPos == mDataHelper.selectedGdNoPosition)
                    holder.setSelectedItem()
                else
                    holder.setUnselectedItem()
            }
            ViewType.RECOMMEND_ITEM -> {
                holder as ItemViewHolder
                val adjustPos = position - viewTypeList.indexOf(ViewType.RECOMMEND_ITEM)

                holder.setCurrentCTG(currentCtg)
                holder.bindData(mRecommendList[adjustPos], mDataHelper.currentShipTo)
                holder.setRecommendLine(adjustPos, mRecommendList.size)
            }
            ViewType.MORE -> {
                holder as DailyDealItemMoreViewHolder
                // Rebinding always stops the spinner first, so a rebind after a page arrives,
                // stops or fails leaves the button in its final state.
                holder.finishLoading()
                holder.moreBtnVisible(mDataHelper.isMoreVisible())
            }
            ViewType.GENDER_SELECTOR -> {
                holder as GenderSelectViewHolder
                holder.bindData(mDataHelper.currentGender)
            }
            ViewType.GENDER_SHIP_SELECTOR -> {
                holder as SelectTabViewHolder
                holder.bind(mDataHelper.currentGender, mDataHelper.currentShipTo, mShipToList)
            }
        }
    }

    fun clearRecyclerView() {
        viewTypeList = ArrayList()
    }

    override fun getItemCount(): Int {
        return viewTypeList.size
    }

    override fun getItemViewType(position: Int): Int {
        val type = viewTypeList[position]
        return type
    }

    /**
     * Dispatches on the payload type: a DailyDealInfo replaces content and redraws everything, a
     * list of deals is a further page, the string StopMoreButton refreshes the more row, and a
     * VolleyError rebinds the more row to end its loading state.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is DailyDealDataHelper) {
            if (data is DailyDealInfo) {

                // Only non-null fields replace stored lists, so a partial response keeps the
                // earlier banners or items.
                if (data.dealItemsList != null) mDailyDealList = data.dealItemsList
                if (data.topBannerList != null) mTopBannerList = ArrayList(data.topBannerList)
                if (data.bottomBannerList != null) mBottomBannerList = ArrayList(data.bottomBannerList)
                if (data.fitItemList != null) mRecommendList = data.fitItemList
                if (data.dealPlusItems != null) mDealPlusList = ArrayList(data.dealPlusItems)
                if (data.recommendItems != null) mRecommendItems = ArrayList(data.recommendItems)

                currentCtg = mDataHelper.currentCTG

                if (removeListener != null)
                    // Runs before setViewTypeList, so the listener receives the deal-plus position
                    // of the old layout, or -1 when there was none.
                    removeListener!!.removeView(dealPlusPosition)

                setViewTypeList()
                notifyDataSetChanged()

            } else if (data is List<*>) {
                // The type of the first element marks this list as a page of deals; the stored
                // deal list is replaced as a whole, not appended to.
                if (data[0] is MobileAppDealItem) {
                    mDailyDealList = data as MobileAppDealItems

                    // The more row's position is taken before rebuilding, so rows from where the
                    // more button stood onward are refreshed to show the new deals.
                    val pos = viewTypeList.indexOf(ViewType.MORE)
                    setViewTypeList()
                    notifyItemRangeChanged(pos, viewTypeList.size)

                    // completeMoreItemRequest runs after every page, completeMoreItem only when
                    // the helper reports further pages.
                    completeMoreItemRequest()

                    if (mDataHelper.isMoreVisible())
                        completeMoreItem()
                }
            } else if (data is String) {
                if (data.equals("StopMoreButton", ignoreCase = true)) {
                    // The layout is not rebuilt here; rebinding from the more row on lets it read
                    // isMoreVisible again.
                    val pos = viewTypeList.indexOf(ViewType.MORE)
                    notifyItemRangeChanged(pos, viewTypeList.size)
                }
            } else if (data is VolleyError) {
                val pos = viewTypeList.indexOf(ViewType.MORE)
                notifyItemChanged(pos)
            }
        }
    }

    /**
     * Row order: spacer, optional recommend row, top banner, selector tab, category bar, deal
     * plus, recommend header and items, deals or a no-item row, more button, spacer. Example: two
     * recommend items, one banner and three deals with more pages give ten rows.
     */
    private fun setViewTypeList() {
        viewTypeList = ArrayList()

        viewTypeList.add(ViewType.EMPTY_HEADER) //empty spacer view

        // recommend row layout depends on the number of recommended items
        when (mRecommendItems.size) {
            1 -> viewTypeList.add(21)
            2 -> viewTypeList.add(22)
            3 -> viewTypeList.add(23)
        }

        if (mTopBannerList.size > 0) viewTypeList.add(ViewType.TOP_BANNER)

        // select tab (gender and ship-to) or gender tab only
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            viewTypeList.add(ViewType.GENDER_SHIP_SELECTOR)
        } else {
            viewTypeList.add(ViewType.GENDER_SELECTOR)
        }
        viewTypeList.add(ViewType.CTG_GROUP)

        if (mDealPlusList.size > 0) viewTypeList.add(ViewType.DEAL_PLUS)

        if (mRecommendList.size > 0) {
            viewTypeList.add(ViewType.RECOMMEND_HEADER)
            for (i in mRecommendList.indices) {
                viewTypeList.add(ViewType.RECOMMEND_ITEM)
            }
        }

        if (mDailyDealList.size > 0) {

            for (i in mDailyDealList.indices) {
                viewTypeList.add(ViewType.DAILY_DEAL)
            }

        } else {
            // An empty deal list still yields one row so the no-item message appears.
            viewTypeList.add(ViewType.NO_ITEM_DAILY_DEAL)
        }

        if (mDataHelper.isMoreVisible())
            viewTypeList.add(ViewType.MORE)

        viewTypeList.add(ViewType.EMPTY_FOOTER) //empty spacer view
    }

    fun selectedDailyDealItem(gdNo: String) {
        mDataHelper.selectedMainDailyDealItem(gdNo)
    }

    /**
     * Maps the helper's selected deal index to an adapter position, e.g. index 2 with the first
     * deal row at 5 gives 7; with no selection it returns 0.
     */
    val selectedGdNoPosition: Int
        get() {
            if (mDataHelper.selectedGdNoPosition > -1)
                return mDataHelper.selectedGdNoPosition + viewTypeList.indexOf(ViewType.DAILY_DEAL)
            else
                return 0
        }

    fun showLoadingIconView() {
        if (mItemMoreViewHolder != null) {
            mItemMoreViewHolder!!.showLoadingIconView()
        }
    }

    val isMoreVisible: Boolean get() = mDataHelper.isMoreVisible()

    /**
     * The category list is filtered with the same literal used by the top banner holder before
     * being stored.
     */
    fun setCTGContents(currentCtg: String, localFilePath: String, mCtgList: List<DataList.DataItem>) {
        this.currentCtg = currentCtg
        this.localFilePath = localFilePath
        this.mCtgList = ArrayList(AppUtils.typeCheckCtgList(mCtgList, "D"))

        // The layout is rebuilt, but only the category row is notified.
        setViewTypeList()
        val pos = viewTypeList.indexOf(ViewType.CTG_GROUP)

        if (pos >= 0)
            notifyItemChanged(pos)
    }

    val dealPlusPosition: Int
        get() = if (viewTypeList.contains(ViewType.DEAL_PLUS)) viewTypeList.indexOf(ViewType.DEAL_PLUS) else -1

    fun startPopTextView() {
        if (mGenderSelectHolder != null) {
            mGenderSelectHolder!!.startPopUp(mDataHelper.currentGender)
        }
    }

    fun requestMoreItems() {
        mDataHelper.requestItemMoreAPI()
    }

    val isLoadMoreItem: Boolean get() = mDataHelper.isMoreVisible()

    val firstItem: MobileAppDealItem?
        get() = if (mDailyDealList.size > 0 && mDailyDealList[0] != null) mDailyDealList[0] else null

    abstract fun moveScrollTop()
    abstract fun drawMoreBtn()
    abstract fun completeMoreItem()
    abstract fun completeMoreItemRequest()

    fun setRemoveListener(listener: RemoveViewListener) {
        this.removeListener = listener
    }

    fun hasWholeData(): Boolean {
        // Banners and the recommend row are not counted; only deal plus, fit items and deals make
        // this true.
        return mDealPlusList.size > 0 || mRecommendList.size > 0 || mDailyDealList.size > 0
    }

    fun enableSelectTab(enable: Boolean) {
        if (mSelectTabViewHolder != null)
            mSelectTabViewHolder!!.enableTab(enable)
    }

    fun sortShipToList() {
        // Sorts the shared list in place with a comparator built from the helper's current
        // ship-to; it does not notify the adapter.
        Collections.sort(mShipToList, ShipToComparator(mDataHelper.currentShipTo))
    }

    companion object {
        /**
         * Same value as the literal passed to TopBannerViewHolder and typeCheckCtgList in this
         * class.
         */
        const val DAILY_DEAL_TYPE = "D"
    }
}
