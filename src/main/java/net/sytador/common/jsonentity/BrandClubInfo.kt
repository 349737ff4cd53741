/*
 * Holds one brand club entry read from JSON, each field bound to its wire key by SerializedName;
 * counts and flags stay raw strings.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-arg constructor exists; keys absent from the JSON keep ""
 * while an explicit JSON null yields null.
 */
data class BrandClubInfo(
        @SerializedName("OwnerCustNo") val ownerCustNo: String? = "",
        @SerializedName("brand_logo") val brandLogo: String? = "",
        @SerializedName("brand_title") val brandTitle: String? = "",
        @SerializedName("brand_no") val brandNo: String? = "",
        @SerializedName("brand_url") val brandUrl: String? = "",
        @SerializedName("seller_shop_title") val sellerShopTitle: String? = "",
        @SerializedName("seller_shop_url") val sellerShopUrl: String? = "",
        @SerializedName("count") val itemCount: String? = "",
        @SerializedName("brand_coupon") val brandCouponYn: String? = "",
        @SerializedName("seller_rank") val sellerGrade: String? = "",
        @SerializedName("official_brand_yn") val officialBrandYN: String? = "",
        @SerializedName("owner_yn") val ownerYN: String? = ""
)
