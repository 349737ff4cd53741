/*
 * Base class for the share screens: it applies the app's language to the context and opens a URL
 * with AppUtils, then closes itself.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context

import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageContextWrapper

open class ShareBaseActivity : Activity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    /**
     * Finishes right after handing off the URL, so the share screen does not stay on the back
     * stack.
     */
    protected fun startShareActionView(content: String) {
        AppUtils.sendIntentActionView(applicationContext, content)
        finish()
    }

}
