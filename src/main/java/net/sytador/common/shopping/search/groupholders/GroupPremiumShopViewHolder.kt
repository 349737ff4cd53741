/*
 * Shows premium shop ads in a looping view pager with a page indicator. One pager adapter is built
 * with an empty list at construction and reused from then on. bind gives it new shops and
 * reattaches it, and refresh reattaches it while keeping the current page. A page change listener
 * keeps the indicator in step with the selected page.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.GroupPremiumShop
import net.sytador.common.shopping.search.adapter.GroupPremiumShopPagerAdapter
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.PagerNavigationView

/**
 * 그룹 카테고리 검색 결과 Premium Shop PC광고
 *
 */
class GroupPremiumShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val viewpager: MainLoopViewPager
    private val adapter: GroupPremiumShopPagerAdapter
    private var mIndicatorContainer: PagerNavigationView

    /**
     * Holds the last bound list. bind compares new input against it, and refresh does nothing
     * while it is null.
     */
    private var shopList: List<GroupPremiumShop>? = null

    init {
        viewpager = itemView.findViewById<MainLoopViewPager>(R.id.group_category_premium_shop_viewpager)
        adapter = GroupPremiumShopPagerAdapter(itemView.context, ArrayList())
        mIndicatorContainer = itemView.findViewById<PagerNavigationView>(R.id.indicatorContainer)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                setNavigationText(position, adapter.count)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    /**
     * With more than one page, the indicator is shown, rebuilt for total dots and then moved to
     * position. Otherwise it is hidden with GONE.
     */
    private fun setNavigationText(position: Int, total: Int) {
        if (total > 1) {
            if (mIndicatorContainer != null) {
                mIndicatorContainer.visibility = View.VISIBLE
            }
            mIndicatorContainer.initViews(total)
            mIndicatorContainer.setPosition(0)
        } else {
            if (mIndicatorContainer != null) {
                mIndicatorContainer.visibility = View.GONE
            }
        }
        mIndicatorContainer.setPosition(position)
    }

    fun bind(item: List<GroupPremiumShop>?) {
        if (item == null) {
            return
        }

        // This compares lists by equality, so a different list with equal elements is also
        // skipped.
        if (item == shopList) {
            return
        }

        shopList = item
        adapter.setData(item)
        // Reattaching the adapter makes the pager rebuild its pages from the new data.
        viewpager.adapter = adapter

        if (adapter.pageCount > 1) {
            mIndicatorContainer.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the indicator's space, unlike the GONE used on page changes.
            mIndicatorContainer.visibility = View.INVISIBLE
        }
    }

    fun refresh() {
        if (shopList == null) {
            return
        }

        val oldIndex = viewpager.currentItem
        viewpager.adapter = adapter

        if (adapter.pageCount > 1) {
            mIndicatorContainer.visibility = View.VISIBLE
            // The old page is restored only when there is more than one page.
            viewpager.currentItem = oldIndex
        } else {
            mIndicatorContainer.visibility = View.INVISIBLE
        }
    }
}
