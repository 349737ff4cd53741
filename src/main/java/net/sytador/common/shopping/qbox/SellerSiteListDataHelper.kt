/*
 * Keeps one shared copy of the seller site list in memory and fetches it from the open API.
 * requestAPI sends the current login key as auth_key, stores the parsed SellerSiteInfo stamped
 * with that key, and then notifies the caller. sellerSiteInfoData returns the cached copy only
 * while it passes isValidKey against the login key current at read time, so a result fetched under
 * another login reads as null.
 */
package net.sytador.common.shopping.qbox

import android.content.Context

import com.android.volley.VolleyError

import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API

class SellerSiteListDataHelper private constructor(private val mContext: Context) {

    internal var mSellerSiteInfo: SellerSiteInfo? = null

    val sellerSiteInfoData: SellerSiteInfo?
        get() {
            var sellerSiteInfo: SellerSiteInfo? = null
            if (mSellerSiteInfo != null) {
                val dataKey = PreferenceLoginManager.getInstance(mContext).loginKeyValue
                // The check runs on every read, not only when the result is stored, so a later
                // login change hides the old data without clearing it.
                if (mSellerSiteInfo!!.isValidKey(dataKey)) {
                    sellerSiteInfo = mSellerSiteInfo
                }
            }
            return sellerSiteInfo
        }

    fun requestAPI(listener: API.OnCompleteListener) {
        // The key is read once here so the key stamped onto the result in the callback is the one
        // the request was sent with.
        val loginKeyValue: String = PreferenceLoginManager.getInstance(mContext).loginKeyValue
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetSellerSiteList")
        val param = CommJsonObject()
        param.insert("auth_key", loginKeyValue)
        val sellerSiteListGsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(
                SellerSiteInfo::class.java,
                url,
                param,
                object : GsonResponseListener<SellerSiteInfo>(mContext) {
                    override fun onResult(result: SellerSiteInfo?) {
                        if (result != null) {
                            mSellerSiteInfo = result
                            mSellerSiteInfo!!.setDataKey(loginKeyValue)
                            // onComplete is reached only for a non-null result; the error listener
                            // below does nothing, so a failed request never calls the listener.
                            listener.onComplete()
                        }
                    }
                }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {

            }
        })
        // Tagging with this helper lets the queue match its requests by tag, for example when
        // cancelling them.
        sellerSiteListGsonRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(sellerSiteListGsonRequest)
    }

    companion object {

        private var sInstance: SellerSiteListDataHelper? = null

        @JvmStatic
        fun getInstance(con: Context): SellerSiteListDataHelper {
            // Only the Context from the first call is kept; later calls return the same instance
            // whatever context they pass.
            if (sInstance == null) {
                synchronized(LanguageDataHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = SellerSiteListDataHelper(con)
                    }
                }
            }

            return sInstance!!
        }
    }
}
