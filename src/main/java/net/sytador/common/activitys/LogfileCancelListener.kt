/*
 * Dialog click listener that simply cancels the dialog it is attached to.
 */
package net.sytador.common.activitys

import android.content.DialogInterface

internal object LogfileCancelListener: DialogInterface.OnClickListener {
    override fun onClick(arg0: DialogInterface, arg1: Int) {
        arg0.cancel()
    }
}
