/*
 * Shows a title-less dialog that does not dim the screen behind it, built from a caller-supplied
 * layout. Its close button dismisses the dialog, and its download button hands a fixed package
 * name to AppUtils.moveToMarketForAppDownload.
 */
package net.sytador.common.newweb

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class SupportLive10InstallDialog : Dialog {
    private val mContext: Context
    private val resId: Int

    constructor(mContext: Context, resId: Int) : super(mContext) {
        this.mContext = mContext
        this.resId = resId
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Window features must be requested before setContentView, which is why this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(this.mContext).inflate(this.resId, null, true)

        // The layout passed as resId must contain both button ids, or these lookups return null
        // and the calls fail.
        view.findViewById<ImageButton>(R.id.live10_support_dialog_close).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.live10_download).setOnClickListener {
            AppUtils.moveToMarketForAppDownload(this.mContext, "net.sytador.qpost")
        }
        setContentView(view)
    }
}
