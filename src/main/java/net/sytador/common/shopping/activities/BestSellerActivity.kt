/*
 * Shows a two-column grid of best-selling products for one category group and keeps it in sync
 * with a shared BestSellerDataHelper that this activity observes. onCreate resolves the starting
 * gender, goods code, group code and ship-to from preferences, intent extras and an optional
 * restore JSON, then registers as observer, builds the views and calls requestBestSellerAPI. That
 * call logs a page view and asks the helper for the group's items; the helper answers through
 * update(), which fills the adapter or shows the error view and hides the loading view. Category,
 * gender and ship-to tabs, pull-to-refresh and currency or ship-to changes all feed back into
 * requestBestSellerAPI. Scroll listeners keep a pinned category strip and the scroll-to-top button
 * in step with the list, and onDestroy detaches from the helper and cancels requests.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nineoldandroids.view.ViewHelper

import java.util.Observable
import java.util.Observer

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.BestSellerItems
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.jsonentity.pagelog.BestSellerPageData
import net.sytador.common.shopping.bestseller.BestSellerDataHelper
import net.sytador.common.shopping.bestseller.BestSellerRecyclerViewAdapter
import net.sytador.common.shopping.bestseller.ViewType
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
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
import net.sytador.common.views.BestSellerCategoryView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.GenderSelectView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout

class BestSellerActivity : EventBusActivity(), PageWritable, Observer, SearchSideMenuListener {

    /**
     * Goods code picked from the side menu; read from preferences in onCreate and reset to "" on a
     * category or gender change and after every non-empty result, so a non-empty value in onResume
     * means a fresh selection is still pending.
     */
    var mSelectedGoodsCode: String? = null
    /**
     * Current ship-to nation; each time it changes it is also copied into
     * mDataHelper.currentShipTo, because the request itself only carries the group code.
     */
    var mSelectedShipTo: String? = null
    /**
     * Set in onCreate before any view or adapter is built, so the adapter callbacks and update()
     * can read it.
     */
    lateinit var mSelectedGender: GenderSelectView.Type
    /**
     * Category group used both as the request key and as the tracking value; "0" is only the
     * default until onCreate applies the extra, saved preference or restore data.
     */
    private var mSelectedGroupCode = "0"

    /**
     * Built by initAdapter; getAdapter creates a fallback instance if a caller reaches it while
     * this is still null.
     */
    internal var mAdapter: BestSellerRecyclerViewAdapter? = null
    private lateinit var mLayoutManager: GridLayoutManager

    private lateinit var mViewController: HideShowScrollController
    /**
     * Pixel value of 82dp, added to the header height as the top offset in moveScrollToPosition.
     */
    private var mHeaderMargin = 0

    private lateinit var mDataHelper: BestSellerDataHelper
    /**
     * Created on the first non-empty result and reused afterwards; recommend data is only merged
     * into an existing instance.
     */
    private var mBestSellerItems: BestSellerItems? = null

    /**
     * Lets onResume skip the selection reset on the resume that directly follows onCreate.
     */
    private var mIsFirst = true
    /**
     * Last vertical scroll position read from the ObservableRecyclerView; moveScrollTop sets it
     * back to 0.
     */
    var mScrollPointer = 0

    // 공유할 때 이미지로 쓰는 첫 번째 상품
    private var mShareItem: SytadorSearchAPIResult? = null

    /**
     * Assigned in onCreate before initListHeaderView and initAdapter, which both hand it on;
     * before that it is null.
     */
    private var mCategoryListener: BestSellerCategoryView.CategoryChangedListener? = null
    /**
     * Scrolls both copies of the category strip, the pinned header one and the one inside the
     * list, by the same dx and dy so they move together.
     */
    private val mCategoryScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollAllCategoryView(recyclerView, dx, dy)
        }
    }

    /**
     * Runs on every list scroll: first updates the pinned category strip, then decides the
     * scroll-to-top button. At the bottom (offset + extent >= range, e.g. 1800 + 600 >= 2400) the
     * button is hidden; otherwise it shows once the scroll position reaches one list height, e.g.
     * height 1000 with scrollY 1200 shows it and scrollY 400 hides it.
     */
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The header's current translationY moves the threshold used by setCategoryViewVisible
            // along with the header.
            setCategoryViewVisible(ViewHelper.getTranslationY(findViewById<HeaderNavigationView>(R.id.header_layout)))
            mScrollPointer = (recyclerView as ObservableRecyclerView).currentScrollY
            val scrollHeight = mScrollPointer
            val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
            val computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent()
            val computeVerticalScrollRange = recyclerView.computeVerticalScrollRange()
            if (computeVerticalScrollOffset + computeVerticalScrollExtent >= computeVerticalScrollRange) {
                findViewById<ImageButton>(R.id.btn_scroll_top).visibility = View.GONE
            } else if (scrollHeight >= recyclerView.getHeight()) {
                findViewById<ImageButton>(R.id.btn_scroll_top).visibility = View.VISIBLE
            } else if (scrollHeight < recyclerView.getHeight()) {
                findViewById<ImageButton>(R.id.btn_scroll_top).visibility = View.GONE
            }
        }
    }

    /**
     * Always records the BESTSELLER referer. With true the current tracking code and group are
     * written to preferences; with false only the in-memory fields get page code "580" and the
     * group code.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.BESTSELLER)
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mSelectedGroupCode)
        } else {
            mTrackingCode = "580"
            mTrackingValue = mSelectedGroupCode
        }
    }

    /**
     * Order matters here: mCategoryListener must exist before initListHeaderView, mDataHelper
     * before initAdapter, and the adapter before the first request so update() finds mAdapter set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_best_seller)

        findViewById<SwipeLayoutView>(R.id.refresh_layout).setColorSchemeColors(resources.getColor(R.color.theme_color))
        // Pull-to-refresh clears the helper cache so the request is not served from cached data,
        // and passes false because the swipe spinner already shows; the spinner is turned off
        // after a fixed 500 ms whether or not the response has arrived.
        findViewById<SwipeLayoutView>(R.id.refresh_layout).setOnRefreshListener {
            mDataHelper.clearCache()
            requestBestSellerAPI(false)
            findViewById<SwipeLayoutView>(R.id.refresh_layout).postDelayed({ findViewById<SwipeLayoutView>(R.id.refresh_layout).isRefreshing = false }, 500)
        }
        findViewById<ImageButton>(R.id.btn_scroll_top).setOnClickListener {
            moveScrollTop()
        }

        // Falls back to the gender stored at last login when no gender was picked in the side
        // menu.
        var selectedGenderValue = PreferenceManager.getInstance(applicationContext).selectedGenderValue
        if (selectedGenderValue == null) {
            selectedGenderValue = PreferenceLoginManager.getInstance(applicationContext).lastLoginGenderValue
        }
        mSelectedGoodsCode = PreferenceManager.getInstance(applicationContext).selectedGdnoValue

        // The stored gender is honored only for the listed nations; any other nation always starts
        // on FEMALE.
        mSelectedGender = if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.ID,
                        ServiceNationType.US, ServiceNationType.QB)) {
            GenderSelectView.getType(selectedGenderValue)
        } else {
            GenderSelectView.Type.FEMALE
        }

        // A group passed in the intent extra wins over the category the user last saved.
        mSelectedGroupCode = if (!TextUtils.isEmpty(intent.getStringExtra("groupThirtyNo"))) {
            intent.getStringExtra("groupThirtyNo")
        } else {
            PreferenceManager.getInstance(this).userBestsellerCategoryGroupCode
        }

        mSelectedShipTo = AppUtils.getFirstShipToNation(this)

        // Restore data is applied last, so its group and gender override everything chosen above.
        val restoreData = intent.getStringExtra("restoreInfo")
        if (!TextUtils.isEmpty(restoreData)) {
            val restoreInfo = Gson().fromJson(restoreData, BestSellerPageData::class.java)
            mSelectedGroupCode = restoreInfo.groupNo
            mSelectedGender = GenderSelectView.getType(restoreInfo.gender)
        }

        // Acts only when a different group is chosen: clears the goods code, syncs the pinned
        // strip and the adapter's page info, then refetches with the indicator. The scroll to top
        // runs even when the same group is tapped again.
        mCategoryListener = object : BestSellerCategoryView.CategoryChangedListener {
            override fun onChanged(groupNo: String) {
                if (mSelectedGroupCode != groupNo) {
                    mSelectedGoodsCode = ""
                    mSelectedGroupCode = groupNo ?: "0"
                    findViewById<BestSellerCategoryView>(R.id.headerCategoryView).setGdGroup(mSelectedGroupCode)
                    mAdapter!!.setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)

                    // 소분류 카테고리 선택 되었을 때
                    requestBestSellerAPI(true)
                }
                moveScrollTop()
            }
        }

        val context = this
        // The helper is a shared instance, and `!!` throws if getInstance returns null. Observing
        // it before any request means the first result cannot be missed.
        mDataHelper = BestSellerDataHelper.getInstance(context)!!
        mDataHelper.addObserver(this)
        // Seeded before the first request so the helper knows the ship-to when it fetches.
        mDataHelper.currentShipTo = mSelectedShipTo
        mHeaderMargin = AppUtils.dipToPx(context, 82f)

        initListHeaderView()
        initHeaderView()
        initListView()
        initAdapter()
        initbottomView()
        initViewController()

        // First fetch, with the loading view shown; the loading view is hidden again in update().
        requestBestSellerAPI(true)

        initSideMenu()

        //오른쪽 사이드 디스전시ep 선택값 제거
        PreferenceManager.getInstance(applicationContext).setSelectedGdNoValue("")
        //오른쪽 사이드 성별 선택값 제거
        PreferenceManager.getInstance(applicationContext).setSelectedGenderValue(null)
    }

    /**
     * changeItemListType switches the adapter's layout and returns the new type; the header button
     * icon is then set from that type.
     */
    private fun changeListViewType() {
        when (getAdapter().changeItemListType()) {
            BestSellerRecyclerViewAdapter.ListType.NORMAL -> mRightButton.setBackgroundResource(R.drawable.viewtype_thum)
            BestSellerRecyclerViewAdapter.ListType.GALLERY -> mRightButton.setBackgroundResource(R.drawable.viewtype_big)
            BestSellerRecyclerViewAdapter.ListType.CARD -> mRightButton.setBackgroundResource(R.drawable.viewtype_list)
        }
    }

    /**
     * After the first resume, a pending goods code from the side menu is dropped and the list
     * rebound; the today view on the bottom bar is refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()

        if (!mIsFirst && !TextUtils.isEmpty(mSelectedGoodsCode)) {
            unselectedItem()
            refreshList()
        }

        findViewById<BottomNavigationView>(R.id.bottom_view).refreshTodayView()

        mIsFirst = false
    }

    // Side 메뉴 popup 콜백 인터페이스
    private fun initSideMenu() {
        // When the today list's popup animation finishes, the bottom bar plays its cart animation.
        findViewById<TodayListView>(R.id.today_listView).setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {
            }

            override fun onAnimationEnd() {
                findViewById<BottomNavigationView>(R.id.bottom_view).onCartAnim()
            }
        })
        findViewById<HomeSideMenuView>(R.id.home_sideMenu_view).setDrawerLayout(findViewById<SideDrawerLayout>(R.id.drawerLayout))
    }

    /**
     * Assigned in initHeaderView; changeListViewType reads it, so it must not run before that.
     */
    private lateinit var mRightButton: Button
    private fun initHeaderView() {
        findViewById<HeaderNavigationView>(R.id.header_layout).setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType)
        findViewById<HeaderNavigationView>(R.id.header_layout).getTitleTextView().setText(R.string.tab_best_sellers)
        findViewById<HeaderNavigationView>(R.id.header_layout).setGuideVisible(true)
        mRightButton = findViewById<HeaderNavigationView>(R.id.header_layout).getRListTypeButton()
        // The list type only switches once the adapter has best-seller data to show.
        mRightButton.setOnClickListener {
            if (mAdapter != null && mAdapter!!.hasBestSellerData()) {
                changeListViewType()
            }
        }
        findViewById<HeaderNavigationView>(R.id.header_layout).getSideMenuBtn().setOnClickListener {
            if (findViewById<SideDrawerLayout>(R.id.drawerLayout) != null) {
                findViewById<SideDrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * Wires the bottom bar's share, history, today list and drawer actions to this screen and
     * passes it the page URI.
     */
    fun initbottomView() {
        findViewById<BottomNavigationView>(R.id.bottom_view).shareButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_view).qooboButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_view).setPageUri(getPageUri())
        findViewById<BottomNavigationView>(R.id.bottom_view).setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                finish()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@BestSellerActivity)
            }

            override fun startLive10Story() {
            }

            override fun openTodayList() {
                opentoday_listView()
            }

            override fun closeSideMenu() {
                findViewById<TodayDrawerLayout>(R.id.right_drawerLayout).closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                findViewById<BottomNavigationView>(R.id.bottom_view).showQooboPopupWithShipTo(mSelectedShipTo)
            }

            override fun share() {
                bestsellerShare()
            }
        })
        // Uses the same page code "580" as the page-view logging in writePV.
        findViewById<BottomNavigationView>(R.id.bottom_view).setQooboTrackingParam("580", "")

        // For the QB nation the bottom bar is also given "BESTSELLERS" as its page info.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            findViewById<BottomNavigationView>(R.id.bottom_view).setChangeQooboInfo("BESTSELLERS", "", "", "", "")
        }
    }

    /**
     * Toggles the right drawer: when closed it reloads the today list and points its popup at the
     * cart button before opening, otherwise it closes the drawer.
     */
    private fun opentoday_listView() {
        if (!findViewById<TodayDrawerLayout>(R.id.right_drawerLayout).isDrawerOpen(findViewById<TodayListView>(R.id.today_listView))) {
            findViewById<TodayListView>(R.id.today_listView).initTodayList()
            findViewById<TodayListView>(R.id.today_listView).setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_view).getCartPosition())
            findViewById<TodayDrawerLayout>(R.id.right_drawerLayout).openDrawer(findViewById<TodayListView>(R.id.today_listView))
        } else {
            findViewById<TodayDrawerLayout>(R.id.right_drawerLayout).closeDrawers()
        }
    }

    /**
     * The pinned strip starts INVISIBLE; setCategoryViewVisible shows it once the in-list category
     * row scrolls under the header.
     */
    private fun initListHeaderView() {
        findViewById<BestSellerCategoryView>(R.id.headerCategoryView).setGdGroup(mSelectedGroupCode)
        findViewById<BestSellerCategoryView>(R.id.headerCategoryView).setCategoryChangedListener(mCategoryListener)
        findViewById<BestSellerCategoryView>(R.id.headerCategoryView).addOnScrollListener(mCategoryScrollListener)
        findViewById<BestSellerCategoryView>(R.id.headerCategoryView).setVisibility(View.INVISIBLE)
    }

    private fun initListView() {
        // Two spans per row, vertical, not reversed.
        mLayoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<ObservableRecyclerView>(R.id.recycler_view).setLayoutManager(mLayoutManager)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Gallery view types take one span, so two of them fit side by side; every other type
            // takes both spans and fills the row.
            override fun getSpanSize(position: Int): Int {
                // 스팬을 결정하는 부분
                val itemViewType = getAdapter().getItemViewType(position)
                return if (itemViewType == ViewType.ITEM_GALLERY || itemViewType == ViewType.ITEM_GALLERY_GLOBAL || itemViewType == ViewType.ITEM_GALLERY_BEST_VALUE
                        || itemViewType == ViewType.ITEM_GALLERY_QOOBO || itemViewType == ViewType.ITEM_GALLERY_EMPTY)
                    1
                else
                    2
            }
        }

        findViewById<ObservableRecyclerView>(R.id.recycler_view).addOnScrollListener(mScrollListener)
        // Tells the refresh layout which scrolling child it works with.
        findViewById<SwipeLayoutView>(R.id.refresh_layout).setChildView(findViewById<ObservableRecyclerView>(R.id.recycler_view))
    }


    /**
     * Gender changes are handled inside the adapter through changeGender without a new request. A
     * ship-to change updates the helper, re-sorts the ship-to list and refetches.
     */
    private fun initAdapter() {
        mAdapter = object : BestSellerRecyclerViewAdapter(this@BestSellerActivity, mDataHelper) {
            override fun onGenderTabChanged(t: GenderSelectView.Type) {
                mSelectedGender = t ?: GenderSelectView.Type.ALL
                mSelectedGoodsCode = ""
                getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)
                // 성별을 선택했을 때
                mAdapter!!.changeGender(mSelectedGender)
            }

            override fun onShipToTabChanged(shipTo: String) {
                mSelectedShipTo = shipTo
                mDataHelper.currentShipTo = mSelectedShipTo
                mAdapter?.sortShipToList()
                requestBestSellerAPI(true)
            }

            override fun moveScrollToPosition(pos: Int) {
                // Posted so the scroll runs after any pending layout. The offset is the header
                // height plus mHeaderMargin, e.g. 150 + 164 puts the item's top 314 px from the
                // list top.
                findViewById<ObservableRecyclerView>(R.id.recycler_view).post { mLayoutManager.scrollToPositionWithOffset(pos, findViewById<HeaderNavigationView>(R.id.header_layout).height + mHeaderMargin) }
            }

            override fun requestQooboItemsData() {
                mDataHelper.requestQooboItems()
            }
        }
        // The adapter gets the same category listeners as the pinned strip, so a pick in either
        // place goes through the same path.
        mAdapter!!.setCategoryListener(mCategoryListener)
        mAdapter!!.setCategoryScrollListener(mCategoryScrollListener)
        findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    /**
     * Gives the header, bottom bar, pinned category strip and scroll-to-top button to the
     * controller, which receives the list's scroll callbacks.
     */
    private fun initViewController() {
        mViewController = HideShowScrollController(findViewById<ObservableRecyclerView>(R.id.recycler_view), findViewById<HeaderNavigationView>(R.id.header_layout), findViewById<BottomNavigationView>(R.id.bottom_view))
        mViewController.addHeaderOptionView(findViewById<BestSellerCategoryView>(R.id.headerCategoryView))
        mViewController.addBottomOptionView(findViewById<ImageButton>(R.id.btn_scroll_top))
        findViewById<ObservableRecyclerView>(R.id.recycler_view).setScrollViewCallbacks(mViewController)
    }

    /**
     * Lazy fallback used by the span lookup and other callers. Unlike initAdapter's version, its
     * gender callback only updates the page info and does not call changeGender.
     */
    internal fun getAdapter(): BestSellerRecyclerViewAdapter {
        if (mAdapter == null) {
            mAdapter = object : BestSellerRecyclerViewAdapter(this@BestSellerActivity, mDataHelper) {
                override fun onGenderTabChanged(t: GenderSelectView.Type) {
                    mSelectedGender = t ?: GenderSelectView.Type.ALL
                    mSelectedGoodsCode = ""
                    getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)
                }

                override fun onShipToTabChanged(shipTo: String) {
                    mSelectedShipTo = shipTo
                    mDataHelper.currentShipTo = mSelectedShipTo
                    if (mAdapter != null) {
                        sortShipToList()
                    }
                    requestBestSellerAPI(true)
                }

                override fun moveScrollToPosition(pos: Int) {
                    findViewById<ObservableRecyclerView>(R.id.recycler_view).post { mLayoutManager.scrollToPositionWithOffset(pos, findViewById<HeaderNavigationView>(R.id.header_layout).height + mHeaderMargin) }
                }

                override fun requestQooboItemsData() {
                    mDataHelper.requestQooboItems()
                }
            }
            // The fallback is attached to the list at once so the list and mAdapter refer to the
            // same instance.
            findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter = mAdapter
            mAdapter!!.setCategoryListener(mCategoryListener)
            mAdapter!!.setCategoryScrollListener(mCategoryScrollListener)
        }
        return mAdapter!!
    }

    private fun scrollAllCategoryView(recyclerView: RecyclerView, dx: Int, dy: Int) {
        findViewById<BestSellerCategoryView>(R.id.headerCategoryView).scrollBy(recyclerView, dx, dy)
        mAdapter?.categoryViewScrollBy(recyclerView, dx, dy)
    }

    /**
     * categoryItemPos of -1 means the list has no category row, so the strip stays hidden.
     * actualPos is the row's index among the children counted from the first visible item; a
     * negative value means the row has scrolled above the screen, so the pinned strip is shown.
     */
    private fun setCategoryViewVisible(translate: Float) {
        mAdapter?.let {
            val categoryItemPos = it.categoryItemPos
            val firstVisibleItemPos = mLayoutManager.findFirstVisibleItemPosition()
            val actualPos = categoryItemPos - firstVisibleItemPos

            if (categoryItemPos == -1) {
                findViewById<BestSellerCategoryView>(R.id.headerCategoryView).visibility = View.INVISIBLE
                return
            }

            if (actualPos >= 0) {
                val childView = mLayoutManager.getChildAt(actualPos)
                if (childView != null) {
                    // E.g. header bottom 150 with translate -150 gives a threshold of 0: a row top
                    // of 20 keeps the strip hidden, and -5 shows it.
                    val calculationPos = childView.top.toFloat()

                    if (calculationPos <= findViewById<HeaderNavigationView>(R.id.header_layout).bottom + translate) {
                        findViewById<BestSellerCategoryView>(R.id.headerCategoryView).visibility = View.VISIBLE
                    } else {
                        findViewById<BestSellerCategoryView>(R.id.headerCategoryView).visibility = View.INVISIBLE
                    }
                } else {
                    // No attached child at that index counts as not reached, so the strip stays
                    // hidden.
                    findViewById<BestSellerCategoryView>(R.id.headerCategoryView).visibility = View.INVISIBLE
                }
            } else {
                findViewById<BestSellerCategoryView>(R.id.headerCategoryView).visibility = View.VISIBLE
            }
        }

    }

    /**********************************************************************************************
     * 선택된 상품 초기화
     */
    private fun unselectedItem() {
        // Clears the picked goods code and rebinds every row so no item stays marked as selected.
        mSelectedGoodsCode = ""
        getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)
        getAdapter().notifyDataSetChanged()
    }

    private fun refreshList() {}

    // ---------------------------------------------------------------------------------------------
    // Writing Page View of Tracking Code
    private fun writePV(currentGroupNO: String) {
        if (mSelectedGroupCode != currentGroupNO) {
            mBeforePageNo = "580"
            mBeforePageValue = mSelectedGroupCode
        }
        // Sends the "580" page view for the group along with the previous page fields, saves the
        // same pair in preferences and mirrors it in the in-memory tracking fields.
        WriteAccessLogger.requestTrackingAPI(this, "580", currentGroupNO, mBeforePageNo, mBeforePageValue, "")
        PreferenceManager.getInstance(applicationContext).setTrackingData("580", currentGroupNO)

        mTrackingCode = "580"
        mTrackingValue = currentGroupNO
    }

    // ---------------------------------------------------------------------------------------------
    // Request BestSeller
    internal fun requestBestSellerAPI(enableIndicator: Boolean) {
        // The loading view is only turned on here; update() turns it off after any notification
        // from the helper.
        if (enableIndicator) findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.VISIBLE

        // A page view is logged for every request, including pull-to-refresh and ship-to or
        // currency refetches.
        writePV(mSelectedGroupCode)

        // Only the group code is passed; the ship-to comes from the helper's currentShipTo set
        // earlier, and the result comes back through update().
        mDataHelper.requestBestSellerItem(mSelectedGroupCode)
    }

    private fun bestsellerShare() {
        // Affiliate users get their code appended unless the URL already has jaehuid; with no "?"
        // in the URL this gives ".../Default.aspx?jaehuid=CODE", otherwise "&jaehuid=CODE" is
        // added.
        var webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/BestSellers/Default.aspx"

        val loginData = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        if (loginData != null && loginData.isAffiliateUser) {
            if (!webSiteUrl.contains("jaehuid")) {
                webSiteUrl += if (webSiteUrl.contains("?")) "&" else "?"
                webSiteUrl += "jaehuid=" + loginData.openAffiliateCode
            }
        }

        // Uses the first product of the last result as the share image and falls back to the logo
        // URL when there is none or its URL is empty.
        var principalImage = mShareItem?.sImageUrl
        if (TextUtils.isEmpty(principalImage)) {
            principalImage = AppUtils.getShareImageLogoUrl(applicationContext)
        }

        // The share payload is sent to ShareActivity as a JSON string with url, title and image
        // fields.
        val jsonObject = JsonObject()
        jsonObject.addProperty("url", webSiteUrl)
        jsonObject.addProperty("title", resources.getString(R.string.qoo10_name) + " Bestseller")
        jsonObject.addProperty("image", principalImage)

        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", jsonObject.toString())
        startActivity(intent)
    }

    /**
     * Start WebViewActivity
     */
    override fun startWebViewActivity(url: String?) {
        AppUtils.startActivityWithUrl(this, url)
    }

    override fun onPause() {
        super.onPause()

        // Saves a screenshot of the screen, then cancels Volley requests tagged with this activity
        // so their responses do not arrive while it is paused.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)

        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    /**
     * The shared helper's observer list would otherwise keep holding this destroyed activity, so
     * it is detached after its requests are cancelled; the side-menu preferences are cleared again
     * as well.
     */
    override fun onDestroy() {
        super.onDestroy()

        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)

        PreferenceManager.getInstance(applicationContext).setSelectedGenderValue(null)
        PreferenceManager.getInstance(applicationContext).setSelectedGdNoValue("")
        unselectedItem()

        mDataHelper.cancelRequests()
        mDataHelper.deleteObserver(this)
        findViewById<BottomNavigationView>(R.id.bottom_view).onDestroyView()
        findViewById<TodayListView>(R.id.today_listView).destroyView()
    }

    /**
     * Screenshot data
     */
    override fun getPageContainer(): View {
        // Root view captured for the screenshot, with the header title as the page title.
        return findViewById<RelativeLayout>(R.id.root_layout)
    }

    override fun getPageTitle(): String {
        return findViewById<HeaderNavigationView>(R.id.header_layout).getTitleTextView().text.toString()
    }

    /**
     * Retrieve other activity result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled result with no data returns early.
        data ?: return

        // Only request code 99 returning OK with a keyword opens the total search for that
        // keyword.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            val keyword: String? = data.extras?.getString("keyword")

            if (keyword != null) {
                startSearchTotalActivity(keyword, true)
            }
        }
    }

    override fun getPageUri(): String {
        // Also handed to the bottom bar in initbottomView.
        return "qoo10://bestseller"
    }

    override fun onLogout() {}

    /**
     * Jumps without animation; mScrollPointer is reset here and read again from the list on the
     * next scroll event.
     */
    private fun moveScrollTop() {
        findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
        mScrollPointer = 0
    }

    /**
     * Shows the swipe spinner for a fixed 500 ms, the same timing used by pull-to-refresh.
     */
    fun showLoading() {
        findViewById<SwipeLayoutView>(R.id.refresh_layout).isRefreshing = true
        findViewById<SwipeLayoutView>(R.id.refresh_layout)
                .postDelayed({ findViewById<SwipeLayoutView>(R.id.refresh_layout).isRefreshing = false }, 500)
    }

    /**
     * Back closes the left drawer first, then the right today drawer, and only leaves the screen
     * when neither is open.
     */
    override fun onBackPressed() {
        if (findViewById<SideDrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<SideDrawerLayout>(R.id.drawerLayout).closeDrawers()
        } else if (findViewById<TodayDrawerLayout>(R.id.right_drawerLayout).isDrawerOpen(findViewById<TodayListView>(R.id.today_listView))) {
            findViewById<TodayDrawerLayout>(R.id.right_drawerLayout).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Handles two payload types from the helper; the loading view is hidden after every
     * notification from it, including recommend data.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is BestSellerDataHelper) {
            if (data is SytadorBestSellerItems) {
                // An empty result shows the error view and clears the rows instead of keeping the
                // previous list.
                if (data.isEmpty()) {
                    findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE
                    mAdapter?.let {
                        it.clearRecyclerView()
                        it.notifyDataSetChanged()
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.error_view).visibility = View.GONE
                    if (mBestSellerItems == null)
                        mBestSellerItems = BestSellerItems()

                    // Page info is passed with the goods code as it was when the result arrived,
                    // and only then cleared, so the adapter still gets the last pick.
                    mAdapter!!.setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)
                    mSelectedGoodsCode = ""
                    mBestSellerItems!!.setBestSellerData(data)
                    mAdapter!!.setBestSellerItems(mBestSellerItems!!)

                    // The first product is kept for bestsellerShare; an empty product list leaves
                    // the previous share item in place.
                    mBestSellerItems?.bestSellerData?.bestSellerItems?.let {
                        if (it.size > 0) {
                            mShareItem = it[0]
                        }
                    }
                }
            } else if (data is QooboRecommendLayer) {
                // Recommend data arriving before any best-seller result is dropped, because there
                // is no item holder to attach it to.
                mBestSellerItems?.let {
                    it.setRecommendItems(data)
                    mAdapter!!.setQooboItems(it)
                }
            }

            findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.GONE
        }

    }

    /**
     * For the QB nation the cache is cleared and the list refetched; for other nations the
     * existing rows are only rebound.
     */
    override fun onChangedCurrency() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mDataHelper.clearCache()
            requestBestSellerAPI(true)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Same handling as onChangedCurrency.
     */
    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    /**
     * Re-reads the first ship-to nation, hands it to the helper, re-sorts the ship-to tabs and
     * refetches.
     */
    override fun onChangedShipTo() {
        mSelectedShipTo = AppUtils.getFirstShipToNation(this)
        mDataHelper.currentShipTo = mSelectedShipTo
        mAdapter?.sortShipToList()
        requestBestSellerAPI(true)
    }

    /**
     * Restarts this screen with its original intent and no transition animation, so a new instance
     * runs onCreate from the start.
     */
    override fun onChangedLanguage() {
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }
}
