/*
 * Displays one recommended goods item as an inflated layout holding a square image and a price
 * text. Each constructor inflates the same layout and looks up both views. bind then fills them
 * from a search result and stores the item's link URL as the view tag, so callers can read it from
 * the view.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader

class QooboRecommendView : LinearLayout {
    private lateinit var mContext: Context
    private var mGdImage: SquareImageView? = null
    private var mGdPrice: CellItemTextView? = null

    constructor(context: Context) : super(context) {
        mContext = getContext()
        LayoutInflater.from(getContext()).inflate(R.layout.view_qoobo_recommend_item1, this, true)
        mGdImage = findViewById(com.m18.mobile.android.R.id.item_image)
        mGdPrice = findViewById(com.m18.mobile.android.R.id.price_text)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = getContext()
        LayoutInflater.from(getContext()).inflate(R.layout.view_qoobo_recommend_item1, this, true)
        mGdImage = findViewById(com.m18.mobile.android.R.id.item_image)
        mGdPrice = findViewById(com.m18.mobile.android.R.id.price_text)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = getContext()
        LayoutInflater.from(getContext()).inflate(R.layout.view_qoobo_recommend_item1, this, true)
        mGdImage = findViewById(com.m18.mobile.android.R.id.item_image)
        mGdPrice = findViewById(com.m18.mobile.android.R.id.price_text)
    }

    /**
     * A null item returns early and leaves the previous image, price and tag in place, which
     * matters when views are reused.
     */
    fun bind(item: SytadorSearchAPIResult?) {
        if (item == null) {
            return
        }

        // The sell price is computed for the normal goods type and shown with the sold-out and
        // auction flags.
        val priceUnit = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal)
        mGdPrice!!.setSellPriceText(priceUnit, item.isSoldOut, PriceUtils.isAuction(item))

        val imageUrl = item.m4SImageUrl
        // An empty image URL skips loading, so the view keeps whatever image it showed before. The
        // adult flag is passed to the loader.
        if (!TextUtils.isEmpty(imageUrl))
            Qoo10ImageLoader.getInstance().displayImage(mContext, imageUrl, mGdImage, CommApplication.getUniversalPlaceHolderImageOptions(), item.isAdultGoods)

        // The link URL is kept on the view itself, and the view holds no other reference to the
        // item.
        tag = item.linkUrl
    }
}
