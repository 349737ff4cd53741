/*
 * Shows a user's share short URL and affiliate code in a side-menu item, with controls to copy the
 * URL and open two web pages. Construction calls setData, which starts a loading animation and
 * first tries the share info cached in login preferences. If no cached data parses, it sends a
 * GetShareShortUrl2 request through Volley; the response fills the views and is cached for later.
 * The loading animation stays on until the cached path or a network callback calls hideLoading.
 * Subclasses supply drawerClose, which runs before either web page opens.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.ShareShortUrlData
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CrashlyticsUtil
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommJsonObjectRequest
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.VolleyRequestHelper
import org.json.JSONObject

/**
 * Base holder whose constructor wires the click listeners and starts loading at once; mCurrentUrl
 * is passed to startWebActivity as its second argument.
 */
abstract class HomeSideMainShareHolder(itemView: View, private val mCurrentUrl: String) :
        SideViewHolder(itemView) {
    private val mContext: Context

    private val shareAffiliateCode: TextView
    private val shareURL: TextView
    private val btnShare: TextView
    private val shareHistory: TextView
    private val shareReward: TextView

    private val mLoadingView: ImageView
    private val mLoadingAnimation: AnimationDrawable

    /**
     * Last parsed share-info wrapper, written by both the cached path and the network callback;
     * the callback reads it after parsing, so a failed parse there leaves its earlier value in
     * place.
     */
    private var data: ShareShortUrlData? = null

    init {
        mContext = itemView.context

        shareAffiliateCode = itemView.findViewById(R.id.shareAffiliateCode)
        shareURL = itemView.findViewById(R.id.shareURL)
        btnShare = itemView.findViewById(R.id.btnShare)
        shareHistory = itemView.findViewById(R.id.shareHistory)
        shareReward = itemView.findViewById(R.id.shareReward)

        mLoadingView = itemView.findViewById(R.id.iv_loading)
        mLoadingView.setBackgroundResource(R.drawable.ani_loading_share)
        // The cast works only because the background was just set to the frame-animation resource
        // on the line above; the two lines must stay in this order.
        mLoadingAnimation = mLoadingView.background as AnimationDrawable

        btnShare.setOnClickListener {
            // Copies whatever shareURL currently shows, which is empty while loading or after a
            // network error.
            AppUtils.copyClipboard(mContext, shareURL.text.toString())

            val toast = Toast.makeText(mContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        shareHistory.setOnClickListener {
            var url = AppInitializer.sApplicationInfo.getWebSiteUrl() +
                    "/gmkt.inc/Mobile/My/ShareReport.aspx"
            drawerClose()
            // Handler() binds to the calling thread's Looper, so startWebActivity runs on that
            // thread 250 ms after drawerClose has been called.
            Handler().postDelayed({ startWebActivity(url, mCurrentUrl) }, 250)
        }

        shareReward.setOnClickListener {
            var url = AppInitializer.sApplicationInfo.getWebSiteUrl() +
                    "/gmkt.inc/Mobile/My/QAffiliateSummaryCurator.aspx"
            drawerClose()
            Handler().postDelayed({ startWebActivity(url, mCurrentUrl) }, 250)
        }

        setData()
    }

    private fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
        mLoadingAnimation.start()

        // Clears both fields so old values are not shown while new ones load.
        shareAffiliateCode.text = ""
        shareURL.text = ""
    }

    private fun hideLoading() {
        mLoadingView.visibility = View.GONE
        mLoadingAnimation.stop()
    }

    fun setData() {
        val loginInfoData = PreferenceLoginManager.getInstance(mContext).loginInfoValue
        showLoading()

        // 기존 ShareUrl을 가져다 뿌려주기
        setShareUrl(loginInfoData)
    }

    private fun setShareUrl(loginInfoData: LoginInfoData?) {
        try {
            val gson = Gson()
            val shareInfoJsonStr = PreferenceLoginManager.getInstance(mContext).mainAffiliateShareInfo
            // Gson returns null for an empty or null string, which sends the flow to a network
            // request instead.
            data = gson.fromJson(shareInfoJsonStr, ShareShortUrlData::class.java)
            if (data == null) {
                getShareUrl(loginInfoData)
            } else {
                // The wrapper's data field is parsed a second time to get the short URL entry.
                val itemData: ShareShortUrlData.ShortData = Gson().fromJson(data!!.getData(), ShareShortUrlData.ShortData::class.java)
                shareURL.text = itemData.shortURL

                // Any exception in this block, including a null loginInfoData here, is caught
                // below and only printed.
                shareAffiliateCode.text = loginInfoData!!.openAffiliateCode

                hideLoading()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getShareUrl(loginInfoData: LoginInfoData?) {
        // Example: with a website URL that has no '?', an affiliate user with code ABC gets
        // .../gmkt.inc/Mobile?jaehuid=ABC; if the URL already contains '?', "&jaehuid=ABC" is
        // appended instead.
        var curURL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile"
        // When loginInfoData is null no request is sent and nothing else is done here.
        if (loginInfoData != null) {
            // 어필코드 추가
            if (!curURL.contains("jaehuid") && loginInfoData.isAffiliateUser) {
                curURL += (if (curURL.contains("?")) "&" else "?") +
                        "jaehuid=" + loginInfoData.openAffiliateCode
            }

            val title = mContext.getString(R.string.qoo10_name)
            val message = mContext.getString(R.string.qoo10_name)
            // "U" is passed as the sns_cd value of the request.
            requestAPIGetShareShortUrl(loginInfoData, curURL, "U", title, message)
        }
    }

    /**
     * 공유하기 - ShortURL
     */
    private fun requestAPIGetShareShortUrl(loginInfoData: LoginInfoData?, url: String, snsCode: String, title: String, message: String) {
        val loginKeyValue = PreferenceLoginManager.getInstance(mContext).loginKeyValue
        val affiliateCode = loginInfoData?.openAffiliateCode ?: ""
        val requestURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShareShortUrl2")
        val params = CommJsonObject()
        // A missing or empty login key is sent as an empty string rather than being left out.
        if (TextUtils.isEmpty(loginKeyValue))
            params.insert("key_value", "")
        else
            params.insert("key_value", loginKeyValue)
        params.insert("url", url)
        params.insert("sns_cd", snsCode)
        params.insert("title", title)
        params.insert("message", message)
        params.insert("affiliate_contract_cd", affiliateCode)
        val request: CommJsonObjectRequest = VolleyRequestHelper.getInstance()
                .createJsonRequest(requestURL, params, Response.Listener<JSONObject> { response ->
                    try {
                        // fromJson throws before the preference write, so the response is cached
                        // only after it parses.
                        data = Gson().fromJson(response.toString(), ShareShortUrlData::class.java)
                        PreferenceLoginManager.getInstance(mContext).mainAffiliateShareInfo = response.toString()
                    } catch (e: JsonSyntaxException) {
                        CrashlyticsUtil.leftApiExceptionLog("GetShareShortUrl2::" + response)
                    }
                    if (data != null) {
                        val itemData: ShareShortUrlData.ShortData = Gson().fromJson(data!!.getData(), ShareShortUrlData.ShortData::class.java)
                        val shortUrl = itemData.shortURL
                        shareURL.text = shortUrl ?: ""

                        // A non-empty affiliate code from the response is saved to preferences;
                        // the label below is then filled from a fresh read of the stored login
                        // info.
                        val affiliateCode = itemData.affiliateContrackCd
                        if (!TextUtils.isEmpty(affiliateCode)) {
                            PreferenceLoginManager.getInstance(mContext).setOpenAffiliateCode(affiliateCode)
                        }

                        val loginInfoValue = PreferenceLoginManager.getInstance(mContext).loginInfoValue
                        if (loginInfoValue != null)
                            shareAffiliateCode.text = loginInfoValue.openAffiliateCode

                        hideLoading()
                    }
                }, object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        // On a network error the URL stays empty and the animation stops, so the
                        // user sees no URL.
                        shareURL.text = ""
                        hideLoading()
                    }
                })
        // Tagging with this holder lets the queue find or cancel its requests by tag, for example
        // through cancelAll.
        request.setTag(this@HomeSideMainShareHolder)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Implemented by subclasses; called before the delayed web page launch.
     */
    abstract fun drawerClose()
}
