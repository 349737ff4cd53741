/*
 * Shows a horizontal row of category titles for search results and highlights the one whose group
 * code matches the code given to setGroupCode. The item view must itself be a RecyclerView, which
 * init sets to scroll horizontally. bindData copies the categories into majorCategoryList, and the
 * inner CategoryGridAdapter reads that list for its item count and for binding each item. Call
 * setGroupCode before bindData, because the scroll to the matching item and the highlight in
 * GroupIconHolder both compare against groupCode at bind time. Tapping a title that is not
 * highlighted opens a group screen, the category map or a URL, depending on the category type.
 */
package net.sytador.common.shopping.search.groupholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.DummyCategory
import net.sytador.common.shopping.categorymap.CategoryActivity
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.activity.GroupCategoryActivity
import net.sytador.common.utils.AppUtils

/**
 * 검색 결과 카테고리 타입 아이콘 리스트
 *
 */
class GroupIconViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<ArrayList<DummyCategory>> {

    /**
     * Code of the highlighted group. When it is null or empty, no title is highlighted and the row
     * does not scroll.
     */
    private var groupCode: String? = null

    private var mRecyclerView: RecyclerView? = null

    private var mAdapter: CategoryGridAdapter? = null

    private var majorCategoryList: ArrayList<DummyCategory>? = null

    init {
        this.init()
    }

    private fun init() {
        mRecyclerView = itemView as RecyclerView


        val lm = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

        mRecyclerView!!.layoutManager = lm
    }

    fun setGroupCode(groupCode: String?) {
        this.groupCode = groupCode
    }

    override fun bindData(groupDataItems: ArrayList<DummyCategory>?) {
        // Null or empty input returns at once, so the previous list and the adapter's contents
        // stay as they were.
        if (groupDataItems != null && groupDataItems.size > 0) {
            // Builds a fresh copy, so later changes to the caller's list reach the adapter only
            // through another bind.
            majorCategoryList = ArrayList()

            for (category in groupDataItems) {
                majorCategoryList!!.add(category)
            }

            // The adapter is created only on the first bind. Later binds just notify it, and it
            // then reads the replaced list.
            if (mAdapter == null) {
                mAdapter = CategoryGridAdapter()
                mRecyclerView!!.adapter = mAdapter
                itemView.requestLayout()
            } else {
                mAdapter!!.notifyDataSetChanged()
            }

            val index = focusItemPosition
            // The row scrolls only when the match lies past index 3. For example, a match at 5
            // scrolls to 5, while a match at 2, or no match (0), leaves the row at its start.
            if (index > 3) {
                mRecyclerView!!.scrollToPosition(index)
            }

        }
    }

    /**
     * Returns the index of the first category whose groupCode equals groupCode, or 0 when there is
     * no list, no code or no match.
     */
    private val focusItemPosition: Int
        get() {
            if (majorCategoryList != null && majorCategoryList!!.size > 0) {
                val size = majorCategoryList!!.size
                for (i in 0..size - 1) {
                    if (!TextUtils.isEmpty(groupCode)) {
                        if (groupCode == majorCategoryList!![i].groupCode) {
                            return i
                        }
                    }
                }
            }

            return 0
        }

    private inner class CategoryGridAdapter : RecyclerView.Adapter<GroupIconHolder>() {
        var HEADER = 0
        var FOOTER = 1
        var CTG = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupIconHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.main_item_category_grid, parent, false)
            return GroupIconHolder(itemView)
        }

        override fun onBindViewHolder(holder: GroupIconHolder, position: Int) {
            holder.bindData(majorCategoryList!![position])
        }

        /**
         * Position 0 gives HEADER, the last position gives FOOTER and all others give CTG, so a
         * single item is HEADER. onCreateViewHolder ignores the type and inflates one layout for
         * every item.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return HEADER
            } else if (position == majorCategoryList!!.size - 1) {
                return FOOTER
            } else {
                return CTG
            }
        }

        override fun getItemCount(): Int {
            return if (majorCategoryList == null) 0 else majorCategoryList!!.size
        }
    }

    inner class GroupIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleText: TextView

        init {
            titleText = itemView as TextView
        }

        fun bindData(data: DummyCategory?) {

            if (data != null) {
                titleText.text = data.getName(context)

                val listGroupCode = data.groupCode

                // The highlight is worked out on every bind, so a recycled holder is restyled for
                // each new item.
                if (!TextUtils.isEmpty(groupCode) && groupCode == listGroupCode) {

                    itemView.isSelected = true

                    val color = context.resources.getColor(R.color.theme_color)
                    titleText.setTextColor(color)

                    titleText.setBackgroundResource(R.drawable.bg_underline_red)

                    titleText.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    itemView.isSelected = false

                    titleText.setTextColor(Color.parseColor("#3e3e3e"))
                    titleText.setBackgroundResource(R.drawable.bg_underline_grey)
                    titleText.setTypeface(Typeface.DEFAULT)
                }

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // A tap on the highlighted title does nothing.
                        if (view.isSelected) {
                            return
                        }
                        if (data != null) {
                            // Type G opens GroupCategoryActivity with the name as title and the
                            // group code under the groupPosition key. Type C follows customUrl,
                            // and any other type ignores the tap.
                            if ("G" == data.type) {

                                val intent = Intent(context, GroupCategoryActivity::class.java)
                                intent.putExtra("title", data.getName(context))
                                intent.putExtra("groupPosition", data.groupCode)
                                context.startActivity(intent)

                            } else if ("C" == data.type) {
                                // Trims leading and trailing characters up to and including space.
                                // The category-map URL opens CategoryActivity, and any other URL
                                // goes to AppUtils.startActivityWithUrl.
                                val url = data.customUrl.trim { it <= ' ' }
                                if (url == "qoo10://categorymap") {
                                    startCategoryActivity()
                                } else {
                                    AppUtils.startActivityWithUrl(context, url)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    fun startCategoryActivity() {
        val intent = Intent(context, CategoryActivity::class.java)
        context.startActivity(intent)
    }
}
