/*
 * Loads group-buy deal listings over Volley for a category, keyword, fit filter and ship-to
 * nation, and pages through more normal and plus items. Results reach observers through
 * Observable: a GroupBuyInfo for a new listing, a list of RecyclerItems for an appended page, a
 * VolleyError, null on a notice or exception, or strings such as "requestGroupBuyAPI",
 * "StopMoreButton" and "showNoResultToast". The first response is cached per key for one minute.
 * requestItemAPI, or a cache hit, sets the lists and counters that the more-requests and
 * visibility checks then read. Every request is tagged with this helper, so cancelRequests drops
 * all requests still queued.
 */
package net.sytador.common.shopping.main.groupbuy

import android.content.Context
import android.text.TextUtils

import com.android.volley.VolleyError

import java.util.Observable

import net.sytador.common.jsonentity.GroupBuyInfo
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.shopping.main.FragmentDataHelperInterface
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonRequest
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class GroupBuyDataHelper(private val mContext: Context, ctg: String) : Observable(), FragmentDataHelperInterface {

    private var mCurrentCTG: String = "0"
    private var mCurrentKeyword: String = ""
    private var mCurrentShipTo = AppUtils.getFirstShipToNation(mContext)

    private var mPreKeyword: String = ""
    /**
     * The next normal page to ask for starts at 2, because page 1 comes back inside the initial
     * GroupBuyInfo response.
     */
    private var mMorePageNo = 2
    private var mPlusMorePageNo = 2
    /**
     * Normal items held so far; it is sent as start_index and compared with mWholeItemCount.
     */
    private var mItemCount = 0
    private var mWholeItemCount = 0
    private var mWholePlusCount = 0
    private var plusItemCount = 0
    /**
     * A non-empty value stops the initial response from being cached and forces a network request
     * even after a cache hit.
     */
    private var mFitItems = ""

    /**
     * Keyed by getCacheDataKey; each value holds its creation stamp for the 60-second freshness
     * check in doesHaveCacheData.
     */
    private var mDataCacheMap = HashMap<String, GroupBuyInfo>()
    /**
     * The next more-page number for each cache key, so returning to a category resumes paging
     * where it stopped.
     */
    private var mMoreCacheMap = HashMap<String, Int>()
    private var mPlusItemList: MobileAppDealItems = MobileAppDealItems()
    private var mNormalItemList: MobileAppDealItems = MobileAppDealItems()

    /**
     * The previous screen number and value handed to the tracking call on the next requestItemAPI.
     */
    private var mBeforeNo: String = ""
    private var mBeforeValue: String = ""

    init {
        initValue(ctg)
    }

    /**
     * Resets only the request filters and counters; the caches, item lists and tracking values
     * keep their contents.
     */
    private fun initValue(ctg: String) {
        mCurrentCTG = ctg
        mCurrentKeyword = ""
        mCurrentShipTo = AppUtils.getFirstShipToNation(mContext)
        mPreKeyword = ""
        mMorePageNo = 2
        mPlusMorePageNo = 2
        mItemCount = 0
        mWholeItemCount = 0
        mWholePlusCount = 0
        plusItemCount = 0
        mFitItems = ""
    }

    override fun setBeforeTrackingData(beforeNo: String, beforeValue: String) {
        mBeforeNo = beforeNo
        mBeforeValue = beforeValue
    }

    override fun requestItemAPI(ctg: String) {
        // On a category switch, the old category becomes the tracking before-value, logged under
        // the same number that requestTrackingAPI uses.
        if (!mCurrentCTG.equals(ctg, ignoreCase = true)) {
            mBeforeNo = "2358"
            mBeforeValue = mCurrentCTG
            mCurrentCTG = ctg
        }
        // Tracking is logged on every call, including calls that end on a cache hit.
        requestTrackingAPI(mBeforeNo, mBeforeValue)

        // Cache keys do not include the keyword, so a keyword change has to discard every cached
        // listing.
        if (!mPreKeyword.equals(mCurrentKeyword, ignoreCase = false)) {
            clearCache()
            mPreKeyword = mCurrentKeyword
        }

        // The cache lookup runs first, and a fresh entry is pushed to observers even when a fit
        // filter then sends the request anyway.
        if (doesHaveCacheData(ctg, "", mCurrentShipTo) && TextUtils.isEmpty(mFitItems)) return

        // Tells observers a network load is starting.
        setChanged()
        notifyObservers("requestGroupBuyAPI")

        val requestURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuy")
        val jsonRequest = CommJsonObject()
        jsonRequest.insert("ctg", ctg)
        jsonRequest.insert("keyword", mCurrentKeyword)
        jsonRequest.insert("gdlc_cd", "")
        jsonRequest.insert("fit", mFitItems)
        jsonRequest.insert("ship_to", mCurrentShipTo)

        val gsonRequest: GsonRequest<*> = VolleyRequestHelper.getInstance().createGsonRequest(
                GroupBuyInfo::class.java, requestURL, jsonRequest, object : GsonResponseListener<GroupBuyInfo>(mContext) {

            override fun onResult(groupBuyInfo: GroupBuyInfo) {
                try {
                    if (groupBuyInfo.isExistNotice().not()) {
                        // The key uses the ship-to nation at response time, not necessarily the
                        // one that was sent.
                        var cacheDataKey = getCacheDataKey(ctg, mCurrentShipTo)

                        // When the server widened the search, ship-to switches to "ALL" for this
                        // and later requests, and the result is stored under the "ALL" key.
                        if (groupBuyInfo.isResearchedAll) {
                            mCurrentShipTo = "ALL"

                            cacheDataKey = getCacheDataKey(ctg, mCurrentShipTo)

                            setChanged()
                            notifyObservers("showNoResultToast")
                        }

                        // Stamps the creation time that doesHaveCacheData compares against the
                        // 60000 ms limit.
                        groupBuyInfo.writeCreateTime()
                        if (TextUtils.isEmpty(mFitItems))
                            mDataCacheMap[cacheDataKey] = groupBuyInfo
                        // The page number is recorded even when the filtered response itself is
                        // not cached.
                        mMoreCacheMap[cacheDataKey] = mMorePageNo

                        // A response for a category the user has already left is cached but not
                        // shown.
                        if (ctg.equals(mCurrentCTG, ignoreCase = true))
                            setCTGChangedData(groupBuyInfo)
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
        }, object : CommNetWorkErrorListener() {

            override fun onNetworkError(error: VolleyError) {
                setChanged()
                notifyObservers(error)
            }
        })

        // The tag lets cancelRequests remove this request through cancelAll.
        gsonRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest)
    }

    override fun requestItemAPI(ctg: String, gender: String) {
    }

    override fun requestItemMoreAPI() {
        val requestURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuyMore")

        // The offset is the number of normal items already held. For example, 20 items from the
        // first response give start_index 20 with page 2.
        val startIndex = mItemCount
        var pageNo = mMorePageNo
        // A stored page for the current key overrides mMorePageNo.
        if (!TextUtils.isEmpty(mCurrentCTG) && mMoreCacheMap.containsKey(getCacheDataKey(mCurrentCTG, mCurrentShipTo))) {
            pageNo = mMoreCacheMap[getCacheDataKey(mCurrentCTG, mCurrentShipTo)] ?: mMorePageNo
        }

        val jsonRequest = CommJsonObject()
        jsonRequest.insert("ctg", mCurrentCTG)
        jsonRequest.insert("keyword", mCurrentKeyword)
        jsonRequest.insert("gdlc_cd", "")
        jsonRequest.insert("page_no", pageNo)
        jsonRequest.insert("start_index", startIndex)
        jsonRequest.insert("fit", mFitItems)
        jsonRequest.insert("ship_to", mCurrentShipTo)

        val gsonRequest: GsonRequest<*> = VolleyRequestHelper.getInstance().createGsonRequest(
                MobileAppDealItems::class.java, requestURL, jsonRequest, object : GsonResponseListener<MobileAppDealItems>(mContext) {

            override fun onResult(groupBuyMoreList: MobileAppDealItems) {
                // A notice response is dropped without sending "StopMoreButton".
                if (!groupBuyMoreList.isExistNotice) {
                    setChanged()
                    notifyObservers("StopMoreButton")
                    try {
                        if (!groupBuyMoreList.isExistNotice) {
                            // The page advances even when the page comes back empty.
                            mMorePageNo += 1
                            val more = groupBuyMoreList.size
                            if (more > 0) {
                                mItemCount += more
                                mNormalItemList.addAll(groupBuyMoreList)

                                if (TextUtils.isEmpty(mFitItems))
                                    // Writes the grown list back into the cached GroupBuyInfo, so
                                    // a later cache hit restores every loaded page.
                                    putMoreList(mNormalItemList)

                                // Saves the next page for this key so paging can resume after a
                                // category switch.
                                mMoreCacheMap[getCacheDataKey(mCurrentCTG, mCurrentShipTo)] = mMorePageNo

                                val moreList = ArrayList<Any>()
                                for (item in groupBuyMoreList)
                                    moreList.add(RecyclerItems.create(GroupBuyViewType.NORMAL_ITEM, item))

                                setChanged()
                                notifyObservers(moreList)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                setChanged()
                notifyObservers("StopMoreButton")
            }
        })
        gsonRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest)
    }

    /**
     * Plus items page by category and page number only, and they are never written back into the
     * cache.
     */
    fun requestPlusItemMoreAPI() {
        val requestURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuyPlusMore")
        val jsonRequest = CommJsonObject()
        jsonRequest.insert("ctg", mCurrentCTG)
        jsonRequest.insert("page_no", mPlusMorePageNo)

        val gsonRequest: GsonRequest<*> = VolleyRequestHelper.getInstance().createGsonRequest(
                MobileAppDealItems::class.java, requestURL, jsonRequest, object : GsonResponseListener<MobileAppDealItems>(mContext) {

            override fun onResult(groupBuyMoreList: MobileAppDealItems) {
                if (!groupBuyMoreList.isExistNotice) {
                    setChanged()
                    notifyObservers("StopMoreButton")
                    try {
                        if (!groupBuyMoreList.isExistNotice) {
                            mPlusMorePageNo += 1
                            val more = groupBuyMoreList.size
                            if (more > 0) {
                                // Feeds isPlusMoreVisible together with mWholePlusCount.
                                plusItemCount += more
                                mPlusItemList.addAll(groupBuyMoreList)

                                val moreList = ArrayList<Any>()
                                for (item in groupBuyMoreList) moreList.add(RecyclerItems.create(GroupBuyViewType.PLUS_ITEM, item))
                                setChanged()
                                notifyObservers(moreList)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                setChanged()
                notifyObservers("StopMoreButton")
            }
        })
        gsonRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest)
    }

    /**
     * Null lists from the server become empty lists, so the paging callbacks can always append.
     * Loaded counts come from the list sizes and totals from the server.
     */
    private fun setCTGChangedData(groupBuyInfo: GroupBuyInfo) {
        mPlusItemList = groupBuyInfo.plusItemList ?: MobileAppDealItems()
        mNormalItemList = groupBuyInfo.itemList ?: MobileAppDealItems()


        mWholeItemCount = groupBuyInfo.itemCount
        mWholePlusCount = groupBuyInfo.plusItemCount
        plusItemCount = mPlusItemList.size
        mItemCount = mNormalItemList.size
        setChanged()
        notifyObservers(groupBuyInfo)
    }

    /**
     * mMorePageNo is left as it is; doesHaveCacheData resets it to 2 on a miss.
     */
    override fun clearCache() {
        mDataCacheMap.clear()
        mMoreCacheMap.clear()
        mPlusMorePageNo = 2
    }

    /**
     * Behaves like the three-argument overload, using the current ship-to nation.
     */
    override fun doesHaveCacheData(ctg: String): Boolean {
        val cacheDataKey = getCacheDataKey(ctg, mCurrentShipTo)
        val groupBuyFunctionItemInfo = mDataCacheMap[cacheDataKey]
        return if (groupBuyFunctionItemInfo != null) {
            // Restores the saved page before the freshness test, which overwrites it again on a
            // stale entry.
            mMorePageNo = mMoreCacheMap[cacheDataKey] ?: 2

            val createdTimeMs = groupBuyFunctionItemInfo.createdTimeMs
            val aTime = System.currentTimeMillis()
            val interval = aTime - createdTimeMs
            // An entry made 45 s ago is reused; one made 61 s ago, or one never stamped, is a
            // miss. A stale entry stays in the map until it is overwritten or cleared.
            if (createdTimeMs != 0L && interval < 60000) {
                setCTGChangedData(groupBuyFunctionItemInfo)
                return true
            }
            mMorePageNo = 2
            mPlusMorePageNo = 2
            false
        } else {
            mMorePageNo = 2
            mPlusMorePageNo = 2
            false
        }
    }

    /**
     * The gender argument is ignored; only category and ship-to form the key.
     */
    override fun doesHaveCacheData(ctg: String, gender: String, shipTo: String): Boolean {
        val cacheDataKey = getCacheDataKey(ctg, shipTo)
        val groupBuyFunctionItemInfo = mDataCacheMap[cacheDataKey]
        return if (groupBuyFunctionItemInfo != null) {
            mMorePageNo = mMoreCacheMap[cacheDataKey] ?: 2

            val createdTimeMs = groupBuyFunctionItemInfo.createdTimeMs
            val aTime = System.currentTimeMillis()
            val interval = aTime - createdTimeMs
            if (createdTimeMs != 0L && interval < 60000) {
                setCTGChangedData(groupBuyFunctionItemInfo) // !! 같은 카테고리인 경우에도 데이터를 다시 셋팅해서 UI를 새롭게 구성
                return true
            }
            mMorePageNo = 2
            mPlusMorePageNo = 2
            false
        } else {
            mMorePageNo = 2
            mPlusMorePageNo = 2
            false
        }
    }

    /**
     * The service nation is prefixed so that listings for different services never share a key,
     * for example "N_100_ALL" for nation N, category 100 and ship-to ALL.
     */
    private fun getCacheDataKey(ctg: String, shipTo: String): String {
        return ("${DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)}_${ctg}_$shipTo")
    }

    private fun getCacheDataKey(ctg: String, gender: String, shipTo: String): String {
        return ("${DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)}_${ctg}_${gender}_$shipTo")
    }

    /**
     * Does nothing when no entry exists under the current key, for example while a fit filter
     * prevents caching.
     */
    override fun putMoreList(list: MobileAppDealItems) {
        val cacheDataKey = getCacheDataKey(mCurrentCTG, mCurrentShipTo)
        val value = mDataCacheMap[cacheDataKey]
        value?.itemList = list
    }

    /**
     * No priority-based paging here: the priority is always 0 and the goods numbers are always
     * null.
     */
    override fun getLastPriority(): Int {
        return 0
    }

    override fun getLastGoodsNos(lastPriority: Int): String? {
        return null
    }

    private fun requestTrackingAPI(beforeNo: String, beforeValue: String) {
        // The current category is always logged as the value, alongside the caller's
        // before-values.
        WriteAccessLogger.requestTrackingAPI(mContext, "2358", mCurrentCTG, beforeNo, beforeValue, "")
    }

    fun requestGroupBuyAPI() {
        // The category is unchanged, so the tracking before-values from the last switch or
        // setBeforeTrackingData are logged again.
        requestItemAPI(mCurrentCTG)
    }

    val wholeItemCount: Int
        get() = mWholeItemCount

    val currentCTG: String
        get() = mCurrentCTG

    var currentKeyword: String
        get() = mCurrentKeyword
        set(currentKeyword) {
            this.mCurrentKeyword = currentKeyword
        }

    var currentShipTo: String
        get() = mCurrentShipTo
        set(currentShipTo) {
            this.mCurrentShipTo = currentShipTo
        }

    fun isMoreVisible(): Boolean {
        // For example, 20 loaded of 35 total shows the more button; 35 of 35 hides it.
        return mItemCount < mWholeItemCount
    }

    fun isPlusMoreVisible(): Boolean {
        return plusItemCount < mWholePlusCount
    }

    fun cancelRequests() {
        // Volley delivers no result to a request that was cancelled before its response arrived.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    fun setFitItems(fitItems: String) {
        // This takes effect on the next request; while it is non-empty, first responses are not
        // cached.
        mFitItems = fitItems
    }

}
