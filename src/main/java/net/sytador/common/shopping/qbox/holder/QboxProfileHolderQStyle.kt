/*
 * A RecyclerView view holder for a profile card. It shows either a logged-in layer or a logged-out
 * layer, chosen from the login flag in PreferenceLoginManager. The constructor looks up the views,
 * sets the fixed titles and the site button labels, and registers the holder as the click listener
 * for every tappable view. Each bindData call reads the login info and several PreferenceManager
 * values again: a comma-separated count pair, a balance flag and a post message count. These
 * values drive the badges, icons and padding. In onClick, each tapped view maps either to a site
 * URL opened through AppUtils.startActivityWithUrl or to SelectNationActivity.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.activities.SelectNationActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager

/**
 * mContext is used to read resources and start activities, while the preference and login lookups
 * in the bind methods go through itemView.context.
 */
class QboxProfileHolderQStyle(itemView: View, private val mContext: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val loginStateLayer: ConstraintLayout = itemView.findViewById(R.id.qbox_profile_login_layer)
    private val logoutStateLayer: ConstraintLayout = itemView.findViewById(R.id.qbox_profile_logout_layer)
    private val couponLayout: RelativeLayout = itemView.findViewById(R.id.qbox_coupon_layout)
    private val inquiryLayout: RelativeLayout = itemView.findViewById(R.id.qbox_inquiry_layout)
    private val qmoneyLayout: RelativeLayout = itemView.findViewById(R.id.qbox_qmoney_layout)
    private val qpostCount: TextView = itemView.findViewById(R.id.qbox_profile_post_count)
    /**
     * The coupon, inquiry and balance blocks reuse the same child ids for their title and number
     * views, so each lookup is scoped to its parent layout; searching itemView would return
     * whichever block comes first in the view tree.
     */
    private val qaccountTitle: TextView = qmoneyLayout.findViewById(R.id.qbox_count_title)

    private val inquiryTitle: TextView = inquiryLayout.findViewById(R.id.qbox_count_title)
    private val couponTitle: TextView = couponLayout.findViewById(R.id.qbox_count_title)

    private val couponCount: TextView = couponLayout.findViewById(R.id.qbox_count_num)
    private val inquiryCount: TextView = inquiryLayout.findViewById(R.id.qbox_count_num)
    private val qmoneyCount: TextView = qmoneyLayout.findViewById(R.id.qbox_count_num)
    private val name2: TextView = itemView.findViewById(R.id.qbox_profile_name)
    private val grade2: ImageView = itemView.findViewById(R.id.qbox_profile_level)
    private val qPrime2: TextView = itemView.findViewById(R.id.qbox_profile_qprime_name)
    private val mPost: ImageView = itemView.findViewById(R.id.qbox_profile_post)

    private val mGradeName: TextView = itemView.findViewById(R.id.qbox_profile_grade_name);

    private val loginButton: TextView = itemView.findViewById(R.id.qbox_profile_login)
    private val loginSiteButton: TextView = itemView.findViewById(R.id.qbox_profile_login_site)
    private val logoutSiteButton: TextView = itemView.findViewById(R.id.qbox_profile_logout_site)

    init {
        // These are the same title views held by qaccountTitle, inquiryTitle and couponTitle,
        // looked up again only to set their fixed label text.
        couponLayout.findViewById<TextView>(R.id.qbox_count_title).setText(R.string.qbox_coupon)
        inquiryLayout.findViewById<TextView>(R.id.qbox_count_title).setText(R.string.qbox_inquiry)
        qmoneyLayout.findViewById<TextView>(R.id.qbox_count_title).setText(R.string.qbox_qaccount)

        // The post badge is styled once here, and setQpostCount later changes only its text and
        // visibility.
        qpostCount.setBackgroundResource(R.drawable.bg_round_badge_black);
        qpostCount.setTextColor(Color.WHITE);

        // Runs once, when the holder is built, so the site labels show the nation type stored at
        // that time and are not refreshed by bindData.
        initSiteLayer()

        // The root view is registered too, and onClick returns for it, so taps on the card outside
        // the child views are handled with no action.
        itemView.setOnClickListener(this)
        grade2.setOnClickListener(this)
        qPrime2.setOnClickListener(this)
        name2.setOnClickListener(this)
        mPost.setOnClickListener(this)
        couponLayout.setOnClickListener(this)
        inquiryLayout.setOnClickListener(this)
        qmoneyLayout.setOnClickListener(this)
        loginButton.setOnClickListener(this)
        loginSiteButton.setOnClickListener(this)
        logoutSiteButton.setOnClickListener(this)

        // In these package variants both site buttons are hidden, although they keep their click
        // listeners.
        if (AppUtils.isQStyleInPackage(mContext) || AppUtils.isM18Package(mContext)){
            loginSiteButton.visibility = View.GONE
            logoutSiteButton.visibility = View.GONE
        }
    }

    /**
     * Read from PreferenceLoginManager on every access rather than cached, so each bindData call
     * sees the current login flag.
     */
    private val isLoginState: Boolean
        get() {
            val loginManager = PreferenceLoginManager.getInstance(mContext)
            return loginManager.isLogin
        }

    private fun setCurrentCountry() {
        if (itemView.context.packageName == "net.sytador.shopping.sg") {
            val defaultDataManager = DefaultDataManager.getInstance(itemView.context)
            val currentCountry = defaultDataManager.getServiceNationType(itemView.context).toString()
            val currentCountryId = itemView.resources.getString(AppUtils.getCountryId(currentCountry))
        }
    }

    /**
     * Holders are reused, so this must run on every bind to switch layers and reload the counts
     * from the stored preferences.
     */
    fun bindData() {
        if (isLoginState) setLoginState() else setLogoutState()
    }


    private fun initSiteLayer() {
        // The service nation type is turned into a string and mapped by AppUtils.getCountryId to a
        // string resource id. Both buttons get the same label, so the visible layer shows it
        // either way.
        val currentCountry = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString()
        val currentCountryId = mContext.getString(AppUtils.getCountryId(currentCountry))

        loginSiteButton.setText(currentCountryId)
        logoutSiteButton.setText(currentCountryId)
    }

    private fun setLoginState() {
        loginStateLayer.visibility = View.VISIBLE
        logoutStateLayer.visibility = View.GONE

        // The !! assumes that stored login info exists whenever isLogin is true; if it is null,
        // binding throws a NullPointerException.
        val loginInfoData = PreferenceLoginManager.getInstance(itemView.context).loginInfoValue
        val userName = loginInfoData!!.profileDspName
        val userlvl = loginInfoData.userGrade
        val isMember = loginInfoData.isMember
        // Name, grade and prime label come from the login info, while the four indicators after
        // them read their own preference values independently.
        setNameText(userName)
        setUserGrade(userlvl, isMember)
        setPrimeUser(loginInfoData.isPrimeClubUser)
        setCouponCount()
        setQmoneyCount()
        setQpostCount()
        setInquiryCount()
    }

    private fun setLogoutState() {
        loginStateLayer.visibility = View.GONE
        logoutStateLayer.visibility = View.VISIBLE
    }


    private fun setPrimeUser(isPrime: Boolean) {
        if (isPrime) qPrime2.visibility = View.VISIBLE else qPrime2.visibility = View.GONE
    }

    /**
     * The badge icon and grade name are shown only for members whose grade is V1, N1, R1 or V2,
     * and always together. For example, "N1" with isMember false, or any other grade code, hides
     * both.
     */
    private fun setUserGrade(userlvl: String, isMember: Boolean) {
        if (isMember) {
            when (userlvl) {
                "V1" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_gold)
                    mGradeName.setText(R.string.user_grade_gold)
                }
                "N1" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_green)
                    mGradeName.setText(R.string.user_grade_green)
                }
                "R1" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_silver)
                    mGradeName.setText(R.string.user_grade_silver)
                }
                "V2" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_vip)
                    mGradeName.setText(R.string.user_grade_vip)
                }
                else -> {
                    grade2.visibility = View.GONE
                    mGradeName.visibility = View.GONE
                }
            }
        } else {
            grade2.visibility = View.GONE
            mGradeName.visibility = View.GONE
        }
    }

    private fun setNameText(res: Int) {
        val userNameText = mContext.resources.getString(res)
        setNameText(userNameText)
    }

    /**
     * Always makes the name visible, even when userName is empty.
     */
    private fun setNameText(userName: String) {
        name2.visibility = View.VISIBLE
        name2.text = userName
    }

    private fun setCouponCount() {
        // Stored as comma-separated counts: inquiries first, coupons second
        val couponInfo = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")
        if (!TextUtils.isEmpty(couponInfo)) {
            // Splitting drops trailing empty parts, so "3,120" gives ["3","120"] and the coupon
            // count is 120. A value with no second entry, such as "3" or "3,", throws
            // IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            val profileCount: Array<String> = couponInfo!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val coupon = Integer.parseInt(profileCount[1])
            // A zero or negative count hides the number and puts the large coupon icon below the
            // title. A positive count puts a small icon to the left of the title and shows the
            // number, capped at "99+".
            if (getCount(coupon) == "0") {
                couponCount.visibility = View.GONE
                couponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
                couponTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            } else {
                couponTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coupon_s, 0, 0, 0)
                couponTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_coupon_title_small_ic_padding)
                couponCount.visibility = View.VISIBLE
                couponCount.text = getCount(coupon)
                // In the M18 package the number is black with no badge background; other packages
                // show white text on the count badge drawable.
                if (AppUtils.isM18Package(CommApplication.sAppContext))
                    couponCount.setTextColor(Color.BLACK)
                else {
                    couponCount.setTextColor(Color.WHITE)
                    couponCount.setBackgroundResource(R.drawable.qbox_countbdg)
                }
            }
        } else {
            // A missing or empty preference is treated like a zero count: the number is hidden and
            // the large icon is shown.
            couponCount.text = "0"
            couponCount.visibility = View.GONE
            couponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
            couponTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    private fun setQmoneyCount() {
        // Only the exact string "Y" selects the "on" image; null or any other value selects "off".
        // The number view is hidden in both cases, and only the title icon changes.
        val isExist = PreferenceManager.getInstance(itemView.context).getString("QboxExistBalace")
        qmoneyCount.visibility = View.GONE
        if (isExist == "Y") {
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on)
            qaccountTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        } else {
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off)
            qaccountTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    private fun setQpostCount() {
        val preferenceManager = PreferenceManager.getInstance(itemView.context)
        val numberOfMessage = preferenceManager.qpostMessageCount
        // Zero or a negative count hides the badge. Counts from 1 to 99 show as they are, and 150
        // shows as "99+".
        if (numberOfMessage > 0) {
            qpostCount.visibility = View.VISIBLE
            if (numberOfMessage > 99) {
                qpostCount.text = "99+"
            } else {
                qpostCount.text = numberOfMessage.toString()
            }
        } else qpostCount.visibility = View.GONE
    }

    private fun setInquiryCount() {
        val inquiryInfo = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")
        if (!TextUtils.isEmpty(inquiryInfo)) {
            // Uses the same stored pair as setCouponCount and reads index 0. The same short or
            // malformed values throw here as well.
            val profileCount: Array<String> = inquiryInfo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val inquiry = Integer.parseInt(profileCount[0])
            if (getCount(inquiry) == "0") {
                inquiryCount.visibility = View.GONE
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
                inquiryTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            } else {
                // Unlike coupons, a positive inquiry count removes the title icon and its padding
                // completely, leaving only the white count badge.
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                inquiryTitle.compoundDrawablePadding = 0
                inquiryCount.visibility = View.VISIBLE
                inquiryCount.text = getCount(inquiry)
                inquiryCount.setTextColor(Color.WHITE)
                inquiryCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            inquiryCount.visibility = View.GONE
            inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
            inquiryTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    /**
     * Turns a raw count into badge text: 0 or -5 becomes "0", 42 becomes "42" and 100 becomes
     * "99+". Callers compare the result with "0" to decide whether to hide the badge.
     */
    private fun getCount(count: Int): String {
        return if (count > 0) {
            if (count > 99) "99+" else count.toString()
        } else "0"
    }

    /**
     * Views are matched by reference against the stored fields. Grade, prime, name and post open
     * paths under webSiteUrl; balance, coupon and inquiry use siteSSLUri; login opens loginUrl
     * unchanged.
     */
    override fun onClick(v: View) {
        val siteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        when {
            v === grade2 -> {
                startWebActivity("$siteUrl/gmkt.inc/Mobile/Event/Funzone.aspx#reward")
            }
            v === qPrime2 -> {
                startWebActivity("$siteUrl/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx")
            }
            v === name2 -> {
                startWebActivity("$siteUrl/gmkt.inc/Mobile/My/EditMember.aspx")
            }
            v === qmoneyLayout -> {
                startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/My/QAccount.aspx")
            }
            v === couponLayout -> {
                startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx")
            }
            v === inquiryLayout -> {
                startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")
            }
            v === mPost -> {
                startWebActivity("$siteUrl/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx")
            }
            v === loginButton -> {
                val loginUrl = AppInitializer.sApplicationInfo.loginUrl
                startWebActivity(loginUrl)
            }
            v === loginSiteButton || v === logoutSiteButton -> {
                startSelectNationActivity()
            }
            // Any view not matched above also falls through with no action.
            v === itemView -> return
        }
    }

    private fun startSelectNationActivity() {
        // Starts SelectNationActivity from mContext with no extras.
        val intent = Intent(mContext, SelectNationActivity::class.java)
        mContext.startActivity(intent)
    }

    /**
     * Every web navigation from onClick passes through here to AppUtils.startActivityWithUrl with
     * mContext.
     */
    fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(mContext, url)
    }
}
