/*
 * Fills a brand club header with the brand and seller-shop titles, the item count, a coupon badge,
 * an official-brand tag and a seller grade. Construction inflates the layout and caches the child
 * views in lateinit fields. bind then fills those views from one BrandClubInfo. The coupon,
 * official and grade sections are shown or hidden on every call. The titles open their URLs
 * through AppUtils when tapped.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.BrandClubInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

class BrandClubInfoView : RelativeLayout {
    private lateinit var mTitle: TextView
    private lateinit var mShopTitle: TextView
    private lateinit var mOnSaleCount: TextView
    private lateinit var mBrandCoupon: TextView
    private lateinit var mOfficialLayout: LinearLayout
    private lateinit var mOfficialImage: ImageView
    private lateinit var mSellerGradeLayout: LinearLayout
    private lateinit var mSellerGradeIcon: ImageView
    private lateinit var mSellerGradeText: TextView

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Runs from both constructors, so the lateinit fields are set before bind can be called.
     */
    fun init() {
        val headerView = LayoutInflater.from(context).inflate(R.layout.brand_club_header_info, this, true)

        mTitle = headerView.findViewById(R.id.brand_title)
        mShopTitle = headerView.findViewById(R.id.shop_title)
        mOnSaleCount = headerView.findViewById(R.id.items_on_sale)
        mBrandCoupon = headerView.findViewById(R.id.brand_coupon)
        mOfficialLayout = headerView.findViewById(R.id.brand_official_layout)
        mOfficialImage = headerView.findViewById(R.id.brand_official_icon)
        mSellerGradeLayout = headerView.findViewById(R.id.brand_club_seller_grade)
        mSellerGradeIcon = headerView.findViewById(R.id.brand_club_seller_icon)
        mSellerGradeText = headerView.findViewById(R.id.brand_club_seller_text)
    }

    fun bind(info: BrandClubInfo) {

        mTitle.setText(info.brandTitle)
        mTitle.setOnClickListener {
            AppUtils.startActivityWithUrl(context, info.brandUrl)
        }

        // A missing or empty shop title hides the view with INVISIBLE, which keeps its space in
        // the layout, unlike the GONE sections below.
        if (info.sellerShopTitle != null && info.sellerShopTitle.length > 0) {
            mShopTitle.setVisibility(VISIBLE)
            val format = context.getResources().getString(R.string.brand_club_seller_name)
            val shop = String.format(format, info.sellerShopTitle)
            mShopTitle.setText(shop)
            mShopTitle.setOnClickListener {
                AppUtils.startActivityWithUrl(context, info.sellerShopUrl)
            }
        } else {
            mShopTitle.setVisibility(INVISIBLE)
        }

        // itemCount is text. Null leaves the previous count unchanged, empty text counts as 0, and
        // text that is not numeric makes toInt throw.
        var count = info.itemCount
        if (count != null) {
            val iCount = if (count.length == 0) 0 else count.toInt()
            // count is reused for the grouped number, so "1234" becomes "1,234". Its length (5)
            // sets how many leading characters of the formatted sentence are colored #444444. The
            // sentence itself is built from iCount through the resource format.
            count = java.lang.String.format("%,d", iCount)
            val format = context.resources.getString(R.string.seller_shop_info_sale)
            val formatString = java.lang.String.format(format, iCount)
            val builder = SpannableStringBuilder(formatString)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#444444")), 0, count.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mOnSaleCount.setText(builder)
        }

        // The comparison ignores case and accepts null, so "y" shows the badge and null hides it.
        if ("Y".equals(info.brandCouponYn, ignoreCase = true)) {
            mBrandCoupon.setVisibility(VISIBLE)
        } else {
            mBrandCoupon.setVisibility(GONE)
        }

        if ("Y".equals(info.officialBrandYN, ignoreCase = true)) {
            mOfficialLayout.setVisibility(VISIBLE)
            // When the target nation includes SG, a different official tag drawable is used.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                mOfficialImage.setImageResource(R.drawable.brand_style_official_tag)
            } else {
                mOfficialImage.setImageResource(R.drawable.search_brand_officialicon)
            }
        } else {
            mOfficialLayout.setVisibility(GONE)
        }

        // Only grades A1 and B1 show the grade block. A1 maps to the power icon and text, and B1
        // to the good icon and text. Any other grade, or null, hides the block.
        if (info.sellerGrade != null && (info.sellerGrade.equals("A1") || info.sellerGrade.equals("B1"))) {
            mSellerGradeLayout.visibility = VISIBLE

            if (info.sellerGrade.equals("A1")) {
                mSellerGradeIcon.setImageResource(R.drawable.img_seller_power)
                mSellerGradeText.setText(R.string.power)
            } else if (info.sellerGrade.equals("B1")) {
                mSellerGradeIcon.setImageResource(R.drawable.img_seller_good)
                mSellerGradeText.setText(R.string.good)
            }
        } else {
            mSellerGradeLayout.visibility = GONE
        }
    }
}
