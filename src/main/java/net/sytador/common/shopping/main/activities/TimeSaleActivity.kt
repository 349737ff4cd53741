/*
 * Shows a time-sale deal list. `init` wires a RecyclerView to a `TimeSaleRecyclerAdapter` backed
 * by the shared `TimeSaleDataHelper`, registers both the adapter and this activity as observers of
 * that helper, then requests data. The helper's notifications drive the screen through `update`: a
 * `TimeSaleInfo` or null ends loading, an error empties the list, and string signals toggle the
 * overlay or show a toast. Swipe refresh, the adapter's countdown timer and ship-to changes each
 * trigger a fresh request. `onDestroy` cancels pending requests and detaches observers.
 */
package net.sytador.common.shopping.main.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.google.gson.JsonObject

import java.util.Observable
import java.util.Observer

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.TimeSaleInfo
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.CommonHelperListener
import net.sytador.common.shopping.main.MainCommonHelper
import net.sytador.common.shopping.main.timesale.TimeSaleDataHelper
import net.sytador.common.shopping.main.timesale.TimeSaleRecyclerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.MainTimeSaleTimerView

class TimeSaleActivity : DealsBaseActivity(), Observer, BottomNavigationView.ButtonClickListener, PageWritable {
    /**
     * The adapter's timer calls this when the countdown reaches zero; it sets the flag here and in
     * the adapter, then re-requests with the loading overlay shown.
     */
    private val mTimeSaleListener = object: MainTimeSaleTimerView.requestTimeSaleApiListener {
        override fun request() {
            remainTimeZero = true
            mTimeSaleAdapter.setRemainTimeFlag(remainTimeZero)
            requestTimeSaleAPI(true)
        }
    }
    /**
     * True at start and after each swipe refresh; the next successful update clears it, so the
     * adapter's pop text starts once per load rather than on every notification.
     */
    private var isRefresh = true // swipe refresh
    /**
     * Only the timer listener sets this, and nothing here resets it, so after one expiry the
     * adapter keeps the flag for the activity's life.
     */
    private var remainTimeZero = false

    private lateinit var mTimeSaleAdapter: TimeSaleRecyclerAdapter
    private lateinit var mDataHelper: TimeSaleDataHelper
    private lateinit var mLayoutManager: LinearLayoutManager

    override fun init() {
        initTitle(R.string.menu_time_sale, "T")
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            homeSlideMenu!!.setmCurrentUrl(localClassName)
        }
        mLayoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.setHasFixedSize(false)
        // Swipe refresh clears the helper cache so data is fetched anew, requests without the
        // overlay, and sets isRefresh so the next update counts as a fresh load.
        mRefreshView.setOnRefreshListener {
            mDataHelper.clearCache()
            requestData(false)
            isRefresh = true
        }
        // Must be assigned before the adapter is built, because the adapter's constructor receives
        // it.
        mDataHelper = TimeSaleDataHelper.getInstance(application)!!

        // The anonymous subclass implements moveScrollTop by jumping the list to position 0; the
        // scroll-top button reuses it.
        mTimeSaleAdapter = object : TimeSaleRecyclerAdapter(this@TimeSaleActivity, mDataHelper) {
            override fun moveScrollTop() {
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0)
                }
            }
        }
        mTimeSaleAdapter.setTimeSaleRequestListener(mTimeSaleListener)
        mRecyclerView.adapter = mTimeSaleAdapter
        mDataHelper.addObserver(mTimeSaleAdapter)

        // Tracking data and the preselected goods number go to the helper before the first
        // request, so they are in place when results arrive.
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue)
        mDataHelper.selectedTimeSaleItem(mSelectedGdNo)
        mDataHelper.addObserver(this)

        setCurrentPageUri(pageUri)
        setBottomControl(this)

        setQooboTrackingPV("2250")

        // For a logged-in user, a gender of "m" in any letter case maps to "M" and any other value
        // to "W"; guests keep the helper's current value.
        if (PreferenceLoginManager.getInstance(this).isLogin()) {
            val loginInfoData = PreferenceLoginManager.getInstance(this).getLoginInfoValue(); val myGender = loginInfoData!!.gender!!
            if ("m" == myGender.lowercase()) {
                mDataHelper.currentGender = "M"
            } else {
                mDataHelper.currentGender = "W"
            }
        }
        mScrollTopBtn.setOnClickListener {
            mTimeSaleAdapter.moveScrollTop()
            // Reset so the scroll pointer matches the jump to the first position.
            mScrollPointer = 0
        }

        mTrackingCode = "2250"
        mTrackingValue = mDataHelper.currentCTG

        // Fit items are set before the first request, which shows the overlay.
        mDataHelper.setFitItems(mFit)
        requestData(true)
    }

    override fun onPause() {
        super.onPause()
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun onDestroy() {
        // Requests are cancelled and observers removed before super, so later responses have no
        // observer to reach this finished activity or its adapter.
        mDataHelper.cancelRequests()
        mDataHelper.deleteObservers()
        super.onDestroy()
    }

    /**
     * Records the time-sale URL as a HOME referer; true stores the current tracking pair in
     * preferences, false resets the pair to the page code and the current category.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        val refererUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/TimeSale.aspx"
        val refererDataManager = RefererDataManager.getInstance(applicationContext)
        refererDataManager.recode(RefererRecordable.RefererType.HOME, refererUrl)
        if (setTrackingData) {
            val prefManager = PreferenceManager.getInstance(applicationContext)
            prefManager.setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "2250" //TIME_SALE
            mTrackingValue = mDataHelper.currentCTG
        }
    }

    /**
     * Also loads category contents through mCommonDataHelper with an empty callback; the list
     * arrives through update as a MainCommonHelper notification.
     */
    private fun requestData(enableIndicator: Boolean) {
        requestTimeSaleAPI(enableIndicator)
        mCommonDataHelper.loadCTGContents(object : CommonHelperListener.OnCTGContentsComplete {
            override fun onCompleteLoadContents() {
            }
        })
    }

    /**
     * The overlay is shown only on request; update hides it on success or error.
     */
    private fun requestTimeSaleAPI(enableIndicator: Boolean) {
        if (enableIndicator) {
            val layout: CommLoadingView = findViewById(R.id.loading_layout)
            layout.visibility = View.VISIBLE
        }
        mDataHelper.requestTimeSaleAPI()
    }

    override fun update(observable: Observable, data: Any?) {
        if (observable is TimeSaleDataHelper) {
            // Null is handled like success: the swipe spinner and overlay stop, and tabs are
            // enabled.
            if (data is TimeSaleInfo || data == null) {
                mRefreshView.setChildView(mRecyclerView)
                mRefreshView.isRefreshing = false
                val layout: CommLoadingView = findViewById(R.id.loading_layout)
                layout.visibility = View.GONE
                if (isRefresh) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        mTimeSaleAdapter.startPopTextView()
                    }
                    isRefresh = false
                }
                // A pending goods number (non-empty mSelectedGdNo) triggers a scroll to that item
                // after each successful load until moveToSelectedItem clears it.
                if (!TextUtils.isEmpty(mSelectedGdNo)) {
                    moveToSelectedItem()
                }

                mTimeSaleAdapter.enableSelectTab(true)
            } else if (data is VolleyError) {
                mErrorView.visibility = View.VISIBLE
                mRefreshView.isRefreshing = false
                val layout: CommLoadingView = findViewById(R.id.loading_layout)
                layout.visibility = View.GONE
                mTimeSaleAdapter.clearRecyclerView()
                mTimeSaleAdapter.notifyDataSetChanged()
                mTimeSaleAdapter.enableSelectTab(false)
            } else if (data is String) {
                // Sent when a request starts; the overlay appears only if the swipe spinner is not
                // already showing progress.
                if (data == "requestTimeSaleAPI") {
                    if (!mRefreshView.isRefreshing) {
                        val layout: CommLoadingView = findViewById<View>(R.id.loading_layout) as CommLoadingView
                        layout.visibility = View.VISIBLE
                    }
                    mErrorView.visibility = View.GONE
                    mTimeSaleAdapter.enableSelectTab(true)
                } else if (data == "showNoResultToast") {
                    showNoItemToast()
                    mTimeSaleAdapter.sortShipToList()
                }
            }
        } else if (observable is MainCommonHelper) {
            // Category contents are passed on only when the list holds DataList.DataItem entries,
            // tagged with the current category and local file path.
            if ((data as List<*>).get(0) is DataList.DataItem) {
                mTimeSaleAdapter.setCTGContents(mDataHelper.currentCTG, observable.getLocalFilePath(), data as MutableList<DataList.DataItem>)
            }
        }
    }

    private fun moveToSelectedItem() {
        // The selected item is searched only in category "0". From another category, item data for
        // "0" is requested, and the next TimeSaleInfo update calls this again, since mSelectedGdNo
        // is still set.
        if ("0" == mDataHelper.currentCTG) {
            mTimeSaleAdapter.selectedTimeSaleItem(mSelectedGdNo)
            // Posting defers the scroll until the list has laid out the new data. Positions of 0
            // or less are not scrolled. The header height offset keeps the item below the header.
            // The goods number is cleared inside the post, so the scroll happens once.
            mRecyclerView.post {
                if (mTimeSaleAdapter.selectedGdNoPosition > 0)
                    mLayoutManager!!.scrollToPositionWithOffset(
                        mTimeSaleAdapter.selectedGdNoPosition,
                        mHeaderView.height
                    )
                mSelectedGdNo = ""
            }
        } else {
            mDataHelper.requestItemAPI("0")
        }
    }

    override fun openTodayList() {
        openTodayListView()
    }

    override fun closeSideMenu() {
        closeTodaySideMenu()
    }

    override fun startLive10Story() {
    }

    /**
     * Builds the share payload. For an affiliate user without "jaehuid" in the URL, the code is
     * appended with "?" when the URL has no query and "&" otherwise. For example,
     * ".../TimeSale.aspx" becomes ".../TimeSale.aspx?jaehuid=<code>".
     */
    override fun share() {
        val shareUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/TimeSale.aspx"
        var shortUrl = shareUrl
        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        val loginValue = loginManager.loginInfoValue
        if (loginValue != null && loginValue.isAffiliateUser) {
            if (!shortUrl.contains("jaehuid")) {
                shortUrl += if (shortUrl.contains("?")) "&" else "?"
                shortUrl += "jaehuid=" + loginValue.openAffiliateCode
            }
        }
        var firstItemImageUrl: String? = null
        val item = mTimeSaleAdapter.firstItem
        if (item != null) {
            firstItemImageUrl = item.getMsImageUrl()
        }
        // Uses the first list item's image and falls back to the app's logo URL when there is no
        // item or its image URL is empty.
        if (TextUtils.isEmpty(firstItemImageUrl)) {
            firstItemImageUrl = AppUtils.getShareImageLogoUrl(applicationContext)
        }
        val json = JsonObject()
        json.addProperty("url", shortUrl)
        json.addProperty("title", getString(R.string.menu_time_sale))
        json.addProperty("image", firstItemImageUrl)
        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", json.toString())
        startActivity(intent)
    }

    override fun goBack() {
        finish()
    }

    override fun startHistory() {
        AppUtils.goHistory(this)
    }

    override fun getPageContainer(): View {
        return findViewById(com.m18.mobile.android.R.id.root_layout)
    }

    override fun getPageTitle(): String {
        return getString(R.string.menu_time_sale)
    }

    override fun onLogout() {
    }

    /**
     * Restarts this screen with its own intent and no transition animation, so every view is
     * rebuilt in the new language.
     */
    override fun onChangedLanguage() {
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // Prices are re-bound through a full adapter refresh; no new request is made.
        mTimeSaleAdapter.notifyDataSetChanged()
    }

    /**
     * The cache is cleared before the ship-to changes, so old results are not reused. The list is
     * re-sorted, then requested again with the overlay.
     */
    override fun onChangedShipTo() {
        val shipTo = AppUtils.getFirstShipToNation(this)
        mDataHelper.clearCache()
        mDataHelper.currentShipTo = shipTo
        mTimeSaleAdapter.sortShipToList()
        requestTimeSaleAPI(true)
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun prepareToOpenQoobo() {
        setQooboShipToParameter(mDataHelper.currentShipTo)
    }

    override fun initFitItems() {
        // An empty string resets the helper's fit items.
        mDataHelper.setFitItems("")
    }

    override fun getPageUri(): String {
        // The same value is registered as the current page URI in init.
        return "qoo10://timesale?"
    }
}
