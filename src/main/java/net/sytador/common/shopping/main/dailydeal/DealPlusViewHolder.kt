/*
 * Shows a list of search results as a looping pager in which each page holds up to six product
 * cells with an image, a title and prices. bindData builds a new pager adapter when the incoming
 * list is not equal to the current one; otherwise it only asks the existing adapter to redraw.
 * Each new adapter is set on the LoopViewPager and linked to the GalleryNavigator. The inner
 * adapter uses the holder's page size and navigator. It shows the navigator only when there is
 * more than one page, and it fills each page's six fixed slots from a slice of the list.
 */
package net.sytador.common.shopping.main.dailydeal

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.GalleryNavigator
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.SquareImageView

class DealPlusViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {

    /**
     * Cells per page. This must stay at six because instantiateItem fills exactly six slots (item1
     * to item6) in each page layout.
     */
    private val ITEM_COUNT_FOR_PAGE = 6

    private var mAdapter: DealPlusPagerAdapter? = null

    private val mViewPager: LoopViewPager = itemView.findViewById(R.id.view_pager)
    private val mNavigator: GalleryNavigator = itemView.findViewById(R.id.pager_navigator)

    override fun bindData(dealPlusList: List<SytadorSearchAPIResult>) {
        if (mAdapter != null) {
            // Kotlin's != compares lists by content, so a different list object with the same
            // items keeps the current adapter and is only redrawn.
            if (mAdapter!!.listData != dealPlusList) {
                initViewPagerAdapter(dealPlusList)

            } else {
                mAdapter!!.notifyDataSetChanged()
            }
        } else {
            initViewPagerAdapter(dealPlusList)
        }
    }

    private fun initViewPagerAdapter(list: List<SytadorSearchAPIResult>) {
        // Each new list gets a fresh adapter, and the pager then rebuilds its pages from scratch.
        mAdapter = DealPlusPagerAdapter(list)

        mViewPager.adapter = mAdapter
        mViewPager.setPageNavigation(mNavigator)
    }

    inner class DealPlusPagerAdapter(val listData: List<SytadorSearchAPIResult>) : PagerAdapter() {

        override fun getCount(): Int {
            // Up to six items give one page. Above that, the count is size / 6 rounded up, so 13
            // items give 3 pages.
            val count =
                if (listData.size <= ITEM_COUNT_FOR_PAGE) {
                    1
                } else {
                    (listData.size + ITEM_COUNT_FOR_PAGE - 1) / ITEM_COUNT_FOR_PAGE
                }

            // Navigator visibility is set as a side effect here, so it follows the page count
            // whenever the pager asks for the count.
            if (count > 1) {
                mNavigator.visibility = View.VISIBLE
            } else {
                mNavigator.visibility = View.GONE
            }

            return count
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page object is the inflated view returned by instantiateItem, so a view matches
            // only itself.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = LayoutInflater.from(context).inflate(R.layout.viewpager_deal_plus, container, false)

            // This is the list index for the page's first slot: page 2 starts at 2 × 6 = 12 and
            // covers indices 12 to 17.
            var startPos = position * ITEM_COUNT_FOR_PAGE
            for (item in arrayOf<View>(itemView.findViewById(R.id.item1),
                itemView.findViewById(R.id.item2),
                itemView.findViewById(R.id.item3),
                itemView.findViewById(R.id.item4),
                itemView.findViewById(R.id.item5),
                itemView.findViewById(R.id.item6))) {
                setItemView(item, startPos)
                startPos++
            }

            container.addView(itemView)

            return itemView
        }

        private fun setItemView(itemView: View, itemPos: Int) {
            // Slots past the end of the list are hidden. For example, with 13 items the third page
            // shows index 12 and hides the other five slots.
            if (itemPos < listData.size) {
                val data = listData[itemPos]

                itemView.visibility = View.VISIBLE

                val imageView: SquareImageView = itemView.findViewById(R.id.image_view)
                imageView.changeHeightRatio(1.1f)

                val titleView: TextView = itemView.findViewById(R.id.title_view)
                val retailPriceView: CellItemTextView = itemView.findViewById(R.id.retail_price_view)
                val salePriceView: CellItemTextView = itemView.findViewById(R.id.sale_price_view)

                titleView.text = data.gdNm
                // No image load starts for an empty or null URL.
                if (!TextUtils.isEmpty(data.m4SImageUrl)) {
                    displayImage(data.m4SImageUrl, imageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods)
                }

                // Goods whose basis type is "GB" (in any letter case) are priced as normal goods.
                // All others are priced as daily deals, with their retail price from the variant
                // that leaves out the auction kind. In both cases the sale price is passed on to
                // the retail text.
                if ("GB".equals(data.basisType, ignoreCase = true)) {
                    val salePrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
                    salePriceView.setSellPriceText(salePrice, data.isSoldOut, PriceUtils.isAuction(data))
                    retailPriceView.setRetailPriceText(PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.normal), salePrice)

                } else {
                    val salePrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.dailydeal)
                    salePriceView.setSellPriceText(salePrice, data.isSoldOut, PriceUtils.isAuction(data))
                    retailPriceView.setRetailPriceText(
                        PriceUtils.calculateRetailPriceWithoutAuctionKind(context, data, PriceUtils.GoodsType.dailydeal), salePrice
                    )
                }

                // A tap opens the item's link URL through startWebActivity.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startWebActivity(data.linkUrl, false)
                    }
                })
            } else {
                itemView.visibility = View.GONE
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // This removes the page view that instantiateItem added to the container.
            container.removeView(obj as View)
        }

    }

}
