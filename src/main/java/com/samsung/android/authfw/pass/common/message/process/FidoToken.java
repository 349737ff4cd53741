/*
 * Immutable message reporting the outcome of a FIDO token request: a result code listed in
 * RequestFidoTokenError, a version, the token, and the caller's appId and package name. It is
 * built through newBuilder, which always stamps version 1.0, or parsed from JSON. Both paths run
 * validate, so a returned instance has a known code and a non-null version, appId and pkgName. The
 * token itself is not checked and may be null. getErrorString turns the code into its message
 * text.
 */
package com.samsung.android.authfw.pass.common.message.process;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.errorCode.RequestFidoTokenError;
import com.samsung.android.authfw.pass.common.message.Message;
import com.samsung.android.authfw.pass.common.message.Version;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * FidoToken message carrying an error code, version, token, appId and pkgName.
 */

public class FidoToken implements Message {
    /**
     * After validation this is exactly one of the codes RequestFidoTokenError lists, RFT0000 or
     * RFT9999.
     */
    private final String errorCode;
    private final Version version;
    private final String token;
    private final String appId;
    private final String pkgName;

    /*************************************************************
     * 1.2 Constructor and Factory method:
     *************************************************************/
    private FidoToken(String errorCode, Version version, String token, String appId, String pkgName) {
        super();
        this.errorCode = errorCode;
        this.version = version;
        this.token = token;
        this.appId = appId;
        this.pkgName = pkgName;
    }

    /**
     * The version is not a parameter, because the builder fixes it from its own defaults.
     */
    public static Builder newBuilder(String errorCode, String token, String appId, String pkgName) {
        return new Builder(errorCode, token, appId, pkgName);
    }

    /*************************************************************
     * 1.4-1. Override Method - for Conversion:
     *************************************************************/
    @Override
    public String toJson() {
        return JsonHelper.toJson(this);
    }

    /*************************************************************
     * 1.4-2. Parsing:
     *************************************************************/
    public static FidoToken fromJson(String json) {
        FidoToken instance = null;
        try {
            instance = JsonHelper.fromJson(json, FidoToken.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Gson returns null for empty or whitespace-only input without throwing, so that case is
        // turned into an IllegalArgumentException here instead of failing later inside validate.
        if (instance == null) {
            throw new IllegalArgumentException("gson.fromJson() return NULL");
        } else {
            instance.validate();
            return instance;
        }
    }

    /*************************************************************
     * 1.4-3. Override Method - Validation:
     *************************************************************/
    @Override
    public void validate() {
        Preconditions.checkState(version != null, "version is NULL");
        // contains rejects null, so a missing errorCode in the JSON also fails at this check.
        Preconditions.checkState((RequestFidoTokenError.contains(errorCode)), "errorCode is wrong");
        // Only null is rejected here, so an empty appId or pkgName passes, unlike in Operation.
        Preconditions.checkState(appId != null, "appId is NULL");
        Preconditions.checkState(pkgName != null, "pkgName is NULL");
    }

    /*************************************************************
     * 1.5 Getter:
     *************************************************************/
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Looks up the code's message, for example "Unknown error occurred" for RFT9999; an unlisted
     * code yields an empty string.
     */
    public String getErrorString() {
        return RequestFidoTokenError.stringValueOf(errorCode);
    }

    public Version getVersion() {
        return version;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    /*************************************************************
     * 1.6 toString:
     *************************************************************/
    @Override
    public String toString() {
        return "FidoToken{" + "errorCode : " + errorCode + ", Version" + " : " + version + ", token : " + token + ", appId : " + appId + ", pkgName : " + pkgName + "}";
    }

    /*************************************************************
     * 2. builder Pattern:
     *************************************************************/
    public final static class Builder implements Message.Builder {
        private String errorCode;
        private Version version;
        private String token;
        private String appId;
        private String pkgName;

        /**
         * Field initializers run before the constructor body, so the version built below is 1.0;
         * changing these defaults changes the version of every token this builder produces.
         */
        private int major = 1;
        private int minor = 0;

        private Builder(String errorCode, String token, String appId, String pkgName) {
            super();

            this.errorCode = errorCode;
            this.version = Version.newBuilder(major, minor).build();
            this.token = token;
            this.appId = appId;
            this.pkgName = pkgName;
        }

        @Override
        public FidoToken build() {
            // The builder only passes its values through, so an unlisted code such as RFT0001 or a
            // null appId makes build fail at this validate call.
            FidoToken instance = new FidoToken(errorCode, version, token, appId, pkgName);
            instance.validate();
            return instance;
        }
    }

}
