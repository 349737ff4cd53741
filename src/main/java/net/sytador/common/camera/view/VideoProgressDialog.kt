/*
 * Shows a modal dialog for encoding or uploading a video, with a title, a progress bar, a progress
 * text and an info line about the size limit. `show(type)` picks the title and text color for the
 * phase and resets progress to zero. The `setProgress` overloads then only move the bar forward,
 * either from a percentage or from a byte count. The cancel button only notifies the listener set
 * through `setCancelListener`.
 */
package net.sytador.common.camera.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import net.sytador.common.R

class VideoProgressDialog(context: Context) : Dialog(context) {

    companion object {
        const val TYPE_ENCODING = 0
        const val TYPE_UPLOADING = 1
    }

    private val mProgressTitle: TextView
    private val mProgressText: TextView
    private val mTextView: TextView
    private val mProgressBar: ContentLoadingProgressBar
    /**
     * The last percentage shown. Lower values are ignored until `show(type)` resets it to 0.
     */
    private var mCurrentProgress = 0
    private var mOnCancelListener: OnCancelListener? = null

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_progress, null, true)
        mProgressTitle = view.findViewById(R.id.progressTitle)
        mProgressText = view.findViewById(R.id.progressText)
        mTextView = view.findViewById(R.id.infoText)
        mProgressBar = view.findViewById(R.id.contentLoadingProgressBar)

        val cancelBtn: TextView = view.findViewById(R.id.cancelBtn)
        cancelBtn.setOnClickListener {
            mOnCancelListener?.onCancel()
        }

        setContentView(view)
    }

    fun setCancelListener(listener: OnCancelListener) {
        this.mOnCancelListener = listener
    }

    fun setUploadLimitSize(fileLimitSize: Long) {
        val infoStr = context.getString(R.string.video_dialog_info)
        // Converts bytes to whole megabytes using integer division, so 52428800 becomes "50MB" and
        // anything short of a full MB is dropped.
        val string = String.format(infoStr, "${(fileLimitSize / 1024 / 1024).toInt()}MB")
        mTextView.text = string
    }

    /**
     * Works like `UploadProgressDialog.update`: index 3 of 4 sets the title's counts and a bar of
     * 75.
     */
    fun update(total: Int, index: Int) {
        val progress = context.getString(R.string.file_upload_progress)
        val string = String.format(progress, index, total)
        mProgressTitle.text = string
        mProgressBar.progress = (index / total.toFloat() * 100).toInt()
    }

    fun setProgress(progress: Int) {
        // Equal values are accepted, so repeating the same percentage only redraws it.
        if (mCurrentProgress <= progress) {
            mProgressBar.progress = progress
            mProgressText.text = "${progress}%"
            mCurrentProgress = progress
        }
    }

    fun setProgress(bytesWritten: Int, totalSize: Int) {
        // The percentage is computed as a float and compared against the last whole percentage
        // shown. For example, 1048576 of 3145728 bytes gives 33.33, which is drawn as 33.
        val progress = 100f * bytesWritten / totalSize
        if (mCurrentProgress <= progress) {
            val newProgress = progress.toInt()
            mProgressBar.progress = newProgress
            val writtenSizeMB = bytesWritten / 1024f / 1024f
            val totalSizeMB = totalSize / 1024f / 1024f

            val builderFirstString: String
            val builderSecondString: String
            // Files under 2 MB show one decimal place: 750000 of 1500000 bytes reads "0.7MB /
            // 1.4MB". Larger files show whole megabytes, truncated. `String.format` uses the
            // default locale, so the decimal separator can differ.
            if (2 > totalSizeMB) {
                builderFirstString = "${String.format("%.1f", writtenSizeMB)}MB"
                builderSecondString = "${String.format("%.1f", totalSizeMB)}MB"
            } else {
                builderFirstString = "${writtenSizeMB.toInt()}MB"
                builderSecondString = "${totalSizeMB.toInt()}MB"
            }

            val builder = SpannableStringBuilder("$builderFirstString / $builderSecondString")
            // Only the bytes-written part of the text is shown in red.
            builder.setSpan(ForegroundColorSpan(Color.RED), 0, builderFirstString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mProgressText.text = builder
            mCurrentProgress = newProgress
        }
    }

    /**
     * An unknown type keeps the previous title and color. Progress is reset on every call, so
     * values from an earlier phase do not block the new one.
     */
    fun show(type: Int) {
        when (type) {
            TYPE_ENCODING -> {
                mProgressTitle.setText(R.string.encoding_file)
                mProgressText.setTextColor(Color.RED)
            }
            TYPE_UPLOADING -> {
                mProgressTitle.setText(R.string.uploading_file)
                mProgressText.setTextColor(Color.BLACK)
            }
        }
        mCurrentProgress = 0
        mProgressBar.progress = mCurrentProgress
        mProgressText.text = ""

        show()
    }

    interface OnCancelListener {
        fun onCancel()
    }
}
