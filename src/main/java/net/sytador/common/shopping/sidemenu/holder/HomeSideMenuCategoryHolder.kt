/*
 * Binds a four-column grid of category icons with titles. bindData hands the list to the inner
 * CategoryAdapter through mCategoryList. Each CategoryIconHolder loads the image, sets the
 * localized name and routes a tap to onClickCategory. Every tap first asks the subclass to close
 * the drawer. It then opens a group category screen, the category map or a web page, depending on
 * the item's type and URL.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.activity.GroupCategoryActivity

/**
 * The category icons of the side menu, four to a row. A group ("G") opens its group category
 * page, a custom entry ("C") its own URL.
 */
abstract class HomeSideMenuCategoryHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>?>(itemView) {

    private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.side_category_recycler)
    private var mAdapter: CategoryAdapter? = null
    private var mCategoryList: ArrayList<SecondDepthData> = ArrayList()

    init {
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
    }

    /**
     * The icons are rebuilt only when the side menu data was updated since the last bind.
     */
    fun bindData(categoryList: ArrayList<SecondDepthData>?, isCategoryUpdated: Boolean) {
        if (categoryList == null) return

        // The first non-null list is always shown. After that, a new list replaces the old one
        // only when isCategoryUpdated is true; otherwise the call changes nothing.
        if (mAdapter == null) {
            mCategoryList = categoryList
            mAdapter = CategoryAdapter()
            mRecyclerView.adapter = mAdapter
        } else if (isCategoryUpdated) {
            mCategoryList = categoryList
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private fun onClickCategory(data: SecondDepthData) {
        drawerClose()
        // Types other than G and C, and a C entry without a URL, only close the drawer.
        if ("G" == data.type) {
            val intent = Intent(context, GroupCategoryActivity::class.java)
            intent.putExtra("title", data.getName(context))
            // The group code travels under the groupPosition key and the localized name under
            // title.
            intent.putExtra("groupPosition", data.groupCode)
            context.startActivity(intent)
        } else if ("C" == data.type && data.customUrl != null) {
            // Trimming drops leading and trailing spaces and control characters, so a URL padded
            // with blanks or a newline still matches the category map scheme below.
            val customUrl = data.customUrl.trim { it <= ' ' }
            // The category map scheme opens the native category screen instead of a web page.
            if ("qoo10://categorymap" == customUrl) {
                startCategoryActivity()
            } else {
                startWebActivity(customUrl, true)
            }
        }
    }

    private inner class CategoryAdapter : RecyclerView.Adapter<CategoryIconHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryIconHolder =
                CategoryIconHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_category, parent, false))

        override fun onBindViewHolder(holder: CategoryIconHolder, position: Int) {
            holder.bindData(mCategoryList[position])
        }

        override fun getItemCount(): Int = mCategoryList.size
    }

    private inner class CategoryIconHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemImage: ImageView = view.findViewById(R.id.main_category_image)
        private val itemTitle: TextView = view.findViewById(R.id.main_category_title)

        fun bindData(data: SecondDepthData) {
            if (!TextUtils.isEmpty(data.imgPath)) {
                // Images load through the shared universal image loader with the app's default
                // display options. An empty path skips the load.
                displayImage(data.imgPath, itemImage, CommApplication.getUniversalDisplayImageOptions())
            }
            itemTitle.text = data.getName(context)
            // The listener is set again on each bind, so a recycled icon opens the category it now
            // shows.
            itemView.setOnClickListener { onClickCategory(data) }
        }
    }

    abstract fun drawerClose()
}
