/*
 * Holds one live forum room entry filled by Gson from the annotated JSON keys, all as Strings.
 * Some getters expose fields under different names, such as the banner image and the registration
 * date. The bazaar item count falls back to "0" when missing, and the bazaar flag is read by an
 * exact "Y" comparison.
 */
package net.sytador.common.shopping.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LiveSquare {
    @SerializedName("LiveForumConnectURL")
    private String liveForumUrl;
    @SerializedName("JoinURL")
    private String joinUrl;
    @SerializedName("ProfileImage")
    private String profileImage;
    @SerializedName("PenName")
    private String penName;
    @SerializedName("SID")
    private String sid;
    @SerializedName("OwnerCustNo")
    private String custNo;

    @SerializedName("RoomName")
    private String roomName;
    @SerializedName("RoomNo")
    private String roomNo;
    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("LiveBazaarYn")
    private String liveBazaarYn;
    @SerializedName("LiveBazaarItemCount")
    private String liveBazaarItemCount;

    @SerializedName("MemberCount")
    private String memberCount;
    @SerializedName("RegDate")
    private String regDate;

    @SerializedName("LiveForumDisplayImage")
    private String liveForumDisplayImage;

    public LiveSquare() {}

    public String getJoinUrl() {
        return this.joinUrl;
    }

    public String getLiveForumUrl() {
        return this.liveForumUrl;
    }

    public String getBannerImg() {
        return this.bannerImage;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getRoomNo() {
        return this.roomNo;
    }

    /**
     * Returns the RegDate value as its raw string; no parsing or formatting happens here.
     */
    public String getLiveForumDate() {
        return this.regDate;
    }

    public String getMemberCount() {
        return this.memberCount;
    }

    /**
     * null or "" becomes "0"; any other value, e.g. "3", is returned as is without numeric
     * checking.
     */
    public String getLiveBazaarItemCount() {
        String count = "0";
        if (!TextUtils.isEmpty(this.liveBazaarItemCount)) {
            count = this.liveBazaarItemCount;
        }
        return count;
    }

    /**
     * Case-sensitive: only "Y" enables the bazaar, so null or "y" yields false.
     */
    public boolean isLiveBazaar() {
        return "Y".equals(this.liveBazaarYn) ? true : false;
    }
}
