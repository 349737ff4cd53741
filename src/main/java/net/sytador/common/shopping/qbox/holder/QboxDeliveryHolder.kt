/*
 * Shows four delivery status tiles for a logged-in user, each with a label and a count taken from
 * a comma-separated string via DeliveryCountInfo. bindData either sizes the row and fills in the
 * counts, or collapses the row to zero size. Tapping a tile opens the matching order-status page.
 */
package net.sytador.common.shopping.qbox.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class QboxDeliveryHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var view1: QboxDeliveryItemView = itemView.findViewById(R.id.item1)
    private var view2: QboxDeliveryItemView = itemView.findViewById(R.id.item2)
    private var view3: QboxDeliveryItemView = itemView.findViewById(R.id.item3)
    private var view4: QboxDeliveryItemView = itemView.findViewById(R.id.item4)

    private var layout: LinearLayout = itemView.findViewById(R.id.delivery_layout)

    init {
        view1.setTextView(R.string.qbox_delivery_item1)
        view2.setTextView(R.string.qbox_delivery_item2)
        view3.setTextView(R.string.qbox_delivery_item3)
        view4.setTextView(R.string.qbox_delivery_item4)

        view1.setOnClickListener(this)
        view2.setOnClickListener(this)
        view3.setOnClickListener(this)
        view4.setOnClickListener(this)
    }

    // count = 3,2,4,1
    fun bindData(count: String, isLogin: Boolean) {
        // With no login or an empty string, the row gets 0 x 0 layout params instead of being
        // hidden, which collapses it inside the list. The visible branch restores full width and
        // wrap-content height.
        if (isLogin && !TextUtils.isEmpty(count)) {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.visibility = View.VISIBLE
            // For "3,2,4,1" the tiles show 3 waiting, 2 request, 4 on delivery and 1 unconfirmed,
            // in view1 to view4 order.
            val info = DeliveryCountInfo(count)
            view1.setCountText(info.waitingCount)
            view2.setCountText(info.requestCount)
            view3.setCountText(info.onDeliveryCount)
            view4.setCountText(info.unconfirmedCount)
        } else {
            itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
        }

    }

    private fun getIsCount(count: String): Boolean {
        if (!TextUtils.isEmpty(count)) {
            if (count != "0,0,0,0") {
                return true
            }
        }
        return false
    }

    override fun onClick(v: View) {
        val serviceInfoManager = AppInitializer.sApplicationInfo
        var openUrl = serviceInfoManager.webSiteUrl
        // Tiles are matched by reference, and each opens the same page filtered by a different
        // trans_stat; any other view opens the bare site URL.
        if (v === view1) {
            openUrl += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P1"
        } else if (v === view2) {
            openUrl += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P3"
        } else if (v === view3) {
            openUrl += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=D3"
        } else if (v === view4) {
            openUrl += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=CD"
        }

        startWebActivity(openUrl)
    }

    fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(itemView.context, url)
    }
}
