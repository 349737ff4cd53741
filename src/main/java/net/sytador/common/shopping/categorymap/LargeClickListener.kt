package net.sytador.common.shopping.categorymap

/**
 * A tap on a large category row, with its adapter position and its data.
 */
interface LargeClickListener {
    fun onClick(position: Int, info: LargeInfo)
}
