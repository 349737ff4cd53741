/*
 * Requests the shopping app's main key corners with an empty JSON body and passes the parsed
 * MainKeyCornersList, which may be null, to onComplete. Network errors reach onFail with the
 * error's message. Exceptions thrown from the caller's onComplete are caught and printed, so they
 * do not propagate into the response listener.
 */
package net.sytador.common.utils.network.api

import android.content.Context

import com.android.volley.VolleyError

import net.sytador.common.shopping.main.data.MainKeyCornersList
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener

import org.json.JSONObject

abstract class GetShoppingAppTopMenu(context: Context) : API(context) {

    abstract fun onComplete(data: MainKeyCornersList?)

    abstract fun onFail(reason: String)

    fun call() {
        var urlRequest = getAPIUrl("GetShoppingAppMainKeyCornersAPI_550")
        try {
            startRequest(
                    MainKeyCornersList::class.java, urlRequest, JSONObject(),
                    object : GsonResponseListener<MainKeyCornersList>(context) {
                        override fun onResult(response: MainKeyCornersList?) {
                            try {
                                onComplete(response)
                            } catch (e: Exception) {
                                e.printStackTrace();
                            }
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            error.printStackTrace();
                            // localizedMessage can be null, in which case onFail receives an empty
                            // string.
                            onFail(error.localizedMessage?:"")
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            // This is the no-argument onFail inherited from API, not the onFail(reason) declared
            // in this class, so an exception while starting the request does not reach
            // onFail(reason).
            onFail()
        }
    }
}
