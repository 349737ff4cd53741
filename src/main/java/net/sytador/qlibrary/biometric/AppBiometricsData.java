package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One customer's saved data as it passes between the sibling apps (through their content
 * providers): every item decrypted, so the receiving app encrypts it with its own key.
 */
public class AppBiometricsData {

    @SerializedName("custNo")
    String custNo;

    /**
     * Data saved after a fingerprint check.
     */
    @SerializedName("biometricsData")
    List<Item> biometricsData = new ArrayList<>();

    /**
     * Data saved without a fingerprint check.
     */
    @SerializedName("nonBiometricsData")
    List<Item> nonBiometricsData = new ArrayList<>();

    AppBiometricsData(String custNo) {
        this.custNo = custNo;
    }

    static class Item {
        @SerializedName("key")
        String key;

        @SerializedName("value")
        String value;

        @SerializedName("time")
        long time;

        Item(String key, String value, long time) {
            this.key = key;
            this.value = value;
            this.time = time;
        }
    }
}
