/*
 * newBuilder takes the op code and the four ids, setAdditionalData optionally adds a string, and
 * build() copies them into an immutable instance. The getters expose the op code and the ids;
 * additionalData has no getter and leaves the object only through toJson. build() accepts any
 * values, including null ids or an op code such as 99.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.utils.JsonHelper;

/**
 * A ticket operation as the app asked for it: the op code (70 register, 71 authenticate,
 * 72 deregister) and the four ids that go to the service. validate() checks nothing, so the op
 * code is checked only where the result is dispatched.
 */
public class TicketArgs implements Arguments {
    private final int opCode;
    private final String appId;
    private final String appVer;
    private final String svcUserId;
    private final String svcEventId;
    /**
     * Null unless set on the builder, in which case Gson leaves it out of the JSON.
     */
    @Nullable
    private final String additionalData;

    private TicketArgs(Builder builder) {
        this.opCode = builder.opCode;
        this.appId = builder.appId;
        this.appVer = builder.appVer;
        this.svcUserId = builder.svcUserId;
        this.svcEventId = builder.svcEventId;
        this.additionalData = builder.additionalData;
    }

    public static Builder newBuilder(int opCode, String appId, String appVer, String svcUserId, String svcEventId) {
        return new Builder(opCode, appId, appVer, svcUserId, svcEventId);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
    }

    public int getOpCode() {
        return opCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getSvcUserId() {
        return svcUserId;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public static final class Builder implements Arguments.Builder {
        private final int opCode;
        private final String appId;
        private final String appVer;
        private final String svcUserId;
        private final String svcEventId;
        private String additionalData;

        private Builder(int opCode, String appId, String appVer, String svcUserId, String svcEventId) {
            this.opCode = opCode;
            this.appId = appId;
            this.appVer = appVer;
            this.svcUserId = svcUserId;
            this.svcEventId = svcEventId;
            this.additionalData = null;
        }

        @Override
        public TicketArgs build() {
            TicketArgs args = new TicketArgs(this);
            // With the empty validate() this call changes nothing, so build() never throws.
            args.validate();
            return args;
        }

        /**
         * Returns the builder itself so it can be chained between newBuilder and build(); a later
         * call replaces an earlier value.
         */
        public Builder setAdditionalData(@Nullable String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
