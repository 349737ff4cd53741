/*
 * Binds a title row whose tap opens the best-item section of the global shop page for the group
 * code.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View

import net.sytador.common.AppInitializer
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class GlobalTitleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    override fun bindData(groupCode: String?) {
        itemView.setOnClickListener {
            // String.format writes the text "null" when the group code is null.
            val url = AppInitializer.sApplicationInfo.webSiteUrl + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", groupCode)
            startWebActivity(context, url)
        }
    }
}
