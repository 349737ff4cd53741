/*
 * Builds a two-section ship-to picker for a RecyclerView. setData reorders the given rows into a
 * main list (display-order rows, the ALL row and pinned codes) and an entire list, and
 * setItemTypeView flattens both into indexMap with a divider between them. getItemViewType,
 * onBindViewHolder and getSelectedPosition all read indexMap by position. setSelectedShipTo should
 * be called before setData, because setData uses mSelectedShipTo to choose the row to pin, and
 * each bound row checks it to draw the check mark. Tapping a row reports that row's code through
 * the listener from setListener and then dismisses the dialog.
 */
package net.sytador.common.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ShipToDispOrderComparator
import net.sytador.common.views.ChangeShipToDealDialog

class ChangeShipToSelectorAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids are stored in each RecyclerItems entry and returned by getItemViewType;
     * DIVIDER rows carry a null item.
     */
    private val MAIN_SHIPTO = 0
    private val DIVIDER = 1
    private val ENTIRE_SHIPTO = 2

    private var mainShipToList: ArrayList<SideMenuDataList.SecondDepthData> = ArrayList()
    private var entireShipToList: ArrayList<SideMenuDataList.SecondDepthData> = ArrayList()
    private var mSelectedShipTo: String = ""
    private var mSelectedShipToItem: SideMenuDataList.SecondDepthData? = null
    /**
     * Because this is lateinit, setListener must run before any row is tapped, or the click
     * handler throws.
     */
    private lateinit var mListener: ChangeShipToDealDialog.ChangeShipToDealListener

    /**
     * Flattened adapter rows in display order: the main rows, then one divider only when the main
     * list has rows, then the entire rows.
     */
    private val indexMap: MutableList<RecyclerItems<*>> = mutableListOf()

    private fun setItemTypeView() {
        // When the entire list is empty, indexMap is not cleared and keeps its previous rows.
        if (entireShipToList.size > 0) {
            indexMap.clear()
            if (mainShipToList.size > 0) {
                for (data in mainShipToList) {
                    indexMap.add(RecyclerItems.create(MAIN_SHIPTO, data))
                }
                indexMap.add(RecyclerItems.create(DIVIDER, null))
            }
            for (data in entireShipToList) {
                indexMap.add(RecyclerItems.create(ENTIRE_SHIPTO, data))
            }
        }
    }

    /**
     * The list is assigned, not copied, so the sort below reorders the caller's own list. The
     * array holds nation codes to pin right after the first main row.
     */
    fun setData(list: ArrayList<SideMenuDataList.SecondDepthData>, array: Array<String>) {

        // The selected item is looked up before any reordering, and ALL is skipped because it has
        // its own row. If nothing matches, mSelectedShipToItem keeps whatever value it already
        // had.
        if (!TextUtils.isEmpty(mSelectedShipTo) && !mSelectedShipTo.equals(ALL_NATIONS, ignoreCase = true)) {
            for (data in list) {
                if (data.nationCode.equals(mSelectedShipTo, ignoreCase = true)) {
                    mSelectedShipToItem = data
                    break
                }
            }
        }
        entireShipToList = list
        // Uses the natural ordering of SecondDepthData; list2 below is built from this same sorted
        // list.
        entireShipToList.sort()

        val list1: ArrayList<SideMenuDataList.SecondDepthData> = ArrayList()

        // array 값이 있는 경우
        if (array.isNotEmpty()) {
            // Pinned rows follow the order of the array. A blank code is skipped, a code with no
            // match adds nothing, and a repeated code adds its row again.
            for (s in array) {
                if (TextUtils.isEmpty(s)) {
                    continue
                }
                for (data in entireShipToList) {
                    if (s.equals(data.nationCode, ignoreCase = true)) {
                        list1.add(data)
                        break
                    }
                }
            }
            // The selected row always goes first among the pinned rows, even when its code is not
            // in the array.
            mSelectedShipToItem?.let {
                if (list1.contains(it)) list1.remove(it)
                list1.add(0, it)
            }
        }

        val list2 = ArrayList<SideMenuDataList.SecondDepthData>()
        // Rows that have a displayOrder form the main section, sorted by
        // ShipToDispOrderComparator. They also stay in the entire section, so such a row is listed
        // in both sections.
        for (data in list) {
            if (data.displayOrder != null && data.displayOrder.isNotEmpty()) {
                list2.add(data)
            }
        }
        Collections.sort(list2, ShipToDispOrderComparator())
        mainShipToList = list2

        // The "ALL" row is one with an empty nationCode or the code "ALL". It ends up at index 0
        // of the main section when that has display-order rows, else at index 0 of the entire section.
        val i = entireShipToList.indexOfFirst {
            it.nationCode.isEmpty() || it.nationCode.equals(ALL_NATIONS, ignoreCase = true)
        }
        if (mainShipToList.size > 0) {
            if (i != -1) {
                mainShipToList.add(0, entireShipToList[i])
                entireShipToList.removeAt(i)
            } else {
                // When the data has no ALL row, a new one is made so the list still starts with
                // it.
                mainShipToList.add(0, SideMenuDataList.SecondDepthData("0", "", ALL_NATIONS, "Y", ""))
            }
        } else {
            if (i != -1) {
                // Moves the ALL row to the front of the same list, since inserting at 0 shifts the
                // original to i+1. For example, with [A, ALL, B] and i=1, the add gives [ALL, A,
                // ALL, B] and removeAt(2) gives [ALL, A, B].
                entireShipToList.add(0, entireShipToList[i])
                entireShipToList.removeAt(i + 1)
            } else {
                entireShipToList.add(0, SideMenuDataList.SecondDepthData("0", "", ALL_NATIONS, "Y", ""))
            }
        }

        // Pinned rows are taken out of the main list first, so they are not listed twice after
        // they are put back.
        if (list1.isNotEmpty()) {
            for (data in list1) {
                if (mainShipToList.contains(data)) {
                    mainShipToList.remove(data)
                }
            }
        }

        if (list1.isNotEmpty()) {
            // Inserting at min(1, size) places the rows after the ALL row at index 0, or at index
            // 0 when the list is empty.
            mainShipToList.addAll(minOf(1, mainShipToList.size), list1)
        } else {
            mSelectedShipToItem?.let {
                val indexOf = mainShipToList.indexOf(it)
                // Without pins, the selected row moves to index 1 unless it is already at 0. If it
                // was not in the main list, indexOf is -1 and the row is simply inserted. For
                // example, [ALL, X, Y, S] with S selected becomes [ALL, S, X, Y].
                if (indexOf != 0) {
                    if (mainShipToList.contains(it)) {
                        mainShipToList.removeAt(indexOf)
                    }
                    mainShipToList.add(minOf(1, mainShipToList.size), it)
                }
            }
        }

        setItemTypeView()
    }

    fun setListener(listener: ChangeShipToDealDialog.ChangeShipToDealListener) {
        mListener = listener
    }

    fun setSelectedShipTo(shipTo: String) {
        mSelectedShipTo = shipTo
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            MAIN_SHIPTO, ENTIRE_SHIPTO -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_change_ship_to, parent, false)
                return ShipToViewHolder(view)
            }
            DIVIDER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.change_ship_to_selector_divider, parent, false)
                return object : RecyclerView.ViewHolder(view) {}
            }
        }
        // Any unknown view type gets a bare, empty View.
        val view = View(context)
        return EmptyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider rows have nothing to bind.
        when (getItemViewType(position)) {
            MAIN_SHIPTO -> {
                (holder as ShipToViewHolder).bind(indexMap[position].item as SideMenuDataList.SecondDepthData)
            }
            ENTIRE_SHIPTO -> {
                (holder as ShipToViewHolder).bind(indexMap[position].item as SideMenuDataList.SecondDepthData)
            }
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Returns the first row index, counting the divider, whose raw nationCode matches
     * mSelectedShipTo ignoring case, or 0 when none matches. Unlike bind, this does not treat an
     * empty nationCode as ALL.
     */
    fun getSelectedPosition(): Int {
        for (i in indexMap.indices) {
            if (indexMap[i].itemViewType == MAIN_SHIPTO || indexMap[i].itemViewType == ENTIRE_SHIPTO) {
                val data = indexMap[i].item as SideMenuDataList.SecondDepthData
                if (mSelectedShipTo.equals(data.nationCode, ignoreCase = true)) {
                    return i
                }
            }
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return indexMap[position].itemViewType
    }

    override fun getItemCount(): Int {
        return indexMap.size
    }

    companion object {
        private const val ALL_NATIONS = "ALL"
    }

    inner class ShipToViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitle: TextView = itemView.findViewById(R.id.change_ship_to_item_title)
        private val mCheckBox: ImageView = itemView.findViewById(R.id.change_ship_to_check_view)
        private var mItemCode: String = ""

        init {
            mTitle.setOnClickListener {
                // mItemCode is empty only before the first bind, because bind never stores an
                // empty code.
                if (!TextUtils.isEmpty(mItemCode)) {
                    mListener.changedShipTo(mItemCode)
                    mListener.dismiss()
                }
            }
        }

        fun bind(item: SideMenuDataList.SecondDepthData) {
            var nationCode = item.nationCode
            // A row with an empty code or the title ALL is treated as the ALL choice, both for the
            // highlight check and for the code sent on click.
            if (TextUtils.isEmpty(nationCode) || ALL_NATIONS.equals(item.title, ignoreCase = true)) {
                nationCode = ALL_NATIONS
            }
            if (mSelectedShipTo.equals(nationCode, ignoreCase = true)) {
                mTitle.setTextColor(context.resources.getColor(R.color.theme_color))
                setCheckBoxVisible(true)
            } else {
                // Rows that are not selected use a fixed hex text color.
                mTitle.setTextColor(Color.parseColor("#525252"))
                setCheckBoxVisible(false)
            }
            val title = item.title
            setTitle(nationCode, title)
            mItemCode = nationCode
        }

        private fun setTitle(code: String, title: String) {
            // The display name comes from NationHashMap by code, falling back to the row's own
            // title when the map has no entry or an empty one.
            val map = NationHashMap.getInstance() as HashMap<String, String>
            var data = map[code]
            if (TextUtils.isEmpty(data)) {
                data = title
            }
            mTitle.text = data
        }

        private fun setCheckBoxVisible(visible: Boolean) {
            if (visible) {
                mCheckBox.visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the check mark's space reserved in the layout.
                mCheckBox.visibility = View.INVISIBLE
            }
        }
    }
}
