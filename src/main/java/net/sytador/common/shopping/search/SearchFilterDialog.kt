/*
 * Shows a full-screen search filter dialog that swaps one RecyclerView between a main filter list
 * and several sub-lists (brand, coupon, classification, ship-from, ship-to, country of origin).
 * Sub-lists are opened through the AdapterChangeListener callbacks. The select button copies the
 * sub-list's choice into the shared search info and returns to the main list. The main list writes
 * delivery, deals and price changes into that same object through the FilterViewHolder callbacks.
 * The search button finalises keyword and price, stores ship-to and ship-from cookies, and hands
 * the result to the subclass's clickSearchBtn. Dismissing the dialog resets that search info.
 */
package net.sytador.common.shopping.search

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.adapter.SearchFilterShippingAdapter
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.jsonentity.CouponInfoList
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.search.adapter.SearchBrandFilterAdapter
import net.sytador.common.shopping.search.adapter.SearchClassFilterAdapter
import net.sytador.common.shopping.search.adapter.SearchCouponFilterAdapter
import net.sytador.common.shopping.search.adapter.SearchFilterAdapter
import net.sytador.common.shopping.search.filterholders.FilterViewHolder
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CommLoadingView

abstract class SearchFilterDialog(private val mContext: Context, private val mActivityType: Int) : Dialog(mContext), FilterViewHolder.ChangeFilterListener, AdapterChangeListener {
    /**
     * Source lists for every filter screen; set by bindData and updated by changeCouponData when
     * coupon data arrives.
     */
    private var mFilterData: SearchFilterData? = null
    /**
     * Filter type of the sub-list last opened; the main list scrolls back to that type's row on
     * return, after which it is cleared to 0.
     */
    private var prevFilterType: Int = 0
    /**
     * Current filter choices taken from mFilterData.getSearchInfo(); every callback and the select
     * button write into this object directly, so nothing is applied until search is pressed.
     */
    private var mSearchInfo: SearchFilterData.SearchFilterInfo? = null

    /**
     * Main list adapter, created once and reused so its holders keep their state; the sub-list
     * adapters below are rebuilt each time their screen opens.
     */
    private var mAdapter: SearchFilterAdapter? = null
    /**
     * The select button finds the visible sub-list by comparing the RecyclerView's adapter by
     * reference against these fields.
     */
    private var mBrandAdapter: SearchBrandFilterAdapter? = null
    private var mCouponAdapter: SearchCouponFilterAdapter? = null

    private var mClassAdapter: SearchClassFilterAdapter? = null
    private var mShipFromAdapter: SearchFilterShippingAdapter? = null
    private var mShipToAdapter: SearchFilterShippingAdapter? = null
    private var mCountryOfOriginAdapter: SearchFilterShippingAdapter? = null

    private var mLoadingView: CommLoadingView? = null

    // Hides the soft keyboard when the filter list or the dialog background is touched
    private val mTouchListener: View.OnTouchListener = View.OnTouchListener { view: View?, motionEvent: MotionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<RecyclerView>(R.id.filter_recycler_view).windowToken, 0)
        }
        false
    }

    init {
        // A transparent window background lets the layout draw its own frame.
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
        // Android only accepts window features before content is set, so this has to stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window2 = window
        if (window2 != null) {
            // Resize mode keeps the keyword and price inputs visible above the soft keyboard.
            window2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        setContentView(R.layout.activity_search_filter)
        setCanceledOnTouchOutside(true)

        mLoadingView = findViewById(com.m18.mobile.android.R.id.loading_layout)
        findViewById<RecyclerView>(R.id.filter_recycler_view).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.filter_recycler_view).itemAnimator = null
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(false)
        findViewById<ImageView>(R.id.btn_filter_close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.btn_filter_back).setOnClickListener {
            changeSearchFilterAdapter()
        }
        findViewById<Button>(R.id.btn_filter_search).setOnClickListener {
            // Nothing happens before the main adapter exists, i.e. before bindData has run with
            // non-null data.
            if (mAdapter != null) {
                val keyword: String? = mAdapter!!.keyword
                // An empty keyword keeps the previous keyword rather than clearing it.
                if (!TextUtils.isEmpty(keyword)) mSearchInfo?.keyword = keyword
                mSearchInfo?.minPrice = mAdapter!!.min
                mSearchInfo?.maxPrice = mAdapter!!.max
                // The chosen ship-to and ship-from codes are stored as cookies before the subclass
                // runs the search.
                CommWebViewHolder.setUserRecentShipToCookie(mSearchInfo?.shipTo)
                CommWebViewHolder.setUserRecentShipFromCookie(mSearchInfo?.nationInfo?.categoryCode)
                clickSearchBtn(mSearchInfo)
            }
        }
        findViewById<Button>(R.id.btn_filter_reset).setOnClickListener {
            // Resets the search info and holder views first, then clears the classification
            // selection and redraws every row.
            setResetDialog()
            if (mAdapter != null) {
                mAdapter!!.resetClassification()
                mAdapter!!.notifyDataSetChanged()
            }
        }
        findViewById<Button>(R.id.btn_filter_select).setOnClickListener {
            // Each branch copies the visible sub-list's selection into mSearchInfo and then
            // rebuilds the main list, which also scrolls back to the row for that filter.
            if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter === mBrandAdapter) {
                val selectedBrandList: List<SearchResultData.SearchBrand> = mBrandAdapter!!.selectedBrandList
                mSearchInfo?.selectedBrandList = selectedBrandList
                changeSearchFilterAdapter()
            } else if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter === mCouponAdapter) {
                val couponInfo: CouponInfoList.CouponInfo? = mCouponAdapter!!.selectedCouponItem
                mSearchInfo?.setCouponItem(couponInfo)
                changeSearchFilterAdapter()
            } else if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter === mShipFromAdapter) {
                val item = mShipFromAdapter!!.selectedShippingItem
                mSearchInfo?.nationInfo = item
                changeSearchFilterAdapter()
            } else if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter === mShipToAdapter) {
                var categoryCode = mShipToAdapter!!.selectedShippingItem.categoryCode
                // An empty category code means nothing specific was picked and is stored as "ALL";
                // the country-of-origin branch below does the same.
                if (TextUtils.isEmpty(categoryCode)) {
                    categoryCode = "ALL"
                }
                mSearchInfo?.shipTo = categoryCode
                changeSearchFilterAdapter()
            } else if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter === mCountryOfOriginAdapter) {
                var categoryCode = mCountryOfOriginAdapter!!.selectedShippingItem.categoryCode
                if (TextUtils.isEmpty(categoryCode)) {
                    categoryCode = "ALL"
                }
                mSearchInfo?.countryOfOrigin = categoryCode
                changeSearchFilterAdapter()
            } else if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter === mClassAdapter) {
                val selectedPropertyNoList = mClassAdapter!!.selectedNoList
                val selectedPropertyNameList = mClassAdapter!!.selectedNameList
                mSearchInfo?.classPropertyNoList = selectedPropertyNoList
                mSearchInfo?.classPropertyNameList = selectedPropertyNameList
                changeSearchFilterAdapter()
            }
        }

        // The same listener goes on the list and the window's decor view, so the keyboard hides on
        // a touch on either.
        findViewById<RecyclerView>(R.id.filter_recycler_view).setOnTouchListener(mTouchListener)
        window?.decorView?.setOnTouchListener(mTouchListener)
    }

    /**
     * Null filterData is ignored. btnType 1 opens the coupon list and 3 the brand list 500 ms
     * after the main list is built; other values leave the main list showing.
     */
    fun bindData(btnType: Int, filterData: SearchFilterData?) {
        if (filterData != null) {
            mFilterData = filterData
            mSearchInfo = filterData.getSearchInfo()
            changeSearchFilterAdapter()
            if (btnType == 1) {
                changeSearchFilterAdapter()
                findViewById<RecyclerView>(R.id.filter_recycler_view).postDelayed({
                    changeCouponFilterAdapter()
                }, 500)
            } else if (btnType == 3) {
                changeSearchFilterAdapter()
                findViewById<RecyclerView>(R.id.filter_recycler_view).postDelayed({
                    changeBrandFilterAdapter()
                }, 500)
            }
        }
    }

    /**
     * Resetting after super.dismiss means choices made but not searched are dropped whichever way
     * the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        setResetDialog()
    }

    /**
     * Does nothing until the main adapter exists; otherwise resets mSearchInfo for the activity
     * type and clears the main list's holder views.
     */
    private fun setResetDialog() {
        if (mAdapter != null) {
            mSearchInfo?.setResetData(mActivityType)
            mAdapter!!.resetHolderView()
        }
    }

    /**
     * getPosition maps a filter type to its row. Example: back from the coupon list,
     * prevFilterType is COUPON; if its row is 4 the list scrolls to row 4 and the type is cleared
     * so a later rebuild starts at the top. A row of 0 or less causes no scroll and leaves the
     * type as it was.
     */
    private fun setFilterPosition(position: Int) {
        if (mAdapter != null) {
            if (mAdapter!!.getPosition(position) > 0) {
                findViewById<RecyclerView>(R.id.filter_recycler_view).scrollToPosition(mAdapter!!.getPosition(position))
                prevFilterType = 0
            }
        }
    }

    /**
     * From any sub-list Back returns to the main list; only on the main list does it close the
     * dialog.
     */
    override fun onBackPressed() {
        if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter !== mAdapter) {
            changeSearchFilterAdapter()
        } else {
            super.onBackPressed()
        }
    }

    override fun changeDeliveryType(typeCheck: BooleanArray?) {
        mSearchInfo?.deliveryTypeCheckArray = typeCheck
    }

    override fun changeDealsType(typeCheck: BooleanArray?) {
        mSearchInfo?.dealsTypeCheckArray = typeCheck
    }

    override fun changePriceValue(min: String?, max: String?) {
        mSearchInfo?.minPrice = min
        mSearchInfo?.maxPrice = max
    }

    /**
     * Receives coupon data once it has loaded; the open coupon list is rebound and redrawn,
     * otherwise the data waits in mFilterData for the next changeCouponFilterAdapter.
     */
    fun changeCouponData(data: CouponInfoList?) {
        hideDialogLoading()
        mFilterData?.setCouponInfo(data)
        if (findViewById<RecyclerView>(R.id.filter_recycler_view).adapter === mCouponAdapter) {
            mCouponAdapter!!.bindData(mFilterData?.couponList,
                    mFilterData?.getSelectedCouponInfo(mSearchInfo?.couponInfo))
            mCouponAdapter!!.notifyDataSetChanged()
        }
    }

    fun showDialogLoading() {
        // Throws if the layout has no loading view, as do the other uses of mLoadingView.
        mLoadingView!!.visibility = View.VISIBLE
    }

    fun hideDialogLoading() {
        mLoadingView!!.visibility = View.GONE
    }

    override fun scrollTop(position: Int) {

    }

    /**
     * Restores the main screen's buttons and title, rebinds the latest mFilterData into the reused
     * adapter, and scrolls back to the sub-list's row through setFilterPosition.
     */
    override fun changeSearchFilterAdapter() {
        initSearchFilterLayout()
        if (mAdapter == null) {
            mAdapter = SearchFilterAdapter(getContext(), mActivityType)
            mAdapter?.setChangeFilterListener(this)
            mAdapter?.setAdapterChangeable(this)
        }
        mAdapter?.setData(mFilterData)
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mAdapter
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(false)

        setFilterPosition(prevFilterType)
    }

    /**
     * Clearing prevFilterType means returning from the brand list does not scroll the main list.
     */
    override fun changeBrandFilterAdapter() {
        initBrandFilterLayout()
        mBrandAdapter = SearchBrandFilterAdapter(this.mActivityType)
        // Activity type 0 resolves the preselected brands through the category variant; other
        // types use getSelectedBrandList.
        if (mActivityType == 0) {
            mBrandAdapter!!.bindData(mFilterData?.searchBrandList,
                    mFilterData?.getCategorySelectedBrandList(mSearchInfo?.selectedBrandList))
        } else {
            mBrandAdapter!!.bindData(mFilterData?.searchBrandList,
                    mFilterData?.getSelectedBrandList(mSearchInfo?.selectedBrandList))
        }
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mBrandAdapter
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(false)
        prevFilterType = 0
    }

    override fun changeCouponFilterAdapter() {
        initCouponFilterLayout()
        // Opening the coupon list records COUPON so the main list returns to the coupon row.
        mCouponAdapter = SearchCouponFilterAdapter()
        mCouponAdapter?.bindData(mFilterData?.couponList,
                mFilterData?.getSelectedCouponInfo(mSearchInfo?.couponInfo))
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mCouponAdapter
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(false)
        prevFilterType = FilterViewType.COUPON
    }

    /**
     * The shipping lists turn the vertical scrollbar on; the other screens keep it off.
     */
    override fun changeShipFromFilterAdapter() {
        initShippingFilterLayout()
        mShipFromAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO)
        mShipFromAdapter?.bindData(mFilterData?.shippingList,
                mSearchInfo?.nationInfo)
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mShipFromAdapter
        prevFilterType = FilterViewType.SHIPPING_FROM
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(true)
    }

    override fun changeShipAvailableFilterAdapter() {
        initShipAvailableFilterLayout()
        mShipToAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO)
        // A null ship-to value is passed as an empty string.
        mShipToAdapter?.bindData(mFilterData?.availableNationList,
                mSearchInfo?.shipTo ?: "")
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mShipToAdapter
        prevFilterType = FilterViewType.SHIPPING_TO
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(true)
    }

    override fun changeCountryOfOriginFilterAdapter() {
        initCountryOfOriginFilterLayout()
        mCountryOfOriginAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.COUNTRY_OF_ORIGIN)
        mCountryOfOriginAdapter?.bindData(mFilterData?.countryOfOriginList,
                mSearchInfo?.countryOfOrigin ?: "")
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mCountryOfOriginAdapter
        prevFilterType = FilterViewType.COUNTRY_OF_ORIGIN
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(true)
        // Jumps straight to the currently selected country so it is visible when the list opens.
        findViewById<RecyclerView>(R.id.filter_recycler_view).scrollToPosition(mCountryOfOriginAdapter!!.selectedPosition)
    }

    /**
     * The list title is the classification's name; viewType is stored so the main list returns to
     * that classification's row.
     */
    override fun changeClassFilterAdapter(cls: CategoryClassification, viewType: Int) {
        val title = cls!!.classificationName
        initClassFilterLayout(title)

        mClassAdapter = SearchClassFilterAdapter()
        // Preselects the property names and numbers already held in mSearchInfo.
        mClassAdapter?.bindData(cls, mSearchInfo?.classPropertyNameList, mSearchInfo?.classPropertyNoList)

        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mClassAdapter
        findViewById<RecyclerView>(R.id.filter_recycler_view).setVerticalScrollBarEnabled(false)
        prevFilterType = viewType
    }

    /**
     * Main-screen layout: close, search and reset are shown, back and select hidden; each sub-list
     * layout below does the reverse and sets its own title.
     */
    private fun initSearchFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.GONE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.VISIBLE
        findViewById<TextView>(R.id.filter_title).setText(R.string.filter_title)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.GONE
    }

    private fun initBrandFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.GONE
        findViewById<TextView>(R.id.filter_title).setText(R.string.filter_brand)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    private fun initClassFilterLayout(title: String) {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.GONE
        findViewById<TextView>(R.id.filter_title).text = title
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    private fun initCouponFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.GONE
        findViewById<TextView>(R.id.filter_title).setText(R.string.filter_coupon)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    private fun initShippingFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.GONE
        findViewById<TextView>(R.id.filter_title).setText(R.string.filter_shipping_from)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    private fun initShipAvailableFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.GONE
        // The title reads "shipping available" when the QB service nation is a target, otherwise
        // "shipping to".
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) findViewById<TextView>(R.id.filter_title).setText(R.string.shipping_available) else findViewById<TextView>(R.id.filter_title).setText(R.string.shipping_to)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    private fun initCountryOfOriginFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.GONE
        findViewById<TextView>(R.id.filter_title).setText(R.string.country_of_origin)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    /**
     * Called when search is pressed, with the keyword, prices and cookies already set; the
     * argument can be null if bindData never received data.
     */
    abstract fun clickSearchBtn(searchInfo: SearchFilterData.SearchFilterInfo?)
}
