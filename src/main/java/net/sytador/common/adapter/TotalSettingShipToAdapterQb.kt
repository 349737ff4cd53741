/*
 * Shows ship-to nations as selectable rows in a RecyclerView: a main list, one divider row, then
 * the full list. bind builds both lists from one input list and puts an "ALL" entry at the head of
 * the main list, or of the full list when the main list is empty. The selection is held as a
 * nation code plus name. Each row is marked selected when its resolved name equals the resolved
 * name of the selection. onClick updates the selection, redraws and reports the name to the
 * listener, and saveData stores the code.
 */
package net.sytador.common.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.DevLog
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.database.PreferenceManager

class TotalSettingShipToAdapterQb(mContext: Context) : BaseSettingAdapter<SecondDepthData>(mContext, BaseSettingAdapter.LayerType.SIDE_MENU_LAYER) {
    /**
     * The selected code and name are compared only through getNationName, so a name can stay empty
     * while a code is known.
     */
    private var mSelectedNationCode: String = ""
    private var mSelectedNationName: String = ""
    private var mainShipToList = ArrayList<SecondDepthData>()
    private var entireShipToList = ArrayList<SecondDepthData>()

    init {
        // The name starts empty, so the first selection is shown by its code alone and its display
        // name comes from getNationName.
        mSelectedNationCode = AppUtils.getFirstShipToNation(mContext)
        mSelectedNationName = ""
    }

    override fun bindSelectedShipTo(shipTo: String) {
        mSelectedNationCode = shipTo
    }

    override fun getItemCount(): Int {
        // Rows appear only when both lists are non-empty. With 3 main and 10 full entries there
        // are 14 rows, and the divider sits at position 3.
        return if (mainShipToList.size > 0 && entireShipToList.size > 0) {
            mainShipToList.size + entireShipToList.size + 1
        } else 0
    }

    fun getDividerItemPosition(): Int = mainShipToList.size

    override fun getItemViewType(position: Int): Int {
        // View type 1 is the single divider row, which sits right after the last main entry.
        return if (position == mainShipToList.size) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_view_country_divider, parent, false)
            holder = EmptyViewHolder(v)
        } else {
            val v = LayoutInflater.from(mContext).inflate(R.layout.view_setting_item, parent, false)
            holder = SettingItemViewHolder(v, this)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.getItemViewType() == 0) {
            val itemHolder = holder as SettingItemViewHolder
            DevLog.devLog("")

            var selectedData: SecondDepthData?
            if (position < mainShipToList.size) {
                selectedData = mainShipToList[position]
            } else {
                // Full-list rows come after the divider, so position 5 with 3 main entries maps to
                // index 5 - 3 - 1 = 1.
                selectedData = entireShipToList[position - mainShipToList.size - 1]
            }

            itemHolder.mTitle!!.setText(getNationName(selectedData!!.getNationCode(), selectedData.getTitle()))
            val mSelectedShipToName = getNationName(mSelectedNationCode, mSelectedNationName)
            // Rows are matched by resolved display name, not by code, so two codes that resolve to
            // the same name are both marked selected.
            if (mSelectedShipToName == getNationName(selectedData.getNationCode(), selectedData.getTitle())) {
                itemHolder.mRadioIcon!!.setImageResource(R.drawable.m_layer_radio_on)
                itemHolder.mTitle!!.setTextColor(Color.parseColor("#7240d5"))
            } else {
                itemHolder.mRadioIcon!!.setImageResource(R.drawable.m_layer_radio_off)
                itemHolder.mTitle!!.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    override fun onClick(position: Int) {
        var selectedData: SecondDepthData?
        if (position < mainShipToList.size) {
            selectedData = mainShipToList[position]
        } else {
            selectedData = entireShipToList[position - mainShipToList.size - 1]
        }
        // The clicked row's title is stored as the name, so later lookups can fall back to it when
        // getNationName finds no name.
        mSelectedNationCode = selectedData!!.getNationCode()
        mSelectedNationName = selectedData.getTitle()

        notifyDataSetChanged()
        if (mListener != null) {
            mListener!!.onItemChanged(getNationName(mSelectedNationCode, mSelectedNationName))
        }
    }

    override val selectedItem: String get() {
        // Resolving the name overwrites the stored name. A result of "ALL" also resets the code to
        // "all", so selectedNation and saveData use that code afterward.
        mSelectedNationName = getNationName(mSelectedNationCode, mSelectedNationName)
        if (mSelectedNationName == "ALL") mSelectedNationCode = "all"
        return mSelectedNationName
    }

    override val selectedNation: String get() {
        // An empty code is reported as "ALL".
        return if (!TextUtils.isEmpty(mSelectedNationCode)) mSelectedNationCode else "ALL"
    }

    override fun saveData() {
        val shipTo = selectedNation
        PreferenceManager.getInstance(mContext).setDeliveryNationCd(mContext, shipTo)
    }

    override fun bind(list: ArrayList<SecondDepthData>?) {
        if (list == null) {
            return
        }

        // The full list is the caller's list itself rather than a copy, so sorting it and moving
        // its entries below also changes the caller's list.
        entireShipToList = list
        entireShipToList.sort()


        var entireAllDataIndex = -1  // index of entire "ALL" data for including Main "ALL" data list
        for (item in list) {
            if (item == null) {
                continue
            }

            // An entry with an empty nation code is treated as the "ALL" entry. Only the first
            // such entry is used, and it is moved to index 0.
            if (item.getNationCode().length == 0) {
                entireAllDataIndex = list.indexOf(item)
                break
            }
        }
        if (entireAllDataIndex > 0) {
            list.add(0, list.removeAt(entireAllDataIndex))
            entireAllDataIndex = 0
        }

        val displayList = ArrayList<SecondDepthData>()
        for (data in list) {
            // Only entries with a non-empty display order go into the main list.
            if (data.getDisplayOrder() == null || data.getDisplayOrder().length == 0) {
                continue
            }
            displayList.add(data)
        }

        mainShipToList = displayList
        mainShipToList.sortWith(Comparator { o1: SecondDepthData, o2: SecondDepthData -> if (o1.getDisplayOrderInt() <= o2.getDisplayOrderInt()) -1 else 0 })

        if (mainShipToList.size > 0) {
            if (entireAllDataIndex != -1) {
                // The "ALL" entry moves out of the full list into the head of the main list. If
                // the input had no entry with an empty code, a new "ALL" entry is created instead.
                mainShipToList.add(0, entireShipToList[entireAllDataIndex])
                entireShipToList.removeAt(entireAllDataIndex)
            } else {
                mainShipToList.add(0, SecondDepthData("0", "", "ALL", "Y", ""))
            }
        } else {
            if (entireAllDataIndex != -1) {
                // With no main list, the "ALL" entry is copied to the head of the full list and
                // the original, now one place later, is removed, so only one copy remains.
                entireShipToList.add(0, entireShipToList[entireAllDataIndex])
                entireShipToList.removeAt(entireAllDataIndex + 1)
            } else {
                entireShipToList.add(0, SecondDepthData("0", "", "ALL", "Y", ""))
            }
        }
    }

    /**
     * Returns a display name for a code. An empty code means "all". NationHashMap is consulted
     * first, then the titles in the full list. An unresolved name falls back to the passed name or
     * "".
     */
    private fun getNationName(code: String?, name: String?): String {
        var code = code
        var name = name
        if (TextUtils.isEmpty(code)) {
            code = "all"
        }

        val secondDepthList = entireShipToList ?: ArrayList()
        var nameHashMap = NationHashMap.getInstance()[code]
        // The map has no name for this code, so the full list is searched. The first entry with a
        // matching code, or an entry titled "all" with an empty code, supplies the title. When
        // nothing matches, the name is "ALL", so an unknown code such as "XX" resolves to "ALL".
        if (secondDepthList.size > 0 && nameHashMap == null) {
            var unknownCheckCount = 0
            for (item in secondDepthList) {
                if (code.equals(item!!.getNationCode(), ignoreCase = true)) {
                    nameHashMap = item.getTitle()
                    break
                } else if ("all".equals(code, ignoreCase = true) && "all".equals(item!!.getTitle(), ignoreCase = true) && TextUtils.isEmpty(item.getNationCode())) {
                    nameHashMap = item.getTitle()
                    break
                }
                unknownCheckCount++
            }

            if (unknownCheckCount == secondDepthList.size) {
                nameHashMap = "ALL"
            }
        } else if (nameHashMap != null) {
            // The map knows this code, but if no entry in the full list has it, the map's "all"
            // name is used instead, so only listed nations keep their own name.
            if (secondDepthList != null && !secondDepthList.isEmpty()) {
                var unknownCheckCount = 0

                for (item in secondDepthList) {
                    if (code.equals(item!!.getNationCode(), ignoreCase = true)) {
                        break
                    }
                    unknownCheckCount++
                }

                if (unknownCheckCount == secondDepthList.size) {
                    nameHashMap = NationHashMap.getInstance()["all"]
                }
            }
        } else {
            nameHashMap = "ALL"
        }

        // If the map gives an empty or null value, the passed name is kept.
        if (!TextUtils.isEmpty(nameHashMap)) {
            name = nameHashMap
        }

        if (name != null) {
            return name
        }

        return ""
    }
}
