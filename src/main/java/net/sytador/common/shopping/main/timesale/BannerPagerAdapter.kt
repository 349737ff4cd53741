/*
 * Supplies banner pages to a pager. Each page is a full-size ImageView that loads its banner image
 * and, when tapped, passes the banner's link to startWebActivity, which each subclass defines.
 * Pages are added to and removed from the container directly, and the view itself serves as the
 * page key.
 */
package net.sytador.common.shopping.main.timesale

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo.Banner
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.ViewPagerAdapter

internal abstract class BannerPagerAdapter(context: Context?, objects: List<Banner?>?) : ViewPagerAdapter<Banner?>(context, objects) {
    override fun getCount(): Int {
        // An empty list still reports one page, so the pager shows a single loading placeholder
        // instead of nothing; with 3 banners the count stays 3.
        return if (super.getCount() == 0) 1 else super.getCount()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // 데이터 변경 시 항상 페이지를 다시 생성
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setBackgroundResource(R.drawable.loading_m)

        val bannerData = getItem(position)
        // When getItem gives null, the page keeps only the loading background and gets no click
        // listener.
        if (bannerData != null) {
            Qoo10ImageLoader.getInstance().displayImage(bannerData.bannerImage, imageView,
                    CommApplication.getUniversalDisplayImageOptions())
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startWebActivity(bannerData.bannerImageLinkUrl)
                }
            })
        }
        container.addView(imageView)
        return imageView
    }

    abstract fun startWebActivity(url: String?)
}
