/*
 * newBuilder stores the app id, app version and authenticator without checks, and build() creates
 * the instance and calls validate(), which rejects the first null it finds. toJson hands the
 * object to the shared Gson, so the field names are the JSON keys. Unlike AuthenticateArgs, the
 * authenticator is not matched against the known types here.
 */
package com.samsung.android.authfw.pass.common.args;

import com.samsung.android.authfw.pass.common.utils.JsonHelper;

/**
 * Arguments of the first step of a FIDO authentication: the app and the authenticator to use.
 * App id, version and authenticator must be non-null; empty strings still pass.
 */
public class FidoAuthenticateArgs implements Arguments {
    private final String sPassAppId;
    private final String sPassAppVer;
    private final String authenticator;

    private FidoAuthenticateArgs(Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.authenticator = builder.authenticator;
    }

    public static Builder newBuilder(String sPassAppId, String sPassAppVer, String authenticator) {
        return new Builder(sPassAppId, sPassAppVer, authenticator);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // The checks stop at the first null, so when both the version and the authenticator are
        // missing only the version is reported.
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

    public static final class Builder implements Arguments.Builder {
        private final String sPassAppId;
        private final String sPassAppVer;
        private final String authenticator;

        private Builder(String sPassAppId, String sPassAppVer, String authenticator) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.authenticator = authenticator;
        }

        @Override
        public FidoAuthenticateArgs build() {
            // Returns only after validate() passes; otherwise the exception from validate()
            // propagates out of build().
            FidoAuthenticateArgs args = new FidoAuthenticateArgs(this);
            args.validate();
            return args;
        }
    }
}
