/*
 * Fetches the cashback event count from the open API, stores it in preferences and calls
 * onComplete only when the fetched count differs from the stored one. call() first asks
 * isCallTime, which compares the current time and service nation against the companion's
 * CALL_TIME_MS and serviceNationType. Because these live in the companion, every instance shares
 * one throttle for the life of the process. The success listener is the only place that updates
 * them, so a null response or a network error leaves the window open and the next call() retries.
 */
package net.sytador.common.utils.network.api

import android.content.Context

import com.android.volley.VolleyError

import net.sytador.common.jsonentity.CashBackInfo
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

import org.json.JSONException
import org.json.JSONObject

abstract class GetCashBackEventCount {

    fun call(context: Context) {
        if (!isCallTime(context))
            return

        var pm: PreferenceLoginManager = PreferenceLoginManager.getInstance(context)
        var authKey = pm.getLoginKeyValue()

        var url = VolleyRequestHelper.getOpenAPIFullUrl("GetCashbackEventCount");

        var json: JSONObject = JSONObject();
        try {
            json.put("auth_key", authKey);
        } catch (e: JSONException) {
            e.printStackTrace();
        }

        var gsonRequest = VolleyRequestHelper.getInstance()
                .createGsonRequest(CashBackInfo::class.java, url, json,
                        object : GsonResponseListener<CashBackInfo>(context) {
                            override fun onResult(response: CashBackInfo?) {
                                if (response == null)
                                    return

                                // The hour window starts only after a non-null response, not when
                                // the request is sent.
                                CALL_TIME_MS = System.currentTimeMillis()
                                serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType()

                                val dbCount = PreferenceManager.getInstance(context).getCashBackEventCount()
                                val apiCount = response.getCashBackCount()
                                // Only a changed count is written and reported; for example stored
                                // 3 and fetched 3 does nothing, while stored 3 and fetched 5 saves
                                // 5 and runs onComplete.
                                if (apiCount != dbCount) {
                                    PreferenceManager.getInstance(context).setCashBackEventCount(apiCount)
                                    onComplete()
                                }
                            }
                        },
                        object : CommNetWorkErrorListener() {
                            override fun onNetworkError(error: VolleyError) {
                                error.printStackTrace();
                            }
                        })
        // Tagging with this instance lets Volley's cancelAll(tag) remove this object's pending
        // requests.
        gsonRequest.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    abstract fun onComplete()

    // Call again when the service nation changed or at most once an hour.
    private fun isCallTime(context: Context): Boolean {
        var currentTime = System.currentTimeMillis()
        var passedTime = currentTime - CALL_TIME_MS
        var changedServiceNation = DefaultDataManager.getInstance(context).getServiceNationType(context) != serviceNationType

        // 3600000 ms is one hour. Since CALL_TIME_MS starts at 0, the first call in a process
        // always passes this check.
        return changedServiceNation || passedTime > 3600000;
    }

    companion object {
        /**
         * Shared by all instances; both stay at their initial values until a first successful
         * response.
         */
        private var CALL_TIME_MS: Long = 0
        private var serviceNationType: ServiceNationType? = null
    }

}
