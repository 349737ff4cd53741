/*
 * Wraps a MainSessionView in a padded LinearLayout and serves it as home contents. The init block
 * builds both views, so getContentsView works right after construction. setContents makes the
 * layout visible and gives the session a CategoryGroupBuyPagerAdapter over the list, with 3 as its
 * last argument. It then applies the session's group-category title, navigator, pager and
 * underline settings. hide sets both views to GONE, and loadContents and refreshContentsIndex do
 * nothing.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.keyword.CategoryGroupBuyPagerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.MainSessionView
import net.sytador.common.shopping.fragment.HomeContents

class CategoryGroupBuy(private val context: Context) : HomeContents {
    private var mMainSession: MainSessionView? = null
    private var mContentLayout: LinearLayout? = null

    init {
        init()
    }

    override fun init() {
        mMainSession = MainSessionView(context)

        mContentLayout = LinearLayout(context)
        mMainSession!!.setPadding(0, 0, 0, 0)
        mContentLayout!!.addView(mMainSession, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // Sets 10dp of padding left and right and 20dp top and bottom, converted to pixels for the
        // current display.
        val paddingLeftRight = AppUtils.dipToPx(context, 10f)
        val paddingTopBottom = AppUtils.dipToPx(context, 20f)
        mContentLayout!!.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
    }

    fun setContents(list: List<SytadorSearchAPIResult>?) {
        mContentLayout!!.visibility = View.VISIBLE
        mMainSession!!.initMainSessionView(R.string.menu_group_buy, "",
                CategoryGroupBuyPagerAdapter(context, list, 3))
        mMainSession!!.setGroupCategoryTitleOption()
        mMainSession!!.changeGroupCategoryNaviPosition()
        mMainSession!!.changeGroupCategoryViewPagerLaoyut()

        mMainSession!!.hideUnderLine()
    }

    fun hide() {
        mMainSession!!.visibility = View.GONE
        mContentLayout!!.visibility = View.GONE
    }

    override fun loadContents() {

    }

    override fun getContentsView(): View {
        return mContentLayout!!
    }

    override fun refreshContentsIndex() {

    }
}
