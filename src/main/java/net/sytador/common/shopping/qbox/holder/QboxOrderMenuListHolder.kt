/*
 * Fills the base menu with the orders section: a title row with its icon, then five site-path
 * links. Four links are tied to badge keys, and feedback passes NON_BADGE.
 */
package net.sytador.common.shopping.qbox.holder

import android.view.View

import net.sytador.common.R
import net.sytador.common.shopping.qbox.data.BadgeCountInfo

class QboxOrderMenuListHolder(itemView: View) : QboxMenuListHolder(itemView) {

    /**
     * Called during the base class init, and the order of these calls sets the order of the rows.
     */
    override fun initMenuData() {
        addMenuItem(R.drawable.qbox_ordersicon, R.string.qbox_menu_title_orders)
        addMenuItem(R.string.qbox_resent_orders, "/gmkt.inc/Mobile/My/Default.aspx", BadgeCountInfo.RECENT_ORDER)
        addMenuItem(R.string.qbox_cancel, "/gmkt.inc/Mobile/My/ClaimList.aspx", BadgeCountInfo.CANCEL_REFUND)
        addMenuItem(R.string.qbox_eticket_voucher_button, "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx", BadgeCountInfo.ETICKET)
        addMenuItem(R.string.qbox_my_auction, "/gmkt.inc/Mobile/My/AuctionHistory.aspx", BadgeCountInfo.ACTION)
        addMenuItem(R.string.qbox_my_feedback, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", BadgeCountInfo.NON_BADGE)
    }

}
