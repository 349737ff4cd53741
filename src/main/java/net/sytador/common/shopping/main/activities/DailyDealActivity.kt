/*
 * Shows a daily-deal product list in a RecyclerView that is fed by a DailyDealDataHelper, which
 * both this activity and its adapter observe. init sets up the list, pull-to-refresh,
 * bottom-of-list paging and the scroll-top button, registers the observers, and then issues the
 * first request. The helper's notifications arrive in update, which acts on the payload type: a
 * DailyDealInfo ends loading, a VolleyError or null shows the error view, and the known strings
 * mark a request start or an empty result. Paging is gated by isLoading, and currency or ship-to
 * changes clear the helper's cache and reload. onDestroy cancels requests and removes every
 * observer from the helper.
 */
package net.sytador.common.shopping.main.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.gson.JsonObject
import java.util.Observable
import java.util.Observer
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.DataList
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.CommonHelperListener
import net.sytador.common.shopping.main.MainCommonHelper
import net.sytador.common.shopping.main.dailydeal.DailyDealAdapter
import net.sytador.common.shopping.main.dailydeal.DailyDealDataHelper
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

/**
 * Acts as the Observer for DailyDealDataHelper and MainCommonHelper notifications, and as the
 * bottom navigation listener through setBottomControl(this).
 */
class DailyDealActivity : DealsBaseActivity(), Observer, BottomNavigationView.ButtonClickListener, PageWritable {
    /**
     * Stays true until the first DailyDealInfo after init, a refresh or a currency change; update
     * starts the pop text view once for that load and then clears the flag.
     */
    private var isRefresh = true
    private var mDataHelper: DailyDealDataHelper? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mDailyDealAdapter: DailyDealAdapter? = null
    /**
     * Counts scroll-state changes that happen while the list cannot scroll down. The counter goes
     * 0 to 1 to 2, and on the third change the more button is drawn and the counter resets to 0.
     */
    private var canScrollVertically = 0
    /**
     * True means a more-items request may start. drawMoreBtn sets it to false first, so repeated
     * calls start nothing until completeMoreItem or a new DailyDealInfo sets it back to true.
     */
    private var isLoading = true
    /**
     * Records the daily deal web page as the HOME referer. With setTrackingData it stores the
     * current tracking pair in preferences. Otherwise it resets the pair to code 2300 and the
     * helper's category, which needs mDataHelper to be set already.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        val appInfo = AppInitializer.sApplicationInfo
        val re = appInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx"
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.HOME, re)
        if (setTrackingData) {
            val preferenceManager = PreferenceManager.getInstance(applicationContext)
            preferenceManager.setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "2300"
            mTrackingValue = mDataHelper!!.currentCTG
        }
    }

    override fun onPause() {
        super.onPause()
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun init() {
        initTitle(R.string.menu_daily_deal, "D")
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            homeSlideMenu.setmCurrentUrl(localClassName)
        }
        mLayoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.setHasFixedSize(false)
        // Passing an empty category selects the no-category request. The overlay stays off because
        // the refresh spinner already shows progress.
        mRefreshView.setOnRefreshListener {
            mDataHelper!!.clearCache()
            requestRefreshData("", false)
            isRefresh = true
        }
        // The helper has to exist before the ship-to and adapter setup below, since both
        // dereference it.
        mDataHelper = DailyDealDataHelper.getInstance(this)
        mDataHelper!!.addObserver(this)
        mDataHelper!!.setBeforeTrackingData(mBeforePageNo, mBeforePageValue)
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // A ship-to passed from the main screen replaces the helper's ship-to only if it is
            // non-empty and differs, ignoring case, from the first ship-to nation. A missing extra
            // becomes empty and is ignored.
            var selectedShipTo = intent.getStringExtra(SHIP_TO_FROM_MAIN)
            if (selectedShipTo == null) selectedShipTo = ""
            val firstShipTo = AppUtils.getFirstShipToNation(this@DailyDealActivity)
            if (!TextUtils.isEmpty(selectedShipTo) && !firstShipTo.equals(selectedShipTo, ignoreCase = true)) {
                mDataHelper!!.currentShipTo = selectedShipTo
            }
        }
        mDailyDealAdapter = object : DailyDealAdapter(this@DailyDealActivity, mDataHelper!!) {
            override fun moveScrollTop() {
                mRecyclerView.stopScroll()
                mRecyclerView.scrollToPosition(0)
            }

            override fun completeMoreItem() {
                isLoading = true
            }

            override fun drawMoreBtn() {
                if (isLoading) {
                    isLoading = false
                    // When the adapter reports no more items, nothing is requested, and isLoading
                    // stays false until completeMoreItem or a new DailyDealInfo.
                    if (mDailyDealAdapter!!.isLoadMoreItem) {
                        mDailyDealAdapter!!.showLoadingIconView()
                        mDailyDealAdapter!!.requestMoreItems()
                    }
                }
            }

            override fun completeMoreItemRequest() {
                showTopButton()
            }
        }
        mDailyDealAdapter!!.setRemoveListener(listener)
        mRecyclerView.adapter = mDailyDealAdapter
        // The adapter is added after the activity, so each helper notification reaches both
        // observers.
        mDataHelper!!.addObserver(mDailyDealAdapter)
        mRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) returning false means the list is at its bottom edge.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canScrollVertically > 1) {
                        if (mDailyDealAdapter!!.isMoreVisible) mDailyDealAdapter!!.drawMoreBtn()
                        canScrollVertically = 0
                    } else {
                        canScrollVertically++
                    }
                }
            }
        })
        mScrollTopBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mDailyDealAdapter!!.moveScrollTop()
                mScrollPointer = 0
            }
        })
        setCurrentPageUri(pageUri)
        setBottomControl(this)
        setQooboTrackingPV("2300")
        mTrackingCode = "2300"
        mTrackingValue = mDataHelper!!.currentCTG
        // The CTG extra picks the first category to load. When it is absent, the empty string
        // leads to the no-category request, shown with the loading overlay.
        val CTG = intent.getStringExtra("CTG")
        var ctg: String? = ""
        if (CTG != null) ctg = CTG
        mDataHelper!!.setFitItems(mFit)
        // The selected item set here is acted on when a DailyDealInfo arrives, through
        // moveToSelectedItem.
        mDataHelper!!.selectedMainDailyDealItem(mSelectedGdNo)
        requestRefreshData(ctg, true)
    }

    /**
     * Both overloads show the overlay only when enableIndicator is true; update hides it on a
     * result or an error.
     */
    private fun requestDailyDealAPI(enableIndicator: Boolean) {
        if (enableIndicator) {
            val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)
            loadingView.visibility = View.VISIBLE
        }
        mDataHelper!!.requestDailyDealAPI()
    }

    private fun requestDailyDealAPI(ctg: String, enableIndicator: Boolean) {
        if (enableIndicator) {
            val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)
            loadingView.visibility = View.VISIBLE
        }
        mDataHelper!!.requestDailyDealAPI(ctg)
    }

    private fun requestRefreshData(ctg: String?, enableIndicator: Boolean) {
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty category uses the
        // category overload. The method then loads category contents through mCommonDataHelper
        // with an empty completion callback; update handles DataList payloads from a
        // MainCommonHelper.
        if (!TextUtils.isEmpty(ctg)) requestDailyDealAPI(ctg!!, enableIndicator) else requestDailyDealAPI(enableIndicator)
        if (mCommonDataHelper != null) {
            mCommonDataHelper!!.loadCTGContents(object : CommonHelperListener.OnCTGContentsComplete {
                override fun onCompleteLoadContents() {}
            })
        }
    }

    override fun update(observable: Observable, data: Any?) {
        if (observable is DailyDealDataHelper) {
            if (data is DailyDealInfo) { // 메인 데일리 딜 제품 받아옴
                mRefreshView.setChildView(mRecyclerView)
                mRefreshView.isRefreshing = false
                val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)
                loadingView.visibility = View.GONE
                // Only the first DailyDealInfo after a (re)load starts the pop text, and only for
                // the QB nation.
                if (isRefresh) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) mDailyDealAdapter!!.startPopTextView()
                    isRefresh = false
                }
                if (!TextUtils.isEmpty(mSelectedGdNo)) {
                    moveToSelectedItem()
                }
                // Reopens paging, so the next bottom-of-list trigger can request more items.
                isLoading = true
                mDailyDealAdapter!!.enableSelectTab(true)
            } else if (data is VolleyError) {
                mErrorView.visibility = View.VISIBLE
                mRefreshView.isRefreshing = false
                val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)
                loadingView.visibility = View.GONE
                // On a network error the list is emptied and redrawn, so old rows are not left
                // behind the error view.
                mDailyDealAdapter!!.clearRecyclerView()
                mDailyDealAdapter!!.notifyDataSetChanged()
                mDailyDealAdapter!!.enableSelectTab(true)
            } else if (data is String) {
                val strVal = data
                // This string marks the start of a request. The overlay is shown unless the
                // refresh spinner is already showing, and the tabs stay disabled until a result or
                // an error enables them again.
                if (strVal.equals("requestDailyDealAPI", ignoreCase = true)) {
                    if (!mRefreshView.isRefreshing) {
                        val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)
                        loadingView.visibility = View.VISIBLE
                    }
                    mErrorView.visibility = View.GONE
                    mDailyDealAdapter!!.enableSelectTab(false)
                } else if (strVal.equals("showNoResultToast", ignoreCase = true)) {
                    showNoItemToast()
                    mDailyDealAdapter!!.sortShipToList()
                }
            } else if (data == null) {
                mErrorView.visibility = View.VISIBLE
                mRefreshView.isRefreshing = false
                val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)
                loadingView.visibility = View.GONE
                mDailyDealAdapter!!.enableSelectTab(true)
            }
        } else if (observable is MainCommonHelper) {
            if (data is DataList) {
                val CTG = mDataHelper!!.currentCTG
                val path = observable.localFilePath
                mDailyDealAdapter!!.setCTGContents(CTG, path, data)
            }
        }
    }

    /**
     * Jumps to mSelectedGdNo only when category "0" is current. Otherwise it requests category "0"
     * items and leaves mSelectedGdNo set, so the selection stays pending for a later DailyDealInfo
     * update.
     */
    private fun moveToSelectedItem() {
        if (mDataHelper!!.currentCTG == "0") {
            mDailyDealAdapter!!.selectedDailyDealItem(mSelectedGdNo)
            mDailyDealAdapter!!.notifyDataSetChanged()
            // The scroll is posted so it runs after the data change. The header height offset
            // keeps the row below the header, and position 0 is not scrolled to. mSelectedGdNo is
            // cleared either way, so later updates do not jump again.
            mRecyclerView.post {
                if (mDailyDealAdapter!!.selectedGdNoPosition > 0) {
                    mLayoutManager!!.scrollToPositionWithOffset(mDailyDealAdapter!!.selectedGdNoPosition, mHeaderView.height)
                }
                mSelectedGdNo = ""
            }
        } else {
            mDataHelper!!.requestItemAPI("0")
        }
    }

    // BottomNavigationView.ButtonClickListener //
    override fun goBack() {
        finish()
    }

    override fun startHistory() {
        AppUtils.goHistory(this@DailyDealActivity)
    }

    override fun openTodayList() {
        openTodayListView()
    }

    override fun closeSideMenu() {
        closeTodaySideMenu()
    }

    override fun prepareToOpenQoobo() {
        setQooboShipToParameter(mDataHelper!!.currentShipTo)
    }

    override fun share() {
        val appInfo = AppInitializer.sApplicationInfo
        // Affiliate users get jaehuid appended with "?" or "&", depending on whether the URL
        // already has a query. For example, a URL with no "?" gains "?jaehuid=" plus the code. The
        // image falls back to the logo URL when there is no first item or its image URL is empty.
        var url = appInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx"
        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        val loginInfo = loginManager.loginInfoValue
        if (loginInfo != null && loginInfo.isAffiliateUser) {
            if (!url.contains("jaehuid")) {
                url += if (url.contains("?")) "&" else "?"
                url = url + "jaehuid=" + loginInfo.openAffiliateCode
            }
        }
        val item = mDailyDealAdapter!!.firstItem
        var shareImageUrl = if (item != null) item.msImageUrl else ""
        if (TextUtils.isEmpty(shareImageUrl)) shareImageUrl = AppUtils.getShareImageLogoUrl(applicationContext)
        val jsonObject = JsonObject()
        jsonObject.addProperty("url", url)
        jsonObject.addProperty("title", getString(R.string.menu_daily_deal))
        jsonObject.addProperty("image", shareImageUrl)
        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", jsonObject.toString())
        startActivity(intent)
    }

    override fun startLive10Story() {}
    override fun onDestroy() {
        // Requests are cancelled before the observers are removed. deleteObservers also detaches
        // the adapter from the helper.
        mDataHelper!!.cancelRequests()
        mDataHelper!!.deleteObservers()
        super.onDestroy()
    }

    override fun onLogout() {}
    override fun onChangedLanguage() {
        // Restarts this activity with the same intent and no transition animation.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // Clears the cache and reloads with no category and with the overlay. Setting isRefresh
        // again lets the pop text start on the next result.
        showLoading()
        mDataHelper!!.clearCache()
        requestRefreshData("", true)
        isRefresh = true
    }

    override fun onChangedShipTo() {
        // Resets the ship-to to the first ship-to nation, then reloads without a category. Unlike
        // a currency change, this does not reload category contents or set isRefresh.
        val firstShipTo = AppUtils.getFirstShipToNation(this@DailyDealActivity)
        mDataHelper!!.clearCache()
        mDataHelper!!.currentShipTo = firstShipTo
        mDailyDealAdapter!!.sortShipToList()
        requestDailyDealAPI(true)
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun initFitItems() {
        mDataHelper!!.setFitItems("")
    }

    override fun getPageContainer(): View {
        return findViewById(com.m18.mobile.android.R.id.root_layout)
    }

    override fun getPageTitle(): String {
        return getString(R.string.menu_daily_deal)
    }

    override fun getPageUri(): String {
        return "qoo10://dailydeal?"
    }

    /**
     * Removes a RecyclerView child only when the position is not -1 and a child exists at that
     * index; the position is used as a child index of the RecyclerView.
     */
    val listener = object : DailyDealAdapter.RemoveViewListener {
        override fun removeView(position: Int) {
            if (position != -1 && mRecyclerView.getChildAt(position) != null) {
                mRecyclerView.removeViewAt(position)
            }
        }
    }
}
