/*
 * Shows a borderless prompt dialog and reports the user's choice to an optional
 * PromotionDialogClick listener. Cancel, OK and the back key each call the listener, if one is
 * set, and then dismiss the dialog. OK also opens a success alert. The handlers read the listener
 * only when clicked, so it can be set after construction.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import net.sytador.common.R

class PromotionPushDialog(private val mContext: Context) : Dialog(mContext) {

    private var mListener: PromotionDialogClick? = null

    init {
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // requestWindowFeature must run before setContentView below, because the window rejects
        // feature requests once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_setting_promotion_dialog, null, true)

        val cancelButton = view.findViewById<Button>(R.id.btn_promotion_cancel)
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.buttonClick(false)
                dismiss()
            }
        })
        val confirmButton = view.findViewById<Button>(R.id.btn_promotion_ok)
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.buttonClick(true)
                // The success dialog uses the same context and is shown before this one dismisses,
                // so it stays up after this dialog closes.
                showSuccessAlertDialog()
                dismiss()
            }
        })

        setContentView(view)
    }

    private fun showSuccessAlertDialog() {
        val dialog = CustomSuccessAlertDialog(mContext, R.layout.custom_success_alert_dialog)
        dialog.setTitle(mContext.getString(R.string.promotion_deny_success_title))
        dialog.setMessage(mContext.getString(R.string.promotion_deny_success_message))
        dialog.show()
    }

    fun setPromotionDialogClick(listener: PromotionDialogClick) {
        this.mListener = listener
    }

    /**
     * Back counts as a refusal, the same as the cancel button.
     */
    override fun onBackPressed() {
        mListener?.buttonClick(false)
        dismiss()
    }

    /**
     * isOk is true only for the confirm button; cancel and back pass false.
     */
    interface PromotionDialogClick {
        open fun buttonClick(isOk: Boolean)
    }
}
