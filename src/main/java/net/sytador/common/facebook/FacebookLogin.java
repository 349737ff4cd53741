/*
 * login registers a callback on the LoginManager singleton, tied to this instance's callback
 * manager, and opens the sign-in. Once onActivityResult forwards the result, a success goes to
 * requestUserInfo, which fetches the profile asynchronously. When a JSON object comes back, it
 * calls mListener with six values. The two adapting constructors wrap a four-value listener or a
 * web-view controller and drop bsUids and token.
 */
package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Arrays;

import net.sytador.common.web.CommWebViewController;

/**
 * Signs in with Facebook and reads the account (id, name, e-mail, gender) from the Graph API.
 * The sign-in screen's result must be passed to onActivityResult. A cancelled or failed sign-in
 * reports nothing. The latest helper is kept in sFacebook, so a logout elsewhere can end its
 * session.
 */
public class FacebookLogin {
    private static final String TAG = FacebookLogin.class.getSimpleName();

    /**
     * The older four-value form of LoginCompleteListener.
     */
    public interface LoginCompleteListener {
        void onLoginComplete(String userId, String userEmail, String userName, String userGender);
    }

    /**
     * Every constructor sets this, because the two adapting constructors chain into the first one.
     * A newer instance replaces the older one here.
     */
    public static FacebookLogin sFacebook;

    private final Activity mActivity;
    private final net.sytador.common.facebook.LoginCompleteListener mListener;
    /**
     * The same object is passed to registerCallback and receives onActivityResult. That pairing is
     * what carries the sign-in result to the callback.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public FacebookLogin(Activity activity, net.sytador.common.facebook.LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
        sFacebook = this;
    }

    public FacebookLogin(Activity activity, final LoginCompleteListener listener) {
        // Adapts the four-value listener: bsUids and token are discarded.
        this(activity, new net.sytador.common.facebook.LoginCompleteListener() {
            @Override
            public void onLoginComplete(String userId, String userEmail, String userName, String userGender, String bsUids, String token) {
                listener.onLoginComplete(userId, userEmail, userName, userGender);
            }
        });
    }

    /**
     * The account goes to the controller's page. The context must be the activity showing it.
     */
    public FacebookLogin(Context context, final CommWebViewController controller) {
        // The cast throws ClassCastException if context is not an Activity.
        this((Activity) context, new LoginCompleteListener() {
            @Override
            public void onLoginComplete(String userId, String userEmail, String userName, String userGender) {
                controller.sendFacebookUserInfo(userId, userEmail, userName, userGender);
            }
        });
    }

    /**
     * Opens the Facebook sign-in.
     */
    public void login() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestUserInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "Facebook login failed", error);
            }
        });
        // Asks only for the public_profile and email read permissions. The callback registered
        // above runs only after onActivityResult forwards the screen's result.
        loginManager.logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    private void requestUserInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the request failed, so mListener is not called.
                if (object == null) {
                    Log.w(TAG, "Facebook user info not received: " + response);
                    return;
                }
                // Gson maps the Graph JSON onto FacebookData. Fields missing from the reply stay
                // at their defaults.
                FacebookData data = new Gson().fromJson(object.toString(), FacebookData.class);
                if (mListener != null) {
                    // token_for_business is read straight from the JSON and is "" when absent. The
                    // access token's string is passed last.
                    mListener.onLoginComplete(data.getId(), data.getUserEmail(), data.getName(), data.getUserGender(),
                            object.optString("token_for_business"), accessToken.getToken());
                }
            }
        });
        Bundle parameters = new Bundle();
        // Names the five fields the callback reads, including token_for_business for bsUids.
        parameters.putString("fields", "id,name,email,gender,token_for_business");
        request.setParameters(parameters);
        // Returns at once; the callback above runs when the reply arrives.
        request.executeAsync();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the sign-in screen's result to the callback manager, which then calls the callback
        // registered in login.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Ends the Facebook session when the user logs out of the app.
     */
    public void appLogout(Context context) {
        // context is not used; this only ends the Facebook session through logout.
        logout();
    }
}
