/*
 * Holds one pager page built around a WebView. The constructor inflates the layout, wraps the
 * WebView in a controller whose callbacks drive the pull-to-refresh spinner and route links and
 * native requests to other activities, and sets request headers, user agent and chrome client.
 * Nothing is fetched until loadUrl() is called; pull-to-refresh reloads the same root URL.
 * mCategoryCode is first taken from the root URL and then rewritten on every page start.
 * initScrollController() is a separate step that ties the WebView's scrolling to a header and a
 * bottom navigation view.
 */
package net.sytador.common.newweb

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson

import java.util.HashMap
import java.util.regex.Pattern

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.BrandClubInfo
import net.sytador.common.shopping.main.HideShowControlListener
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks
import net.sytador.common.shopping.main.ObservableWebView
import net.sytador.common.shopping.main.Scrollable
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WebErrorReport
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.DeveloperUrlCopyDialog
import net.sytador.common.views.HomeHeaderView
import net.sytador.qlibrary.ContentsAppResource
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.utils.UriChecker
import net.sytador.qlibrary.utils.UriHelper
import net.sytador.qlibrary.web.QooWebBaseObject
import net.sytador.qlibrary.web.QooWebChromeClient
import net.sytador.qlibrary.web.QooWebLoadInfoData

/**
 * mRootUrl is loaded by loadUrl(), reloaded by pull-to-refresh, and passed to the developer dialog
 * and error reports, even after the WebView has moved to another page.
 */
class WebPagerViewHolder(private val mContext: Context, private var mRootUrl: String)  {
    /**
     * With a null parent, the attach flag has no effect, so the inflated view is returned
     * unattached for the pager to add.
     */
    var contentView: View = LayoutInflater.from(mContext).inflate(R.layout.item_view_qstyle_main, null, true)
    private var mWebView: ObservableWebView
    private var mWebController : QooWebBaseObject? = null
    private var mRootLayout: ConstraintLayout
    private var mRefreshLayout: SwipeRefreshLayout

    // loadUrl()が呼ばれてから true
    var isLoaded = false
        private set

    /**
     * Stays null until initScrollController() runs.
     */
    var scrollController: HideShowScrollController? = null
        private set

    /**
     * Holds the "g" value of a category URL, or "" for any other page.
     */
    private var mCategoryCode: String = ""



    val categoryCode: String
        get() = mCategoryCode


    val webView: ObservableWebView
        get() = mWebView


    init {
        mWebView = contentView.findViewById(R.id.qstyle_main_webview)
        mRootLayout = contentView.findViewById(R.id.root_Layout)
        mRefreshLayout = contentView.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout)
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)


        // Sets the category code before any load, so categoryCode has a value even before the
        // first onPageStarted.
        if (!TextUtils.isEmpty(mRootUrl)) {
            if (isQStyleCategory(mRootUrl)) {
                val uriHelper = UriHelper(mRootUrl)
                mCategoryCode = uriHelper.getParameterWithDefaultValue("g", "")
            }
        }

        // The developer button appears only when the package check passes and both the
        // developer-mode and show-URL flags are on.
        if(AppUtils.isQStylePackage(mContext)) {
            if (DefaultDataManager.getInstance(mContext).isDeveloperMode
                    && DefaultDataManager.getInstance(mContext).isShowWebViewUrl) {
                contentView.findViewById<View>(R.id.btn_dev).apply {
                    visibility = View.VISIBLE
                    setOnClickListener { showUrlDialog(mRootUrl) }
                }
            }
        }

        // Webviewのコントロールラス初期化
        mWebController = (object : QooWebBaseObject(mContext, mWebView as WebView, getWebHeaderInfoData(),
                AppInitializer.sApplicationInfo as ContentsAppResource) {
            override fun onPageFinished(view: WebView, url: String) {
                setRefresh(false)
            }

            // Recomputes the category code for each new page: "…/QstyleCategory.aspx?g=3" gives
            // "3", and a URL that fails isQStyleCategory gives "".
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                setRefresh(true)

                mCategoryCode = if (!TextUtils.isEmpty(url) && isQStyleCategory(url)) UriHelper(url).getParameterWithDefaultValue("g", "") else ""
            }

            // Clears the spinner on failure too, so it does not keep spinning after onPageStarted
            // set it.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                setRefresh(false)

            }

            // Each button spec is "label|script". The label names the button, and the optional
            // script runs in the page when the button is tapped. The dialog cannot be dismissed
            // without a button.
            override fun showAppAlert(message: String, leftButtonInfo: String, rightButtonInfo: String) {
                try {
                    val builder = AlertDialog.Builder(mContext)
                    builder.setMessage(message)
                    builder.setCancelable(false)
                    if (!TextUtils.isEmpty(rightButtonInfo)) {
                        // "OK|doClose()" gives the label "OK" and evaluates "javascript:
                        // doClose();". "OK" alone gives a button that only closes the dialog.
                        val buttonInfo = rightButtonInfo.split(Regex("\\|")).toTypedArray()
                        builder.setPositiveButton(buttonInfo[0], DialogInterface.OnClickListener { dialog, which ->
                            if (buttonInfo.size > 1 && !TextUtils.isEmpty(buttonInfo[1])) {
                                val javaStript = "javascript: " + buttonInfo[1] + ";"
                                evaluateJavascript(javaStript)
                            }
                        })
                    } else {
                        // With no right-button spec, a standard OK button is shown that only
                        // closes the dialog.
                        builder.setPositiveButton(android.R.string.ok, null)
                    }

                    // The negative button is added only when a left spec is given, so the dialog
                    // may have a single button.
                    if (!TextUtils.isEmpty(leftButtonInfo)) {
                        val buttonInfo = leftButtonInfo.split(Regex("\\|")).toTypedArray()
                        builder.setNegativeButton(buttonInfo[0], DialogInterface.OnClickListener { dialog, which ->
                            if (buttonInfo.size > 1 && !TextUtils.isEmpty(buttonInfo[1])) {
                                val javaStript = "javascript: " + buttonInfo[1] + ";"
                                evaluateJavascript(javaStript)
                            }
                        })
                    }
                    builder.create()
                    builder.show()
                } catch (exception: WindowManager.BadTokenException) {
                    exception.printStackTrace()
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter",
                                Log.ERROR, "WebErrorReporter : BadTokenException",
                                WebErrorReport.getDetailMsg(mContext, 0, "BadTokenException : message = $message",
                                        mRootUrl) + "\n" + exception.localizedMessage, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun startNativeActivity(url: String) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            override fun openSellerShopPage(url: String) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            // The raw JSON is parsed only for brandNo, which becomes the brand_no parameter. The
            // unparsed JSON is also passed to the activity as "brand_club_info".
            override fun openBrandClub(json: String) {
                val brandClubInfo = Gson().fromJson(json, BrandClubInfo::class.java)
                val url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx"
                val urlHelper = UriHelper(url)
                urlHelper.addParameter("brand_no", brandClubInfo.brandNo, true)

                val intent = Intent(mContext, ShoppingWebActivity::class.java)
                intent.putExtra("url", urlHelper.uri.toString())
                intent.putExtra("brand_club_info", json)
                mContext.startActivity(intent)
            }

            override fun pushPage(url: String?) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            override fun searchKeyword(keyword: String) {
            }

            override fun goodsDetailWebUrl(url: String, isTargerSelf: Boolean) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            // Known tab paths are left to load in this WebView. Any other URL stops the current
            // load and opens in a new-task activity instead.
            override fun shouldOverrideUrlLoading(view: WebView, url: String) {

                val urlChecker = UriChecker(url)
                // タブで表示するページの場合は、Activityを表示せずに、Webの中で表示
                // big deal, today’s special, live
                if (urlChecker.hasTargetPath("/gmkt.inc/Mobile/Qstyle/Default.aspx")
                        || urlChecker.hasTargetPath("/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx")
                        || urlChecker.hasTargetPath("/gmkt.inc/Mobile/deal/todayssale.aspx")
                        || urlChecker.hasTargetPath("/gmkt.inc/Mobile/Live/Story/")) {

                } else {
                    // それ以外のURLは新しいActivityで表示
                    mWebView.stopLoading()
                    AppUtils.startNewTaskActivityWithUrl(mContext, url)
                }
            }
        })

        // A pull always reloads the root URL, not whatever page the WebView is currently showing.
        mRefreshLayout.setOnRefreshListener {
            mWebController?.webViewLoadUrl(mRootUrl)
        }

        // The non-null assertion is safe here only because the controller was assigned earlier in
        // this init block.
        mWebController!!.setCustomUserAgent(AppUtils.getCustomUserAgent(mContext))
        val chromeClient = QooWebChromeClient(mContext)
        mWebController!!.setWebChromeClient(chromeClient)
    }

    /**
     * Scripts typed into the dialog run in this WebView. The result is posted back on the UI
     * thread, which requires mContext to be an Activity.
     */
    private fun showUrlDialog(url: String) {
        val developerUrlCopyDialog = object : DeveloperUrlCopyDialog(mContext, url) {
            override fun executeJavaStript(func: String) {
                mWebController?.evaluateJavascript(func, { result -> (mContext as Activity).runOnUiThread { setCallBackValue(result) } })
            }
        }

        val webSetting = mWebView.settings
        developerUrlCopyDialog.setUserAgent(webSetting.userAgentString)
        developerUrlCopyDialog.show()
    }

    /**
     * Q-Styleカテゴリ判定
     *
     * @param url URL
     * @return true/false
     */
    internal fun isQStyleCategory(url: String): Boolean {
        // Qstyle のカテゴリは gが必ず存在すし、g の値は1以上の整数なります
        val regex = "(http|https):\\/\\/.*\\.qoo10\\.(sg|com|in)\\/gmkt\\.inc\\/mobile\\/qstyle\\/qstylecategory\\.aspx\\?.*g=([1-9]\\d*).*"
        val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(url)

        return matcher.matches()
    }

    /**
     * Checks the root URL only, so navigating inside the page does not change the answer.
     */
    fun isQLoungePage(): Boolean {
        val uri = mRootUrl
        val urlChecker = UriChecker(uri)

        return urlChecker.hasTargetPath("/gmkt.inc/Mobile/Event/Qlounge.aspx")
    }

    private fun checkWebContentsHeight() {
    }


    /**
     * 共通で利用するWeb Header情報のデータ構造.
     */
    private fun getWebHeaderInfoData(): QooWebLoadInfoData {
        // Built once, during construction, so location, network state, gender and referer are
        // fixed at the values read when this holder was created.
        val loadInfoData = QooWebLoadInfoData()
        loadInfoData.setLangCode(DefaultDataManager.getInstance(mContext).languageType)
        loadInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode())

        val headerData: MutableMap<String, String> = HashMap()
        // The location header is added for every package except the single one named in the
        // literal.
        if (!(mContext.packageName == "net.sytador.shopping.hk")) {
            val locationInfo = AppUtils.getLocationInfo(mContext)
            headerData["Sytador-Location-Info"] = locationInfo
        }

        // device status
        val networkStatus = AppUtils.getNetworkState(mContext)
        headerData["Sytador-Network-State"] = networkStatus

        // 性別情報
        val loginGenderCode = PreferenceLoginManager.getInstance(mContext).lastLoginGenderValue
        headerData["Sytador-Gender"] = loginGenderCode

        // Referer
        val refererPath: String = RefererDataManager.getInstance(mContext).refererData
        // The referer is sent under the header key "Referrer", spelled as written here.
        headerData["Referrer"] = refererPath

        loadInfoData.setHeaderInfo(headerData)
        return loadInfoData
    }


    /**
     * isLoaded becomes true once the load is requested, whether or not the page later succeeds.
     */
    fun loadUrl() {
        mWebController?.webViewLoadUrl(mRootUrl)
        isLoaded = true
    }

    /**
     * Called from the controller's page callbacks to show or hide the SwipeRefreshLayout spinner.
     */
    internal fun setRefresh(refresh: Boolean) {
        mRefreshLayout.isRefreshing = refresh
    }

    /**
     * Must be called after construction. The WebView is given to the controller both as the
     * Scrollable and as the source of scroll callbacks, so its scrolling moves the header and
     * bottom navigation views.
     */
    fun initScrollController(homeHeaderView: HomeHeaderView, bottomNavigationView: BottomNavigationView, hideShowControlListener: HideShowControlListener) {
        scrollController = HideShowScrollController(mWebView as Scrollable, homeHeaderView as View, bottomNavigationView as View)

        // The existing note explains why the last-show option is turned off for web pages.
        scrollController!!.setEnableLastShow(false) // Webでは満たされていない時に表示するときは行わない
        scrollController!!.setWebState(true)
        scrollController!!.setControlListener(hideShowControlListener)
        scrollController!!.setScrollable(mWebView as Scrollable)
        mWebView.setScrollViewCallbacks(scrollController as ObservableScrollViewCallbacks)

    } // end of initScrollController()

    /**
     * Web ScrollTop.
     */
    fun scrollTop() {
        // Jumps to the top without animation. The next scroll event still passes through any
        // installed scroll controller.
        mWebView.scrollTo(0, 0)
    }

}
