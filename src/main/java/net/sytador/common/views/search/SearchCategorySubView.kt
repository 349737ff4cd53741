/*
 * Lays out subcategories from a search as a paged grid with a page indicator. sortCategoryResult
 * rebuilds a sorted, localized copy of the input and passes it to setList. setList attaches the
 * adapter, sizes the pager to the number of rows and jumps to the page holding the selected code.
 * Each page shows up to six entries split between two containers. The entry matching
 * mSelectedGdscCode is drawn in a highlight colour. Tapping an entry opens its connect URL, or
 * else asks the hosting Searches activity to move down a category.
 */
package net.sytador.common.views.search

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import kotlin.math.ceil

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.GalleryNavigator
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.ViewPagerAdapter

/**
 * 하위 카테고리 View
 *
 *
 */
class SearchCategorySubView : FrameLayout {
    private var mCategoryPage: LoopViewPager? = null
    private var mCategoryNavi: GalleryNavigator? = null
    /**
     * Holds the last input list by reference, so passing the same instance again skips the
     * rebuild.
     */
    private var mCurrentData: List<CategorySearchResult>? = null
    /**
     * The category code highlighted and scrolled to; it is compared with the first comma segment
     * of each code.
     */
    private var mSelectedGdscCode: String? = null

    /**
     * Entries per page; instantiateItem fills two containers with three entries each.
     */
    private val pageSize = 6

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_category_sub, this, true)
        mCategoryPage = findViewById(R.id.viewpager)
        mCategoryNavi = findViewById(R.id.navi)
        mCategoryNavi!!.setPaints(Color.parseColor("#545454"), Color.parseColor("#cdcdcd"))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_category_sub, this, true)
        mCategoryPage = findViewById(R.id.viewpager)
        mCategoryNavi = findViewById(R.id.navi)
        mCategoryNavi!!.setPaints(Color.parseColor("#545454"), Color.parseColor("#cdcdcd"))
    }

    /**
     * 하위 카테고리 초기 설정
     *
     * @param categorySearchResult 하위 카테고리
     */
    fun sortCategoryResult(categorySearchResult: List<CategorySearchResult>, gdscCode: String?) {
        // The check uses identity (!==), not equality, so an equal but new list is rebuilt.
        if (mCurrentData == null || mCurrentData !== categorySearchResult) {
            mCurrentData = categorySearchResult
            val sortedList = ArrayList<CategorySearchResult>()
            for (data in categorySearchResult) {
                val categoryResult = CategorySearchResult()
                // A code like "A,B" splits into two parts; when one part is found, that part
                // becomes the stored code.
                val categoryCodeArray = data.categoryCode.split(",").toTypedArray()
                if (categoryCodeArray.size == 2) {
                    break
                }
                categoryResult.originalCategoryName = data.originalCategoryName
                categoryResult.categoryCode = categoryCodeArray[0]
                if (TextUtils.isEmpty(data.categoryCode) || TextUtils.isEmpty(data.categoryName)) {
                    return
                }
                // The localized name is looked up with the unsplit data.categoryCode, and
                // data.categoryName is passed as the fallback argument.
                categoryResult.categoryName = LanguageDataHelper.getInstance()
                        .getContentsMultiLangRes("CategoryMultiLang", data.categoryCode,
                                data.categoryName)
                categoryResult.resultCount = data.resultCount

                sortedList.add(categoryResult)
            }
            mSelectedGdscCode = gdscCode
            // Uses the natural ordering of CategorySearchResult, so the order shown depends on its
            // compareTo.
            sortedList.sort()
            setList(sortedList)
        }
    }

    private fun setList(list: ArrayList<CategorySearchResult>?) {
        // A null or empty list leaves the previous adapter and layout untouched.
        if (list != null && list.size > 0) {

            val pageAdapter = SearchCategoryAdapter(context, list)
            mCategoryPage!!.setAdapter(pageAdapter)
            mCategoryPage!!.setPageNavigation(mCategoryNavi)
            //Indicator가 두개 이상인 경우 표시 시작
            if (pageAdapter.count > 1) {
                mCategoryNavi!!.visibility = VISIBLE
            } else {
                mCategoryNavi!!.visibility = GONE
            }
            //한 페이지보다 적은 경우 행 수에 맞춰 높이 조정
            if (list.size < pageSize) {
                // Height is ceil(size / 2) rows at 34 dp plus 14 dp. For 3 entries, ceil(1.5) = 2,
                // giving 2 × 34 + 14 = 82 dp.
                val emptyRow = ceil(list.size.toDouble() / 2.0).toInt()
                mCategoryPage!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dipToPx(context, (emptyRow * 34 + 14).toFloat()))
            } else {
                // 116 dp equals three 34 dp rows plus 14 dp, the most rows one page can hold.
                mCategoryPage!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dipToPx(context, 116f))
                // Only reached with at least six entries; shorter lists fit on the first page.
                setFirstIndicatorPosition(list)
            }

        }
    }

    /**
     * 상위 카테고리에서 보여줄 하위 카테고리가 있는 페이지 위치로 변경
     */
    private fun setFirstIndicatorPosition(list: ArrayList<CategorySearchResult>) {
        var pos = 0
        for (data in list) {
            if (data.categoryCode == mSelectedGdscCode) {
                // The page is the index divided by pageSize; a match at index 7 selects page 1 (7
                // / 6). If nothing matches, the current page is kept.
                mCategoryPage!!.currentItem = pos / pageSize
                break
            }
            pos++
        }
    }

    /**
     * indicator 선택 설정
     *
     * @param position 페이지 위치
     */
    fun setCategoryPage(position: Int) {
        mCategoryPage!!.currentItem = position
    }


    inner class SearchCategoryAdapter(context: Context, data: List<CategorySearchResult>) : ViewPagerAdapter<CategorySearchResult>(context, data) {
        var size: Float = data.size.toFloat()
        override fun getCount(): Int {
            // Page count is the size divided by pageSize, rounded up: 13 entries give ceil(13 / 6)
            // = 3 pages.
            return ceil(size.toDouble() / pageSize.toDouble()).toInt()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.item_search_category_sub, null, false)
            val textContainer1 = view.findViewById<LinearLayout>(R.id.textContainer1)
            val textContainer2 = view.findViewById<LinearLayout>(R.id.textContainer2)

            for (i in 0 until pageSize) {
                // Page 1 covers indices 6 to 11; on the last page, indices past the end are
                // skipped.
                val index = position * pageSize + i
                if (data.size > index) {
                    val textContainer = LinearLayout(context)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    textContainer.setPadding(AppUtils.dipToPx(context, 24f), 0, 0, 0)
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    layoutParams.weight = 1f
                    textContainer.layoutParams = layoutParams

                    setOneCategoryText(textContainer, data[index])

                    // Even slots go to the first container and odd slots to the second. On page 0,
                    // entries 0, 2 and 4 land in textContainer1 and entries 1, 3 and 5 in
                    // textContainer2.
                    if (i % 2 == 0) {
                        textContainer1.addView(textContainer)
                    } else {
                        textContainer2.addView(textContainer)
                    }
                }
            }

            // The page view is added to the container and also returned as the page key.
            container.addView(view)
            return view
        }

    }

    private fun setOneCategoryText(container: LinearLayout, data: CategorySearchResult?) {
        if (data == null) {
            return
        }
        val textView1 = TextView(context)
        val layoutParams1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 34f))
        layoutParams1.weight = 1f
        textView1.layoutParams = layoutParams1
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f)
        textView1.gravity = Gravity.CENTER_VERTICAL
        textView1.setSingleLine()
        textView1.ellipsize = TextUtils.TruncateAt.END
        var textColor = "#646368";
        if (data.categoryCode == mSelectedGdscCode) {
            // The highlight colour depends on whether the QB nation is targeted.
            textColor = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) "#7240d5" else "#f74f5c";
        }

        textView1.text = data.categoryName
        textView1.setTextColor(Color.parseColor(textColor))
        container.addView(textView1)

        // The listener sits on the whole padded container, so the area around the text is tappable
        // too.
        container.setOnClickListener { onCategoryClick(data) }
    }

    private fun onCategoryClick(data: CategorySearchResult?) {
        if (data == null) {
            return
        }

        // Null fields become empty strings, so moveDownCategory never receives null.
        val gdscCode = data.categoryCode ?: ""
        val gdscName = data.categoryName ?: ""
        val connectUrl = data.connectUrl ?: ""

        // A non-empty connect URL takes priority over moving down a category.
        if (!TextUtils.isEmpty(connectUrl)) {
            //연결 URL로 이동
            AppUtils.startActivityWithUrl(context, connectUrl)
            return
        }
        //하위 카테고리 전환
        val searchView = context as Searches
        val urlCtg = data.originalCategoryName

        // originalCategoryName is passed as the third argument, not the localized name shown on
        // screen.
        searchView.moveDownCategory(gdscCode, gdscName, urlCtg ?: "")
    }

}
