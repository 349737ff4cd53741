/*
 * Shows a square image card and passes its action link to the SearchListener when the image is
 * tapped.
 */
package net.sytador.common.shopping.search.searchholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.Qoo10ImageLoader

class SquareCardImageViewHolder(itemView: View, private var listener: SearchListener?) : RecyclerView.ViewHolder(itemView) {

    private val imageView = itemView.findViewById<ImageView>(R.id.related_image_view)
    /**
     * Starts empty, so taps before the first bind are ignored.
     */
    private var itemLink: String = ""

    init {
        imageView.setOnClickListener {
            if (!TextUtils.isEmpty(itemLink)) {
                listener?.onImageClick(itemLink)
            }
        }
    }

    fun bind(data: MobileAppContents) {
        // The adult flag is true when etc10 equals Y in either case, so "y" also counts.
        Qoo10ImageLoader.getInstance().displayImage(itemView.context, data.iconImage, imageView, CommApplication.getUniversalDisplayImageOptions(), "Y".equals(data.etc10, true))

        itemLink = data.action
    }
}
