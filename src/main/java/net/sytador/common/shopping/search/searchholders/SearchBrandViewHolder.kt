/*
 * Shows up to six brand keywords from a search result as tappable text views, and colours the ones
 * that match the current brand selection. The six views are collected and hidden once at
 * construction. bindData then fills them from the brand list and wires each click to the hosting
 * SearchFilter. It next resets every view to the default text colour and recolours the views whose
 * text equals a selected brand's name. Matching uses the text currently shown, not the brand
 * objects.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.ServiceNationType

class SearchBrandViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    /**
     * Fixed set of six keyword slots in layout order; an index into this list is also the index
     * into the brand list.
     */
    private val mKeywordViewList: ArrayList<TextView> = ArrayList()

    private var mBrandKeywordList: List<SearchResultData.SearchBrand>? = null
    private var mSearchFilter: SearchFilter? = null

    init {

        // Clicks reach the filter only when the holder's context implements SearchFilter;
        // otherwise the keywords still show but tapping them does nothing.
        if (context is SearchFilter) {
            mSearchFilter = context as SearchFilter
        }

        mKeywordViewList.add(findViewById(R.id.text_view1) as TextView)
        mKeywordViewList.add(findViewById(R.id.text_view2) as TextView)
        mKeywordViewList.add(findViewById(R.id.text_view3) as TextView)
        mKeywordViewList.add(findViewById(R.id.text_view4) as TextView)
        mKeywordViewList.add(findViewById(R.id.text_view5) as TextView)
        mKeywordViewList.add(findViewById(R.id.text_view6) as TextView)

        for (keywordView in mKeywordViewList) {
            keywordView.visibility = View.GONE
        }
    }

    fun bindData(brandList: List<SearchResultData.SearchBrand>?, selectedList: List<SearchResultData.SearchBrand>?) {

        // Compared by reference, so passing the same list instance again skips the rebuild and
        // only reapplies colours. A null or empty new list also leaves the slots as they were.
        if (mBrandKeywordList !== brandList) {
            if (brandList != null && !brandList.isEmpty()) {
                mBrandKeywordList = brandList

                // Example: 4 brands fill slots 0 to 3 and hide slots 4 and 5, while 9 brands fill
                // all six slots and ignore the rest.
                val currentKeywordCount = Math.min(6, brandList.size)
                val viewCount = Math.min(6, mKeywordViewList.size)

                for (i in 0 until viewCount) {
                    if (i < currentKeywordCount) {
                        val keywordView = mKeywordViewList[i]
                        val searchBrand = brandList[i]
                        val keyword = searchBrand.getBrandName()

                        // A brand with an empty name leaves its slot in whatever visibility and
                        // text it already had, and later brands do not move up into that slot.
                        if (!TextUtils.isEmpty(keyword)) {
                            keywordView.visibility = View.VISIBLE
                            keywordView.text = keyword
                            keywordView.setOnClickListener { v -> mSearchFilter?.onChangeBrandKeyword(searchBrand) }
                        }

                        // 검색어의 텍스트 색 지정.
                        keywordView.setTextColor(Color.parseColor("#717171"))
                    } else {
                        mKeywordViewList[i].visibility = View.GONE
                    }
                }
            }
        }

        // Every slot goes back to the default colour before highlighting, so a brand removed from
        // the selection loses its highlight.
        for (keywordView in mKeywordViewList) {
            keywordView.setTextColor(Color.parseColor("#717171"))
        }

        if (selectedList != null && !selectedList.isEmpty()) {
            for (keywordView in mKeywordViewList) {
                val keyword = keywordView.text.toString()

                for (selectedBrand in selectedList) {
                    // The text comparison also reaches slots that are hidden but still hold text
                    // from an earlier bind.
                    if (keyword == selectedBrand.getBrandName()) {
                        // 선택된 키워드 색 지정.
                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                            keywordView.setTextColor(Color.parseColor("#7240d5"))
                        } else {
                            keywordView.setTextColor(Color.RED)
                        }
                    }
                }
            }
        }
    }

}
