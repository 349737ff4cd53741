package net.sytador.common.utils.expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ExpandableRecyclerView 에서 사용하기 위한 Child 를 위한 메니져
 */
abstract class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every tap passes the row's current adapter position, which can be -1 (NO_POSITION) while the
     * row is being removed.
     */
    init {
        itemView.setOnClickListener {
            onClicked(adapterPosition)
        }
    }

    abstract fun onClicked(pos: Int)

}
