package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer to the key-hash check of an app that calls the content provider.
 */
public class AuthKeyCheckResult {

    @SerializedName("ValidAppYN")
    private String validAppYN;

    /**
     * Only an explicit "Y" lets the caller through; a missing value refuses it.
     */
    public boolean isValidApp() {
        return "Y".equalsIgnoreCase(validAppYN);
    }
}
