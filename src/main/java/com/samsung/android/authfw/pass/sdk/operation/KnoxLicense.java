/*
 * Activates two enterprise licenses in a fixed chain and then asks the Pass service to activate
 * its own license. activation() starts the ELM step: it registers a status receiver and submits
 * the ELM key. When the ELM status broadcast arrives, that receiver unregisters itself and starts
 * the KLM step the same way. When the KLM status broadcast arrives, its receiver unregisters and
 * activateLicense() sends the request along with the stored listener. The chain moves on whatever
 * status or error code the broadcasts carry; those values are only logged.
 */
package com.samsung.android.authfw.pass.sdk.operation;

import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.sdk.callback.ActivateLicenseCallback;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

public class KnoxLicense {
    private static final String TAG = KnoxLicense.class.getSimpleName();

    /**
     * Used to register and unregister both receivers, to supply the package name sent with each
     * key, and to build the final callback.
     */
    private Context mContext = null;

    private final String mKlmKey;
    private final String mElmKey;

    /**
     * A receiver is created for each step and kept in a field, so the shared onReceive can
     * unregister the one that fired.
     */
    private BroadcastReceiver mElmReceiver = null;
    private BroadcastReceiver mKlmReceiver = null;

    /**
     * Not called here; it is handed to ActivateLicenseCallback at the end of the chain.
     */
    private ActivateLicenseListener mActivateLicenseListener;

    public KnoxLicense(Context context, String klmKey, String elmKey, ActivateLicenseListener listener) {
        mContext = context;
        mKlmKey = klmKey;
        mElmKey = elmKey;
        mActivateLicenseListener = listener;
    }

    /**
     * Only the ELM step starts here; the later steps follow from the broadcasts.
     */
    public void activation() {
        sdkLog.i(TAG, mContext.getPackageName() + " : Knox-Pass License activated");

        elmActivation();
    }

    private void elmActivation() {
        EnterpriseLicenseManager enterpriseLicenseManager = EnterpriseLicenseManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter("edm.intent.action.license.status");

        // Registering before activateLicense lets the receiver catch a status broadcast sent right
        // after the request.
        mElmReceiver = getBroadCastReceiver();
        mContext.registerReceiver(mElmReceiver, filter);
        enterpriseLicenseManager.activateLicense(mElmKey, mContext.getPackageName());
    }

    private void klmActivation() {
        KnoxEnterpriseLicenseManager knoxEnterpriseLicenseManager = KnoxEnterpriseLicenseManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter("edm.intent.action.knox_license.status");

        mKlmReceiver = getBroadCastReceiver();
        mContext.registerReceiver(mKlmReceiver, filter);
        knoxEnterpriseLicenseManager.activateLicense(mKlmKey, mContext.getPackageName());
    }

    /**
     * Builds a receiver that handles both status actions, so one factory serves both steps. The
     * action received, not the field that holds the receiver, decides which step runs next.
     */
    private BroadcastReceiver getBroadCastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sdkLog.d(TAG, "Intent : " + intent.getAction());

                // KLM result: this is the last license step, so the Pass request follows.
                if (intent.getAction().equals("edm.intent.action.knox_license.status")) {

                    Bundle extras = intent.getExtras();
                    String status = (String) extras.get("edm.intent.extra.knox_license.status");
                    // A default of -1 marks a missing error code or result type in the log.
                    int errorCode = extras.getInt("edm.intent.extra.knox_license.errorcode", -1);
                    int resultType = extras.getInt("edm.intent.extra.knox_license.result_type", -1);
                    sdkLog.w(TAG, "KLM Activation Result[" + "status : " + status + " ][err : " + errorCode + " ][result_type : " + resultType + " ]");
                    mContext.unregisterReceiver(mKlmReceiver);
                    activateLicense();
                } else if (intent.getAction().equals("edm.intent.action.license.status")) {

                    // ELM result: unregister the ELM receiver and move on to KLM.
                    Bundle extras = intent.getExtras();
                    String status = (String) extras.get("edm.intent.extra.license.status");
                    int errorCode = extras.getInt("edm.intent.extra.license.errorcode", -1);
                    int resultType = extras.getInt("edm.intent.extra.license.result_type", -1);
                    sdkLog.w(TAG, "ELM Activation Result[" + "status : " + status + " ][err : " + errorCode + " ][result_type : " + resultType + " ]");
                    mContext.unregisterReceiver(mElmReceiver);
                    klmActivation();
                }
            }
        };
    }

    /**
     * Passes 6 both to the callback and to the service call; the callback, not this method, is
     * what reaches the listener. A RemoteException from the service call is only logged.
     */
    private void activateLicense() {
        ActivateLicenseCallback callback = new ActivateLicenseCallback(mContext, 6, mActivateLicenseListener);
        try {
            PassConnector.getInstance().getPass(mContext).activateLicense(6, callback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }
}
