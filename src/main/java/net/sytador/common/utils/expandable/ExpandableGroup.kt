package net.sytador.common.utils.expandable

/**
 * ExpandableList r 구성하는 기본 Base Data Structure
 *
 * parent 1개에 child 여러개를 갖는 단순 Data Structure
 */
class ExpandableGroup<T>(val parent: T, val child: ArrayList<T>) {

    /**
     * The number of rows this group adds below its parent when expanded.
     */
    val childCount: Int
        get() = child.size

}
