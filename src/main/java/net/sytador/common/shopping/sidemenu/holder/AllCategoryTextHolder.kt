package net.sytador.common.shopping.sidemenu.holder

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.shopping.categorymap.CategoryActivity

/**
 * The "all categories" row of a side menu: closes the drawer and opens the category map.
 */
abstract class AllCategoryTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.setOnClickListener {
            drawerClose()
            itemView.context.startActivity(Intent(itemView.context, CategoryActivity::class.java))
        }
    }

    abstract fun drawerClose()
}
