/*
 * Immutable argument set for a simple login authentication request. It holds an app id and
 * version, a service event id, a service code, an authenticator name, an optional byte payload and
 * optional additional data. Every value except additionalData is fixed when newBuilder() creates
 * the Builder. build() and fromJson() both finish with validate(), which requires non-empty
 * strings, an authenticator that AuthenticatorType accepts, and a payload unless the authenticator
 * is "Fingerprint". Serialization goes through JsonHelper's shared Gson, using the field names.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class SimpleLogInAuthArgs implements Arguments {
    private final String sPassAppId;
    private final String sPassAppVer;
    private final String svcEventId;
    private final String svcBizCode;
    private final String authenticator;
    private final byte[] wrappedData;
    private final String additionalData;

    /**
     * Copies the builder's values; the byte array is stored by reference, so later changes to the
     * caller's array show through getWrappedData().
     */
    public SimpleLogInAuthArgs(Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.svcEventId = builder.svcEventId;
        this.svcBizCode = builder.svcBizCode;
        this.authenticator = builder.authenticator;
        this.wrappedData = builder.wrappedData;
        this.additionalData = builder.additionalData;
    }

    public static Builder newBuilder(@NonNull String sPassAppId, @NonNull String sPassAppVer,
                                     @NonNull String svcEventId, @NonNull String svcBizCode,
                                     String authenticator, @Nullable byte[] wrappedData) {
        return new Builder(sPassAppId, sPassAppVer, svcEventId, svcBizCode,
                authenticator, wrappedData);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    public static SimpleLogInAuthArgs fromJson(String json) {
        SimpleLogInAuthArgs args;

        try {
            // Failures are rethrown as their own types rather than as IllegalArgumentException:
            // the two Gson exceptions wrap the original as cause, while NullPointerException and
            // ClassCastException keep only the message.
            args = JsonHelper.fromJson(json, SimpleLogInAuthArgs.class);
        } catch (JsonSyntaxException e) {
            throw new JsonSyntaxException(e);
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        } catch (ClassCastException e) {
            throw new ClassCastException(e.getMessage());
        } catch (JsonIOException e) {
            throw new JsonIOException(e);
        }

        args.validate();
        return args;
    }

    @Override
    public void validate() {
        // Each required string must be non-null and non-empty, so an empty string fails just as
        // null does.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0, "sPassAppId is invalid");
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0, "sPassAppVer is invalid");
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0, "svcEventId is invalid");
        Preconditions.checkArgument(svcBizCode != null && svcBizCode.length() > 0, "svcBizCode is invalid");
        // The authenticator must be a value that AuthenticatorType.contains() accepts.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "authenticator is invalid");
        // wrappedData may be null only when the authenticator is "Fingerprint"; every other
        // accepted authenticator needs a payload, and an empty array passes because only null is
        // tested.
        if (!"Fingerprint".equals(authenticator)) {
            Preconditions.checkArgument(wrappedData != null, "wrappedData is invalid");
        }
    }

    public String getAppId() {
        return sPassAppId;
    }

    public String getAppVer() {
        return sPassAppVer;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getSvcBizCode() {
        return svcBizCode;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    public byte[] getWrappedData() {
        return wrappedData;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    @Override
    public String toString() {
        // Prints the length of wrappedData rather than its bytes, or "null" when it is absent.
        return "SimpleLogInPushArgs{" +
                "sPassAppId = " + sPassAppId +
                ", sPassAppVer = " + sPassAppVer +
                ", svcEventId = " + svcEventId +
                ", svcBizCode = " + svcBizCode +
                ", authenticator = " + authenticator +
                ", wrappedData length = " + (wrappedData == null ? "null" : wrappedData.length) +
                ", additionalData = " + additionalData +
                '}';
    }

    public static final class Builder implements Arguments.Builder {
        /**
         * Every field except additionalData is final, so those values can be set only through
         * newBuilder().
         */
        private final String sPassAppId;
        private final String sPassAppVer;
        private final String svcEventId;
        private final String svcBizCode;
        private final String authenticator;
        private final byte[] wrappedData;
        private String additionalData;

        private Builder(@NonNull String sPassAppId, @NonNull String sPassAppVer,
                        @NonNull String svcEventId, @NonNull String svcBizCode,
                        String authenticator, @Nullable byte[] wrappedData) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.svcEventId = svcEventId;
            this.svcBizCode = svcBizCode;
            this.authenticator = authenticator;
            this.wrappedData = wrappedData;
            this.additionalData = null;
        }

        @Override
        public SimpleLogInAuthArgs build() {
            SimpleLogInAuthArgs args = new SimpleLogInAuthArgs(this);
            args.validate();
            return args;
        }

        public Builder setAdditionalData(String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
