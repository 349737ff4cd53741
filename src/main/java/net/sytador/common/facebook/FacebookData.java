/*
 * Holds a profile's id, name, email and gender, mapped from the JSON keys named in each
 * SerializedName annotation when Gson parses it. Each getter turns a null or empty field into an
 * empty string, so callers never receive null.
 */
package net.sytador.common.facebook;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FacebookData {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String userEmail;
    @SerializedName("gender")
    private String userGender;

    public String getName() {
        return !TextUtils.isEmpty(this.name) ? this.name : "";
    }

    public String getId() {
        return !TextUtils.isEmpty(this.id) ? this.id : "";
    }

    public String getUserGender() {
        return !TextUtils.isEmpty(this.userGender) ? this.userGender : "";
    }

    public String getUserEmail() {
        return !TextUtils.isEmpty(this.userEmail) ? this.userEmail : "";
    }
}
