/*
 * Fetches the today's sale list and paged bulk deal items with Volley and pushes each result to
 * its java.util.Observable observers. requestTodaysSaleItemAPI should run first: its result sets
 * the page size, ship-to value and total page count, and sets the next page to 2.
 * requestBulkDealItems then sends that page and moves to the next one after each successful
 * response. A failure of the main request reaches observers as the VolleyError itself. Every
 * request is tagged with this instance, so cancelRequests can drop them together.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context

import com.android.volley.VolleyError

import java.util.Observable

import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult
import net.sytador.common.utils.SingletonHolder
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

import org.json.JSONObject

/**
 * Obtained through the companion's getInstance. Observers receive a TodaysSaleResult, a
 * SytadorSearchAPIResultList or a VolleyError.
 */
class TodaysSaleDataHelper constructor(val context: Context) : Observable() {
    /**
     * Next bulk deal page to request. It stays 1 until a main result arrives.
     */
    private var bulkDealPageNo: Int = 1
    private var bulkDealPageSize: Int = 50
    private var bulkDealTotalPageCount: Int = 1
    private var bulkDealShipTo: String = ""

    companion object : SingletonHolder<TodaysSaleDataHelper, Context>(::TodaysSaleDataHelper)

    fun requestTodaysSaleItemAPI() {
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTodaysSaleItemListAPI_570")
        var request = VolleyRequestHelper.getInstance().createGsonRequest(TodaysSaleResult::class.java, url, JSONObject(),
                object : GsonResponseListener<TodaysSaleResult>(context) {
                    override fun onResult(items: TodaysSaleResult?) {
                        // A null result is dropped and observers are not notified.
                        items?.let {
                            bulkDealPageNo = 2
                            bulkDealPageSize = items.bulkDealPageSize
                            bulkDealShipTo = items.bulkDealShipTo
                            bulkDealTotalPageCount = items.bulkDealTotalPageCount
                            // java.util.Observable skips notifyObservers unless setChanged was
                            // called first.
                            setChanged()
                            notifyObservers(items)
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

    fun requestBulkDealItems() {
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppBulkDealAPI_570")
        var param = JSONObject()
        param.put("page_no", bulkDealPageNo)
        param.put("page_size", bulkDealPageSize)
        param.put("ship_to", bulkDealShipTo)
        var request = VolleyRequestHelper.getInstance().createGsonRequest(SytadorSearchAPIResultList::class.java, url, param,
                object : GsonResponseListener<SytadorSearchAPIResultList>(context) {
                    override fun onResult(items: SytadorSearchAPIResultList?) {
                        items?.let {
                            // The page advances only on a successful response, so after a failure
                            // the next call asks for the same page again.
                            bulkDealPageNo++
                            setChanged()
                            notifyObservers(items)
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                    }
                })
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    fun hasMoreBulkDealItems(): Boolean {
        // With a total of 3 pages, the main load sets the page to 2, so this is true. After pages
        // 2 and 3 load, the page is 4, so it is false. With a total of 1, it is already false
        // after the main load.
        return (bulkDealPageNo <= bulkDealTotalPageCount)
    }

    /**
     * Cancels every pending request this helper has queued, since each one is tagged with this
     * instance.
     */
    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }
}
