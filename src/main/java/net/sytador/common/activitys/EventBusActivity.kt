/*
 * A base activity that wraps the context for language, subscribes to EventBus from onCreate until
 * onDestroy, and does return checks on resume. The static CommApplication.mActivityPauseTime is
 * stamped in onCreate and onPause and read in onResume. A gap of one hour or more reopens
 * IntroBannerActivity, and a gap of a day or more also drops the session cookie. A currency
 * snapshot taken in onCreate is compared on every resume to fire onCurrencyChanged. Referer data
 * is recorded on both resume and pause, and protected tracking fields are kept for subclasses.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.crop.ImageCropActivity
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.network.AppInformationManager
import net.sytador.common.utils.network.NetworkTimer
import net.sytador.common.utils.network.VolleyRequestHelper
import de.greenrobot.event.EventBus

/**
 * Subclasses get EventBus posts by overriding onEvent, since registration happens here for every
 * instance.
 */
abstract class EventBusActivity : Activity(), RefererRecordable {

    /**
     * Holds the currency seen at the last check; onResume compares it to the current currency to
     * detect a change.
     */
    private var mCurrentCurrency: String = ""

    @JvmField
    protected var mTrackingCode: String = ""

    @JvmField
    protected var mTrackingValue: String = ""

    /**
     * Filled by setBeforeTrackingData from the first two comma-separated fields of the stored
     * tracking string.
     */
    @JvmField
    protected var mBeforePageNo: String = ""

    @JvmField
    protected var mBeforePageValue: String = ""

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCurrentCurrency = if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            AppInitializer.sApplicationInfo.exchangeCurrency
        else
            AppInitializer.sApplicationInfo.currency

        // Stamping the pause time here makes the first onResume see a gap near zero, so neither
        // the one-hour nor the one-day check fires for a fresh activity.
        CommApplication.mActivityPauseTime = System.currentTimeMillis()

        // Paired with unregister in onDestroy; registering the same instance twice is not guarded.
        EventBus.getDefault().register(this)

        changeStatusBarColor(resources.getColor(R.color.status_bar))

        setBeforeTrackingData()
    }

    protected fun setBeforeTrackingData() {
        val trackingData = PreferenceManager.getInstance(applicationContext).trackingData
        // For "12,main" the page number becomes "12" and the value "main". For "12" the size is 1,
        // so the value keeps its old content. An empty string still yields one empty element, so
        // index 0 is safe to read.
        val trackingDatas = trackingData.split(Regex(","))

        if (!TextUtils.isEmpty(trackingDatas[0])) {
            mBeforePageNo = trackingDatas[0]
        }

        if (trackingDatas.size > 1
                && !TextUtils.isEmpty(trackingDatas[1])) {
            mBeforePageValue = trackingDatas[1]
        }
    }

    protected fun changeStatusBarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // In the Q-style package the colour argument is ignored. On API 23+ a light status bar
            // flag is set for dark icons; older versions use a black variant.
            if (AppUtils.isQStylePackage(applicationContext)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.statusBarColor = resources.getColor(R.color.qstl_status_bar, null)
                    val decor = window.decorView
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.statusBarColor = resources.getColor(R.color.qstl_status_bar_black)
                }
            } else {
                window.statusBarColor = color
            }
        }
    }

    override fun onResume() {
        // Both pause-time checks run before super.onResume, using the stamp written by the last
        // onPause.
        removeSessionCookie()

        goHomeFragmentWithOneHourPause()

        // The flag is set in onWindowFocusChanged. Returning from background logs app_open,
        // handles any badge URL and re-requests app info.
        if (AppInformationManager.isBackgroundState) {
            FirebaseAnalytics.getInstance(this).logEvent("app_open", null)
            backFromBackground()
            AppInformationManager.getInstance(this)
                    .requestAppInfoData(applicationContext, false)
        }

        super.onResume()

        val currency = if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            AppInitializer.sApplicationInfo.exchangeCurrency
        else
            AppInitializer.sApplicationInfo.currency

        // The hook fires only when the currency actually differs, and the snapshot is updated
        // first so it fires once per change.
        if (mCurrentCurrency != currency) {
            mCurrentCurrency = currency
            onCurrencyChanged()
        }

        recodeReferer(true)
    }

    override fun onPause() {
        CommApplication.mActivityPauseTime = System.currentTimeMillis()

        super.onPause()

        val refererData = RefererDataManager.getInstance(applicationContext).refererData
        // Referer recording on pause is skipped while the stored referer data contains
        // "todaysviewlayer".
        if (refererData.contains("todaysviewlayer").not()) {
            recodeReferer(false)
        }
    }

    override fun onDestroy() {
        // Pending Volley requests tagged with this activity are cancelled before unregistering, so
        // their callbacks do not reach a dead screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this@EventBusActivity)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back presses are ignored once the activity is already finishing.
        if (!isFinishing) {
            super.onBackPressed()
        }
    }

    /**
     * An empty hook; subclasses override it to refresh prices after a currency switch.
     */
    protected open fun onCurrencyChanged() {

    }

    private fun goHomeFragmentWithOneHourPause(): Boolean {
        // 60 * 60 * 1000 = 3,600,000 ms, which is one hour. Posting to a Handler starts
        // IntroBannerActivity after the current resume finishes. CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance and clears the activities above it.
        return (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= 60 * (60 * 1000))
                .apply {
                    if (this) {
                        Handler().post {
                            val intent = Intent(applicationContext, IntroBannerActivity::class.java)
                            intent.flags = (FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
                            startActivity(intent)
                        }
                    }
                }
    }

    // Drops the session after the app has been paused for a day
    private fun removeSessionCookie() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. The web view login info is refreshed as well.
        if (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= 24 * 60 * 60 * 1000) {
            CommApplicationUtils.removeSessionCookie()
            CommWebViewHolder.refreshAppLoginInfo()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Marks the background state when a focus change happens as the app leaves the foreground.
        if (AppUtils.isAppBroughtToBackground(applicationContext)) {
            AppInformationManager.isBackgroundState = true
        }
    }

    private fun backFromBackground() {
        doBadgeUrlAction()
    }

    private fun doBadgeUrlAction() {
        // When a badge URL is stored, it opens that page and resets the launcher badge count to 0.
        val badgeUrl = PreferenceManager.getInstance(applicationContext).badgeUrl
        if (!TextUtils.isEmpty(badgeUrl)) {
            AppUtils.startWebActivityWithBadgeUrl(this, badgeUrl)
            AppUtils.broadcastBadgeCount(application, 0)
        }
    }

    /**
     * EventBus calls this by its method name for QshoppingEventObj posts; the default does
     * nothing.
     */
    open fun onEvent(event: QshoppingEventObj?) {

    }

    open fun startWebViewActivity(url: String?) {
        AppUtils.startActivityWithUrl(this, url)
    }

    fun startSearchTotalActivity(keyword: String?, resetTrackingCode: Boolean) {
        // Clearing the tracking fields first keeps stale tracking from carrying into the search
        // screen.
        if (resetTrackingCode) {
            mTrackingCode = ""
            mTrackingValue = ""
        }

        val intent = Intent(applicationContext, SearchTotalActivity::class.java)
        intent.putExtra("keyword", keyword)
        startActivity(intent)
    }

    fun startImageCropActivity(data: Intent, resetTrackingCode: Boolean) {
        if (resetTrackingCode) {
            mTrackingCode = ""
            mTrackingValue = ""
        }

        val intent = Intent(applicationContext, ImageCropActivity::class.java)

        // The image URI is copied only when the source intent carries one.
        if (data.data != null)
            intent.data = data.data

        intent.putExtra("imagePV", "2343")

        startActivity(intent)
    }

    protected fun showNetworkErrorDialog() {
        try {
            // The dialog is shown only while NetworkTimer allows it, and then the timer is
            // started. Any exception is printed and swallowed.
            if (NetworkTimer.canVisibleNetworkDialog) {
                try {
                    val tv = TextView(this)
                    tv.setTextColor(Color.GRAY)
                    tv.setPadding(20, 20, 20, 20)
                    tv.gravity = Gravity.CENTER
                    tv.setText(R.string.network_connection_fail)

                    AlertDialog.Builder(this)
                            .setView(tv)
                            .setPositiveButton(R.string.ok_text, null)
                            .show()

                    NetworkTimer.startTimer()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
