// Stand-in for the legacy Facebook Android SDK's Facebook class (com.facebook.android.Facebook, a
// copy of which the app line kept in this package; no registry serves that SDK version). A
// sign-in stand-in: authorization never succeeds, so the user stays not signed in.
package net.sytador.shopping.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

    private final String mAppId;
    private String mAccessToken;

    public Facebook(String appId) {
        mAppId = appId;
    }

    /**
     * Asks the user to sign in with the given permissions. No sign-in is available here, so the
     * listener is told the dialog was cancelled.
     */
    public void authorize2(Activity activity, String[] permissions, DialogListener listener) {
        listener.onCancel();
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * A Graph API request for the given path. Without a signed-in user the answer is the Graph
     * API's error reply, which Util.parseJson turns into a FacebookError.
     */
    public String request(String graphPath) throws MalformedURLException, IOException {
        return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used to query information about the current user.\"}}";
    }

    /**
     * Callback of the sign-in dialog.
     */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
