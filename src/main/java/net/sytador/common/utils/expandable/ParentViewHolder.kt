/*
 * Parent row holder that forwards a click anywhere on its item view to the ParentClickListener,
 * with the current adapter position. Clicks before setListener are dropped.
 */
package net.sytador.common.utils.expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ExpandableRecyclerView 에서 사용하기 위한 Parent 를 위한 메니져
 */
abstract class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var listener: ParentClickListener? = null

    init {
        itemView.setOnClickListener {
            listener?.onParentClicked(adapterPosition)
        }
    }

    fun setListener(listener: ParentClickListener) {
        this.listener = listener
    }

    abstract fun onClicked()

}
