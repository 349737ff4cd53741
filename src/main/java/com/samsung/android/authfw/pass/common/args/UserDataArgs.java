/*
 * newBuilder stores the user id and name, and build() returns the instance only after validate()
 * accepts the id; toJson then lets the shared Gson write both fields under their names.
 */
package com.samsung.android.authfw.pass.common.args;

import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * The user the app signs in to Pass with, sent by Pass.setUserData. The user id must be
 * non-empty; the name may be null.
 */
public class UserDataArgs implements Arguments {
    private final String userId;
    /**
     * Never checked; when null, Gson leaves it out of the JSON, so an empty string and a null name
     * give different payloads.
     */
    private final String userName;

    private UserDataArgs(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
    }

    public static Builder newBuilder(String userId, String userName) {
        return new Builder(userId, userName);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // A null id fails the test before length() is reached.
        Preconditions.checkArgument(userId != null && userId.length() > 0, "userId is invalid");
    }

    public static final class Builder implements Arguments.Builder {
        private final String userId;
        private final String userName;

        private Builder(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public UserDataArgs build() {
            UserDataArgs args = new UserDataArgs(this);
            args.validate();
            return args;
        }
    }
}
