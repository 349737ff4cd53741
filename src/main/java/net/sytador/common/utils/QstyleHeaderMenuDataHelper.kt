/*
 * Loads the header menu list for one header type ("main" or "search"), keeping a copy both in
 * memory and in preferences. Construction reads the cached JSON, falling back to a bundled asset
 * chosen by service nation. getContents then requests fresh data. On success it replaces
 * contentsData, notifies the listener, persists the data and stamps the per-type call time. On a
 * network error the listener gets the data already held, so callers still see the cached or
 * bundled menu.
 */
package net.sytador.common.utils

import android.content.Context
import android.text.TextUtils

import com.android.volley.VolleyError
import com.google.gson.Gson

import java.io.IOException
import java.io.InputStream
import java.util.Locale

import net.sytador.common.jsonentity.QstyleHeaderMenuList
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonRequest
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class QstyleHeaderMenuDataHelper(private val context: Context, internal val type: String?) {

    companion object {
        /**
         * Shared by all instances in the process: the time of the last successful fetch for each
         * type, 0 until the first one.
         */
        internal var apiCallTimeMsMain: Long = 0
        internal var apiCallTimeMsSearch: Long = 0

        private const val MAIN_HEADER = "main"
        private const val SEARCH_HEADER = "search"
        private const val MAIN_HEADER_JSON_FILE = "main_header_category.json"
        private const val SEARCH_HEADER_JSON_FILE = "search_header_category.json"
    }

    internal var contentsData: QstyleHeaderMenuList?

    init {
        val json = getData()
        contentsData = if (!TextUtils.isEmpty(json)) {
            Gson().fromJson(json, QstyleHeaderMenuList::class.java)
        } else {
            getDefaultData()
        }
    }


    fun getDefaultData(): QstyleHeaderMenuList {
        val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context).toString()
        val countryCode = serviceNationType.lowercase(Locale.getDefault())
        // Any type other than exactly "main", including null, reads the search file. For example,
        // a nation type printing as "KR" with type "main" gives "kr/main_header_category.json".
        val jsonPath = if (MAIN_HEADER == type) "$countryCode/$MAIN_HEADER_JSON_FILE" else "$countryCode/$SEARCH_HEADER_JSON_FILE"
        val json = readAssetJson(jsonPath)
        return Gson().fromJson(json, QstyleHeaderMenuList::class.java)
    }

    /**
     * Returns "" when the asset cannot be opened or read.
     */
    private fun readAssetJson(fileName: String): String {
        var json = ""
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(fileName)
            val size = inputStream!!.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            json = String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }

        return json
    }


    private fun getPreferenceKey(): String {
        // For example, type "main" uses the key "GetQstyle20AppTopNavi_main", and a null type
        // gives "GetQstyle20AppTopNavi_null".
        return "GetQstyle20AppTopNavi_" + type
    }

    private fun getData(): String {
        return PreferenceManager.getInstance(context).getString(getPreferenceKey())
    }

    internal fun saveData() {
        PreferenceManager.getInstance(context).setString(getPreferenceKey(), Gson().toJson(contentsData))
    }

    private fun isCallTime(): Boolean {
        val lastApiTime = if (type.equals(MAIN_HEADER, false)) apiCallTimeMsMain else apiCallTimeMsSearch
        // True when at least one hour (3,600,000 ms) has passed since the last successful fetch
        // for this type. With the initial value of 0 it is true.
        return System.currentTimeMillis() - lastApiTime >= 1000 * 60 * 60 // 1시간
    }


    fun getContents(listener: ContentsLoadListener) {
        val apiRequest = VolleyRequestHelper.getOpenAPIFullUrl("GetQstyle20AppTopNavi_570")
        val jsonObject = CommJsonObject()
        jsonObject.insert("type", type)

        val apiDataRequest: GsonRequest<QstyleHeaderMenuList> = VolleyRequestHelper.getInstance().createGsonRequest(
                QstyleHeaderMenuList::class.java, apiRequest, jsonObject,
                object : GsonResponseListener<QstyleHeaderMenuList>(context) {
                    // A null result reports onError even when cached data exists; only network
                    // errors fall back to the held data.
                    override fun onResult(data: QstyleHeaderMenuList?) {
                        if (data != null) {
                            contentsData = data
                            listener.onLoaded(data)
                            saveData()
                            // The comparisons are case-sensitive, so only "main" and "search"
                            // update a timestamp.
                            if (type.equals(MAIN_HEADER, false))
                                apiCallTimeMsMain = System.currentTimeMillis()
                            if (type.equals(SEARCH_HEADER, false))
                                apiCallTimeMsSearch = System.currentTimeMillis()
                        } else {
                            listener.onError()
                        }
                    }
                }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                if (contentsData != null) {
                    listener.onLoaded(contentsData)
                } else {
                    listener.onError()
                }
            }
        })

        // Tagged with the context so that Volley can cancel these requests by that tag.
        apiDataRequest.tag = context
        VolleyRequestHelper.getVolleyRequestQueue().add(apiDataRequest)
    }


    interface ContentsLoadListener {
        fun onLoaded(data: QstyleHeaderMenuList?)

        fun onError()
    }
}
