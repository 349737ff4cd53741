/*
 * Binds a search result into a list-style best-seller row: image, name, prices, review count,
 * stars, shipping and delivery tags and an optional rank badge, with a tap that opens the goods
 * page. The constructor looks up every view once and styles the unit text for QB nations. bindData
 * then fills the views, and several steps branch on the service nation, taken either from
 * ServiceNationType.containsTargetNation or from DefaultDataManager. The initX methods restyle the
 * row for best-value, global or Qoobo use and for selection. bindData never resets the row
 * background or divider colours, so those settings stay on a recycled row until another init call
 * changes them.
 */
package net.sytador.common.shopping.bestseller.holder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import java.util.Locale

class ItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult>(itemView) {

    /**
     * These fields are declared var but are assigned only once, in init.
     */
    private var mNumberTextView: TextView
    private var mImageView: SquareImageView
    private var mNameTextView: ImageTextView
    private var mReviewCountTextView: TextView
    private var mRetailPriceView: CellItemTextView
    private var mSellPriceView: CellItemTextView
    private var mStarCount: ImageView
    private var mDivider: View
    private var alcoholFlag: ImageView

    // 배송
    private var mShipFrom: TextView
    private var mShipDivider: View
    private var mShipTag: ShippingPriceTag
    private var mQuickDivider: View
    private var mQuickTag: TextView

    private var mSelectedView: View
    private var mUnitItem: UnitItemView

    init {
        mNumberTextView = itemView.findViewById(R.id.item_numbering_textview)
        mImageView = itemView.findViewById(R.id.list_image)
        // The name and unit views are resolved through a different R class than the other views,
        // so the layout must use those ids.
        mNameTextView = itemView.findViewById(com.m18.mobile.android.R.id.title_text)
        mReviewCountTextView = itemView.findViewById(R.id.review_count_text)
        mRetailPriceView = itemView.findViewById(R.id.retailprice_text)
        mSellPriceView = itemView.findViewById(R.id.sellprice_text)
        mStarCount = itemView.findViewById(R.id.star_image)
        mDivider = itemView.findViewById(R.id.divider)
        alcoholFlag = itemView.findViewById(R.id.alcohol_flag_list)

        mShipFrom = itemView.findViewById(R.id.ship_nation)
        mShipDivider = itemView.findViewById(R.id.nation_divider)
        mShipTag = itemView.findViewById(R.id.free_delivery)
        mQuickDivider = itemView.findViewById(R.id.quick_divider)
        mQuickTag = itemView.findViewById(R.id.quick_tag)

        mSelectedView = itemView.findViewById(R.id.selected_view)
        // QB nations get smaller grey unit text. This is set once at construction, so it applies
        // to every item later bound to this holder.
        var unitTextView = itemView.findViewById<UnitItemView>(com.m18.mobile.android.R.id.unit_text)
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitTextView.setTextSize(11f)
            unitTextView.setTextColor(Color.parseColor("#666666"))
        }
        mUnitItem = unitTextView
    }


    override fun bindData(item: SytadorSearchAPIResult?, currentShipTo: String?) {
        if (item == null) {
            return
        }

        // The goods number is read once per bind and captured by the listener below.
        val itemGdNo: String? = item.getGdNo()
        itemView.setOnClickListener(View.OnClickListener {
            val webSiteUrl: String = AppInitializer.sApplicationInfo.getWebSiteUrl()
            // With a null or empty goods number, a tap does nothing.
            if (!TextUtils.isEmpty(itemGdNo)) {
                val goodsUrl = java.lang.String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, itemGdNo)
                if (item is QooboSytadorSearchAPIResult) {
                    startGoodsPageFromQoobo(context, goodsUrl);
                } else {
                    startWebActivity(context, goodsUrl)
                }
            }
        })

        val m4sImageUrl = item.getM4SImageUrl()
        // A null image url skips displayImage and leaves the image view as it was.
        if (m4sImageUrl != null) {
            displayImage(m4sImageUrl, mImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods())
        }

        // QB nations show getName, and all other nations show getGdNm. The ship-from text colour
        // is chosen here as well.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mShipFrom.setTextColor(Color.parseColor("#8f8f8f"))
            mNameTextView.setText(item.getName())
        } else {
            mShipFrom.setTextColor(Color.parseColor("#666666"))
            mNameTextView.setText(item.getGdNm())
        }

        val wholesaleDispType = item.getWholesaleDispType()

        // Retail Price
        val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context)
        val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)
        // For ID the retail price is hidden with INVISIBLE, which keeps its space in the layout.
        if (serviceNationType == ServiceNationType.ID) {
            mRetailPriceView.setVisibility(View.INVISIBLE)
        } else {
            mRetailPriceView.setVisibility(View.VISIBLE)
            val retailPrice = PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.normal)
            mRetailPriceView.setRetailPriceText(retailPrice, sellPrice)
        }

        // sell Price
        mSellPriceView.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item))

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitItem.setUnitTextForQuuBe(item, sellPrice)
            // This can hide the retail price that was just made VISIBLE. The check on
            // wholesaleDispType ignores case, so both "P" and "p" match.
            if (mUnitItem.getVisibility() == View.VISIBLE || "P".equals(wholesaleDispType, true)) {
                mRetailPriceView.setVisibility(View.GONE)
            }
            mSellPriceView.setSellPriceTextByDispType(sellPrice, item.isSoldOut(), false, wholesaleDispType)
        }

        // Review count
        val reviewCount: Int = item.getReviewCnt() + item.getPreReviewCnt()

        // Zero uses INVISIBLE rather than GONE, so the row layout keeps its spacing.
        if (reviewCount == 0) {
            mReviewCountTextView.setVisibility(View.INVISIBLE)
        } else {
            // For example, 1500 shows "999+", and 42 shows "42 " with a trailing space.
            if (reviewCount > 999) {
                mReviewCountTextView.text = "999+"
            } else {
                mReviewCountTextView.text = String.format("%,d ", reviewCount)
            }
            mReviewCountTextView.setVisibility(View.VISIBLE)
        }

        // The alcohol flag can appear only for SG target nations; elsewhere it is always hidden.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            // alcohol flag
            if (item.isAlcoholAgeCheck()) {
                alcoholFlag.setVisibility(View.VISIBLE)
            } else {
                alcoholFlag.setVisibility(View.GONE)
            }
        } else {
            alcoholFlag.setVisibility(View.GONE)
        }

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, true)
        // QuickDelivery
        if (!item.isPrimeToday() && item.isQuickDelivery) {
            mQuickDivider.setVisibility(View.VISIBLE)
            mQuickTag.setVisibility(View.VISIBLE)
        } else {
            mQuickDivider.setVisibility(View.GONE)
            mQuickTag.setVisibility(View.GONE)
        }

        // Ship from
        val nationCode: String? = item.getShipFromNationCode()
        // Ship-from is hidden when there is no nation code or when the delivery flag marks food
        // express ("FR").
        if (TextUtils.isEmpty(nationCode) || isFoodExpressDelivery(item.getDeliveryFlag())) {
            mShipDivider.setVisibility(View.GONE)
            mShipFrom.setVisibility(View.GONE)
        } else {
            mShipDivider.setVisibility(View.VISIBLE)
            mShipFrom.setVisibility(View.VISIBLE)
            mShipFrom.setText(nationCode)
        }

        // star drawables are consecutive resource ids starting at 2131231851
        mStarCount.setImageResource(AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()) + 2131231851)

        // Only a nonzero numbering sets the badge here. A zero leaves the badge's visibility and
        // text as they were, and initBestValue or initQooboItem hide it.
        if (item.getBestSellerNumbering() != 0) {
            mNumberTextView.visibility = View.VISIBLE
            mNumberTextView.setBackgroundResource(R.drawable.shopping_best_seller_number_l)
            mNumberTextView.setText(item.getBestSellerNumbering().toString())
        }
    }

    /**
     * Hides the rank badge and gives all three dividers the best-value tint, along with the
     * matching row background.
     */
    fun initBestValue() {
        mNumberTextView.setVisibility(View.GONE)
        mDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        mShipDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        mQuickDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_bestvalue))
    }

    /**
     * Resets only the main divider colour, so the ship and quick dividers keep any earlier tint.
     * Locale.ENGLISH keeps the digits ASCII.
     */
    fun initGlobalItem(itemNumber: Int) {
        mNumberTextView.setVisibility(View.VISIBLE)

        mDivider.setBackgroundColor(Color.parseColor("#eeeeee"))
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_global))
        mNumberTextView.setText(String.format(Locale.ENGLISH, "%d", itemNumber))
        mNumberTextView.setBackgroundResource(R.drawable.globalqshop_flg)

    }

    /**
     * Unselected sets a transparent colour, which replaces the selection drawable.
     */
    fun initSelectedItem(selected: Boolean) {
        if (selected) {
            mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg)
        } else {
            mSelectedView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun initQooboItem() {
        mNumberTextView.setVisibility(View.GONE)
    }

    /**
     * Only an exact, case-sensitive "FR" counts; null or any other value gives false.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return if (flag == null) {
            false
        } else "FR" == flag
    }
}
