/*
 * Shows one premium shop row with a circle-cropped image, a placeholder shown until the image
 * loads, and the shop title. bind stores the landing URL that the click listener, set once in
 * init, opens through AppUtils.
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

class CategoryShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.category_shop_title)
    private val icon: ImageView = itemView.findViewById(R.id.category_shop_icon)
    private var url: String = ""

    init {
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(url)) {
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        }
    }

    /**
     * Each bind overwrites the URL, so an empty landing URL makes a tap do nothing; into(icon)
     * replaces any pending Glide load on the recycled view.
     */
    fun bind(shop: FashionCategoryContents.PremiumShop) {
        Glide.with(itemView.context)
                .load(shop.shopImage)
                .apply(RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.img_default_shop))
                .into(icon)

        title.text = shop.title
        url = shop.shopLandingUrl
    }
}
