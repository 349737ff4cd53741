/*
 * Drives the side menu's account row, made of a sign-in/sign-out button, a hidden error-report
 * button with its cover, and a bug-report button. bindView reads the login state and developer
 * mode from the stored managers and sets isLogin, which the click listener set up in init branches
 * on. Logging out goes through WebLogoutHelper, whose finish callback notifies a
 * SearchSideMenuListener context, rebinds and closes the drawer. Signing in closes the drawer and
 * passes the login URL with mCurrentUrl to startWebActivity. The error-report button stays behind
 * its cover until the cover is tapped more than ten times, after which a stored preference keeps
 * it shown for later holders.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.facebook.FacebookSdk

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.newweb.WebLogoutHelper
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.CommLoadingDialog

/**
 * 사이드 메뉴 홀더.
 * 로그인/로그아웃 버튼, 버그 리포팅 버튼 등을 처리.
 */
abstract class HomeSideMainSignHolder(itemView: View, private val mCurrentUrl: String) : SideViewHolder(itemView) {

    private val mContext: Context = itemView.context
    /**
     * Counts cover taps for this holder only; it is not stored, so every new holder starts again
     * at zero.
     */
    private var reportErrorTextClickCount = 0

    /**
     * Set only by bindView and false until then, so a tap before the first bind takes the sign-in
     * path.
     */
    private var isLogin: Boolean = false
    private val loginBtn: Button = itemView.findViewById(R.id.side_main_sign_txt)
    private val reportErrorBtn: Button = itemView.findViewById(R.id.side_main_report_error)
    private val reportErrorCoverBtn: Button = itemView.findViewById(R.id.side_main_report_error_cover)
    private val bugReportBtn: Button = itemView.findViewById(R.id.side_main_bug_report)

    // Drawer close 처리
    abstract fun drawerClose()

    init {
        loginBtn.text = mContext.resources.getString(R.string.sign_out)
        loginBtn.setOnClickListener {
            if (isLogin) {
                // When the network state is reported as "None", tapping while logged in does
                // nothing and shows no message.
                if (AppUtils.getNetworkState(mContext) != "None") {
                    val logout = object : WebLogoutHelper(mContext, CommLoadingDialog(mContext)) {
                        // Runs once the logout request finishes; bindView re-reads the login flag,
                        // so the button text switches to sign-in.
                        override fun logOutFinished() {
                            if (mContext is SearchSideMenuListener)
                                mContext.onLogout()

                            bindView()
                            drawerClose()
                        }
                    }
                    logout.logout()
                }
            } else {
                drawerClose()
                val applicationInfo = AppInitializer.sApplicationInfo
                val loginUrl = applicationInfo.getLoginUrl()
                startWebActivity(loginUrl, mCurrentUrl)
            }
        }

        // Error Report
        if (PreferenceManager.getInstance(CommApplication.sAppContext).getBoolean("report_error")) {
            reportErrorBtn.visibility = View.VISIBLE
            reportErrorCoverBtn.visibility = View.GONE
        } else {
            reportErrorBtn.visibility = View.GONE
            reportErrorCoverBtn.visibility = View.VISIBLE
        }
        reportErrorCoverBtn.setOnClickListener {
            onReportErrorTextClick()
        }

        reportErrorBtn.setOnClickListener {
            requestReportErrorSend()
        }

        bugReportBtn.setOnClickListener {
            val info = PreferenceLoginManager.getInstance(mContext).loginInfoValue
            // Only the presence of stored login info is checked here, not the isLogin value cached
            // by bindView.
            if (info != null) {
                requestTFSBugReportSend()
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onReportErrorTextClick() {
        reportErrorTextClickCount += 1

        // The test is strictly greater than ten, so taps 1 to 10 only count, and tap 11 stores the
        // flag, swaps the two buttons and resets the count to 0.
        if (reportErrorTextClickCount > 10) {
            PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("report_error", true)

            reportErrorBtn.visibility = View.VISIBLE
            reportErrorCoverBtn.visibility = View.GONE

            reportErrorTextClickCount = 0
        }
    }

    private fun requestReportErrorSend() {
        val applicationInfo = AppInitializer.sApplicationInfo
        val url = applicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/CSCenter/QARequest.aspx?__ar=Y"
        AppUtils.startActivityWithUrl(mContext, url)
    }

    private fun requestTFSBugReportSend() {
        val applicationInfo = AppInitializer.sApplicationInfo
        val url = applicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Test/Live10BugReport.aspx?__ar=Y"
        AppUtils.startActivityWithUrl(mContext, url)
    }

    /**
     * Must run after construction and whenever login or developer mode may have changed, since
     * nothing else refreshes the text, isLogin or the bug-report visibility.
     */
    fun bindView() {
        val sign = PreferenceLoginManager.getInstance(itemView.context)
        isLogin = sign.isLogin

        if (isLogin) {
            loginBtn.text = mContext.resources.getString(R.string.sign_out)
        } else if (!isLogin) {
            loginBtn.text = mContext.resources.getString(R.string.sign_in)
        }

        loginBtn.requestLayout()


        // TFS Bug Reporting> 디빠 모드 일때만 User 화면 오픈.
        val defaultDataManager = DefaultDataManager.getInstance(mContext)
        // Bug-report visibility is decided on every bind, unlike the error-report buttons, which
        // are decided in init and on unlock.
        val devMode = defaultDataManager.isDeveloperMode()
        if (devMode) bugReportBtn.visibility = View.VISIBLE
        else if (!devMode) bugReportBtn.visibility = View.GONE

        bugReportBtn.requestLayout()
    }
}
