/*
 * Shows a selectable list of countries as a RecyclerView for a shipping or origin filter. A
 * bindData or bindDataFrom overload records the current selection and then calls initList, which
 * sorts the entries and splits them into a top section and a full section and puts an ALL row
 * first. setItemTypeView then flattens both sections into indexMap with a divider between them.
 * For types other than COUNTRY_OF_ORIGIN, initList only runs inside the recent-codes callback, so
 * rows appear after that callback. The selectedShipTo and selectedShippingItem fields are shared
 * by binding, row clicks, check-mark drawing and selectedPosition.
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.shopping.search.filterholders.ShipFromItemViewHolder
import net.sytador.common.utils.ShippingComparator
import net.sytador.common.utils.ShippingDispOrderComparator
import net.sytador.common.utils.database.PreferenceManager

/**
 * Ship from/to, Country Of Origin 리스트
 */
class SearchFilterShippingAdapter(val mContext: Context, val shippingType: ShippingType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Top section above the divider: entries with a non-empty parentCategoryCode, the ALL row, and
     * recent or selected entries.
     */
    private var mainShipToList: ArrayList<CategorySearchResult> = ArrayList()
    /**
     * After initList this is the very list passed to bind, cast rather than copied, so sorting and
     * removals here also change the caller's list.
     */
    private var entireShipToList: ArrayList<CategorySearchResult> = ArrayList()
    /**
     * Starts as a synthetic ALL entry and is replaced by the bind overloads or by a row click.
     */
    var selectedShippingItem: CategorySearchResult = CategorySearchResult(ALL_NATIONS, "")
        private set
    /**
     * Compared case-insensitively against categoryCode; empty means nothing specific is selected.
     */
    private var selectedShipTo: String = ""
    /**
     * Flat row model behind getItemCount, getItemViewType and onBindViewHolder, rebuilt only by
     * setItemTypeView.
     */
    private val indexMap: MutableList<RecyclerItems<*>> = ArrayList()

    enum class ShippingType {
        SHIP_FROM_TO,
        COUNTRY_OF_ORIGIN
    }

    companion object {
        private const val ITEMS = 0
        private const val DIVIDER = 1
        private const val ALL_NATIONS = "ALL"
    }


    /**
     * Builds the rows as main entries, one DIVIDER, then all entries; main [ALL, KR] and entire
     * [US, JP] give 5 rows. With an empty entire list the old rows are kept, and there is no
     * divider when main is empty.
     */
    private fun setItemTypeView() {
        if (entireShipToList.size > 0) {
            indexMap.clear()
            if (mainShipToList.size > 0) {
                for (item: CategorySearchResult in mainShipToList) {
                    indexMap.add(RecyclerItems.create(ITEMS, item))
                }
                indexMap.add(RecyclerItems.create(DIVIDER, null))
            }
            for (item: CategorySearchResult in entireShipToList) {
                indexMap.add(RecyclerItems.create(ITEMS, item))
            }
        }
    }

    /**
     * A shipTo that is empty or "ALL" in any case resets the selection. If several entries match,
     * the last one wins; if none match, selectedShipTo changes but selectedShippingItem keeps its
     * earlier value.
     */
    fun bindData(list: List<CategorySearchResult>?, shipTo: String) {
        if (list.isNullOrEmpty()) {
            return
        }
        if (!TextUtils.isEmpty(shipTo) && !shipTo.equals("ALL", true)) {
            selectedShipTo = shipTo
            for (item: CategorySearchResult in list) {
                if (item.categoryCode.equals(selectedShipTo, true)) {
                    selectedShippingItem = item
                }
            }
        } else {
            selectedShippingItem = CategorySearchResult(ALL_NATIONS, "")
            selectedShipTo = ""
        }

        // COUNTRY_OF_ORIGIN 타입이 아닌경우, 최근 컨트리 정보 가져오기
        // COUNTRY_OF_ORIGIN 에선, 최근 컨트리 조회 X
        if (shippingType != ShippingType.COUNTRY_OF_ORIGIN) {
            val deliveryNationCd = PreferenceManager.getInstance(mContext).deliveryNationCd
            CommWebViewHolder.getUserRecentShipToCookie(object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(s: String?) {
                    // The callback string must be non-null here; "KR,TW" becomes ["KR", "TW"].
                    val recentCodes = s!!.split(",").toTypedArray()    //[KR, TW]  ex) "KR,TW"
                    initList(list, recentCodes)
                }
            }, deliveryNationCd)
        } else {
            initList(list, null)
        }
    }

    /**
     * Same as the ship-to variant, but the recent ship-from lookup is keyed by shipTo itself, not
     * the stored delivery nation.
     */
    fun bindDataFrom(list: List<CategorySearchResult>?, shipTo: String) {
        if (list.isNullOrEmpty()) {
            return
        }
        if (!TextUtils.isEmpty(shipTo) && !shipTo.equals("ALL", true)) {
            selectedShipTo = shipTo
            for (item: CategorySearchResult in list) {
                if (item.categoryCode.equals(selectedShipTo, true)) {
                    selectedShippingItem = item
                }
            }
        } else {
            selectedShippingItem = CategorySearchResult(ALL_NATIONS, "")
            selectedShipTo = ""
        }

        if (shippingType != ShippingType.COUNTRY_OF_ORIGIN) {
            CommWebViewHolder.getUserRecentShipFromCookie(object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(s: String?) {
                    val recentCodes = s!!.split(",").toTypedArray()
                    initList(list, recentCodes)
                }
            }, shipTo)
        } else {
            initList(list, null)
        }
    }

    /**
     * Every converted entry takes displayOrder as its parentCategoryCode, so any entry with a
     * non-empty displayOrder lands in the top section. Unlike the other overloads, "ALL" is stored
     * as selectedShipTo here.
     */
    fun bindData(list: ArrayList<SideMenuDataList.SecondDepthData>, shipTo: String) {
        if (list.isEmpty()) {
            return
        }
        val changeList = ArrayList<CategorySearchResult>()

        for (item in list) {
            val se: CategorySearchResult = CategorySearchResult(item.title, item.nationCode)
            se.parentCategoryCode = item.displayOrder
            changeList.add(se)
        }

        if (!TextUtils.isEmpty(shipTo)) {
            selectedShipTo = shipTo
            for (item: CategorySearchResult in changeList) {
                if (item.categoryCode.equals(selectedShipTo, true)) {
                    selectedShippingItem = item
                }
            }
        } else {
            selectedShippingItem = CategorySearchResult(ALL_NATIONS, "")
            selectedShipTo = ""
        }

        // COUNTRY_OF_ORIGIN 타입이 아닌경우, 최근 컨트리 정보 가져오기
        // COUNTRY_OF_ORIGIN 에선, 최근 컨트리 조회 X
        if (shippingType != ShippingType.COUNTRY_OF_ORIGIN) {
            val deliveryNationCd = PreferenceManager.getInstance(mContext).deliveryNationCd
            CommWebViewHolder.getUserRecentShipToCookie(object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(s: String?) {
                    val recentCodes = s!!.split(",").toTypedArray()   //[KR, TW]  ex) "KR,TW"
                    initList(changeList, recentCodes)
                }
            }, deliveryNationCd)
        } else {
            initList(changeList, null)
        }
    }

    /**
     * Takes the selection as an item; selectedShipTo becomes that item's categoryCode without
     * checking that it is in the list.
     */
    fun bindData(list: List<CategorySearchResult>?, item: CategorySearchResult?) {
        if (list.isNullOrEmpty()) {
            return
        }
        if (item != null) {
            selectedShippingItem = item
            selectedShipTo = item.categoryCode
        } else {
            selectedShippingItem = CategorySearchResult(ALL_NATIONS, "")
            selectedShipTo = ""
        }

        if (shippingType != ShippingType.COUNTRY_OF_ORIGIN) {
            val deliveryNationCd = PreferenceManager.getInstance(mContext).deliveryNationCd
            CommWebViewHolder.getUserRecentShipFromCookie(object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(s: String?) {
                    val recentCodes = s!!.split(",").toTypedArray()   //[KR, TW]  ex) "KR,TW"
                    initList(list, recentCodes)
                }
            }, deliveryNationCd)
        } else {
            initList(list, null)
        }
    }

    private fun initList(list: List<CategorySearchResult>, recentCodes: Array<String>?) {
        // Sorted in place with ShippingComparator before anything else, so the later sections
        // follow its order.
        entireShipToList = list as ArrayList
        entireShipToList.sortWith(ShippingComparator())

        val mainNation: ArrayList<CategorySearchResult> = ArrayList()
        val recentNation: ArrayList<CategorySearchResult> = ArrayList()
        val compare = ShippingDispOrderComparator()

        // init list
        for (item in entireShipToList) {
            if (item.parentCategoryCode != null && item.parentCategoryCode.isNotEmpty()) {
                mainNation.add(item)
            }
        }

        //Recent
        if (recentCodes != null && recentCodes.isNotEmpty()) {
            // Keeps the cookie order and maps each code to the first matching entry; unknown or
            // blank codes are skipped, and a repeated code such as "KR,KR" adds the entry twice.
            for (recent in recentCodes) {
                if (!TextUtils.isEmpty(recent)) {
                    loop@ for (nation in entireShipToList) {
                        if (recent.equals(nation.categoryCode, ignoreCase = true)) {
                            recentNation.add(nation)
                            break@loop
                        }
                    }
                }
            }

            //기존에 선택되었을수도 있음.
            if (recentNation.contains(selectedShippingItem)) {
                recentNation.remove(selectedShippingItem)
            }
            // 리스트 상단에 선택된 국가 추가
            if (!ALL_NATIONS.equals(selectedShipTo, ignoreCase = true) && selectedShipTo.isNotEmpty()) {
                recentNation.add(0, selectedShippingItem)
            }
        }

        // Sorted by ShippingDispOrderComparator and then again by displayOrder; mainShipToList is
        // the same instance as mainNation.
        Collections.sort(mainNation, compare)
        mainShipToList = mainNation
        mainShipToList.sortWith(Comparator { o1: CategorySearchResult, o2: CategorySearchResult -> if (o1.displayOrder <= o2.displayOrder) -1 else 0 })

        // ALL인 리스트는 위로 올린다.
        var findIndex = -1
        for (nation in entireShipToList) {
            if (nation.categoryName.isEmpty() || nation.categoryName.equals("ALL", ignoreCase = true)) {
                findIndex = entireShipToList.indexOf(nation)
                break
            }
        }

        if (mainShipToList.size > 0) {
            if (findIndex != -1) {
                // Moves that row out of the full section so it appears only at the top.
                mainShipToList.add(0, entireShipToList[findIndex])
                entireShipToList.removeAt(findIndex)
            } else {
                mainShipToList.add(0, CategorySearchResult(ALL_NATIONS, ""))
            }
        } else {
            if (findIndex != -1) {
                // After inserting at 0 the original has shifted up by one: ALL found at 3 is
                // copied to 0 and then removed from 4.
                entireShipToList.add(0, entireShipToList[findIndex])
                entireShipToList.removeAt(findIndex + 1)
            } else {
                entireShipToList.add(0, CategorySearchResult(ALL_NATIONS, ""))
            }
        }

        //리스트 중복 제거
        if (recentNation.isNotEmpty()) {
            // Depends on CategorySearchResult equality, so recents appear only once, in their own
            // position.
            for (sItem in recentNation) {   //재적재된 리스트
                if (mainShipToList.contains(sItem)) {   //Main 기존 포함된 리스트
                    mainShipToList.remove(sItem)
                }
            }
        }

        if (recentNation.isNotEmpty()) {    //Cookie로 최근 리스트가 생성됬을 경우, 위치를 All 밑으로 변경해준다.
            // When ALL is at position 0, inserting at index 1 keeps it above the recent nations.
            mainShipToList.addAll(minOf(1, mainShipToList.size), recentNation) //All 밑에 추가
        } else {    //Cookie로 인한 최근 리스트가 아닐경우,
            // Without recents, the selection is moved just below ALL when the main section has
            // entries. If it is not in the list, indexOf gives -1 and it is still inserted at 1.
            val index = mainShipToList.indexOf(selectedShippingItem)  //Main 리스트와 선택된 값의 position 확보
            // Index 0 means the selection is already the top row. Example: main [ALL, JP, KR] with
            // KR selected (index 2) becomes [ALL, KR, JP].
            if (index != 0 && mainShipToList.isNotEmpty()) {    //선택된 값이 0번째 위치가 아닐경우,
                if (mainShipToList.contains(selectedShippingItem)) { //기존 포지션에서 삭제
                    mainShipToList.removeAt(index)
                }
                mainShipToList.add(1, selectedShippingItem)  //All 밑에 선택된 값을 추가
            }
        }

        // Rows must be rebuilt before the full refresh, or the view would read stale indexMap
        // positions.
        setItemTypeView()
        notifyDataSetChanged()
    }

    /**
     * ITEMS holders send selection changes back into changeSelectedNation; unknown view types get
     * an empty View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        when (viewType) {
            ITEMS -> {
                val intent = LayoutInflater.from(mContext).inflate(R.layout.filter_item_shipping, parent, false)
                holder = object : ShipFromItemViewHolder(intent) {
                    override fun onSelectedChanged(item: CategorySearchResult) {
                        changeSelectedNation(item)
                    }
                }
                return holder
            }
            DIVIDER -> {
                val intent = LayoutInflater.from(mContext).inflate(R.layout.search_filter_shipping_divider, parent, false)
                holder = object : RecyclerView.ViewHolder(intent) {}
                return holder
            }
            else -> return EmptyViewHolder(View(mContext))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEMS) {
            // Only ITEMS rows are bound; divider rows have no data to bind.
            val h = holder as ShipFromItemViewHolder
            val nation = indexMap[position].item as CategorySearchResult
            // Compares codes case-insensitively, so a nation shown in both sections is checked in
            // both.
            h.bindData(nation, (selectedShippingItem.categoryCode.equals(nation.categoryCode, true)))
        }
    }

    /**
     * Refreshes every row so the earlier check mark is cleared along with the new one being drawn.
     */
    private fun changeSelectedNation(item: CategorySearchResult) {
        selectedShipTo = item.categoryCode
        selectedShippingItem = item
        notifyDataSetChanged()
    }

    /**
     * The index is in indexMap, so the top rows and the divider count: with [ALL, KR] plus
     * divider, KR is 1. Returns 0 when no row matches.
     */
    val selectedPosition: Int
        get() {
            val arraySize = indexMap.size
            for (i in 0 until arraySize) {
                if (indexMap[i].itemViewType == ITEMS) {
                    val item = indexMap[i].item as CategorySearchResult
                    if (selectedShipTo.equals(item.categoryCode, ignoreCase = true)) {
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

    /**
     * Placeholder holder for view types other than ITEMS and DIVIDER.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
