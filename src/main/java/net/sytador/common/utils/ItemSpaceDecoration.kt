/*
 * Adds a fixed gap before every item except the first: above it for VERTICAL, or to its left for
 * HORIZONTAL or a null orientation.
 */
package net.sytador.common.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemSpaceDecoration @JvmOverloads constructor(private var space: Int, private var orientation: Int? = VERTICAL) : RecyclerView.ItemDecoration() {
    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The base call zeroes the rect, so the first item keeps no offset.
        super.getItemOffsets(outRect, view, parent, state)
        // Layout position is used, so with space 8 and VERTICAL, item 0 gets no offset and item 1
        // gets top = 8.
        if (parent.getChildLayoutPosition(view) != 0) {
            when (orientation) {
                null -> {
                    outRect.left = space
                }
                VERTICAL -> {
                    outRect.top = space
                }
                else -> {
                    outRect.left = space
                }
            }
        }
    }

}
