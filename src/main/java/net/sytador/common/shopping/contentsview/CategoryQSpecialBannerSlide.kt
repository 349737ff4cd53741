/*
 * Shows a padded, looping banner pager with a gallery navigator, hidden until content arrives. The
 * constructor inflates the layout, applies the padding and hides it. Each setContents call makes
 * the view visible, builds a fresh adapter from the list and links the navigator to the pager.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.search.keyword.CategoryQspecialBannerPagerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.GalleryNavigator
import net.sytador.common.views.LoopViewPager

class CategoryQSpecialBannerSlide(private val mContext: Context) {

    private val contentsView: View
    private val mIvHomeBanner: LoopViewPager
    private val mBannerNavi: GalleryNavigator

    init {
        contentsView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_category_qspecial, null, false)

        mIvHomeBanner = contentsView!!.findViewById(R.id.home_banner_pager)
        mBannerNavi = contentsView!!.findViewById(R.id.home_banner_navi)
        mBannerNavi.visibility = View.VISIBLE
        // The 8dp and 20dp values are converted to pixels and applied as left/right and top/bottom
        // padding.
        val horizontalPadding = AppUtils.dipToPx(mContext, 8f)
        val verticalPadding = AppUtils.dipToPx(mContext, 20f)
        contentsView!!.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        hide()
    }

    fun getContentsView(): View {
        return contentsView
    }

    fun setContents(list: List<BannerDataItem>?) {
        contentsView!!.visibility = View.VISIBLE
        mIvHomeBanner.visibility = View.VISIBLE
        // A new adapter is made on every call, so the earlier pages are replaced rather than
        // updated.
        val pagerAdapter = CategoryQspecialBannerPagerAdapter(mContext, list)
        mIvHomeBanner.adapter = pagerAdapter
        mIvHomeBanner.setPageNavigation(mBannerNavi)

        // The navigator stays visible only when the adapter reports more than one page.
        if (pagerAdapter.count > 1) {
            mBannerNavi.visibility = View.VISIBLE
        } else {
            mBannerNavi.visibility = View.GONE
        }

        contentsView!!.invalidate()
    }

    fun hide() {
        contentsView!!.visibility = View.GONE
    }

    fun setContentsViewBackground(color: Int) {
        contentsView!!.setBackgroundColor(color)
    }

}
