/*
 * Runs the Qbox screen: a list of rows from one QBoxAdapter, wrapped in header and bottom
 * navigation, a left side menu and a right drawer of recently viewed goods. onCreate builds the
 * views, loads the banner rows from downloaded contents and sends a tracking call. onResume
 * compares the stored login state with the current one, rebuilds the rows when it changed, then
 * refreshes counts (logged in) or the recently viewed count (logged out). Scroll handling keeps a
 * running offset that decides when the scroll-to-top button shows. A language change or a logout
 * restarts the whole activity instead of patching views.
 */
package net.sytador.common.shopping.qbox

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.ContentsLanguageMap
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.TodayViewDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API
import net.sytador.common.utils.network.api.GetMyQCoinAmount
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.itemdecoration.QboxItemDecoration
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

class QboxActivity : EventBusActivity(), SearchSideMenuListener {

    /**
     * Login state the adapter rows were last built for; onResume compares it with the current
     * preference to decide whether the rows must be rebuilt.
     */
    internal var mIsLogin: Boolean = PreferenceLoginManager.getInstance(this).isLogin
    /**
     * The one adapter instance set on the recycler view in init, so the later casts of the
     * recycler's adapter to QBoxAdapter refer to this same object.
     */
    internal var mQboxAdapter: QBoxAdapter = object : QBoxAdapter(this) {
        override fun setFinishedLogout(isLogin: Boolean) {
            // The rows are already rebuilt for the new state; only the remembered state follows,
            // so onResume does not rebuild them again.
            mIsLogin = isLogin
        }
    }
    /**
     * Stays null until initViewController runs at the end of init.
     */
    private var mViewController: HideShowScrollController? = null

    /**
     * Sum of every dy reported by onScrolled since the last scrollToTop, used as the scroll
     * distance from the top. Example: scrolls of 400, 500 and 300 px give 1200.
     */
    private var mScrollPointer: Int = 0
    /**
     * Set in onNewIntent when the activity was brought forward with
     * FLAG_ACTIVITY_REORDER_TO_FRONT; read by finish.
     */
    private var mIsReordered: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qbox)

        init()

        // The same code "2269" is passed to the Qoobo tracking parameter and restored in
        // recodeReferer.
        mTrackingCode = "2269"
        WriteAccessLogger.requestTrackingAPI(this, mTrackingCode, "", mBeforePageNo, mBeforePageValue, "")

        // seller data 가져오기.
        if (PreferenceLoginManager.getInstance(applicationContext).isSellerUser) {
            // The seller rows are refreshed once the site list request completes.
            SellerSiteListDataHelper.getInstance(applicationContext).requestAPI(object : API.OnCompleteListener {
                override fun onComplete() {
                    mQboxAdapter.updateSellerData()
                }
            })
        }
        // Also called right away, so the seller rows update without waiting for the request above;
        // non-seller users only get this call.
        mQboxAdapter.updateSellerData()
    }

    /**
     * Header, bottom and side menu are set up before the list, and initViewController runs last
     * because it needs the recycler, header and bottom views to exist.
     */
    private fun init() {
        //shortcut으로 실행됐을 경우제외
        if (!intent.hasExtra("access_by_shortcut")) {
            // Login info is refreshed on every launch except one from a shortcut, which is marked
            // by the "access_by_shortcut" extra.
            CommWebViewHolder.refreshAppLoginInfo()
        }

        initHeaderView()
        initBottomView()
        initSideMenu()

        // A single vertical list with variable-size rows, no overscroll glow, default animations
        // and the Qbox item spacing.
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).layoutManager = linearLayoutManager
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).setHasFixedSize(false)
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).addItemDecoration(QboxItemDecoration())
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter = mQboxAdapter

        // The refresh spinner colour depends on which app package is running.
        if (AppUtils.isQStylePackage(this@QboxActivity)) {
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.qstl_progress_color))
        } else {
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.theme_color))
        }
        // The spinner is cleared at once; a logged-in user then refetches item counts, while a
        // logged-out pull does nothing more.
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false
            if (mIsLogin) {
                requestAPIForMyItemCount()
            }
        })

        loadQboxBanner()

        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Top edge of the first attached child, or 0 when no child is attached.
                // Pull-to-refresh is enabled only when this is 0 or more, that is when the list
                // sits at its very top or is empty.
                val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                val swipeLayoutView = findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout)
                swipeLayoutView.isEnabled = topRowVerticalPosition >= 0

                // dy is negative when scrolling up, so the sum falls back toward 0 as the user
                // returns.
                mScrollPointer += dy

                //화면 최 하단 일 경우에는 스크롤 위로 올라가기 버튼이 나타나지 않는다.
                if ((findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).computeVerticalScrollOffset() + findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).computeVerticalScrollExtent()) >= findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).computeVerticalScrollRange()) {
                    // offset + extent >= range means the list is scrolled to its bottom, and then
                    // the button is hidden. Example: range 5000, extent 1200, offset 3800 gives
                    // 5000 >= 5000. Otherwise the button shows once the sum reaches the list
                    // height: height 1100 with a sum of 1200 shows it, a sum of 900 hides it.
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                } else if (mScrollPointer >= findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).height) {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.VISIBLE
                } else if (mScrollPointer < findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).height) {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                }
            }
        })
        findViewById<ImageButton>(R.id.scroll_top_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // scrollToTop also resets the running offset, so the button hides on the next
                // scroll event.
                scrollToTop()
            }
        })

        initViewController()
    }

    private fun initViewController() {
        // The controller receives the recycler, header and bottom views plus the scroll-to-top
        // button as a bottom option view, and is registered as the recycler's scroll callbacks so
        // it gets its scroll events.
        mViewController = HideShowScrollController(findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view),
                findViewById<HeaderNavigationView>(R.id.header_layout), findViewById<BottomNavigationView>(R.id.bottom_view))
        mViewController!!.addBottomOptionView(findViewById<ImageButton>(R.id.scroll_top_button))
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).setScrollViewCallbacks(mViewController)
    }

    private fun initHeaderView() {
        findViewById<HeaderNavigationView>(R.id.header_layout).setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.QBox)

        // QStyle builds pick one of three titles by package and hide the side menu button; every
        // other build uses the tab title and opens the left drawer from that button.
        if (AppUtils.isQStylePackage(applicationContext)) {
            if (AppUtils.isQStyleInPackage(applicationContext)) {
                findViewById<HeaderNavigationView>(R.id.header_layout).setTitleText(R.string.qstyle_qbox_title_in)
            } else if (AppUtils.isM18Package(applicationContext)) {
                findViewById<HeaderNavigationView>(R.id.header_layout).setTitleText(R.string.qstyle_box_title_m18)
            } else {
                findViewById<HeaderNavigationView>(R.id.header_layout).setTitleText(R.string.qstyle_qbox_title)
            }

            findViewById<HeaderNavigationView>(R.id.header_layout).sideMenuBtn.visibility = View.GONE
        } else {
            findViewById<HeaderNavigationView>(R.id.header_layout).setTitleText(R.string.tab_qbox)
            findViewById<HeaderNavigationView>(R.id.header_layout).sideMenuBtn.setOnClickListener { findViewById<SideDrawerLayout>(R.id.drawer_root_layout).openDrawer(Gravity.START) }
        }
    }

    private fun initSideMenu() {
        // When the today list popup animation ends, the bottom bar runs its cart animation.
        findViewById<TodayListView>(R.id.right_side_today_list_view).setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {

            }

            override fun onAnimationEnd() {
                findViewById<BottomNavigationView>(R.id.bottom_view).onCartAnim()
            }
        })
        // Closing the today list turns the wish button off, so the button state follows the
        // drawer.
        findViewById<TodayListView>(R.id.right_side_today_list_view).setCloseListener(object : TodayListView.CloseListener {
            override fun onClose() {
                findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
            }
        })
        findViewById<HomeSideMenuView>(R.id.left_side_menu_view).setDrawerLayout(findViewById<SideDrawerLayout>(R.id.drawer_root_layout))
        // The side menu is told the current page is the Qbox scheme URL.
        findViewById<HomeSideMenuView>(R.id.left_side_menu_view).setmCurrentUrl("qoo10://qbox")
    }

    private fun initBottomView() {
        // Qoobo is enabled and share disabled on this screen, and the Qbox button is shown as the
        // active tab.
        findViewById<BottomNavigationView>(R.id.bottom_view).qooboButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_view).shareButtonActivate(false)

        findViewById<BottomNavigationView>(R.id.bottom_view).qBoxBtnOn()
        findViewById<BottomNavigationView>(R.id.bottom_view).setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun startHistory() {
                AppUtils.goHistory(this@QboxActivity)
            }

            override fun openTodayList() {
                openTodayListView()
            }

            override fun closeSideMenu() {
                findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
            }

            override fun share() {
            }

            override fun startLive10Story() {
            }

            override fun goBack() {
                // Goes through the finish override below, which may bring this task forward.
                finish()
            }

            override fun prepareToOpenQoobo() {
                findViewById<BottomNavigationView>(R.id.bottom_view).showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }

        })
        findViewById<BottomNavigationView>(R.id.bottom_view).setQooboTrackingParam("2269", "")
    }

    /**
     * The bottom bar's today view is refreshed before super.onResume; login-dependent work
     * follows.
     */
    override fun onResume() {
        findViewById<BottomNavigationView>(R.id.bottom_view).refreshTodayView()
        super.onResume()

        val isNext = PreferenceLoginManager.getInstance(applicationContext).isLogin
        // Rows are rebuilt only when the login state changed since they were last built. Example:
        // created logged out, then logged in on another screen: on return isNext is true and
        // mIsLogin false, so rows rebuild and a seller user's site list is requested.
        if (isNext != mIsLogin) {
            mIsLogin = isNext

            if (findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter != null) {
                (findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter as QBoxAdapter).setViewInfoData(isNext)
            }
            if (mIsLogin && PreferenceLoginManager.getInstance(applicationContext).isSellerUser) {
                SellerSiteListDataHelper.getInstance(applicationContext).requestAPI(object : API.OnCompleteListener {
                    override fun onComplete() {
                        mQboxAdapter.updateSellerData()
                    }
                })
            }
        }

        // While logged in, every resume refetches item counts; on a QB service nation a QCoin
        // member also fetches the coin amount, and a failure hands the adapter the string "Fail".
        if (isNext) {
            requestAPIForMyItemCount()

            // For QB.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && PreferenceLoginManager.getInstance(applicationContext).isQCoinMember) {
                object : GetMyQCoinAmount(this@QboxActivity) {
                    override fun complete(coin: String) {
                        mQboxAdapter.setCoinAmount(coin)
                    }

                    override fun onFail() {
                        mQboxAdapter.setCoinAmount("Fail")
                    }
                }.request()
            }
        } else {
            // While logged out, the recently viewed list is fetched; when it is non-empty the row
            // count is taken from TodayViewDataManager's stored item list, not from the received
            // string, and parsed to an int.
            CommWebViewHolder.getTodaysViewGoodsList(applicationContext, object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(todaysViewGoodsList: String?) {
                    if (!TextUtils.isEmpty(todaysViewGoodsList)) {
                        val todayViewDataManager = TodayViewDataManager.getInstance(application)
                        val itemContainer = todayViewDataManager.itemList

                        if (findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter != null) {
                            val itemCount = QMathUtils.parseInt(itemContainer.itemCountString)
                            (findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter as QBoxAdapter).changeTodaysViewCount(itemCount)
                        }
                    }
                }
            })
        }
    }

    /**
     * Posts the auth key, caller "QBOX" and the saved "qpostLastReadDate" to GetMyItemCount3. A
     * null response or one flagged isExistNotice changes nothing; otherwise the message count is
     * saved to preferences and the badge and delivery rows are updated. A network error shows the
     * error dialog.
     */
    internal fun requestAPIForMyItemCount() {
        val authKey = PreferenceLoginManager.getInstance(applicationContext).loginKeyValue
        val itemCountUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")
        val lastUrl = PreferenceManager.getInstance(applicationContext).getString("qpostLastReadDate")
        val requestData = CommJsonObject()
        requestData.insert("auth_key", authKey)
        requestData.insert("call_from", "QBOX")
        requestData.insert("last_read_date", lastUrl)
        val request = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData::class.java, itemCountUrl, requestData,
                object : GsonResponseListener<MyItemCountData>(applicationContext) {
                    override fun onResult(data: MyItemCountData?) {
                        if (data == null || data.isExistNotice) {
                            return
                        }

                        val messageCount = data.messageCount
                        val preferenceManager = PreferenceManager.getInstance(applicationContext)
                        preferenceManager.qpostMessageCount = messageCount

                        if (findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter != null) {
                            val adapter = findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter as QBoxAdapter?
                            if (adapter != null) {
                                adapter.setBadgeChanged(data)
                                adapter.setDeliveryChanged(data)
                            }
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        showNetworkErrorDialog(this@QboxActivity)
                    }
                })
        // Tagged with the activity so onDestroy can cancel it with cancelAll(this).
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Loads "ContentsQboxBanner.json" from the "ContentsBanner3" contents as a language map, picks
     * the element for the current web language code and parses it into banners. Only a non-empty
     * list reaches the adapter, with the contents folder path attached so banner files can be
     * resolved. Exceptions thrown by the call itself are printed and otherwise ignored.
     */
    private fun loadQboxBanner() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBanner3",
                    "ContentsQboxBanner.json", ContentsLanguageMap::class.java,
                    object : OnContentsManagerListener {
                        override fun <T> onContentsLoaded(isLastVersion: Boolean, loadedCount: Int,
                                                          loadedFileData: ContentsLoadData, loadedObject: T?) {
                            if (loadedObject == null) {
                                return
                            }
                            val langCode4Web = LanguageDataHelper.getInstance().getLangCodeForWeb()

                            // If the loaded object is not a ContentsLanguageMap, the safe cast
                            // passes null to Gson, which returns null, and the let block below is
                            // skipped.
                            val data = Gson().fromJson<BannerDataList>((loadedObject as? ContentsLanguageMap)?.getContentsElement(langCode4Web), object : TypeToken<BannerDataList>() {}.type)
                            data?.let {
                                // The parsed banners are copied into a new list, which carries the
                                // contentsDirPath set below.
                                val list = BannerDataList()
                                if (data.isNotEmpty()) {
                                    list.addAll(data)

                                    if (findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter != null) {
                                        list.contentsDirPath = loadedFileData.contentsDir
                                        (findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).adapter as QBoxAdapter).setBannerView(list)
                                    }
                                }
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onChangedLanguage() {
        // 언어가 바뀌면 화면을 다시 그려줘야 하므로 화면 새로 부르기
        val intent = Intent(this@QboxActivity, QboxActivity::class.java)
        // The activity starts a fresh copy of itself with no transition animation and finishes, so
        // every view is rebuilt in the new language; onLogout does the same for the logged-out
        // state.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // A currency change only rebinds the existing rows.
        mQboxAdapter.notifyDataSetChanged()
    }

    /**
     * A ship-to change needs no update on this screen.
     */
    override fun onChangedShipTo() {
    }

    override fun onLogout() {
        // 로그아웃 되면 화면을 다시 그려줘야 하므로 화면 새로 부르기
        val intent = Intent(this@QboxActivity, QboxActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Toggles the today drawer. Opening it first rebuilds the list and points its cart popup at
     * the bottom bar's cart position, then turns the wish button on; closing turns it off.
     */
    private fun openTodayListView() {
        if (!findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.right_side_today_list_view))) {
            findViewById<TodayListView>(R.id.right_side_today_list_view).initTodayList()
            findViewById<TodayListView>(R.id.right_side_today_list_view).setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_view).cartPosition)
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).openDrawer(findViewById<TodayListView>(R.id.right_side_today_list_view))
            findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOn()
        } else {
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
            findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results without data are ignored.
        if (data == null) {
            return
        }

        // search keyword returned from the search screen
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            val keyword = data.extras?.getString("keyword")
            if (keyword != null) {
                startSearchTotalActivity(keyword, true)
            }
        }
    }

    override fun recodeReferer(setTrackingData: Boolean) {
        // The QBOX referer is always recorded; the flag only chooses between saving the tracking
        // code to preferences and restoring it to "2269".
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.QBOX)

        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, "")
        } else {
            mTrackingCode = "2269"
        }
    }

    override fun onDestroy() {
        // Cancels every request tagged with this activity, so Volley delivers no response to a
        // destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)

        // The bottom bar and today list are released before super.onDestroy.
        findViewById<BottomNavigationView>(R.id.bottom_view).onDestroyView()

        findViewById<TodayListView>(R.id.right_side_today_list_view).destroyView()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A bitwise and with the flag is greater than 0 only when the flag is set.
        if ((intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsReordered = true
        }
    }

    /**
     * After finishing, if this activity is not the task root and was brought forward by reorder,
     * its task is moved to the front without counting as a user action.
     */
    override fun finish() {
        super.finish()

        if (!isTaskRoot && mIsReordered) {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
    }

    override fun onBackPressed() {
        // Back closes open drawers first: the root drawer's START or END side, then the today list.
        // Only when both are closed does the activity handle back.
        if (findViewById<SideDrawerLayout>(R.id.drawer_root_layout).isDrawerOpen(Gravity.START) || findViewById<SideDrawerLayout>(R.id.drawer_root_layout).isDrawerOpen(Gravity.END)) {
            findViewById<SideDrawerLayout>(R.id.drawer_root_layout).closeDrawers()
        } else if (findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.right_side_today_list_view))) {
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
            findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * stopScroll comes first so a running fling does not continue after the jump; the offset is
     * reset to match the new top position.
     */
    fun scrollToTop() {
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).stopScroll()
        findViewById<ObservableRecyclerView>(R.id.qbox_recycler_view).scrollToPosition(0)
        mScrollPointer = 0
    }
}
