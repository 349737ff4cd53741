/*
 * Fetches one page of section search results per call and passes the outcome to Observable
 * observers. setChanged is called before each notifyObservers, since observers are skipped
 * otherwise. mPageNo is the shared page cursor: it resets on a first-page call, advances before
 * each send and steps back on failure.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context

import com.android.volley.VolleyError

import java.util.Observable

import net.sytador.common.shopping.main.section.SearchParams
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class ResultHelper : Observable {

    private val mContext: Context
    /**
     * Holds the last page number requested, 0 before any request.
     */
    val pageNo: Int
        get() = mPageNo
    private var mPageNo = 0

    constructor(context: Context) : super() {
        mContext = context
    }

    /**
     * A first-page call sends page_no 1, and the next call with firstPage false sends 2.
     */
    fun requestSessionSearchItems(firstPage: Boolean, searchParams: SearchParams) {
        if (firstPage) {
            mPageNo = 0
        }

        val requestAPIFullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetSectionSearchItems")
        val jsonObject = CommJsonObject()
        jsonObject.insert("keyword", searchParams.keyword)
        jsonObject.insert("page_type", searchParams.pageType)
        // Advanced before the response arrives; a failed request steps it back so the same page is
        // requested again.
        jsonObject.insert("page_no", (++mPageNo).toString())
        jsonObject.insert("page_size", "50")
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            val preferenceLoginManager = PreferenceLoginManager.getInstance(mContext)
            jsonObject.insert("adult_yn", preferenceLoginManager.lastLoginAdultValue)
        }
        jsonObject.insert("ship_to", AppUtils.getFirstShipToNation(mContext))

        val request = VolleyRequestHelper.getInstance().createGsonRequest(SectionSearchInfo::class.java, requestAPIFullUrl,
                jsonObject, object : GsonResponseListener<SectionSearchInfo>(mContext) {
            public override fun onResult(result: SectionSearchInfo) {
                // A result that carries a notice reaches no observer, and the page counter stays
                // advanced.
                if (!result.isExistNotice) {
                    setChanged()
                    notifyObservers(result)
                }
            }
        }, object : CommNetWorkErrorListener() {
            public override fun onNetworkError(error: VolleyError) {
                mPageNo--
                showNetworkErrorDialog(mContext)
                setChanged()
                notifyObservers(error)
            }
        })

        // Tagging with this helper lets its pending requests be cancelled by tag on the shared
        // Volley queue.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }
}
