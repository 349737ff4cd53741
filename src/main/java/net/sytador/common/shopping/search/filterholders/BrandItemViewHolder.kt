/*
 * Shows one brand row in a selectable list and switches its checked look when tapped. bindData
 * stores the brand and the selection flag passed in by the adapter, then paints the row. A tap
 * flips the flag inside the holder, repaints the row and reports the new state with the brand
 * through the abstract onSelectedChanged. Because the flag lives in the holder, every bindData
 * call on a reused holder must pass the current selection.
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
import net.sytador.common.jsonentity.SearchResultData

abstract class BrandItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val mCheckBox = view.findViewById<ImageView>(R.id.image_check_box)
    private val mTitleTextView = view.findViewById<TextView>(R.id.title_text_view)
    private val mBackgroundLayout = view.findViewById<RelativeLayout>(R.id.background_layout)

    private var mItem: SearchResultData.SearchBrand? = null
    /**
     * Local selection flag: each bindData call overwrites it and each tap flips it.
     */
    private var isSelected = false

    private val mContext: Context = view.context

    init {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view1: View) {
                // Taps before a brand is bound, or after null was bound, are ignored, so the
                // callback never fires without an item.
                mItem?.let {
                    isSelected = !isSelected
                    changeSelectedState(isSelected)
                    onSelectedChanged(isSelected, it)
                }
            }
        })
    }

    fun bindData(brandItem: SearchResultData.SearchBrand?, selected: Boolean) {
        mItem = brandItem
        isSelected = selected
        // With a null brand, the title and the selected look keep whatever the previous binding
        // left.
        if (mItem != null) {
            val brandName = mItem!!.brandName
            mTitleTextView.text = brandName
            changeSelectedState(isSelected)
        }
    }

    /**
     * Selected means check mark shown, theme-coloured title and the _s background. Unselected
     * hides the check with INVISIBLE, which keeps its layout space so the title does not shift,
     * and uses a black title and the _n background.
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
     * Called after the row has been repainted, with the flipped state and the bound brand.
     */
    abstract fun onSelectedChanged(selected: Boolean, item: SearchResultData.SearchBrand)
}
