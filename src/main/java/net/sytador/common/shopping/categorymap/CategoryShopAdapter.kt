/*
 * Shows premium shops in a list with one layout, keeping its own copy of the given list and
 * optionally sorting it by title.
 */
package net.sytador.common.shopping.categorymap

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.shopping.categorymap.holder.CategoryShopViewHolder

class CategoryShopAdapter : RecyclerView.Adapter<CategoryShopViewHolder>() {

    private var shopList = ArrayList<FashionCategoryContents.PremiumShop>()

    fun setData(data: ArrayList<FashionCategoryContents.PremiumShop>, isAlphabetically: Boolean) {
        // Copying keeps later changes to the caller's list from reaching the adapter, and sorting
        // the copy leaves the caller's order intact.
        shopList = ArrayList(data)
        if (isAlphabetically) {
            shopList.sortWith(Comparator { a, b ->
                val aStr = a?.title ?: ""
                val bStr = b?.title ?: ""
                when {
                    aStr.compareTo(bStr, true) > 0 -> 1
                    aStr.compareTo(bStr, true) < 0 -> -1
                    else -> 0
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryShopViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_category_shop, parent, false)
        return CategoryShopViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryShopViewHolder, position: Int) {
        val item = shopList[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return shopList.size
    }
}
