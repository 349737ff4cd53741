/*
 * Shows a link preview card with a thumbnail image, a title line and a domain-or-URL line,
 * inflated from a layout into this RelativeLayout. bindData loads the image asynchronously through
 * the shared image loader and changes the scale type as the load progresses. noThumbBindData hides
 * the image and fills only the two text lines. Both methods do nothing when given null, so any
 * earlier content stays on screen.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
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

class BigThumbNailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val mImageView: ImageView
    private val mTitleTextView: TextView
    private val mUrlTextView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_upload_link_bigthumb, this, true)
        mImageView = view.findViewById(R.id.big_thumb_image)
        mTitleTextView = view.findViewById(R.id.big_thumb_title)
        mUrlTextView = view.findViewById(R.id.big_thumb_text)
    }

    fun bindData(mLinkThumbData: LinkThumbData?) {
        if (mLinkThumbData != null) {
            mImageView.visibility = View.VISIBLE
            // While the image loads, or after it fails, the placeholder drawable is shown centered
            // at its own size. Only a successful load switches to CENTER_CROP so the bitmap fills
            // the frame. A cancelled load leaves whatever was last set.
            Qoo10ImageLoader.getInstance().displayImage(mLinkThumbData.thumbImageUrl, mImageView, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mImageView.setImageResource(R.drawable.loading_l)
                    mImageView.scaleType = ImageView.ScaleType.CENTER
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mImageView.setImageResource(R.drawable.loading_l)
                    mImageView.scaleType = ImageView.ScaleType.CENTER
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {}
            })
            mTitleTextView.text = mLinkThumbData.thumbTitle
            // The domain is preferred. A null or empty domain falls back to the full URL, because
            // TextUtils.isEmpty treats null and "" alike.
            if (!TextUtils.isEmpty(mLinkThumbData.thumbDomain)) {
                mUrlTextView.text = mLinkThumbData.thumbDomain
            } else {
                mUrlTextView.text = mLinkThumbData.thumbUrl
            }
        }
    }

    /**
     * image 가 없을 경우 보여지는 화면
     *
     * @param mLinkThumbData
     */
    fun noThumbBindData(mLinkThumbData: LinkThumbData?) {
        if (mLinkThumbData != null) {
            // GONE rather than INVISIBLE, so the image takes no space. Nothing here restores it;
            // only a later bindData call makes it visible again. This path always shows thumbUrl
            // and never the domain.
            mImageView.visibility = View.GONE
            mTitleTextView.text = mLinkThumbData.thumbTitle
            mUrlTextView.text = mLinkThumbData.thumbUrl
        }
    }
}
