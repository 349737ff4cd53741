// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth, not served by the
// registries this build reaches): holds the requested scopes only.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * The real default requests the basic profile; this stub's default requests neither profile
     * nor email.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    private final boolean email;
    private final boolean profile;

    private GoogleSignInOptions(boolean email, boolean profile) {
        this.email = email;
        this.profile = profile;
    }

    public static final class Builder {
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            profile = options.profile;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, profile);
        }
    }
}
