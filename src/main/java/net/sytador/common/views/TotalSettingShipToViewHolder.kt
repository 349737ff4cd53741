/*
 * Shows a two-column grid of ship-to nations inside a settings row and marks the one that matches
 * the subclass's selectedCode and selectedName. bindData decides which list the inner adapter
 * displays: the main list when one is given, otherwise the entire list, which is stored in both
 * cases for title lookups. A click goes through the adapter's onClick into changeSelectedNation,
 * redraws every row and reports the newly resolved name to the listener. Every displayed title
 * comes from getNationName, which prefers the NationHashMap entry and falls back to the item
 * title, the entire list or the "all" entry.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

/**
 * Subclasses own the selection; selectedCode and selectedName are read on every bind and click, so
 * they must reflect the latest changeSelectedNation call.
 */
abstract class TotalSettingShipToViewHolder(itemView: View, type: BaseSettingAdapter.LayerType) : RecyclerView.ViewHolder(itemView) {

    private val context = itemView.context
    private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.setting_ship_to_recycler_view)
    /**
     * Declared inner so that its getNationName can read entireDataList and the outer selection
     * members directly.
     */
    private val mAdapter: ShipToItemAdapter

    /**
     * Stays empty while the entire list is the one shown, which the early-return check in bindData
     * relies on.
     */
    private var mainDataList = ArrayList<SideMenuDataList.SecondDepthData>()
    private var entireDataList = ArrayList<SideMenuDataList.SecondDepthData>()

    init {
        //set Ship-to Recycler View
        mAdapter = ShipToItemAdapter(context, type)

        val layoutManager = GridLayoutManager(context, 2)
        mRecyclerView.layoutManager = layoutManager

        // Adds 15dp of spacing between the two grid columns, converted to pixels for the current
        // density.
        val spaceDecoration = GridColumnSpaceDecoration(AppUtils.dipToPx(context, 15f))
        mRecyclerView.addItemDecoration(spaceDecoration)

        mRecyclerView.adapter = mAdapter
    }

    abstract fun changeSelectedNation(code: String, name: String)
    abstract val selectedName: String
    abstract val selectedCode: String

    /**
     * Repeat calls are skipped by reference identity, not content, so a new list with equal items
     * still rebinds. Example: bindData(null, L) twice with a non-empty L returns early the second
     * time, while bindData(M, L) afterwards rebinds because mainDataList is empty.
     */
    fun bindData(mainData: ArrayList<SideMenuDataList.SecondDepthData>?, entireData: ArrayList<SideMenuDataList.SecondDepthData>) {
        if (mainData == null) {
            // Requiring mainDataList to be empty means switching from the main list back to the
            // entire list still rebinds.
            if (entireDataList.isNotEmpty() && entireDataList === entireData && mainDataList.isEmpty()) return
            this.mainDataList = ArrayList()
            this.entireDataList = entireData

            mAdapter.bind(entireDataList)
        } else {
            if (mainDataList.isNotEmpty() && mainDataList === mainData) return
            this.mainDataList = mainData
            this.entireDataList = entireData

            mAdapter.bind(mainDataList)
        }
    }

    fun setListener(listener: ExpandSettingView.ItemChangeListener) {
        mAdapter.setListener(listener)
    }

    /**
     * Uses the same getNationName resolution as the rows, so it matches the radio that is shown as
     * on.
     */
    fun getSelectedNationName(): String = mAdapter.selectedItem

    val adapter: ShipToItemAdapter
        get() {
            return mAdapter
        }

    inner class ShipToItemAdapter(context: Context, type: BaseSettingAdapter.LayerType)
        : BaseSettingAdapter<SideMenuDataList.SecondDepthData>(context, type) {

        private val ALL_NATIONS = "all"

        override fun bind(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
            // A null list becomes empty, so getItemCount returns 0 rather than relying on the null
            // check.
            mList = list ?: ArrayList()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mList?.size?:0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int) {
            if (mList == null) return

            val settingHolder = holder as SettingItemViewHolder
            // The second parameter carries the adapter position despite its name and indexes
            // mList.
            val data = mList!![viewType] as SideMenuDataList.SecondDepthData

            settingHolder.mTitle.text = getNationName(data.nationCode, data.title)

            // Only the drawable set depends on the package style; both branches compare resolved
            // names, not codes.
            if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                if (getNationName(selectedCode, selectedName) == getNationName(data.nationCode, data.title)) {
                    settingHolder.mRadioIcon.setImageResource(R.drawable.radio_on)
                } else {
                    settingHolder.mRadioIcon.setImageResource(R.drawable.radio_off)
                }
            } else {
                if (getNationName(selectedCode, selectedName) == getNationName(data.nationCode, data.title)) {
                    settingHolder.mRadioIcon.setImageResource(R.drawable.m_layer_radio_on)
                } else {
                    settingHolder.mRadioIcon.setImageResource(R.drawable.m_layer_radio_off)
                }
            }
        }

        /**
         * The selection is changed before notifyDataSetChanged so the radios redraw against it,
         * and the listener then receives the new name.
         */
        override fun onClick(position: Int) {
            val data = (mList as ArrayList<SideMenuDataList.SecondDepthData>)[position]

            changeSelectedNation(data.nationCode, data.title)
            notifyDataSetChanged()

            if (mListener != null) {
                mListener!!.onItemChanged(getNationName(selectedCode, selectedName))
            }
        }

        override val selectedItem: String
            get() = getNationName(selectedCode, selectedName)

        /**
         * Empty code means "all". With a map entry, that title wins unless entireDataList is
         * non-empty and holds no case-insensitive code match. Example: "JP" mapped, list holding
         * only two other codes, index reaches 2 == size, so the "all" title is returned. Without a
         * map entry, nationName is used, then the list.
         */
        private fun getNationName(nationCode: String, nationName: String?): String {
            var nation = nationCode
            if (TextUtils.isEmpty(nation)) {
                nation = ALL_NATIONS
            }

            var title = NationHashMap.getInstance()[nation]
            if (TextUtils.isEmpty(title)) {
                title = if (!TextUtils.isEmpty(nationName)) nationName else {
                    // No break here, so the last matching item wins, and the comparison is
                    // case-sensitive, unlike the loop below.
                    for (data in entireDataList) {
                        if (data.nationCode == nation) {
                            title = data.title
                        }
                    }
                    title
                }

                if (TextUtils.isEmpty(title)) {
                    title = NationHashMap.getInstance()[ALL_NATIONS]
                }
            } else {
                // An empty entire list skips this check and keeps the map title.
                if (entireDataList.isNotEmpty()) {
                    // index reaches the list size only when no matching nation is found
                    var index = 0
                    for (data in entireDataList) {
                        if (nation.equals(ALL_NATIONS, true)
                                || nation.equals(data.nationCode, true)) {
                            break
                        }
                        index++
                    }

                    if (index == entireDataList.size) {
                        title = NationHashMap.getInstance()[ALL_NATIONS]
                    }
                }
            }
            // Returns an empty string when even the "all" entry is missing.
            return title ?: ""
        }
    }
}
