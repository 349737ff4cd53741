/*
 * Acts as a list of live cast entries that also carries an optional notice object under the
 * PMNoticeInfo key; a notice counts as present whenever that object is non-null.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import net.sytador.common.shopping.main.livecast.LiveCastInfo

class LiveCastInfoList : ArrayList<LiveCastInfo>(), Noticeable {
    @SerializedName("PMNoticeInfo")
    private var appInformation: SytadorShoppingAppInformation? = null

    override fun isExistNotice(): Boolean {
        return appInformation != null
    }

    override fun getAppInfo(): SytadorShoppingAppInformation? {
        return appInformation
    }
}
