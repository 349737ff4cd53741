/*
 * Immutable result holding an expiry in seconds and a sent time, created through the builder or
 * parsed from JSON with Gson. Both newBuilder(...).build() and fromJson end by calling validate,
 * so any instance they return has both values above zero. fromJson rewraps Gson syntax and I/O
 * errors, cast errors and null-pointer errors as IllegalArgumentException.
 */
package com.samsung.android.authfw.pass.common.args.Result;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.args.Arguments;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

import java.lang.reflect.Type;

public class SimpleLoginTransactionResult implements Arguments {
    private final int expireSec;
    private final long sentTime;

    private SimpleLoginTransactionResult(Builder builder) {
        super();
        expireSec = builder.expireSec;
        sentTime = builder.sentTime;
    }

    public static Builder newBuilder(int expireSec, long sentTime) {
        return new Builder(expireSec, sentTime);
    }

    @Override public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    public static SimpleLoginTransactionResult fromJson(String json) {
        SimpleLoginTransactionResult instance;

        try {
            instance = (SimpleLoginTransactionResult) com.samsung.android.authfw.pass.common.utils.JsonHelper.fromJson(json, (Type) SimpleLoginTransactionResult.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Gson fills the final fields directly and does not go through the builder, so this check
        // must run here too; a field missing from the JSON stays 0 and is rejected.
        instance.validate();

        return instance;
    }

    /**
     * Both values must be strictly positive, and there is no upper bound; for example, expireSec 0
     * or sentTime -1 fails the matching check with its message.
     */
    @Override public void validate() {
        Preconditions.checkArgument(expireSec > 0, "expireSec is invalid");
        Preconditions.checkArgument(sentTime > 0, "sentTime is invalid");
    }

    @Override public String toString() {
        return "SimpleLoginTransactionResult{" +
                "expireSec = " + expireSec +
                ", sentTime = " + sentTime +
                '}';
    }

    public int getExpireSec() {
        return expireSec;
    }

    public long getSentTime() {
        return sentTime;
    }

    public final static class Builder implements Arguments.Builder {
        private final int expireSec;
        private final long sentTime;

        private Builder(int expireSec, long sentTime) {
            super();
            this.expireSec = expireSec;
            this.sentTime = sentTime;
        }

        @Override
        public SimpleLoginTransactionResult build() {
            // Validation happens at build time, so newBuilder(0, 1000L).build() fails rather than
            // returning an instance.
            SimpleLoginTransactionResult instance = new SimpleLoginTransactionResult(this);
            instance.validate();
            return instance;
        }

    }
}
