/*
 * Fills one banner card: title, banner image, view and like counts, and an optional shop name with
 * a masked shop image. Each optional part is hidden when its text is empty or its count is not
 * positive. The divider line is hidden only when the shop image, shop title, like count and view
 * count are all hidden. The shop image loads asynchronously: a loaded bitmap goes through
 * setSellerImage, and a failure or null bitmap shows a default drawable. Tapping the card opens
 * the item's connectUrl.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.util.Locale

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerInfo
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10ImageLoader

class QSpecialViewHolder constructor(itemView: View) : BaseRecyclerViewHolder(itemView) {

    /**
     * Taken from the item view and used for resources, clipboard-free navigation and size
     * conversion.
     */
    private val mContext: Context = itemView.context
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private val title: TextView = itemView.findViewById(R.id.title)
    private val viewCount: TextView = itemView.findViewById(R.id.view_count)
    private val likeCount: TextView = itemView.findViewById(com.m18.mobile.android.R.id.like_count)
    private val banner: ImageView = itemView.findViewById(R.id.banner)
    private val shopTitle: TextView = itemView.findViewById(com.m18.mobile.android.R.id.shop_title)
    private val shopImage: ImageView = itemView.findViewById(R.id.shop_image)
    private val bottomLine: View = itemView.findViewById(R.id.bottom_line)

    fun bindData(item: BannerInfo?) {
        // A null item leaves every view, and the click listener, as the previous bind set them.
        item?.let {
            if (!TextUtils.isEmpty(item.title)) {
                title.text = it.title
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }

            imageLoader.displayImage(item.bannerImage, banner, CommApplication.getUniversalDisplayImageOptions())

            // Zero or negative counts hide the view. "%,d" with Locale.ENGLISH groups thousands
            // with commas on any device, e.g. 12345 becomes "12,345".
            if (item.totalPageView > 0) {
                viewCount.visibility = View.VISIBLE
                viewCount.text = String.format(Locale.ENGLISH, "%,d", it.totalPageView)
            } else {
                viewCount.visibility = View.GONE
            }

            if (item.favoriteCnt > 0) {
                likeCount.visibility = View.VISIBLE
                likeCount.text = String.format(Locale.ENGLISH, "%,d", it.favoriteCnt)
            } else {
                likeCount.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(item.shopTitle)) {
                shopTitle.visibility = View.VISIBLE
                shopImage.visibility = View.VISIBLE

                shopTitle.text = it.shopTitle
                // Image and text are shown together, so a failed load still leaves the shop image
                // visible with the default drawable.
                Qoo10ImageLoader.getInstance().displayImage(item.shopImage,
                        shopImage, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String, view: View) {}
                    override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                        shopImage.setImageDrawable(context.getDrawable(R.drawable.img_shop_default_qspecial))
                    }

                    // A completed load without a bitmap falls back to the same default drawable as
                    // a failure.
                    override fun onLoadingComplete(imageUri: String, view: View, bitmap: Bitmap?) {
                        bitmap?.let {
                            setSellerImage(shopImage, bitmap)
                        } ?: shopImage.setImageDrawable(context.getDrawable(R.drawable.img_shop_default_qspecial))
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {}
                })
            } else {
                shopTitle.visibility = View.GONE
                shopImage.visibility = View.GONE
            }

            // visibility
            bottomLine.visibility =
                if (shopImage.visibility == View.GONE &&
                        shopTitle.visibility == View.GONE &&
                        likeCount.visibility == View.GONE &&
                        viewCount.visibility == View.GONE)
                    View.GONE
                else
                    View.VISIBLE

            // onClick
            itemView.setOnClickListener { AppUtils.startActivityWithUrl(mContext, item.connectUrl) }
        }
    }

    /**
     * Decodes the mask resource on every call and passes the same converted 26dp value as both
     * target dimensions.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap?) {
        imageView.setImageBitmap(
                ImageUtils.compositeDrawableWithMask(
                        loadedImage,
                        BitmapFactory.decodeResource(mContext.resources, R.drawable.shop_112_mask),
                        AppUtils.dipToPx(mContext, 26f),
                        AppUtils.dipToPx(mContext, 26f)
                )
        )
    }
}
