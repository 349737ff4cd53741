/*
 * Shows a side-menu row with the signed-in user's coin balance, or a prompt to buy coins. Building
 * the holder starts a frame animation and at once asks for the balance. The request's callbacks,
 * or a direct call for non-members, pass a string to bindData. bindData checks login and
 * membership, switches between the amount layout and the info text, and picks the wallet link. The
 * string "Fail" marks a failed or skipped fetch, and tapping the info text in that state shows the
 * loader and repeats the request. Taps reach onClick only after setClickListener has been called.
 */
package net.sytador.common.shopping.sidemenu.holder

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
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.api.GetMyQCoinAmount

/**
 * mCurrentUrl is only passed on, as the second argument to startWebActivity when the wallet button
 * is tapped.
 */
abstract class HomeSideMainQCoinHolder(itemView: View, private val mCurrentUrl: String) : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.ThirdDepthData>>(itemView), View.OnClickListener {

    private val mContext: Context = itemView.context
    /**
     * Last value bindData received while logged in, with "Fail" marking a failed or skipped fetch;
     * onClick reads it to decide whether a retry is allowed.
     */
    private var mCoinAmountText: String? = null
    /**
     * Stays null until changeQbMemberState runs, so taps on the wallet button before that do
     * nothing.
     */
    private var mWalletLinkUrl: String? = null
    private val mQubeWalletBtn: Button = itemView.findViewById(R.id.btn_wallet)

    /* coin area */
    private val mCoinLayout: LinearLayout = itemView.findViewById(R.id.coin_layout)

    private val mCoinAmountTextView: TextView = itemView.findViewById(R.id.tv_coin_num)

    /* member info area */
    private val mQubeInfoTextView: TextView = itemView.findViewById(R.id.tv_cube_text)
    private val mLoadingLayout: RelativeLayout = itemView.findViewById(com.m18.mobile.android.R.id.loading_layout)
    private val mLoadingView: ImageView = itemView.findViewById(R.id.iv_loading)
    /**
     * Assigned in init from the background set there, so it cannot be read before that drawable
     * exists.
     */
    private val mLoadingAnimation: AnimationDrawable

    private fun isLoginState(): Boolean {
        return PreferenceLoginManager.getInstance(mContext).isLogin
    }

    private fun isCoinAccount(): Boolean {
        return PreferenceLoginManager.getInstance(mContext).isQCoinMember
    }

    init {
        mLoadingView.setBackgroundResource(R.drawable.ani_loading_qbox)
        // The cast needs the drawable resource to be an animation list, otherwise construction
        // throws ClassCastException.
        mLoadingAnimation = mLoadingView.background as AnimationDrawable
        mLoadingAnimation.start()
        // Runs after every view property above is found, which matters because the non-member path
        // calls bindData at once.
        requestQcoinAPI()
    }

    fun setClickListener() {
        mQubeWalletBtn.setOnClickListener(this)
        mQubeInfoTextView.setOnClickListener(this)
    }

    abstract fun drawerClose()

    fun requestQcoinAPI() {
        // Non-members skip the network, and bindData then shows the purchase prompt because its
        // membership check wins over the "Fail" text.
        if (PreferenceLoginManager.getInstance(mContext).isQCoinMember) {
            object : GetMyQCoinAmount(mContext) {
                override fun complete(data: String) {
                    bindData(data)
                }

                override fun onFail() {
                    bindData("Fail")
                }
            }.request()
        } else {
            bindData("Fail")
        }
    }

    fun bindData(coinAmount: String?) {
        // A null amount leaves the loader visible and changes nothing else.
        if (coinAmount != null) {
            mLoadingLayout.visibility = View.GONE
            if (isLoginState()) {
                mCoinAmountText = coinAmount
                changeQbMemberState(isCoinAccount())
            } else {
                // Logged-out users do not update mCoinAmountText, so it keeps any earlier value.
                changeQbMemberState(false)
            }
        }
    }

    private fun changeQbMemberState(isMember: Boolean) {
        if (isMember) {
            mCoinLayout.visibility = View.VISIBLE
            mQubeInfoTextView.visibility = View.GONE

            /* Set QBox content */
            mLoadingAnimation.stop()
            mQubeWalletBtn.setText(R.string.my_wallet)
            mWalletLinkUrl = AppInitializer.sApplicationInfo!!.webSiteUrl + "/gmkt.inc/Mobile/QCoin/QCoinHistory.aspx"

            // A failed fetch hides the amount and shows grey underlined text that works as a retry
            // button.
            if ("Fail" == mCoinAmountText) {
                mCoinLayout.visibility = View.GONE
                mQubeInfoTextView.visibility = View.VISIBLE

                val msg = mContext.getString(R.string.load_my_qcoin)
                val content = SpannableString(msg)
                content.setSpan(UnderlineSpan(), 0, msg.length, 0)
                mQubeInfoTextView.setTextColor(Color.parseColor("#a8a8a8"))
                mQubeInfoTextView.text = content
            } else if (!TextUtils.isEmpty(mCoinAmountText) && isNumberString(mCoinAmountText!!)) {
                mCoinAmountTextView.text = PriceUtils.getExchangeCurrencyPrice(mContext, mCoinAmountText!!.toDouble())
            }
        } else {
            // The purchase page replaces the history page as the wallet link.
            mWalletLinkUrl = AppInitializer.sApplicationInfo!!.webSiteUrl + "/gmkt.inc/Mobile/QCoin/QCoinPurchase.aspx"

            /* Set QB Purchase Guid Content */
            mCoinLayout.visibility = View.GONE
            mQubeInfoTextView.visibility = View.VISIBLE
            mQubeInfoTextView.setTextColor(Color.parseColor("#000000"))
            mQubeInfoTextView.setText(R.string.msg_qb_no_account)

            mQubeWalletBtn.setText(R.string.buy_coin)
        }
    }

    /**
     * Accepts only digits and dots, and returns true for an empty string, which is why the caller
     * checks for emptiness first.
     */
    private fun isNumberString(amountText: String): Boolean {
        for (charText in amountText) {
            if (!Character.isDigit(charText) && '.' != charText) {
                return false
            }
        }
        return true
    }

    override fun onClick(v: View) {
        when (v) {
            mQubeWalletBtn -> {
                if (!TextUtils.isEmpty(mWalletLinkUrl)) {
                    startWebActivity(mWalletLinkUrl, mCurrentUrl, false)
                }
            }
            mQubeInfoTextView -> {
                // A retry is only offered in the failure state, and it restores the loader before
                // requesting again.
                if ("Fail" == mCoinAmountText) {
                    mCoinLayout.visibility = View.GONE
                    mLoadingLayout.visibility = View.VISIBLE
                    mLoadingAnimation.start()

                    requestQcoinAPI()
                }
            }
            // Taps on the row itself are matched but ignored.
            itemView -> {
            }
        }
    }
}
