/*
 * Orders a list of banner items into display priority for the current user, keeping only one copy
 * of each item. At construction it reads the ship-to nation, service nation, last-login gender and
 * language, then drops excluded items. It appends up to four tiers to sortedList, each from
 * narrower to broader matching rules. Each tier skips items that earlier tiers already added, and
 * sorts its own matches by priority. Callers then take a prefix of the result with getSortedList
 * or getSortedKeywordBannerList.
 */
package net.sytador.common.utils.managers

import android.content.Context
import android.text.TextUtils

import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.BannerSortable
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

/**
 * All sorting happens once, in the constructor; a null or empty mDataList leaves sortedList empty
 * and makes no context lookups.
 */
class BannerSortHelper<T : BannerSortable>(con: Context, private val mDataList: ArrayList<T>?) {

    /**
     * Scratch lists, one per tier, rebuilt by each tier method; only their contents, appended to
     * sortedList, outlive the call.
     */
    private lateinit var mFirstList: ArrayList<T>
    private lateinit var mSecondList: ArrayList<T>
    private lateinit var mThirdList: ArrayList<T>
    private lateinit var mFourthList: ArrayList<T>
    var sortedList: ArrayList<T> = ArrayList()
        private set

    private val mMainShipToList: Array<String>

    /**
     * The four context values below are set only when mDataList has items, so the tier methods
     * rely on the constructor guard before using them.
     */
    private var mSiteType: ServiceNationType? = null
    private var mShipTo: String? = null
    private var mGender: String? = null
    private var mLanguage: String? = null

    init {
        val nationHashMap = NationHashMap.getInstance()
        // Fall back to the default main ship-to nations when none are configured
        mMainShipToList = if (nationHashMap != null && nationHashMap.mainShipToList != null && nationHashMap.mainShipToList.count() > 0) {
            nationHashMap.mainShipToList
        } else {
            arrayOf("SG", "ID", "MY", "CN", "KR", "TW", "US", "AU", "NZ", "HK")
        }

        if (mDataList != null && mDataList.size > 0) {
            mSiteType = DefaultDataManager.getInstance(con).serviceNationType
            // With the QB target nation active, matching by service nation uses SG's name instead
            // of the configured type.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mSiteType = ServiceNationType.SG
            }
            mShipTo = AppUtils.getFirstShipToNation(con)

            mGender = PreferenceLoginManager.getInstance(con).lastLoginGenderValue
            // A missing last-login gender is treated as "F" for gender matching.
            if (TextUtils.isEmpty(mGender)) {
                mGender = "F"
            }

            mLanguage = DefaultDataManager.getInstance(con).languageType

            makeCommonSortList()
        }
    }

    /**
     * Exclusion must run first because it removes items from mDataList, which every tier then
     * scans; tiers must run in this order because each one's has() check depends on what earlier
     * tiers appended.
     */
    private fun makeCommonSortList() {
        sortedList = ArrayList()

        initExcludeDisplayData()

        initFirstDisplayData()

        initSecondDisplayData()

        initThirdDisplayData()

        initFourthDisplayData()
    }

    /**
     * Returns the live sortedList when it has at most size items and a new copy otherwise, so
     * changes to the result may or may not affect this helper.
     */
    fun getSortedList(size: Int): ArrayList<T> {
        return if (sortedList.size > size) {
            ArrayList(sortedList.subList(0, size))
        } else {
            sortedList
        }
    }

    /**
     * Unlike getSortedList, this always returns a new list, typed as Any.
     */
    fun getSortedKeywordBannerList(size: Int): ArrayList<Any> {
        return if (sortedList.size > size) {
            ArrayList<Any>(sortedList.subList(0, size))
        } else ArrayList<Any>(sortedList)
    }

    /**
     * Case-insensitive membership test in mMainShipToList; a null shipTo never matches.
     */
    private fun containsShipTo(shipTo: String?): Boolean {
        var find = false
        for (mainShipTo in mMainShipToList) {
            if (mainShipTo.equals(shipTo, ignoreCase = true)) {
                find = true
                break
            }
        }
        return find
    }

    // Ascending by priority, then by secondary priority
    private fun sortByPriority(list: ArrayList<T>) {
        // Priorities 2/a, 1/5, 1/3 (priority/secondary) sort as 1/3, 1/5, 2/a; sortWith is stable,
        // so equal pairs keep their scan order.
        list.sortWith(Comparator { lhs, rhs ->
            when {
                lhs.priority < rhs.priority -> -1
                lhs.priority > rhs.priority -> 1
                // Priorities are equal here, so secondaryPriority decides: greater gives 1, equal
                // gives 0.
                lhs.secondaryPriority >= rhs.secondaryPriority -> if (lhs.secondaryPriority > rhs.secondaryPriority) 1 else 0
                else -> -1
            }
        })
    }

    private fun initFirstDisplayData() {
        mFirstList = ArrayList()
        // Strictest tier: when the ship-to is a main nation, match it with both language and
        // gender.
        if (containsShipTo(mShipTo)) {
            for (data in mDataList!!) {
                if (data.matchesCountry(mShipTo) && data.matchesLanguage(mLanguage) && data.matchesGender(mGender)) {
                    mFirstList.add(data)
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            // Otherwise, under SG, US or QB, the same three-way match uses the service nation's
            // name.
            for (data in mDataList!!) {
                if (data.matchesCountry(mSiteType!!.name) && data.matchesLanguage(mLanguage) && data.matchesGender(mGender)) {
                    mFirstList.add(data)
                }
            }
        } else {
            // For any other service nation, the first tier matches by country alone, ignoring
            // language and gender.
            for (data in mDataList!!) {
                if (data.matchesCountry(mSiteType!!.name)) {
                    mFirstList.add(data)
                }
            }
        }
        if (mFirstList.size > 0) {
            sortByPriority(mFirstList)
            sortedList.addAll(mFirstList)
        }
    }

    /**
     * Second tier drops the language condition but keeps country and gender.
     */
    private fun initSecondDisplayData() {
        mSecondList = ArrayList()
        if (containsShipTo(mShipTo)) {
            for (data in mDataList!!) {
                if (data.matchesCountry(mShipTo) && data.matchesGender(mGender)) {
                    // has() scans sortedList, so each check is linear and the tier costs grow with
                    // list size.
                    if (!has(data)) {
                        mSecondList.add(data)
                    }
                }
            }
        } else {
            for (data in mDataList!!) {
                if (data.matchesCountry(mSiteType!!.name) && data.matchesGender(mGender)) {
                    if (!has(data)) {
                        mSecondList.add(data)
                    }
                }
            }
        }
        if (mSecondList.size > 0) {
            sortByPriority(mSecondList)
            sortedList.addAll(mSecondList)
        }
    }

    /**
     * Third tier keeps only the country condition.
     */
    private fun initThirdDisplayData() {
        mThirdList = ArrayList()
        if (containsShipTo(mShipTo)) {
            for (data in mDataList!!) {
                if (data.matchesCountry(mShipTo)) {
                    if (!has(data)) {
                        mThirdList.add(data)
                    }
                }
            }
        } else {
            for (data in mDataList!!) {
                if (data.matchesCountry(mSiteType!!.name)) {
                    if (!has(data)) {
                        mThirdList.add(data)
                    }
                }
            }
        }
        if (mThirdList.size > 0) {
            sortByPriority(mThirdList)
            sortedList.addAll(mThirdList)
        }
    }

    /**
     * Last tier admits any remaining item matching English, whatever its country, as a broad
     * fallback.
     */
    private fun initFourthDisplayData() {
        mFourthList = ArrayList()
        for (data in mDataList!!) {
            if (data.matchesLanguage("EN")) {
                if (!has(data)) {
                    mFourthList.add(data)
                }
            }
        }
        if (mFourthList.size > 0) {
            sortByPriority(mFourthList)
            sortedList.addAll(mFourthList)
        }
    }

    /**
     * Removes excluded items through the iterator, which changes the list the caller passed in.
     */
    private fun initExcludeDisplayData() {

        if (mDataList != null && mDataList.size > 0) {
            val iterator = mDataList.iterator()
            while (iterator.hasNext()) {
                val cont = iterator.next()
                if (cont.matchesExcludeCountry(mShipTo)) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Relies on T's equals, so distinct but equal items count as already placed.
     */
    private fun has(item: T): Boolean {
        return sortedList.contains(item)
    }
}
