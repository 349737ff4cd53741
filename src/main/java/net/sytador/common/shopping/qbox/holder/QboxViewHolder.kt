package net.sytador.common.shopping.qbox.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A plain holder with no binding logic of its own. Menu rows override bindData.
 */
open class QboxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bindData(drawableResId: Int, stringResId: Int, menuType: Int) {}
}
