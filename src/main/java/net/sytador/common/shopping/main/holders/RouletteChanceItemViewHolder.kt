/*
 * Fills one list cell for a roulette-chance product and opens the product's link when the cell is
 * tapped. The constructor looks up the child views once and installs the click handler. bind then
 * writes one item's image, prices, sold count, shipping tags, seller data and type label into
 * those views. The only state shared between the two is linkUrl: bind stores it and the click
 * handler reads it, so a tap before any bind, or after binding an item with an empty link, does
 * nothing.
 */
package net.sytador.common.shopping.main.holders

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

class RouletteChanceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Image loader taken from the application once per holder and reused for every bind.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private val itemImage: ImageView
    private val itemType: TextView
    private val itemTitle: TextView
    private val shipFrom: TextView
    private val shipDivider: View
    private val shipTag: ShippingPriceTag
    private val sellPriceText: CellItemTextView
    private val retailPriceText: CellItemTextView
    private val leftCountText: TextView
    private val sellerTitle: TextView
    private val sellerAddressText: TextView
    private val discountRate: TextView
    private val quickDivider: View
    private val quickTag: QuickTag

    /**
     * Starts empty so the click handler ignores taps until bind has supplied a link.
     */
    private var linkUrl = ""

    init {
        itemImage = itemView.findViewById(R.id.todays_item_image)
        itemType = itemView.findViewById(R.id.todays_item_type)
        itemTitle = itemView.findViewById(R.id.todays_item_title)
        shipFrom = itemView.findViewById(R.id.todays_ship_nation)
        shipDivider = itemView.findViewById(R.id.todays_ship_divider)
        shipTag = itemView.findViewById(R.id.todays_ship_tag)
        sellPriceText = itemView.findViewById(R.id.todays_sell_price)
        retailPriceText = itemView.findViewById(R.id.todays_retail_price)
        leftCountText = itemView.findViewById(R.id.todays_left_count)
        sellerTitle = itemView.findViewById(R.id.todays_seller_title)
        sellerAddressText = itemView.findViewById(R.id.todays_seller_addr)
        discountRate = itemView.findViewById(R.id.todays_discount_rate)
        quickDivider = itemView.findViewById(R.id.todays_quick_divider)
        quickTag = itemView.findViewById(R.id.todays_quick_tag)

        // INVISIBLE rather than GONE, so the discount view keeps its space in the layout; bind
        // never makes it visible.
        discountRate.visibility = View.INVISIBLE

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    AppUtils.startActivityWithUrl(itemView.context, linkUrl)
                }
            }
        })
    }

    fun bind(item: SytadorSearchAPIResult?) {
        // A null item leaves the views showing whatever was bound before.
        item ?: return

        imageLoader.displayImage(itemView.context, item.m4SImageUrl, itemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)
        itemTitle.text = item.gdNm

        val retailPrice = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.normal)
        val rouletteChancePrice = PriceUtils.calculateRoulettePrice(itemView.context, item, PriceUtils.GoodsType.normal)

        // The roulette price is passed to the retail text as well as being drawn as the selling
        // price below.
        retailPriceText.setRetailPriceText(retailPrice, rouletteChancePrice)
        sellPriceText.setRoulettePriceText(rouletteChancePrice, item.isSoldOut, false)

        // Clears text left from a previous bind. The sold-count branch below appends, so without
        // this reset a recycled cell would pile new counts onto old text.
        leftCountText.text = ""

        val soldCount = item.soldCnt

        // Fewer than 10 sales shows the new-arrival label instead of a number, so counts 0 through
        // 9 are never displayed.
        if (soldCount < 10) {
            leftCountText.text = itemView.context.getString(R.string.goods_new_arrival)
        } else {
            // Groups digits by the default locale, e.g. 12345 becomes "12,345" in an English
            // locale. The number is drawn at 13dp in the theme red and followed by a space and the
            // sold-count label.
            val formattedCount = String.format("%,d", soldCount)
            val richString = SpannableString(formattedCount)
            richString.setSpan(AbsoluteSizeSpan(13, true), 0, richString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val redColor = itemView.context.resources.getColor(R.color.shopping_theme_color_red)
            richString.setSpan(ForegroundColorSpan(redColor), 0, richString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            leftCountText.append(richString)
            leftCountText.append(" ")
            leftCountText.append(itemView.context.getString(R.string.goods_sold_count))
        }

        // 배송국가
        QShipToFlagUtils.setShipToFlag(itemView.context, shipTag, item, false)

        // The quick-delivery tag and its divider appear only for quick-delivery items not flagged
        // as prime-today; otherwise both are removed from the layout.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            quickDivider.visibility = View.VISIBLE
            quickTag.visibility = View.VISIBLE
        } else {
            quickDivider.visibility = View.GONE
            quickTag.visibility = View.GONE
        }

        val shipFromCode = item.shipFromNationCode
        // The ship-from code and its divider are shown or hidden together.
        if (!TextUtils.isEmpty(shipFromCode)) {
            shipDivider.visibility = View.VISIBLE
            shipFrom.visibility = View.VISIBLE
            shipFrom.text = shipFromCode
        } else {
            shipDivider.visibility = View.GONE
            shipFrom.visibility = View.GONE
        }

        val sellerName = item.sellerpShopNickName
        // Cleared explicitly when missing, since a recycled cell would otherwise keep the previous
        // seller's name.
        if (!TextUtils.isEmpty(sellerName)) {
            sellerTitle.text = sellerName
        } else {
            sellerTitle.text = ""
        }

        val simpleAddr = item.simpleAddr
        // An empty address hides the view with GONE rather than leaving a blank line.
        if (!TextUtils.isEmpty(simpleAddr)) {
            sellerAddressText.visibility = View.VISIBLE
            sellerAddressText.text = simpleAddr
        } else {
            sellerAddressText.visibility = View.GONE
        }

        itemType.text = itemView.context.getString(R.string.main_today_sale_roulette_chance)
        linkUrl = item.linkUrl
    }
}
