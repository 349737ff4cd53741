/*
 * Shows a thumbnail for the video URI passed in the launching intent's data, and lets the user
 * accept it, cancel, or play it. onCreate resolves the URI to a file path and looks up its
 * MediaStore id. If an id is found, the thumbnail is decoded on a worker thread and posted to the
 * image view; otherwise an error dialog closes the screen. Accepting returns the same URI with
 * RESULT_OK, cancelling returns RESULT_CANCELED, and play hands the URI to an external viewer.
 * attachBaseContext wraps the context with LanguageContextWrapper before any strings are loaded.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import net.sytador.common.R
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.LanguageContextWrapper

class VideoInfoActivity : Activity(), View.OnClickListener {

    internal var mImageView: ImageView? = null
    private var mBtnCancel: Button? = null
    private var mBtnOkay: Button? = null
    private var mBtnPlay: ImageButton? = null
    /**
     * Holds the URI from the launching intent's data, and may be null. It is returned unchanged on
     * accept and sent to the viewer on play.
     */
    internal var mVideoUri: Uri? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_info)

        mImageView = findViewById(R.id.image_view)
        mBtnCancel = findViewById(R.id.btn_cancel)
        mBtnOkay = findViewById(R.id.btn_okay)
        mBtnPlay = findViewById(R.id.btn_play)
        mBtnPlay?.setOnClickListener(this)
        mBtnCancel?.setOnClickListener(this)
        mBtnOkay?.setOnClickListener(this)

        val intent = intent
        mVideoUri = intent.data
        // The id lookup works as validation here: a null URI, an unresolvable path, or a file not
        // indexed in MediaStore all lead to the error dialog.
        if (!TextUtils.isEmpty(getVideoId(mVideoUri))) {
            // Decoding is kept off the main thread, and the view is touched only inside
            // runOnUiThread. A null bitmap leaves the image view as the layout set it.
            object : Thread() {
                override fun run() {
                    val bitmap = getVideoThumbnail(mVideoUri)
                    runOnUiThread {
                        if (bitmap != null) {
                            mImageView?.setImageBitmap(bitmap)
                        }
                    }

                }
            }.start()
        } else {
            val b = AlertDialog.Builder(this)
            b.setTitle(getString(R.string.app_name))
            b.setMessage(getString(android.R.string.httpErrorBadUrl))
            // This button dismisses the dialog and finishes without calling setResult, so the
            // caller gets the default RESULT_CANCELED.
            b.setPositiveButton(R.string.ok_text, DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                finish()
            })
            b.show()
        }
    }

    /**
     * Returns null when decoding gives nothing or throws; the exception is printed and swallowed.
     * MINI_KIND asks for the smaller thumbnail size.
     */
    fun getVideoThumbnail(uri: Uri?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathFromURI(applicationContext, uri), MediaStore.Video.Thumbnails.MINI_KIND)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Returns the _ID of the first MediaStore video row whose DATA column equals the resolved
     * path. It returns null for a null URI, an empty path, a null cursor, or no matching row.
     */
    private fun getVideoId(uri: Uri?): String? {
        var id: String? = null
        if (uri != null) {
            val path = ImageUtils.getRealPathFromURI(applicationContext, uri)
            if (!TextUtils.isEmpty(path)) {
                val projection = arrayOf(MediaStore.Video.VideoColumns._ID)
                val cursor = this.contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + "=?", arrayOf(path), null)
                if (cursor != null) {
                    // The path may not be indexed in the media store
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)
                        id = cursor.getString(columnIndex)
                    }
                    // The cursor is closed after reading whether or not a row matched.
                    cursor.close()
                }
            }
        }
        return id
    }

    override fun onClick(v: View) {
        // The buttons are told apart by reference identity against the fields set in onCreate.
        if (v === mBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else if (v === mBtnOkay) {
            val data = Intent()
            data.data = mVideoUri

            setResult(Activity.RESULT_OK, data)
            finish()
        } else if (v === mBtnPlay) {
            val intent = Intent(Intent.ACTION_VIEW)
            // The wildcard video type lets the system offer any installed player that handles
            // video for this URI.
            intent.setDataAndType(mVideoUri, "video/*")

            startActivity(intent)
        }
    }
}
