/*
 * Base holder for side-menu rows with two navigation helpers, each of which clears tracking data
 * before starting the target.
 */
package net.sytador.common.shopping.sidemenu.search

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager

open class SideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context = itemView.context

    fun startWebActivity(url: String, mCurrentUrl: String?) {
        // Opening the page already shown is skipped, and tracking is left untouched.
        if (mCurrentUrl != null && url == mCurrentUrl) {
            return
        }

        PreferenceManager.getInstance(mContext).setTrackingData("", "")
        AppUtils.startActivityWithUrl(mContext, url)
    }

    protected fun startActivity(type: Class<*>, flag: Int) {
        PreferenceManager.getInstance(mContext).setTrackingData("", "")

        val intent = Intent(mContext, type)
        // The flag's value is never used: any value of zero or more sets REORDER_TO_FRONT, and a
        // negative value adds no flag.
        if (flag > -1) intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

        mContext.startActivity(intent)
    }

}
