/*
 * Builds a toast whose view is a centered, padded text label. `makeToast` only configures the
 * toast; the caller still has to call `show()`.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class UpLoadToastView constructor(context: Context) : Toast(context) {

    private val mContext = context

    fun makeToast(text: String, duration: Int) {
        val toastView = TextView(mContext)

        toastView.setBackgroundResource(R.drawable.toast_qsq)
        toastView.text = text
        // Twenty dp of horizontal padding, converted to pixels for this screen.
        toastView.setPadding(AppUtils.dipToPx(mContext, 20f), 0, AppUtils.dipToPx(mContext, 20f), 0)
        toastView.gravity = Gravity.CENTER_VERTICAL
        // The dimension is already in pixels, so the size is applied with `COMPLEX_UNIT_PX` to
        // avoid scaling it a second time.
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.upload_image_bottom_text_size).toFloat())
        toastView.setTextColor(Color.parseColor("#ffffff"))

        view = toastView
        setDuration(duration)
        setGravity(Gravity.CENTER, 0, 0)
    }

}
