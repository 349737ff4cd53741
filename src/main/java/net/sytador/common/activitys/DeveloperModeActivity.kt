/*
 * Hidden developer screen that shows and edits debug flags, dumps login, push and content details,
 * manages log files and opens test URLs. onCreate inflates the layout and calls initHiddenMenu,
 * which attaches two shared listeners. mHiddenClickListener routes button taps by comparing the
 * tapped view with each button looked up by id. mCheckedListener writes a checkbox's new state
 * straight into DefaultDataManager or PreferenceManager. initHiddenMenu seeds every checkbox from
 * those same stores, and onResume rereads the current test URL and API labels each time the screen
 * returns.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import java.io.File
import java.util.ArrayList
import java.util.Collections

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.camera.activity.CameraActivity
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.DevLog
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WebErrorReport
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.IntroDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.IntroImageManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.PushDialog
import net.sytador.common.views.SendContentsInfoDialog
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.utils.PushDataList
import net.sytador.qlibrary.utils.PushUtils

class DeveloperModeActivity : Activity() {

    /**
     * Selects what the log dialog's OK button does with the chosen entry; the constant's name is
     * also shown as the dialog message.
     */
    enum class LoggerAction {
        ReportLogToServer,
        ReportLogToMail,
        Delete
    }

    /**
     * Shared Logger used to list, delete, zip, report and mail the log files.
     */
    private var mLogger: Logger = Logger.getInstance()
    /**
     * Text of the entry picked in the log dialog. It is reset to empty each time showLogfileList
     * opens, and while empty, OK shows a prompt instead of acting.
     */
    private var logFileName: String = ""

    /**
     * Every hidden-menu button goes through this one if-else chain, which calls findViewById again
     * for each comparison; a view matching none of the ids does nothing.
     */
    private val mHiddenClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (view == findViewById<Button>(R.id.setting_login_info)) {
                val sendContentsInfo = SendContentsInfoDialog(this@DeveloperModeActivity)

                // With the QB nation active, the shorter report from getLoginPushInfoQuube is
                // shown instead of the full one.
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    sendContentsInfo.setInfoText(this@DeveloperModeActivity.getLoginPushInfoQuube())
                } else {
                    sendContentsInfo.setInfoText(this@DeveloperModeActivity.getLoginPushInfo())
                }

                sendContentsInfo.show()
            } else if (view == findViewById<Button>(R.id.setting_contents_version)) {
                var versionInfo = ContentsManager.getInstance().getContentsVersionInfo()

                val introPassTime = IntroDataManager.getInstance(applicationContext).getIntroPassTime()
                // Intro timing lines are appended only when a pass time was recorded; zero or a
                // negative value counts as never passed.
                if(introPassTime > 0) {
                    versionInfo+= "Intro Passed -> "+AppUtils.getMsTimeString(introPassTime, "yyyy-MM-dd HH:mm:ss")
                    versionInfo+= "\n"
                    versionInfo+= "is passed 24 hours -> "+IntroImageManager.getInstance(applicationContext).isPassedOneDay()
                }

                val sendContentsInfo = SendContentsInfoDialog(this@DeveloperModeActivity)
                sendContentsInfo.setInfoText(versionInfo)
                sendContentsInfo.show()
            } else if (view == findViewById<Button>(R.id.delete_app_cache)) {
                // Passing null makes the recursive wipe start at the app's cache directory.
                clearApplicationCache(applicationContext, null)
            } else if (view == findViewById<Button>(R.id.send_tfs_issues_log)) {
                val prefLogin = PreferenceLoginManager.getInstance(this@DeveloperModeActivity)
                // The report page opens only when stored login info exists; otherwise a short
                // toast asks the user to log in first.
                if (prefLogin.getLoginInfoValue() != null)
                    requestTFSBugReportSend()
                else {
                    val text = "로그인 후 이용해 주세요."

                    val toast = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT)
                    toast.show()
                }
            } else if (view == findViewById<Button>(R.id.pushinfo_api_call)) {
                callPushInfoApi()
            } else if (view == findViewById<Button>(R.id.push_list)) {
                showPushList()
            } else if (view == findViewById<Button>(R.id.setting_log_delete)) {
                showLogfileList(LoggerAction.Delete)
            } else if (view == findViewById<Button>(R.id.setting_log_mail)) {
                showLogfileList(LoggerAction.ReportLogToMail)
            } else if (view == findViewById<Button>(R.id.setting_log_server)) {
                showLogfileList(LoggerAction.ReportLogToServer)
            } else if (view == findViewById<Button>(R.id.test_url_change_btn)) {
                changeTestUrl()
            } else if (view == findViewById<Button>(R.id.test_api_change_btn)) {
                changeTestApi()
            } else if (view == findViewById<Button>(R.id.setting_webview_url_btn)) {
                openWebView()
            }
        }
    }

    /**
     * A click listener rather than a checked-change listener, so a flag is written only when the
     * user taps a checkbox, not when initHiddenMenu sets isChecked in code.
     */
    private val mCheckedListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (view == findViewById<CheckBox>(R.id.setting_webview_debugging)) {
                val webViewDebugging = findViewById<CheckBox>(R.id.setting_webview_debugging)
                DefaultDataManager.getInstance(applicationContext).setWebViewDebugEnabled(webViewDebugging.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_webview_cache)) {
                val webViewNoCache = findViewById<CheckBox>(R.id.setting_webview_cache)
                DefaultDataManager.getInstance(applicationContext).setWebViewNoCacheMode(webViewNoCache.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_show_webview_url)) {
                val showUrlTag = findViewById<CheckBox>(R.id.setting_show_webview_url)
                DefaultDataManager.getInstance(applicationContext).setShowWebViewUrl(showUrlTag.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_check_js_error)) {
                val showUrlTag = findViewById<CheckBox>(R.id.setting_check_js_error)
                DefaultDataManager.getInstance(applicationContext).setJsErrorMode(showUrlTag.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_pv_log)) {
                val checkBox = findViewById<CheckBox>(R.id.setting_pv_log)
                DefaultDataManager.getInstance(applicationContext).setDirectPVEnabled(checkBox.isChecked)
                // After saving the PV log flag, loadAppViewTodayUrl is called with this activity.
                CommWebViewHolder.loadAppViewTodayUrl(this@DeveloperModeActivity)
            } else if (view == findViewById<CheckBox>(R.id.test_mode_cb)) {
                val checkBox = findViewById<CheckBox>(R.id.test_mode_cb)
                DefaultDataManager.getInstance(applicationContext).setTestModeEnabled(checkBox.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_file_log)) {
                val checkBox = findViewById<CheckBox>(R.id.setting_file_log)
                DefaultDataManager.getInstance(applicationContext).setFileLogOnOff(checkBox.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_logcat)) {
                val checkBox = findViewById<CheckBox>(R.id.setting_logcat)
                DefaultDataManager.getInstance(applicationContext).setLogcatShow(checkBox.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_error_log_alert)) {
                val checkBox = findViewById<CheckBox>(R.id.setting_error_log_alert)
                DefaultDataManager.getInstance(applicationContext).setShowErrorLog(checkBox.isChecked)
            } else if (view == findViewById<CheckBox>(R.id.setting_push_date)) {
                val checkBox = findViewById<CheckBox>(R.id.setting_push_date)
                // The push date flag is kept in PreferenceManager, while the other checkbox flags
                // are kept in DefaultDataManager.
                PreferenceManager.getInstance(applicationContext).setPushDateShow(checkBox.isChecked)
            }
        }
    }

    /**
     * Builds the text shown in the login and push info dialog. Sections are separated by " \n\n".
     * The biometrics entries come from the package-named preferences file
     * and show as empty when absent.
     */
    private fun getLoginPushInfo(): String {
        return StringBuilder().append("[LoginInfoJson] : \n")
            .append(PreferenceLoginManager.getInstance(applicationContext).getLoginInfoJson()).append(" \n\n")
            .append(" [LoginKeyValue] : \n")
            .append(PreferenceLoginManager.getInstance(applicationContext).getLoginKeyValue()).append(" \n\n")
            .append(" [AppResourceInfo Push Type] : \n")
            .append(AppInitializer.sApplicationInfo.getPushServiceType()).append(" \n\n")
            .append(" [Current Push Type] : \n")
            .append(DefaultDataManager.getInstance(applicationContext).getPushServiceType()).append(" \n\n")
            .append(" [FCM setMobilePushInfo Result] : \n")
            .append(if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResult")) "Y" else "N").append(" \n\n")
            .append(" [TENCENT setMobilePushInfo Result] : \n")
            .append(if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResultTencent")) "Y" else "N").append(" \n\n")
            .append(" [HUAWEI setMobilePushInfo Result] : \n")
            .append(if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResultHuawei")) "Y" else "N").append(" \n\n")
            .append(" [FCM RegKey] : \n")
            .append(DefaultDataManager.getInstance(applicationContext).getGCMRegKey()).append(" \n\n")
            .append(" [Tencent RegKey] : \n")
            .append(DefaultDataManager.getInstance(applicationContext).getTencentRegKey()).append(" \n\n")
            .append(" [Huawei Push RegKey] : \n")
            .append(DefaultDataManager.getInstance(applicationContext).getHuaweiRegKey()).append(" \n\n")
            .append(" [UUID] : \n")
            .append(AppUtils.getUUID(applicationContext)).append(" \n\n")
            .append(" [User Agent] : \n")
            .append(AppUtils.getCustomUserAgent(applicationContext)).append(" \n\n")
            .append(AppInitializer.sApplicationInfo.toString()).append(" \n\n")
            .append(" \n\n [Biometrics data] : \n")
            .append(getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custBiometricsInfo", "")).append(" \n\n")
            .append(" [Biometrics login data] : \n")
            .append(getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custLoginBiometricsInfo", ""))
            .toString()
    }

    /**
     * Same section layout as getLoginPushInfo but with only the GCM result and key. The push type
     * comes from AppInitializer's application info rather than the stored current type.
     */
    private fun getLoginPushInfoQuube(): String {
        return StringBuilder().append("[LoginInfoJson] : \n")
            .append(PreferenceLoginManager.getInstance(applicationContext).getLoginInfoJson()).append(" \n\n")
            .append(" [LoginKeyValue] : \n")
            .append(PreferenceLoginManager.getInstance(applicationContext).getLoginKeyValue()).append(" \n\n")
            .append(" [Current Push Type] : \n")
            .append(AppInitializer.sApplicationInfo.getPushServiceType()).append(" \n\n")
            .append(" [GCM setMobilePushInfo Result] : \n")
            .append(if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResult")) "Y" else "N").append(" \n\n")
            .append(" [GCM RegKey] : \n")
            .append(DefaultDataManager.getInstance(applicationContext).getGCMRegKey()).append(" \n\n")
            .append(" [UUID] : \n")
            .append(AppUtils.getUUID(applicationContext)).append(" \n\n")
            .append(" [User Agent] : \n")
            .append(AppUtils.getCustomUserAgent(applicationContext)).append(" \n\n")
            .append(AppInitializer.sApplicationInfo.toString()).append(" \n\n")
            .append(" \n\n [Biometrics data] : \n")
            .append(getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custBiometricsInfo", "")).append(" \n\n")
            .append(" [Biometrics login data] : \n")
            .append(getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custLoginBiometricsInfo", ""))
            .toString()
    }

    /**
     * Home starts IntroBannerActivity with CLEAR_TOP and SINGLE_TOP. If that activity is already
     * in the task, it is reused and the activities above it, including this screen, are finished.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.comm_activity_developer)

        val btnHome = findViewById<Button>(R.id.btn_home)
        btnHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@DeveloperModeActivity, IntroBannerActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })

        val btnClose = findViewById<Button>(R.id.btn_close)
        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        initHiddenMenu()
    }

    override fun onResume() {
        super.onResume()
        // Rereads the stored test URL and API, so values saved while another screen was in front
        // show on return.
        setCurrentTestText()
    }

    /**
     * Wires every hidden control and seeds each checkbox from its stored flag. The findViewById
     * results are used without null checks, so each id must exist in comm_activity_developer.
     */
    private fun initHiddenMenu() {
        findViewById<Button>(R.id.setting_login_info).setOnClickListener(mHiddenClickListener)

        findViewById<Button>(R.id.setting_contents_version).setOnClickListener(mHiddenClickListener)

        findViewById<Button>(R.id.delete_app_cache).setOnClickListener(mHiddenClickListener)

        val baseInfo = findViewById<TextView>(R.id.setting_debug_info)
        // The debug info label is fixed to the text false; tapping it dumps the shared preferences
        // to the dev log instead.
        baseInfo.text = false.toString()
        findViewById<TextView>(R.id.setting_debug_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showSharedPreferenceList()
            }
        })

        findViewById<CheckBox>(R.id.setting_webview_debugging).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_webview_debugging).isChecked = DefaultDataManager.getInstance(applicationContext).isWebViewDebugEnabled()

        findViewById<CheckBox>(R.id.setting_webview_cache).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_webview_cache).isChecked = DefaultDataManager.getInstance(applicationContext).isWebViewNoCacheMode()

        findViewById<CheckBox>(R.id.setting_show_webview_url).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_show_webview_url).isChecked = DefaultDataManager.getInstance(applicationContext).isShowWebViewUrl()

        findViewById<CheckBox>(R.id.setting_check_js_error).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_check_js_error).isChecked = DefaultDataManager.getInstance(applicationContext).isJsErrorMode()

        findViewById<CheckBox>(R.id.setting_pv_log).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_pv_log).isChecked = DefaultDataManager.getInstance(applicationContext).isDirectPVEnabled()

        findViewById<Button>(R.id.send_tfs_issues_log).setOnClickListener(mHiddenClickListener)

        findViewById<CheckBox>(R.id.test_mode_cb).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.test_mode_cb).isChecked = DefaultDataManager.getInstance(applicationContext).isTestModeEnabled()

        findViewById<Button>(R.id.pushinfo_api_call).setOnClickListener(mHiddenClickListener)
        findViewById<Button>(R.id.push_list).setOnClickListener(mHiddenClickListener)

        findViewById<CheckBox>(R.id.setting_file_log).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_file_log).isChecked = DefaultDataManager.getInstance(applicationContext).getFileLogOnOff()

        findViewById<CheckBox>(R.id.setting_logcat).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_logcat).isChecked = DefaultDataManager.getInstance(applicationContext).isShowLogcat()

        findViewById<CheckBox>(R.id.setting_error_log_alert).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_error_log_alert).isChecked = DefaultDataManager.getInstance(applicationContext).getShowErrorLog()

        findViewById<Button>(R.id.setting_log_delete).setOnClickListener(mHiddenClickListener)
        findViewById<Button>(R.id.setting_log_server).setOnClickListener(mHiddenClickListener)
        findViewById<Button>(R.id.setting_log_mail).setOnClickListener(mHiddenClickListener)

        // onResume runs after onCreate, so on first launch the labels are filled twice with the
        // same values.
        setCurrentTestText()
        // Url 테스트 버튼
        findViewById<Button>(R.id.test_url_change_btn).setOnClickListener(mHiddenClickListener)
        findViewById<Button>(R.id.test_api_change_btn).setOnClickListener(mHiddenClickListener)

        val dataManager = DefaultDataManager.getInstance(applicationContext)
        // Prefills the URL box with the web URL last saved by openWebView; when none is stored, it
        // falls back to the site URL. This value is separate from the test URL shown in the label.
        val testUrl: String? = if (!TextUtils.isEmpty(dataManager.getCurrentTestWebUrl())) {
            DefaultDataManager.getInstance(applicationContext).getCurrentTestWebUrl()
        } else {
            AppInitializer.sApplicationInfo.getWebSiteUrl()
        }

        findViewById<EditText>(R.id.setting_webview_url).setText(testUrl)

        findViewById<Button>(R.id.setting_webview_url_btn).setOnClickListener(mHiddenClickListener)

        findViewById<Button>(R.id.setting_webview_url_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clears only the text box. The stored test web URL stays until openWebView saves
                // another one.
                findViewById<EditText>(R.id.setting_webview_url).setText("")
            }
        })

        findViewById<CheckBox>(R.id.setting_push_date).setOnClickListener(mCheckedListener)
        findViewById<CheckBox>(R.id.setting_push_date).isChecked = PreferenceManager.getInstance(applicationContext).isPushDateShow()
    }

    /**
     * Uses nullable lookups, so a layout without these labels skips them. Each label shows the
     * stored test value, or the AppInitializer default when that value is null or empty. For
     * example, with no stored test API, the API label shows the open API URL.
     */
    private fun setCurrentTestText() {
        val testUrlTxv: TextView? = findViewById<TextView>(R.id.setting_current_test_url)

        if (testUrlTxv != null) {
            val dataManager: DefaultDataManager = DefaultDataManager.getInstance(applicationContext)
            val testUrl: String? = if (!TextUtils.isEmpty(dataManager.getCurrentTestUrl())) {
                DefaultDataManager.getInstance(applicationContext).getCurrentTestUrl()
            } else {
                AppInitializer.sApplicationInfo.getWebSiteUrl()
            }

            testUrlTxv.text = "현재URL : " + testUrl
        }

        val testApiTxv: TextView? = findViewById<TextView>(R.id.setting_current_test_api)

        if (testApiTxv != null) {
            val dataManager: DefaultDataManager = DefaultDataManager.getInstance(applicationContext)
            val testApi: String? = if (!TextUtils.isEmpty(dataManager.getCurrentTestApi())) {
                DefaultDataManager.getInstance(applicationContext).getCurrentTestApi()
            } else {
                AppInitializer.sApplicationInfo.getOpenApiUrl()
            }

            testApiTxv.text = "현재API : " + testApi
        }
    }

    /**
     * The page URL is the configured web site URL followed by a fixed path and query.
     */
    private fun requestTFSBugReportSend() {
        val appInitializer = AppInitializer.sApplicationInfo

        val url = appInitializer.getWebSiteUrl() + "/gmkt.inc/Mobile/Test/Live10BugReport.aspx?__ar=Y"

        AppUtils.startActivityWithUrl(this, url)
    }

    /**
     * The token lookup runs on a new CallPushInfoThread. PushInfoResultCallback gets this activity
     * both as the toast host and as the context for the request.
     */
    private fun callPushInfoApi() {
        val setMobilePushInfo3 = PushInfoResultCallback(this, this)
        val thread = CallPushInfoThread(this, setMobilePushInfo3)
        thread.start()
    }

    // PushList 나오는 팝업
    private fun showPushList() {
        PushUtils.getData(applicationContext, object : PushUtils.PushCallBackListener {
            override fun callBack(items: PushDataList) {
                // An empty list gets a toast and no dialog.
                if (items.size > 0) {
                    val pushDialog = PushDialog(this@DeveloperModeActivity)
                    // Reversing the list in place before binding shows the entries in the opposite
                    // order to the one PushUtils delivered.
                    Collections.reverse(items)
                    pushDialog.bindData(items)
                    // The dialog is stretched to fill the screen only when its window and
                    // attributes exist; copyFrom keeps all other window attributes as they were.
                    if (pushDialog.getWindow() != null && pushDialog.getWindow()!!.getAttributes() != null) {
                        val WMLP = WindowManager.LayoutParams()
                        WMLP.copyFrom(pushDialog.getWindow()!!.getAttributes())
                        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT
                        WMLP.height = WindowManager.LayoutParams.MATCH_PARENT
                        pushDialog.getWindow()!!.setAttributes(WMLP)
                    }
                    pushDialog.show()
                } else {
                    Toast.makeText(this@DeveloperModeActivity, "Nothing PushList Data", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun changeTestUrl() {
        val testUrlIntent = Intent(this, TestUrlChangeActivity::class.java)
        startActivity(testUrlIntent)
    }

    private fun changeTestApi() {
        val testApiIntent = Intent(this, TestApiChangeActivity::class.java)
        startActivity(testApiIntent)
    }

    private fun openWebView() {
        // The trim predicate drops spaces and control characters at both ends.
        var viewUrl = findViewById<EditText>(R.id.setting_webview_url).text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(viewUrl)) {
            viewUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
        }

        // Reached empty only when both the text box and the configured site URL are empty.
        if (!TextUtils.isEmpty(viewUrl)) {
            if (viewUrl == "camera") {
                startActivity(Intent(applicationContext, CameraActivity::class.java))
            } else {
                if (!viewUrl.contains("http://") && !viewUrl.contains("https://")) {
                    viewUrl = "http://" + viewUrl
                }

                DefaultDataManager.getInstance(applicationContext).setCurrentTestWebUrl(viewUrl)

                AppUtils.startActivityWithUrl(this, viewUrl)
            }
        } else {
            Toast.makeText(applicationContext, "URL 을 입력해주세요.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses a styled Button as the toast view so the label shows on the cleared-state background in
     * bold white text, centered on screen.
     */
    private fun showToast(ac: String) {
        val t = Toast(applicationContext)
        val btn = Button(applicationContext)
        btn.setBackgroundResource(R.drawable.qstyle_app_setting_cleared)
        btn.text = ac
        btn.setTextColor(Color.WHITE)
        btn.textSize = getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size).toFloat()
        btn.setTypeface(null, Typeface.BOLD)
        btn.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // The bottom padding reuses the text size dimension, converted to whole pixels.
        btn.setPadding(10, 0, 10, getResources().getDimension(R.dimen.setting_clear_text_size).toInt())

        t.setView(btn)
        t.duration = Toast.LENGTH_SHORT
        t.setGravity(Gravity.CENTER, 0, 0)
        t.show()
    }

    /**
     * Builds an AlertDialog with a comment box above a list. The list starts with All, followed by
     * the Logger's log directory names. Tapping an entry highlights it and stores its text in
     * logFileName, and OK then applies the chosen action to it.
     */
    private fun showLogfileList(ac: LoggerAction) {

        logFileName = ""

        val d = AlertDialog.Builder(this)
        d.setMessage(ac.toString())

        val addDiaView = LinearLayout(applicationContext)
        addDiaView.orientation = LinearLayout.VERTICAL

        val input = EditText(applicationContext)
        input.hint = "Leave the comment"
        addDiaView.addView(input)

        val listView = ListView(applicationContext)
        val items = ArrayList<String>()
        items.add("All")
        val dallyLogList = mLogger.getLogDirList()
        // A null or empty directory list leaves All as the only entry.
        if ((dallyLogList != null)
                && dallyLogList.size > 0) {
            items.addAll(dallyLogList)
        }
        listView.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items)
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                try {
                    // The list's tag remembers the last highlighted row, so that row is set back
                    // to black before the new row is marked dark gray.
                    if (listView.tag != null) {
                        (listView.tag as View).setBackgroundColor(Color.BLACK)
                    }
                    arg1!!.setBackgroundColor(Color.DKGRAY)
                    listView.tag = arg1

                    // Each row is a TextView from simple_list_item_1, so its text is the entry
                    // name, such as All.
                    val selWeek = (arg1 as TextView).text.toString()
                    logFileName = selWeek
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        d.setPositiveButton("Cancel", LogfileCancelListener)

        // OK is wired as the negative button. It requires a selection, builds a detail message
        // from the typed comment, runs the chosen action and then dismisses the dialog.
        d.setNegativeButton("OK") { di, which ->
            if (TextUtils.isEmpty(logFileName)) {
                Toast.makeText(applicationContext, "파일을 선택해 주세요", Toast.LENGTH_SHORT).show()
                return@setNegativeButton
            }

            val commment = input.text.toString()

            var detailMsg: String? = null
            try {
                // If building the message fails on a package lookup, detailMsg stays null and is
                // passed to the report and mail calls as null.
                detailMsg = WebErrorReport.getDetailMsg(applicationContext, 0, commment, "")
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            when (ac) {

                LoggerAction.Delete -> {
                    // All removes every log; any other entry removes only that named one.
                    if (logFileName == "All") {
                        mLogger.deleteAll()
                    } else {
                        mLogger.delete(logFileName)
                    }
                    showToast("Delete")
                }
                LoggerAction.ReportLogToServer -> {
                    // Reports with all log files; only the typed comment, carried in detailMsg, is
                    // sent along.
                    mLogger.reportWithAllLogFile(detailMsg)
                    showToast("report")
                }
                LoggerAction.ReportLogToMail -> try {
                    val files = ArrayList<Uri>()

                    // For All, each log directory is zipped and attached in list order. A null
                    // directory list attaches nothing, and the mail is still sent.
                    if (logFileName == "All") {
                        val dirList = mLogger.getLogDirList()
                        dirList?.indices?.forEach { `i` ->
                            files.add(Uri.fromFile(mLogger.getLogZipFile(dirList[i], false)))
                        }

                    } else {
                        files.add(Uri.fromFile(mLogger.getLogZipFile(logFileName, false)))
                    }

                    // Any failure while zipping or sending is caught and printed, and the dialog
                    // is still dismissed afterwards.
                    mLogger.sendMail(this@DeveloperModeActivity, null, "로그 리포트 보내기", detailMsg, files)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            di.dismiss()
        }

        addDiaView.addView(listView)
        d.setView(addDiaView)
        d.show()
    }

    /**
     * Logs every key and value of the package-named preferences under the tag DEFAULT. It then
     * logs one preferences file per ServiceNationType, tagged with that type's name; outside QB,
     * the file name comes from PreferenceManager for that nation.
     */
    private fun showSharedPreferenceList() {
        val defPrefs = getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE)
        for (s in defPrefs.all.keys) {
            DevLog.devLog("DEFAULT", s + " : " + defPrefs.all[s])
        }

        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            for (serviceNationType in ServiceNationType.values()) {
                val prefs = getSharedPreferences(PreferenceManager.getPreferenceName(applicationContext.packageName, serviceNationType), Context.MODE_PRIVATE)
                for (s in prefs.all.keys) {
                    DevLog.devLog(serviceNationType.name, s + " : " + prefs.all[s])
                }
            }
        } else {
            for (serviceNationType in ServiceNationType.values()) {
                val prefs = getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE)
                for (s in prefs.all.keys) {
                    DevLog.devLog(serviceNationType.name, s + " : " + prefs.all[s])
                }
            }
        }
    }


    /**
     * Walks from dirs, or from the cache directory when dirs is null. It deletes files and
     * recurses into subdirectories, so the folders themselves remain. Any exception during the
     * walk is caught and printed, including one raised when listFiles returns null for a folder.
     */
    private fun clearApplicationCache(context: Context, dirs: File?) {
        try {
            if (context.cacheDir == null)
                return

            val rootDir = dirs ?: context.cacheDir

            val childDir = rootDir.listFiles()

            for (i in childDir.indices) {
                if (childDir[i].isDirectory)
                    clearApplicationCache(context, childDir[i])
                else {
                    childDir[i].delete();
                    DevLog.devLog("File deleted", childDir[i].name)
                }
            }

            // Because each recursive call reaches this line too, the toast is shown once per
            // directory visited.
            Toast.makeText(applicationContext, "Clear Complete.", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
