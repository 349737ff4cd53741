/*
 * Builds the seller section of a qbox menu list. initMenuData seeds a sales header and three link
 * rows with empty URLs. bindMenuData rebuilds those rows from a SellerSiteInfo, keeping only links
 * whose URL is non-empty, then calls notifyDataSetChanged.
 */
package net.sytador.common.shopping.qbox.holder

import android.text.TextUtils
import android.view.View

import net.sytador.common.R
import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.shopping.qbox.data.BadgeCountInfo

class QboxSellerMenuListHolder(itemView: View) : QboxMenuListHolder(itemView) {

    private var mSellerSiteInfo: SellerSiteInfo? = null

    override fun initMenuData() {
        addMenuItem(R.drawable.qbox_salesicon, R.string.qbox_menu_title_sales)
        addMenuItem(R.string.qbox_seller_myshop, "", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_seller_qsm, "", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_seller_qstore, "", BadgeCountInfo.NON_BADGE)
    }

    fun bindMenuData(data: SellerSiteInfo?) {
        // The check is by identity, so a new object with the same content still triggers a
        // rebuild, while rebinding the same instance does nothing.
        if (data == null || mSellerSiteInfo === data) {
            return
        }
        mSellerSiteInfo = data

        // The sales header is re-added right after this, so it stays first, ahead of any link
        // rows.
        initializeData()
        addMenuItem(R.drawable.qbox_salesicon, R.string.qbox_menu_title_sales)

        if (!TextUtils.isEmpty(data.shopUrl)) {
            addMenuItem(R.string.qbox_seller_myshop, data.shopUrl, BadgeCountInfo.NON_BADGE)
        }
        if (!TextUtils.isEmpty(data.qsmUrl)) {
            addMenuItem(R.string.qbox_seller_qsm, data.qsmUrl, BadgeCountInfo.NON_BADGE)
        }
        if (!TextUtils.isEmpty(data.qstoreUrl)) {
            addMenuItem(R.string.qbox_seller_qstore, data.qstoreUrl, BadgeCountInfo.NON_BADGE)
        }

        notifyDataSetChanged()
    }
}
