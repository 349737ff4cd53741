/*
 * Feeds a side drawer list with three fixed rows (a profile header, an all-category row and a
 * title) followed by one row per category search result. The row position picks the view type, and
 * the view type picks both the layout and the holder. onBindViewHolder refills only the title and
 * category rows. Holders that can close the drawer are anonymous subclasses calling closeDrawer,
 * so setDrawer must run before any of them closes it.
 */
package net.sytador.common.shopping.sidemenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.sidemenu.holder.AllCategoryTextHolder
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolderEvent
import net.sytador.common.shopping.sidemenu.holder.SearchItemViewHolder
import net.sytador.common.shopping.sidemenu.holder.SearchTitleHeaderHolder
import net.sytador.common.views.SideDrawerLayout

class ImageSearchSideAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned through setDrawer before closeDrawer runs, because reading an unset
     * lateinit property throws.
     */
    private lateinit var mDrawerLayout: SideDrawerLayout
    private var title = ""
    private var addSearchResult = false
    private var categoryItemList: List<CategorySearchResult> = ArrayList()
    /**
     * Keeps the most recently created profile holder so that requestUserOrderData can reach it; it
     * stays null until the row at position 0 has been created.
     */
    private var mDeliveryHolder: MainProfileHolderEvent? = null

    fun setTitle(title: String, addSearchResult: Boolean) {
        this.title = title
        this.addSearchResult = addSearchResult
        // Position 2 is the title row, so only that row is rebound with the new title and flag.
        notifyItemChanged(2)
    }

    fun setCategoryData(resultData: List<CategorySearchResult>) {
        categoryItemList = resultData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_side_category_all, parent, false)
                view.tag = viewType
                object : AllCategoryTextHolder(view) {
                    override fun drawerClose() {
                        closeDrawer()
                    }
                }
            }
            1 -> {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_side_title, parent, false)
                view.tag = viewType
                SearchTitleHeaderHolder(view)
            }
            3 -> {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_search_side_category, parent, false)
                view.tag = viewType
                object : SearchItemViewHolder(view) {
                    override fun drawerClose() {
                        closeDrawer()
                    }
                }
            }
            6 -> {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.side_mymenu_view_event, parent, false)
                view.tag = viewType
                mDeliveryHolder = object : MainProfileHolderEvent(view, "") {
                    override fun drawerClose() {
                        closeDrawer()
                    }
                }
                // The click listener is set here, once at creation, because onBindViewHolder does
                // nothing for this view type.
                mDeliveryHolder!!.setClickListener()
                mDeliveryHolder!!
            }
            else -> EmptyViewHolder(View(mContext))
        }
    }


    override fun getItemCount(): Int {
        // The three fixed rows come before the results, so an empty result list still gives 3
        // rows, and 5 results give 8.
        return categoryItemList.size + 3
    }

    // Rows 0-2 are the profile header, the all-category row and the title; the rest are category results.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 6
            1 -> 0
            2 -> 1
            else -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types 0 and 6 get no data per position; their holders keep whatever they set up at
        // creation.
        when (holder.itemViewType) {
            1 -> {
                val mHolder = holder as SearchTitleHeaderHolder
                mHolder.bindData(title, addSearchResult)
            }
            3 -> {
                val mHolder = holder as SearchItemViewHolder
                // Category rows start at position 3, so position 5 shows categoryItemList[2].
                mHolder.bindData(categoryItemList[position - 3], true)
            }
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun closeDrawer() {
        mDrawerLayout.closeDrawers()
    }

    fun setDrawer(drawer: SideDrawerLayout) {
        mDrawerLayout = drawer
    }

    fun requestUserOrderData() {
        // Does nothing if the profile row has not been created yet.
        mDeliveryHolder?.requestApiForOrderCount()
    }
}
