/*
 * Builds the app's settings screen from the comm_view_setting layout and connects each row's
 * button to a listener. Those listeners clear caches, history or the login session, or change
 * language, currency, ship-to nation or country, show the license page, or run a trace path. The
 * current values are filled in from stored preferences when the view is created. When a language,
 * currency or ship-to change alters the shown text, the app restarts from IntroBannerActivity. The
 * promotion-push checkbox is kept in step with the server by two Volley requests that share
 * mSetPushStr. Both requests are tagged with this view, so the host should call onDestroyView to
 * cancel any that are still pending.
 */
package net.sytador.common.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import org.json.JSONException
import org.json.JSONObject

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.DeveloperModeActivity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.jsonentity.PushSettingData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.shopping.activities.SelectNationActivity
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.sidemenu.view.ShipToDialog
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CrashlyticsUtil
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.ImageHistoryManager
import net.sytador.common.utils.managers.ImageSearchLogManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.QooResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API
import net.sytador.common.utils.tracepath.MultiTracePath
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.utils.QUtils

/**
 * Every widget is found with findViewById on the inflated layout and cast with "as". If an id is
 * missing from comm_view_setting, the cast of null throws at that point rather than failing
 * quietly.
 */
class CommSettingView : LinearLayout {
    /**
     * Set only through setCloseListener. Its reset() is called only after the user confirms
     * turning developer mode off; while it is null, nobody is notified.
     */
    private var mListener: CloseCountListener? = null
    /**
     * Counts calls to onCacheClearTextClick. It goes back to 0 once the version-info email has
     * been sent.
     */
    private var cacheClearTextClickCount = 0
    /**
     * Holds the last push flag the user chose. The SetPushRecvFlag response handler reads it, not
     * the request argument, to set the checkbox and to store the flag, so it must be assigned
     * before requestSetPushRecvFlag is called.
     */
    private var mSetPushStr = ""

    /**
     * Receives the answer to the confirmation dialog for unchecking promotion push. OK sends "NY"
     * to the server; any other answer puts the box back to checked and sends nothing.
     */
    private var mPromotionClickListener: PromotionPushDialog.PromotionDialogClick = object : PromotionPushDialog.PromotionDialogClick {
        override fun buttonClick(isOk: Boolean) {
            if (isOk) {
                // Worked through requestSetPushRecvFlag, the first character 'N' leaves the
                // checkbox unchecked once the server returns resultCode 0.
                mSetPushStr = "NY"
                requestSetPushRecvFlag(mSetPushStr)
            } else {
                // The click has already unchecked the box by the time the dialog appears, so
                // declining has to re-check it here locally. No request is made.
                mSetPushStr = "YY"
                val setting_promo_push_check = findViewById<View>(R.id.setting_promo_push_check) as CheckBox
                setting_promo_push_check.isChecked = true
            }
        }
    }
    /**
     * CheckBox toggles its own state before calling its click listener, so isChecked already holds
     * the new state the user asked for.
     */
    private val mCheckedListener = OnClickListener { view ->
        if (view == findViewById<View>(R.id.setting_promo_push_check)) {
            // With no network, neither a request nor the dialog happens, and the box keeps
            // whatever state the click gave it.
            if (AppUtils.getNetworkState(context) != "None") {
                val setting_promo_push_check = findViewById<View>(R.id.setting_promo_push_check) as CheckBox
                if (setting_promo_push_check.isChecked) {
                    mSetPushStr = "YY"
                    requestSetPushRecvFlag(mSetPushStr)
                } else {
                    // Unchecking needs confirmation. Cancelling with back or an outside touch is
                    // routed to buttonClick(false), so the box is re-checked as it is on a No.
                    val dialog = PromotionPushDialog(context)
                    dialog.setPromotionDialogClick(mPromotionClickListener)
                    dialog.setOnCancelListener { mPromotionClickListener.buttonClick(false) }
                    dialog.show()
                }
            }
        }
    }

    /**
     * Constructor used when the view is created in code; it runs the same steps as the XML
     * constructor. With no primary constructor, Kotlin runs all property initializers before this
     * body, including the listeners declared further down, so they are already set when assigned
     * to the buttons. The layout must be inflated first because every following findViewById
     * depends on it.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.comm_view_setting, this, true)
        (findViewById<View>(R.id.setting_promo_push_check) as CheckBox).setOnClickListener(mCheckedListener)
        // The checkbox is disabled only if the device is offline at creation time. Nothing in this
        // class enables it again later.
        if (AppUtils.getNetworkState(context) == "None") {
            val setting_promo_push_check = findViewById<View>(R.id.setting_promo_push_check) as CheckBox
            setting_promo_push_check.isEnabled = false
        }
        (findViewById<View>(R.id.setting_cache_clear_btn) as Button).setOnClickListener(mClearListener)
        (findViewById<View>(R.id.setting_history_clear_btn) as Button).setOnClickListener(mClearListener)
        (findViewById<View>(R.id.setting_language_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.setting_currency_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.clear_certification_btn) as Button).setOnClickListener(mClearCertificationListener)
        (findViewById<View>(R.id.setting_country_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.setting_license_show_btn) as Button).setOnClickListener(mLicenseListener)
        (findViewById<View>(R.id.setting_ship_to_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.trace_path_btn) as Button).setOnClickListener(mTracePathListener)
        // Shows the cached push setting right away, then asks the server, whose answer overwrites
        // the box when it arrives.
        setExistingCheckBox()
        // setVersion can throw from the package lookup or from parsing a version number. Catching
        // the error here lets the remaining rows still be filled in.
        try {
            setVersion()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The developer rows stay hidden unless the stored developer-mode flag is on.
        if (DefaultDataManager.getInstance(this.context).isDeveloperMode) {
            showHiddenMenu()
        }
        setCurrentLanguage()
        setCurrentCurrency()
        setCurrentShipTo()
        // The country row is shown and wired only for this one package id. REORDER_TO_FRONT brings
        // an existing SelectNationActivity forward instead of stacking a new copy.
        if (this.context.packageName == "net.sytador.shopping.sg") {
            findViewById<TextView>(R.id.setting_country_text).visibility = VISIBLE
            findViewById<TextView>(R.id.setting_country_text).setOnClickListener {
                val intent = Intent(this@CommSettingView.context, SelectNationActivity::class.java)
                intent.putExtra("SELECT_NATION", false)
                intent.putExtra("SELECT_QBOX", true)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                this@CommSettingView.context.startActivity(intent)
            }
            setCurrentCountry()
        }
    }

    /**
     * Constructor used when the view is inflated from XML; it is the same setup as the
     * single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.comm_view_setting, this, true)
        (findViewById<View>(R.id.setting_promo_push_check) as CheckBox).setOnClickListener(mCheckedListener)
        if (AppUtils.getNetworkState(context) == "None") {
            val setting_promo_push_check = findViewById<View>(R.id.setting_promo_push_check) as CheckBox
            setting_promo_push_check.isEnabled = false
        }
        (findViewById<View>(R.id.setting_cache_clear_btn) as Button).setOnClickListener(mClearListener)
        (findViewById<View>(R.id.setting_history_clear_btn) as Button).setOnClickListener(mClearListener)
        (findViewById<View>(R.id.setting_language_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.setting_currency_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.clear_certification_btn) as Button).setOnClickListener(mClearCertificationListener)
        (findViewById<View>(R.id.setting_country_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.setting_license_show_btn) as Button).setOnClickListener(mLicenseListener)
        (findViewById<View>(R.id.setting_ship_to_change_btn) as Button).setOnClickListener(mChangeListener)
        (findViewById<View>(R.id.trace_path_btn) as Button).setOnClickListener(mTracePathListener)
        setExistingCheckBox()
        try {
            setVersion()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (DefaultDataManager.getInstance(this.context).isDeveloperMode) {
            // 개발자 메뉴 보이기
            showHiddenMenu()
        }
        setCurrentLanguage()
        setCurrentCurrency()
        setCurrentShipTo()
        // 국가 (SG App 에서만 처리.)
        if (this.context.packageName == "net.sytador.shopping.sg") {
            findViewById<TextView>(R.id.setting_country_text).visibility = VISIBLE
            findViewById<TextView>(R.id.setting_country_text).setOnClickListener {
                val intent = Intent(this@CommSettingView.context, SelectNationActivity::class.java)
                intent.putExtra("SELECT_NATION", false)
                intent.putExtra("SELECT_QBOX", true)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                this@CommSettingView.context.startActivity(intent)
            }
            setCurrentCountry()
        }
    }

    /**
     * Callback for the host, fired after developer mode has been switched off and its rows hidden.
     */
    interface CloseCountListener {
        fun reset()
    }

    /**
     * Click listeners set on this view from outside are dropped. The child buttons still get their
     * own listeners, which the constructors attach directly to them.
     */
    override fun setOnClickListener(l: OnClickListener?) {}
    /**
     * Fills the ship-to text from the first ship-to nation code looked up in NationHashMap. It
     * then hides the ship-to title and row in every case, but the text is still used later for
     * comparison in showShipToDialog.
     */
    private fun setCurrentShipTo() {
        val ship = AppUtils.getFirstShipToNation(context)
        val shipToText = NationHashMap.getInstance()[ship]
        findViewById<TextView>(R.id.setting_ship_to_text).text = shipToText
        findViewById<TextView>(R.id.setting_title_shipto).visibility = GONE
        findViewById<RelativeLayout>(R.id.shipto_layout).visibility = GONE
    }

    /**
     * Converts the stored language type into its display title through LanguageDataHelper.
     */
    private fun setCurrentLanguage() {
        val languageType = DefaultDataManager.getInstance(context).languageType
        val languageName = LanguageDataHelper.getInstance().getLangTitle(languageType)
        findViewById<TextView>(R.id.setting_language_text).text = languageName
    }

    /**
     * The currency row is shown only for the US, SG and QB service nations; for any other nation
     * its visibility is left as the layout defines it. QB shows the exchange currency code, and
     * the other two show the plain currency code.
     */
    private fun setCurrentCurrency() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            findViewById<TextView>(R.id.setting_title_curreny).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.curreny_layout).visibility = VISIBLE
            val currency = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                AppInitializer.sApplicationInfo.exchangeCurrencyCode
            } else {
                AppInitializer.sApplicationInfo.currencyCode
            }
            findViewById<TextView>(R.id.setting_currency_text).text = currency
        }
    }

    /**
     * The service nation enum is turned into a string, mapped to a string resource id by
     * AppUtils.getCountryId, and then resolved to a display name.
     */
    private fun setCurrentCountry() {
        if (context.packageName == "net.sytador.shopping.sg") {
            findViewById<TextView>(R.id.setting_title_country).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.country_layout).visibility = VISIBLE
            val serviceNation = DefaultDataManager.getInstance(context).getServiceNationType(context).toString()
            val countryName = context.resources.getString(AppUtils.getCountryId(serviceNation))
            findViewById<TextView>(R.id.setting_country_text).text = countryName
        }
    }

    /**
     * 개발자 메뉴 보이기
     */
    fun showHiddenMenu() {
        // Reveals the three developer-mode rows. The first button opens DeveloperModeActivity, and
        // the second asks for confirmation before turning the mode off.
        findViewById<TextView>(R.id.hidden_developer_mode_text).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.hidden_developer_mode_on).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.hidden_developer_mode_off).visibility = VISIBLE

        // 개발자 모드 설정 화면으로 이동한다.
        findViewById<Button>(R.id.setting_developer_mode).setOnClickListener {
            val intent = Intent(this@CommSettingView.context, DeveloperModeActivity::class.java)
            this@CommSettingView.context.startActivity(intent)
        }

        // 개발자 모드 끄기 버튼에 대해서 초기화 시키기.
        findViewById<Button>(R.id.close_developer_mode).setOnClickListener {
            // Turning the mode off happens only after OK. On OK, the stored flag is cleared, every
            // developer setting is reset, the rows are hidden, and then mListener is told. The
            // negative button and cancelling leave everything as it is.
            val alertDlg = AlertDialog.Builder(this@CommSettingView.context)
                    .setMessage("개발자 모드를 OFF 시키면, 설정한 값들이 모두 초기화됩니다.")
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        DefaultDataManager.getInstance(this@CommSettingView.context).isDeveloperMode = false
                        resetDevelopMode()
                        this@CommSettingView.findViewById<TextView>(R.id.hidden_developer_mode_text).visibility = GONE
                        this@CommSettingView.findViewById<RelativeLayout>(R.id.hidden_developer_mode_on).visibility = GONE
                        this@CommSettingView.findViewById<RelativeLayout>(R.id.hidden_developer_mode_off).visibility = GONE
                        // The host is notified only if it registered a listener.
                        if (mListener != null) {
                            mListener!!.reset()
                        }
                    }
                    .setNegativeButton(android.R.string.no, null).setCancelable(true).create()
            alertDlg.show()
        }
    }

    /**
     * 개발자 모드 관련 내용 reset.~
     */
    internal fun resetDevelopMode() {
        // Writes a fixed default for each developer setting: flags false, test URL and test API
        // empty, and the API key set to "real". These are the values the confirmation message says
        // will be reset.
        DefaultDataManager.getInstance(context).setWebViewDebugEnabled(false)
        DefaultDataManager.getInstance(context).setShowWebViewUrl(false)
        DefaultDataManager.getInstance(context).setJsErrorMode(false)
        DefaultDataManager.getInstance(context).setFileLogOnOff(false)
        DefaultDataManager.getInstance(context).setLogcatShow(false)
        DefaultDataManager.getInstance(context).setShowErrorLog(false)
        DefaultDataManager.getInstance(context).setDirectPVEnabled(false)
        DefaultDataManager.getInstance(context).setCurrentTestUrl("")
        DefaultDataManager.getInstance(context).setCurrentTestApi("")
        DefaultDataManager.getInstance(context).setDevApiKey("real")
        DefaultDataManager.getInstance(context).setTestModeEnabled(false)
    }

    /**
     * main Activity 로 이동한다.
     */
    internal fun moveMainActivity() {
        // CLEAR_TOP with SINGLE_TOP finishes every activity above an existing IntroBannerActivity
        // and hands it the intent, instead of creating a second instance. The language, currency
        // and ship-to dialogs call this after a real change.
        val intent = Intent(context, IntroBannerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
    }

    /**
     * Opens the bundled android_shop.html asset in ShoppingWebActivity, titled with the license
     * string.
     */
    private val mLicenseListener = OnClickListener {
        val intent = Intent(context, ShoppingWebActivity::class.java)
        intent.putExtra("url", "file:///android_asset/android_shop.html")
        intent.putExtra("title", context.getString(R.string.license))
        context.startActivity(intent)
    }

    /**
     * Removes all web cookies, logs the app out, then destroys and recreates the shared web
     * controller, so later web pages start from a new controller. The toast is shown last.
     */
    private val mClearCertificationListener = OnClickListener { view ->
        if (view === findViewById<View>(R.id.clear_certification_btn)) {
            CookieManager.getInstance().removeAllCookies(null)
            AppUtils.appLogOut(context)
            CommWebViewHolder.destroyWebController()
            CommWebViewHolder.initWebController(context, true)
            showClearedToast()
        }
    }
    /**
     * One listener serves four buttons. It picks the action by checking identity (===) against
     * each button found by id, and a click on any other view does nothing.
     */
    private val mChangeListener = object : OnClickListener {
        override fun onClick(v: View) {
            when {
                v === findViewById<View>(R.id.setting_language_change_btn) -> showLanguageSelectDialog()
                v === findViewById<View>(R.id.setting_currency_change_btn) -> showCurrencyDialog()
                v === findViewById<View>(R.id.setting_ship_to_change_btn) -> showShipToDialog()
                v === findViewById<View>(R.id.setting_country_change_btn) -> showCountryActivity()
            }
        }

        private fun showCountryActivity() {
            val intent = Intent(context, SelectNationActivity::class.java)
            intent.putExtra("SELECT_NATION", false)
            intent.putExtra("SELECT_QBOX", true)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        }

        // The dialog is bound to the current ship-to list. Its window is set to MATCH_PARENT in
        // both directions by copying the existing attributes and overriding width and height
        // before show().
        private fun showShipToDialog() {
            val shipToDialog = ShipToDialog(context)
            shipToDialog.bindData(ShipToDataHelper.getInstance().shipToList)
            shipToDialog.setOnDismissListener {
                val ship = AppUtils.getFirstShipToNation(context)
                val nationName = NationHashMap.getInstance()[ship]
                val shipToText = findViewById<TextView>(R.id.setting_ship_to_text)
                // The app restarts only if the name differs from the one shown. For example, if
                // the row shows a nation name and the dialog is closed without a change, the names
                // match and nothing happens.
                if (nationName != shipToText.text.toString()) {
                    findViewById<TextView>(R.id.setting_ship_to_text).text = nationName
                    moveMainActivity()
                }
            }
            // getWindow can be null, and so can its attributes, so the full-screen sizing is
            // skipped in either case.
            val dialogWindow = shipToDialog.window
            if (dialogWindow != null) {
                val layoutParams = dialogWindow.attributes
                if (layoutParams != null) {
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(dialogWindow.attributes)
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT
                    dialogWindow.attributes = lp
                }
            }
            shipToDialog.show()
        }

        // The dismiss listener is attached after show(), but it still runs when the dialog is
        // later dismissed. Like setCurrentCurrency, it uses the exchange code for QB and the plain
        // currency code otherwise.
        private fun showCurrencyDialog() {
            val currencyDialog = SettingCurrencySelectDialog(context)
            currencyDialog.show()
            currencyDialog.setOnDismissListener {
                val currency = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    AppInitializer.sApplicationInfo.exchangeCurrencyCode
                } else {
                    AppInitializer.sApplicationInfo.currencyCode
                }
                val currencyTextView = findViewById<TextView>(R.id.setting_currency_text)
                if (currency == currencyTextView.text.toString()) {
                    // 기존 설정된 통화와 선택한 통화가 같으면, 아무처리 안함.
                } else {
                    findViewById<TextView>(R.id.setting_currency_text).text = currency
                    moveMainActivity()
                }
            }
        }

        // After any dismiss, the stored language type is read again and its title compared with
        // the shown text. Only a different title updates the row and restarts the app.
        private fun showLanguageSelectDialog() {
            val languageSelectDialog = SettingLanguageSelectView(context)
            languageSelectDialog.setOnDismissListener {
                val languageType = DefaultDataManager.getInstance(context).languageType
                val languageName = LanguageDataHelper.getInstance().getLangTitle(languageType)
                val languageTextView = findViewById<TextView>(R.id.setting_language_text)
                if (languageName == languageTextView.text.toString()) {
                    // 기존 설정된 언어와 선택한 언어가 같으면, 아무처리 안함.
                } else {
                    findViewById<TextView>(R.id.setting_language_text).text = languageName
                    moveMainActivity()
                    (ShoppingMainActivity.mainContext as ShoppingMainActivity).setMainStart(false)
                }
            }
            languageSelectDialog.show()
        }
    }
    /**
     * Cache clearing calls clearApplicationCache, shows the toast, and then calls
     * clearApplicationCacheDir with null. History clearing wipes saved search keywords, the image
     * search log and the image history.
     */
    private val mClearListener = OnClickListener { view ->
        when {
            view === findViewById<View>(R.id.setting_cache_clear_btn) -> {
                AppUtils.clearApplicationCache(context)
                showClearedToast()
                AppUtils.clearApplicationCacheDir(context, null)
            }
            view === findViewById<View>(R.id.setting_history_clear_btn) -> {
                PreferenceManager.getInstance(context).clearSearchKeyword()
                ImageSearchLogManager.getInstance(context).clearHistory()
                ImageHistoryManager.instance.clearHistory()
                showClearedToast()
            }
        }
    }

    /**
     * Shows a custom toast whose view is a styled Button, centred on screen. The side padding of
     * 10 is in raw pixels, while the bottom padding is 20dp converted to pixels.
     */
    internal fun showClearedToast() {
        val toast = Toast(context)
        val toast_view = Button(context)
        toast_view.setBackgroundResource(R.drawable.qstyle_app_setting_cleared)
        toast_view.text = resources.getString(R.string.setting_cleared)
        toast_view.setTextColor(Color.WHITE)
        toast_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.setting_clear_text_size))
        toast_view.setTypeface(null, Typeface.BOLD)
        toast_view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        toast_view.setPadding(10, 0, 10, AppUtils.dipToPx(context, 20f))
        toast.view = toast_view
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * The progress bar doubles as a busy flag: while it is shown, further clicks are ignored. When
     * MultiTracePath completes, the listener shows the cleared toast and hides the bar, which
     * allows the next run.
     */
    private val mTracePathListener = OnClickListener {
        val progressBar = findViewById<ProgressBar>(R.id.trace_progress)
        if (!progressBar.isShown) {
            findViewById<ProgressBar>(R.id.trace_progress).visibility = VISIBLE
            MultiTracePath(context).start(API.OnCompleteListener {
                showClearedToast()
                findViewById<ProgressBar>(R.id.trace_progress).visibility = GONE
            })
        }
    }

    /**
     * Shows the installed version name and marks the row when the stored latest version is newer.
     * Each version string loses its dots and is parsed as an int, so "2.5.1" becomes 251, and an
     * empty string counts as 0.
     */
    @Throws(Exception::class)
    private fun setVersion() {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = if (!TextUtils.isEmpty(packageInfo.versionName)) {
            packageInfo.versionName
        } else {
            ""
        }
        // 저장된 마켓의 최신 버전 가져옴.
        val latestVersionStr = PreferenceManager.getInstance(context).latestVersion
        // A string that is not all digits once the dots are removed throws NumberFormatException
        // here, and the constructor's catch handles it.
        val latestVersion = if (latestVersionStr == "") 0 else latestVersionStr.replace(".", "").toInt()
        // 현재 버전 가져옴.
        val currentVersionStr = versionName
        val currentVersion = if (currentVersionStr == "") 0 else currentVersionStr.replace(".", "").toInt()

        // 현재 App 버전 보여줌.
        findViewById<TextView>(R.id.current_version_text).text = versionName
        // 업데이트 할 버전이 있으면, 현재 버전 옆에 아이콘과 click listener 달아줌.
        if (latestVersion > currentVersion) {
            // 플레이스토어 이동
            findViewById<RelativeLayout>(R.id.setting_latest_setting_relative).setOnClickListener {
                AppUtils.movePlayStoreForQShoppingAppDownload(context, context.packageName)
            }
            findViewById<TextView>(R.id.current_version_text).setCompoundDrawablesWithIntrinsicBounds(R.drawable.version_new, 0, R.drawable.btn_update_version, 0)
            val lp = findViewById<TextView>(R.id.current_version_text).layoutParams as RelativeLayout.LayoutParams
            findViewById<TextView>(R.id.current_version_text).compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
            findViewById<TextView>(R.id.current_version_text).layoutParams = lp
            findViewById<TextView>(R.id.current_version_text).setTextColor(Color.parseColor("#646468"))
        } else {
            val lp = findViewById<TextView>(R.id.current_version_text).layoutParams as RelativeLayout.LayoutParams
            lp.setMargins(0, 0, AppUtils.dipToPx(context, 30f), 0)
            findViewById<TextView>(R.id.current_version_text).layoutParams = lp
            findViewById<TextView>(R.id.current_version_text).setTextColor(Color.parseColor("#646468"))
        }
    }

    // 푸시 설정 체크박스.
    private fun setExistingCheckBox() {
        // The cached result from PreferenceManager is applied first, so the box has a state before
        // the network answers.
        val result = PreferenceManager.getInstance(context).pushSettingResult
        setNotifyCheckBox(result)
        requestPushRecvFlag()
    }

    /**
     * Posts the login auth_key to GetPushRecvFlag. A JSON syntax error from Gson is logged with
     * the raw response and leaves the box unchanged. This response updates only the checkbox and
     * does not write the preference.
     */
    private fun requestPushRecvFlag() {
        val loginKey = PreferenceLoginManager.getInstance(context).loginKeyValue
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetPushRecvFlag")
        val requestJsonObject = JSONObject()
        try {
            requestJsonObject.put("auth_key", loginKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest = VolleyRequestHelper.getInstance().createJsonRequest(url, requestJsonObject, object : QooResponseListener(context) {
            override fun onResult(response: JSONObject) {
                try {
                    val gson = Gson()
                    val dataResult = gson.fromJson(response.toString(), PushSettingData.GetPushRecvData::class.java)
                    setNotifyCheckBox(dataResult.getPushResult)
                } catch (e: JsonSyntaxException) {
                    CrashlyticsUtil.leftApiExceptionLog("GetPushRecvFlag::$response")
                }
            }

            override fun onPm() {}
        }, null)
        // The tag lets onDestroyView cancel this request along with the set request.
        jsonObjectRequest.tag = this@CommSettingView
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectRequest)
    }

    /**
     * Only the first character matters: a value starting with "Y" checks the box, and any other
     * first character unchecks it. For example, "NY" unchecks it. An empty string returns early
     * and leaves the current state.
     */
    private fun setNotifyCheckBox(pushResult: String) {
        if (TextUtils.isEmpty(pushResult)) {
            return
        }
        when (pushResult[0].toString()) {
            "Y" -> (findViewById<View>(R.id.setting_promo_push_check) as CheckBox).isChecked = true
            else -> (findViewById<View>(R.id.setting_promo_push_check) as CheckBox).isChecked = false
        }
    }

    /**
     * Sends auth_key and recv_flag to SetPushRecvFlag. Only a resultCode of 0 applies mSetPushStr
     * to the checkbox by its first character and saves it as the cached push setting. Any other
     * code returns before anything changes, so the box keeps the state the click gave it.
     */
    internal fun requestSetPushRecvFlag(recvFlag: String) {
        val loginKey = PreferenceLoginManager.getInstance(context).loginKeyValue
        val url = VolleyRequestHelper.getOpenAPIFullUrl("SetPushRecvFlag")
        val requestJsonObject = JSONObject()
        try {
            requestJsonObject.put("auth_key", loginKey)
            requestJsonObject.put("recv_flag", recvFlag)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest = VolleyRequestHelper.getInstance().createJsonRequest(url, requestJsonObject, object : QooResponseListener(context) {
            override fun onResult(response: JSONObject) {
                val dataResult = Gson().fromJson(response.toString(), PushSettingData.SetPushRecvData::class.java)
                if (dataResult.setPushResult.resultCode != 0) return
                if (mSetPushStr.isNotEmpty()) {
                    when (mSetPushStr[0].toString()) {
                        "Y" -> (findViewById<View>(R.id.setting_promo_push_check) as CheckBox).isChecked = true
                        else -> (findViewById<View>(R.id.setting_promo_push_check) as CheckBox).isChecked = false
                    }
                }
                PreferenceManager.getInstance(this@CommSettingView.context).pushSettingResult = mSetPushStr
            }

            override fun onPm() {}
        }, null)
        jsonObjectRequest.tag = this@CommSettingView
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectRequest)
    }

    /**
     * Cancels every pending request tagged with this view, which covers both push-flag requests.
     * It should be called when the host tears the view down.
     */
    fun onDestroyView() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this@CommSettingView)
    }

    /**
     * Each call increments the counter. The check is "> 10", so the 10th call does nothing and the
     * 11th sends the content version info by email and starts the count again from 0.
     */
    fun onCacheClearTextClick(sender: View) {
        cacheClearTextClickCount++
        if (cacheClearTextClickCount > 10) {
            val versionInfo = ContentsManager.getInstance().contentsVersionInfo
            QUtils.sendEmail(context, null, null,
                    "현재 컨텐츠 버전의 정보", versionInfo)
            cacheClearTextClickCount = 0
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setCloseListener(listener: CloseCountListener) {
        mListener = listener
    }

    fun setSelectionFromTop() {
        // The scroll is posted, so it runs after the layout work already queued. Without the post,
        // scrollTo could act before the content has been measured.
        if (findViewById<ScrollView>(R.id.setting_scroll) != null) {
            findViewById<ScrollView>(R.id.setting_scroll).post { findViewById<ScrollView>(R.id.setting_scroll).scrollTo(0, 0) }
        }
    }
}
