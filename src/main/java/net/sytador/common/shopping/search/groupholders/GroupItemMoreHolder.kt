/*
 * Holds a more button for group search results and reports each click to a listener as a
 * bestseller-title header click.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import android.widget.TextView

import net.sytador.common.R

/***
 * 그룹 검색 결과 더보기 화면 Holder
 *
 */
class GroupItemMoreHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private val mMoreButton: TextView

    /**
     * The listener is read at click time, so it may be set after construction. While it is null,
     * clicks are ignored.
     */
    private var mListener: GroupBestTitleViewHolder.BestHeaderClickListener? = null

    init {
        mMoreButton = findViewById(R.id.more_btn) as TextView
        mMoreButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mListener != null) {
                    mListener!!.onHeaderClick(GroupBestTitleViewHolder.BESTSELLER_TITLE)
                }
            }
        })
    }

    fun setOnClickListener(listener: GroupBestTitleViewHolder.BestHeaderClickListener?) {
        mListener = listener
    }
}
