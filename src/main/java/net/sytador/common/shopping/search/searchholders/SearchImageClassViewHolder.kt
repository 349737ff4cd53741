/*
 * Hosts a horizontal list of image classifications in a nested RecyclerView driven by
 * ImageClassRecyclerAdapter. The owner first stores the selected tab and item with
 * setSelectedPosition, and a change listener with setItemListChangeListener. bindData then hands
 * the list, that selection and three callbacks to the adapter, and scrolls to the adapter's
 * selected position. The callbacks let the adapter clear the previously checked item and ask the
 * holder to scroll a newly selected item into view.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ImageClassfication
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder

class SearchImageClassViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<ImageClassfication>> {

    private val mRecyclerView: RecyclerView = findViewById(R.id.category_image_recyclerView) as RecyclerView
    private val mAdapter: ImageClassRecyclerAdapter = ImageClassRecyclerAdapter(context)
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private var mList: List<ImageClassfication>? = null

    private var currentTab = 0
    private var currentItemPosition = 0
    private var listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener? = null

    /**
     * Called by the adapter with the previously checked position. A holder that is on screen is
     * cleared in place, while an off-screen one is marked changed so it is drawn unchecked when it
     * is bound again.
     */
    private val itemClickListener = object : ImageClassRecyclerAdapter.GetViewHolderListener {
        override fun getViewHolder(prePosition: Int) {
            val viewHolder = mRecyclerView.findViewHolderForPosition(prePosition)
            val prevHolders = viewHolder as ImageClassficationViewHolder?
            if (prevHolders != null) {
                prevHolders.setNoCheckImage()
            } else {
                mAdapter.notifyItemChanged(prePosition)
            }
        }
    }

    init {
        mRecyclerView.layoutManager = layoutManager
    }

    override fun bindData(imageClassficationList: List<ImageClassfication>?) {

        // Reference check, so binding the same list again leaves the adapter and scroll position
        // untouched. Values set afterwards through setSelectedPosition or
        // setItemListChangeListener are not applied until a different list is bound.
        if (mList !== imageClassficationList) {
            mList = imageClassficationList

            if (mList != null && !mList!!.isEmpty()) {
                mAdapter.setItemList(mList!!)
                mAdapter.setListItemMap(currentTab, currentItemPosition)
                mAdapter.setCurrentTab(currentTab)
                mAdapter.setViewHolderListener(itemClickListener)
                mAdapter.setItemChangeListener(listChangeListener)
                mAdapter.setSelectTabScrollListener(scrollListener)

                mRecyclerView.adapter = mAdapter

                // -1 from the adapter means nothing is selected, so no scroll is done.
                if (mAdapter.getSelectPosition() != -1) {
                    mRecyclerView.scrollToPosition(mAdapter.getSelectPosition())
                }
            }
        }
    }

    /**
     * Scrolls to up to two items past the selection, so the selected item is shown together with
     * the items after it. With 10 items: 4 scrolls to 6, 8 to 9, 9 to 9, and 0 goes to the start.
     */
    private val scrollListener = object : ImageClassRecyclerAdapter.SelectTabScrollListener {
        override fun onScroll(selectedPosition: Int) {
            if (selectedPosition == -1 || selectedPosition >= mRecyclerView.adapter!!.itemCount) {
                return
            }

            if (selectedPosition == 0) {
                mRecyclerView.scrollToPosition(0)
            } else if (selectedPosition + 2 < mRecyclerView.adapter!!.itemCount) {
                mRecyclerView.scrollToPosition(selectedPosition + 2)
            } else if (selectedPosition + 1 < mRecyclerView.adapter!!.itemCount) {
                mRecyclerView.scrollToPosition(selectedPosition + 1)
            } else {
                mRecyclerView.scrollToPosition(selectedPosition)
            }
        }
    }

    /**
     * Unlike setSelectedPosition, this passes the tab to the adapter at once instead of waiting
     * for the next bind.
     */
    fun setChangeImage(position: Int) {
        currentTab = position
        mAdapter.setCurrentTab(currentTab)
    }

    fun setItemListChangeListener(listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener?) {
        this.listChangeListener = listChangeListener
    }

    fun setSelectedPosition(imageSelectedTab: Int, imageSelectedPosition: Int) {
        this.currentTab = imageSelectedTab
        this.currentItemPosition = imageSelectedPosition
    }


}
