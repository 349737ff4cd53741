/*
 * Builds the rows of a search filter panel for a RecyclerView. setData turns SearchFilterData into
 * an ordered list of view-type ints, and that list is also the item list, so each position maps
 * straight to a type and getPosition finds a row by its type. onCreateViewHolder inflates a holder
 * for each type, tags its view with the type and attaches the shared ChangeFilterListener. Holders
 * that open a sub-list override a callback that forwards to the AdapterChangeListener.
 * onBindViewHolder fills each holder from the stored SearchFilterInfo and FilterLayerDataHelper,
 * which setData must have set first, because binding dereferences them with !!.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.jsonentity.CouponInfoList
import net.sytador.common.shopping.search.AdapterChangeListener
import net.sytador.common.shopping.search.FilterLayerDataHelper
import net.sytador.common.shopping.search.FilterViewType
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchFilterDialog
import net.sytador.common.shopping.search.filterholders.BrandViewHolder
import net.sytador.common.shopping.search.filterholders.ClassificationViewHolder
import net.sytador.common.shopping.search.filterholders.CouponViewHolder
import net.sytador.common.shopping.search.filterholders.FilterViewHolder
import net.sytador.common.shopping.search.filterholders.PriceViewHolder
import net.sytador.common.shopping.search.filterholders.SearchResultViewHolder
import net.sytador.common.shopping.search.filterholders.ShippingFromViewHolder
import net.sytador.common.shopping.search.filterholders.ShippingToViewHolder
import net.sytador.common.shopping.search.filterholders.ShippingTypeViewHolder
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.PreferenceLoginManager

class SearchFilterAdapter(private val mContext: Context, private val mActivityType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds one int per row. Classification rows are stored as FilterViewType.CLASSIFICATION plus
     * their index in the classification list, so each classification gets its own view type.
     */
    private val mViewTypeList: MutableList<Int> = ArrayList()
    private var mSearchInfo: SearchFilterData.SearchFilterInfo? = null
    private var mDataHelper: FilterLayerDataHelper? = null
    private var mFilterListener: FilterViewHolder.ChangeFilterListener? = null
    private var mAdapterChangeListener: AdapterChangeListener? = null

    /**
     * Reads the keyword from the kept search-result holder. Returns an empty string when that row
     * has not been created yet or its keyword is null.
     */
    val keyword: String
        get() {
            if (mResultViewHolder != null) {
                return mResultViewHolder!!.keyword ?: return ""
            }
            return ""
        }

    /**
     * Set when the holder is created and set again on every bind, so keyword, min, max and
     * resetHolderView use the latest holder for that row.
     */
    private var mResultViewHolder: SearchResultViewHolder? = null
    private var mPriceViewHolder: PriceViewHolder? = null

    /**
     * Lower price bound from the kept price holder. It is an empty string when there is no holder
     * yet or its value is null.
     */
    val min: String //시작가격
        get() {
            if (mPriceViewHolder != null) {
                return mPriceViewHolder!!.min ?: return ""
            }
            return ""
        }
    /**
     * Upper price bound. It follows the same empty-string fallback as min.
     */
    val max: String //종료가격
        get() {
            if (mPriceViewHolder != null) {
                return mPriceViewHolder!!.max ?: return ""
            }
            return ""
        }

    /**
     * A null argument leaves the previous state as it was. The adapter is not notified here, so
     * the caller has to refresh the list after new data is set.
     */
    fun setData(filterData: SearchFilterData?) {
        filterData?.let {
            mSearchInfo = it.searchInfo
            mDataHelper = FilterLayerDataHelper(it)
            setViewTypeList()
        }
    }

    /**
     * Rows come in a fixed order. First come either the classification rows or, only when there
     * are none, a single brand row. Next come search result and price, then coupon when logged in,
     * then the nation-dependent shipping rows. The list then ends with shipping type, special
     * deals and empty. Example: two classifications, logged in, nation CN with a ship-to list
     * gives CLASSIFICATION, CLASSIFICATION+1, SEARCH_RESULT, PRICE, COUPON, SHIPPING_TO,
     * SHIPPING_TYPE, SPECIAL_DEALS, EMPTY, which is nine rows. With no helper, the list stays
     * empty.
     */
    private fun setViewTypeList() {
        mViewTypeList.clear()
        mDataHelper?.let {
            if (it.hasClassificationList()) {
                val classificationList = it.classificationList
                // Index i becomes type i + CLASSIFICATION. onBindViewHolder subtracts
                // CLASSIFICATION to get the list index back.
                for (i in classificationList.indices) {
                    mViewTypeList.add(i + FilterViewType.CLASSIFICATION)
                }
            } else if (it.hasSearchBrandList()) {
                mViewTypeList.add(FilterViewType.BRAND)
            }

            mViewTypeList.add(FilterViewType.SEARCH_RESULT)
            mViewTypeList.add(FilterViewType.PRICE)
            if (PreferenceLoginManager.getInstance(mContext).isLogin) {
                mViewTypeList.add(FilterViewType.COUPON)
            }
            when {
                ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK) -> {
                    if (it.hasShippingToList()) {
                        mViewTypeList.add(FilterViewType.SHIPPING_TO)
                    }
                }
                ServiceNationType.containsTargetNation(ServiceNationType.QB) -> {
                    if (it.hasShippingToList()) {
                        mViewTypeList.add(FilterViewType.SHIPPING_TO)
                    }
                    if (it.hasShippingFromList()) {
                        mViewTypeList.add(FilterViewType.SHIPPING_FROM)
                    }

                    if (it.hasCountryOfOriginList()) {
                        mViewTypeList.add(FilterViewType.COUNTRY_OF_ORIGIN)
                    }
                }
                else -> {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                        if (it.hasShippingToList()) {
                            mViewTypeList.add(FilterViewType.SHIPPING_TO)
                        }
                    }
                    if (it.hasShippingFromList()) {
                        mViewTypeList.add(FilterViewType.SHIPPING_FROM)
                    }

                    if (it.hasCountryOfOriginList()) {
                        mViewTypeList.add(FilterViewType.COUNTRY_OF_ORIGIN)
                    }
                }
            }
            mViewTypeList.add(FilterViewType.SHIPPING_TYPE)
            mViewTypeList.add(FilterViewType.SPECIAL_DEALS) // Venue Type
            mViewTypeList.add(FilterViewType.EMPTY)
        }
    }


    /**
     * Ignores null or empty coupon lists. It uses mDataHelper!!, so setData must come first. Only
     * the coupon row is redrawn, and only when it exists: getPosition returns -1 when the user was
     * not logged in at setData time.
     */
    fun setCouponData(data: CouponInfoList?) {
        data?.let {
            if (it.size > 0) {
                mDataHelper!!.couponInfoList = data
                val couponPosition = getPosition(FilterViewType.COUPON)
                if (couponPosition >= 0) {
                    notifyItemChanged(couponPosition)
                }
            }
        }
    }

    /**
     * Attaches the shared filter listener and returns the same holder with its concrete type, so
     * each branch of onCreateViewHolder can end with it.
     */
    private fun <T : FilterViewHolder> getAttachedViewHolder(holder: T): T {
        holder.setListeners(mFilterListener)
        return holder
    }

    /**
     * Ship-to, ship-from and country of origin share one shipping layout. Country of origin reuses
     * ShippingToViewHolder with a different TYPE and callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        FilterViewType.BRAND -> object : BrandViewHolder(getInflatedView(R.layout.search_filter_brand_view, parent, viewType)) {
            override fun goBrandSelect() {
                mAdapterChangeListener?.changeBrandFilterAdapter()
            }
        }.let {
            getAttachedViewHolder(it)
        }
        FilterViewType.SEARCH_RESULT -> SearchResultViewHolder(getInflatedView(R.layout.search_filter_searchresult_view, parent, viewType)).let {
            // Kept so the keyword can be read even before the row is bound.
            mResultViewHolder = it
            getAttachedViewHolder(mResultViewHolder!!)
        }
        FilterViewType.PRICE -> PriceViewHolder(getInflatedView(R.layout.search_filter_price_view, parent, viewType)).let {
            mPriceViewHolder = it
            getAttachedViewHolder(mPriceViewHolder!!)
        }
        FilterViewType.COUPON -> object : CouponViewHolder(getInflatedView(R.layout.search_filter_coupon_view, parent, viewType)) {
            override fun goCouponSelect() {
                mAdapterChangeListener?.changeCouponFilterAdapter()
            }
        }.let {
            getAttachedViewHolder(it)
        }
        FilterViewType.SHIPPING_TO -> object : ShippingToViewHolder(getInflatedView(R.layout.search_filter_shipping_view, parent, viewType), ShippingToViewHolder.TYPE.SHIP_TO) {
            override fun goShippingSelect() {
                mAdapterChangeListener?.changeShipAvailableFilterAdapter()
            }
        }.let {
            getAttachedViewHolder(it)
        }
        FilterViewType.SHIPPING_FROM -> object : ShippingFromViewHolder(getInflatedView(R.layout.search_filter_shipping_view, parent, viewType)) {
            override fun goShippingSelect() {
                mAdapterChangeListener?.changeShipFromFilterAdapter()
            }
        }.let {
            getAttachedViewHolder(it)
        }
        FilterViewType.COUNTRY_OF_ORIGIN -> object : ShippingToViewHolder(getInflatedView(R.layout.search_filter_shipping_view, parent, viewType), ShippingToViewHolder.TYPE.COUNTRY_OF_ORIGIN) {
            override fun goShippingSelect() {
                mAdapterChangeListener?.changeCountryOfOriginFilterAdapter()
            }
        }.let {
            getAttachedViewHolder(it)
        }
        // SG passes labels for two extra delivery options. Other nations pass empty strings in
        // those two slots and keep the store-pickup and free-shipping labels.
        FilterViewType.SHIPPING_TYPE -> {
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType), ShippingTypeViewHolder.SHIPPING,
                        mContext.resources.getString(R.string.filter_qx_delivery),
                        mContext.resources.getString(R.string.filter_qprime),
                        mContext.resources.getString(R.string.filter_eticket_storepickup),
                        mContext.resources.getString(R.string.sort_free_shipping)).let {
                    getAttachedViewHolder(it)
                }
            } else {
                ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType), ShippingTypeViewHolder.SHIPPING,
                        "", "",
                        mContext.resources.getString(R.string.filter_eticket_storepickup),
                        mContext.resources.getString(R.string.sort_free_shipping)).let {
                    getAttachedViewHolder(it)
                }
            }
        }
        FilterViewType.SPECIAL_DEALS -> ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType), ShippingTypeViewHolder.DEALS,
                mContext.resources.getString(R.string.menu_time_sale),
                mContext.resources.getString(R.string.menu_daily_deal),
                mContext.resources.getString(R.string.menu_group_buy)).let {
            getAttachedViewHolder(it)
        }
        // Spacer row. It is a plain holder with no filter listener.
        FilterViewType.EMPTY -> object : RecyclerView.ViewHolder(getInflatedView(R.layout.search_filter_empty, parent, viewType)) {}
        else -> {
            // Any unmatched type at or above CLASSIFICATION is a classification row. A type below
            // it falls back to a bare View with no layout.
            if (viewType >= FilterViewType.CLASSIFICATION) {
                object : ClassificationViewHolder(getInflatedView(R.layout.search_filter_brand_view, parent, viewType)) {
                    override fun goClassSelect(cls: CategoryClassification) {
                        // Passes the row's own view type, which tells the listener which
                        // classification was tapped.
                        mAdapterChangeListener?.changeClassFilterAdapter(cls, viewType)
                    }
                }.let {
                    getAttachedViewHolder(it)
                }
            } else {
                View(mContext).let {
                    EmptyViewHolder(it)
                }
            }
        }
    }

    /**
     * Every branch except EMPTY reads mSearchInfo or mDataHelper with !!, so binding before
     * setData throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            FilterViewType.BRAND -> (holder as BrandViewHolder).bindData(mSearchInfo!!.selectedBrandList)

            FilterViewType.SEARCH_RESULT -> {
                // Re-stores the holder, because RecyclerView may bind a different holder instance
                // to this row than the one last created.
                mResultViewHolder = holder as SearchResultViewHolder?
                mResultViewHolder?.bindData(mSearchInfo!!.keywords, mActivityType)
            }
            FilterViewType.PRICE -> {
                mPriceViewHolder = holder as PriceViewHolder?
                mPriceViewHolder?.bindData(mSearchInfo!!.minPrice, mSearchInfo!!.maxPrice)
            }
            FilterViewType.COUPON -> (holder as CouponViewHolder).bindData(mSearchInfo!!.couponInfo)
            FilterViewType.SHIPPING_TO -> (holder as ShippingToViewHolder).bindData(mDataHelper!!.shippingToList, mSearchInfo!!.shipTo, mSearchInfo!!.isPartialMatchOnOff)
            FilterViewType.SHIPPING_FROM -> (holder as ShippingFromViewHolder).bindData(mSearchInfo!!.nationInfo)
            FilterViewType.COUNTRY_OF_ORIGIN -> (holder as ShippingToViewHolder).bindData(mDataHelper!!.countryOfOriginList, mSearchInfo!!.countryOfOrigin, mSearchInfo!!.isPartialMatchOnOff)
            FilterViewType.SHIPPING_TYPE -> (holder as ShippingTypeViewHolder).bindData(mSearchInfo!!.deliveryTypeCheckArray)
            FilterViewType.SPECIAL_DEALS -> (holder as ShippingTypeViewHolder).bindData(mSearchInfo!!.dealsTypeCheckArray)
            else -> {
                // Maps the type back to the list index. For example, a view type of
                // CLASSIFICATION+1 binds classificationList[1].
                if (getItemViewType(position) >= FilterViewType.CLASSIFICATION) {
                    (holder as ClassificationViewHolder).bindData(mDataHelper!!.classificationList[getItemViewType(position) - FilterViewType.CLASSIFICATION], mSearchInfo!!.classPropertyNoList)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mViewTypeList.size
    }

    /**
     * The stored list entry is the view type itself.
     */
    override fun getItemViewType(position: Int): Int {
        return mViewTypeList[position]
    }

    private fun getInflatedView(@LayoutRes fromLayout: Int, parent: ViewGroup, viewType: Int): View {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(fromLayout, parent, false)
        // The inflated view carries its view type as its tag.
        view.tag = viewType
        return view
    }

    fun setChangeFilterListener(listener: FilterViewHolder.ChangeFilterListener?) {
        mFilterListener = listener
    }

    /**
     * Returns -1 when the type is absent. For classification rows it matches only the exact type,
     * meaning base plus index.
     */
    fun getPosition(viewType: Int): Int {
        return mViewTypeList.indexOf(viewType)
    }

    /**
     * Clears the edit fields of the kept search-result and price holders, if they have been
     * created.
     */
    fun resetHolderView() {
        if (mPriceViewHolder != null) {
            mPriceViewHolder!!.resetEditView()
        }
        if (mResultViewHolder != null) {
            mResultViewHolder!!.resetEditView()
        }
    }

    // classification 선택 초기화
    fun resetClassification() {
        // Needs setData to have run first. It clears only the stored selection and does not redraw
        // any row.
        mSearchInfo!!.clearClassProperty()
    }

    fun setAdapterChangeable(adapterChangeable: SearchFilterDialog?) {
        // Casts the dialog to AdapterChangeListener. Null is allowed, but a non-null dialog that
        // does not implement the interface throws ClassCastException.
        mAdapterChangeListener = adapterChangeable as AdapterChangeListener?
    }

    /**
     * Holder for view types below CLASSIFICATION that match no known type.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
