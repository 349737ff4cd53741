/*
 * Holds one live-cast entry as read from JSON by Gson, each field mapped by its key. Every field
 * is a nullable String, including the count and the Y/N flags.
 */
package net.sytador.common.shopping.main.livecast

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * and keys missing from the JSON keep the empty string. An explicit JSON null still yields null.
 */
data class LiveCastInfo(
    @SerializedName("OwnerCustNo")
    val ownerCustNo: String? = "",
    @SerializedName("BrandName")
    val brandName: String? = "",
    @SerializedName("BrandNo")
    val brandNo: String? = "",
    @SerializedName("BrandLogoImageURL")
    val brandLogo: String? = "",
    @SerializedName("BrandURL")
    val brandUrl: String? = "",
    @SerializedName("ThumbNailImageUrl")
    val thumbnail: String? = "",

    @SerializedName("LiveCastTitle")
    val liveCastTitle: String? = "",
    @SerializedName("LiveCastUrl")
    val liveCastUrl: String? = "",

    @SerializedName("SellerShopTitle")
    val sellerShopTitle: String? = "",
    @SerializedName("SellerShopURL")
    val sellerShopUrl: String? = "",
    @SerializedName("ItemCount")
    val itemCount: String? = "",
    @SerializedName("BrandClubDisplayYN")
    val branClubDisplayYN: String? = "",
    @SerializedName("BrandCouponYN")
    val brandCouponYn: String? = "",
    @SerializedName("SellerGrade")
    val sellerGrade: String? = "",
    @SerializedName("OfficialBrandYN")
    val officialBrandYN: String? = "",
    @SerializedName("OwnerYN")
    val ownerYN: String? = ""
)
