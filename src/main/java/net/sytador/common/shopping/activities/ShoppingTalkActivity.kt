/*
 * Hosts a tabbed curation screen with a header, a tab menu, a bottom navigation bar and a
 * right-side drawer list. onCreate wires the views and then asks ContentsManager for the top-menu
 * contents. When the contents arrive, the menu is bound and the starting tab is picked from the
 * intent URI. Tab clicks swap fragments in the container and pass the previous URI from
 * preferences to the bottom bar as a tracking parameter. On pause the screen is saved as a
 * screenshot, and on destroy pending requests and the contents callback are released.
 */
package net.sytador.common.shopping.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.m18.mobile.android.R

import net.sytador.common.shopping.curation.data.TopMenuDataList
import net.sytador.common.shopping.curation.view.CurationMenuView
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

/**
 * Implements PageWritable by supplying the root layout, a localized title and a fixed page URI to
 * whatever records pages.
 */
class ShoppingTalkActivity : FragmentActivity(), PageWritable {
    companion object {
        /**
         * Intent extra key read in onCreate; its value chooses the starting tab on the first
         * contents load only.
         */
        const val URI_KEY = "URI"
    }

    enum class Type {
        WEB, THEME, POST, ITEM
    }

    private lateinit var mFragmentManager: FragmentManager
    private var mDrawerLayout: TodayDrawerLayout? = null
    private var mBottomView: BottomNavigationView? = null
    private var mHeaderView: HeaderNavigationView? = null
    private var mMenuView: CurationMenuView? = null
    private var mRightSideMenu: TodayListView? = null
    private var mScrollTopBtn: ImageButton? = null
    /**
     * Cleared to "" after it is first used, so any later rebind falls back to tab 0.
     */
    private var mUri: String? = null
    /**
     * Starts empty so the first loaded version always differs and triggers a bind; later callbacks
     * with the same version are ignored.
     */
    private var contentsVersion = ""

    override fun getPageContainer(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getPageTitle(): String {
        return resources.getString(net.sytador.common.R.string.total_post)
    }

    override fun getPageUri(): String {
        return "qoo10://shoppingtalk"
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        // Refreshes the bottom bar's today view each time the activity returns to the foreground,
        // before the superclass resumes.
        mBottomView?.refreshTodayView()
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(net.sytador.common.R.layout.activity_shopping_talk)

        // Must run before loadMenuContents, because the contents callback and the tab click
        // listener both use mMenuView.
        initViews()

        mUri = intent.getStringExtra(URI_KEY)
        mRightSideMenu = findViewById(R.id.today_list_view)
        // The listener dereferences mBottomView with !!, which is only assigned a few lines later;
        // it works because the callback fires only when a popup animation ends.
        mRightSideMenu?.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}

            override fun onAnimationEnd() {
                mBottomView!!.onCartAnim()
            }
        })
        mBottomView = findViewById(R.id.bottom_view)
        mBottomView?.qooboButtonActivate(true)
        mBottomView?.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun share() {}

            override fun goBack() {
                finish()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@ShoppingTalkActivity)
            }

            override fun openTodayList() {
                // Toggles the drawer: when it is closed, the list is rebuilt and aimed at the
                // bottom bar's cart position before opening; otherwise every drawer is closed.
                if (!mDrawerLayout!!.isDrawerOpen(mRightSideMenu!!)) {
                    mRightSideMenu?.initTodayList()
                    mRightSideMenu?.setCartPopupTarget(mBottomView?.cartPosition)
                    mDrawerLayout!!.openDrawer(mRightSideMenu!!)
                } else {
                    mDrawerLayout!!.closeDrawers()
                }
            }

            override fun startLive10Story() {}

            override fun closeSideMenu() {
                mDrawerLayout!!.closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                mBottomView?.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }
        })
        mBottomView?.setPageUri(getPageUri())
        // The click listeners above use mDrawerLayout with !!, so this lookup must finish before
        // any button can be tapped.
        mDrawerLayout = findViewById(R.id.today_drawer_layout)

        loadMenuContents()
        changeStatusBarColor()
    }

    /**
     * Only runs on Lollipop or later. QStyle packages on M or later get their status bar color
     * plus a light-status-bar flag for dark icons; below M they get the black variant instead.
     * Other packages use the default status bar color.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (AppUtils.isQStylePackage(applicationContext)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.statusBarColor = resources.getColor(net.sytador.common.R.color.qstl_status_bar, null)
                    val decor = window.decorView
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else window.statusBarColor = resources.getColor(net.sytador.common.R.color.qstl_status_bar_black)
            } else window.statusBarColor = resources.getColor(net.sytador.common.R.color.status_bar)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result for request code 99. It clears the stored tracking
        // data, then forwards the returned keyword, which is null if the extras are missing, to
        // SearchTotalActivity.
        if (resultCode == RESULT_OK && requestCode == 99) {
            PreferenceManager.getInstance(applicationContext).setTrackingData("", "")
            val keyWord = data?.extras?.getString("keyword")
            val intent = Intent(this, SearchTotalActivity::class.java)
            intent.putExtra("keyword", keyWord)
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Captures this screen through ScreenShotManager every time the activity leaves the
        // foreground.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued Volley requests tagged with this activity so their responses don't
        // reach a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        // Unregisters the contents listener so a late load doesn't bind views that no longer
        // exist.
        ContentsManager.getInstance().unRegisterCallbackObj(this)

        mBottomView?.onDestroyView()
        mRightSideMenu?.destroyView()
    }

    private fun loadMenuContents() {
        // Only exceptions thrown while the request is being made are caught here; code inside the
        // callback runs outside this try.
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this,
                "ShoppingCurationTopMenu", "Contents.json", TopMenuDataList::class.java,
                object : OnContentsManagerListener {
                    override fun <T> onContentsLoaded(isNewContents: Boolean, listenerCallCount: Int,
                                                      loadedData: ContentsLoadData, obj: T) {
                        if (contentsVersion != loadedData.contentsVersion) {
                            contentsVersion = loadedData.contentsVersion
                            val topMenuDataList = obj as TopMenuDataList
                            // Only the first entry of the loaded list is bound to the menu.
                            val dataList = topMenuDataList[0]
                            mMenuView?.apply {
                                bindData(dataList)
                                if (TextUtils.isEmpty(mUri)) {
                                    setTabIndex(0)
                                } else {
                                    // Selects the tab matching the intent URI, then clears it so a
                                    // newer contents version starts at tab 0 instead.
                                    setTabIndex(mUri)
                                    mUri = ""
                                }
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mHeaderView = findViewById(net.sytador.common.R.id.headerView)
        mHeaderView?.apply {
            setButtonType(HeaderNavigationView.LeftButtonTypes.Home,
                HeaderNavigationView.RightButtonTypes.None)
            titleTextView?.setText(net.sytador.common.R.string.total_post)
        }
        mMenuView = findViewById(net.sytador.common.R.id.tabMenuView)
        mMenuView?.setMenuClickListener(mMenuClickListener)
        mScrollTopBtn = findViewById(R.id.scroll_top_button)
        mScrollTopBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mMenuView?.scrollTop()
            }
        })
    }

    /**
     * Created as a property initializer when the activity is constructed, so it already exists
     * when initViews passes it to the menu view in onCreate.
     */
    private val mMenuClickListener: CurationMenuView.TabMenuClickListener = object : CurationMenuView.TabMenuClickListener {
        override fun onClick(fragment: Fragment?) {
            showFragment(fragment)
            if (mBottomView != null) {
                var tempPrevUri = ""
                val instance = PreferenceManager.getInstance(applicationContext)
                // The tracking data is a comma-separated string whose first field is used as the
                // previous URI. For example, "a,b" gives "a". An empty string splits into [""], so
                // tempPrevUri stays "".
                val tempPrev = instance.trackingData.split(",")
                if (!TextUtils.isEmpty(tempPrev[0])) {
                    tempPrevUri = tempPrev[0]
                }
                mBottomView!!.setQooboTrackingParam(tempPrevUri, "")
            }
        }
    }

    private fun showFragment(f: Fragment?) {
        f?.let {
            // Assigned lazily on the first tab click, since the lateinit field has no other
            // initializer.
            if (!this::mFragmentManager.isInitialized) mFragmentManager = supportFragmentManager
            val transaction: FragmentTransaction = mFragmentManager.beginTransaction()
            if (mFragmentManager.fragments != null) {
                // The first time a fragment is shown, it is added to the container. On later
                // clicks, every existing fragment is hidden and only this one is shown.
                // commitAllowingStateLoss lets either path commit even after the state has been
                // saved.
                if (!mFragmentManager.fragments.contains(it)) {
                    transaction.add(net.sytador.common.R.id.fragment_container, it)
                    transaction.commitAllowingStateLoss()
                } else {
                    for (fragment in mFragmentManager.fragments) {
                        transaction.hide(fragment)
                    }
                    transaction.show(it)
                    transaction.commitAllowingStateLoss()
                }
            } else {
                transaction.add(net.sytador.common.R.id.fragment_container, it)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    fun showTopButton() {
        // Exposed publicly so other code can reveal the scroll-to-top button; tapping it calls
        // scrollTop on the menu view.
        mScrollTopBtn?.visibility = View.VISIBLE
    }

    fun hideTopButton() {
        // GONE also removes the button from the layout, not just from view.
        mScrollTopBtn?.visibility = View.GONE
    }
}
