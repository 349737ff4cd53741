/*
 * Loads time-sale deals (on-going items plus two upcoming lists) from the
 * GetShoppingAppTimeSaleAPI endpoint, pages through more on-going items, and reports every outcome
 * to observers through java.util.Observable. A shared instance from getInstance is reset on each
 * call, then requestItemAPI either reuses a fresh cached TimeSaleInfo or fires a Volley request
 * whose result goes through setCTGChangedData. requestItemMoreAPI appends later pages to the same
 * list and writes it back into the cache entry. Observers get String events, the TimeSaleInfo, the
 * grown item list or a VolleyError, so they must tell these apart by type.
 */
package net.sytador.common.shopping.main.timesale

import android.content.Context
import android.text.TextUtils

import com.android.volley.VolleyError

import java.util.Observable
import java.util.concurrent.TimeUnit

import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.jsonentity.TimeSaleInfo
import net.sytador.common.shopping.main.FragmentDataHelperInterface
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

import org.json.JSONObject

class TimeSaleDataHelper private constructor(private val mContext: Context) : Observable(), FragmentDataHelperInterface {

    var itemCount: Int = 0
    /**
     * Expected item total after the pages loaded so far; isMoreVisible compares it with itemCount.
     */
    private var mMaxCount: Int = 0
    /**
     * Page size from the last response, sent back as page_size when asking for the next page.
     */
    private var mRequestCount: Int = 0
    /**
     * Page last requested; requestItemMoreAPI raises it before sending and rolls it back on a
     * failed request.
     */
    private var mPageNo = 1
    var currentShipTo: String? = null

    var currentCTG = "0"
    var currentGender = "W"

    private var mBeforeNo: String? = null
    private var mBeforeValue: String? = null

    private var mCurrentTimeSaleList: MobileAppDealItems? = null
    private var mUpCommingItemsList1: MobileAppDealItems? = null
    private var mUpCommingItemsList2: MobileAppDealItems? = null

    var selectedGdNo: String? = null
        private set
    var plusItemStart = -1
    var plusItemEnd = -1
    var selectedGdNoPosition = -1
        private set

    /**
     * Fit filter sent with each request; while it is non-empty, responses are neither cached nor
     * given page numbers in mPageNoMap.
     */
    internal var mFitItems: String? = null
    /**
     * Keyed by getCacheDataKey(ctg, gender, shipTo); mPageNoMap uses the same keys so a cached
     * list resumes paging from the page it had reached.
     */
    internal val mDataCacheMap = HashMap<String, TimeSaleInfo>()
    private val mPageNoMap = HashMap<String, Int>()

    /**
     * Resets paging, selection and filters, but leaves both cache maps and selectedGdNo untouched.
     * currentShipTo must come back non-null because requestItemAPI uses it with !!.
     */
    private fun init() {
        currentCTG = "0"
        currentGender = "W"
        currentShipTo = AppUtils.getFirstShipToNation(mContext)

        itemCount = 0
        mMaxCount = 0
        plusItemStart = -1
        plusItemEnd = -1
        mRequestCount = 0
        selectedGdNoPosition = -1

        mPageNo = 1
        mFitItems = ""
    }

    override fun setBeforeTrackingData(beforeNo: String, beforeValue: String) {
        mBeforeNo = beforeNo
        mBeforeValue = beforeValue
    }

    override fun requestItemAPI(ctg: String) {
        requestItemAPI(ctg, currentGender)
    }

    /**
     * Changing category or gender records tracking data ("2250" plus the previous category) and
     * restarts at page 1. Switching to category "0" keeps a stored selection position, which lets
     * requestTimeSaleAPI return to the selected item.
     */
    override fun requestItemAPI(ctg: String, gender: String) {
        if (currentCTG != ctg || currentGender != gender) {
            mBeforeNo = "2250"
            mBeforeValue = currentCTG
            currentCTG = ctg
            currentGender = gender
            mPageNo = 1
            if (ctg != "0") {
                selectedGdNoPosition = -1
            }
        }

        requestTrackingAPI(mBeforeNo, mBeforeValue)

        // The cache is skipped whenever a fit filter is set, because filtered results are never
        // stored.
        if (doesHaveCacheData(ctg, gender, currentShipTo!!) && TextUtils.isEmpty(mFitItems)) {
            val obj = mDataCacheMap[getCacheDataKey(ctg, gender, currentShipTo!!)]
            // Restores the page number reached earlier for this key so that the next "more"
            // request continues after the cached items.
            mPageNo = mPageNoMap[getCacheDataKey(ctg, gender, currentShipTo!!)] ?: 1
            setCTGChangedData(obj!!)
        } else {
            setChanged()
            notifyObservers("requestTimeSaleAPI")

            val openAPIFullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleAPI")
            val `object` = CommJsonObject()
            `object`.insert("ctg", currentCTG)
            `object`.insert("page_no", mPageNo)
            `object`.insert("page_size", "0")
            `object`.insert("fit", mFitItems)
            `object`.insert("gender", currentGender)
            `object`.insert("ship_to", currentShipTo)

            val request = VolleyRequestHelper.getInstance().createGsonRequest(TimeSaleInfo::class.java, openAPIFullUrl, `object` as JSONObject,
                    object : GsonResponseListener<TimeSaleInfo>(mContext) {
                        override fun onResult(timeSaleInfo: TimeSaleInfo?) {
                            if (timeSaleInfo != null && !timeSaleInfo.isExistNotice) {
                                // The key uses the ctg and gender captured by this call, not the
                                // current fields.
                                var dataKey = getCacheDataKey(ctg, gender, currentShipTo)

                                // When the server widened the search to every destination, ship-to
                                // becomes "ALL" and the result is cached under that key, so later
                                // lookups use "ALL" as well.
                                if (timeSaleInfo.isResearchedAll) {
                                    currentShipTo = "ALL"
                                    dataKey = getCacheDataKey(ctg, gender, currentShipTo)

                                    setChanged()
                                    notifyObservers("showNoResultToast")
                                }

                                // Stamps the creation time that doesHaveCacheData checks for
                                // freshness.
                                timeSaleInfo.writeCreateTime()

                                if (TextUtils.isEmpty(mFitItems)) {
                                    mDataCacheMap[dataKey] = timeSaleInfo
                                    mPageNoMap[dataKey] = 1
                                }

                                setCTGChangedData(timeSaleInfo)
                            }
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            setChanged()
                            notifyObservers(error)
                        }
                    })
            request.tag = this
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        }
    }

    private fun getCacheDataKey(): String {
        return (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() +
                "_" + currentCTG) + "_" + currentGender
    }

    private fun getCacheDataKey(ctg: String, gender: String): String {
        return (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() +
                "_" + ctg) + "_" + gender
    }

    /**
     * Builds keys such as "<nation type>_12_M_ALL" for category "12", gender "M" and ship-to
     * "ALL"; a null shipTo becomes the text "null".
     */
    internal fun getCacheDataKey(ctg: String, gender: String, shipTo: String?): String {
        return (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() +
                "_" + ctg) + "_" + gender + "_" + shipTo
    }

    /**
     * The single-argument lookup never finds cached data; requestItemAPI uses the three-argument
     * version.
     */
    override fun doesHaveCacheData(ctg: String): Boolean {
        return false
    }

    /**
     * Needs a loaded on-going list: the success path appends to mCurrentTimeSaleList with !!, and
     * getLastPriority reads its item at itemCount - 1.
     */
    override fun requestItemMoreAPI() {
        val openAPIFullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleAPI")
        val lastPriority = getLastPriority()
        getLastGoodsNos(lastPriority)

        val `object` = CommJsonObject()
        `object`.insert("ctg", currentCTG)
        `object`.insert("page_no", ++mPageNo)
        `object`.insert("page_size", mRequestCount)
        `object`.insert("fit", mFitItems)
        `object`.insert("gender", currentGender)
        `object`.insert("ship_to", currentShipTo)
        // Remembers which page this request asked for so the error handler rolls back only if no
        // later request has changed mPageNo.
        val requestedPageNo = mPageNo

        val request = VolleyRequestHelper.getInstance().createGsonRequest<TimeSaleInfo>(TimeSaleInfo::class.java, openAPIFullUrl, `object` as JSONObject,
                object : GsonResponseListener<TimeSaleInfo>(mContext) {
                    override fun onResult(timeSaleMoreInfo: TimeSaleInfo?) {
                        if (timeSaleMoreInfo != null && !timeSaleMoreInfo.isExistNotice) {
                            setChanged()
                            // Sent before the empty-page check so the more button stops spinning
                            // on both branches.
                            notifyObservers("StopMoreButton")
                            if (timeSaleMoreInfo.getOnGoing() != null && timeSaleMoreInfo.getOnGoing().size > 0) {
                                mRequestCount = timeSaleMoreInfo.getPageSize()
                                // Each non-empty page raises the expected total by one page size.
                                // For example, 20 items with page size 20 give 20 and 20; after a
                                // 20-item page with page size 20 both become 40, so isMoreVisible
                                // stays true.
                                mMaxCount += mRequestCount
                                mCurrentTimeSaleList!!.addAll(timeSaleMoreInfo.getOnGoing())
                                putMoreList(mCurrentTimeSaleList!!)
                                // Stores the page reached so that reuse of the cache resumes
                                // paging from here.
                                if (TextUtils.isEmpty(mFitItems)) mPageNoMap[getCacheDataKey(currentCTG, currentGender, currentShipTo)] = mPageNo
                                itemCount = mCurrentTimeSaleList!!.size

                                setChanged()
                                notifyObservers(mCurrentTimeSaleList)
                            } else {
                                setChanged()
                                // An empty or missing on-going list means no items are left, so
                                // observers are told to end paging.
                                notifyObservers("EndOfItem")
                            }
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        if (mPageNo == requestedPageNo) mPageNo--
                        setChanged()
                        notifyObservers("StopMoreButton")
                    }
                })
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * With a selected item position set, reloads category "0" instead of the current category.
     */
    fun requestTimeSaleAPI() {
        if (selectedGdNoPosition != -1) {
            requestItemAPI("0")
        } else {
            requestItemAPI(currentCTG)
        }
    }

    private fun requestTrackingAPI(beforeNo: String?, beforeValue: String?) {
        mContext?.let {
            WriteAccessLogger.requestTrackingAPI(it, "2250"
                    , currentCTG, beforeNo, beforeValue, "")
        }
    }

    /**
     * Replaces all three lists with the new result. mMaxCount becomes max(itemCount, page size):
     * 15 items with page size 20 give 20 > 15, so isMoreVisible is false, while 20 items give 20
     * <= 20 and the button shows.
     */
    internal fun setCTGChangedData(resultTimeSale: TimeSaleInfo) {
        mCurrentTimeSaleList = resultTimeSale.getOnGoing()
        mUpCommingItemsList1 = resultTimeSale.getUpComing1()
        mUpCommingItemsList2 = resultTimeSale.getUpComing2()

        itemCount = mCurrentTimeSaleList?.size ?: 0
        mRequestCount = resultTimeSale.getPageSize()
        mMaxCount = Math.max(itemCount, mRequestCount)

        setChanged()
        notifyObservers(resultTimeSale)
    }

    override fun clearCache() {
        mDataCacheMap.clear()
        selectedGdNoPosition = -1
    }

    // Cached data is only used when younger than one minute and created within the current hour.
    override fun doesHaveCacheData(ctg: String, gender: String, shipTo: String): Boolean {
        val dataKey = getCacheDataKey(ctg, gender, shipTo)

        if (mDataCacheMap.containsKey(dataKey) && mDataCacheMap[dataKey] != null) {
            val createTime = mDataCacheMap[dataKey]!!.createdTimeMs
            val intervalSecond = System.currentTimeMillis() - createTime
            val requestHour = TimeUnit.MILLISECONDS.toHours(createTime)
            val currentHour = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis())
            if (createTime != 0L && intervalSecond < 60000) {
                if (requestHour == currentHour) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Writes the grown list back into the cache entry for the current key. It does nothing when no
     * entry exists, for example while a fit filter is set.
     */
    override fun putMoreList(list: MobileAppDealItems) {
        val cacheKey = getCacheDataKey(currentCTG, currentGender, currentShipTo)

        if (mDataCacheMap.containsKey(cacheKey) && mDataCacheMap[cacheKey] != null) {
            val timeSaleInfo = mDataCacheMap[cacheKey]!!
            timeSaleInfo.setOnGoingItem(list)
        }
    }

    override fun getLastPriority(): Int {
        return if (mCurrentTimeSaleList != null) {
            mCurrentTimeSaleList!![itemCount - 1].priority
        } else -1
    }

    /**
     * Walks back from the last item and collects gdNo values while the priority matches, each
     * followed by a comma. With priorities [3, 5, 5] and lastPriority 5, the result is the last
     * two numbers in reverse order.
     */
    override fun getLastGoodsNos(lastPriority: Int): String {
        val gdNoBuilder = StringBuilder()
        var i = itemCount - 1
        while (i >= 0) {
            if (lastPriority == mCurrentTimeSaleList!![i].priority) {
                gdNoBuilder.append(mCurrentTimeSaleList!![i].gdNo)
                gdNoBuilder.append(",")
            } else {
                break
            }
            i--
        }
        return gdNoBuilder.toString()
    }

    /**
     * Marks the run of premier items at the start of the list. Flags [true, true, false] give
     * start 0 and end 1; if the first item is not premier, both stay -1.
     */
    fun setPlusItemIndex() {
        plusItemStart = -1
        plusItemEnd = -1
        if (mCurrentTimeSaleList != null && mCurrentTimeSaleList!!.size > 0) {
            for (i in 0..mCurrentTimeSaleList!!.size - 1) {
                val item = mCurrentTimeSaleList!![i]
                if (item.premierYn) {
                    if (i == 0) plusItemStart = i
                    plusItemEnd = i
                } else
                    break
            }
        }
    }

    /**
     * Searches the on-going list, then upcoming list 1, then upcoming list 2, and stops at the
     * first match. The returned index is a position within whichever list matched, so the same
     * number can refer to different lists. selectedGdNo keeps the given value even when nothing
     * matches.
     */
    fun selectedTimeSaleItem(gdNo: String?): Int {
        selectedGdNo = gdNo
        selectedGdNoPosition = -1
        if (!TextUtils.isEmpty(selectedGdNo)) {
            if (mCurrentTimeSaleList != null && mCurrentTimeSaleList!!.size > 0) {
                for (i in 0..mCurrentTimeSaleList!!.size - 1) {
                    val item = mCurrentTimeSaleList!![i]
                    if (item.gdNo == gdNo) {
                        selectedGdNoPosition = i
                        break
                    }
                }
            }

            if (selectedGdNoPosition == -1) {
                if (mUpCommingItemsList1 != null && mUpCommingItemsList1!!.size > 0) {
                    for (i in 0..mUpCommingItemsList1!!.size - 1) {
                        val item = mUpCommingItemsList1!![i]
                        if (item.gdNo == gdNo) {
                            selectedGdNoPosition = i
                            break
                        }
                    }
                }
            }

            if (selectedGdNoPosition == -1) {
                if (mUpCommingItemsList2 != null && mUpCommingItemsList2!!.size > 0) {
                    for (i in 0..mUpCommingItemsList2!!.size - 1) {
                        val item = mUpCommingItemsList2!![i]
                        if (item.gdNo == gdNo) {
                            selectedGdNoPosition = i
                            break
                        }
                    }
                }
            }
        } else {
            selectedGdNoPosition = -1
        }

        return selectedGdNoPosition
    }

    /**
     * Shows the more button only when the loaded count has reached the expected total, and never
     * before the first result has set mMaxCount.
     */
    val isMoreVisible: Boolean
        get() = mMaxCount != 0 && mMaxCount <= itemCount

    /**
     * Both request paths tag their requests with this instance, so this cancels every request
     * still pending from this helper.
     */
    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    fun setFitItems(fitItems: String?) {
        mFitItems = fitItems
    }

    companion object {

        private var instance: TimeSaleDataHelper? = null

        /**
         * Creates the instance once, keeping the first Context for good, and calls init() on every
         * call, so each caller gets reset paging and selection state but the shared caches are
         * kept.
         */
        fun getInstance(con: Context): TimeSaleDataHelper {
            if (instance == null) {
                instance = TimeSaleDataHelper(con)
            }
            instance!!.init()
            return instance!!
        }
    }

}
