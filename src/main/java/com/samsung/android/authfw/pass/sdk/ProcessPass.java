/*
 * Forwards the SDK's package-level calls to a remote pass service, reached each time through
 * PassConnector.getInstance().getPass(context). Most methods make one remote call, log any
 * RemoteException and return a fallback such as null, false, -1 or an empty list instead of
 * throwing. sign and p7Sign instead throw checked exceptions for failed results. Asynchronous
 * operations wrap the app's listener in a callback object that the service calls later, so those
 * methods return nothing. Ticket replies arrive as JSON in TicketServiceListener on a Binder
 * thread, which parses them and posts a TicketResultRunner to the main looper; the runner casts
 * the app listener according to the op code and calls the matching method.
 */
package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.OcspAdditionalData;
import com.samsung.android.authfw.pass.common.args.OpTicketDeregisterEventCode;
import com.samsung.android.authfw.pass.common.args.TicketArgs;
import com.samsung.android.authfw.pass.common.args.TicketServiceRequestArgs;
import com.samsung.android.authfw.pass.common.args.TicketServiceResultArgs;
import com.samsung.android.authfw.pass.common.utils.Encoding;
import com.samsung.android.authfw.pass.sdk.callback.ActivateLicenseCallback;
import com.samsung.android.authfw.pass.sdk.callback.ActivityOperationCallback;
import com.samsung.android.authfw.pass.sdk.callback.CertificateCallback;
import com.samsung.android.authfw.pass.sdk.callback.DSVRawDataCallback;
import com.samsung.android.authfw.pass.sdk.callback.FidoOperationCallback;
import com.samsung.android.authfw.pass.sdk.callback.SignOnOperationCallback;
import com.samsung.android.authfw.pass.sdk.callback.SvcAuthenticationCallback;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.tlv.TlvCertificate;
import com.samsung.android.authfw.pass.sdk.tlv.TlvServerProvisionAssertion;
import com.samsung.android.authfw.pass.sdk.util.CertificateUtil;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class ProcessPass {
    private static final String TAG = "ProcessPass";
    /**
     * Compared in isUpdateFW against the installer package name of each open install session.
     */
    private static final String SAMSUNG_PASS_PACKAGE = "com.samsung.android.samsungpass";

    /**
     * Cache for getSupportedAuthenticators, shared by all callers. It is only reused while it
     * holds at least one entry, so a null or empty answer from the service is asked for again on
     * the next call.
     */
    private static List<String> mSupportedAuthenticators = null;

    /*package*/ static void initialize(@NonNull Context context) throws PassUnsupportedException {
        // While a matching install session is open, the connector is not started and the method
        // returns quietly instead of throwing.
        if (ProcessPass.isUpdateFW(context)) {
            sdkLog.w(TAG, "Progress updating");
            return;
        }
        PassConnector.getInstance().start(context);

        // Show Pass Service Info
        sdkLog.i(TAG, "Start pass service {" + getVersion(context) + ", 2.0.36}");
    }

    /*package*/ static long getState(@NonNull Context context) {
        // During an update the service is not queried at all, and the fixed 0x800 is returned in
        // place of a live state.
        if(isUpdateFW(context)){
            return 0x800;
        }

        // Get pass state
        long state = -2147483648L;
        // If the remote call fails, state keeps its initial value, which is Integer.MIN_VALUE
        // widened to long, and callers receive that value.
        try {
            state = PassConnector.getInstance().getPass(context).getState();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return state;
    }

    /*package*/ static boolean isUpdateFW(@NonNull Context context) {
        List<PackageInstaller.SessionInfo> sessions;
        // PackageInstaller sessions are only read from Lollipop on; on older releases nothing is
        // checked and no update is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sessions = context.getPackageManager().getPackageInstaller().getAllSessions();
            if (sessions.isEmpty()) {
                return false;
            }
            // One matching session is enough. Only the session's installer package name is
            // compared; the package being installed is not looked at.
            for (PackageInstaller.SessionInfo session : sessions) {
                if (SAMSUNG_PASS_PACKAGE.equals(session.getInstallerPackageName())) {
                    sdkLog.w(TAG, "Authentication Framework is updating!");
                    return true;
                }
            }
        }
        return false;
    }

    /*package*/ static boolean isActivated(@NonNull Context context) {
        // Goes through getState, so an ongoing update yields the 0x800 state, and PassStatus
        // decides activation from that value.
        long state = getState(context);
        return PassStatus.isActivated(state);
    }

    /*package*/ static boolean isInitialized(@NonNull Context context) {
        boolean result = false;
        // true needs both the connector start and the version query to finish without any
        // Exception; the version query shows that the binder answers. Every caught Exception,
        // checked or not, turns into false.
        try {
            PassConnector.getInstance().start(context);
            int version = PassConnector.getInstance().getPass(context).getPassVersion();

            // Show Pass Service Info
            sdkLog.i(TAG, "Start pass service {" + version + ", 2.0.36}");
            result = true;
        } catch (RemoteException e) {
            sdkLog.e(TAG, "RemoteException(" + e.getMessage() + ")");
        } catch (Exception e) {
            sdkLog.e(TAG, "Exception(" + e.getMessage() + ")");
        }

        return result;
    }

    /*package*/ static int getVersion(@NonNull Context context) throws IllegalArgumentException {
        int version;
        try {
            // A RemoteException gives -1, which is smaller than any positive version number
            // callers compare against.
            version = PassConnector.getInstance().getPass(context).getPassVersion();
        } catch (RemoteException e) {
            sdkLog.e(TAG, sdkLog.getStackTraceString(e));
            version = -1;
        }

        return version;
    }

    /*package*/ static Intent settingOperation(@NonNull Context context, @NonNull Intent intent) {
        Intent settingIntent = null;
        try {
            // The service's Intent is returned as it comes, or null when the remote call fails.
            settingIntent = PassConnector.getInstance().getPass(context).settingOperation(intent);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return settingIntent;
    }

    /*package*/ static void signOnOperation(@NonNull Context context, int requestCode, @NonNull Intent intent, @NonNull Object appListener) throws IllegalArgumentException {
        // requestCode is held only by the callback wrapper, which relays the service's answer to
        // appListener. If the remote call throws, the failure is only logged and no error is
        // passed to appListener from here.
        SignOnOperationCallback callback = new SignOnOperationCallback(context, requestCode, appListener);

        try {
            PassConnector.getInstance().getPass(context).signInOperation(intent, callback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static List<byte[]> getCertifications(@NonNull byte[] data) {
        // Parses data as a server provision assertion TLV; each certificate element in it is then
        // encoded again on its own.
        TlvServerProvisionAssertion provisionAssertion = new TlvServerProvisionAssertion(data);

        List<TlvCertificate> certificates = provisionAssertion.getTlvCertificates();
        // When the assertion holds no certificate list, callers get null rather than an empty
        // list.
        if (certificates == null) {
            return null;
        }

        List<byte[]> list = new ArrayList<>();
        for (TlvCertificate cert : certificates) {
            // Elements are encoded one by one in the order the TLV lists them.
            list.add(cert.encode());
        }

        return list;
    }

    /*package*/ static byte[] getProvisionKey(@NonNull byte[] data) {
        TlvServerProvisionAssertion provisionAssertion = new TlvServerProvisionAssertion(data);

        // Only the provision assertion element of the parsed TLV is encoded and returned; the
        // certificates are handled by getCertifications.
        return provisionAssertion.getTlvProvisionAssertion().encode();
    }

    /*package*/ static List<String> getRegisteredAuthenticators(@NonNull Context context) {
        // Service versions below VERSION_TOGGLE_AUTH_TYPE are not asked at all, and an empty list
        // stands in for their answer.
        if (!PassConnector.isSupportedFWVersion(context, PassConnector.VERSION_TOGGLE_AUTH_TYPE)) {
            return new ArrayList<>();
        }

        List<String> registeredAuthenticators;
        try {
            // The service's answer is passed through unchanged, including null; only a
            // RemoteException is mapped to an empty list.
            registeredAuthenticators = PassConnector.getInstance().getPass(context).getRegisteredAuthenticators();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            registeredAuthenticators = new ArrayList<>();
        }

        return registeredAuthenticators;
    }

    /**
     * Unlike the registered-authenticator query, this method is public and has no version gate; a
     * RemoteException again yields an empty list.
     */
    public static List<String> getEnabledAuthenticators(@NonNull Context context) {
        List<String> enabledAuthenticators;
        try {
            enabledAuthenticators = PassConnector.getInstance().getPass(context).getEnabledAuthenticators();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            enabledAuthenticators = new ArrayList<>();
        }

        return enabledAuthenticators;
    }

    /*package*/ static boolean setEnabledAuthenticator(@NonNull Context context, String authenticatorType, boolean enable) {
        // Older services cannot toggle authenticators, so false is returned without a call, the
        // same value as a failed call.
        if (!PassConnector.isSupportedFWVersion(context, PassConnector.VERSION_TOGGLE_AUTH_TYPE)) {
            return false;
        }

        boolean result = false;
        try {
            result = PassConnector.getInstance().getPass(context).enableAuthenticator(authenticatorType, enable);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    /*package*/ static List<String> getSupportedAuthenticators(@NonNull Context context) {
        // The cache is hit only for a non-empty list. For example, if the first call stores
        // ["Fingerprint"], a second call returns that same list object without any binder traffic.
        if ((mSupportedAuthenticators != null) && (!mSupportedAuthenticators.isEmpty())) {
            return mSupportedAuthenticators;
        }

        try {
            mSupportedAuthenticators = PassConnector.getInstance().getPass(context).getSupportedAuthenticators();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            // On failure the cache is left untouched and a fresh empty list is returned, so the
            // next call tries the service again.
            return new ArrayList<>();
        }

        return mSupportedAuthenticators;
    }

    /*package*/ static boolean setPreferredAuthenticator(@NonNull Context context, @NonNull String cls) {
        boolean result = false;
        try {
            // false stands both for the service refusing cls and for a failed call.
            result = PassConnector.getInstance().getPass(context).setPreferredAuthenticator(cls);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    /*package*/ static void disableFmmLock(@NonNull Context context, @NonNull Object callback) throws IllegalArgumentException {
        // The callback is built with the same code that is sent to startPassActivity. Keep the
        // two equal.
        ActivityOperationCallback activityOperationCallback = new ActivityOperationCallback(context, OpCode.FMM_LOCK_DISABLE, callback);
        try {
            // startPassActivity gets no extra argument for this op, and the outcome reaches
            // callback only through activityOperationCallback.
            PassConnector.getInstance().getPass(context).startPassActivity(OpCode.FMM_LOCK_DISABLE, null, activityOperationCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static void confirmSamsungAccount(@NonNull Context context, @NonNull Object callback) throws IllegalArgumentException {
        // The callback and startPassActivity share the code. Keep the two equal.
        ActivityOperationCallback activityOperationCallback = new ActivityOperationCallback(context, OpCode.CONFIRM_SAMSUNG_ACCOUNT, callback);
        try {
            PassConnector.getInstance().getPass(context)
                    .startPassActivity(OpCode.CONFIRM_SAMSUNG_ACCOUNT, null, activityOperationCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static void registerAuthenticator(@NonNull Context context, String authenticatorType) throws IllegalArgumentException {
        // The listener handed to the service only logs its result, so the enrolment outcome is not
        // passed back to the caller of this method.
        IPassListener.Stub callback = new IPassListener.Stub() {
            @Override
            public void onResult(String resultData) throws RemoteException {
                sdkLog.w(TAG, "ras result");
            }
        };

        // The "None" type is only rewritten for services older than AuthFwVersion.V2_4; newer
        // services receive it as given.
        if ("None".equals(authenticatorType) && (getVersion(context) < AuthFwVersion.V2_4)) {
            // Not support AuthenticatorType.NONE
            sdkLog.w(TAG, "Not support - AuthenticatorType.NONE");
            List<String> supportedAuthenticators = getSupportedAuthenticators(context);
            List<String> enabledAuthenticators = getEnabledAuthenticators(context);

            // The first supported authenticator that is not yet enabled is chosen, with
            // "Fingerprint" as the fallback when all are enabled. For example, supported [A, B]
            // with enabled [A] gives B, and with both enabled gives "Fingerprint".
            authenticatorType = "Fingerprint";
            for (String supportedAuthType : supportedAuthenticators) {
                if (!enabledAuthenticators.contains(supportedAuthType)) {
                    authenticatorType = supportedAuthType;
                    break;
                }
            }
        }

        try {
            // Enrolment runs as a pass activity under OpCode.ENROLL, with the type, possibly
            // replaced above, as its argument.
            PassConnector.getInstance().getPass(context).startPassActivity(OpCode.ENROLL, authenticatorType, callback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static byte[] generateChallenge(@NonNull Context context) throws IllegalArgumentException {
        byte[] result = null;
        try {
            result = PassConnector.getInstance().getPass(context).generateChallenge();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        // An empty challenge is folded into null, so callers need only one check whether a
        // challenge was produced or the call failed.
        if ((result == null) || (result.length == 0)) {
            result = null;
        }

        return result;
    }

    /*package*/ static void fidoOperation(@NonNull Context context, int resultCode, @NonNull Object callback, @Nullable String authTypes, @Nullable byte[] challenge) throws IllegalArgumentException {
        // resultCode is given both to the callback wrapper and to the service call; authTypes and
        // challenge may be null and are forwarded unchanged.
        FidoOperationCallback fidoOperationCallback = new FidoOperationCallback(context, resultCode, callback);
        try {
            PassConnector.getInstance().getPass(context).authenticateOperation(resultCode, fidoOperationCallback, authTypes, challenge);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static void svcAuthOperation(@NonNull Context context, int resultCode, @NonNull Object callback, @Nullable String authTypes, @Nullable byte[] request) throws IllegalArgumentException {
        // Uses the same remote authenticateOperation as fidoOperation. Only the wrapper differs,
        // so the reply is handled by SvcAuthenticationCallback, and request takes the place of the
        // challenge argument.
        SvcAuthenticationCallback svcAuthenticationCallback = new SvcAuthenticationCallback(context, resultCode, callback);
        try {
            PassConnector.getInstance().getPass(context).authenticateOperation(resultCode, svcAuthenticationCallback, authTypes, request);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static boolean setAuthenticatorType(@NonNull Context context, String authenticatorType) {
        // result starts as true, so a service older than 20001 counts as success without being
        // called; only a RemoteException gives false.
        boolean result = true;

        try {
            if (PassConnector.getInstance().getPass(context).getPassVersion() < 20001) {
                sdkLog.w(TAG, "Not supported version");
            } else {
                result = PassConnector.getInstance().getPass(context).setAuthTypeInAuthenticate(authenticatorType);
            }
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            result = false;
        }

        return result;
    }

    /*package*/ static byte[] encrypt(@NonNull Context context, @NonNull byte[] request) {
        byte[] result = null;

        try {
            result = PassConnector.getInstance().getPass(context).encrypt(request);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        // Empty output is turned into null, the same value as a failed call.
        if ((result == null) || (result.length == 0)) {
            result = null;
        }

        return result;
    }

    /*package*/ static byte[] getNonce(@NonNull Context context, @NonNull byte[] keyId, @NonNull String username) {
        byte[] result = null;

        try {
            result = PassConnector.getInstance().getPass(context).getNonce(keyId, username);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        // As with encrypt, an empty nonce becomes null.
        if ((result == null) || (result.length == 0)) {
            result = null;
        }

        return result;
    }

    /*package*/ static byte[] decrypt(@NonNull Context context, @NonNull byte[] request, @NonNull byte[] keyId, @NonNull String username, @Nullable byte[] parameter) {
        byte[] result = null;

        try {
            // All arguments go to the service unchanged; parameter may be null.
            result = PassConnector.getInstance().getPass(context).decrypt(request, keyId, username, parameter);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        if ((result == null) || (result.length == 0)) {
            result = null;
        }

        return result;
    }

    /*package*/ static byte[] sign(@NonNull Context context, @NonNull byte[] request, @Nullable AuthenticateArgs args) throws SignatureException {
        byte[] result = null;

        try {
            // args are sent to the extended signEx call as JSON, or as null when none are given.
            result = PassConnector.getInstance().getPass(context).signEx(request, args == null ? null : args.toJson());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        // A failed remote call leaves result null, so transport errors and empty signatures both
        // surface as SignatureException rather than as a null return.
        if ((result == null) || (result.length == 0)) {
            throw new SignatureException();
        }

        return result;
    }

    /*package*/ static boolean verify(@NonNull Context context, @NonNull byte[] keyId, @NonNull byte[] signature) {
        boolean result = false;

        try {
            // false covers both a signature the service rejects and a failed call.
            result = PassConnector.getInstance().getPass(context).verify(keyId, signature);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return result;
    }

    /*package*/ static boolean reset(@NonNull Context context, int flag) {
        boolean result = false;

        try {
            // flag is forwarded as it is; false covers both a refusal and a failed call.
            result = PassConnector.getInstance().getPass(context).reset(flag);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return result;
    }

    /*package*/static void issueCertificate(@NonNull Context context, @NonNull CmpIssueCertListener callback, @NonNull String ca, @NonNull String subject, @NonNull String policyType, int validityPeriod, @NonNull String uvi, byte[] key) {
        // Each certificate operation builds its callback with its own code. Any exception while
        // starting the call is only logged, and nothing is returned to the caller.
        CertificateCallback certificateCallback = new CertificateCallback(context, OpCode.CMP_ISSUE_CERTIFICATE, callback);
        try {
            PassConnector.getInstance().getPass(context).issueCertificate(certificateCallback, ca, subject, policyType, validityPeriod, uvi, key);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/static void reissueCertificate(@NonNull Context context, @NonNull CmpReissueCertListener callback, @NonNull String ca, @NonNull String subject, @NonNull String policyType, int validityPeriod, @NonNull String uvi, @Nullable byte[] csr) {
        CertificateCallback certificateCallback = new CertificateCallback(context, OpCode.CMP_REISSUE_CERTIFICATE, callback);
        try {
            PassConnector.getInstance().getPass(context).reissueCertificate(certificateCallback, ca, subject, policyType, validityPeriod, uvi, csr);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/static void revokeCertificate(@NonNull Context context, @NonNull CmpRevokeCertListener callback, @NonNull X509Certificate certificate, int crlReason, @NonNull String uvi, @Nullable byte[] request) {
        CertificateCallback certificateCallback = new CertificateCallback(context, OpCode.CMP_REVOKE_CERTIFICATE, callback);
        try {
            // The certificate is DER-encoded before the call, so if encoding fails the service is
            // never contacted.
            PassConnector.getInstance().getPass(context).revokeCertificate(certificateCallback, certificate.getEncoded(), crlReason, uvi, request);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/static void updateCertificate(@NonNull Context context, @NonNull CmpUpdateCertListener callback, @NonNull String ca, @NonNull X509Certificate certificate, @NonNull String uvi, @Nullable byte[] data) {
        CertificateCallback certificateCallback = new CertificateCallback(context, OpCode.CMP_UPDATE_CERTIFICATE, callback);
        try {
            // Same flow as revocation: ca and the encoded certificate go to the service together
            // with uvi and the optional data.
            PassConnector.getInstance().getPass(context).updateCertificate(certificateCallback, ca, certificate.getEncoded(), uvi, data);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static byte[] p7Sign(@NonNull Context context, @NonNull byte[] request, @Nullable Certificate certificate, @Nullable String docId) throws PassCertificateException {
        byte[] result = null;

        try {
            // SHA256withRSA is always requested, and a null certificate is sent as null.
            result = PassConnector.getInstance().getPass(context).p7Sign("SHA256withRSA", request, certificate == null ? null : certificate.getEncoded(), docId);
            // A 4-byte result carries an error code instead of a signature
            if (result != null && result.length == 4) {
                // ByteBuffer reads big-endian, so the bytes {0, 0, 0, 1} give 1. Any value that
                // matches neither named constant becomes DEFAULT.
                int ret = ByteBuffer.wrap(result).getInt();
                int errCode;
                switch (ret) {
                    case PassCertificateException.UVI_MISMATCH:
                        errCode = PassCertificateException.UVI_MISMATCH;
                        break;
                    case PassCertificateException.VERIFICATION_METHOD_MISMATCH:
                        errCode = PassCertificateException.VERIFICATION_METHOD_MISMATCH;
                        break;
                    default:
                        errCode = PassCertificateException.DEFAULT;
                        break;
                }
                // PassCertificateException is not caught below, so it leaves the method. A
                // RemoteException or an encoding failure instead ends with a null return.
                throw new PassCertificateException(errCode);
            }
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        }

        return result;
    }

    /*package*/ static byte[] p7Verify(@NonNull Context context, @NonNull byte[] request) {
        byte[] result = null;

        try {
            // Unlike sign, a null or empty result is returned as it is.
            result = PassConnector.getInstance().getPass(context).p7Verify(request);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return result;
    }

    /*package*/static void ocspVerify(@NonNull Context context, @NonNull CmpOcspVerifyListener callback, @NonNull byte[] p7sign, int verifyFlag, @NonNull String hkm, @Nullable OcspAdditionalData data) throws IllegalArgumentException {
        CertificateCallback certificateCallback = new CertificateCallback(context, OpCode.CMP_ONLINE_VERIFY, callback);
        try {
            // data becomes JSON or null, while p7sign, verifyFlag and hkm are forwarded unchanged.
            PassConnector.getInstance().getPass(context).ocspVerify(certificateCallback, p7sign, verifyFlag, hkm, data == null ? null : data.toJson());
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * The result is never null: a failed call and an empty service list both give an empty list,
     * and the filters only ever narrow a list.
     */
    @NonNull
    /*package*/static List<SCertificate> getCertificate(@NonNull Context context, @Nullable CertificateUtil.CertificateFilter certificateFilter) {
        List<String> outputString;
        try {
            outputString = PassConnector.getInstance().getPass(context).getCertificates();
        } catch (RemoteException e) {
            sdkLog.e(TAG, "get cert error");
            return new ArrayList<>();
        }

        if (outputString == null || outputString.size() == 0) {
            sdkLog.d(TAG, "cert num error");
            return new ArrayList<>();
        } else {
            // Each entry is "certificate:key:authenticatorType", Base64 encoded parts
            List<SCertificate> certList = new ArrayList<>();
            for (String string : outputString) {
                String[] split = string.split(":");
                try {
                    // A new X.509 factory is fetched for each entry. A CertificateException drops
                    // only that entry, and parsing goes on with the next one.
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(Encoding.Base64.decode(split[0])));
                    // The second part is decoded to raw bytes and kept next to the certificate
                    // inside SCertificate.
                    SCertificate sCertificate = new SCertificate(x509Certificate, Encoding.Base64.decode(split[1]));
                    if (split[2] != null) {
                        sCertificate.setAuthenticatorType(split[2]);
                    }
                    certList.add(sCertificate);
                } catch (CertificateException e) {
                    sdkLog.e(TAG, "Certificate exception");
                }
            }

            // Without a filter, every entry that parsed is returned in the service's order.
            if (certificateFilter == null) {
                return certList;
            }

            // The filters narrow the list one after another, so an entry must pass every active
            // one. An unset criterion is skipped: a null dn, a ca of zero, a null or empty type
            // list, or no validity check.
            List<SCertificate> result = certList;
            if (certificateFilter.getDn() != null) {
                List<SCertificate> dnFilter = new ArrayList<>();
                for (SCertificate sCertificate : result) {
                    // This is a plain, case-sensitive substring test on the subject DN string, so
                    // "CN=ab" also matches "CN=abc".
                    if (sCertificate.getCertificate().getSubjectDN().getName().contains(certificateFilter.getDn())) {
                        dnFilter.add(sCertificate);
                    }
                }

                result = dnFilter;
            }

            if (certificateFilter.getCa() != 0) {
                List<SCertificate> caFilter = new ArrayList<>();
                for (SCertificate sCertificate : result) {
                    // ca is a bit mask, and an entry stays when its CA code shares at least one
                    // bit with it. With mask 3, code 2 passes (2 & 3 = 2) and code 4 fails (4 & 3
                    // = 0).
                    if ((CertificateUtil.getCaCode(sCertificate.getCertificate()) & certificateFilter.getCa()) > 0) {
                        caFilter.add(sCertificate);
                    }
                }

                result = caFilter;
            }

            if (certificateFilter.getAuthenticatorTypeList() != null && certificateFilter.getAuthenticatorTypeList().size() != 0) {
                List<SCertificate> authenticatorTypeFilter = new ArrayList<>();
                for (SCertificate sCertificate : result) {
                    // The entry's authenticator type must be an exact member of the filter list.
                    if (certificateFilter.getAuthenticatorTypeList().contains(sCertificate.getAuthenticatorType())) {
                        authenticatorTypeFilter.add(sCertificate);
                    }
                }

                result = authenticatorTypeFilter;
            }

            if (certificateFilter.getValidityCheck()) {
                List<SCertificate> validityFilter = new ArrayList<>();
                for (SCertificate sCertificate : result) {
                    try {
                        // checkValidity compares against the current time; certificates that are
                        // not yet valid and expired ones are both dropped silently.
                        sCertificate.getCertificate().checkValidity();
                        validityFilter.add(sCertificate);
                    } catch (CertificateNotYetValidException e) {
                        // This certificate is ignored.
                    } catch (CertificateExpiredException e) {
                        // This certificate is ignored.
                    }
                }

                result = validityFilter;
            }

            return result;
        }
    }

    /*package*/ static boolean deleteCertificate(@NonNull Context context, @NonNull X509Certificate certificate, @Nullable byte[] request) {
        boolean result = false;

        try {
            // The certificate is encoded twice, once to log its byte length and once for the call.
            // An encoding failure is a CertificateException, so it is caught here and gives false.
            sdkLog.i(TAG, "certificate.getEncoded():" + certificate.getEncoded().length);
            result = PassConnector.getInstance().getPass(context).deleteCertificate(certificate.getEncoded(), request);
        } catch (CertificateException e) {
            sdkLog.e(TAG, e.getMessage());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return result;
    }

    /*package*/ static byte[] getRValue(@NonNull Context context, @NonNull X509Certificate certificate) {
        byte[] result = null;
        try {
            // null is returned when the certificate cannot be encoded or when the call fails for
            // any other reason.
            result = PassConnector.getInstance().getPass(context).getRValue(certificate.getEncoded());
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return result;
    }

    /*package*/ static boolean discardSignPermission(@NonNull Context context) {
        // Any exception during the call leaves false as the answer.
        boolean result = false;

        try {
            result = PassConnector.getInstance().getPass(context).discardSignPermission();
        } catch (Exception e) {
            sdkLog.getStackTraceString(e);
        }

        return result;
    }

    /*package*/ static boolean discardSignPermission(@NonNull Context context, @Nullable AuthenticateArgs args) {
        boolean result = false;

        try {
            result = PassConnector.getInstance().getPass(context).discardSignPermissionEx(args.toJson());
        } catch (Exception e) {
            sdkLog.getStackTraceString(e);
        }

        return result;
    }

    /*package*/ static byte[] continuousSign(@NonNull Context context, @NonNull byte[] data, @NonNull Certificate certificate, @Nullable AuthenticateArgs args) {
        byte[] result = null;

        try {
            // Uses the same SHA256withRSA algorithm as p7Sign, but without the 4-byte error check:
            // the service's output is returned unchanged, or null on failure.
            result = PassConnector.getInstance().getPass(context).continuousSign("SHA256withRSA", data, certificate.getEncoded(), args == null ? null : args.toJson());
        } catch (RemoteException e) {
            sdkLog.getStackTraceString(e);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        }

        return result;
    }

    /*package*/ static boolean hasPassLicense(@NonNull Context context) {
        boolean result = false;

        try {
            // The fixed argument 5 is sent as it is; a failed call reads as having no license.
            result = PassConnector.getInstance().getPass(context).hasPassLicense(5);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            sdkLog.e(TAG, "remote exception");
        }

        return result;
    }

    /*package*/ static void activateLicense(@NonNull Context context, int callerId, @NonNull ActivateLicenseListener callback) throws IllegalArgumentException {
        // The boxed caller id is shared by the callback wrapper and the service call, so both see
        // the same value.
        Integer appCallerId = callerId;

        ActivateLicenseCallback activateLicenseCallback = new ActivateLicenseCallback(context, appCallerId, callback);
        try {
            PassConnector.getInstance().getPass(context).activateLicense(appCallerId, activateLicenseCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/ static void ticketOperation(@NonNull Context context, TicketArgs args, @NonNull Object appListener) {
        // Prepare callback
        IPassListener ticketServiceCallback = getTicketServiceListener(context, args, appListener);

        // Make Json
        TicketServiceRequestArgs input = TicketServiceRequestArgs.newBuilder(args.getOpCode(), args.getAppId(), args.getAppVer(), args.getSvcUserId(), args.getSvcEventId()).build();

        // Call Pass service
        try {
            // The listener is built before the call, and its constructor already registers it for
            // binder death, so a service crash from this point on still reaches appListener
            // through binderDied. The op code goes both as an argument and inside the JSON.
            PassConnector.getInstance().getPass(context).ticketOperation(args.getOpCode(), ticketServiceCallback, input.toJson());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    @Nullable
    /*package*/ static String getLatestSubjectDN(@NonNull Context context) {
        String result = null;

        try {
            // getStringAux is a lookup by string key; any exception, not only a RemoteException,
            // gives null.
            result = PassConnector.getInstance().getPass(context).getStringAux("LatestSubjectDN");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return result;
    }

    @Nullable
    /*package*/ static String getLibDigests(@NonNull Context context) {
        String result = null;

        try {
            // Same lookup as getLatestSubjectDN with a different key, again null on any failure.
            result = PassConnector.getInstance().getPass(context).getStringAux("LibDigests");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Get Ticket Service listener
     */
    private static IPassListener getTicketServiceListener(Context context, TicketArgs args, Object appListener) {
        // A new listener holding args and appListener is built for each ticket request, so
        // concurrent requests do not share listener state.
        return new TicketServiceListener(context, args, appListener);
    }

    /*package*/
    static void openDSVInputView(Context context, DSVRawDataListener dsvRawDataListener, AuthenticateArgs authenticateArgs) {
        DSVRawDataCallback dsvRawDataCallback = new DSVRawDataCallback(context, dsvRawDataListener);
        try {
            // authenticateArgs is serialized to JSON here. Results are left to dsvRawDataCallback,
            // and nothing is returned to the caller.
            PassConnector.getInstance().getPass(context).openDSVInputView(dsvRawDataCallback, authenticateArgs.toJson());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /*package*/
    static int initDSV(Context context) {
        try {
            return PassConnector.getInstance().getPass(context).initDSV();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            // 255 is this method's own return value when the service call fails.
            return 255;
        }
    }

    /**
     * This runner will run on a UI thread.
     */
    private static final class TicketResultRunner implements Runnable {
        /**
         * The request, the app listener and the parsed result, which is null when parsing failed,
         * are handed over from the Binder thread and only read on the main thread.
         */
        private final TicketArgs mArgs;
        private final Object mAppListener;
        private final TicketServiceResultArgs mResult;


        public TicketResultRunner(TicketArgs args, Object appListener, TicketServiceResultArgs result) {
            this.mArgs = args;
            this.mAppListener = appListener;
            this.mResult = result;
        }

        @Override
        public void run() {
            // The op code decides which listener interface appListener must implement. Any other
            // code is logged and no listener is called.
            switch (mArgs.getOpCode()) {
                case OpCode.TICKET_REGISTER:
                    doReturnRegister(mArgs, mAppListener, mResult);
                    break;
                case OpCode.TICKET_AUTHENTICATE:
                    doReturnAuthenticate(mArgs, mAppListener, mResult);
                    break;
                case OpCode.TICKET_DEREGISTER:
                    doReturnDeregister(mArgs, mAppListener, mResult);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
            }
        }

        /**
         * Replies through TicketRegisterListener. A listener of another type fails the cast, and a
         * null listener casts to null; either way the case is logged and no callback is made.
         */
        private void doReturnRegister(TicketArgs args, Object appListener, TicketServiceResultArgs result) {
            // Check listener
            TicketRegisterListener listener = null;
            try {
                listener = (TicketRegisterListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            // Check result
            if (result == null) {
                // A result that could not be parsed is reported with the fixed status 255 and no
                // ids.
                listener.onError(255, null, null, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // Call well-matched callback
            int statusCode = result.getStatusCode();
            int eventCode = result.getOpEventCode();

            // A nonzero status always wins over the event code and is passed to onError together
            // with the ids from the result.
            if (statusCode != 0) {
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
                return;
            }
            // With status 0, event 514 ends the flow with a ticket and event 513 asks for the FIDO
            // step. Any other event still calls onError, with status 0; for example, event 600
            // gives onError(0, userId, eventId, null).
            if (eventCode == 514) {
                listener.onFinished(result.getSvcUserId(), result.getSvcEventId(), result.getTicket(), null);
            } else if (eventCode == 513) {
                listener.onFidoReady(result.getSvcUserId(), result.getSvcEventId(), null);
            } else {
                sdkLog.e(TAG, "unsupported response");
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            }
        }

        /**
         * Mirrors the registration path, but casts to TicketAuthenticateListener and checks events
         * 770 and 769.
         */
        private void doReturnAuthenticate(TicketArgs args, Object appListener, TicketServiceResultArgs result) {
            // Check listener
            TicketAuthenticateListener listener = null;
            try {
                listener = (TicketAuthenticateListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            // Check result
            if (result == null) {
                listener.onError(255, null, null, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // Call well-matched callback
            int statusCode = result.getStatusCode();
            int eventCode = result.getOpEventCode();

            if (statusCode != 0) {
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
                return;
            }
            if (eventCode == 770) {
                listener.onFinished(result.getSvcUserId(), result.getSvcEventId(), result.getTicket(), null);
            } else if (eventCode == 769) {
                listener.onFidoReady(result.getSvcUserId(), result.getSvcEventId(), null);
            } else {
                sdkLog.e(TAG, "unsupported response");
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            }
        }

        /**
         * Casts to TicketDeregisterListener and takes its event codes from
         * OpTicketDeregisterEventCode instead of literals.
         */
        private void doReturnDeregister(TicketArgs args, Object appListener, TicketServiceResultArgs result) {
            // Check listener
            TicketDeregisterListener listener = null;
            try {
                listener = (TicketDeregisterListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            // Check result
            if (result == null) {
                listener.onError(255, null, null, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // Call well-matched callback
            int statusCode = result.getStatusCode();
            int eventCode = result.getOpEventCode();

            // Same rule as registration.
            if (statusCode != 0) {
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
                return;
            }
            if (eventCode == OpTicketDeregisterEventCode.EVENT_RESULT) {
                listener.onFinished(result.getSvcUserId(), result.getSvcEventId(), result.getTicket(), null);
            } else if (eventCode == OpTicketDeregisterEventCode.EVENT_FIDO_READY) {
                listener.onFidoReady(result.getSvcUserId(), result.getSvcEventId(), null);
            } else {
                sdkLog.e(TAG, "unsupported response");
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            }
        }
    }

    /**
     * This callback will run on a Binder thread.
     */
    private static final class TicketServiceListener extends IPassListener.Stub implements IBinder.DeathRecipient {
        /**
         * The context is held weakly, so a pending request does not keep it reachable.
         */
        private final WeakReference<Context> mContext;
        private final TicketArgs mArgs;
        private final Object mAppListener;


        public TicketServiceListener(Context context, TicketArgs args, Object appListener) {
            mContext = new WeakReference<>(context);
            mArgs = args;
            mAppListener = appListener;
            // Registering in the constructor means the service's death is watched from before the
            // request is sent.
            PassConnector.getInstance().addDeathRecipient(context, this);
        }

        /**
         * Runs on a Binder thread. The death recipient is removed first, so a later service death
         * does not post a second result for a request that already has one; the result is then
         * posted to the main looper, so app listeners are called on the UI thread.
         */
        @Override
        public void onResult(String resultJson) throws RemoteException {

            // Remove death recipient
            PassConnector.getInstance().removeDeathRecipient(this);

            // Parsing result
            TicketServiceResultArgs resultData = null;
            // JSON that fromJson rejects with IllegalArgumentException leaves resultData null,
            // which the runner turns into onError(255, null, null, null).
            try {
                resultData = TicketServiceResultArgs.fromJson(resultJson);
            } catch (IllegalArgumentException e) {
                sdkLog.e(TAG, "invalid result");
            }

            // Return result
            new Handler(Looper.getMainLooper()).post(new TicketResultRunner(mArgs, mAppListener, resultData));
        }

        @Override
        public void binderDied() {
            sdkLog.e(TAG, "binderDied");
            // A dead service is reported as a result built with status 255 only. The runner takes
            // its nonzero-status path and calls onError with 255.
            final TicketServiceResultArgs result = TicketServiceResultArgs.newBuilder(255).build();
            new Handler(Looper.getMainLooper()).post(new TicketResultRunner(mArgs, mAppListener, result));
        }
    }
}
