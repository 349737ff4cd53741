// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth, not served by the
// registries this build reaches): the stand-in never makes one, as nobody signs in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }

    public String getId() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getIdToken() {
        return null;
    }
}
