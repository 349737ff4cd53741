/*
 * Drives a RecyclerView that shows a ship-to nation picker as up to three rows: a main nation
 * list, a divider and the full nation list, with the rows chosen by setItemTypeView after each
 * bind. Both list rows read the same selected code and name held by the adapter, and each holder's
 * changeSelectedNation writes them and refreshes the other holder's inner adapter so both show the
 * same pick. bind sorts the incoming list, splits off the entries with a display order as main
 * nations, puts an "ALL" entry at the head of that list and moves the selected and optimized
 * entries to just after it. setListener has to be given a non-null listener before rows are bound,
 * because onBindViewHolder dereferences it with !!. saveData stores the selected code, which
 * becomes "ALL" when empty.
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDispOrderComparator
import net.sytador.common.utils.VariousViewRecyclerViewAdapter
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.ExpandSettingView
import net.sytador.common.views.TotalSettingShipToViewHolder

class TotalSettingShipToAdapter(private val mContext: Context, nationCode: String, nationName: String) : VariousViewRecyclerViewAdapter() {
    /**
     * View type ids for the three row kinds; setItemTypeView adds them in this order and
     * onCreateViewHolder and onBindViewHolder switch on them.
     */
    private var MAIN_NATION = 0

    private val DIVIDER = 1
    private val ENTIRE_NATION = 2

    /**
     * Only the most recently created holder of each kind is kept, so bind-time updates and the
     * cross refresh always reach that one instance.
     */
    private var mainShipToViewHolder: TotalSettingShipToViewHolder? = null
    private var entireShipToViewHolder: TotalSettingShipToViewHolder? = null

    private var mainShipToList = arrayListOf<SideMenuDataList.SecondDepthData>()
    private var entireShipToList = arrayListOf<SideMenuDataList.SecondDepthData>()

    /**
     * Selection shared by both list holders through their selectedCode and selectedName getters;
     * changed by init, checkContainNationCode and either holder's changeSelectedNation.
     */
    private var mSelectedNationCode: String = ""
    private var mSelectedNationName: String = ""

    /**
     * The entry of the bound list whose code matches the selection, found in
     * checkContainNationCode; bind moves it to the front of the optimized or main list.
     */
    private var mSelectedItem: SideMenuDataList.SecondDepthData? = null
    private var mListener: ExpandSettingView.ItemChangeListener? = null

    init {
        init(nationCode, nationName)
    }

    /**
     * If either argument is empty, both are replaced: the code comes from
     * AppUtils.getFirstShipToNation and the name is left blank, so a blank name is later resolved
     * by lookup.
     */
    private fun init(nationCode: String, nationName: String) {
        if (TextUtils.isEmpty(nationCode) || TextUtils.isEmpty(nationName)) {
            mSelectedNationCode = AppUtils.getFirstShipToNation(mContext)
            mSelectedNationName = ""
        } else {
            mSelectedNationCode = nationCode
            mSelectedNationName = nationName
        }
    }

    /**
     * Rebuilds only when the full list has entries, so binding an empty list keeps the old rows.
     * Example: a non-empty main list gives MAIN_NATION, DIVIDER, ENTIRE_NATION (three rows); an
     * empty one gives ENTIRE_NATION only.
     */
    private fun setItemTypeView() {
        if (entireShipToList.isNotEmpty()) {
            clearViewTypeList()
            if (mainShipToList.isNotEmpty()) {
                addViewType(MAIN_NATION)
                addViewType(DIVIDER)
            }
            addViewType(ENTIRE_NATION)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MAIN_NATION -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_setting_ship_to_layout, parent, false)
                mainShipToViewHolder = object : TotalSettingShipToViewHolder(view, BaseSettingAdapter.LayerType.SITE_LAYER) {
                    override val selectedName: String
                        get() = mSelectedNationName

                    override val selectedCode: String
                        get() = mSelectedNationCode

                    // Updates the shared selection, then redraws the full-list holder's inner list
                    // so its marked item follows this pick.
                    override fun changeSelectedNation(code: String, name: String) {
                        mSelectedNationCode = code
                        mSelectedNationName = name
                        if (entireShipToViewHolder != null) {
                            entireShipToViewHolder!!.adapter.notifyDataSetChanged()
                        }
                    }
                }
                mainShipToViewHolder!!
            }
            DIVIDER -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_setting_ship_to_divider, parent, false)
                object : RecyclerView.ViewHolder(view) {}
            }
            ENTIRE_NATION -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_setting_ship_to_layout, parent, false)
                entireShipToViewHolder = object : TotalSettingShipToViewHolder(view, BaseSettingAdapter.LayerType.SITE_LAYER) {
                    override val selectedName: String
                        get() = mSelectedNationName

                    override val selectedCode: String
                        get() = mSelectedNationCode

                    // Mirror of the main holder: the new pick is stored and the main holder's
                    // inner list is redrawn.
                    override fun changeSelectedNation(code: String, name: String) {
                        mSelectedNationCode = code
                        mSelectedNationName = name
                        if (mainShipToViewHolder != null) {
                            mainShipToViewHolder!!.adapter.notifyDataSetChanged()
                        }
                    }
                }
                entireShipToViewHolder!!
            }
            else -> {
                // Any unknown view type gets a bare empty view instead of failing.
                EmptyViewHolder(View(mContext))
            }
        }
    }

    /**
     * Binding goes through the stored holder fields rather than the holder argument. The main row
     * receives both lists and the full row receives null for the main list. Calling
     * changeSelectedNation with the current values also refreshes the other row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderViewType = getItemViewType(position)
        when (holderViewType) {
            MAIN_NATION -> {
                if (mainShipToViewHolder != null) {
                    mainShipToViewHolder!!.bindData(mainShipToList, entireShipToList)
                    // Throws if setListener was not given a non-null listener first.
                    mainShipToViewHolder!!.setListener(mListener!!)
                    mainShipToViewHolder!!.changeSelectedNation(mSelectedNationCode, mSelectedNationName)
                }
            }
            ENTIRE_NATION -> {
                if (entireShipToViewHolder != null) {
                    entireShipToViewHolder!!.bindData(null, entireShipToList)
                    entireShipToViewHolder!!.setListener(mListener!!)
                    entireShipToViewHolder!!.changeSelectedNation(mSelectedNationCode, mSelectedNationName)
                }
            }
        }
    }

    /**
     * Until the full-list row exists, the name is resolved from the list by a case-insensitive
     * code match, falling back to the all-nations name; afterwards the row's own answer is used.
     */
    fun getSelectedNationName(): String {
        return if (entireShipToViewHolder == null) {
            for (data in entireShipToList) {
                val result = data.nationCode.equals(mSelectedNationCode, true)
                if (result) {
                    return getNationName(data.nationCode, data.title)
                }
            }

            getNationName("", "ALL")
        } else {
            entireShipToViewHolder!!.getSelectedNationName()
        }
    }

    /**
     * An empty selection is reported, and saved by saveData, as the all-nations code.
     */
    fun getSelectedNationCode(): String {
        return if (!TextUtils.isEmpty(mSelectedNationCode)) mSelectedNationCode else ALL_NATIONS
    }

    fun saveData() {
        PreferenceManager.getInstance(mContext).setDeliveryNationCd(mContext, getSelectedNationCode())
    }

    fun setListener(listener: ExpandSettingView.ItemChangeListener?) {
        mListener = listener
    }

    /**
     * mainList is sorted in place and kept as the full list itself, so removing the ALL entry
     * below also removes it from the caller's list. Nothing happens on a null list.
     */
    fun bind(mainList: ArrayList<SideMenuDataList.SecondDepthData>?, optimizeList: List<String>?) {
        if (mainList != null) {
            checkContainNationCode(mainList)
            mainList.sort()
            entireShipToList = mainList

            val optimizeSites = arrayListOf<SideMenuDataList.SecondDepthData>()
            // site optimize
            if (optimizeList != null && optimizeList.isNotEmpty()) {
                // Walks the optimize codes in their given order and keeps the first full-list
                // entry matching each one case-insensitively; empty codes are skipped, and a code
                // listed twice adds its entry twice.
                for (site in optimizeList) {
                    for (entireSite in entireShipToList) {
                        if (site.isNotEmpty()) {
                            if (site.equals(entireSite.nationCode, true)) {
                                optimizeSites.add(entireSite)
                                break
                            }
                        }
                    }
                }

                // Only when an optimize list was given, the selected entry is moved or inserted to
                // the head of the optimized entries, even if its code was not in that list.
                if (mSelectedItem != null) {
                    if (optimizeSites.contains(mSelectedItem)) {
                        optimizeSites.remove(mSelectedItem)
                    }

                    optimizeSites.add(0, mSelectedItem!!)
                }
            }
            // mainNations : main setting sites
            val mainNations = arrayListOf<SideMenuDataList.SecondDepthData>()
            // Entries with a non-empty displayOrder become main nations, ordered by
            // ShipToDispOrderComparator.
            for (i in mainList.indices) {
                if (mainList[i].displayOrder != null) {
                    if (mainList[i].displayOrder.isNotEmpty()) {
                        mainNations.add(mainList[i])
                    }
                }
            }
            mainNations.sortWith(ShipToDispOrderComparator())
            // mainShipToList : main sites
            mainShipToList = mainNations

            // With any main nations, the entry with an empty or "ALL" code is moved from the full
            // list to the head of the main list; if there is none, a synthetic all-nations entry
            // is inserted instead.
            if (mainShipToList.size > 0) {
                val allIndex = entireShipToList.indexOfFirst { it != null && (it.nationCode.isEmpty() || it.nationCode.equals(ALL_NATIONS, true)) }
                // add all sites
                if (allIndex != -1) {
                    mainShipToList.add(0, entireShipToList[allIndex])
                    entireShipToList.removeAt(allIndex)
                } else {
                    val item = SideMenuDataList.SecondDepthData("0", "", ALL_NATIONS, "Y", "")
                    mainShipToList.add(0, item)
                }
            }

            // Optimized entries are taken out of the main list here and put back right after its
            // head below, so each shows once in that block.
            if (optimizeSites.isNotEmpty()) {
                for (site in optimizeSites) {
                    if (mainShipToList.contains(site)) {
                        mainShipToList.remove(site)
                    }
                }
            } else {
                // Without optimized entries, the selected entry goes to index 1, after ALL.
                // Example: [ALL, JP, US, SG] with US selected at 2 gives [ALL, JP, SG], then [ALL,
                // US, JP, SG]. An entry missing from the list has index -1 and is only inserted;
                // with an empty list it lands at 0.
                if (mSelectedItem != null) {
                    // add main select site
                    val selectedIndex = mainShipToList.indexOf(mSelectedItem)
                    if (selectedIndex != 0) {
                        if (mainShipToList.contains(mSelectedItem)) {
                            mainShipToList.removeAt(selectedIndex)
                        }
                        mainShipToList.add(minOf(1, mainShipToList.size), mSelectedItem!!)
                    }
                }
            }

            // Example: [ALL, JP, US] with optimized [US, KR] first becomes [ALL, JP], then [ALL,
            // US, KR, JP].
            if (optimizeSites.isNotEmpty()) {
                // optimize site
                mainShipToList.addAll(minOf(1, mainShipToList.size), optimizeSites)
            }

            setItemTypeView()
            notifyDataSetChanged()
        }
    }

    /**
     * Same split as the other bind, but without optimized entries and without moving the selected
     * entry.
     */
    fun bind(mainList: ArrayList<SideMenuDataList.SecondDepthData>?) {
        if (mainList != null) {
            checkContainNationCode(mainList)
            mainList.sort()
            entireShipToList = mainList

            val mainNations = arrayListOf<SideMenuDataList.SecondDepthData>()
            for (i in mainList.indices) {
                if (mainList[i].displayOrder != null) {
                    if (mainList[i].displayOrder.isNotEmpty()) {
                        mainNations.add(mainList[i])
                    }
                }
            }

            mainShipToList = mainNations
            mainShipToList.sortWith(Comparator { o1, o2 -> if (o1.displayOrderInt <= o2.displayOrderInt) -1 else 0 })

            if (mainShipToList.size > 0) {
                val allIndex = entireShipToList.indexOfFirst { it != null && (it.nationCode.isEmpty() || it.nationCode.equals(ALL_NATIONS, true)) }
                if (allIndex != -1) {
                    mainShipToList.add(0, entireShipToList[allIndex])
                    entireShipToList.removeAt(allIndex)
                } else {
                    val item = SideMenuDataList.SecondDepthData("0", "", ALL_NATIONS, "Y", "")
                    mainShipToList.add(0, item)
                }
            }

            setItemTypeView()
            notifyDataSetChanged()
        }
    }

    /**
     * Only resets the selection fields through init; no rows are notified here.
     */
    fun update(nationCode: String, nationName: String) {
        init(nationCode, nationName)
    }

    /**
     * A match is any non-null entry with the selected code, or any entry at all when the selection
     * is "ALL". mSelectedItem becomes the last entry with the selected code and keeps its old
     * value when none matches. Without a match the code falls back to SG when that service nation
     * is targeted, else US; the name and mSelectedItem are left as they were.
     */
    private fun checkContainNationCode(list: ArrayList<SideMenuDataList.SecondDepthData>) {
        var isMatchNation = false
        for (data in list) {
            if (data != null) {
                if (data.nationCode.equals(mSelectedNationCode, true) || mSelectedNationCode.equals(ALL_NATIONS, true)) {
                    isMatchNation = true
                }
                if (data.nationCode.equals(mSelectedNationCode, true)) {
                    mSelectedItem = data
                }
            }
        }
        // The selected nation is not in the list, so fall back to a default nation
        if (!isMatchNation) {
            mSelectedNationCode = if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                "SG"
            } else {
                "US"
            }
        }
    }

    /**
     * The name argument is only a fallback: the code, with empty meaning "ALL", is looked up in
     * NationHashMap first. A missing lookup gives the name argument, or the all-nations name when
     * that is empty. A found name is still replaced by the all-nations name when the full list has
     * entries and none of them has this code. Example: ("", "ALL") looks up "ALL".
     */
    private fun getNationName(code: String?, name: String?): String {
        var nationName: String? = name
        var nationCode = code

        if (TextUtils.isEmpty(nationCode)) {
            nationCode = ALL_NATIONS
        }
        nationName = NationHashMap.getInstance()[nationCode]
        nationName = if (TextUtils.isEmpty(nationName)) {
            if (TextUtils.isEmpty(name)) {
                NationHashMap.getInstance()[ALL_NATIONS]
            } else {
                name
            }
        } else {
            if (entireShipToList.isNotEmpty()) {
                val matchIndex = entireShipToList.indexOfFirst { nationCode.equals(ALL_NATIONS, true) || nationCode.equals(it.nationCode, true) }
                if (matchIndex == -1) {
                    nationName = NationHashMap.getInstance()[ALL_NATIONS]
                }
            }
            nationName
        }
        return nationName ?: ""
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Code of the all-nations entry, of the synthetic entry bind inserts, and of the value
         * saved when nothing is selected.
         */
        private const val ALL_NATIONS = "ALL"
    }
}
