/*
 * Shows a looping banner pager at a fixed width-to-height ratio, with a bold "current / total"
 * page label under it. bindData hides the whole item for a null or empty list. Otherwise it passes
 * the list and its contentsDirPath to setMainBanner, which builds a MainBannerPagerAdapter only
 * when the bound list instance changes. A page-change listener, registered once, keeps the label
 * in step with the pager. randomPage moves the pager to its randomNum page once an adapter exists.
 */
package net.sytador.common.shopping.qbox.holder

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.adapter.home.MainBannerPagerAdapter
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.MainLoopViewPager

class BannerViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataList>(itemView) {

    private val mViewPager: MainLoopViewPager = findViewById(R.id.home_banner_pager) as MainLoopViewPager
    private val mNavigation: TextView = findViewById(R.id.home_banner_text_navi) as TextView
    private val mNaviBg: LinearLayout = findViewById(R.id.navi_bg) as LinearLayout

    /**
     * The display width is divided by this to get the banner height; a 1080 px width gives 1080 /
     * 3.2 = 337.5, truncated to 337 px.
     */
    private val ratio = 3.2f
    private val mWidthPx = dispWidth
    private val mBannerHeight = (mWidthPx / ratio).toInt()
    private var adapter: MainBannerPagerAdapter? = null
    private var boundList: BannerDataList? = null
    private val emptyString = ""

    init {
        // The pager's layout params are sized once here, so every banner list bound later shares
        // the same height.
        mViewPager.layoutParams = mViewPager.layoutParams.apply {
            height = mBannerHeight
            width = mWidthPx
        }
        itemView.setPadding(0, 0, 0, 0)
        itemView.setBackgroundColor(Color.parseColor("#f4f4f4"))
    }

    private fun setMainBanner(resultList: BannerDataList, localFilePath: String) {

        // The adapter is built on the first bind and whenever a different list is bound. Later
        // binds of the same list just notify the loop adapter.
        if (adapter == null || boundList !== resultList) {
            // This is captured before adapter is replaced, because afterwards it is never null.
            // The list check above is by reference, so an equal list in a new instance still
            // rebuilds the adapter.
            val firstBind = adapter == null
            boundList = resultList
            adapter = object : MainBannerPagerAdapter(itemView.context, resultList as ArrayList<BannerDataItem>, localFilePath, emptyString) {
                override fun startWebActivity(url: String) {
                    this@BannerViewHolder.startWebActivity(context, url)
                }
            }

            mViewPager.setFirstBindCurrentItem(resultList.size)
            mViewPager.adapter = adapter
            // The pager outlives each adapter, so the listener is added only on the first bind.
            // Adding it on every rebind would run setNavigationText once per registered listener.
            if (firstBind) mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {}

                override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

                override fun onPageSelected(arg0: Int) {
                    mViewPager.currentItem = arg0
                    setNavigationText(arg0)
                }
            })

            // The label is shown only when there is more than one page, and it starts at the
            // pager's randomNum.
            if ((mViewPager.adapter as MainBannerPagerAdapter).pageCount > 1) {
                mNaviBg.visibility = View.VISIBLE
                setNavigationText(mViewPager.randomNum)
            } else {
                mNaviBg.visibility = View.GONE
            }

            itemView.invalidate()
        } else {
            mViewPager.loopAdapter.notifyDataSetChanged()
            itemView.requestLayout()
        }
    }

    override fun bindData(item: BannerDataList?) {
        // An empty list hides the item and returns before the pager, adapter or label are touched,
        // so the previous adapter stays in place.
        if (item == null || item.size == 0) {
            itemView.visibility = View.GONE
            return
        }

        itemView.visibility = View.VISIBLE

        val localFilePath = item.contentsDirPath
        setMainBanner(item, localFilePath)
    }

    private fun setNavigationText(position: Int) {
        // The label is cleared first because it is built up with append.
        mNavigation.text = emptyString
        // Only the page number is bold and sized by home_banner_current_position; for position 2
        // and pageCount 5 the label reads "3 / 5".
        val current = SpannableString((position + 1).toString() + "")
        val currPosition = context.resources.getDimensionPixelOffset(R.dimen.home_banner_current_position)
        current.setSpan(AbsoluteSizeSpan(currPosition), 0, current.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        current.setSpan(StyleSpan(Typeface.BOLD), 0, current.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mNavigation.append(current)
        // This reads pageCount from the pager's current adapter, so it must run after the adapter
        // is set.
        mNavigation.append(" / " + (mViewPager.adapter as MainBannerPagerAdapter).pageCount)
    }

    fun randomPage() {
        adapter?.let {
            // This does nothing before the first bind or when there is only a single page.
            if (it.pageCount > 1) {
                mViewPager.setFirstBindCurrentItem(it.count)
                mViewPager.setCurrentItem(mViewPager.randomNum, false)
            }
        }
    }
}
