package net.sytador.common.shopping.qbox.holder

import android.view.View

import net.sytador.common.R

class QboxOrderMenuListHolder(itemView: View) : QboxMenuListHolder(itemView) {

    override fun initMenuData() {
        addMenuItem(R.drawable.qbox_ordersicon, R.string.qbox_menu_title_orders)
        // Badge ids 0, 1, 4 and 2 go to BadgeCountInfo.getBadgeCount. Feedback uses -1, the same
        // id title rows use.
        addMenuItem(R.string.qbox_resent_orders, "/gmkt.inc/Mobile/My/Default.aspx", 0)
        addMenuItem(R.string.qbox_cancel, "/gmkt.inc/Mobile/My/ClaimList.aspx", 1)
        addMenuItem(R.string.qbox_eticket_voucher_button, "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx", 4)
        addMenuItem(R.string.qbox_my_auction, "/gmkt.inc/Mobile/My/AuctionHistory.aspx", 2)
        addMenuItem(R.string.qbox_my_feedback, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", -1)
    }

}
