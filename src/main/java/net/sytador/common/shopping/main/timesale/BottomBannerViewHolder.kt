/*
 * Binds a list of banners into a looping pager with a "current / total" label over it, and fixes
 * the pager's height at the display width divided by 3.1. bindData hides all banner layouts for a
 * null or empty list. Otherwise setBanner either builds a new anonymous BannerPagerAdapter,
 * installs it with a page listener and sets the label, or only refreshes the pager's loopAdapter.
 * Clicks go to a web activity chosen by fragmentType, along with the category captured at the last
 * rebuild.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo.Banner
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.MainLoopViewPager

internal class BottomBannerViewHolder(itemView: View?, private val fragmentType: String) : MainBaseRecyclerViewAdapter<List<Banner?>?>(itemView) {
    private val mViewPager: MainLoopViewPager
    private val mRootLayout: FrameLayout
    private val mNaviRootLayout: FrameLayout
    private val mNavigation: TextView

    private var adapter: BannerPagerAdapter? = null
    /**
     * boundBanners and boundCtg hold the list and category the current adapter was built from.
     * Each bind compares against them to decide whether to rebuild.
     */
    private var boundBanners: List<Banner?>? = null
    private var boundCtg: String? = null

    private val ratio = 3.1f
    private val emptyString = ""

    init {
        mViewPager = findViewById(R.id.home_banner_pager) as MainLoopViewPager
        mRootLayout = findViewById(R.id.banner_root_layout) as FrameLayout
        mNaviRootLayout = findViewById(R.id.navi_bg) as FrameLayout
        mNavigation = findViewById(R.id.timesale_banner_text_navi) as TextView

        mRootLayout.setPadding(0, 0, 0, 0)
        val dispWidth = dispWidth

        val layoutParams = mViewPager.layoutParams
        // For example, a 1080-pixel display gives 1080 / 3.1 = 348.4, truncated to a height of 348
        // pixels.
        layoutParams.height = (dispWidth / ratio).toInt()
        layoutParams.width = dispWidth
        mViewPager.layoutParams = layoutParams
    }

    override fun bindData(t: List<Banner?>?, currentCtg: String?) {
        if (t.isNullOrEmpty())
            setVisibleBanner(View.GONE)
        else {
            setVisibleBanner(View.VISIBLE)
            setBanner(t, currentCtg)
        }
    }

    private fun setBanner(bannerLst: List<Banner?>, currentCtg: String?) {

        // The adapter is created on the first bind and again whenever the list or currentCtg
        // changes, with that bind's list and currentCtg. Clicks use that currentCtg.
        if (adapter == null || bannerLst != boundBanners || currentCtg != boundCtg) {
            boundBanners = bannerLst
            boundCtg = currentCtg
            adapter = object : BannerPagerAdapter(itemView.context, bannerLst) {
                override fun startWebActivity(url: String?) {
                    if (!TextUtils.isEmpty(url)) {
                        // Only "D", "G" and "T" open a page; any other fragmentType, or an empty
                        // or null url, makes the tap do nothing.
                        when (fragmentType) {
                            "D" -> {
                                startHomeDailyDealFragWebActivity(url, currentCtg)
                            }
                            "G" -> {
                                startHomeGroupBuyFragWebActivity(url, currentCtg)
                            }
                            "T" -> {
                                startHomeTimeSaleFragWebActivity(url, currentCtg)
                            }
                        }
                    }
                }
            }
            mViewPager.adapter = adapter
            mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    mViewPager.currentItem = position

                    setNavigationText(position)
                }
            })

            // The label is shown only when the adapter reports more than one page, and its first
            // value comes from the pager's randomNum.
            if ((mViewPager.adapter as BannerPagerAdapter?)!!.pageCount > 1) {
                mNavigation.visibility = View.VISIBLE

                setNavigationText(mViewPager.randomNum)
            } else
                mNavigation.visibility = View.GONE

            itemView.invalidate()

            return
        }

        // Later binds with the same list and currentCtg only refresh through loopAdapter. The
        // navigation label's visibility is not re-checked here.
        mViewPager.loopAdapter.notifyDataSetChanged()
        itemView.requestLayout()
    }

    private fun setNavigationText(position: Int) {
        mNavigation.text = emptyString
        // The position is zero-based, so position 0 reads "1 / 5" for five pages, with only the
        // leading number bold and resized.
        val str = (position + 1).toString()
        val spannable: Spannable = SpannableString(str)
        val curPositionTextSize = context.resources.getDimensionPixelOffset(R.dimen.home_banner_current_position)
        spannable.setSpan(AbsoluteSizeSpan(curPositionTextSize), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mNavigation.append(spannable)

        mNavigation.append(" / " + (mViewPager.adapter as BannerPagerAdapter?)!!.pageCount)
    }

    private fun setVisibleBanner(visible: Int) {
        // All three layouts take the same visibility, so the label background, the pager and the
        // root frame appear or disappear together.
        mNaviRootLayout.visibility = visible
        mViewPager.visibility = visible
        mRootLayout.visibility = visible
        itemView.requestLayout()
    }

}
