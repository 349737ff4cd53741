package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;

/**
 * The service's answer to a ticket operation: a status (0 on success), the event code that says
 * which step finished, the ids of the request and the ticket. Only the status is required; a
 * result built locally carries nothing else.
 */
public class TicketServiceResultArgs implements Arguments {
    private final int statusCode;
    private int opEventCode;
    private String svcUserId;
    private String svcEventId;
    private String ticket;

    private TicketServiceResultArgs(Builder builder) {
        this.statusCode = builder.statusCode;
    }

    public static Builder newBuilder(int statusCode) {
        return new Builder(statusCode);
    }

    /**
     * Parser failures and a null parse result surface as IllegalArgumentException.
     */
    public static TicketServiceResultArgs fromJson(String json) {
        TicketServiceResultArgs args;

        try {
            args = JsonHelper.fromJson(json, TicketServiceResultArgs.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        if (args == null) {
            throw new IllegalArgumentException("gson.fromJson() return NULL");
        }
        args.validate();
        return args;
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getOpEventCode() {
        return opEventCode;
    }

    public String getSvcUserId() {
        return svcUserId;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getTicket() {
        return ticket;
    }

    public static final class Builder implements Arguments.Builder {
        private final int statusCode;

        private Builder(int statusCode) {
            this.statusCode = statusCode;
        }

        @Override
        public TicketServiceResultArgs build() {
            TicketServiceResultArgs args = new TicketServiceResultArgs(this);
            args.validate();
            return args;
        }
    }
}
