/*
 * Shows a push message as a dimmed dialog that can appear over the lock screen. The launching
 * intent, or a later one delivered through onNewIntent, fills the message fields. The JSON in
 * pushMessage is parsed into PushMessageInfo, and the type picks one of three dialog views. Each
 * view's left button relays the message to PushRelayActivity and its right button closes the
 * dialog. A screen-off receiver, registered in onCreate and released in onDestroy, and any loss of
 * window focus also finish the activity.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import net.sytador.common.R
import net.sytador.common.jsonentity.PushMessageInfo
import net.sytador.common.push.TotalMessageHelper
import net.sytador.common.push.views.PushDailogType1View
import net.sytador.common.push.views.PushDailogType2View
import net.sytador.common.push.views.PushDailogType3View
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.qlibrary.Log.QLog

open class PushAlarmDialogActivity : Activity() {
    /**
     * Raw JSON text of the push, kept so the confirm action can pass it on unchanged as
     * RunPushMessage.
     */
    private var pushMessage: String? = null
    @JvmField
    protected var url: String = ""

    var seqNo: String = ""
    var msgNo: String = ""
    /**
     * Only "SI", "LI" and "BS" produce a dialog. Any other value finishes the activity, including
     * this initial "2" and the empty string that getIntentData stores when the "type" extra is
     * absent.
     */
    var msgType: String = "2"
    var sImageUrl: String = ""
    var fImageUrl: String = ""

    /**
     * Filled from the parsed message and forwarded as ActionParam when the confirm button is
     * pressed.
     */
    private var actionParam: String? = null
    var sleepBcr: BroadcastReceiver? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lpWindow = WindowManager.LayoutParams()
        // A fresh LayoutParams replaces the window attributes, keeping only the dim flag; a
        // dimAmount of 0.7 darkens the content behind the dialog.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lpWindow.dimAmount = 0.7f
        window.attributes = lpWindow
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        // Finishes as soon as the screen turns off, so a dialog shown over the lock screen does
        // not stay behind.
        sleepBcr = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                QLog.d("PushAlarmActivity", "sleep")
                finish()
            }
        }

        // Registered once per instance here and released in onDestroy.
        registerReceiver(sleepBcr, IntentFilter(Intent.ACTION_SCREEN_OFF))

        getIntentData(intent)
        initTypeViewWithData()
    }

    /**
     * When this instance is reused for a new intent, the fields are read again and the content
     * view is rebuilt for the new message.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getIntentData(intent)
        initTypeViewWithData()
    }

    private fun getIntentData(i: Intent?) {
        // With no extras, every field keeps its previous value. With extras, each absent key
        // becomes an empty string, while pushMessage becomes null.
        val extras = i?.extras
        if (extras != null) {
            pushMessage = extras.getString("pushMessage")
            url = extras.getString("url") ?: ""
            seqNo = extras.getString("seqNo") ?: ""
            msgNo = extras.getString("msgNo") ?: ""
            msgType = extras.getString("type") ?: ""
        }
    }

    private fun initTypeViewWithData() {
        val gson = Gson()
        var pushMsgInfo: PushMessageInfo? = null
        try {
            // Gson returns null for null text, and malformed JSON is caught here; in both cases
            // pushMsgInfo stays null and the activity finishes below.
            pushMsgInfo = gson.fromJson(pushMessage, PushMessageInfo::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        if (pushMsgInfo != null) {
            val title = pushMsgInfo.title
            val content = pushMsgInfo.content
            actionParam = pushMsgInfo.actionParam
            val confirmButtonText = pushMsgInfo.confirmButtonText
            val cancelButtonText = pushMsgInfo.cancelButtonText

            // "SI" and "LI" differ only in the view class, and both show the bitmap held by
            // TotalMessageHelper. "BS" shows the app name instead of an image.
            when (msgType) {
                "SI" -> {
                    val type2View = PushDailogType2View(applicationContext)
                    type2View.setContentTitleText(title)
                    type2View.setImageBitmap(TotalMessageHelper.bitmapHolder)
                    type2View.setContentText(content)
                    type2View.setButtonsText(confirmButtonText, cancelButtonText)
                    type2View.setOnLeftBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            btnConfirmDo()
                        }
                    })
                    type2View.setOnRightBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            btnCancelDo()
                        }
                    })
                    setContentView(type2View)
                }
                "LI" -> {
                    val type3View = PushDailogType3View(applicationContext)
                    type3View.setContentTitleText(title)
                    type3View.setImageBitmap(TotalMessageHelper.bitmapHolder)
                    type3View.setContentText(content)
                    type3View.setButtonsText(confirmButtonText, cancelButtonText)
                    type3View.setOnLeftBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            btnConfirmDo()
                        }
                    })
                    type3View.setOnRightBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            btnCancelDo()
                        }
                    })
                    setContentView(type3View)
                }
                "BS" -> {
                    val type1View = PushDailogType1View(applicationContext)
                    type1View.setAppTitleText(applicationContext.getString(R.string.app_name))
                    type1View.setContentTitleText(title)
                    type1View.setContentText(content)
                    type1View.setButtonsText(confirmButtonText, cancelButtonText)
                    type1View.setOnLeftBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            btnConfirmDo()
                        }
                    })
                    type1View.setOnRightBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            btnCancelDo()
                        }
                    })
                    setContentView(type1View)
                }
                else -> finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Subclasses may replace this action. The default hands the message fields to
     * PushRelayActivity with no animation. The dialog is not finished here; onWindowFocusChanged
     * finishes it once the relay takes focus.
     */
    protected open fun btnConfirmDo() {
        // 확인 동작
        val intent = Intent(this@PushAlarmDialogActivity, PushRelayActivity::class.java)
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        intent.putExtra("RunPushMessage", pushMessage)
        intent.putExtra("url", url)
        intent.putExtra("seqNo", seqNo)
        intent.putExtra("msgNo", msgNo)
        intent.putExtra("ActionParam", actionParam)
        startActivity(intent)
    }

    private fun btnCancelDo() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        QLog.d("hasFocus", "hasFocus : $hasFocus")
        // Any loss of focus closes the dialog, whether another activity or a system window comes
        // forward.
        if (!hasFocus)
            finish()
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(sleepBcr)
    }
}
