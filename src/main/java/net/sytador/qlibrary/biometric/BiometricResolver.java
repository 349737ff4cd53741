package net.sytador.qlibrary.biometric;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shares biometric data with the sibling app (Qoo10 SG and M18 each have the other one) through the
 * sibling's content provider "<package>.provider". Every call carries this app's key hash, which
 * the sibling checks with the server before it answers. When the sibling is not installed nothing
 * is sent.
 */
public class BiometricResolver {
    private static final String TAG = "BiometricResolver";

    private static final String[] SIBLING_PACKAGES = {"net.sytador.shopping.sg", "com.m18.mobile.android"};

    // Methods of the sibling's provider
    static final String SAVE_BIOMETRIC_LOGIN_DATA = "saveBiometricLoginData";
    static final String GET_BIOMETRIC_LOGIN_DATA = "getBiometricLoginData";
    static final String DELETE_BIOMETRIC_LOGIN_DATA = "deleteBiometricLoginData";
    static final String UPDATE_AUTH_INFO = "updateAuthInfo";
    static final String DELETE_AUTH_INFO = "deleteNonBiometricData";

    // Extras of a call
    static final String KEY_HASH = "key_hash";
    static final String DATA_KEY = "data";
    static final String CUST_NO_KEY = "custNo";
    static final String KEY = "key";

    /**
     * Hands a fingerprint login account (BiometricLoginData JSON) to the sibling.
     */
    public static void saveBiometricLoginData(Context context, String json) {
        Bundle extras = new Bundle();
        extras.putString(DATA_KEY, json);
        call(context, SAVE_BIOMETRIC_LOGIN_DATA, extras);
    }

    /**
     * Asks the sibling to forget the customer's fingerprint login.
     */
    public static void deleteBiometricLoginData(Context context, String custNo) {
        Bundle extras = new Bundle();
        extras.putString(CUST_NO_KEY, custNo);
        call(context, DELETE_BIOMETRIC_LOGIN_DATA, extras);
    }

    /**
     * Runs on the calling thread and waits for the sibling, so callers stay off the main thread.
     * Returns the sibling's answer, or null when there is no sibling or the call failed.
     */
    static Bundle call(Context context, String method, Bundle extras) {
        String sibling = getSiblingPackage(context);
        if (sibling == null) {
            return null;
        }

        String authority = sibling + ".provider";
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
        if (provider == null || !sibling.equals(provider.packageName)) {
            return null;
        }

        ContentProviderClient client = context.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://" + authority));
        if (client == null) {
            return null;
        }

        extras.putString(KEY_HASH, getKeyHash(context, context.getPackageName()));
        try {
            return client.call(method, null, extras);
        } catch (RemoteException | RuntimeException e) {
            Log.e(TAG, "call " + method + " to " + sibling + " failed", e);
            return null;
        } finally {
            client.release();
        }
    }

    private static String getSiblingPackage(Context context) {
        String own = context.getPackageName();
        if (SIBLING_PACKAGES[0].equals(own)) {
            return SIBLING_PACKAGES[1];
        } else if (SIBLING_PACKAGES[1].equals(own)) {
            return SIBLING_PACKAGES[0];
        }
        return null;
    }

    /**
     * Base64 of the SHA-1 of the package's signing certificate; "" when it cannot be read.
     */
    public static String getKeyHash(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return Base64.encodeToString(digest.digest(signature.toByteArray()), Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
