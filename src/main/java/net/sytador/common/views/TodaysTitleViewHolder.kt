/*
 * Holds a section title in the today's-sale list and turns a click on it into navigation chosen by
 * the type given at construction. Two types open an in-app activity, two others open a web page on
 * the configured site, and every other type ignores the click.
 */
package net.sytador.common.views

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.todaysmenu.TodaysSaleRecyclerAdapter
import net.sytador.common.utils.AppUtils

class TodaysTitleViewHolder(itemView: View, type: Int) : RecyclerView.ViewHolder(itemView) {

    private val mTextView: TextView

    init {
        mTextView = itemView.findViewById(R.id.todays_sale_title)

        // Section type decides where the title click leads
        mTextView.setOnClickListener {
            // Other types make the title click do nothing.
            when (type) {
                TodaysSaleRecyclerAdapter.TodaysSaleViewType.GROUP_BUY_TITLE -> {
                    val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                    itemView.context.startActivity(intent)
                }
                TodaysSaleRecyclerAdapter.TodaysSaleViewType.DAILY_DEAL_TITLE -> {
                    val intent = Intent(itemView.context, DailyDealActivity::class.java)
                    itemView.context.startActivity(intent)
                }
                TodaysSaleRecyclerAdapter.TodaysSaleViewType.ROULETTE_CHANCE_TITLE -> {
                    // The path is appended to the site base URL from the application info, so the
                    // page follows whichever site the app is set up for.
                    val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Event/RouletteChanceItems.aspx"
                    AppUtils.startActivityWithUrl(itemView.context, url)
                }
                TodaysSaleRecyclerAdapter.TodaysSaleViewType.Q_SPECIAL_TITLE -> {
                    val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Special/Showroom.aspx"
                    AppUtils.startActivityWithUrl(itemView.context, url)
                }
            }
        }
    }

    /**
     * Only changes the text. The click target stays the one fixed by the type passed to the
     * constructor.
     */
    fun setTitle(title: String) {
        mTextView.text = title
    }

}
