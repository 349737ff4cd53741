/*
 * Shows category classification rows that can be checked, and keeps two parallel lists of the
 * selected names and selected numbers. bindData sets the data and copies both selections. Each
 * row's toggle adds or removes its name and number together, using the number as the key. A row is
 * drawn as checked when its categorySpecificNo is in selectedNoList. Both lists stay null until
 * bindData runs.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.shopping.search.filterholders.ClassificationItemViewHolder

class SearchClassFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mData: CategoryClassification? = null
    var selectedNameList: MutableList<String>? = null
        private set

    var selectedNoList: MutableList<String>? = null
        private set

    fun bindData(data: CategoryClassification?, selectedNameList: List<String>?, selectedNoList: List<String>?) {
        mData = data
        // If no numbers are given, both lists reset to empty even when names are passed. If
        // numbers are given with null names, the name list starts empty.
        if (selectedNoList != null) {
            this.selectedNoList = ArrayList(selectedNoList)
            this.selectedNameList = ArrayList(selectedNameList ?: ArrayList())
        } else {
            this.selectedNoList = ArrayList()
            this.selectedNameList = ArrayList()
        }
    }

    private fun getInflatedView(resourceId: Int, parent: ViewGroup, viewType: Int): View {
        val inflatedView = LayoutInflater.from(parent.context).inflate(resourceId, parent, false)
        inflatedView.tag = viewType
        return inflatedView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object: ClassificationItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            override fun onSelectedChanged(isSelected: Boolean, name: String, no: String) {
                when (isSelected) {
                    true -> {
                        // Only a number that is not already present adds its name, so repeated
                        // reports do not add duplicates.
                        if (!selectedNoList!!.contains(no)) {
                            selectedNameList!!.add(name)
                            selectedNoList!!.add(no)
                        }
                    }

                    false -> {
                        if (selectedNoList!!.contains(no)) {
                            // The name is removed by value, which takes out the first equal name
                            // in the list.
                            selectedNameList!!.remove(name)
                            selectedNoList!!.remove(no)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null propertyName or categorySpecificNo is passed to the holder as an empty string.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ClassificationItemViewHolder).bindData(
                mData!!.classificationList[position].propertyName ?: "",
                mData!!.classificationList[position].categorySpecificNo ?: "",
                isSelected(mData!!.classificationList[position].categorySpecificNo))
    }

    override fun getItemCount(): Int {
        // There are no rows when either the data or its classification list is null, so
        // onBindViewHolder only runs once data exists.
        return if (mData == null || mData?.classificationList == null) {
            0
        } else mData!!.classificationList.size
    }

    /**
     * Returns false when the number list is null or empty. Otherwise it checks whether the list
     * contains the number.
     */
    private fun isSelected(categorySpecificNo: String): Boolean {
        if (selectedNoList != null) {
            if (selectedNoList!!.size > 0) {
                return selectedNoList!!.contains(categorySpecificNo)
            }
        }

        return false
    }
}
