/*
 * Builds the scrolling page of a shopping group as a grid adapter that turns one group's loaded
 * contents into an ordered run of typed rows. The rows run from a spacer at the top, through
 * category icons, banners, deals, best seller and best value items, brands and keywords, to bottom
 * categories and a closing spacer. Callers hand data to the setters, which only store it in the
 * inner helper, then call refreshIndexMap to rebuild the row types from what the helper holds and
 * notify the view. onCreateViewHolder builds one holder per type, and onBindViewHolder reads the
 * matching helper data, using each repeated row's offset from the first row of its type. Header
 * and see-all clicks open the best seller screen or a best value web page, and an EventBus
 * subscription re-binds some rows while the list is in a window.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.jsonentity.CategoryTopContents
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.DummyCategory
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.GroupCategoryQcashContents
import net.sytador.common.jsonentity.GroupPremiumShop
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.jsonentity.QstyleCategoryBrandInfo
import net.sytador.common.shopping.activities.BestSellerActivity
import net.sytador.common.shopping.contentsview.CategoryBestView
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand
import net.sytador.common.shopping.contentsview.CategoryKeywordView
import net.sytador.common.shopping.contentsview.CategoryMajorItemView
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner
import net.sytador.common.shopping.contentsview.GroupDealPlusView
import net.sytador.common.shopping.main.MainCategoryDataHelper
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.main.holders.StyleTodayViewHolder
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener
import net.sytador.common.shopping.search.groupholders.GroupBestItemViewHolder
import net.sytador.common.shopping.search.groupholders.GroupBestTitleViewHolder
import net.sytador.common.shopping.search.groupholders.GroupBottomSubViewHolder
import net.sytador.common.shopping.search.groupholders.GroupBrandViewHolder
import net.sytador.common.shopping.search.groupholders.GroupButtonIconHolder
import net.sytador.common.shopping.search.groupholders.GroupBuyViewHolder
import net.sytador.common.shopping.search.groupholders.GroupDealPlusViewHolder
import net.sytador.common.shopping.search.groupholders.GroupIconViewHolder
import net.sytador.common.shopping.search.groupholders.GroupItemMoreHolder
import net.sytador.common.shopping.search.groupholders.GroupKeywordViewHolder
import net.sytador.common.shopping.search.groupholders.GroupMajorCategoryViewHolder
import net.sytador.common.shopping.search.groupholders.GroupPremiumShopViewHolder
import net.sytador.common.shopping.search.groupholders.GroupQspecialViewHolder
import net.sytador.common.shopping.search.groupholders.GroupSubViewHolder
import net.sytador.common.shopping.search.groupholders.GroupTodaysBrandStyleViewHolder
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.VariousViewRecyclerViewAdapter
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.search.CategorySubView
import de.greenrobot.event.EventBus

/**
 * mContext is used both to build views and to start activities. layoutManager is used only in init
 * to install the span lookup and is not kept.
 */
class SearchGroupAdapter(private val mContext: Context, layoutManager: GridLayoutManager?, listener: SearchListener, viewListener: ArrayList<ViewListener>?) : VariousViewRecyclerViewAdapter() {

    /**
     * View type ids 0 through 19, one per row kind. They must stay distinct, because
     * onCreateViewHolder and onBindViewHolder pick their branch by comparing against them and the
     * same ids are passed to addViewType.
     */
    var HEADER: Int = 0
        private set
    val SUB_CATEGORY = 1
    val THEME = 2
    val DEAL_PLUS = 3
    val GROUP_BUY = 4
    val BEST_SELLER_HEADER = 5
    val BEST_SELLER_ITEM = 6
    val BEST_SELLER_MORE = 7
    val BEST_VALUE_HEADER = 8
    val BEST_VALUE_ITEM = 9
    val FEATURED_BRAND = 10
    val MAJOR_CATEGORY_ITEM = 11
    val KEYWORD = 12
    val BOTTOM_SUB_CATEGORY = 13
    val BOTTOM_ICON = 14
    val EMPTY_HEADER = 15
    val EMPTY_FOOTER = 16
    val PREMIUM_SHOP = 17
    val STYLE_TODAY = 18
    val TODAYS_BRAND_STYLE = 19
    /**
     * Holds every piece of row data. It is created once in init and never replaced, so the null
     * checks on it in the setters always pass.
     */
    private val mDataHelper: AdapterDataHelper?
    private var mGroupCode: String? = null
    private val mSearchListener: SearchListener
    private val mViewListenerList: ArrayList<ViewListener>?
    private var premiumShopViewHolder: GroupPremiumShopViewHolder? = null
    /**
     * Kept so the tick stop and resume calls can reach the holder. As with the premium shop, only
     * the most recently created holder is held.
     */
    private var todaysBrandStyleViewHolder: GroupTodaysBrandStyleViewHolder? = null

    init {
        // Registration lets onEvent receive login refresh events while the adapter is attached
        // to a RecyclerView that is in a window.
        EventBus.getDefault().register(this)
        mDataHelper = AdapterDataHelper()
        mSearchListener = listener
        mViewListenerList = viewListener

        // Best seller and best value items take one column, every other row spans both
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The type is looked up for each position, so spans follow the rows as
                // refreshIndexMap lays them out. A best value item at any position returns 1,
                // while a spacer or banner returns 2.
                return if (BEST_SELLER_ITEM == getItemViewType(position) || BEST_VALUE_ITEM == getItemViewType(position)) 1 else 2
            }
        }
    }

    /**
     * Data setter
     */
    fun setBestSellerContents(parsingDataList: ContentsBestSellerGoodsList?) {
        // None of the setters notify the view. Stored data shows only after refreshIndexMap
        // rebuilds the rows.
        if (mDataHelper != null) {
            mDataHelper.setBestSellerContents(parsingDataList)
        }
    }

    fun setBestValueContents(bestValueContents: ContentsBestSellerGoodsList?) {
        if (mDataHelper != null) {
            mDataHelper.setBestValueContents(bestValueContents)
        }
    }

    /**
     * Best seller items from the search API take precedence over best seller contents, both in
     * refreshIndexMap and in onBindViewHolder.
     */
    fun setBestSellerItems(bestSellerItems: SytadorSearchAPIResultList) {
        if (mDataHelper != null) {
            mDataHelper.setBestSellerItems(bestSellerItems)
        }
    }

    fun setBestValueItems(bestValueItems: SytadorSearchAPIResultList) {
        if (mDataHelper != null) {
            mDataHelper.setBestValueItems(bestValueItems)
        }
    }

    fun setGroupContents(groupContents: ContentsMainCategoryDataList?) {
        if (mDataHelper != null)
            mDataHelper.setGroupContents(groupContents)
    }

    /**
     * Takes no argument: the helper reads the shared category list itself and derives the bottom
     * icon list from it.
     */
    fun setGroupCategoryContents() {
        if (mDataHelper != null)
            mDataHelper.setGroupCategoryContents()
    }

    fun setTopContents(contents: CategoryTopContents?) {
        if (mDataHelper != null)
            mDataHelper.setTopContents(contents)
    }

    /**
     * Rebuilds the row list from scratch in a fixed order, clearing first so repeated calls do not
     * stack rows. Example: with only header group contents and 30 best seller items, the rows are
     * the top spacer at 0, HEADER at 1, the best seller header at 2, items at 3 to 32, the see-all
     * row at 33 and the bottom spacer at 34.
     */
    fun refreshIndexMap() {
        if (mDataHelper != null) {
            clearViewTypeList()

            // The spacers at both ends are added whatever data is present, so an empty helper
            // still yields two rows.
            addViewType(EMPTY_HEADER)

            if (mDataHelper.hasHeaderGroupContents()) {
                addViewType(HEADER)
            }

            if (mDataHelper.hasCategoryContents()) {
                // The same category contents also produce BOTTOM_SUB_CATEGORY further down, so
                // this data appears in two rows on the page.
                addViewType(SUB_CATEGORY)
            }

            if (mDataHelper.hasThemeContents()) {
                addViewType(THEME)
            }

            if (mDataHelper.hasDealPlusContents()) {
                addViewType(DEAL_PLUS)
            }

            if (mDataHelper.hasGroupBuyContents()) {
                addViewType(GROUP_BUY)
            }

            if (mDataHelper.hasPremiumShops()) {
                addViewType(PREMIUM_SHOP)
            }

            if (mDataHelper.hasStyleToday()) {
                addViewType(STYLE_TODAY)
            }

            // When both sources are present, search items win over the contents list.
            // onBindViewHolder checks in the same order, so the number of rows added and the
            // source bound to them agree.
            if (mDataHelper.hasBestSellerItems()) {
                addViewType(BEST_SELLER_HEADER)

                // At most 50 item rows: 80 items give 50 rows, and 12 items give 12.
                addViewType(BEST_SELLER_ITEM, Math.min(50, mDataHelper.getBestSellerItemsSize()))

                addViewType(BEST_SELLER_MORE)

            } else if (mDataHelper.hasBestSellerContents()) {
                addViewType(BEST_SELLER_HEADER)

                // Same cap of 50 for the contents list, with the same header and see-all rows
                // around it.
                addViewType(BEST_SELLER_ITEM, Math.min(50, mDataHelper.getBestSellerItemSize()))

                addViewType(BEST_SELLER_MORE)
            }

            if (mDataHelper.hasBestValueItmes()) {
                addViewType(BEST_VALUE_HEADER)

                // Unlike best seller, best value items are not capped and get no see-all row; only
                // the header comes before them.
                addViewType(BEST_VALUE_ITEM, mDataHelper.getBestValueItemsSize())
            }

            if (mDataHelper.hasTodaysBrandStyle()) {
                addViewType(TODAYS_BRAND_STYLE)
            }

            if (mDataHelper.hasBrandZoneContents()) {
                addViewType(FEATURED_BRAND)
            }

            // Major category rows are left out for the M18 service nation even when data exists.
            // Otherwise there is one row per entry in the list.
            if (mDataHelper.hasMajorCategoryItemContents() && (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) != ServiceNationType.M18)) {
                addViewType(MAJOR_CATEGORY_ITEM, mDataHelper.getMajorCategoryItemCounts())
            }

            if (mDataHelper.hasGroupKeywordContents()) {
                addViewType(KEYWORD)
            }

            if (mDataHelper.hasCategoryContents()) {
                addViewType(BOTTOM_SUB_CATEGORY)
            }

            if (mDataHelper.hasCategoryIconContents()) {
                addViewType(BOTTOM_ICON)
            }

            addViewType(EMPTY_FOOTER)

            // A full refresh, since rows of any type may have appeared, moved or gone.
            notifyDataSetChanged()
        }
    }

    /**
     * Looks only at the best seller search items. When those are absent or the first is null, the
     * result is an empty string, even if best seller contents exist.
     */
    fun getFirstItemImageUrl(): String {
        return if (mDataHelper == null || !mDataHelper.hasBestSellerItems() || mDataHelper.getBestSellerItem(0) == null) {
            ""
        } else mDataHelper.getBestSellerItem(0)!!.sImageUrl
    }

    fun setGroupCode(code: String?) {
        mGroupCode = code
    }

    /**
     * Builds one holder for the given type, reading the group code, the click listener and the
     * view listener list at this moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_group_category, parent, false)
            // Unlike most rows, the header inflates against the parent.
            holder = GroupIconViewHolder(view).also { it.setGroupCode(mGroupCode) }
        } else if (viewType == SUB_CATEGORY) {
            holder = GroupSubViewHolder(CategorySubView(mContext)).also { it.setGroupCode(mGroupCode) }
        } else if (viewType == THEME) {
            holder = GroupQspecialViewHolder(CategoryQSpecialBanner(parent, mContext))
        } else if (viewType == DEAL_PLUS) {
            holder = GroupDealPlusViewHolder(GroupDealPlusView(mContext), mSearchListener, mViewListenerList)
        } else if (viewType == GROUP_BUY) {
            holder = GroupBuyViewHolder(getInflatedView(R.layout.view_group_groupbuy))
        } else if (viewType == BEST_SELLER_HEADER) {
            // The title type passed here is what mListener later receives to decide which page to
            // open.
            holder = GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), GroupBestTitleViewHolder.BESTSELLER_TITLE).also { it.setBestHeaderClickListener(mListener) }
        } else if (viewType == BEST_SELLER_ITEM) {
            holder = GroupBestItemViewHolder(CategoryBestView(mContext))
        } else if (viewType == BEST_SELLER_MORE) {
            holder = GroupItemMoreHolder(getInflatedView(R.layout.group_category_see_all_view)).also { it.setOnClickListener(mListener) }
        } else if (viewType == PREMIUM_SHOP) {
            // Stored as well as returned, so refreshPremiumShop can reach it later.
            premiumShopViewHolder = GroupPremiumShopViewHolder(getInflatedView(R.layout.group_category_premium_shop))
            holder = premiumShopViewHolder!!
        } else if (viewType == STYLE_TODAY) {
            // The ship-to part is hidden on this page, and a null group code is passed on as an
            // empty string.
            holder = StyleTodayViewHolder(getInflatedView(R.layout.view_group_style_today)).also { it.setShipToVisibility(false) }
            val groupCode = mGroupCode ?: ""
            holder.setGroupCode(groupCode)
        } else if (viewType == BEST_VALUE_HEADER) {
            holder = GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), GroupBestTitleViewHolder.BESTVALUE_TITLE).also { it.setBestHeaderClickListener(mListener) }
        } else if (viewType == BEST_VALUE_ITEM) {
            holder = GroupBestItemViewHolder(CategoryBestView(mContext))
        } else if (viewType == TODAYS_BRAND_STYLE) {
            // Stored so the tick stop and resume methods reach it. As for STYLE_TODAY, a null
            // group code becomes an empty string.
            todaysBrandStyleViewHolder = GroupTodaysBrandStyleViewHolder(getInflatedView(R.layout.view_group_todays_brand_style))
            holder = todaysBrandStyleViewHolder!!
            val groupCode = mGroupCode ?: ""
            holder.setGroupCode(groupCode)
        } else if (viewType == FEATURED_BRAND) {
            // The brand view takes the group code directly, possibly null.
            holder = GroupBrandViewHolder(CategoryFeaturedBrand(mContext, mGroupCode))
        } else if (viewType == MAJOR_CATEGORY_ITEM) {
            holder = GroupMajorCategoryViewHolder(CategoryMajorItemView(mContext))
        } else if (viewType == KEYWORD) {
            holder = GroupKeywordViewHolder(CategoryKeywordView(mContext))
        } else if (viewType == BOTTOM_SUB_CATEGORY) {
            holder = GroupBottomSubViewHolder(getInflatedView(R.layout.category_bottom_sub_layout)).also { it.setGroupCode(mGroupCode) }
        } else if (viewType == BOTTOM_ICON) {
            holder = GroupButtonIconHolder(getInflatedView(R.layout.category_group_icon_layout)).also { it.setGroupCode(mGroupCode) }
        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            val view = View(mContext)
            // Top and bottom spacers are blank views 44 dp tall that span the full width.
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
            holder = ViewHolder(view)
        } else {
            // Any type id not listed above falls back to a bare view holder, so an unknown id
            // shows an empty row.
            holder = EmptyViewHolder(View(mContext))
        }
        return holder
    }

    /**
     * Headers, the see-all row and the spacers have no branch here; their content is set when the
     * holder is made, so binding leaves them as created. Every branch reads helper data with !!,
     * relying on refreshIndexMap having added that row only when the matching has check passed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HEADER) {
            (holder as GroupIconViewHolder).bindData(mDataHelper!!.headerGroupContents)
        } else if (getItemViewType(position) == SUB_CATEGORY) {
            (holder as GroupSubViewHolder).bindData(mDataHelper!!.bottomSubCategorytContents)
        } else if (getItemViewType(position) == THEME) {
            (holder as GroupQspecialViewHolder).apply {
                bindData(mDataHelper!!.getSpecialBannerContents())
                setTitleLink(mDataHelper.getSpecialTitleLink())
            }
        } else if (getItemViewType(position) == DEAL_PLUS) {
            (holder as GroupDealPlusViewHolder).bindData(mDataHelper!!.getDealPlusList())
        } else if (getItemViewType(position) == GROUP_BUY) {
            (holder as GroupBuyViewHolder).apply {
                bindData(mDataHelper!!.getGroupBuyList())
                setTitleLink(mDataHelper.getGroupBuyTitleLink())
            }
        } else if (getItemViewType(position) == BEST_SELLER_ITEM) {
            (holder as GroupBestItemViewHolder).also {
                // The offset within the run of item rows: if items start at position 3, position 5
                // binds index 2.
                val index = position - getIndexOfType(BEST_SELLER_ITEM)

                // Same precedence as refreshIndexMap, so index stays below the count that was
                // added there, which is at most 50.
                if (mDataHelper!!.hasBestSellerItems()) {
                    it.bindData(mDataHelper.getBestSellerItem(index), index)
                } else if (mDataHelper.hasBestSellerContents()) {
                    it.bindData(mDataHelper.getBestSellerContent(index), index)
                }
            }
        } else if (getItemViewType(position) == PREMIUM_SHOP) {
            (holder as GroupPremiumShopViewHolder).apply {
                bind(mDataHelper!!.getPremiumShopList())
            }
        } else if (getItemViewType(position) == STYLE_TODAY) {
            (holder as StyleTodayViewHolder).apply {
                bind(mDataHelper!!.getStyleTodayItem())
            }
        } else if (getItemViewType(position) == BEST_VALUE_ITEM) {
            (holder as GroupBestItemViewHolder).also {
                // Every best value item got a row, so index runs from 0 to the item count minus
                // one.
                val index = position - getIndexOfType(BEST_VALUE_ITEM)
                it.bindData(mDataHelper!!.getBestValueItem(index), index)
            }
        } else if (getItemViewType(position) == TODAYS_BRAND_STYLE) {
            (holder as GroupTodaysBrandStyleViewHolder).apply {
                bind(mDataHelper!!.getTodaysBrandStyleItems())
            }
        } else if (getItemViewType(position) == FEATURED_BRAND) {
            (holder as GroupBrandViewHolder).bindData(mDataHelper!!.getFeaturedBrandContents())
        } else if (getItemViewType(position) == MAJOR_CATEGORY_ITEM) {
            (holder as GroupMajorCategoryViewHolder).also {
                // One row per entry in the list, so the offset maps straight to an entry.
                val index = position - getIndexOfType(MAJOR_CATEGORY_ITEM)
                it.bindData(mDataHelper!!.getMajorCategoryItem(index))
            }
        } else if (getItemViewType(position) == KEYWORD) {
            (holder as GroupKeywordViewHolder).bindData(mDataHelper!!.getKeywordList())
        } else if (getItemViewType(position) == BOTTOM_SUB_CATEGORY) {
            (holder as GroupBottomSubViewHolder).bindData(mDataHelper!!.bottomSubCategorytContents)
        } else if (getItemViewType(position) == BOTTOM_ICON) {
            (holder as GroupButtonIconHolder).bindData(mDataHelper!!.categoryIconContents)
        }
    }

    /**
     * Inflates through mContext with no parent view.
     */
    private fun getInflatedView(resId: Int): View {
        return LayoutInflater.from(mContext).inflate(resId, null)
    }

    /**
     * Shared by both title holders and the see-all row. The best seller title type opens the
     * native screen, and any other type opens the best value web page.
     */
    private val mListener = object : GroupBestTitleViewHolder.BestHeaderClickListener {
        override fun onHeaderClick(type: Int) {
            if (type == GroupBestTitleViewHolder.BESTSELLER_TITLE) {
                startBestSellerActivity()
            } else {
                startBestValueWebActivity()
            }
        }
    }

    private fun startBestSellerActivity() {
        val intent = Intent(mContext, BestSellerActivity::class.java)
        // The group code travels as the groupThirtyNo extra only when it is non-empty; otherwise
        // the screen opens without that extra.
        if (!TextUtils.isEmpty(mGroupCode)) {
            intent.putExtra("groupThirtyNo", mGroupCode)
        }
        mContext.startActivity(intent)
    }

    private fun startBestValueWebActivity() {
        val sApplicationInfo = AppInitializer.sApplicationInfo
        // The URL is the site base URL followed by the best value path, with the group code in the
        // group_code query parameter.
        val url = sApplicationInfo.webSiteUrl + String.format("/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=%s", mGroupCode)
        AppUtils.startActivityWithUrl(mContext, url)
    }

    fun refreshPremiumShop() {
        // Does nothing until a premium shop row has been created.
        if (premiumShopViewHolder != null) {
            premiumShopViewHolder!!.refresh()
        }
    }

    fun onTickStopInBrandStyle() {
        // Both tick methods do nothing until a brand style row has been created.
        todaysBrandStyleViewHolder?.onTickStop()
    }

    fun onTickResumeInBrandStyle() {
        todaysBrandStyleViewHolder?.onTickResume()
    }

    /**
     * EventBus delivers posted QshoppingEventObj instances here, by its onEvent naming convention,
     * while the adapter is registered. Only the refresh_login_info method name counts, in any
     * letter case. It re-binds the deal plus, style today and brand style rows with the helper's
     * current data.
     */
    fun onEvent(event: QshoppingEventObj) {
        if ("refresh_login_info".equals(event.getmEventMethodName(), ignoreCase = true)) {
            notifyItemChanged(getIndexOfType(DEAL_PLUS))
            notifyItemChanged(getIndexOfType(STYLE_TODAY))
            notifyItemChanged(getIndexOfType(TODAYS_BRAND_STYLE))
        }
    }

    override fun getItemId(position: Int): Long {
        // The id equals the position, so a row's id changes whenever rows before it are added or
        // removed.
        return position.toLong()
    }

    /**
     * The screen keeps the adapter on its RecyclerView when it closes, so registration also ends
     * when that RecyclerView leaves its window.
     */
    private val windowAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // The check keeps this from being a second register call after init or
            // onAttachedToRecyclerView has already registered.
            if (!EventBus.getDefault().isRegistered(this@SearchGroupAdapter)) {
                EventBus.getDefault().register(this@SearchGroupAdapter)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            EventBus.getDefault().unregister(this@SearchGroupAdapter)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // init has usually registered already, so this registers only after an earlier detach
        // removed it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // From here on, the window attach state of this RecyclerView controls registration.
        recyclerView.addOnAttachStateChangeListener(windowAttachListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Removing the listener first stops a later window attach from registering the adapter
        // again once it has left this RecyclerView.
        recyclerView.removeOnAttachStateChangeListener(windowAttachListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stores the group's data and answers the has and get questions. The setters only assign. Each
     * has check tests for null and for a size above zero. Most get methods use !!, so they must be
     * called only after the matching has check returned true, which refreshIndexMap and
     * onBindViewHolder arrange.
     */
    private inner class AdapterDataHelper {
        var headerGroupContents: ArrayList<DummyCategory>? = null
            private set
        var categoryIconContents: ArrayList<DummyCategory>? = null
            private set

        /**
         * Drives both the SUB_CATEGORY and the BOTTOM_SUB_CATEGORY rows.
         */
        var bottomSubCategorytContents: ContentsMainCategoryDataList? = null
        private var mBestValueContents: ContentsBestSellerGoodsList? = null
        private var mBestSellerContents: ContentsBestSellerGoodsList? = null

        private var mBestSellerItems: SytadorSearchAPIResultList? = null
        private var mBestValueItems: SytadorSearchAPIResultList? = null
        private var mTopContents: CategoryTopContents? = null

        fun setGroupContents(groupContents: ContentsMainCategoryDataList?) {
            bottomSubCategorytContents = groupContents
        }

        fun setTopContents(topContents: CategoryTopContents?) {
            mTopContents = topContents
        }

        fun setBestSellerContents(bestSellerContents: ContentsBestSellerGoodsList?) {
            mBestSellerContents = bestSellerContents
        }

        fun setBestValueContents(bestValueContents: ContentsBestSellerGoodsList?) {
            mBestValueContents = bestValueContents
        }

        fun setBestSellerItems(items: SytadorSearchAPIResultList) {
            mBestSellerItems = items
        }

        fun setBestValueItems(items: SytadorSearchAPIResultList) {
            mBestValueItems = items
        }

        fun setGroupCategoryContents() {
            // !! requires the shared category helper instance to exist. The full list becomes the
            // HEADER data.
            headerGroupContents = MainCategoryDataHelper.getInstance()!!.categoryList
            val tempDummyList = ArrayList<DummyCategory>()

            // The QStyle home loads no category list; an absent list gives no icons, as an empty one.
            for (categotiy in headerGroupContents.orEmpty()) {
                // Only entries whose type is G, in any letter case, become bottom icons: types G,
                // S and g give two icons.
                if ("G".equals(categotiy.type, ignoreCase = true))
                    tempDummyList.add(categotiy)
            }
            // Replaced with a new list on each call, so icons from an earlier call do not carry
            // over.
            categoryIconContents = tempDummyList
        }

        fun setGroupCategoryContents(data: ArrayList<DummyCategory>?) {
            headerGroupContents = data
        }

        /**
         * Each has check reads false for null and for empty, so an empty list adds no row, just
         * like a missing one.
         */
        fun hasCategoryContents() = bottomSubCategorytContents != null && bottomSubCategorytContents!!.size > 0

        fun hasThemeContents() = mTopContents != null && mTopContents!!.groupSpecialList != null && mTopContents!!.groupSpecialList.size > 0

        fun hasDealPlusContents() = mTopContents != null && mTopContents!!.dealPlusList != null && mTopContents!!.dealPlusList.size > 0

        fun hasGroupBuyContents() = mTopContents != null && mTopContents!!.groupBuyList != null && mTopContents!!.groupBuyList.size > 0

        fun hasBestSellerContents() = mBestSellerContents != null && mBestSellerContents!!.size > 0

        /**
         * Call only after hasBestSellerContents returned true; the other size getters have the
         * same rule with their own has check.
         */
        fun getBestSellerItemSize() = mBestSellerContents!!.size

        fun hasBestValueContents() = mBestValueContents != null && mBestValueContents!!.size > 0

        fun getBestValueItemSize() = mBestValueContents!!.size

        fun hasBestSellerItems() = mBestSellerItems != null && mBestSellerItems!!.size > 0

        fun getBestSellerItemsSize() = mBestSellerItems!!.size

        fun hasBestValueItmes() = mBestValueItems != null && mBestValueItems!!.size > 0

        fun getBestValueItemsSize() = mBestValueItems!!.size

        fun hasBrandZoneContents() = mTopContents != null && mTopContents!!.brandZoneList != null && mTopContents!!.brandZoneList.size > 0

        fun hasMajorCategoryItemContents() = mTopContents != null && mTopContents!!.groupCategoryQcashList != null && mTopContents!!.groupCategoryQcashList.size > 0

        /**
         * Matches the row count given to addViewType, so every index passed to
         * getMajorCategoryItem falls inside the list.
         */
        fun getMajorCategoryItemCounts() = mTopContents!!.groupCategoryQcashList.size

        fun hasGroupKeywordContents() = mTopContents != null && mTopContents!!.groupKeywordList != null && mTopContents!!.groupKeywordList.size > 0

        fun hasCategoryIconContents() = categoryIconContents != null && categoryIconContents!!.size > 0

        fun hasHeaderGroupContents() = headerGroupContents != null && headerGroupContents!!.size > 0

        fun hasPremiumShops() = mTopContents != null && mTopContents!!.groupPremiumShop != null && mTopContents!!.groupPremiumShop.size > 0

        /**
         * Both lists come from the top contents, so missing top contents reads as no row for
         * either.
         */
        fun hasStyleToday() = getMStyleTodayItems() != null && !getMStyleTodayItems()!!.isEmpty()

        fun hasTodaysBrandStyle() = getMTodaysBrandStyleItems() != null && !getMTodaysBrandStyleItems()!!.isEmpty()

        /**
         * Entries of best seller contents are cast to SytadorSearchAPIResult, so each entry must be
         * one.
         */
        fun getBestSellerContent(pos: Int): SytadorSearchAPIResult = mBestSellerContents!![pos] as SytadorSearchAPIResult

        fun getBestSellerItem(pos: Int): SytadorSearchAPIResult? = mBestSellerItems!![pos]

        fun getBestValueItem(pos: Int): SytadorSearchAPIResult = mBestValueItems!![pos] as SytadorSearchAPIResult

        fun getSpecialBannerContents(): List<BannerDataItem> = mTopContents!!.groupSpecialList

        /**
         * The title links use safe calls, so they give null rather than throwing when no top
         * contents are set.
         */
        fun getSpecialTitleLink(): String? = mTopContents?.specialTitleLink

        fun getDealPlusList(): List<SytadorSearchAPIResult> = mTopContents!!.dealPlusList

        fun getGroupBuyList(): List<SytadorSearchAPIResult> = mTopContents!!.groupBuyList

        fun getGroupBuyTitleLink(): String? = mTopContents?.groupBuyTitleLink

        fun getFeaturedBrandContents(): List<DataList.DataItem> = mTopContents!!.brandZoneList

        fun getMajorCategoryItem(itemPos: Int): GroupCategoryQcashContents = mTopContents!!.groupCategoryQcashList[itemPos]

        fun getKeywordList(): List<KeywordData> = mTopContents!!.groupKeywordList

        /**
         * Null when no top contents are set; otherwise the style list as stored, which may itself
         * be null.
         */
        fun getMStyleTodayItems(): List<SytadorSearchAPIResult>? = if (mTopContents != null) mTopContents?.qStyleList else null

        fun getMTodaysBrandStyleItems(): List<QstyleCategoryBrandInfo>? = if (mTopContents != null) mTopContents?.qStyleBrandStyleList else null

        /**
         * Returns the same list that hasStyleToday checked, so the bound data matches the row's
         * presence.
         */
        fun getStyleTodayItem(): List<SytadorSearchAPIResult>? = getMStyleTodayItems()

        fun getTodaysBrandStyleItems(): List<QstyleCategoryBrandInfo>? = getMTodaysBrandStyleItems()

        /**
         * Read only after hasPremiumShops returned true, so the list is present and non-empty.
         */
        fun getPremiumShopList(): List<GroupPremiumShop> = mTopContents!!.groupPremiumShop
    }
}
