/*
 * Binds a best-value title row so that tapping either the whole row or its more button opens the
 * best-value web page for the group code, built on the configured site URL.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View
import android.widget.Button

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class BestValueTitleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    override fun bindData(groupCode: String?) {
        // A null group code falls back to "0", so the query always carries a value.
        val groupCd = groupCode ?: "0"
        val view = View.OnClickListener {
            val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=$groupCd"
            startWebActivity(itemView.context, url)
        }

        itemView.setOnClickListener(view)
        itemView.findViewById<Button>(R.id.best_value_more).setOnClickListener(view)
    }
}
