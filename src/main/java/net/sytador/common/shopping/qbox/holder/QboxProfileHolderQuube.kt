/*
 * Renders a profile header row in a RecyclerView: the user's name, badges for coupons, inquiries
 * and messages, an account icon, and a coin wallet area. The constructor looks up every view once
 * and routes all clicks to this holder. bindData reads the login state and cached preference
 * values on each call and pushes them into the views through the private setters.
 * changeQbMemberState stores the wallet target in mWalletLinkUrl, and onClick reads it later. The
 * wallet button therefore opens nothing until bindData has run at least once.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager

/**
 * One instance is bound to one inflated row and serves as the click listener for all of its
 * interactive views.
 */
class QboxProfileHolderQuube(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val mContext: Context
    private val mCountLayout: LinearLayout
    private val mCouponLayout: RelativeLayout
    private val mInquiryLayout: RelativeLayout
    private val mQMoneyLayout: RelativeLayout
    private val mQpostCount: TextView
    private val mAccountTitle: TextView
    private val mInquiryTitle: TextView
    private val mCouponTitle: TextView
    private val mCouponCount: TextView
    private val mInquiryCount: TextView
    private val mQmoneyCount: TextView
    private val name2: TextView
    private val mPost: ImageView
    /**
     * Stays null until the first bind. After that, changeQbMemberState replaces it with a history
     * page for coin members or a purchase page for everyone else.
     */
    private var mWalletLinkUrl: String? = null
    private val mQubeWalletBtn: Button
    private val mCoinLayout: LinearLayout
    private val mCoinAmountTextView: TextView
    /**
     * Holds the last coinAmount passed to bindData. The value "Fail" switches the coin area to the
     * underlined message, and an empty value for a coin member keeps the loading spinner running.
     */
    private var mCoinAmountText: String? = null
    private val mQubeInfoTextView: TextView
    private val mLoadingLayout: RelativeLayout
    private val mLoadingView: ImageView
    private val mLoadingAnimation: AnimationDrawable

    init {
        this.mContext = mContext
        mCountLayout = itemView.findViewById(R.id.qbox_count_table)
        mCouponLayout = itemView.findViewById(R.id.qbox_coupon_layout)
        mInquiryLayout = itemView.findViewById(R.id.qbox_inquiry_layout)
        mQMoneyLayout = itemView.findViewById(R.id.qbox_qmoney_layout)
        mQpostCount = itemView.findViewById(R.id.qbox_profile_post_count)
        // The coupon, inquiry and account layouts reuse the same child ids, so each title and
        // count is looked up inside its own layout. A lookup on itemView would return only the
        // first match.
        mAccountTitle = mQMoneyLayout.findViewById(R.id.qbox_count_title)
        mInquiryTitle = mInquiryLayout.findViewById(R.id.qbox_count_title)
        mCouponTitle = mCouponLayout.findViewById(R.id.qbox_count_title)
        mCouponCount = mCouponLayout.findViewById(R.id.qbox_count_num)
        mInquiryCount = mInquiryLayout.findViewById(R.id.qbox_count_num)
        mQmoneyCount = mQMoneyLayout.findViewById(R.id.qbox_count_num)
        name2 = itemView.findViewById(R.id.qbox_profile_name)
        mPost = itemView.findViewById(R.id.qbox_profile_post)
        mQubeWalletBtn = itemView.findViewById(R.id.btn_wallet)
        mCoinLayout = itemView.findViewById(R.id.coin_layout)
        mCoinAmountTextView = itemView.findViewById(R.id.tv_coin_num)
        mQubeInfoTextView = itemView.findViewById(R.id.tv_cube_text)
        // This id comes from a different package's R class than the other views.
        mLoadingLayout = itemView.findViewById(com.m18.mobile.android.R.id.loading_layout)
        mLoadingView = itemView.findViewById(R.id.iv_loading)
        // The background has to be set before the next line, because that line casts the
        // background to AnimationDrawable. The cast fails if the drawable resource is not an
        // animation list.
        mLoadingView.setBackgroundResource(R.drawable.ani_loading_qbox)
        mLoadingAnimation = mLoadingView.background as AnimationDrawable
        // These fresh lookups find the same title views held in mCouponTitle, mInquiryTitle and
        // mAccountTitle, and give each one its label.
        mCouponLayout.findViewById<TextView>(R.id.qbox_count_title).setText(R.string.qbox_coupon)
        mInquiryLayout.findViewById<TextView>(R.id.qbox_count_title).setText(R.string.qbox_inquiry)
        mQMoneyLayout.findViewById<TextView>(R.id.qbox_count_title).setText(R.string.qbox_qaccount)
        // Every listener is this holder, so onClick tells the sources apart by reference identity.
        itemView.setOnClickListener(this)
        name2.setOnClickListener(this)
        mPost.setOnClickListener(this)
        mCouponLayout.setOnClickListener(this)
        mInquiryLayout.setOnClickListener(this)
        mQMoneyLayout.setOnClickListener(this)
        mQubeWalletBtn.setOnClickListener(this)
        mQubeInfoTextView.setOnClickListener(this)
    }

    /**
     * Reads the preference manager on every access instead of caching, so each bind sees the
     * current login state.
     */
    private val isLoginState: Boolean
        private get() {
            val loginInfo = PreferenceLoginManager.getInstance(mContext)
            return loginInfo.isLogin()
        }

    private val isCoinAccount: Boolean
        private get() {
            val loginInfo = PreferenceLoginManager.getInstance(mContext)
            return loginInfo.isQCoinMember()
        }

    /**
     * The loader is hidden and stopped first, so a recycled holder never keeps a spinner from an
     * earlier bind. It is shown again only for a logged-in coin member whose amount is still
     * empty. For example, "" shows the spinner, "Fail" shows the message, and "1200" shows the
     * amount.
     */
    fun bindData(coinAmount: String) {
        mLoadingLayout.visibility = View.GONE
        mLoadingAnimation.stop()
        if (isLoginState) {
            val pref = PreferenceManager.getInstance(itemView.context)
            pref.getSelectedTimeSaleGdNo()
            mCountLayout.visibility = View.VISIBLE
            mPost.visibility = View.VISIBLE
            val loginInfo = PreferenceLoginManager.getInstance(itemView.context)
            val profileInfoData: LoginInfoData = loginInfo.getLoginInfoValue()
            setNameText(profileInfoData.profileDspName)
            setCouponCount()
            setQmoneyCount()
            setQpostCount()
            setInquiryCount()
            // Must be assigned before changeQbMemberState, which reads mCoinAmountText to choose
            // between the amount, the failure text, or no change.
            mCoinAmountText = coinAmount
            // This local shadows the property of the same name, so the preferences are read only
            // once for both the state change and the spinner check.
            val isCoinAccount: Boolean = isCoinAccount
            changeQbMemberState(isCoinAccount)
            if (isCoinAccount && TextUtils.isEmpty(mCoinAmountText)) {
                mLoadingLayout.visibility = View.VISIBLE
                mLoadingAnimation.start()
            }
        } else {
            // When logged out, the count table, message icon and badge are hidden. Passing false
            // points the wallet button at the purchase page and shows the no-account text.
            setNameText(R.string.sign_in_msg)
            changeQbMemberState(false)
            mCountLayout.visibility = View.GONE
            mPost.visibility = View.GONE
            mQpostCount.visibility = View.GONE
        }
    }

    /**
     * Sets which coin views are visible, the button label and the wallet URL. For members, the
     * amount text decides what appears inside the coin area.
     */
    private fun changeQbMemberState(isMember: Boolean) {
        if (isMember) {
            mCoinLayout.visibility = View.VISIBLE
            mQubeInfoTextView.visibility = View.GONE
            mQubeWalletBtn.setText(R.string.my_wallet)
            mWalletLinkUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
            mWalletLinkUrl += "/gmkt.inc/Mobile/QCoin/QCoinHistory.aspx"
            // This check runs before the numeric branch. In that case the coin area is hidden and
            // the whole message is underlined, from index 0 to its length, in grey.
            if ("Fail" == mCoinAmountText) {
                mCoinLayout.visibility = View.GONE
                mQubeInfoTextView.visibility = View.VISIBLE
                val str: String = mContext.getString(R.string.load_my_qcoin)
                val content: SpannableString = SpannableString(str)
                content.setSpan(UnderlineSpan(), 0, str.length, 0)
                mQubeInfoTextView.setTextColor(Color.parseColor("#a8a8a8"))
                mQubeInfoTextView.setText(content)
            } else if (!TextUtils.isEmpty(mCoinAmountText)) {
                val value: String = mCoinAmountText!!
                // The check only allows digits and dots. For example, "1500.25" is formatted
                // through PriceUtils, while "1,500" or "-3" are skipped.
                if (isNumberString(value)) {
                    mCoinAmountTextView.setText(
                        PriceUtils.getExchangeCurrencyPrice(
                            mContext,
                            value.toDouble()
                        )
                    )
                }
            }
        } else {
            mWalletLinkUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
            mWalletLinkUrl += "/gmkt.inc/Mobile/QCoin/QCoinPurchase.aspx"
            mCoinLayout.visibility = View.GONE
            mQubeInfoTextView.visibility = View.VISIBLE
            mQubeInfoTextView.setTextColor(Color.parseColor("#000000"))
            mQubeInfoTextView.setText(R.string.msg_qb_no_account)
            mQubeWalletBtn.setText(R.string.buy_coin)
        }
    }

    /**
     * Returns true when every character is a digit or '.', and also returns true for an empty
     * string. bindData's caller only reaches it with a non-empty value.
     */
    private fun isNumberString(value: String): Boolean {
        val length: Int = value.length
        for (i in 0 until length) {
            val c: Char = value.get(i)
            if (Character.isDigit(c).not() && c != '.') {
                return false
            }
        }
        return true
    }

    /**
     * Resolves a string resource id and passes the result to the String overload. Kotlin picks the
     * overload by argument type, Int or String.
     */
    private fun setNameText(res: Int) {
        val userName: String = mContext.resources.getString(res)
        setNameText(userName)
    }

    private fun setNameText(userName: String) {
        name2.visibility = View.VISIBLE
        name2.setText(userName)
    }

    /**
     * The preference holds comma-separated integers: index 0 is the inquiry count and index 1 is
     * the coupon count. For "3,120", coupons show "99+". The value needs at least two integer
     * fields, or indexing or toInt throws.
     */
    private fun setCouponCount() {
        val pref = PreferenceManager.getInstance(itemView.context)
        val countStr = pref.getString("QboxProfileCount")
        if (!TextUtils.isEmpty(countStr)) {
            val counts = countStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val couponCount = counts[1].toInt()
            // getCount returns "0" for any count of zero or less. That case shows the large icon
            // below the title with no badge, while positive counts show a small left icon and a
            // white badge.
            if (getCount(couponCount) == "0") {
                mCouponCount.visibility = View.GONE
                mCouponTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    R.drawable.ic_coupon_b
                )
                mCouponTitle.setCompoundDrawablePadding(
                    mContext.resources
                        .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
                )
            } else {
                mCouponTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_coupon_s,
                    0,
                    0,
                    0
                )
                mCouponTitle.setCompoundDrawablePadding(
                    mContext.resources
                        .getDimensionPixelSize(R.dimen.qbox_coupon_title_small_ic_padding)
                )
                mCouponCount.visibility = View.VISIBLE
                mCouponCount.setText(getCount(couponCount))
                mCouponCount.setTextColor(Color.WHITE)
                mCouponCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            // A missing or empty preference gives the same look as a zero count, and the text is
            // also reset to "0".
            mCouponCount.setText("0")
            mCouponCount.visibility = View.GONE
            mCouponTitle.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                R.drawable.ic_coupon_b
            )
            mCouponTitle.setCompoundDrawablePadding(
                mContext.resources
                    .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            )
        }
    }

    /**
     * The count view is always hidden here. Only the icon changes, "on" when the stored flag
     * equals "Y" and "off" for any other value, including empty.
     */
    private fun setQmoneyCount() {
        val pref = PreferenceManager.getInstance(itemView.context)
        val exist = pref.getString("QboxExistBalace")
        mQmoneyCount.visibility = View.GONE
        if ("Y" == exist) {
            mAccountTitle.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, R.drawable.qbox_img_qaccount_on
            )
            mAccountTitle.setCompoundDrawablePadding(
                mContext.resources
                    .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            )
        } else {
            mAccountTitle.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, R.drawable.qbox_img_qaccount_off
            )
            mAccountTitle.setCompoundDrawablePadding(
                mContext.resources
                    .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            )
        }
    }

    /**
     * Uses the same cap as getCount, so a count of 250 displays "99+". Zero or negative counts
     * hide the badge.
     */
    private fun setQpostCount() {
        val pref = PreferenceManager.getInstance(itemView.context)
        val count: Int = pref.getQpostMessageCount()
        if (count > 0) {
            mQpostCount.visibility = View.VISIBLE
            if (count > 99) {
                mQpostCount.setText("99+")
            } else {
                mQpostCount.setText(count.toString())
            }
        } else {
            mQpostCount.visibility = View.GONE
        }
    }

    private fun setInquiryCount() {
        val pref = PreferenceManager.getInstance(itemView.context)
        val countStr = pref.getString("QboxProfileCount")
        if (!TextUtils.isEmpty(countStr)) {
            val count = countStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Index 0 of the same preference string that setCouponCount reads at index 1.
            val inquiryCount = count[0].toInt()
            if (getCount(inquiryCount) == "0") {
                mInquiryCount.visibility = View.GONE
                mInquiryTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    R.drawable.box_qnaicon_n
                )
                mInquiryTitle.setCompoundDrawablePadding(
                    mContext.resources
                        .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
                )
            } else {
                // A positive inquiry count removes the title icon and padding completely, so only
                // the badge shows. This differs from the coupon layout, which keeps a small icon.
                mInquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mInquiryTitle.setCompoundDrawablePadding(0)
                mInquiryCount.visibility = View.VISIBLE
                mInquiryCount.setText(getCount(inquiryCount))
                mInquiryCount.setTextColor(Color.WHITE)
                mInquiryCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            mInquiryCount.visibility = View.GONE
            mInquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
            mInquiryTitle.setCompoundDrawablePadding(
                mContext.resources
                    .getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            )
        }
    }

    /**
     * Maps a count to badge text: -2 or 0 becomes "0", 7 becomes "7", and 150 becomes "99+".
     * Callers compare the result to "0" to decide whether to hide the badge.
     */
    private fun getCount(count: Int): String {
        var resultCount: String = "0"
        if (count > 0) {
            if (count > 99) {
                resultCount = "99+"
            } else {
                resultCount = count.toString()
            }
        }
        return resultCount
    }

    /**
     * Base URLs are read again on every click. The name target depends on the current login state,
     * and the three count layouts build their URLs on getSiteSSLUri, while the other targets use
     * getWebSiteUrl.
     */
    override fun onClick(v: View) {
        val webUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
        val signInUrl = AppInitializer.sApplicationInfo.getLoginUrl()
        val loginInfo = PreferenceLoginManager.getInstance(mContext)
        val isLogin = loginInfo.isLogin()
        if (v === name2) {
            if (isLogin) {
                startWebActivity("$webUrl/gmkt.inc/Mobile/My/EditMember.aspx")
            } else {
                startWebActivity(signInUrl)
            }
        } else if (v === mPost) {
            startWebActivity("$webUrl/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx")
        } else if (v === mQMoneyLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/My/QAccount.aspx")
        } else if (v === mCouponLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx")
        } else if (v === mInquiryLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")
        } else if (v === mQubeWalletBtn) {
            // Guards against clicks before any bind, when mWalletLinkUrl is still null.
            if (!TextUtils.isEmpty(mWalletLinkUrl)) {
                startWebActivity(mWalletLinkUrl)
            }
        } else if (v === mQubeInfoTextView) {
            if ("Fail" == mCoinAmountText) {
            }
        } else if (v === itemView) {

        }
    }

    /**
     * Public, so code outside the holder can open a URL with the same context.
     */
    fun startWebActivity(url: String?) {
        AppUtils.startActivityWithUrl(mContext, url)
    }
}
