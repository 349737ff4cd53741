/*
 * Shows a modal dialog with a title line and a progress bar for a multi-file upload. The dialog
 * cannot be dismissed by the user, and its cancel button only notifies the optional listener.
 * Callers push progress through `update` with the file count and the current index.
 */
package net.sytador.common.camera.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import net.sytador.common.R

class UploadProgressDialog @JvmOverloads constructor(context: Context, private var mListener: ClickListener? = null) : Dialog(context) {

    private val mProgressTitle: TextView
    private val mProgressBar: ContentLoadingProgressBar

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_progress, null, true)
        mProgressTitle = view.findViewById(R.id.progressTitle)
        mProgressBar = view.findViewById(R.id.contentLoadingProgressBar)

        val cancelBtn: TextView = view.findViewById(R.id.cancelBtn)
        // The dialog is not dismissed here; closing it is left to the listener.
        cancelBtn.setOnClickListener {
            mListener?.cancelUpload()
        }

        setContentView(view)
    }

    fun update(total: Int, index: Int) {
        val progress = context.getString(R.string.file_upload_progress)
        val string = String.format(progress, index, total)
        mProgressTitle.text = string
        // The index is converted to a percentage of the total: for example, index 3 of 4 gives 75.
        // A total of 0 gives a division by zero in floating point instead of an exception.
        mProgressBar.progress = (index / total.toFloat() * 100).toInt()
    }

    interface ClickListener {
        fun cancelUpload()
    }
}
