/*
 * Shows a carousel of search results inside a list row, four results per page, with a ship-to
 * label, a dot indicator and a clickable title. Callers pass data to bind, which refreshes the
 * ship-to label, splits the list into four-item pages and, when the list has changed, builds a new
 * pager adapter through setAdapter. Selecting a page calls setIndicator, which lights the dot for
 * that page; initIndicator must run first so the dots exist. The title click reads mGroupCode, so
 * setGroupCode should be called before the user taps.
 */
package net.sytador.common.shopping.main.holders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.adapter.home.StyleTodayPagerAdapter
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.MainLoopViewPager
import net.sytador.qlibrary.utils.UriHelper

class StyleTodayViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {

    private val mViewPager: MainLoopViewPager = itemView.findViewById<View>(R.id.main_st_view_pager) as MainLoopViewPager

    private val indicatorContainer: LinearLayout = itemView.findViewById<View>(R.id.main_st_indicator_container) as LinearLayout

    private var adapter: StyleTodayPagerAdapter? = null
    private var dataList: List<SytadorSearchAPIResult>? = null
    private var dataGroupList: ArrayList<List<SytadorSearchAPIResult>> = ArrayList()
    private var indicatorViews: ArrayList<ImageView> = ArrayList()

    /**
     * Empty means no group is chosen, and the title then opens the default page instead of a
     * category page.
     */
    private var mGroupCode: String = ""

    init {
        // The listener reads mGroupCode at click time, so later setGroupCode calls take effect
        // without registering it again.
        itemView.findViewById<RelativeLayout>(R.id.main_st_title_layout).setOnClickListener {
            if (mGroupCode.isEmpty()) {
                val targetUrl: String = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/Default.aspx"
                AppUtils.startActivityWithUrl(context, targetUrl)
            } else {
                val targetUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx"
                val uriHelper = UriHelper(targetUrl)
                // The group code is added to the category page URL as the "g" query parameter.
                uriHelper.addParameter("g", mGroupCode, true)

                AppUtils.startActivityWithUrl(context, uriHelper.getUri().toString())
            }
        }
    }

    fun setShipToVisibility(visibility: Boolean){
        itemView.findViewById<TextView>(R.id.main_st_ship_to).visibility = if(visibility) View.VISIBLE else View.GONE
    }

    fun setGroupCode(gdcd: String) {
        mGroupCode = gdcd
    }

    /**
     * Null or empty input leaves the previous pages and label untouched.
     */
    fun bind(data: List<SytadorSearchAPIResult>?) {
        if (data == null || data.isEmpty()) {
            return
        }

        // The ship-to label is refreshed from the first item even when the list is unchanged,
        // because this runs before the equality shortcut below.
        setShipToTitle(data[0])

        // List equality compares contents, so a new list holding equal items also skips the
        // rebuild.
        if (dataList != null && dataList == data) {
            return
        }

        dataList = data
        dataGroupList = ArrayList()

        // Split into pages of 4 items, dropping any incomplete trailing group
        for (i in 0 until data.size / 4 * 4 step 4) {
            dataGroupList.add(dataList!!.subList(i, i + 4))
        }

        setAdapter()
    }

    private fun setShipToTitle(item: SytadorSearchAPIResult?) {
        if (item == null || TextUtils.isEmpty(item.filterShipTo)) {
            itemView.findViewById<TextView>(R.id.main_st_ship_to).text = AppUtils.getFirstShipToNation(itemView.context)
        } else {
            itemView.findViewById<TextView>(R.id.main_st_ship_to).text = item.filterShipTo
        }
    }

    /**
     * Replaces the adapter on every call, resets the pager to the first page and rebuilds the dots
     * from the adapter's page count.
     */
    private fun setAdapter() {
        adapter = object : StyleTodayPagerAdapter(itemView.context, dataGroupList) {
            override fun startWebActivity(url: String) {
                this@StyleTodayViewHolder.startWebActivity(context, url)
            }
        }

        mViewPager.setFirstBindCurrentItem(0)
        mViewPager.adapter = adapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(arg0: Int) {
                mViewPager.currentItem = arg0
                setIndicator(arg0)
            }

            override fun onPageScrollStateChanged(arg0: Int) {
            }
        })

        (mViewPager.adapter as StyleTodayPagerAdapter).let {
            // The dot row is shown only when the adapter reports more than one page; with one page
            // or none it is hidden.
            val count = it.pageCount
            if (count > 1) {
                indicatorContainer.visibility = View.VISIBLE

                initIndicator(count)
                setIndicator(0)
            } else {
                indicatorContainer.visibility = View.GONE
            }
        }

        itemView.invalidate()
    }

    /**
     * Discards the old dots before adding size new ones, all starting off, each 6 dp tall with 5
     * dp of right padding as spacing.
     */
    private fun initIndicator(size: Int) {
        indicatorViews.clear()
        indicatorContainer.removeAllViews()
        for (i in 0 until size) {
            val imageView = ImageView(context)
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 6f))
            imageView.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            imageView.adjustViewBounds = true
            imageView.setImageResource(R.drawable.indicator_off)
            indicatorViews.add(imageView)
        }
        for (imageView in indicatorViews) {
            indicatorContainer.addView(imageView)
        }
    }

    /**
     * Only the dot at position is turned on; a position outside the range leaves every dot off.
     */
    private fun setIndicator(position: Int) {
        for (i in indicatorViews.indices) {
            if (i == position) {
                indicatorViews[i].setImageResource(R.drawable.indicator_on)
            } else {
                indicatorViews[i].setImageResource(R.drawable.indicator_off)
            }
        }
    }
}
