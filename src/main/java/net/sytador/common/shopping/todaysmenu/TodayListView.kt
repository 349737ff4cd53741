/*
 * A view that shows three tabbed pages of recently viewed goods, themes and wish items, each page
 * a three-column grid with its own TodaysRecyclerAdapter. The inner pager adapter builds each page
 * and creates each adapter once, giving it a listener from getTodayViewControlListener. That
 * listener sends item actions such as delete, add to cart, add to wish and open page back to this
 * view. Each load method asks CommWebViewHolder for a server list, then reads the cached list from
 * TodayViewDataManager and gives an adapter only a list that has changed. The chosen tab is saved
 * in PreferenceManager, and destroyView has to balance the EventBus registration made in init.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import java.util.Arrays
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.TodayAddToCartResult
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.WishSpecialApiUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.TodayViewDataManager
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.TodayDrawerLayout
import de.greenrobot.event.EventBus
import net.sytador.qlibrary.utils.UriHelper

/**
 * The container holds a ViewPager and a TabLayout inflated from layout_todaysview, and it closes
 * its enclosing TodayDrawerLayout when an action leaves the list.
 */
class TodayListView : ConstraintLayout {
    /**
     * The pager and the tab strip are both looked up in init and stay null until then.
     */
    private var mViewPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null

    /**
     * Each adapter is created the first time instantiateItem builds its page, so until then it is
     * null and all uses go through safe calls.
     */
    private var mGoodsItemAdapter: TodaysRecyclerAdapter? = null
    /**
     * This is the last goods list given to the goods adapter, and loadGoodsData compares the fresh
     * cache against it.
     */
    private var mGoodsItems: TodayGoodsData? = null
    private var mThemeItemAdapter: TodaysRecyclerAdapter? = null
    private var mThemeItems: TodayThemeData? = null
    private var mWishItemAdapter: TodaysRecyclerAdapter? = null
    /**
     * One wish container is kept and refilled in place through setItemList instead of being
     * replaced.
     */
    private val mWishItems = TodayWishList()

    /**
     * This is found from the direct parent in initDrawerLayout; while it is null, closeDrawer does
     * nothing.
     */
    private var mDrawerLayout: TodayDrawerLayout? = null
    private var mCloseListener: CloseListener? = null

    /**
     * When set, the add-to-cart popup moves and scales toward this point; when null, the popup is
     * shown still.
     */
    private var cartPopupTarget: PointF? = null
    private var mPopupListener: AnimationPopupView.PopupAnimationListener? = null

    /**
     * Each adapter is tagged with one of these types, so the shared listener branches on
     * adapter.type to choose endpoints, URLs and banner numbers.
     */
    enum class Type {
        GOODS,
        THEME,
        WISH
    }

    /**
     * Both constructors run the same init, so code inflation and XML inflation build the same
     * view.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init()
    }

    /**
     * This fills the goods adapter from the local cache only while it has no data yet, and it
     * sends no server request; if the goods page has not been built, nothing happens.
     */
    fun notifyOpened() {
        mGoodsItemAdapter?.let { adapter ->
            if (!adapter.hasTodayData()) {
                val todayViewDataManager = TodayViewDataManager.getInstance(context)
                val itemList = todayViewDataManager.itemList

                adapter.setTodaysData(itemList)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The view registers with EventBus before inflating, so login refresh events reach onEvent;
     * destroyView must later unregister it.
     */
    private fun init() {
        EventBus.getDefault().register(this)

        LayoutInflater.from(context).inflate(R.layout.layout_todaysview, this, true)
        mViewPager = findViewById(R.id.view_pager)
        mTabLayout = findViewById(R.id.tab_layout)

        // The pager has exactly three pages, so a limit of 3 keeps every page and its RecyclerView
        // alive instead of destroying them on swipes.
        mViewPager?.offscreenPageLimit = 3
        mViewPager?.adapter = ViewPagerAdapter()
        // The tabs are built from the pager adapter's getPageTitle, so tab index i matches page i.
        mTabLayout?.setupWithViewPager(mViewPager)
        // Selecting a tab saves it and loads its data, while leaving a tab resets its scroll and
        // select mode.
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setSelectedTabData(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setUnselectedTabData(tab.position)
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * The returned listener is bound to one adapter and the RecyclerView showing it. The callbacks
     * that use view!! or adapter!! depend on instantiateItem always passing both.
     */
    private fun getTodayViewControlListener(adapter: TodaysRecyclerAdapter?, view: RecyclerView?): TodayViewListener {
        return object : TodayViewListener {
            override fun onCloseDrawer() {
                closeDrawer()
            }

            override fun onClickSelectMode(visible: Boolean) {
                adapter?.changeSelectMode(visible)
            }

            override fun onClickAllSelectMode(check: Boolean) {
                adapter?.setAllSelectMode(check)
            }

            /**
             * Goods and themes are deleted through one endpoint with a kind string of "GOODS" or
             * "SPECIAL". Wish items go through WishItemApiUtils, and its reply decides which
             * callback fires. Both paths use the adapter's selected-id string.
             */
            override fun onClickDelete() {
                adapter?.run {
                    val selectedString = getSelectedListString()
                    when (type) {
                        Type.GOODS -> {
                            CommWebViewHolder.deleteTodayViewContents("GOODS", selectedString, object : CommWebViewHolder.DataReceivedListener {
                                override fun onReceived(data: String) {
                                    // A reply counts as success when "SUCCESS" appears anywhere in
                                    // it; an empty reply or any other reply leaves the list
                                    // unchanged.
                                    if (!TextUtils.isEmpty(data) && data.contains("SUCCESS")) {
                                        // The reload and the header reset are posted to this view
                                        // to run 200 ms later.
                                        postDelayed({
                                            loadGoodsData()
                                            getHeaderViewHolder()?.setSelectMode()
                                        }, 200)
                                    }
                                }
                            })
                        }
                        Type.THEME -> {
                            CommWebViewHolder.deleteTodayViewContents("SPECIAL", selectedString, object : CommWebViewHolder.DataReceivedListener {
                                override fun onReceived(data: String) {
                                    if (!TextUtils.isEmpty(data) && data.contains("SUCCESS")) {
                                        postDelayed({
                                            loadThemeData()
                                            getHeaderViewHolder()?.setSelectMode()
                                        }, 200)
                                    }
                                }
                            })
                        }
                        Type.WISH -> {
                            object : WishItemApiUtils() {
                                override fun onAddWishItem() {
                                    // this@run is the adapter here, so the whole list is redrawn.
                                    this@run.notifyDataSetChanged()
                                }

                                override fun onRemoveWishItem() {
                                    // After a removal the wish list is fetched again and the
                                    // header's select mode is reset, the same as the goods and
                                    // theme branches.
                                    loadWishData()
                                    getHeaderViewHolder()?.setSelectMode()
                                }
                            }.requestAddOrRemoveWishItem(context, true, getSelectedListString(), getSelectedListAuctionNoString())
                        }
                    }
                }
            }

            /**
             * The list page URL is chosen by adapter type and added to the site base URL. The
             * RecyclerView is scrolled to the top and the drawer closed, then the page is opened
             * after a 200 ms post.
             */
            override fun onClickSeeAll() {
                adapter?.run {
                    var url = AppInitializer.sApplicationInfo.webSiteUrl
                    url = when (type) {
                        Type.GOODS -> {
                            "$url/gmkt.inc/Mobile/My/ViewToday.aspx?type=items"
                        }
                        Type.THEME -> {
                            "$url/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials"
                        }
                        Type.WISH -> {
                            "$url/gmkt.inc/Mobile/My/WishList.aspx"
                        }
                    }

                    // The scroll to the top happens before leaving, so the list starts at its
                    // first item when the drawer opens again.
                    view!!.scrollToPosition(0)
                    closeDrawer()
                    postDelayed({ startWebActivity(url) }, 200)
                }
            }

            override fun onCheckSelectItem() {
                adapter?.checkSelectItem()
            }

            /**
             * The list still scrolls up and the drawer still closes for an empty gdNo, but no page
             * opens. For a non-empty gdNo the banner number depends on the tab: goods and wish
             * have their own tables, and themes pass "".
             */
            override fun onStartItemWebActivity(gdNo: String) {
                view!!.scrollToPosition(0)
                closeDrawer()

                if (!TextUtils.isEmpty(gdNo)) {
                    postDelayed({
                        val bannerNo = when (adapter!!.type) {
                            Type.GOODS -> getViewBannerNo()
                            Type.WISH -> getWishBannerNo()
                            else -> ""
                        }

                        startGoodsPage(gdNo, bannerNo)
                    }, 200)
                }
            }

            /**
             * The order here is the same as in onClickSeeAll: scroll to the top, close the drawer,
             * then open the URL after 200 ms.
             */
            override fun onStartWebActivity(url: String) {
                view!!.scrollToPosition(0)
                closeDrawer()
                postDelayed({ startWebActivity(url) }, 200)
            }

            /**
             * An empty reply does nothing. Otherwise the JSON becomes a TodayAddToCartResult, and
             * a malformed reply makes Gson's fromJson throw.
             */
            override fun onAddToCart(gdNo: String) {
                CommWebViewHolder.addToCart(gdNo, object : CommWebViewHolder.DataReceivedListener {
                    override fun onReceived(s: String) {
                        if (!TextUtils.isEmpty(s)) {
                            val result = Gson().fromJson(s, TodayAddToCartResult::class.java)
                            // When the result reports an option, the drawer closes and the URL
                            // from the result opens 200 ms later, and no cart popup is shown.
                            if (result.hasOption()) {
                                closeDrawer()
                                postDelayed({
                                    val url = result.url
                                    startWebActivity(url)
                                }, 200)

                            } else {
                                // A 500 ms popup animates toward cartPopupTarget and reports to
                                // mPopupListener when a target is set; without a target it is
                                // shown still and has no listener.
                                val animPopup = if (cartPopupTarget != null) {
                                    AnimationPopup.makePopup(context, 500)
                                            .setPopupImage(R.drawable.carticon_addbg)
                                            .setTranslate(cartPopupTarget!!)
                                            .setAnimType(AnimationPopupView.TRANSLATE_SCALE)
                                            .setPopupListener(mPopupListener)
                                } else {
                                    AnimationPopup.makePopup(context, 500)
                                            .setPopupImage(R.drawable.carticon_addbg)
                                            .setAnimType(AnimationPopupView.NONE_ANIM)
                                }

                                // The popup is shown over the root view, so it can cover the whole
                                // screen instead of just this list.
                                animPopup.show(rootView)
                            }
                        }
                    }
                })
            }

            /**
             * Only a logged-in user reaches the wish API; everyone else gets the login URL opened
             * in a web activity.
             */
            override fun onAddToWish(gdNo: String, auctionNo: String, isAddWish: Boolean, position: Int) {
                val loginInfo = PreferenceLoginManager.getInstance(context)
                if (loginInfo.isLogin) {
                    // An empty auction number is sent as "0", and this local value hides the
                    // parameter of the same name.
                    val auctionNo = if (TextUtils.isEmpty(auctionNo)) "0" else auctionNo
                    object : WishItemApiUtils() {
                        override fun onAddWishItem() {
                            // Each result shows a 1500 ms popup with the added or removed text,
                            // then redraws only the cell at position so its wish state updates.
                            AnimationPopup.makePopup(context, 1500)
                                    .setPopupImage(R.drawable.wishicon_addbg)
                                    .setPopupText(context.getString(R.string.added))
                                    .setAnimType(AnimationPopupView.NONE_ANIM)
                                    .run { show(rootView) }

                            adapter?.run { notifyItemChanged(position) }
                        }

                        override fun onRemoveWishItem() {
                            AnimationPopup.makePopup(context, 1500)
                                    .setPopupImage(R.drawable.wishicon_removebg)
                                    .setPopupText(context.getString(R.string.removed))
                                    .setAnimType(AnimationPopupView.NONE_ANIM)
                                    .run { show(rootView) }

                            adapter?.run { notifyItemChanged(position) }
                        }
                    }.requestAddOrRemoveWishItem(context, isAddWish, gdNo, auctionNo)
                } else {
                    val url = AppInitializer.sApplicationInfo.loginUrl
                    startWebActivity(url)
                }
            }

            /**
             * This works like onAddToWish but uses WishSpecialApiUtils, takes a special id and no
             * auction number, and shows popup images of its own.
             */
            override fun onAddToWishSpecial(sid: String, isAddWish: Boolean, position: Int) {
                val loginInfo = PreferenceLoginManager.getInstance(context)
                if (loginInfo.isLogin) {
                    object : WishSpecialApiUtils() {
                        override fun onAddWishItem() {
                            AnimationPopup.makePopup(context, 1500)
                                    .setPopupImage(R.drawable.addicon_addbg)
                                    .setPopupText(context.getString(R.string.added))
                                    .setAnimType(AnimationPopupView.NONE_ANIM)
                                    .run { show(rootView) }

                            adapter?.run { notifyItemChanged(position) }
                        }

                        override fun onRemoveWishItem() {
                            AnimationPopup.makePopup(context, 1500)
                                    .setPopupImage(R.drawable.addicon_removebg)
                                    .setPopupText(context.getString(R.string.removed))
                                    .setAnimType(AnimationPopupView.NONE_ANIM)
                                    .run { show(rootView) }

                            adapter?.run { notifyItemChanged(position) }
                        }
                    }.requestAddOrRemoveWishItem(context, isAddWish, sid)
                } else {
                    val url = AppInitializer.sApplicationInfo.loginUrl
                    startWebActivity(url)
                }
            }

            /**
             * Unlike the other callbacks, this one tolerates a null RecyclerView.
             */
            override fun onScrollTop() {
                view?.scrollToPosition(0)
            }
        }
    }

    /**
     * The close listener is told only when a drawer was found, and only after closeDrawers has
     * been called.
     */
    fun closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout?.closeDrawers()
            mCloseListener?.onClose()
        }
    }

    /**
     * The app package decides whether the wish list or the goods list is filled from cache and
     * refreshed first. Then the drawer is looked up, and the saved tab is restored last.
     */
    fun initTodayList() {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            val todayViewDataManager = TodayViewDataManager.getInstance(context)
            val itemList = todayViewDataManager.todaysWishItemList
            mWishItems.setItemList(itemList)
            mWishItemAdapter?.setWishData(mWishItems)
            loadWishData()
        } else {
            val todayViewDataManager = TodayViewDataManager.getInstance(context)
            mGoodsItems = todayViewDataManager.itemList
            mGoodsItemAdapter?.setTodaysData(mGoodsItems)
            loadGoodsData()
        }

        // The drawer is looked up here rather than in init, because the parent is only known once
        // the view is attached.
        initDrawerLayout()

        val preferenceManager = PreferenceManager.getInstance(context)
        val selectedTabPos = preferenceManager.todaysViewTab
        // TabLayout does not fire onTabSelected for a tab that is already selected. So when the
        // saved tab is the current one (for example 0 with the default first tab), its data is
        // loaded directly. Otherwise selectTab fires the listener, for example saved 2 calls
        // onTabUnselected(0) and then onTabSelected(2).
        if (selectedTabPos == (mTabLayout?.selectedTabPosition
                        ?: -1)) {
            setSelectedTabData(selectedTabPos)
        } else {
            mTabLayout?.selectTab(mTabLayout?.getTabAt(selectedTabPos))
        }
    }

    /**
     * gdNo is escaped with Uri.encode before it goes into the goods URL, so "a b" becomes "a%20b".
     * Then banner_no is added through UriHelper and the result is opened with startWebActivity.
     */
    fun startGoodsPage(gdNo: String, bannerNo: String) {
        val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        var url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, Uri.encode(gdNo))

        val uriHelper = UriHelper(url)
        uriHelper.addParameter("banner_no", bannerNo, true)

        url = uriHelper.uri.toString()

        startWebActivity(url)
    }

    /**
     * Each branch saves the position first, then shows the cached list at once and asks the server
     * for a fresh one. Positions outside 0 to 2 change nothing.
     */
    private fun setSelectedTabData(position: Int) {
        if (position == 0) {
            val preferenceManager = PreferenceManager.getInstance(context)
            preferenceManager.todaysViewTab = 0
            val todayViewDataManager = TodayViewDataManager.getInstance(context)
            mGoodsItems = todayViewDataManager.itemList
            mGoodsItemAdapter?.setTodaysData(mGoodsItems)
            loadGoodsData()
        } else if (position == 1) {
            val preferenceManager = PreferenceManager.getInstance(context)
            preferenceManager.todaysViewTab = 1
            val todayViewDataManager = TodayViewDataManager.getInstance(context)
            mThemeItems = todayViewDataManager.todaysSpecailItemList
            mThemeItemAdapter?.setThemeData(mThemeItems)
            loadThemeData()
        } else if (position == 2) {
            val preferenceManager = PreferenceManager.getInstance(context)
            preferenceManager.todaysViewTab = 2
            val preferenceLoginManager = PreferenceLoginManager.getInstance(context)
            // While logged out, the wish tab is only refreshed through refreshList, with no cached
            // data and no request.
            if (preferenceLoginManager.isLogin) {
                val todayViewDataManager = TodayViewDataManager.getInstance(context)
                val itemList = todayViewDataManager.todaysWishItemList
                mWishItems.setItemList(itemList)
                mWishItemAdapter?.setWishData(mWishItems)
                loadWishData()
            } else {
                mWishItemAdapter?.refreshList()
            }
        }
    }

    /**
     * Leaving a tab scrolls it to the top, ends select mode and reloads its list, so the tab is
     * current when it is shown again.
     */
    private fun setUnselectedTabData(position: Int) {
        if (position == 0) {
            mGoodsItemAdapter?.run {
                scrollTop()
                resetSelectMode()
            }
            loadGoodsData()
        } else if (position == 1) {
            mThemeItemAdapter?.run {
                scrollTop()
                resetSelectMode()
            }
            loadThemeData()
        } else if (position == 2) {
            val preferenceLoginManager = PreferenceLoginManager.getInstance(context)
            if (preferenceLoginManager.isLogin) {
                mWishItemAdapter?.run {
                    scrollTop()
                    resetSelectMode()
                }
                loadWishData()
            } else {
                mWishItemAdapter?.refreshList()
            }
        }
    }

    /**
     * The callback does not use the reply string; it reads the goods list from
     * TodayViewDataManager after the request returns.
     */
    fun loadGoodsData() {
        CommWebViewHolder.getTodaysViewGoodsList(context, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String) {
                val todayViewDataManager = TodayViewDataManager.getInstance(context)
                val itemList = todayViewDataManager.itemList
                // When a list is already held, an empty cache or an equal list stops here. For
                // example, held [A,B] with cache [A,B] returns, and cache [B,C] replaces it. When
                // nothing is held yet, the cache is taken even if it is null.
                if (mGoodsItems != null && (itemList == null || compareItemList(mGoodsItems?.getItemList(), itemList.getItemList())))
                    return

                mGoodsItems = itemList
                if (mGoodsItemAdapter != null)
                    mGoodsItemAdapter?.setTodaysData(mGoodsItems)

                // Only the goods load posts "refresh_today_info", and only when the goods list has
                // changed.
                EventBusPostHelper.postEvent("refresh_today_info")
            }
        })
    }

    /**
     * This follows loadGoodsData with the special item cache and the theme adapter, but posts no
     * event.
     */
    fun loadThemeData() {
        CommWebViewHolder.getTodaysSpecialGoodsList(context, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String) {
                val todayViewDataManager = TodayViewDataManager.getInstance(context)
                val sepcialItemList = todayViewDataManager.todaysSpecailItemList
                if (mThemeItems != null && (sepcialItemList == null || compareItemList(mThemeItems?.getItemList(), sepcialItemList.getItemList())))
                    return

                mThemeItems = sepcialItemList
                if (mThemeItemAdapter != null)
                    mThemeItemAdapter?.setThemeData(mThemeItems)
            }
        })
    }

    fun loadWishData() {
        CommWebViewHolder.getTodaysWishGoodsList(context, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String) {
                val todayViewDataManager = TodayViewDataManager.getInstance(context)
                // A null wish cache ends the callback, so a missing list never clears the wish
                // items already shown.
                val wishItemList = todayViewDataManager.todaysWishItemList ?: return
                if (compareItemList(mWishItems.getItemList(), wishItemList)) return

                mWishItems.setItemList(wishItemList)
                if (mWishItemAdapter != null)
                    mWishItemAdapter?.setWishData(mWishItems)
            }
        })
    }

    /**
     * Two lists are equal only when both are non-null, the same length and element-wise equal in
     * order, so [A,B] against [B,A] is false. A null on either side counts as different.
     */
    private fun compareItemList(list1: ArrayList<*>?, list2: ArrayList<*>?): Boolean {
        return if (list1 == null || list2 == null) false
        else Arrays.equals(list1.toTypedArray(), list2.toTypedArray())
    }

    /**
     * The referer type and tracking data are recorded before the URL is launched, so each page
     * opened from this view is attributed to it.
     */
    fun startWebActivity(path: String?) {
        RefererDataManager.getInstance(context).recode(RefererRecordable.RefererType.TODAYSVIEW)
        PreferenceManager.getInstance(context).setTrackingData("2700", "")

        AppUtils.startActivityWithUrl(context, path)
    }

    /**
     * This point is read each time a cart add succeeds, so setting it later affects only later
     * popups.
     */
    fun setCartPopupTarget(popupTarget: PointF?) {
        cartPopupTarget = popupTarget
    }

    fun setPopupListener(listener: AnimationPopupView.PopupAnimationListener?) {
        mPopupListener = listener
    }

    fun setCloseListener(listener: CloseListener?) {
        mCloseListener = listener
    }

    /**
     * This is called by closeDrawer right after the drawer is closed.
     */
    interface CloseListener {
        fun onClose()
    }

    /**
     * This is the set of callbacks the adapters call for user actions. In this view it is
     * implemented only by getTodayViewControlListener.
     */
    interface TodayViewListener {
        fun onCloseDrawer()

        fun onClickSelectMode(visible: Boolean)
        fun onClickAllSelectMode(check: Boolean)

        fun onClickDelete()
        fun onClickSeeAll()

        fun onCheckSelectItem()

        fun onStartItemWebActivity(gdNo: String)
        fun onStartWebActivity(url: String)

        fun onAddToCart(gdNo: String)
        fun onAddToWish(gdNo: String, auctionNo: String, isAddWish: Boolean, position: Int)
        fun onAddToWishSpecial(sid: String, isAddWish: Boolean, position: Int)

        fun onScrollTop()
    }

    /**
     * Only the direct parent is checked, and once found the drawer is kept for the life of the
     * view.
     */
    private fun initDrawerLayout() {
        if (mDrawerLayout == null) {
            if (parent is TodayDrawerLayout)
                mDrawerLayout = parent as TodayDrawerLayout
        }
    }

    /**
     * The banner number for goods pages opened from the goods tab is chosen first by app package
     * (two package names checked by name, or the QStyle check) and then by service nation. Any
     * other package or nation gets "".
     */
    fun getViewBannerNo(): String {
        if (AppUtils.isAppPackage(context, "net.sytador.shopping.sg") || AppUtils.isAppPackage(context, "xyz.quube.mobile")) {
            return when (DefaultDataManager.getInstance(context).getServiceNationType(context)) {
                ServiceNationType.SG -> "1241963"
                ServiceNationType.ID -> "66430"
                ServiceNationType.MY -> "203207"
                ServiceNationType.HK -> "179171"
                ServiceNationType.QB -> "184789"
                ServiceNationType.US -> "184789"

                ServiceNationType.CN -> "206078"
                ServiceNationType.M18 -> "206081"

                else -> ""
            }

        } else if (AppUtils.isQStylePackage(context)) {
            return when (DefaultDataManager.getInstance(context).getServiceNationType(context)) {
                ServiceNationType.SG -> "2301178"
                ServiceNationType.US -> "204242"
                ServiceNationType.IN -> "179745"

                else -> ""
            }

        } else
            return ""
    }

    /**
     * This has the same structure as getViewBannerNo, with a table of its own used for goods pages
     * opened from the wish tab.
     */
    fun getWishBannerNo(): String {
        if (AppUtils.isAppPackage(context, "net.sytador.shopping.sg") || AppUtils.isAppPackage(context, "xyz.quube.mobile")) {
            return when (DefaultDataManager.getInstance(context).getServiceNationType(context)) {
                ServiceNationType.SG -> "1241965"
                ServiceNationType.ID -> "66432"
                ServiceNationType.MY -> "203209"
                ServiceNationType.HK -> "179173"
                ServiceNationType.QB -> "184791"
                ServiceNationType.US -> "184791"

                ServiceNationType.CN -> "206080"
                ServiceNationType.M18 -> "206083"

                else -> ""
            }

        } else if (AppUtils.isQStylePackage(context)) {
            return when (DefaultDataManager.getInstance(context).getServiceNationType(context)) {
                ServiceNationType.SG -> "2301180"
                ServiceNationType.US -> "204244"
                ServiceNationType.IN -> "179747"

                else -> ""
            }

        } else
            return ""
    }

    /**
     * The adapter always serves three pages, 0 goods, 1 themes and 2 wish, and each page is a new
     * RecyclerView that reuses the adapter made for that position.
     */
    private inner class ViewPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return 3
        }

        /**
         * instantiateItem returns the page view itself as the key object, so identity is the check
         * here.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> context.getString(R.string.todays_view_tap_view)
                1 -> context.getString(R.string.todays_view_tap_special)
                2 -> context.getString(R.string.todays_view_tap_wish)
                else -> super.getPageTitle(position)
            }
        }

        /**
         * The key object is the RecyclerView, so removing it takes the page out of the pager.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Each page is a white, full-size grid with 4 dp horizontal padding and three vertical
         * columns. Positions outside 0 to 2 get an empty RecyclerView with no adapter.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = RecyclerView(context)
            view.setBackgroundColor(Color.WHITE)
            view.setPadding(AppUtils.dipToPx(context, 4f), 0, AppUtils.dipToPx(context, 4f), 0)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The same layout manager is given to the adapter, so the adapter can control this
            // grid.
            val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false).apply {
                isItemPrefetchEnabled = true
            }
            view.layoutManager = layoutManager
            // Up to 15 off-screen item views are kept for reuse, and setHasFixedSize tells
            // RecyclerView that item changes do not resize it.
            view.setItemViewCacheSize(15)
            view.setHasFixedSize(true)

            when (position) {
                0 -> {
                    // The adapter and its listener are made once, so a page built again reuses the
                    // adapter and its data.
                    if (mGoodsItemAdapter == null) {
                        mGoodsItemAdapter = TodaysRecyclerAdapter(context, layoutManager, Type.GOODS).apply {
                            setListener(getTodayViewControlListener(this, view))
                        }
                    }
                    view.adapter = mGoodsItemAdapter
                }
                1 -> {
                    if (mThemeItemAdapter == null) {
                        mThemeItemAdapter = TodaysRecyclerAdapter(context, layoutManager, Type.THEME).apply {
                            setListener(getTodayViewControlListener(this, view))
                        }
                    }
                    view.adapter = mThemeItemAdapter
                }
                2 -> {
                    if (mWishItemAdapter == null) {
                        mWishItemAdapter = TodaysRecyclerAdapter(context, layoutManager, Type.WISH).apply {
                            setListener(getTodayViewControlListener(this, view))
                        }
                    }
                    view.adapter = mWishItemAdapter
                }
            }

            container.addView(view)
            return view
        }
    }

    /**
     * EventBus calls this onEvent method for each posted QshoppingEventObj. Only
     * "refresh_login_info" is handled, by reloading the wish list; all other names are ignored.
     */
    fun onEvent(event: QshoppingEventObj) {
        when (event.getmEventMethodName()) {
            "refresh_login_info" -> loadWishData()
        }
    }

    /**
     * This must be called when the view is thrown away, to balance the register in init.
     */
    fun destroyView() {
        EventBus.getDefault().unregister(this)
    }
}
