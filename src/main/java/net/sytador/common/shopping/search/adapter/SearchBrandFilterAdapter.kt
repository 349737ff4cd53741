/*
 * Shows brand filter rows in a RecyclerView and tracks which brands the user has ticked. bindData
 * installs the brand list and a private copy of the earlier selection. Each row holder reports its
 * toggles back into selectedList, and onBindViewHolder reads that same list to draw each row's
 * checked state. When activityType is 0, brands are matched by brandName rather than by equality,
 * both when drawing and when unchecking.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.shopping.search.filterholders.BrandItemViewHolder

class SearchBrandFilterAdapter(private val activityType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var brandDataList: List<SearchResultData.SearchBrand>? = null
    private var selectedList: MutableList<SearchResultData.SearchBrand> = ArrayList()

    val selectedBrandList: List<SearchResultData.SearchBrand>
        get() = ArrayList(selectedList)

    /**
     * A null brand list is ignored, so the old brands and the old selection both stay. The
     * selection is copied so that later toggles never change the caller's list.
     */
    fun bindData(brands: List<SearchResultData.SearchBrand>?, selectedBrands: List<SearchResultData.SearchBrand>?) {
        if (brands != null) {
            brandDataList = brands
            selectedList = if (selectedBrands != null) ArrayList(selectedBrands) else ArrayList()
        }
    }

    private fun getInflatedView(resourceId: Int, parent: ViewGroup, viewType: Int): View {
        val inflatedView = LayoutInflater.from(parent.context).inflate(resourceId, parent, false)
        inflatedView.tag = viewType
        return inflatedView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object :BrandItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            override fun onSelectedChanged(isSelected: Boolean, brand: SearchResultData.SearchBrand) {
                when (isSelected) {
                    true -> {
                        // The guard keeps a brand from being added twice if its row reports
                        // selection more than once.
                        if (!selectedList.contains(brand)) {
                            selectedList.add(brand)
                        }
                    }
                    false -> {
                        // For type 0, unchecking removes every entry with the same brandName,
                        // which matches the name-based check in isSelected. Other types remove
                        // only the first equal entry.
                        if (activityType == 0) {
                            selectedList.removeAll { it.brandName == brand.brandName }
                        } else if (selectedList.contains(brand)) {
                            selectedList.remove(brand)
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItemCount returns 0 while brandDataList is null, so no row is bound before bindData
        // supplies a list.
        var isSelected: Boolean = selectedList.contains(brandDataList!![position])
        if (activityType == 0) {
            isSelected = this.isSelected(brandDataList!![position])
        }
        (holder as BrandItemViewHolder).bindData(brandDataList!![position], isSelected)
    }

    override fun getItemCount(): Int {
        return brandDataList?.size ?: 0
    }

    /**
     * Scans the selection in order and returns true on the first brandName match. An empty
     * selection returns false.
     */
    private fun isSelected(mInfo: SearchResultData.SearchBrand): Boolean {
        for (tInfo in selectedList) {
            if (mInfo.brandName == tInfo!!.brandName) {
                return true
            }
        }
        return false
    }
}
