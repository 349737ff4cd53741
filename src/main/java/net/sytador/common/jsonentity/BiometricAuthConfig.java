package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Fingerprint state handed to the web page: whether the device supports it, whether a
 * fingerprint is enrolled, and whether this customer already saved data for the key.
 */
public class BiometricAuthConfig {

    @SerializedName("key")
    private String key;
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("register")
    private boolean register;
    @SerializedName("setting")
    private boolean setting;

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setSetting(boolean setting) {
        this.setting = setting;
    }
}
