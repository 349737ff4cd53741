/*
 * Renders one ranked best-seller product cell from a search result. Both constructors inflate the
 * layout and cache its child views, so they exist before `setData` runs. `setData` fills the
 * image, rank, title and sell price. For the QB nation it also decides which of the retail, unit,
 * main and blind price views are visible. It finally sets an image click that opens the product
 * detail page.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class CategoryBestView : RelativeLayout {

    /**
     * Both constructors call `init`; touching any `lateinit` view before it runs would throw.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private lateinit var mRootLayout: RelativeLayout
    private lateinit var mImageView: SquareImageView
    private lateinit var mRankView: TextView
    private lateinit var mTitleView: TextView
    private lateinit var mPriceView: CellItemTextView
    private lateinit var mRetailPriceView: CellItemTextView
    private lateinit var mBlindPriceView: CellItemTextView
    private lateinit var mUnitItemView: UnitItemView

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private fun init() {
        // With `attachToRoot` true, the layout goes inside this view and `inflate` returns this
        // view, so the lookups below search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.group_category_best_item, this, true)
        mRootLayout = view.findViewById(R.id.best_root_layout)
        mImageView = view.findViewById(R.id.best_image)
        mRankView = view.findViewById(R.id.best_rank)
        mTitleView = view.findViewById(R.id.title_text)
        mPriceView = view.findViewById(R.id.best_price)
        mRetailPriceView = view.findViewById(R.id.best_retail_price)
        mBlindPriceView = view.findViewById(R.id.blind_best_price)
        mUnitItemView = view.findViewById(R.id.unit_text)
    }

    fun setData(data: SytadorSearchAPIResult?, position: Int) {
        if (data == null) {
            return
        }

        // Mirrors the side padding by parity: position 0 gets 12dp left and 8dp right, and
        // position 1 gets 8dp left and 12dp right.
        if (position % 2 == 0) {
            mRootLayout.setPadding(AppUtils.dipToPx(context, 12F), 0, AppUtils.dipToPx(context, 8F), 0)
        } else {
            mRootLayout.setPadding(AppUtils.dipToPx(context, 8F), 0, AppUtils.dipToPx(context, 12F), 0)
        }

        val imgUrl = data.m4SImageUrl
        imageLoader.displayImage(context, imgUrl, mImageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods)
        // Ranks are 1-based, so position 0 shows "1".
        mRankView.text = Integer.toString(position + 1)
        mTitleView.text = data.name

        val wholesaleDispType = data.wholesaleDispType
        // The sell price is computed once and reused for the main price, unit text, retail
        // comparison and blind price.
        val sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
        mPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)

        // Everything below runs only for the QB nation. Other nations leave these views'
        // visibility as it already was.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitItemView.setUnitTextForQuuBe(data, sellPrice)
            mUnitItemView.setTextSize(11.0f)
            // The retail view is made visible first because the checks below read its visibility
            // to choose the final layout.
            mRetailPriceView.visibility = View.VISIBLE
            // A basis type of "GB", in any case, takes its retail price from the group-buy
            // calculation.
            if ("GB".equals(data.basisType, ignoreCase = true)) {
                val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.normal)
                mRetailPriceView.setRetailPriceText(retailPrice, sellPrice)
            } else {
                val retailPrice = PriceUtils.calculateRetailPriceWithoutAuctionKind(context, data, PriceUtils.GoodsType.normal)
                mRetailPriceView.setRetailPriceText(retailPrice, sellPrice)
            }

            // `INVISIBLE` rather than `GONE` keeps the retail slot's space. A visible unit text or
            // a wholesale type of "P" hides the retail price.
            if (mUnitItemView.visibility == View.VISIBLE || "P".equals(wholesaleDispType, ignoreCase = true)) {
                mRetailPriceView.visibility = View.INVISIBLE
            }

            // For example, a non-GB item whose unit view is not visible and whose wholesale type
            // is "P" ends with the retail view hidden. The main price is then hidden and the same
            // price appears in the blind view.
            if (mRetailPriceView.visibility == View.VISIBLE || mUnitItemView.visibility == View.VISIBLE) {
                mPriceView.visibility = View.VISIBLE
                mBlindPriceView.visibility = View.INVISIBLE
            } else {
                mPriceView.visibility = View.INVISIBLE
                mBlindPriceView.visibility = View.VISIBLE
                mBlindPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)

            }
        }

        // Each `setData` replaces the listener, so a click uses the most recently bound product's
        // `gdNo` with the site's base URL.
        mImageView.setOnClickListener {
            val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
            val detailUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, data.gdNo)
            AppUtils.startActivityWithUrl(context, detailUrl)
        }
    }
}
