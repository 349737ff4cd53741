/*
 * Fills one best-seller product card from a search result: image, name, rank badge, review count,
 * star rating, shipping flags, ship-from nation and prices, with styling switched by whether the
 * QB service nation is targeted. bindData does the per-item filling and hands prices to
 * setPriceSetting, which also sets the delivery row's top padding from the final visibility of the
 * retail price and unit views. The init methods restyle the card for the best-value, global or
 * Qoobo sections or for a selected state. They change views that bindData also sets, so the
 * caller's call order decides which styling remains.
 */
package net.sytador.common.shopping.bestseller.holder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Locale

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class ItemCardViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult>(itemView) {

    /**
     * Frame whose background alone marks the selected state, toggled by initSelectedItem.
     */
    private val selectedLayout = itemView.findViewById<FrameLayout>(R.id.selected_layout)
    private val mSlideImage = itemView.findViewById<SquareImageView>(R.id.slide_image)
    private val slideNumberText = itemView.findViewById<TextView>(R.id.bs_slide_numbering_text)
    private val gdNameText = itemView.findViewById<ImageTextView>(R.id.goods_title)
    private val retailPriceText = itemView.findViewById<CellItemTextView>(R.id.retailprice_textview)
    private val sellPriceText = itemView.findViewById<CellItemTextView>(R.id.sellprice_textview)
    private val reviewCount = itemView.findViewById<TextView>(R.id.review_count)
    private val mRatingView = itemView.findViewById<ImageView>(R.id.star_image)
    private val mShipFrom = itemView.findViewById<TextView>(R.id.ship_nation)
    private val mShipDivider = itemView.findViewById<View>(R.id.nation_divider)
    private val mShipTag = itemView.findViewById<ShippingPriceTag>(R.id.shipTag)
    private val mQuickDivider = itemView.findViewById<View>(R.id.divider_quick)
    private val mQuickTag = itemView.findViewById<TextView>(R.id.flag_quick)
    private val mUnitItem = itemView.findViewById<UnitItemView>(R.id.unit_text)
    private val mDeliveryView = itemView.findViewById<LinearLayout>(R.id.bestseller_delivery_layout)

    /**
     * Under QB the unit text is restyled once per holder, because bindData never resets its size
     * or color.
     */
    init {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitItem.setTextSize(11f)
            mUnitItem.setTextColor(Color.parseColor("#666666"))
        }
    }

    override fun bindData(item: SytadorSearchAPIResult?, currentShipTo: String?) {
        // A null item returns at once and leaves the card showing whatever it was last bound to.
        val currentData = item ?: return

        // Reset on every bind because initBestValue and initGlobalItem paint the background in
        // other colors, and a recycled holder keeps those colors.
        itemView.setBackgroundColor(Color.WHITE)

        displayImage(currentData.sImageUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions(), currentData.isAdultGoods)

        // Under QB the display name comes from name, otherwise from gdNm.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) gdNameText.text = currentData.name
        else gdNameText.text = currentData.gdNm

        // Made visible on every bind because initBestValue and initQooboItem hide the badge.
        slideNumberText.visibility = View.VISIBLE
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            slideNumberText.setBackgroundResource(R.drawable.shopping_best_seller_number_l)
            mShipFrom.setTextColor(Color.parseColor("#8f8f8f"))
        } else {
            slideNumberText.setBackgroundResource(R.drawable.shopping_best_seller_number_b)
            mShipFrom.setTextColor(Color.parseColor("#666666"))
        }

        // Reset here because initBestValue tints this divider in another color.
        itemView.findViewById<View>(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"))
        slideNumberText.text = currentData.bestSellerNumbering.toString()

        // Regular and pre-release review counts are summed. A total of zero hides the label but
        // keeps its space, and totals above 1000 show "999+". For example, 15 + 20 gives 35, shown
        // as "35 " with locale grouping and a trailing space.
        val totalReviewCnt = currentData.reviewCnt + currentData.preReviewCnt
        if (totalReviewCnt == 0) reviewCount.visibility = View.INVISIBLE
        else {
            reviewCount.visibility = View.VISIBLE
            if (totalReviewCnt > 1000) {
                reviewCount.text = String.format("999+")
            } else {
                reviewCount.text = String.format("%,d ", totalReviewCnt)
            }
        }
        // star drawables are consecutive resources starting at this id
        mRatingView.setImageResource(2131231851 + (AppUtils.getGoodsAvgPointToStarCount(currentData.goodsAvgPoint)))
        // The listener is rebuilt on each bind so it captures this item. An empty goods number
        // makes the tap do nothing, and Qoobo results open through startGoodsPageFromQoobo instead
        // of the plain web activity.
        itemView.setOnClickListener {
            val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
            val gdNo = currentData.gdNo
            if (!TextUtils.isEmpty(gdNo)) {
                val url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, gdNo)
                if (currentData is QooboSytadorSearchAPIResult) {
                    startGoodsPageFromQoobo(context, url)
                } else {
                    startWebActivity(context, url)
                }
            }
        }

        // The ship-to flag depends on the shipping country the caller passes in alongside the
        // item.
        QShipToFlagUtils.setShipToFlag(context, mShipTag, currentData, currentShipTo, true)
        // The quick-delivery tag and its divider show only for quick-delivery items that are not
        // prime-today.
        if (currentData.isPrimeToday || !currentData.isQuickDelivery) {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        } else {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        }
        // ship from
        val nation = currentData.shipFromNationCode
        // The ship-from nation code is shown unless it is empty or the delivery flag is "FR",
        // which isFoodExpressDelivery matches.
        if (!TextUtils.isEmpty(nation) && !isFoodExpressDelivery(currentData.deliveryFlag)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = nation
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        setPriceSetting(currentData)
    }


    /**
     * Computes the sell price once and reuses it for the retail, sell and unit texts. Under ID the
     * retail price is made INVISIBLE; otherwise it shows and gets both prices. QB then overrides
     * this: it sets the unit text, hides the retail price when the unit text is visible or the
     * wholesale display type is "P" in any case, and sets the sell price again by display type.
     */
    private fun setPriceSetting(currentData: SytadorSearchAPIResult) {
        val sellPrice = PriceUtils.calculateSellPrice(context, currentData, PriceUtils.GoodsType.normal)

        // set item prices
        val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context)
        if (serviceNationType == ServiceNationType.ID) {
            retailPriceText.visibility = View.INVISIBLE
        } else {
            retailPriceText.visibility = View.VISIBLE
            val retailPrice = PriceUtils.calculateRetailPrice(context, currentData, PriceUtils.GoodsType.normal)
            retailPriceText.setRetailPriceText(retailPrice, sellPrice, true)
        }
        sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut, PriceUtils.isAuction(currentData))

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            val wholesaleDispType = currentData.wholesaleDispType
            mUnitItem.setUnitTextForQuuBe(currentData, sellPrice)
            if (mUnitItem.visibility == View.VISIBLE || "P".equals(wholesaleDispType, ignoreCase = true)) {
                retailPriceText.visibility = View.GONE
            }
            sellPriceText.setSellPriceTextByDispType(sellPrice, currentData.isSoldOut, false, wholesaleDispType)
        }
        // Runs last so it sees the final visibility. When neither the retail price nor the unit
        // text is VISIBLE, including the INVISIBLE retail price under ID, the delivery row gets a
        // 2 dp top gap.
        if (retailPriceText.visibility == View.VISIBLE || mUnitItem.visibility == View.VISIBLE) mDeliveryView.setPadding(0, 0, 0, 0)
        else mDeliveryView.setPadding(0, AppUtils.dipToPx(context, 2f), 0, 0)
    }

    /**
     * Restyles the card for the best-value section by hiding the rank badge and tinting the
     * dividers. Call it after bindData, which resets the background, the badge and the main
     * divider. bindData does not reset the ship and quick divider colors, so those keep this tint
     * across rebinds.
     */
    fun initBestValue() {
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_bestvalue))
        slideNumberText.visibility = View.GONE
        mShipDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        mQuickDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        itemView.findViewById<View>(R.id.divider).setBackgroundColor(Color.parseColor("#dfd2f1"))
    }

    /**
     * Shows the caller's number on the global-shop badge, formatted with a fixed English locale.
     * bindData overwrites this text and background, so call this afterwards.
     */
    fun initGlobalItem(itemNumber: Int) {
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_global))
        slideNumberText.visibility = View.VISIBLE
        slideNumberText.text = String.format(Locale.ENGLISH, "%d", itemNumber)
        slideNumberText.setBackgroundResource(R.drawable.globalqshop_flg)
        itemView.findViewById<View>(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"))
    }

    /**
     * Resource 0 clears the background, so an unselected card shows no frame.
     */
    fun initSelectedItem(isSelected: Boolean) {
        if (isSelected) selectedLayout.setBackgroundResource(R.drawable.best_seller_selected_bg)
        else selectedLayout.setBackgroundResource(0)
    }

    /**
     * Hides only the rank badge; the next bindData makes it visible again.
     */
    fun initQooboItem() {
        slideNumberText.visibility = View.GONE
    }

    /**
     * A null flag yields false instead of failing.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return flag != null && flag == "FR"
    }
}
