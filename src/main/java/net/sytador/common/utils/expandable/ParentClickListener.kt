package net.sytador.common.utils.expandable

/**
 * Told the flat row position of a tapped parent row.
 */
interface ParentClickListener {
    fun onParentClicked(pos: Int)
}
