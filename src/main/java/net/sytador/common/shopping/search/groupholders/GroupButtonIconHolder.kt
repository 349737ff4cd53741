/*
 * Shows a horizontal strip of category icons. bindData filters the incoming categories into
 * majorCategoryList, the inner adapter reads that list directly, and each GroupIconHolder draws
 * one icon, highlights the icon whose group code equals the stored code and opens a screen when
 * tapped. An empty or null list collapses the row to zero size, and the next non-empty bind
 * restores its earlier layout params. Call setGroupCode before bindData, since the code is read
 * during binding for highlighting and for the scroll position.
 */
package net.sytador.common.shopping.search.groupholders

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DummyCategory
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.categorymap.CategoryActivity
import net.sytador.common.shopping.search.activity.GroupCategoryActivity
import net.sytador.common.utils.Qoo10ImageLoader

/**********************************************************************************************
 *
 * Class Name        : GroupButtonIconHolder
 * Class Description : Display Button Icon List
 *
 */
class GroupButtonIconHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<ArrayList<DummyCategory>> {

    private var groupCode: String? = null

    private val mRecyclerView: RecyclerView

    private var mAdapter: CategoryGridAdapter? = null
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    // Group priorities excluded from the icon list
    private val extraGroup = intArrayOf(108, 109, 110, 111)

    /**
     * A filtered copy of the bound categories, replaced with a new list on each non-empty bind and
     * shared with the inner adapter and icon holders.
     */
    private var majorCategoryList: ArrayList<DummyCategory>? = null

    /**
     * Holds the row's normal layout params while it is collapsed; null means the row is shown at
     * its normal size.
     */
    private var expandedLayoutParams: ViewGroup.LayoutParams? = null

    init {
        mRecyclerView = itemView.findViewById(R.id.group_icon_recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bindData(categories: ArrayList<DummyCategory>?) {
        if (categories != null && categories.size > 0) {
            expandedLayoutParams?.let {
                itemView.layoutParams = it
                expandedLayoutParams = null
            }

            majorCategoryList = ArrayList()
            for (data in categories) {
                if (!isContain(data.priority)) {
                    majorCategoryList!!.add(data)
                }
            }

            // The adapter is created only once; later binds just notify it, because it reads
            // majorCategoryList, which was just replaced.
            if (mAdapter == null) {
                mAdapter = CategoryGridAdapter()
                mRecyclerView.adapter = mAdapter
                itemView.requestLayout()
            } else {
                mAdapter!!.notifyDataSetChanged()
            }

            // Priorities 100, 108 and 120 leave two icons; if the stored code matches the second
            // icon's group code, the strip scrolls to position 1.
            val focusItem = getFocusItemPosition()
            mRecyclerView.scrollToPosition(focusItem)
        } else {
            // The current params are saved only on the first collapse, falling back to
            // MATCH_PARENT by WRAP_CONTENT when the view has none, so repeated empty binds keep
            // the params from before the collapse.
            val parms = ViewGroup.LayoutParams(0, 0)
            if (expandedLayoutParams == null) expandedLayoutParams = itemView.layoutParams
                    ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = parms
        }
    }

    fun setGroupCode(mGroupCode: String?) {
        groupCode = mGroupCode
    }

    private fun isContain(target: Int): Boolean {
        for (value in extraGroup) {
            if (target == value) return true
        }
        return false
    }

    /**
     * Returns the index of the first filtered category whose group code equals the stored one, or
     * 0 when the code is empty, nothing matches or the list is empty.
     */
    private fun getFocusItemPosition(): Int {
        if (majorCategoryList != null && majorCategoryList!!.size > 0) {
            val dataCount = majorCategoryList!!.size
            for (position in 0 until dataCount) {
                if (!TextUtils.isEmpty(groupCode)) {
                    if (groupCode == majorCategoryList!![position].groupCode) {
                        return position
                    }
                }
            }
        }
        return 0
    }

    private inner class CategoryGridAdapter : RecyclerView.Adapter<GroupIconHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupIconHolder = GroupIconHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_main_category, parent, false))

        override fun onBindViewHolder(holder: GroupIconHolder, position: Int) {
            // The list is non-null here, because getItemCount returns 0 until a non-empty bind has
            // filled it.
            holder.bindData(majorCategoryList!![position])
        }

        override fun getItemCount(): Int {
            return if (majorCategoryList == null) 0 else majorCategoryList!!.size
        }
    }

    inner class GroupIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var itemImage: ImageView = itemView.findViewById(R.id.main_category_image)
        private var itemTitle: TextView = itemView.findViewById(R.id.main_category_title)

        fun bindData(data: DummyCategory?) {
            if (data == null) return

            if (!TextUtils.isEmpty(data.imgPath)) {
                imageLoader.displayImage(data.imgPath, itemImage, CommApplication.getUniversalDisplayImageOptions())
            }
            itemTitle.text = data.getName(context)

            // Selection state and text color are set in both branches, so a recycled holder never
            // keeps the highlight from a previous item.
            if (!TextUtils.isEmpty(groupCode) && groupCode == data.getGroupCode()) {
                itemView.isSelected = true
                itemTitle.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
            } else {
                itemView.isSelected = false
                itemTitle.setTextColor(Color.parseColor("#5c5c5c"))
            }

            // Type "G" opens the group category screen with the name and group code as extras;
            // type "C" opens the category screen for the category-map URL and passes any other URL
            // to startWebActivity; other types do nothing.
            itemView.setOnClickListener {
                if (data != null) {
                    if ("G" == data.type) {
                        val intent = Intent(context, GroupCategoryActivity::class.java)
                        intent.putExtra("title", data.getName(context))
                        intent.putExtra("groupPosition", data.groupCode)
                        context.startActivity(intent)

                    } else if ("C" == data.type) {
                        // Trimming with it <= ' ' strips spaces and control characters from both
                        // ends before the comparison.
                        val customUrl = data.customUrl.trim { it <= ' ' }
                        if ("qoo10://categorymap" == customUrl) {
                            val intent = Intent(context, CategoryActivity::class.java)
                            context.startActivity(intent)
                        } else {
                            startWebActivity(customUrl)
                        }
                    }
                }
            }
        }
    }
}
