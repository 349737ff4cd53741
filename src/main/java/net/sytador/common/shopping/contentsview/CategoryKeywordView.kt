/*
 * Shows a group category's hot keywords in a two-column grid, ranked down the columns, and opens a
 * search when one is tapped. setKeywordData stores a new list, has MamegoKeywordDataHelper flag
 * its entries, computes the row count, and installs or refreshes the inner KeywordGridAdapter. A
 * tap saves the keyword to PreferenceManager and starts SearchTotalActivity with it.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import net.sytador.common.R
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.MamegoKeywordDataHelper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.ExpandedGridView

/**
 * Hot keywords of a group category, shown in a two-column grid.
 */
class CategoryKeywordView : RelativeLayout {
    /**
     * Rows needed to fit the list in two columns, rounded up: 7 keywords give 4 rows.
     */
    private var maxRows: Int = 0

    private var mDataList: List<KeywordData>? = null

    private var mAdapter: KeywordGridAdapter? = null

    private var mContainer: CardView? = null
    private var mTitleText: TextView? = null
    private var mGridView: ExpandedGridView? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.group_category_keyword_view, this, true)

        mContainer = findViewById(R.id.keywordContainer)

        mTitleText = findViewById(R.id.hot_keyrod)

        mGridView = findViewById(R.id.grid_view)
        mGridView!!.selector = StateListDrawable()
        mGridView!!.isExpanded = true
    }

    fun setKeywordData(datalist: List<KeywordData>) {
        // The list is compared by identity, so passing the same instance again does nothing even
        // if its contents changed. An empty list is stored but leaves maxRows and the adapter as
        // they were.
        if (mDataList !== datalist) {
            mDataList = datalist
            if (mDataList != null && !mDataList!!.isEmpty()) {
                // Runs before the adapter binds, because getView reads isMamego to decide whether
                // to show the icon.
                MamegoKeywordDataHelper.getInstance(context).setIsMamego(mDataList)

                val allCount = mDataList!!.size
                maxRows = (allCount + 1) / 2

                if (mAdapter == null) {
                    mAdapter = KeywordGridAdapter()
                    mGridView!!.adapter = mAdapter
                } else {
                    mAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only mContainer changes, and any value other than VISIBLE, including INVISIBLE, becomes
     * GONE.
     */
    fun setViewVisible(visible: Int) {
        if (visible == View.VISIBLE) {
            mContainer!!.visibility = View.VISIBLE
        } else {
            mContainer!!.visibility = View.GONE
        }
    }

    /**
     * Saves the keyword as the current search keyword in preferences, then passes it under the
     * "keyword" extra.
     */
    internal fun startSearchKeywordActivity(keyword: String) {
        val pManager = PreferenceManager.getInstance(context)
        pManager.searchKeyword = keyword

        val intent = Intent(context, SearchTotalActivity::class.java)

        intent.putExtra("keyword", keyword)
        context.startActivity(intent)
    }

    private inner class KeywordGridAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // Always an even count, so both columns have the same height. With 7 keywords it is 8,
            // and the last cell is blank.
            return if (mDataList == null) 0 else maxRows * 2
        }

        override fun getItem(position: Int): Any? {
            // Indexes at or past the end give null, which getView shows as an empty cell.
            return if (position >= mDataList!!.size) null else mDataList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val rowView: View
            val holder: ViewHolder

            // A new row caches its two TextViews in a ViewHolder tag, and a reused row reads them
            // back from the tag.
            if (convertView == null) {
                rowView = LayoutInflater.from(parent.context).inflate(R.layout.main_item_keyword, null)

                holder = ViewHolder()
                holder.textView = rowView.findViewById(R.id.text_view)
                holder.rankTextView = rowView.findViewById(R.id.rank_text_view)

                rowView.tag = holder
            } else {
                rowView = convertView
                holder = rowView.tag as ViewHolder
            }


            // Ranks run down the columns: even positions are the left column, odd ones the right
            val index: Int
            // With maxRows 4, positions 0, 2, 4 and 6 map to indexes 0 to 3, and positions 1, 3
            // and 5 map to 4 to 6. Position 7 maps to 7, which is past a 7-item list, so that cell
            // stays blank.
            if (position % 2 == 0) index = position / 2 else index = (position - 1) / 2 + maxRows

            val data = getItem(index) as? KeywordData

            if (data == null) {
                holder.rankTextView!!.text = ""
                holder.textView!!.text = ""
            } else {
                // The rank is the 1-based list index, not the grid position.
                holder.rankTextView!!.text = Integer.toString(index + 1)
                holder.textView!!.text = data!!.keyword

                if (data!!.isMamego) {
                    holder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0)
                } else {
                    // Clears any icon left on a reused row by an earlier keyword.
                    holder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                holder.textView!!.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)

                rowView.setOnClickListener {
                    // Searches for originalKeyword when it is non-empty, and otherwise for the
                    // keyword shown.
                    val keyword = if (!TextUtils.isEmpty(data.originalKeyword)) data.originalKeyword else data.keyword
                    startSearchKeywordActivity(keyword)
                }
            }

            return rowView
        }

        private inner class ViewHolder {
            var textView: TextView? = null
            var rankTextView: TextView? = null
        }
    }
}
