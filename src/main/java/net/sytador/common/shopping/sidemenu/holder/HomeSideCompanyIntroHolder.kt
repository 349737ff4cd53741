package net.sytador.common.shopping.sidemenu.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * The company information row at the end of the side menu. Its text comes with the layout, so
 * nothing is bound.
 */
abstract class HomeSideCompanyIntroHolder @JvmOverloads constructor(itemView: View, mCurrentUrl: String = "")
    : RecyclerView.ViewHolder(itemView) {

    abstract fun drawerClose()
}
