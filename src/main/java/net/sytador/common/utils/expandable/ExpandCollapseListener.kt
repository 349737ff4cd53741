package net.sytador.common.utils.expandable

/**
 * Told which flat rows a group's children occupy when it expands or collapses: count rows from
 * start.
 */
interface ExpandCollapseListener {
    fun onExpanded(start: Int, count: Int)

    fun onCollapsed(start: Int, count: Int)
}
