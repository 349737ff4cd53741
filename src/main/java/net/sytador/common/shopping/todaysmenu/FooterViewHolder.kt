/*
 * Turns the whole footer row into a link. A tap asks the shared listener to open a web page, and
 * the page depends on the list type fixed when the holder was built.
 */
package net.sytador.common.shopping.todaysmenu

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.AppInitializer

class FooterViewHolder(itemView: View, private val mListener: TodayListView.TodayViewListener?, private val mType: TodayListView.Type) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var selectLayout: LinearLayout? = null
    private var deleteLayout: LinearLayout? = null
    private var btnSelect: Button? = null
    private var btnSelectAll: Button? = null
    private var btnDelete: Button? = null
    private var btnCancel: Button? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The base address comes from the app-wide application info. GOODS and THEME use the same
        // page, with THEME adding a specials query, and WISH opens the wish list page. With no
        // listener the tap does nothing.
        mListener?.onStartWebActivity(when (mType) {
            TodayListView.Type.GOODS -> AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx"
            TodayListView.Type.THEME -> AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials"
            TodayListView.Type.WISH -> AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/My/WishList.aspx"
        })
    }
}
