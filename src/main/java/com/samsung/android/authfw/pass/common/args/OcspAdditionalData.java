/*
 * Immutable carrier for six optional string values, assembled through the nested Builder or parsed
 * from JSON, and written back to JSON with the shared Gson instance from JsonHelper. Callers get a
 * Builder from newBuilder(), chain any setters in any order, then call build(); any value left
 * unset stays null. validate() has no checks in this class, so both build() and fromJson() accept
 * any combination of values, including all of them null.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;

public final class OcspAdditionalData implements Arguments{

    private final String bankCode;
    private final String bankId;
    private final String commandCode;
    private final String appId;
    private final String authenticator;
    private final String authToken;

    /**
     * Copies the builder's values once, so setter calls made on the same Builder afterwards do not
     * change instances already built, and one Builder can build several instances.
     */
    private OcspAdditionalData(OcspAdditionalData.Builder builder){
        this.bankCode = builder.bankCode;
        this.bankId = builder.bankId;
        this.commandCode = builder.commandCode;
        this.appId = builder.appId;
        this.authenticator = builder.authenticator;
        this.authToken = builder.authToken;
    }

    public static OcspAdditionalData.Builder newBuilder() {
        return new OcspAdditionalData.Builder();
    }

    @Override
    public String toJson() {
        // Serializes this object's fields, so the JSON member names are the field names, such as
        // bankCode and authToken, and fromJson() expects those same names.
        return JsonHelper.getGson().toJson(this);
    }

    public static OcspAdditionalData fromJson(@NonNull String json) {
        OcspAdditionalData args;
        try {
            // Each of the four listed parse failures is rethrown as IllegalArgumentException with
            // the original as cause, so callers handle a single exception type.
            args = JsonHelper.fromJson(json, OcspAdditionalData.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // The parsed object does not pass through build(), so validate() is called here to keep
        // the same entry hook as the builder path.
        args.validate();
        return args;
    }

    @Override
    public void validate() {
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankId() {
        return bankId;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    public String getAuthToken() {
        return authToken;
    }


    @Override
    public String toString() {
        // Returns the JSON form, so the printed text shows every field value.
        return toJson();
    }

    public static final class Builder implements Arguments.Builder{

        private String bankCode;
        private String bankId;
        private String commandCode;
        private String appId;
        private String authenticator;
        private String authToken;

        /**
         * Private, so a Builder is obtained only through newBuilder().
         */
        private Builder(){

        }

        public OcspAdditionalData.Builder setBankCode(String bankCode) {
            this.bankCode = bankCode;
            return this;
        }

        public OcspAdditionalData.Builder setBankId(String bankId) {
            this.bankId = bankId;
            return this;
        }

        public OcspAdditionalData.Builder setCommandCode(String commandCode) {
            this.commandCode = commandCode;
            return this;
        }

        public OcspAdditionalData.Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public OcspAdditionalData.Builder setAuthenticator(String authenticator) {
            this.authenticator = authenticator;
            return this;
        }

        public OcspAdditionalData.Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        @Override
        public OcspAdditionalData build() {
            OcspAdditionalData args = new OcspAdditionalData(this);
            args.validate();
            return args;
        }

    }

}
