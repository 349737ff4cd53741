/*
 * Settings screen that sets up the header, the bottom navigation bar and a right-side "today list"
 * drawer. The drawer, the list view and the bottom bar keep each other in step: opening or closing
 * the list switches the bottom bar's wish button, and the list's popup animation triggers the
 * bar's cart animation. Tapping the header title more than ten times turns on developer mode and
 * WebView debugging and shows a hidden settings menu. A search keyword returned from request code
 * 99 starts a search.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import kotlinx.android.synthetic.main.shopping_activity_qbox_setting.*
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommSettingView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.QDrawerLayout
import net.sytador.common.views.TodayDrawerLayout

/**
 * 설정화면.
 */
class SettingActivity : EventBusActivity() {

    /**
     * Counts header title taps toward developer mode. It is reset after developer mode turns on,
     * and whenever CommSettingView calls the reset listener.
     */
    internal var cacheClearTextClickCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_qbox_setting)

        // Property initializers run during construction, so closeDevListener is already set here
        // even though it is declared later in the class.
        setting_view.setCloseListener(closeDevListener)

        header_layout.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None)
        header_layout.sideMenuBtn.visibility = View.GONE
        header_layout.setTitleText(R.string.setting_title)
        header_layout.setListenerLBackButton(View.OnClickListener { this@SettingActivity.finish() })
        header_layout.setListenerTitleTextView(View.OnClickListener { this@SettingActivity.onCacheClearTextClick() })

        initBottomView()
    }

    override fun onResume() {
        // The bottom view is null-checked before use here and in onDestroy.
        if (bottom_view != null) {
            bottom_view.refreshTodayView()
        }
        super.onResume()
    }

    override fun recodeReferer(setTrackingData: Boolean) {
    }

    /**
     * init bottom UI
     */
    private fun initBottomView() {

        // 오른쪽 장바구니, 사이드 메뉴 관련 setting
        today_drawer_layout.setOpenDrawerListener(object : QDrawerLayout.OpenDrawerListener {
            override fun onOpen() {
                // The drawer is unlocked only while it is open. Locking it closed on close stops a
                // swipe from opening it, so it opens only through openTodayList.
                today_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onClose() {
                today_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        })

        // when popup animation end
        right_side_today_list_view.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}

            override fun onAnimationEnd() {
                // When the list's popup animation ends, the bottom bar plays its cart animation.
                bottom_view.onCartAnim()
            }
        })

        // when today list is closed
        right_side_today_list_view.setCloseListener(object : TodayListView.CloseListener {
            override fun onClose() {
                // Turns the wish button off when the list closes itself, so the button matches the
                // drawer state.
                bottom_view.wishBtnOff()
            }
        })

        bottom_view.qooboButtonActivate(true)
        bottom_view.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                finish()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@SettingActivity)
            }

            override fun openTodayList() {
                // Acts as a toggle. If the drawer is closed, it fills the list, aims the cart
                // popup at the bottom bar's cart position, opens the drawer and turns the wish
                // button on. If it is open, it closes the drawer and turns the button off.
                if (!today_drawer_layout.isDrawerOpen(right_side_today_list_view)) {
                    right_side_today_list_view.initTodayList()
                    right_side_today_list_view.setCartPopupTarget(bottom_view.cartPosition)
                    today_drawer_layout.openDrawer(right_side_today_list_view)
                    bottom_view.wishBtnOn()
                } else {
                    today_drawer_layout.closeDrawers()
                    bottom_view.wishBtnOff()
                }
            }

            override fun share() {

            }

            override fun closeSideMenu() {
                today_drawer_layout.closeDrawers()
                bottom_view.wishBtnOff()
            }

            override fun prepareToOpenQoobo() {
                bottom_view.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }

            override fun startLive10Story() {

            }
        })
        bottom_view.setQooboTrackingParam("0", "")
    }

    override fun onBackPressed() {
        // Back closes an open drawer first. Only when the drawer is closed does it leave the
        // screen.
        if (today_drawer_layout.isDrawerOpen(right_side_today_list_view)) {
            today_drawer_layout.closeDrawers()
            bottom_view.wishBtnOff()
        } else {
            super.onBackPressed()
        }
    }

    private fun onCacheClearTextClick() {
        cacheClearTextClickCount++
        if (cacheClearTextClickCount > 10) {
            DefaultDataManager.getInstance(applicationContext).isDeveloperMode = true
            DefaultDataManager.getInstance(applicationContext).isWebViewDebugEnabled = true
            Toast.makeText(this, "개발자 모드를 시작합니다.", Toast.LENGTH_SHORT).show()
            setting_view.showHiddenMenu()
            cacheClearTextClickCount = 0
        }
    }

    private val closeDevListener = object : CommSettingView.CloseCountListener {
        override fun reset() {
            cacheClearTextClickCount = 0
        }
    }

    override fun onDestroy() {
        // The custom views are torn down before super.onDestroy.
        setting_view.onDestroyView()
        if (bottom_view != null) {
            bottom_view.onDestroyView()
        }
        right_side_today_list_view.destroyView()
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no Intent is ignored, even when it is RESULT_OK.
        if (data == null) {
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // If a "keyword" string extra is present, it is passed to startSearchTotalActivity
                // with true. If it is missing, nothing happens.
                99 -> {
                    val extras = data.extras
                    var keyword: String? = null
                    if (extras != null) {
                        keyword = extras.getString("keyword")
                    }
                    if (keyword != null) {
                        startSearchTotalActivity(keyword, true)
                    }
                }

            }
        }
    }
}
