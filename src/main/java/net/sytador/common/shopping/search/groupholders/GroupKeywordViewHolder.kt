/*
 * Binds related keywords into the item view, which must be a CategoryKeywordView, and hides the
 * view when there are none.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View

import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.contentsview.CategoryKeywordView
import net.sytador.common.shopping.main.DataBindable

/**
 * 검색 결과 연관 키워드
 *
 */
class GroupKeywordViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<KeywordData>> {

    private val mKeywordView: CategoryKeywordView

    init {
        mKeywordView = itemView as CategoryKeywordView
    }

    override fun bindData(keywordDatas: List<KeywordData>?) {
        // Null and empty lists both hide the view with GONE, so it takes no space. Any other list
        // shows the view and passes the data on.
        if (keywordDatas == null || keywordDatas.isEmpty()) {
            mKeywordView.setViewVisible(View.GONE)
        } else {
            mKeywordView.setViewVisible(View.VISIBLE)
            mKeywordView.setKeywordData(keywordDatas)
        }
    }
}
