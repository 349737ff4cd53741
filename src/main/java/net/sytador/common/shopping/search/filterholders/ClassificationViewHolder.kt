/*
 * A filter row for one classification group. Its title is the classification name, its contents
 * text lists the names of the selected properties, and tapping that text hands the whole
 * classification to goClassSelect. bindData copies the selected numbers, then setSelectedValue
 * turns them into property names through classificationList. It then paints either the joined
 * names in the theme colour or the "any" string in grey.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.m18.mobile.android.R

import net.sytador.common.jsonentity.CategoryClassification

abstract class ClassificationViewHolder(itemView: View) : FilterViewHolder(itemView) {

    /**
     * Numbers of the selected properties. The list is replaced only when bindData gets a non-null
     * list, so a null argument keeps the previous selection.
     */
    private var mSelectedNoList: List<String> = ArrayList()
    /**
     * Names matched to the selected numbers. The list is kept across binds and updated in place;
     * it is cleared only when there is no selection or no property list.
     */
    private val mSelectedNameList: MutableList<String> = ArrayList()
    private val mClassTextView: TextView
    private var mData: CategoryClassification? = null

    abstract fun goClassSelect(categoryClassification: CategoryClassification)

    init {
        mClassTextView = itemView.findViewById<View>(R.id.contents_text_view) as TextView
        mClassTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps before the first non-null bind are ignored.
                if (mData != null) {
                    goClassSelect(mData!!)
                }
            }
        })
    }

    /**
     * Joins the names with ", ": ["Red", "Blue"] gives "Red, Blue", and an empty list gives "".
     */
    private val selectedName: String
        get() {
            var name = ""
            if (mSelectedNameList.size > 0) {
                for (item in mSelectedNameList) {
                    name += if (TextUtils.isEmpty(name)) item else ", $item"
                }
            }
            return name
        }

    fun bindData(data: CategoryClassification?, selectedNoList: List<String>?) {
        // Null data leaves all state and text as they were.
        if (data != null) {
            mData = data
            if (selectedNoList != null)
                mSelectedNoList = ArrayList(selectedNoList)
            setTitleText(data.classificationName)
            setSelectedValue(data.classificationList)
        }
    }

    /**
     * For each property, adds its name if its number is selected and removes it if not; names not
     * in this list stay. For example, selected ["2"] with properties (1, Red) and (2, Blue) leaves
     * the names as [Blue].
     */
    private fun setSelectedValue(properties: ArrayList<CategoryClassification.CategoryClassificationInfo>?) {
        if (!mSelectedNoList.isEmpty() && properties != null) {
            for (info in properties) {
                if (mSelectedNoList.contains(info.categorySpecificNo)) {
                    if (!mSelectedNameList.contains(info.propertyName)) {
                        mSelectedNameList.add(info.propertyName)
                    }
                } else {
                    if (mSelectedNameList.contains(info.propertyName)) {
                        mSelectedNameList.remove(info.propertyName)
                    }
                }
            }
            // This is empty when no selected number matches a property, and that case shows "any".
            val selectedName = selectedName
            if (!TextUtils.isEmpty(selectedName)) {
                mClassTextView.text = selectedName
                mClassTextView.setTextColor(context.resources.getColor(net.sytador.common.R.color.theme_color))
                mClassTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, net.sytador.common.R.drawable.search_category_arrow_s, 0)
            } else {
                mClassTextView.text = context.resources.getString(net.sytador.common.R.string.filter_any)
                mClassTextView.setTextColor(Color.parseColor("#484848"))
                mClassTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, net.sytador.common.R.drawable.search_category_arrow_n, 0)
            }
        } else {
            // No selected numbers or no property list: clear the names and show "any" with the _n
            // arrow.
            mSelectedNameList.clear()
            mClassTextView.text = context.resources.getString(net.sytador.common.R.string.filter_any)
            mClassTextView.setTextColor(Color.parseColor("#484848"))
            mClassTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, net.sytador.common.R.drawable.search_category_arrow_n, 0)
        }
    }
}
