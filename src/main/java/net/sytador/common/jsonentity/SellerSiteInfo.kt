/*
 * Holds three seller site URLs mapped from JSON field names, plus a key set after parsing that
 * later checks compare against to confirm the data is the expected one.
 */
package net.sytador.common.jsonentity

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class SellerSiteInfo : JsonBaseObject() {
    @SerializedName("SellerShopUrl")
    val shopUrl: String = ""

    @SerializedName("SellerQSMUrl")
    val qsmUrl: String = ""

    @SerializedName("SellerQstoreUrl")
    val qstoreUrl: String = ""

    // Key checked by isValidKey to verify this data is the expected one.
    private var dataKey: String? = null

    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(shopUrl) && TextUtils.isEmpty(qsmUrl) && TextUtils.isEmpty(qstoreUrl)
    }

    fun setDataKey(key: String) {
        this.dataKey = key;
    }

    /**
     * Returns false until a non-empty key has been set; after that, only an exact match with that
     * key passes.
     */
    fun isValidKey(key: String): Boolean {
        return if (!TextUtils.isEmpty(dataKey)) dataKey == key else false
    }
}
