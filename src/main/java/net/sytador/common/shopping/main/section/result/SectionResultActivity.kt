/*
 * Shows the results of a section search and lets the user page through them, search again, share
 * the page and add or remove wish items. onCreate builds SearchParams from the "sectionSearchInfo"
 * URI extra and registers as an observer of ResultHelper. request() sends a tracking call and asks
 * the helper for items. The helper's updates come back through update(), which closes the loading
 * dialog and hands the SectionSearchInfo to the adapter. A new search from SectionSearchActivity
 * comes back through onActivityResult and either opens the total search or calls startSearch,
 * which replaces mSearchParams and reloads from the first page.
 */
package net.sytador.common.shopping.main.section.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject

import java.util.Observable
import java.util.Observer

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.DealPageUtil
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.main.section.SearchParams
import net.sytador.common.shopping.main.section.search.SectionSearchActivity
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingDialog
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.AnimationPopup
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.qlibrary.utils.UriHelper

class SectionResultActivity : EventBusActivity(), Observer, PageWritable, SearchSideMenuListener {
    /**
     * Last vertical scroll position read from the list; the scroll-top button compares it with the
     * list height and resets it to 0.
     */
    var mScrollPointer = 0
    /**
     * Built in initRecyclerView; sharePage, update and the settings callbacks read it, so they
     * must not run before onCreate finishes.
     */
    internal lateinit var mAdapter: SectionResultAdapter
    private lateinit var mDataHelper: ResultHelper
    private lateinit var mViewController: HideShowScrollController
    private lateinit var mListener: SectionResultAdapter.SectionListener
    private lateinit var mSearchParams: SearchParams
    private lateinit var mLoadingDialog: CommLoadingDialog
    /**
     * Counts scroll-state changes seen while the list cannot scroll further down; the third one
     * triggers loading of the next page.
     */
    private var canScrollVertically = 0

    /**
     * With true, stores the current tracking code and value in preferences; with false, only
     * recomputes them from mSearchParams without storing them. Either way the referer is recorded
     * with the current page URI.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        //referer 저장.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri())
        if (setTrackingData)
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue)
        else {
            mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.pageType)
            mTrackingValue = mSearchParams.keyword
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section_result)
        // The extra is a URI string whose query holds keyword, start_page and page_type;
        // getRestoreParams turns it into SearchParams.
        val jsonStr = intent.getStringExtra("sectionSearchInfo")
        mSearchParams = getRestoreParams(jsonStr)

        if (TextUtils.isEmpty(jsonStr))
            finish()

        // Tracking values are set before init(), because init passes mTrackingCode to the bottom
        // bar and request() sends both values.
        mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.pageType)
        mTrackingValue = mSearchParams.keyword
        mDataHelper = ResultHelper(this)
        // Registration must come before request(true) so the first result reaches update().
        mDataHelper.addObserver(this)
        init()
        initRecyclerView()
        request(true)
    }

    /**
     * firstPage true reloads from the start; false comes from the adapter's drawMoreBtn to fetch
     * the next page. The tracking call uses whatever mTrackingCode and mTrackingValue hold at that
     * moment.
     */
    internal fun request(firstPage: Boolean) {
        WriteAccessLogger.requestTrackingAPI(applicationContext, mTrackingCode, mTrackingValue, mBeforePageNo, mBeforePageValue, "")
        mDataHelper.requestSessionSearchItems(firstPage, mSearchParams)
    }

    private fun init() {
        mLoadingDialog = CommLoadingDialog(this)
        // Dismissing the dialog cancels every Volley request tagged with this activity. update()
        // also dismisses it after each result, so any other request still pending under this tag
        // is cancelled at that point.
        mLoadingDialog.setOnDismissListener { VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this@SectionResultActivity) }
        val wlp = mLoadingDialog.window?.attributes as WindowManager.LayoutParams
        wlp.dimAmount = 0f
        mLoadingDialog.show()

        findViewById<EditText>(R.id.search_input_edit).setText(mSearchParams.keyword)
        // focus 가져가지 않고, 검색 page 이동
        findViewById<EditText>(R.id.search_input_edit).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.search_input_edit).keyListener = null
        findViewById<EditText>(R.id.search_input_edit).onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                findViewById<EditText>(R.id.search_input_edit).clearFocus()
            }
        }
        // ACTION_DOWN opens the section search screen for result code 99, pre-filled with the
        // current params. Returning false leaves the touch unconsumed.
        findViewById<EditText>(R.id.search_input_edit).setOnTouchListener { paramView, paramMotionEvent ->
            if (paramMotionEvent.action == MotionEvent.ACTION_DOWN) {
                val intent = Intent(this, SectionSearchActivity::class.java)
                intent.putExtra("sectionKeyword", mSearchParams.keyword)
                intent.putExtra("startPage", mSearchParams.startPage)
                intent.putExtra("pageType", mSearchParams.pageType)
                startActivityForResult(intent, 99)
            }
            false
        }

        // Sends whatever text the field shows, which is the current keyword, to the total search.
        findViewById<Button>(R.id.total_search_button).setOnClickListener {
            val inputStr = findViewById<EditText>(R.id.search_input_edit).text.toString()
            startSearchTotalActivity(inputStr, true)
        }
        findViewById<Button>(R.id.home_q_button).setOnClickListener {
            val intent = Intent(this, IntroBannerActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing IntroBannerActivity to the front and
            // finishes the activities above it, instead of stacking a new instance.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
        initSideMenu()
        findViewById<ImageButton>(R.id.home_left_menu_button).setOnClickListener {
            if (findViewById<SideDrawerLayout>(R.id.drawer_layout_total) != null)
                findViewById<SideDrawerLayout>(R.id.drawer_layout_total).openDrawer(GravityCompat.START)
        }
        findViewById<BottomNavigationView>(R.id.bottom_layout).shareButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_layout).qooboButtonActivate(true)

        findViewById<BottomNavigationView>(R.id.bottom_layout).setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                finish()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@SectionResultActivity)
            }

            override fun openTodayList() {
                openTodayListView()
            }

            override fun closeSideMenu() {
                findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                // The popup is given the first ship-to nation read from application settings.
                findViewById<BottomNavigationView>(R.id.bottom_layout).showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(this@SectionResultActivity.applicationContext))
            }

            override fun share() {
                sharePage()
            }

            override fun startLive10Story() {

            }
        })

        // The bottom bar receives the tracking code as it stood during onCreate; startSearch does
        // not pass it the recomputed code.
        findViewById<BottomNavigationView>(R.id.bottom_layout).setQooboTrackingParam(mTrackingCode, "")
        findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.GONE
    }

    private fun initSideMenu() {
        // When the today list's popup animation ends, the bottom bar plays its cart animation.
        findViewById<TodayListView>(R.id.today_list_view).setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationEnd() {
                findViewById<BottomNavigationView>(R.id.bottom_layout).onCartAnim()
            }

            override fun onAnimationStart() {}
        })
        findViewById<HomeSideMenuView>(R.id.leftMenuTotal).setDrawerLayout(findViewById<SideDrawerLayout>(R.id.drawer_layout_total))

    }

    /**
     * Toggles the today list. Before opening, it rebuilds the list and points its cart popup at
     * the bottom bar's cart position. If the list is already open, every drawer in that layout is
     * closed.
     */
    private fun openTodayListView() {
        if (!findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
            findViewById<TodayListView>(R.id.today_list_view).initTodayList()
            findViewById<TodayListView>(R.id.today_list_view).setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_layout).cartPosition)
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).openDrawer(findViewById<TodayListView>(R.id.today_list_view))
        } else
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
    }

    private fun sharePage() {
        val keyword = mSearchParams.keyword
        // The keyword is appended as it stands. For keyword "bag" the URL ends in
        // "Default.aspx?keyword=bag".
        val url = AppInitializer.sApplicationInfo!!.webSiteUrl + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + keyword

        var fullUrl = url
        val loginInfo = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        // Only affiliate users get the extra parameter, and only once. Because the base URL
        // already contains "?", the separator is "&", so the URL becomes
        // "...?keyword=bag&jaehuid=" followed by the user's code.
        if (loginInfo != null && loginInfo.isAffiliateUser) {
            if (!fullUrl.contains("jaehuid")) {
                fullUrl += if (fullUrl.contains("?")) "&" else "?"
                fullUrl = fullUrl + "jaehuid=" + loginInfo.openAffiliateCode
            }
        }
        // Uses the adapter's first image and falls back to the app's logo image when that is
        // empty.
        var imgUrl = mAdapter.firstImageUrl
        if (TextUtils.isEmpty(imgUrl))
            imgUrl = AppUtils.getShareImageLogoUrl(applicationContext)
        val shareObj = JsonObject()
        shareObj.addProperty("url", fullUrl)
        shareObj.addProperty("title", pageTitle)
        shareObj.addProperty("image", imgUrl)

        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", shareObj.toString())
        intent.putExtra("keyward", keyword)
        startActivity(intent)
    }

    private fun initRecyclerView() {
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.theme_color))
        // Pull-to-refresh reloads the first page and hides the spinner after 500 ms, whether or
        // not the response has arrived.
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setOnRefreshListener {
            request(true)
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).postDelayed({ findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false }, 500)
        }
        val layoutManager = LinearLayoutManager(this)
        findViewById<ObservableRecyclerView>(R.id.section_recycler_view).setLayoutManager(layoutManager)
        findViewById<ObservableRecyclerView>(R.id.section_recycler_view).setHasFixedSize(false)
        // mScrollListener is a property initialised when the object is constructed, so it already
        // exists here even though it is declared further down.
        findViewById<ObservableRecyclerView>(R.id.section_recycler_view).addOnScrollListener(mScrollListener)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            findViewById<ObservableRecyclerView>(R.id.section_recycler_view).addItemDecoration(ItemDecorationQb(applicationContext))
        else
            findViewById<ObservableRecyclerView>(R.id.section_recycler_view).addItemDecoration(ItemDecoration(applicationContext))

        // The controller hides and shows the header and bottom bar as the list scrolls. The
        // scroll-top button is registered so that it moves with the bottom bar.
        mViewController = HideShowScrollController(findViewById<ObservableRecyclerView>(R.id.section_recycler_view), findViewById<RelativeLayout>(R.id.header_layout), findViewById<BottomNavigationView>(R.id.bottom_layout))
        mViewController.addBottomOptionView(findViewById<ImageButton>(R.id.scroll_top_button))
        findViewById<ObservableRecyclerView>(R.id.section_recycler_view).setScrollViewCallbacks(mViewController)
        mListener = object : SectionResultAdapter.SectionListener {
            // Logged-in users toggle the wish item through the API. isAddWish chooses between add
            // and remove, and both outcomes tell the adapter which position changed. Guests are
            // sent to the login URL instead.
            override fun addWish(position: Int, isAddWish: Boolean, gdNo: String, auctionNo: Int) {
                if (PreferenceLoginManager.getInstance(applicationContext).isLogin) {
                    object : WishItemApiUtils() {
                        override fun onAddWishItem() {
                            findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.VISIBLE
                            // The "added" overlay is shown for 2000 ms, while the removal popup
                            // below lasts 1500 ms.
                            findViewById<FrameLayout>(R.id.view_added_wish).postDelayed({ findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.GONE }, 2000)
                            mAdapter.onWishChanged(gdNo, auctionNo.toString(), position)
                        }

                        override fun onRemoveWishItem() {
                            AnimationPopup.makePopup(this@SectionResultActivity, 1500).setPopupImage(R.drawable.wishicon_removebg)
                                    .setPopupText(getString(R.string.removed)).setAnimType(AnimationPopupView.NONE_ANIM).show(findViewById<FrameLayout>(R.id.view_added_wish).rootView)
                            mAdapter.onWishChanged(gdNo, auctionNo.toString(), position)
                        }
                    }.requestAddOrRemoveWishItem(this@SectionResultActivity, isAddWish, gdNo, auctionNo.toString())
                } else {
                    val url = AppInitializer.sApplicationInfo!!.loginUrl
                    AppUtils.startActivityWithUrl(this@SectionResultActivity, url)
                }
            }

        }
        mAdapter = object : SectionResultAdapter(this, mListener) {

            // Shows the loading indicator, then requests the next page. The bottom scroll listener
            // below calls this.
            override fun drawMoreBtn() {
                showLoadingIconView()
                request(false)
            }
        }
        findViewById<ObservableRecyclerView>(R.id.section_recycler_view).setAdapter(mAdapter)
        findViewById<ObservableRecyclerView>(R.id.section_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false only at the bottom edge. Starting from 0, the
                // first two state changes there raise the counter to 2. The third one requests
                // more items if the adapter shows its more button, then resets the counter. State
                // changes away from the bottom leave the counter as it is.
                if (!findViewById<ObservableRecyclerView>(R.id.section_recycler_view).canScrollVertically(1)) {
                    if (canScrollVertically > 1) {
                        if (mAdapter.isMoreVisible())
                            mAdapter.drawMoreBtn()
                        canScrollVertically = 0
                    } else {
                        canScrollVertically++
                    }
                }
            }
        })
        findViewById<ImageButton>(R.id.scroll_top_button).setOnClickListener {
            // stopScroll first, so that an ongoing fling does not carry the list away from
            // position 0 after the jump.
            findViewById<ObservableRecyclerView>(R.id.section_recycler_view).stopScroll()
            findViewById<ObservableRecyclerView>(R.id.section_recycler_view).scrollToPosition(0)
            mScrollPointer = 0
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without result data nothing is handled, even for RESULT_OK.
        if (data == null)
            return
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                val bundle = data.extras
                val keywords = bundle?.getString("keyword") ?: ""
                val jsonString = bundle?.getString("sectionSearchInfo") ?: ""
                // A plain keyword takes precedence and goes to the total search. Only when it is
                // empty is the section URI used to restart this screen's search.
                if (!TextUtils.isEmpty(keywords)) {
                    startSearchTotalActivity(keywords, true)
                } else if (!TextUtils.isEmpty(jsonString)) {
                    startSearch(jsonString)
                }
            } else if (requestCode == 12) {
                startImageCropActivity(data, true)
            }
        }
    }

    /**
     * Replaces the params from the returned URI and updates the shown keyword.
     * recodeReferer(false) runs before request(true), so the tracking call carries the new
     * search's code and keyword. The adapter is cleared right after the request is sent, before
     * its result arrives.
     */
    private fun startSearch(sectionPageUri: String) {
        mSearchParams = getRestoreParams(sectionPageUri)
        findViewById<EditText>(R.id.search_input_edit).setText(mSearchParams.keyword)

        setBeforeTrackingData()

        recodeReferer(false)
        request(true)
        mLoadingDialog.show()
        mAdapter.clear()
    }

    /**
     * Missing URI or a URI with no query string gives params of three empty strings. Otherwise
     * each of keyword, start_page and page_type falls back to "" when absent, so "x?keyword=bag"
     * yields keyword "bag" and two empty values.
     */
    private fun getRestoreParams(uri: String?): SearchParams {
        var searchParams = SearchParams("", "", "")
        if (!TextUtils.isEmpty(uri)) {
            val uriHelper = UriHelper(uri)
            if (!TextUtils.isEmpty(uriHelper.getParametersString())) {
                searchParams = SearchParams(uriHelper.getParamterValue("keyword", ""),
                        uriHelper.getParamterValue("start_page", ""),
                        uriHelper.getParamterValue("page_type", ""))
            }
        }
        return searchParams
    }

    /**
     * Every notification from the helper closes the loading dialog, even when arg is not a
     * SectionSearchInfo.
     */
    override fun update(o: Observable, arg: Any) {
        if (o is ResultHelper) {
            mLoadingDialog.dismiss()
            if (arg is SectionSearchInfo) {
                // The first-page flag comes from the helper's pageNo at the time the result
                // arrives, not from the argument passed to request.
                val isFirst = mDataHelper.pageNo == 1
                mAdapter.setResultData(isFirst, arg, mSearchParams.keyword, mSearchParams.startPage)
            }
        }
    }

    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            mScrollPointer = findViewById<ObservableRecyclerView>(R.id.section_recycler_view).currentScrollY
            // At the very end of the list the scroll-top button is always hidden. Otherwise it
            // shows once the scroll position reaches one list height. With a height of 1000, a
            // position of 1200 shows it and a position of 800 hides it.
            if (findViewById<ObservableRecyclerView>(R.id.section_recycler_view).computeVerticalScrollOffset() + findViewById<ObservableRecyclerView>(R.id.section_recycler_view).computeVerticalScrollExtent() >= findViewById<ObservableRecyclerView>(R.id.section_recycler_view).computeVerticalScrollRange()) {
                findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
            } else if (mScrollPointer >= findViewById<ObservableRecyclerView>(R.id.section_recycler_view).height) {
                findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.VISIBLE
            } else if (mScrollPointer < findViewById<ObservableRecyclerView>(R.id.section_recycler_view).height) {
                findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves a screenshot of this screen each time it leaves the foreground.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun onDestroy() {
        // Cancels requests tagged with this activity and detaches every observer from the helper,
        // so that a late response does not reach a destroyed activity. super.onDestroy runs last.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        if (findViewById<BottomNavigationView>(R.id.bottom_layout) != null)
            findViewById<BottomNavigationView>(R.id.bottom_layout).onDestroyView()
        mDataHelper.deleteObservers()
        findViewById<TodayListView>(R.id.today_list_view).destroyView()
        super.onDestroy()
    }

    override fun getPageUri(): String {
        return mSearchParams.getUri("qoo10://searchsection?")
    }

    override fun getPageContainer(): View {
        return findViewById<RelativeLayout>(R.id.root_layout)
    }

    override fun getPageTitle(): String {
        // Fills the result_title string with the keyword first and the start page second.
        return String.format(getString(R.string.result_title), mSearchParams.keyword, mSearchParams.startPage)
    }

    /**
     * Only flashes the refresh spinner for 500 ms; it does not itself request anything.
     */
    fun showLoading() {
        if (findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout) != null) {
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = true
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).postDelayed({ findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false }, 500)
        }
    }

    override fun onBackPressed() {
        // The side drawer is checked at the START edge, where the menu button opens it.
        if (findViewById<SideDrawerLayout>(R.id.drawer_layout_total).isDrawerOpen(GravityCompat.START)) {
            findViewById<SideDrawerLayout>(R.id.drawer_layout_total).closeDrawers()
            return
        } else if (findViewById<TodayDrawerLayout>(R.id.today_drawer_layout) != null && findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
            return
        }
        super.onBackPressed()
    }

    override fun onChangedLanguage() {
        // Recreates the screen from the same intent, with transition animations disabled, so it is
        // rebuilt for the new language.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    //currency 단위가 변경 되었은 경우.
    override fun onChangedCurrency() {
        // Redraws the existing rows without fetching new data.
        mAdapter.notifyDataSetChanged()
    }

    //Ship-to 국가가 변경 되었은 경우.
    override fun onChangedShipTo() {
        // Unlike a currency change, a new ship-to reloads results from the first page.
        showLoading()
        request(true)
    }

    override fun onLogout() {
        // Redraws the rows without a new request.
        mAdapter.notifyDataSetChanged()
    }
}
