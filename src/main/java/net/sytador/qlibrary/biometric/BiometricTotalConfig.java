package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The fingerprint state of the device and of one customer, handed to the page as JSON: whether
 * the device supports fingerprints, whether one is enrolled, and every key saved for the customer
 * with whether its fingerprint use is set (setting).
 */
public class BiometricTotalConfig {

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("register")
    private boolean register;

    @SerializedName("keys")
    private List<KeyConfig> keys = new ArrayList<>();

    BiometricTotalConfig(boolean enabled, boolean register) {
        this.enabled = enabled;
        this.register = register;
    }

    void addKey(String key, boolean setting) {
        keys.add(new KeyConfig(key, setting));
    }

    static class KeyConfig {
        @SerializedName("key")
        private String key;

        @SerializedName("setting")
        private boolean setting;

        KeyConfig(String key, boolean setting) {
            this.key = key;
            this.setting = setting;
        }
    }
}
