/*
 * Launches the other application named in the call through AppUtils and finishes at once, so this
 * activity has no screen of its own; its context is language-wrapped like the other activities.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.os.Bundle

import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageContextWrapper

class ShareQtalkActivity : Activity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.moveToOtherApplication(applicationContext, "net.sytador.qpost")
        finish()
    }

}
