/*
 * Shows one live cast in a RecyclerView row and opens its pages on tap. bind stores the cast URL
 * and a BrandClubInfo built from the LiveCastInfo, then sets the title and loads the thumbnail.
 * The click listeners are set once in init and read that stored state, so a recycled holder acts
 * on whatever was bound last.
 */
package net.sytador.common.shopping.main.livecast

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BrandClubInfo
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.utils.AppUtils
import net.sytador.qlibrary.utils.UriHelper

class LiveCastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mThumbnail: ImageView = itemView.findViewById(R.id.live_cast_thumbnail)
    private val mTitle: TextView = itemView.findViewById(R.id.live_cast_title)

    private var url: String = ""

    private var brandClubInfo: BrandClubInfo? = null

    init {

        itemView.setOnClickListener {
            // A row bound with no cast URL, or never bound, ignores the tap.
            if (TextUtils.isEmpty(url).not()) {
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        }

        mTitle.setOnClickListener {
            // Null until bind runs, so the title ignores taps before then.
            brandClubInfo?.let {
                val baseUrl =
                    AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx"
                val uriHelper = UriHelper(baseUrl)
                uriHelper.addParameter("brand_no", it.brandNo, true)

                val intent = Intent(itemView.context, ShoppingWebActivity::class.java)
                intent.putExtra("url", uriHelper.uri.toString())
                // The page gets both the runway URL and the whole brand record as JSON.
                intent.putExtra("brand_club_info", Gson().toJson(brandClubInfo))
                itemView.context.startActivity(intent)
            }
        }
    }

    fun bind(info: LiveCastInfo) {
        // A null cast URL becomes empty, which turns off the row click.
        this.url = info.liveCastUrl ?: ""
        // Copies the brand and seller fields into the record that the title click sends.
        this.brandClubInfo = BrandClubInfo(
            info.ownerCustNo, info.brandLogo, info.brandName, info.brandNo, info.brandUrl,
            info.sellerShopTitle, info.sellerShopUrl, info.itemCount, info.brandCouponYn, info.sellerGrade,
            info.officialBrandYN, info.ownerYN
        )
        mTitle.text = info.brandName
        CommApplication.getUniversalImageLoader()
            .displayImage(info.thumbnail, mThumbnail, CommApplication.getUniversalDisplayImageOptions())
    }
}
