/*
 * Shows a horizontally paged block of deal cards, five cards per page, with a page indicator and a
 * title row that opens the daily deal screen. setDealPlusView trims the incoming list, builds a
 * GroupDealPlusPagerAdapter over it and resets the indicator. The inner adapter fills each page
 * with up to five AdPlusItemViewHolder cards. The private setDealPlusView binds each card and
 * registers a ViewListener that rebinds the card later. setViewListener must be called before any
 * page is built, because binding adds to that list.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener
import net.sytador.common.shopping.search.groupholders.AdPlusItemViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.PagerNavigationView
import net.sytador.common.views.ViewPagerAdapter

class GroupDealPlusView : RelativeLayout {
    private var mAdapter: GroupDealPlusPagerAdapter? = null
    private var mNavigation: PagerNavigationView? = null
    private var mViewPager: LoopViewPager? = null

    /**
     * Holds the trimmed copy of the last list given to setDealPlusView; it is cleared and refilled
     * on every call and shared with the adapter.
     */
    private val mDataList = ArrayList<SytadorSearchAPIResult>()
    /**
     * Category code of the first item in the last list, sent as the "CTG" extra when the title row
     * is tapped; it stays null until data arrives.
     */
    private var mCurrentCTG: String? = null

    private var mListener: SearchListener? = null
    /**
     * Every card bound by the private setDealPlusView appends a listener here, so it must be
     * non-null by the time the pager builds pages.
     */
    private var mViewListeners: ArrayList<ViewListener>? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.group_category_deal_plus_layout, this, true)
        mViewPager = view.findViewById(R.id.group_deal_plus_pager)
        mNavigation = view.findViewById(R.id.pager_navigation_view)

        // Opens DailyDealActivity for the current category; if no data has been set yet, the extra
        // carries null.
        view.findViewById<RelativeLayout>(R.id.title_layout).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, DailyDealActivity::class.java)
                intent.putExtra("CTG", mCurrentCTG)
                context.startActivity(intent)
            }
        })

        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {}

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

            // Keeps the indicator dot in step with the page the user swiped to.
            override fun onPageSelected(position: Int) {
                mViewPager?.currentItem = position
                mNavigation?.setPosition(position)
            }
        })
    }

    fun setSearchListener(listener: SearchListener?) {
        mListener = listener
    }

    fun setViewListener(viewListener: ArrayList<ViewListener>?) {
        mViewListeners = viewListener
    }

    /**
     * A null or empty list returns at once, leaving visibility, data and adapter as they were.
     */
    fun setDealPlusView(dataList: List<SytadorSearchAPIResult>?) {
        if (dataList == null || dataList.isEmpty()) {
            return
        }

        mCurrentCTG = dataList[0].ctg
        visibility = View.VISIBLE
        val size: Int
        mDataList.clear()
        // Trim to whole pages of five items when there is more than one page
        var temp = dataList.size
        // A partial last page is dropped only when there is more than one page: 13 items give 10,
        // 4 items stay 4, 10 items stay 10.
        temp = if (temp % 5 != 0) {
            if (temp > 5) {
                temp / 5 * 5
            } else {
                temp
            }
        } else {
            temp
        }

        // Copies the first temp items when the size is not a multiple of five, otherwise the whole
        // list; either way mDataList ends with temp items.
        if (dataList.size % 5 != 0) {
            size = temp
            for (i in 0 until size) {
                mDataList.add(dataList[i])
            }
        } else {
            mDataList.addAll(dataList)
        }

        // A new adapter is built on every call, so each call rebuilds the pages and resets the
        // indicator to the first page.
        mAdapter = GroupDealPlusPagerAdapter(context, mDataList, 5)
        mViewPager!!.adapter = mAdapter
        mNavigation?.initViews(if (mAdapter != null) mAdapter!!.count else 0)
        mNavigation?.setPosition(0)

        // The indicator is shown only when more than five items remain, that is, when there are at
        // least two pages.
        if (temp > 5) {
            mNavigation!!.visibility = View.VISIBLE
        } else {
            mNavigation!!.visibility = View.GONE
        }

    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Builds a full-width divider from two stacked strips: a 1dp line above a 4dp band, each in
     * its own light gray.
     */
    fun viewLine(): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val layoutParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layout.layoutParams = layoutParam
        val view1 = ImageView(context)
        val params1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 1f))
        view1.layoutParams = params1
        view1.setBackgroundColor(Color.parseColor("#eaeaea"))
        val view2 = ImageView(context)
        val params2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 4f))
        view2.layoutParams = params2
        view2.setBackgroundColor(Color.parseColor("#f8f8f8"))
        layout.addView(view1)
        layout.addView(view2)
        return layout
    }

    /**
     * Pager adapter that lays out items in groups of viewCount, which is passed as 5 here; its
     * paging and counting helpers come from ViewPagerAdapter.
     */
    inner class GroupDealPlusPagerAdapter(context: Context, objects: List<SytadorSearchAPIResult>, viewCount: Int) : ViewPagerAdapter<SytadorSearchAPIResult>(context, objects, viewCount) {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.group_category_deal_plus, null)!!

            val layout = view.findViewById<LinearLayout>(R.id.viewGroup)

            // Five holders are always created, but only those that get an item are added to the
            // page.
            val dealView1 = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealView2 = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealView3 = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealView4 = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealView5 = AdPlusItemViewHolder.newInstance(container, 0, mListener)

            // The first slot is always filled with the page's first item; the later slots are
            // filled only while the index stays below getOrgCount().
            var i = getFirstItemPosition(position)

            layout.addView(dealView1.itemView)
            setDealPlusView(dealView1, getItem(i) as SytadorSearchAPIResult)

            // With 7 items and a page starting at index 5, slots one and two show items 5 and 6,
            // and the loop stops adding at index 7.
            i++

            if (i < getOrgCount()) {
                layout.addView(dealView2.itemView)
                setDealPlusView(dealView2, getItem(i) as SytadorSearchAPIResult)
            }

            i++

            if (i < getOrgCount()) {
                layout.addView(dealView3.itemView)
                setDealPlusView(dealView3, getItem(i) as SytadorSearchAPIResult)
            }

            i++

            if (i < getOrgCount()) {
                layout.addView(dealView4.itemView)
                setDealPlusView(dealView4, getItem(i) as SytadorSearchAPIResult)
            }

            i++

            if (i < getOrgCount()) {
                layout.addView(dealView5.itemView)
                setDealPlusView(dealView5, getItem(i) as SytadorSearchAPIResult)
            }

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
        }

    }

    /**
     * Binds the item with the web language code, the fixed flag "N" and the first ship-to nation.
     * It also registers a listener so the same card can be rebound later with fresh language and
     * nation values.
     */
    private fun setDealPlusView(dealView: AdPlusItemViewHolder, item: SytadorSearchAPIResult) {
        val languageDataHelper = LanguageDataHelper.getInstance()
        dealView.bindData(0, item, languageDataHelper.getLangCodeForWeb(), "N", AppUtils.getFirstShipToNation(context))
        // The listener holds dealView and item, so each onUpdate refreshes this exact card in
        // place.
        mViewListeners!!.add(object : ViewListener {
            override fun onUpdate() {
                val languageDataHelper = LanguageDataHelper.getInstance()
                dealView.bindData(0, item, languageDataHelper.getLangCodeForWeb(), "N", AppUtils.getFirstShipToNation(context))
            }
        })
    }
}
