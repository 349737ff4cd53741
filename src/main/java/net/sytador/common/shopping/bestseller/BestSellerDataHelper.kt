/*
 * Fetches best-seller items for a group code and ship-to nation, plus a recommendation layer, and
 * hands the results to java.util.Observable observers on the main thread. requestBestSellerItem
 * first normalizes currentShipTo. It then subscribes to an rx Observable that either emits a
 * cached item or posts a Volley request. Each response is cached and emitted once, and the
 * subscriber passes it on through notifyObservers. One shared instance holds the cache, the last
 * group code and the ship-to field, so callers set currentShipTo before requesting.
 */
package net.sytador.common.shopping.bestseller

import android.content.Context
import android.text.TextUtils
import com.android.volley.VolleyError
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.HashMap
import java.util.Observable
import java.util.concurrent.TimeUnit

class BestSellerDataHelper private constructor(private val mContext: Context) : Observable() {
    /**
     * Keyed by service nation and group code, not by ship-to; hasGroupData compares the stored
     * item's ship-to, so a request for another ship-to replaces the same entry.
     */
    private val cacheMap = HashMap<String, SytadorBestSellerItems>()
    /**
     * Read when the request observable is subscribed, not when it is built, so
     * requestBestSellerItem must set it before subscribing.
     */
    private var mGroupCode: String? = null
    /**
     * Set by callers, but may be rewritten to "ALL" by requestBestSellerItem or filled from
     * AppUtils by getQooboItemAPI when empty.
     */
    var currentShipTo: String? = null

    companion object {
        private var mInstance: BestSellerDataHelper? = null

        /**
         * The lock is only taken while no instance exists. The Context from the first call is kept
         * for the instance's lifetime, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): BestSellerDataHelper? {
            if (mInstance == null) {
                synchronized(BestSellerDataHelper::class.java) {
                    if (mInstance == null) {
                        mInstance = BestSellerDataHelper(context)
                    }
                }
            }
            return mInstance
        }
    }

    /**
     * Used only when ShipToDataHelper has no best-seller list. Any value outside the eight fixed
     * codes becomes "ALL", including null or an empty string; case is ignored, so "sg" is kept as
     * is.
     */
    private fun checkShipToAvailable() {
        if (!"SG".equals(currentShipTo, true)
            && !"ID".equals(currentShipTo, true)
            && !"MY".equals(currentShipTo, true)
            && !"KR".equals(currentShipTo, true)
            && !"CN".equals(currentShipTo, true)
            && !"US".equals(currentShipTo, true)
            && !"JP".equals(currentShipTo, true)
            && !"TW".equals(currentShipTo, true)
        )
            currentShipTo = "ALL"
    }

    fun requestBestSellerItem(groupCode: String?) {
        mGroupCode = groupCode

        // Ship-to is only normalized for the SG, US and QB service nations; for other nations
        // currentShipTo is sent unchanged.
        if (ServiceNationType.containsTargetNation(
                ServiceNationType.SG,
                ServiceNationType.US,
                ServiceNationType.QB
            )
        ) {
            // The list from ShipToDataHelper takes precedence, and the fixed list in
            // checkShipToAvailable applies only when that list is empty.
            if (!ShipToDataHelper.getInstance().isBestSellerEmpty) {
                if (!ShipToDataHelper.getInstance().isAvailableShipTo(currentShipTo))
                    currentShipTo = "ALL"
            } else {
                checkShipToAvailable()
            }
        }

        // The create block runs on the IO thread at subscribe time, and observers are notified on
        // the main thread.
        getBestSellerItemAPI()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<SytadorBestSellerItems>() {
                override fun onCompleted() {
                    unsubscribe()
                }

                // Observers get a null argument on failure, which tells it apart from a delivered
                // item.
                override fun onError(e: Throwable) {
                    setChanged()
                    notifyObservers()
                    onCompleted()
                }

                // Unsubscribing after the first value means each request delivers at most one
                // notification.
                override fun onNext(t: SytadorBestSellerItems?) {
                    setChanged()
                    notifyObservers(t)
                    onCompleted()
                }
            })
    }

    @Suppress("unused")
    fun requestQooboItems() {
        getQooboItemAPI()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<QooboRecommendLayer>() {
                override fun onCompleted() {
                    unsubscribe()
                }

                override fun onError(e: Throwable) {
                    setChanged()
                    notifyObservers()
                    onCompleted()
                }

                // A null result from the server also arrives here and reaches observers as null,
                // just like a failure.
                override fun onNext(t: QooboRecommendLayer?) {
                    setChanged()
                    notifyObservers(t)
                    onCompleted()
                }
            })
    }

    private fun getBestSellerItemAPI(): rx.Observable<SytadorBestSellerItems> {
        val observable = rx.Observable.create<SytadorBestSellerItems> { subscriber ->
            val requestGroupCode = mGroupCode
            val requestShipTo = currentShipTo
            // A fresh cache hit is emitted at once without any network call.
            if (hasGroupData(mGroupCode, currentShipTo)) {
                val key = cacheDataKey
                subscriber.onNext(cacheMap[key])
            } else {
                val url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppBestSellerItemAPI")
                val requestObj = CommJsonObject()
                requestObj.insert("group_code", mGroupCode)
                requestObj.insert("ship_to", currentShipTo)
                requestObj.insert("fit_item_nos", "")
                val request = VolleyRequestHelper.getInstance()
                    .createGsonRequest(SytadorBestSellerItems::class.java,
                        url, requestObj,
                        object : GsonResponseListener<SytadorBestSellerItems>(
                            mContext
                        ) {
                            override fun onResult(result: SytadorBestSellerItems?) {
                                // A null result emits nothing, so the subscriber stays subscribed
                                // and observers are not notified.
                                if (result != null) {
                                    // The timestamp and ship-to stored on the item feed
                                    // hasGroupData's freshness and ship-to checks.
                                    result.writeCreateTime()
                                    result.writeShipTo(requestShipTo)
                                    cacheMap[getCacheDataKey(requestGroupCode)] = result
                                    subscriber.onNext(result)
                                }
                            }
                        },
                        object : CommNetWorkErrorListener() {
                            override fun onNetworkError(error: VolleyError) {
                                // An empty item is emitted on network failure and is not cached,
                                // so the next call goes to the network again.
                                subscriber.onNext(SytadorBestSellerItems())
                            }
                        })

                // Tagging with the helper itself lets cancelRequests drop all of its pending
                // requests in one call.
                request.tag = this
                VolleyRequestHelper.getVolleyRequestQueue().add(request)
            }
        }
        return observable
    }

    private fun getQooboItemAPI(): rx.Observable<QooboRecommendLayer> {
        val observable = rx.Observable.create<QooboRecommendLayer> { subscriber ->
            val url = VolleyRequestHelper.getOpenAPIFullUrl("GetQooboRecommendLayer_500")
            val requestObj = CommJsonObject()
            requestObj.insert("type", "BESTSELLERS")
            requestObj.insert("keyword", "")
            requestObj.insert("gd_no", "")
            // This writes the shared currentShipTo field, so later best-seller requests also use
            // the value filled in here.
            if (TextUtils.isEmpty(currentShipTo))
                currentShipTo = AppUtils.getFirstShipToNation(mContext)
            requestObj.insert("ship_to", currentShipTo)

            val request =
                VolleyRequestHelper.getInstance().createGsonRequest(
                    QooboRecommendLayer::class.java, url, requestObj,
                    object : GsonResponseListener<QooboRecommendLayer>(mContext) {
                        override fun onResult(result: QooboRecommendLayer?) {
                            subscriber.onNext(result)
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            subscriber.onNext(QooboRecommendLayer())
                        }
                    })
            request.tag = this
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        }

        return observable
    }

    private val cacheDataKey: String
        get() = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            .toString() + "_" + mGroupCode

    /**
     * The key is the service nation's string form, an underscore and the group code; a null group
     * code becomes the text "null" in the key.
     */
    private fun getCacheDataKey(groupCode: String?): String {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            .toString() + "_" + groupCode
    }

    // Cached data is valid for one minute, within the same hour and for the same ship-to nation
    private fun hasGroupData(groupCode: String?, shipTo: String?): Boolean {
        // Example: an item written at 10:59:30 and checked at 11:00:10 is 40 s old, under 60000
        // ms, but the hours differ, so it counts as stale. Hours are whole hours since the epoch,
        // not local clock hours.
        val key = getCacheDataKey(groupCode)
        val item = cacheMap[key]
        val hasData: Boolean

        if (item != null) {
            val writeTimeMs = item.createdTimeMs
            val timeDiff = System.currentTimeMillis() - writeTimeMs
            val writeTimeHour =
                TimeUnit.MILLISECONDS.toHours(writeTimeMs)
            val hour = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis())

            val isNotExpired =
                timeDiff < 60000
            val isWriteInSameHour = writeTimeHour == hour
            val isShipToEquals = shipTo.equals(item.shipTo, true)

            // A zero createdTimeMs marks an item that was never stamped, and such an item is never
            // used as cached data.
            hasData = writeTimeMs != 0L && isNotExpired && isWriteInSameHour && isShipToEquals
        } else {
            hasData = false
        }
        return hasData
    }

    /**
     * Otherwise cached items only stop being used through the checks in hasGroupData; this drops
     * them all at once.
     */
    fun clearCache() {
        cacheMap.clear()
    }

    /**
     * Only requests tagged with this helper are cancelled, and their subscribers then receive no
     * value.
     */
    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }
}
