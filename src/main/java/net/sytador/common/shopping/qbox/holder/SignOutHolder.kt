/*
 * Wires the sign-in/out button of a row holder to a web logout. On click, a WebLogoutHelper with a
 * loading dialog runs logout, and its logOutFinished callback calls the subclass's finishedLogOut.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.newweb.WebLogoutHelper
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.CommLoadingDialog

abstract class SignOutHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context = itemView.context
    private val loginBtn: Button = itemView.findViewById(R.id.side_main_sign_txt)

    init {
        loginBtn.setOnClickListener {
            // When the network state reads "None", the tap does nothing.
            if (AppUtils.getNetworkState(mContext) != "None") {
                object : WebLogoutHelper(mContext, CommLoadingDialog(mContext)) {
                    override fun logOutFinished() {
                        finishedLogOut()
                    }
                }.logout()
            }
        }
    }

    abstract fun finishedLogOut()
}
