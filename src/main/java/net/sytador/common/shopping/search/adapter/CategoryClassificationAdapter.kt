/*
 * Pages category classification properties through a view pager, filling up to six text slots per
 * page from a contiguous slice of the item list. Each page is drawn against the selection set
 * given through setSelectedPropertyList, which is matched on each item's categorySpecificNo, and
 * matching items get bold text and a check icon. Tapping an unselected item passes its
 * propertyName and categorySpecificNo to the search filter, which exists only when the context is
 * a SearchCategoryActivity.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryClassification.CategoryClassificationInfo
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.ViewPagerAdapter

/**
 * 클릭한 클래스피케이션을 바로 적용하고, 선택된 클래스피케이션 항목은 두껍게 표시해줌.
 */
class CategoryClassificationAdapter(
        context: Context, objects: ArrayList<CategoryClassificationInfo?>?,
        count: Int
) : ViewPagerAdapter<CategoryClassificationInfo?>(context, objects, count) {
    /**
     * Stays null when the context is not a SearchCategoryActivity, and clicks then do nothing.
     */
    private val mSearchFilter: SearchFilter?
    private var selectedProperties: List<String>? = null
    /**
     * Returning POSITION_NONE makes the pager drop and re-instantiate every page on a data change,
     * so a new selection set is redrawn.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    /**
     * Only stores the list, so pages already on screen keep their look until they are instantiated
     * again.
     */
    fun setSelectedPropertyList(propertyNoList: List<String>?) {
        selectedProperties = propertyNoList
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(R.layout.category_classification_item_view, null)
        setView(itemView, position)
        container.addView(itemView)
        return itemView
    }

    private fun setView(itemView: View, position: Int) {
        val pageItemCount = getPageItemCount(position)
        val firstItemPosition = getFirstItemPosition(position)
        // Slot i on the page shows item firstItemPosition + i, and slots from pageItemCount up are
        // left as inflated.
        for (i in 0 until pageItemCount) {
            val pos = i + firstItemPosition
            val textView = itemView.findViewById<TextView>(getTextView(i))
            textView.setOnClickListener {
                // The selection is checked when the tap happens, so tapping a property that is
                // already selected does not apply it again.
                if (mSearchFilter != null && !isSelected(getItem(pos)!!.categorySpecificNo)) {
                    mSearchFilter.onApplyClassificationProperty(getItem(pos)!!.propertyName, getItem(pos)!!.categorySpecificNo)
                }
            }
            if (isSelected(getItem(pos)!!.categorySpecificNo)) {
                // SpannableStringBuilder implements Spannable, so the cast below lets the whole
                // name, from 0 to its length, be set bold.
                val builder: CharSequence = SpannableStringBuilder(getItem(pos)!!.propertyName)
                val span = StyleSpan(Typeface.BOLD)
                (builder as Spannable).setSpan(span, 0, getItem(pos)!!.propertyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.append(builder)
                textView.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.search_layer_check), null, null, null)
                textView.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
            } else {
                textView.text = getItem(pos)!!.propertyName
            }
        }
    }

    /**
     * 마지막 페이지일 경우 남은 아이템 개수만 보여주기 위해 사용
     */
    private fun getPageItemCount(position: Int): Int {
        // A page gets only the remainder when orgCount is below (position + 1) full pages. With
        // orgCount 14 and 6 per page, pages 0 and 1 give 14/6=2 and 14/12=1, so 6 each. Page 2
        // gives 14/18=0, so it shows 14%6=2.
        return if (orgCount / ((position + 1) * onePageItemCount) == 0) orgCount % onePageItemCount else onePageItemCount
    }

    private fun isSelected(property: String): Boolean {
        // A null or empty list means nothing is selected.
        return selectedProperties != null && !selectedProperties!!.isEmpty() && selectedProperties!!.contains(property)
    }

    /**
     * Maps slot index 0 to 5 to its TextView id, and any other index falls back to the first slot.
     */
    private fun getTextView(position: Int): Int {
        var resId: Int = R.id.category_class_item_text1
        when (position) {
            0 -> resId = R.id.category_class_item_text1
            1 -> resId = R.id.category_class_item_text2
            2 -> resId = R.id.category_class_item_text3
            3 -> resId = R.id.category_class_item_text4
            4 -> resId = R.id.category_class_item_text5
            5 -> resId = R.id.category_class_item_text6
        }
        return resId
    }

    init {
        // The context is cast to SearchFilter only when it is a SearchCategoryActivity.
        mSearchFilter = if (context is SearchCategoryActivity) {
            context as SearchFilter
        } else {
            null
        }
    }
}
