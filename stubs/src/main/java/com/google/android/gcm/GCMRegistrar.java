// Stand-in for the Google Cloud Messaging client library's GCMRegistrar (gcm.jar, not served by any
// registry), on a device without Google services: checkDevice refuses, no registration id is ever
// issued, and register answers the app's GCMIntentService with the error PHONE_REGISTRATION_ERROR,
// which reaches its onError. The id stays in the library's own preferences, as in the real library.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";
    static final String GSF_PACKAGE = "com.google.android.gsf";
    static final String ERROR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";

    private GCMRegistrar() {
    }

    /**
     * Throws UnsupportedOperationException when the Google Services Framework is not installed.
     */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * The library's receiver is not part of this app, so there is nothing to check.
     */
    public static void checkManifest(Context context) {
    }

    /**
     * "" when the device has no registration id.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    /**
     * The answer goes to the app's "<package>.GCMIntentService", the service the library's
     * receiver starts.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra(GCMBaseIntentService.EXTRA_ERROR, ERROR_PHONE_REGISTRATION_ERROR);
        context.startService(intent);
    }

    public static void onDestroy(Context context) {
    }
}
