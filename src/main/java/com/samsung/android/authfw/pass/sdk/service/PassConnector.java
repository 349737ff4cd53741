/*
 * Finds, starts and keeps a binder connection to the Pass service through one shared instance.
 * start() first checks the device and the installed packages. Then ensureServiceConnected() looks
 * the service up by name through the hidden ServiceManager and probes it. If it is not alive, it
 * starts the service and polls for up to two seconds until the binder appears. Once the binder is
 * found, the connector links itself for death notices, so binderDied() clears the cached interface
 * and the next call looks the service up again. getPass() and addDeathRecipient() run this
 * sequence before using the interface, and they log an unsupported device rather than throw.
 */
package com.samsung.android.authfw.pass.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassService;
import com.samsung.android.sdk.SsdkVendorCheck;

import java.lang.reflect.Method;

public class PassConnector implements IBinder.DeathRecipient {
    private static final String TAG = PassConnector.class.getSimpleName();

    private static final String PASS_SERVICE_PACKAGE = "com.samsung.android.authfw";
    private static final String PASS_APPLICATION_PACKAGE = "com.samsung.android.samsungpass";
    private static final String PASS_SERVICE_NAME = "com.samsung.android.pass.IPassService";
    private static final String PASS_SERVICE_ACTION = "com.samsung.android.pass.IPassService";
    private static final String PASS_SERVICE_CLASS = "com.samsung.android.authfw.pass.PassService";

    /**
     * Lock for the polling loop; wait(100) on it acts as a timed sleep that releases the lock.
     */
    private static final Object mWaitLock = new Object();

    /**
     * Cached interface; it is null before the first lookup, after a failed lookup, or after
     * binderDied.
     */
    private IPassService mIPassService;

    /**
     * Set after a successful start-and-wait and cleared by binderDied; only finalize reads it.
     */
    private boolean mIsServiceConnected = false;


    /**
     * Threshold for isSupportedFWVersion; a versionCode equal to it passes, because only a smaller
     * one fails.
     */
    public static final int VERSION_TOGGLE_AUTH_TYPE = 103700000;
    private static final int MINIMUM_AUTH_FW_VERSION = 100000000;

    /**
     * The checks run in order and the first failure throws: vendor, AuthFramework package, Pass
     * app package, then a framework versionCode of at least 100000000. Only the version failure
     * uses VERSION_NOT_SUPPORTED.
     */
    private static void checkSamsungPassSupported(@NonNull Context context) throws PassUnsupportedException {
        if (!SsdkVendorCheck.isSamsungDevice()) {
            sdkLog.e(TAG, "This is not samsung device!");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }

        if (!isExistPackage(context, PASS_SERVICE_PACKAGE)) {
            sdkLog.e(TAG, "Device not supported - AuthFramework");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }

        if(!isExistPackage(context, PASS_APPLICATION_PACKAGE)) {
            sdkLog.e(TAG, "Device not supported - Samsung Pass Application");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }

        if(!isSupportedFWVersion(context, MINIMUM_AUTH_FW_VERSION)) {
            sdkLog.e(TAG, "Fw version is too low");
            throw new PassUnsupportedException(PassUnsupportedException.VERSION_NOT_SUPPORTED);
        }
    }

    /**
     * Compares the AuthFramework versionCode with the given base. For example, with base
     * 103700000, versionCode 103699999 returns false and 103700000 returns true. A missing package
     * also returns false.
     */
    public static boolean isSupportedFWVersion(@NonNull Context context, int authFwBaseVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PASS_SERVICE_PACKAGE, PackageManager.GET_META_DATA);
            if (info.versionCode < authFwBaseVersion) {
                sdkLog.w(TAG, "Not supported function");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            sdkLog.e(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    private static boolean isExistPackage(@NonNull Context context, String pkgName) {
        boolean ret = false;
        try {
            // The name is trimmed before the lookup; a missing package throws
            // NameNotFoundException, which becomes false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName.trim(), PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                ret = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return ret;
    }


    /**
     * Unsupported-device errors are logged, not thrown, so the returned interface can be null or
     * one cached from an earlier connection.
     */
    public IPassService getPass(@NonNull Context context)  throws RemoteException{
        try {
            start(context);
        } catch (PassUnsupportedException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return mIPassService;
    }

    public void start(@NonNull Context context) throws PassUnsupportedException {
        checkSamsungPassSupported(context);

        if (!ensureServiceConnected(context, true)) {
            sdkLog.e(TAG, "start : ensureServiceConnected failed");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }
    }

    /**
     * Synchronized so that concurrent callers do not start and wait for the service twice. A live
     * cached interface returns true at once; otherwise the service is started and, when waitNeeded
     * is true, polled until it registers. Returns false only if startService or the wait fails.
     */
    private synchronized boolean ensureServiceConnected(@NonNull Context context, boolean waitNeeded) throws SecurityException {
        if (mIPassService == null) {
            // The lookup alone may find a service that is already running, which skips the start
            // below.
            mIPassService = getPassService();
        }

        if (!isPassServiceAlive()) {
            if (!startPassService(context)) {
                sdkLog.e(TAG, "startPassService failed");
                return false;
            }
            if (waitNeeded && !waitForService()) {
                sdkLog.e(TAG, "waitForService failed");
                return false;
            }
            sdkLog.v(TAG, "ensureServiceConnected succeeded");
            mIsServiceConnected = true;
            return true;
        }

        return true;
    }

    /**
     * Uses an explicit intent naming the service package and class. startService returns null when
     * no such service exists, which counts as failure; a SecurityException propagates to the
     * caller.
     */
    private boolean startPassService(@NonNull Context context) throws SecurityException {
        boolean result = false;

        Intent service = new Intent();
        service.setComponent(new ComponentName(PASS_SERVICE_PACKAGE, PASS_SERVICE_CLASS));
        service.setAction(PASS_SERVICE_ACTION);

        sdkLog.v(TAG, "Start Pass Service");
        if (context.startService(service) == null) {
            sdkLog.e(TAG, "Failed to startService");
        } else {
            result = true;
            sdkLog.v(TAG, "startPassService Done");
        }

        return result;
    }

    private IPassService getPassService() {
        try {
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method m = c.getMethod("getService", String.class);
            String serviceName = PASS_SERVICE_NAME;

            // Android gives each user a block of 100000 UIDs, so this yields the user id. UID
            // 1010123 gives 10 and the name gains the suffix _10, while UID 10123 gives 0 and
            // keeps the plain name.
            int personaId = android.os.Process.myUid() / 100000;
            sdkLog.i(TAG, "personaId : " + personaId);
            if (personaId != 0) {
                serviceName += "_" + personaId;
            }
            sdkLog.d(TAG, "[Service Name]" + serviceName);

            // getService is static, so the receiver passed to invoke is ignored. A missing service
            // or any reflection failure yields null.
            return IPassService.Stub.asInterface((IBinder) m.invoke(this, serviceName));
        } catch (Exception e) {
            sdkLog.e(TAG, "getPassService failed");
            return null;
        }
    }

    /**
     * Probes the service with getPassVersion. Only a DeadObjectException counts as dead; any other
     * RemoteException still counts as alive.
     */
    private boolean isPassServiceAlive() {
        boolean result = false;

        if (mIPassService == null) {
            result = false;
        } else {
            try {
                mIPassService.getPassVersion();
                sdkLog.v(TAG, "PassService is alive");
                result = true;
            } catch (RemoteException e) {
                if (e instanceof DeadObjectException) {
                    sdkLog.v(TAG, "isPassServiceAlive : PassService died");
                    result = false;
                } else {
                    sdkLog.v(TAG, "PassService is alive");
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Each round tries getPassService, then checks the deadline, then waits 100 ms. About 20
     * rounds fit in the 2000 ms window, and at least one lookup is always made. On success it
     * links this object for death notices and calls initialize(). A failure in either is only
     * logged, and the method still returns true.
     */
    private boolean waitForService() {
        boolean result = false;

        long waitTimeout = SystemClock.elapsedRealtime() + 2000;
        while (true) {
            synchronized (mWaitLock) {
                mIPassService = getPassService();
                if (mIPassService != null) {
                    result = true;
                    sdkLog.v(TAG, "waitForService : Pass Service started");

                    try {
                        mIPassService.asBinder().linkToDeath(this, 0);
                    } catch (RemoteException e) {
                        sdkLog.e(TAG, "linkToDeath failed");
                    } catch (NullPointerException e) {
                        sdkLog.e(TAG, "NullPointerException");
                    }

                    try {
                        mIPassService.initialize();
                    } catch (RemoteException e) {
                        sdkLog.e(TAG, "initialize failed");
                    }

                    break;
                }

                if (SystemClock.elapsedRealtime() >= waitTimeout) {
                    sdkLog.e(TAG, "waitForService : timeout");
                    result = false;
                    break;
                }

                try {
                    sdkLog.v(TAG, "try to timed wait");
                    // An interrupt only ends this wait early; the loop goes on until success or
                    // timeout.
                    mWaitLock.wait(100);
                } catch (InterruptedException e) {
                    //ignored
                }
            }
        }
        return result;
    }

    /**
     * Holder class: the JVM creates INSTANCE once, thread-safely, on the first call to
     * getInstance. Every caller therefore shares one connector and its cached interface.
     */
    private static class OperationsHolder {
        private static final PassConnector INSTANCE = new PassConnector();
    }

    public static PassConnector getInstance() {
        return OperationsHolder.INSTANCE;
    }


    /**
     * Runs when the linked service dies. Clearing the cache makes ensureServiceConnected look the
     * service up again and start it if needed.
     */
    @Override
    public void binderDied() {
        mIsServiceConnected = false;
        mIPassService = null;
        sdkLog.w(TAG, "binderDied : Pass Service died");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mIsServiceConnected) {
            mIsServiceConnected = false;
        }
    }

    /**
     * Connects first so there is a binder to link to. If the connection fails and nothing is
     * cached, the recipient is not linked and nothing beyond a log entry tells the caller.
     */
    public void addDeathRecipient(@NonNull Context context, IBinder.DeathRecipient deathRecipient) {
        sdkLog.v(TAG, "addDeathRecipient");

        try {
            start(context);
        } catch (PassUnsupportedException e) {
            sdkLog.e(TAG, "PassUnsupportedException(" + e.getMessage() + ")");
        }
        if (mIPassService != null) {
            try {
                mIPassService.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                sdkLog.e(TAG, "linkToDeath failed");
            } catch (NullPointerException e) {
                sdkLog.e(TAG, "NullPointerException");
            }
        }
    }

    /**
     * Any failure, including having no cached interface, is only logged.
     */
    public void removeDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        sdkLog.v(TAG, "removeDeathRecipient");

        try {
            mIPassService.asBinder().unlinkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }
}
