/*
 * Fills a CategoryFeaturedBrand row with brand items, shuffling them first so their order changes
 * on each bind.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View

import java.util.Collections

import net.sytador.common.jsonentity.DataList
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand
import net.sytador.common.shopping.main.DataBindable

/**********************************************************************************************
 *
 * Class Name        : GroupBrandViewHolder
 * Class Description : Display Brand View
 *
 */
class GroupBrandViewHolder(itemView: View?) : BaseRecyclerViewHolder(itemView!!), DataBindable<List<DataList.DataItem>> {

    override fun bindData(dataItems: List<DataList.DataItem>?) {

        // The shuffle reorders the caller's list in place; a null list skips it and is still
        // passed to setBrandZone.
        if (dataItems != null)
            Collections.shuffle(dataItems)

        (itemView as CategoryFeaturedBrand).setBrandZone(dataItems)
    }
}
