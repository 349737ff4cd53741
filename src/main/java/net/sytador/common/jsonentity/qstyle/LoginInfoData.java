/*
 * Gson maps a flat user object. Some fields are public and read directly; others are private
 * behind getters.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

public class LoginInfoData {
    @SerializedName("cust_nm")
    public String userName;

    @SerializedName("email")
    public String userEmail;

    @SerializedName("buyer_gr")
    private String grade;

    /**
     * Primitive, so a missing "is_adult" key leaves it false rather than null.
     */
    @SerializedName("is_adult")
    public boolean isAdult;

    @SerializedName("gender")
    public String gender;

    @SerializedName("prime_club_yn")
    private String isPrimeClub;


    public String getUserGrade() {
        return grade;
    }

    /**
     * True only for the exact string "Y". Null, "y" and "N" all give false, and the call cannot
     * throw because the literal is the receiver.
     */
    public boolean isPrimeClubUser() {
        return "Y".equals(isPrimeClub);
    }

}
