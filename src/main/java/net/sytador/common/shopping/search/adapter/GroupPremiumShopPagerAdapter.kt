/*
 * Shows one premium shop per pager page. The shop title and logo open the shop URL, the first
 * three goods fill a top row, and the bottom area shows either a clickable banner or goods four to
 * six. instantiateItem decides the banner case from the shop info before setView fills the
 * inflated layout, and setItemData binds each goods cell's image, prices and link. Pages are
 * recreated on every data change because getItemPosition returns POSITION_NONE.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupPremiumShop
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.ViewPagerAdapter

class GroupPremiumShopPagerAdapter(context: Context, list: List<GroupPremiumShop>) :
        ViewPagerAdapter<GroupPremiumShop>(context, list) {
    /**
     * One loader taken from the application serves logos, banners and goods images.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val datum = getItem(position)
        val shopInfo = datum.getShopInfo()
        // A page uses the banner only when shop info exists and its bannerImageUrl is non-empty. A
        // null shop info means the page shows the bottom goods instead.
        val isBanner = if (shopInfo != null) !TextUtils.isEmpty(shopInfo.bannerImageUrl) else false
        val itemView = inflater.inflate(R.layout.item_group_category_premium_shop, null)
        setView(itemView, datum, isBanner)
        container.addView(itemView)
        return itemView
    }

    private fun setView(view: View, shop: GroupPremiumShop?, isBanner: Boolean) {
        val shopLogoImageView = view.findViewById<ImageView>(R.id.shop_logo)
        val shopTitle = view.findViewById<TextView>(R.id.shop_title)
        val shopBottomInfoContainer = view.findViewById<LinearLayout>(R.id.shop_bottom_item_container)
        val shopBottomBannerContainer = view.findViewById<CardView>(R.id.shop_bottom_banner_container)
        if (shop != null) {
            val shopInfo = shop.getShopInfo()
            // Without shop info, the title, the logo and their click links are left as inflated,
            // but the goods rows are still filled.
            if (shopInfo != null) {
                shopTitle.text = shopInfo.title
                // Logo loading is skipped for an empty URL, which leaves the image view as
                // inflated.
                if (!TextUtils.isEmpty(shopInfo.shopImageUrl)) {
                    imageLoader.displayImage(shopInfo.shopImageUrl, shopLogoImageView, CommApplication.getUniversalDisplayImageOptions())
                }
                shopTitle.setOnClickListener { AppUtils.startActivityWithUrl(context, shopInfo.shopUrl) }
                shopLogoImageView.setOnClickListener { AppUtils.startActivityWithUrl(context, shopInfo.shopUrl) }
            }
            // Indices past the end of the list become INVISIBLE rather than GONE, so the row keeps
            // its spacing. With 2 goods, slot 2 is hidden because 2 > 2 - 1.
            for (i in 0..2) {
                val topShopItem = getTopItemView(view, i)
                if (i > shop.getItems().size - 1) {
                    topShopItem.visibility = View.INVISIBLE
                } else {
                    topShopItem.visibility = View.VISIBLE
                    setItemData(topShopItem, shop.getItems()[i])
                }
            }
            // In the banner case the bottom goods container is hidden, and goods after the third
            // are not shown on the page.
            if (isBanner) {
                shopBottomInfoContainer.visibility = View.INVISIBLE
                shopBottomBannerContainer.visibility = View.VISIBLE
                val shopBottomBanner = view.findViewById<ImageView>(R.id.shop_bottom_banner)
                imageLoader.displayImage(shop.getShopInfo()!!.bannerImageUrl, shopBottomBanner, CommApplication.getUniversalDisplayImageOptions())
                shopBottomBanner.setOnClickListener { AppUtils.startActivityWithUrl(context, shop.getShopInfo()!!.bannerConnUrl) }
            } else {
                shopBottomInfoContainer.visibility = View.VISIBLE
                shopBottomBannerContainer.visibility = View.INVISIBLE
                // Goods indices 3 to 5 map to bottom slots 0 to 2. With 4 goods, index 3 fills the
                // first slot, and indices 4 and 5 are hidden because they exceed 3.
                for (i in 3..5) {
                    val bottomShopItem = getBottomItemView(view, i - 3)
                    if (i > shop.getItems().size - 1) {
                        bottomShopItem.visibility = View.INVISIBLE
                    } else {
                        bottomShopItem.visibility = View.VISIBLE
                        setItemData(bottomShopItem, shop.getItems()[i])
                    }
                }
            }
        }
    }

    private fun setItemData(itemView: View, datum: SytadorSearchAPIResult) {
        val goodsImage = itemView.findViewById<SquareImageView>(R.id.card_item_image)
        val goodsSellPrice = itemView.findViewById<CellItemTextView>(R.id.card_item_retail_price)
        val goodsSaleRatePrice = itemView.findViewById<CellItemTextView>(R.id.card_item_sell_price)
        // The goods' adult flag is passed to the loader together with the image URL.
        imageLoader.displayImage(context, datum.m4SImageUrl, goodsImage, CommApplication.getUniversalDisplayImageOptions(), datum.isAdultGoods)
        // The sell price is computed once and reused. The sell view shows it with the sold-out
        // state, and it is also handed to the retail view along with the retail price.
        val calculateSellPrice = PriceUtils.calculateSellPrice(context, datum, PriceUtils.GoodsType.normal)
        goodsSaleRatePrice.setSellPriceText(calculateSellPrice, datum.isSoldOut)
        goodsSellPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(context, datum, PriceUtils.GoodsType.normal), calculateSellPrice, true)
        // Tapping anywhere on the goods cell opens that goods' link.
        itemView.setOnClickListener { AppUtils.startActivityWithUrl(context, datum.linkUrl) }
    }

    /**
     * Maps 0 to 2 to the top row cells, and any other index falls back to the first top cell.
     */
    private fun getTopItemView(view: View, top: Int): View {
        val result: View
        result = when (top) {
            0 -> view.findViewById(R.id.shop_top_item1)
            1 -> view.findViewById(R.id.shop_top_item2)
            2 -> view.findViewById(R.id.shop_top_item3)
            else -> view.findViewById(R.id.shop_top_item1)
        }
        return result
    }

    /**
     * Uses the same mapping for the bottom row, with the first bottom cell as the fallback.
     */
    private fun getBottomItemView(view: View, bottom: Int): View {
        val result: View
        result = when (bottom) {
            0 -> view.findViewById(R.id.shop_bottom_item1)
            1 -> view.findViewById(R.id.shop_bottom_item2)
            2 -> view.findViewById(R.id.shop_bottom_item3)
            else -> view.findViewById(R.id.shop_bottom_item1)
        }
        return result
    }
}
