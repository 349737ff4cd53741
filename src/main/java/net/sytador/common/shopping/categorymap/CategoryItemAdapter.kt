/*
 * Groups medium categories under their large categories for an expandable list and opens
 * SearchCategoryActivity when a child row is picked. setData saves the group code and name, which
 * startCategoryActivity later puts at the front of the search path. It then builds one
 * ExpandableGroup per large category, holding the large category itself plus its medium
 * categories. Parent rows and child rows have their own layouts and holders, and a child's
 * selection is resolved through expandableList back to its group and child.
 */
package net.sytador.common.shopping.categorymap

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.shopping.categorymap.holder.CategoryLargeViewHolder
import net.sytador.common.shopping.categorymap.holder.CategoryMediumViewHolder
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.utils.expandable.ChildViewHolder
import net.sytador.common.utils.expandable.ExpandCollapseListener
import net.sytador.common.utils.expandable.ExpandableAdapter
import net.sytador.common.utils.expandable.ExpandableGroup
import net.sytador.common.utils.expandable.ParentViewHolder

class CategoryItemAdapter(private val context: Context) : ExpandableAdapter<FashionCategoryContents.Category>(), ExpandCollapseListener {
    private var selectedGroupCode = ""
    private var selectedGroupName = ""

    fun setData(groupCode: String, groupName: String, largeCode: String,
                largeCategory: ArrayList<FashionCategoryContents.Category>,
                mediumCategory: ArrayList<FashionCategoryContents.Category>) {
        selectedGroupCode = groupCode
        selectedGroupName = groupName

        initViewTypeList(largeCode, largeCategory, mediumCategory)
    }

    private fun initViewTypeList(largeCode: String, largeCategory: ArrayList<FashionCategoryContents.Category>,
                                 mediumCategory: ArrayList<FashionCategoryContents.Category>) {
        val groupItems = ArrayList<ExpandableGroup<FashionCategoryContents.Category>>()
        val etcMediumCategory = ArrayList(mediumCategory)
        var initCategoryPosition = 0
        largeCategory.forEach {
            // When several entries match largeCode, ignoring case, the last one wins; with no
            // match the index stays 0. indexOf gives the index of the first equal element.
            if (largeCode.equals(it.categoryCode, true)) {
                initCategoryPosition = largeCategory.indexOf(it)
            }
            val childList = ArrayList<FashionCategoryContents.Category>()
            // Iterating a copy lets matched medium categories be removed from etcMediumCategory
            // inside the loop. Because of that removal, each medium category joins only the first
            // large category whose code matches its parent code, and one with no matching parent
            // is left out of every group.
            val categoryList = ArrayList(etcMediumCategory)
            // The large category is also the first child, so that row stands for the whole large
            // category.
            childList.add(it)
            categoryList.forEach { category ->
                if (category.parentCategoryCode.equals(it.categoryCode, true)) {
                    childList.add(category)
                    etcMediumCategory.remove(category)
                }
            }
            groupItems.add(ExpandableGroup(it, childList))
        }

        bindData(groupItems, initCategoryPosition)
    }

    override fun onCreateParentViewHolder(parent: ViewGroup): ParentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_category_sub_title, parent, false)
        return CategoryLargeViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): ChildViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_category_sub_item, parent, false)
        return object : CategoryMediumViewHolder(view) {
            override fun onSelect(pos: Int) {
                val large = expandableList.getGroup(pos)
                val medium = expandableList.getChild(pos)
                // A child of type L is that leading copy of the large category, so no medium code
                // or name is sent.
                if ("L".equals(medium.categoryType, true)) {
                    startCategoryActivity(large.categoryCode, large.categoryName, "", "")
                } else {
                    startCategoryActivity(large.categoryCode, large.categoryName, medium.categoryCode, medium.categoryName)
                }
            }
        }
    }

    override fun onBindParentViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: FashionCategoryContents.Category) {
        (holder as CategoryLargeViewHolder).bind(item)
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: FashionCategoryContents.Category) {
        (holder as CategoryMediumViewHolder).bind(item)
    }

    private fun startCategoryActivity(largeCode: String, largeName: String, mediumCode: String, mediumName: String) {
        // Both arrays have four slots: group, large, medium and an unused trailing one. With no
        // medium name the title keeps the group name; for example, group G and large L give names
        // [G, L, "", ""]. With a medium M the group slot is blanked: ["", L, M, ""].
        val connInfo = arrayOf(selectedGroupCode, largeCode, mediumCode, "")
        val categoryName = when {
            TextUtils.isEmpty(mediumName) -> arrayOf(selectedGroupName, largeName, mediumName, "")
            else -> arrayOf("", largeName, mediumName, "")
        }
        val intent = Intent(context, SearchCategoryActivity::class.java)
        intent.putExtra("searchHistory", SearchInfo(connInfo, categoryName))
        context.startActivity(intent)
    }
}
