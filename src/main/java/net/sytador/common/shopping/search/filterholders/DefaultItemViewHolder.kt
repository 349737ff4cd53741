/*
 * Draws the "any" row of a filter list, and this holder owns its own selection flag. Unlike the
 * coupon row, a tap flips the flag and restyles the row at once before it calls onSelected.
 * bindData overwrites the flag with the state the caller passes in.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

abstract class DefaultItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val mContext: Context = view.context
    private val mCheckBox = view.findViewById<ImageView>(R.id.image_check_box)
    private val mTitleTextView = view.findViewById<TextView>(R.id.title_text_view)
    private val mBackgroundLayout = view.findViewById<RelativeLayout>(R.id.background_layout)

    private var isSelected = false

    init {
        // The label is set once here, since bindData only changes the styling.
        mTitleTextView.setText(R.string.filter_any)
        view.setOnClickListener {
            isSelected = !isSelected
            changeSelectedState(isSelected)
            onSelected()
        }
    }

    fun bindData(selected: Boolean) {
        isSelected = selected
        changeSelectedState(isSelected)
    }

    /**
     * A selected row shows the check mark, theme-coloured text and the _s background. An
     * unselected row hides the mark, uses black text and shows the _n background.
     */
    private fun changeSelectedState(selected: Boolean) {
        if (selected) {
            mCheckBox.visibility = View.VISIBLE
            mTitleTextView.setTextColor(mContext.resources.getColor(R.color.theme_color))
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_s)
        } else {
            mCheckBox.visibility = View.INVISIBLE
            mTitleTextView.setTextColor(Color.BLACK)
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n)
        }
    }

    abstract fun onSelected()
}
