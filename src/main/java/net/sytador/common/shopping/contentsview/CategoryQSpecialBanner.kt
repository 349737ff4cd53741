/*
 * Shows a titled, looping pager of banner images, two per page, which starts hidden. The
 * constructor inflates the layout against the given parent. setContentsData copies the items into
 * itemList, trims an odd count to even, and builds the inner adapter and its page listener only on
 * the first non-empty call. After that, later calls only notify the existing adapter. Page changes
 * and the random start page both go through setNavigationText, which switches between a "n /
 * total" text and an indicator strip.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import java.util.Random

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.BorderImageView
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.PagerNavigationView
import net.sytador.common.views.ViewPagerAdapter
import net.sytador.common.shopping.fragment.HomeContents

class CategoryQSpecialBanner(parent: ViewGroup, private val mContext: Context) : HomeContents {

    private var mQspecialView: View? = null
    private var mQspecialTitle: TextView? = null
    private var mLoopViewPager: LoopViewPager? = null
    private var mPagerStateText: TextView? = null

    private var mAdapter: GroupQspecialPagerAdapter? = null
    /**
     * Width-to-height ratio of each banner image; instantiateItem divides the usable display width
     * by it to get the image height.
     */
    private val ratio = 2.15f

    /**
     * Holds the current data; it is cleared and refilled in place on every non-empty
     * setContentsData call, and is the list passed to the adapter when that is first built.
     */
    private val itemList = arrayListOf<BannerDataItem>()

    var imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private var mPagerNavigator: PagerNavigationView? = null

    init {

        // Runs the parent-based inflation, so the pager and page text views are looked up before
        // setContentsData needs them.
        init(parent)
    }

    /**
     * Inflates with the parent as root but without attaching, so the layout params fit that
     * parent; the caller must add getContentsView() itself.
     */
    private fun init(parent: ViewGroup) {
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, parent, false)
        mQspecialTitle = mQspecialView!!.findViewById(R.id.title)
        mLoopViewPager = mQspecialView!!.findViewById(R.id.group_qspecial_pager)
        mPagerStateText = mQspecialView!!.findViewById(R.id.group_qspecial_navi)
        mQspecialView!!.visibility = View.GONE

        mPagerNavigator = mQspecialView!!.findViewById(R.id.indicatorContainer)
    }

    /**
     * Re-inflates with no root and looks up only the title and indicator, so the pager and page
     * text fields keep the views from the constructor.
     */
    override fun init() {
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, null, false)
        mQspecialTitle = mQspecialView!!.findViewById(R.id.title)
        mQspecialView!!.visibility = View.GONE

        mPagerNavigator = mQspecialView!!.findViewById(R.id.indicatorContainer)
    }

    /**
     * Builds the page text from a 1-based position; for position 2 of 5 the text reads "3 / 5".
     */
    private fun setNavigationText(position: Int, total: Int) {

        val s = (position + 1).toString()
        var string = SpannableString(total.toString() + "")
        string.setSpan(StyleSpan(Typeface.BOLD), 0, string.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        mPagerStateText!!.text = "$s / "
        mPagerStateText!!.append(string.toString())

        // With more than one page the indicator is rebuilt for the total and reset to the first
        // dot before moving to the real position below.
        if (total > 1) {
            mPagerNavigator?.visibility = View.VISIBLE
            mPagerNavigator?.initViews(total)
            mPagerNavigator?.setPosition(0)
        } else {
            mPagerNavigator?.visibility = View.GONE
        }

        mPagerNavigator?.setPosition(position)

        // Many pages: show the "n / total" text instead of the indicator dots
        if (total > 10) {

            mPagerStateText?.visibility = View.VISIBLE
            mPagerNavigator?.visibility = View.GONE

        } else {

            mPagerStateText?.visibility = View.GONE
            mPagerNavigator?.visibility = View.VISIBLE

        }
    }

    override fun loadContents() {

    }

    /**
     * Null or empty input is ignored, leaving the view and any earlier pages unchanged.
     */
    fun setContentsData(result: List<BannerDataItem>?) {

        if (result != null && !result.isEmpty()) {

            mQspecialTitle!!.setText(R.string.menu_todays_special)
            mQspecialTitle!!.setTextColor(mContext.resources.getColor(R.color.group_category_title_color))

            itemList.clear()
            itemList.addAll(result)

            // Two banners per page: drop one item to keep the count even
            if (itemList.size != 1 && itemList.size % 2 != 0) {
                // Five items become four by dropping the first; a single item is kept, so it fills
                // one page alone.
                itemList.removeAt(0)
            }

            // The listener and the random start page are set up only once, so later calls do not
            // stack listeners.
            if (mAdapter == null) {
                mAdapter = GroupQspecialPagerAdapter(mContext, itemList, 2)
                mLoopViewPager!!.adapter = mAdapter

                mLoopViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        setNavigationText(position, mAdapter!!.count)
                    }

                    override fun onPageScrollStateChanged(arg0: Int) {}
                })

                val random = Random()
                // Picks any page from 0 to count minus 1, so each fill can open on a different
                // page.
                val position: Int = random.nextInt(mAdapter!!.count)

                mLoopViewPager!!.currentItem = position
                setNavigationText(position, mAdapter!!.count)

            } else {
                // Relies on itemList having been refilled in place above; the current page and
                // page text are left as they are.
                mAdapter!!.notifyDataSetChanged()
            }

        }
    }

    override fun getContentsView(): View {
        return mQspecialView!!
    }

    fun popupActivity(openUrl: String) {
        AppUtils.startActivityWithUrl(mContext, openUrl)
    }

    fun hide() {
        mQspecialView!!.visibility = View.GONE
    }

    /**
     * Defaults to "0" until setGroupCode is called.
     */
    private var mGroupCode = "0"

    fun setGroupCode(groupCode: String) {
        mGroupCode = groupCode
    }

    override fun refreshContentsIndex() {
    }

    /**
     * Replaces any earlier title click listener with one that opens the given link.
     */
    fun setTitleLink(link: String) {
        mQspecialTitle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppUtils.startActivityWithUrl(mContext, link)
            }
        })
    }

    /**
     * Each page inflates one layout with a top and a bottom banner slot; the third constructor
     * argument is 2.
     */
    inner class GroupQspecialPagerAdapter(context: Context, objects: List<BannerDataItem>, count: Int) : ViewPagerAdapter<BannerDataItem>(context, objects, count) {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val contentsView = inflater.inflate(R.layout.shopping_item_category_qspecial, null)


            val bannerImgTop = contentsView.findViewById<BorderImageView>(R.id.banner_img_top)
            val group_bottom_special_layout = contentsView.findViewById<RelativeLayout>(R.id.group_bottom_special_layout)
            val bannerImgBottom = contentsView.findViewById<BorderImageView>(R.id.banner_img_bottom)

            // For example, a 1080 px wide display with a 10dp margin of 30 px gives (1080 − 30) /
            // 2.15 = 488.37, truncated to 488 px.
            val height = ((getDispWidth() - AppUtils.dipToPx(context, 10f)) / ratio).toInt()

            var layoutParams = bannerImgTop.layoutParams
            layoutParams.height = height
            bannerImgTop.layoutParams = layoutParams

            layoutParams = bannerImgBottom.layoutParams
            layoutParams.height = height
            bannerImgBottom.layoutParams = layoutParams

            // The item index for the top slot comes from getFirstItemPosition; the bottom slot
            // takes the next index.
            val position = getFirstItemPosition(position)
            setQspecialBanner(bannerImgTop, position)

            // When no next item exists, as with a single item, the whole bottom layout is hidden
            // and only the top banner shows.
            if (position + 1 < orgCount) {
                setQspecialBanner(bannerImgBottom, position + 1)
            } else {
                group_bottom_special_layout.visibility = View.GONE
            }

            container.addView(contentsView)

            return contentsView
        }

        private fun setQspecialBanner(src: ImageView, position: Int) {

            // Loads an image only when the item has an icon image; the last argument is true only
            // when getEtc10() equals "Y". The click listener is set either way.
            if (getItem(position)!!.getIconImage() != null) {
                imageLoader.displayImage(mContext, getItem(position)!!.getIconImage(), src,
                        CommApplication.getUniversalDisplayImageOptions(), "Y" == getItem(position)!!.getEtc10())
            }

            src.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    popupActivity(getItem(position)!!.action)
                }
            })
        }

        override fun destroyItem(container: ViewGroup, position: Int,
                                 obj: Any) {
            super.destroyItem(container, position, obj)
        }

        /**
         * Reads the full display width in pixels from the default display metrics.
         */
        private fun getDispWidth(): Int {
            val metrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }

    }

}
