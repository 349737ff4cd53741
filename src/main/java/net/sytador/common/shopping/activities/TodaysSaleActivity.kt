/*
 * Shows today's sale list in a RecyclerView and hands data loading to a TodaysSaleContract
 * presenter, which calls back bindData and bindBulkDealItems with results. onCreate wires the
 * header, list, bottom bar and scroll controller, then calls requestAPI. Each later reload, from
 * pull-to-refresh, the sale timer or a ship-to change, goes through requestAPI as well. The
 * adapter's timer runs only between onResume and onPause. onDestroy detaches the presenter,
 * cancels Volley requests tagged with this activity and unsubscribes the adapter before the base
 * class cleans up.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_todays_sale.*

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.todaysmenu.TodaysSaleContract
import net.sytador.common.shopping.todaysmenu.TodaysSalePresenter
import net.sytador.common.shopping.todaysmenu.TodaysSaleRecyclerAdapter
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
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.TodaysTimerViewHolder
import net.sytador.common.views.observablescrollview.ScrollState

class TodaysSaleActivity : EventBusActivity(), PageWritable, SearchSideMenuListener, TodaysSaleContract.View {

    /**
     * Created in onCreate before any load is requested, so every callback that uses it runs after
     * it is set.
     */
    internal lateinit var mPresenter: TodaysSaleContract.Presenter
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: TodaysSaleRecyclerAdapter
    /**
     * Last vertical scroll position reported by the list, in pixels; reset to 0 when the list
     * jumps to the top.
     */
    private var mScrollPointer: Float = 0F
    /**
     * Item number taken from the launching intent; set to "" after the first jump to it, so later
     * reloads do not scroll again.
     */
    private var mSelectedGdNo: String? = null
    private lateinit var mViewController: HideShowScrollController

    /**
     * When setTrackingData is true, the current mTrackingCode is stored in preferences with an
     * empty second value; otherwise mTrackingCode is reset to "1102".
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(this).recode(RefererRecordable.RefererType.TODAYSSALE)

        if (setTrackingData) {
            PreferenceManager.getInstance(this).setTrackingData(mTrackingCode, "")
        } else {
            mTrackingCode = "1102"
        }
    }

    override fun onResume() {
        // The bottom bar's today view is refreshed before super.onResume runs.
        bottom_view.refreshTodayView()
        super.onResume()

        // The adapter's timer is restarted here because onPause stops it.
        mAdapter.startTimer()
    }

    override fun onPause() {
        super.onPause()

        mAdapter.stopTimer()
        ScreenShotManager.getInstance(this).saveScreen(this)
    }

    override fun onDestroy() {
        mPresenter.destroyView()

        // Drops pending Volley requests tagged with this activity, so their responses cannot reach
        // views that are being destroyed.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        bottom_view.onDestroyView()
        today_list_view.destroyView()
        mAdapter.unsubscribe()

        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todays_sale)

        // May be null when no item was chosen; bindData checks it with TextUtils.isEmpty.
        mSelectedGdNo = intent.getStringExtra(DealsBaseActivity.SELECTED_NO_KEY)
        mPresenter = TodaysSalePresenter(this)

        // Kept visible until bindData hides it, on success or on error.
        loading_layout.visibility = View.VISIBLE

        swipe_refresh_layout.setColorSchemeColors(resources.getColor(R.color.theme_color))
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The cache is cleared first so the reload fetches fresh data instead of the
                // cached result.
                mPresenter.clearCache()
                requestAPI()
                // The spinner is hidden after 500 ms whether or not the load has finished.
                swipe_refresh_layout.postDelayed(object : Runnable {
                    override fun run() {
                        swipe_refresh_layout.isRefreshing = false
                    }
                }, 500)
            }
        })

        scroll_top_button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                    moveScrollTop()
            }
        })

        // The adapter has to exist before requestAPI runs, because bindData uses it;
        // initViewController runs after initRecyclerView so that its scroll callbacks are the last
        // ones registered on the list.
        initHeaderView()
        initRecyclerView()
        initBottomView()
        initViewController()
        requestAPI()
        initSideMenu()

        bottom_view.setPageUri(pageUri)
        mTrackingCode = "1102"
        bottom_view.setQooboTrackingParam(mTrackingCode, "")
        WriteAccessLogger.requestTrackingAPI(this, "1102", "", mBeforePageNo, mBeforePageValue, "")
    }

    private fun initSideMenu() {
        left_menu_total.setDrawerLayout(drawer_layout_total)
        today_list_view.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {
                /* todays list popup 애니메이션 시작 */
            }

            override fun onAnimationEnd() {
                /* todays list popup 애니메이션 종료 */
                bottom_view.onCartAnim()
            }
        })

    }

    private fun initViewController() {
        mViewController = HideShowScrollController(today_sale_recycler_view, header_view, bottom_view)
        mViewController.addBottomOptionView(scroll_top_button)
        today_sale_recycler_view.setScrollViewCallbacks(mViewController)
    }

    override fun onBackPressed() {
        // Back closes the main drawer first, then the today list drawer, and only leaves the
        // screen when neither is open.
        if (drawer_layout_total.isDrawerOpen(GravityCompat.START)) {
            drawer_layout_total.closeDrawers()
            return
        } else if (today_drawer_layout.isDrawerOpen(today_list_view)) {
            today_drawer_layout.closeDrawers()
            return
        }
        super.onBackPressed()
    }

    /**
     * Decides whether the scroll-to-top button shows. Reaching the end hides it; otherwise it
     * shows once the scroll passes one list height. For example, with a height of 1000 and a
     * scroll Y of 1200 it is visible, unless offset plus extent has reached the range.
     */
    private val mScrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            mScrollPointer = today_sale_recycler_view.currentScrollY.toFloat()
            if (today_sale_recycler_view.computeVerticalScrollOffset() + today_sale_recycler_view.computeVerticalScrollExtent() >= today_sale_recycler_view.computeVerticalScrollRange()) {
                scroll_top_button.visibility = View.GONE
            } else if(mScrollPointer >= today_sale_recycler_view.height) {
                scroll_top_button.visibility = View.VISIBLE
            } else if(mScrollPointer < today_sale_recycler_view.height) {
                scroll_top_button.visibility = View.GONE
            }
        }
    }

    /**
     * Reloads at most once while remainTimeFlag is false. The first call requests the API and sets
     * the flag, and further calls do nothing until something clears the flag.
     */
    private val mTimeSaleListener = object : TodaysTimerViewHolder.RequestTimeSaleApiListener {
        override fun request() {
            if (!mAdapter.remainTimeFlag) {
                requestAPI()
            }
            mAdapter.remainTimeFlag = true
        }
    }

    private fun initRecyclerView() {
        mAdapter = object : TodaysSaleRecyclerAdapter(this) {
            // A null position is ignored; otherwise the list scrolls to it and the header is
            // hidden so it does not cover the item.
            override fun moveToPosition(pos: Int?) {
                pos?.let {
                    today_sale_recycler_view.scrollVerticallyToPosition(it)
                    mViewController.hideAnimHeader()
                }
            }

            override fun moveScrollTop() {
                today_sale_recycler_view.scrollToPosition(0)
            }

            override fun loadMoreBulkDeal() {
                mPresenter.loadMoreBulkDeal()
            }
        }

        mAdapter.setTimeSaleRequestListener(mTimeSaleListener)

        today_sale_recycler_view.adapter = mAdapter
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        today_sale_recycler_view.layoutManager = mLayoutManager
        today_sale_recycler_view.setHasFixedSize(false)

        // Touch interception goes through the main drawer layout, so the list and the drawer can
        // share gestures.
        today_sale_recycler_view.setTouchInterceptionViewGroup(drawer_layout_total)
        today_sale_recycler_view.overScrollMode = View.OVER_SCROLL_NEVER

        today_sale_recycler_view.addOnScrollListener(mScrollListener)
        today_sale_recycler_view.setScrollViewCallbacks(object : ObservableScrollViewCallbacks{
            override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
                // Nothing to do
            }

            override fun onDownMotionEvent() {
                // Nothing to do
            }

            override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {
                // Nothing to do
            }
        })

        // Tells the refresh layout which child to check when it decides whether a pull should
        // start a refresh.
        swipe_refresh_layout.setChildView(today_sale_recycler_view)
    }

    private fun moveScrollTop() {
        today_sale_recycler_view.scrollToPosition(0)
        // The pointer is reset here because scrollToPosition may not leave an up-to-date
        // currentScrollY before the next scroll event.
        mScrollPointer = 0F
    }

    private fun initBottomView() {
        bottom_view.shareButtonActivate(true)
        bottom_view.qooboButtonActivate(true)
        bottom_view.setPageUri(pageUri);
        bottom_view.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                finish()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@TodaysSaleActivity)
            }

            override fun openTodayList() {
                openTodayListView()
            }

            override fun closeSideMenu() {
                today_drawer_layout.closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                // The popup opens with the first ship-to nation from AppUtils.
                bottom_view.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }

            override fun startLive10Story() {

            }

            override fun share() {
                todaysSaleShare()
            }
        })
        bottom_view.setQooboTrackingParam("1102", "")
    }

    /**
     * Toggles the today list drawer. On each open the list is rebuilt and given the cart button's
     * position as its popup target.
     */
    private fun openTodayListView() {
        if (! today_drawer_layout.isDrawerOpen(today_list_view)) {
            today_list_view.initTodayList();
            today_list_view.setCartPopupTarget(bottom_view.cartPosition);
            today_drawer_layout.openDrawer(today_list_view);
        } else {
            today_drawer_layout.closeDrawers();
        }
    }

    private fun initHeaderView() {
        header_view.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.Search)
        header_view.titleTextView.setText(R.string.tab_todays_sale)

        // When the QB nation is in the target set, the title set just above is replaced.
        if(ServiceNationType.containsTargetNation(ServiceNationType.QB)){
            header_view.titleTextView.setText(R.string.todays_box_sale)
        }

        header_view.sideMenuBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                drawer_layout_total.openDrawer(GravityCompat.START)
            }
        })
    }

    fun requestAPI() {
        mPresenter.loadItems()
    }

    override fun startWebViewActivity(returnUrl: String?) {
        AppUtils.startActivityWithUrl(this, returnUrl)
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * The adapter's type and selection are reset before each bind. A null result shows the error
     * view and empties the list; otherwise the new data is shown.
     */
    override fun bindData(items: TodaysSaleResult?) {
        loading_layout.visibility = View.GONE

        mAdapter.initType()
        mAdapter.clearSelectedItem()
        items?.let {
            error_view.visibility = View.GONE
            mAdapter.setData(it)
            mAdapter.notifyDataSetChanged()

        } ?: let {
            error_view.visibility = View.VISIBLE
            mAdapter.clearRecyclerView()
            mAdapter.notifyDataSetChanged()
        }

        if (!TextUtils.isEmpty(mSelectedGdNo)) {
            moveToSelectedItem()
        }

    }

    /**
     * items is non-null, so the let block always runs; hasMoreItems is passed through so the
     * adapter can decide whether to offer loading more.
     */
    override fun bindBulkDealItems(items: SytadorSearchAPIResultList, hasMoreItems: Boolean) {
        items?.let {
            mAdapter.addBulkDealItems(it, hasMoreItems)
        }
    }

    private fun moveToSelectedItem() {
        mAdapter.setSelectedBulkDealItem(mSelectedGdNo)
        mAdapter.notifyDataSetChanged()
        // The scroll is posted so that it runs after the list has laid out the new data. Only a
        // position above 0 is scrolled to, offset by the header height so the item sits below the
        // header.
        today_sale_recycler_view.post(object: Runnable {
            override fun run () {
                if (mAdapter.getSelectedBulkItemPos() > 0)
                    mLayoutManager.scrollToPositionWithOffset(mAdapter.getSelectedBulkItemPos(), header_view.height)
                mSelectedGdNo = ""
            }
        })
    }

    private fun todaysSaleShare() {
        val sApplicationInfo = AppInitializer.sApplicationInfo
        var shareUrl = sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/deal/todayssale.aspx"
        val loginInfoData = PreferenceLoginManager.getInstance(this).loginInfoValue

        // Only affiliate users get their code appended, and only if the URL does not already carry
        // "jaehuid". A URL without a query gets "?", one that has a query gets "&".
        if (loginInfoData != null && loginInfoData.isAffiliateUser) {
            if (!shareUrl.contains("jaehuid")) {
                shareUrl += if (shareUrl.contains("?")) "&" else "?"
                shareUrl += "jaehuid=" + loginInfoData.openAffiliateCode
            }
        }

        // ShareActivity receives url, title and image as a JSON string in the "data" extra.
        val shareObj = JsonObject()
        shareObj.addProperty("url", shareUrl)
        shareObj.addProperty("title", resources.getString(R.string.tab_todays_sale))
        shareObj.addProperty("image", AppUtils.getShareImageLogoUrl(this))

        val intent = Intent(this, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", shareObj.toString())
        startActivity(intent)
    }

    override fun onChangedLanguage() {
        // Restarts this screen with the same intent and no transition, so text is loaded again in
        // the new language.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // A currency change only redraws the rows, without reloading data.
        mAdapter.notifyDataSetChanged()
    }

    override fun onChangedShipTo () {
        // The loading overlay is shown again here; bindData hides it when the reload completes.
        loading_layout.visibility = View.VISIBLE
        requestAPI()
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun onLogout() {}

    override fun getPageTitle(): String {
        return header_view.titleTextView.text.toString()
    }

    override fun getPageContainer(): View? {
        return root_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result without data is ignored, whatever the result code.
        data ?: let { return }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // search screen result
                99 -> {
                    val extras = data.extras
                    val searchKeyword = extras?.getString("keyword") ?:""
                    startSearchTotalActivity(searchKeyword, true)
                }
            }
        }
    }

    /**
     * Fixed page URI, passed to the bottom bar in onCreate and initBottomView.
     */
    override fun getPageUri(): String {
        return "qoo10://todayssale"
    }

}
