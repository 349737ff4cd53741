/*
 * Fills the base menu with the my-list section: a title row with its icon, then five site-path
 * links. Only today's views is tied to a badge count, and the rest pass NON_BADGE.
 */
package net.sytador.common.shopping.qbox.holder

import android.view.View

import net.sytador.common.R
import net.sytador.common.shopping.qbox.data.BadgeCountInfo

class QboxMyMenuListHolder(itemView: View) : QboxMenuListHolder(itemView) {

    /**
     * Runs from the base class init, before this class's own construction, and rows appear in the
     * order added.
     */
    override fun initMenuData() {
        addMenuItem(R.drawable.qbox_myinfoicon, R.string.qbox_menu_title_my_list)
        addMenuItem(R.string.qbox_todays_view, "/gmkt.inc/Mobile/My/ViewToday.aspx", BadgeCountInfo.TODAYS_VIEW)
        addMenuItem(R.string.qbox_wish_list, "/gmkt.inc/Mobile/My/WishList.aspx", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_dash_list, "/gmkt.inc/Mobile/My/DashList.aspx", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_following_shop, "/gmkt.inc/Mobile/My/SellerShop.aspx", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_my_event, "/gmkt.inc/Mobile/My/EventList.aspx", BadgeCountInfo.NON_BADGE)
    }

}
