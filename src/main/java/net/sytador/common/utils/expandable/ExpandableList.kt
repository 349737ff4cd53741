/*
 * Flattens groups into one visible list: each group gives its parent row, plus its children when
 * it is expanded. Positions are resolved by walking the groups in order and summing each group's
 * visible row count, so each lookup takes time proportional to the number of groups.
 */
package net.sytador.common.utils.expandable

/**
 * ExpandableGroup 을 사용하여 ExapndableList 처럼 사용할 수 있는 Data Structure
 */
class ExpandableList<T>(val groups: ArrayList<ExpandableGroup<T>>, visible: Boolean = false) {

    /**
     * Holds one flag per group, in group order. It is sized to the groups list at construction.
     */
    val expandedGroupIndex: ArrayList<Boolean>

    init {
        this.expandedGroupIndex = ArrayList<Boolean>()
        for (group in groups) {
            expandedGroupIndex.add(visible)
        }
    }

    private fun getVisibleCountInGroup(group: Int): Int {
        return if (expandedGroupIndex[group]) {
            1 + groups[group].childCount
        } else 1
    }

    val visibleItemCount: Int
        get() {
            var count = 0
            for (i in groups.indices) {
                count += getVisibleCountInGroup(i)
            }
            return count
        }

    // type 0: parent, 1: child
    fun getInnerItemInfo(pos: Int): ExpandableItem {
        // Example: groups with 2 and 3 children, first expanded, visible counts 3 and 1. pos 2 is
        // group 0, child 1. pos 3 becomes 0 after subtracting 3, which is group 1's parent row.
        var pos = pos
        for (i in groups.indices) {
            val itemCount = getVisibleCountInGroup(i)
            if (pos == 0) return ExpandableItem(0, i, -1) else if (pos < itemCount) return ExpandableItem(1, i, pos - 1)
            pos -= itemCount
        }
        // should never happen
        return ExpandableItem(0, 0, 0)
    }

    /**
     * 그룹 전체에서 새로 업데이트 된 해당 그룹 위치 찾아내는 함수
     * @param groupPos
     * @return total position
     */
    fun getInnerItemPosition(groupPos: Int): Int {
        var result = 0
        // The visible rows of all earlier groups add up to the flat index of this group's parent
        // row.
        for (i in 0 until groupPos) {
            result += getVisibleCountInGroup(i)
        }
        return result
    }

    fun getGroup(pos: Int): T {
        val expandableItem = getInnerItemInfo(pos)
        return groups[expandableItem.parentPosition].parent
    }

    fun getChild(pos: Int): T {
        val expandableItem = getInnerItemInfo(pos)
        return groups[expandableItem.parentPosition].child[expandableItem.childPosition]
    }
}
