/*
 * Binds one search result record into a RecyclerView list row and routes the row's taps.
 * newInstance inflates the row layout. The init block caches the listener and image loader and
 * wires the seller-name tap. bindData then fills the views from a SytadorSearchAPIResult, and the
 * price, retail and alcohol views vary by service nation. Taps on the row and on the seller name
 * open web pages, while the wish button passes the position and ids to the adapter's listener. The
 * adapter can later push a wish change through onWishChanged, which re-reads the wish state and
 * swaps the icon without a full rebind.
 */
package net.sytador.common.shopping.main.section.result

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.section.WishItemData
import net.sytador.common.shopping.main.section.WishPayload
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class ResultItemHolder(itemView: View, listener: SectionResultAdapter.SectionListener?) : RecyclerView.ViewHolder(itemView), WishPayload {
    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, listener: SectionResultAdapter.SectionListener?): ResultItemHolder {
            return ResultItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_item_list, parent, false), listener)
        }
    }

    private val listImage = itemView.findViewById<SquareImageView>(R.id.list_image)
    private val couponImage = itemView.findViewById<TextView>(R.id.coupon_image)
    private val gdReviewCount = itemView.findViewById<TextView>(R.id.reviewcount_text)
    private val gdName = itemView.findViewById<ImageTextView>(R.id.title_text)
    private val gdRetailPrice = itemView.findViewById<CellItemTextView>(R.id.retailprice_text)
    private val gdSellPrice = itemView.findViewById<CellItemTextView>(R.id.sellprice_text)
    private val unitItem = itemView.findViewById<UnitItemView>(R.id.unit_text)
    private val mShipTag = itemView.findViewById<ShippingPriceTag>(R.id.free_delivery)
    private val starCount = itemView.findViewById<ImageView>(R.id.star_image)
    private val alcoholFlag = itemView.findViewById<ImageView>(R.id.alcohol_flag_list)
    private val shipNation = itemView.findViewById<TextView>(R.id.ship_nation)
    private val quickFlag = itemView.findViewById<TextView>(R.id.quick_delivery)
    private val deliveryDivider = itemView.findViewById<View>(R.id.delivery_divider)
    private val shipNationDivider = itemView.findViewById<View>(R.id.nation_divider)

    private val mAddWishBtn = itemView.findViewById<ImageButton>(R.id.btn_wish_add)
    private val mSellerShopName = itemView.findViewById<TextView>(R.id.search_item_list_seller_shop_name)

    private val mListener: SectionResultAdapter.SectionListener?
    private val imageLoader: Qoo10ImageLoader
    /**
     * URL of the seller's mini shop from the last bind. The seller-name listener set in init reads
     * it at tap time, so bindData resets it to empty when the item has no nickname, and the tap
     * then does nothing.
     */
    private var mSellerShopUrl = ""
    /**
     * Wish state of the bound item. The wish button's listener reads this field when tapped, so an
     * update from onWishChanged changes what the next tap reports.
     */
    private var isWish = false


    init {
        mListener = listener
        imageLoader = CommApplication.getUniversalImageLoader()
        listImage.changeHeightRatio(1.0f)

        // Registered once here rather than in bindData, because it reads mSellerShopUrl, which
        // each bind refreshes.
        mSellerShopName.setOnClickListener {
            if (!TextUtils.isEmpty(mSellerShopUrl)) {
                AppUtils.startActivityWithUrl(itemView.context, mSellerShopUrl)
            }
        }
    }

    /**
     * A null item returns at once and leaves the row showing whatever the previous bind set. The
     * position given here is captured by the wish listener and stays fixed until the next bind.
     */
    fun bindData(item: SytadorSearchAPIResult?, position: Int) {
        if (item == null) return

        if (itemViewType == 4) {
            itemView.setBackgroundColor(Color.parseColor("#fffef3"))
        }

        val imgUrl = item.m4SImageUrl
        // With no image URL the loader is not called, so a recycled row keeps the image it showed
        // before.
        if (!TextUtils.isEmpty(imgUrl))
            imageLoader.displayImage(itemView.context, imgUrl, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)

        gdName.text = item.gdNm

        // Computed once and reused for the retail, unit and sell price texts, so all three start
        // from the same value.
        val nonDotPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)
        // Branch order matters: a reward item shows its reward price even in the ID nation, and
        // only non-reward ID items hide the retail line. INVISIBLE is used there so the line keeps
        // its space.
        if (item.isRewardItem) {    //리워드몰 가격 표시
            gdRetailPrice.visibility = View.VISIBLE
            val rewardText = PriceUtils.getRewardPrice(itemView.context, item.shareRewardPrice, item.totalRewardAmount)
            gdRetailPrice.setRewardPriceText(rewardText)
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
            gdRetailPrice.visibility = View.INVISIBLE
        } else { //일반 가격 표시
            gdRetailPrice.visibility = View.VISIBLE
            gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.normal), nonDotPrice)
        }

        //single item(QB)
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitItem.setUnitText(item, nonDotPrice)
            if (unitItem.visibility == View.VISIBLE) gdRetailPrice.visibility = View.GONE
        }

        gdSellPrice.setSellPriceText(nonDotPrice, item.isSoldOut, PriceUtils.isAuction(item))

        couponImage.couponYN(item)

        // Adds the star count to the coin01 resource id, so this relies on the star drawables
        // having consecutive ids after coin01.
        starCount.setImageResource(R.drawable.coin01 + AppUtils.getGoodsAvgPointToStarCount(item.goodsAvgPoint))

        // Replaced on each bind so the tap opens the current item. An empty goods number makes the
        // tap do nothing.
        itemView.setOnClickListener {
            val siteUrl = AppInitializer.sApplicationInfo.webSiteUrl
            if (!TextUtils.isEmpty(item.gdNo)) {
                AppUtils.startActivityWithUrl(itemView.context, String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", siteUrl, item.gdNo))
            }
        }

        /** 위시(내 찜) **/
        isWish = WishDataHelper.getInstance(itemView.context).isWishItem(item)
        if (isWish) mAddWishBtn.setImageResource(R.drawable.wishicon_s) else mAddWishBtn.setImageResource(R.drawable.wish_btn)

        // item and position are fixed at bind time, but isWish is read when the button is tapped.
        mAddWishBtn.setOnClickListener { mListener?.addWish(position, isWish, item.gdNo, item.auctionNo) }
        /** 위시(내 찜) **/

        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            alcoholFlag.visibility = if (item.isAlcoholAgeCheck) View.VISIBLE else View.GONE
        } else {
            alcoholFlag.visibility = View.GONE
        }

        //리뷰 카운트.
        val reviewCount = item.reviewCnt + item.preReviewCnt
        if (reviewCount == 0) {
            gdReviewCount.visibility = View.GONE
        } else {
            gdReviewCount.visibility = View.VISIBLE
            if (reviewCount > 999) gdReviewCount.text = String.format("999+") else gdReviewCount.text = String.format("%,d ", reviewCount)
        }

        // 퀵 배송
        if (!item.isPrimeToday && item.isQuickDelivery) {   //배송비 태그가 보일 때만 구분선 노출.
            if (mShipTag.visibility == View.VISIBLE)
                deliveryDivider.visibility = View.VISIBLE

            quickFlag.visibility = View.VISIBLE

        } else {
            deliveryDivider.visibility = View.INVISIBLE
            quickFlag.visibility = View.INVISIBLE
        }

        // 배송 국가
        val shipFromNationCode = item.shipFromNationCode

        // The nation code text and its divider show or hide together.
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            shipNationDivider.visibility = View.VISIBLE
            shipNation.visibility = View.VISIBLE
            shipNation.text = shipFromNationCode
        } else {
            shipNationDivider.visibility = View.GONE
            shipNation.visibility = View.GONE
        }

        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        // Clears both the name and the URL when there is no nickname, so a recycled row does not
        // keep the previous seller.
        if (!TextUtils.isEmpty(item.nickName)) {
            mSellerShopName.text = item.nickName
            mSellerShopUrl = item.getMinishopUrl()
        } else {
            mSellerShopName.text = ""
            mSellerShopUrl = ""
        }
    }

    private fun compareQs(qs: String): Boolean {
        return Integer.parseInt(qs) > 0
    }

    private fun TextView.couponYN(item: SytadorSearchAPIResult) {
        if (item.seller_coupon) visibility = View.VISIBLE else visibility = View.GONE
    }

    /**
     * Called through WishPayload. A null wishItem still re-queries the helper, with blank ids. The
     * icon then follows the result, as in bindData.
     */
    override fun onWishChanged(wishItem: WishItemData?) {
        var gdNo = ""
        var auctionNo = ""
        if (wishItem != null) {
            gdNo = wishItem.gdNo
            auctionNo = wishItem.auctionNo
        }
        isWish = WishDataHelper.getInstance(itemView.context).isWishItem(gdNo, auctionNo)
        if (isWish) mAddWishBtn.setImageResource(R.drawable.wishicon_s) else mAddWishBtn.setImageResource(R.drawable.wish_btn)
    }

}
