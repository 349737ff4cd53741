/*
 * Shows group-buy deals in a two-column grid, loaded either for a category or for a search keyword
 * passed in the launching intent. init builds the grid and creates a GroupBuyDataHelper, then
 * registers both the activity and the adapter as its observers. The helper reports back through
 * update: GroupBuyInfo on success, a String signal when a request starts or finds nothing, and
 * VolleyError on failure; category contents arrive from a MainCommonHelper. Paging runs through
 * the scroll listener and the adapter's drawMoreBtn, gated by the shared isLoading flag. Ship-to,
 * language and currency changes redraw or reload, and onDestroy detaches the helper's observers
 * and cancels its requests.
 */
package net.sytador.common.shopping.main.activities

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.google.gson.JsonObject

import java.util.Observable
import java.util.Observer

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.GroupBuyInfo
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.MainCommonHelper
import net.sytador.common.shopping.main.groupbuy.GroupBuyAdapter
import net.sytador.common.shopping.main.groupbuy.GroupBuyDataHelper
import net.sytador.common.shopping.main.groupbuy.GroupBuyDecoration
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

class GroupBuyActivity : DealsBaseActivity(), Observer, BottomNavigationView.ButtonClickListener, PageWritable {
    /**
     * Counts scroll-state changes seen while the list cannot scroll further down. It goes 0 to 1
     * to 2, and on the third such event a page load is tried and the count goes back to 0.
     */
    private var canScrollVertically = 0
    private var mDataHelper: GroupBuyDataHelper? = null
    private var mLayoutManager: GridLayoutManager? = null
    private var mGroupBuyAdapter: GroupBuyAdapter? = null

    /**
     * True when the screen was opened with a keyword. Pull-to-refresh and ship-to changes use it
     * to choose between rerunning the search and reloading category data.
     */
    private var searchResult = false
    /**
     * Lets only one page request run at a time. drawMoreBtn sets it false before it requests, and
     * completeMoreItem or a GroupBuyInfo update sets it true again.
     */
    private var isLoading = true

    /**
     * Always records the group-buy web page as the HOME referer. When tracking is false, it resets
     * the tracking code and takes the current category as the value. This needs mDataHelper, so it
     * must not run before init.
     */
    override fun recodeReferer(tracking: Boolean) {
        val referer: String = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx"
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.HOME, referer)
        if (tracking) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "2358"
            mTrackingValue = mDataHelper!!.currentCTG
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves a screenshot of this screen each time it goes to the background.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun init() {
        initTitle(R.string.menu_group_buy, "G")

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            homeSlideMenu.setmCurrentUrl(localClassName)

        val keyword: String? = intent.getStringExtra(SEARCH_KEYWORD)
        val keywordShipTo = intent.getStringExtra(SEARCH_KEYWORD_SHIP_TO)
        // A missing category extra becomes "0". With an empty keyword, that is the case in which
        // moveToSelectedItem scrolls instead of reloading.
        val category = intent.getStringExtra(CATEGORY_KEY) ?: "0"

        mLayoutManager = GridLayoutManager(this@GroupBuyActivity, 2, GridLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.setHasFixedSize(false)

        // The lambda reads mDataHelper only when the user pulls, so it is fine that the helper is
        // created further down in init. Each pull clears the cache first, so the reload does not
        // return stale data.
        mRefreshView.setOnRefreshListener {
            if (searchResult) {
                mDataHelper!!.clearCache()
                requestSearchKeyword(mDataHelper!!.currentKeyword)
            } else {
                mDataHelper!!.clearCache()
                requestRefreshData(false)
            }
        }

        mDataHelper = GroupBuyDataHelper(this@GroupBuyActivity, category)
        mDataHelper!!.addObserver(this@GroupBuyActivity)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            val homeShipTo = intent.getStringExtra(SHIP_TO_FROM_MAIN)
            val firstShipTo = AppUtils.getFirstShipToNation(this@GroupBuyActivity)
            // The main screen's ship-to only replaces the helper's value when it is non-empty and
            // differs, ignoring case, from the first saved ship-to nation.
            if (!TextUtils.isEmpty(homeShipTo) && !firstShipTo.equals(homeShipTo, ignoreCase = true)) {
                mDataHelper!!.currentShipTo = homeShipTo
            }
        }

        // The overrides below connect the adapter's callbacks to this activity's RecyclerView,
        // layout manager and isLoading flag.
        mGroupBuyAdapter = object : GroupBuyAdapter(this@GroupBuyActivity, mDataHelper, mLayoutManager) {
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
                    // The page request goes out only when the adapter reports there are more
                    // items. Even when none is sent, isLoading stays false until the adapter or a
                    // data update resets it.
                    if (mGroupBuyAdapter != null && mGroupBuyAdapter!!.isLoadMoreItem) {
                        mGroupBuyAdapter!!.showLoadingIconView()
                        mGroupBuyAdapter!!.requestMoreItems()
                    }
                }
            }

            override fun moveToCtgPosition() {
                // Offsetting by the header height keeps the category position below the header
                // instead of under it.
                mLayoutManager!!.scrollToPositionWithOffset(getCtgPosition(), mHeaderView.height)
            }
        }

        mGroupBuyAdapter!!.currentCtg = category
        mRecyclerView.adapter = mGroupBuyAdapter
        mDataHelper!!.addObserver(mGroupBuyAdapter!!)
        mDataHelper!!.setBeforeTrackingData(mBeforePageNo, mBeforePageValue)

        mRecyclerView.addItemDecoration(GroupBuyDecoration())
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once the list is at its bottom edge, so the
                // counter only moves at the end of the list.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canScrollVertically <= 1) {
                        canScrollVertically++
                    } else {
                        if (mGroupBuyAdapter != null && mGroupBuyAdapter!!.isMoreVisible)
                            mGroupBuyAdapter!!.drawMoreBtn()
                        canScrollVertically = 0
                    }
                }
            }
        })

        setCurrentPageUri(pageUri)
        setBottomControl(this@GroupBuyActivity)
        setQooboTrackingPV("2358")

        // The scroll-top button also resets mScrollPointer, so the stored scroll state matches the
        // top position.
        mScrollTopBtn.setOnClickListener {
            mGroupBuyAdapter!!.moveScrollTop()
            mScrollPointer = 0
        }

        mTrackingCode = "2358"
        mTrackingValue = mDataHelper!!.currentCTG

        // A ship-to sent with the search keyword is applied after the main-screen value, so it
        // wins when both are present.
        if (!TextUtils.isEmpty(keywordShipTo)) {
            mDataHelper!!.currentShipTo = keywordShipTo
        }

        mDataHelper!!.setFitItems(mFit)

        // A non-empty keyword puts the screen in search mode. Otherwise the default category data
        // loads with the full-screen loading view.
        if (!TextUtils.isEmpty(keyword)) {
            searchResult = true
            requestSearchKeyword(keyword)
            setSearchKeyword(keyword)
        } else {
            searchResult = false
            requestRefreshData(true)
        }
    }

    /**
     * Only GroupBuyDataHelper and MainCommonHelper notifications are handled, and any other
     * payload is ignored.
     */
    override fun update(observable: Observable, data: Any) {
        when (observable) {
            is GroupBuyDataHelper -> {
                when (data) {
                    is GroupBuyInfo -> {
                        mRefreshView.isRefreshing = false
                        findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.GONE

                        // After fresh data arrives, a pending selected item either scrolls into
                        // view or triggers a reload, and the search text is reset.
                        if (hasSelectedItem()) {
                            moveToSelectedItem()
                            if (mGroupBuyAdapter != null) {
                                mGroupBuyAdapter!!.resetKeywordText()
                            }
                        }

                        // Reopens paging and the tabs, since the request that disabled them is
                        // finished.
                        isLoading = true
                        mGroupBuyAdapter?.enableSelectTab(true)
                    }
                    is String -> {
                        when (data) {
                            "showNoResultToast" -> {
                                showNoItemToast()
                                mGroupBuyAdapter?.sortShipToList()
                            }
                            "requestGroupBuyAPI" -> {
                                findViewById<RelativeLayout>(R.id.error_view).visibility = View.GONE
                                // The full-screen loader is skipped while the pull-to-refresh
                                // spinner is showing, so only one indicator is visible.
                                if (!mRefreshView.isRefreshing) findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.VISIBLE
                                mGroupBuyAdapter?.enableSelectTab(false)
                                hideKeyboard()
                            }
                        }
                    }
                    is VolleyError -> {
                        findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE
                        mRefreshView.isRefreshing = false
                        findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.GONE
                        // A failed request empties the list, so only the error view is left on
                        // screen.
                        mGroupBuyAdapter!!.clearRecyclerView()
                        mGroupBuyAdapter!!.notifyDataSetChanged()
                        hideKeyboard()
                        mGroupBuyAdapter?.enableSelectTab(true)
                    }
                }
            }
            is MainCommonHelper -> {
                val ctgDataList = data as List<*>
                // Contents go to the adapter only when the list holds DataItem entries, checked
                // through its first element.
                if (ctgDataList[0] is DataList.DataItem) {
                    mGroupBuyAdapter?.setCTGContents(mDataHelper!!.currentCTG,
                            observable.localFilePath, ctgDataList as MutableList<DataList.DataItem>)
                }
            }
        }
    }

    fun requestSearchKeyword(keyword: String?) {
        mDataHelper?.let {
            // A null keyword is stored as an empty string, the same value moveToSelectedItem
            // treats as no search.
            it.currentKeyword = keyword ?: ""
            it.requestItemAPI("0")
        }
    }

    fun requestGroupBuyAPI() {
        mDataHelper?.requestGroupBuyAPI()
    }

    fun requestRefreshData(showLoading: Boolean) {
        if (showLoading) {
            findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.VISIBLE
        }

        // A refresh sends two requests: the group-buy items through the helper, and the category
        // contents through mCommonDataHelper.
        requestGroupBuyAPI()
        mCommonDataHelper?.loadCTGContents(RequestRefreshDataListener)
    }

    private fun moveToSelectedItem() {
        if (mGroupBuyAdapter != null && mDataHelper != null) {
            // A selected item is only looked up in category "0" with no keyword. Otherwise the
            // keyword is cleared and items are requested again, and that result comes back through
            // update.
            if (mDataHelper!!.currentCTG == "0" && mDataHelper!!.currentKeyword == "") {
                mGroupBuyAdapter!!.setSelectedGdNoPosition(mSelectedGdNo)

                // post waits until the adapter's new rows are laid out. Position 0 or below is not
                // scrolled to, and mSelectedGdNo is cleared so the jump happens once.
                mRecyclerView.post {
                    val position = mGroupBuyAdapter!!.getSelectedGdNoPosition(mSelectedGdNo)
                    if (position > 0) {
                        mLayoutManager!!.scrollToPositionWithOffset(position, mHeaderView.height)
                    }
                    mSelectedGdNo = ""
                }
            } else {
                mDataHelper!!.currentKeyword = ""
                mDataHelper!!.requestItemAPI("0")
            }
        }
    }

    private fun hideKeyboard() {
        if (mRecyclerView != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mRecyclerView!!.windowToken, 0)
        }
    }

    override fun goBack() {
        finish()
    }

    override fun startHistory() {
        AppUtils.goHistory(this@GroupBuyActivity)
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

    /**
     * Shares the group-buy web page with its title and an image through ShareActivity as a JSON
     * string.
     */
    override fun share() {
        val applicationInfo = AppInitializer.sApplicationInfo
        var url = applicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx"
        val loginDataManager = PreferenceLoginManager.getInstance(applicationContext)
        val loginInfo = loginDataManager.loginInfoValue
        if (loginInfo != null && loginInfo.isAffiliateUser) {
            val affiliate = "jaehuid"
            // The affiliate code is added only when the URL lacks that parameter name, joined with
            // "&" if a query already exists and with "?" otherwise.
            if (!url.contains(affiliate)) {
                url += (if (url.contains("?")) "&" else "?") + affiliate + "=" + loginInfo.openAffiliateCode
            }
        }

        val image = mGroupBuyAdapter?.getFirstItem()?.msImageUrl

        // With no items loaded or no image on the first item, the app's share logo is used
        // instead.
        val shareImage = if (TextUtils.isEmpty(image)) AppUtils.getShareImageLogoUrl(applicationContext) else image

        val shareData = JsonObject()
        shareData.addProperty("url", url)
        shareData.addProperty("title", getString(R.string.menu_group_buy))
        shareData.addProperty("image", shareImage)

        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", shareData.toString())
        startActivity(intent)
    }

    override fun onLogout() {
    }

    override fun startLive10Story() {
    }

    override fun onDestroy() {
        // Observers are removed and requests cancelled before super.onDestroy, so no helper
        // callback reaches this finished activity.
        if (mDataHelper != null) {
            mDataHelper!!.deleteObservers()
            mDataHelper!!.cancelRequests()
        }
        super.onDestroy()
    }

    override fun onChangedLanguage() {
        // Restarts itself with the same intent and no transition, so all text is rebuilt in the
        // new language.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        if (mGroupBuyAdapter != null) {
            mGroupBuyAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The helper takes the first saved ship-to nation and the adapter re-sorts its list. The
     * screen then reloads in whichever mode it is in, with the full loading view.
     */
    override fun onChangedShipTo() {
        val shipTo = AppUtils.getFirstShipToNation(this@GroupBuyActivity)
        mDataHelper!!.clearCache()
        mDataHelper!!.currentShipTo = shipTo

        if (mGroupBuyAdapter != null) {
            mGroupBuyAdapter!!.sortShipToList()
        }

        if (searchResult) {
            mDataHelper!!.clearCache()
            requestSearchKeyword(mDataHelper!!.currentKeyword)
        } else {
            mDataHelper!!.clearCache()
            requestRefreshData(true)
        }
    }

    /**
     * Both currency callbacks only redraw the adapter, because no new request is needed.
     */
    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun initFitItems() {
        // Clears the fit filter that init set from mFit.
        mDataHelper?.setFitItems("")
    }

    override fun getPageUri(): String {
        // This is the URI that init passes to setCurrentPageUri.
        return "qoo10://groupbuy?"
    }

    override fun getPageContainer(): View {
        return findViewById(com.m18.mobile.android.R.id.root_layout)
    }

    override fun getPageTitle(): String {
        return getString(R.string.menu_group_buy)
    }
}
