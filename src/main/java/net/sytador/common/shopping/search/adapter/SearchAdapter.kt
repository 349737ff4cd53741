/*
 * Builds a mixed list of search rows: section titles, keywords, result strings and a delete-all
 * row, each wrapped in RecyclerItems with its view type. setDisplayData lays out a trending
 * section followed by a history section. setResultData replaces everything with result strings and
 * their match locations, and setNoSearchResultData empties the list. Taps on keyword and result
 * rows call the abstract searchKeyword. The delete row calls deleteAllHistory, which runs the
 * abstract deleteHistory and rebuilds the list with only the trending section; subclasses supply
 * both actions.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.shopping.search.viewholder.SearchDataViewHolder
import net.sytador.common.shopping.search.viewholder.SearchDeleteViewHolder
import net.sytador.common.shopping.search.viewholder.SearchResultViewHolder
import net.sytador.common.shopping.search.viewholder.SearchTitleViewHolder

abstract class SearchAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_TITLE: Int = 0
        const val VIEW_TYPE_KEYWORD: Int = 1
        const val VIEW_TYPE_SEARCH_RESULT: Int = 2
        const val VIEW_TYPE_DELETE: Int = 3

    }

    /**
     * Caches the trending keywords from the first non-empty trend argument, so later rebuilds
     * reuse the same shuffled order.
     */
    private val trendList: ArrayList<KeywordData> = arrayListOf()
    /**
     * The rows currently shown; every setter clears and rebuilds it before notifying.
     */
    private val contentList: ArrayList<RecyclerItems<Any>> = arrayListOf()

    /**
     * One match location per result row, read by adapter position together with keywordLength when
     * binding.
     */
    private var locationList = ArrayList<Int>()
    private var keywordLength = 0


    fun setDisplayData(history: ArrayList<KeywordData>?, trend: ArrayList<KeywordData>?) {
        contentList.clear()

        // Example: a first call with five trends shuffles and caches them; every later call
        // ignores its trend argument and shows the cached five.
        if (trendList.size == 0) {
            if (trend != null && trend.size > 0) {
                contentList.add(RecyclerItems.create(VIEW_TYPE_TITLE, context.getString(R.string.search_trend_title)))
                for (data in randomKeyword(trend)) {
                    contentList.add(RecyclerItems.create(VIEW_TYPE_KEYWORD, data))
                    trendList.add(data)
                }
            }

        } else {
            contentList.add(RecyclerItems.create(VIEW_TYPE_TITLE, context.getString(R.string.search_trend_title)))
            for (data in trendList) {
                contentList.add(RecyclerItems.create(VIEW_TYPE_KEYWORD, data))
            }
        }

        if (history != null && history.size > 0) {
            contentList.add(RecyclerItems.create(VIEW_TYPE_TITLE, context.getString(R.string.search_recent_title)))
            for (data in history) {
                contentList.add(RecyclerItems.create(VIEW_TYPE_KEYWORD, data))
            }
            if (history.size > 0) {
                // The delete row closes the history section, so it appears only when history has
                // entries.
                contentList.add(RecyclerItems.create(VIEW_TYPE_DELETE, context.getString(R.string.search_all_delete)))
            }
        }

        notifyDataSetChanged()
    }

    fun setResultData(objects: ArrayList<String>, locations: ArrayList<Int>, length: Int) {
        contentList.clear()
        for (keyword in objects) {
            contentList.add(RecyclerItems.create(VIEW_TYPE_SEARCH_RESULT, keyword))
        }
        // onBindViewHolder reads locations at each result row's position, so it needs at least as
        // many entries as objects.
        locationList = locations
        keywordLength = length

        notifyDataSetChanged()
    }

    fun setNoSearchResultData() {
        contentList.clear()
        notifyDataSetChanged()
    }

    private fun deleteAllHistory() {
        deleteHistory()
        // Only the trending section is rebuilt, because history has just been deleted.
        contentList.clear()

        if (trendList.size > 0) {
            contentList.add(RecyclerItems.create(VIEW_TYPE_TITLE, context.getString(R.string.search_trend_title)))
            for (data in trendList) {
                contentList.add(RecyclerItems.create(VIEW_TYPE_KEYWORD, data))
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Shuffles in place, so the caller's trend list is reordered as well.
     */
    private fun randomKeyword(keywords: ArrayList<KeywordData>): ArrayList<KeywordData> {
        keywords.shuffle()
        return keywords
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TITLE -> {
                val holderView: View = LayoutInflater.from(context).inflate(R.layout.view_search_title, parent, false)
                holderView.tag = viewType
                SearchTitleViewHolder(holderView)
            }
            VIEW_TYPE_KEYWORD -> {
                val holderView: View = LayoutInflater.from(context).inflate(R.layout.view_search_keyword, parent, false)
                holderView.tag = viewType
                // Anonymous subclasses send keyword clicks back to this adapter's abstract
                // searchKeyword.
                object : SearchDataViewHolder(holderView) {
                    override fun onKeywordClick(keyword: String) {
                        searchKeyword(keyword)
                    }

                }
            }
            VIEW_TYPE_SEARCH_RESULT -> {
                val holderView: View = LayoutInflater.from(context).inflate(R.layout.view_search_result_item, parent, false)
                holderView.tag = viewType
                object : SearchResultViewHolder(holderView) {
                    override fun onKeywordClick(keyword: String) {
                        searchKeyword(keyword)
                    }
                }
            }
            VIEW_TYPE_DELETE -> {
                val holderView: View = LayoutInflater.from(context).inflate(R.layout.view_search_delete, parent, false)
                holderView.tag = viewType
                object : SearchDeleteViewHolder(holderView) {
                    /**
                     * The delete row clears history through deleteAllHistory and keeps the
                     * trending section.
                     */
                    override fun onDelete() {
                        deleteAllHistory()
                    }
                }
            }
            else -> EmptyViewHolder(View(context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Delete rows match no branch, so the string stored with them is never passed to their
        // holder.
        val viewType = contentList[position].itemViewType
        when (viewType) {
            VIEW_TYPE_TITLE -> {
                val searchTitleViewHolder = holder as SearchTitleViewHolder
                val title = contentList[position].item as String
                searchTitleViewHolder.bind(title)
            }
            VIEW_TYPE_KEYWORD -> {
                val searchDataViewHolder = holder as SearchDataViewHolder
                val data = contentList[position].item as KeywordData
                searchDataViewHolder.bind(data)
            }
            VIEW_TYPE_SEARCH_RESULT -> {
                val searchResultViewHolder = holder as SearchResultViewHolder
                val keyword = contentList[position].item as String
                // Example: the result at position 3 is bound with locationList[3] and the shared
                // keywordLength.
                searchResultViewHolder.bind(keyword, locationList[position], keywordLength)
            }
        }
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (contentList.size > 0) {
            // Each row's stored type decides which holder onCreateViewHolder builds for it.
            contentList[position].itemViewType
        } else {
            VIEW_TYPE_TITLE
        }
    }

    /**
     * Called with the tapped keyword from keyword and result rows.
     */
    abstract fun searchKeyword(keyword: String)
    /**
     * Called before the list is rebuilt without the history section.
     */
    abstract fun deleteHistory()
}
