/*
 * Drives the customer-centre row of three buttons: help, QDesk and settings. The init block wires
 * all three clicks to onClick and hides QDesk when QB is a target nation. It also picks the
 * settings icon by comparing the installed version with the latest version kept in
 * PreferenceManager. onClick either opens a web page through startWebActivity, which prefixes the
 * site URL, or starts SettingActivity.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.activities.SettingActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager

class QboxCustomerCenterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val mContext: Context = itemView.context
    private var mHelp: Button = itemView.findViewById(R.id.qbox_customer_help)
    private var mQdesk: Button = itemView.findViewById(R.id.qbox_customer_qdesk)
    private var mSetting: Button = itemView.findViewById(R.id.qbox_customer_setting)

    init {
        mHelp.setOnClickListener(this)
        mQdesk.setOnClickListener(this)
        mSetting.setOnClickListener(this)

        // The same QB check also switches qdeskUrl to a different board path.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mQdesk.visibility = View.GONE
        } else {
            mQdesk.visibility = View.VISIBLE
        }

        checkAppVersion(mSetting)
    }

    /**
     * 마이메뉴 Qdesk url 얻기(QDesk:1:1 Q&A)
     */
    private val qdeskUrl: String
        get() {
            // The base path ends in bpid=, and the board number is appended below according to the
            // current service nation; when no branch matches, nothing is appended.
            var strNewsUrl = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid="

            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                strNewsUrl = "/gmkt.inc.event/Board/MobileBoardDefault.aspx?bpid=1"
            }

            val curServiceType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            val appId = mContext.packageName
            // Singapore is also chosen when the app has this package id, whatever the stored
            // nation is.
            if (curServiceType === ServiceNationType.SG || appId == "net.sytador.qstyle.sg") { //SQ
                strNewsUrl += "113"
            } else if (curServiceType === ServiceNationType.ID) {
                strNewsUrl += "32"
            } else if (curServiceType === ServiceNationType.MY) {
                strNewsUrl += "31"
            } else if (curServiceType === ServiceNationType.HK) {
                strNewsUrl += "34"
            } else if (curServiceType === ServiceNationType.US) {
                strNewsUrl += "28"
            } else if (curServiceType === ServiceNationType.QB) {
                strNewsUrl += "28"
            } else if (curServiceType === ServiceNationType.CN) {
                strNewsUrl += "21"
            } else if (curServiceType === ServiceNationType.M18) {
                strNewsUrl += "24"
            } else if (curServiceType === ServiceNationType.IN) {
                strNewsUrl += "51"
            }

            return strNewsUrl
        }

    /**
     * Views are compared by equality against the three buttons, and any other view does nothing.
     */
    override fun onClick(view: View) {
        if (view == mHelp) {
            startWebActivity("/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx")
        } else if (view == mQdesk) {
            startWebActivity(qdeskUrl)
        } else if (view == mSetting) {
            val settingIntent = Intent(mContext, SettingActivity::class.java)
            itemView.context.startActivity(settingIntent)
        }
    }

    private fun checkAppVersion(item: Button) {
        try {
            // Versions are compared as integers after their dots are removed, so "2.1.3" becomes
            // 213. An installed version lower than the stored latest version shows the "new"
            // settings icon.
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            val versionName = packageInfo.versionName
            val preferenceManager = PreferenceManager.getInstance(mContext)
            val latestVersionName = preferenceManager.latestVersion
            val latestVersionCode = Integer.parseInt(latestVersionName.replace(".", ""))
            val currentVersionCode = Integer.parseInt(versionName.replace(".", ""))
            if (currentVersionCode < latestVersionCode) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting_new, 0, 0)
                return
            }
            item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun startWebActivity(openUrl: String) {
        val serviceInfoManager = AppInitializer.sApplicationInfo
        // The paths passed in are relative, so the site URL from AppInitializer.sApplicationInfo
        // is prefixed before opening.
        val url = serviceInfoManager.webSiteUrl + openUrl
        AppUtils.startActivityWithUrl(mContext, url)
    }

}
