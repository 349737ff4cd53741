/*
 * Binds a RecyclerView row that shows the shopper's profile header: name, grade badge, prime
 * badge, new-message count and three count tiles. The constructor looks up every view once, labels
 * the three tiles, and registers the holder as the click listener for each tappable view. bindData
 * reads the login state and cached counts from the preference managers, then either fills the row
 * or collapses it to a sign-in prompt. No data is kept between binds, so each call rewrites the
 * views it touches. onClick picks a web page path from the tapped view and opens it through
 * startWebActivity.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager

/**
 * mContext is used for resources and for opening pages, while preference lookups go through
 * itemView.context.
 */
class QboxProfileHolder(itemView: View, private val mContext: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val name2: TextView
    private val grade2: ImageView
    private val qPrime2: TextView
    private val mPost: ImageView
    private val mGradeName: TextView
    /**
     * These two groups are shown or hidden as a whole by bindData, depending on login state.
     */
    private val countLayout: LinearLayout = itemView.findViewById(R.id.qbox_count_table)
    private val gradeLayout: LinearLayout = itemView.findViewById(R.id.qbox_profile_grade_layout)
    private val couponLayout: RelativeLayout
    private val inquiryLayout: RelativeLayout
    private val qmoneyLayout: RelativeLayout
    private val qpostCount: TextView
    private val qaccountTitle: TextView
    private val inquiryTitle: TextView
    private val couponTitle: TextView
    private val couponCount: TextView
    private val inquiryCount: TextView
    private val qmoneyCount: TextView

    init {
        name2 = itemView.findViewById(R.id.qbox_profile_name)
        qPrime2 = itemView.findViewById(R.id.qbox_profile_qprime_name)
        grade2 = itemView.findViewById(R.id.qbox_profile_level)
        mGradeName = itemView.findViewById(R.id.qbox_profile_grade_name)
        couponLayout = itemView.findViewById(R.id.qbox_coupon_layout)
        inquiryLayout = itemView.findViewById(R.id.qbox_inquiry_layout)
        qmoneyLayout = itemView.findViewById(R.id.qbox_qmoney_layout)
        qpostCount = itemView.findViewById(R.id.qbox_profile_post_count)
        mPost = itemView.findViewById(R.id.qbox_profile_post)
        // The three tiles contain the same child ids, so each title and number is looked up inside
        // its own tile layout; a lookup on itemView would only return the first match.
        qaccountTitle = qmoneyLayout.findViewById(R.id.qbox_count_title)
        inquiryTitle = inquiryLayout.findViewById(R.id.qbox_count_title)
        couponTitle = couponLayout.findViewById(R.id.qbox_count_title)

        couponCount = couponLayout.findViewById(R.id.qbox_count_num)
        inquiryCount = inquiryLayout.findViewById(R.id.qbox_count_num)
        qmoneyCount = qmoneyLayout.findViewById(R.id.qbox_count_num)

        // Tile titles never change, so they are set once here; bindData only swaps their icons and
        // badges.
        couponTitle.setText(R.string.qbox_coupon)
        inquiryTitle.setText(R.string.qbox_inquiry)
        qaccountTitle.setText(R.string.qbox_qaccount)

        // Every listener is this holder, and onClick tells the views apart by identity.
        itemView.setOnClickListener(this)
        grade2.setOnClickListener(this)
        qPrime2.setOnClickListener(this)
        name2.setOnClickListener(this)
        mPost.setOnClickListener(this)
        couponLayout.setOnClickListener(this)
        inquiryLayout.setOnClickListener(this)
        qmoneyLayout.setOnClickListener(this)
    }

    /**
     * The flag is read fresh on each call, so a sign-in or sign-out shows up on the next bind.
     */
    private fun isLoginState(): Boolean {
        val loginManager = PreferenceLoginManager.getInstance(mContext)
        return loginManager.isLogin
    }

    private fun setCurrentCountry() {
        if (itemView.context.packageName == "net.sytador.shopping.sg") {
            val defaultManager = DefaultDataManager.getInstance(itemView.context)
            val tldType = defaultManager.getServiceNationType(itemView.context).toString()
            itemView.resources.getString(AppUtils.getCountryId(tldType))
        }
    }

    /**
     * Must run on every bind. The signed-out branch hides the grade, prime and post views, so on a
     * recycled row the signed-in branch depends on setUserGrade, setPrimeUser and setQpostCount to
     * show them again.
     */
    fun bindData() {
        if (isLoginState()) {
            val preferenceManager = PreferenceManager.getInstance(itemView.context)
            val selectGoodCode = preferenceManager.selectedTimeSaleGdNo
            countLayout.visibility = View.VISIBLE
            gradeLayout.visibility = View.VISIBLE
            mPost.visibility = View.VISIBLE
            val loginInfo = PreferenceLoginManager.getInstance(itemView.context).loginInfoValue
            val userID = loginInfo!!.profileDspName
            val grade = loginInfo.userGrade
            // Only members get a grade badge, as checked in setUserGrade.
            val isBuyer = loginInfo.isMember()
            setNameText(userID)
            setUserGrade(grade, isBuyer)
            setPrimeUser(loginInfo.isPrimeClubUser())
            // The coupon and inquiry tiles both read the same cached count string. The Q-account
            // and post values come from their own preference entries.
            setCouponCount()
            setQmoneyCount()
            setQpostCount()
            setInquiryCount()
        } else {
            setNameText(R.string.sign_in_msg)
            grade2.visibility = View.GONE
            mGradeName.visibility = View.GONE
            qPrime2.visibility = View.GONE
            countLayout.visibility = View.GONE
            mPost.visibility = View.GONE
            qpostCount.visibility = View.GONE
            gradeLayout.visibility = View.GONE
        }
    }

    private fun setPrimeUser(isPrime: Boolean) {
        if (isPrime) {
            qPrime2.visibility = View.VISIBLE
        } else {
            qPrime2.visibility = View.GONE
        }
    }

    /**
     * Maps a grade code to an icon and a label and shows both. For example, "V2" with isBuyer true
     * shows the VIP icon and text. The same code with isBuyer false, or any code not listed, hides
     * both views.
     */
    private fun setUserGrade(userGrade: String, isBuyer: Boolean) {
        if (isBuyer) {
            when (userGrade) {
                "V1" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_gold)
                    mGradeName.setText(R.string.user_grade_gold)
                }
                "V2" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_vip)
                    mGradeName.setText(R.string.user_grade_vip)
                }
                "R1" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_silver)
                    mGradeName.setText(R.string.user_grade_silver)
                }
                "N1" -> {
                    grade2.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    grade2.setImageResource(R.drawable.qbox_profile_levelicon_green)
                    mGradeName.setText(R.string.user_grade_green)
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

    /**
     * Resolves the string resource and hands it to the String overload, so both paths make the
     * name visible.
     */
    private fun setNameText(res: Int) {
        val userName = mContext.resources.getString(res)
        setNameText(userName)
    }

    private fun setNameText(userName: String) {
        name2.visibility = View.VISIBLE
        name2.text = userName
    }

    // 쿠폰 개수 체크
    private fun setCouponCount() {
        // "QboxProfileCount" holds comma-separated counts: index 0 is read by setInquiryCount and
        // index 1 here. For example, "3,120" gives 3 inquiries and a coupon badge of "99+".
        // Trailing empty pieces are dropped after the split.
        val countInfo = (PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount"))
        if (!TextUtils.isEmpty(countInfo)) {
            val infoArr = countInfo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val couponInfoCount = Integer.parseInt(infoArr[1])
            // getCount returns "0" for any value of zero or below, so negative counts are handled
            // the same as zero.
            if (getCount(couponInfoCount) == "0") {
                couponCount.visibility = View.GONE
                // With no coupons, the large icon sits below the title and there is no badge.
                // Otherwise a small icon sits to the left of the title and a white badge shows the
                // count.
                couponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
                couponTitle.compoundDrawablePadding = mContext.resources
                        .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            } else {
                couponTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coupon_s, 0, 0, 0)
                couponTitle.compoundDrawablePadding = mContext.resources
                        .getDimensionPixelSize(R.dimen.qbox_coupon_title_small_ic_padding)
                couponCount.visibility = View.VISIBLE
                couponCount.text = getCount(couponInfoCount)
                couponCount.setTextColor(Color.WHITE)
                couponCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            // A missing cached string is handled like a zero count.
            couponCount.text = "0"
            couponCount.visibility = View.GONE
            couponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
            couponTitle.compoundDrawablePadding = mContext.resources
                    .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    // q계좌 잔액 체크
    private fun setQmoneyCount() {
        val qMoneyInfo = PreferenceManager.getInstance(itemView.context).getString("QboxExistBalace")
        // The Q-account tile never shows a number; only its icon changes.
        qmoneyCount.visibility = View.GONE
        // Only the exact value "Y" turns the icon on. "N", a missing value or anything else shows
        // the off icon.
        if ("Y" == qMoneyInfo) {// Y: 잔액 있음. N: 없음
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on)
            qaccountTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        } else {
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off)
            qaccountTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    // 새로운 Qpost 개수 체크
    private fun setQpostCount() {
        val preferenceManager = PreferenceManager.getInstance(itemView.context)
        val countInfo = preferenceManager.qpostMessageCount
        // Uses the same cap as getCount, but written inline. For example, 150 shows "99+", 42
        // shows "42", and 0 or less hides the badge.
        if (countInfo > 0) {
            qpostCount.visibility = View.VISIBLE
            if (countInfo > 99) {
                qpostCount.text = "99+"
            } else {
                qpostCount.text = countInfo.toString()
            }
        } else {
            qpostCount.visibility = View.GONE
        }
    }

    // 1:1 문의 개수 체크
    private fun setInquiryCount() {
        val countInfo = (PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount"))
        if (!TextUtils.isEmpty(countInfo)) {
            val infoArr = countInfo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Index 0 of the shared count string, e.g. 3 from "3,120".
            val mInquiryCount = Integer.parseInt(infoArr[0])
            if (getCount(mInquiryCount) == "0") {
                inquiryCount.visibility = View.GONE
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
                inquiryTitle.compoundDrawablePadding = mContext.resources
                        .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            } else {
                // Unlike the coupon tile, a non-zero inquiry count removes the title icon and its
                // padding completely, leaving only the badge.
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                inquiryTitle.compoundDrawablePadding = 0
                inquiryCount.visibility = View.VISIBLE
                inquiryCount.text = getCount(mInquiryCount)
                inquiryCount.setTextColor(Color.WHITE)
                inquiryCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            // No cached string means the no-inquiry layout, the same as a zero count.
            inquiryCount.visibility = View.GONE
            inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
            inquiryTitle.compoundDrawablePadding = mContext.resources
                    .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    /**
     * Formats a count for a badge. For example, 5 gives "5", 100 gives "99+", and 0 or -2 gives
     * "0"; callers compare against "0" to decide whether to hide the badge.
     */
    private fun getCount(count: Int): String {
        if (count > 0) {
            return if (count > 99) {
                "99+"
            } else {
                count.toString()
            }
        }
        return "0"
    }

    /**
     * Login state is read at tap time, not at bind time. Grade, prime, name and post pages are
     * built on webSiteUrl, while the Q-account, coupon and inquiry pages are built on siteSSLUri.
     */
    override fun onClick(v: View) {
        val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        val loginUrl = AppInitializer.sApplicationInfo.loginUrl
        val loginManager = PreferenceLoginManager.getInstance(mContext)
        val isLogin = loginManager.isLogin

        if (v === grade2) {
            startWebActivity(webSiteUrl + "/gmkt.inc/Mobile/Event/Funzone.aspx#reward")
        } else if (v === qPrime2) {
            startWebActivity(webSiteUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx")
        } else if (v === name2) {
            if (isLogin) {
                startWebActivity(webSiteUrl + "/gmkt.inc/Mobile/My/EditMember.aspx")
            } else {
                startWebActivity(loginUrl)
            }
        } else if (v === qmoneyLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/My/QAccount.aspx")
        } else if (v === couponLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx")
        } else if (v === inquiryLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")
        } else if (v === mPost) {
            // The post icon opens the notice message list, where the new-message count shown by
            // setQpostCount applies.
            startWebActivity(webSiteUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx")
        } else if (v === itemView) {
        }
    }

    /**
     * Public, so code outside the holder can open a page with this holder's context; it passes the
     * URL to AppUtils.startActivityWithUrl.
     */
    fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(mContext, url)
    }

}
