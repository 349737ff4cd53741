/*
 * Feeds the search list from one list of ViewData rows in one of two modes: history, which is a
 * title row followed by saved keywords, or autocomplete, which is one row per suggestion with its
 * match location. Each setter replaces the whole list and redraws it. getItemViewType returns each
 * row's stored type, which picks the holder, and an unknown type gets an empty 44dp row. Keyword
 * rows share the click listener passed in by the activity.
 */
package net.sytador.common.shopping.main.section.search

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.utils.AppUtils

class SectionSearchAdapter(private val mContext: Context, private val mItemClickListener: View.OnClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row types, also returned to RecyclerView as view types.
     */
    companion object {
        const val HISTORY_TITLE = 0
        const val HISTORY_KEYWORD = 1
        const val AUTO_KEYWORD = 2
    }

    private var mViewList = ArrayList<ViewData>()
    private var keywordLength: Int = 0

    fun setHistoryData(historyList: List<String>?) {
        mViewList.clear()

        // The title row is always added, so history mode has at least one row even for a null or
        // empty list.
        mViewList.add(ViewData(HISTORY_TITLE, mContext.getString(R.string.search_history)))
        if (historyList != null && !historyList.isEmpty()) {
            for (text: String in historyList) {
                mViewList.add(ViewData(HISTORY_KEYWORD, text))
            }
        }

        notifyDataSetChanged()
    }

    fun setResultData(objects: List<String>?, locList: List<Int>?, keywordLength: Int) {
        mViewList.clear()

        if (objects != null && !objects.isEmpty()) {
            if (locList != null && !locList.isEmpty()) {
                // Rows are added only when both lists are non-empty, and otherwise the list ends
                // up empty. Suggestion i is paired with locList[i], so locList needs at least as
                // many entries as objects.
                for (i in objects.indices) {
                    mViewList.add(ViewData(AUTO_KEYWORD, locList[i], objects[i]))
                }
            }
        }

        // One length for all rows, passed to every AutoKeywordHolder at bind time.
        this.keywordLength = keywordLength

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HISTORY_TITLE -> TitleHolder.newInstance(parent, viewType)
            HISTORY_KEYWORD -> HistoryHolder.newInstance(parent, viewType, mItemClickListener)
            AUTO_KEYWORD -> AutoKeywordHolder.newInstance(parent, viewType, mItemClickListener)
            else -> object : BaseViewHolder<String>(View(mContext).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f).toInt()) }) {
                override fun bindData(item: String) {
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Title rows and unknown types have nothing to bind.
        when (holder.itemViewType) {
            HISTORY_KEYWORD -> (holder as HistoryHolder).bindData(mViewList[position])
            AUTO_KEYWORD -> (holder as AutoKeywordHolder).bindData(this.keywordLength, mViewList[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mViewList[position] != null) {
            mViewList[position].viewType
        } else position
    }

    override fun getItemCount(): Int {
        return mViewList.size
    }
}
