package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys saved without a fingerprint check for one customer, handed to the page as JSON.
 */
public class AuthDataTotalConfig {

    @SerializedName("keys")
    private List<String> keys = new ArrayList<>();

    void addKey(String key) {
        keys.add(key);
    }
}
