/*
 * A dialog shows a message in a scrollable text view and offers four actions on it: close, report
 * it with all log files through the logger, send it by email, or copy it to the clipboard. The
 * text is kept in one field that only setInfoText writes and that every action reads. Call
 * setInfoText before the user acts; otherwise the actions work on an empty string.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.utils.QUtils

class SendContentsInfoDialog(private val mContext: Context) : Dialog(mContext) {

    private var message = ""

    init {
        // The window background is cleared and the title feature is requested before
        // setContentView, because requestWindowFeature is rejected once content has been set.
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = LayoutInflater.from(mContext)
        setContentView(inflater.inflate(R.layout.develope_mode_send_login_info, null, true))
        findViewById<TextView>(R.id.contents_info_text).isVerticalScrollBarEnabled = true
        findViewById<TextView>(R.id.contents_info_text).movementMethod = ScrollingMovementMethod()

        findViewById<Button>(R.id.contents_cancel_btn).setOnClickListener { dismiss() }

        // Reporting leaves the dialog open, while the mail action dismisses it before building the
        // email.
        findViewById<Button>(R.id.contents_send_btn).setOnClickListener {
            Logger.getInstance().reportWithAllLogFile(message)
            val toast = Toast.makeText(mContext, "서버에 전송 되었습니다.", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        findViewById<Button>(R.id.contents_mail_btn).setOnClickListener {
            dismiss()
            val mails = arrayOf("app-dev@mail.example")
            QUtils.sendEmail(mContext, null, mails, "현재 로그인 정보 및 컨텐츠 버전의 정보", message)
            val toast = Toast.makeText(mContext, "메일로 전송 되었습니다.", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        findViewById<Button>(R.id.contents_copy_btn).setOnClickListener {
            AppUtils.copyClipboard(mContext, message)
            val toast = Toast.makeText(mContext, "복사 되었습니다.", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        // The window is sized to 80% of the display in each dimension, so a 1080x1920 display
        // gives 864x1536 px. What lies behind the window is dimmed by half; the dim takes effect
        // only because FLAG_DIM_BEHIND is added after the attributes are written back.
        val lp = this.window?.attributes
        val wm = mContext.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //width 설정
        lp?.width = (wm.defaultDisplay.width * 0.8).toInt()
        //height 설정
        lp?.height = (wm.defaultDisplay.height * 0.8).toInt()
        //투명도 설정(0.0 ~ 1.0)
        lp?.dimAmount = 0.5f

        this.window?.attributes = lp
        this.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Empty input is ignored, so the earlier message and the text on screen both stay as they
     * were.
     */
    fun setInfoText(message: String) {
        if (message.isNotEmpty()) {
            this.message = message
            findViewById<TextView>(R.id.contents_info_text).setText(message)
        }
    }


}
