/*
 * Builds the rows for the brand cells from a brand list and binds each row to a
 * CategoryBrandViewHolder, using one layout for every row. setData turns the input into
 * RecyclerItems, each holding a type tag and a brand or null. These are stored in viewTypeList,
 * which the count, type and bind calls read by position. In ranked mode brands appear in
 * comparator order; otherwise each premium or famous brand is paired with a national brand.
 */
package net.sytador.common.shopping.categorymap

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.shopping.categorymap.holder.CategoryBrandViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.CategoryBrandComparator

class CategoryBrandAdapter : RecyclerView.Adapter<CategoryBrandViewHolder>() {

    /**
     * Type tags stored with each row and returned by getItemViewType; TYPE_NONE marks both ranked
     * rows and empty placeholder slots.
     */
    companion object {
        const val TYPE_PREMIUM = 0
        const val TYPE_FAMOUS = 1
        const val TYPE_NATIONAL = 2
        const val TYPE_NONE = 3
    }

    private var viewTypeList = ArrayList<RecyclerItems<FashionCategoryContents.BrandRank>>()

    fun setData(data: ArrayList<FashionCategoryContents.BrandRank>, isRank: Boolean) {
        initViewTypeList(data, isRank)
    }

    private fun initViewTypeList(brandList: ArrayList<FashionCategoryContents.BrandRank>, isRank: Boolean) {
        val result = ArrayList<RecyclerItems<FashionCategoryContents.BrandRank>>()
        if (isRank) {
            brandList.sortedWith(CategoryBrandComparator()).forEach {
                result.add(RecyclerItems.create(TYPE_NONE, it))
            }
        } else {
            // Brands whose scale is not P, F or N, ignoring case, are left out in this mode.
            val premiumList = brandList.filter { "P".equals(it.brandScale, true) }.toMutableList()
            val famousList = brandList.filter { "F".equals(it.brandScale, true) }.toMutableList()
            val nationalList = brandList.filterTo(ArrayList()) { "N".equals(it.brandScale, true) }

            // Each premium brand, then each famous brand, takes the next unused national brand as
            // its partner, or a null placeholder once none remain; leftover national brands each
            // get a placeholder in front. For example, 2 premium, 1 famous and 4 national brands
            // give P1, N1, P2, N2, F1, N3, none, N4.
            premiumList.forEach {
                result.add(RecyclerItems.create(TYPE_PREMIUM, it))
                if (nationalList.isNotEmpty()) {
                    result.add(RecyclerItems.create(TYPE_NATIONAL, nationalList[0]))
                    nationalList.removeAt(0)
                } else {
                    result.add(RecyclerItems.create(TYPE_NONE, null))
                }
            }

            famousList.forEach {
                result.add(RecyclerItems.create(TYPE_FAMOUS, it))
                if (nationalList.isNotEmpty()) {
                    result.add(RecyclerItems.create(TYPE_NATIONAL, nationalList[0]))
                    nationalList.removeAt(0)
                } else {
                    result.add(RecyclerItems.create(TYPE_NONE, null))
                }
            }

            nationalList.forEach {
                result.add(RecyclerItems.create(TYPE_NONE, null))
                result.add(RecyclerItems.create(TYPE_NATIONAL, it))
            }
        }

        viewTypeList = result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryBrandViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_category_brand, parent, false)
        return CategoryBrandViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryBrandViewHolder, position: Int) {
        val item = viewTypeList[position]
        // For placeholder rows item.item is null, so bind receives a nullable brand.
        holder.bind(item.item)
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeList[position].itemViewType
    }

    override fun getItemCount(): Int {
        return viewTypeList.size
    }
}
