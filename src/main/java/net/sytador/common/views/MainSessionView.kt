/*
 * Builds a home-screen section with a title button, an underline image, a paged gallery with a
 * navigator, and placeholder and refresh views for the loading and error states. A caller first
 * fills it through one of the initMainSessionView overloads. Each overload sets the title, stores
 * a root URL in the title's tag, and attaches the adapter to the pager and navigator. The state
 * methods then choose which of the placeholder, refresh view and navigator are shown, and record
 * isErrorState. Tapping the title opens the website URL joined with that tag, unless another title
 * listener has replaced this view's own handler.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils

class MainSessionView : RelativeLayout, View.OnClickListener {
    private var mPager: LoopViewPager? = null
    private var mNavi: GalleryNavigator? = null
    private var mRefreshView: RefreshView? = null
    private var mTimeDefaultView: View? = null

    private var mMainSessionRoot: RelativeLayout? = null
    private var mTitle: Button? = null
    /**
     * True only after showErrorStateView; every other state method sets it back to false.
     */
    var isErrorState = false
        private set
    /**
     * Null when there is no pager or no adapter on it yet; the cast assumes any adapter on the
     * pager is a ViewPagerAdapter.
     */
    val adapter: ViewPagerAdapter<*>?
        get() = mPager?.adapter as ViewPagerAdapter<*>?

    constructor(context: Context?) : super(context) {
        // Inflates the layout into this view itself, so the lookups below must find each id in it;
        // a missing title button fails at once on the non-null assertion.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true)

        mMainSessionRoot = findViewById(R.id.main_session_root)
        mTitle = findViewById(R.id.home_title_button)
        mTitle!!.setOnClickListener(this)
        mPager = findViewById(R.id.home_session_gallery)
        mNavi = findViewById(R.id.home_session_gallery_navi)
        mRefreshView = findViewById(R.id.refresh_view)
    }

    /**
     * Does the same inflation and lookups as the single-argument constructor, for inflation from
     * XML with attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true)

        mMainSessionRoot = findViewById(R.id.main_session_root)
        mTitle = findViewById(R.id.home_title_button)
        mTitle!!.setOnClickListener(this)
        mPager = findViewById(R.id.home_session_gallery)
        mNavi = findViewById(R.id.home_session_gallery_navi)
        mRefreshView = findViewById(R.id.refresh_view)
    }

    /**
     * The listener goes on the refresh view, which is visible only in the state set by
     * showErrorStateView.
     */
    fun setOnStateViewClickListener(onClickListener: OnClickListener?) {
        mRefreshView!!.setOnClickListener(onClickListener)
    }

    private fun setTimeDefaultView() {
        // The stub is inflated at most once: an inflated ViewStub leaves the hierarchy, so the
        // cached view is reused instead of looking the stub up again.
        if (mTimeDefaultView == null) {
            mTimeDefaultView = (findViewById<View>(R.id.time_sale_stub_view) as ViewStub).inflate()
            val mTimeDefaultView = this.mTimeDefaultView!!
            (mTimeDefaultView.findViewById<View>(R.id.home_time_sale_sell_price_text) as TextView).text = PriceUtils.getCurrencyPrice(context, 0.0)
            findViewById<View>(com.m18.mobile.android.R.id.refresh_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the placeholder only if it was already created, and brings back the navigator.
     */
    fun hideLoadingStateView() {
        mTimeDefaultView?.setVisibility(View.GONE)
        mRefreshView!!.visibility = View.GONE
        mNavi!!.visibility = View.VISIBLE
        isErrorState = false
    }

    /**
     * Creates the placeholder on first use, then shows it while hiding both the refresh view and
     * the navigator.
     */
    fun showLoadingStateView() {
        setTimeDefaultView()
        mTimeDefaultView!!.visibility = View.VISIBLE
        mRefreshView!!.visibility = View.GONE
        mNavi!!.visibility = View.GONE
        isErrorState = false
    }

    /**
     * Same as the loading state, but it also shows the refresh view and sets isErrorState.
     */
    fun showErrorStateView() {
        setTimeDefaultView()
        mTimeDefaultView!!.visibility = View.VISIBLE
        mRefreshView!!.visibility = View.VISIBLE
        mNavi!!.visibility = View.GONE
        isErrorState = true
    }

    /**
     * Leaves the same visibilities and flag as hideLoadingStateView.
     */
    fun invisibleStateView() {
        mTimeDefaultView?.setVisibility(View.GONE)
        mRefreshView!!.visibility = View.GONE
        mNavi!!.visibility = View.VISIBLE
        isErrorState = false
    }

    fun setTitleColor(color: String?) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mTitle!!.setTextColor(Color.parseColor(color))
    }

    fun setTitleColor(color: Int) {
        mTitle!!.setTextColor(color)
    }

    fun setGroupCategoryTitleOption() {
        mTitle!!.setTextColor(resources.getColor(R.color.group_category_title_color))
        // getDimension already returns pixels, so the size is applied with the pixel unit and is
        // not scaled again.
        mTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.group_category_title_size))
        mTitle!!.setTypeface(null, Typeface.NORMAL)
        val layoutParams = mTitle!!.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0

        // Setting the params back requests a new layout, so the zeroed margins take effect.
        mTitle!!.setLayoutParams(layoutParams)
    }

    /**
     * GONE removes the title and its underline from the layout, so they take no space.
     */
    fun hideTitle() {
        mTitle!!.visibility = View.GONE

        findViewById<View>(R.id.home_title_underline_image).visibility = View.GONE
    }

    fun hideUnderLine() {
        // INVISIBLE keeps the underline's space in the layout, unlike hideTitle.
        findViewById<View>(R.id.home_title_underline_image).visibility = View.INVISIBLE
    }

    fun showUnderLine() {
        findViewById<View>(R.id.home_title_underline_image).visibility = View.VISIBLE
    }

    fun changeNaviPositionRight() {
        if (mNavi != null) {
            val layoutParams = mNavi!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // A subject of 0 clears the BELOW rule, so the navigator sits at the right edge and is
            // bottom-aligned with the title when there is one.
            layoutParams.addRule(RelativeLayout.BELOW, 0)
            if (mTitle != null) {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, mTitle!!.getId())
            }
            // Margins are given in dp through AppUtils.dipToPx: 7 on the right, 3 at the bottom,
            // none on top.
            layoutParams.rightMargin = AppUtils.dipToPx(context, 7f)
            layoutParams.bottomMargin = AppUtils.dipToPx(context, 3f)
            layoutParams.topMargin = 0

            mNavi!!.setLayoutParams(layoutParams)
        }
    }

    /**
     * Uses the same anchoring as changeNaviPositionRight, but with no right margin and a 6dp
     * bottom margin.
     */
    fun changeGroupCategoryNaviPosition() {
        if (mNavi != null) {
            val layoutParams = mNavi!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.BELOW, 0)
            if (mTitle != null) {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, mTitle!!.getId())
            }
            layoutParams.rightMargin = 0
            layoutParams.bottomMargin = AppUtils.dipToPx(context, 6f)
            layoutParams.topMargin = 0

            mNavi!!.setLayoutParams(layoutParams)
        }
    }

    /**
     * Adds a 2dp margin on each side of the pager; without a pager nothing changes.
     */
    fun changeGroupCategoryViewPagerLaoyut() {
        if (mPager != null) {
            val layoutParams = mPager!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.leftMargin = AppUtils.dipToPx(context, 2f)
            layoutParams.rightMargin = AppUtils.dipToPx(context, 2f)
            mPager!!.setLayoutParams(layoutParams)
        }
    }

    fun setNavigationType(type: Int) {
        mNavi?.setNavigationType(type)
    }

    fun setMaximumCircleSize(size: Int) {
        mNavi?.setMaximumCircleSize(size)
    }

    /**
     * stringValue is a string resource id that sets both the title text and, through
     * getTitleColor, its color. A null adapter keeps whatever the pager already shows.
     */
    fun initMainSessionView(stringValue: Int, rootUrl: String?, adapter: ViewPagerAdapter<*>?) {
        visibility = View.VISIBLE
        val context = this.context
        mTitle!!.text = context.getResources().getString(stringValue)
        mTitle!!.setTextColor(getTitleColor(stringValue))
        // onClick reads this tag back to build the URL; a null or empty rootUrl makes a tap do
        // nothing.
        mTitle!!.tag = rootUrl

        if (adapter != null) {
            setMainSessionViewPager(adapter)
        }
    }

    fun initMainSessionView(title: String?, rootUrl: String?, adapter: ViewPagerAdapter<*>?) {
        visibility = View.VISIBLE
        mTitle!!.text = title
        // This overload always uses black, whatever the text.
        mTitle!!.setTextColor(Color.BLACK)
        mTitle!!.tag = rootUrl

        if (adapter != null) {
            setMainSessionViewPager(adapter)
        }
    }

    /**
     * Matches resource ids, not text, so only the listed ids get a fixed accent color; any other
     * id is black.
     */
    private fun getTitleColor(stringValue: Int): Int {
        return when (stringValue) {
            R.string.menu_time_sale, R.string.menu_todays_special -> Color.parseColor("#ff565d")
            R.string.menu_daily_deal, R.string.menu_auction -> Color.parseColor("#87c300")
            R.string.menu_group_buy, R.string.home_loyalty -> Color.parseColor("#ff7e00")
            R.string.menu_brand_zone -> Color.parseColor("#a55900")
            R.string.home_qchance -> Color.parseColor("#34baff")
            else -> Color.BLACK
        }

    }

    /**
     * Moves the looping pager back to item 0 unless the current item already maps to the first
     * page. For example, with 5 pages and current item 7, 7 % 5 gives 2, so the pager jumps to 0.
     * With no adapter or zero pages it returns early, which also avoids a remainder by zero.
     */
    fun refreshIndex() {
        if (adapter == null) {
            return
        }

        if (adapter!!.getPageCount() == 0) {
            return
        }

        val pager = mPager!!

        val index = pager.getCurrentItem() % adapter!!.getPageCount()
        if (index != 0) {
            pager.setCurrentItem(0)
        }
    }

    /**
     * Links the navigator to the pager, then shows the navigator only for more than one page; a
     * count of 1 or 0 hides it.
     */
    private fun setMainSessionViewPager(adapter: ViewPagerAdapter<*>) {
        mPager!!.setAdapter(adapter as PagerAdapter)
        mPager!!.setPageNavigation(mNavi)

        if (adapter.getCount() > 1) {
            mNavi!!.visibility = View.VISIBLE
        } else {
            mNavi!!.visibility = View.GONE
        }
    }

    fun getmPager(): LoopViewPager? {
        return mPager
    }

    /**
     * Replaces this view's own click handler, so the tag URL is no longer opened unless the new
     * listener does so.
     */
    fun setOnTitleClickListener(listener: OnClickListener?) {
        mTitle!!.setOnClickListener(listener)
    }

    /**
     * state is a View visibility constant such as VISIBLE or GONE; without a navigator nothing
     * happens.
     */
    fun setNavigationVisibility(state: Int) {
        if (mNavi != null) {
            mNavi!!.visibility = state
        }
    }

    fun hideRootLayout() {
        // Hides only the inner root layout; this view's own visibility is unchanged.
        mMainSessionRoot!!.visibility = View.GONE
    }

    override fun onClick(v: View) {

        val tag = v.tag
        // When the tag holds text, it is appended to the application's website URL and opened
        // through AppUtils.startActivityWithUrl.
        if (!TextUtils.isEmpty(tag as String?)) {
            AppUtils.startActivityWithUrl(context, AppInitializer.sApplicationInfo.getWebSiteUrl() + v.tag)
        }
    }
}
