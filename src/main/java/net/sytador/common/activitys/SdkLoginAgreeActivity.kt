/*
 * Shows a consent screen that lets a calling app receive the signed-in user's profile data.
 * onCreate reads the caller's key, code, package, SDK version and signature from the intent, shows
 * the loading views and posts a Volley request for the app's registered details. When the reply
 * arrives, setInformation compares the caller's signature with the registered ones and either
 * shows an error alert or fills in the screen. Pressing agree broadcasts the profile JSON built by
 * getPrivateLoginInfo to the caller's package and closes the screen. mAppSignature is set in
 * onCreate before the request is sent, because setInformation reads it.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.VolleyError
import com.google.gson.annotations.SerializedName

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.JsonBaseObject
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.HeaderNavigationView

class SdkLoginAgreeActivity : Activity() {

    /**
     * Loading spinner, hidden once a reply or a network error arrives; the network error listener
     * also reads it.
     */
    internal var mLoadingView: CommLoadingView? = null
    /**
     * Background that covers the content while loading; it is hidden only after a valid app has
     * been shown.
     */
    private var mEmptyView: View? = null
    private var mAgreeBtn: Button? = null
    private var mDescription: TextView? = null
    private var mAppIcon: ImageView? = null
    private var mAppTitle: TextView? = null
    private var mAppText: TextView? = null
    private var mUserIdText: TextView? = null

    /**
     * Signature the caller sent in the intent, kept here so setInformation can compare it with the
     * registered signatures.
     */
    private var mAppSignature: String = ""

    /**
     * Gson model of the Get3rdPartyAppInfo2 reply; each field is filled from the JSON key given in
     * its annotation.
     */
    private class ThirdPartyAppInfo : JsonBaseObject() {
        @SerializedName("app_name")
        val appName: String? = null

        @SerializedName("app_icon")
        val appIcon: String? = null

        @SerializedName("app_description")
        val appDescription: String? = null

        @SerializedName("app_id")
        private val appId: String? = null

        @SerializedName("app_platform")
        private val appPlatform: String? = null

        /**
         * Registered release signature; a caller passes if it matches this or appDebugSignature.
         */
        @SerializedName("app_siguniture")
        val appSignature: String? = null

        @SerializedName("app_debug_signature")
        val appDebugSignature: String? = null

        @SerializedName("oauth_uid")
        val oauthUid: String? = null

        @SerializedName("oauth_key")
        val oauthKey: String? = null

        /**
         * Which profile groups the app may receive; getPrivateLoginInfo reads it as a set of
         * tokens.
         */
        @SerializedName("private_level")
        val privateLevel: String? = null

        @SerializedName("thirdparty_cust_no")
        private val thirdPartyCustNo: String? = null

        @SerializedName("thirdparty_login_id")
        private val thirdPartyLoginId: String? = null

        @SerializedName("thirdparty_cust_nm")
        private val thirdPartyCustNm: String? = null

        @SerializedName("thirdparty_affiliate")
        private val thirdPartyAffiliate: String? = null

        @SerializedName("thirdparty_no")
        private val thirdPartyNo: String? = null

        @SerializedName("version")
        private val version: String? = null
    }

    /**
     * Wraps the base context so that resources load in the language chosen through
     * LanguageContextWrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.shopping_activity_agree)

        val intent = intent
        val appPkg = intent.getStringExtra("appPkg")
        val appKey = intent.getStringExtra("appKey")
        val appCode = intent.getStringExtra("appCode")
        val sdkVersion = intent.getStringExtra("sdkVersion")
        val appSignature = intent.getStringExtra("appSignature")
        intent.getStringExtra("callbackUri")

        mAgreeBtn = findViewById<View>(R.id.agree_button) as Button?
        mDescription = findViewById<View>(R.id.description_text) as TextView?
        mAppIcon = findViewById<View>(R.id.app_icon) as ImageView?
        mAppTitle = findViewById<View>(R.id.app_title) as TextView?
        mAppText = findViewById<View>(R.id.app_text) as TextView?
        mUserIdText = findViewById<View>(R.id.user_id_text) as TextView?
        mLoadingView = findViewById<View>(com.m18.mobile.android.R.id.loading_layout) as CommLoadingView?
        mEmptyView = findViewById<View>(R.id.loading_background)

        mAppSignature = appSignature

        // The agree button and loading views start hidden, so the user cannot agree before the app
        // has been checked.
        if (mAgreeBtn != null)
            mAgreeBtn!!.visibility = View.GONE
        if (mLoadingView != null)
            mLoadingView!!.visibility = View.GONE
        if (mEmptyView != null)
            mEmptyView!!.visibility = View.GONE

        initHeaderView()

        // Shows the loading views for the length of the network request.
        if (mLoadingView != null)
            mLoadingView!!.visibility = View.VISIBLE
        if (mEmptyView != null)
            mEmptyView!!.visibility = View.VISIBLE

        request3rdPartyInfo(
                appKey,
                appCode,
                appPkg,
                sdkVersion,
                appSignature,
                object : GsonResponseListener<ThirdPartyAppInfo>(this@SdkLoginAgreeActivity) {
                    // A null reply leaves the loading views shown, and a reply flagged with a
                    // notice never reaches setInformation.
                    override fun onResult(thirdPartyAppInfo: ThirdPartyAppInfo?) {
                        if (thirdPartyAppInfo != null) {
                            if (mLoadingView != null) {
                                mLoadingView!!.visibility = View.GONE
                            }
                            if (!thirdPartyAppInfo.isExistNotice) {
                                setInformation(thirdPartyAppInfo, appPkg)
                            }
                        }
                    }
                }
        )
    }

    /**
     * Builds the JSON string sent to the caller, or returns null when no login JSON is stored. A
     * missing level, or the level "all", becomes "basic|email|option". Each group is matched with
     * contains, so "basic|option" adds gender, cust_nm, member_kind and cust_img_path, then
     * buyer_gr, prime_club_yn and is_adult, but not email. oauth_key and oauth_uid are always
     * added, with a null value written as an empty string.
     */
    private fun getPrivateLoginInfo(privateLevel: String?, oauthKey: String?, oauthUid: String?): String? {
        val prefLoginManager = PreferenceLoginManager.getInstance(applicationContext)
        if (TextUtils.isEmpty(prefLoginManager.loginInfoJson)) return null
        val resultJson: LoginInfoData = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        val privateJson = CommJsonObject()
        val level: String = if (TextUtils.isEmpty(privateLevel) || privateLevel == "all") "basic|email|option" else privateLevel!!
        if (level.contains("basic")) {
            privateJson.insert("gender", resultJson.getGender())
            privateJson.insert("cust_nm", resultJson.userName)
            privateJson.insert("member_kind", resultJson.getMemberKind())
            privateJson.insert("cust_img_path", resultJson.getCustImgPath())
        }
        if (level.contains("email")) {
            privateJson.insert("email", resultJson.getUserEmail())
        }
        if (level.contains("option")) {
            privateJson.insert("buyer_gr", resultJson.getUserGrade())
            privateJson.insert("prime_club_yn", resultJson.getIsPrimeClub())
            privateJson.insert("is_adult", resultJson.isAdult.toString())
        }
        privateJson.insert("oauth_key", oauthKey ?: "")
        privateJson.insert("oauth_uid", oauthUid ?: "")
        return privateJson.toString()
    }


    /**
     * Sets up a header with a home button and a right button relabelled "close", which finishes
     * the activity.
     */
    private fun initHeaderView() {
        val headerView: HeaderNavigationView = findViewById(com.m18.mobile.android.R.id.header_layout)
        headerView.setButtonType(
            HeaderNavigationView.LeftButtonTypes.Home,
            HeaderNavigationView.RightButtonTypes.Login
        )
        headerView.getTitleTextView().setText(R.string.sdk_header)
        val rightButton: Button = headerView.getRLoginButton()
        rightButton.text = applicationContext.getString(R.string.close_text)
        headerView.getRLoginButton().setOnClickListener { finish() }
    }

    /**
     * Runs only for a non-null reply without a notice. A caller with an empty signature, or one
     * that matches neither the release nor the debug signature, gets the error alert and none of
     * the data.
     */
    private fun setInformation(thirdPartyAppInfo: ThirdPartyAppInfo?, appPkg: String) {
        mLoadingView!!.visibility = View.GONE

        // The calling app must match the registered release or debug signature
        if (TextUtils.isEmpty(mAppSignature) || thirdPartyAppInfo == null
            || mAppSignature != thirdPartyAppInfo.appSignature
            && mAppSignature != thirdPartyAppInfo.appDebugSignature
        ) {
            showErrorAlert()
        } else {
            mAppTitle!!.text = thirdPartyAppInfo.appName
            mAppText!!.text = thirdPartyAppInfo.appDescription

            val prefLoginManager = PreferenceLoginManager.getInstance(applicationContext)
            val loginInfoValue = prefLoginManager.loginInfoValue

            // Shows the stored user name, or the stored email if the name is empty.
            var userName = loginInfoValue.userName
            if (TextUtils.isEmpty(userName)) {
                userName = loginInfoValue.userEmail
            }
            mUserIdText!!.text = userName

            CommApplication.getUniversalImageLoader()
                .displayImage(thirdPartyAppInfo.appIcon, mAppIcon)

            mAgreeBtn!!.visibility = View.VISIBLE
            mEmptyView!!.visibility = View.GONE

            // The profile JSON is built once, when the screen is shown. The click handler sends
            // that copy and does not re-read preferences.
            val privateLoginInfo = getPrivateLoginInfo(thirdPartyAppInfo.privateLevel, thirdPartyAppInfo.oauthKey, thirdPartyAppInfo.oauthUid)

            // The broadcast sets only an action, with targetPkg given as an extra rather than as
            // the intent's package.
            mAgreeBtn!!.setOnClickListener {
                val intent = Intent()
                intent.action = "com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT"
                intent.putExtra("loginInfo", privateLoginInfo)
                intent.putExtra("targetPkg", appPkg)
                sendBroadcast(intent)
                finish()
            }
        }
    }

    /**
     * Any pause closes the consent screen, so leaving it ends the flow without a result being
     * sent.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    /**
     * Cancels every request tagged with this activity, so no reply arrives after the views are
     * gone.
     */
    override fun onDestroy() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        super.onDestroy()
    }

    /**
     * Posts the app key together with the stored login key to the Open API. appCode, appPkg,
     * sdkVersion and appSignature are accepted but not put into the request parameters.
     */
    private fun request3rdPartyInfo(
            appKey: String,
            appCode: String,
            appPkg: String,
            sdkVersion: String,
            appSignature: String,
            listener: GsonResponseListener<*>) {
        val targetUrl = VolleyRequestHelper.getOpenAPIFullUrl("Get3rdPartyAppInfo2")
        val params = CommJsonObject()
        params.insert("third_party_key", appKey)
        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        params.insert("cust_key_value", loginManager.loginKeyValue)

        val request = VolleyRequestHelper
                .getInstance()
                .createGsonRequest(
                        ThirdPartyAppInfo::class.java,
                        targetUrl,
                        params,
                        listener,
                        object : CommNetWorkErrorListener() {
                            // On a network error the spinner is hidden, but the background view
                            // stays shown behind the error dialog.
                            override fun onNetworkError(error: VolleyError) {
                                if (mLoadingView != null) {
                                    mLoadingView!!.visibility = View.GONE
                                }
                                this.showNetworkErrorDialog(this@SdkLoginAgreeActivity)
                            }
                        }
                )
        // The tag lets onDestroy cancel this request through cancelAll.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    private fun showErrorAlert() {
        AlertDialog.Builder(this).setMessage(R.string.sdk_error_alert).setPositiveButton(R.string.ok_text, DialogInterface.OnClickListener { di, i ->
            di.dismiss()
            finish()
        }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only request code 99 with RESULT_OK and non-null data. It clears the tracking
        // data, then opens the search screen with the returned keyword, which may be null.
        if (data != null && resultCode == RESULT_OK && requestCode == 99) {
            var keyword: String? = null
            val extras = data.extras
            if (extras != null) keyword = extras.getString("keyword")

            val preferenceManager = PreferenceManager.getInstance(applicationContext)
            preferenceManager.setTrackingData("", "")

            val intent = Intent(this, SearchTotalActivity::class.java)
            intent.putExtra("keyword", keyword)
            this@SdkLoginAgreeActivity.startActivity(intent)
        }
    }
}
