/*
 * Exposes an RPC-style interface through ContentProvider.call that lets other apps save, read and
 * delete the biometric login data and authentication info held by BiometricLoginDataManager and
 * BiometricDataManager. Every call first initialises the app. It then requires the caller's key
 * hash to match a package of the calling UID and to be accepted by a blocking server check; only
 * after both pass is the method name dispatched. The standard query, insert, update and delete
 * entry points do nothing and return null or 0. Results go back in a Bundle under "data". Failed
 * checks and unknown methods return an empty Bundle.
 */
package net.sytador.common.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.text.TextUtils

import com.android.volley.toolbox.RequestFuture
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.AuthKeyCheckResult
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.biometric.AppBiometricsData
import net.sytador.qlibrary.biometric.BiometricDataManager
import net.sytador.qlibrary.biometric.BiometricLoginDataManager
import net.sytador.qlibrary.biometric.BiometricResolver

import org.json.JSONException
import org.json.JSONObject

class QooContentProvider : ContentProvider() {

    /**
     * Nothing is set up here; the app-level setup runs on each call in call().
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // When extras is null, all four values are null; keys that are absent become "".
        val keyHash: String? = extras?.getString(KEY_HASH, "")
        val data: String? = extras?.getString(DATA_KEY, "")
        val custNo: String? = extras?.getString(CUST_NO_KEY, "")
        val key: String? = extras?.getString(KEY, "")

        // Runs on every call so the app-level setup exists before the managers below are used.
        AppInitializer.getInstance(context)

        // The local UID check runs first and short-circuits, so the network request in checkCaller
        // is sent only when the caller's own signature matches the hash it passed.
        if (isCallerKeyHash(keyHash) && checkCaller(keyHash)) {
            return when (method) {
                SAVE_BIOMETRIC_LOGIN_DATA -> {
                    saveBiometricLoginData(data)
                }
                GET_BIOMETRIC_LOGIN_DATA -> {
                    getLoginData()
                }
                DELETE_BIOMETRIC_LOGIN_DATA -> {
                    deleteBiometricLoginData(custNo)
                }
                UPDATE_AUTH_INFO -> {
                    update(data)
                }
                GET_AUTH_INFO -> {
                    getAuthInfo(custNo)
                }
                DELETE_AUTH_INFO -> {
                    delete(custNo, key)
                }
                else -> Bundle()
            }
        }
        return Bundle()
    }

    /**
     * Removes both the stored login data and the KEY_BIO_SIGN_IN biometric entry for the customer.
     * An empty or null custNo does nothing.
     */
    private fun deleteBiometricLoginData(custNo: String?): Bundle {
        if (!TextUtils.isEmpty(custNo)) {
            val loginDataManager = BiometricLoginDataManager.getInstance(context)
            val biometricDataManager = BiometricDataManager.getInstance(context)
            loginDataManager.deleteLoginData(custNo)
            biometricDataManager.deleteBiometricsData(custNo, BiometricDataManager.Constants.KEY_BIO_SIGN_IN)
        }
        return Bundle()
    }

    private fun saveBiometricLoginData(data: String?): Bundle {
        if (!TextUtils.isEmpty(data)) {
            val loginDataManager = BiometricLoginDataManager.getInstance(context)
            loginDataManager.saveBiometricLoginData(data)
        }
        return Bundle()
    }

    /**
     * Returns "" under "data" when no login data is stored, so the caller always receives a
     * string.
     */
    private fun getLoginData(): Bundle {
        val loginDataManager = BiometricLoginDataManager.getInstance(context)
        var data = ""
        if (!loginDataManager.isLoginDataEmpty) {
            data = loginDataManager.biometricLoginShareData
        }

        val outData = Bundle()
        outData.putString(DATA_KEY, data)

        return outData
    }

    /**
     * data is expected to be the JSON form of AppBiometricsData.
     */
    private fun update(data: String?): Bundle {
        if (!TextUtils.isEmpty(data)) {
            BiometricDataManager.getInstance(context).updateBiometricsData(Gson().fromJson(data, AppBiometricsData::class.java))
        }
        return Bundle()
    }

    /**
     * Returns the decrypted record as JSON, or "" when the manager returns null for custNo.
     */
    private fun getAuthInfo(custNo: String?): Bundle {
        val result = BiometricDataManager.getInstance(context).getDecryptData(custNo)
        val data = if (result != null) {
            Gson().toJson(result)
        } else {
            ""
        }

        val outData = Bundle()
        outData.putString(DATA_KEY, data)
        return outData
    }

    /**
     * custNo and key are passed through as received, including empty or null values.
     */
    private fun delete(custNo: String?, key: String?): Bundle {
        BiometricDataManager.getInstance(context).deleteNonBiometricsData(custNo, key)
        return Bundle()
    }

    /**
     * Whether keyHash is the key hash (Base64 of the SHA-1 of the signing certificate) of the app
     * that makes this call, so that an app cannot pass on a sibling's key hash as its own.
     */
    private fun isCallerKeyHash(keyHash: String?): Boolean {
        val packages = context?.packageManager?.getPackagesForUid(Binder.getCallingUid()) ?: return false
        return packages.any { keyHash == BiometricResolver.getKeyHash(context, it) }
    }

    /**
     * Asks the server whether the key hash belongs to an approved app. The future serves as both
     * the success and the error listener. The call blocks this binder thread for up to 5 seconds.
     * A timeout, an interruption, a failed request or an unparseable body all yield false.
     */
    private fun checkCaller(key_hash: String?): Boolean {
        val apiFullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetAppAuthKeyCheckResult_510")
        val jsonObject = CommJsonObject()
        jsonObject.insert("key_hash", key_hash)
        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val request = VolleyRequestHelper.getInstance().createJsonRequest(apiFullUrl, jsonObject, future, future)
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
        try {
            val response = future.get(5, TimeUnit.SECONDS)
            val result = parse(response)
            return result.isValidApp()
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        } catch (e: TimeoutException) {
        } catch (e: JsonSyntaxException) {
        }

        return false
    }

    /**
     * The server may wrap the result as a string in "d". For {"d":"{...}"} the inner string is
     * parsed; when "d" is missing or empty, the whole object is parsed instead.
     */
    private fun parse(jsonObject: JSONObject): AuthKeyCheckResult {
        val data = jsonObject.toString()
        val d = try {
            jsonObject.getString("d")
        } catch (e: JSONException) {
            ""
        }
        return try {
            Gson().fromJson(if (TextUtils.isEmpty(d)) data else d, AuthKeyCheckResult::class.java)
        } catch (e: JsonSyntaxException) {
            throw e
        }
    }

    companion object {
        private val KEY_HASH = "key_hash"
        private val DATA_KEY = "data"
        private val CUST_NO_KEY = "custNo"
        private val KEY = "key"

        /**
         * Method names that a client passes as the method argument of call(). The last one,
         * "deleteNonBiometricData", is dispatched to deleteNonBiometricsData.
         */
        val SAVE_BIOMETRIC_LOGIN_DATA = "saveBiometricLoginData"
        val GET_BIOMETRIC_LOGIN_DATA = "getBiometricLoginData"
        val DELETE_BIOMETRIC_LOGIN_DATA = "deleteBiometricLoginData"
        val UPDATE_AUTH_INFO = "updateAuthInfo"
        val GET_AUTH_INFO = "getAuthInfo"
        val DELETE_AUTH_INFO = "deleteNonBiometricData"
    }
}
