/*
 * Handles a launch through a scheme. When the app is not already running, it builds the app
 * initializer, loads today's app-view URL into the web holder and removes session cookies. It then
 * hands any "scheme_info_param_web" URL to AppUtils to open in a new task.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.os.Bundle

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.LanguageContextWrapper

class SchemeWebActivity : Activity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // scheme로 접근 > 항상 new task로 액티비티를 생성함.
        if (!CommApplication.sIsAppRunning) {
            AppInitializer.getInstance(applicationContext)
            CommWebViewHolder.loadAppViewTodayUrl(applicationContext)
            CommApplicationUtils.removeSessionCookie()
        }
        if (intent.hasExtra("scheme_info_param_web")) {
            val url = intent.getStringExtra("scheme_info_param_web")
            AppUtils.startNewTaskActivityWithUrlFromScheme(this, url, null)
        }
        // The base onCreate runs only after the initialization and the hand-off above have
        // happened.
        super.onCreate(savedInstanceState)
    }
}
