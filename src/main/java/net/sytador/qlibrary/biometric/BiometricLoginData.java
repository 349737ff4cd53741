package net.sytador.qlibrary.biometric;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One account registered for fingerprint login: the customer, the text the page shows for it and
 * when it was registered. The login data itself is kept by BiometricDataManager.
 */
public class BiometricLoginData {

    @SerializedName("custNo")
    private String custNo;

    @SerializedName("dspText")
    private String dspText;

    @SerializedName("time")
    private long timeMs;

    public BiometricLoginData(String custNo, String dspText, long timeMs) {
        this.custNo = custNo;
        this.dspText = dspText;
        this.timeMs = timeMs;
    }

    String getCustNo() {
        return custNo;
    }

    long getTimeMs() {
        return timeMs;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
