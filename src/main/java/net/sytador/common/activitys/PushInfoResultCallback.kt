/*
 * Reports a SetMobilePushInfo3 request's outcome on the developer screen as a short toast: the raw
 * result string on completion, or a fixed failure message.
 */
package net.sytador.common.activitys

import android.content.Context
import android.widget.Toast

import net.sytador.common.utils.network.api.SetMobilePushInfo3

class PushInfoResultCallback(private val activity: DeveloperModeActivity, context: Context) : SetMobilePushInfo3(context) {

    override fun complete(result: String) {
        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show()
    }

    override fun fail() {
        Toast.makeText(activity, "Calling API FAILURE.", Toast.LENGTH_SHORT).show()
    }
}
