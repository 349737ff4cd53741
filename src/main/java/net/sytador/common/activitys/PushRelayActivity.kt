/*
 * Relays a confirmed push message: it removes the matching notification and opens
 * IntroBannerActivity with msgNo, seqNo and nationCode. The three branches differ only in flags
 * and extras. A running IntroBannerActivity base gets CLEAR_TOP. Otherwise intro_pass is added
 * when ContentsManager reports isContestsInstalled, or SINGLE_TOP is used when it does not. The
 * activity finishes in every case and shows nothing itself.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.qlibrary.contents.ContentsManager

class PushRelayActivity : Activity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the relay start over the lock screen, where the push dialog may have been shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        val extras = intent.extras
        if (extras != null) {
            val seqNo = extras.getString("seqNo")
            val msgNo = extras.getString("msgNo")
            val nationCode = extras.getString("nationCode")
            // 노티삭제
            AppUtils.clearNotification(applicationContext, AppUtils.getNotificationIdBySeqNm(seqNo, msgNo))
            // CLEAR_TOP removes whatever sits above an existing IntroBannerActivity before that
            // activity receives these extras.
            if (AppUtils.isBaseActivityRunning(this, packageName, IntroBannerActivity::class.java.name)) {
                val introIntent = Intent(this, IntroBannerActivity::class.java)
                introIntent.putExtra("msgNo", msgNo)
                introIntent.putExtra("seqNo", seqNo)
                introIntent.putExtra("nationCode", nationCode)

                introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND)
                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(introIntent)
                finish()
            } else {
                val shared = ContentsManager.getInstance()
                // intro_pass is set only in this branch; the other two intents carry just the
                // three message fields.
                if (shared.isContestsInstalled) {
                    val app_intro_activity = Intent(this, IntroBannerActivity::class.java)
                    app_intro_activity.putExtra("msgNo", msgNo)
                    app_intro_activity.putExtra("seqNo", seqNo)
                    app_intro_activity.putExtra("nationCode", nationCode)
                    app_intro_activity.putExtra("intro_pass", true)

                    app_intro_activity.addFlags(Intent.FLAG_FROM_BACKGROUND)
                    app_intro_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    startActivity(app_intro_activity)
                } else {
                    val openAppIntro = Intent(this, IntroBannerActivity::class.java)
                    openAppIntro.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    openAppIntro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    openAppIntro.putExtra("msgNo", msgNo)
                    openAppIntro.putExtra("seqNo", seqNo)
                    openAppIntro.putExtra("nationCode", nationCode)
                    startActivity(openAppIntro)
                }
                finish()
            }
        } else {
            // Without extras there is nothing to relay, so the activity simply closes.
            finish()
        }
    }

    companion object {
        const val TAG = "PushRelayActivity"
    }
}
