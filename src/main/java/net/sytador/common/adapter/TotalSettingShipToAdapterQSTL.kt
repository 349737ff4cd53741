/*
 * Backs a settings list where the user picks a ship-to nation, showing either a main row of
 * ordered nations, a divider and a row of every nation, or the full row alone. bind() sorts the
 * incoming list, copies entries that carry a display order into the main list, moves the "all"
 * entry to its head and rebuilds the view types held in mList. Both row holders read and write the
 * shared mSelectedNationCode and mSelectedNationName, and each one refreshes the other so the same
 * nation is highlighted in both. selectedItem resolves the display name, and saveData stores
 * selectedNation in preferences.
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDispOrderComparator
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.TotalSettingShipToViewHolder

/**
 * Items in mList are view-type constants, not nations, so positions map to rows of the layout.
 */
class TotalSettingShipToAdapterQSTL(context: Context) : BaseSettingAdapter<Int>(context, BaseSettingAdapter.LayerType.QSTL_SITE_LAYER) {

    /**
     * These values are stored in mList and returned from getItemViewType; MAIN is also the
     * fallback for out-of-range positions in getViewType.
     */
    companion object {
        const val MAIN = 0
        const val ENTIRE = 1
        const val DIVIDER = 2
    }

    /**
     * Set in onCreateViewHolder and null until then; a newly created holder replaces the stored
     * one.
     */
    private var mMainShipToViewHolder: TotalSettingShipToViewHolder? = null
    private var mEntireShipToViewHolder: TotalSettingShipToViewHolder? = null

    private var mMainShipToList: ArrayList<SideMenuDataList.SecondDepthData> = ArrayList()
    private var mEntireShipToList: ArrayList<SideMenuDataList.SecondDepthData> = ArrayList()
    /**
     * May be replaced in bind by checkContainNationCode when the list does not contain it.
     */
    private var mSelectedNationCode: String = AppUtils.getFirstShipToNation(context)
    private var mSelectedNationName: String = ""

    /**
     * Rebuilds nothing when the full list is empty, so mList keeps its previous contents; a
     * non-empty main list gives [MAIN, DIVIDER, ENTIRE], an empty one gives [ENTIRE].
     */
    private fun initViewType() {
        if (mEntireShipToList.size > 0) {
            clearViewType()
            if (mMainShipToList.size > 0) {
                addViewType(MAIN)
                addViewType(DIVIDER)
            }
            addViewType(ENTIRE)
        }
    }

    private fun addViewType(viewType: Int) {
        // clearViewType runs first, so mList is non-null here when called from initViewType.
        this.mList?.add(viewType)
    }

    private fun clearViewType() {
        this.mList = ArrayList()
    }

    private fun getViewType(pos: Int): Int {
        return if (mList == null || pos < 0 || pos >= mList!!.size) {
            MAIN
        } else {
            mList!![pos]
        }
    }

    override fun saveData() {
        PreferenceManager.getInstance(mContext).setDeliveryNationCd(mContext, selectedNation)
    }

    override val selectedNation: String get() {
        return if (!TextUtils.isEmpty(mSelectedNationCode)) {
            mSelectedNationCode
        } else {
            "ALL"
        }
    }

    /**
     * The map lookup uses the raw code, while list matching uses the empty-to-"all" form. For
     * example, code "JP" with no map entry and a list entry titled "Japan" gives "Japan"; a code
     * found in neither the map nor the list gives "ALL".
     */
    private fun getNationName(selectedNation: String?, nationTxt: String?): String {
        var nation: String = selectedNation ?: ""
        if (TextUtils.isEmpty(nation)) nation = "all"
        var retNationName = NationHashMap.getInstance()[selectedNation] ?: ""

        if (mEntireShipToList.size > 0 && TextUtils.isEmpty(retNationName)) {
            var isHave = false
            for (nationData in mEntireShipToList) {
                if (nation.equals(nationData.nationCode, ignoreCase = true)) {
                    retNationName = nationData.title
                    isHave = true
                    break
                } else if ("all".equals(nation, ignoreCase = true) && "all".equals(nationData.title, ignoreCase = true) && TextUtils.isEmpty(nationData.nationCode)) {
                    retNationName = nationData.title
                    isHave = true
                    break
                }
            }

            if (!isHave) {
                retNationName = "ALL"
            }

        } else if (mEntireShipToList.size == 0 && TextUtils.isEmpty(retNationName)) {
            retNationName = "ALL"
        } else if (mEntireShipToList.size > 0) {
            // Reached when the map gave a name: a code absent from the list is swapped for the
            // map's "all" name.
            var isHave = false
            for (nationData in mEntireShipToList) {
                if (nation.equals(nationData.nationCode, ignoreCase = true)) {
                    isHave = true
                    break
                }
            }

            if (!isHave) {
                retNationName = NationHashMap.getInstance()["all"] ?: ""
            }
        }

        // Fall back to the given name when no nation name was resolved.
        return if (TextUtils.isEmpty(retNationName)) nationTxt ?: "" else retNationName
    }


    /**
     * A null or empty list leaves containNation false, so the code falls back to SG or US; "all"
     * always counts as contained.
     */
    private fun checkContainNationCode(nationSet: ArrayList<SideMenuDataList.SecondDepthData>?) {
        var containNation = false
        nationSet?.forEach {
            if (mSelectedNationCode.equals(it.nationCode, ignoreCase = true) || mSelectedNationCode.equals("all", ignoreCase = true)) {
                containNation = true
            }
        }

        if (!containNation) {
            mSelectedNationCode = if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) "SG" else "US"    //SG이면 SG를 아니면 US 출력.
        }
    }

    /**
     * Must be called before bind for the containment check there to validate this code.
     */
    override fun bindSelectedShipTo(shipTo: String) {
        mSelectedNationCode = shipTo
    }

    /**
     * The caller's list is sorted in place and kept by reference, so the removal below also
     * changes the caller's list.
     */
    override fun bind(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        list?.let {
            checkContainNationCode(it)

            it.sort()
            mEntireShipToList = it

            val displayOrderList = ArrayList<SideMenuDataList.SecondDepthData>()
            for (nationData in mEntireShipToList) {
                // Entries with a display order appear in both lists; entries without one appear
                // only in the full list.
                nationData.displayOrder?.takeIf { it.isNotEmpty() }?.let {
                    displayOrderList.add(nationData)
                }
            }
            Collections.sort(displayOrderList, ShipToDispOrderComparator())     //displayOrder가 있는 값들만 정렬
            mMainShipToList = displayOrderList

            // Only when a main list exists is the "all" entry (empty or "all" code) moved from the
            // full list to the main head; without one, a synthetic "ALL" entry is inserted
            // instead.
            if (mMainShipToList.size > 0) {
                var idx = -1
                for (i in mEntireShipToList.indices) {
                    if (mEntireShipToList[i] != null && (mEntireShipToList[i].nationCode.isEmpty()
                            || mEntireShipToList[i].nationCode.equals("all", ignoreCase = true))) {
                        idx = i
                        break
                    }
                }

                if (idx != -1) {
                    mMainShipToList.add(0, mEntireShipToList[idx])
                    mEntireShipToList.removeAt(idx)
                } else {
                    mMainShipToList.add(0, SideMenuDataList.SecondDepthData("0", "", "ALL", "Y", ""))
                }
            }

            initViewType()
            notifyDataSetChanged()
        }
    }

    /**
     * MAIN and ENTIRE inflate the same layout and differ only in which other holder they refresh
     * after a selection change.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MAIN -> {
                val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.view_setting_ship_to_layout, parent, false)
                object : TotalSettingShipToViewHolder(view, LayerType.QSTL_SITE_LAYER) {
                    override val selectedCode: String get() = mSelectedNationCode

                    override val selectedName: String get() = mSelectedNationName

                    override fun changeSelectedNation(code: String, name: String) {
                        mSelectedNationCode = code
                        mSelectedNationName = name
                        // Keeps the full row's highlight in step with a choice made in the main
                        // row.
                        mEntireShipToViewHolder?.adapter?.notifyDataSetChanged()
                    }
                }.apply {
                    mListener?.let { setListener(it) }
                    mMainShipToViewHolder = this
                }
            }
            ENTIRE -> {
                val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.view_setting_ship_to_layout, parent, false)
                object : TotalSettingShipToViewHolder(view, LayerType.QSTL_SITE_LAYER) {
                    override val selectedCode: String get() = mSelectedNationCode

                    override val selectedName: String get() = mSelectedNationName

                    override fun changeSelectedNation(code: String, name: String) {
                        mSelectedNationCode = code
                        mSelectedNationName = name
                        // Mirrors the main row's override: a choice in the full row refreshes the
                        // main row.
                        mMainShipToViewHolder?.adapter?.notifyDataSetChanged()
                    }
                }.apply {
                    mListener?.let { setListener(it) }
                    mEntireShipToViewHolder = this
                }
            }
            DIVIDER -> {
                val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.view_setting_ship_to_divider, parent, false)
                object : RecyclerView.ViewHolder(view) {}
            }
            else -> {
                // Unknown view types still get the divider layout, wrapped in an empty holder.
                val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.view_setting_ship_to_divider, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    /**
     * Passing null as the main list makes the ENTIRE holder show only the full list;
     * changeSelectedNation then pushes the shared selection into the holder and refreshes the
     * other row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getViewType(position)) {
            MAIN -> {
                with(holder as TotalSettingShipToViewHolder) {
                    bindData(mMainShipToList, mEntireShipToList)
                    changeSelectedNation(mSelectedNationCode, mSelectedNationName)
                }
            }
            ENTIRE -> {
                with(holder as TotalSettingShipToViewHolder) {
                    bindData(null, mEntireShipToList)
                    changeSelectedNation(mSelectedNationCode, mSelectedNationName)
                }
            }
            else -> {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mList == null || position < 0 || position >= mList!!.size) {
            super.getItemViewType(position)
        } else {
            mList!![position]
        }
    }

    /**
     * Reading this changes state: a name resolved to "ALL" resets the code to "all", so a later
     * saveData stores "all". For example, an unknown code "XX" becomes "ALL" here and "all" in
     * preferences.
     */
    override val selectedItem: String get() {
        mSelectedNationName = getNationName(mSelectedNationCode, mSelectedNationName)
        if (mSelectedNationName.equals("ALL", ignoreCase = true)) {
            mSelectedNationCode = "all"
        }
        return mSelectedNationName
    }

    override fun onClick(position: Int) {
    }
}
