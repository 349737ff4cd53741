/*
 * Shows one search result as a price label and a square image, and on tap stores tracking data,
 * opens the item's link with a banner_no query parameter, then calls the listener's onDismiss. The
 * tracking page number and value are chosen once in the constructor from the listener's API
 * params, so every item this holder binds reuses the same pair.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboApiParams
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QooboListener
import net.sytador.common.views.SquareImageView
import net.sytador.qlibrary.utils.UriHelper

class QooboBestSellerItemViewHolder(itemView: View, private val mContext: Context, private val listener: QooboListener)
    : RecyclerView.ViewHolder(itemView) {

    private val mGdPrice: CellItemTextView
    private val mGdImage: SquareImageView

    private val mApiParams: QooboApiParams?
    private val mBannerNo: String
    private var pageNo: String?
    private var pageValue: String?

    init {
        mGdImage = itemView.findViewById(R.id.item_image)
        mGdPrice = itemView.findViewById(R.id.price_text)

        // A null bannerNo from the listener becomes an empty string, so mBannerNo is non-null when
        // it is later passed to addParameter.
        mBannerNo = if (listener.bannerNo == null) "" else listener.bannerNo
        mApiParams = listener.apiParam

        // The referer check runs first, so it wins even when type is also "GOODS"; a null
        // mApiParams fails both checks and lands in the else branch with a null pageValue.
        if ("585" == mApiParams?.refererPageNo) {            // 키워드검색
            pageNo = mApiParams?.refererPageNo
            pageValue = mApiParams?.keyword
        } else if (!TextUtils.isEmpty(mApiParams?.type) && "GOODS" == mApiParams?.type) {    // 상품상세
            pageNo = "356"
            pageValue = mApiParams?.gdNo
        } else {                                    // 그 외
            pageNo = "2757"
            pageValue = mApiParams?.gdNo
        }
    }

    fun bindData(item: SytadorSearchAPIResult?) {
        if (item == null) return

        // The price text also gets the sold-out and auction flags, which setSellPriceText receives
        // alongside the price.
        val price = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal)
        mGdPrice.setSellPriceText(price, item.isSoldOut, PriceUtils.isAuction(item))

        val imageUrl = item.m4SImageUrl
        // Only a non-empty image URL reaches the loader, and the item's adult flag is forwarded
        // with it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Qoo10ImageLoader.getInstance().displayImage(mContext, imageUrl, mGdImage, CommApplication.getUniversalPlaceHolderImageOptions(), item.isAdultGoods)
        }

        // The listener is set again on every bind, replacing the previous one, so a tap always
        // acts on the most recently bound item.
        itemView.setOnClickListener {
            val preferenceManager = PreferenceManager.getInstance(mContext)
            // 페이지번호(keyword or gdNo or qoobo기본값)
            preferenceManager.setTrackingData(pageNo, pageValue)

            val linkUrl = item.linkUrl
            if (!TextUtils.isEmpty(linkUrl)) {
                val helper = UriHelper(linkUrl)
                helper.addParameter("banner_no", mBannerNo, true)
                val startUrl = helper.uri.toString()
                AppUtils.startActivityWithUrl(itemView.context, startUrl)
            }

            // onDismiss runs whether or not an activity was started.
            listener.onDismiss()
        }
    }
}
