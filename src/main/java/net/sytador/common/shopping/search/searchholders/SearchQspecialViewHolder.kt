/*
 * Wraps a banner slide's contents view as a recycler row and passes banner items to the slide only
 * when a new, non-empty list instance is bound.
 */
package net.sytador.common.shopping.search.searchholders

import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder

class SearchQspecialViewHolder(private val bannerSlide: CategoryQSpecialBannerSlide): BaseRecyclerViewHolder(bannerSlide.getContentsView()), DataBindable<List<BannerDataItem>> {

    private var datas: List<BannerDataItem>? = null

    override fun bindData(data: List<BannerDataItem>?) {
        // Null or empty lists leave the banners already shown in place.
        if (datas !== data && data != null && data.isNotEmpty()) {
            bannerSlide.setContents(data)
            datas = data
        }
    }


}
