/*
 * Builds the profile header of a side drawer: the user's display name or a sign-in prompt, a
 * seller icon for sellers, a message-count badge and, only in the package
 * "net.sytador.shopping.sg", a nation-selection entry. Each constructor inflates the layout,
 * registers with EventBus and calls setLoginState, which reads the login preferences, fills the
 * views, may start a seller-site request and refreshes the badge. A tap closes the drawer given to
 * setDrawer, then 250 ms later clickView opens an activity or a web page. A "refresh_login_info"
 * event re-runs setLoginState and setCurrentCountry, and bus registration follows attach and
 * detach.
 */
package net.sytador.common.shopping.sidemenu.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.shopping.activities.SelectNationActivity
import net.sytador.common.shopping.activities.SettingActivity
import net.sytador.common.shopping.qbox.QboxActivity
import net.sytador.common.shopping.qbox.SellerSiteListDataHelper
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.api.API
import net.sytador.common.views.BadgeView
import net.sytador.common.views.SideDrawerLayout
import de.greenrobot.event.EventBus

class SideMenuProfileView : ConstraintLayout, View.OnClickListener {
    private var mPostBadge: BadgeView? = null
    /**
     * Last badge count applied. Starting at 0 means a stored count of 0 makes setPostCount return
     * at once, leaving the badge in its initial state.
     */
    private var postCnt = 0

    /**
     * Passed as the third argument of every AppUtils.startUrlCheckActivityWithUrl call; it stays
     * empty until setCurrentUrl is called.
     */
    private var mCurrentUrl = ""

    private var mDrawerLayout: SideDrawerLayout? = null

    /**
     * Filled asynchronously by updateSellerData, so it is null until that request completes and
     * seller-icon taps before then do nothing.
     */
    private var mSellerSiteInfo: SellerSiteInfo? = null

    /**
     * Programmatic constructor with the same body as the XML one. The layout must be inflated
     * before any findViewById, and the badge created before setLoginState because setPostCount
     * uses it.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.side_profile_view, this, true)

        EventBus.getDefault().register(this)

        mPostBadge = BadgeView(getContext(), findViewById(R.id.side_qpost_count))

        setLoginState()

        findViewById<TextView>(R.id.profile_title_view).setOnClickListener(this)
        findViewById<ImageView>(R.id.profile_seller_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_setting).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_post).setOnClickListener(this)

        // The root view is its own listener, but onClick returns at once for it, so background
        // taps are consumed without closing the drawer.
        setOnClickListener(this)

        //SG 국가선택 메뉴 추가
        if (context.packageName == "net.sytador.shopping.sg") {
            (findViewById<TextView>(R.id.other_qoo10_title_view)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.other_qoo10_title_view)).setOnClickListener {
                val intent = Intent(this@SideMenuProfileView.context, SelectNationActivity::class.java)
                intent.putExtra("SELECT_NATION", false)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                this@SideMenuProfileView.context.startActivity(intent)
            }
            setCurrentCountry()
        }
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.side_profile_view, this, true)

        EventBus.getDefault().register(this)

        mPostBadge = BadgeView(context, findViewById(R.id.side_qpost_count))

        setLoginState()

        findViewById<TextView>(R.id.profile_title_view).setOnClickListener(this)
        findViewById<ImageView>(R.id.profile_seller_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_setting).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_post).setOnClickListener(this)

        setOnClickListener(this)

        //SG 국가선택 메뉴 추가
        if (context.packageName == "net.sytador.shopping.sg") {
            (findViewById<TextView>(R.id.other_qoo10_title_view)).visibility = View.VISIBLE
            findViewById<TextView>(R.id.other_qoo10_title_view).setOnClickListener {
                val intent = Intent(this@SideMenuProfileView.context, SelectNationActivity::class.java)
                intent.putExtra("SELECT_NATION", false)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                this@SideMenuProfileView.context.startActivity(intent)
            }
            setCurrentCountry()
        }
    }

    /**
     * Shows the stored count on the badge, 22dp from the right. A stored 150 shows "99+", 42 shows
     * "42", and a drop from 5 to 0 hides the badge.
     */
    private fun setPostCount() {
        if (postCnt == PreferenceManager.getInstance(context).qpostMessageCount) {
            return
        }

        postCnt = PreferenceManager.getInstance(context).qpostMessageCount
        if (postCnt > 0) {
            mPostBadge?.setBadgeBackgroundColor(Color.parseColor("#fdfdfd"))

            val rightMargin = AppUtils.dipToPx(context, 22F)
            mPostBadge?.setBadgeMargin(rightMargin, 0)
            mPostBadge?.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
            mPostBadge?.setTextSize(11f)

            // Text color depends on whether the QB nation is among the target nations.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mPostBadge?.setTextColor(Color.parseColor("#5d5653"))
            } else {
                mPostBadge?.setTextColor(Color.parseColor("#ec3038"))
            }

            if (postCnt >= 100) {
                mPostBadge?.setText("99+")
            } else {
                mPostBadge?.setText(postCnt.toString())
            }
            mPostBadge?.show(true)
        } else {
            mPostBadge?.hide()
        }
    }

    //SG 국가선택 메뉴 변경
    private fun setCurrentCountry() {
        // Checked again here because onEvent calls this method in every package.
        if (context.packageName == "net.sytador.shopping.sg") {
            val nationCode = DefaultDataManager.getInstance(context).getServiceNationType(context)
            // The label is the prefix string, a space, then the country name, whose resource id
            // AppUtils.getCountryId picks from the nation code's string form.
            val stringBuilder = StringBuilder()
                    .append(resources.getString(R.string.service_nation_header_prefix))
                    .append(" ")
                    .append(resources.getString(AppUtils.getCountryId(nationCode.toString())))
                    .toString()

            findViewById<TextView>(R.id.other_qoo10_title_view).text = stringBuilder
        }
    }

    override fun onClick(v: View) {
        // Login info is read at tap time, so the delayed action uses the state from before the
        // drawer closed.
        val infoData = PreferenceLoginManager.getInstance(context).loginInfoValue

        if (v === this) return

        drawerClose()

        //드로워 닫는 속도 때문에 딜레이를 준다
        Handler().postDelayed({
            clickView(infoData, v)
        }, 250L)
    }

    private fun drawerClose() {
        // Without setDrawer this is a no-op and navigation still happens.
        if (mDrawerLayout != null) {
            mDrawerLayout!!.closeDrawers()
        }
    }

    /**
     * Matches the tapped view against the header's children. The close button has no branch, so
     * closing the drawer is all it does.
     */
    private fun clickView(infoData: LoginInfoData?, v: View) {
        when (v) {
            findViewById<TextView>(R.id.profile_title_view) -> {
                if (infoData != null) {
                    // Signed-in users go to Qbox; otherwise the login URL is opened.
                    startActivity(QboxActivity::class.java, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                } else {
                    startWebActivity(AppInitializer.sApplicationInfo.loginUrl)
                }
            }

            findViewById<ImageView>(R.id.main_side_btn_setting) -> {
                startActivity(SettingActivity::class.java, -1)
            }
            findViewById<ImageView>(R.id.profile_seller_icon) -> {
                // Runs only once seller info has loaded.
                mSellerSiteInfo?.run {
                    startWebActivity(shopUrl)
                }
            }
            findViewById<ImageView>(R.id.main_side_btn_post) -> {
                startWebActivity("${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx")
            }
        }
    }

    /**
     * The user counts as signed in only when the login key is non-empty and login info is
     * non-null; any other case shows the sign-in text and hides the seller icon.
     */
    fun setLoginState() {
        val loginKey = PreferenceLoginManager.getInstance(context).loginKeyValue
        val loginInfo = PreferenceLoginManager.getInstance(context).loginInfoValue
        if (!TextUtils.isEmpty(loginKey) && loginInfo != null) {
            findViewById<TextView>(R.id.profile_title_view).text = loginInfo.profileDspName
            if (loginInfo.isSeller) {
                findViewById<ImageView>(R.id.profile_seller_icon).visibility = View.VISIBLE
                // Each call for a seller starts a new seller-site request.
                updateSellerData()
            } else {
                findViewById<ImageView>(R.id.profile_seller_icon).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.profile_title_view).text = context.getString(R.string.sign_in)
            findViewById<ImageView>(R.id.profile_seller_icon).visibility = View.GONE
        }
        // The badge is refreshed whether or not the user is signed in.
        setPostCount()

        // Remeasures the title after its text changed length.
        findViewById<TextView>(R.id.profile_title_view).requestLayout()
    }

    private fun updateSellerData() {
        SellerSiteListDataHelper.getInstance(context).requestAPI(object : API.OnCompleteListener {
            override fun onComplete() {
                // Only stores the result; the icon's visibility was already set by setLoginState.
                mSellerSiteInfo = SellerSiteListDataHelper.getInstance(context).sellerSiteInfoData
            }
        })
    }

    private fun startWebActivity(url: String) {
        // Tracking data is cleared before each navigation, here and in startActivity.
        PreferenceManager.getInstance(context).setTrackingData("", "")
        AppUtils.startUrlCheckActivityWithUrl(context, url, mCurrentUrl)
    }

    private fun startActivity(type: Class<*>, flag: Int) {
        PreferenceManager.getInstance(context).setTrackingData("", "")
        val intent = Intent(context, type)

        // The flag works only as a switch: any value of 0 or more sets REORDER_TO_FRONT, whatever
        // its value, while -1 (as passed for SettingActivity) adds no flag.
        if (flag > -1) {
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }

        context.startActivity(intent)
    }

    fun setCurrentUrl(mCurrentUrl: String) {
        this.mCurrentUrl = mCurrentUrl
    }

    fun setDrawer(drawer: SideDrawerLayout) {
        mDrawerLayout = drawer
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The constructor has already registered, so this check stops a second registration on the
        // first attach and restores it after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding or calling a view that is off screen.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * EventBus delivers QshoppingEventObj posts here by the onEvent method name, and only the
     * "refresh_login_info" event name is handled.
     */
    fun onEvent(event: QshoppingEventObj) {
        if (event.getmEventMethodName() == "refresh_login_info") {
            setLoginState()
            setCurrentCountry()
        }
    }
}
