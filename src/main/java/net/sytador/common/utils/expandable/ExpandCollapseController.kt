/*
 * Updates a group's expanded flag in the ExpandableList before telling the listener, so the data
 * already matches when the UI reacts. toggleGroup maps a flat row position to its owning group and
 * flips that group's state.
 */
package net.sytador.common.utils.expandable

/**
 * Expand, Collapse 에 대한 동작에 대해
 * UI 업데이트 이전에 데이터를 담당
 */
class ExpandCollapseController @JvmOverloads constructor(
        private val expandableList: ExpandableList<*>,
        private var listener: ExpandCollapseListener? = null

) {

    fun setListener(listener: ExpandCollapseListener) {
        this.listener = listener
    }

    private fun expandGroup(groupPos: Int) {
        // Example: two groups with 2 and 3 children, group 0 collapsed. Expanding group 1 reports
        // start 1+1=2 and count 3.
        expandableList.expandedGroupIndex[groupPos] = true
        listener?.onExpanded(
                expandableList.getInnerItemPosition(groupPos) + 1,
                expandableList.groups[groupPos].childCount
        )

    }

    private fun collapseGroup(groupPos: Int) {
        expandableList.expandedGroupIndex[groupPos] = false
        // The start index is the row just after the group's parent row. The count is the group's
        // full child count.
        listener?.onCollapsed(
                expandableList.getInnerItemPosition(groupPos) + 1,
                expandableList.groups[groupPos].childCount
        )
    }

    fun toggleGroup(pos: Int) {
        val expandableItem = expandableList.getInnerItemInfo(pos)
        val groupPosition = expandableItem.parentPosition
        // Children resolve to their parent group too, so the group's flag is read whichever row
        // was given.
        val isExpanded = expandableList.expandedGroupIndex[groupPosition]
        if (isExpanded) collapseGroup(groupPosition)
        else expandGroup(groupPosition)
    }
}
