/*
 * Gson-mapped settings for an event banner: where to show it, its image and click URLs, the seller
 * shop link and capture rules. getBannerLocation turns the DP_TOP string into an Android Gravity
 * constant. The two boolean helpers compare single-letter flags without regard to case.
 */
package net.sytador.common.jsonentity;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

public class MamegoEventInfo {

    /**
     *  banner location
     * -3 : bottom
     * -2 : center
     * else top
     */
    @SerializedName("DP_TOP")
    private String displayPosition;
    @SerializedName("DP_LEFT")
    private String dpLeft;
    @SerializedName("DP_WIDTH")
    private String dpWidth;
    @SerializedName("DP_HEIGHT")
    private String dpHeight;
    @SerializedName("CATCH_TYPE")
    private String catchType;
    @SerializedName("FOLLOWER_YN")
    private String followerYn;
    @SerializedName("BANNER_IMG")
    private String bannerImg;
    @SerializedName("BANNER_URL")
    private String bannerUrl;
    @SerializedName("SELLER_SHOP_TITLE")
    private String sellerShopTtitle;
    @SerializedName("SELLER_SHOP_URL")
    private String sellerShopUrl;
    @SerializedName("IS_MAMEGO_CAPTURE_LIMIT")
    private String hasCapruewLimit;


    // mamego banner display position
    // default : top(48)
    public int getBannerLocation() {
        // For example "-3" gives Gravity.BOTTOM, "-2" gives Gravity.CENTER, and "0", "120" or any
        // other value gives Gravity.TOP.
        int dp = QMathUtils.parseInt(displayPosition);

        if (-3 == dp) {
            // bottom
            return Gravity.BOTTOM;
        } else if (-2 == dp) {
            // center
            return Gravity.CENTER;
        } else {
            // default : top
            return Gravity.TOP;
        }
    }

    /**
     * "F" or "f" gives true. Null or any other value gives false.
     */
    public boolean isFollowerOnly() {
        // F : only follower can down capture
        return "F".equalsIgnoreCase(catchType);
    }

    /**
     * "Y" or "y" gives true. Null or "N" gives false.
     */
    public boolean isFollower() {
        // Y : follower, N : not-follower
        return "Y".equalsIgnoreCase(followerYn);
    }

    public String getBannerImageUrl() {
        return bannerImg;
    }

    public String getBannerActionUrl() {
        return bannerUrl;
    }


    public String getSellerShopTitle() {
        return sellerShopTtitle;
    }

    public String getSellerShopUrl() {
        return sellerShopUrl;
    }
}
