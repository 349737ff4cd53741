/*
 * Shows a group category's featured brands as pages of up to nine brand buttons in a looping
 * pager, with a page indicator below. The view starts hidden. setBrandZone shows or hides it,
 * installs a BrandPagerAdapter on the MainLoopViewPager, and syncs the indicator through
 * setNavigationText, once right away and then on every page change. Tapping the title opens the
 * brand search page for the group code.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.ItemBrandView
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.PagerNavigationView
import net.sytador.common.views.ViewPagerAdapter

/**
 * Featured brands of a group category, shown in a looping pager.
 */
class CategoryFeaturedBrand : RelativeLayout {

    /**
     * Passed to each BrandPagerAdapter as its third constructor argument, and equal to the nine
     * button slots of a page layout.
     */
    private val MAX_COUNT = 9

    /**
     * Only the groupCode constructor sets this, so views built by the other two constructors use a
     * null code in the title URL.
     */
    private var mGroupCode: String? = null
    private var mDataList: List<DataList.DataItem>? = null
    private var mViewPager: MainLoopViewPager? = null
    private var mPagerNavigator: PagerNavigationView? = null
    private var mBrandPagerAdapter: BrandPagerAdapter? = null


    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(mContext: Context?, groupCode: String?) : super(mContext) {
        this.mGroupCode = groupCode
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.group_category_recycler_brand, this, true)

        // The group code fills the %s of the brand search path appended to the site URL, and
        // AppUtils opens the result.
        view.findViewById<TextView>(R.id.brand_title_text).setOnClickListener {
            val urlFormat = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Search/Brand.aspx?g=%s"
            val url = if (urlFormat != null) String.format(urlFormat, mGroupCode) else null

            AppUtils.startActivityWithUrl(context, url)
        }

        mViewPager = findViewById(R.id.brand_pager)
        mPagerNavigator = findViewById(R.id.indicatorContainer)

        // Stays hidden until setBrandZone receives a non-empty list.
        visibility = View.GONE
    }

    /**
     * A null or empty list hides the whole view. The adapter is created on the first non-empty
     * call, and later calls replace it with one holding the new list and then notify.
     */
    fun setBrandZone(brandZoneList: List<DataList.DataItem>?) {
        this.mDataList = brandZoneList

        if (this.mDataList != null && !this.mDataList!!.isEmpty()) {
            visibility = View.VISIBLE

            if (mBrandPagerAdapter == null) {
                mBrandPagerAdapter = BrandPagerAdapter(context, mDataList, MAX_COUNT)
                mViewPager!!.setAdapter(mBrandPagerAdapter)
            } else {
                mBrandPagerAdapter = BrandPagerAdapter(context, mDataList, MAX_COUNT)
                mViewPager!!.setAdapter(mBrandPagerAdapter)
                mViewPager!!.loopAdapter.notifyDataSetChanged()
            }

            // The listener reads mBrandPagerAdapter at the moment a page is selected, so it always
            // counts the current adapter. A new listener is added on every non-empty call.
            mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    setNavigationText(position, mBrandPagerAdapter!!.count)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            setNavigationText(0, mBrandPagerAdapter!!.count)
        } else {
            visibility = View.GONE
        }
    }

    /**
     * With more than one page, the indicator is shown, set up through initViews with the total,
     * and reset to 0 before moving to position. With one page or none it is hidden, but
     * setPosition is still called. For total 3 and position 2 it ends visible on 2.
     */
    private fun setNavigationText(position: Int, total: Int) {
        if (total > 1) {
            mPagerNavigator?.visibility = View.VISIBLE
            mPagerNavigator?.initViews(total)
            mPagerNavigator?.setPosition(0)
        } else {
            mPagerNavigator?.visibility = View.GONE
        }

        mPagerNavigator?.setPosition(position)
    }

    private inner class BrandPagerAdapter(context: Context, objects: List<DataList.DataItem>?, i: Int) : ViewPagerAdapter<DataList.DataItem>(context, objects, i) {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page inflates a fresh layout with no parent. It is attached to the container
            // only when orgCount is positive, but it is returned either way.
            val view = LayoutInflater.from(container.context).inflate(R.layout.main_item_brand_zone, null)


            val view1 = view.findViewById<ItemBrandView>(R.id.home_brand_button1)
            val view2 = view.findViewById<ItemBrandView>(R.id.home_brand_button2)
            val view3 = view.findViewById<ItemBrandView>(R.id.home_brand_button3)
            val view4 = view.findViewById<ItemBrandView>(R.id.home_brand_button4)
            val view5 = view.findViewById<ItemBrandView>(R.id.home_brand_button5)
            val view6 = view.findViewById<ItemBrandView>(R.id.home_brand_button6)
            val view7 = view.findViewById<ItemBrandView>(R.id.home_brand_button7)
            val view8 = view.findViewById<ItemBrandView>(R.id.home_brand_button8)
            val view9 = view.findViewById<ItemBrandView>(R.id.home_brand_button9)

            // Every element starts as view1 only to give the array a non-null type, and all nine
            // are overwritten below.
            val views = Array(9, { _ -> view1 })

            views[0] = view1
            views[1] = view2
            views[2] = view3
            views[3] = view4
            views[4] = view5
            views[5] = view6
            views[6] = view7
            views[7] = view8
            views[8] = view9

            // All slots start invisible, so a short last page shows only the filled ones.
            for (view9 in views) {
                view9.visibility = View.INVISIBLE
            }

            // Start index, in the item list, of the items for this page, as computed by the base
            // adapter.
            val firstPosition = getFirstItemPosition(position)

            when {
                orgCount > 0 -> {
                    // The integer division is positive exactly when orgCount reaches the end of
                    // this page. With orgCount 20, onePageItemCount 9 and firstPosition 9, 20 / 18
                    // is 1, so items 9 to 17 fill the page. At firstPosition 18, 20 / 27 is 0, and
                    // the else branch shows 20 % 9 = 2 items, 18 and 19.
                    when {
                        // A full page fits; otherwise only the remaining items of the last page are shown
                        orgCount / (firstPosition + onePageItemCount) > 0 -> {
                            var i = firstPosition

                            while (i < firstPosition + onePageItemCount) {
                                // The slot index is i - firstPosition, so onePageItemCount must
                                // not exceed the nine slots.
                                views[i - firstPosition].setOneButton(getItem(i))
                                views[i - firstPosition].visibility = View.VISIBLE
                                i++
                            }
                        }
                        else -> {
                            var i = firstPosition

                            while (i < firstPosition + orgCount % onePageItemCount) {
                                views[i - firstPosition].setOneButton(getItem(i))
                                views[i - firstPosition].visibility = View.VISIBLE
                                i++
                            }
                        }
                    }

                    container.addView(view)
                }
            }

            return view
        }
    }

}
