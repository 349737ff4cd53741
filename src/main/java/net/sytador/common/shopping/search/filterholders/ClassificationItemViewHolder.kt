/*
 * One selectable row in a classification list, holding a display name and a number. bindData
 * stores both with the selection flag and paints the row. A tap flips the flag, repaints the row
 * and passes the new state, name and number to the abstract onSelectedChanged. An empty name marks
 * the row as unbound.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

abstract class ClassificationItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val mCheckBox = view.findViewById<ImageView>(R.id.image_check_box)
    private val mTitleTextView = view.findViewById<TextView>(R.id.title_text_view)
    private val mBackgroundLayout = view.findViewById<RelativeLayout>(R.id.background_layout)
    /**
     * The empty default means nothing is bound; both the tap handler and bindData check for it.
     */
    private var mTitle: String = ""
    private var mSpecificNo: String = ""
    private var isSelected = false
    private val mContext: Context

    init {
        mContext = view.context
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Rows with an empty name ignore taps, so the callback never receives an empty
                // name.
                if (!TextUtils.isEmpty(mTitle)) {
                    isSelected = !isSelected
                    changeSelectedState(isSelected)
                    onSelectedChanged(isSelected, mTitle, mSpecificNo)
                }
            }
        })
    }

    fun bindData(name: String, no: String, isSelected: Boolean) {
        mTitle = name
        mSpecificNo = no
        this.isSelected = isSelected
        // With an empty name, the title text and the look keep what the previous binding left.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.text = mTitle
            changeSelectedState(isSelected)
        }
    }

    /**
     * Same two looks as the brand rows: the check is shown or made INVISIBLE, the title is
     * theme-coloured or black, and the background is _s or _n.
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

    /**
     * Receives the flipped state with the name and number exactly as bound; the number is passed
     * on without any check.
     */
    abstract fun onSelectedChanged(isSelected: Boolean, name: String, no: String)
}
