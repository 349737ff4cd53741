/*
 * Launcher entry point with no screen of its own. It resets the server version sync time and logs
 * out when a login session survives with keep-login turned off. It then forwards the launch
 * intent's extras to IntroBannerActivity and finishes with no transition animation.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager

import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.qlibrary.contents.ContentsManager

class CommIntroActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ContentsManager.getInstance().initializeServerVersionSyncTime()

        if (needsClearLoginCache()) {
            // 자동로그인이 해제됐지만 계정로그인이 남아있으면 clear
            loginStateClear()
        }

        // 앱 런처 해당 페이지로 이동하기.
        val intent = Intent(this@CommIntroActivity, IntroBannerActivity::class.java)
        intent.putExtra("access_by_launcher", true)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        // 앱을 완전 종료하지 않았을 경우 getIntent() 로 넘어온 값을 처리하기위해 같이 설정해준다.
        intent.putExtras(getIntent())
        startActivity(intent)

        overridePendingTransition(0, 0)
        finish()
    }

    // 자동로그인이 해제됐지만 계정로그인이 남아있는지 확인
    private fun needsClearLoginCache(): Boolean {
        // True only for keep-login off with the login flag still set; keep-login on with login
        // set, or login not set at all, leaves the session alone.
        return (!PreferenceLoginManager.getInstance(applicationContext).isKeepLogin
                && PreferenceLoginManager.getInstance(applicationContext).isLogin)
    }

    // 로그아웃
    private fun loginStateClear() {
        CookieManager.getInstance().removeAllCookie()
        AppUtils.appLogOut(applicationContext)

        // The web controller is destroyed and recreated after the cookies are removed and the app
        // logs out, so the new controller is built after the session is gone.
        CommWebViewHolder.destroyWebController()
        CommWebViewHolder.initWebController(applicationContext, true)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }


    override fun onDestroy() {
        super.onDestroy()
        ContentsManager.getInstance().unRegisterCallbackObj(this)
    }
}
