/*
 * Shows a side-menu profile row with cart and order count badges, and opens account web pages when
 * its buttons are tapped. A tap closes the drawer through the subclass's drawerClose, then after
 * 250 ms routes the tapped view to a page on the site URL, passing mCurrentUrl along. Counts
 * arrive two ways: requestApiForOrderCount fetches them from the API and saves them to
 * preferences, and refresh rereads the saved values. orderCnt and cartCnt hold the counts last
 * drawn, so a badge is redrawn only when its value changes. Taps do nothing until setClickListener
 * has been called.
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
 * Subclasses supply drawerClose, which runs before any of the four buttons opens its page.
 */
abstract class MainProfileHolder(itemView: View, private val mCurrentUrl: String) : SideViewHolder(itemView), View.OnClickListener {
    private var orderCnt = 0 // 유저의 주문 카운트.
    /**
     * Last cart count drawn on the badge; because it starts at 0, a saved count of 0 leaves the
     * badge untouched on the first check.
     */
    private var cartCnt = 0
    private val mBtnCart: ClickableImageButton = itemView.findViewById(R.id.btn_cart)
    private val mBtnOrders: ClickableImageButton = itemView.findViewById(R.id.btn_orders)
    private val mBtnAccount: ClickableImageButton = itemView.findViewById(R.id.btn_account)
    private val mBtnMyList: ClickableImageButton = itemView.findViewById(R.id.btn_my_list)

    private val mOrderBadge: BadgeView = BadgeView(itemView.context, itemView.findViewById<View>(R.id.side_order_badge))
    private val mCartBadge: BadgeView = BadgeView(itemView.context, itemView.findViewById<View>(R.id.side_cart_badge))

    fun setClickListener() {
        mBtnOrders.setOnClickListener(this)
        mBtnAccount.setOnClickListener(this)
        mBtnMyList.setOnClickListener(this)
        mBtnCart.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val webServerUrl = AppInitializer.sApplicationInfo.webSiteUrl
        // Taps on the row itself are ignored and do not close the drawer.
        if (v === itemView) //mLayoutProfile
            return

        drawerClose()

        // The delay lets the drawer close before the page opens; a Handler built with no arguments
        // posts to the calling thread's looper, which is the main thread for click callbacks.
        Handler().postDelayed({ clickView(webServerUrl, v) }, 250)
    }

    abstract fun drawerClose()

    /**
     * Any view other than the four buttons falls through with no action.
     */
    private fun clickView(webServerUrl: String, v: View) {
        if (v === mBtnOrders) { //주문조회
            startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/Default.aspx", mCurrentUrl)
        } else if (v === mBtnAccount) { //회원 정보
            startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/QAccount.aspx", mCurrentUrl)
        } else if (v === mBtnMyList) { //나의 진열장
            startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/ViewToday.aspx", mCurrentUrl)
        } else if (v === mBtnCart) { //장바구니
            startWebActivity("$webServerUrl/gmkt.inc/Mobile/Order/Cart.aspx", mCurrentUrl)
        }
    }

    /**
     * Reads the saved cart count and returns early if it matches cartCnt. For example, with 3
     * shown and 150 saved, cartCnt becomes 150 and the badge reads "99+"; a count of 0 or less
     * hides the badge.
     */
    private fun setCartCount() {
        val preferenceManager = PreferenceManager.getInstance(itemView.context)
        val currentCartCount = preferenceManager.currentCartCount

        if (currentCartCount == cartCnt) {
            return
        }

        cartCnt = currentCartCount

        if (cartCnt > 0) {
            // The QB nation gets its own badge colour, and every other nation shares one colour.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mCartBadge.setBadgeBackgroundColor(Color.parseColor("#703fd2"))
            } else {
                mCartBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))
            }

            val margin = AppUtils.dipToPx(itemView.context, 22f)
            mCartBadge.setBadgeMargin(margin, 0)
            mCartBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
            mCartBadge.setTextSize(11f)
            mCartBadge.setTextColor(Color.parseColor("#FFFFFF"))

            // Counts of 100 and above show "99+", while 99 still shows "99".
            if (cartCnt >= 100) {
                mCartBadge.text = "99+"
            } else {
                mCartBadge.text = cartCnt.toString()
            }
            mCartBadge.show(true)
        } else {
            mCartBadge.hide()
        }
    }

    /**
     * Unlike setCartCount, this does not compare values; its callers update orderCnt and call it
     * only when the count changed.
     */
    private fun setOrderCount() {
        if (orderCnt > 0) {

            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#703fd2"))
            } else {
                mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))
            }

            val margin = AppUtils.dipToPx(itemView.context, 22f)
            mOrderBadge.setBadgeMargin(margin, 0)
            mOrderBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
            mOrderBadge.setTextSize(11f)
            mOrderBadge.setTextColor(Color.parseColor("#FFFFFF"))

            if (orderCnt >= 100) {
                mOrderBadge.text = "99+"
            } else {
                mOrderBadge.text = orderCnt.toString()
            }
            mOrderBadge.show(true)
        } else {
            mOrderBadge.hide()
        }
    }

    /**
     * Sends the login key, the call source "SIDE" and the saved last read date to GetMyItemCount3.
     */
    fun requestApiForOrderCount() {
        val context = itemView.context
        val loginKeyValue = PreferenceLoginManager.getInstance(context).loginKeyValue
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")
        val lastReadDate = PreferenceManager.getInstance(context).getString("qpostLastReadDate")
        val param = CommJsonObject()
        param.insert("auth_key", loginKeyValue)
        param.insert("call_from", "SIDE")
        param.insert("last_read_date", lastReadDate)

        val request = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData::class.java, url, param, object : GsonResponseListener<MyItemCountData?>(context) {
            override fun onResult(data: MyItemCountData?) {
                // A null response or one with isExistNotice set is ignored, so preferences and
                // badges keep their previous values.
                if (data != null && !data.isExistNotice) {
                    val totalCount = data.messageCount
                    val shoppingCount = data.shoppingCount

                    val preferenceManager = PreferenceManager.getInstance(context)
                    // Saving both counts lets refresh redraw them later without a network call.
                    preferenceManager.setQpostMessageCount(totalCount)
                    preferenceManager.setOrderCount(shoppingCount)

                    if (this@MainProfileHolder.orderCnt != shoppingCount) {
                        this@MainProfileHolder.orderCnt = shoppingCount
                        setOrderCount()
                    }
                    // The cart count comes from preferences, not from this response, and is
                    // rechecked here because the saved value may have changed.
                    setCartCount()
                }
            }
        },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        // On a network error only a dialog is shown, and both badges keep their
                        // old values.
                        showNetworkErrorDialog(context)
                    }
                })
        // Tagging the request with this holder lets any pending request be cancelled through the
        // queue's cancelAll(this).
        request.tag = this
        // Set the tag on the request.
        // 요청객체(request)에 태그를 설정합니다.
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
        // Add the request to the RequestQueue.
        // 요청객체(request)를 RequestQueue에 추가합니다.
    }

    /**
     * Redraws both badges from saved preferences alone, with no network request.
     */
    fun refresh() {
        setCartCount()

        val preferenceManager = PreferenceManager.getInstance(itemView.context)
        var orderCount = preferenceManager.orderCount

        if (orderCount != orderCnt) {
            orderCnt = orderCount
            setOrderCount()
        }
    }

}
