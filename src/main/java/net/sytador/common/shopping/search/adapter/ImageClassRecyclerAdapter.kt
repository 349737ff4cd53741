/*
 * Shows the images of one tab from a list of image classifications and tracks which image in that
 * tab is highlighted. The caller supplies the list with setItemList and records a selected tab and
 * position through one of the setListItemMap overloads. It then calls setCurrentTab, which picks
 * the shown tab, derives the highlighted position, refreshes every row and tells the scroll
 * listener where to scroll. A tap on an image other than the highlighted one goes through the
 * holder callback to the ItemListChangeListener together with the shown tab. The adapter itself
 * does not change the highlight on a tap.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.jsonentity.ImageClassfication
import net.sytador.common.shopping.search.searchholders.ImageClassficationViewHolder

class ImageClassRecyclerAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val LISTING_ITEM_TAB = "tab"
        const val LISTING_ITEM_POSITION = "position"
    }

    /**
     * One entry per tab; shownTab indexes into this list and only that entry's imageList is
     * displayed.
     */
    private var itemList: List<ImageClassfication>? = null
    private var shownTab: Int = 0
    /**
     * -1 means no image in the shown tab is highlighted.
     */
    private var selectPosition = -1
    private var itemChangeListener: ItemListChangeListener? = null
    private var viewHolderListener: GetViewHolderListener? = null
    private var scrollListener: SelectTabScrollListener? = null
    /**
     * Holds the recorded tab and position under the two companion keys; both are absent until a
     * setListItemMap overload runs, and -1 marks no recorded selection.
     */
    private var listingItemMap: MutableMap<String, Int> = mutableMapOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holderView: View = LayoutInflater.from(context).inflate(R.layout.category_image_class_view, null)
        val itemListener: ImageClassficationViewHolder.ItemImageClick = object : ImageClassficationViewHolder.ItemImageClick {
            override fun clickItemPosition(position: Int, itemInfo: ImageCalssficationInfo?) {
                // Taps on the already highlighted position are ignored; the listener gets the
                // shown tab so it can record the selection against that tab.
                if (itemChangeListener != null && selectPosition != position) {
                    itemChangeListener!!.setItemListChange(itemInfo!!, position, shownTab)
                }
            }
        }
        return ImageClassficationViewHolder(holderView, itemListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageClassficationViewHolder = holder as ImageClassficationViewHolder
        // getItemCount returns 0 whenever the list, the shown tab's entry or its imageList is
        // missing, so binding is only reached when all three exist.
        val classfications = itemList!![shownTab]
        imageClassficationViewHolder.setImage(classfications.imageList!![position])
        imageClassficationViewHolder.setPosition(position)
        // Each holder receives the same selectPosition, which is -1 when nothing in the shown tab
        // is highlighted.
        imageClassficationViewHolder.setCheckImage(selectPosition)
    }

    /**
     * Example: three tabs with shownTab 5 gives getOrNull null and a count of 0; shownTab 1 with
     * four images gives 4.
     */
    override fun getItemCount(): Int {
        return if (itemList != null) {
            if (itemList!!.getOrNull(shownTab) != null) {
                if (itemList!![shownTab].imageList != null) {
                    itemList!![shownTab].imageList!!.size
                } else 0
            } else 0
        } else 0
    }

    fun setItemList(itemList: List<ImageClassfication>?) {
        this.itemList = itemList
    }

    /**
     * Writes -1 to both keys, so a later setCurrentTab highlights nothing and scrolls to 0,
     * because the shown tab is never -1.
     */
    fun setListItemMap() {
        listingItemMap[LISTING_ITEM_TAB] = -1
        listingItemMap[LISTING_ITEM_POSITION] = -1
    }

    fun setListItemMap(tabPosition: Int, itemPosition: Int) {
        listingItemMap[LISTING_ITEM_TAB] = tabPosition
        listingItemMap[LISTING_ITEM_POSITION] = itemPosition
    }

    /**
     * A tab of -1 is shown as the first tab.
     */
    fun setCurrentTab(tabPosition: Int) {
        var tabPosition = tabPosition
        if (tabPosition == -1) {
            tabPosition = 0
        }
        shownTab = tabPosition
        // the stored selection only applies when it belongs to the shown tab
        val tabValue = listingItemMap[LISTING_ITEM_TAB]
        // Example: with tab 2 and position 5 recorded, setCurrentTab(2) highlights 5, while
        // setCurrentTab(1) gives -1.
        val value = if (tabValue != null && tabValue == shownTab) listingItemMap[LISTING_ITEM_POSITION]!! else -1
        selectPosition = value
        // Refreshes all rows, since both the shown tab and the highlight may have changed.
        notifyDataSetChanged()
        if (scrollListener != null) {
            val tab = listingItemMap[LISTING_ITEM_TAB]
            if (tab == null || tab != shownTab) {
                // Scrolls to the top when no selection is recorded for the shown tab; otherwise it
                // scrolls to the highlighted position.
                scrollListener!!.onScroll(0)
            } else {
                scrollListener!!.onScroll(selectPosition)
            }
        }
    }

    fun setViewHolderListener(viewHolderListener: GetViewHolderListener?) {
        this.viewHolderListener = viewHolderListener
    }

    fun setItemChangeListener(itemChangeListener: ItemListChangeListener?) {
        this.itemChangeListener = itemChangeListener
    }

    fun setSelectTabScrollListener(listener: SelectTabScrollListener?) {
        scrollListener = listener
    }

    fun getSelectPosition(): Int {
        return selectPosition
    }

    /**
     * Item ids are simply the positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface GetViewHolderListener {
        fun getViewHolder(prePosition: Int)
    }

    interface ItemListChangeListener {
        fun setItemListChange(itemInfo: ImageCalssficationInfo, selectedPosition: Int, selectedTab: Int)
    }

    interface SelectTabScrollListener {
        fun onScroll(selectedPosition: Int)
    }
}
