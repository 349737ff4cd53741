/*
 * Immutable argument set for a registration request: the app id, app version and authenticator are
 * required and passed straight to newBuilder(), while additionalData is optional and set
 * afterwards. Instances come from Builder.build() or fromJson(), and both routes end in
 * validate(), so every instance they return has the three required values non-null. toJson() and
 * fromJson() use the shared Gson instance from JsonHelper, keyed by the field names.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;

public class RegisterArgs implements Arguments {

    private final String sPassAppId;
    private final String sPassAppVer;
    private final String authenticator;
    private final String additionalData;

    private RegisterArgs(RegisterArgs.Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.authenticator = builder.authenticator;
        this.additionalData = builder.additionalData;
    }

    public static RegisterArgs.Builder newBuilder(String sPassAppId, String sPassAppVer,
            String authenticator) {
        return new RegisterArgs.Builder(sPassAppId, sPassAppVer, authenticator);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Only null is rejected: empty strings pass, and additionalData is never checked.
        if (sPassAppId == null) {
            throw new IllegalArgumentException("App Id is null");
        }

        if (sPassAppVer == null) {
            throw new IllegalArgumentException("App version is null");
        }

        if (authenticator == null) {
            throw new IllegalArgumentException("authenticator is null");
        }
    }

    public static RegisterArgs fromJson(String json) {
        RegisterArgs args;

        try {
            // Each of the four listed parse failures is wrapped in IllegalArgumentException, the
            // same type validate() throws, so callers see one failure type for both malformed JSON
            // and missing values.
            args = JsonHelper.fromJson(json, RegisterArgs.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        args.validate();
        return args;
    }

    public String getAppId() {
        return sPassAppId;
    }

    public String getAppVer() {
        return sPassAppVer;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    @Override
    public String toString() {
        return "RegisterArgs{" +
                "AppId = " + sPassAppId +
                ", AppVer = " + sPassAppVer +
                ", authenticator = " + authenticator +
                ", addtionalData = " + additionalData +
                '}';
    }

    public static final class Builder implements Arguments.Builder {
        private String sPassAppId;
        private String sPassAppVer;
        private String authenticator;
        private String additionalData;

        /**
         * The required values are fixed at construction; additionalData starts as null until
         * setAdditionalData() is called.
         */
        private Builder(String sPassAppId, String sPassAppVer, String authenticator) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.authenticator = authenticator;
            this.additionalData = null;
        }

        @Override
        public RegisterArgs build() {
            // Validation runs on the built object, so a null required value surfaces here as
            // IllegalArgumentException rather than in newBuilder().
            RegisterArgs args = new RegisterArgs(this);
            args.validate();
            return args;
        }

        public Builder setAdditionalData(String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
