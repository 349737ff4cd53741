/*
 * A LinearLayout that hosts the side-menu list and the profile view. Construction inflates the
 * layout, loads the menu contents on a new thread with a 10 second timeout, and requests the
 * cash-back count. Loaded data reaches the adapter on the main thread, and from then on an
 * attached adapter is the sign that contents have loaded. setDrawerLayout wires the drawer: each
 * time it opens, the view refreshes order and coin data or retries the load, sends language,
 * currency and ship-to settings to the web layer, and redraws the rows.
 */
package net.sytador.common.shopping.sidemenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.network.api.GetCashBackEventCount
import net.sytador.common.views.QDrawerLayout
import net.sytador.common.views.SideDrawerLayout
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomeSideMenuView : LinearLayout {

    private lateinit var mDrawerLayout: SideDrawerLayout
    internal lateinit var mSideAdapter: HomeSideMenuAdapter

    /**
     * Version of the last non-empty contents applied. It stays empty until then, so the first load
     * always counts as a change.
     */
    internal var contentsVersion = ""
    internal var contentsDir = ""

    constructor(context: Context) : super(context) {
        mSideAdapter = HomeSideMenuAdapter(context)
        LayoutInflater.from(context).inflate(R.layout.shopping_home_sidemenu_layout, this, true)
        val sideRecyclerView = findViewById<RecyclerView>(R.id.main_side_recycler_view)
        sideRecyclerView.layoutManager = LinearLayoutManager(context)

        // Home(Main) 페이지 드로워인 경우
        if (tag != null && tag.toString() == "Main") {
            mSideAdapter.setPageType(HomeSideMenuAdapter.MAIN_PAGE)
        }
        loadContents()
        loadCashBackCount()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mSideAdapter = HomeSideMenuAdapter(context)
        LayoutInflater.from(context).inflate(R.layout.shopping_home_sidemenu_layout, this, true)
        val sideRecyclerView = findViewById<RecyclerView>(R.id.main_side_recycler_view)
        sideRecyclerView.layoutManager = LinearLayoutManager(context)

        // Home(Main) 페이지 드로워인 경우
        if (tag != null && tag.toString() == "Main") {
            mSideAdapter.setPageType(HomeSideMenuAdapter.MAIN_PAGE)
        }
        loadContents()
        loadCashBackCount()
    }

    fun loadContents() {
        loadSideMenuContents()
    }

    private fun loadSideMenuContents() {
        // The listener can be called more than once. The first result goes through the subscriber,
        // which unsubscribes after one item. Later results with data are applied to the adapter
        // directly in the else branch. A 10 second timeout ends in onError with the list still
        // unattached, and the next drawer open then retries the load.
        Observable.create(Observable.OnSubscribe<SideMenuDataList> { subscriber ->
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(this@HomeSideMenuView,
                        "ContentsHomeSideMenu3", "Contents.json",
                        SideMenuDataList::class.java, object : OnContentsManagerListener {
                    override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData?, parsingObject: T?) {

                        if (loadedData != null && parsingObject != null) {

                            val sideMenuData = parsingObject as? SideMenuDataList

                            // The event fires on any version change, even for empty data. Because
                            // empty data leaves the version unchanged, the event can fire again on
                            // the next load.
                            if (contentsVersion != loadedData.contentsVersion) {
                                if (sideMenuData != null && sideMenuData.size > 0) {
                                    contentsVersion = loadedData.contentsVersion
                                    contentsDir = loadedData.contentsDir
                                }
                                EventBusPostHelper.postEvent("shipto_contents_loaded", null)
                            }

                            if (!subscriber.isUnsubscribed) {
                                subscriber.onNext(sideMenuData)
                            } else if (sideMenuData != null && sideMenuData.size > 0) {
                                mSideAdapter.setData(sideMenuData, contentsDir)
                                val sideRecyclerView = findViewById<RecyclerView>(R.id.main_side_recycler_view)
                                sideRecyclerView.adapter = mSideAdapter
                            }
                        } else {
                            // Missing data or parse result emits an empty list, so the observer
                            // unsubscribes without touching the adapter.
                            subscriber.onNext(SideMenuDataList())
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                subscriber.onNext(SideMenuDataList())
            }
        }).timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SideMenuDataList>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        unsubscribe()
                    }

                    // Only non-empty data attaches the adapter. Empty data leaves it null, and
                    // that null is what makes drawer opens retry the load.
                    override fun onNext(sideMenuData: SideMenuDataList?) {
                        if (sideMenuData != null && sideMenuData.size > 0) {
                            mSideAdapter.setData(sideMenuData, contentsDir)
                            val sideRecyclerView = findViewById<RecyclerView>(R.id.main_side_recycler_view)
                            sideRecyclerView.adapter = mSideAdapter
                        }
                        unsubscribe()
                    }
                })
    }

    private fun loadCashBackCount() {
        object : GetCashBackEventCount() {
            override fun onComplete() {
                val sideRecyclerView = findViewById<RecyclerView>(R.id.main_side_recycler_view)
                // Reassigning the same adapter makes the list rebind all rows once the count
                // request completes. It is only reassigned once the contents have attached it.
                if (sideRecyclerView.adapter != null) {
                    sideRecyclerView.adapter = mSideAdapter
                }
            }
        }.call(context)
    }

    /**
     * Rebinds every row and, when a profile view is in the layout, updates its login state.
     */
    fun refresh() {
        mSideAdapter.notifyDataSetChanged()
        val sideProfileView = findViewById<SideMenuProfileView>(R.id.main_side_profile_view)
        sideProfileView?.setLoginState()
    }

    fun setDrawerLayout(drawer: SideDrawerLayout) {
        mDrawerLayout = drawer
        // Replaces any listener already on the drawer; only onDrawerOpened does any work.
        mDrawerLayout.setDrawerListener(object : QDrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {

                val sideRecyclerView = findViewById<RecyclerView>(R.id.main_side_recycler_view)
                // An attached adapter means contents have loaded, so only user order and coin data
                // are requested; otherwise the contents load is retried.
                if (sideRecyclerView.adapter != null) {
                    mSideAdapter.requestUserOrderData()
                    mSideAdapter.requestQcoinData()
                } else {
                    loadSideMenuContents()
                }

                CommWebViewHolder.refreshAppLoginInfo()

                // 언어, 통화, 배송국가 설정을 웹으로 전달
                val languageCode = LanguageDataHelper.getInstance().langCodeForWeb
                // QB target sends the exchange currency code; every other target sends the plain
                // currency code.
                val exchangeCurrencyCode = if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                    AppInitializer.sApplicationInfo.exchangeCurrencyCode
                else
                    AppInitializer.sApplicationInfo.currencyCode

                CommWebViewHolder.executeChangeMemberSettings(languageCode,
                        exchangeCurrencyCode, AppUtils.getFirstShipToNation(context))

                // The count is refetched on every open, and its completion rebinds the list again
                // if it is attached.
                loadCashBackCount()
                refresh()
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
        // The adapter and the profile view also receive the drawer, presumably so their items can
        // close it.
        mSideAdapter.setDrawer(mDrawerLayout)
        val sideProfileView = findViewById<SideMenuProfileView>(R.id.main_side_profile_view)
        sideProfileView?.setDrawer(drawer)
    }

    /**
     * A null URL is ignored, leaving the previously set current URL in place for both the adapter
     * and the profile view.
     */
    fun setmCurrentUrl(mCurrentUrl: String?) {
        if (mCurrentUrl != null) {
            mSideAdapter.setCurrentUrl(mCurrentUrl)
            val sideProfileView = findViewById<SideMenuProfileView>(R.id.main_side_profile_view)
            sideProfileView?.setCurrentUrl(mCurrentUrl)
        }
    }
}
