/*
 * Shows one brand row, either as a logo image when the brand has a logo URL or as the brand name
 * in text, and opens the brand URL on tap. bind stores the URL that the click listener, set once
 * in init, reads later, so a recycled holder opens the brand it was last bound to.
 */
package net.sytador.common.shopping.categorymap.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.sytador.common.R
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.utils.AppUtils

class CategoryBrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.category_brand_icon)
    private val title: TextView = itemView.findViewById(R.id.category_brand_title)
    private var url: String = ""

    init {
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(url)) {
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        }
    }

    /**
     * A null brand leaves the views and the URL from the previous bind in place.
     */
    fun bind(brand: FashionCategoryContents.BrandRank?) {
        brand?.let {
            if (!TextUtils.isEmpty(brand.logo)) {
                icon.visibility = View.VISIBLE
                title.visibility = View.GONE

                Glide.with(itemView.context)
                        .load(brand.logo)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.img_default_brand))
                        .into(icon)
            } else {
                icon.visibility = View.GONE
                title.visibility = View.VISIBLE

                title.text = brand.brandName
            }

            url = brand.brandUrl
        }
    }
}
