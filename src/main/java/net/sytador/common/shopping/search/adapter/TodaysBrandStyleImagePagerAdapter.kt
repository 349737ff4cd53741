/*
 * Pages through a list of image URLs, showing one square image per page, loaded through the
 * application's shared image loader and its display options.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.ViewPagerAdapter

/**
 *
 * Todays Style Banner 하단 이미지 ViewPager Adapter
 *
 */
class TodaysBrandStyleImagePagerAdapter(context: Context, urlList: MutableList<String>) : ViewPagerAdapter<String>(context, urlList) {

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    /**
     * Inflates the page with no parent, starts loading the URL for this position, and attaches the
     * page to the container. The returned view serves as the page's key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.item_group_todays_brand_style_viewpage_img, null, false)

        val productImgView: SquareImageView = view.findViewById(R.id.tbs_img_view_pager_item)
        imageLoader.displayImage(getItem(position), productImgView, CommApplication.getUniversalDisplayImageOptions())
        container.addView(view)

        return view
    }

    /**
     * POSITION_NONE marks every page as stale, so ViewPager rebuilds all pages after
     * notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
