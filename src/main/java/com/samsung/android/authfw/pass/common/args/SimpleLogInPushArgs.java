/*
 * Immutable argument set for a simple login push request. It holds the app id and version,
 * svcEventId, siteId, siteUrlHashEnc, svcBizCode, seId and authenticator, plus optional additional
 * data. newBuilder() takes every required value at once, setAdditionalData() adds the optional
 * one, and build() creates the object and runs validate(); fromJson() parses JSON through
 * JsonHelper and runs the same validate(). The @NonNull and @Nullable marks only guide tools; the
 * checks that count live in validate().
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class SimpleLogInPushArgs implements Arguments {
    @NonNull
    private final String sPassAppId;

    @NonNull
    private final String sPassAppVer;

    @NonNull
    private final String svcEventId;

    @NonNull
    private final String siteId;

    @NonNull
    private final String siteUrlHashEnc;

    @NonNull
    private final String svcBizCode;

    @NonNull
    private final String seId;

    /**
     * Not annotated, but validate() still requires a non-empty value that AuthenticatorType
     * accepts.
     */
    private final String authenticator;

    /**
     * The only field validate() leaves unchecked; it stays null unless setAdditionalData() was
     * called.
     */
    @Nullable
    private final String additionalData;

    /**
     * Private, so instances come only from Builder.build() or from JSON parsing.
     */
    private SimpleLogInPushArgs(Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.svcEventId = builder.svcEventId;
        this.siteId = builder.siteId;
        this.siteUrlHashEnc = builder.siteUrlHashEnc;
        this.svcBizCode = builder.svcBizCode;
        this.seId = builder.seId;
        this.authenticator = builder.authenticator;
        this.additionalData = builder.additionalData;
    }

    public static Builder newBuilder(@NonNull String sPassAppId, @NonNull String sPassAppVer,
                                     @NonNull String svcEventId, @NonNull String siteId,
                                     @NonNull String siteUrlHashEnc, @NonNull String svcBizCode,
                                     @NonNull String seId, String authenticator) {
        return new Builder(sPassAppId, sPassAppVer, svcEventId, siteId, siteUrlHashEnc, svcBizCode, seId, authenticator);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Each required string must be non-null and non-empty, so an empty string fails just as
        // null does.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0, "sPassAppId is invalid");
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0, "sPassAppVer is invalid");
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0, "svcEventId is invalid");
        Preconditions.checkArgument(siteId != null && siteId.length() > 0, "siteId is invalid");
        Preconditions.checkArgument(siteUrlHashEnc != null && siteUrlHashEnc.length() > 0, "siteUrlHashEnc is invalid");
        // Stricter than the other fields: svcBizCode must have exactly three characters, so "abc"
        // passes while "ab" and "abcd" fail.
        Preconditions.checkArgument(svcBizCode != null && 3 == svcBizCode.length(), "svcBizCode is invalid");
        Preconditions.checkArgument(seId != null && seId.length() > 0, "seId is invalid");
        // Two separate checks give separate messages: one for a missing or empty value, and one
        // for a value that AuthenticatorType.contains() does not accept.
        Preconditions.checkArgument(authenticator != null && authenticator.length() > 0, "authenticator is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "not supported authenticator type");
    }

    public static SimpleLogInPushArgs fromJson(String json) {
        SimpleLogInPushArgs args;

        try {
            // Failures are rethrown as their own types: the Gson exceptions wrap the original as
            // cause, while NullPointerException and ClassCastException keep only the message.
            args = JsonHelper.fromJson(json, SimpleLogInPushArgs.class);
        } catch (JsonSyntaxException e) {
            throw new JsonSyntaxException(e);
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        } catch (ClassCastException e) {
            throw new ClassCastException(e.getMessage());
        } catch (JsonIOException e) {
            throw new JsonIOException(e);
        }

        // The parsed object bypasses build(), so validate() is called here to apply the same rules
        // to JSON input.
        args.validate();
        return args;
    }

    @NonNull
    public String getAppId() {
        return sPassAppId;
    }

    @NonNull
    public String getAppVer() {
        return sPassAppVer;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    @NonNull
    public String getSvcEventId() {
        return svcEventId;
    }

    @Nullable
    public String getAdditionalData() {
        return additionalData;
    }

    @NonNull
    public String getSvcBizCode() {
        return svcBizCode;
    }

    @NonNull
    public String getSiteId() {
        return siteId;
    }

    @NonNull
    public String getSiteUrlHashEnc() {
        return siteUrlHashEnc;
    }

    @NonNull
    public String getSeId() {
        return seId;
    }

    @Override
    public String toString() {
        // Lists every field, including additionalData, on one line; the output is not JSON, so
        // fromJson() cannot read it back.
        return "SimpleLogInPushArgs{" +
                "sPassAppId = " + sPassAppId +
                ", sPassAppVer = " + sPassAppVer +
                ", svcEventId = " + svcEventId +
                ", siteId = " + siteId +
                ", siteUrlHashEnc = " + siteUrlHashEnc +
                ", svcBizCode = " + svcBizCode +
                ", seId = " + seId +
                ", authenticator = " + authenticator +
                ", additionalData = " + additionalData +
                '}';
    }

    /**
     * The required values are final and fixed by the constructor; only additionalData can change
     * after newBuilder().
     */
    public static final class Builder implements Arguments.Builder {
        @NonNull
        private final String sPassAppId;
        @NonNull
        private final String sPassAppVer;
        @NonNull
        private final String svcEventId;
        @NonNull
        private final String siteId;
        @NonNull
        private final String siteUrlHashEnc;
        @NonNull
        private final String svcBizCode;
        @NonNull
        private final String seId;
        private final String authenticator;
        @Nullable
        private String additionalData;

        private Builder(@NonNull String sPassAppId, @NonNull String sPassAppVer,
                        @NonNull String svcEventId, @NonNull String siteId,
                        @NonNull String siteUrlHashEnc, @NonNull String svcBizCode,
                        @NonNull String seId, String authenticator) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.svcEventId = svcEventId;
            this.siteId = siteId;
            this.siteUrlHashEnc = siteUrlHashEnc;
            this.svcBizCode = svcBizCode;
            this.seId = seId;
            this.authenticator = authenticator;
            this.additionalData = null;
        }

        @Override
        public SimpleLogInPushArgs build() {
            // Validation runs on the finished object, so a bad value passed to newBuilder()
            // surfaces here, not when the Builder is made.
            SimpleLogInPushArgs args = new SimpleLogInPushArgs(this);
            args.validate();
            return args;
        }

        /**
         * Accepts null, which leaves additionalData absent, and returns this for chaining before
         * build().
         */
        public Builder setAdditionalData(@Nullable String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
