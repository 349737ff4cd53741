/*
 * Carries the same op code and four ids as TicketArgs but no additional data, so its JSON has at
 * most five keys, each named after its field. newBuilder stores the values and build() creates the
 * instance. With nothing to check, any op code and null ids reach toJson, where Gson drops the
 * null ones. The class has no getters.
 */
package com.samsung.android.authfw.pass.common.args;

import com.samsung.android.authfw.pass.common.utils.JsonHelper;

/**
 * The JSON request of a ticket operation as the service receives it. validate() checks nothing,
 * like TicketArgs it is made from.
 */
public class TicketServiceRequestArgs implements Arguments {
    /**
     * An int is always written, so an op code of 0 still appears in the JSON.
     */
    private final int opCode;
    private final String appId;
    private final String appVer;
    private final String svcUserId;
    private final String svcEventId;

    private TicketServiceRequestArgs(Builder builder) {
        this.opCode = builder.opCode;
        this.appId = builder.appId;
        this.appVer = builder.appVer;
        this.svcUserId = builder.svcUserId;
        this.svcEventId = builder.svcEventId;
    }

    /**
     * The values are stored as given; nothing is checked or converted.
     */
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

    public static final class Builder implements Arguments.Builder {
        private final int opCode;
        private final String appId;
        private final String appVer;
        private final String svcUserId;
        private final String svcEventId;

        private Builder(int opCode, String appId, String appVer, String svcUserId, String svcEventId) {
            this.opCode = opCode;
            this.appId = appId;
            this.appVer = appVer;
            this.svcUserId = svcUserId;
            this.svcEventId = svcEventId;
        }

        @Override
        public TicketServiceRequestArgs build() {
            TicketServiceRequestArgs args = new TicketServiceRequestArgs(this);
            args.validate();
            return args;
        }
    }
}
