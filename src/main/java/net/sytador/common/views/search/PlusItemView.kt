/*
 * Shows a header of extra search result items above search results. Each constructor inflates the
 * header layout, applies padding and starts hidden. Only initPlusItemHeader makes it visible and
 * feeds the results to the nested session view through a pager adapter. A title click can open the
 * deal screen for the first item's category.
 */
package net.sytador.common.views.search

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.search.keyword.SearchPlusItemPagerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.MainSessionView

/**
 * 검색시 PlusItem 표시 View
 *
 *
 */
class PlusItemView : RelativeLayout {
    /**
     * Assigned from the inflated layout in both constructors; the methods dereference it with !!,
     * so the layout must contain plus_item_session.
     */
    private var mMainSession: MainSessionView? = null
    private val mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.comm_view_search_plus_item_header, this, true)
        var dipToPx = AppUtils.dipToPx(context, 8f)
        val dipToPx2 = AppUtils.dipToPx(context, 10f)
        // 8 dp left and right, 10 dp top and bottom.
        setPadding(dipToPx, dipToPx2, dipToPx, dipToPx2)
        mMainSession = findViewById(R.id.plus_item_session)
        // Stays hidden until initPlusItemHeader is called, so an unused header takes no space.
        visibility = GONE
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.comm_view_search_plus_item_header, this, true)
        var dipToPx = AppUtils.dipToPx(context, 8f)
        val dipToPx2 = AppUtils.dipToPx(context, 10f)
        setPadding(dipToPx, dipToPx2, dipToPx, dipToPx2)
        mMainSession = findViewById(R.id.plus_item_session)
        visibility = GONE
    }

    /**
     * 헤더 타이틀 초기화
     *
     * @param titleId 타이틀 리소스ID
     * @param list    표시할 PlusItem 목록
     */
    fun initPlusItemHeader(titleId: Int, list: List<SytadorSearchAPIResult>) {
        visibility = VISIBLE
        // The empty string is passed as the second argument alongside the title resource; the
        // adapter receives the whole list and the value 3.
        mMainSession!!.initMainSessionView(titleId, "",
                SearchPlusItemPagerAdapter(context, list, 3))
        mMainSession!!.setTitleColor(context.resources.getColor(R.color.search_contents_title_color))
        mMainSession!!.hideUnderLine()
        mMainSession!!.changeNaviPositionRight()
        mMainSession!!.setOnTitleClickListener(View.OnClickListener {
            // The click does nothing for packages where isQStylePackage is true, or when there are
            // no items to take a category from.
            if (AppUtils.isQStylePackage(context)) return@OnClickListener
            if (list.isEmpty()) return@OnClickListener

            // Only the first item's ctg is sent as the "CTG" extra, even when the list holds
            // several items.
            val CTG = list[0].ctg
            val dailyDealIntent = Intent(context, DailyDealActivity::class.java)
            dailyDealIntent.putExtra("CTG", CTG)
            context.startActivity(dailyDealIntent)
        })
    }

    /**
     * View 숨기기
     */
    fun hide() {
        visibility = GONE
    }

    /**
     * MainSessionView 숨기기
     */
    fun hidSessionView() {
        // Only the inner session view is hidden; this view keeps its visibility and padding,
        // unlike hide().
        mMainSession!!.visibility = GONE
    }
}
