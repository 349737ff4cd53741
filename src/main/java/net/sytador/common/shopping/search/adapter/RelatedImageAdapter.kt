/*
 * Displays a list of MobileAppContents as square card images. setData replaces the list and
 * refreshes the view. Each holder receives the SearchListener given to the constructor, so item
 * actions are handled by that listener.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.searchholders.SquareCardImageViewHolder

class RelatedImageAdapter(private val context: Context, private var listener: SearchListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var imageList: List<MobileAppContents>? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params without attaching it; RecyclerView attaches it itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_related_image, parent, false)
        return SquareCardImageViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return if (imageList != null) imageList!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows are bound only when the holder has the expected type and a list has been set.
        if (holder is SquareCardImageViewHolder) {
            if (imageList != null) holder.bind(imageList!![position])
        }
    }

    /**
     * Keeps the caller's list reference; later changes to that list appear only after another
     * refresh.
     */
    fun setData(list: List<MobileAppContents>) {
        imageList = list
        notifyDataSetChanged()
    }
}
