/*
 * Requests the user's coin amount through the API base class, sending the stored login key, and
 * hands the response's coinAmount string to complete(); a network error runs onFail() instead.
 * When no login key is stored, request() returns before sending anything, so neither callback
 * runs.
 */
package net.sytador.common.utils.network.api

import android.content.Context
import android.text.TextUtils

import com.android.volley.VolleyError

import net.sytador.common.jsonentity.MyQCoinData
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener

abstract class GetMyQCoinAmount (con: Context) : API(con) {

    private val METHOD_NAME: String = "GetMyQCoinAmount"

    protected abstract fun complete(data: String)

    abstract override fun onFail()

    fun request() {
        val authKey = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
        if (TextUtils.isEmpty(authKey))
            return;

        val url = getAPIUrl(METHOD_NAME);

        val reqJson = CommJsonObject()

        reqJson.insert("auth_key", authKey);

        startRequest(MyQCoinData::class.java, url, reqJson, object : GsonResponseListener<MyQCoinData>(context) {
            override fun onResult(response: MyQCoinData?) {
                // A null response runs neither complete nor onFail, so callers get no signal in
                // that case.
                response?.let { complete(it.coinAmount) }
            }
        },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        onFail();
                    }
                });
    }
}
