/*
 * Shows three text links in a list row and opens the matching site page when one is tapped. The
 * holder is the click listener for all three views. onClick picks a path by comparing the tapped
 * view with each field. startWebActivity then joins that path to the site base address and hands
 * the result to the shared URL opener.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class QboxInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val mContext: Context = itemView.context
    private val mAboutUs: TextView = itemView.findViewById(R.id.qbox_about_us)
    private val mAgreement: TextView = itemView.findViewById(R.id.qbox_user_agreement)
    private val mPolicy: TextView = itemView.findViewById(R.id.qbox_privacy_policy)

    init {
        mAboutUs.setOnClickListener(this)
        mAgreement.setOnClickListener(this)
        mPolicy.setOnClickListener(this)
    }

    /**
     * Any view other than the three links falls through every branch and opens nothing.
     */
    override fun onClick(view: View) {
        if (view == mAboutUs) {
            startWebActivity("/gmkt.inc/Company/AboutCompany.aspx")
        } else if (view == mAgreement) {
            startWebActivity("/gmkt.inc/Company/UserAgreement.aspx")
        } else if (view == mPolicy) {
            startWebActivity("/gmkt.inc/Company/PrivacyPolicy.aspx")
        }
    }

    private fun startWebActivity(openUrl: String) {
        val sApplicationInfo = AppInitializer.sApplicationInfo
        val url = sApplicationInfo.webSiteUrl + openUrl
        AppUtils.startActivityWithUrl(mContext, url)
    }
}
