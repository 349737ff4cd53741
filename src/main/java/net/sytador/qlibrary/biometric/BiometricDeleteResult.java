package net.sytador.qlibrary.biometric;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Result of deleting biometric data, handed to the page as JSON. code 0 is success, -1 failure.
 */
public class BiometricDeleteResult {

    @SerializedName("return_code")
    private String code;

    @SerializedName("return_msg")
    private String msg;

    public BiometricDeleteResult(int code, String msg) {
        this.code = String.valueOf(code);
        this.msg = msg;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
