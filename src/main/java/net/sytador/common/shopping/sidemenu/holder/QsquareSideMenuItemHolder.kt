package net.sytador.common.shopping.sidemenu.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * The Q-Square menu rows of the side menu, one text row per entry. A tap closes the drawer and
 * opens the entry's action.
 */
abstract class QsquareSideMenuItemHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>?>(itemView) {

    private val mMenuLayout: LinearLayout = itemView.findViewById(R.id.side_qsquare_menu_layout)

    /**
     * The rows are rebuilt on every call; a null list leaves them as they are.
     */
    fun setMenu(menuList: ArrayList<SideMenuDataList.SecondDepthData>?) {
        if (menuList == null) return

        mMenuLayout.removeAllViews()
        for (menu in menuList) {
            val row = LayoutInflater.from(context).inflate(R.layout.item_side_sub_service, mMenuLayout, false)
            row.findViewById<TextView>(R.id.text_view).text = menu.title
            row.setOnClickListener {
                drawerClose()
                if (!TextUtils.isEmpty(menu.action)) {
                    // Opens the page 250 ms after the drawer starts closing, like the other rows.
                    itemView.postDelayed({ startWebActivity(menu.action, true) }, 250)
                }
            }
            mMenuLayout.addView(row)
        }
    }

    abstract fun drawerClose()
}
