/*
 * Shows one product category group: the launching intent supplies the group code and title, and
 * the screen asks a GroupCategoryDataPresenter for that group's content. Results come back
 * asynchronously through the Observer callback `update`, which routes each result by its type to a
 * bind method that feeds SearchGroupAdapter. When a result is empty, the code falls back to a
 * second group-list request or to a no-result adapter filled with best sellers. A failure shows
 * the error view. In onCreate, initViews must run before the adapter is built, because the adapter
 * takes the grid layout manager that initViews creates. The adapter and the activity share
 * `mViewListeners`, which is notified after wish-list and currency changes.
 */
package net.sytador.common.shopping.search.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.google.gson.JsonObject

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_search_group.*

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.CategoryTopContents
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.GroupCategoryData
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.search.ContentsObserveData
import net.sytador.common.shopping.search.GroupCategoryDataPresenter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener
import net.sytador.common.shopping.search.adapter.NoResultAdapter
import net.sytador.common.shopping.search.adapter.SearchGroupAdapter
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.api.GetMamegoEventKeywordList
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView

/**
 * Implements Observer so presenter results arrive in `update`; PageWritable supplies the page URI,
 * title and container used for sharing, tracking and referer recording.
 */
class GroupCategoryActivity : EventBusActivity(), PageWritable, Searches, Observer, SearchSideMenuListener {

    /**
     * Created in onCreate; many methods dereference it with `!!`, so they assume onCreate has
     * already run.
     */
    var mAdapter: SearchGroupAdapter? = null
    /**
     * Two-column vertical grid built in initViews and handed to the adapter's constructor.
     */
    private var mGridLayoutManager: GridLayoutManager? = null
    private var mNoResultAdapter: NoResultAdapter? = null
    private var mViewController: HideShowScrollController? = null
    /**
     * Running total of vertical scroll in pixels since the last jump to the top; it drops when the
     * user scrolls up and is compared with the list height to toggle the scroll-to-top button.
     */
    private var mScrollPointer = 0f
    /**
     * Group code from the intent, used for tracking, every presenter request, the page URI and the
     * adapter; requestContents dereferences it with `!!`, so launching without the extra throws
     * there.
     */
    private var mCurrentGroupNo: String? = null
    private var mCurrentTitle: String? = null
    private var mDataPresenter: GroupCategoryDataPresenter? = null
    /**
     * Language code captured at creation; onResume compares it with the current one to decide
     * whether to restart the screen.
     */
    private var mCurrentLanguage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_group)

        search_filter_view.visibility = View.GONE

        mCurrentTitle = intent.getStringExtra(KEY_TITLE)
        mCurrentGroupNo = intent.getStringExtra(KEY_GROUP_POSITION)

        // initViews creates the grid layout manager and wires the list; initViewController then
        // attaches scroll callbacks to that same list.
        initViews()
        initViewController()

        view_added_wish.visibility = View.GONE

        // The observer is registered before any request is issued, so no early result is dropped.
        mDataPresenter = GroupCategoryDataPresenter(this)
        mDataPresenter!!.addObserver(this)

        // The same `mViewListeners` list is passed to the adapter, which lets the wish callbacks
        // below refresh views the adapter registered.
        mAdapter = SearchGroupAdapter(this, mGridLayoutManager, object : SearchListener() {
            override fun onAddedWishItem(position: Int, isAddWish: Boolean, gdNo: String, auctionNo: Int) {
                // Logged-in users toggle the wish item through the API; everyone else is sent to
                // the login URL instead.
                if (PreferenceLoginManager.getInstance(applicationContext).isLogin) {
                    object : WishItemApiUtils() {
                        override fun onAddWishItem() {
                            view_added_wish.visibility = View.VISIBLE
                            // The "added" banner hides itself after 2000 ms.
                            view_added_wish.postDelayed(Runnable {
                                view_added_wish.visibility = View.GONE
                            }, 2000)
                            if (mAdapter != null) {
                                for (viewListener in mViewListeners) {
                                    viewListener.onUpdate()
                                }
                            }
                        }

                        override fun onRemoveWishItem() {
                            if (mAdapter != null) {
                                // A 1500 ms removal popup is shown on the root view, then every
                                // registered view listener refreshes.
                                AnimationPopup.makePopup(this@GroupCategoryActivity, 1500).setPopupImage(R.drawable.wishicon_removebg)
                                        .setPopupText(getString(R.string.removed))
                                        .setAnimType(AnimationPopupView.NONE_ANIM)
                                        .show(findViewById<FrameLayout>(R.id.view_added_wish).rootView)
                                for (viewListener in mViewListeners) {
                                    viewListener.onUpdate()
                                }
                            }
                        }
                    }.requestAddOrRemoveWishItem(this@GroupCategoryActivity, isAddWish, gdNo, auctionNo.toString())
                } else {
                    AppUtils.startActivityWithUrl(this@GroupCategoryActivity, AppInitializer.sApplicationInfo.loginUrl)
                }
            }

            override fun onSearchKeyword(keyword: String) {}

            override fun onMoreClick() {}

            override fun onMoreImageClick() {}
        }, mViewListeners)
        mAdapter!!.setGroupCode(mCurrentGroupNo)
        recyclerView.adapter = mAdapter

        mCurrentLanguage = LanguageDataHelper.getInstance().langCodeForWeb

        // requestContents turns on the loading overlay; the event keyword list callbacks are
        // empty, so its outcome is not used here.
        requestContents()
        requestMamegoEventKeywordList()

        bottom_view.setPageUri(pageUri)
    }

    /**
     * Records the "581" tracking code with the group, logs the access, then issues the group
     * request. The request goes to the QB variant when that nation is targeted and to the default
     * otherwise. It runs at creation, on pull-to-refresh and on ship-to change, and the results
     * arrive later in `update`.
     */
    private fun requestContents() {
        mTrackingCode = "581"
        mTrackingValue = mCurrentGroupNo ?: ""
        WriteAccessLogger.requestTrackingAPI(this, "581", mCurrentGroupNo, mBeforePageNo, mBeforePageValue, "")

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mDataPresenter!!.requestGroupCategoryDataQB(mCurrentGroupNo!!)
        } else {
            mDataPresenter!!.requestGroupCategoryData(mCurrentGroupNo!!)
        }

        showLoadingView(true)
    }

    /**
     * Swaps a single reused NoResultAdapter into the list, then asks for best sellers; `update`
     * routes that answer to bindBestSeller10Contents.
     */
    private fun displayNoResultView() {
        if (mNoResultAdapter == null) {
            mNoResultAdapter = NoResultAdapter(this, "")
        }
        recyclerView.adapter = mNoResultAdapter
        requestContentsBestSeller()
    }

    private fun requestContentsBestSeller() {
        mDataPresenter!!.requestDefaultBestSeller10()
    }

    private fun requestAPIGroupList() {
        showLoadingView(true)
        mDataPresenter!!.requestAPIGroupList(mCurrentGroupNo)
    }

    private fun requestMamegoEventKeywordList() {
        object : GetMamegoEventKeywordList(this) {
            override fun onComplete() {}
            override fun onFail(reson: String) {}
        }.call()
    }

    /**
     * Showing skips the overlay while the swipe-refresh spinner is active, so two loading
     * indicators never appear together; hiding always hides it.
     */
    fun showLoadingView(isVisible: Boolean) {
        if (isVisible) {
            if (!swipe_refresh_layout.isRefreshing) {
                loadingLayout.visibility = View.VISIBLE
            }
        } else {
            loadingLayout.visibility = View.GONE
        }
    }

    /**
     * Receives the answer to requestAPIGroupList. A non-empty list goes to the adapter and
     * rebuilds its index map, while a null or empty list switches to the no-result screen.
     */
    private fun bindGroupListContents(resultList: ContentsBestSellerGoodsList?) {
        showLoadingView(false)
        if (resultList != null && resultList.size > 0) {
            mAdapter!!.setBestSellerContents(resultList)
            mAdapter!!.refreshIndexMap()
        } else {
            displayNoResultView()
        }
    }

    /**
     * Copies at most the first 10 items into the no-result adapter: 25 items give 10, 4 give 4. An
     * empty list changes nothing, and if the no-result adapter was never created nothing is set.
     */
    private fun bindBestSeller10Contents(result: ContentsObserveData) {
        val data = result.data as ContentsBestSellerGoodsList
        if (data.size > 0) {
            val itemList = ArrayList<SytadorSearchAPIResult>()
            val maxSize = if (data.size > 10) 10 else data.size
            for (i in 0 until maxSize) {
                itemList.add(data[i])
            }

            mNoResultAdapter?.setData(itemList)
        }
    }

    /**
     * A null result skips the adapter but still stops the refresh spinner.
     */
    private fun bindCategoryTopContents(contents: CategoryTopContents?) {
        if (contents != null) {
            mAdapter!!.setTopContents(contents)
        }
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.isRefreshing = false
        }
    }

    /**
     * Looks for the entry whose grNumber, as a string, equals the current group code and replaces
     * the title with the localized name from "CategoryMultiLang", passing grName along. If several
     * entries match, the last one wins. An empty list leaves the title and the adapter untouched.
     */
    private fun bindMainCategory3Contents(result: ContentsObserveData) {
        val data = result.data as ContentsMainCategoryDataList
        if (data.size > 0) {
            for (i in data.indices) {
                if (data[i] != null && mCurrentGroupNo == data[i]!!.grNumber.toString()) {
                    mCurrentTitle = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang",
                            data[i]!!.grNumber.toString(), data[i]!!.grName)
                }
            }
            if (mAdapter != null) {
                mAdapter!!.setGroupCode(mCurrentGroupNo)
                mAdapter!!.setGroupContents(data)
            }
        }
    }

    private fun bindGroupCategoryContents() {
        mAdapter?.setGroupCategoryContents()
    }

    /**
     * With dataInfo present and at least one item, sets the best sellers and then fetches
     * best-value goods from the presenter using the group and `contentsDir`. Otherwise it falls
     * back to a new group-list request.
     */
    private fun bindBestSellerContents(result: ContentsObserveData) {
        val data = result.data as ContentsBestSellerGoodsList
        val dataInfo = result.dataInfo
        if (dataInfo != null && data.size > 0) {
            mAdapter!!.setBestSellerContents(data)

            val bestValueData = mDataPresenter!!.requestContentsBesetValueGoodsList(mCurrentGroupNo, dataInfo.contentsDir)
            mAdapter!!.setBestValueContents(bestValueData)
        } else {
            requestAPIGroupList()
        }
    }

    /**
     * A null wrapper or a null best-seller list triggers requestAPIGroupList, while a null
     * best-value list is simply skipped.
     */
    private fun bindBestSellerItems(items: SytadorBestSellerItems?) {
        if (items != null) {
            val bestSellerItems = items.bestSellerItems
            val bestValueItems = items.bestValueItems
            if (bestSellerItems != null) {
                mAdapter!!.setBestSellerItems(bestSellerItems)
            } else {
                requestAPIGroupList()
            }
            if (bestValueItems != null) {
                mAdapter!!.setBestValueItems(bestValueItems)
            }
        } else {
            requestAPIGroupList()
        }
    }

    /**
     * Clears both the pull-to-refresh spinner and the loading overlay.
     */
    private fun stopLoadingViews() {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.isRefreshing = false
        }
        showLoadingView(false)
    }

    private fun initViews() {
        today_list_view.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}

            // The bottom bar's cart animation runs only after the today-list popup finishes
            // animating.
            override fun onAnimationEnd() {
                bottom_view.onCartAnim()
            }
        })

        leftMenu.setDrawerLayout(drawerLayout)
        header_layout.loadSearchBoxAD()
        header_layout.sideMenuBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START)
                }
            }
        })

        bottom_view.shareButtonActivate(true)
        bottom_view.qooboButtonActivate(true)

        bottom_view.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun share() {
                searchGroupShare()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@GroupCategoryActivity)
            }

            override fun startLive10Story() {}

            override fun prepareToOpenQoobo() {
                bottom_view.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(this@GroupCategoryActivity.applicationContext))
            }

            override fun goBack() {
                onBackPressed()
            }

            override fun openTodayList() {
                // Toggles the today drawer; the list and its cart popup target are prepared before
                // opening so the popup animates toward the cart button.
                if (!today_drawer_layout.isDrawerOpen(today_list_view)) {
                    today_list_view.initTodayList()
                    today_list_view.setCartPopupTarget(bottom_view.cartPosition)
                    today_drawer_layout.openDrawer(today_list_view)
                } else {
                    today_drawer_layout.closeDrawers()
                }
            }

            override fun closeSideMenu() {
                today_drawer_layout.closeDrawers()
            }
        })

        swipe_refresh_layout.setColorSchemeColors(resources.getColor(R.color.theme_color))
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Reissues all requests and forces the spinner off after 500 ms, whether or not a
            // response has arrived.
            override fun onRefresh() {
                requestContents()
                swipe_refresh_layout.postDelayed(Runnable {
                    swipe_refresh_layout.isRefreshing = false
                }, 500)
            }
        })

        mGridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = mGridLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button hides at the very end of the list; otherwise it shows once the total
                // reaches the list height. For example, with a height of 1200, scrolling down 1300
                // px shows it and scrolling back up 200 px hides it.
                mScrollPointer += dy
                if (recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent() >= recyclerView.computeVerticalScrollRange()) {
                    scroll_top_button.visibility = View.GONE
                } else if (mScrollPointer >= recyclerView.height) {
                    scroll_top_button.visibility = View.VISIBLE
                } else if (mScrollPointer < recyclerView.height) {
                    scroll_top_button.visibility = View.GONE
                }
            }
        })
        scroll_top_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Stopping any fling before jumping keeps the list from drifting away from
                // position 0; the pointer is reset to match the top.
                recyclerView.stopScroll()
                recyclerView.scrollToPosition(0)
                mScrollPointer = 0f
            }
        })
    }

    /**
     * Registers a HideShowScrollController, built over the list, header and bottom bar, as the
     * list's scroll callbacks, and adds the scroll-to-top button as an extra bottom view.
     */
    private fun initViewController() {
        mViewController = HideShowScrollController(recyclerView, header_layout, bottom_view)
        mViewController!!.addBottomOptionView(scroll_top_button)
        recyclerView.setScrollViewCallbacks(mViewController)
    }

    override fun onDestroy() {
        // Cancels presenter requests before the views and the adapter's brand-style ticking are
        // torn down.
        mDataPresenter?.cancelRequests()
        bottom_view?.onDestroyView()
        today_list_view.destroyView()
        mAdapter?.onTickStopInBrandStyle()
        super.onDestroy()
    }

    override fun onPause() {
        // Saves a screenshot of this screen each time it pauses.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
        super.onPause()
    }

    override fun onResume() {
        bottom_view?.refreshTodayView()
        // If the language changed while the screen was away, it restarts. `mCurrentLanguage` is
        // not updated here because the recreated activity reads it again.
        if (mCurrentLanguage != LanguageDataHelper.getInstance().langCodeForWeb) {
            onChangedLanguage();
        }
        mAdapter?.onTickResumeInBrandStyle()
        super.onResume()
    }

    /**
     * Back closes the left drawer first, then the today drawer, and finishes only when both are
     * closed.
     */
    override fun onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else if (today_drawer_layout != null && today_drawer_layout.isDrawerOpen(today_list_view)) {
            today_drawer_layout.closeDrawers()
        } else {
            finish()
        }
    }

    override fun getPageUri(): String {
        // The title is trimmed of edge characters up to space and percent-encoded. For example,
        // group "100" with title " Bags & Shoes " gives group_code=100&title=Bags%20%26%20Shoes.
        val encodedUrl = Uri.encode(pageTitle.trim { it <= ' ' }, "UTF-8")
        return "qoo10://searchcategorygroup?group_code=" + mCurrentGroupNo + "&title=" + encodedUrl
    }

    override fun getPageContainer(): View {
        return drawerLayout
    }

    override fun getPageTitle(): String {
        // An empty or null title becomes "".
        return if (!TextUtils.isEmpty(mCurrentTitle)) mCurrentTitle!! else ""
    }

    override fun moveUpCategory(step: Int) {
    }

    /**
     * Builds a four-slot path with the group in slot 0 and the chosen category in slot 1, leaving
     * slots 2–3 null, and opens SearchCategoryActivity with it as the "searchHistory" extra.
     */
    override fun moveDownCategory(categoryCode: String, categoryName: String, originCategoryName: String) {
        val keywordList = arrayOfNulls<String>(4)
        val nameList = arrayOfNulls<String>(4)
        keywordList[0] = mCurrentGroupNo
        nameList[0] = mCurrentTitle
        nameList[1] = categoryName
        keywordList[1] = categoryCode
        val searchInfo = SearchInfo(keywordList, nameList)
        searchInfo.setOriginalCategoryName(originCategoryName)
        val intent = Intent(applicationContext, SearchCategoryActivity::class.java)
        intent.putExtra("searchHistory", searchInfo as Parcelable)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results without data are ignored, and only RESULT_OK is handled. Request code 99 starts
        // a total search with the returned "keyword" and closes this screen, and request code 12
        // forwards the data to image cropping.
        if (data == null) return

        when {
            resultCode == Activity.RESULT_OK -> {
                if (requestCode == 99) {
                    val extras = data.extras
                    startSearchTotalActivity(extras?.getString("keyword"), true)
                    finish()
                } else if (requestCode == 12) {
                    startImageCropActivity(data, true)
                }
            }
        }
    }

    private fun searchGroupShare() {
        // Reads the group code from the intent again rather than using `mCurrentGroupNo`.
        val groupCode = intent.getStringExtra(KEY_GROUP_POSITION)
        var shareUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Category/Group.aspx?"
        shareUrl += "g=$groupCode"

        val loginInfoData = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        // Affiliate users get their affiliate code appended as jaehuid. The URL already holds "?",
        // so "&" is chosen, and the parameter is never added twice.
        if (loginInfoData != null && loginInfoData.isAffiliateUser) {
            if (!shareUrl.contains("jaehuid")) {
                val endWithUrl = if (shareUrl.contains("?")) "&" else "?"
                shareUrl += endWithUrl + "jaehuid=" + loginInfoData.openAffiliateCode
            }
        }

        var imgUrl = mAdapter?.getFirstItemImageUrl()
        // Falls back to the app's logo image when the adapter has no first-item image.
        if (TextUtils.isEmpty(imgUrl)) imgUrl = AppUtils.getShareImageLogoUrl(applicationContext)

        val data = JsonObject()
        data.addProperty("url", shareUrl)
        // Title reads as app name, quoted group title, then the category label; the whole payload
        // is passed to ShareActivity as a JSON string.
        data.addProperty("title", resources.getString(R.string.qoo10_name) + " '" + mCurrentTitle + "' " + resources.getString(R.string.menu_category))
        data.addProperty("image", imgUrl)

        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", data.toString())
        startActivity(intent)
    }

    /**
     * Records this page as the referer. With true it stores the current tracking code and value in
     * preferences; with false it resets them to "581" and the group code.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.SEARCHCATEGORY, pageUri)
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "581"
            mTrackingValue = mCurrentGroupNo ?: ""
        }
    }

    /**
     * Notifications from any other observable are ignored, and types not listed below fall through
     * silently.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is GroupCategoryDataPresenter) {
            when {
                data is CategoryTopContents -> bindCategoryTopContents(data)
                data is ContentsBestSellerGoodsList -> bindGroupListContents(data)
                data is ContentsObserveData -> {
                    // ContentsObserveData is routed by its requestCode against the presenter's
                    // constants, and an unmatched code is ignored.
                    when (data.requestCode) {
                        mDataPresenter!!.REQUEST_MAIN_CATEGORY3 -> bindMainCategory3Contents(data)
                        mDataPresenter!!.REQUEST_BESTSELLER_LIST -> bindBestSellerContents(data)
                        mDataPresenter!!.REQUEST_BESTSELLER_10 -> bindBestSeller10Contents(data)
                        mDataPresenter!!.REQUEST_LOADING_DIALOG -> stopLoadingViews()
                    }
                }
                // Binds in order: top contents, best sellers, group category, main category. The
                // adapter's index map is refreshed last so it covers every section just set.
                data is GroupCategoryData -> {
                    stopLoadingViews()
                    if (mAdapter != null) {
                        bindCategoryTopContents(data.categoryTopContents)
                        bindBestSellerItems(data.bestSellerItems)
                        bindGroupCategoryContents()
                        bindMainCategory3Contents(data.mainCategory5)
                        mAdapter!!.refreshIndexMap()
                    }
                }
                // On a network or other failure, loading stops, the error view appears and the
                // adapter's view types are cleared so the list empties.
                data is VolleyError || data is Exception -> {
                    stopLoadingViews()
                    error_view.visibility = View.VISIBLE
                    if (mAdapter != null) {
                        mAdapter!!.clearViewTypeList()
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra keys read in onCreate and searchGroupShare.
         */
        const val KEY_GROUP_POSITION = "groupPosition"
        const val KEY_TITLE = "title"
    }

    /**
     * Initialized at construction, so the list already exists when onCreate passes it to the
     * adapter.
     */
    val mViewListeners = ArrayList<ViewListener>()
    private fun updateViewListener() {
        for (viewListener in mViewListeners) {
            viewListener.onUpdate()
        }
    }

    override fun onChangedLanguage() {
        // Relaunches with the same intent and no transition animation, then finishes, so the
        // screen reloads in the new language.
        val intent = getIntent()
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Refreshes adapter rows, the premium shop and every view listener; it does nothing before the
     * adapter exists.
     */
    override fun onChangedCurrency() {
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
            mAdapter!!.refreshPremiumShop()
            updateViewListener()
        }
    }

    override fun onChangedShipTo() {
        // A new shipping destination reissues the content requests.
        requestContents()
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun onLogout() {}
}
