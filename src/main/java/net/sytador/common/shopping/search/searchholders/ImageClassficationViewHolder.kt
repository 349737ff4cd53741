/*
 * Shows one image tile in a selectable grid of classification images and reports taps back through
 * ItemImageClick. To bind a tile, a caller calls setImage first, which clears the selection
 * overlay and loads the picture. It then calls setPosition, then setCheckImage or setNoCheckImage.
 * The click handler reads whichever position and item were set most recently.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.views.BorderImageView

class ImageClassficationViewHolder (itemView: View, private val mPositionListener: ItemImageClick?) : BaseRecyclerViewHolder(itemView) {

    private val imageView: BorderImageView
    private val imageSelectView: View
    private val selectCheckView: ImageView

    /**
     * Null until the first setImage call, so a tap before binding passes null to the listener.
     */
    private var itemInfo: ImageCalssficationInfo? = null
    internal var position: Int = 0

    init{
        imageView = itemView.findViewById(R.id.category_class_image)
        imageSelectView = itemView.findViewById(R.id.image_select_layout)
        selectCheckView = itemView.findViewById(R.id.select_check_image)

        // The border colour string is parsed as #AARRGGBB, with the alpha byte first.
        imageView.changeBorder(Color.parseColor("#50d1d1d1"))

        imageView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (mPositionListener != null) {
                    mPositionListener!!.clickItemPosition(position, itemInfo)
                }
            }
        })
    }

    fun setImage(item: ImageCalssficationInfo) {
        imageSelectView.visibility = View.GONE
        selectCheckView.visibility = View.GONE

        itemInfo = item

        displayImage(item.imageUrl, imageView, CommApplication.getUniversalDisplayImageOptions())
    }

    fun setPosition(itemPosition: Int) {
        position = itemPosition
    }

    /**
     * Only turns the overlay and check on; hiding them is left to setImage or setNoCheckImage. A
     * value of -1 matches nothing, and a holder at position 3 shows the check only when
     * selectPosition is 3.
     */
    fun setCheckImage (selectPosition: Int) {
        if (selectPosition != -1 && position == selectPosition) {
            imageSelectView.visibility = View.VISIBLE
            selectCheckView.visibility = View.VISIBLE
        }
    }

    fun setNoCheckImage() {
        imageSelectView.visibility = View.GONE
        selectCheckView.visibility = View.GONE
    }

    interface ItemImageClick {
        fun clickItemPosition(position: Int, itemInfo: ImageCalssficationInfo?)
    }
}
