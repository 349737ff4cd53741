package net.sytador.common.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

/**
 * Signs in with a Google account. signIn opens the Google sign-in screen for result RC_SIGN_IN;
 * its data must be passed to onActivityResult, which reports the account. A cancelled or failed
 * sign-in reports nothing.
 */
public class GoogleLogin {
    private static final String TAG = GoogleLogin.class.getSimpleName();

    public static final int RC_SIGN_IN = 9001;

    private final Context mContext;
    private final LoginCompleteListener mListener;
    private GoogleSignInClient mGoogleSignInClient;

    public GoogleLogin(Activity activity, LoginCompleteListener listener) {
        mContext = activity;
        mListener = listener;
    }

    /**
     * For signing out only.
     */
    public GoogleLogin(Context context) {
        mContext = context;
        mListener = null;
    }

    private GoogleSignInClient getClient() {
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(mContext, options);
        }
        return mGoogleSignInClient;
    }

    public void signIn() {
        try {
            ((Activity) mContext).startActivityForResult(getClient().getSignInIntent(), RC_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            // No Google services on the device: nobody can sign in.
            Log.w(TAG, "Google sign-in is not available", e);
        }
    }

    public void onActivityResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!task.isSuccessful()) {
            Log.d(TAG, "Google sign-in failed", task.getException());
            return;
        }
        GoogleSignInAccount account = task.getResult();
        if (account != null && mListener != null) {
            mListener.onLoginComplete(valueOf(account.getId()), valueOf(account.getEmail()),
                    valueOf(account.getDisplayName()), "", "", valueOf(account.getIdToken()));
        }
    }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    public void signOut() {
        getClient().signOut();
    }

    /**
     * Lets go of the sign-in client when the screen closes.
     */
    public void disconnectGoogleApi() {
        mGoogleSignInClient = null;
    }
}
