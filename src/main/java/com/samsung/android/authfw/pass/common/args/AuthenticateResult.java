/*
 * There are two ways in: fromJson lets Gson fill every field, required and optional, straight from
 * the service's text, while newBuilder and build() set only the three required ids and leave the
 * rest null. Both paths end in validate(), so no instance leaves either one with a null user id,
 * event id or auth type. Callers read the values through getters, and additionalData alone can be
 * changed afterwards.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;

/**
 * Result of a service authentication operation, parsed from the service's JSON. The user id, the
 * event id and the auth type must be present (empty strings pass); the token, the certificates,
 * the bind assertion and the additional data are optional.
 */
public class AuthenticateResult implements Arguments {
    private final String svcUserId;
    private final String svcEventId;
    private final String svcAuthType;
    /**
     * Not final and with no builder setter: only fromJson fills these four, so on a Builder-made
     * result their getters return null.
     */
    private String svcAuthToken;
    private String accountKeyCert;
    private String bindAssertion;
    private String deviceRootKeyCert;
    /**
     * Not final: a result built locally only to carry additional data gets it after build().
     */
    private String additionalData;

    /**
     * Gson does not call this constructor; it allocates the object without one and writes the
     * fields directly, which is how the final fields get their JSON values.
     */
    private AuthenticateResult(Builder builder) {
        this.svcUserId = builder.svcUserId;
        this.svcEventId = builder.svcEventId;
        this.svcAuthType = builder.svcAuthType;
    }

    public static Builder newBuilder(String svcUserId, String svcEventId, String svcAuthType) {
        return new Builder(svcUserId, svcEventId, svcAuthType);
    }

    /**
     * Parser failures and validation failures both surface as IllegalArgumentException.
     */
    public static AuthenticateResult fromJson(String json) {
        AuthenticateResult result;

        // Each caught exception is kept as the cause, so the parser's own message is still
        // available to the caller.
        try {
            result = JsonHelper.fromJson(json, AuthenticateResult.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Gson returns null instead of throwing for null or empty input, for example fromJson(""),
        // so that case is turned into an exception here.
        if (result == null) {
            throw new IllegalArgumentException("gson.fromJson() return NULL");
        }
        // Fields missing from the JSON stay null, so {"svcUserId":"u"} parses but then fails here
        // on svcEventId.
        result.validate();
        return result;
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // The fields are checked in declaration order, so when all three are missing the message
        // names svcUserId.
        if (svcUserId == null) {
            throw new IllegalArgumentException("svcUserId is null");
        }
        if (svcEventId == null) {
            throw new IllegalArgumentException("svcEventId is null");
        }
        if (svcAuthType == null) {
            throw new IllegalArgumentException("svcAuthType is null");
        }
    }

    /**
     * This is the only mutable field; toJson and toString show whatever value was set last.
     */
    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public String getSvcUserId() {
        return svcUserId;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getSvcAuthType() {
        return svcAuthType;
    }

    public String getSvcAuthToken() {
        return svcAuthToken;
    }

    public String getAccountKeyCert() {
        return accountKeyCert;
    }

    public String getBindAssertion() {
        return bindAssertion;
    }

    public String getDeviceRootKeyCert() {
        return deviceRootKeyCert;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    /**
     * The token and the certificates are left out.
     */
    @Override
    public String toString() {
        return "AuthenticateResult{" +
                "svcUserId = " + svcUserId +
                ", svcEventId = " + svcEventId +
                ", svcAuthType = " + svcAuthType +
                ", additionalData = " + additionalData +
                '}';
    }

    public static final class Builder implements Arguments.Builder {
        private final String svcUserId;
        private final String svcEventId;
        private final String svcAuthType;

        private Builder(String svcUserId, String svcEventId, String svcAuthType) {
            this.svcUserId = svcUserId;
            this.svcEventId = svcEventId;
            this.svcAuthType = svcAuthType;
        }

        @Override
        public AuthenticateResult build() {
            // Only the three ids come from the builder; every other field starts null.
            AuthenticateResult result = new AuthenticateResult(this);
            result.validate();
            return result;
        }
    }
}
