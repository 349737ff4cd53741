/*
 * Shows the first banner of the list as a full-width image, but only when its target gender
 * matches or is "ALL". In every other case it collapses the item to zero size. Tapping the image
 * opens its link with a web screen chosen by `fragmentType`.
 */
package net.sytador.common.shopping.main.groupbuy

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.GroupBuyInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class TopBannerViewHolder(itemView: View, fragmentType: String) : MainBaseRecyclerViewAdapter<List<GroupBuyInfo.GroupBuyBanner>>(itemView) {
    private val fragmentType = fragmentType
    private val bannerImage: ImageView = itemView.findViewById(R.id.bannerImage) as ImageView
    private var currentCtg = ""
    private var imageUrl = ""
    private var imageLinkUrl = ""
    private var gender = ""
    private val empty = ""


    override fun bindData(bannerList: List<GroupBuyInfo.GroupBuyBanner>?, currentCtg: String) {
        if (bannerList != null && !bannerList.isEmpty()) {
            // Rebinding the same image URL, ignoring case, returns early and skips layout and
            // image loading; `imageViewGone` clears `imageUrl`, so a banner that was hidden is
            // shown again.
            if (imageUrl.equals(bannerList[0].bannerImage, ignoreCase = true)) {
                return
            }

            // Restores a full-width, wrap-height size, because `imageViewGone` may have shrunk the
            // item to 0×0 on an earlier bind.
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.setPadding(0, 0, 0, 0)
            itemView.requestLayout()

            imageUrl = bannerList[0].bannerImage
            imageLinkUrl = bannerList[0].bannerImageUrl
            gender = bannerList[0].targetGender

            if (isGenderEqual(gender) || gender.equals("ALL", ignoreCase = true)) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions())

                    if (!TextUtils.isEmpty(imageLinkUrl)) {
                        // The listener reads `imageLinkUrl` at tap time and uses the category
                        // passed to this bind; "T", "D" and "G" (any case) pick the web screen,
                        // and other types make the tap do nothing.
                        bannerImage.setOnClickListener {
                            if (fragmentType.equals("T", ignoreCase = true)) {
                                startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg)
                            } else if (fragmentType.equals("D", ignoreCase = true)) {
                                startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg)
                            } else if (fragmentType.equals("G", ignoreCase = true)) {
                                startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg)
                            }
                        }
                    }
                } else {
                    imageViewGone()
                }
            } else {
                imageViewGone()
            }

        } else {
            imageViewGone()
        }
    }

    private fun imageViewGone() {
        // A 0×0 size hides the row without removing it. Clearing `imageUrl` means the next bind is
        // never skipped as a duplicate.
        itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
        itemView.requestLayout()

        imageUrl = empty
        imageLinkUrl = empty
    }
}
