/*
 * An immutable value made in two steps: newBuilder captures the authenticator, the args string and
 * the challenge, and build() copies them into a new instance and runs validate() before returning
 * it, so an instance that fails a check never leaves build(). toJson hands the instance to the
 * shared Gson, which writes the three private fields under their Java names.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * Bundles an operation's JSON args with the authenticator and the challenge, so the service can
 * check that the authentication result belongs to these args.
 */
public class ArgumentVerifyArgs implements Arguments {
    private final String authenticator;

    @NonNull
    private final String args;

    @Nullable
    private final byte[] challenge;

    private ArgumentVerifyArgs(Builder builder) {
        this.authenticator = builder.authenticator;
        this.args = builder.args;
        this.challenge = builder.challenge;
    }

    /**
     * Nothing is checked here; bad values show up only when build() runs validate().
     */
    public static Builder newBuilder(String authenticator, @NonNull String args, @Nullable byte[] challenge) {
        return new Builder(authenticator, args, challenge);
    }

    @Override
    public String toJson() {
        // Gson reads the fields by reflection, so renaming a field changes its JSON key; a null
        // challenge is left out, and a non-null one is written as an array of numbers.
        return JsonHelper.getGson().toJson(this);
    }

    /**
     * The challenge may be null; the args must be non-empty.
     */
    @Override
    public void validate() {
        // The authenticator is checked first, so when both fields are bad only the authenticator
        // message is thrown.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "authenticator is invalid");
        Preconditions.checkArgument(args != null && args.length() > 0, "args is invalid");
    }

    @Override
    public String toString() {
        // The challenge shows only as its length, for example 32 for a 32-byte array or null when
        // absent, so its bytes stay out of logs; args are printed in full.
        return "ArgumentVerifyArgs{" +
                "authenticator = " + authenticator +
                ", args = " + args +
                ", challenge length = " + (challenge == null ? "null" : challenge.length) +
                '}';
    }

    public static final class Builder implements Arguments.Builder {
        private final String authenticator;
        private final String args;
        private final byte[] challenge;

        private Builder(String authenticator, String args, byte[] challenge) {
            this.authenticator = authenticator;
            this.args = args;
            // The array is kept by reference, not copied, so later writes by the caller appear in
            // the built instance and its JSON.
            this.challenge = challenge;
        }

        @Override
        public ArgumentVerifyArgs build() {
            ArgumentVerifyArgs instance = new ArgumentVerifyArgs(this);
            instance.validate();
            return instance;
        }
    }
}
