/*
 * newBuilder keeps the app id, app version and event id, and build() makes the instance and
 * validates it before returning it, so every instance the class hands out has passed the checks.
 * toJson lets the shared Gson write the three fields under their own names; with no getters, the
 * JSON is the object's only output.
 */
package com.samsung.android.authfw.pass.common.args;

import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * Arguments that open a simple log-in transaction for one service event. The answer is a
 * SimpleLoginTransactionResult (expiry and send time). All three strings must be non-empty.
 */
public class SimpleLogInTransactionArgs implements Arguments {
    private final String sPassAppId;
    private final String sPassAppVer;
    private final String svcEventId;

    private SimpleLogInTransactionArgs(Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.svcEventId = builder.svcEventId;
    }

    /**
     * Nothing is checked until build().
     */
    public static Builder newBuilder(String sPassAppId, String sPassAppVer, String svcEventId) {
        return new Builder(sPassAppId, sPassAppVer, svcEventId);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Null is tested before length(), so a null field fails the check instead of throwing
        // NullPointerException; the first failing field, in declaration order, sets the message.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0, "sPassAppId is invalid");
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0, "sPassAppVer is invalid");
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0, "svcEventId is invalid");
    }

    public static final class Builder implements Arguments.Builder {
        private final String sPassAppId;
        private final String sPassAppVer;
        private final String svcEventId;

        private Builder(String sPassAppId, String sPassAppVer, String svcEventId) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.svcEventId = svcEventId;
        }

        @Override
        public SimpleLogInTransactionArgs build() {
            SimpleLogInTransactionArgs args = new SimpleLogInTransactionArgs(this);
            args.validate();
            return args;
        }
    }
}
