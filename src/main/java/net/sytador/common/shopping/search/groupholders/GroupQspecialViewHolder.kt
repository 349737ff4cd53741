/*
 * Shows a Q Special banner list and uses the banner's contents view as the item view.
 */
package net.sytador.common.shopping.search.groupholders

import android.text.TextUtils
import android.view.View

import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner
import net.sytador.common.shopping.main.DataBindable

/**
 * 검색 결과 Q Special 배너
 *
 */
class GroupQspecialViewHolder(private val qSpecialBanner: CategoryQSpecialBanner) : BaseRecyclerViewHolder(qSpecialBanner.contentsView), DataBindable<List<BannerDataItem>> {

    private var datas: List<BannerDataItem>? = null

    override fun bindData(bannerDataItems: List<BannerDataItem>?) {
        // A null or empty list, or the same list object as last time, leaves the banner unchanged.
        // This method only ever makes the banner visible and never hides it.
        if (bannerDataItems != null && !bannerDataItems.isEmpty() && datas !== bannerDataItems) {
            qSpecialBanner.contentsView.visibility = View.VISIBLE
            qSpecialBanner.setContentsData(bannerDataItems)
            datas = bannerDataItems
        }
    }

    fun setTitleLink(link: String?) {
        // TextUtils.isEmpty also returns true for null, so the non-null assertion below holds
        // whenever it is reached.
        if (!TextUtils.isEmpty(link)) {
            qSpecialBanner.setTitleLink(link!!)
        }
    }


}
