/*
 * Shows a link preview made of a remotely loaded thumbnail, a title and a URL. The constructor
 * inflates the layout and finds the three child views once. bindData then fills them, and the
 * loader's callbacks switch the image between a centered placeholder and the cropped bitmap.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.R
import net.sytador.common.camera.data.LinkThumbData
import net.sytador.common.utils.Qoo10ImageLoader

class SmallThumbNailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val mImageView: ImageView
    private val mTitleTextView: TextView
    private val mUrlTextView: TextView

    init {
        // Passing this with attachToRoot true adds the layout's children under this view, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_upload_link_smallthumb, this, true)

        mImageView = findViewById<View>(R.id.small_thumb_image) as ImageView
        mTitleTextView = findViewById<View>(R.id.small_thumb_title) as TextView
        mUrlTextView = findViewById<View>(R.id.small_thumb_text) as TextView
    }

    /**
     * A null argument leaves all three child views showing whatever they showed before.
     */
    fun bindData(mLinkThumbData: LinkThumbData?) {
        if (mLinkThumbData != null) {
            Qoo10ImageLoader.getInstance().displayImage(mLinkThumbData.getThumbImageUrl(), mImageView, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    // CENTER shows the placeholder without scaling; only a completed load switches
                    // to CENTER_CROP, which fills the frame.
                    mImageView.setImageResource(R.drawable.loading_m)
                    mImageView.setScaleType(ImageView.ScaleType.CENTER)
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mImageView.setImageResource(R.drawable.loading_m)
                    mImageView.setScaleType(ImageView.ScaleType.CENTER)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                }

                // A cancelled load keeps the last drawable and scale type.
                override fun onLoadingCancelled(imageUri: String, view: View) {}
            })

            mTitleTextView.text = mLinkThumbData.getThumbTitle()
            mUrlTextView.text = mLinkThumbData.getThumbUrl()
        }
    }
}
