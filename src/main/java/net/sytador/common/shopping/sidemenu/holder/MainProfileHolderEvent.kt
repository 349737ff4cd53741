/*
 * Drives the profile header of a side menu: four shortcut buttons that open account web pages, and
 * two count badges for orders and cash-back events. setClickListener must be called before taps
 * reach onClick, which closes the drawer and then, after a short delay, builds a page URL from the
 * configured web site address. refresh redraws both badges from counts held in PreferenceManager.
 * requestApiForOrderCount fetches fresh counts over Volley, writes them back to preferences and
 * redraws. The cash-back count is cached in cashCnt so its badge is only reconfigured when the
 * stored value changes, while the order badge is restyled on every call.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.graphics.Color
import android.os.Handler
import android.view.View

import com.android.volley.VolleyError

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.BadgeView
import net.sytador.common.views.ClickableImageButton

/**
 * Subclasses supply drawerClose; the constructor's mCurrentUrl is passed as the second argument of
 * every startWebActivity call.
 */
abstract class MainProfileHolderEvent(itemView: View, private val mCurrentUrl: String) : SideViewHolder(itemView), View.OnClickListener {

    abstract fun drawerClose()

    private val mBtnOrders = itemView.findViewById<ClickableImageButton>(R.id.btn_orders)
    private val mBtnAccount = itemView.findViewById<ClickableImageButton>(R.id.btn_account)
    private val mBtnMyList = itemView.findViewById<ClickableImageButton>(R.id.btn_my_list)
    private val mBtnCashBack = itemView.findViewById<ClickableImageButton>(R.id.btn_cashback)

    /**
     * Each badge is built on a placeholder view found in the row layout and is styled only when a
     * positive count is shown.
     */
    private val mOrderBadge = BadgeView(itemView.context, itemView.findViewById(R.id.side_order_badge) as View)
    private val mCashBadge = BadgeView(itemView.context, itemView.findViewById(R.id.side_cash_badge) as View)

    /**
     * orderCnt is the last order count shown; cashCnt is the last cash-back count applied,
     * compared against preferences to skip redundant redraws.
     */
    private var orderCnt = 0
    private var cashCnt = 0

    /**
     * Must run after construction for any tap to reach onClick; the row itself is registered too,
     * so its taps are received and then ignored.
     */
    fun setClickListener() {
        mBtnOrders.setOnClickListener(this)
        mBtnAccount.setOnClickListener(this)
        mBtnMyList.setOnClickListener(this)
        mBtnCashBack.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val webServerUrl = AppInitializer.sApplicationInfo.webSiteUrl
        // Taps on the row background end here, before the drawer is closed.
        if (view === itemView) return

        drawerClose()
        // Navigation runs 250 ms after drawerClose, on a Handler bound to the calling UI thread's
        // looper, so the drawer starts closing before the page opens.
        Handler().postDelayed({ clickView(webServerUrl, view) }, 250L)
    }

    private fun clickView(webServerUrl: String, view: View) {
        // Views are matched against the four buttons; any other view opens nothing. Each URL is
        // the web site address plus a fixed path.
        if (view == mBtnOrders) {

            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/Default.aspx",
                    mCurrentUrl)

        } else if (view == mBtnAccount) {

            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/QAccount.aspx",
                    mCurrentUrl)

        } else if (view == mBtnMyList) {

            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx",
                    mCurrentUrl)

        } else if (view == mBtnCashBack) {

            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/Event/Qlounge.aspx#cashback",
                    mCurrentUrl)
        }
    }

    /**
     * The cash badge is refreshed first from its own stored count; the order badge then takes the
     * stored order count.
     */
    fun refresh() {
        setCashCount()

        val pm = PreferenceManager.getInstance(itemView.context)
        orderCnt = pm.orderCount

        setOrderCount()
    }

    private fun setCashCount() {
        val plm = PreferenceLoginManager.getInstance(itemView.context)
        // Logged-out users get no cash-back badge; cashCnt is left as it was.
        if (!plm.isLogin) {
            mCashBadge?.hide()
            return
        }

        // Skips all badge work when the stored count equals the one already applied; with both at
        // 0 on the first call, the badge is not touched.
        if (cashCnt == PreferenceManager.getInstance(itemView.context).cashBackEventCount) return
        cashCnt = PreferenceManager.getInstance(itemView.context).cashBackEventCount
        if (cashCnt <= 0) {

            mCashBadge?.hide()

        } else {

            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mCashBadge?.setBadgeBackgroundColor(Color.parseColor("#703fd2"))    //보라색...
            } else {
                mCashBadge?.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))    //빨간색...
            }

            val margin = AppUtils.dipToPx(itemView.context, 22f)
            mCashBadge?.setBadgeMargin(margin, 0)
            mCashBadge?.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
            mCashBadge?.setTextSize(11f)
            mCashBadge?.setTextColor(Color.parseColor("#FFFFFF"))
            // Counts of 100 and above show as "99+", e.g. 99 shows "99" and 250 shows "99+".
            if (cashCnt >= 100) {
                mCashBadge?.text = "99+"
            } else {
                mCashBadge?.text = cashCnt.toString()
            }
            mCashBadge?.show(true)
        }
    }

    /**
     * Unlike setCashCount there is no cache check; the badge is hidden for zero or negative
     * counts.
     */
    private fun setOrderCount() {
        if (orderCnt <= 0) {

            mOrderBadge?.hide()

        } else {

            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mOrderBadge?.setBadgeBackgroundColor(Color.parseColor("#703fd2"))    //보라색...
            } else {
                mOrderBadge?.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))    //빨간색...
            }

            val margin = AppUtils.dipToPx(itemView.context, 22f)
            mOrderBadge?.setBadgeMargin(margin, 0)
            mOrderBadge?.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
            mOrderBadge?.setTextSize(11f)
            mOrderBadge?.setTextColor(Color.parseColor("#FFFFFF"))
            if (orderCnt >= 100) {
                mOrderBadge?.text = "99+"
            } else {
                mOrderBadge?.text = orderCnt.toString()
            }
            mOrderBadge?.show(true)
        }
    }

    fun requestApiForOrderCount() {
        val context = itemView.context
        val plm = PreferenceLoginManager.getInstance(context)
        val authKey = plm.loginKeyValue

        val postUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")
        // May be null when never stored; it is inserted as is.
        val qpostLastReadDate: String? = PreferenceManager.getInstance(context).getString("qpostLastReadDate")
        val postData = CommJsonObject()
        postData.insert("auth_key", authKey)
        postData.insert("call_from", "SIDE")
        postData.insert("last_read_date", qpostLastReadDate)

        val myItemCountRequest = VolleyRequestHelper.getInstance()
                .createGsonRequest(MyItemCountData::class.java, postUrl, postData, object : GsonResponseListener<MyItemCountData>(context) {
                    override fun onResult(data: MyItemCountData?) {
                        // A null body, or one flagged with a notice, leaves preferences and badges
                        // unchanged.
                        if (data == null || data.isExistNotice) return

                        val messageCount = data.messageCount
                        val shoppingCount = data.shoppingCount
                        // Counts are saved first so a later refresh shows the same values without
                        // a new request.
                        PreferenceManager.getInstance(context).qpostMessageCount = messageCount
                        PreferenceManager.getInstance(context).orderCount = shoppingCount

                        orderCnt = shoppingCount
                        setOrderCount()
                        // Rechecks the cash-back badge from preferences; this response does not
                        // change the stored cash-back count.
                        setCashCount()
                    }
                }, object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        showNetworkErrorDialog(context)
                    }
                })
        // Tagging with the holder lets the queue cancel this holder's pending requests via
        // cancelAll(this).
        myItemCountRequest.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(myItemCountRequest)
    }
}
