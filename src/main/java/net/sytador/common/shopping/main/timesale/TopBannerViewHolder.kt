/*
 * Shows the first banner of a daily-deal banner list in a full-width row, and a tap opens its link
 * in a web screen picked by the fragment type. If there is no banner or no image URL, the row
 * collapses to zero size. bindData caches the last image URL so a repeat bind with the same first
 * banner skips the layout and image work. imageViewGone clears that cache, so the next non-empty
 * list binds again.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class TopBannerViewHolder(
    itemView: View,
    private val fragmentType: String,
) : MainBaseRecyclerViewAdapter<List<DailyDealInfo.Banner?>?>(itemView) {
    private var bannerImage: ImageView? = null
    /**
     * Last image URL bound. bindData compares it to decide whether to rebind, and imageViewGone
     * resets it to empty.
     */
    private var imageUrl: String = ""
    private var imageLinkUrl: String = ""
    private val gender = ""
    private val empty = ""

    init {
        init()
    }

    private fun init() {
        bannerImage = findViewById(R.id.bannerImage) as ImageView
    }

    override fun bindData(bannerList: List<DailyDealInfo.Banner?>?, currentCtg: String?) {
        if (!bannerList.isNullOrEmpty()) {
            // Only rebind when the banner image has changed
            if (imageUrl != bannerList[0]?.bannerImage) {
                // Restores full width and wrapped height, because an earlier imageViewGone may
                // have shrunk the row to 0 by 0.
                itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                itemView.setPadding(0, 0, 0, 0)
                itemView.requestLayout()

                // A null banner image becomes "", so the isEmpty check below sends the row to
                // collapse.
                imageUrl = bannerList[0]?.bannerImage ?: ""
                imageLinkUrl = bannerList[0]?.bannerImageLinkUrl ?: ""
                if (!TextUtils.isEmpty(imageUrl)) {
                    displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions())
                    if (!TextUtils.isEmpty(imageLinkUrl)) {
                        bannerImage!!.setOnClickListener {
                            // Only "D", "T" and "G" open a screen; any other fragment type makes
                            // the tap do nothing.
                            when (fragmentType) {
                                "D" -> startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg)
                                "T" -> startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg)
                                "G" -> startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg)
                            }
                        }
                    }
                } else {
                    // A banner exists but has no image URL.
                    imageViewGone()
                }
            }
        } else {
            imageViewGone()
        }
    }

    private fun imageViewGone() {
        // Zero-size layout params hide the row while it stays in the list.
        itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
        itemView.requestLayout()

        // Clearing the cache means a later bind can show the same image again, e.g. "a.jpg", then
        // an empty list, then "a.jpg" redraws.
        imageUrl = empty
        imageLinkUrl = imageUrl
    }
}
