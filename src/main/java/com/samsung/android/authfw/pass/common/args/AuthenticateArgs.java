/*
 * newBuilder takes the six required values, the optional additional data is set on the builder
 * afterwards, and build() copies everything into an immutable instance and validates it. The
 * instance's only outputs are toJson, which lets the shared Gson write every field under its Java
 * name, and toString. Because the checks stop at the first failure, a caller learns of one bad
 * field at a time, in the order the checks run.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * Arguments of the service authentication operations (bind, authenticate, unbind, sign). Every
 * instance from build() has passed validate().
 */
public class AuthenticateArgs implements Arguments {
    /**
     * These field names are the JSON keys, since Gson writes each field under its own name.
     */
    @NonNull
    private final String sPassAppId;

    @NonNull
    private final String sPassAppVer;

    @NonNull
    private final String svcUserId;

    @NonNull
    private final String svcEventId;

    @NonNull
    private final String svcBizCode;

    private final String authenticator;

    /**
     * Left out of the JSON when null, because the default Gson skips null fields.
     */
    @Nullable
    private final String additionalData;

    private AuthenticateArgs(Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.svcUserId = builder.svcUserId;
        this.svcEventId = builder.svcEventId;
        this.svcBizCode = builder.svcBizCode;
        this.authenticator = builder.authenticator;
        this.additionalData = builder.additionalData;
    }

    /**
     * Only stores the values; a null or empty string is caught later, by build().
     */
    public static Builder newBuilder(@NonNull String sPassAppId, @NonNull String sPassAppVer,
                                     @NonNull String svcUserId, @NonNull String svcEventId,
                                     @NonNull String svcBizCode, String authenticator) {
        return new Builder(sPassAppId, sPassAppVer, svcUserId, svcEventId, svcBizCode, authenticator);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    /**
     * The five strings must be non-empty, and the authenticator must be one AuthenticatorType
     * knows, so an empty type fails here.
     */
    @Override
    public void validate() {
        // The checks stop at the first failure, so with an empty sPassAppId and a null svcBizCode
        // only the sPassAppId message is seen.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0, "sPassAppId is invalid");
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0, "sPassAppVer is invalid");
        Preconditions.checkArgument(svcUserId != null && svcUserId.length() > 0, "svcUserId is invalid");
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0, "svcEventId is invalid");
        Preconditions.checkArgument(svcBizCode != null && svcBizCode.length() > 0, "svcBizCode is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "authenticator is invalid");
    }

    @Override
    public String toString() {
        // Every field is printed, including the user and event ids and the additional data.
        return "AuthenticateArgs{" +
                "sPassAppId = " + sPassAppId +
                ", sPassAppVer = " + sPassAppVer +
                ", svcUserId = " + svcUserId +
                ", svcEventId = " + svcEventId +
                ", svcBizCode = " + svcBizCode +
                ", authenticator = " + authenticator +
                ", additionalData = " + additionalData +
                '}';
    }

    public static final class Builder implements Arguments.Builder {
        private final String sPassAppId;
        private final String sPassAppVer;
        private final String svcUserId;
        private final String svcEventId;
        private final String svcBizCode;
        private final String authenticator;
        @Nullable
        private String additionalData;

        private Builder(String sPassAppId, String sPassAppVer, String svcUserId, String svcEventId,
                        String svcBizCode, String authenticator) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.svcUserId = svcUserId;
            this.svcEventId = svcEventId;
            this.svcBizCode = svcBizCode;
            this.authenticator = authenticator;
            // Starts null, so skipping setAdditionalData leaves the key out of the JSON.
            this.additionalData = null;
        }

        @Override
        public AuthenticateArgs build() {
            // The instance is created first and validated after, so a failure throws out of
            // build() and the rejected instance is never returned.
            AuthenticateArgs args = new AuthenticateArgs(this);
            args.validate();
            return args;
        }

        /**
         * Null is allowed, and validate() never inspects this field.
         */
        public Builder setAdditionalData(@Nullable String additionalData) {
            this.additionalData = additionalData;
            // Returns the same builder so the call can be chained before build(); a second call
            // replaces the first value.
            return this;
        }
    }
}
