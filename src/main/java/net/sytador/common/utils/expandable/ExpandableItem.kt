package net.sytador.common.utils.expandable

/**
 * Where a flat row sits: type 0 is a parent row, 1 a child row; parentPosition is the group and
 * childPosition the child within it (-1 for a parent row).
 */
data class ExpandableItem(val type: Int, val parentPosition: Int, val childPosition: Int)
