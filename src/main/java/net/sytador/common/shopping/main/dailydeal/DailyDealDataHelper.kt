/*
 * Loads daily-deal item pages for one category, gender and ship-to nation, and caches first
 * responses per key for one minute. Every outcome goes to observers through java.util.Observable:
 * a DailyDealInfo, the grown item list, a VolleyError, null, or a signal string such as
 * "requestDailyDealAPI", "showNoResultToast" or "StopMoreButton". requestItemAPI either replays a
 * fresh cache entry or posts a request, and both paths end in setCTGChangedData, which replaces
 * the current list and resets the counters. requestItemMoreAPI then appends further pages and
 * writes the grown list back into the cache entry. getInstance keeps one helper per Activity and
 * resets its filters on every call, but the caches survive the reset.
 */
package net.sytador.common.shopping.main.dailydeal

import android.app.Activity
import android.text.TextUtils
import com.android.volley.VolleyError
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.shopping.main.FragmentDataHelperInterface
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import java.util.HashMap
import java.util.Observable

/**
 * The helper holds the Activity passed to getInstance; a call with a different Activity
 * replaces the instance with a new one for that Activity.
 */
class DailyDealDataHelper(private val mActivity: Activity) : Observable(), FragmentDataHelperInterface {
    /**
     * Index in the current list of the item matched by selectedMainDailyDealItem, or -1 when
     * nothing is selected.
     */
    var selectedGdNoPosition = -1
        private set
    /**
     * Index of the last item in the leading run of premier items. For premier flags [true, true,
     * false] it is 1, and it is -1 when the first item is not premier. It stays 0 when every item
     * is premier or the list is empty.
     */
    var lastPrimerItemPosition = 0
        private set

    /**
     * Holds the same list object as the cache entry it came from, because setCTGChangedData
     * assigns dailyInfo.dealItemsList directly. Appending here therefore also grows that entry.
     */
    private var mCurrentDailyDealList = MobileAppDealItems()
    /**
     * Keyed by getCacheDataKey(ctg, gender, shipTo). Entries are written only while no fit filter
     * is set.
     */
    internal val mDataCacheMap = HashMap<String, DailyDealInfo>()
    /**
     * Page number reached for each cache key, restored on a cache hit so that paging resumes where
     * it stopped.
     */
    private val mPageNoCacheMap = HashMap<String, Int>()

    private var mBeforeNo = ""
    private var mBeforeValue = ""
    private var mCurrentCTG = "0"
    private var mCurrentGender = "W"
    internal var mCurrentShipTo: String = AppUtils.getFirstShipToNation(mActivity)

    /**
     * mItemCount is the size of the current list and mMaxCount is the expected total.
     * mDuplicatedCount counts the trailing items that share the last priority. mRequestCount is
     * the server's page size, which is sent as page_size on later pages.
     */
    private var mItemCount = 0
    private var mMaxCount = 0
    private var mDuplicatedCount = 0
    private var mRequestCount = 0
    private var mPageNo = 1
    internal var mFitItems = ""

    /**
     * The gender is "M" only for a logged-in user whose last login gender is "m" in any case;
     * otherwise it stays "W".
     */
    init {
        val preferenceLoginManager = PreferenceLoginManager.getInstance(mActivity)
        if (preferenceLoginManager.isLogin) {
            val preferenceLoginManager2 = PreferenceLoginManager.getInstance(mActivity)
            mCurrentGender =
                    if ("m".equals(preferenceLoginManager2.getLastLoginGenderValue(),
                                    ignoreCase = true
                            )
                    ) "M" else "W"
        }
    }

    companion object {
        private var instance: DailyDealDataHelper? = null

        /**
         * Returns the stored instance only if it was built for this exact Activity (identity),
         * otherwise creates one under a class lock with a second check. Every call runs initValue,
         * so filters and counters reset while both caches are kept.
         */
        @JvmStatic
        fun getInstance(activity: Activity): DailyDealDataHelper =
                (instance?.takeIf { it.mActivity === activity } ?: synchronized(DailyDealDataHelper::class.java) {
                    instance?.takeIf { it.mActivity === activity } ?: DailyDealDataHelper(activity).also {
                        instance = it
                    }
                }).apply {
                    initValue()
                }
    }

    /**
     * Repeats the field defaults and the gender rule from init, so that a reused instance starts
     * like a new one.
     */
    private fun initValue() {
        mCurrentCTG = "0"
        mCurrentGender = "W"
        mCurrentShipTo = AppUtils.getFirstShipToNation(mActivity)

        mItemCount = 0
        mMaxCount = 0
        mDuplicatedCount = 0
        mRequestCount = 0
        mPageNo = 1
        mFitItems = ""

        val preferenceLoginManager = PreferenceLoginManager.getInstance(mActivity)
        if (preferenceLoginManager.isLogin) {
            val preferenceLoginManager2 = PreferenceLoginManager.getInstance(mActivity)
            mCurrentGender =
                    if ("m".equals(preferenceLoginManager2.getLastLoginGenderValue(),
                                    ignoreCase = true
                            )
                    ) "M" else "W"
        }
    }

    override fun setBeforeTrackingData(beforeNo: String, beforeValue: String) {
        mBeforeNo = beforeNo
        mBeforeValue = beforeValue
    }

    override fun requestItemAPI(ctg: String) {
        requestItemAPI(ctg, mCurrentGender)
    }

    override fun requestItemAPI(ctg: String, gender: String) {
        // A change of category or gender records the old category as the tracking "before" value
        // with "2300" and restarts at page 1.
        if (!mCurrentCTG.equals(ctg, ignoreCase = true) or
            !mCurrentGender.equals(gender, ignoreCase = true)) {
            mBeforeNo = "2300"
            mBeforeValue = mCurrentCTG

            mCurrentCTG = ctg
            mCurrentGender = gender
            mPageNo = 1

            // The selection survives only a switch to category "0".
            if (!ctg.equals("0", ignoreCase = true)) {
                selectedGdNoPosition = -1
            }
        }

        // Sends tracking on every call, using either the values from setBeforeTrackingData or the
        // values set just above.
        requestTrackingAPI(mBeforeNo, mBeforeValue)

        // Takes the cache path only for a fresh entry and an empty fit filter; a missing page
        // entry falls back to page 1.
        if (doesHaveCacheData(ctg, gender, mCurrentShipTo) && TextUtils.isEmpty(mFitItems)) {
            val cacheKey = getCacheDataKey(ctg, gender, mCurrentShipTo)
            val cacheData = mDataCacheMap[cacheKey]
            mPageNo = mPageNoCacheMap[cacheKey] ?: 1
            setCTGChangedData(cacheData!!)
        } else {
            // Lets observers show loading before the request goes out.
            setChanged()
            notifyObservers("requestDailyDealAPI")

            val apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDealAPI")
            val jsonObj = CommJsonObject().apply {
                insert("ctg", ctg)
                insert("page_no", mPageNo)
                // The first page always asks with page_size "0"; the size the server returns is
                // used for later pages.
                insert("page_size", "0")
                insert("gender", mCurrentGender)
                insert("fit", mFitItems)
                insert("ship_to", mCurrentShipTo)
            }

            val request = VolleyRequestHelper.getInstance().createGsonRequest<DailyDealInfo>(
                    DailyDealInfo::class.java,
                    apiUrl,
                    jsonObj,
                    object : GsonResponseListener<DailyDealInfo>(mActivity) {
                        override fun onResult(newDailyDealInfo: DailyDealInfo) {
                            try {
                                // A response with a notice caches nothing and sends null to
                                // observers.
                                if (!newDailyDealInfo.isExistNotice) {
                                    var key = getCacheDataKey(ctg, gender, mCurrentShipTo)
                                    // When the server searched all nations, ship-to becomes "ALL"
                                    // for this and later requests, the result is stored under the
                                    // "ALL" key, and observers get "showNoResultToast" before the
                                    // data.
                                    if (newDailyDealInfo.isResearchedAll) {
                                        mCurrentShipTo = "ALL"
                                        key = getCacheDataKey(ctg, gender, mCurrentShipTo)

                                        setChanged()
                                        notifyObservers("showNoResultToast")
                                    }

                                    // Stamps the time that doesHaveCacheData checks.
                                    newDailyDealInfo.writeCreateTime()
                                    if (TextUtils.isEmpty(mFitItems)) {
                                        mDataCacheMap[key] = newDailyDealInfo
                                        mPageNoCacheMap[key] = mPageNo
                                    }
                                    setCTGChangedData(newDailyDealInfo)
                                } else {
                                    setChanged()
                                    notifyObservers(null)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                setChanged()
                                notifyObservers(null)
                            }
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            setChanged()
                            notifyObservers(error)
                        }
                    })
            // The tag lets cancelRequests drop this request.
            request.tag = this
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        }
    }

    fun requestDailyDealAPI(ctg: String) {
        clearCache()
        requestItemAPI(ctg)
    }

    fun requestDailyDealAPI() {
        requestItemAPI(mCurrentCTG)
    }

    override fun requestItemMoreAPI() {
        // Recomputes the premier boundary before more items are appended.
        setLastPrimerItem()

        val apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDealAPI")
        // Called for its effect on mDuplicatedCount, which the response handler subtracts.
        // getLastPriority needs a non-empty list, because it reads index mItemCount - 1.
        getLastGoodsNos(getLastPriority())

        val jsonObj = CommJsonObject().apply {
            insert("ctg", mCurrentCTG)
            // The page number advances before sending; requestedPageNo remembers which page this
            // request asked for.
            insert("page_no", ++mPageNo)
            insert("page_size", mRequestCount)
            insert("gender", mCurrentGender)
            insert("fit", mFitItems)
            insert("ship_to", mCurrentShipTo)
        }
        val requestedPageNo = mPageNo

        val request = VolleyRequestHelper.getInstance().createGsonRequest<DailyDealInfo>(
                DailyDealInfo::class.java,
                apiUrl,
                jsonObj,
                object : GsonResponseListener<DailyDealInfo>(mActivity) {
                    override fun onResult(newDailyDealMoreList: DailyDealInfo) {
                        try {
                            if (!newDailyDealMoreList.isExistNotice) {
                                val list = newDailyDealMoreList.dealItemsList
                                if (list != null && list.size > 0) {
                                    mRequestCount = newDailyDealMoreList.pageSize
                                    // Example: a max of 20, a page size of 20 and 3 trailing
                                    // duplicates give a new max of 37.
                                    mMaxCount += (mRequestCount - mDuplicatedCount)

                                    mCurrentDailyDealList.addAll(list)

                                    // Writes the grown list and the new page number back into the
                                    // cache entry for the current key.
                                    putMoreList(mCurrentDailyDealList)

                                    mItemCount = mCurrentDailyDealList.size

                                    setChanged()
                                    notifyObservers(mCurrentDailyDealList)
                                } else {
                                    setChanged()
                                    // An empty page tells observers to stop offering more.
                                    notifyObservers("StopMoreButton")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        // Rolls the page back only if no later request has advanced it since.
                        if (mPageNo == requestedPageNo) mPageNo--
                        setChanged()
                        notifyObservers(error)
                    }
                })
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    private fun requestTrackingAPI(beforeNo: String, beforeValue: String) {
        if (mActivity != null)
            WriteAccessLogger.requestTrackingAPI(
                    mActivity, "2300", mCurrentCTG,
                    beforeNo, beforeValue, ""
            )
    }

    /**
     * True once the expected total is known and reached. For example, 20 items with a page size of
     * 20 gives true, while 12 items with a page size of 20 gives false.
     */
    fun isMoreVisible(): Boolean {
        return mMaxCount != 0 && mItemCount >= mMaxCount
    }

    override fun getLastPriority(): Int =
            mCurrentDailyDealList[mItemCount - 1]!!.priority

    /**
     * Walks back from the last item while the priority equals lastPriority. It returns those gdNos
     * joined with a trailing comma and counts them in mDuplicatedCount. Example: priorities [5, 3,
     * 3] with lastPriority 3 give "gdNoB,gdNoC," and a count of 2.
     */
    override fun getLastGoodsNos(lastPriority: Int): String {
        val goodsNoList = StringBuilder()
        mDuplicatedCount = 0
        for (i in mItemCount - 1 downTo 0) {
            val info = mCurrentDailyDealList[i]
            val priority = info!!.priority
            if (lastPriority != priority) break

            val goodsNo = info.gdNo
            goodsNoList.append(goodsNo).append(",")
            ++mDuplicatedCount
        }
        return goodsNoList.toString()
    }

    private fun setLastPrimerItem() {
        lastPrimerItemPosition = 0

        val listCount = mCurrentDailyDealList.size
        for (i in 0 until listCount) {
            val item = mCurrentDailyDealList[i]
            if (!item!!.premierYn) {
                lastPrimerItemPosition = i - 1
                break
            }
        }
    }

    /**
     * Matches gdNo ignoring case, and the first match wins. An empty id, an empty list or no match
     * leaves the selection at -1.
     */
    fun selectedMainDailyDealItem(gdNo: String?) {
        selectedGdNoPosition = -1

        if (TextUtils.isEmpty(gdNo)) return
        if (mCurrentDailyDealList.size <= 0) return

        val listCount = mCurrentDailyDealList.size
        for (i in 0 until listCount) {
            val item = mCurrentDailyDealList[i]
            if (item!!.gdNo.equals(gdNo, ignoreCase = true)) {
                selectedGdNoPosition = i
                break
            }
        }
    }

    internal fun setCTGChangedData(dailyInfo: DailyDealInfo) {
        // A null list keeps the previous list object but sets the count to 0.
        if (dailyInfo.dealItemsList != null) {
            mCurrentDailyDealList = dailyInfo.dealItemsList
            mItemCount = dailyInfo.dealItemsList.size
        } else {
            mItemCount = 0
        }

        mRequestCount = dailyInfo.pageSize
        // Example: 12 items with a page size of 20 give a max of 20.
        mMaxCount = Math.max(mItemCount, mRequestCount)

        setLastPrimerItem()

        setChanged()
        notifyObservers(dailyInfo)
    }

    private val cacheDataKey: String
        get() = DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity).name + "_" +
                mCurrentCTG + "_" + mCurrentGender

    fun getCacheDataKey(ctg: String, gender: String): String =
            DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity).name + "_" +
                    ctg + "_" + gender

    fun getCacheDataKey(ctg: String, gender: String, shipTo: String): String =
            DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity).name + "_" +
                    ctg + "_" + gender + "_" + shipTo

    /**
     * Only the deal map is cleared. Page numbers in mPageNoCacheMap are read only after a hit in
     * the deal map.
     */
    override fun clearCache() {
        mDataCacheMap.clear()

        selectedGdNoPosition = -1
        mPageNo = 1
    }

    override fun doesHaveCacheData(ctg: String): Boolean {
        return false
    }

    override fun doesHaveCacheData(ctg: String, gender: String, shipTo: String): Boolean {
        val cacheKey = getCacheDataKey(ctg, gender, shipTo)
        val cacheData = mDataCacheMap[cacheKey]
        // An entry is fresh for 60000 ms after writeCreateTime. A missing entry or a creation time
        // of 0 counts as no cache.
        val haveCacheTime = if (cacheData != null) cacheData.createdTimeMs else 0L
        val isNearLastFetch = System.currentTimeMillis() - haveCacheTime < 60000 // one minute for cache
        return haveCacheTime != 0L && isNearLastFetch
    }

    override fun putMoreList(list: MobileAppDealItems) {
        val cacheKey = getCacheDataKey(mCurrentCTG, mCurrentGender, mCurrentShipTo)
        val cacheData = mDataCacheMap[cacheKey]
        // Does nothing when the current key has no cache entry, for example while a fit filter is
        // set.
        cacheData?.dealItemsList = list
        if (cacheData != null) mPageNoCacheMap[cacheKey] = mPageNo
    }

    /**
     * Getter & Setter
     */
    val currentCTG: String
        get() = mCurrentCTG

    var currentGender: String
        get() = mCurrentGender
        set(gender) {
            mCurrentGender = gender
        }

    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    var currentShipTo: String
        get() = mCurrentShipTo
        set(mCurrentShipTo) {
            this.mCurrentShipTo = mCurrentShipTo
        }

    /**
     * A non-empty fit filter bypasses the cache for both reads and writes.
     */
    fun setFitItems(fitItems: String) {
        mFitItems = fitItems
    }
}
