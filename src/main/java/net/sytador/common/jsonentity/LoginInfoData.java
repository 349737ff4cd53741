/*
 * Holds a member's profile as Gson reads it from JSON and exposes it through small normalizing
 * rules. Many string getters turn null or empty into "", while others return the raw value, which
 * may be null. Yes/no flags are read by comparing with "Y" or "N". Seller status, taken from
 * custType, decides which image getProfileImgPath returns.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginInfoData {
    @SerializedName("login_id") private String userId;
    /**
     * The JSON keys are spelled reviwer_* and must stay that way for Gson to match them.
     */
    @SerializedName("reviwer_type") private String reviewerType;
    @SerializedName("reviwer_grade") private String reviewerGrade;
    @SerializedName("reviwer_penname") private String reviewerPanname;
    @SerializedName("reviwer_profile_img") private String reviewerProfileImage;

    @SerializedName("buyer_gr") private String grade;
    @SerializedName("prime_club_yn") private String isPrimeClub;
    @SerializedName("member_kind") private String memberKind;
    @SerializedName("cust_img_path") private String profileImgPath;
    @SerializedName("gender") private String gender;
    /**
     * Read directly as a JSON boolean, unlike the Y/N string flags.
     */
    @SerializedName("is_adult") private boolean isAdult;
    @SerializedName("cust_nm") private String userName;
    @SerializedName("cust_ctg") private String userCtg;
    @SerializedName("cust_type") private String custType;
    @SerializedName("email") private String userEmail;
    @SerializedName("qpay_use_yn") private String qpayUseYn;
    @SerializedName("open_affiliate_code") private String openAffiliateCode;
    @SerializedName("last_order_nation_cd") private String lastOrderNationCd;
    @SerializedName("member_language") private String myLanguage;
    @SerializedName("qcoin_member_yn") private String qcoinMemberYn;
    @SerializedName("qcoin_address") private String qcoinAddress;
    @SerializedName("enc_cust_no") private String custNo;
    @SerializedName("member_age_group") private String memberAgeGroup;

    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getReviewerGrade() {
        return reviewerGrade;
    }

    public String getReviewerPanname() {
        return reviewerPanname;
    }

    public String getReviewerProfileImage() {
        return reviewerProfileImage;
    }

    public String getUserGrade() {
        return TextUtils.isEmpty(grade) ? "" : grade;
    }

    /**
     * Only exactly "N" means non-member; null, empty or any other value counts as a member.
     */
    public boolean isMember() {
        return !"N".equals(memberKind);
    }

    /**
     * Case-sensitive, so "y" gives false here, while isQCoinMember ignores case.
     */
    public boolean isPrimeClubUser() {
        return "Y".equals(isPrimeClub);
    }

    public String getIsPrimeClub() {
        return isPrimeClub;
    }

    public String getMemberKind() {
        return memberKind;
    }

    public String getCustImgPath() {
        return TextUtils.isEmpty(profileImgPath) ? "" : profileImgPath;
    }

    /**
     * Sellers, meaning custType EC or EP, get the reviewer profile image, and everyone else gets
     * cust_img_path. Either way, a null or empty source gives "" rather than falling back to the
     * other image.
     */
    public String getProfileImgPath() {
        if (isSeller()) {
            return !TextUtils.isEmpty(reviewerProfileImage) ? reviewerProfileImage : "";
        } else {
            return !TextUtils.isEmpty(profileImgPath) ? profileImgPath : "";
        }
    }

    /**
     * Falls back to getUserId when cust_nm is null or empty, so the result is never null; with
     * both empty it is "".
     */
    public String getProfileDspName() {
        return TextUtils.isEmpty(this.userName) ? getUserId() : this.userName;
    }

    public String getUserEmail() {
        return TextUtils.isEmpty(userEmail) ? "" : userEmail;
    }
    
    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public String getOpenAffiliateCode() {
        return openAffiliateCode;
    }

    /**
     * Any non-empty affiliate code, whatever its content, marks an affiliate user.
     */
    public boolean isAffiliateUser() {
        return !TextUtils.isEmpty(openAffiliateCode);
    }

    public String getUserCtg() {
        return userCtg;
    }

    public String getCustType() {
        return TextUtils.isEmpty(custType) ? "" : custType;
    }

    public String getQpayUseYn() {
        return qpayUseYn;
    }

    public boolean isQpayUseYn() {
        return "Y".equals(qpayUseYn);
    }

    public boolean isSeller() {
        // An exact, case-sensitive match against the two codes, so a null custType is not a
        // seller.
        return "EC".equals(custType) || "EP".equals(custType);
    }

    public String getLastOrderNationCd() {
        return lastOrderNationCd;
    }

    public String getMyLanguage() {
        return myLanguage;
    }

    public void setMyLanguage(String myLanguage) {
        this.myLanguage = myLanguage;
    }

    public boolean isQCoinMember() {
        return "Y".equalsIgnoreCase(qcoinMemberYn);
    }

    public String getCustNo() {
        return custNo;
    }

    public String getQcoinAddress() {
        return qcoinAddress;
    }

    public String getMemberAgeGroup() {
        return memberAgeGroup;
    }
}
