/*
 * Base RecyclerView adapter that flattens ExpandableGroups into parent rows (type 0) and child
 * rows (type 1) through ExpandableList. Parent holders get this adapter as their click listener. A
 * click goes to ExpandCollapseController, which flips the group's flag and calls back onExpanded
 * or onCollapsed, and these send the matching notify calls. The controller is null until bindData
 * runs, so clicks before then toggle nothing.
 */
package net.sytador.common.utils.expandable

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.shopping.main.holders.EmptyViewHolder

/**
 * ExpandableList 를 사용하기 위한 RecyclerView.Adapter
 */
abstract class ExpandableAdapter<T>() : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ExpandCollapseListener, ParentClickListener {

    private var expandableController: ExpandCollapseController? = null
    /**
     * An empty placeholder, so getItemCount is 0 before bindData.
     */
    protected var expandableList: ExpandableList<T> = ExpandableList(arrayListOf(), false)

    fun bindData(list: ArrayList<ExpandableGroup<T>>, expandPosition: Int = -1) {
        val data = ExpandableList(list)
        // Positions out of range, including the default -1, leave every group collapsed.
        if (expandPosition in 0 until data.expandedGroupIndex.size) {
            data.expandedGroupIndex[expandPosition] = true
        }
        expandableList = data
        // No notify call is made here, so the caller must refresh the view after rebinding.
        expandableController = ExpandCollapseController(expandableList, this)
    }

    // view type 0: parent, 1: child
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only parent holders are wired for clicks. Child holders handle their own clicks
            // through onClicked.
            0 -> onCreateParentViewHolder(parent).apply { setListener(this@ExpandableAdapter) }
            1 -> onCreateChildViewHolder(parent)
            else -> EmptyViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (expandableList.getInnerItemInfo(position).type) {
            // getGroup and getChild each resolve the position again, walking the groups from the
            // start.
            0 -> onBindParentViewHolder(holder, position, expandableList.getGroup(position))
            1 -> onBindChildViewHolder(holder, position, expandableList.getChild(position))
        }
    }

    override fun getItemCount(): Int = expandableList.visibleItemCount
    override fun getItemViewType(position: Int): Int = expandableList.getInnerItemInfo(position).type

    abstract fun onCreateParentViewHolder(parent: ViewGroup): ParentViewHolder
    abstract fun onCreateChildViewHolder(parent: ViewGroup): ChildViewHolder
    abstract fun onBindParentViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: T)
    abstract fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: T)

    override fun onCollapsed(start: Int, count: Int) {
        // start - 1 is the parent row, redrawn so its icon shows the new state. A group with no
        // children only refreshes that row.
        notifyItemChanged(start - 1) // collapse icon update
        if (count > 0) notifyItemRangeRemoved(start, count)
    }

    override fun onExpanded(start: Int, count: Int) {
        notifyItemChanged(start - 1) // expand icon update
        if (count > 0) notifyItemRangeInserted(start, count)
    }

    override fun onParentClicked(pos: Int) {
        expandableController?.toggleGroup(pos)
    }

}
